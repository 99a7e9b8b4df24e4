/*
 * Handles image cache events for an explore row's teaser. On load start it clears the image to a
 * transparent drawable and shows the row's loading spinner; on load end it sets the bitmap and
 * hides the spinner. Both steps compare the stored game id with the id tag on tagView, so a
 * recycled row only changes its image for the game it currently shows.
 */
package com.ixvalio.listviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ixvalio.imagecache.ImageCache;
import com.ixvalio.ninplay.R;

class IconLoadCallback extends ImageCache
{
    final ExploreListAdapter controller;
    final String gameId;
    final View tagView;
    final Context context;
    final ImageView iconView;
    final GameRowViews holder;

    IconLoadCallback(ExploreListAdapter controller, Context ctx,
            String cacheName, String packageName, String iconSource,
            String gameId,
            View tagView, Context context, ImageView imageView, GameRowViews holder)
    {
        // The package name, not the game id, is what the superclass gets as the image key.
        super(ctx, cacheName, packageName, iconSource);
        this.controller = controller;
        this.gameId = gameId;
        this.tagView = tagView;
        this.context = context;
        this.iconView = imageView;
        this.holder = holder;
    }

    @Override
    public void onLoadStart()
    {
        if (this.gameId.equals((String) tagView.getTag(R.integer.gameid_tag)))
        {
            final ColorDrawable clearDrawable = new ColorDrawable(context.getResources().getColor(R.color.transparent));
            this.iconView.setImageDrawable(clearDrawable);
            this.holder.teaserLoader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap)
    {
        if (this.gameId.equals((String) tagView.getTag(R.integer.gameid_tag)))
        {
            // A null bitmap leaves the transparent drawable from onLoadStart in place.
            if (bitmap != null) this.iconView.setImageBitmap(bitmap);
        }
        // The spinner is hidden outside the id check, so a row reused for another game still loses
        // its spinner when this load ends.
        this.holder.teaserLoader.setVisibility(View.GONE);
    }
}
