/*
 * Tests the first tile's screen, which addresses tag blocks in hex. Each test types values, runs a
 * button against a type2 MeterTag, and then checks the bytes left in given blocks or the fields
 * filled back from them. Reads use the same blocks as writes, so most tests write, empty the
 * field, read, and compare. Single commands, such as opening the valve or switching modes, all
 * land in block 0x44 as four bytes, the last being the 8-bit sum of the first three.
 */
package com.syvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.TextView;

import com.utils.MathUtils;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Nfc2ActivityTest extends NfcScreen {

    @Before
    public void openMeterScreen() {
        // Every test starts on a screen that is already open, with NFC present and switched on.
        open(R.id.home_chaobiao_layout);
    }

    @Test
    public void tagInfoClearAndBack() {
        assertTagInfoClearAndBack();
    }

    @Test
    public void addressInBothFormsAndReadBack() {
        type(R.id.address_edit, "12345678901234");
        run(R.id.btnWtAddress);
        // Standard format: five address bytes low first, factory number 06, then two sums.
        assertEquals("341290785606aa54", blocks(0x21, 2));
        type(R.id.address_edit, "");
        assertTrue(run(R.id.btnRdAddress).endsWith("\nReading address successfully!"));
        // Reading gives back the first seven stored bytes in reverse, sum byte included, so the
        // field shows aa06 where 1234 was typed.
        assertEquals("aa065678901234", text(R.id.address_edit));

        screen.findViewById(R.id.cbAddress).performClick();
        type(R.id.address_edit, "12345678901234");
        run(R.id.btnWtAddress);
        // In the full format all fourteen digits become seven bytes, low first, followed by one
        // sum: 34+12+90+78+56+34+12 = 0x1EA, kept as ea.
        assertEquals("34129078563412ea", blocks(0x21, 2));

        // With no factory number the five-byte form has 00 in its place.
        screen.findViewById(R.id.cbAddress).performClick();
        type(R.id.factory_edit, "");
        run(R.id.btnWtAddress);
        // With 00 in place of 06 the sums become 0x1A4 (a4) and then 0x248 (48).
        assertEquals("3412907856" + "00a448", blocks(0x21, 2));
    }

    @Test
    public void serverAddressesWriteAndReadBack() {
        int[][] ways = {{R.id.ip_edit, R.id.port_edit, R.id.btnWtIp, R.id.btnRdIp, 0x24},
                {R.id.ip_edit2, R.id.port_edit2, R.id.btnWtIp2, R.id.btnRdIp2, 0x2C}};
        for (int[] way : ways) {
            type(way[0], "127.0.0.1");
            type(way[1], "5683");
            run(way[2]);
            String text = ascii("127.0.0.1,5683");
            assertEquals("01000e" + text + "b7", blocks(way[4], 5).substring(0, 36));
            type(way[0], "");
            type(way[1], "");
            // The read parses the same layout back and splits it at the comma into the host and
            // port fields.
            assertTrue(run(way[3]).contains(" success! (activated)"));
            assertEquals("127.0.0.1", text(way[0]));
            assertEquals("5683", text(way[1]));
        }
        // Text longer than the 27 bytes read back, or an empty field, writes nothing.
        String kept = blocks(0x24, 8);
        // The host alone is 30 characters.
        type(R.id.ip_edit, "very-long-hostname.example.org");
        assertTrue(run(R.id.btnWtIp).endsWith("\nWriting IP failed!"));
        type(R.id.ip_edit, "");
        assertTrue(run(R.id.btnWtIp).endsWith("\nWriting IP failed!"));
        assertEquals(kept, blocks(0x24, 8));
    }

    @Test
    public void fluxCommandsAndScale() {
        type(R.id.flux_edit, "1.234");
        assertTrue(run(R.id.btnWtFlux).endsWith("\nWrite flux succeeded!"));
        // 1.234 at the default scale is 1234 = 0x04D2, stored low byte first.
        assertEquals("d2040000", blocks(0x23, 1));
        assertEquals("2b00022d", blocks(0x44, 1));

        // x100: the same stored value reads as 12.34.
        screen.findViewById(R.id.rbFluxB).performClick();
        assertTrue(run(R.id.btnRdFlux).endsWith("\nReading flux succeeded!"));
        assertEquals("2b00012c", blocks(0x44, 1));
        // The same stored 1234 is now divided by 100 instead of 1000.
        assertEquals("12.34", text(R.id.flux_edit));

        put(0x3C, "39300000");
        run(R.id.btnRdNegFlux);
        // Still at x100, block 0x3C's 39 30 (12345) reads as 123.45.
        assertEquals("2b000833", blocks(0x44, 1));
        assertEquals("123.45", text(R.id.negflux_edit));
        // The reverse-flux write button is hidden but still wired.
        assertEquals(View.GONE, screen.findViewById(R.id.btnWtNegFlux).getVisibility());
        type(R.id.negflux_edit, "1.5");
        run(R.id.btnWtNegFlux);
        // 1.5 at x100 is 150 = 0x96.
        assertEquals("96000000", blocks(0x3C, 1));

        type(R.id.flux_edit, "abc");
        // Text that is not a number puts the NumberFormatException message into the log after
        // "error:".
        assertTrue(run(R.id.btnWtFlux).endsWith("\nerror:For input string: \"abc\""));
    }

    @Test
    public void moneyInHundredths() {
        type(R.id.money_edit, "12.34");
        run(R.id.btnWtMoney);
        // 12.34 in hundredths is 1234. Unlike on the upload screen, no 0x33 encoding appears in
        // the stored bytes.
        assertEquals("d2040000", blocks(0x3D, 1));
        type(R.id.money_edit, "");
        run(R.id.btnRdMoney);
        assertEquals("12.34", text(R.id.money_edit));
        assertLaunchTagHandledOnce(R.id.btnRdMoney);
        assertRefusedWriteReported(R.id.btnWtMoney, "\nerror:Write failed");
    }

    @Test
    public void readsVersionIdsAndSignal() {
        put(0x20, "45230000");
        put(0x3F, ascii("89860012345678901234"));
        put(0x54, ascii("8612345678901234"));
        put(0x5B, ascii("4600012345678901"));
        put(0x45, "b5000000");
        // The version 45 23 is 0x2345, and its hex digits are shown split as 2, 34 and 5.
        assertTrue(run(R.id.btnRdVersion).contains("(Ver 2.34-5)"));
        assertTrue(run(R.id.btnRdIccid).contains("(ICCID= 89860012345678901234 )"));
        // IMEI and IMSI keep the first fifteen of their sixteen stored digits, while ICCID keeps
        // all twenty.
        assertTrue(run(R.id.btnRdImei).contains("(IMEI= 861234567890123 )"));
        assertTrue(run(R.id.btnRdImsi).contains("(IMSI= 460001234567890 )"));
        // The byte b5 read as signed is 181 - 256 = -75.
        assertTrue(run(R.id.btnRdRssi).contains("(RSSI= -75 dBm)"));
    }

    @Test
    public void commandsLandInBlock0x44() {
        int[] buttons = {R.id.btnOpenValve, R.id.btnCloseValve, R.id.btnEnAbp, R.id.btnDisAbp, R.id.btnEnQuiet, R.id.btnUpdata};
        String[] commands = {"2b550080", "2b9900c4", "2b01012d", "2b01022e", "2b010430", "2b00042f"};
        for (int i = 0; i < buttons.length; i++) {
            run(buttons[i]);
            // The last byte of each command is the sum of the first three: 2b+55+00 = 0x80, and
            // 2b+99+00 = 0xC4.
            assertEquals(commands[i], blocks(0x44, 1));
        }
    }

    @Test
    public void reportScheduleKeepsItsSum() {
        type(R.id.period_edit, "1440");
        run(R.id.btnWtPeriod);
        type(R.id.upHour_edit, "23");
        type(R.id.upMinute_edit, "58");
        run(R.id.btnWtUpTime);
        type(R.id.shortlong_edit, "7");
        run(R.id.btnWtShortlong);
        // Hour 23 and minute 58 (17 3a) fill block 0x58, 1440 = 0x05A0 fills 0x59, and 7 opens
        // 0x5A. The fd after it is the sum of every byte before it: 17+3a+a0+05+07 = 0xFD.
        assertEquals("173a0000" + "a0050000" + "07fd0000", blocks(0x58, 3));
        // The time kept for later is three minutes past the one written.
        assertEquals("0", preferences().getString("upHour", null));
        assertEquals("1", preferences().getString("upMinute", null));

        assertReportScheduleReads();
    }

    @Test
    public void emptyScheduleFieldsWriteNothing() {
        type(R.id.period_edit, "");
        assertTrue(run(R.id.btnWtPeriod).endsWith("\nContent is empty!"));
        type(R.id.shortlong_edit, "");
        assertTrue(run(R.id.btnWtShortlong).endsWith("\nContent is empty!"));
        // Twelve zero bytes show that neither empty field let a write reach the tag.
        assertEquals("000000000000000000000000", blocks(0x58, 3));
    }

    @Test
    public void loraKeysWriteAndReadBack() {
        type(R.id.deveui_edit, "0102030405060708");
        run(R.id.btnWtDeveui);
        // The eight DevEUI bytes are stored reversed in 0x54 and 0x55. Their sum, 1+2+…+8 = 36 =
        // 0x24, sits in the last byte of 0x53.
        assertEquals("0000002408070605" + "04030201", blocks(0x53, 3));
        type(R.id.appeui_edit, "1112131415161718");
        run(R.id.btnWtAppeui);
        // The AppEUI is also reversed, but its sum 0x11+…+0x18 = 0xA4 follows the data. The
        // DevAddr follows the same pattern, with sum 1+2+3+4 = 0x0a.
        assertEquals("1817161514131211a4000000", blocks(0x50, 3));
        type(R.id.devaddr_edit, "01020304");
        run(R.id.btnWtDevaddr);
        assertEquals("040302010a000000", blocks(0x56, 2));

        int[] fields = {R.id.deveui_edit, R.id.appeui_edit, R.id.devaddr_edit};
        for (int field : fields) type(field, "");
        run(R.id.btnRdDeveui);
        run(R.id.btnRdAppeui);
        run(R.id.btnRdDevaddr);
        // Reading reverses the bytes again, so each field shows what was typed.
        assertEquals("0102030405060708", text(R.id.deveui_edit));
        assertEquals("1112131415161718", text(R.id.appeui_edit));
        assertEquals("01020304", text(R.id.devaddr_edit));
    }

    @Test
    public void clockWriteCalibrateAndRead() {
        int[] fields = {R.id.year_edit, R.id.month_edit, R.id.day_edit, R.id.hour_edit, R.id.minute_edit, R.id.second_edit};
        String[] time = {"26", "12", "16", "8", "30", "15"};
        for (int i = 0; i < fields.length; i++) type(fields[i], time[i]);
        run(R.id.btnWtTime);
        // Each typed field becomes one binary byte (12 becomes 0c), and the seventh byte is their
        // sum, 107 = 0x6b.
        assertEquals("1a0c1008" + "1e0f6b00", blocks(0x46, 2));
        for (int field : fields) type(field, "");
        assertTrue(run(R.id.btnRdTime).endsWith("\nReading time succeeded!"));
        for (int i = 0; i < fields.length; i++) assertEquals(time[i], text(fields[i]));
        type(R.id.month_edit, "");
        assertTrue(run(R.id.btnWtTime).endsWith("\nContent is empty!"));
        // An empty month stops the write, so the clock blocks still hold the earlier value.
        assertEquals("1a0c1008" + "1e0f6b00", blocks(0x46, 2));

        // The second time button writes the phone's own clock rather than the fields.
        run(R.id.btnWtTime2);
        byte[] clock = meter.get(0x46, 2);
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR) % 100, clock[0]);
        assertEquals(now.get(Calendar.MONTH) + 1, clock[1]);
        assertEquals(MathUtils.getAddCheck(clock, 0, 5), clock[6]);
        // The phone's hour, daylight saving included: one of these two zones keeps it at any date.
        TimeZone phone = TimeZone.getDefault();
        try {
            for (String zone : new String[] {"Europe/Berlin", "Australia/Sydney"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(zone));
                run(R.id.btnWtTime2);
                // Byte 3 of block 0x46 is the hour.
                assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), meter.get(0x46, 1)[3]);
            }
        } finally {
            // The zone is restored in finally, so a failed assertion cannot leave a changed
            // default zone for later tests.
            TimeZone.setDefault(phone);
        }
    }

    @Test
    public void pulseEquivalentWriteAndRead() {
        type(R.id.unit_edit, "1000");
        run(R.id.btnWtUnit);
        // 1000 = 0x03E8 is stored low byte first, followed by eb = e8+03. It reads back as the
        // decimal text 1000.0.
        assertEquals("e803eb00", blocks(0x3E, 1));
        type(R.id.unit_edit, "");
        run(R.id.btnRdUnit);
        assertEquals("1000.0", text(R.id.unit_edit));
    }

    @Test
    public void bandAndChannelsAreClamped() {
        type(R.id.freq_edit, "1");
        type(R.id.chanstart_edit, "80");
        type(R.id.chanend_edit, "-1");
        run(R.id.btnWtFreq);
        // Out-of-range channels are clamped: start 80 is stored as 0 and end -1 as 0x47 = 71. The
        // fourth byte is the sum 01+00+47.
        assertEquals("01004748", blocks(0x5C, 1));
        type(R.id.freq_edit, "20");
        type(R.id.chanstart_edit, "3");
        type(R.id.chanend_edit, "9");
        run(R.id.btnWtFreq);
        // Band 20 is held to 13 (0x0d) and end 9 to 7, and the sum is 0d+03+07 = 0x17.
        assertEquals("0d030717", blocks(0x5C, 1));
        type(R.id.chanend_edit, "");
        assertTrue(run(R.id.btnWtFreq).endsWith("\nContent is empty!"));
        assertEquals("0d030717", blocks(0x5C, 1));
        run(R.id.btnRdFreq);
        assertEquals("13", text(R.id.freq_edit));
        assertEquals("3", text(R.id.chanstart_edit));
        assertEquals("7", text(R.id.chanend_edit));
    }

    @Test
    public void historyPriceAndModeShareOneRecord() {
        // Block 0x5F starts one record that three buttons each read part of. Prices come out of
        // hundredths (2c 01 = 300 gives 3.0) and volumes out of thousandths (10 27 = 10000 gives
        // 10.0, and 88 13 gives 5.0).
        put(0x5F, "20000000" + "00000000" + "581b0000" + "88130000" + "2c011027" + "0000c201" + "204e0000"
                + "58020000" + "00002c01" + "44d61200" + "00000000" + "00d00700" + "00e80300" + "00000000");
        assertTrue(run(R.id.btnRdMoney2).contains("(历史金额： 12.345 元 / 历史底数： 5.0 m3 )"));
        assertTrue(run(R.id.btnRdPrice).contains("(1阶： 3.0 元 / 10.0 m3;  2阶： 4.5 元 / 20.0 m3;  3阶： 6.0 元 ;  本期用水量： 7.0 m3; 当前价格: 3.0 元 )"));
        assertTrue(run(R.id.btnRdMode).contains("( 预付费模式 ;  报警点： 2.0 m3;  关阀点： 1.0 m3 )"));
    }

    @Test
    public void readAllEndsWithTheDelayedFlux() {
        put(0x20, "45230000");
        put(0x23, "d2040000");
        // Read-all runs many reads on one presentation of the tag. The two seconds run idles let
        // the delayed flux read finish, so its line comes last.
        String lines = run(R.id.btnRdAll);
        assertTrue(lines.contains("(Ver 2.34-5)"));
        assertTrue(lines.contains("\nReading period successful!"));
        assertTrue(lines.endsWith("\nReading flux succeeded!"));
        // d2 04 = 1234 at the default x1000 gives 1.234.
        assertEquals("1.234", text(R.id.flux_edit));
    }

    @Test
    public void nfcOffLeavesRedTextAndNoTagWork() {
        // NFC is present but switched off, and start reopens the screen on that phone without
        // switching it back on.
        shadowOf(NfcAdapter.getDefaultAdapter(screen)).setEnabled(false);
        start(R.id.home_chaobiao_layout);
        assertEquals("Please enable NFC function in system settings first！", log());
        assertEquals(Color.RED, ((TextView) screen.findViewById(R.id.promt)).getCurrentTextColor());
        tag();
        // With NFC off, a presented tag gets no commands at all.
        assertEquals(0, meter.commands.size());
    }
}
