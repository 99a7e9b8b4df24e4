/*
 * Requests a game's icon through GameIconCache, passing the cache name, game id and icon source to
 * the superclass constructor. When the bitmap arrives, it is set on the playlist row's ImageView,
 * but only if that view's game id tag still matches, which bindView writes before creating this
 * callback.
 */
package com.ixvalio.listviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ixvalio.imagecache.GameIconCache;
import com.ixvalio.ninplay.R;

class IconImageCallback extends GameIconCache
{
    final PlaylistAdapter adapter;
    final ImageView iconView;
    final String gameId;

    IconImageCallback(PlaylistAdapter adapter, Context ctx,
            String cacheName, String gameId, String iconSource,
            ImageView iconView)
    {
        super(ctx, cacheName, gameId, iconSource);
        this.adapter = adapter;
        this.iconView = iconView;
        this.gameId = gameId;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap)
    {
        // A reused row may show another game by now; its icon is left alone then
        if (this.gameId.equals(this.iconView.getTag(R.integer.gameid_tag)))
            this.iconView.setImageBitmap(bitmap);
    }
}
