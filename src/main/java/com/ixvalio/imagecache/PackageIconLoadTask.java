/*
 * Loads an installed package's icon through PackageManager on a background thread and turns it
 * into a Bitmap. It stores the bitmap in the owning GameIconCache's memory and disk caches, then
 * passes it, or null when the package is not installed, to notifyWaiters on the main thread.
 * iconSource takes no part in loading; it is only the second half of the cache key and disk path.
 */
package com.ixvalio.imagecache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import com.ixvalio.utils.HashUtils;

class PackageIconLoadTask extends AsyncTask<String, Integer, Bitmap> {

    final GameIconCache owner;

    private Context context;

    private String packageName;
    private String iconSource;

    public PackageIconLoadTask(GameIconCache owner, Context context) {
        super();
        this.owner = owner;
        this.context = context;
    }

    protected Bitmap loadPackageIcon(String... params) {
        Bitmap bitmap = null;
        try {
            this.packageName = params[0];
            this.iconSource = params[1];
            PackageManager packageManager = context.getPackageManager();
            Drawable icon = packageManager.getApplicationIcon(packageName);
            if (icon instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) icon).getBitmap();
            } else {
                // Adaptive and vector icons are drawn into a bitmap of their own size
                bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                // Bounds must match the bitmap, or draw would use whatever bounds the drawable
                // already had.
                icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                icon.draw(new Canvas(bitmap));
            }
            if (bitmap != null) {
                this.owner.memoryCache.put(this.packageName + this.iconSource, bitmap);
                // PackageTimestampCheckTask builds the same path to compare the icon's age with
                // the APK's.
                String cacheFile = HashUtils.buildPath(packageName, iconSource);
                this.owner.writeDiskCache(context, cacheFile, bitmap);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The bitmap stays null, so the waiters for the key receive null.
            Log.e("Whitestore", "IconExtractor: game package not found");
            e.printStackTrace();
        }

        return bitmap;
    }

    protected void handleIconLoaded(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        this.owner.notifyWaiters(packageName + iconSource, bitmap);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return this.loadPackageIcon(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        this.handleIconLoaded(result);
    }
}
