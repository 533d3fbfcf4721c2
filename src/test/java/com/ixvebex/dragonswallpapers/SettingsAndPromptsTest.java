/*
 * Robolectric tests of the first-run, settings and back-press prompts, all reading and writing the
 * app's private preferences and the topic set held by FirebaseMessaging. Each test starts with no
 * topics; tests that must not see the cookies dialog first store firstrun as false. The expected
 * rules: the first run subscribes to "dragons" and shows a Cookies dialog until OK is pressed. The
 * settings switch follows the subscription and is stored as notStatus. Back offers a rating
 * prompt, which stops after three "no" answers counted in contavisite, and at once after "yes".
 */
package com.ixvebex.dragonswallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndPromptsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    /**
     * getInstance returns one shared object, so this set carries over between tests; that is why
     * it is cleared before each test.
     */
    private final Set<String> topics = FirebaseMessaging.getInstance().topics;

    @Before
    public void noTopics() {
        topics.clear();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The dialog buttons deliver their listener through a posted message, so the looper is
        // idled before the test asserts on preferences or finishing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsSwitchUnsubscribesAndKeepsItsStateOnReopen() {
        // firstrun false keeps the cookies dialog from opening over the activity.
        prefs.edit().putBoolean("firstrun", false).commit();
        TabActivity tabs = Robolectric.setupActivity(TabActivity.class);
        Toolbar actionBar = (Toolbar) tabs.findViewById(android.support.v7.appcompat.R.id.action_bar);
        // Runs the settings menu item as a tap would; the activity must then have started Setting.
        actionBar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        Intent started = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Setting.class.getName(), started.getComponent().getClassName());

        Switch notifications = (Switch) Robolectric.buildActivity(Setting.class, started).setup().get().findViewById(R.id.notSwitch);
        // The switch starts checked when no choice has been stored.
        assertTrue(notifications.isChecked());
        // The topic is added by hand so the test can see unchecking remove it.
        topics.add("dragons");
        notifications.setChecked(false);
        assertFalse(topics.contains("dragons"));

        // Launch is run offline, so it makes no downloads; the next Setting must still show the
        // switch off, so neither screen resets the stored choice.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.setupActivity(Launch.class);
        notifications = (Switch) Robolectric.setupActivity(Setting.class).findViewById(R.id.notSwitch);
        assertFalse(notifications.isChecked());
        notifications.setChecked(true);
        assertTrue(topics.contains("dragons"));
        // Turning the switch back on must store notStatus as well as subscribing.
        assertTrue(prefs.getBoolean("notStatus", false));
    }

    @Test
    public void firstRunSubscribesAndShowsCookiesUntilOk() {
        // firstrun is unset here, so this is the first run.
        Robolectric.setupActivity(TabActivity.class);
        assertTrue(topics.contains("dragons"));
        AlertDialog cookies = latestDialog();
        assertEquals("Cookies", text(cookies, android.support.v7.appcompat.R.id.alertTitle));
        click(cookies, DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs.getBoolean("firstrun", true));

        // Clearing the dialogs makes the null check refer only to the second TabActivity.
        ShadowDialog.reset();
        Robolectric.setupActivity(TabActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backAsksToRateThreeTimesAtMostWhenAnsweredNo() {
        prefs.edit().putBoolean("firstrun", false).commit();
        // Each round uses a new TabActivity. BUTTON_NEUTRAL is the "no" answer, which must raise
        // contavisite by one, from 1 to 3, and let the activity finish.
        for (int no = 1; no <= 3; no++) {
            TabActivity tabs = Robolectric.setupActivity(TabActivity.class);
            tabs.onBackPressed();
            AlertDialog rate = latestDialog();
            assertEquals(app.getString(R.string.enjoy), text(rate, android.R.id.message));
            click(rate, DialogInterface.BUTTON_NEUTRAL);
            assertEquals(no, prefs.getInt("contavisite", 0));
            assertTrue(tabs.isFinishing());
        }
        ShadowDialog.reset();
        // After the third "no", back must finish at once with no dialog.
        TabActivity tabs = Robolectric.setupActivity(TabActivity.class);
        tabs.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void rateYesOpensStorePageAndEndsThePrompts() {
        prefs.edit().putBoolean("firstrun", false).commit();
        TabActivity tabs = Robolectric.setupActivity(TabActivity.class);
        tabs.onBackPressed();
        // BUTTON_NEGATIVE is the "yes" answer; it must open the app's store page and leave the
        // activity open.
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        Intent store = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ixvebex.dragonswallpapers", store.getDataString());
        assertFalse(tabs.isFinishing());

        ShadowDialog.reset();
        // After "yes", no later back press may show the prompt.
        tabs = Robolectric.setupActivity(TabActivity.class);
        tabs.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(tabs.isFinishing());
    }
}
