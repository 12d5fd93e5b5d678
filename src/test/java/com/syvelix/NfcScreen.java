/*
 * Shared base for the NFC screen tests. Each test opens a screen through its home tile, fills
 * fields with type, and presses a button with run, which presents the meter tag. It then checks
 * the tag's bytes with blocks or the new log text. tag() asks meter for its Tag on every call, so
 * a test can swap meter, as refusing does, while the screen stays open. start sets controller and
 * screen, and assertLaunchTagHandledOnce replaces them. The assert helpers at the end hold the
 * checks the three screens share.
 */
package com.syvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.syvelix.stubs.MeterTag;

import java.time.Duration;
import java.util.HexFormat;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opens an NFC screen from its home tile, as the app does, and drives it with the stand-in tag. */
public abstract class NfcScreen {
    /**
     * The tag is type2 unless a test assigns another before opening the screen, as the type3 test
     * does.
     */
    protected MeterTag meter = new MeterTag("type2");
    protected ActivityController<? extends Activity> controller;
    protected Activity screen;

    /** Opens the screen on a phone with NFC present and on. */
    protected void open(int tile) {
        Application app = RuntimeEnvironment.getApplication();
        // Both the feature flag and the adapter's enabled state are set here. start alone leaves
        // the phone as Robolectric has it, which the no-NFC tests rely on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        start(tile);
    }

    /** Opens the screen on the phone as it is. */
    protected void start(int tile) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(tile).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        try {
            // The screen is built from the intent the home tile actually started, so its class and
            // extras come from the app rather than from the test.
            controller = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).setup();
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded becomes a test failure rather than a checked
            // exception.
            throw new AssertionError(e);
        }
        screen = controller.get();
    }

    protected void type(int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected String log() {
        return text(R.id.promt);
    }

    /** Presses a button, presents the tag and lets the delayed work run; gives the new log lines. */
    protected String run(int button) {
        // The log length before the press marks where this run's lines begin. If the log got
        // shorter, Math.min makes the result empty instead of throwing.
        int before = log().length();
        screen.findViewById(button).performClick();
        tag();
        return log().substring(Math.min(before, log().length()));
    }

    protected void tag() {
        present(meter.tag());
    }

    private void present(Tag tag) {
        controller.newIntent(discovered(tag));
        // newIntent hands the tag to the screen that is already running. Two seconds of
        // main-looper time also run posts that were delayed, such as read-all's flux read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The intent a phone hands over for a tag it finds. */
    private static Intent discovered(Tag tag) {
        // The intent carries only the action and EXTRA_TAG.
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    /** A type2 meter tag that answers the given command (0x30 read, 0x31 write) with an error. */
    public static MeterTag refusing(int command) {
        return new MeterTag("type2") {
            @Override
            public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
                // The command is matched in data[1]. A match gets the two-byte reply 01 12 with
                // RESULT_SUCCESS, so the refusal shows in the payload, not in the transport
                // status.
                return (data[1] & 0xFF) == command ? new TransceiveResult(TransceiveResult.RESULT_SUCCESS, new byte[] {0x01, 0x12})
                        : super.transceive(handle, data, raw);
            }
        };
    }

    /** A tag that refuses block writes: the log ends with the error, not the success line. */
    protected void assertRefusedWriteReported(int button, String error) {
        // meter is replaced before run, so the next tag() presents the refusing tag to the open
        // screen.
        meter = refusing(0x31);
        assertTrue(run(button).endsWith(error));
    }

    /** A tag that starts the screen runs the stored operation once, not again on each resume. */
    protected void assertLaunchTagHandledOnce(int button) {
        screen.findViewById(button).performClick();
        // After the press, a new instance of the same screen is started with the tag intent as its
        // launch intent.
        controller = Robolectric.buildActivity(screen.getClass(), discovered(meter.tag())).setup();
        screen = controller.get();
        // These are the commands the launch itself sent, and the pause and resume that follow must
        // add none.
        int sent = meter.commands.size();
        assertTrue(sent > 0);
        controller.pause().resume();
        assertEquals(sent, meter.commands.size());
    }

    protected void put(int block, String hex) {
        // Hex in either case is accepted, and an odd length throws IllegalArgumentException.
        meter.put(block, HexFormat.of().parseHex(hex));
    }

    protected String blocks(int block, int count) {
        // The output is lower-case hex with no separators, the form every expected string in these
        // tests uses.
        return HexFormat.of().formatHex(meter.get(block, count));
    }

    protected String ascii(String text) {
        // getBytes uses the platform charset, and the texts passed are plain ASCII, so each
        // character is one byte.
        return HexFormat.of().formatHex(text.getBytes());
    }

    protected static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MobileMeterUserInfo", Context.MODE_PRIVATE);
    }

    /** The report schedule (blocks 88-90) read into its fields: period, report time, short frames. */
    protected void assertReportScheduleReads() {
        // Twelve bytes fill blocks 88 to 90 at four bytes a block, and each read button takes its
        // own part: 0a 14 for the time, 3c for the period and 09 for the count.
        put(88, "0a140000" + "3c000000" + "09000000");
        run(R.id.btnRdPeriod);
        run(R.id.btnRdUpTime);
        run(R.id.btnRdShortlong);
        assertEquals("60", text(R.id.period_edit));
        assertEquals("10", text(R.id.upHour_edit));
        assertEquals("20", text(R.id.upMinute_edit));
        assertEquals("9", text(R.id.shortlong_edit));
    }

    /**
     * What every NFC screen does alike: a tag with no operation stored shows its UID, clear empties
     * the log, and the back control (back_arrow2) closes the screen.
     */
    protected void assertTagInfoClearAndBack() {
        // An Ultralight tag with no NDEF format shows its type.
        Bundle nfcA = new Bundle();
        nfcA.putShort(NfcA.EXTRA_SAK, (short) 0);
        nfcA.putByteArray(NfcA.EXTRA_ATQA, new byte[] {0x44, 0x00});
        // This tag is built here with its own UID and techs rather than coming from meter, so the
        // log line describes this tag.
        present(new Tag(new byte[] {0x04, 1, 2, 3, 4, 5, 6}, new int[] {TagTechnology.NFC_A, TagTechnology.MIFARE_ULTRALIGHT},
                new Bundle[] {nfcA, new Bundle()}, 2, 2, null));
        assertTrue(log().endsWith("Ultralight卡片类型\n"));
        tag();
        // The meter tag then replaces the whole log with its UID line, since no button has chosen
        // an operation.
        assertEquals("UID：11223344552602E0", log());
        screen.findViewById(R.id.delete_btn).performClick();
        assertEquals("", log());
        screen.findViewById(R.id.back_arrow2).performClick();
        assertTrue(screen.isFinishing());
    }
}
