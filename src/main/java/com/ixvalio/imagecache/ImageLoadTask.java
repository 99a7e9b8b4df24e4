package com.ixvalio.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.ixvalio.utils.HashUtils;

import java.io.File;

/*
 * AsyncTask that loads the image from disk and notifies the clients
 */

class ImageLoadTask extends AsyncTask
{
    /**
     * Set on each load and read again in deliverBitmap, so one instance serves a single load; a
     * second execute would overwrite the key before delivery.
     */
    private Context context = null;
    private String imageKey = null;
    private String imageSuffix = null;

    final ImageCache cache;

    public ImageLoadTask(ImageCache _imageCache, Context _context)
    {
        cache = _imageCache;
        context = _context;
    }

    /**
     * Fetches a bitmap for the given key and file suffix from the local cache.
     * This method will also put the bitmap into the inMemoryCache.
     *
     * @param urls      The image key followed by the file suffix
     * @return          The bitmap or null if it could not be loaded from disk.
     */
    protected Bitmap loadBitmap(String ... urls)
    {
        // Needs at least two arguments, key then suffix; fewer throws
        // ArrayIndexOutOfBoundsException on the worker thread.
        imageKey = urls[0];
        imageSuffix = urls[1];

        Bitmap bitmap = null;

        File cacheDir = cache.getDiskCacheDir(context);
        String path = HashUtils.buildPath(imageKey, imageSuffix);
        File file = new File(cacheDir, path);

        if (file.exists())
        {
            // decodeFile returns null for an unreadable or corrupt file, which then takes the
            // remote fetch path in deliverBitmap.
            bitmap  = BitmapFactory.decodeFile(file.getAbsolutePath());

            if (bitmap != null)
                cache.memoryCache.put(imageKey + imageSuffix, bitmap);
        }

        return bitmap;
    }

    /**
     * Passes the result back and notifies each registered waiter. Also checks the image's timestamp,
     * or fetches it remotely if it could not be loaded.
     * @param _result   the loaded bitmap or null
     */

    protected void deliverBitmap(Bitmap _result)
    {
        super.onPostExecute(_result);

        // A disk hit still checks the timestamp, so a stale file can be refreshed while the cached
        // bitmap is shown now.
        if (_result != null)
        {
            cache.checkTimestamp(context, imageKey, imageSuffix);
            cache.notifyWaiters(imageKey + imageSuffix, _result);
        }
        else
            cache.fetchRemote(context, imageKey, imageSuffix);
    }

@Override
protected Object doInBackground(Object[] params) {
    return loadBitmap((String[]) params);
}

@Override
protected void onPostExecute(Object result) {
    deliverBitmap((Bitmap) result);


}
}
