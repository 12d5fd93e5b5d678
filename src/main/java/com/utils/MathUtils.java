/*
 * Static helpers that convert between signed bytes and unsigned ints, hex text and bytes, dotted
 * addresses and numbers, and ints and four-byte arrays. They also compute an 8-bit additive
 * checksum and apply the 0x33 money encoding in place. The methods share no state. Most of them
 * rely on ByteToInt and IntToByte to keep values to their low eight bits.
 */
package com.utils;

/**
 * mobile meter 数值转换函数
 */

public class MathUtils
{
    public static int ByteToInt(byte b)
    {
        // The mask undoes sign extension, so the byte -1 (0xFF) gives 255 rather than -1.
        return b & 0xFF;
    }

    public static byte IntToByte(int i)
    {
        // Only the low eight bits survive: 300 (0x12C) gives 0x2C, and -1 gives 0xFF.
        return (byte) (i & 0xFF);
    }

    /**
     * Two hex digits make one byte, in either case: "00fF" gives {0x00, 0xFF}.
     */
    public static byte[] hexStringToByte(String hex)
    {
        // Integer division means an odd-length string drops its last digit.
        byte[] retBuf = new byte[hex.length() / 2];

        for (int i = 0; i < retBuf.length; i++)
        {
            retBuf[i] = (byte) ((Character.digit(hex.charAt(i * 2), 16) << 4)
                    | Character.digit(hex.charAt(i * 2 + 1), 16));
        }

        return retBuf;
    }

    /**
     * The first four bytes, low byte first: 39 30 00 00 gives 12345.
     */
    public static int byte2int(byte[] b)
    {
        int retValue = 0;

        // At least four bytes are needed, and any bytes after them are ignored. The fourth byte
        // lands in the sign bit, so FF FF FF FF gives -1.
        for (int i = 0; i < 4; i++) retValue |= ByteToInt(b[i]) << (8 * i);

        return retValue;
    }

    /**
     * 8-bit sum of b[start] to b[end], both included.
     */
    public static byte getAddCheck(byte[] b, int start, int end)
    {
        int tmpResult = 0;

        // The sum is kept in an int and cut to one byte only at the end: 0xF0 + 0x20 = 0x110 gives
        // 0x10. An empty range (end < start) gives 0.
        for (int i = start; i <= end; i++) tmpResult += ByteToInt(b[i]);

        return IntToByte(tmpResult);
    }

    /**
     * Fills out[0..3] with the four dotted numbers in written order and returns the address as a
     * number: "1.2.3.4" gives {1, 2, 3, 4} and 0x01020304.
     */
    public static long IpToLong(String ip, byte[] out)
    {
        // Fewer than four parts throws ArrayIndexOutOfBoundsException, and a part that is not a
        // number throws NumberFormatException. Parts after the fourth are ignored, and out must
        // hold at least four bytes.
        String[] parts = ip.trim().split("\\.");
        long retValue = 0;

        for (int i = 0; i < 4; i++)
        {
            int part = Integer.parseInt(parts[i].trim());
            out[i] = IntToByte(part);
            retValue = (retValue << 8) | (part & 0xFF);
        }

        return retValue;
    }

    /**
     * Four bytes, low byte first.
     */
    public static byte[] IntToArray(int value)
    {
        byte[] retBuf = new byte[4];

        // Only the low byte of each shift is kept, so the sign fill of >> never leaks: 12345 gives
        // 39 30 00 00, the input byte2int turns back into 12345.
        for (int i = 0; i < 4; i++) retBuf[i] = IntToByte(value >> (8 * i));

        return retBuf;
    }

    public static byte[] ArrayMerger(byte[] a, byte[] b)
    {
        byte[] retBuf = new byte[a.length + b.length];

        System.arraycopy(a, 0, retBuf, 0, a.length);
        System.arraycopy(b, 0, retBuf, a.length, b.length);

        return retBuf;
    }

    /**
     * Encodes a money value in place, the data-field encoding of meter protocols: when data[1] is
     * TlvUtils.TLV_MONEY, 0x33 is added to each of data[2] to data[len - 1]. Any other value is
     * left as it is.
     */
    public static void MoneyEncrypt(byte[] data, byte len)
    {
        if (data[1] != TlvUtils.TLV_MONEY) return;

        // len is read as unsigned, so a length byte of 0x80 bounds the loop at 128. Each byte
        // wraps at eight bits, so 0xE0 + 0x33 gives 0x13. data must hold at least len bytes.
        for (int i = 2; i < ByteToInt(len); i++) data[i] = IntToByte(ByteToInt(data[i]) + 0x33);
    }
}
