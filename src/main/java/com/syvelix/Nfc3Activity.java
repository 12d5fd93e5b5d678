/*
 * Reads and writes meter fields on ISO 15693 (NfcV) tags from one screen. A button press saves an
 * operation flag through SharePreferenceUtil, and for two buttons also an address and data text.
 * Each later tag tap arrives in processIntent, which reads that flag back and runs the matching
 * read or write method on the tapped tag, so one press applies to every tap until the flag
 * changes. Each tag access opens its own NfcV connection, drives it through the ISO15693 helper
 * and closes it again. Results and errors are appended as text lines to promt, and values read are
 * copied into the edit fields.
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
import android.widget.EditText;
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

public class Nfc3Activity extends Activity implements View.OnClickListener{
	
	/**
	 * Stays null when the device has no NFC hardware; every use is behind isNFC_support or a null
	 * check.
	 */
	private NfcAdapter nfcAdapter = null;
	/**
	 * Built in init_NFC only when NFC is usable; foreground dispatch delivers tags to this
	 * activity through it.
	 */
	private PendingIntent pi = null;
	/**
	 * Filter for ACTION_TECH_DISCOVERED that startNFC_Listener passes to foreground dispatch; also
	 * built only in init_NFC.
	 */
	private IntentFilter tagDetected = null;
	/**
	 * Running log: nearly every operation appends a new line to its current text rather than
	 * replacing it, so output builds up until delete_btn clears it.
	 */
	private TextView promt = null;
	private ScrollView scrollView = null; //滚动区域
	private Button btnRdAddress, btnWtAddress, btnRdIp, btnWtIp, btnRdFlux, btnWtFlux,
		btnRdNegFlux, btnWtNegFlux, btnRdMoney, btnWtMoney, btnRdVersion, btnRdIccid, btnRdAll,
		delete_btn;
	private EditText address_edit, ip_edit, port_edit, flux_edit, negflux_edit, money_edit;
	/**
	 * Decided once in initNFCData, which only onCreate calls; if NFC was off at creation it stays
	 * false for this instance even after NFC is switched on.
	 */
	private boolean isNFC_support = false;
	private Context mContext;
	/**
	 * Tag from the latest NFC intent, set in processIntent before any read or write method runs;
	 * all of them pass it to read, readSome or write.
	 */
	private Tag tagFromIntent;
	/**
	 * Holds the selected operation flag plus the address and IP text, so they carry over from the
	 * button press to the later tag tap.
	 */
	private SharePreferenceUtil mPreferUtil;
	
	/**
	 * Operation codes saved by setBtnFlag and switched on in processIntent; a saved 0 means only
	 * show tag information.
	 */
	final static int BTNFLAG_RDADDRESS = 1;
	final static int BTNFLAG_WTADDRESS = 2;
	final static int BTNFLAG_RDIP      = 3;
	final static int BTNFLAG_WTIP      = 4;
	final static int BTNFLAG_RDFLUX    = 5;
	final static int BTNFLAG_WTFLUX    = 6;
	final static int BTNFLAG_RDNEGFLUX = 7;
	final static int BTNFLAG_WTNEGFLUX = 8;
	final static int BTNFLAG_RDMONEY   = 9;
	final static int BTNFLAG_WTMONEY   = 10;
	final static int BTNFLAG_RDVERSION = 11;
	final static int BTNFLAG_RDICCID   = 12;
	final static int BTNFLAG_RDALL     = 99;
	
	/**
	 * mPreferUtil must exist before setupViews, which fills the edit fields from it, and
	 * setupViews must run before initNFCData, which writes the NFC status into promt.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc3_demo);
		mContext = this;  //初始化当前Context对象，以供其他函数调用
		mPreferUtil= new SharePreferenceUtil(mContext, Constants.USER_INFO);
		setupViews();  //设置完视图
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  //设置软件盘为不显示，除非点击EditText控件
		
		initNFCData();
		
	}
	
	
	/**
	 * Re-arms foreground dispatch each time the activity returns, pairing with onPause, which
	 * disarms it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(isNFC_support){
			startNFC_Listener();  //开启Nfc延迟监听
			
			// A tag that launched the activity arrives in the starting intent, not through
			// onNewIntent, so it is handled here, once: its action is then cleared.
			if(NfcAdapter.ACTION_TECH_DISCOVERED.equals(getIntent().getAction())){
				processIntent(getIntent());
				getIntent().setAction(null);
			}
			
			// Null filters and tech lists ask the adapter to dispatch every tag to this activity.
			nfcAdapter.enableForegroundDispatch(this, pi, null, null);
		}
	}
	
	/**
	 * Android requires foreground dispatch to be disabled before the activity leaves the resumed
	 * state, so this mirrors onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(isNFC_support){
			stopNFC_Listener();  //关闭Nfc延迟监听
		}
	}
	
	
	/*************
	 * 处理NFC信号
	 *************/
	@Override
	protected void onNewIntent(Intent intent) {
		// With the activity single-top, tags tapped while it is showing arrive here; processIntent
		// runs the pending operation on the UI thread and appends its result.
		super.onNewIntent(intent);
		processIntent(intent);
		
		// Posted so the scroll runs after the new text has been laid out; scrolling at once could
		// stop short of the last line.
		scrollView.post(new Runnable(){
			@Override
			public void run(){
				//ScrollView滑动到底部
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}
	
	
	/*******************************************************
	 * 功能:标题栏返回按钮多关闭页面
	 * @param view
	 *******************************************************/
	public void OnClickBackArrow2(View view) {
		// Also stops foreground dispatch, since the activity is closing; the null check covers
		// devices with no adapter.
		UtilTools.hideInput(this);  //回退时手动隐藏输入法
		finish();  //关闭此Activity
		if(isNFC_support){
			stopNFC_Listener();  //关闭Nfc延迟监听
		}
		
		//如果程序不在 onForeground 中运行，则应该关闭
		if(nfcAdapter != null){
			nfcAdapter.disableForegroundDispatch(this);
		}
	}

	
	
	/********************************
	 *  Button控件的onClick处理函数 
	 *******************************/
	@Override
	public void onClick(View v) {
		// Only btnRdIccid, delete_btn and btnRdAll are handled; a click on any other registered
		// button changes nothing. The flag chosen here decides what the next tag tap does.
		if(v.getId() == R.id.btnRdIccid){
			String tmpStr = address_edit.getText().toString();
			if((tmpStr != null) && (!tmpStr.equals(""))){
				mPreferUtil.setAddress(address_edit.getText().toString());
				promt.setText(promt.getText() + "\n准备读数据......");
			}else{
				promt.setText(promt.getText() + "\n地址不合法!");
			}
			// The flag is set even when the address is empty. readBlock then reports the invalid
			// address on the next tap.
			mPreferUtil.setBtnFlag(BTNFLAG_RDICCID);
		}else if(v.getId() == R.id.delete_btn){
			promt.setText("");
		}else if(v.getId() == R.id.btnRdAll){
			// btnRdAll saves both the address, a decimal block number, and the IP text, hex data,
			// that writeBlock uses on the next tap.
			String tmpStr1 = address_edit.getText().toString();
			String tmpStr2 = ip_edit.getText().toString();
			if((tmpStr1 != null) && (!tmpStr1.equals("")) && (tmpStr2 != null) && (!tmpStr2.equals(""))){
				mPreferUtil.setAddress(address_edit.getText().toString());
				mPreferUtil.setIp(ip_edit.getText().toString());
				promt.setText(promt.getText() + "\n准备写数据......");
			}else{
				promt.setText(promt.getText() + "\n地址或数据不合法!");
			}
			// Set even when a field is empty; writeBlock then reports the invalid input on the
			// next tap.
			mPreferUtil.setBtnFlag(BTNFLAG_RDALL);
		}
		
	}
	
	
	/****************************
	 *     字符串颠倒
	 ****************************/
	private String getNegStr(String str){
		// Reverses the byte order of a hex string, so text read from the tag and text to be
		// written are in opposite byte orders. An odd length first gets a leading 0 so every pair
		// is complete. Example: "12345" becomes "012345", tmpLen is 3, and pairs are taken from
		// the end: "45", "23", "01", giving "452301". An empty string gives "".
		String tmpStr2 = str;
		StringBuffer strBuf = new StringBuffer();
		int tmpLen = str.length()/2;
		if(str.length()%2 == 1){
			tmpLen++;
			StringBuffer strBuf3 = new StringBuffer();
			strBuf3.append("0");
			strBuf3.append(str);
			tmpStr2 = strBuf3.toString();
		}
		
		for(int i=0; i<tmpLen; i++){
			// Pair i counted from the end spans characters (tmpLen-i-1)*2 up to (tmpLen-i)*2.
			StringBuffer strBuf2 = new StringBuffer(tmpStr2.substring((tmpLen-i-1)*2, (tmpLen-i)*2));
			strBuf.append(strBuf2);
		}
		return strBuf.toString();
	}
	
	
	/****************************
	 *     长度不足前面补0
	 ****************************/
	private String getStr(String str){
		// Pads an odd-length hex string with one leading 0 so it splits into whole bytes, e.g.
		// "abc" becomes "0abc"; even lengths come back unchanged.
		String tmpStr2 = str;
		if(str.length()%2 == 1){
			StringBuffer strBuf3 = new StringBuffer();
			strBuf3.append("0");
			strBuf3.append(str);
			tmpStr2 = strBuf3.toString();
		}
		return tmpStr2;
	}
	
	
	/**
	 * Reads two blocks at NFC_MEMORY_ADDRESS and reverses their byte order. It expects the eight
	 * bytes written by writeAddress, now reversed: byte 0 is the sum of bytes 1 to 7 and byte 1
	 * the sum of bytes 2 to 7, each modulo 256. The address field is filled before the checks, so
	 * it shows the text even when a check fails; only the message differs.
	 */
	private void readAddress(){
		try{
			String content2 = readSome(tagFromIntent, Constants.NFC_MEMORY_ADDRESS, 2);
			if((content2 == null) || (content2.equals(""))){
				promt.setText(promt.getText() + "\n内容为空!");
				return;
			}
			
			String content3 = getNegStr(content2);
			// Keeps hex characters 2 to 15, the seven bytes after the leading sum byte; the read
			// must give at least 16 hex digits.
			String content = content3.substring(2, 16);
			address_edit.setText(content);
			
			byte[] buffer2 = MathUtils.hexStringToByte(content3);
			byte bb = 0;
			// Byte addition wraps modulo 256, as in writeAddress. Example: reversed bytes 24 12 00
			// 00 00 00 00 12 give 0x12 over bytes 2 to 7, equal to byte 1, and 0x24 over bytes 1
			// to 7, equal to byte 0.
			for(int i=2; i<buffer2.length; i++){
				bb += buffer2[i];
			}
			if(bb != buffer2[1]){
				promt.setText(promt.getText() + "\n读表号成功!   (表号校验错!)");
				return;
			}else{
				byte bAdd = 0;
				for(int i=1; i<buffer2.length; i++){
					bAdd += buffer2[i];
				}
				if(bAdd != buffer2[0]){
					promt.setText(promt.getText() + "\n读表号成功!   (存储校验错!)");
					return;
				}
			}
			
			promt.setText(promt.getText() + "\n读表号成功!");
		}catch(IOException e){
			promt.setText(promt.getText() + "\n错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}catch (FormatException e) {
			promt.setText(promt.getText() + "\n错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}
	
	
	
	
	/**
	 * Builds an 8-byte record from the address field and writes it over two blocks starting at
	 * NFC_MEMORY_ADDRESS. The first readSome call makes sure the tag returns data before anything
	 * is written. An empty address field leaves all eight bytes zero, and these are still written.
	 */
	private void writeAddress(){
		try{
			String content = readSome(tagFromIntent, Constants.NFC_MEMORY_ADDRESS, 2);
			if((content == null) || (content.equals(""))){
				promt.setText(promt.getText() + "\n内容为空!");
				return;
			}
			
			byte[] buffer2 = null;
			byte[] wtBuf = new byte[8];
			
			//第一步:取到表号
			String pp2 = address_edit.getText().toString();
			for(int i=0; i<wtBuf.length; i++){
				wtBuf[i] = 0;
			}
			
			//第二步:颠倒
			if((pp2 != null) && (!pp2.equals(""))){
				// Reversing puts the last two hex digits in byte 0. Example: "000000000012"
				// becomes "120000000000", i.e. bytes 12 00 00 00 00 00.
				String str2 = getNegStr(pp2);
				buffer2 = MathUtils.hexStringToByte(str2);
				
				//第三步:前面补0
				if(buffer2.length < 6){
					for(int i=0; i<buffer2.length; i++){
						wtBuf[i] = buffer2[i];
					}
					for(int i=buffer2.length; i<6; i++){
						wtBuf[i] = 0;
					}
				}else{
					for(int i=0; i<6; i++){
						wtBuf[i] = buffer2[i];
					}
				}
				
				//第四步:累加校验
				byte bWt = 0;
				// Byte 6 is the sum of bytes 0 to 5 and byte 7 the sum of bytes 0 to 6, both
				// modulo 256. For the example above they are 0x12 and 0x24, the values readAddress
				// checks.
				for(int i=0; i<6; i++){
					bWt += wtBuf[i];
				}
				wtBuf[6] = bWt;
				
				//第五步:累加校验
				byte bWt2 = 0;
				for(int i=0; i<7; i++){
					bWt2 += wtBuf[i];
				}
				wtBuf[7] = bWt2;
			}
			
			//第六步:分两个块  写数据
			byte[] buffer3 = new byte[4];
			byte[] buffer4 = new byte[4];
			for(int i=0; i<4; i++){
				buffer3[i] = wtBuf[i];
			}
			for(int i=4; i<8; i++){
				buffer4[i-4] = wtBuf[i];
			}
			// Bytes 0 to 3 go to block NFC_MEMORY_ADDRESS and bytes 4 to 7 to the next block. Each
			// write opens its own connection, so a tag pulled away between them leaves only the
			// first block changed.
			write(tagFromIntent, Constants.NFC_MEMORY_ADDRESS, buffer3);
			write(tagFromIntent, Constants.NFC_MEMORY_ADDRESS + 1, buffer4);
			
			promt.setText(promt.getText() + "\n写表号成功!");
		}catch(IOException e){
			promt.setText(promt.getText() + "\n错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}catch (FormatException e) {
			promt.setText(promt.getText() + "\n错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}
	
	
	
	/**
	 * Reads eight blocks at NFC_MEMORY_IP and parses the 32-byte record built by writeIp. Byte 0
	 * is 1 when active. Byte 2 is the length L of the "ip,port" text, which starts at byte 3, and
	 * byte 3+L is the sum of that text modulo 256.
	 */
	private void readIp(){
		try{
			String content2 = readSome(tagFromIntent, Constants.NFC_MEMORY_IP, 8);
			if((content2 == null) || (content2.equals(""))){
				promt.setText(promt.getText() + "\n内容为空!");
				return;
			}
			
			byte[] buffer2 = MathUtils.hexStringToByte(content2);
			String showStr = "";

			//第一步:获取IP是否激活
			if(buffer2[0] == 1){
				showStr += "(IP已激活)";
			}else{
				showStr += "(IP未激活)";
			}
			
			// L is read unsigned and capped at 27, so the text and its sum byte stay inside the 32
			// bytes; the capped value is stored back and used below.
			if( (buffer2[2] & 0x00FF) >= 27 ){
				buffer2[2] = 27;
			}
			// Built from the raw bytes with the platform charset; the indexes below assume one
			// character per byte, as for ASCII text.
			String strIp = new String(buffer2);
			String tmpStr2 = strIp.substring(3, buffer2[2]+3);
			
			int tmpInt = strIp.indexOf(",");
			if(tmpInt == -1){
				promt.setText(promt.getText() + "\n读IP失败! ");
				return;
			}
			
			//第二步:获取IP字符 和 端口字符
			String tmpStr = strIp.substring(3, tmpInt);
			tmpStr2 = strIp.substring(strIp.indexOf(",")+1, buffer2[2]+3);
			ip_edit.setText(tmpStr);
			port_edit.setText(tmpStr2);
			
			//第三步:校验
			byte bb = 0;
			// A checksum mismatch only adds a note; the fields are already filled.
			for(int i=0; i<buffer2[2]; i++){
				bb += buffer2[i+3];
			}
			if(bb != buffer2[buffer2[2]+3]){
				showStr += "(IP校验错)";
			}
			promt.setText(promt.getText() + "\n读IP成功! " + showStr);
			return;
		}catch(IOException e){
			promt.setText(promt.getText() + "\n错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}catch (FormatException e) {
			promt.setText(promt.getText() + "\n错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}
	
	
	
	/**
	 * Builds the 32-byte record that readIp parses and writes it as eight blocks from
	 * NFC_MEMORY_IP; the first readSome call checks that the tag returns data.
	 */
	private void writeIp(){
		try{
			String content = readSome(tagFromIntent, Constants.NFC_MEMORY_IP, 8);
			if((content == null) || (content.equals(""))){
				promt.setText(promt.getText() + "\n内容为空!");
				return;
			}
			
			byte[] wtBuf = new byte[32];
			
			//第一步:取到IP和端口
			String pp2 = ip_edit.getText().toString();
			String pp = port_edit.getText().toString();
			for(int i=0; i<wtBuf.length; i++){
				wtBuf[i] = 0;
			}
			// Byte 0 = 1 marks the IP active; byte 1 stays 0.
			wtBuf[0] = 1;wtBuf[1] = 0;
			
			//第二步:组装 "IP,端口" 并累加校验
			if((pp2 != null) && (!pp2.equals("")) && (pp != null) && (!pp.equals(""))){
				byte[] bb = pp.getBytes();
				byte[] bb2 = pp2.getBytes();
				
				// L counts the IP bytes, the comma and the port bytes. The record takes 4 + L
				// bytes, so IP and port together must fit in 27 bytes.
				wtBuf[2] = (byte)( (bb.length + bb2.length + 1) & 0x00FF);  //长度
				for(int i=0; i<bb2.length; i++){
					wtBuf[3+i] = bb2[i];
				}
				// 44 is the ASCII comma between IP and port.
				wtBuf[3+bb2.length] = 44;
				for(int i=0; i<bb.length; i++){
					wtBuf[4+bb2.length+i] = bb[i];
				}
				
				byte bSum = 0;
				for(int i=0; i<wtBuf[2]; i++){
					bSum += wtBuf[3+i];
				}
				wtBuf[3+wtBuf[2]] = bSum;
				
			}else{
				promt.setText(promt.getText() + "\n写IP失败!");
			}
			
			//第三步:分8个块  写数据
			int i = 8, j = 4;
			// Splits the buffer into eight 4-byte rows; row ii goes to block NFC_MEMORY_IP + ii,
			// each through its own connection.
			byte[][] buffer3 = new byte[i][j];
			for(int ii=0; ii<8; ii++){
				for(int k=0; k<4; k++){
					buffer3[ii][k] = wtBuf[ii*4+k];
				}
			}
			for(int ii=0; ii<8; ii++){
				write(tagFromIntent, Constants.NFC_MEMORY_IP+ii, buffer3[ii]);
			}
			promt.setText(promt.getText() + "\n写IP成功!");
		}catch(IOException e){
			promt.setText(promt.getText() + "\n错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}catch (FormatException e) {
			promt.setText(promt.getText() + "\n错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}
	
	
	
	/**
	 * Reads one block at NFC_MEMORY_FLUX, decodes it with MathUtils.byte2int and divides by 1000,
	 * undoing the scaling to thousandths in writeFlux.
	 */
	private void readFlux(){
		try{
			String content2 = readSome(tagFromIntent, Constants.NFC_MEMORY_FLUX, 1);
			if((content2 == null) || (content2.equals(""))){
				promt.setText(promt.getText() + "\n内容为空!");
				return;
			}
			
			byte[] buffer2 = MathUtils.hexStringToByte(content2);
			int tmpInt = MathUtils.byte2int(buffer2);
			double d = 0;
			// Example: a stored 12345 shows as 12.345.
			d = tmpInt/1000.0;
			
			String content3 = Double.toString(d);
			flux_edit.setText(content3);
			promt.setText(promt.getText() + "\n读正向流量成功!");
		}catch(IOException e){
			promt.setText(promt.getText() + "\n错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}catch (FormatException e) {
			promt.setText(promt.getText() + "\n错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}
	
	
	/**
	 * Stores the forward flow from flux_edit as a 4-byte integer of thousandths in one block. The
	 * readSome call first makes sure the tag returns data; an empty field writes four zero bytes.
	 */
	private void writeFlux(){
		try{
			String content = readSome(tagFromIntent, Constants.NFC_MEMORY_FLUX, 1);
			if((content == null) || (content.equals(""))){
				promt.setText(promt.getText() + "\n内容为空!");
				return;
			}
			
			byte[] wtBuf = new byte[4];
			
			//第一步:取到流量
			String pp2 = flux_edit.getText().toString();
			for(int i=0; i<wtBuf.length; i++){
				wtBuf[i] = 0;
			}
			
			//第二步:按低字节在前存入
			long m = 0;
			if((pp2 != null) && (!pp2.equals(""))){
				double d = 0;
				d = Double.parseDouble(pp2);
				// The flow is stored as an integer count of thousandths, rounded to the nearest
				// one. For example, 12.345 becomes 12345 = 0x3039. Non-numeric input is reported
				// as an error.
				m = Math.round(d*1000.0);
				// Low byte first: 0x3039 becomes 39 30 00 00. Only the low 32 bits of m are kept,
				// and a negative value is stored in two's complement.
				for (int i = 0; i < 4; i++) {
					wtBuf[i] = (byte) (m >> (i * 8) & 0x00FF);
				}
			}
			write(tagFromIntent, Constants.NFC_MEMORY_FLUX, wtBuf);
			promt.setText(promt.getText() + "\n写正向流量成功!");
		}catch(IOException e){
			promt.setText(promt.getText() + "\n错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}catch (FormatException | NumberFormatException e) {
			promt.setText(promt.getText() + "\n错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}
	
	
	/**
	 * Same decoding as readFlux, for the block at NFC_MEMORY_NEGFLUX; the result goes to
	 * negflux_edit.
	 */
	private void readNegFlux(){
		try{
			String content2 = readSome(tagFromIntent, Constants.NFC_MEMORY_NEGFLUX, 1);
			if((content2 == null) || (content2.equals(""))){
				promt.setText(promt.getText() + "\n内容为空!");
				return;
			}
			
			byte[] buffer2 = MathUtils.hexStringToByte(content2);
			int tmpInt = MathUtils.byte2int(buffer2);
			double d = 0;
			d = tmpInt/1000.0;
			
			String content3 = Double.toString(d);
			negflux_edit.setText(content3);
			promt.setText(promt.getText() + "\n读反向流量成功!");
		}catch(IOException e){
			promt.setText(promt.getText() + "\n错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}catch (FormatException e) {
			promt.setText(promt.getText() + "\n错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}
	
	
	/**
	 * Same encoding as writeFlux, from negflux_edit to the block at NFC_MEMORY_NEGFLUX.
	 */
	private void writeNegFlux(){
		try{
			String content = readSome(tagFromIntent, Constants.NFC_MEMORY_NEGFLUX, 1);
			if((content == null) || (content.equals(""))){
				promt.setText(promt.getText() + "\n内容为空!");
				return;
			}
			
			byte[] wtBuf = new byte[4];
			
			//第一步:取到反向流量
			String pp2 = negflux_edit.getText().toString();
			for(int i=0; i<wtBuf.length; i++){
				wtBuf[i] = 0;
			}
			
			//第二步:按低字节在前存入
			long m = 0;
			if((pp2 != null) && (!pp2.equals(""))){
				double d = 0;
				d = Double.parseDouble(pp2);
				// Example: 0.5 becomes 500 = 0x01F4, stored as F4 01 00 00.
				m = Math.round(d*1000.0);
				for (int i = 0; i < 4; i++) {
					wtBuf[i] = (byte) (m >> (i * 8) & 0x00FF);
				}
			}
			write(tagFromIntent, Constants.NFC_MEMORY_NEGFLUX, wtBuf);
			promt.setText(promt.getText() + "\n写反向流量成功!");
		}catch(IOException e){
			promt.setText(promt.getText() + "\n错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}catch (FormatException | NumberFormatException e) {
			promt.setText(promt.getText() + "\n错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}
	
	
	
	/**
	 * Reads one block at NFC_MEMORY_MONEY and divides the decoded integer by 100, so the amount is
	 * kept in hundredths; e.g. 520 shows as 5.2.
	 */
	private void readMoney(){
		try{
			String content2 = readSome(tagFromIntent, Constants.NFC_MEMORY_MONEY, 1);
			if((content2 == null) || (content2.equals(""))){
				promt.setText(promt.getText() + "\n内容为空!");
				return;
			}
			
			byte[] buffer2 = MathUtils.hexStringToByte(content2);
			int tmpInt = MathUtils.byte2int(buffer2);
			double d = 0;
			d = tmpInt/100.0;
			
			String content3 = Double.toString(d);
			money_edit.setText(content3);
			promt.setText(promt.getText() + "\n读金额成功!");
		}catch(IOException e){
			promt.setText(promt.getText() + "\n错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}catch (FormatException e) {
			promt.setText(promt.getText() + "\n错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}
	
	
	/**
	 * Stores the amount from money_edit as a 4-byte integer of hundredths, low byte first, in one
	 * block; an empty field writes zeros.
	 */
	private void writeMoney(){
		try{
			String content = readSome(tagFromIntent, Constants.NFC_MEMORY_MONEY, 1);
			if((content == null) || (content.equals(""))){
				promt.setText(promt.getText() + "\n内容为空!");
				return;
			}
			
			byte[] wtBuf = new byte[4];
			
			//第一步:取到金额
			String pp2 = money_edit.getText().toString();
			for(int i=0; i<wtBuf.length; i++){
				wtBuf[i] = 0;
			}
			
			//第二步:按低字节在前存入
			long m = 0;
			if((pp2 != null) && (!pp2.equals(""))){
				double d = 0;
				d = Double.parseDouble(pp2);
				// Example: 5.2 * 100 rounds to 520 = 0x0208, stored as 08 02 00 00; rounding
				// absorbs the floating-point error in 5.2 * 100.
				m = Math.round(d*100.0);
				for (int i = 0; i < 4; i++) {
					wtBuf[i] = (byte) (m >> (i * 8) & 0x00FF);
				}
			}
			write(tagFromIntent, Constants.NFC_MEMORY_MONEY, wtBuf);
			promt.setText(promt.getText() + "\n写金额成功!");
		}catch(IOException e){
			promt.setText(promt.getText() + "\n错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}catch (FormatException | NumberFormatException e) {
			promt.setText(promt.getText() + "\n错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}
	
	
	/**
	 * Left-pads with zeros to at least strLength characters; longer input comes back unchanged.
	 * Example: ("ABC", 8) gives "00000ABC".
	 */
	public static String addZeroForNum(String str, int strLength) {
		int strLen = str.length();
		while (strLen < strLength) {
			StringBuffer sb = new StringBuffer();
			sb.append("0").append(str);// 左补0
			str = sb.toString();
			strLen = str.length();
		}
		return str;
	}
	
	
	/**
	 * Uses the address and data saved by onClick, not the live edit fields, and copies them back
	 * into those fields first. A read of the same block must return data before the write goes
	 * ahead.
	 */
	private void writeBlock() {
		// It takes the stored address as a decimal block number and the stored IP text as hex data
		// for that block. A non-decimal address is reported as an error.
		try {
			// 把保存的数据写入保存的地址所在的块
			String tmpStr1 = mPreferUtil.getAddress();
			address_edit.setText(tmpStr1);
			String tmpStr2 = mPreferUtil.getIp();
			ip_edit.setText(tmpStr2);
			// The data is one 4-byte block, at most 8 hex digits.
			if ((tmpStr1 != null) && (!tmpStr1.equals("")) && (tmpStr2 != null) && (!tmpStr2.equals("")) && (tmpStr2.length() <= 8)) {
				
			} else {
				promt.setText(promt.getText() + "\n地址或数据不合法!");
				return;
			}
			int pp = Integer.parseInt(tmpStr1);
			String content2 = read(tagFromIntent, pp);
			if ((content2 == null) || (content2.equals(""))) {
				promt.setText(promt.getText() + "\n内容为空!");
				return;
			}
			// Padding to eight digits makes hexStringToByte give one 4-byte block, in the order
			// typed: "ABC" becomes 00 00 0A BC.
			String tmpStr = addZeroForNum(tmpStr2, 8);
			byte[] tmpBuf2 = MathUtils.hexStringToByte(tmpStr);
			// 写数据
			write(tagFromIntent, pp, tmpBuf2);
			promt.setText(promt.getText() + "\n写数据成功!");
		} catch (IOException e) {
			promt.setText(promt.getText() + "\n错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException | NumberFormatException e) {
			promt.setText(promt.getText() + "\n错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}
	
	
	/**
	 * Reads the single block whose decimal number was saved by onClick and shows the returned text
	 * in ip_edit, the field writeBlock takes its data from. A non-decimal address ends in a
	 * NumberFormatException reported in promt.
	 */
	private void readBlock() {
		try {
			// 读数据
			String tmpStr1 = mPreferUtil.getAddress();
			address_edit.setText(tmpStr1);
			if ((tmpStr1 != null) && (!tmpStr1.equals(""))) {
				
			} else {
				promt.setText(promt.getText() + "\n地址不合法!");
				return;
			}
			int pp = Integer.parseInt(tmpStr1);
			// 读数据
			String content2 = read(tagFromIntent, pp);
			if ((content2 == null) || (content2.equals(""))) {
				promt.setText(promt.getText() + "\n内容为空!");
				return;
			}
			ip_edit.setText(content2);
			promt.setText(promt.getText() + "\n读数据成功!");

		} catch (IOException e) {
			promt.setText(promt.getText() + "\n错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		} catch (FormatException | NumberFormatException e) {
			promt.setText(promt.getText() + "\n错误:" + e.getMessage());
			Log.e("myonclick", "读取nfc异常", e);
		}
	}
	
	
	/************************
	 * 初始化创建各个视图
	 ***********************/
	private void setupViews(){
		// Looks up every view, then registers this activity as click listener; onClick decides by
		// view id which clicks do anything. Must run after mPreferUtil is created, since the edit
		// fields are filled from it.
		promt = (TextView)findViewById(R.id.promt);
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		btnRdAddress = (Button)findViewById(R.id.btnRdAddress);
		btnWtAddress = (Button)findViewById(R.id.btnWtAddress);
		btnRdIp = (Button)findViewById(R.id.btnRdIp);
		btnWtIp = (Button)findViewById(R.id.btnWtIp);
		btnRdFlux = (Button)findViewById(R.id.btnWtAddress);
		btnWtFlux = (Button)findViewById(R.id.btnWtAddress);
		btnRdNegFlux = (Button)findViewById(R.id.btnWtAddress);
		btnWtNegFlux = (Button)findViewById(R.id.btnWtAddress);
		btnRdMoney = (Button)findViewById(R.id.btnWtAddress);
		btnWtMoney = (Button)findViewById(R.id.btnWtAddress);
		btnRdVersion = (Button)findViewById(R.id.btnWtAddress);
		btnRdIccid = (Button)findViewById(R.id.btnRdIccid);
		btnRdAll = (Button)findViewById(R.id.btnRdAll);
		delete_btn = (Button)findViewById(R.id.delete_btn);
		
		promt.setText("等待NFC......");
		
		btnRdAddress.setOnClickListener(Nfc3Activity.this);
		btnWtAddress.setOnClickListener(Nfc3Activity.this);
		btnRdIp.setOnClickListener(Nfc3Activity.this);
		btnWtIp.setOnClickListener(Nfc3Activity.this);
		btnRdFlux.setOnClickListener(Nfc3Activity.this);
		btnWtFlux.setOnClickListener(Nfc3Activity.this);
		btnRdNegFlux.setOnClickListener(Nfc3Activity.this);
		btnWtNegFlux.setOnClickListener(Nfc3Activity.this);
		btnRdMoney.setOnClickListener(Nfc3Activity.this);
		btnWtMoney.setOnClickListener(Nfc3Activity.this);
		btnRdVersion.setOnClickListener(Nfc3Activity.this);
		btnRdIccid.setOnClickListener(Nfc3Activity.this);
		btnRdAll.setOnClickListener(Nfc3Activity.this);
		delete_btn.setOnClickListener(Nfc3Activity.this);
		
		address_edit = (EditText)findViewById(R.id.address_edit);
		address_edit.setText(mPreferUtil.getAddress());
		address_edit.clearFocus();
		ip_edit = (EditText)findViewById(R.id.ip_edit);
		ip_edit.setText(mPreferUtil.getIp());
	}
	
	
	/*************************************************
	 * NFC相关数据初始化，控件初始化放前面
	 *************************************************/
	private void initNFCData(){
		// Starts from true and turns it false when there is no adapter or NFC is switched off.
		// Only the usable case builds the PendingIntent and filter; the other case shows the
		// reason in red in promt.
		isNFC_support = true;
		nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());  //返回可在设备上使用的NFC适配器NfcAdapter实例，如果设备没有NFC硬件则返回null
		String metaInfo = "";
		if(nfcAdapter == null) {
			metaInfo = "设备不支持NFC！";
			Toast.makeText(mContext, metaInfo, Toast.LENGTH_SHORT).show();
            isNFC_support = false;
        }
		else if(!nfcAdapter.isEnabled()){
			metaInfo = "请在系统设置中先启用NFC功能！";
			Toast.makeText(mContext, metaInfo, Toast.LENGTH_SHORT).show();
            isNFC_support = false;
        }
		if(isNFC_support){
			init_NFC();  //初始化NFC设置
		}
		else{
			promt.setTextColor(Color.RED);  //指定标签文字的颜色
			promt.setText(metaInfo);
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.nfc, menu);
		return true;
	}

	/**
	 * 字节数组转换成十六进制字符串
	 * 
	 * @param src
	 *            要转换的字节数组
	 * @return HEX格式的字符串
	 */
	private String bytesToHexString(byte[] src) {
		// Shorthand for the two-argument form without the 0x prefix; processIntent uses it for the
		// tag UID.
		return bytesToHexString(src, false);
	}

	/**
	 * 字节数组转换成十六进制字符串
	 * 
	 * @param src
	 *            要转换的字节数组
	 * @param isPrefix
	 *            十六进制字符串中是否要添加 0x
	 * @return HEX格式的字符串
	 */
	private String bytesToHexString(byte[] src, boolean isPrefix) {
		StringBuilder stringBuilder = new StringBuilder();
		if (isPrefix) {
			stringBuilder.append("0x");
		}
		// A null or empty array returns null, dropping any 0x already appended.
		if (src == null || src.length <= 0) {
			return null;
		}
		char[] buffer = new char[2]; // 用于存放转换的HEX值
		// Two uppercase hex digits per byte. The shift widens the signed byte to an int with the
		// sign copied in, and the 0x0F mask keeps only the high nibble: 0xF3 gives 'F' then '3'.
		for (int i = 0; i < src.length; i++) {
			buffer[0] = Character.toUpperCase(Character.forDigit(
					(src[i] >>> 4) & 0x0F, 16));
			buffer[1] = Character.toUpperCase(Character.forDigit(src[i] & 0x0F,
					16));
			// Also prints each pair to standard output.
			System.out.println(buffer);
			stringBuilder.append(buffer);
		}
		return stringBuilder.toString();
	}
	

	/************************
	 * Nfc设备延迟监听相关设置
	 ***********************/
	private void startNFC_Listener(){
		// Needs pi and tagDetected from init_NFC, so it runs only when isNFC_support is true.
		nfcAdapter.enableForegroundDispatch(this, pi, new IntentFilter[] { tagDetected }, null);  //让当前于前端运行的Activity开启NFC监听
	}
	private void stopNFC_Listener(){
		nfcAdapter.disableForegroundDispatch(this);  //停止前端运行的Activity对NFC的监听
	}
	private void init_NFC(){
		// FLAG_ACTIVITY_SINGLE_TOP makes a dispatched tag reach the running instance through
		// onNewIntent instead of starting a new one.
		pi = PendingIntent.getActivity(mContext, 0, new Intent(mContext, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);  //用它标识ForegroundDispatch
		tagDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
	}
	
	
	/*******************************************************
	 *  nfc相关
	 ********************************************************/
	public void processIntent(Intent intent) {  //处理NFC信号
		// Stores the tag first, since every operation below reads tagFromIntent, then runs the
		// operation named by the saved flag. Flag 0 shows the UID and card type; flags 11 and 99
		// both run writeBlock and flag 12 runs readBlock; any other value does nothing.
		if(isNFC_support){
			tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			switch(mPreferUtil.getBtnFlag()){
			case 0:  //显示卡片信息
				promt.setTextColor(Color.BLUE);    //指定标签文字的颜色
				String metaInfo = "";
				metaInfo += "UID：" + bytesToHexString(tagFromIntent.getId());
				Toast.makeText(mContext, "找到卡片", Toast.LENGTH_SHORT).show();
					
				String[] techList = tagFromIntent.getTechList();
				String CardType = "";
				// A later matching tech can overwrite CardType: the NfcA text is set only while
				// CardType is empty, but the MifareUltralight branch always replaces it.
				for (int i = 0; i < techList.length; i++) {
					if (techList[i].equals(NfcA.class.getName())) {
						NfcA.get(tagFromIntent);  //Mifare Classic 类似于ISO14443-3A，支持NfcA相关操作
						try {
							if ("".equals(CardType)) {
								CardType = "MifareClassic卡片类型 \n 不支持NDEF消息 \n";
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (techList[i].equals(MifareUltralight.class
							.getName())) {
						MifareUltralight mifareUlTag = MifareUltralight
								.get(tagFromIntent);
						String lightType = "";
						// An Ultralight type other than the two listed leaves lightType empty, so
						// only the suffix is shown.
						switch (mifareUlTag.getType()) {
						case MifareUltralight.TYPE_ULTRALIGHT:
							lightType = "Ultralight";
							break;
						case MifareUltralight.TYPE_ULTRALIGHT_C:
							lightType = "Ultralight C";
							break;
						}
						CardType = lightType + "卡片类型\n";
						Ndef ndef = Ndef.get(tagFromIntent);  //Ultralight 类似于ISO14443-3，支持NDEF数据格式
						// Null for a tag not formatted for NDEF.
						if (ndef != null) CardType += "最大数据尺寸:" + ndef.getMaxSize() + "\n";
					}
				}
				
				metaInfo += CardType;
				promt.setText(metaInfo);
				break;
			case BTNFLAG_RDADDRESS:             //-----------读表号
				readAddress();
				break;
			case BTNFLAG_WTADDRESS:            //-----------写表号
				writeAddress();
				break;
			case BTNFLAG_RDIP:                  // ------------读IP
				readIp();
				break;
			case BTNFLAG_WTIP:                   //-----------写IP
				writeIp();
				break;
			case BTNFLAG_RDFLUX:               //------------读 正向流量
				readFlux();
				break;
			case BTNFLAG_WTFLUX:                 // ---------------写 正向流量
				writeFlux();
				break;
			case BTNFLAG_RDNEGFLUX:                //--------------读 反向流量
				readNegFlux();
				break;
			case BTNFLAG_WTNEGFLUX:                  //--------------写 反向流量
				writeNegFlux();
				break;
			case BTNFLAG_RDMONEY:             //--------------读 金额
				readMoney();
				break;
			case BTNFLAG_WTMONEY:            //--------------写 金额
				writeMoney();
				break;
			case BTNFLAG_RDVERSION:
				writeBlock();
				break;
			case BTNFLAG_RDICCID:
				readBlock();
				break;	
			case BTNFLAG_RDALL:
				writeBlock();
				break;
			}
		}
	}
	
	/**
	 * 按卡片类型读取指定位置的一个块
	 */
	private String read(Tag tag, int position) throws IOException, FormatException {
		// Opens an NfcV connection, asks the ISO15693 helper for the chip type and reads one block
		// with the method for that type; finally closes the connection even when the read throws.
		// An unrecognised type returns "", which callers report as empty content; a null tag shows
		// a toast and returns null.
		String content2 = null;
		if (tag != null) {
			NfcV mNfcV = NfcV.get(tag);  //指定tag支持Iso15693操作
			mNfcV.connect();
			try {
				ISO15693 mNfcVutil = new ISO15693(mNfcV);	
				String content = mNfcVutil.getNfcType();
				promt.setText(promt.getText() + "\n发现NFC :  " + content);
				content2 = "";
				
				if (content.equals("type2")){
					content2 = mNfcVutil.readOneBlock(position);
				}
				if (content.equals("type1")){
					content2 = mNfcVutil.readOneBlock2(position);
				}
				if (content.equals("type3")){ 
					content2 = mNfcVutil.readOneBlock3(position);
				}
			} finally {
				mNfcV.close();
			}
		} else {
			Toast.makeText(Nfc3Activity.this, "设备与nfc卡连接断开，请重新连接...",
					Toast.LENGTH_SHORT).show();
		}
		return content2;
	}
	
	
	/**
	 * Same connection handling as read, but reads count consecutive blocks from position in one
	 * helper call, with no type check. Callers treat null or "" as an absent tag or empty data and
	 * stop before writing.
	 */
	private String readSome(Tag tag, int position, int count) throws IOException, FormatException {
		String content2 = null;
		if (tag != null) {
			NfcV mNfcV = NfcV.get(tag);  //指定tag支持Iso15693操作
			mNfcV.connect();
			try {
				ISO15693 mNfcVutil = new ISO15693(mNfcV);	
				content2 = mNfcVutil.readBlocks(position, count);
			} finally {
				mNfcV.close();
			}
		} else {
			Toast.makeText(Nfc3Activity.this, "设备与nfc卡连接断开，请重新连接...",
					Toast.LENGTH_SHORT).show();
		}
		return content2;
	}
	
	
	/**
	 * Writes one block with the method for the chip type; an unrecognised type leaves written
	 * false and so also raises the IOException. With a null tag it only shows a toast and returns
	 * normally, but each caller reaches write only after a read has returned data, which needs a
	 * non-null tag.
	 */
	private void write(Tag tag, int position, byte[] data) throws IOException, FormatException {
		if (tag != null) {
			NfcV mNfcV = NfcV.get(tag);  //指定tag支持Iso15693操作
			mNfcV.connect();
			try {
				ISO15693 mNfcVutil = new ISO15693(mNfcV);
				String content = mNfcVutil.getNfcType();
				// A tag that refuses the write raises an IOException.
				boolean written = false;
				if (content.equals("type2"))
					written = mNfcVutil.writeBlock(position, data);
				if (content.equals("type1"))
					written = mNfcVutil.writeBlock2(position, data);
				if (content.equals("type3"))
					written = mNfcVutil.writeBlock3(position, data);
				if (!written)
					throw new IOException("写入失败");
			} finally {
				mNfcV.close();
			}
		} else {
			Toast.makeText(Nfc3Activity.this, "设备与nfc卡连接断开，请重新连接...",
					Toast.LENGTH_SHORT).show();
		}
	}
	 
	/**
	 * Replaces the tag's NDEF content with a message holding one empty MIME record, clearing what
	 * was stored there. It goes through the Ndef technology, not NfcV, so it needs an
	 * NDEF-formatted tag.
	 */
	private void delete(Tag tag) throws IOException, FormatException {
		if (tag != null) {
			NdefRecord ndefRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
					new byte[0], new byte[0], new byte[0]);
			NdefRecord[] records = { ndefRecord };
			NdefMessage msg = new NdefMessage(records);
			Ndef ndef = Ndef.get(tag);
			ndef.connect();
			ndef.writeNdefMessage(msg);
			ndef.close();
			promt.setText(promt.getText() + "删除数据成功！\n");
		} else {
			Toast.makeText(Nfc3Activity.this, "设备与nfc卡连接断开，请重新连接...",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 创建数据
	 * 
	 */
	private NdefRecord createRecord() throws UnsupportedEncodingException {
		// Builds a MIME record of type text/x-vCard whose payload is the bytes of "1234" in the
		// platform charset, with an empty id.
		String msg = "1234";
		String mineType = "text/x-vCard";
		byte[] textBytes = msg.getBytes();
		NdefRecord textRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
				mineType.getBytes(), new byte[0], textBytes);
		return textRecord;
	}
	
	
	/***************************
	 * 测试代码，用于播放提示音
	 **************************/
	private MediaPlayer ring() throws Exception, IOException {
		// Plays the default notification sound once, but only when the notification stream volume
		// is not zero; otherwise the player is returned unprepared. The caller owns the returned
		// MediaPlayer and must release it.
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(mContext, alert);
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
			player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			player.setLooping(false);
			player.prepare();
			player.start();
		}
		return player;
	}
	
}
