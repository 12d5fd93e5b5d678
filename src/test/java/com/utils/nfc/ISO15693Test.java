package com.utils.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.nfc.tech.NfcV;

import com.syvelix.NfcScreen;
import com.syvelix.stubs.MeterTag;

import java.io.IOException;
import java.util.HexFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ISO15693Test {

    private static ISO15693 connect(MeterTag meter) throws Exception {
        return new ISO15693(NfcV.get(meter.tag()));
    }

    @Test
    public void tellsTheThreeKindsApart() throws Exception {
        for (String kind : new String[] {"type1", "type2", "type3"}) {
            assertEquals(kind, connect(new MeterTag(kind)).getNfcType());
        }
    }

    @Test
    public void replacesTheFactoryPasswordAndPresentsItNextTime() throws Exception {
        MeterTag meter = new MeterTag("type2");
        connect(meter);
        assertEquals("1234876556784321", HexFormat.of().formatHex(meter.password()));
        meter.commands.clear();
        connect(meter);
        // System info, then the new password, accepted at once: nothing else is sent.
        assertEquals(2, meter.commands.size());
        assertEquals((byte) 0xB3, meter.commands.get(1)[1]);
        assertEquals("1234876556784321", HexFormat.of().formatHex(meter.commands.get(1), 12, 20));
    }

    @Test
    public void eachKindReadsBackTheBlocksItWrote() throws Exception {
        byte[] data = {1, 2, 3, 4};
        MeterTag meter2 = new MeterTag("type2"), meter1 = new MeterTag("type1"), meter3 = new MeterTag("type3");
        ISO15693 type2 = connect(meter2), type1 = connect(meter1), type3 = connect(meter3);
        type2.writeBlock(0x123, data);
        assertEquals("01020304", type2.readBlocks(0x123, 1));
        type1.writeBlock2(0x124, data);
        assertEquals("0000000001020304", type1.readBlocks2(0x123, 2));
        type3.writeBlock3(0x23, data);
        assertEquals("01020304", type3.readBlocks3(0x23, 1));
        // The block numbers reach the tag whole: two bytes for type2 and type1, one for type3.
        assertArrayEquals(data, meter2.get(0x123, 1));
        assertArrayEquals(data, meter1.get(0x124, 1));
        assertArrayEquals(data, meter3.get(0x23, 1));

        // A block that answers with an error fails the whole read.
        ISO15693 refusing = connect(NfcScreen.refusing(0x30));
        assertThrows(IOException.class, () -> refusing.readBlocks(0x10, 2));
    }
}
