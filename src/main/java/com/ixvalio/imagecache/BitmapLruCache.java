/*
 * Holds Bitmaps in an LruCache whose capacity is counted in kilobytes: each entry weighs its byte
 * count divided by 1024.
 */
package com.ixvalio.imagecache;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {

    final ImageCache owner;

    public BitmapLruCache(ImageCache owner, int size) {
        super(size);
        this.owner = owner;
    }

    protected int computeSize(String key, Bitmap bitmap) {
        // Integer division rounds down, so a bitmap under 1024 bytes weighs 0.
        return bitmap.getByteCount() / 1024;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return computeSize(key, bitmap);
    }
}
