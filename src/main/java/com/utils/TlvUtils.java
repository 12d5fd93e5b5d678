/*
 * Builds byte frames for meter settings and cuts them into 4-byte blocks. TLV_MakeFrame lays out
 * tag, length, value and one check byte. TLV_MakeSector0, TLV_MakeSector1 and TLV_MakeSector2 then
 * take that frame in 4-byte pieces, with the first piece shifted by two leading zero bytes. The
 * tag and length constants are grouped by the TLV0 to TLV2 sections named in their comments.
 */
package com.utils;

/**
 * mobile meter 拼帧处理函数
 */

public class TlvUtils
{
    // TLV0
    public static final byte TLV_FLUX   = 0;
    public static final byte TLV_FLUX_LEN   = 4;
    public static final byte TLV_ENCHECK   = 15;
    public static final byte TLV_ENCHECK_LEN   = 1;
    public static final byte TLV_PERIOD   = 7;
    public static final byte TLV_PERIOD_LEN   = 2;
    public static final byte TLV_UPTIME   = 0x10;
    public static final byte TLV_UPTIME_LEN   = 2;
    public static final byte TLV_NEGFLUX   = 0x09;//负流量
    public static final byte TLV_NEGFLUX_LEN   = 4;
    public static final byte TLV_MONEY   =0x08;//金额
    public static final byte TLV_MONEY_LEN   = 4;

    // TLV1
    public static final byte TLV_IP   = 3;
    public static final byte TLV_IP_LEN   = 6;
    public static final byte TLV_DISMODE   = 0x16;
    public static final byte TLV_DISMODE_LEN   = 1;
    public static final byte TLV_ENQUIET   = 0x15;
    public static final byte TLV_ENQUIET_LEN   = 1;
    public static final byte TLV_ENMODE   = 0x15;
    public static final byte TLV_ENMODE_LEN   = 1;
    public static final byte TLV_SHORTLONG  = 0x19;
    public static final byte TLV_SHORTLONG_LEN  = 1;
    public static final byte TLV_CLOCK  = 4;
    public static final byte TLV_CLOCK_LEN  = 6;

    public static final byte TLV_ADDRESS  = 3;
    public static final byte TLV_ADDRESS_LEN  = 7;


    // TLV2
    public static final byte TLV_APPEUI  = 10;
    public static final byte TLV_APPEUI_LEN  = 8;
    public static final byte TLV_DEVEUI  = 9;
    public static final byte TLV_DEVEUI_LEN  = 8;
    public static final byte TLV_DEVADDR  = 11;
    public static final byte TLV_DEVADDR_LEN  = 4;

    public static final byte TLV_TAG1  = 1;
    public static final byte TLV_TAG2  = 2;

    public static final byte TLV_TAG3  = 3;


    /**
     * Result holds ByteToInt(len) + 3 bytes: tag, len, the value bytes, then a check byte.
     */
    public static byte[] TLV_MakeFrame(byte tag, byte len, byte[] data)
    {
        byte[] retBuf = new byte[MathUtils.ByteToInt(len) + 3];
        int tmpResult = 0;

        retBuf[0] = tag;
        retBuf[1] = len;


        //金额处理
        MathUtils.MoneyEncrypt(data, len);

        // data goes through MathUtils.MoneyEncrypt first, so whatever that call leaves in the
        // array is what gets copied and summed; data must hold at least len bytes.
        for(int i = 0; i < MathUtils.ByteToInt(len); i++)
        {
            retBuf[i + 2] = data[i];
            tmpResult += MathUtils.ByteToInt(data[i]);
        }

        // The check byte is the running total of the converted value bytes, narrowed by
        // MathUtils.IntToByte; tag and len are not included in the sum.
        retBuf[MathUtils.ByteToInt(len) + 2] = MathUtils.IntToByte(tmpResult);

        return retBuf;
    }

    /**
     * Builds sn, id, then the first len value bytes, with no check byte.
     */
    public static byte[] TLV_MakeValueStart(byte sn, byte id, byte[] value, byte len)
    {
        byte[] retBuf = new byte[MathUtils.ByteToInt(len) + 2];

        retBuf[0] = sn;
        retBuf[1] = id;

        for(int i = 0; i < MathUtils.ByteToInt(len); i++)  retBuf[i+2] = value[i];

        return retBuf;
    }

    /**
     * Like TLV_MakeValueStart but with a single leading tag byte.
     */
    public static byte[] TLV_AddValue(byte tag, byte[] value, byte len)
    {
        byte[] retBuf = new byte[MathUtils.ByteToInt(len) + 1];

        retBuf[0] = tag;

        for(int i = 0; i < MathUtils.ByteToInt(len); i++) retBuf[i+1] = value[i];

        return retBuf;
    }

    /**
     * First block: two zero bytes, then the frame's tag and length; frame needs at least two
     * bytes.
     */
    public static byte[] TLV_MakeSector0(byte[] frame)
    {
        byte[] retBuf = new byte[4];


        retBuf[0] = 0x00;
        retBuf[1] = 0x00;

        retBuf[2] = frame[0];
        retBuf[3] = frame[1];

        return retBuf;
    }

    /**
     * Second block: frame bytes 2 to 5, with missing ones filled by zero; a frame shorter than 4
     * bytes throws on the first two reads.
     */
    public static byte[] TLV_MakeSector1(byte[] frame)
    {
        byte[] retBuf = new byte[4];


        retBuf[0] = frame[2];
        retBuf[1] = frame[3];

        if (frame.length >= 6)
        {
            retBuf[2] = frame[4];
            retBuf[3] = frame[5];
        }
        else if (frame.length == 5)
        {
            retBuf[2] = frame[4];
            retBuf[3] = 0;
        }
        else if (frame.length < 5)
        {
            retBuf[2] = 0;
            retBuf[3] = 0;
        }

        return retBuf;
    }

    public static byte[] TLV_MakeSector2(byte[] frame, int cnt)
    {
        byte[] retBuf = new byte[4];
        int i = 0;
        int leftBytes = 0;

        for (i = 0; i < 4; i++) retBuf[i] = 0;

        // Block cnt covers frame bytes from 6 + 4*cnt onward. For example, a 7-byte frame with a
        // 4-byte value gives leftBytes 1 for cnt 0, so the block is the check byte then three
        // zeros, and any cnt past the end gives all zeros.
        leftBytes = frame.length - 6 - (cnt * 4);

        if (leftBytes >= 4) {
            for (i = 0; i < 4; i++) retBuf[i] = frame[6 + (cnt * 4) + i];
        }
        else if (leftBytes == 3)
        {
            for (i = 0; i < 3; i++) retBuf[i] = frame[6 + (cnt * 4) + i];
        }
        else if (leftBytes == 2)
        {
            for (i = 0; i < 2; i++) retBuf[i] = frame[6 + (cnt * 4) + i];
        }
        else if (leftBytes == 1)
        {
            for (i = 0; i < 1; i++) retBuf[i] = frame[6 + (cnt * 4) + i];
        }

        return retBuf;
    }



}
