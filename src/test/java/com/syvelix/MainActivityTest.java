/*
 * Robolectric tests of the home screen. They check the date line, the start counter kept in the
 * MobileMeterUserInfo preferences, which tile opens which screen with which request code, and the
 * double back-press exit. Each test builds a fresh MainActivity through start(). licenseCount
 * reads the stored count, with -1 meaning none is stored. back sends a full down and up key pair,
 * as a real press would.
 */
package com.syvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        // setup() runs create, start and resume, so whatever the activity does on starting has
        // happened before the test looks.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private int licenseCount() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MobileMeterUserInfo", Context.MODE_PRIVATE)
                .getInt("LicenseCount", -1);
    }

    private void back(MainActivity home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void startShowsTodayAndCountsEachStart() {
        LocalDate today = LocalDate.now();
        MainActivity home = start();
        assertEquals(today + " " + today.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH),
                ((TextView) home.findViewById(R.id.home_date_text)).getText().toString());
        // The count starts from 1, so the first start stores 2.
        assertEquals(2, licenseCount());
        // A second activity on the same application shares the preferences, so the count goes on
        // from 2 to 3.
        start();
        assertEquals(3, licenseCount());
        // RoboMenu gives a plain Menu to inflate into, so the first item's id can be read
        // directly.
        RoboMenu menu = new RoboMenu(home);
        assertTrue(home.onCreateOptionsMenu(menu));
        assertEquals(R.id.action_settings, menu.getItem(0).getItemId());
    }

    @Test
    public void tilesOpenTheirScreensWithTheirRequestCodes() {
        MainActivity home = start();
        int[] tiles = {R.id.home_chaobiao_layout, R.id.home_chakan_layout, R.id.home_upload_layout};
        Class<?>[] screens = {Nfc2Activity.class, Nfc3Activity.class, NfcActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // Tiles start their screens for a result, and the request code is the tile's position
            // plus one: 1, 2 and 3 in the order of tiles.
            IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
            assertEquals(i + 1, started.requestCode);
            // Each screen opens from its real layout.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started.intent).setup();
        }
        // The queue is cleared so the null check that follows sees only what the settings tile
        // starts, which is nothing.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.home_setting_layout).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backTwiceWithin300msQuits() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Back from a tile's screen: the ExitApp receiver is registered once, not once a resume.
        controller.pause().resume().pause().resume();
        // Two extra pause and resume cycles must still leave exactly one receiver registered on
        // the application.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
        MainActivity home = controller.get();
        back(home);
        // The first press only shows this toast and keeps the activity open.
        assertEquals("再次点击退出客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Once the window has passed, a back press only warns again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(301));
        back(home);
        assertFalse(home.isFinishing());
        // This press is sent with no clock advance, so it falls within 300 ms of the one before
        // and finishes the screen.
        back(home);
        assertTrue(home.isFinishing());
        // Quitting also sends a broadcast, and the first one sent carries the ExitApp action.
        assertEquals("ExitApp", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
