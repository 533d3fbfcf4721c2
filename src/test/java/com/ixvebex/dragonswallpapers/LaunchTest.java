/*
 * Robolectric tests of the Launch screen, with downloads answered by the server that
 * WithImagesServer starts. The tests expect Launch to show the Dragons category, store the Dragons
 * and LPDragons catalogues in TinyDB in server order, then start TabActivity and finish. When the
 * device is offline or the downloads fail, Launch should toast an error and show a refresh button
 * that retries. waitFor drives the main looper until the asynchronous loading reaches the state
 * being checked.
 */
package com.ixvebex.dragonswallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends WithImagesServer {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Peeks rather than pops, so the started intent stays queued and repeated polls by waitFor
     * keep seeing it.
     */
    private Callable<Boolean> tabActivityStarted() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(app).peekNextStartedActivity();
                return next != null && next.getComponent().equals(new ComponentName(app, TabActivity.class));
            }
        };
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Passing null makes ConnectivityManager report no active network, which is the offline
        // case; the CONNECTED Wi-Fi info is the online one.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void loadsBothCategoriesInOrderThenOpensTabs() throws Exception {
        Launch launch = Robolectric.buildActivity(Launch.class).create().get();
        assertEquals("Dragons", ((TextView) launch.findViewById(R.id.tvCatLaunch)).getText().toString());

        waitFor(tabActivityStarted());
        assertTrue(launch.isFinishing());
        TinyDB tinydb = new TinyDB(app);
        String pics = "http://www.images.example/pics/";
        assertEquals(Arrays.asList(pics + "red.png", pics + "green.png", pics + "blue.png"),
                tinydb.getListString("DragonsLink"));
        assertEquals(Arrays.asList("Ann Vell", "Bo Ruk", "Cal Ortis"), tinydb.getListString("DragonsAuth"));
        // The second entry is "b", not an address, so FullscreenActivity's isNetworkUrl check
        // makes tapping that author do nothing; the lists stay parallel, one index per picture.
        assertEquals(Arrays.asList("https://authors.example/ann-vell", "b", "https://authors.example/cal-ortis"),
                tinydb.getListString("DragonsLinkAuth"));
        assertEquals(Arrays.asList(pics + "orange.png", pics + "purple.png"), tinydb.getListString("LPDragonsLink"));
        assertEquals(Arrays.asList("Dee Mar", "Eli Tor"), tinydb.getListString("LPDragonsAuth"));
    }

    @Test
    public void offlineShowsRefreshWhichLoadsOnceOnline() throws Exception {
        setOnline(false);
        // setupActivity runs create, start and resume, so the offline check and its toast have
        // already happened when it returns.
        Launch launch = Robolectric.setupActivity(Launch.class);
        View refresh = launch.findViewById(R.id.fabRefresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals("Connection Error.", ShadowToast.getTextOfLatestToast());

        // Clearing the toasts makes the next assertion see a toast raised by the click, not the
        // one left from launch.
        ShadowToast.reset();
        refresh.performClick();
        assertEquals("Connection Error.", ShadowToast.getTextOfLatestToast());

        setOnline(true);
        // Once online, the same button must hide itself (INVISIBLE) and let loading go on to
        // TabActivity.
        refresh.performClick();
        assertEquals(View.INVISIBLE, refresh.getVisibility());
        waitFor(tabActivityStarted());
    }

    @Test
    public void failedDownloadToastsAndShowsRefreshWhichRetries() throws Exception {
        // With the server stopped before launch, every request fails and the error can only arrive
        // asynchronously.
        images.stop();
        Launch launch = Robolectric.setupActivity(Launch.class);
        // Waits for any toast, because the failure is reported after the background request gives
        // up.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("Connection Error, Retry!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
        View refresh = launch.findViewById(R.id.fabRefresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());

        // Starts a fresh server on a new port, resets Picasso and repoints the proxy, so the retry
        // reaches it; the @After then stops this new server.
        startImagesServer();
        refresh.performClick();
        waitFor(tabActivityStarted());
    }
}
