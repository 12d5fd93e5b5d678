/*
 * Reads and writes settings kept in the memory blocks of an NfcV tag, logging each step in the
 * promt text view. A button press only stores an operation code, and sometimes input values,
 * through SharePreferenceUtil. The tag work happens when a tag is next delivered through onResume
 * or onNewIntent into processIntent, which runs the method picked by that stored code. Read
 * methods fetch blocks with readSome, decode the hex text and fill the edit fields. Write methods
 * pack field values, wrap them with TlvUtils together with one byte read from the
 * NFC_MEMORY_PRICEDAY_SN block, and store the frame through writeTlv and write.
 */
package com.syvelix;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.Constants;
import com.utils.MathUtils;
import com.utils.SharePreferenceUtil;
import com.utils.TlvUtils;
import com.utils.UtilTools;
import com.utils.nfc.ISO15693;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

/**
 * 读写NFC的测试用例代码
 */
public class NfcActivity extends Activity implements View.OnClickListener {

	/**
	 * Every button is wired to this activity in setupViews. onClick tells them apart by view id,
	 * not by these fields.
	 */
	private Button btnRdAddress, btnWtAddress, btnRdIp, btnWtIp, btnRdFlux, btnWtFlux, btnRdNegFlux, btnWtNegFlux, btnRdMoney, btnWtMoney, btnRdPeriod, btnWtPeriod, btnRdVersion, btnRdIccid, btnRdImei, btnEnCheck, btnRdReference, btnRdUpTime, btnWtUpTime, btnWtClock, btnEnAbp, btnDisAbp, btnRdDeveui, btnWtDeveui, btnRdAppeui, btnWtAppeui, btnRdDevaddr, btnWtDevaddr, btnRdShortlong, btnWtShortlong, btnEnQuiet, btnRdAll;
	private Button delete_btn;
	/**
	 * setupViews preloads these fields from the preferences. Read methods overwrite them with
	 * decoded tag values, and most write methods read them again at the moment the tag arrives.
	 */
	private EditText address_edit, ip_edit, port_edit, flux_edit, negflux_edit, money_edit, period_edit, factory_edit, upHour_edit, upMinute_edit, deveui_edit, appeui_edit, devaddr_edit, shortlong_edit;
	/**
	 * Operation codes saved by onClick and switched on in processIntent. They persist in the
	 * preferences, so renumbering one changes what a saved code means after an update.
	 * processIntent treats code 0 as "show tag identity", and 99 runs every read in turn.
	 */
	static final int BTNFLAG_RDADDRESS = 1;
	static final int BTNFLAG_WTADDRESS = 2;
	static final int BTNFLAG_RDIP = 3;
	static final int BTNFLAG_WTIP = 4;
	static final int BTNFLAG_RDFLUX = 5;
	static final int BTNFLAG_WTFLUX = 6;
	static final int BTNFLAG_RDNEGFLUX = 7;
	static final int BTNFLAG_WTNEGFLUX = 8;
	static final int BTNFLAG_RDMONEY = 9;
	static final int BTNFLAG_WTMONEY = 10;
	static final int BTNFLAG_RDVERSION = 11;
	static final int BTNFLAG_RDICCID = 12;
	static final int BTNFLAG_RDPERIOD = 13;
	static final int BTNFLAG_WTPERIOD = 14;
	static final int BTNFLAG_RDIMEI = 15;
	static final int BTNFLAG_ENCHECK = 16;
	static final int BTNFLAG_RDUPTIME = 17;
	static final int BTNFLAG_WTUPTIME = 18;
	static final int BTNFLAG_WTCLOCK = 19;
	static final int BTNFLAG_RDREF = 20;
	static final int BTNFLAG_ENABP = 21;
	static final int BTNFLAG_DISABP = 22;
	static final int BTNFLAG_RDMEMORY = 24;
	static final int BTNFLAG_RDDEVEUI = 25;
	static final int BTNFLAG_WTDEVEUI = 26;
	static final int BTNFLAG_RDAPPEUI = 27;
	static final int BTNFLAG_WTAPPEUI = 28;
	static final int BTNFLAG_RDDEVADDR = 29;
	static final int BTNFLAG_WTDEVADDR = 30;
	static final int BTNFLAG_RDSHORTLONG = 31;
	static final int BTNFLAG_WTSHORTLONG = 32;
	static final int BTNFLAG_ENQUIET = 33;
	static final int BTNFLAG_RDALL = 99;
	/**
	 * When checked, writeAddress builds the five-byte address plus factory byte form. Its state is
	 * saved at click time and read back with getAddressForm, not from the box itself.
	 */
	private CheckBox cbAddress;

	/**
	 * Stays null on a device without NFC. initNFCData then clears isNFC_support so no lifecycle
	 * method touches it.
	 */
	private NfcAdapter nfcAdapter = null;
	/**
	 * pi and tagDetected are built by init_NFC only when NFC is present and enabled. onResume and
	 * onPause use them only under the same isNFC_support test.
	 */
	private PendingIntent pi = null;
	private IntentFilter tagDetected = null;
	private TextView promt = null;
	private ScrollView scrollView = null;
	/**
	 * Decided once in initNFCData during onCreate. Turning NFC on in system settings afterwards
	 * takes effect only when the activity is created again.
	 */
	private boolean isNFC_support = false;
	/**
	 * Tag from the last processed intent; every read and write helper works on it. It is null if
	 * the intent carried no EXTRA_TAG, and the helpers then show a toast instead of touching a
	 * tag.
	 */
	private Tag tagFromIntent;
	private Context mContext;
	private SharePreferenceUtil mPreferUtil;
	private RadioGroup rgWay;
	private RadioButton rbNb;
	private RadioButton rbLorawan;
	/**
	 * Static, so it is shared by every instance of this activity. 0 means rbNb and 1 means
	 * rbLorawan. It is loaded from the preferences in setupViews and updated when the IMEI button
	 * is pressed.
	 */
	private static int meterWay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences object must exist before setupViews, which fills the fields from it.
		// setupViews must run before initNFCData, which writes its error text into promt.
		setContentView(R.layout.activity_nfc_demo);
		mContext = this;
		mPreferUtil = new SharePreferenceUtil(mContext, Constants.USER_INFO);
		setupViews();
		// Keeps the soft keyboard closed on entry even though the screen is full of edit fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initNFCData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isNFC_support) {
			// Filtered foreground dispatch is set up first. The launching intent is then handled,
			// and dispatch is enabled again below.
			startNFC_Listener();
			// The launching intent is handled here, once: its action is then cleared. Tags
			// presented while the activity is running arrive through onNewIntent.
			if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(getIntent().getAction())) {
				processIntent(getIntent());
				getIntent().setAction(null);
			}
			// Null filters and tech lists ask the adapter to send every discovered tag to this
			// activity while it is in front.
			nfcAdapter.enableForegroundDispatch(this, pi, null, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Foreground dispatch may only stay enabled while the activity is resumed, so it is turned
		// off on every pause and turned back on in onResume.
		if (isNFC_support) {
			stopNFC_Listener();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The pending intent from init_NFC uses FLAG_ACTIVITY_SINGLE_TOP, so a tag tapped while
		// this screen is on top is delivered here instead of starting a new activity.
		processIntent(intent);
		// Posting runs the scroll after the view has laid out the lines just appended, so the
		// newest result is visible.
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	public void OnClickBackArrow2(View view) {
		// Hides the keyboard, closes the screen and turns off foreground dispatch.
		UtilTools.hideInput(this);
		finish();
		if (isNFC_support) {
			stopNFC_Listener();
		}
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch only arms an operation: it saves its code with setBtnFlag and logs a "ready"
		// line. The tag is read or written on the next tap, and the code stays stored, so later
		// taps repeat it until another button is pressed.
		if (v.getId() == R.id.btnRdVersion) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDVERSION);
			promt.setText(promt.getText() + "\n" + "准备读版本号......");
		} else if (v.getId() == R.id.btnRdIccid) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDICCID);
			promt.setText(promt.getText() + "\n" + "准备读ICCID号......");
		} else if (v.getId() == R.id.delete_btn) {
			// Clears the log only; the stored operation code is kept.
			promt.setText("");
		} else if (v.getId() == R.id.btnRdAddress) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDADDRESS);
			promt.setText(promt.getText() + "\n" + "准备读表地址......");
		} else if (v.getId() == R.id.btnWtAddress) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTADDRESS);
			// The address itself is read again from address_edit when the tag arrives. The factory
			// number and the form flag saved here are the values writeAddress actually uses.
			mPreferUtil.setAddress(address_edit.getText().toString());
			mPreferUtil.setFactoryNum(factory_edit.getText().toString());
			mPreferUtil.setAddressForm(cbAddress.isChecked());
			promt.setText(promt.getText() + "\n" + "准备写表地址......");
		} else if (v.getId() == R.id.btnRdIp) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDIP);
			promt.setText(promt.getText() + "\n" + "准备读IP......");
		} else if (v.getId() == R.id.btnWtIp) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTIP);
			// Saved so the fields come back on the next launch. writeIp reads ip_edit and
			// port_edit directly when the tag arrives.
			mPreferUtil.setIp(ip_edit.getText().toString());
			mPreferUtil.setPort(port_edit.getText().toString());
			promt.setText(promt.getText() + "\n" + "准备写IP......");
		} else if (v.getId() == R.id.btnRdFlux) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDFLUX);
			promt.setText(promt.getText() + "\n" + "准备读正向流量......");
		} else if (v.getId() == R.id.btnWtFlux) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTFLUX);
			mPreferUtil.setFlux(flux_edit.getText().toString());
			promt.setText(promt.getText() + "\n" + "准备写正向流量......");
		} else if (v.getId() == R.id.btnRdNegFlux) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDNEGFLUX);
			promt.setText(promt.getText() + "\n" + "准备读反向流量......");
		} else if (v.getId() == R.id.btnWtNegFlux) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTNEGFLUX);
			mPreferUtil.setNegFlux(negflux_edit.getText().toString());
			promt.setText(promt.getText() + "\n" + "准备写反向流量......");
		} else if (v.getId() == R.id.btnRdMoney) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDMONEY);
			promt.setText(promt.getText() + "\n" + "准备读金额......");
		} else if (v.getId() == R.id.btnWtMoney) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTMONEY);
			mPreferUtil.setMoney(money_edit.getText().toString());
			promt.setText(promt.getText() + "\n" + "准备写金额......");
		} else if (v.getId() == R.id.btnRdPeriod) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDPERIOD);
			promt.setText(promt.getText() + "\n" + "准备读上报周期......");
		} else if (v.getId() == R.id.btnWtPeriod) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTPERIOD);
			mPreferUtil.setPeriod(period_edit.getText().toString());
			promt.setText(promt.getText() + "\n" + "准备写上报周期......");
		} else if (v.getId() == R.id.btnRdImei) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDIMEI);
			// If neither radio button is checked, meterWay keeps its previous value and that value
			// is saved.
			int tmpWay = rgWay.getCheckedRadioButtonId();
			if (tmpWay == R.id.rbNb) {
				meterWay = 0;
			} else if (tmpWay == R.id.rbLorawan) {
				meterWay = 1;
			}
			mPreferUtil.setWay(meterWay);
			promt.setText(promt.getText() + "\n" + "准备读IMEI号......");
		} else if (v.getId() == R.id.btnEnCheck) {
			mPreferUtil.setBtnFlag(BTNFLAG_ENCHECK);
			promt.setText(promt.getText() + "\n" + "准备开始计量......");
		} else if (v.getId() == R.id.btnRdReference) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDREF);
			promt.setText(promt.getText() + "\n" + "准备读计量状态......");
		} else if (v.getId() == R.id.btnRdUpTime) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDUPTIME);
			promt.setText(promt.getText() + "\n" + "准备读上报时间......");
		} else if (v.getId() == R.id.btnWtUpTime) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTUPTIME);
			mPreferUtil.setUpHour(upHour_edit.getText().toString());
			mPreferUtil.setUpMinute(upMinute_edit.getText().toString());
			promt.setText(promt.getText() + "\n" + "准备写上报时间......");
		} else if (v.getId() == R.id.btnWtClock) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTCLOCK);
			promt.setText(promt.getText() + "\n" + "准备校时......");
		} else if (v.getId() == R.id.btnEnAbp) {
			mPreferUtil.setBtnFlag(BTNFLAG_ENABP);
			promt.setText(promt.getText() + "\n" + "开启ABP模式......");
		} else if (v.getId() == R.id.btnDisAbp) {
			mPreferUtil.setBtnFlag(BTNFLAG_DISABP);
			promt.setText(promt.getText() + "\n" + "关闭ABP模式......");
		} else if (v.getId() == R.id.btnRdDeveui) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDDEVEUI);
			promt.setText(promt.getText() + "\n" + "准备读DEVEUI......");
		} else if (v.getId() == R.id.btnWtDeveui) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTDEVEUI);
			mPreferUtil.setDeveui(deveui_edit.getText().toString());
			promt.setText(promt.getText() + "\n" + "准备写DEVEUI......");
		} else if (v.getId() == R.id.btnRdAppeui) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDAPPEUI);
			promt.setText(promt.getText() + "\n" + "准备读APPEUI......");
		} else if (v.getId() == R.id.btnWtAppeui) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTAPPEUI);
			mPreferUtil.setAppeui(appeui_edit.getText().toString());
			promt.setText(promt.getText() + "\n" + "准备写APPEUI......");
		} else if (v.getId() == R.id.btnRdDevaddr) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDDEVADDR);
			promt.setText(promt.getText() + "\n" + "准备读DEVADDR......");
		} else if (v.getId() == R.id.btnWtDevaddr) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTDEVADDR);
			mPreferUtil.setDevaddr(devaddr_edit.getText().toString());
			promt.setText(promt.getText() + "\n" + "准备写DEVADDR......");
		} else if (v.getId() == R.id.btnRdShortlong) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDSHORTLONG);
			promt.setText(promt.getText() + "\n" + "Ready to read number of short data frame intervals...");
		} else if (v.getId() == R.id.btnWtShortlong) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTSHORTLONG);
			// Only an integer is kept here; writeShortlong reads the field again when the tag
			// comes, and reports an empty one.
			try {
				mPreferUtil.setBtnShortLong(Integer.valueOf(shortlong_edit.getText().toString()));
			} catch (NumberFormatException e) {
			}
			promt.setText(promt.getText() + "\n" + "Ready to write number of short data frame intervals...");
		} else if (v.getId() == R.id.btnEnQuiet) {
			mPreferUtil.setBtnFlag(BTNFLAG_ENQUIET);
			promt.setText(promt.getText() + "\n" + "开启静默模式......");
		} else if (v.getId() == R.id.btnRdAll) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDALL);
			promt.setText(promt.getText() + "\n" + "准备读数据......");
		}
	}

	/**
	 * 获取反序字符串
	 */
	private String getNegStr(String str) {
		// Reverses the order of two-digit pairs, turning typed big-endian hex into low-byte-first
		// order. An odd length gets a leading zero first: "12345" becomes "012345" and then
		// "452301". An empty string gives an empty result.
		StringBuffer strBuf = new StringBuffer();
		int tmpLen = str.length() / 2;
		String tmpStr2;
		if (str.length() % 2 == 1) {
			tmpLen++;
			StringBuffer strBuf3 = new StringBuffer();
			strBuf3.append("0");
			strBuf3.append(str);
			tmpStr2 = strBuf3.toString();
		} else {
			tmpStr2 = str;
		}
		for (int i = 0; i < tmpLen; i++) {
			// Pair i is taken from the end, so the output starts with the last pair of the padded
			// input.
			StringBuffer strBuf2 = new StringBuffer(tmpStr2.substring((tmpLen - i - 1) * 2, (tmpLen - i) * 2));
			strBuf.append(strBuf2);
		}
		return strBuf.toString();
	}

	/**
	 * 获取正序字符串
	 */
	private String getStr(String str) {
		String tmpStr2;
		if (str.length() % 2 == 1) {
			StringBuffer strBuf3 = new StringBuffer();
			strBuf3.append("0");
			strBuf3.append(str);
			tmpStr2 = strBuf3.toString();
		} else {
			tmpStr2 = str;
		}
		return tmpStr2;
	}

	private void readAddress() {
		try {
			// Two blocks are read and must yield at least 16 hex digits, because of the substring
			// below.
			String content2 = readSome(tagFromIntent, Constants.NFC_MEMORY_ADDRESS, 2);
			if (content2 == null || content2.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			// After reversal, index 0 holds the last stored byte (the total checksum) and index 1
			// the byte before it.
			String content3 = getNegStr(content2);
			// Skips the reversed first byte and shows the next seven: the stored bytes 6 down to 0
			// in typed order.
			String content = content3.substring(2, 16);
			address_edit.setText(content);
			byte[] buffer2 = MathUtils.hexStringToByte(content3);
			byte addCheckAll = 0;
			// First check: the sum of the stored bytes 0 to 5 against stored byte 6, as built in
			// the five-byte form of writeAddress. If it does not match, the address is taken as
			// the seven-byte form and reported without a storage note.
			for (int k = 2; k < buffer2.length; k++) {
				addCheckAll += buffer2[k];
			}
			if (addCheckAll != buffer2[1]) {
				promt.setText(promt.getText() + "\n" + "读表号成功!");
				return;
			}
			addCheckAll = 0;
			// Second check, reached only when the first sum matched: all stored bytes 0 to 6,
			// summed modulo 256, against stored byte 7.
			for (int k = 1; k < buffer2.length; k++) {
				addCheckAll += buffer2[k];
			}
			if (addCheckAll != buffer2[0]) {
				promt.setText(promt.getText() + "\n" + "读表号成功!" + "   (存储校验错!)");
				return;
			}
			promt.setText(promt.getText() + "\n" + "读表号成功!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void writeAddress() {
		try {
			// The target area and the sequence block are read first, so a tag that does not answer
			// stops the write. Only byte 3 of the sequence block is used afterwards.
			String content = readSome(tagFromIntent, Constants.NFC_MEMORY_ADDRESS, 2);
			String tmpSnStr = readSome(tagFromIntent, Constants.NFC_MEMORY_PRICEDAY_SN, 1);
			if (content == null || content.equals("") || tmpSnStr == null || tmpSnStr.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			String tmpAddressStr = address_edit.getText().toString();
			if (tmpAddressStr == null || tmpAddressStr.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			byte[] wtBuf = new byte[8];
			// Example: "0000000001" becomes bytes 01 00 00 00 00, lowest byte first.
			String content3 = getNegStr(tmpAddressStr);
			byte[] buffer2 = MathUtils.hexStringToByte(content3);
			// Five-byte form: five address bytes (zero-padded or cut), the first byte of the
			// factory number at 5, and at 6 the sum of bytes 0 to 5.
			if (mPreferUtil.getAddressForm()) {
				if (buffer2.length < 5) {
					for (int k = 0; k < buffer2.length; k++) {
						wtBuf[k] = buffer2[k];
					}
					for (int k = buffer2.length; k < 5; k++) {
						wtBuf[k] = 0;
					}
				} else {
					for (int k = 0; k < 5; k++) {
						wtBuf[k] = buffer2[k];
					}
				}
				byte[] factory = MathUtils.hexStringToByte(mPreferUtil.getFactoryNum());
				// An empty factory number gives a zero factory byte.
				wtBuf[5] = factory.length > 0 ? factory[0] : 0;
				byte addCheckAll = 0;
				for (int k = 0; k < 6; k++) {
					addCheckAll += wtBuf[k];
				}
				wtBuf[6] = addCheckAll;
			} else {
				// Seven-byte form: up to seven address bytes, zero-padded, with no factory byte.
				if (buffer2.length < 7) {
					for (int k = 0; k < buffer2.length; k++) {
						wtBuf[k] = buffer2[k];
					}
					for (int k = buffer2.length; k < 7; k++) {
						wtBuf[k] = 0;
					}
				} else {
					for (int k = 0; k < 7; k++) {
						wtBuf[k] = buffer2[k];
					}
				}
			}
			// Byte 7 is always the sum of bytes 0 to 6 modulo 256. Example (five-byte form):
			// address 01 00 00 00 00 and factory 12 give byte 6 = 0x13 and byte 7 = 0x01 + 0x12 +
			// 0x13 = 0x26.
			byte addCheckAll = 0;
			for (int k = 0; k < 7; k++) {
				addCheckAll += wtBuf[k];
			}
			wtBuf[7] = addCheckAll;
			// The value part carries byte 3 of the sequence block, the TLV type and the eight data
			// bytes. TLV_MakeFrame then adds the tag and length byte, and writeTlv spreads the
			// frame over the blocks.
			byte[] tlvValueArray = TlvUtils.TLV_MakeValueStart(MathUtils.hexStringToByte(tmpSnStr)[3], TlvUtils.TLV_ADDRESS, wtBuf, TlvUtils.TLV_ADDRESS_LEN);
			byte[] tlvArray = TlvUtils.TLV_MakeFrame(TlvUtils.TLV_TAG1, MathUtils.IntToByte(9), tlvValueArray);
			writeTlv(tlvArray);
			promt.setText(promt.getText() + "\n" + "写表号成功!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void readIp() {
		try {
			// Eight blocks are read. Byte 0 is the activation flag, byte 2 the text length, and
			// the ASCII text "ip,port" starts at byte 3, followed by its checksum byte.
			String content2 = readSome(tagFromIntent, Constants.NFC_MEMORY_IP, 8);
			if (content2 == null || content2.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			byte[] buffer2 = MathUtils.hexStringToByte(content2);
			String showStr = "";
			if (buffer2[0] == 1) {
				showStr += "(IP已激活)";
			} else {
				showStr += "(IP未激活)";
			}
			// Caps the length at 27, so text end and checksum index buffer2[2] + 3 are at most 30.
			if ((buffer2[2] & 0xFF) >= 27) {
				buffer2[2] = 27;
			}
			// Decodes every byte with the platform charset. Character positions match byte
			// positions only while the bytes are ASCII.
			String strIp = new String(buffer2);
			strIp.substring(3, buffer2[2] + 3);
			int tmpInt = strIp.indexOf(",");
			if (tmpInt != -1) {
				String tmpStr = strIp.substring(3, tmpInt);
				String tmpStr2 = strIp.substring(strIp.indexOf(",") + 1, buffer2[2] + 3);
				ip_edit.setText(tmpStr);
				port_edit.setText(tmpStr2);
			} else {
				promt.setText(promt.getText() + "\n" + "读IP失败! ");
				return;
			}
			byte addCheckAll = 0;
			// The checksum is the sum of the text bytes modulo 256, compared with the byte right
			// after the text. A mismatch still reports success, with a warning added.
			for (int k = 0; k < buffer2[2]; k++) {
				addCheckAll += buffer2[k + 3];
			}
			if (addCheckAll != buffer2[buffer2[2] + 3]) {
				showStr += "(IP校验错)";
			}
			promt.setText(promt.getText() + "\n" + "读IP成功! " + showStr);
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void writeIp() {
		try {
			// As in writeAddress, these reads only make sure the tag answers before anything is
			// written.
			String content = readSome(tagFromIntent, Constants.NFC_MEMORY_IP, 8);
			String tmpSnStr = readSome(tagFromIntent, Constants.NFC_MEMORY_PRICEDAY_SN, 1);
			if (content == null || content.equals("") || tmpSnStr == null || tmpSnStr.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			String tmpIpStr = ip_edit.getText().toString();
			String tmpPortStr = port_edit.getText().toString();
			if (tmpIpStr == null || tmpIpStr.equals("") || tmpPortStr == null || tmpPortStr.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			byte[] tmpIpArray = new byte[4];
			// IpToLong fills the four-byte array from the dotted text. The port bytes from
			// IntToArray are appended after it.
			MathUtils.IpToLong(tmpIpStr, tmpIpArray);
			// A port that does not parse is reported and nothing is written. Frame length 8 is the
			// six data bytes plus 2.
			int tmpPortInt = 0;
			try {
				tmpPortInt = Integer.parseInt(tmpPortStr);
			} catch (NumberFormatException e) {
				promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
				return;
			}
			byte[] tmpPortArray = MathUtils.IntToArray(tmpPortInt);
			byte[] tmpArray = MathUtils.ArrayMerger(tmpIpArray, tmpPortArray);
			byte[] tlvValueArray = TlvUtils.TLV_MakeValueStart(MathUtils.hexStringToByte(tmpSnStr)[3], TlvUtils.TLV_IP, tmpArray, TlvUtils.TLV_IP_LEN);
			byte[] tlvArray = TlvUtils.TLV_MakeFrame(TlvUtils.TLV_TAG3, MathUtils.IntToByte(8), tlvValueArray);
			writeTlv(tlvArray);
			promt.setText(promt.getText() + "\n" + "写IP成功!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void readFlux() {
		try {
			// One block is read and turned into an integer by MathUtils.byte2int. The stored unit
			// is thousandths, so 12345 shows as "12.345".
			String content2 = readSome(tagFromIntent, Constants.NFC_MEMORY_FLUX, 1);
			if (content2 == null || content2.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			byte[] buffer2 = MathUtils.hexStringToByte(content2);
			int tmpInt = MathUtils.byte2int(buffer2);
			double tmpDb = tmpInt / 1000.0;
			content2 = Double.toString(tmpDb);
			flux_edit.setText(content2);
			promt.setText(promt.getText() + "\n" + "读正向流量成功!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void writeFlux() {
		try {
			String content = readSome(tagFromIntent, Constants.NFC_MEMORY_FLUX, 1);
			String tmpSnStr = readSome(tagFromIntent, Constants.NFC_MEMORY_PRICEDAY_SN, 1);
			if (content == null || content.equals("") || tmpSnStr == null || tmpSnStr.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			String tmpFluxStr = flux_edit.getText().toString();
			if (tmpFluxStr == null || tmpFluxStr.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			// Flux is sent in thousandths, four bytes low first. Example: 12.345 becomes 12345 =
			// 0x3039, sent as 39 30 00 00. Values beyond 32 bits keep only their low four bytes. A
			// non-numeric entry is reported as an error.
			long value = Math.round(Double.parseDouble(tmpFluxStr) * 1000.0);
			byte[] wtBuf = new byte[4];
			for (int i = 0; i < 4; i++) {
				wtBuf[i] = (byte) ((value >> 8 * i) & 0xFF);
			}
			byte[] tlvValueArray = TlvUtils.TLV_MakeValueStart(MathUtils.hexStringToByte(tmpSnStr)[3], TlvUtils.TLV_FLUX, wtBuf, TlvUtils.TLV_FLUX_LEN);
			// Frame length 6 is the four data bytes plus 2. The same tag byte is used for negative
			// flux and money, which differ only in the TLV type.
			byte[] tlvArray = TlvUtils.TLV_MakeFrame(TlvUtils.TLV_TAG2, MathUtils.IntToByte(6), tlvValueArray);
			writeTlv(tlvArray);
			promt.setText(promt.getText() + "\n" + "写正向流量成功!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException | NumberFormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void readNegFlux() {
		try {
			// Same layout and scaling as readFlux, taken from the NFC_MEMORY_NEGFLUX block.
			String content2 = readSome(tagFromIntent, Constants.NFC_MEMORY_NEGFLUX, 1);
			if (content2 == null || content2.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			byte[] buffer2 = MathUtils.hexStringToByte(content2);
			int tmpInt = MathUtils.byte2int(buffer2);
			double tmpDb = tmpInt / 1000.0;
			content2 = Double.toString(tmpDb);
			negflux_edit.setText(content2);
			promt.setText(promt.getText() + "\n" + "读反向流量成功!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void writeNegFlux() {
		try {
			String content = readSome(tagFromIntent, Constants.NFC_MEMORY_NEGFLUX, 1);
			String tmpSnStr = readSome(tagFromIntent, Constants.NFC_MEMORY_PRICEDAY_SN, 1);
			if (content == null || content.equals("") || tmpSnStr == null || tmpSnStr.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			String tmpFluxStr = negflux_edit.getText().toString();
			if (tmpFluxStr == null || tmpFluxStr.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			// Scaled exactly like writeFlux; only the TLV type TLV_NEGFLUX differs.
			long value = Math.round(Double.parseDouble(tmpFluxStr) * 1000.0);
			byte[] wtBuf = new byte[4];
			for (int i = 0; i < 4; i++) {
				wtBuf[i] = (byte) ((value >> 8 * i) & 0xFF);
			}
			byte[] tlvValueArray = TlvUtils.TLV_MakeValueStart(MathUtils.hexStringToByte(tmpSnStr)[3], TlvUtils.TLV_NEGFLUX, wtBuf, TlvUtils.TLV_NEGFLUX_LEN);
			byte[] tlvArray = TlvUtils.TLV_MakeFrame(TlvUtils.TLV_TAG2, MathUtils.IntToByte(6), tlvValueArray);
			writeTlv(tlvArray);
			promt.setText(promt.getText() + "\n" + "写反向流量成功!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException | NumberFormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void readMoney() {
		try {
			// Money is stored in hundredths: an integer of 1234 shows as "12.34".
			String content2 = readSome(tagFromIntent, Constants.NFC_MEMORY_MONEY, 1);
			if (content2 == null || content2.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			byte[] buffer2 = MathUtils.hexStringToByte(content2);
			int tmpInt = MathUtils.byte2int(buffer2);
			double tmpDb = tmpInt / 100.0;
			content2 = Double.toString(tmpDb);
			money_edit.setText(content2);
			promt.setText(promt.getText() + "\n" + "读金额成功!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void writeMoney() {
		try {
			String content = readSome(tagFromIntent, Constants.NFC_MEMORY_MONEY, 1);
			String tmpSnStr = readSome(tagFromIntent, Constants.NFC_MEMORY_PRICEDAY_SN, 1);
			if (content == null || content.equals("") || tmpSnStr == null || tmpSnStr.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			String tmpMoneyStr = money_edit.getText().toString();
			if (tmpMoneyStr == null || tmpMoneyStr.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			// Example: 12.34 becomes 1234 = 0x04D2, sent as D2 04 00 00. Text that is not a number
			// ends in the NumberFormatException handler below.
			long value = Math.round(Double.parseDouble(tmpMoneyStr) * 100.0);
			byte[] wtBuf = new byte[4];
			for (int i = 0; i < 4; i++) {
				wtBuf[i] = (byte) ((value >> 8 * i) & 0xFF);
			}
			byte[] tlvValueArray = TlvUtils.TLV_MakeValueStart(MathUtils.hexStringToByte(tmpSnStr)[3], TlvUtils.TLV_MONEY, wtBuf, TlvUtils.TLV_MONEY_LEN);
			byte[] tlvArray = TlvUtils.TLV_MakeFrame(TlvUtils.TLV_TAG2, MathUtils.IntToByte(6), tlvValueArray);
			writeTlv(tlvArray);
			promt.setText(promt.getText() + "\n" + "写金额成功!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException | NumberFormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void readPeriod() {
		try {
			// These three blocks are shared with readUpTime and readShortlong. Bytes 0 and 1 hold
			// the report hour and minute, bytes 4 and 5 the period, byte 8 the short-frame count.
			String content2 = readSome(tagFromIntent, Constants.NFC_MEMORY_PERIOD, 3);
			if (content2 == null || content2.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			byte[] buffer2 = MathUtils.hexStringToByte(content2);
			// The period is little-endian. Example: bytes 4 and 5 of 2C 01 give 0x012C = 300. Only
			// the last four decimal digits are shown.
			int tmpInt = MathUtils.ByteToInt(buffer2[4]) + (MathUtils.ByteToInt(buffer2[5]) << 8);
			content2 = String.valueOf(tmpInt % 10000);
			period_edit.setText(content2);
			promt.setText(promt.getText() + "\n" + "读周期成功!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void writePeriod() {
		try {
			String content = readSome(tagFromIntent, Constants.NFC_MEMORY_PERIOD, 3);
			String tmpSnStr = readSome(tagFromIntent, Constants.NFC_MEMORY_PRICEDAY_SN, 1);
			if (content == null || content.equals("") || tmpSnStr == null || tmpSnStr.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			String tmpPeriodStr = period_edit.getText().toString();
			if (tmpPeriodStr == null || tmpPeriodStr.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			// The period is rounded to a whole number and sent as two bytes, low byte first: 300
			// becomes 2C 01. Values above 65535 keep only their low 16 bits.
			double tmpDb = Double.parseDouble(tmpPeriodStr);
			long value = Math.round(tmpDb);
			byte[] wtBuf = new byte[2];
			for (int i = 0; i < 2; i++) {
				wtBuf[i] = (byte) ((value >> 8 * i) & 0xFF);
			}
			byte[] tlvValueArray = TlvUtils.TLV_MakeValueStart(MathUtils.hexStringToByte(tmpSnStr)[3], TlvUtils.TLV_PERIOD, wtBuf, TlvUtils.TLV_PERIOD_LEN);
			// Frame length 4 is the two data bytes plus 2.
			byte[] tlvArray = TlvUtils.TLV_MakeFrame(TlvUtils.TLV_TAG3, MathUtils.IntToByte(4), tlvValueArray);
			writeTlv(tlvArray);
			promt.setText(promt.getText() + "\n" + "写上报周期成功!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException | NumberFormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void readVersion() {
		try {
			String content2 = readSome(tagFromIntent, Constants.NFC_MEMORY_VERSION, 1);
			if (content2 == null || content2.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			// The one block is reversed so its last byte comes first. Hex digits 4, 5 to 6 and 7
			// form "Ver X.YY-Z": a reversed "AABB1234" shows as "Ver 1.23-4". At least eight
			// digits are needed.
			String content3 = getNegStr(content2);
			promt.setText(promt.getText() + "\n" + "读程序版本成功!" + "   (Ver " + content3.substring(4, 5) + "." + content3.substring(5, 7) + "-" + content3.substring(7, 8) + ")");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void readIccid() {
		try {
			// Five blocks are decoded as raw bytes into text, with the platform charset.
			String content2 = readSome(tagFromIntent, Constants.NFC_MEMORY_ICCID, 5);
			if (content2 != null && !content2.equals("")) {
				byte[] buffer2 = MathUtils.hexStringToByte(content2);
				String tmpStr = new String(buffer2);
				promt.setText(promt.getText() + "\n" + "读ICCID号成功! " + "(ICCID= " + tmpStr + " )");
			} else {
				promt.setText(promt.getText() + "\n" + "内容为空!");
			}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void readImei() {
		try {
			// Four blocks are decoded to text and cut to 15 characters, so the read must give at
			// least 15 bytes.
			String content2 = readSome(tagFromIntent, Constants.NFC_MEMORY_IMEI, 4);
			if (content2 != null && !content2.equals("")) {
				byte[] buffer2 = MathUtils.hexStringToByte(content2);
				String tmpStr2 = new String(buffer2);
				tmpStr2 = tmpStr2.substring(0, 15);
				promt.setText(promt.getText() + "\n" + "读IMEI号成功! " + "(IMEI= " + tmpStr2 + " )");
			} else {
				promt.setText(promt.getText() + "\n" + "内容为空!");
			}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	/**
	 * Sends a one-byte mode command. processIntent calls this only with BTNFLAG_ENABP,
	 * BTNFLAG_DISABP or BTNFLAG_ENQUIET.
	 */
	private void setWorkMode(int flag) {
		try {
			String tmpSnStr = readSome(tagFromIntent, Constants.NFC_MEMORY_PRICEDAY_SN, 1);
			if (tmpSnStr == null || tmpSnStr.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			byte[] wtBuf = new byte[1];
			switch (flag) {
			case BTNFLAG_ENABP:
			case BTNFLAG_DISABP:
				// Both ABP codes send the same payload byte; they are told apart by the TLV type
				// chosen below.
				wtBuf[0] = (byte) 0x04;
				break;
			case BTNFLAG_ENQUIET:
				wtBuf[0] = (byte) 0x10;
				break;
			default:
				break;
			}
			byte[] tmpSnArray = MathUtils.hexStringToByte(tmpSnStr);
			byte[] tlvValueArray = null;
			switch (flag) {
			case BTNFLAG_ENABP:
				tlvValueArray = TlvUtils.TLV_MakeValueStart(tmpSnArray[3], TlvUtils.TLV_ENMODE, wtBuf, TlvUtils.TLV_ENMODE_LEN);
				break;
			case BTNFLAG_DISABP:
				tlvValueArray = TlvUtils.TLV_MakeValueStart(tmpSnArray[3], TlvUtils.TLV_DISMODE, wtBuf, TlvUtils.TLV_DISMODE_LEN);
				break;
			case BTNFLAG_ENQUIET:
				tlvValueArray = TlvUtils.TLV_MakeValueStart(tmpSnArray[3], TlvUtils.TLV_ENQUIET, wtBuf, TlvUtils.TLV_ENQUIET_LEN);
				break;
			default:
				break;
			}
			// Frame length 3 is the single data byte plus 2.
			byte[] tlvArray = TlvUtils.TLV_MakeFrame(TlvUtils.TLV_TAG3, MathUtils.IntToByte(3), tlvValueArray);
			writeTlv(tlvArray);
			promt.setText(promt.getText() + "\n" + "发送设置模式命令成功!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void readUpTime() {
		try {
			// Hour and minute are bytes 0 and 1 of the shared three-block area. They are shown as
			// signed byte values.
			String content2 = readSome(tagFromIntent, Constants.NFC_MEMORY_PERIOD, 3);
			if (content2 == null || content2.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			byte[] buffer2 = MathUtils.hexStringToByte(content2);
			String tmpStrHour = String.valueOf(buffer2[0]);
			String tmpStrMinute = String.valueOf(buffer2[1]);
			upHour_edit.setText(tmpStrHour);
			upMinute_edit.setText(tmpStrMinute);
			promt.setText(promt.getText() + "\n" + "读上报时间成功!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void writeUpTime() {
		try {
			String content = readSome(tagFromIntent, Constants.NFC_MEMORY_PERIOD, 3);
			String tmpSnStr = readSome(tagFromIntent, Constants.NFC_MEMORY_PRICEDAY_SN, 1);
			if (content == null || content.equals("") || tmpSnStr == null || tmpSnStr.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			String tmpHourStr = upHour_edit.getText().toString();
			String tmpMinuteStr = upMinute_edit.getText().toString();
			if (tmpHourStr == null || tmpHourStr.equals("") || tmpMinuteStr == null || tmpMinuteStr.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			byte[] wtBuf = new byte[2];
			// Hour and minute may be typed with decimals; each is rounded and only its low byte is
			// kept.
			double tmpDb = Double.parseDouble(tmpHourStr);
			long value = Math.round(tmpDb);
			wtBuf[0] = (byte) (value & 0xFF);
			value = Math.round(Double.parseDouble(tmpMinuteStr));
			wtBuf[1] = (byte) (value & 0xFF);
			byte[] tlvValueArray = TlvUtils.TLV_MakeValueStart(MathUtils.hexStringToByte(tmpSnStr)[3], TlvUtils.TLV_UPTIME, wtBuf, TlvUtils.TLV_UPTIME_LEN);
			// Frame length 4 is the two data bytes plus 2.
			byte[] tlvArray = TlvUtils.TLV_MakeFrame(TlvUtils.TLV_TAG3, MathUtils.IntToByte(4), tlvValueArray);
			writeTlv(tlvArray);
			// The preferences receive the written time plus three minutes, with the hour wrapping
			// past midnight. Example: 23:58 gives minute 61, so minute 1, hour 24, then hour 0.
			// The edit fields keep the typed time until setupViews loads the saved one on the next
			// launch.
			long tmpMinute = wtBuf[1] + 3;
			long tmpHour = wtBuf[0];
			if (tmpMinute >= 60) {
				tmpMinute = tmpMinute - 60;
				tmpHour++;
				if (tmpHour >= 24) {
					tmpHour = 0;
				}
			}
			tmpMinuteStr = String.valueOf(tmpMinute);
			tmpHourStr = String.valueOf(tmpHour);
			mPreferUtil.setUpHour(tmpHourStr);
			mPreferUtil.setUpMinute(tmpMinuteStr);
			promt.setText(promt.getText() + "\n" + "写上报时间成功!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException | NumberFormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void writeClock() {
		try {
			String tmpSnStr = readSome(tagFromIntent, Constants.NFC_MEMORY_PRICEDAY_SN, 1);
			if (tmpSnStr == null || tmpSnStr.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			// Local time as plain binary values, second first: bytes 0 to 5 are second, minute,
			// hour, day, month and two-digit year. Example: 15:04:05 on day 9 of month 7 of a year
			// ending in 26 gives 05 04 0F 09 07 1A.
			byte[] wtBuf = new byte[6];
			Calendar c = Calendar.getInstance();
			wtBuf[5] = (byte) (c.get(Calendar.YEAR) % 100);
			wtBuf[4] = (byte) ((c.get(Calendar.MONTH) + 1) % 100);
			wtBuf[3] = (byte) (c.get(Calendar.DAY_OF_MONTH) % 100);
			int tmp = 0;
			// Calendar.HOUR runs 0 to 11, so 12 is added in the afternoon to get 0 to 23. 3 PM
			// gives 15, and noon (HOUR 0, PM) gives 12.
			if (c.get(Calendar.AM_PM) == Calendar.PM) {
				tmp = 12;
			}
			wtBuf[2] = (byte) ((c.get(Calendar.HOUR) + tmp) % 100);
			wtBuf[1] = (byte) (c.get(Calendar.MINUTE) % 100);
			wtBuf[0] = (byte) (c.get(Calendar.SECOND) % 100);
			byte[] tlvValueArray = TlvUtils.TLV_MakeValueStart(MathUtils.hexStringToByte(tmpSnStr)[3], TlvUtils.TLV_CLOCK, wtBuf, TlvUtils.TLV_CLOCK_LEN);
			// Frame length 8 is the six data bytes plus 2.
			byte[] tlvArray = TlvUtils.TLV_MakeFrame(TlvUtils.TLV_TAG1, MathUtils.IntToByte(8), tlvValueArray);
			writeTlv(tlvArray);
			promt.setText(promt.getText() + "\n" + "校时成功!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void readReference() {
		try {
			// Two blocks are read and turned back into upper-case hex. Bytes 1 and 2 form s1, and
			// bytes 3 and 4 form s2, each shown high byte first.
			String content2 = readSome(tagFromIntent, Constants.NFC_MEMORY_REF, 2);
			if (content2 == null || content2.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			byte[] buffer2 = MathUtils.hexStringToByte(content2);
			String tmpStr = bytesToHexString(buffer2);
			// Example: bytes 00 34 12 78 56 show as s1=0x1234 and s2=0x5678.
			String tmpStr2 = tmpStr.substring(4, 6) + tmpStr.substring(2, 4);
			String tmpStr3 = tmpStr.substring(8, 10) + tmpStr.substring(6, 8);
			promt.setText(promt.getText() + "\n" + "读计量状态成功! " + "(s1=0x" + tmpStr2 + ", s2=0x" + tmpStr3 + " )");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void enCheck() {
		try {
			String tmpSnStr = readSome(tagFromIntent, Constants.NFC_MEMORY_PRICEDAY_SN, 1);
			if (tmpSnStr == null || tmpSnStr.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			// A single byte of 1 is sent as the start command for TLV_ENCHECK.
			byte[] wtBuf = new byte[] { (byte) 0x01 };
			byte[] tlvValueArray = TlvUtils.TLV_MakeValueStart(MathUtils.hexStringToByte(tmpSnStr)[3], TlvUtils.TLV_ENCHECK, wtBuf, TlvUtils.TLV_ENCHECK_LEN);
			byte[] tlvArray = TlvUtils.TLV_MakeFrame(TlvUtils.TLV_TAG3, MathUtils.IntToByte(3), tlvValueArray);
			writeTlv(tlvArray);
			promt.setText(promt.getText() + "\n" + "开始计量!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void readDeveui() {
		try {
			// Two blocks are read. Reversing the hex string and then each pair reverses the byte
			// order while keeping each byte's digits. Only the first eight pairs of the reversed
			// string are used, so the last eight bytes read are shown, last byte first.
			String content2 = readSome(tagFromIntent, Constants.NFC_MEMORY_DEVEUI, 2);
			if (content2 == null || content2.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			byte[] buffer2 = MathUtils.hexStringToByte(content2);
			String tmpStr = bytesToHexString(buffer2);
			StringBuffer sb = new StringBuffer();
			sb.append(tmpStr).reverse();
			StringBuffer sb2 = new StringBuffer();
			// Example: bytes 01 02 03 04 05 06 07 08 show as "0807060504030201".
			for (int i = 0; i < 8; i++) {
				StringBuffer sb3 = new StringBuffer();
				sb3.append(sb.substring(i * 2, i * 2 + 2)).reverse();
				sb2.append(sb3);
			}
			deveui_edit.setText(sb2);
			promt.setText(promt.getText() + "\n" + "读DEVEUI成功!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void writeDeveui() {
		try {
			String content = readSome(tagFromIntent, Constants.NFC_MEMORY_DEVEUI, 2);
			String tmpSnStr = readSome(tagFromIntent, Constants.NFC_MEMORY_PRICEDAY_SN, 1);
			if (content == null || content.equals("") || tmpSnStr == null || tmpSnStr.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			String tmpDeveuiStr = deveui_edit.getText().toString();
			if (tmpDeveuiStr == null || tmpDeveuiStr.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			byte[] wtBuf = new byte[8];
			// Typed hex is reversed into low-byte-first order, the inverse of readDeveui. Fewer
			// than eight bytes are zero-padded at the end, and more than eight are cut to the
			// first eight after reversal.
			String content3 = getNegStr(tmpDeveuiStr);
			byte[] buffer2 = MathUtils.hexStringToByte(content3);
			if (buffer2.length < 8) {
				for (int k = 0; k < buffer2.length; k++) {
					wtBuf[k] = buffer2[k];
				}
				for (int k = buffer2.length; k < 8; k++) {
					wtBuf[k] = 0;
				}
			} else {
				for (int k = 0; k < 8; k++) {
					wtBuf[k] = buffer2[k];
				}
			}
			byte[] tlvValueArray = TlvUtils.TLV_MakeValueStart(MathUtils.hexStringToByte(tmpSnStr)[3], TlvUtils.TLV_DEVEUI, wtBuf, TlvUtils.TLV_DEVEUI_LEN);
			// Frame length 10 is the eight data bytes plus 2.
			byte[] tlvArray = TlvUtils.TLV_MakeFrame(TlvUtils.TLV_TAG1, MathUtils.IntToByte(10), tlvValueArray);
			writeTlv(tlvArray);
			promt.setText(promt.getText() + "\n" + "写DEVEUI成功!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void readAppeui() {
		try {
			// Same decoding as readDeveui, applied to the NFC_MEMORY_APPEUI blocks.
			String content2 = readSome(tagFromIntent, Constants.NFC_MEMORY_APPEUI, 2);
			if (content2 == null || content2.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			byte[] buffer2 = MathUtils.hexStringToByte(content2);
			String tmpStr = bytesToHexString(buffer2);
			StringBuffer sb = new StringBuffer();
			sb.append(tmpStr).reverse();
			StringBuffer sb2 = new StringBuffer();
			for (int i = 0; i < 8; i++) {
				StringBuffer sb3 = new StringBuffer();
				sb3.append(sb.substring(i * 2, i * 2 + 2)).reverse();
				sb2.append(sb3);
			}
			appeui_edit.setText(sb2);
			promt.setText(promt.getText() + "\n" + "读APPEUI成功!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void writeAppeui() {
		try {
			String content = readSome(tagFromIntent, Constants.NFC_MEMORY_APPEUI, 2);
			String tmpSnStr = readSome(tagFromIntent, Constants.NFC_MEMORY_PRICEDAY_SN, 1);
			if (content == null || content.equals("") || tmpSnStr == null || tmpSnStr.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			String tmpAppeuiStr = appeui_edit.getText().toString();
			if (tmpAppeuiStr == null || tmpAppeuiStr.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			byte[] wtBuf = new byte[8];
			// Same packing as writeDeveui: reversed, then padded or cut to eight bytes.
			String content3 = getNegStr(tmpAppeuiStr);
			byte[] buffer2 = MathUtils.hexStringToByte(content3);
			if (buffer2.length < 8) {
				for (int k = 0; k < buffer2.length; k++) {
					wtBuf[k] = buffer2[k];
				}
				for (int k = buffer2.length; k < 8; k++) {
					wtBuf[k] = 0;
				}
			} else {
				for (int k = 0; k < 8; k++) {
					wtBuf[k] = buffer2[k];
				}
			}
			byte[] tlvValueArray = TlvUtils.TLV_MakeValueStart(MathUtils.hexStringToByte(tmpSnStr)[3], TlvUtils.TLV_APPEUI, wtBuf, TlvUtils.TLV_APPEUI_LEN);
			byte[] tlvArray = TlvUtils.TLV_MakeFrame(TlvUtils.TLV_TAG1, MathUtils.IntToByte(10), tlvValueArray);
			writeTlv(tlvArray);
			promt.setText(promt.getText() + "\n" + "写APPEUI成功!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void readDevaddr() {
		try {
			// One block, shown with its last four bytes reversed in the same way as readDeveui:
			// bytes 01 02 03 04 show as "04030201".
			String content2 = readSome(tagFromIntent, Constants.NFC_MEMORY_DEVADDR, 1);
			if (content2 == null || content2.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			byte[] buffer2 = MathUtils.hexStringToByte(content2);
			String tmpStr = bytesToHexString(buffer2);
			StringBuffer sb = new StringBuffer();
			sb.append(tmpStr).reverse();
			StringBuffer sb2 = new StringBuffer();
			for (int i = 0; i < 4; i++) {
				StringBuffer sb3 = new StringBuffer();
				sb3.append(sb.substring(i * 2, i * 2 + 2)).reverse();
				sb2.append(sb3);
			}
			devaddr_edit.setText(sb2);
			promt.setText(promt.getText() + "\n" + "读DEVADDR成功!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void writeDevaddr() {
		try {
			String content = readSome(tagFromIntent, Constants.NFC_MEMORY_DEVADDR, 1);
			String tmpSnStr = readSome(tagFromIntent, Constants.NFC_MEMORY_PRICEDAY_SN, 1);
			if (content == null || content.equals("") || tmpSnStr == null || tmpSnStr.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			String tmpDevaddrStr = devaddr_edit.getText().toString();
			if (tmpDevaddrStr == null || tmpDevaddrStr.equals("")) {
				promt.setText(promt.getText() + "\n" + "内容为空!");
				return;
			}
			byte[] wtBuf = new byte[4];
			// Typed hex is reversed and padded or cut to four bytes. Frame length 6 is those four
			// bytes plus 2.
			String content3 = getNegStr(tmpDevaddrStr);
			byte[] buffer2 = MathUtils.hexStringToByte(content3);
			if (buffer2.length < 4) {
				for (int k = 0; k < buffer2.length; k++) {
					wtBuf[k] = buffer2[k];
				}
				for (int k = buffer2.length; k < 4; k++) {
					wtBuf[k] = 0;
				}
			} else {
				for (int k = 0; k < 4; k++) {
					wtBuf[k] = buffer2[k];
				}
			}
			byte[] tlvValueArray = TlvUtils.TLV_MakeValueStart(MathUtils.hexStringToByte(tmpSnStr)[3], TlvUtils.TLV_DEVADDR, wtBuf, TlvUtils.TLV_DEVADDR_LEN);
			byte[] tlvArray = TlvUtils.TLV_MakeFrame(TlvUtils.TLV_TAG1, MathUtils.IntToByte(6), tlvValueArray);
			writeTlv(tlvArray);
			promt.setText(promt.getText() + "\n" + "写DEVADDR成功!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\n" + "错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}

	private void readShortlong() {
		try {
			String content2 = readSome(tagFromIntent, Constants.NFC_MEMORY_PERIOD, 3);
			if (content2 == null || content2.equals("")) {
				promt.setText(promt.getText() + "\nContent is empty!");
				return;
			}
			byte[] buffer2 = MathUtils.hexStringToByte(content2);
			// Byte 8 of the shared three-block area, shown as a signed decimal value.
			shortlong_edit.setText(String.valueOf(buffer2[8]));
			promt.setText(promt.getText() + "\nRead number of short data frame intervals successfully!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nError:" + e.getMessage());
			Log.e("myonclick", "Read NFC exceptions", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nError:" + e.getMessage());
			Log.e("myonclick", "Read NFC exceptions", e);
		}
	}

	private void writeShortlong() {
		try {
			String content = readSome(tagFromIntent, Constants.NFC_MEMORY_PERIOD, 3);
			String tmpSnStr = readSome(tagFromIntent, Constants.NFC_MEMORY_PRICEDAY_SN, 1);
			if (content == null || content.equals("") || tmpSnStr == null || tmpSnStr.equals("")) {
				promt.setText(promt.getText() + "\nContent is empty!");
				return;
			}
			String tmpShortlongStr = shortlong_edit.getText().toString();
			if (tmpShortlongStr == null || tmpShortlongStr.equals("")) {
				promt.setText(promt.getText() + "\nContent is empty!");
				return;
			}
			// The typed decimal digits go through the hex path, so "25" becomes the byte 0x25
			// before the conversion below.
			String content3 = getNegStr(tmpShortlongStr);
			byte[] wtBuf = MathUtils.hexStringToByte(content3);
			// the decimal digits were parsed as BCD; convert back to a binary value
			byte tmpByte = wtBuf[0];
			// Turns the two decimal digits held in the byte back into their value: 0x25 gives 2 ×
			// 10 + 5 = 25 (0x19).
			wtBuf[0] = (byte) (((tmpByte & 0xF0) >> 4) * 10);
			wtBuf[0] += (tmpByte & 0x0F);
			byte[] tlvValueArray = TlvUtils.TLV_MakeValueStart(MathUtils.hexStringToByte(tmpSnStr)[3], TlvUtils.TLV_SHORTLONG, wtBuf, TlvUtils.TLV_SHORTLONG_LEN);
			// Frame length 3 is the single data byte plus 2.
			byte[] tlvArray = TlvUtils.TLV_MakeFrame(TlvUtils.TLV_TAG3, MathUtils.IntToByte(3), tlvValueArray);
			writeTlv(tlvArray);
			promt.setText(promt.getText() + "\nWrite number of short data frame intervals successfully!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nError:" + e.getMessage());
			Log.e("myonclick", "Read NFC exceptions", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nError:" + e.getMessage());
			Log.e("myonclick", "Read NFC exceptions", e);
		}
	}

	private void setupViews() {
		// Runs during onCreate after mPreferUtil is built. Every field is filled from the saved
		// values, so the screen shows the inputs of the last session.
		promt = (TextView) findViewById(R.id.promt);
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		btnRdAddress = (Button) findViewById(R.id.btnRdAddress);
		btnWtAddress = (Button) findViewById(R.id.btnWtAddress);
		btnRdIp = (Button) findViewById(R.id.btnRdIp);
		btnWtIp = (Button) findViewById(R.id.btnWtIp);
		btnRdFlux = (Button) findViewById(R.id.btnRdFlux);
		btnWtFlux = (Button) findViewById(R.id.btnWtFlux);
		btnRdNegFlux = (Button) findViewById(R.id.btnRdNegFlux);
		btnWtNegFlux = (Button) findViewById(R.id.btnWtNegFlux);
		btnRdMoney = (Button) findViewById(R.id.btnRdMoney);
		btnWtMoney = (Button) findViewById(R.id.btnWtMoney);
		btnRdPeriod = (Button) findViewById(R.id.btnRdPeriod);
		btnWtPeriod = (Button) findViewById(R.id.btnWtPeriod);
		btnRdVersion = (Button) findViewById(R.id.btnRdVersion);
		btnRdIccid = (Button) findViewById(R.id.btnRdIccid);
		btnRdImei = (Button) findViewById(R.id.btnRdImei);
		btnEnCheck = (Button) findViewById(R.id.btnEnCheck);
		btnRdReference = (Button) findViewById(R.id.btnRdReference);
		btnRdUpTime = (Button) findViewById(R.id.btnRdUpTime);
		btnWtUpTime = (Button) findViewById(R.id.btnWtUpTime);
		btnWtClock = (Button) findViewById(R.id.btnWtClock);
		btnEnAbp = (Button) findViewById(R.id.btnEnAbp);
		btnDisAbp = (Button) findViewById(R.id.btnDisAbp);
		btnRdDeveui = (Button) findViewById(R.id.btnRdDeveui);
		btnWtDeveui = (Button) findViewById(R.id.btnWtDeveui);
		btnRdAppeui = (Button) findViewById(R.id.btnRdAppeui);
		btnWtAppeui = (Button) findViewById(R.id.btnWtAppeui);
		btnRdDevaddr = (Button) findViewById(R.id.btnRdDevaddr);
		btnWtDevaddr = (Button) findViewById(R.id.btnWtDevaddr);
		btnRdShortlong = (Button) findViewById(R.id.btnRdShortlong);
		btnWtShortlong = (Button) findViewById(R.id.btnWtShortlong);
		btnEnQuiet = (Button) findViewById(R.id.btnEnQuiet);
		btnRdAll = (Button) findViewById(R.id.btnRdAll);
		delete_btn = (Button) findViewById(R.id.delete_btn);

		// Start message; logged lines are appended below it until delete_btn clears it.
		promt.setText("等待NFC......");

		btnRdAddress.setOnClickListener(this);
		btnWtAddress.setOnClickListener(this);
		btnRdIp.setOnClickListener(this);
		btnWtIp.setOnClickListener(this);
		btnRdFlux.setOnClickListener(this);
		btnWtFlux.setOnClickListener(this);
		btnRdNegFlux.setOnClickListener(this);
		btnWtNegFlux.setOnClickListener(this);
		btnRdMoney.setOnClickListener(this);
		btnWtMoney.setOnClickListener(this);
		btnRdPeriod.setOnClickListener(this);
		btnWtPeriod.setOnClickListener(this);
		btnRdVersion.setOnClickListener(this);
		btnRdIccid.setOnClickListener(this);
		btnRdImei.setOnClickListener(this);
		btnEnCheck.setOnClickListener(this);
		btnRdReference.setOnClickListener(this);
		btnRdUpTime.setOnClickListener(this);
		btnWtUpTime.setOnClickListener(this);
		btnWtClock.setOnClickListener(this);
		btnEnAbp.setOnClickListener(this);
		btnDisAbp.setOnClickListener(this);
		btnRdDeveui.setOnClickListener(this);
		btnWtDeveui.setOnClickListener(this);
		btnRdAppeui.setOnClickListener(this);
		btnWtAppeui.setOnClickListener(this);
		btnRdDevaddr.setOnClickListener(this);
		btnWtDevaddr.setOnClickListener(this);
		btnRdShortlong.setOnClickListener(this);
		btnWtShortlong.setOnClickListener(this);
		btnEnQuiet.setOnClickListener(this);
		btnRdAll.setOnClickListener(this);
		delete_btn.setOnClickListener(this);

		address_edit = (EditText) findViewById(R.id.address_edit);
		address_edit.setText(mPreferUtil.getAddress());
		address_edit.clearFocus();
		ip_edit = (EditText) findViewById(R.id.ip_edit);
		ip_edit.setText(mPreferUtil.getIp());
		port_edit = (EditText) findViewById(R.id.port_edit);
		port_edit.setText(mPreferUtil.getPort());
		flux_edit = (EditText) findViewById(R.id.flux_edit);
		flux_edit.setText(mPreferUtil.getFlux());
		negflux_edit = (EditText) findViewById(R.id.negflux_edit);
		negflux_edit.setText(mPreferUtil.getNegFlux());
		money_edit = (EditText) findViewById(R.id.money_edit);
		money_edit.setText(mPreferUtil.getMoney());
		period_edit = (EditText) findViewById(R.id.period_edit);
		period_edit.setText(mPreferUtil.getPeriod());
		upHour_edit = (EditText) findViewById(R.id.upHour_edit);
		upHour_edit.setText(mPreferUtil.getUpHour());
		upMinute_edit = (EditText) findViewById(R.id.upMinute_edit);
		upMinute_edit.setText(mPreferUtil.getUpMinute());
		factory_edit = (EditText) findViewById(R.id.factory_edit);
		factory_edit.setText(mPreferUtil.getFactoryNum());
		deveui_edit = (EditText) findViewById(R.id.deveui_edit);
		deveui_edit.setText(mPreferUtil.getDeveui());
		appeui_edit = (EditText) findViewById(R.id.appeui_edit);
		appeui_edit.setText(mPreferUtil.getAppeui());
		devaddr_edit = (EditText) findViewById(R.id.devaddr_edit);
		devaddr_edit.setText(mPreferUtil.getDevaddr());
		shortlong_edit = (EditText) findViewById(R.id.shortlong_edit);
		// The short-frame count is stored as an int and shown as decimal text.
		shortlong_edit.setText(String.valueOf(mPreferUtil.getBtnShortLong()));
		cbAddress = (CheckBox) findViewById(R.id.cbAddress);
		cbAddress.setChecked(mPreferUtil.getAddressForm());

		rgWay = (RadioGroup) findViewById(R.id.rgWay);
		rbNb = (RadioButton) findViewById(R.id.rbNb);
		rbLorawan = (RadioButton) findViewById(R.id.rbLorawan);
		// A saved value other than 0 or 1 leaves both radio buttons as the layout sets them.
		meterWay = mPreferUtil.getWay();
		if (meterWay == 0) {
			rbNb.setChecked(true);
			rbLorawan.setChecked(false);
		}
		if (meterWay == 1) {
			rbNb.setChecked(false);
			rbLorawan.setChecked(true);
		}
	}

	private void initNFCData() {
		// Starts as supported and is cleared when there is no adapter or when NFC is switched off.
		// Each case shows a toast and then the same text in red in promt.
		isNFC_support = true;
		nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
		String metaInfo = "";
		if (nfcAdapter == null) {
			metaInfo = "设备不支持NFC！";
			Toast.makeText(mContext, metaInfo, Toast.LENGTH_SHORT).show();
			isNFC_support = false;
		}
		if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
			metaInfo = "请在系统设置中先启用NFC功能！";
			Toast.makeText(mContext, metaInfo, Toast.LENGTH_SHORT).show();
			isNFC_support = false;
		}
		if (isNFC_support) {
			// The pending intent and filter are built only when dispatch can actually be enabled.
			init_NFC();
		} else {
			promt.setTextColor(Color.RED);
			promt.setText(metaInfo);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the activity menu; returning true makes it shown.
		getMenuInflater().inflate(R.menu.nfc, menu);
		return true;
	}

	/**
	 * Converts a byte array to an upper-case hexadecimal string.
	 * 
	 * @param src
	 *            Bytes to convert
	 * @return String, containing hexadecimal representation, or null if empty.
	 */
	private String bytesToHexString(byte[] src) {
		return bytesToHexString(src, false);
	}

	/**
	 * The prefix is appended before the empty check, so null or empty input returns null even when
	 * a prefix is asked for. Each pair is also printed to standard output.
	 */
	private String bytesToHexString(byte[] src, boolean isPrefix) {
		StringBuilder stringBuilder = new StringBuilder();
		if (isPrefix) {
			stringBuilder.append("0x");
		}
		if (src == null || src.length <= 0) {
			return null;
		}
		char[] buffer = new char[2];
		for (int i = 0; i < src.length; i++) {
			// The byte is widened to int before the shift and masked to four bits, so the sign
			// does not leak into the digit. Example: (byte) 0xA5 gives "A5".
			buffer[0] = Character.toUpperCase(Character.forDigit((src[i] >>> 4) & 0x0F, 16));
			buffer[1] = Character.toUpperCase(Character.forDigit(src[i] & 0x0F, 16));
			System.out.println(buffer);
			stringBuilder.append(buffer);
		}
		return stringBuilder.toString();
	}

	public void processIntent(Intent intent) {
		// Ignored when NFC is unsupported, so tagFromIntent keeps its previous value.
		if (!isNFC_support) {
			return;
		}
		tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		// The code is read from the preferences and never reset here, so every later tap repeats
		// the last armed operation.
		switch (mPreferUtil.getBtnFlag()) {
		case BTNFLAG_RDALL:
			// Each read opens and closes its own connections and catches its own IO and format
			// errors, so one failing read is logged and the next one still runs.
			readAddress();
			readIp();
			readFlux();
			readNegFlux();
			readMoney();
			readPeriod();
			readUpTime();
			readVersion();
			readIccid();
			readImei();
			readReference();
			readDeveui();
			readAppeui();
			readDevaddr();
			readShortlong();
			break;
		case BTNFLAG_RDADDRESS:
			readAddress();
			break;
		case BTNFLAG_WTADDRESS:
			writeAddress();
			break;
		case BTNFLAG_RDIP:
			readIp();
			break;
		case BTNFLAG_WTIP:
			writeIp();
			break;
		case BTNFLAG_RDFLUX:
			readFlux();
			break;
		case BTNFLAG_WTFLUX:
			writeFlux();
			break;
		case BTNFLAG_RDNEGFLUX:
			readNegFlux();
			break;
		case BTNFLAG_WTNEGFLUX:
			writeNegFlux();
			break;
		case BTNFLAG_RDMONEY:
			readMoney();
			break;
		case BTNFLAG_WTMONEY:
			writeMoney();
			break;
		case BTNFLAG_RDPERIOD:
			readPeriod();
			break;
		case BTNFLAG_WTPERIOD:
			writePeriod();
			break;
		case BTNFLAG_RDVERSION:
			readVersion();
			break;
		case BTNFLAG_RDICCID:
			readIccid();
			break;
		case BTNFLAG_RDIMEI:
			readImei();
			break;
		case BTNFLAG_ENCHECK:
			enCheck();
			break;
		case BTNFLAG_RDREF:
			readReference();
			break;
		case BTNFLAG_RDUPTIME:
			readUpTime();
			break;
		case BTNFLAG_WTUPTIME:
			writeUpTime();
			break;
		case BTNFLAG_WTCLOCK:
			writeClock();
			break;
		case BTNFLAG_ENABP:
			setWorkMode(BTNFLAG_ENABP);
			break;
		case BTNFLAG_DISABP:
			setWorkMode(BTNFLAG_DISABP);
			break;
		case BTNFLAG_RDDEVEUI:
			readDeveui();
			break;
		case BTNFLAG_WTDEVEUI:
			writeDeveui();
			break;
		case BTNFLAG_RDAPPEUI:
			readAppeui();
			break;
		case BTNFLAG_WTAPPEUI:
			writeAppeui();
			break;
		case BTNFLAG_RDDEVADDR:
			readDevaddr();
			break;
		case BTNFLAG_WTDEVADDR:
			writeDevaddr();
			break;
		case BTNFLAG_RDSHORTLONG:
			readShortlong();
			break;
		case BTNFLAG_WTSHORTLONG:
			writeShortlong();
			break;
		case BTNFLAG_ENQUIET:
			setWorkMode(BTNFLAG_ENQUIET);
			break;
		case 0:
			// Code 0: no operation armed. The tag UID and a card type guessed from its tech list
			// are shown instead.
			promt.setTextColor(Color.BLUE);
			String metaInfo = "";
			metaInfo += "UID：" + bytesToHexString(tagFromIntent.getId());
			Toast.makeText(mContext, "找到卡片", Toast.LENGTH_SHORT).show();
			String[] techList = tagFromIntent.getTechList();
			String CardType = "";
			// Tech entries are checked in list order. An NfcA entry sets its text only if nothing
			// is set yet, while a MifareUltralight entry always replaces it, so the Ultralight
			// text wins when both are present.
			for (int i = 0; i < techList.length; i++) {
				if (techList[i].equals(NfcA.class.getName())) {
					NfcA.get(tagFromIntent);
					try {
						if ("".equals(CardType)) {
							CardType = "MifareClassic卡片类型" + " \n " + "不支持NDEF消息" + " \n ";
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (techList[i].equals(MifareUltralight.class.getName())) {
					MifareUltralight mifareUlTag = MifareUltralight.get(tagFromIntent);
					String lightType = "";
					// Types other than the two Ultralight kinds leave lightType empty, so only the
					// suffix is shown.
					switch (mifareUlTag.getType()) {
					case MifareUltralight.TYPE_ULTRALIGHT:
						lightType = "Ultralight";
						break;
					case MifareUltralight.TYPE_ULTRALIGHT_C:
						lightType = "Ultralight C";
						break;
					}
					CardType = lightType + "卡片类型" + "\n";
					Ndef ndef = Ndef.get(tagFromIntent);
					// Null for a tag not formatted for NDEF.
					if (ndef != null)
						CardType += "最大数据尺寸:" + ndef.getMaxSize() + "\n";
				}
			}
			metaInfo += CardType;
			promt.setText(metaInfo);
			break;
		default:
			break;
		}
	}

	private void writeTlv(byte[] tlvArray) throws IOException, FormatException {
		// An IO or format error stops the remaining block writes and goes on to the caller, which
		// reports it instead of its success message.
		try {
			// Sector 0 and sector 1 come from the frame head and go to NFC_MEMORY_TLV0 and
			// NFC_MEMORY_TLV1; the rest follows in consecutive blocks.
			byte[] tmpSector0 = TlvUtils.TLV_MakeSector0(tlvArray);
			write(tagFromIntent, Constants.NFC_MEMORY_TLV0, tmpSector0);
			byte[] tmpSector1 = TlvUtils.TLV_MakeSector1(tlvArray);
			write(tagFromIntent, Constants.NFC_MEMORY_TLV1, tmpSector1);
			// One block per four bytes after the first two, rounded down. Example: a 14-byte frame
			// gives (14 - 2) / 4 = 3 blocks, at TLV2, TLV2 + 1 and TLV2 + 2.
			for (int i = 0; i < (tlvArray.length - 2) / 4; i++) {
				byte[] tmpSector2 = TlvUtils.TLV_MakeSector2(tlvArray, i);
				write(tagFromIntent, i + Constants.NFC_MEMORY_TLV2, tmpSector2);
			}
		} catch (IOException e) {
			// The stack trace is logged and the same exception is passed on, so callers still show
			// their error text.
			e.printStackTrace();
			throw e;
		} catch (FormatException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Reads one block with the same connect, detect, read and close steps as readSome.
	 */
	private String read(Tag tag, int position) throws IOException, FormatException {
		String s;
		if (tag != null) {
			NfcV mNfcV = NfcV.get(tag);
			// The connection is closed in the finally block, so a failed read still releases the
			// tag for the next call.
			mNfcV.connect();
			try {
				ISO15693 mNfcVutil = new ISO15693(mNfcV);
				String content2 = mNfcVutil.getNfcType();
				// Every call adds a "found" line, so an operation that reads several areas logs
				// several of them.
				promt.setText(promt.getText() + "\n" + "发现NFC :  " + content2);
				s = "";
				// The tag type string picks one of three block readers. Any other type leaves the
				// result empty, which callers report as empty content.
				if (content2.equals("type2"))
					s = mNfcVutil.readOneBlock(position);
				if (content2.equals("type1"))
					s = mNfcVutil.readOneBlock2(position);
				if (content2.equals("type3"))
					s = mNfcVutil.readOneBlock3(position);
			} finally {
				mNfcV.close();
			}
		} else {
			Toast.makeText(this, "设备与nfc卡连接断开，请重新连接...", Toast.LENGTH_SHORT).show();
			s = null;
		}
		return s;
	}

	/**
	 * Reads count consecutive blocks from position and returns them as hex text, which callers
	 * decode with MathUtils.hexStringToByte.
	 */
	private String readSome(Tag tag, int position, int count) throws IOException, FormatException {
		String s;
		if (tag != null) {
			NfcV mNfcV = NfcV.get(tag);
			mNfcV.connect();
			try {
				ISO15693 mNfcVutil = new ISO15693(mNfcV);
				String content2 = mNfcVutil.getNfcType();
				// Same logging as read, once for each area fetched.
				promt.setText(promt.getText() + "\n" + "发现NFC :  " + content2);
				s = "";
				// A type other than type1, type2 or type3 returns an empty string instead of
				// throwing.
				if (content2.equals("type2"))
					s = mNfcVutil.readBlocks(position, count);
				if (content2.equals("type1"))
					s = mNfcVutil.readBlocks2(position, count);
				if (content2.equals("type3"))
					s = mNfcVutil.readBlocks3(position, count);
			} finally {
				mNfcV.close();
			}
		} else {
			Toast.makeText(this, "设备与nfc卡连接断开，请重新连接...", Toast.LENGTH_SHORT).show();
			s = null;
		}
		return s;
	}

	/**
	 * Writes one block of a type1, type2 or type3 tag; a tag that refuses the write throws an
	 * IOException.
	 */
	private void write(Tag tag, int position, byte[] data) throws IOException, FormatException {
		// With a null tag only a toast is shown; the method returns normally without writing and
		// without an exception.
		if (tag != null) {
			NfcV mNfcV = NfcV.get(tag);
			mNfcV.connect();
			try {
				ISO15693 mNfcVutil = new ISO15693(mNfcV);
				String content2 = mNfcVutil.getNfcType();
				// Stays false when the type is none of the three, which also ends in the exception
				// below.
				boolean written = false;
				if (content2.equals("type2"))
					written = mNfcVutil.writeBlock(position, data);
				if (content2.equals("type1"))
					written = mNfcVutil.writeBlock2(position, data);
				if (content2.equals("type3"))
					written = mNfcVutil.writeBlock3(position, data);
				if (!written)
					throw new IOException("写入失败");
			} finally {
				mNfcV.close();
			}
		} else
			Toast.makeText(this, "设备与nfc卡连接断开，请重新连接...", Toast.LENGTH_SHORT).show();
	}

	@SuppressWarnings("unused")
	private void delete(Tag tag) throws IOException, FormatException {
		if (tag != null) {
			NdefRecord nullNdefRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, new byte[0], new byte[0], new byte[0]);
			NdefRecord[] records = { nullNdefRecord };
			NdefMessage message = new NdefMessage(records);
			Ndef ndef = Ndef.get(tag);
			ndef.connect();
			ndef.writeNdefMessage(message);
			ndef.close();
			promt.setText(promt.getText() + "删除数据成功！\n");
		} else
			Toast.makeText(this, "设备与nfc卡连接断开，请重新连接...", Toast.LENGTH_SHORT).show();
	}

	@SuppressWarnings("unused")
	private NdefRecord createRecord() throws UnsupportedEncodingException {
		String msg = "1234";
		byte[] textBytes = msg.getBytes();
		NdefRecord textRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "text/x-vCard".getBytes(), new byte[0], textBytes);
		return textRecord;
	}

	@SuppressWarnings("unused")
	private MediaPlayer ring() throws Exception, IOException {
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(mContext, alert);
		final AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
			player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			player.setLooping(false);
			player.prepare();
			player.start();
		}
		return player;
	}

	private void startNFC_Listener() {
		// Only intents with ACTION_TECH_DISCOVERED match this filter; no tech list restriction is
		// given.
		nfcAdapter.enableForegroundDispatch(this, pi, new IntentFilter[] { tagDetected }, null);
	}

	private void stopNFC_Listener() {
		// Paired with the enable calls in onResume. It is called from onPause and from the back
		// arrow handler.
		nfcAdapter.disableForegroundDispatch(this);
	}

	private void init_NFC() {
		// FLAG_ACTIVITY_SINGLE_TOP makes a tag tapped while this screen is on top reuse this
		// instance, so it arrives in onNewIntent.
		pi = PendingIntent.getActivity(mContext, 0, new Intent(mContext, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		tagDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		// CATEGORY_DEFAULT is added so the filter matches intents that carry the default category.
		tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
	}
}
