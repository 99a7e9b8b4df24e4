/*
 * Walks through the app's start under Robolectric and prints each screen. It launches MainActivity
 * with a launcher intent and follows whichever activity it starts next. If that is the trial
 * screen, it taps skip and follows again. It then builds MainViewActivity and waits until the
 * Explore list has rows and no row's teaser loader is visible. It prints the tabs, the rows and
 * any dialog fragment's texts, then draws the window into a bitmap saved as a PNG. TestHost
 * supplies the application, server and device state, and its waitFor runs the main looper so that
 * background results arrive.
 */
package com.ixvalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvalio.activities.MainActivity;
import com.ixvalio.activities.MainViewActivity;
import com.ixvalio.activities.TrialViewActivity;
import com.ixvalio.ninplay.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on this host (run by the README's start command, not by the test run): the
 * launcher opens MainActivity, and the screens SplashTask hands over to follow as a user would see
 * them. It prints what each screen shows and saves the main view as target/mainview.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // This has to come first, because it starts the server and resets static state before any
        // activity reads them.
        Application app = TestHost.start();

        // setup() takes the activity through create, start and resume, so its views exist and the
        // icon's animation can already be set.
        Activity splash = Robolectric.buildActivity(MainActivity.class, launcherIntent(app)).setup().get();
        System.out.println("== Splash screen: app icon shown, animation "
                + (splash.findViewById(R.id.app_icon).getAnimation() != null ? "running" : "none"));

        // The splash chooses the next screen itself, so the test reads the intent it started from
        // the shadow application and waits until one appears.
        Intent next = nextStarted(app);
        // Only a trial screen is passed through here; any other target is built as
        // MainViewActivity below.
        if (next.getComponent().getClassName().equals(TrialViewActivity.class.getName())) {
            Activity trial = Robolectric.buildActivity(TrialViewActivity.class, next).setup().get();
            System.out.println("== Trial screen");
            printTexts(trial.getWindow().getDecorView(), "  ");
            System.out.println("  (tapping SKIP)");
            trial.findViewById(R.id.trialview_registration_skipbutton).performClick();
            // Skipping starts yet another activity, and its intent replaces next.
            next = nextStarted(app);
        }

        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class, next).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.explore_listview);
        TestHost.waitFor("the Explore list", () -> list.getChildCount() > 0);
        // Rows appear before their images, and each row's teaser loader stays visible until its
        // image is in, so printing any earlier would capture spinners.
        TestHost.waitFor("the teasers", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.game_item_teaser_loader).getVisibility() == View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });

        System.out.println("== Main view");
        ActionBar bar = main.getActionBar();
        for (int i = 0; i < bar.getTabCount(); i++) {
            System.out.println("  tab: " + bar.getTabAt(i).getText()
                    + (bar.getSelectedNavigationIndex() == i ? " (selected)" : ""));
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  row: " + text(row, R.id.game_item_name) + " | " + text(row, R.id.game_item_size_text)
                    + " | " + visibleButton(row));
        }
        // Only dialog fragments that have a view are printed, that is, popups actually shown over
        // the main view.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) {
                System.out.println("== Popup on top: " + f.getClass().getSimpleName());
                printTexts(f.getView(), "  ");
            }
        }

        View decor = main.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size; createBitmap throws if either side is zero.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        File png = new File("target/mainview.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Saved " + png.getAbsolutePath());
    }

    private static Intent launcherIntent(Application app) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    }

    private static Intent nextStarted(Application app) throws Exception {
        final Intent[] started = new Intent[1];
        // The lambda stores each polled intent in the array so it can be returned after the wait.
        // getNextStartedActivity removes the intent from the queue, so each call yields the
        // following start.
        TestHost.waitFor("the next screen", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the texts of the first visible panel, checked in the order download, enqueued,
     * progress, install, play, and an empty string when none is visible.
     */
    private static String visibleButton(View row) {
        int[] panels = {R.id.game_item_download, R.id.game_item_enqueued, R.id.game_item_progress,
                R.id.game_item_install, R.id.game_item_play};
        for (int id : panels) {
            View panel = row.findViewById(id);
            if (panel.getVisibility() == View.VISIBLE) {
                StringBuilder words = new StringBuilder();
                collectTexts(panel, words);
                return words.toString().trim();
            }
        }
        return "";
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A hidden TextView is skipped, but a hidden ViewGroup is still entered, so visible texts
        // inside a hidden panel would be collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void printTexts(View view, String indent) {
        // Unlike collectTexts, any hidden view ends the walk, so nothing under a hidden group is
        // printed; clickable texts are wrapped in brackets.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t.length() > 0) {
                System.out.println(indent + (view.isClickable() ? "[" + t + "]" : t));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
