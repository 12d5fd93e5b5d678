/*
 * Wraps an Android NfcV tag to identify it, send it password commands, and read or write its
 * 4-byte blocks using addressed ISO 15693 frames. The constructor reads the tag ID and requests
 * system information. It then classifies the tag into NFC_TYPE from that reply and sends one or
 * more password commands, each of whose replies replaces infoRmation. Every frame copies the raw
 * ID right after the flag and command bytes, so the constructor must finish before any read or
 * write. The multi-block readers clamp their range to blockNumber and join the blocks as lowercase
 * hex.
 */
package com.utils.nfc;

import android.annotation.SuppressLint;
import android.nfc.tech.NfcV;

import com.utils.Constants;
import com.utils.MathUtils;

import java.io.IOException;

@SuppressLint("NewApi")
public class ISO15693 {

	/**
	 * NFC_TYPE stays null when the system-information reply matches neither the checked byte
	 * pattern nor flag byte 0x0b or 0x0f.
	 */
	private String NFC_TYPE;//1:type1 2.type2 3.type3
	private byte[] ID;
	private String UID;
	private NfcV mNfcV;
	/**
	 * Holds the system-information reply first, then each later password reply, so the
	 * constructor's nested checks read the most recent reply.
	 */
	private byte[] infoRmation;
	private String DSFID;
	private String AFI;
	private int blockNumber;
	private int oneBlockSize;
	
	@SuppressLint("NewApi")
	public ISO15693(NfcV mNfcV) throws IOException {
		this.mNfcV = mNfcV;

		ID = this.mNfcV.getTag().getId();
		// UID is ID reversed, so the last byte of getId comes first in the hex string.
		byte[] uid = new byte[ID.length];
		for (int i = ID.length - 1, j = 0; i >= 0; i--, j++) {
			uid[j] = ID[i];
		}
		UID = printHexString(uid);

		infoRmation = getInfoRmation();
		// Tests for one byte pattern at reply offsets 7 to 9, or the same pattern shifted one byte
		// earlier; either match takes the type2 path.
		if (((infoRmation[9] == (byte) 0xe0) && (infoRmation[8] == 0x02)
				&& (infoRmation[7] <= 0x27 && infoRmation[7] >= 0x24))
				|| (infoRmation[8] == (byte) 0xe0 && infoRmation[7] == 0x02
						&& infoRmation[6] <= 0x27 && infoRmation[6] >= 0x24)) {
			NFC_TYPE = "type2";
			// The reply to this first attempt replaces infoRmation. A nonzero status byte triggers
			// a retry with NFC_PASSWORD_BASE; that byte is index 0 for one- or two-byte replies
			// and index 1 for longer ones. Only a zero at that index after the retry leads to
			// wtPassword.
			takePassword(Constants.NFC_PASSWORD1);

			if (infoRmation.length == 1) {
				if (infoRmation[0] != 0) {
					takePassword(Constants.NFC_PASSWORD_BASE);
					if (infoRmation.length > 0 && infoRmation[0] == 0) {
						wtPassword();
					}
				}
			} else if (infoRmation.length == 2) {
				if (infoRmation[0] != 0) {
					takePassword(Constants.NFC_PASSWORD_BASE);
					if (infoRmation.length > 0 && infoRmation[0] == 0) {
						wtPassword();
					}
				}
			} else if (infoRmation.length > 1) {
				if (infoRmation[1] != 0) {
					takePassword(Constants.NFC_PASSWORD_BASE);
					if (infoRmation.length > 1 && infoRmation[1] == 0) {
						wtPassword();
					}
				}
			}
		} else {
			// Index 1 is the reply's information-flags byte; any other value leaves NFC_TYPE
			// unset, but takePassword2 is still sent.
			if (infoRmation[1] == 0x0b) {
				NFC_TYPE = "type1";
			} else if (infoRmation[1] == 0x0f) {
				NFC_TYPE = "type3";
			}
			takePassword2();
		}
	}

	public String getUID() {
		return UID;
	}

	public String getNfcType() {
		return NFC_TYPE;
	}

	private byte[] getInfoRmation() throws IOException {
		// Assumes an 8-byte ID: the 10-byte frame holds flags, command 0x2B (Get System
		// Information) and the ID at offsets 2 to 9, and a longer ID makes arraycopy throw.
		byte[] infoRmationcmd = new byte[10];
		infoRmationcmd[0] = 0x22;
		infoRmationcmd[1] = 0x2b;
		System.arraycopy(ID, 0, infoRmationcmd, 2, ID.length);
		byte[] tempRes = mNfcV
				.transceive(infoRmationcmd);
		if (tempRes == null || tempRes.length < 12) {
			throw new IOException("Unexpected system information response length");
		}

		// blockNumber is fixed at 0x0200 rather than read from the reply; getBlockNumber adds one
		// and returns 513.
		blockNumber = 0x0200;
		// DSFID and AFI come from reply offsets 10 and 11, each as a two-character hex string.
		AFI = printHexString(new byte[] { tempRes[11] });
		DSFID = printHexString(new byte[] { tempRes[10] });
		return tempRes;
	}

	/**
	 * Sends command 0x26 addressed to the ID and, like the password commands, replaces infoRmation
	 * with the reply.
	 */
	private void takeReset() throws IOException {
		byte[] infoRmationcmd = new byte[10];
		infoRmationcmd[0] = 0x22;
		infoRmationcmd[1] = 0x26;
		System.arraycopy(ID, 0, infoRmationcmd, 2, ID.length);
		infoRmation = mNfcV.transceive(infoRmationcmd);
	}

	private void takePassword2() throws IOException {
		// Same header as takePassword, but in a 16-byte frame whose four trailing bytes are zero
		// instead of an 8-byte password.
		byte[] extendcmd = new byte[16];
		extendcmd[0] = 0x22;
		extendcmd[1] = (byte) 0xb3;
		extendcmd[2] = 0x02;
		System.arraycopy(ID, 0, extendcmd, 3, ID.length);
		extendcmd[11] = 0x01;
		for (int i = 0; i < 4; i++) {
			extendcmd[i + 12] = 0x00;
		}
		infoRmation = mNfcV.transceive(extendcmd);
	}

	private void takePassword(String pw) throws IOException {
		byte[] extendcmd = new byte[20];
		extendcmd[0] = 0x22;
		extendcmd[1] = (byte) 0xb3;
		extendcmd[2] = 0x02;
		System.arraycopy(ID, 0, extendcmd, 3, ID.length);
		extendcmd[11] = 0x01;
		// The hex string must decode to at least 8 bytes or the copy loop throws; those bytes fill
		// offsets 12 to 19.
		byte[] password = MathUtils.hexStringToByte(pw);
		for (int i = 0; i < 8; i++) {
			extendcmd[i + 12] = password[i];
		}
		infoRmation = mNfcV.transceive(extendcmd);
	}

	private void wtPassword() throws IOException {
		byte[] extendcmd = new byte[20];
		extendcmd[0] = 0x22;
		extendcmd[1] = (byte) 0xb1;
		extendcmd[2] = 0x02;
		System.arraycopy(ID, 0, extendcmd, 3, ID.length);
		extendcmd[11] = 0x01;
		// Writes NFC_PASSWORD1, the value the constructor tries first.
		byte[] password = MathUtils.hexStringToByte(Constants.NFC_PASSWORD1);
		for (int i = 0; i < 8; i++) {
			extendcmd[i + 12] = password[i];
		}
		infoRmation = mNfcV.transceive(extendcmd);
	}

	public String getDSFID() {
		return DSFID;
	}

	public String getAFI() {
		return AFI;
	}

	public int getBlockNumber() {
		return (blockNumber + 1);
	}

	/**
	 * oneBlockSize keeps its default 0 in this class, so this returns 1.
	 */
	public int getOneBlockSize() {
		return (oneBlockSize + 1);
	}

	public String readOneBlock2(int blockId) throws IOException {
		byte[] getBlockcmd = new byte[12];
		// Flags 0x2A set the protocol-extension bit on top of 0x22, so the block number goes out
		// as two little-endian bytes: blockId 0x0123 sends 0x23 then 0x01.
		getBlockcmd[0] = 0x2a;
		getBlockcmd[1] = 0x20;
		System.arraycopy(ID, 0, getBlockcmd, 2, ID.length);
		getBlockcmd[10] = (byte) blockId;
		getBlockcmd[11] = (byte) (blockId >> 8);
		byte[] block = mNfcV.transceive(getBlockcmd);
		if (block == null || block.length < 5) {
			throw new IOException("Unexpected block response length");
		}
		byte[] resblock = new byte[4];
		// Skips the reply's leading flags byte and keeps the four data bytes after it; any further
		// reply bytes are ignored.
		System.arraycopy(block, 1, resblock, 0, 4);

		return printHexString(resblock);
	}

	public String readOneBlock(int blockId) throws IOException {
		byte[] getBlockcmd = new byte[12];
		getBlockcmd[0] = 0x22;
		// Uses the same two-byte block number as readOneBlock2, but with flags 0x22 and command
		// 0x30.
		getBlockcmd[1] = 0x30;
		System.arraycopy(ID, 0, getBlockcmd, 2, ID.length);
		getBlockcmd[10] = (byte) blockId;
		getBlockcmd[11] = (byte) (blockId >> 8);
		byte[] block = mNfcV
				.transceive(getBlockcmd);
		// A 4-byte block follows the flags byte. A short reply returns null, which readBlocks
		// turns into an IOException.
		if(block.length>=5){
			byte[] resblock = new byte[4];
			System.arraycopy(block, 1, resblock, 0, 4);
			
			return printHexString(resblock);
		}else{
			return null;
		}
	}

	public String readOneBlock3(int blockId) throws IOException {
		byte[] getBlockcmd = new byte[11];
		getBlockcmd[0] = 0x22;
		getBlockcmd[1] = 0x20;
		System.arraycopy(ID, 0, getBlockcmd, 2, ID.length);
		// Only the low byte of blockId is sent, so blockId 0x0123 reads block 0x23.
		getBlockcmd[10] = (byte) blockId;
		byte[] block = mNfcV
				.transceive(getBlockcmd);
		if (block == null || block.length < 5) {
			throw new IOException("Unexpected block response length");
		}
		byte[] resblock = new byte[4];
		System.arraycopy(block, 1, resblock, 0, 4);

		return printHexString(resblock);
	}

	public String readBlocks2(int begin, int num) throws IOException {
		// Clamps the range to blockNumber: begin 510 with num 5 gives num 2, reading blocks 510
		// and 511. A begin past blockNumber makes num negative, and an empty string is returned.
		if (begin + num > blockNumber) {
			num = blockNumber - begin;
		}
		StringBuffer result = new StringBuffer();
		for (int i = begin; i < (begin + num); i++) {
			result.append(readOneBlock2(i));
		}
		return result.toString();
	}

	public String readBlocks(int begin, int num) throws IOException {
		if (begin + num > blockNumber) {
			num = blockNumber - begin;
		}
		StringBuffer result = new StringBuffer();
		for (int i = begin; i < (begin + num); i++) {
			String block = readOneBlock(i);
			if (block == null) {
				throw new IOException("Unexpected block response length");
			}
			result.append(block);
		}
		return result.toString();
	}

	public String readBlocks3(int begin, int num) throws IOException {
		if (begin + num > blockNumber) {
			num = blockNumber - begin;
		}
		StringBuffer result = new StringBuffer();
		for (int i = begin; i < (begin + num); i++) {
			result.append(readOneBlock3(i));
		}
		return result.toString();
	}

	/**
	 * Encodes each byte as two lowercase hex digits with no separator; for example, {0x0A, 0xFF}
	 * gives "0aff".
	 */
	private String printHexString(byte[] b) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			result.append(hex);
		}
		return result.toString();
	}

	public boolean writeBlock2(int blockId, byte[] block) throws IOException {
		// The frame holds flags, command, ID and a two-byte block number (12 bytes) plus data, so
		// block may hold at most 4 bytes or arraycopy throws; a shorter block leaves trailing
		// zeros.
		byte[] writeblockcmd = new byte[16];
		writeblockcmd[0] = 0x2a;
		writeblockcmd[1] = 0x21;
		System.arraycopy(ID, 0, writeblockcmd, 2, ID.length);
		writeblockcmd[10] = (byte) blockId;
		writeblockcmd[11] = (byte) (blockId >> 8);
		System.arraycopy(block, 0, writeblockcmd, 12, block.length);
		byte[] rsp = mNfcV.transceive(writeblockcmd);

		// Success means a reply whose first (flags) byte is zero; a null or empty reply, or any
		// nonzero flags, returns false.
		if (rsp != null && rsp.length > 0 && rsp[0] == 0x00) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same layout and result rule as writeBlock2, but with flags 0x22 and command 0x31.
	 */
	public boolean writeBlock(int blockId, byte[] block) throws IOException {
		byte[] writeblockcmd = new byte[16];
		writeblockcmd[0] = 0x22;
		writeblockcmd[1] = 0x31;
		System.arraycopy(ID, 0, writeblockcmd, 2, ID.length);
		writeblockcmd[10] = (byte) blockId;
		writeblockcmd[11] = (byte) (blockId >> 8);
		System.arraycopy(block, 0, writeblockcmd, 12, block.length);
		byte[] rsp = mNfcV.transceive(writeblockcmd);

		if (rsp != null && rsp.length > 0 && rsp[0] == 0x00) {
			return true;
		} else {
			return false;
		}
	}

	public boolean writeBlock3(int blockId, byte[] block) throws IOException {
		// The single-byte block number puts the data at offset 11, so this 15-byte frame also
		// takes at most 4 data bytes, and only the low byte of blockId is sent.
		byte[] writeblockcmd = new byte[15];
		writeblockcmd[0] = 0x22;
		writeblockcmd[1] = 0x21;
		System.arraycopy(ID, 0, writeblockcmd, 2, ID.length);
		writeblockcmd[10] = (byte) blockId;
		System.arraycopy(block, 0, writeblockcmd, 11, block.length);
		byte[] rsp = mNfcV.transceive(writeblockcmd);

		if (rsp != null && rsp.length > 0 && rsp[0] == 0x00) {
			return true;
		} else {
			return false;
		}
	}

}
