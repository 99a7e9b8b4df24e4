/*
 * Base for bitmap caches keyed by packageName + iconSource. It keeps one in-memory LruCache per
 * cache name, PNG files in a disk cache directory, and a static map from in-flight keys to weak
 * references of the instances waiting on them. The constructor posts load to the main looper. load
 * reports a memory hit at once and then starts a freshness check, or on a miss starts an
 * ImageLoadTask. Background tasks fill the caches and call notifyWaiters, which hands the bitmap
 * to every live waiter and clears the key. Subclasses receive results through onLoadStart and
 * onBitmapLoaded.
 */
package com.ixvalio.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.RejectedExecutionException;

abstract public class ImageCache {

    /**
     * Created lazily by initMemoryCache and keyed by cacheName; getCachedBitmap returns null until
     * some instance has loaded.
     */
    protected static HashMap<String, LruCache> memoryCaches = null; // The cache is shared across all instances
    /**
     * This instance's cache, taken from memoryCaches for the first cacheName passed to
     * initMemoryCache.
     */
    protected LruCache memoryCache = null;
    /**
     * Maps each key to an ArrayList of WeakReference to ImageCache; a key is present while a load
     * or check for it is in flight. It is created in initMemoryCache, so isPending and addWaiter
     * need that call to have run.
     */
    protected static HashMap waitingRequests;

    public ImageCache(final Context context, final String cacheName, final String packageName, final String iconSource) {
        // Loading starts on the main thread once the subclass constructor has set its fields
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                load(context, cacheName, packageName, iconSource);
            }
        });
    }

    protected void load(Context context, String cacheName, String packageName, String iconSource) {
        if (packageName == null || iconSource == null) {
            // Nothing to load, report no bitmap
            this.onBitmapLoaded(null);
            return;
        } else {
            // Start loading the image
            this.initMemoryCache(cacheName);
            // The key is plain concatenation, so "com.game" + "icon.png" gives "com.gameicon.png";
            // the tasks and getCachedBitmap build it the same way.
            Bitmap icon = (Bitmap) memoryCache.get(packageName + iconSource);
            if (icon != null) {
                // From memory
                this.onBitmapLoaded(icon);
                // The image is already cached so display it, but also
                // check if the game has been updated or if there is a newer version of the icon
                // and refresh if so
                this.checkTimestamp(context, packageName, iconSource);
            } else {
                // From disk
                if (!isPending(packageName + iconSource)){
                    // Fires only when no request for the key is in flight, so an instance joining
                    // an existing load gets no start callback.
                    this.onLoadStart();
                }
                this.fetchFromDisk(context, packageName, iconSource);
            }

        }
    }

    /**
     * A synchronous, memory-only lookup: it returns null when no cache of that name exists yet or
     * the key is absent, and never reads disk.
     */
    public static Bitmap getCachedBitmap(String cacheName, String packageName, String iconSource) {
        LruCache<String, Bitmap> memCache = getMemoryCache(cacheName);
        if (memCache == null) {
            return null;
        }
        return memCache.get(packageName+iconSource);
    }

    protected static LruCache getMemoryCache(String cacheName) {
        if (memoryCaches == null) {
            return null;
        } else {
            return memoryCaches.get(cacheName);
        }
    }

    protected File getDiskCacheDir(Context context) {
        final String cachePath;
        File cacheDir = context.getExternalCacheDir();
        // && binds tighter than ||, so the internal directory is used when the external one is
        // null, or when storage is both unmounted and removable.
        if (cacheDir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            cachePath = context.getCacheDir().toString();
            try {
                // getDir receives the full internal cache path. If it throws
                // IllegalArgumentException for a name containing a separator, the text after the
                // last '/' is used, so "/a/b/cache" becomes "cache".
                cacheDir = context.getDir(cachePath, Context.MODE_PRIVATE);
            } catch (IllegalArgumentException e) {
                int begin = cachePath.lastIndexOf("/");
                begin = begin < 0 ? 0 : begin + 1; // Take string after last '/'
                String baseName = cachePath.substring(begin).trim();
                cacheDir = context.getDir(baseName, Context.MODE_PRIVATE);
            }
        }
        return cacheDir;
    }


    public void onLoadStart() {
    }


    /**
     * Writes the bitmap as PNG at the relative path under the disk cache dir, creating parent
     * directories. PNG is lossless, so the quality value 75 has no effect. I/O failures are logged
     * and swallowed.
     */
    protected void writeDiskCache(Context context, String path, Bitmap bitmap) {
        try {
            File file = new File(getDiskCacheDir(context), path);
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Checked again because mkdirs can fail; in that case nothing is written.
            if (dir.exists()) {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 75, out);
                out.close();
            }
        } catch (FileNotFoundException e) {
            Log.e("Whitestore", "ImageCache: Could not open disk cache path for writing");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Whitestore", "ImageCache: Could not save image in cache");
            e.printStackTrace();
        }
    }

    /**
     * Does not add a waiter itself: when the download ends, notifyWaiters reaches whoever is
     * registered under the key at that time.
     */
    protected void fetchRemote(Context context, String packageName, String iconSource) {
        try {
            ImageDownloadTask task = new ImageDownloadTask(this, context);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packageName, iconSource);
        } catch (RejectedExecutionException e) {
            Log.e("Whitestore", "FETCH FROM SERVER ERROR:  " + e.toString());
            notifyWaiters(packageName + iconSource, null);
        }

    }

    public void onBitmapLoaded(Bitmap bitmap) {
    }

    protected void initMemoryCache(String cacheName) {
        if (memoryCaches == null) {
            // Start using cache
            memoryCaches = new HashMap<String, LruCache>();
        }
        if (!memoryCaches.containsKey(cacheName)) {
            // Each new cache name gets a quarter of the VM's maximum heap in KB, matching
            // BitmapLruCache's kilobyte weights; a 256 MB heap gives 262144 KB and a 65536 KB
            // cache.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            final int cacheSize = maxMemory / 4;
            memoryCaches.put(cacheName, new BitmapLruCache(this, cacheSize));
        }

        // Set only once, so a later call on the same instance with a different cacheName keeps the
        // first cache.
        if (memoryCache == null) {
            memoryCache = memoryCaches.get(cacheName);
        }
        if (waitingRequests == null) {
            waitingRequests = new HashMap();
        }
    }

    protected void notifyWaiters(String key, Bitmap bitmap) {
        // Does nothing for a key with no list. Otherwise it calls every waiter not yet
        // garbage-collected, then removes the key so the next request starts a fresh task.
        if (isPending(key)) {
            ArrayList<WeakReference> waiters = (ArrayList<WeakReference>) waitingRequests.get(key);
            for (int i = 0; i < waiters.size(); ++i) {
                ImageCache waiter = (ImageCache) waiters.get(i).get();
                if (waiter != null) {
                    waiter.onBitmapLoaded(bitmap);
                }
            }
            waitingRequests.remove(key);
        }
    }

    protected void checkTimestamp(Context context, String packageName, String iconSource) {
        try {
            Boolean isLoading = isPending(packageName + iconSource);
            addWaiter(packageName + iconSource);
            if (!isLoading) {
                ImageTimestampCheckTask task = new ImageTimestampCheckTask(this, context);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packageName, iconSource);
            }
        } catch (RejectedExecutionException e) {
            Log.e("Whitestore", "UPDATE TIMESTAMP ERROR: " + e.toString());
            // The caller already received its memory hit from load before checkTimestamp ran, so
            // the list is simply dropped here.
            waitingRequests.remove(packageName + iconSource);
        }
    }

    /**
     * Locks this instance's monitor, while waitingRequests is a static map shared by all
     * instances.
     */
    protected synchronized Boolean isPending(String key) {
        return waitingRequests.containsKey(key);
    }


    protected void fetchFromDisk(Context context, String packageName, String iconSource) {
        try {
            // Only a request that finds the key absent starts an ImageLoadTask, and later ones
            // only join. On rejection every waiter gets null.
            Boolean isLoading = isPending(packageName + iconSource);
            addWaiter(packageName + iconSource);
            if (!isLoading) {
                ImageLoadTask task = new ImageLoadTask(this, context);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {packageName, iconSource});
            }
        } catch (RejectedExecutionException e) {
            Log.e("Whitestore", "FETCH FROM DISK ERROR: " + e.toString());
            notifyWaiters(packageName + iconSource, null);
        }
    }

    /**
     * Appends a weak reference to this instance, creating the list on first use. The same instance
     * added twice gets two callbacks. Weak references let a discarded cache instance be collected
     * while its request is in flight.
     */
    synchronized protected void addWaiter(String key) {
        if (isPending(key)) {
            ArrayList<WeakReference> waiters = (ArrayList<WeakReference>) waitingRequests.get(key);
            waiters.add(new WeakReference(this));
        } else {
            ArrayList<WeakReference> waiters = new ArrayList();
            waiters.add(new WeakReference(this));
            waitingRequests.put(key, waiters);
        }
    }


}
