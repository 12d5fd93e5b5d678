/*
 * Reads and writes settings and readings in the memory of an ISO 15693 (NfcV) tag, one operation
 * per tag presentation. A button press only saves an operation flag, plus any typed values,
 * through SharePreferenceUtil. When foreground dispatch delivers a tag, processIntent keeps it in
 * tagFromIntent and switches on that flag. Each operation first probes its blocks with readSome,
 * then decodes or builds little-endian fields with one-byte additive checks, writes 4-byte blocks
 * through write and appends results to promt. Flux and reverse-flow reads, and the flux write,
 * finish in a Handler one second later. The flag is not cleared here, so later tags repeat the
 * same operation.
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
import android.os.Handler;
import android.os.Message;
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
import com.utils.UtilTools;
import com.utils.nfc.ISO15693;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

public class Nfc2Activity extends Activity implements View.OnClickListener{
	
	/**
	 * Operation codes. onClick stores one through setBtnFlag and processIntent switches on it when
	 * the next tag arrives, so each value must match between the two. readMoney2 also reads it
	 * back to pick which fields to decode.
	 */
	static final int BTNFLAG_RDADDRESS		=	1;
	static final int BTNFLAG_WTADDRESS		=	2;
	static final int BTNFLAG_RDIP				=	3;
	static final int BTNFLAG_WTIP				=	4;
	static final int BTNFLAG_RDFLUX			=	5;
	static final int BTNFLAG_WTFLUX			=	6;
	static final int BTNFLAG_RDNEGFLUX		=	7;
	static final int BTNFLAG_WTNEGFLUX		=	8;
	static final int BTNFLAG_RDMONEY			=	9;
	static final int BTNFLAG_WTMONEY			=	10;
	static final int BTNFLAG_RDVERSION		=	11;
	static final int BTNFLAG_RDICCID			=	12;
	static final int BTNFLAG_OPENVALVE		=	13;
	static final int BTNFLAG_CLOSEVALVE		=	14;
	static final int BTNFLAG_RDIMEI			=	15;
	static final int BTNFLAG_UPDATA			=	16;
	static final int BTNFLAG_RDIP2			=	17;
	static final int BTNFLAG_WTIP2			=	18;
	static final int BTNFLAG_RDRSSI			=	19;
	static final int BTNFLAG_RDPERIOD          =	20;
	static final int BTNFLAG_WTPERIOD          =	21;
	static final int BTNFLAG_RDUPTIME          =	22;
	static final int BTNFLAG_WTUPTIME          =	23;
	static final int BTNFLAG_RDDEVEUI          =     24;
	static final int BTNFLAG_WTDEVEUI          =     25;
	static final int BTNFLAG_RDAPPEUI          =     26;
	static final int BTNFLAG_WTAPPEUI          =     27;
	static final int BTNFLAG_RDDEVADDR          =     28;
	static final int BTNFLAG_WTDEVADDR          =     29;
	static final int BTNFLAG_ENABP          =     	30;
	static final int BTNFLAG_DISABP          =     	31;
	static final int BTNFLAG_ENQUIET         =          32;
	
	static final int BTNFLAG_RDTIME         =          33;
	static final int BTNFLAG_WTTIME         =          34;
	static final int BTNFLAG_WTTIME2         =          35;
	static final int BTNFLAG_RDUNIT         =          36;
	static final int BTNFLAG_WTUNIT         =          37;
	static final int BTNFLAG_RDSHORTLONG         =     38;
	static final int BTNFLAG_WTSHORTLONG         =     39;
	static final int BTNFLAG_RDIMSI         	 =     40;
	
	static final int BTNFLAG_RDFREQ         	 =     41;
	static final int BTNFLAG_WTFREQ         	 =     42;
	static final int BTNFLAG_RDMONEY2         =     43;
	static final int BTNFLAG_RDPRICE         =     44;
	static final int BTNFLAG_RDMODE         	 =     45;
	
	/**
	 * Selects the chain of reads in processIntent that runs on a single tag presentation.
	 */
	static final int BTNFLAG_RDALL		=	99;
	
	
	
	
	
	/**
	 * Stays null on a device without NFC. Every use is behind isNFC_support or an explicit null
	 * check.
	 */
	private NfcAdapter nfcAdapter = null;
	/**
	 * Built in init_NFC and handed to enableForegroundDispatch, so tag intents come back to this
	 * same activity.
	 */
	private PendingIntent pi = null;
	/**
	 * Matches ACTION_TECH_DISCOVERED in the default category and is passed to startNFC_Listener.
	 */
	private IntentFilter tagDetected = null;
	/**
	 * Running log. Most methods append with promt.getText() plus a new line, so earlier results
	 * stay visible. A few places replace the text instead, such as delete_btn, the no-NFC message
	 * and the flag-0 tag summary.
	 */
	private TextView promt = null;
	private ScrollView scrollView=null;
	
	private Button btnRdAddress,btnWtAddress;
	private Button btnRdIp,btnWtIp;
	private Button btnRdNegFlux,btnWtNegFlux;
	private Button btnRdFlux,btnWtFlux;
	private Button btnRdMoney,btnWtMoney;
	private Button btnRdVersion,btnRdIccid,btnOpenValve,btnCloseValve,btnRdImei,btnUpdata;
	private Button btnDisAbp,btnEnAbp;
	private Button btnRdIp2,btnWtIp2;
	private Button btnRdAll,btnRdRssi,btnRdPeriod,btnWtPeriod;
	private Button btnRdUpTime,btnWtUpTime,btnRdDeveui,btnWtDeveui;
	private Button btnRdAppeui,btnWtAppeui,btnRdDevaddr,btnWtDevaddr;
	private Button btnEnQuiet;
	private Button btnRdTime,btnWtTime,btnWtTime2;
	private Button btnRdUnit,btnWtUnit;
	private Button btnRdShortlong,btnWtShortlong;
	private Button btnRdImsi;
	private Button btnRdFreq,btnWtFreq;
	private Button btnRdMoney2,btnRdPrice,btnRdMode;

	
	private Button delete_btn;
	
	/**
	 * True only when an adapter exists and is enabled at creation. It is set nowhere else, so
	 * turning NFC on while this instance lives does not start the listeners.
	 */
	private boolean         isNFC_support = false;
	   
	private EditText address_edit;
	private EditText ip_edit, port_edit, ip_edit2, port_edit2;
	private EditText factory_edit;
	private EditText negflux_edit;
	private EditText money_edit;
	private EditText period_edit;
	private EditText upHour_edit;
	private EditText upMinute_edit;
	private EditText deveui_edit;
	private EditText appeui_edit;
	private EditText devaddr_edit;
	private EditText year_edit;
	private EditText month_edit;
	private EditText day_edit;
	private EditText hour_edit;
	private EditText minute_edit;
	private EditText second_edit;
	private EditText unit_edit;
	private EditText shortlong_edit;
	private EditText freq_edit,chanstart_edit,chanend_edit;
	
	
	
	/**
	 * When checked, writeAddress builds the 5-byte address plus factory byte layout; when
	 * unchecked, it builds the 7-byte layout. Its state reaches writeAddress through preferences
	 * saved at click time.
	 */
	private CheckBox cbAddress;
	
	private RadioGroup rgFluxType;
	private RadioButton rbFluxA,rbFluxB,rbFluxC;
	private Context mContext;
	/**
	 * Scale selector: 0, 1 or 2 mean a factor of 1000, 100 or 10 between typed flux values and
	 * stored integers. It is static, so it outlives the instance. The flux buttons set it from the
	 * radio group and setupViews sets it from preferences. writeFlux, writeNegFlux and the delayed
	 * readers in mHandler and mHandler3 read it.
	 */
	private static int fluxType;
	private EditText flux_edit;
	/**
	 * Carries the operation flag and the typed values from the button press to the moment the tag
	 * arrives. It also restores the fields in setupViews.
	 */
	private SharePreferenceUtil mPreferUtil;
	
	/**
	 * The last tag delivered to processIntent. Every read and write goes through it, including the
	 * delayed Handler callbacks, which use whatever tag is current when they fire.
	 */
	private Tag tagFromIntent;
	
	

	/**
	 * The order here matters. mPreferUtil must exist before setupViews fills the fields from saved
	 * preferences. setupViews must run before initNFCData, which writes to promt when NFC is
	 * missing or off.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc2_demo);
		mContext = this;
		mPreferUtil = new SharePreferenceUtil(mContext, Constants.USER_INFO);
		setupViews();
		// Keeps the soft keyboard closed when the screen opens, even though it holds many input
		// fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initNFCData();
	}
	
	/**
	 * Turns foreground dispatch back on each time the activity returns, since onPause turns it
	 * off. A tag that launched the activity is handled here, because onNewIntent is not called for
	 * the launching intent.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(isNFC_support)
		{
			startNFC_Listener();
			// A tag that started the activity is handled on the first resume only: its action is
			// then cleared, so later resumes don't rerun the operation on it.
			if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(getIntent().getAction())) {
				processIntent(getIntent());
				getIntent().setAction(null);
			}
			// With null filters and tech lists, foreground dispatch hands every discovered tag to
			// this activity through pi.
			nfcAdapter.enableForegroundDispatch(this, pi, null, null);
		}
	}

	/**
	 * Foreground dispatch must be disabled before the activity is paused; onResume enables it
	 * again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(isNFC_support)
		{
			stopNFC_Listener();
		}
	}

	/**
	 * Tag intents reach a running instance here because pi carries FLAG_ACTIVITY_SINGLE_TOP.
	 * processIntent does its blocking tag I/O on the UI thread. The scroll is posted so it runs
	 * after the new log text has been laid out.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		processIntent(intent);
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}
	
	/**
	 * Back action: hides the keyboard and finishes. finish() does not stop foreground dispatch by
	 * itself, so dispatch is disabled here too. The adapter null check covers devices without NFC,
	 * where isNFC_support is false.
	 */
	public void OnClickBackArrow2(View view) {
		UtilTools.hideInput(this);
		this.finish();
		if(isNFC_support)
		{
			stopNFC_Listener();
		}
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
	}
	
	/**
	 * Pressing a button never touches the tag. It only records the operation flag and, for most
	 * writes, saves the typed values; processIntent does the work on the next tag. Most write
	 * methods read their EditText again at that moment. writeAddress, however, takes the factory
	 * number and address form from the preferences saved here, so changing those two after
	 * pressing Write has no effect until the button is pressed again.
	 */
	@Override
	public void onClick(View v) 
	{
		if (v.getId()==R.id.btnRdVersion) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDVERSION);
			promt.setText(promt.getText()+"\nReady to read version...");
		} else if (v.getId()==R.id.btnRdIccid) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDICCID);
			promt.setText(promt.getText()+"\nReady to read ICCID...");
		} else if (v.getId() == R.id.delete_btn) {
         // Clears only the log. The saved flag is unchanged, so the next tag still runs the last
         // selected operation.
         promt.setText("");
		} else  if (v.getId() == R.id.btnRdAddress) {
          mPreferUtil.setBtnFlag(BTNFLAG_RDADDRESS);
	     promt.setText(promt.getText() + "\nReady to read address...");
		} else if (v.getId() == R.id.btnWtAddress) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTADDRESS);
			// Saved so setupViews can restore it next time. writeAddress reads address_edit again
			// itself when the tag comes.
			mPreferUtil.setAddress(address_edit.getText().toString());
	      	mPreferUtil.setFactoryNum(factory_edit.getText().toString());
			mPreferUtil.setAddressForm(cbAddress.isChecked());
			promt.setText(promt.getText()+"\nReady to write address...");
		} else if (v.getId() == R.id.btnRdIp) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDIP);
			promt.setText(promt.getText()+"\nReady to read IP...");
		} else if (v.getId() == R.id.btnWtIp) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTIP);
			mPreferUtil.setIp(ip_edit.getText().toString());
			mPreferUtil.setPort(port_edit.getText().toString());
			promt.setText(promt.getText()+"\nReady to write IP...");
		} else if (v.getId() == R.id.btnRdFlux) {
			// Maps the checked radio button to fluxType; with none checked, fluxType keeps its
			// previous value. Saving it lets setupViews restore the same selection on the next
			// start.
			int tmpType = rgFluxType.getCheckedRadioButtonId();
			if(tmpType == R.id.rbFluxA ) {
				fluxType = 0;
			}else if(tmpType == R.id.rbFluxB ){
				fluxType = 1;
			}else if(tmpType == R.id.rbFluxC ){
				fluxType = 2;
			}
			mPreferUtil.setFluxType(fluxType);
			mPreferUtil.setBtnFlag(BTNFLAG_RDFLUX);
			promt.setText(promt.getText()+"\nReady to read flux...");
		} else if (v.getId() == R.id.btnWtFlux) {
			// Same mapping as for reading. writeFlux multiplies the typed value by the factor this
			// selects.
			int tmpType = rgFluxType.getCheckedRadioButtonId();
			if(tmpType == R.id.rbFluxA ) {
				fluxType = 0;
			}else if(tmpType == R.id.rbFluxB ){
				fluxType = 1;
			}else if(tmpType == R.id.rbFluxC ){
				fluxType = 2;
			}
			mPreferUtil.setFluxType(fluxType);
			mPreferUtil.setBtnFlag(BTNFLAG_WTFLUX);
			mPreferUtil.setFlux(flux_edit.getText().toString());
			promt.setText(promt.getText()+"\nReady to write flux...");
		} else if (v.getId() == R.id.btnRdNegFlux) {
			// The reverse-flow buttons leave fluxType alone. readNegFlux's delayed reader and
			// writeNegFlux use whatever scale the flux buttons or setupViews last set.
			mPreferUtil.setBtnFlag(BTNFLAG_RDNEGFLUX);
			promt.setText(promt.getText()+"\nReady to read reverse flow...");
		} else if (v.getId() == R.id.btnWtNegFlux) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTNEGFLUX);
			mPreferUtil.setNegFlux(negflux_edit.getText().toString());
			promt.setText(promt.getText()+"\n准备写反向流量......");
		} else if (v.getId() == R.id.btnRdMoney) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDMONEY);
			promt.setText(promt.getText()+"\n准备读金额......");
		} else if (v.getId() == R.id.btnWtMoney) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTMONEY);
			mPreferUtil.setMoney(money_edit.getText().toString());
			promt.setText(promt.getText()+"\n准备写金额......");
		} else if (v.getId() == R.id.btnOpenValve) {
			mPreferUtil.setBtnFlag(BTNFLAG_OPENVALVE);
			promt.setText(promt.getText()+"\nReady to open the valve...");
		} else if (v.getId() == R.id.btnCloseValve) {
			mPreferUtil.setBtnFlag(BTNFLAG_CLOSEVALVE);
			promt.setText(promt.getText()+"\nReady to close the valve...");
		} else if (v.getId() == R.id.btnRdImei) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDIMEI);
			promt.setText(promt.getText()+"\nReady to read IMEI...");
		} else if (v.getId() == R.id.btnUpdata) {
			mPreferUtil.setBtnFlag(BTNFLAG_UPDATA);
			promt.setText(promt.getText()+"\nReady to upload data...");
		} else if (v.getId() == R.id.btnRdIp2) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDIP2);
			promt.setText(promt.getText()+"\nReady to read IP2...");
		} else if (v.getId() == R.id.btnWtIp2) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTIP2);
			mPreferUtil.setIp2(ip_edit2.getText().toString());
			mPreferUtil.setPort2(port_edit2.getText().toString());
			promt.setText(promt.getText()+"\nReady to write IP2...");
		} else if (v.getId() == R.id.btnRdRssi) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDRSSI);
			promt.setText(promt.getText()+"\nReady to read RSSI...");
		} else if (v.getId() == R.id.btnRdPeriod) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDPERIOD);
			promt.setText(promt.getText()+"\nPrepare to read report period...");
		} else if (v.getId() == R.id.btnWtPeriod) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTPERIOD);
			mPreferUtil.setPeriod(period_edit.getText().toString());
			promt.setText(promt.getText()+"\nPrepare to write report period...");
		} else if (v.getId() == R.id.btnRdUpTime) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDUPTIME);
			promt.setText(promt.getText()+"\nPrepare to read report time...");
		} else if (v.getId() == R.id.btnWtUpTime) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTUPTIME);
			mPreferUtil.setUpHour(upHour_edit.getText().toString());
			mPreferUtil.setUpMinute(upMinute_edit.getText().toString());
			promt.setText(promt.getText()+"\nPrepare to write report time...");
		} else if (v.getId() == R.id.btnEnAbp) {
			mPreferUtil.setBtnFlag(BTNFLAG_ENABP);
			promt.setText(promt.getText()+"\nReady to turn on ABP mode...");
		} else if (v.getId() == R.id.btnDisAbp) {
			mPreferUtil.setBtnFlag(BTNFLAG_DISABP);
			promt.setText(promt.getText()+"\nReady to turn on OTAA mode...");
		} else if (v.getId() == R.id.btnRdDeveui) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDDEVEUI);
			promt.setText(promt.getText()+"\nPrepare to read DEVEUI...");
		} else if (v.getId() == R.id.btnWtDeveui) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTDEVEUI);
			mPreferUtil.setDeveui(deveui_edit.getText().toString());
			promt.setText(promt.getText()+"\nPrepare to write DEVEUI...");
		} else if (v.getId() == R.id.btnRdAppeui) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDAPPEUI);
			promt.setText(promt.getText()+"\nPrepare to read APPEUI...");
		} else if (v.getId() == R.id.btnWtAppeui) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTAPPEUI);
			mPreferUtil.setAppeui(appeui_edit.getText().toString());
			promt.setText(promt.getText()+"\nPrepare to write APPEUI...");
		} else if (v.getId() == R.id.btnRdDevaddr) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDDEVADDR);
			promt.setText(promt.getText()+"\nPrepare to read DEVADDR...");
		} else if (v.getId() == R.id.btnWtDevaddr) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTDEVADDR);
			mPreferUtil.setDevaddr(devaddr_edit.getText().toString());
			promt.setText(promt.getText()+"\nPrepare to write DEVADDR...");
		} else if (v.getId() == R.id.btnEnQuiet) {
			mPreferUtil.setBtnFlag(BTNFLAG_ENQUIET);
			promt.setText(promt.getText()+"\nTurn on silent mode...");
		} else if (v.getId() == R.id.btnRdTime) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDTIME);
			promt.setText(promt.getText()+"\n准备读时间......");
		} else if (v.getId() == R.id.btnWtTime) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTTIME);
			promt.setText(promt.getText()+"\nReady to write time...");
		} else if (v.getId() == R.id.btnWtTime2) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTTIME2);
			promt.setText(promt.getText()+"\nReady to ncalibration time...");
		} else if (v.getId() == R.id.btnRdUnit) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDUNIT);
			promt.setText(promt.getText()+"\nReady to read pulse equivalent...");
		} else if (v.getId() == R.id.btnWtUnit) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTUNIT);
			mPreferUtil.setUnit(unit_edit.getText().toString());
			promt.setText(promt.getText()+"\nReady to write pulse equivalent...");
		} else if (v.getId() == R.id.btnRdShortlong) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDSHORTLONG);
			promt.setText(promt.getText()+"\nReady to read number of short data frame intervals...");
		} else if (v.getId() == R.id.btnWtShortlong) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTSHORTLONG);
			// Only an integer is kept here; writeShortlong reads the field again when the tag
			// comes, and reports an empty one or rounds a decimal.
			try {
				mPreferUtil.setBtnShortLong(Integer.valueOf(shortlong_edit.getText().toString()));
			} catch (NumberFormatException e) {
			}
			promt.setText(promt.getText()+"\nReady to write number of short data frame intervals...");
		} else if (v.getId() == R.id.btnRdImsi) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDIMSI);
			promt.setText(promt.getText()+"\nReady to read IMSI...");
		} else if (v.getId() == R.id.btnRdFreq) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDFREQ);
			promt.setText(promt.getText()+"\nReady to read band and channel...");
		} else if (v.getId() == R.id.btnWtFreq) {
			mPreferUtil.setBtnFlag(BTNFLAG_WTFREQ);
			// The three texts are saved for setupViews. writeFreqBand reads the three fields again
			// when the tag comes.
			mPreferUtil.setFreqBand(freq_edit.getText().toString());
			mPreferUtil.setChannelStart(chanstart_edit.getText().toString());
			mPreferUtil.setChannelEnd(chanend_edit.getText().toString());
			promt.setText(promt.getText()+"\nReady to write frequency band and channel...");
		} else if (v.getId() == R.id.btnRdMoney2) {
			// This button and the two after it share readMoney2. That method reads the flag back
			// to decide which parts of the same 14-block read to show.
			mPreferUtil.setBtnFlag(BTNFLAG_RDMONEY2);
			promt.setText(promt.getText()+"\nReady to read historical amount...");
		} else if (v.getId() == R.id.btnRdPrice) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDPRICE);
			promt.setText(promt.getText()+"\nReady to read ladder price...");
		} else if (v.getId() == R.id.btnRdMode) {
			mPreferUtil.setBtnFlag(BTNFLAG_RDMODE);
			promt.setText(promt.getText()+"\nReady to read close valve mode...");
		} else if (v.getId() == R.id.btnRdAll) {
			// Needs no typed values; processIntent then runs the whole chain of reads on one tag.
			mPreferUtil.setBtnFlag(BTNFLAG_RDALL);
			promt.setText(promt.getText()+"\nReady to read parameter...");
		} 

	}
	
	
	// Reverses the byte order of a hex string, left-padding an odd length with '0'
	private String getNegStr(String str)
	{
		int tmpLen;
		String tmpStr2;
		StringBuffer strBuf = new StringBuffer();

		// Byte count rounded up: "123" gives 2, and below it is padded to "0123".
		tmpLen = str.length()/2;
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
			// Takes pairs from the end: for "0123" it appends "23" and then "01", giving "2301".
			// An empty string gives an empty result.
			StringBuffer strBuf2 = new StringBuffer(tmpStr2.substring((tmpLen-i-1)*2, (tmpLen-i)*2));
			strBuf.append(strBuf2);
		}
		return strBuf.toString();	
	}
	
	/**
	 * Left-pads an odd-length hex string with one '0' so it splits into whole bytes: "ABC" becomes
	 * "0ABC". Even lengths are returned unchanged.
	 */
	private String getStr(String str)
	{
		String tmpStr2;
		if (str.length() % 2 == 1) {
			StringBuffer strBuf3 = new StringBuffer();
			strBuf3.append("0");
			strBuf3.append(str);
			tmpStr2 = strBuf3.toString();
		}
		else {
			tmpStr2 = str;
		}
		return tmpStr2;
	}
	
	/**
	 * Reads the 8-byte address record (two blocks) and reverses its byte order with getNegStr.
	 * After reversal, byte 0 is the stored total check and bytes 1 to 7 are stored bytes 6 down to
	 * 0. The address field gets hex characters 2 to 16, which are bytes 1 to 7. The two checks
	 * below follow the 5-byte layout that writeAddress builds when the address-form box is
	 * checked.
	 */
	private void readAddress()
	{
		String content, content2, content3;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_ADDRESS, 2);
			// A null result (no tag) and an empty one (unrecognised chip type) are both reported
			// as empty.
			if ((content != null) && (!content.equals(""))) {
				content3 = getNegStr(content);
				content2 = content3.substring(2, 16);
				mPreferUtil.setAddress(content2);
				address_edit.setText(content2);
				byte[] buffer2 = MathUtils.hexStringToByte(content3);
				byte addCheckAll;
				int k;
				addCheckAll = 0x00;
				// Compares the sum of bytes 2 to 7 with byte 1, the inner check of the 5-byte
				// layout. A mismatch only adds a line; the outer check below still runs and always
				// adds exactly one line of its own.
				for (k = 2; k < buffer2.length; k++) {
					addCheckAll += buffer2[k];
				}
				if(addCheckAll != buffer2[1]) promt.setText(promt.getText() + "\nReading address successfully!   (address check error!)");
				addCheckAll = 0x00;
				// Outer check: bytes 1 to 7 must sum, modulo 256, to byte 0.
				for (k = 1; k < buffer2.length; k++) {
					addCheckAll += buffer2[k];
				}
				if(addCheckAll != buffer2[0]) promt.setText(promt.getText() + "\nReading address successfully!   (storage check error!)");
				else promt.setText(promt.getText() + "\nReading address successfully!");
			}
			else {
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Builds the 8-byte address record and writes it as two blocks; the read only tests that the
	 * tag answered. The input is byte-reversed first. For "1122334455" with the box checked and
	 * factory "AA": bytes 0 to 4 become 55 44 33 22 11, byte 5 is AA, byte 6 is A9 (sum of bytes 0
	 * to 5 mod 256) and byte 7 is 52 (sum of bytes 0 to 6). The blocks are 55443322 and 11AAA952.
	 */
	private void writeAddress()
	{
		String content, content3, pp2;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_ADDRESS, 2);
			if ((content != null) && (!content.equals(""))) {
				byte[]  buffer2, buffer3;
				byte addCheckAll;
				int k;
				byte[] wtBuf = new byte[8];
				
				pp2 = address_edit.getText().toString();
				for (k = 0; k < wtBuf.length; k++) wtBuf[k] = 0;
				// An empty field leaves all eight bytes zero, and zeros are still written to both
				// blocks.
				if ((pp2 == null) || (pp2.equals(""))) {;}
				else 
				{
					content3 = getNegStr(pp2);
					buffer2 = MathUtils.hexStringToByte(content3);
					if (mPreferUtil.getAddressForm() == true) 
					{
						// Short input is zero-filled at the end; since it was reversed, those
						// zeros read back as leading digits. Input longer than 5 bytes keeps the
						// first 5 reversed bytes, so its leading bytes are dropped: "112233445566"
						// keeps 66 55 44 33 22.
						if(buffer2.length < 5) 
						{
							for (k = 0; k< buffer2.length; k++) wtBuf[k] = buffer2[k];
							for (k = buffer2.length; k < 5; k++) wtBuf[k] = 0;
						}
						else 
						{
							for (k = 0; k<5; k++) wtBuf[k] = buffer2[k];
						}
						// Only the first byte of the stored factory number is used; with none it
						// is zero, as short input is zero-padded.
						byte[] factory = MathUtils.hexStringToByte(mPreferUtil.getFactoryNum());
						wtBuf[5] = factory.length > 0 ? factory[0] : 0;
						addCheckAll = 0x00;
						for (k = 0; k < 6; k++) {
							addCheckAll += wtBuf[k];
						}
						wtBuf[6] = addCheckAll;
					}
					else 
					{
						// 7-byte form: the same fill and cut at 7 bytes, with no factory byte and
						// no inner check.
						if(buffer2.length < 7) 
						{
							for (k = 0; k< buffer2.length; k++) wtBuf[k] = buffer2[k];
							for (k = buffer2.length; k < 7; k++) wtBuf[k] = 0;
						}
						else
						{
							for (k = 0; k<7; k++) wtBuf[k] = buffer2[k];
						}
					}
					// Outer check over bytes 0 to 6 in either form. In the 7-byte form, byte 6 is
					// part of the address.
					addCheckAll = 0x00;
					for (k = 0; k < 7; k++) {
						addCheckAll += wtBuf[k];
					}
					wtBuf[7] = addCheckAll;
				}
				// Splits the record into two blocks that are written in order. If the second write
				// throws, the tag keeps the new first half with the old second half.
				buffer2 = new byte[4];
				buffer3 = new byte[4];
				for (k = 0; k < 4; k++)	buffer2[k] = wtBuf[k];				
				for (k = 4; k < 8; k++)	buffer3[k-4] = wtBuf[k];
					write(tagFromIntent, Constants.NFC_MEMORY_ADDRESS, buffer2);
					write(tagFromIntent, Constants.NFC_MEMORY_ADDRESS + 1, buffer3);
					promt.setText(promt.getText()+"\nWrite address successfully!");
			}
			else {
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	private void readIp()
	{
		String content;
		String showStr="";
		int k;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_IP, 8);	
			if ((content != null) && (!content.equals(""))) {
			byte[] buffer2 = MathUtils.hexStringToByte(content);
			// writeIp always stores 1 here, so any other value shows as not active.
			if(buffer2[0] == 1) showStr += "(activated)";
			else showStr += "(not active)";
			// The length is compared unsigned and capped at 27, which keeps the text within bytes
			// 3 to 29 and its check at byte 30 or lower.
			if((buffer2[2] & 0x000000FF) >= 27) buffer2[2] = 27; 
			// The substrings below treat string positions as byte positions, which holds only for
			// single-byte characters.
			String strIp = new String(buffer2);
			strIp.substring(3, buffer2[2] + 3);
			// The comma is searched in the whole decoded record, not only in the first n
			// characters.
			int tmpInt = strIp.indexOf(",");
			if(tmpInt == -1) promt.setText(promt.getText() + "\nFailed to read IP! ");
			else 
			{
				// The IP runs from byte 3 to the comma, and the port from after the comma to byte
				// 3+n. With no comma, the fields and preferences stay as they were and a failure
				// line is shown.
				String tmpStr = strIp.substring(3, tmpInt);
				String tmpStr2 = strIp.substring(strIp.indexOf(",")+1, buffer2[2] + 3);
				mPreferUtil.setIp(tmpStr);
				mPreferUtil.setPort(tmpStr2);
				ip_edit.setText(tmpStr);
				port_edit.setText(tmpStr2);
			
				byte addCheckAll = 0x00;
				// Sums the n text bytes modulo 256 and compares the result with the byte right
				// after them.
				for (k = 0; k < buffer2[2]; k++) {
					addCheckAll += buffer2[k+3];
				}
				if(addCheckAll != buffer2[buffer2[2] + 3]) showStr += "(IP check error)";
				promt.setText(promt.getText() + "\nRead IP success! " + showStr);
			}
		}
		else {
			promt.setText(promt.getText()+"\nContent is empty!");
		}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Builds the same 32-byte record readIp decodes and writes it over eight blocks. Bytes 0 and 1
	 * are 1 and 0, byte 2 is the text length, then come "ip,port" and its check; the rest is zero.
	 */
	private void writeIp()
	{
		String content, pp, pp2;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_IP, 8);
			if ((content != null) && (!content.equals(""))) {
				byte addCheckAll;
				int k;
				byte[] wtBuf = new byte[32];
				
				pp2 = ip_edit.getText().toString();
				pp = port_edit.getText().toString();
				for (k = 0; k < wtBuf.length; k++) wtBuf[k] = 0;
				// The active flag readIp tests in byte 0.
				wtBuf[0] = 1;
				wtBuf[1] = 0;
				// An empty field, or text longer than the 27 bytes readIp reads back, is reported
				// as a failure and nothing is written.
				if ((pp2 == null) || (pp2.equals("")) || (pp == null) || (pp.equals(""))
						|| (pp2.getBytes().length + pp.getBytes().length + 1 > 27)) {
					promt.setText(promt.getText()+"\nWriting IP failed!");
					return;
				}
				else {
					// Lengths come from getBytes() in the platform charset, so a non-ASCII
					// character counts as more than one byte.
					byte[] tmpBuf2 = pp.getBytes();
					byte[] tmpBuf = pp2.getBytes();
					int tmpLen = tmpBuf2.length + tmpBuf.length + 1;
					wtBuf[2] = (byte) (tmpLen & 0x000000FF);
					for (k = 0; k < tmpBuf.length; k++) wtBuf[k+3] = tmpBuf[k];
					wtBuf[tmpBuf.length + 3] = ',';
					for (k = 0; k < tmpBuf2.length; k++) wtBuf[k+4+tmpBuf.length] = tmpBuf2[k];
					addCheckAll = 0x00;
					for (k = 0; k < wtBuf[2]; k++) {
						addCheckAll += wtBuf[k+3];
					}
					// The check goes right after the text, at byte 3 + length: byte 15 in the
					// example. The 27-byte limit keeps it at byte 30 or lower.
					wtBuf[wtBuf[2] + 3] = addCheckAll;
				}
				byte[][] buffer2 = new byte[8][4];
				for (k = 0; k < 8; k++) {
					for (int j = 0; j < 4; j++)
						buffer2[k][j] = wtBuf[k*4+j];
				}
				// Eight separate writes, each over its own connection. If one throws, the blocks
				// before it already hold the new data.
				for (k = 0; k < 8; k++) write(tagFromIntent, k+Constants.NFC_MEMORY_IP, buffer2[k]);
				promt.setText(promt.getText() + "\nWrite IP successfully!");
			}
			else {
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Same layout and checks as readIp, for the second record at NFC_MEMORY_IP2 and the ip_edit2
	 * and port_edit2 fields.
	 */
	private void readIp2()
	{
		String content;
		String showStr="";
		int k;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_IP2, 8);
			if ((content != null) && (!content.equals(""))) {
			byte[] buffer2 = MathUtils.hexStringToByte(content);
			if(buffer2[0] == 1) showStr += "(activated)";
			else showStr += "(not active)";
			if((buffer2[2] & 0x000000FF) >= 27) buffer2[2] = 27; 
			String strIp = new String(buffer2);
			strIp.substring(3, buffer2[2] + 3);
			int tmpInt = strIp.indexOf(",");
			if(tmpInt == -1) promt.setText(promt.getText() + "\nFailed to read IP2! ");
			else 
			{
				
				String tmpStr = strIp.substring(3, tmpInt);
				String tmpStr2 = strIp.substring(strIp.indexOf(",")+1, buffer2[2] + 3);
				mPreferUtil.setIp2(tmpStr);
				mPreferUtil.setPort2(tmpStr2);
				ip_edit2.setText(tmpStr);
				port_edit2.setText(tmpStr2);
				
				byte addCheckAll = 0x00;
				for (k = 0; k < buffer2[2]; k++) {
					addCheckAll += buffer2[k+3];
				}
				if(addCheckAll != buffer2[buffer2[2] + 3]) showStr += "(IP2 check error)";
				promt.setText(promt.getText() + "\nRead IP2 success! " + showStr);
			}
		}
		else {
			promt.setText(promt.getText()+"\nContent is empty!");
		}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Same encoding and 27-byte limit as writeIp, written to NFC_MEMORY_IP2 from the second pair
	 * of fields.
	 */
	private void writeIp2()
	{
		String content, pp, pp2;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_IP2, 8);
			if ((content != null) && (!content.equals(""))) {
				byte addCheckAll;
				int k;
				byte[] wtBuf = new byte[32];
				
				pp2 = ip_edit2.getText().toString();
				pp = port_edit2.getText().toString();
				for (k = 0; k < wtBuf.length; k++) wtBuf[k] = 0;
				wtBuf[0] = 1;
				wtBuf[1] = 0;
				if ((pp2 == null) || (pp2.equals("")) || (pp == null) || (pp.equals(""))
						|| (pp2.getBytes().length + pp.getBytes().length + 1 > 27)) {
					promt.setText(promt.getText()+"\nWriting IP2 failed!");
					return;
				}
				else {
					byte[] tmpBuf2 = pp.getBytes();
					byte[] tmpBuf = pp2.getBytes();
					int tmpLen = tmpBuf2.length + tmpBuf.length + 1;
					wtBuf[2] = (byte) (tmpLen & 0x000000FF);
					for (k = 0; k < tmpBuf.length; k++) wtBuf[k+3] = tmpBuf[k];
					wtBuf[tmpBuf.length + 3] = ',';
					for (k = 0; k < tmpBuf2.length; k++) wtBuf[k+4+tmpBuf.length] = tmpBuf2[k];
					addCheckAll = 0x00;
					for (k = 0; k < wtBuf[2]; k++) {
						addCheckAll += wtBuf[k+3];
					}
					wtBuf[wtBuf[2] + 3] = addCheckAll;
				}
				byte[][] buffer2 = new byte[8][4];
				for (k = 0; k < 8; k++) {
					for (int j = 0; j < 4; j++)
						buffer2[k][j] = wtBuf[k*4+j];
				}
				for (k = 0; k < 8; k++) write(tagFromIntent, k+Constants.NFC_MEMORY_IP2, buffer2[k]);
				promt.setText(promt.getText() + "\nWrite IP2 successfully!");
			}
			else {
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}

	/**
	 * Flux is not read here. A command block of 0x2b, 0x00, 1 and their sum 0x2c goes to the
	 * control block. One second later, mRunnable has mHandler read NFC_MEMORY_FLUX and show the
	 * result.
	 */
	private void readFlux()
	{
		String content;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_CONTROL, 1);
			if ((content != null) && (!content.equals(""))) {
				byte addCheckAll;
				int k;
				byte[] wtBuf = new byte[4];
				wtBuf[0] = 0x2b;
				wtBuf[1] = 0x00;
				wtBuf[2] = 1;
				addCheckAll = 0x00;
				for (k = 0; k < 3; k++) {
					addCheckAll += wtBuf[k];
				}
				wtBuf[3] = addCheckAll;
				write(tagFromIntent, Constants.NFC_MEMORY_CONTROL, wtBuf);
			}
			else {
				promt.setText(promt.getText()+"\nContent is empty!");
			}
			// Posted even when the probe came back empty, but not when readSome or write threw. In
			// the read-all chain this is the last call, so its result line comes after all the
			// others.
			mHandler.postDelayed(mRunnable, 1000);
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Scales the typed value by fluxType, rounds it and stores the low 32 bits little-endian in
	 * one block. "12.345" with fluxType 0 becomes 12345, written as 39 30 00 00. An empty field
	 * writes four zero bytes. One second later, mHandler2 sends the follow-up command.
	 */
	private void writeFlux()
	{
		String content;
		String pp2;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_FLUX, 1);
			if ((content != null) && (!content.equals(""))) {
				int i, k;
				byte[] wtBuf = new byte[4];

				pp2 = flux_edit.getText().toString();
				for (k = 0; k < wtBuf.length; k++) wtBuf[k] = 0;
				if ((pp2 == null) || (pp2.equals(""))) {;}
				else 
				{
					// Non-numeric text throws NumberFormatException here, which the catch below
					// reports before anything is written.
					double tmpDb = Double.parseDouble(pp2);
					if (fluxType == 0) {
						tmpDb *= 1000;
					} else if(fluxType == 1) {
						tmpDb *= 100;
					} else if(fluxType == 2) {
						tmpDb *= 10;
					}
					long value = Math.round(tmpDb);
					// Shifts of 0, 8, 16 and 24 bits give the low 32 bits, low byte first. A
					// negative value stores its two's complement.
					for (i = 0; i < 4; i++) wtBuf[i]=(byte) ((value >> 8 * i) & 0x00000000000000FF);
				}
				write(tagFromIntent, Constants.NFC_MEMORY_FLUX, wtBuf);
			}
			else {
				promt.setText(promt.getText()+"\nContent is empty!");
			}
			// Skipped when parsing or tag access throws, so a bad number sends no follow-up
			// command.
			mHandler2.postDelayed(mRunnable2, 1000);
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException | NumberFormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}

	/**
	 * Like readFlux, but the command byte is 8 (check 0x33), and mHandler3 reads
	 * NFC_MEMORY_NEGFLUX a second later.
	 */
	private void readNegFlux()
	{
		String content;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_CONTROL, 1);
			if ((content != null) && (!content.equals(""))) {
				byte addCheckAll;
				int k;
				byte[] wtBuf = new byte[4];
				wtBuf[0] = 0x2b;
				wtBuf[1] = 0x00;
				wtBuf[2] = 8;
				addCheckAll = 0x00;
				for (k = 0; k < 3; k++) {
					addCheckAll += wtBuf[k];
				}
				wtBuf[3] = addCheckAll;
				write(tagFromIntent, Constants.NFC_MEMORY_CONTROL, wtBuf);
			}
			else {
				promt.setText(promt.getText()+"\nContent is empty!");
			}
			mHandler3.postDelayed(mRunnable3, 1000);
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Encodes the typed reverse-flow value exactly as writeFlux does, with the same static
	 * fluxType, into NFC_MEMORY_NEGFLUX. No follow-up command is posted.
	 */
	private void writeNegFlux() 
	{
		String content;
		String pp2;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_NEGFLUX, 1);
			if ((content != null) && (!content.equals(""))) {
				int i, k;
				byte[] wtBuf = new byte[4];
				
				pp2 = negflux_edit.getText().toString();
				for (k = 0; k < wtBuf.length; k++) wtBuf[k] = 0;
				if ((pp2 == null) || (pp2.equals(""))) {;}
				else 
				{
					double tmpDb = Double.parseDouble(pp2);
					if (fluxType == 0) {
						tmpDb *= 1000;
					} else if(fluxType == 1) {
						tmpDb *= 100;
					} else if(fluxType == 2) {
						tmpDb *= 10;
					}
					long value = Math.round(tmpDb);
					for (i = 0; i < 4; i++) wtBuf[i]=(byte) ((value >> 8 * i) & 0x00000000000000FF);
				}
				write(tagFromIntent, Constants.NFC_MEMORY_NEGFLUX, wtBuf);
				promt.setText(promt.getText()+"\nRead reverse flow succeeded!");
			}
			else {
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException | NumberFormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * The block holds the amount in hundredths: a raw 12345 becomes 123.45, which is saved to
	 * preferences and shown in money_edit.
	 */
	private void readMoney()
	{
		String content;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_MONEY, 1);
			if ((content != null) && (!content.equals(""))) {
				byte[] buffer2 = MathUtils.hexStringToByte(content);
				int tmpInt = MathUtils.byte2int(buffer2);
				double tmpDb = tmpInt / 100.00;
				content = Double.toString(tmpDb);
				mPreferUtil.setMoney(content);
				money_edit.setText(content);
				promt.setText(promt.getText()+"\n读金额成功!");
			}
			else {
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Stores round(amount × 100) as its low 32 bits, low byte first: "12.34" becomes 1234, written
	 * as D2 04 00 00. An empty field writes zeros, and non-numeric text is reported by the catch
	 * below.
	 */
	private void writeMoney() 
	{
		String content;
		String pp2;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_MONEY, 1);
			if ((content != null) && (!content.equals(""))) {
				int i, k;
				byte[] wtBuf = new byte[4];
				
				pp2 = money_edit.getText().toString();
				for (k = 0; k < wtBuf.length; k++) wtBuf[k] = 0;
				if ((pp2 == null) || (pp2.equals(""))) {;}
				else 
				{
					double tmpDb = Double.parseDouble(pp2);
					long value = Math.round(tmpDb * 100);
					for (i = 0; i < 4; i++) wtBuf[i]=(byte) ((value >> 8 * i) & 0x00000000000000FF);
				}
				write(tagFromIntent, Constants.NFC_MEMORY_MONEY, wtBuf);
				promt.setText(promt.getText()+"\n写金额成功!");
			}
			else {
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException | NumberFormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Reverses the block's byte order and shows hex characters 4 to 8 as a.bc-d, taken from the
	 * first two stored bytes. Stored bytes 21 03 00 00 read as 00000321 and display "Ver 0.32-1".
	 */
	private void readVersion()
	{
		String content, content2;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_VERSION, 1);
			if ((content != null) && (!content.equals(""))) {
				content2 = getNegStr(content);
				promt.setText(promt.getText()+"\nReading program version succeeded!   (Ver " 
						+ content2.substring(4,5) + "."
						+ content2.substring(5,7) + "-"
						+ content2.substring(7,8) 
						+ ")");
			}
			else {
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Shows all 20 bytes of five blocks as text in the default charset, including any padding
	 * bytes.
	 */
	private void readIccid()
	{
		String content, content2;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_ICCID, 5);
			if ((content != null) && (!content.equals(""))) {
				byte[] buffer2 = MathUtils.hexStringToByte(content);
				content2 = new String(buffer2);
				promt.setText(promt.getText()+"\nReading ICCID number succeeded! (ICCID= " + content2 + " )");
			}
			else {
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Decodes four blocks (16 bytes) as text and keeps the first 15 characters.
	 */
	private void readImei()
	{
		String content, content2;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_IMEI, 4);
			if ((content != null) && (!content.equals(""))) {
				byte[] buffer2 = MathUtils.hexStringToByte(content);
				content2 = new String(buffer2);
				content2 = content2.substring(0, 15);
				promt.setText(promt.getText()+"\nReading IMEI number succeeded! (IMEI= " + content2 + " )");
			}
			else {
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * The first byte is shown signed, so 0xB5 reads as -75 dBm.
	 */
	private void readRssi()
	{
		String content;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_RSSI, 1);
			if ((content != null) && (!content.equals(""))) {
				byte[] buffer2 = MathUtils.hexStringToByte(content);
				promt.setText(promt.getText()+"\nSuccessful read RSSI! (RSSI= " + (int)buffer2[0] + " dBm)");
			}
			else {
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	
	/**
	 * Reads the 12-byte record at NFC_MEMORY_PERIOD, which the report-time and short-frame methods
	 * share. Byte 0 is the hour, byte 1 the minute, bytes 4 and 5 the period (low byte first),
	 * byte 8 the short-frame count and byte 9 an additive check of bytes 0 to 8. Here only bytes 4
	 * and 5 are used: 2C 01 gives 300.
	 */
	private void readPeriod()
	{
		String content;
		try 
		{
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_PERIOD, 3);
			if ((content != null) && (!content.equals(""))) 
			{
				byte[] buffer2 = MathUtils.hexStringToByte(content);
				String tmpStr;
				int tmpInt;
				tmpInt = (MathUtils.ByteToInt(buffer2[4]) + (MathUtils.ByteToInt(buffer2[5]) << 8));
				tmpStr = String.valueOf(tmpInt);
				period_edit.setText(tmpStr);
				promt.setText(promt.getText()+"\nReading period successful!");
			}
			else
			{
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} 
		catch (IOException e) 
		{
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} 
		catch (FormatException e) 
		{
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Patches bytes 4 and 5 into the shared record and recomputes the check in byte 9. It then
	 * writes only the blocks that change: block 1 (bytes 4 to 7) and block 2 (bytes 8 to 11, which
	 * carry the check). "300" becomes 2C 01; values above 65535 keep only their low 16 bits.
	 */
	private void writePeriod()
	{
		String content;
		try 
		{
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_PERIOD, 3);
			if ((content != null) && (!content.equals(""))) 
			{
				// The whole record is kept so that the check can be recomputed over bytes this
				// method does not change.
				byte[] buffer2 = MathUtils.hexStringToByte(content);
				String tmpPeriodStr = period_edit.getText().toString();
				// An empty field writes nothing.
				if ((tmpPeriodStr == null) || (tmpPeriodStr.equals(""))) 
				{
					promt.setText(promt.getText()+"\nContent is empty!");
				}
				else 
				{
					double tmpDb = Double.parseDouble(tmpPeriodStr);
					long value = Math.round(tmpDb);
					byte[] wtBuf = new byte[4];
					byte addCheckAll;
					int k;
					for (int i = 0; i < 2; i++) 
					{
						wtBuf[i] =(byte) ((value >> 8 * i) & 0x00000000000000FF);
						buffer2[i+4] = wtBuf[i];
					}
					// Bytes 6 and 7 are copied from the read, so block 1 is rewritten with its
					// other half unchanged.
					for (int i = 0; i < 2; i++) 
					{
						wtBuf[i+2] = buffer2[i+6];
					}
					addCheckAll = 0x00;
					// The check covers bytes 0 to 8 of the whole record, so it must use the
					// current tag contents read above, not only the new bytes.
					for (k = 0; k < 9; k++) 
					{
							addCheckAll += buffer2[k];
					}
					buffer2[9] = addCheckAll;
					write(tagFromIntent, Constants.NFC_MEMORY_PERIOD + 1, wtBuf);
					for (k = 0; k < 4; k++)
					{
						wtBuf[k] = buffer2[k+8];
					}
					write(tagFromIntent, Constants.NFC_MEMORY_PERIOD + 2, wtBuf);
					promt.setText(promt.getText()+"\nWrite period successful!");
				}
			}
			else 
			{
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} 
		catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException | NumberFormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Shows bytes 0 and 1 of the shared record as signed numbers in the hour and minute fields;
	 * nothing is saved to preferences here.
	 */
	private void readUpTime()
	{
		String content;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_PERIOD, 3);	
			if ((content != null) && (!content.equals(""))) {
			byte[] buffer2 = MathUtils.hexStringToByte(content);
			String tmpStrHour = String.valueOf(buffer2[0]);
			String tmpStrMinute = String.valueOf(buffer2[1]);
			upHour_edit.setText(tmpStrHour);
			upMinute_edit.setText(tmpStrMinute);
			promt.setText(promt.getText()+"\nReading report time succeeded!");
		}
		else {
			promt.setText(promt.getText()+"\nContent is empty!");
		}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Writes the hour and minute into bytes 0 and 1, keeps bytes 2 and 3, recomputes the check in
	 * byte 9 and writes blocks 0 and 2. Block 1 is left untouched. Each value is rounded and cut
	 * to its low byte.
	 */
	private void writeUpTime()
	{
		String content;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_PERIOD, 3);
			if ((content != null) && (!content.equals(""))) {
				byte[] buffer2 = MathUtils.hexStringToByte(content);
				String tmpHourStr = upHour_edit.getText().toString();
				String tmpMinuteStr = upMinute_edit.getText().toString();
				if (((tmpHourStr == null) || (tmpHourStr.equals(""))) || ((tmpMinuteStr == null) || (tmpMinuteStr.equals(""))))
				{
					promt.setText(promt.getText()+"\nContent is empty!");
				}
				else {
					byte[] wtBuf = new byte[4];
					byte addCheckAll;
					int k;
					double tmpDb = Double.parseDouble(tmpHourStr);
					long value = Math.round(tmpDb);
					wtBuf[0] =(byte) ((value >> 8 * 0) & 0x00000000000000FF);
					// buffer2 is updated along with wtBuf so that the check below sees the new
					// hour and minute.
					buffer2[0] = wtBuf[0];
					tmpDb = Double.parseDouble(tmpMinuteStr);
					value = Math.round(tmpDb);
					// A shift of zero, so this is just the minute's low byte.
					wtBuf[1] = (byte) ((value >> 16 * 0) & 0x00000000000000FF);
					buffer2[1] = wtBuf[1];
					for (int i = 0; i < 2; i++) wtBuf[i+2] = buffer2[i+2];
					addCheckAll = 0x00;
					// The same rule as writePeriod and writeShortlong: bytes 0 to 8 summed into
					// byte 9.
					for (k = 0; k < 9; k++) {addCheckAll += buffer2[k];}
					buffer2[9] = addCheckAll;
					write(tagFromIntent, Constants.NFC_MEMORY_PERIOD, wtBuf);
					for (k = 0; k < 4; k++)	wtBuf[k] = buffer2[k+8];
					write(tagFromIntent, Constants.NFC_MEMORY_PERIOD + 2, wtBuf);
					// Preferences get the written time plus three minutes, wrapping past midnight:
					// 23:58 is saved as hour 0, minute 1. The fields on screen keep the typed
					// values; setupViews shows the saved ones next time.
					long tmpMinute = buffer2[1] + 3, tmpHour = buffer2[0]; 
					if(tmpMinute >= 60) 
					{
						tmpMinute -= 60;
						tmpHour++;
						if(tmpHour >= 24) tmpHour = 0;
					}
					tmpMinuteStr = String.valueOf(tmpMinute);
					tmpHourStr = String.valueOf(tmpHour);
					mPreferUtil.setUpHour(tmpHourStr);
					mPreferUtil.setUpMinute(tmpMinuteStr);
					promt.setText(promt.getText()+"\nReport time written successfully!");
				}
			}
			else 
			{
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} 
		catch (IOException e) 
		{
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} 
		catch (FormatException | NumberFormatException e) 
		{
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Sends one of five commands by writing a 4-byte block to the control block: 0x2b, two command
	 * bytes and their sum. Flags 1 and 2 come from the valve buttons, 3 and 4 from the ABP and
	 * OTAA buttons, and 5 from the silent-mode button. With any other flag, an all-zero block is
	 * written.
	 */
	private void controlwork(int flag)
	{
		String content;
		try 
		{
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_CONTROL, 1);
			if ((content != null) && (!content.equals(""))) 
			{
				byte addCheckAll;
				int k;
				byte[] wtBuf = new byte[4];
				switch (flag) 
				{
					case 1:
						wtBuf[0] = 0x2b;
						wtBuf[1] = 0x55;
						wtBuf[2] = 0x00;
						// The success line is appended before the write. If write then throws, the
						// error line follows it.
						promt.setText(promt.getText()+"\nValve opening command sent successfully!");
						break;
					case 2:
						wtBuf[0] = 0x2b;
						wtBuf[1] = (byte) 0x99;
						wtBuf[2] = 0x00;
						promt.setText(promt.getText()+"\nValve closing command sent successfully!");
						break;
					case 3:
						wtBuf[0] = 0x2b;
						wtBuf[1] = 0x01;
						wtBuf[2] = 0x01;
						promt.setText(promt.getText()+"\nThe command of switching ABP mode is sent successfully!");
						break;
					case 4:
						wtBuf[0] = 0x2b;
						wtBuf[1] = 0x01;
						wtBuf[2] = 0x02;
						promt.setText(promt.getText()+"\nOTAA mode switch command sent successfully!");
						break;
					case 5:
						wtBuf[0] = 0x2b;
						wtBuf[1] = 0x01;
						wtBuf[2] = 0x04;
						promt.setText(promt.getText()+"\nEnable silent mode command sending succeeded!");
						break;
				}
				// The check is the byte sum of the first three bytes: for case 2, 0x2b + 0x99 =
				// 0xC4.
				addCheckAll = 0x00;
				for (k = 0; k < 3; k++) 
				{
					addCheckAll += wtBuf[k];
				}
				wtBuf[3] = addCheckAll;
				write(tagFromIntent, Constants.NFC_MEMORY_CONTROL, wtBuf);
			}
			else 
			{
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} 
		catch (IOException e) 
		{
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} 
		catch (FormatException e) 
		{
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Sends 0x2b, 0x00, 0x04 with check 0x2f to the control block.
	 */
	private void updata()
	{
		String content;
		try 
		{
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_CONTROL, 1);
			if ((content != null) && (!content.equals(""))) 
			{
				byte addCheckAll;
				int k;
				byte[] wtBuf = new byte[4];
				wtBuf[0] = 0x2b;
				wtBuf[1] = 0x00;
				wtBuf[2] = 0x04;
				promt.setText(promt.getText()+"\nUpload data command sent successfully!");
				addCheckAll = 0x00;
				for (k = 0; k < 3; k++) 
				{
					addCheckAll += wtBuf[k];
				}
				wtBuf[3] = addCheckAll;
				write(tagFromIntent, Constants.NFC_MEMORY_CONTROL, wtBuf);
			}
			else 
			{
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} 
		catch (IOException e) 
		{
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} 
		catch (FormatException e) 
		{
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Shows the 8 stored bytes in reverse order. The hex text is reversed character by character,
	 * then each pair is flipped back, so stored 0102030405060708 shows as 0807060504030201. The
	 * round trip through bytes gives upper-case hex.
	 */
	private void readDeveui()
	{
		String content, content2;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_DEVEUI, 2);
			if ((content != null) && (!content.equals(""))) {
				byte[] buffer2 = MathUtils.hexStringToByte(content);
				content2 = bytesToHexString(buffer2);
				StringBuffer sb = new StringBuffer();
				sb.append(content2).reverse();
				content2 = new String();
				StringBuffer sb2 = new StringBuffer();
				for (int i=0; i<8; i++) {
			          sb2 = new StringBuffer();
			          sb2.append(sb.substring(i*2,i*2+2)).reverse();
			          content2 += sb2;
			        }
				deveui_edit.setText(content2);
				promt.setText(promt.getText()+"\nRead DEVEUI successfully!");
			}
			else {
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Builds 12 bytes: the reversed EUI in bytes 0 to 7 (zero-filled or cut to 8, as in
	 * writeAddress), zeros in 8 to 10 and the sum of bytes 0 to 7 in byte 11. The first two blocks
	 * go to NFC_MEMORY_DEVEUI and the one after it. The block holding the check goes to the block
	 * just before NFC_MEMORY_DEVEUI.
	 */
	private void writeDeveui()
	{
		String content, content3;
		String tmpDeveuiStr;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_DEVEUI, 2);
			if ((content != null) && (!content.equals(""))) {
				byte addCheckAll;
				int k;
				tmpDeveuiStr = deveui_edit.getText().toString();
				if ((tmpDeveuiStr == null) || (tmpDeveuiStr.equals(""))) {
					promt.setText(promt.getText()+"\nContent is empty!");
				}
				else {
					byte[] wtBuf = new byte[12];
					content3 = getNegStr(tmpDeveuiStr);
					byte[] buffer2 = MathUtils.hexStringToByte(content3);
					if(buffer2.length < 8) {
						for (k = 0; k < buffer2.length; k++) wtBuf[k] = buffer2[k];
						for (k = buffer2.length; k < 8; k++) wtBuf[k] = 0;
					}
					else {
						for (k = 0; k < 8; k++) wtBuf[k] = buffer2[k];
					}
					addCheckAll = 0x00;
					for (k = 0; k < 8; k++) {
						addCheckAll += wtBuf[k];
					}
					wtBuf[11] = addCheckAll;
					for (k = 0; k < 3; k++) {wtBuf[k+8] = 0;}
					byte[][] buffer3 = new byte[3][4];
					for (k = 0; k < 3; k++) {
						for (int j = 0; j < 4; j++)
							buffer3[k][j] = wtBuf[k*4+j];
					}
					for (k = 0; k < 2; k++) {
						write(tagFromIntent, k+Constants.NFC_MEMORY_DEVEUI, buffer3[k]);
					}
					write(tagFromIntent, Constants.NFC_MEMORY_DEVEUI - 1, buffer3[2]);
					promt.setText(promt.getText() + "\nWrite DEVEUI successfully!");
				}
			}
			else {
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Same byte reversal as readDeveui, for the 8-byte APPEUI.
	 */
	private void readAppeui()
	{
		String content, content2;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_APPEUI, 2);
			if ((content != null) && (!content.equals(""))) {
				byte[] buffer2 = MathUtils.hexStringToByte(content);
				content2 = bytesToHexString(buffer2);
				StringBuffer sb = new StringBuffer();
				sb.append(content2).reverse();
				content2 = new String();
				StringBuffer sb2 = new StringBuffer();
				for (int i=0; i<8; i++) {
			          sb2 = new StringBuffer();
			          sb2.append(sb.substring(i*2,i*2+2)).reverse();
			          content2 += sb2;
			        }
				appeui_edit.setText(content2);
				promt.setText(promt.getText()+"\nSuccessfully read APPEUI!");
			}
			else {
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Unlike writeDeveui, the check goes in byte 8, right after the reversed EUI, and bytes 9 to
	 * 11 are zero. All three blocks are written from NFC_MEMORY_APPEUI upward.
	 */
	private void writeAppeui()
	{
		String content, content3;
		String tmpAppeuiStr;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_APPEUI, 2);
			if ((content != null) && (!content.equals(""))) {
				byte addCheckAll;
				int k;
				tmpAppeuiStr = appeui_edit.getText().toString();
				if ((tmpAppeuiStr == null) || (tmpAppeuiStr.equals(""))) {
					promt.setText(promt.getText()+"\nContent is empty!");
				}
				else {
					byte[] wtBuf = new byte[12];
					
					content3 = getNegStr(tmpAppeuiStr);
					byte[] buffer2 = MathUtils.hexStringToByte(content3);
					if(buffer2.length < 8) {
						for (k = 0; k < buffer2.length; k++) wtBuf[k] = buffer2[k];
						for (k = buffer2.length; k < 8; k++) wtBuf[k] = 0;
					}
					else {
						for (k = 0; k < 8; k++) wtBuf[k] = buffer2[k];
					}
					addCheckAll = 0x00;
					for (k = 0; k < 8; k++) {
						addCheckAll += wtBuf[k];
					}
					wtBuf[8] = addCheckAll;
					for (k = 1; k < 4; k++) {wtBuf[k+8] = 0;}
					byte[][] buffer3 = new byte[3][4];
					for (k = 0; k < 3; k++) {
						for (int j = 0; j < 4; j++)
							buffer3[k][j] = wtBuf[k*4+j];
					}
					for (k = 0; k < 3; k++) {
						write(tagFromIntent, k+Constants.NFC_MEMORY_APPEUI, buffer3[k]);
					}
					promt.setText(promt.getText() + "\nWrite APPEUI successfully!");
				}
			}
			else {
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Reverses the 4 stored bytes for display, as readDeveui does for 8.
	 */
	private void readDevaddr()
	{
		String content, content2;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_DEVADDR, 1);
			if ((content != null) && (!content.equals(""))) {
				byte[] buffer2 = MathUtils.hexStringToByte(content);
				content2 = bytesToHexString(buffer2);
				StringBuffer sb = new StringBuffer();
				sb.append(content2).reverse();
				content2 = new String();
				StringBuffer sb2 = new StringBuffer();
				for (int i=0; i<4; i++) {
			          sb2 = new StringBuffer();
			          sb2.append(sb.substring(i*2,i*2+2)).reverse();
			          content2 += sb2;
			        }
				devaddr_edit.setText(content2);
				promt.setText(promt.getText()+"\nSuccessfully read DEVADDR!");
			}
			else {
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Puts the reversed 4-byte address in bytes 0 to 3, their sum in byte 4 and zeros in bytes 5
	 * to 7. The result is written as two blocks from NFC_MEMORY_DEVADDR.
	 */
	private void writeDevaddr()
	{
		String content, content3;
		String tmpDevaddrStr;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_DEVADDR, 1);
			if ((content != null) && (!content.equals(""))) {
				byte addCheckAll;
				int k;
				tmpDevaddrStr = devaddr_edit.getText().toString();
				if ((tmpDevaddrStr == null) || (tmpDevaddrStr.equals(""))) {
					promt.setText(promt.getText()+"\nContent is empty!");
				}
				else {
					byte[] wtBuf = new byte[8];
					content3 = getNegStr(tmpDevaddrStr);
					byte[] buffer2 = MathUtils.hexStringToByte(content3);
					if(buffer2.length < 4) {
						for (k = 0; k < buffer2.length; k++) wtBuf[k] = buffer2[k];
						for (k = buffer2.length; k < 4; k++) wtBuf[k] = 0;
					}
					else {
						for (k = 0; k < 4; k++) wtBuf[k] = buffer2[k];
					}
					addCheckAll = 0x00;
					for (k = 0; k < 4; k++) {
						addCheckAll += wtBuf[k];
					}
					wtBuf[4] = addCheckAll;
					for (k = 1; k < 4; k++) {wtBuf[k+4] = 0;}
					byte[][] buffer3 = new byte[2][4];
					for (k = 0; k < 2; k++) {
						for (int j = 0; j < 4; j++)
							buffer3[k][j] = wtBuf[k*4+j];
					}
					for (k = 0; k < 2; k++) {
						write(tagFromIntent, k+Constants.NFC_MEMORY_DEVADDR, buffer3[k]);
					}
					promt.setText(promt.getText() + "\nWrite DEVADDR successfully!");
				}
			}
			else {
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Writes year, month, day, hour, minute and second as one byte each, plus a check byte and a
	 * zero byte, over two blocks at NFC_MEMORY_TIME. Flag 0 takes the values from the six fields;
	 * flag 1 takes them from the phone clock.
	 */
	private void writeTime(int flag)
	{
		String year_str,month_str,day_str,hour_str,minute_str,second_str;
		String content;
		try {
			
			// The two blocks are read only to test that the tag answered.
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_TIME, 2);
			if ((content != null) && (!content.equals(""))) 
			{
				int k;
				byte[] wtBuf = new byte[8];
				switch (flag) 
				{
					case 0:
						year_str=year_edit.getText().toString();
						month_str=month_edit.getText().toString();
						day_str=day_edit.getText().toString();
						hour_str=hour_edit.getText().toString();
						minute_str=minute_edit.getText().toString();
						second_str=second_edit.getText().toString();
						// Any blank field returns early; otherwise every field goes through
						// parseDouble.
						if (((year_str == null) || (year_str.equals(""))) || ((month_str == null) || (month_str.equals(""))) || ((day_str == null) || (day_str.equals(""))) || ((hour_str == null) || (hour_str.equals(""))) || ((minute_str == null) || (minute_str.equals(""))) || ((second_str == null) || (second_str.equals( ""))) )
						{
							promt.setText(promt.getText()+"\nContent is empty!");
							return;
						} 
						else 
						{
							// Each value is rounded and only its low 8 bits are kept: 25 is stored
							// as 0x19, while 2025 would become 0xE9.
							double tmpDb = Double.parseDouble(year_str);
							long value = Math.round(tmpDb);
							wtBuf[0] =(byte) ((value >> 8 * 0) & 0x00000000000000FF);
							tmpDb = Double.parseDouble(month_str);
							value = Math.round(tmpDb);
							wtBuf[1] =(byte) ((value >> 8 * 0) & 0x00000000000000FF);
							tmpDb = Double.parseDouble(day_str);
							value = Math.round(tmpDb);
							wtBuf[2] =(byte) ((value >> 8 * 0) & 0x00000000000000FF);
							tmpDb = Double.parseDouble(hour_str);
							value = Math.round(tmpDb);
							wtBuf[3] =(byte) ((value >> 8 * 0) & 0x00000000000000FF);
							tmpDb = Double.parseDouble(minute_str);
							value = Math.round(tmpDb);
							wtBuf[4] =(byte) ((value >> 8 * 0) & 0x00000000000000FF);
							
							tmpDb = Double.parseDouble(second_str);
							value = Math.round(tmpDb);
							wtBuf[5] =(byte) ((value >> 8 * 0) & 0x00000000000000FF);
						}
						break;
						
					case 1:
						Calendar c1 = Calendar.getInstance();
						// Looks up the first available zone id whose offset now, daylight saving
						// included, equals the device's, then reads the clock in that zone.
						long milliDiff = c1.get(Calendar.ZONE_OFFSET) + c1.get(Calendar.DST_OFFSET);
						String[] ids = TimeZone.getAvailableIDs();
						String name = null;          
						for (String id : ids) {
							TimeZone tz = TimeZone.getTimeZone(id);
							if (tz.getOffset(c1.getTimeInMillis()) == milliDiff) {
								name = id;               
								break;                 
							}      
						}  
						
						c1.setTimeZone(TimeZone.getTimeZone(name));
						
						// Two-digit year and 1-based month, since Calendar.MONTH counts from 0.
						// For example, 2025 gives 25.
						wtBuf[0] = (byte) (c1.get(Calendar.YEAR)%100);
						wtBuf[1] = (byte) ((c1.get(Calendar.MONTH)+1)%100);
						wtBuf[2] = (byte) (c1.get(Calendar.DAY_OF_MONTH)%100);
						int tmp = 0;
						int tmpv = 0;
						// HOUR runs from 0 to 11, so adding 12 in the afternoon gives the 24-hour
						// value: 3 PM is 3 + 12 = 15, and 12:30 AM gives 0.
						if(c1.get(Calendar.AM_PM) == Calendar.PM) tmp = 12;
						tmpv = c1.get(Calendar.HOUR) + tmp;
						wtBuf[3] = (byte) (tmpv%100);
						wtBuf[4] = (byte) (c1.get(Calendar.MINUTE)%100);
						wtBuf[5] = (byte) (c1.get(Calendar.SECOND)%100);
						break;
				}
				// Byte 6 gets the check that MathUtils.getAddCheck computes over the time bytes;
				// byte 7 stays zero.
				wtBuf[6] = MathUtils.getAddCheck(wtBuf, 0, 5);
				byte[][] buffer3 = new byte[2][4];
				for (k = 0; k < 2; k++) 
				{
					for (int j = 0; j < 4; j++)
						buffer3[k][j] = wtBuf[k*4+j];
				}
				// Two writes in order. If the second throws, the first block already holds the new
				// date.
				for (k = 0; k < 2; k++) 
				{
					write(tagFromIntent, k+Constants.NFC_MEMORY_TIME, buffer3[k]);
				}
				promt.setText(promt.getText() + "\nCorrection time successful!");
			}
			else 
			{
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} 
		catch (IOException e) 
		{
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} 
		catch (FormatException | NumberFormatException e) 
		{
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Reads the record writeTime stores in blocks 0x46–0x47 (year, month, day, hour, minute,
	 * second, check) into the six time fields.
	 */
	private void readTime()
	{
		String content;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_TIME, 2);
			if ((content != null) && (!content.equals(""))) {
				byte[] buffer2 = MathUtils.hexStringToByte(content);
				EditText[] fields = {year_edit, month_edit, day_edit, hour_edit, minute_edit, second_edit};
				// Each byte is shown signed, so stored values above 127 appear negative.
				for (int k = 0; k < fields.length; k++) fields[k].setText(String.valueOf(buffer2[k]));
				promt.setText(promt.getText()+"\nReading time succeeded!");
			}
			else {
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Bytes 0 and 1 form an unsigned value, low byte first: 10 27 gives 10000, shown as "10000.0"
	 * and saved to preferences.
	 */
	private void readUnit()
	{
		String content;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_UNIT, 1);
			if ((content != null) && (!content.equals("")))
			{
				byte[] buffer2 = MathUtils.hexStringToByte(content);
				int tmpInt = (buffer2[0] & 0x000000FF) | ((buffer2[1] << 8) & 0x0000FF00);
				double tmpDb = tmpInt;
				content = Double.toString(tmpDb);
				mPreferUtil.setUnit(content);
				unit_edit.setText(content);
				promt.setText(promt.getText()+"\nRead pulse equivalent successfully!");
			}
			else 
			{
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} 
		catch (IOException e) 
		{
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} 
		catch (FormatException e) 
		{
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Stores the rounded value's low 16 bits, their byte sum in byte 2 and a zero in byte 3: "10"
	 * is written as 0A 00 0A 00. An empty field writes nothing.
	 */
	private void writeUnit() 
	{
		String content;
		String pp2;
		try 
		{
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_UNIT, 1);
			if ((content != null) && (!content.equals(""))) 
			{
				byte addCheckAll;
				int i, k;
				byte[] wtBuf = new byte[4];
				pp2 = unit_edit.getText().toString();
				for (k = 0; k < wtBuf.length; k++) wtBuf[k] = 0;
				if ((pp2 == null) || (pp2.equals(""))) 
				{
					promt.setText(promt.getText()+"\nContent is empty!");
				}
				else 
				{
					double tmpDb = Double.parseDouble(pp2);
					long value = Math.round(tmpDb);
					for (i = 0; i < 2; i++) wtBuf[i]=(byte) ((value >> 8 * i) & 0x00000000000000FF);
					addCheckAll = 0x00;
					for (k = 0; k < 2; k++) {
						addCheckAll += wtBuf[k];
					}
					wtBuf[2] = addCheckAll;
					write(tagFromIntent, Constants.NFC_MEMORY_UNIT, wtBuf);
					promt.setText(promt.getText()+"\nWrite pulse equivalent successfully!");
				}
			}
			else {
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} 
		catch (IOException e) 
		{
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} 
		catch (FormatException | NumberFormatException e) 
		{
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}

	/**
	 * Shows byte 8 of the shared period record as a signed number.
	 */
	private void readShortlong()
	{
		String content;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_PERIOD, 3);	
			if ((content != null) && (!content.equals(""))) {
			byte[] buffer2 = MathUtils.hexStringToByte(content);
			String tmpStrShortlong = String.valueOf(buffer2[8]);
			
			shortlong_edit.setText(tmpStrShortlong);
			
			promt.setText(promt.getText()+"\nRead number of short data frame intervals successfully!");
		}
		else {
			promt.setText(promt.getText()+"\nContent is empty!");
		}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Sets byte 8 of the shared record, recomputes the check over bytes 0 to 8 into byte 9, and
	 * rewrites only block 2 (bytes 8 to 11).
	 */
	private void writeShortlong()
	{
		String content;
		try 
		{
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_PERIOD, 3);
			if ((content != null) && (!content.equals(""))) 
			{
				byte[] buffer2 = MathUtils.hexStringToByte(content);
				String tmpShortlongStr = shortlong_edit.getText().toString();
				if ((tmpShortlongStr == null) || (tmpShortlongStr.equals(""))) 
				{
					promt.setText(promt.getText()+"\nContent is empty!");
				}
				else 
				{
					double tmpDb = Double.parseDouble(tmpShortlongStr);
					long value = Math.round(tmpDb);
					byte[] wtBuf = new byte[4];
					byte addCheckAll;
					int k;
					// The cast keeps the low 8 bits: 5 is stored as 05, but 300 would become 0x2C,
					// which is 44.
					buffer2[8] =(byte) value;
					addCheckAll = 0x00;
					for (k = 0; k < 9; k++) {addCheckAll += buffer2[k];}
					buffer2[9] = addCheckAll;
					for (k = 0; k < 4; k++)	wtBuf[k] = buffer2[k+8];
					write(tagFromIntent, Constants.NFC_MEMORY_PERIOD + 2, wtBuf);
					promt.setText(promt.getText()+"\nWrite number of short data frame intervals successfully!");
				}
			}
			else 
			{
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} 
		catch (IOException e) 
		{
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} 
		catch (FormatException | NumberFormatException e) 
		{
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Shows bytes 0, 1 and 2 of the band block as signed numbers in the band and channel fields.
	 */
	private void readFreqBand()
	{
		String content;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_BAND, 1);	
			if ((content != null) && (!content.equals(""))) {
			byte[] buffer2 = MathUtils.hexStringToByte(content);
			String tmpStr = String.valueOf(buffer2[0]);
			
			freq_edit.setText(tmpStr);
			tmpStr = String.valueOf(buffer2[1]);
			chanstart_edit.setText(tmpStr);
			tmpStr = String.valueOf(buffer2[2]);
			chanend_edit.setText(tmpStr);
			
			promt.setText(promt.getText()+"\nRead frequency band and channel successfully!");
		}
		else {
			promt.setText(promt.getText()+"\nContent is empty!");
		}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Writes the band, first channel, last channel and their byte sum into one block.
	 */
	private void writeFreqBand()
	{
		String content;
		String pp2, pp3, pp4;
		try 
		{
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_BAND, 1);
			if ((content != null) && (!content.equals(""))) 
			{
				byte[] wtBuf = new byte[4];
				pp2 = freq_edit.getText().toString();
				pp3 = chanstart_edit.getText().toString();
				pp4 = chanend_edit.getText().toString();
				for (int k = 0; k < wtBuf.length; k++) wtBuf[k] = 0;
				// Band and both channels are needed.
				if (((pp2 == null) || (pp2.equals(""))) || ((pp3 == null) || (pp3.equals(""))) || ((pp4 == null) || (pp4.equals(""))) )
				{
					promt.setText(promt.getText()+"\nContent is empty!");
				}
				else 
				{
					double tmpDb = Double.parseDouble(pp2);
					long value = Math.round(tmpDb);
					// The band is clamped to 0..13 before the cast, so it always fits in a byte.
					if(value > 13) value = 13;
					if(value < 0) value = 0;
					wtBuf[0] = (byte) value;
					// The channels are cast without a clamp, so values above 127 wrap to negative,
					// and the range tests below then treat them as out of range. With band 1, "80"
					// and "200" become 0 and 71: 80 > 71 resets the start, and 200 becomes -56,
					// which resets the end.
					wtBuf[1] = (byte) Math.round(Double.parseDouble(pp3));
					wtBuf[2] = (byte) Math.round(Double.parseDouble(pp4));
					// Clamp the channel range to what the selected band allows
					switch(wtBuf[0])
					{
						case 0:
						case 3:
						case 4:
						case 9:
						case 10:
							if((wtBuf[1] < 0) || (wtBuf[1] > 2)) wtBuf[1] = 0;
							if((wtBuf[2] < 0) || (wtBuf[2] > 2)) wtBuf[2] = 2;
							break;
							
						case 1:
						case 5:
						case 6:
							if((wtBuf[1] < 0) || (wtBuf[1] > 71)) wtBuf[1] = 0;
							if((wtBuf[2] < 0) || (wtBuf[2] > 71)) wtBuf[2] = 71;
							break;
							
						// Band 2 also lets 0x40 through for either channel.
						case 2:
							if(((wtBuf[1] < 0) || (wtBuf[1] > 7)) && (wtBuf[1] != 0x40)) wtBuf[1] = 0;
							if(((wtBuf[2] < 0) || (wtBuf[2] > 7)) && (wtBuf[2] != 0x40)) wtBuf[2] = 7;
							break;
							
						case 7:
							if((wtBuf[1] < 0) || (wtBuf[1] > 95)) wtBuf[1] = 0;
							if((wtBuf[2] < 0) || (wtBuf[2] > 95)) wtBuf[2] = 95;
							break;
							
						case 8:
						case 11:
							if((wtBuf[1] < 0) || (wtBuf[1] > 1)) wtBuf[1] = 0;
							if((wtBuf[2] < 0) || (wtBuf[2] > 1)) wtBuf[2] = 1;
							break;
							
						case 12:
						case 13:
							if((wtBuf[1] < 0) || (wtBuf[1] > 7)) wtBuf[1] = 0;
							if((wtBuf[2] < 0) || (wtBuf[2] > 7)) wtBuf[2] = 7;
							break;
					}
					// For band 1 with channels 0 and 71, the check is 1 + 0 + 71 = 72 (0x48).
					byte addCheckAll = 0x00;
					for (int k = 0; k < 3; k++) 
					{
							addCheckAll += wtBuf[k];
					}
					wtBuf[3] = addCheckAll;
					write(tagFromIntent, Constants.NFC_MEMORY_BAND, wtBuf);
					promt.setText(promt.getText()+"\nWrite frequency band and channel successfully!");
				}
			}
			else 
			{
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} 
		catch (IOException e) 
		{
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
		catch (FormatException | NumberFormatException e) 
		{
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Reads 14 blocks (56 bytes) once and decodes different parts of them depending on the saved
	 * flag. processIntent routes only the historical-amount, ladder-price and valve-mode buttons
	 * here.
	 */
	private void readMoney2()
	{
		String content, content3;
		String content4, content5, content6, content7, content8, content9;
		double tmpDb;
		// Read once at entry: the same value processIntent dispatched on.
		int spcflag = mPreferUtil.getBtnFlag();
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_MONEY2, 14);
			if ((content != null) && (!content.equals(""))) {
				byte[] buffer2 = MathUtils.hexStringToByte(content);
				int tmpInt;
				switch (spcflag) 
				{
					case BTNFLAG_RDMONEY2:
						// Bytes 36 to 39 are divided by 100000, and bytes 12 to 15 by 1000.
						byte[] tmpbuf1 = Arrays.copyOfRange(buffer2, 36, 40);
						tmpInt = MathUtils.byte2int(tmpbuf1);
						tmpDb = tmpInt / 100000.0;
						content3 = Double.toString(tmpDb);
					
						byte[] tmpbuf2 = Arrays.copyOfRange(buffer2, 12, 16);
						tmpInt = MathUtils.byte2int(tmpbuf2);
						tmpDb = tmpInt / 1000.0;
						content4 = Double.toString(tmpDb);
						promt.setText(promt.getText() + "\nRead historical amount successfully!" + " (历史金额： " + content3 + " 元 / 历史底数： " + content4 + " m3 )");
						break;
						
					case BTNFLAG_RDPRICE:
						// The two-byte values at 16-17, 22-23, 28-29 and 34-35 are unsigned, low
						// byte first, and divided by 100; 10 27 in bytes 16-17 shows as 100.0. The
						// 4-byte values at 18-21, 24-27 and 8-11 are divided by 1000.
						tmpInt = (buffer2[16] & 0x000000FF) | ((buffer2[17] << 8) & 0x0000FF00);
						tmpDb = tmpInt / 100.0;
						content3 = Double.toString(tmpDb);
						byte[] tmpbuf3 = Arrays.copyOfRange(buffer2, 18, 22);
						tmpInt = MathUtils.byte2int(tmpbuf3);
						tmpDb = tmpInt / 1000.0;
						content4 = Double.toString(tmpDb);
						
						tmpInt = (buffer2[22] & 0x000000FF) | ((buffer2[23] << 8) & 0x0000FF00);
						tmpDb = tmpInt / 100.0;
						content5 = Double.toString(tmpDb);
						byte[] tmpbuf4 = Arrays.copyOfRange(buffer2, 24, 28);
						tmpInt = MathUtils.byte2int(tmpbuf4);
						tmpDb = tmpInt / 1000.0;
						content6 = Double.toString(tmpDb);
						
						tmpInt = (buffer2[28] & 0x000000FF) | ((buffer2[29] << 8) & 0x0000FF00);
						tmpDb = tmpInt / 100.0;
						content7 = Double.toString(tmpDb);
						byte[] tmpbuf6 = Arrays.copyOfRange(buffer2, 8, 12);
						tmpInt = MathUtils.byte2int(tmpbuf6);
						tmpDb = tmpInt / 1000.0;
						content8 = Double.toString(tmpDb);
						
						tmpInt = (buffer2[34] & 0x000000FF) | ((buffer2[35] << 8) & 0x0000FF00);
						tmpDb = tmpInt / 100.0;
						content9 = Double.toString(tmpDb);
						promt.setText(promt.getText() + "\nRead ladder price successfully!" 
								+ " (1阶： " + content3 + " 元 / " + content4 + " m3; "
								+ " 2阶： " + content5 + " 元 / " + content6 + " m3; "
								+ " 3阶： " + content7 + " 元 ; "
								+ " 本期用水量： " + content8 + " m3; "
								+ "当前价格: " + content9 + " 元 )");
						break;
					
					case BTNFLAG_RDMODE:
						// Byte 0 picks one of three mode texts: 0x20, 1, or anything else. Bytes
						// 45 to 48 and 49 to 52 are divided by 1000.
						if (buffer2[0] == 0x20) content3 = "预付费模式";
						else if (buffer2[0] == 1) content3 = "后付费模式";
						else content3 = "只抄模式";
						
						byte[] tmpbuf7 = Arrays.copyOfRange(buffer2, 45, 49);
						tmpInt = MathUtils.byte2int(tmpbuf7);
						tmpDb = tmpInt / 1000.0;
						content4 = Double.toString(tmpDb);
						
						byte[] tmpbuf8 = Arrays.copyOfRange(buffer2, 49, 53);
						tmpInt = MathUtils.byte2int(tmpbuf8);
						tmpDb = tmpInt / 1000.0;
						content5 = Double.toString(tmpDb);
						
						promt.setText(promt.getText() + "\nRead close valve mode successful!" 
								+ " ( " + content3 + " ;  报警点： " + content4 + " m3; "
								+ " 关阀点： " + content5 + " m3 )");
						break;
				}
				
			}
			else {
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	
	/**
	 * Decodes four blocks (16 bytes) as text and keeps the first 15 characters, as readImei does.
	 */
	private void readImsi()
	{
		String content, content2;
		try {
			content = readSome(tagFromIntent, Constants.NFC_MEMORY_IMSI, 4);
			if ((content != null) && (!content.equals(""))) {
				byte[] buffer2 = MathUtils.hexStringToByte(content);
				content2 = new String(buffer2);
				content2 = content2.substring(0, 15);
				promt.setText(promt.getText()+"\nReading IMSI number succeeded! (IMSI= " + content2 + " )");
			}
			else {
				promt.setText(promt.getText()+"\nContent is empty!");
			}
		} catch (IOException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		} catch (FormatException e) {
			promt.setText(promt.getText() + "\nerror:" + e.getMessage());
			Log.e("myonclick", "Read NFC exception", e);
		}
	}
	
	/**
	 * Binds every view, routes all buttons to onClick and fills each field from its saved
	 * preference. The reverse-flow write button is hidden but still registered.
	 */
	private void setupViews() {
		promt = (TextView) findViewById(R.id.promt);
		scrollView=(ScrollView) findViewById(R.id.scrollView);
		btnRdAddress = (Button) findViewById(R.id.btnRdAddress);
		btnWtAddress = (Button) findViewById(R.id.btnWtAddress);
		btnRdIp = (Button) findViewById(R.id.btnRdIp);
		btnWtIp = (Button) findViewById(R.id.btnWtIp);
		btnRdFlux = (Button) findViewById(R.id.btnRdFlux);
		btnWtFlux = (Button) findViewById(R.id.btnWtFlux);
		btnRdNegFlux = (Button) findViewById(R.id.btnRdNegFlux);
		btnWtNegFlux = (Button) findViewById(R.id.btnWtNegFlux);
		btnWtNegFlux.setVisibility(View.GONE);
		btnRdMoney = (Button) findViewById(R.id.btnRdMoney);
		btnWtMoney = (Button) findViewById(R.id.btnWtMoney);
		btnRdVersion = (Button) findViewById(R.id.btnRdVersion);
		btnRdIccid = (Button) findViewById(R.id.btnRdIccid);
		btnOpenValve = (Button) findViewById(R.id.btnOpenValve);
		btnCloseValve = (Button) findViewById(R.id.btnCloseValve);
		btnRdImei = (Button) findViewById(R.id.btnRdImei);
		btnUpdata = (Button) findViewById(R.id.btnUpdata);
		btnRdIp2 = (Button) findViewById(R.id.btnRdIp2);
		btnWtIp2 = (Button) findViewById(R.id.btnWtIp2);
		btnRdAll = (Button) findViewById(R.id.btnRdAll);
		btnRdRssi = (Button) findViewById(R.id.btnRdRssi);
		btnRdPeriod = (Button) findViewById(R.id.btnRdPeriod);
		btnWtPeriod = (Button) findViewById(R.id.btnWtPeriod);
		btnRdUpTime = (Button) findViewById(R.id.btnRdUpTime);
		btnWtUpTime = (Button) findViewById(R.id.btnWtUpTime);
		btnEnAbp = (Button) findViewById(R.id.btnEnAbp);
		btnDisAbp = (Button) findViewById(R.id.btnDisAbp);
		btnRdDeveui = (Button) findViewById(R.id.btnRdDeveui);
		btnWtDeveui = (Button) findViewById(R.id.btnWtDeveui);
		btnRdAppeui = (Button) findViewById(R.id.btnRdAppeui);
		btnWtAppeui = (Button) findViewById(R.id.btnWtAppeui);
		btnRdDevaddr = (Button) findViewById(R.id.btnRdDevaddr);
		btnWtDevaddr = (Button) findViewById(R.id.btnWtDevaddr);
		btnEnQuiet = (Button) findViewById(R.id.btnEnQuiet);
		btnRdTime = (Button) findViewById(R.id.btnRdTime);
		btnWtTime = (Button) findViewById(R.id.btnWtTime);
		btnWtTime2 = (Button) findViewById(R.id.btnWtTime2);
		btnRdUnit = (Button) findViewById(R.id.btnRdUnit);
		btnWtUnit = (Button) findViewById(R.id.btnWtUnit);
		btnRdShortlong = (Button) findViewById(R.id.btnRdShortlong);
		btnWtShortlong = (Button) findViewById(R.id.btnWtShortlong);
		btnRdImsi = (Button) findViewById(R.id.btnRdImsi);
		btnRdFreq = (Button) findViewById(R.id.btnRdFreq);
		btnWtFreq = (Button) findViewById(R.id.btnWtFreq);
		btnRdMoney2 = (Button) findViewById(R.id.btnRdMoney2);
		btnRdPrice = (Button) findViewById(R.id.btnRdPrice);
		btnRdMode = (Button) findViewById(R.id.btnRdMode);
		
		delete_btn = (Button) findViewById(R.id.delete_btn);
		// Initial prompt. initNFCData may replace it with the no-NFC message.
		promt.setText(R.string.waitnfc);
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
		btnRdVersion.setOnClickListener(this);
		btnRdIccid.setOnClickListener(this);
		btnOpenValve.setOnClickListener(this);
		btnCloseValve.setOnClickListener(this);
		btnRdImei.setOnClickListener(this);
		btnUpdata.setOnClickListener(this);
		btnRdIp2.setOnClickListener(this);
		btnWtIp2.setOnClickListener(this);
		btnRdAll.setOnClickListener(this);
		btnRdRssi.setOnClickListener(this);
		btnRdPeriod.setOnClickListener(this);
		btnWtPeriod.setOnClickListener(this);
		btnRdUpTime.setOnClickListener(this);
		btnWtUpTime.setOnClickListener(this);
		btnEnAbp.setOnClickListener(this);
		btnDisAbp.setOnClickListener(this);
		btnRdDeveui.setOnClickListener(this);
		btnWtDeveui.setOnClickListener(this);
		btnRdAppeui.setOnClickListener(this);
		btnWtAppeui.setOnClickListener(this);
		btnRdDevaddr.setOnClickListener(this);
		btnWtDevaddr.setOnClickListener(this);
		btnEnQuiet.setOnClickListener(this);
		btnRdTime.setOnClickListener(this);
		btnWtTime.setOnClickListener(this);
		btnWtTime2.setOnClickListener(this);
		btnRdUnit.setOnClickListener(this);
		btnWtUnit.setOnClickListener(this);
		btnRdShortlong.setOnClickListener(this);
		btnWtShortlong.setOnClickListener(this);
		btnRdImsi.setOnClickListener(this);
		btnRdFreq.setOnClickListener(this);
		btnWtFreq.setOnClickListener(this);
		btnRdMoney2.setOnClickListener(this);
		btnRdPrice.setOnClickListener(this);
		btnRdMode.setOnClickListener(this);
		
		delete_btn.setOnClickListener(this);
		
		address_edit = (EditText) findViewById(R.id.address_edit);
		// Each field starts from its saved value, so whatever a button press stored earlier
		// reappears on the next start.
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
		factory_edit = (EditText) findViewById(R.id.factory_edit);
		factory_edit.setText(mPreferUtil.getFactoryNum());
		money_edit = (EditText) findViewById(R.id.money_edit);
		money_edit.setText(mPreferUtil.getMoney());
		ip_edit2 = (EditText) findViewById(R.id.ip_edit2);
		ip_edit2.setText(mPreferUtil.getIp2());
		port_edit2 = (EditText) findViewById(R.id.port_edit2);
		port_edit2.setText(mPreferUtil.getPort2());
		period_edit = (EditText) findViewById(R.id.period_edit);
		period_edit.setText(mPreferUtil.getPeriod());
		upHour_edit = (EditText) findViewById(R.id.upHour_edit);
		upHour_edit.setText(mPreferUtil.getUpHour());
		upMinute_edit = (EditText) findViewById(R.id.upMinute_edit);
		upMinute_edit.setText(mPreferUtil.getUpMinute());
		deveui_edit = (EditText) findViewById(R.id.deveui_edit);
		deveui_edit.setText(mPreferUtil.getDeveui());
		appeui_edit = (EditText) findViewById(R.id.appeui_edit);
		appeui_edit.setText(mPreferUtil.getAppeui());
		devaddr_edit = (EditText) findViewById(R.id.devaddr_edit);
		devaddr_edit.setText(mPreferUtil.getDevaddr());
		year_edit = (EditText) findViewById(R.id.year_edit);
		year_edit.setText(mPreferUtil.getYear());
		month_edit = (EditText) findViewById(R.id.month_edit);
		month_edit.setText(mPreferUtil.getMonth());
		day_edit = (EditText) findViewById(R.id.day_edit);
		day_edit.setText(mPreferUtil.getDay());
		hour_edit = (EditText) findViewById(R.id.hour_edit);
		hour_edit.setText(mPreferUtil.getHour());
		minute_edit = (EditText) findViewById(R.id.minute_edit);
		minute_edit.setText(mPreferUtil.getMinute());
		second_edit = (EditText) findViewById(R.id.second_edit);
		second_edit.setText(mPreferUtil.getSecond());
		unit_edit = (EditText) findViewById(R.id.unit_edit);
		unit_edit.setText(mPreferUtil.getUnit());
		shortlong_edit = (EditText) findViewById(R.id.shortlong_edit);
		// The short-frame count is stored as an int, so it is converted to text here.
		shortlong_edit.setText(String.valueOf(mPreferUtil.getBtnShortLong()));
		freq_edit = (EditText) findViewById(R.id.freq_edit);
		freq_edit.setText(mPreferUtil.getFreqBand());
		chanstart_edit = (EditText)findViewById(R.id.chanstart_edit);
		chanstart_edit.setText(mPreferUtil.getChannelStart());
		chanend_edit = (EditText)findViewById(R.id.chanend_edit);
		chanend_edit.setText(mPreferUtil.getChannelEnd());
		
		rgFluxType = (RadioGroup) findViewById(R.id.rgFluxType);
		rbFluxA = (RadioButton) findViewById(R.id.rbFluxA);
		rbFluxB = (RadioButton) findViewById(R.id.rbFluxB);
		rbFluxC = (RadioButton) findViewById(R.id.rbFluxC);
		// Restores the radio selection from the saved fluxType. A value outside 0 to 2 leaves the
		// layout's own checked state.
		fluxType = mPreferUtil.getFluxType();
		if(fluxType == 0) {
			rbFluxA.setChecked(true);
			rbFluxB.setChecked(false);
			rbFluxC.setChecked(false);
		} 
		if(fluxType == 1) {
			rbFluxA.setChecked(false);
			rbFluxB.setChecked(true);
			rbFluxC.setChecked(false);
		} 
		if(fluxType == 2) {
			rbFluxA.setChecked(false);
			rbFluxB.setChecked(false);
			rbFluxC.setChecked(true);
		} 

		cbAddress = (CheckBox) findViewById(R.id.cbAddress);
	    cbAddress.setChecked(mPreferUtil.getAddressForm());

		
		
	}
	
	/**
	 * When the adapter is missing or switched off, shows a toast and a red message in promt. The
	 * dispatch objects are built only when both checks pass.
	 */
	private void initNFCData()
	{
		isNFC_support = true;
		// Returns null on hardware without NFC.
		nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
		String metaInfo = "";
		if (nfcAdapter == null) {
			metaInfo = "Device does not support NFC！";
			Toast.makeText(mContext, metaInfo, Toast.LENGTH_SHORT).show();  
			isNFC_support = false;
		} 
		else if (!nfcAdapter.isEnabled()) {
			metaInfo = "Please enable NFC function in system settings first！";
			Toast.makeText(mContext, metaInfo, Toast.LENGTH_SHORT).show();
			isNFC_support = false;
		}
		
		if(isNFC_support) {
			init_NFC();
		}else{
			promt.setTextColor(Color.RED);
			promt.setText(metaInfo);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.nfc, menu);
		return true;
	}
	
	  private String bytesToHexString(byte[] src) {
	      return bytesToHexString(src, false);
	  }
	  
	  /**
	   * Two upper-case hex digits per byte: 0xA5 gives "A5". The mask after >>> removes the sign
	   * extension of negative bytes. Null or empty input returns null, even when a prefix was
	   * requested.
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
	          buffer[0] = Character.toUpperCase(Character.forDigit((src[i] >>> 4) & 0x0F, 16));
	          buffer[1] = Character.toUpperCase(Character.forDigit(src[i] & 0x0F, 16));
	          System.out.println(buffer);
	          stringBuilder.append(buffer);
	      }
	      return stringBuilder.toString();
	  }

	/**
	 * Entry point for every tag: stores it, then runs the operation for the saved flag. Flag 0
	 * shows the UID and a technology summary; flags without a case do nothing. Each called method
	 * catches its own IOException and FormatException, so in the read-all chain a failing read
	 * logs an error and the next one still runs.
	 */
	public void processIntent(Intent intent) {
		if(isNFC_support){
			// Taken before the switch, so every method below, and any Handler it posts, works on
			// this tag.
			tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			switch (mPreferUtil.getBtnFlag()) {
			case 0:
				promt.setTextColor(Color.BLUE);
				String metaInfo = "";
		        String CardType = "" ;
		        String lightType = "";
				// The UID from getId(), in upper-case hex.
				metaInfo += "UID："+bytesToHexString(tagFromIntent.getId());
				Toast.makeText(mContext, "找到卡片", Toast.LENGTH_SHORT).show();
				String[] techList = tagFromIntent.getTechList();
				for(int i=0;i<techList.length;i++){
					// Tech entries are compared by class name. An NfcA entry sets CardType only if
					// nothing set it before, while an Ultralight entry overwrites it.
					if(techList[i].equals(NfcA.class.getName())){
						NfcA.get(tagFromIntent);
						try{
							if("".equals(CardType)){CardType="MifareClassic卡片类型 \n 不支持NDEF消息 \n";}
						}catch(Exception e){
							e.printStackTrace();
						}
						
					}else if(techList[i].equals(MifareUltralight.class.getName())){
						MifareUltralight mifareUlTag = MifareUltralight.get(tagFromIntent);
						// Types other than Ultralight and Ultralight C leave lightType empty.
						switch(mifareUlTag.getType()){
						case MifareUltralight.TYPE_ULTRALIGHT:
							lightType = "Ultralight";
							break;
						case MifareUltralight.TYPE_ULTRALIGHT_C:
							lightType = "Ultralight C";
							break;
						}
						CardType = lightType+"卡片类型\n";
						Ndef ndef = Ndef.get(tagFromIntent);
						// Null for a tag not formatted for NDEF.
						if (ndef != null) CardType+="最大数据尺寸:"+ndef.getMaxSize()+"\n";
					}
				}
				metaInfo += CardType;
				promt.setText(metaInfo);
				break;
			// Each read opens its own connection and adds its own lines. readFlux, last in the
			// chain, only sends the flux command; its result arrives a second later.
			case BTNFLAG_RDALL:
				readVersion();
				readAddress();
				readIp();
				readIp2();
				readIccid();
				readImei();
				readRssi();
				readPeriod();
				readUpTime();
				readDeveui();
				readAppeui();
				readDevaddr();
				readUnit();
				readShortlong();
				readImsi();
				readFlux();
				break;
			case BTNFLAG_WTADDRESS:
				writeAddress();
				break;
			case BTNFLAG_RDADDRESS:
				readAddress();
				break;
			case BTNFLAG_WTIP:
				writeIp();
				break;
			case BTNFLAG_RDIP:
				readIp();
				break;
			case BTNFLAG_WTFLUX:
				writeFlux();
				break;
			case BTNFLAG_RDFLUX:
				readFlux();
				break;
			case BTNFLAG_WTNEGFLUX:
				writeNegFlux();
				break;
			case BTNFLAG_RDNEGFLUX:
				readNegFlux();
				break;
			case BTNFLAG_WTMONEY:
				writeMoney();
				break;
			case BTNFLAG_RDMONEY:
				readMoney();
				break;
			case BTNFLAG_RDVERSION:
				readVersion();
				break;
			case BTNFLAG_RDICCID:
				readIccid();
				break;
			case BTNFLAG_OPENVALVE:
				controlwork(1);
				break;
			case BTNFLAG_CLOSEVALVE:
				controlwork(2);
				break;
			case BTNFLAG_ENABP:
				controlwork(3);
				break;
			case BTNFLAG_DISABP:
				controlwork(4);
				break;
			case BTNFLAG_ENQUIET:
				controlwork(5);
				break;
			case BTNFLAG_RDIMEI:
				readImei();
				break;
			case BTNFLAG_UPDATA:
				updata();
				break;
			case BTNFLAG_WTIP2:
				writeIp2();
				break;
			case BTNFLAG_RDIP2:
				readIp2();
				break;
			case BTNFLAG_RDRSSI:
				readRssi();
				break;
			case BTNFLAG_RDPERIOD:
				readPeriod();
				break;
			case BTNFLAG_WTPERIOD:
				writePeriod();
				break;
			case BTNFLAG_RDUPTIME:
				readUpTime();
				break;
			case BTNFLAG_WTUPTIME:
				writeUpTime();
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
			case BTNFLAG_RDTIME:
				readTime();
				break;
			case BTNFLAG_WTTIME:
				writeTime(0);
				break;
			case BTNFLAG_WTTIME2:
				writeTime(1);
				break;
			case BTNFLAG_RDUNIT:
				readUnit();
				break;
			case BTNFLAG_WTUNIT:
				writeUnit();
				break;
			case BTNFLAG_RDSHORTLONG:
				readShortlong();
				break;
			case BTNFLAG_WTSHORTLONG:
				writeShortlong();
				break;
			case BTNFLAG_RDFREQ:
				readFreqBand();
				break;
			case BTNFLAG_WTFREQ:
				writeFreqBand();
				break;
			case BTNFLAG_RDIMSI:
				readImsi();
				break;
			case BTNFLAG_RDMONEY2:
			case BTNFLAG_RDPRICE:
			case BTNFLAG_RDMODE:
				readMoney2();
				break;			
			}
		}
	}
	
	/**
	 * Reads one block over a new NfcV connection. ISO15693.getNfcType names the chip variant, and
	 * "type1", "type2" or "type3" selects the matching block reader. Any other name leaves the
	 * result as "", which callers report as empty. The connection is closed in finally even when a
	 * reader throws.
	 */
	private String read(Tag tag,int position) throws IOException, FormatException {
		if(tag != null){
			NfcV mNfcV=NfcV.get(tag);
			mNfcV.connect();
			try {
				ISO15693 mNfcVutil = new ISO15693(mNfcV);
				String content2 = mNfcVutil.getNfcType();
				// Every tag access appends a "Find NFC" line, so one operation adds one such line
				// per access.
				promt.setText(promt.getText()+"\nFind NFC :  " + content2);
				String content = "";
				if(content2.equals("type2")){
					content = mNfcVutil.readOneBlock(position);
				}
				if(content2.equals("type1")){
					content = mNfcVutil.readOneBlock2(position);
				}
				if( content2.equals("type3")){
					content = mNfcVutil.readOneBlock3(position);
				}
				return content;
			} finally {
				mNfcV.close();
			}
		}else{
			Toast.makeText(this, "设备与nfc卡连接断开，请重新连接...", Toast.LENGTH_SHORT).show();
			return null;
		}

	}
	
	/**
	 * Like read, but fetches count consecutive blocks in one call. Callers slice the hex result at
	 * 4 bytes (8 hex characters) per block. A null tag shows a toast and returns null, which
	 * callers also report as empty.
	 */
	private String readSome(Tag tag,int position,int count) throws IOException, FormatException {
		if(tag != null){
			NfcV mNfcV=NfcV.get(tag);
			mNfcV.connect();
			try {
				ISO15693 mNfcVutil = new ISO15693(mNfcV);
				String content2 = mNfcVutil.getNfcType();
				promt.setText(promt.getText()+"\nFind NFC :  " + content2);
				String content = "";
				if(content2.equals("type2")){
					content = mNfcVutil.readBlocks(position, count);
				}
				if(content2.equals("type1")){
					content = mNfcVutil.readBlocks2(position, count);
				}
				if( content2.equals("type3")){
					content = mNfcVutil.readBlocks3(position, count);
				}
				return content;
			} finally {
				mNfcV.close();
			}
		}else{
			Toast.makeText(this, "设备与nfc卡连接断开，请重新连接...", Toast.LENGTH_SHORT).show();
			return null;
		}

	}
	
	/**
	 * Writes one block over a fresh connection; every caller passes 4 bytes. A tag that refuses
	 * the write throws an IOException. A null tag only shows a toast and throws nothing.
	 */
	private void write(Tag tag, int position, byte[] data) throws IOException, FormatException {
		if(tag != null){
			NfcV mNfcV=NfcV.get(tag);
			mNfcV.connect();
			try {
				ISO15693 mNfcVutil = new ISO15693(mNfcV);
				String content2 = mNfcVutil.getNfcType();
				boolean written = false;
				if(content2.equals("type2")){
					written = mNfcVutil.writeBlock(position, data);
				}
				if(content2.equals("type1")){
					written = mNfcVutil.writeBlock2(position, data);
				}
				if( content2.equals("type3")){
					written = mNfcVutil.writeBlock3(position, data);
				}
				// A type name matching none of the three leaves written false, so that case throws
				// as well.
				if (!written) throw new IOException("Write failed");
			} finally {
				mNfcV.close();
			}
		}else{
			Toast.makeText(this, "设备与nfc卡连接断开，请重新连接...", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Overwrites the tag's NDEF content with a message of one empty MIME record, going through
	 * Ndef rather than NfcV.
	 */
	private void delete(Tag tag) throws IOException, FormatException {
		if(tag != null){
			NdefRecord nullNdefRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, new byte[0], new byte[0], new byte[0]);
			NdefRecord[] records = { nullNdefRecord };
			NdefMessage message = new NdefMessage(records);
			Ndef ndef = Ndef.get(tag);
			ndef.connect();
			ndef.writeNdefMessage(message);
			ndef.close();
			promt.setText(promt.getText()+"删除数据成功！\n");
		}else{
			Toast.makeText(this, "设备与nfc卡连接断开，请重新连接...", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Builds a MIME record of type text/x-vCard with an empty id, whose payload is the bytes of
	 * "1234".
	 */
	private NdefRecord createRecord() throws UnsupportedEncodingException {
	    String msg = "1234";
	    byte[] textBytes = msg.getBytes();
	    NdefRecord textRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "text/x-vCard".getBytes(), new byte[] {}, textBytes);
	    return textRecord;
	  }

	/**
	 * Plays the default notification sound once, and only when the notification stream volume is
	 * above zero. The player is returned unreleased either way, so the caller must release it.
	 */
	private MediaPlayer ring() throws Exception, IOException {
	    Uri alert  = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	    MediaPlayer player = new MediaPlayer();  
	    player.setDataSource(mContext, alert);  
	    final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
	    if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {  
	    	player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);  
	    	player.setLooping(false);  
	    	player.prepare();  
	    	player.start();  
	    }  
	    return player;
	}
	
	/**
	 * Dispatch limited to tagDetected. onResume calls enableForegroundDispatch again right after
	 * this, with no filters.
	 */
	private void startNFC_Listener()
	{
		nfcAdapter.enableForegroundDispatch(this, pi, new IntentFilter[] { tagDetected }, null);
	}
	
	private void stopNFC_Listener()
	{
		nfcAdapter.disableForegroundDispatch(this);
	}
	
	/**
	 * Builds the PendingIntent and filter for foreground dispatch. FLAG_ACTIVITY_SINGLE_TOP makes
	 * a tag reach the running instance through onNewIntent instead of starting a new one.
	 */
	private void init_NFC()
	{
		pi = PendingIntent.getActivity(mContext, 0, new Intent(mContext, getClass())
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		tagDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
	}
	
	/**
	 * Posted by readFlux with a one-second delay. It only sends message 1, so the read runs in
	 * mHandler's handleMessage.
	 */
	private Runnable mRunnable = new Runnable() {
		 public void run() {
			 mHandler.sendEmptyMessage(1);
	         }
	    };
	/**
	 * A Handler built without a Looper uses the looper of the thread that creates it, which is the
	 * UI thread for an activity field, so it may touch views. It reads the flux block and divides
	 * by the fluxType factor: a raw 12345 with fluxType 0 gives 12.345, and a fluxType outside 0
	 * to 2 gives 0.0.
	 */
	Handler mHandler = new Handler() {   
	    
		public void handleMessage(Message msg) {   
	        super.handleMessage(msg);
	        String content2;
	    	try {
				content2 = readSome(tagFromIntent, Constants.NFC_MEMORY_FLUX, 1);	
				if ((content2 != null) && (!content2.equals(""))) {
					byte[] buffer2 = MathUtils.hexStringToByte(content2);
					int tmpInt = MathUtils.byte2int(buffer2);
					double tmpDb = 0;
					if(fluxType == 0) {
						tmpDb = tmpInt / 1000.00;
					} else if(fluxType == 1) {
						tmpDb = tmpInt / 100.0;
					} else if(fluxType == 2) {
						tmpDb = tmpInt / 10.0;
					}
					content2 = Double.toString(tmpDb);
					mPreferUtil.setFlux(content2);
					flux_edit.setText(content2);
					promt.setText(promt.getText()+"\nReading flux succeeded!");
				}
				else {
					promt.setText(promt.getText()+"\nContent is empty!");
				}
			} catch (IOException e) {
				promt.setText(promt.getText() + "\nerror:" + e.getMessage());
				Log.e("myonclick", "Read NFC exception", e);
			} catch (FormatException e) {
				promt.setText(promt.getText() + "\nerror:" + e.getMessage());
				Log.e("myonclick", "Read NFC exception", e);
			}
	    	// Posted so the scroll runs after the new log line has been laid out.
	    	scrollView.post(new Runnable() {  
        		public void run() {
        			scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        	        }
        		});
	    }};
	
	 /**
	  * Posted by writeFlux one second after the value is written.
	  */
	 private Runnable mRunnable2 = new Runnable() {
		public void run() {
			mHandler2.sendEmptyMessage(1);
	        }
		};
			/**
			 * Sends 0x2b, 0x00, 0x02 with check 0x2d to the control block after writeFlux. An
			 * empty probe result adds no line at all.
			 */
			Handler mHandler2 = new Handler() {   
			
				public void handleMessage(Message msg) {   
					super.handleMessage(msg);
					String content;
					try {
						content = readSome(tagFromIntent, Constants.NFC_MEMORY_CONTROL, 1);
						if ((content != null) && (!content.equals(""))) 
						{
							byte[] wtBuf = new byte[4];
							wtBuf[0] = 0x2b;
							wtBuf[1] = 0x00;
							wtBuf[2] = 0x02;
							byte addCheckAll = 0x00;
							for (int k = 0; k < 3; k++) 
							{
									addCheckAll += wtBuf[k];
							}
							wtBuf[3] = addCheckAll;
							write(tagFromIntent, Constants.NFC_MEMORY_CONTROL, wtBuf);
							promt.setText(promt.getText()+"\nWrite flux succeeded!");
						}
					} 
					catch (IOException e) 
					{
						promt.setText(promt.getText() + "\nerror:" + e.getMessage());
						Log.e("myonclick", "Read NFC exception", e);
					} 
					catch (FormatException e) 
					{
						promt.setText(promt.getText() + "\nerror:" + e.getMessage());
						Log.e("myonclick", "Read NFC exception", e);
					}
					scrollView.post(new Runnable() {  
						public void run() {
							scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					        }
						});
				}};
	
				/**
				 * Posted by readNegFlux one second after its command.
				 */
				private Runnable mRunnable3 = new Runnable() {
					 public void run() {
						 mHandler3.sendEmptyMessage(1);
				         }
				    };
				/**
				 * Reads the reverse-flow block with the same scaling as mHandler and saves the
				 * result. Unlike the other two handlers, it does not scroll the log afterwards.
				 */
				Handler mHandler3 = new Handler() {   
				    
					public void handleMessage(Message msg) {   
				        super.handleMessage(msg);
				        String content, content2;
				    	try {
							content = readSome(tagFromIntent, Constants.NFC_MEMORY_NEGFLUX, 1);
							if ((content != null) && (!content.equals(""))) {
								byte[] buffer2 = MathUtils.hexStringToByte(content);
								int tmpInt = MathUtils.byte2int(buffer2);
								double tmpDb = 0;
								if(fluxType == 0) {
									tmpDb = tmpInt / 1000.00;
								} else if(fluxType == 1) {
									tmpDb = tmpInt / 100.0;
								} else if(fluxType == 2) {
									tmpDb = tmpInt / 10.0;
								}
								content2 = Double.toString(tmpDb);
								mPreferUtil.setNegFlux(content2);
								negflux_edit.setText(content2);
								promt.setText(promt.getText()+"\nRead reverse flow succeeded!");
							}
							else {
								promt.setText(promt.getText()+"\nContent is empty!");
							}
						} catch (IOException e) {
							promt.setText(promt.getText() + "\nerror:" + e.getMessage());
							Log.e("myonclick", "Read NFC exception", e);
						} catch (FormatException e) {
							promt.setText(promt.getText() + "\nerror:" + e.getMessage());
							Log.e("myonclick", "Read NFC exception", e);
						}
				    }};	
}
