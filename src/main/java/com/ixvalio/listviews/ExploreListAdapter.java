package com.ixvalio.listviews;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvalio.games.GameManager;
import com.ixvalio.imagecache.ImageCache;
import com.ixvalio.network.NetworkHelper;
import com.ixvalio.ninplay.R;
import com.ixvalio.utils.HashUtils;

import java.util.HashMap;

/**
 * Class used to show a explore view of the games using a ListView widget.
 *
 */
public class ExploreListAdapter extends CursorAdapter {

	  /**
	   * Maps game id to ProgressState and outlives row recycling, so a row's expanded flag and
	   * progress follow the game, not the view.
	   */
	  private HashMap progressMap;
	  private LayoutInflater inflater;
	  private Context context;
	  final int itemCount;

	  public ExploreListAdapter(Context context, BaseListFragment fragment, Cursor cursor, int flags) {
	    super(context, cursor, flags);
	    // Taken once at construction; the fragment passes a null cursor, so the value here
	    // reflects that cursor.
	    this.itemCount = getCount();
	    this.inflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	    this.progressMap = new HashMap();
	    this.context = context;
	  }

	  /**
	   * An empty loop whose running time grows with linearAmount.
	   */
	  public static void busyWait(int linearAmount) {
		  for (int i = 0; i < linearAmount; ++i) {
		  }
	  }

	  void updateProgress(Context context, View view, String gameId) {
	      String tagGameId = ((String) view.getTag(R.integer.gameid_tag));

	      // Rows are recycled, so an update for a game is applied only if the view still shows
	      // that game.
	      if (gameId.equals(tagGameId)) {
	        GameRowViews holder = (GameRowViews) view.getTag(R.integer.holder_tag);

	        long startTime = ((ProgressState) this.progressMap.get(gameId)).startTime;
	        long endTime = ((ProgressState) this.progressMap.get(gameId)).endTime;

	        int progress = (int) startTime;
	        int max = (int) endTime;

	        // Percentage rounded in two steps; 250 of 1000 gives round(25.0) = 25, then 25 / 100 *
	        // 100 = 25.
	        int downloadProgress = Math.round(Math.round((float) startTime / endTime * 100) / 100f * 100);

	        // Sizes that do not fit into an int are scaled down to the int range
	        if (endTime > max) {
	          max = Integer.MAX_VALUE;
	          progress = (int) ((double) startTime * Integer.MAX_VALUE / endTime);
	        }

	        if (holder.downloadBar.getMax() != max) {
	          holder.downloadBar.setMax(max);
	        }

	        holder.downloadBar.setProgress(progress);
	        holder.versionText.setText(downloadProgress + "%");
	      }
	    }

	  private void showDownloadState(View view) {
	    GameRowViews holder = (GameRowViews) view.getTag(R.integer.holder_tag);
	    holder.expandPanel.setVisibility(View.VISIBLE);

	    // The selected flag, taken from updateAvail, chooses the update label over the download
	    // label.
	    int resourceId = (!holder.selected) ? R.string.download_caps : R.string.update_caps;

	    holder.detailPanel.setVisibility(View.GONE);
	    holder.detailText.setText(this.context.getResources().getString(resourceId));
	    holder.flagView.setVisibility((holder.selected) ? View.VISIBLE : View.GONE);
	    holder.maturityPanel.setVisibility(View.GONE);
	    holder.footerPanel.setVisibility(View.GONE);
	    holder.actionPanel.setVisibility(View.GONE);
	    holder.overlayView.setVisibility(View.VISIBLE);
	  }

	  public static void scrollToPosition(View view, int position)
	  {
		  // Searches from the root view, so any row view inside the explore list can find the
		  // ListView.
		  ListView mList = (ListView) view.getRootView().findViewById(R.id.explore_listview);

		  if (mList != null) {
			  final int steady_offset = 0;
			  final int duration = 200;
			  mList.smoothScrollToPositionFromTop(position, steady_offset, duration);
		  }
	  }

	  public static void expandView(final View v, final int position, boolean nofx) {
		    // Measures at the parent's width with an open height to get a height for the animation
		    // before the view is visible.
		    v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
		            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		    final int targetHeight = v.getMeasuredHeight();

		    // Height 1 rather than 0 keeps the view laid out so the animation can grow it from the
		    // top.
		    v.getLayoutParams().height = 1;
		    v.setVisibility(View.VISIBLE);

		    if (!nofx) {
				Animation a = new ExpandAnimation(v, targetHeight);

				// Duration follows height in dp at 2 ms per dp: 300 px at density 2 gives 150 dp,
				// so 300 ms.
				int duration =
						(int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density);

		        // 2 ms per dp
		        duration *= 2;

		        a.setDuration(duration);
		        a.setAnimationListener(new ExpandAnimationListener(v, position));

		        v.startAnimation(a);
		    }
		    else {
		    	// Without effects the view jumps straight to its natural height.
		    	v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		    	v.requestLayout();
		    }
	  }

	  final void setExpanded(View v, boolean expand, int position, boolean nofx) {
		  if (expand) {
			  expandView(v, position, nofx);
		  }
		  else {
			  // A delay before collapsing, proportional to itemCount.
			  busyWait(this.itemCount);
			  collapseView(v, position, nofx);
		  }
	  }


	  /**
	   * Expects bindView to have created the map entry for gameId already, or the cast value is
	   * null.
	   */
	  void setProgress(String gameId, long progress, long progressSize) {
	      ((ProgressState) this.progressMap.get(gameId)).startTime = progress;
	      ((ProgressState) this.progressMap.get(gameId)).endTime = progressSize;
	  }

	  private void updateProgressDrawable(Context context, View view, String gameId) {
	    String tagGameId = ((String) view.getTag(R.integer.gameid_tag));

	    if (gameId.equals(tagGameId)) {
	      GameRowViews holder = (GameRowViews) view.getTag(R.integer.holder_tag);

	      NetworkHelper nh = new NetworkHelper(context);
	      // The progress bar drawable shows whether the network is currently allowed.
	      if (nh.isNetworkAllowed()) {
	        holder.downloadBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.custom_progress_bar));
	      } else {
	        holder.downloadBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.custom_progress_bar_disabled));
	      }
	    }

	  }

	  private void showEnqueuedState(View view) {
	    GameRowViews holder = (GameRowViews) view.getTag(R.integer.holder_tag);

	    holder.expandPanel.setVisibility(View.GONE);
	    holder.detailPanel.setVisibility(View.VISIBLE);
	    holder.flagView.setVisibility((holder.selected) ? View.VISIBLE : View.GONE);
	    holder.maturityPanel.setVisibility(View.GONE);
	    holder.footerPanel.setVisibility(View.GONE);
	    holder.actionPanel.setVisibility(View.GONE);
	    holder.overlayView.setVisibility(View.GONE);
	  }

	  public static void collapseView(final View v, int position, boolean nofx) {
		  // Uses the last measured height; a view never measured collapses from 0.
		  final int initialHeight = v.getMeasuredHeight();

		    if (!nofx) {
		        Animation a = new CollapseAnimation(v, initialHeight);

		        int duration =
		        		(int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density);

		        // 2 ms per dp
		        duration *= 2;

		        a.setDuration(duration);
		        a.setAnimationListener(new CollapseAnimationListener());

		        v.startAnimation(a);
		    }
		    else {
		    	// Without effects the view is hidden at once and keeps its layout height for a
		    	// later expand.
		    	v.setVisibility(View.GONE);
		    }
	  }

	  void showProgressState(View view) {
	    GameRowViews holder = (GameRowViews) view.getTag(R.integer.holder_tag);

	    holder.expandPanel.setVisibility(View.GONE);
	    holder.detailPanel.setVisibility(View.GONE);
	    holder.flagView.setVisibility((holder.selected) ? View.VISIBLE : View.GONE);
	    holder.maturityPanel.setVisibility(View.VISIBLE);
	    holder.footerPanel.setVisibility(View.GONE);
	    holder.actionPanel.setVisibility(View.GONE);
	    holder.overlayView.setVisibility(View.GONE);
	  }

	  final void showInstallState(View view) {
	    GameRowViews holder = (GameRowViews) view.getTag(R.integer.holder_tag);
	    holder.expandPanel.setVisibility(View.GONE);
	    holder.detailPanel.setVisibility(View.GONE);
	    holder.flagView.setVisibility((holder.selected) ? View.VISIBLE : View.GONE);
	    holder.maturityPanel.setVisibility(View.GONE);
	    holder.footerPanel.setVisibility(View.VISIBLE);
	    holder.actionPanel.setVisibility(View.GONE);
	    holder.overlayView.setVisibility(View.GONE);
	  }

	  void showPlayState(View view) {
	    GameRowViews holder = (GameRowViews) view.getTag(R.integer.holder_tag);

	    holder.expandPanel.setVisibility(View.GONE);
	    holder.detailPanel.setVisibility(View.GONE);
	    holder.flagView.setVisibility((holder.selected) ? View.VISIBLE : View.GONE);
	    holder.maturityPanel.setVisibility(View.GONE);
	    holder.footerPanel.setVisibility(View.GONE);
	    holder.actionPanel.setVisibility(View.VISIBLE);
	    holder.overlayView.setVisibility(View.GONE);
	  }

	  @Override
	  public View newView(Context context, Cursor cursor, ViewGroup parent){

	    // Column indexes are looked up once per row view and stored in the holder; the field names
	    // do not match the columns they hold.
	    View rowView = this.inflater.inflate(R.layout.explorelist_item, parent, false);

	    GameRowViews holder = new GameRowViews();
	    holder.titleText = ((TextView) rowView.findViewById(R.id.game_item_name));
	    holder.subtitleText = ((TextView) rowView.findViewById(R.id.game_item_description));
	    holder.iconView = ((ImageView) rowView.findViewById(R.id.game_item_teaser));
	    holder.container = ((LinearLayout) rowView.findViewById(R.id.game_item_expanded_view));
	    holder.downloadBar = ((ProgressBar) rowView.findViewById(R.id.game_item_progress_bar));
	    holder.versionText = ((TextView) rowView.findViewById(R.id.game_item_progress_text));
	    holder.sizeText = ((TextView) rowView.findViewById(R.id.game_item_size_text));
	    holder.artView = ((ImageView) rowView.findViewById(R.id.game_item_maturity));
	    holder.loadingBar = ((ProgressBar) rowView.findViewById(R.id.game_item_teaser_loader));
	    holder.overlayView = rowView.findViewById(R.id.game_item_seperator);
	    holder.expandPanel = ((ViewGroup) rowView.findViewById(R.id.game_item_download));
	    holder.detailText = ((TextView) rowView.findViewById(R.id.game_item_download_text));
	    holder.detailPanel = ((ViewGroup) rowView.findViewById(R.id.game_item_enqueued));
	    holder.maturityPanel = ((ViewGroup) rowView.findViewById(R.id.game_item_progress));
	    holder.actionPanel = ((ViewGroup) rowView.findViewById(R.id.game_item_play));
	    holder.footerPanel = ((ViewGroup) rowView.findViewById(R.id.game_item_install));
	    holder.flagView = ((ImageView) rowView.findViewById(R.id.explorelist_item_upgradeicon));
	    // getColumnIndex returns -1 for a column missing from ExploreListFragment.projection.
	    holder.cellWidth = cursor.getColumnIndex("g_id");
	    holder.cellHeight = cursor.getColumnIndex("name");
	    holder.marginStart = cursor.getColumnIndex("teaser_uri");
	    holder.marginEnd = cursor.getColumnIndex("description");
	    holder.gapX = cursor.getColumnIndex("size");
	    holder.gapY = cursor.getColumnIndex("maturity");
	    holder.columnCount = cursor.getColumnIndex("installed");
	    holder.rowCount = cursor.getColumnIndex("updateAvail");
	    holder.itemCount = cursor.getColumnIndex("progress");
	    // New rows start restricted and not selected; bindView sets selected from updateAvail on
	    // every bind.
	    holder.restricted = true;
	    holder.selected = false;
	    rowView.setTag(R.integer.holder_tag, holder);

	    return rowView;
	  }

	  @Override
	  public void bindView(View view, Context context, Cursor cursor)
	  {
	    final GameRowViews holder = (GameRowViews) view.getTag(R.integer.holder_tag);
	    final String gameId = cursor.getString(holder.cellWidth);

	    // The cursor position is kept so expand and scroll can target this row later.
	    holder.pendingCount = cursor.getPosition();

	    holder.titleText.setText(cursor.getString(holder.cellHeight));

	    view.setTag(R.integer.gameid_tag, gameId);
	    holder.subtitleText.setText(Html.fromHtml(cursor.getString(holder.marginEnd)));
	    holder.subtitleText.setMovementMethod(LinkMovementMethod.getInstance());

	    // Any nonzero updateAvail counts as an update available.
	    holder.selected = (cursor.getInt(holder.rowCount) != 0);

	    // The first bind for a game creates its state; later binds reuse it, so toggles survive
	    // scrolling.
	    if (!this.progressMap.containsKey(gameId)) {
	      this.progressMap.put(gameId, new ProgressState());
	    }

	    final ProgressState expandState = (ProgressState) this.progressMap.get(gameId);
	    final LinearLayout layout = holder.container;
	    // Rebinding restores the stored expanded state without animation, so recycled rows do not
	    // animate while scrolling.
	    setExpanded(layout, expandState.active, holder.pendingCount, true);

	    holder.iconView.setOnClickListener(new ExpandClickListener(this, expandState, layout, holder));

	    // Only maturity 0, 6, 12, 16 and 18 have icons; any other value keeps whatever image the
	    // recycled view already shows.
	    switch (cursor.getInt(holder.gapY)) {
	      case 0:
	        holder.artView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_game_maturity_0));
	        break;
	      case 6:
	        holder.artView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_game_maturity_6));
	        break;
	      case 12:
	        holder.artView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_game_maturity_12));
	        break;
	      case 16:
	        holder.artView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_game_maturity_16));
	        break;
	      case 18:
	        holder.artView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_game_maturity_18));
	        break;
	    }

	    // installed 0 to 4 choose the row layout; 4 with an update available shows download again.
	    // Other values leave the recycled panels unchanged.
	    switch (cursor.getInt(holder.columnCount)) {
	      case 0:
	        showDownloadState(view);
	        break;
	      case 1:
	        showEnqueuedState(view);
	        break;
	      case 2:
	        showProgressState(view);
	        break;
	      case 3:
	        showInstallState(view);
	        break;
	      case 4:
	        if (holder.selected)
	          showDownloadState(view);
	        else
	          showPlayState(view);
	        break;
	    }

	    long progress = cursor.getLong(holder.itemCount);
	    long progressSize = cursor.getLong(holder.gapX);

	    // The stored progress must be updated before updateProgress reads it back from the map.
	    setProgress(gameId, progress, progressSize);

	    updateProgress(context, view, gameId);
	    updateProgressDrawable(context, view, gameId);

	    holder.sizeText.setText(HashUtils.formatFileSize(progressSize));
	    (new GameManager(context)).registerListener(gameId, new GameActionCallback(this, view, gameId, context, holder));

	    holder.expandPanel.setOnClickListener(new RestrictOnClickListener(this, holder, context, gameId));

	    holder.footerPanel.setOnClickListener(new GameOptionsClickListener(this, context, gameId));

	    holder.footerPanel.setOnLongClickListener(new GameLongClickListener2(this, context, gameId));

	    holder.maturityPanel.setOnLongClickListener(new UnrestrictLongClickListener(this, holder, context, gameId));

	    holder.actionPanel.setOnClickListener(new LaunchClickListener(this, context, gameId));

	    holder.detailPanel.setOnLongClickListener(new ResetRestrictLongClickListener(this, holder, context, gameId));

	    ImageView imageView = holder.iconView;
	    String imageUri = cursor.getString(holder.marginStart);
	    // A cached teaser is used directly; otherwise IconLoadCallback is created to fetch it.
	    if (imageUri != null)
	    {
	      Bitmap cachedBitmap = null;
	      if (imageUri != null)
	        cachedBitmap = ImageCache.getCachedBitmap("Teasers", gameId, imageUri);
	      if (cachedBitmap != null) {
	        imageView.setImageBitmap(cachedBitmap);
	      }
	      else
	        new IconLoadCallback(this, context, "Teasers", gameId, imageUri, gameId, view, context, imageView, holder);
	    }
	    else
	      imageView.setImageDrawable(null);
	  }
	}
