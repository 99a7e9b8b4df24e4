package com.ixvalio.imagecache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
            BitmapDrawable icon = (BitmapDrawable) packageManager.getApplicationIcon(packageName);
            bitmap = icon.getBitmap();
            if (bitmap != null) {
                this.owner.memoryCache.put(this.packageName + this.iconSource, bitmap);
                String cacheFile = HashUtils.buildPath(packageName, iconSource);
                this.owner.writeDiskCache(context, cacheFile, bitmap);
            }
        } catch (PackageManager.NameNotFoundException e) {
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
