/*
 * Tests the second tile's screen, a raw block tool. The block number is typed in decimal into
 * address_edit, and up to eight hex digits of data go in or come out through ip_edit. On this
 * screen btnRdIccid reads and btnRdAll writes, and each result or error ends the log.
 */
package com.syvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Nfc3ActivityTest extends NfcScreen {

    @Test
    public void readsTheBlockNamedInDecimal() {
        open(R.id.home_chakan_layout);
        // The block number 33 is decimal, so typing 21 would name a different block.
        put(33, "cafe0102");
        type(R.id.address_edit, "33");
        assertTrue(run(R.id.btnRdIccid).endsWith("\n读数据成功!"));
        assertEquals("cafe0102", text(R.id.ip_edit));
        assertLaunchTagHandledOnce(R.id.btnRdIccid);
    }

    @Test
    public void writesTheHexLeftPadded() {
        open(R.id.home_chakan_layout);
        type(R.id.address_edit, "300");
        type(R.id.ip_edit, "1A");
        assertTrue(run(R.id.btnRdAll).endsWith("\n写数据成功!"));
        // Block 300 is also decimal, and the short hex 1A is padded on the left with zeros to fill
        // the four-byte block.
        assertEquals("0000001a", blocks(300, 1));
        assertRefusedWriteReported(R.id.btnRdAll, "\n错误:写入失败");
    }

    @Test
    public void badAddressOrDataIsRefused() {
        open(R.id.home_chakan_layout);
        type(R.id.address_edit, "");
        screen.findViewById(R.id.btnRdIccid).performClick();
        assertTrue(log().endsWith("\n地址不合法!"));
        // The block number is decimal; data is one block, at most 8 hex digits.
        type(R.id.address_edit, "123456789012");
        // Twelve digits overflow an int, so the parse error text lands in the log.
        assertTrue(run(R.id.btnRdIccid).endsWith("\n错误:For input string: \"123456789012\""));
        type(R.id.address_edit, "1A");
        type(R.id.ip_edit, "12");
        // 1A is not decimal, so the address fails to parse even though the data is valid.
        assertTrue(run(R.id.btnRdAll).endsWith("\n错误:For input string: \"1A\""));
        type(R.id.address_edit, "33");
        type(R.id.ip_edit, "0102030405");
        // Ten hex digits make five bytes, more than one block holds.
        assertTrue(run(R.id.btnRdAll).endsWith("\n地址或数据不合法!"));
    }

    @Test
    public void tagInfoClearAndBack() {
        open(R.id.home_chakan_layout);
        assertTagInfoClearAndBack();
    }

    @Test
    public void withoutNfcTheLogSaysSo() {
        start(R.id.home_chakan_layout);
        assertEquals("设备不支持NFC！", log());
    }
}
