/*
 * Fills the explore list's rows from the online game cursor, each row showing a game's name,
 * description, teaser, maturity icon, size, download progress and an expandable detail panel.
 * newView inflates a row and tags it with a GameRowViews holder of its child views and column
 * indexes. bindView then fills that holder, restores the game's expanded state, shows one action
 * panel chosen by the installed column and wires new listeners. progressMap keeps per-game expand
 * and progress state so it survives row reuse, and the static helpers animate the detail panel.
 */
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
	   * Per-game state keyed by g_id: the expanded flag plus the last known progress and size.
	   * bindView creates an entry the first time a game is bound, and ExpandClickListener gets
	   * these same objects, so its toggles are what later binds restore.
	   */
	  private HashMap<String, ProgressState> progressMap;
	  private LayoutInflater inflater;
	  private Context context;
	  final int itemCount;

	  public ExploreListAdapter(Context context, BaseListFragment fragment, Cursor cursor, int flags) {
	    super(context, cursor, flags);
	    this.itemCount = getCount();
	    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    this.progressMap = new HashMap<String, ProgressState>();
	    this.context = context;
	  }

	  public static void busyWait(int linearAmount) {
		  for (int i = 0; i < linearAmount; ++i) {
		  }
	  }

	  /**
	   * Copies the stored progress of gameId onto a row's bar and percent label. The tag check
	   * skips the work when the row view is now bound to another game, as happens once rows are
	   * reused.
	   */
	  void updateProgress(Context context, View view, String gameId) {
	      String tagGameId = ((String) view.getTag(R.integer.gameid_tag));

	      if (gameId.equals(tagGameId)) {
	        GameRowViews holder = (GameRowViews) view.getTag(R.integer.holder_tag);

	        long downloaded = this.progressMap.get(gameId).progress;
	        long total = this.progressMap.get(gameId).size;

	        int progress = (int) downloaded;
	        int max = (int) total;

	        // Example: 512 of 2048 bytes gives 0.25; times 100 rounds to 25, then 25/100 times 100
	        // gives 25, shown as 25%.
	        int downloadProgress = Math.round(Math.round((float) downloaded / total * 100) / 100f * 100);

	        // Sizes that do not fit into an int are scaled down to the int range
	        if (total > max) {
	          max = Integer.MAX_VALUE;
	          // Example: a total of 3,000,000,000 with 1,500,000,000 downloaded becomes max
	          // 2,147,483,647 and progress about 1,073,741,823, so the bar stays half full.
	          progress = (int) ((double) downloaded * Integer.MAX_VALUE / total);
	        }

	        if (holder.progressBar.getMax() != max) {
	          holder.progressBar.setMax(max);
	        }

	        holder.progressBar.setProgress(progress);
	        holder.progressText.setText(downloadProgress + "%");
	      }
	    }

	  /**
	   * Shows the download panel, labelled download or update, and hides the other action panels.
	   * It is one of five state methods, and each of them sets every action panel, the upgrade
	   * icon and the separator, so a reused row keeps nothing from its previous state. Only this
	   * one shows the separator.
	   */
	  private void showDownloadState(View view) {
	    GameRowViews holder = (GameRowViews) view.getTag(R.integer.holder_tag);
	    holder.downloadPanel.setVisibility(View.VISIBLE);

	    // The updateAvailable flag, taken from updateAvail, chooses the update label over the
	    // download label.
	    int resourceId = (!holder.updateAvailable) ? R.string.download_caps : R.string.update_caps;

	    holder.enqueuedPanel.setVisibility(View.GONE);
	    holder.downloadText.setText(this.context.getResources().getString(resourceId));
	    holder.upgradeIcon.setVisibility((holder.updateAvailable) ? View.VISIBLE : View.GONE);
	    holder.progressPanel.setVisibility(View.GONE);
	    holder.installPanel.setVisibility(View.GONE);
	    holder.playPanel.setVisibility(View.GONE);
	    holder.separatorView.setVisibility(View.VISIBLE);
	  }

	  /**
	   * Finds the explore ListView from the view's root and smooth-scrolls over 200 ms so that the
	   * row at position sits at the list's top. When the root holds no such list, nothing happens.
	   */
	  public static void scrollToPosition(View view, int position)
	  {
		  ListView listView = (ListView) view.getRootView().findViewById(R.id.explore_listview);

		  if (listView != null) {
			  final int steadyOffset = 0;
			  final int duration = 200;
			  listView.smoothScrollToPositionFromTop(position, steadyOffset, duration);
		  }
	  }

	  public static void expandView(final View v, final int position, boolean nofx) {
		    // Measures at the parent's width with an open height to get a height for the animation
		    // before the view is visible.
		    v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
		            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		    final int targetHeight = v.getMeasuredHeight();

		    // Setting the height to 1 px before making the view visible keeps it from showing at
		    // full height ahead of the first animation frame. The branch without effects then
		    // resets it to WRAP_CONTENT.
		    v.getLayoutParams().height = 1;
		    v.setVisibility(View.VISIBLE);

		    if (!nofx) {
				Animation animation = new ExpandAnimation(v, targetHeight);

				// Example: 300 px at density 2.0 is 150 dp, so the animation runs 300 ms.
				int duration =
						(int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density);

		        // 2 ms per dp
		        duration *= 2;

		        animation.setDuration(duration);
		        animation.setAnimationListener(new ExpandAnimationListener(v, position));

		        v.startAnimation(animation);
		    }
		    else {
		    	v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		    	v.requestLayout();
		    }
	  }

	  /**
	   * bindView calls this with nofx true to restore a row's stored state without animation, and
	   * ExpandClickListener calls it with nofx false for the animated toggle.
	   */
	  final void setExpanded(View v, boolean expand, int position, boolean nofx) {
		  if (expand) {
			  expandView(v, position, nofx);
		  }
		  else {
			  busyWait(this.itemCount);
			  collapseView(v, position, nofx);
		  }
	  }


	  /**
	   * Expects bindView to have created the map entry for gameId already, or the entry is null.
	   */
	  void setProgress(String gameId, long progress, long progressSize) {
	      this.progressMap.get(gameId).progress = progress;
	      this.progressMap.get(gameId).size = progressSize;
	  }

	  /**
	   * Picks the bar's normal drawable when NetworkHelper currently allows network use and the
	   * disabled one otherwise. Like updateProgress, it acts only if the row still shows gameId.
	   */
	  private void updateProgressDrawable(Context context, View view, String gameId) {
	    String tagGameId = ((String) view.getTag(R.integer.gameid_tag));

	    if (gameId.equals(tagGameId)) {
	      GameRowViews holder = (GameRowViews) view.getTag(R.integer.holder_tag);

	      NetworkHelper networkHelper = new NetworkHelper(context);
	      if (networkHelper.isNetworkAllowed()) {
	        holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.custom_progress_bar));
	      } else {
	        holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.custom_progress_bar_disabled));
	      }
	    }

	  }

	  private void showEnqueuedState(View view) {
	    GameRowViews holder = (GameRowViews) view.getTag(R.integer.holder_tag);

	    holder.downloadPanel.setVisibility(View.GONE);
	    holder.enqueuedPanel.setVisibility(View.VISIBLE);
	    holder.upgradeIcon.setVisibility((holder.updateAvailable) ? View.VISIBLE : View.GONE);
	    holder.progressPanel.setVisibility(View.GONE);
	    holder.installPanel.setVisibility(View.GONE);
	    holder.playPanel.setVisibility(View.GONE);
	    holder.separatorView.setVisibility(View.GONE);
	  }

	  /**
	   * Starts from the height measured in the last layout pass and uses the same duration formula
	   * as expandView. Without effects, the view is hidden at once.
	   */
	  public static void collapseView(final View v, int position, boolean nofx) {
		  final int initialHeight = v.getMeasuredHeight();

		    if (!nofx) {
		        Animation animation = new CollapseAnimation(v, initialHeight);

		        int duration =
		        		(int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density);

		        // 2 ms per dp
		        duration *= 2;

		        animation.setDuration(duration);
		        animation.setAnimationListener(new CollapseAnimationListener());

		        v.startAnimation(animation);
		    }
		    else {
		    	v.setVisibility(View.GONE);
		    }
	  }

	  void showProgressState(View view) {
	    GameRowViews holder = (GameRowViews) view.getTag(R.integer.holder_tag);

	    holder.downloadPanel.setVisibility(View.GONE);
	    holder.enqueuedPanel.setVisibility(View.GONE);
	    holder.upgradeIcon.setVisibility((holder.updateAvailable) ? View.VISIBLE : View.GONE);
	    holder.progressPanel.setVisibility(View.VISIBLE);
	    holder.installPanel.setVisibility(View.GONE);
	    holder.playPanel.setVisibility(View.GONE);
	    holder.separatorView.setVisibility(View.GONE);
	  }

	  final void showInstallState(View view) {
	    GameRowViews holder = (GameRowViews) view.getTag(R.integer.holder_tag);
	    holder.downloadPanel.setVisibility(View.GONE);
	    holder.enqueuedPanel.setVisibility(View.GONE);
	    holder.upgradeIcon.setVisibility((holder.updateAvailable) ? View.VISIBLE : View.GONE);
	    holder.progressPanel.setVisibility(View.GONE);
	    holder.installPanel.setVisibility(View.VISIBLE);
	    holder.playPanel.setVisibility(View.GONE);
	    holder.separatorView.setVisibility(View.GONE);
	  }

	  void showPlayState(View view) {
	    GameRowViews holder = (GameRowViews) view.getTag(R.integer.holder_tag);

	    holder.downloadPanel.setVisibility(View.GONE);
	    holder.enqueuedPanel.setVisibility(View.GONE);
	    holder.upgradeIcon.setVisibility((holder.updateAvailable) ? View.VISIBLE : View.GONE);
	    holder.progressPanel.setVisibility(View.GONE);
	    holder.installPanel.setVisibility(View.GONE);
	    holder.playPanel.setVisibility(View.VISIBLE);
	    holder.separatorView.setVisibility(View.GONE);
	  }

	  /**
	   * Inflates the row without attaching it, since the list adds the row itself. getColumnIndex
	   * gives -1 for any column missing from the cursor, so the fragment's projection has to name
	   * all nine of these columns.
	   */
	  @Override
	  public View newView(Context context, Cursor cursor, ViewGroup parent){

	    // Column indexes are looked up once per row view and stored in the holder.
	    View rowView = this.inflater.inflate(R.layout.explorelist_item, parent, false);

	    GameRowViews holder = new GameRowViews();
	    holder.nameText = ((TextView) rowView.findViewById(R.id.game_item_name));
	    holder.descriptionText = ((TextView) rowView.findViewById(R.id.game_item_description));
	    holder.teaserView = ((ImageView) rowView.findViewById(R.id.game_item_teaser));
	    holder.expandedView = ((LinearLayout) rowView.findViewById(R.id.game_item_expanded_view));
	    holder.progressBar = ((ProgressBar) rowView.findViewById(R.id.game_item_progress_bar));
	    holder.progressText = ((TextView) rowView.findViewById(R.id.game_item_progress_text));
	    holder.sizeText = ((TextView) rowView.findViewById(R.id.game_item_size_text));
	    holder.maturityView = ((ImageView) rowView.findViewById(R.id.game_item_maturity));
	    holder.teaserLoader = ((ProgressBar) rowView.findViewById(R.id.game_item_teaser_loader));
	    holder.separatorView = rowView.findViewById(R.id.game_item_seperator);
	    holder.downloadPanel = ((ViewGroup) rowView.findViewById(R.id.game_item_download));
	    holder.downloadText = ((TextView) rowView.findViewById(R.id.game_item_download_text));
	    holder.enqueuedPanel = ((ViewGroup) rowView.findViewById(R.id.game_item_enqueued));
	    holder.progressPanel = ((ViewGroup) rowView.findViewById(R.id.game_item_progress));
	    holder.playPanel = ((ViewGroup) rowView.findViewById(R.id.game_item_play));
	    holder.installPanel = ((ViewGroup) rowView.findViewById(R.id.game_item_install));
	    holder.upgradeIcon = ((ImageView) rowView.findViewById(R.id.explorelist_item_upgradeicon));
	    holder.gameIdColumn = cursor.getColumnIndex("g_id");
	    holder.nameColumn = cursor.getColumnIndex("name");
	    holder.teaserColumn = cursor.getColumnIndex("teaser_uri");
	    holder.descriptionColumn = cursor.getColumnIndex("description");
	    holder.sizeColumn = cursor.getColumnIndex("size");
	    holder.maturityColumn = cursor.getColumnIndex("maturity");
	    holder.installedColumn = cursor.getColumnIndex("installed");
	    holder.updateAvailColumn = cursor.getColumnIndex("updateAvail");
	    holder.progressColumn = cursor.getColumnIndex("progress");
	    // New rows start with the download wanted and no update; bindView sets updateAvailable
	    // from updateAvail on every bind.
	    holder.downloadWanted = true;
	    holder.updateAvailable = false;
	    // Every state method and bindView read the holder back through this same tag key.
	    rowView.setTag(R.integer.holder_tag, holder);

	    return rowView;
	  }

	  @Override
	  public void bindView(View view, Context context, Cursor cursor)
	  {
	    final GameRowViews holder = (GameRowViews) view.getTag(R.integer.holder_tag);
	    final String gameId = cursor.getString(holder.gameIdColumn);

	    // Latest cursor position, which ExpandClickListener reads when the teaser is clicked.
	    holder.position = cursor.getPosition();

	    holder.nameText.setText(cursor.getString(holder.nameColumn));

	    // The game id tag must be set before updateProgress and updateProgressDrawable run,
	    // because their tag check would otherwise skip this row or match the previous game.
	    view.setTag(R.integer.gameid_tag, gameId);
	    holder.descriptionText.setText(Html.fromHtml(cursor.getString(holder.descriptionColumn)));
	    holder.descriptionText.setMovementMethod(LinkMovementMethod.getInstance());

	    // A nonzero updateAvail sets the flag that picks the update label and the upgrade icon,
	    // and for installed games the download panel over play.
	    holder.updateAvailable = (cursor.getInt(holder.updateAvailColumn) != 0);

	    // The entry must exist before setProgress below dereferences it.
	    if (!this.progressMap.containsKey(gameId)) {
	      this.progressMap.put(gameId, new ProgressState());
	    }

	    final ProgressState expandState = this.progressMap.get(gameId);
	    final LinearLayout layout = holder.expandedView;
	    // Applied without animation so that a reused row shows this game's stored expand state at
	    // once.
	    setExpanded(layout, expandState.expanded, holder.position, true);

	    // A new listener on each bind, tied to this game's ProgressState, replaces the one left
	    // from the row's previous game.
	    holder.teaserView.setOnClickListener(new ExpandClickListener(this, expandState, layout, holder));

	    // Maturity values 0, 6, 12, 16 and 18 each pick their own icon; any other value leaves the
	    // icon unchanged.
	    switch (cursor.getInt(holder.maturityColumn)) {
	      case 0:
	        holder.maturityView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_game_maturity_0));
	        break;
	      case 6:
	        holder.maturityView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_game_maturity_6));
	        break;
	      case 12:
	        holder.maturityView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_game_maturity_12));
	        break;
	      case 16:
	        holder.maturityView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_game_maturity_16));
	        break;
	      case 18:
	        holder.maturityView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_game_maturity_18));
	        break;
	    }

	    // The installed value picks the action panel: 0 download, 1 enqueued, 2 in progress, 3
	    // install, and 4 play, or download when an update exists. Any other value leaves the
	    // panels as they were.
	    switch (cursor.getInt(holder.installedColumn)) {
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
	        if (holder.updateAvailable)
	          showDownloadState(view);
	        else
	          showPlayState(view);
	        break;
	    }

	    // Progress and size from the cursor go into the map first, and updateProgress then applies
	    // them to the bar.
	    long progress = cursor.getLong(holder.progressColumn);
	    long progressSize = cursor.getLong(holder.sizeColumn);

	    setProgress(gameId, progress, progressSize);

	    updateProgress(context, view, gameId);
	    updateProgressDrawable(context, view, gameId);

	    holder.sizeText.setText(HashUtils.formatFileSize(progressSize));
	    (new GameManager(context)).registerListener(gameId, new GameActionCallback(this, view, gameId, context, holder));

	    // Each action panel gets a new listener carrying this game's id, replacing those bound for
	    // the previous game.
	    holder.downloadPanel.setOnClickListener(new DownloadClickListener(this, holder, context, gameId));

	    holder.installPanel.setOnClickListener(new InstallClickListener(this, context, gameId));

	    holder.installPanel.setOnLongClickListener(new RedownloadLongClickListener(this, context, gameId));

	    holder.progressPanel.setOnLongClickListener(new CancelDownloadLongClickListener(this, holder, context, gameId));

	    holder.playPanel.setOnClickListener(new LaunchClickListener(this, context, gameId));

	    holder.enqueuedPanel.setOnLongClickListener(new CancelQueuedLongClickListener(this, holder, context, gameId));

	    ImageView imageView = holder.teaserView;
	    String imageUri = cursor.getString(holder.teaserColumn);
	    // The teaser is looked up in the image cache under the Teasers group by game id and URI.
	    // On a miss, an IconLoadCallback is created with the row and its holder. A null URI clears
	    // the image so the row does not keep the previous teaser.
	    if (imageUri != null)
	    {
	      Bitmap cachedBitmap = ImageCache.getCachedBitmap("Teasers", gameId, imageUri);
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
