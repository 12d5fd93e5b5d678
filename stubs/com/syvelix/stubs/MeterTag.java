/*
 * Stand-in for the water meter's NFC tag (ISO 15693), which is a device and can't be had here: a
 * block memory that answers the commands com.utils.nfc.ISO15693 sends, reached the way a phone
 * reaches a tag, through the android.nfc.INfcTag behind an android.nfc.Tag (NfcV).
 */
package com.syvelix.stubs;

import android.nfc.INfcTag;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MeterTag extends INfcTag.Default {
    private static final int BLOCK_SIZE = 4;
    private static final int BLOCKS = 0x200;
    private static final long COOKIE = 1;

    private static final byte[] OK = {0x00};
    private static final byte[] NOT_SUPPORTED = {0x01, 0x01};
    private static final byte[] NO_BLOCK = {0x01, 0x10};
    private static final byte[] WRONG_PASSWORD = {0x01, 0x0F};

    private final byte[] memory = new byte[BLOCKS * BLOCK_SIZE];
    /** Least significant byte first, as Tag.getId() gives it. */
    private final byte[] uid;
    private final byte infoFlags;
    private byte[] password = new byte[8];
    /** Every command received, in order. */
    public final List<byte[]> commands = new ArrayList<>();

    /**
     * kind "type2" is an ST M24LR chip (UID E0 02 26 ...); "type1" and "type3" are another maker's
     * chips, told apart by their info flags 0x0B and 0x0F.
     */
    public MeterTag(String kind) {
        boolean st = kind.equals("type2");
        uid = new byte[] {0x11, 0x22, 0x33, 0x44, 0x55, (byte) (st ? 0x26 : 0x01), (byte) (st ? 0x02 : 0x04), (byte) 0xE0};
        infoFlags = (byte) (kind.equals("type1") ? 0x0B : 0x0F);
    }

    /** The tag a phone hands to the screen that has foreground dispatch. */
    public Tag tag() {
        Tag tag = new Tag(uid, new int[] {TagTechnology.NFC_V}, new Bundle[] {new Bundle()}, 1, COOKIE, this);
        tag.setConnectedTechnology(TagTechnology.NFC_V);
        return tag;
    }

    public void put(int block, byte[] data) {
        System.arraycopy(data, 0, memory, block * BLOCK_SIZE, data.length);
    }

    public byte[] get(int block, int count) {
        return Arrays.copyOfRange(memory, block * BLOCK_SIZE, (block + count) * BLOCK_SIZE);
    }

    public byte[] password() {
        return password.clone();
    }

    @Override
    public boolean isTagUpToDate(long cookie) {
        return cookie == COOKIE;
    }

    @Override
    public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
        commands.add(data.clone());
        return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, answer(data));
    }

    private byte[] answer(byte[] cmd) {
        int command = cmd[1] & 0xFF;
        if (command == 0x2B) {
            byte[] reply = new byte[15];
            reply[1] = infoFlags;
            System.arraycopy(uid, 0, reply, 2, 8);
            reply[12] = (byte) (BLOCKS - 1);
            reply[13] = (byte) (BLOCK_SIZE - 1);
            return reply;
        }
        // Custom commands: manufacturer byte, UID, then at byte 11 a password number and the 8 bytes.
        if (command == 0xB3) {
            return cmd.length == 20 && Arrays.equals(Arrays.copyOfRange(cmd, 12, 20), password) ? OK : WRONG_PASSWORD;
        }
        if (command == 0xB1) {
            password = Arrays.copyOfRange(cmd, 12, 20);
            return OK;
        }
        // Read 0x20 / write 0x21 take a 1-byte block number unless the protocol extension flag
        // (0x08) is set; the extended forms 0x30 / 0x31 always take 2 bytes, low byte first.
        if (command != 0x20 && command != 0x21 && command != 0x30 && command != 0x31) {
            return NOT_SUPPORTED;
        }
        boolean wide = command == 0x30 || command == 0x31 || (cmd[0] & 0x08) != 0;
        int block = (cmd[10] & 0xFF) | (wide ? (cmd[11] & 0xFF) << 8 : 0);
        int at = wide ? 12 : 11;
        if (block >= BLOCKS) {
            return NO_BLOCK;
        }
        if (command == 0x21 || command == 0x31) {
            put(block, Arrays.copyOfRange(cmd, at, at + BLOCK_SIZE));
            return OK;
        }
        byte[] reply = new byte[1 + BLOCK_SIZE];
        System.arraycopy(get(block, 1), 0, reply, 1, BLOCK_SIZE);
        return reply;
    }
}
