/*
 * Cursor-backed adapter for the playlist. newView inflates a row, caches its child views and
 * cursor column indexes in a PlayItemHolder, and stores that holder as the row's tag. bindView
 * then fills the row from the current cursor position and attaches fresh listeners. A tap reaches
 * startSelection, which keeps at most one contextual action mode open, remembers the selected id
 * and view for PlayActionModeCallback, and highlights the row. Icons load asynchronously and are
 * matched to rows by the game id tag.
 */
package com.ixvalio.listviews;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvalio.ninplay.R;

public class PlaylistAdapter extends CursorAdapter
{
    private LayoutInflater inflater;
    public ActionMode actionMode = null;
    public View selectedView = null;
    private ActionMode.Callback actionCallback;
    String selectedId;
    Activity activity;

    public PlaylistAdapter(Context context, Cursor c, int flags)
    {
        super(context, c, flags);
        actionCallback = new PlayActionModeCallback(this);

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context must be an Activity, because startSelection starts the action mode on it;
        // any other Context makes this cast throw ClassCastException.
        this.activity = (Activity) context;
    }

    void startSelection(String id, String title, View view)
    {
        // Any open action mode is finished first, so the new selection replaces it instead of
        // stacking.
        if (actionMode != null) actionMode.finish();

        selectedId = id;
        selectedView = view;
        actionMode = activity.startActionMode(actionCallback);
        actionMode.setTitle(title);
        selectedView.setBackgroundColor(activity.getResources().getColor(R.color.selected_item_bg));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup)
    {
        View itemView = inflater.inflate(R.layout.playlist_item, viewGroup, false);
        PlayItemHolder holder = new PlayItemHolder();
        holder.container = itemView.findViewById(R.id.playlist_item_id);
        holder.titleView = (TextView) itemView.findViewById(R.id.playlist_item_name);
        holder.iconView = (ImageView)itemView.findViewById(R.id.playlist_item_icon);
        holder.maturityView = itemView.findViewById(R.id.playlist_item_maturity);
        holder.actionsView = itemView.findViewById(R.id.playlist_item_expand_clickable);
        holder.upgradeIcon = (ImageView) itemView.findViewById(R.id.playlist_item_upgradeicon);

        // Column indexes are looked up once per inflated row and reused on every later bind, so
        // each cursor bound here must keep the same column layout; getColumnIndex returns -1 for a
        // missing column.
        holder.gameIdColumn = cursor.getColumnIndex("g_id");
        holder.nameColumn = cursor.getColumnIndex("name");
        holder.maturityColumn = cursor.getColumnIndex("maturity");
        holder.drmVersionColumn = cursor.getColumnIndex("drmVersion");
        holder.sdkVersionColumn = cursor.getColumnIndex("sdkVersion");
        holder.updateAvailColumn = cursor.getColumnIndex("updateAvail");
        itemView.setTag(holder);
        return itemView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        PlayItemHolder holder = (PlayItemHolder) view.getTag();

        final String gameId = cursor.getString(holder.gameIdColumn);
        final String gameName = cursor.getString(holder.nameColumn);
        holder.titleView.setText(gameName);
        final ImageView iconView = holder.iconView;
        // The tag is written before the icon request, so IconImageCallback can tell whether the
        // row still shows this game when the bitmap arrives.
        iconView.setTag(R.integer.gameid_tag, gameId);
        // The callback instance is not kept; it reaches the row again only through iconView and
        // its tag.
        new IconImageCallback(this, context, "Icons", gameId, "icon.png", iconView);
        final View maturityColor = holder.maturityView;
        // Only maturity values 0, 6, 12, 16 and 18 set a colour; any other value leaves the view's
        // current background unchanged.
        switch (cursor.getInt(holder.maturityColumn))
        {
            case 0: maturityColor.setBackgroundColor(context.getResources().getColor(R.color.maturity_0)); break;
            case 6: maturityColor.setBackgroundColor(context.getResources().getColor(R.color.maturity_6)); break;
            case 12: maturityColor.setBackgroundColor(context.getResources().getColor(R.color.maturity_12)); break;
            case 16: maturityColor.setBackgroundColor(context.getResources().getColor(R.color.maturity_16)); break;
            case 18: maturityColor.setBackgroundColor(context.getResources().getColor(R.color.maturity_18)); break;
        }
        // Listeners are replaced on every bind so they hold this row's game id and name, not those
        // of the game the reused view showed before.
        holder.iconView.setOnClickListener(new IconClickListener(this, context, gameId));

        view.setOnClickListener(new ItemClickListener(this,
                gameId, gameName, holder));
        view.setOnLongClickListener(new GameLongClickListener(this, gameId, gameName, holder));

        // The upgrade icon is shown while an update is available and hidden otherwise.
        if (cursor.getInt(holder.updateAvailColumn) != 0)
        {
            holder.upgradeIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.upgradeIcon.setVisibility(View.GONE);
        }


    }
}
