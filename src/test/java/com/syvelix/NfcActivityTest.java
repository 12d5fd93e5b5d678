/*
 * Tests the third tile's screen, which reads values straight from numbered blocks but writes every
 * setting as a frame in blocks 0 to 3, headed by the byte held in block 27. assertFrame clears
 * those four blocks first, so a short frame cannot pass on bytes left from an earlier one. Every
 * frame checked has the same shape: two zero bytes, a third byte, a length, then 5a, a function
 * code and the data, closed by one byte. The length counts from 5a through the data, and the
 * closing byte is the 8-bit sum of those same bytes.
 */
package com.syvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvelix.stubs.MeterTag;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NfcActivityTest extends NfcScreen {

    /** Opens the frame screen on a tag whose block 27 leads every frame with 5a. */
    private void openFrames() {
        open(R.id.home_upload_layout);
        put(27, "0000005a");
    }

    /** Types the field values, presses the button and checks blocks 0-3, where the frame goes. */
    private void assertFrame(String frame, int button, Object... fields) {
        // Sixteen zero bytes cover blocks 0 to 3.
        meter.put(0, new byte[16]);
        // fields alternates a view id and its text.
        for (int i = 0; i < fields.length; i += 2) type((Integer) fields[i], (String) fields[i + 1]);
        run(button);
        assertEquals(frame, blocks(0, 4));
    }

    @Test
    public void addressReadAndWrittenInBothForms() {
        openFrames();
        put(33, "341290785606aa54");
        run(R.id.btnRdAddress);
        assertEquals("aa065678901234", text(R.id.address_edit));
        // Code 03 is followed by the seven address bytes in the raw screen's stored form. The sum
        // of 5a through aa is 0x2B1, kept as b1.
        assertFrame("00000109" + "5a033412" + "90785606" + "aab10000", R.id.btnWtAddress, R.id.address_edit, "12345678901234");
        screen.findViewById(R.id.cbAddress).performClick();
        assertFrame("00000109" + "5a033412" + "90785634" + "12470000", R.id.btnWtAddress);
        // With no factory number the five-byte form has 00 in its place.
        screen.findViewById(R.id.cbAddress).performClick();
        assertFrame("00000109" + "5a033412" + "90785600" + "a4a50000", R.id.btnWtAddress, R.id.factory_edit, "");
    }

    @Test
    public void ipReadAndWrittenAsBytes() {
        openFrames();
        put(36, "01000e" + ascii("127.0.0.1,5683") + "b7");
        assertTrue(run(R.id.btnRdIp).endsWith("\n读IP成功! (IP已激活)"));
        assertEquals("127.0.0.1", text(R.id.ip_edit));
        assertEquals("5683", text(R.id.port_edit));
        assertFrame("00000308" + "5a037f00" + "00013316" + "26000000", R.id.btnWtIp);
    }

    @Test
    public void fluxReverseFluxAndMoney() {
        openFrames();
        put(35, "39300000");
        put(60, "d2040000");
        put(61, "d2040000");
        run(R.id.btnRdFlux);
        run(R.id.btnRdNegFlux);
        run(R.id.btnRdMoney);
        // Flux is read in thousandths (12345 gives 12.345) and money in hundredths (1234 gives
        // 12.34).
        assertEquals("12.345", text(R.id.flux_edit));
        assertEquals("1.234", text(R.id.negflux_edit));
        assertEquals("12.34", text(R.id.money_edit));
        // 1.5 at x1000 is 1500 = 0x05DC, low first. The sum 5a+dc+05 = 0x13B gives 3b, and with
        // code 09 the reverse flux sum is 0x144, giving 44.
        assertFrame("00000206" + "5a00dc05" + "00003b00" + "00000000", R.id.btnWtFlux, R.id.flux_edit, "1.5");
        assertFrame("00000206" + "5a09dc05" + "00004400" + "00000000", R.id.btnWtNegFlux, R.id.negflux_edit, "1.5");
        // Money values go out encoded: 0x33 added to each byte.
        assertFrame("00000206" + "5a080537" + "33330400" + "00000000", R.id.btnWtMoney, R.id.money_edit, "12.34");
        type(R.id.flux_edit, "abc");
        assertTrue(run(R.id.btnWtFlux).endsWith("\n错误:For input string: \"abc\""));
        assertLaunchTagHandledOnce(R.id.btnRdFlux);
        assertRefusedWriteReported(R.id.btnWtMoney, "\n错误:写入失败");
    }

    @Test
    public void frameWrittenToType3TagAsToType2() {
        // meter is set before openFrames, so the screen meets a type3 tag from its first
        // presentation. The expected frame bytes are the same as for type2.
        meter = new MeterTag("type3");
        openFrames();
        assertFrame("00000206" + "5a00dc05" + "00003b00" + "00000000", R.id.btnWtFlux, R.id.flux_edit, "1.5");
    }

    @Test
    public void reportSchedule() {
        openFrames();
        assertReportScheduleReads();
        // 1440 = 0x05A0 goes out with code 07, and the sum 5a+07+a0+05 = 0x106 gives 06.
        assertFrame("00000304" + "5a07a005" + "06000000" + "00000000", R.id.btnWtPeriod, R.id.period_edit, "1440");
        // 10:20 goes out as 0a 14 after code 10, and the sum is 5a+10+0a+14 = 0x88.
        assertFrame("00000304" + "5a100a14" + "88000000" + "00000000", R.id.btnWtUpTime, R.id.upHour_edit, "10", R.id.upMinute_edit, "20");
        // The time kept for later is three minutes after the one written, so minute 20 becomes 23.
        assertEquals("23", preferences().getString("upMinute", null));
        // Typed digits are taken as a decimal number: 12 goes out as 0c.
        assertFrame("00000303" + "5a190c7f" + "00000000" + "00000000", R.id.btnWtShortlong, R.id.shortlong_edit, "12");
        type(R.id.shortlong_edit, "");
        assertTrue(run(R.id.btnWtShortlong).endsWith("\nContent is empty!"));
    }

    @Test
    public void versionIdsAndMeteringStatus() {
        openFrames();
        put(32, "45230000");
        put(63, ascii("89860012345678901234"));
        put(84, ascii("8612345678901234"));
        put(21, "00341278" + "56000000");
        assertTrue(run(R.id.btnRdVersion).contains("(Ver 2.34-5)"));
        assertTrue(run(R.id.btnRdIccid).contains("(ICCID= 89860012345678901234 )"));
        // Picking rbLorawan stores way = 1 in the preferences.
        screen.findViewById(R.id.rbLorawan).performClick();
        assertTrue(run(R.id.btnRdImei).contains("(IMEI= 861234567890123 )"));
        assertEquals(1, preferences().getInt("way", -1));
        // From byte 1 of block 21, s1 and s2 are two-byte values, low byte first: 34 12 gives
        // 0x1234.
        assertTrue(run(R.id.btnRdReference).contains("(s1=0x1234, s2=0x5678 )"));
    }

    @Test
    public void commandFrames() {
        openFrames();
        // A command frame carries one data byte, and the sum is 5a+0f+01 = 0x6A.
        assertFrame("00000303" + "5a0f016a" + "00000000" + "00000000", R.id.btnEnCheck);
        assertFrame("00000303" + "5a150473" + "00000000" + "00000000", R.id.btnEnAbp);
        assertFrame("00000303" + "5a160474" + "00000000" + "00000000", R.id.btnDisAbp);
        assertFrame("00000303" + "5a15107f" + "00000000" + "00000000", R.id.btnEnQuiet);
        run(R.id.btnWtClock);
        byte[] blocks = meter.get(0, 4);
        Calendar now = Calendar.getInstance();
        // Length 08 counts 5a, code 04 and the six time bytes.
        assertEquals("000001085a04", blocks(0, 2).substring(0, 12));
        // Seconds first, two-digit year last: the frame's bytes 4-9, after block 0's two zeros.
        assertEquals(now.get(Calendar.YEAR) % 100, blocks[11]);
        assertEquals(now.get(Calendar.MONTH) + 1, blocks[10]);
    }

    @Test
    public void loraKeys() {
        openFrames();
        // The keys are stored reversed, so each read shows the bytes in the opposite order.
        put(80, "0807060504030201");
        put(84, "1817161514131211");
        put(86, "04030201");
        run(R.id.btnRdAppeui);
        run(R.id.btnRdDeveui);
        run(R.id.btnRdDevaddr);
        assertEquals("0102030405060708", text(R.id.appeui_edit));
        assertEquals("1112131415161718", text(R.id.deveui_edit));
        assertEquals("01020304", text(R.id.devaddr_edit));
        // The sum is 5a+09 plus 1 through 8, which gives 0x87. With codes 0a and 0b the other two
        // frames give 0x88 and 0x6f.
        assertFrame("0000010a" + "5a090807" + "06050403" + "02018700", R.id.btnWtDeveui, R.id.deveui_edit, "0102030405060708");
        assertFrame("0000010a" + "5a0a0807" + "06050403" + "02018800", R.id.btnWtAppeui, R.id.appeui_edit, "0102030405060708");
        assertFrame("00000106" + "5a0b0403" + "02016f00" + "00000000", R.id.btnWtDevaddr, R.id.devaddr_edit, "01020304");
    }

    @Test
    public void readAll() {
        openFrames();
        put(32, "45230000");
        put(35, "39300000");
        String lines = run(R.id.btnRdAll);
        assertTrue(lines.contains("(Ver 2.34-5)"));
        // On this screen read-all finishes with the short-frame count, not with a flux line.
        assertTrue(lines.endsWith("\nRead number of short data frame intervals successfully!"));
        assertEquals("12.345", text(R.id.flux_edit));
    }

    @Test
    public void tagInfoClearAndBack() {
        open(R.id.home_upload_layout);
        assertTagInfoClearAndBack();
    }

    @Test
    public void withoutNfcTheLogSaysSo() {
        start(R.id.home_upload_layout);
        assertEquals("设备不支持NFC！", log());
    }
}
