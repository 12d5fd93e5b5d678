package com.syvelix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.SharePreferenceUtil;
import com.utils.UtilTools;

public class MainActivity extends Activity {
	
	private SharePreferenceUtil mPreferUtil;
	public static Context mContext;
	
	LinearLayout mLayoutChaobiao, mLayoutChakan, mLayoutSetting, mLayoutUpload;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The application context, so this static field keeps no finished activity alive.
		MainActivity.mContext = getApplicationContext();
		
		TextView textViewHomeDate = (TextView) findViewById(R.id.home_date_text);
		textViewHomeDate.setText(UtilTools.GetCurrentDateWeek());
		
		View cv = this.getWindow().getDecorView();
		// Must run after setContentView, since it looks the home tiles up in the inflated decor
		// view.
		InitHomeView(cv);
		
		// 记录licence的使用次数
		mPreferUtil = new SharePreferenceUtil(MainActivity.mContext, "MobileMeterUserInfo");
		// The count goes up on every onCreate, so a recreated activity adds to it as well.
		mPreferUtil.setLicenseCount(mPreferUtil.getLicenseCount() + 1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		System.out.println("MainActivity onResume()----------------------");
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");        
        // Any broadcast with action "ExitApp", including the one CloseAndQuit sends, finishes this
        // activity.
        registerReceiver(broadcastReceiver, filter); 
	}
	
	@Override
	protected void onPause() {

		// 通常用于暂停动画、线程等耗资源的操作及释放资源
		super.onPause();
		System.out.println("MainActivity onPause()----------------------");
		// Registered again by onResume, so each resume adds the receiver once.
		unregisterReceiver(broadcastReceiver);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out
					.println("BroadcastReceiver onReceive Activity finish()-------------->");
			finish();// 销毁MainActivity页面
		}
	};

	private boolean isExit = false;// 再次点击退出程序

	/**
	 * Its only job is to end the double-press window started in ToQuitTheApp.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		};
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a press counts, so holding back does not fire the quit path
		// twice.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ToQuitTheApp();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU
				&& event.getRepeatCount() == 0) {
			System.out.println("ControlPanelActivity start--->");
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		System.out
				.println("MainActivity onDestroy()---------------------->");
		super.onDestroy();
	}

	public void CloseAndQuit() {
		Intent intent = new Intent();
		intent.setAction("ExitApp");// 设置一个自定义action
		sendBroadcast(intent);
		super.finish();
	}

	private void ToQuitTheApp() {
		if (isExit) {
			finish();
			CloseAndQuit();
		} else {
			isExit = true;
			Toast.makeText(this, "再次点击退出客户端", Toast.LENGTH_SHORT).show();
			// isExit clears after 300 ms, so only a second back press within that window quits;
			// later presses show the toast again.
			mHandler.sendEmptyMessageDelayed(0, 300);
		}
	}
	
	
	public void InitHomeView(View view)
	{
		mLayoutChaobiao = (LinearLayout)view.findViewById(R.id.home_chaobiao_layout);
		mLayoutChakan = (LinearLayout)view.findViewById(R.id.home_chakan_layout);
		mLayoutSetting = (LinearLayout)view.findViewById(R.id.home_setting_layout);
		mLayoutUpload = (LinearLayout)view.findViewById(R.id.home_upload_layout);
		
		mLayoutChaobiao.setOnClickListener(new ClickEvent());
		mLayoutChakan.setOnClickListener(new ClickEvent());
		mLayoutSetting.setOnClickListener(new ClickEvent());
		mLayoutUpload.setOnClickListener(new ClickEvent());
	}
	
	class ClickEvent implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent();
			// Tiles are matched by identity against the fields set in InitHomeView; the setting
			// tile starts nothing.
			if(v == mLayoutChaobiao)
			{	
				intent.setClass(MainActivity.this, Nfc2Activity.class);
				// Request codes 1, 2 and 3 tell the three screens apart.
				MainActivity.this.startActivityForResult(intent,1);
			}
			else if(v == mLayoutChakan)
			{	
				intent.setClass(MainActivity.this, Nfc3Activity.class);
				MainActivity.this.startActivityForResult(intent,2);
			}	
			else if(v == mLayoutSetting)
			{
				
			}
			else if(v == mLayoutUpload)
			{
				intent.setClass(MainActivity.this, NfcActivity.class);
				MainActivity.this.startActivityForResult(intent,3);
			}	
		}
	}

}
