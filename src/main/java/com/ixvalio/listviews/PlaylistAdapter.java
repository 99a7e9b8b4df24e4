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

/**
 * Cursor-backed playlist list; tapping a row opens an action mode for that single game.
 */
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
        this.activity = (Activity) context;
    }

    void startSelection(String id, String title, View view)
    {
        // Only one selection at a time: any open action mode is finished before a new one starts.
        if (actionMode != null) actionMode.finish();

        selectedId = id;
        selectedView = view;
        // startActionMode can return null, in which case the setTitle call below would fail.
        actionMode = activity.startActionMode(actionCallback);
        actionMode.setTitle(title);
        // Highlights the chosen row; selectedView keeps it so the highlight can be cleared later.
        selectedView.setBackgroundColor(activity.getResources().getColor(R.color.selected_item_bg));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup)
    {
        View label = inflater.inflate(R.layout.playlist_item, viewGroup, false);
        PlayItemHolder holder = new PlayItemHolder();
        holder.container = label.findViewById(R.id.playlist_item_id);
        holder.titleView = (TextView) label.findViewById(R.id.playlist_item_name);
        holder.teaserView = (ImageView)label.findViewById(R.id.playlist_item_icon);
        holder.progressContainer = label.findViewById(R.id.playlist_item_maturity);
        holder.actionsView = label.findViewById(R.id.playlist_item_expand_clickable);
        holder.maturityView = (ImageView) label.findViewById(R.id.playlist_item_upgradeicon);

        // Column indexes are looked up once per inflated view and kept in the holder, so bindView
        // avoids name lookups on each bind.
        holder.state = cursor.getColumnIndex("g_id");
        holder.flags = cursor.getColumnIndex("name");
        holder.slot = cursor.getColumnIndex("maturity");
        holder.count = cursor.getColumnIndex("drmVersion");
        holder.offset = cursor.getColumnIndex("sdkVersion");
        holder.depth = cursor.getColumnIndex("updateAvail");
        label.setTag(holder);
        return label;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        PlayItemHolder holder = (PlayItemHolder) view.getTag();

        final String gameId = cursor.getString(holder.state);
        final String gameName = cursor.getString(holder.flags);
        holder.titleView.setText(gameName);
        final ImageView teaserView = holder.teaserView;
        teaserView.setTag(R.integer.gameid_tag, gameId);
        new IconImageCallback(this, context, "Icons", gameId, "icon.png", teaserView);
        final View maturityColor = holder.progressContainer;
        // Only maturity values 0, 6, 12, 16 and 18 get a colour; any other value keeps whatever
        // background the recycled view already had.
        switch (cursor.getInt(holder.slot))
        {
            case 0: maturityColor.setBackgroundColor(context.getResources().getColor(R.color.maturity_0)); break;
            case 6: maturityColor.setBackgroundColor(context.getResources().getColor(R.color.maturity_6)); break;
            case 12: maturityColor.setBackgroundColor(context.getResources().getColor(R.color.maturity_12)); break;
            case 16: maturityColor.setBackgroundColor(context.getResources().getColor(R.color.maturity_16)); break;
            case 18: maturityColor.setBackgroundColor(context.getResources().getColor(R.color.maturity_18)); break;
        }
        holder.teaserView.setOnClickListener(new IconClickListener(this, context, gameId));

        view.setOnClickListener(new ItemClickListener(this,
                gameId, gameName, holder));
        view.setOnLongClickListener(new GameLongClickListener(this, gameId, gameName, holder));

        // The upgrade icon is shown while an update is available and hidden otherwise.
        if (cursor.getInt(holder.depth) != 0)
        {
            holder.maturityView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.maturityView.setVisibility(View.GONE);
        }


    }
}
