package com.ixvalio.listviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ixvalio.imagecache.GameIconCache;

/**
 * Loads a game's icon from the cache into the given ImageView.
 */
class IconImageCallback extends GameIconCache
{
    final PlaylistAdapter adapter;
    final ImageView iconView;

    IconImageCallback(PlaylistAdapter adapter, Context ctx,
            String srcDir, String gameId, String fileName,
            ImageView iconView)
    {
        super(ctx, srcDir, gameId, fileName);
        this.adapter = adapter;
        this.iconView = iconView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap)
    {
        // Unlike IconLoadCallback, this does not check the row's tag, so a reused row may receive
        // another game's bitmap.
        this.iconView.setImageBitmap(bitmap);
    }
}
