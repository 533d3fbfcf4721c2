/*
 * Robolectric tests of TabActivity's two grids and of FullscreenActivity, with pictures served by
 * WithImagesServer. Before each test, storeCatalogue writes a small catalogue into TinyDB: three
 * Dragons pictures for "Most popular" and two LPDragons pictures for "Latest". It also stores
 * firstrun as false to skip the cookies dialog and zeroes the static countAd. The tests cover the
 * thumbnails, pausing them during a fling, opening a picture with its author and setting it as
 * wallpaper, and which taps show a loaded interstitial.
 */
package com.ixvebex.dragonswallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TabActivityTest extends WithImagesServer {
    private static final String PICS = "http://www.images.example/pics/";
    private final Application app = RuntimeEnvironment.getApplication();

    private static ArrayList<String> list(String... entries) {
        return new ArrayList<String>(Arrays.asList(entries));
    }

    /**
     * Only a BitmapDrawable counts as a loaded picture; the placeholder set by GridViewAdapter is
     * not one.
     */
    private static Callable<Boolean> showsPicture(final ImageView view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getDrawable() instanceof BitmapDrawable;
            }
        };
    }

    @Before
    public void storeCatalogue() {
        TinyDB tinydb = new TinyDB(app);
        tinydb.putListString("DragonsLink", list(PICS + "red.png", PICS + "green.png", PICS + "blue.png"));
        tinydb.putListString("DragonsAuth", list("Ann Vell", "Bo Ruk", "Cal Ortis"));
        // "b" and "c" are not network addresses, so tapping those authors must open nothing.
        tinydb.putListString("DragonsLinkAuth", list("https://authors.example/ann-vell", "b", "c"));
        tinydb.putListString("LPDragonsLink", list(PICS + "orange.png", PICS + "purple.png"));
        tinydb.putListString("LPDragonsAuth", list("Dee Mar", "Eli Tor"));
        tinydb.putListString("LPDragonsLinkAuth", list("https://authors.example/dee-mar", "e"));
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("firstrun", false).commit();
        // countAd is static and outlives each test, so it is zeroed here to make the tap count
        // start from the same point.
        TabActivity.countAd = 0;
    }

    @Test
    public void showsBothTabsWithAThumbnailPerPicture() throws Exception {
        TabActivity tabs = Robolectric.setupActivity(TabActivity.class);
        TabLayout tabLayout = (TabLayout) tabs.findViewById(R.id.tabs);
        assertEquals("Most popular", tabLayout.getTabAt(0).getText());
        assertEquals("Latest", tabLayout.getTabAt(1).getText());
        GridView most = (GridView) tabs.findViewById(R.id.grid_view2);
        GridView latest = (GridView) tabs.findViewById(R.id.grid_view);
        // One cell per stored link: three in the Dragons grid and two in the LPDragons grid.
        assertEquals(3, most.getChildCount());
        assertEquals(2, latest.getChildCount());
        waitFor(showsPicture((ImageView) most.getChildAt(2)));
        waitFor(showsPicture((ImageView) latest.getChildAt(1)));
        assertEquals("Ad", ((TextView) tabs.findViewById(R.id.adView)).getText().toString());
    }

    @Test
    public void flingPausesThumbnailsUntilScrollingStops() throws Exception {
        TabActivity tabs = Robolectric.setupActivity(TabActivity.class);
        GridView most = (GridView) tabs.findViewById(R.id.grid_view2);
        ImageView cell = (ImageView) most.getChildAt(0);
        waitFor(showsPicture(cell));
        // The grid's scroll listener is read from its private field so the test can drive scroll
        // states directly.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(most, "mOnScrollListener");
        scroll.onScrollStateChanged(most, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        // Dropping the cached bitmap forces the next request to download again, and that download
        // should be held back while the context tag is paused.
        Picasso.with(app).invalidate(PICS + "red.png");
        // Rebinding the same cell requests its picture again under the context tag, so the request
        // falls under the pause.
        most.getAdapter().getView(0, cell, most);
        // About a second of real and looper time, long enough for a download that was not paused
        // to arrive.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertFalse(cell.getDrawable() instanceof BitmapDrawable);
        // Returning to idle must resume the tag, so the paused request completes.
        scroll.onScrollStateChanged(most, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(showsPicture(cell));
    }

    @Test
    public void tapOpensPictureWithAuthorAndSetsItAsWallpaper() throws Exception {
        TabActivity tabs = Robolectric.setupActivity(TabActivity.class);
        // Without a loaded interstitial, the tap must open the picture directly, so no countAd
        // extra is expected.
        TabActivity.adOk = false;
        GridView most = (GridView) tabs.findViewById(R.id.grid_view2);
        most.performItemClick(most.getChildAt(0), 0, 0);
        Intent started = shadowOf(tabs).getNextStartedActivity();
        assertFalse(started.hasExtra("countAd"));
        // FullscreenActivity reads posizione and categoria from preferences, so the tap on cell 0
        // must have stored them for it to show Ann Vell.
        FullscreenActivity full = Robolectric.buildActivity(FullscreenActivity.class, started).setup().get();
        waitFor(showsPicture((ImageView) full.findViewById(R.id.ivFullscreen)));
        TextView author = (TextView) full.findViewById(R.id.tvAuthor);
        assertEquals("Ann Vell", author.getText().toString());
        author.performClick();
        assertEquals("https://authors.example/ann-vell", shadowOf(full).getNextStartedActivity().getDataString());

        full.findViewById(R.id.btnWallpaper).performClick();
        final WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null;
            }
        });
        Bitmap wallpaper = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Comparing one pixel with the colour expected from the served picture shows that the
        // downloaded image, not a blank bitmap, became the wallpaper.
        assertEquals(0xFFC62828, wallpaper.getPixel(10, 10));

        GridView latest = (GridView) tabs.findViewById(R.id.grid_view);
        // Index 1 of Latest is Eli Tor, whose link "e" fails isNetworkUrl, so tapping the name
        // must start nothing.
        latest.performItemClick(latest.getChildAt(1), 1, 1);
        full = Robolectric.buildActivity(FullscreenActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        author = (TextView) full.findViewById(R.id.tvAuthor);
        assertEquals("Eli Tor", author.getText().toString());
        author.performClick();
        assertNull(shadowOf(full).getNextStartedActivity());
    }

    @Test
    public void loadedInterstitialReplacesTheFirstFifthEighthTwelfthAndNineteenthTap() {
        TabActivity tabs = Robolectric.setupActivity(TabActivity.class);
        assertTrue(TabActivity.adOk);
        GridView most = (GridView) tabs.findViewById(R.id.grid_view2);
        List<Integer> afterAd = new ArrayList<Integer>();
        for (int tap = 1; tap <= 20; tap++) {
            // InterstitialAd posts onAdLoaded to the main looper, so idling here lets each reload
            // finish before the next tap.
            shadowOf(Looper.getMainLooper()).idle();
            most.performItemClick(most.getChildAt(1), 1, 1);
            Intent started = shadowOf(tabs).getNextStartedActivity();
            assertEquals(FullscreenActivity.class.getName(), started.getComponent().getClassName());
            if (started.hasExtra("countAd")) {
                afterAd.add(tap);
            }
        }
        assertEquals(Arrays.asList(1, 5, 8, 12, 19), afterAd);
    }
}
