/*
 * Guide screen offering two routes: start network setup, or go on to find the device through the
 * system-connect page. It inflates its layout, makes itself the click listener of both buttons,
 * and hands the chosen page class to the inherited enterActivity.
 */
package cn.brilaro.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.brilaro.app.R;

/**
 * 连接系统的引导页
 */
public class ConnectGuideActivity extends ConnectBasicActivity implements
		View.OnClickListener {
	
	private Button startSettingButton;
	private Button continueFindDeviceButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_guide_connect);

		// 初始化界面控件
		initView();
	}
	
	/**
	 * 初始化界面控件
	 */
	private void initView() {
		findViews();
		setClickListeners();
	}
	
	/**
	 * 获取界面控件
	 */
	private void findViews() {
		startSettingButton = (Button) findViewById(R.id.btn_start_setting);
		continueFindDeviceButton = (Button)findViewById(R.id.btn_continue_find_device);
	}
	
	/**
	 * 设置点击事件的监听器
	 */
	private void setClickListeners() {
		startSettingButton.setOnClickListener(this);
		continueFindDeviceButton.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start_setting:
			// 开始设置联网
			// 直接跳转到设置联网页面
			enterActivity(this, NetworkSettingActivity_Ap_Connect.class);
			// Calling finish() right after the hand-off drops this guide from the back stack, so
			// back on the next page does not return here; the other branch does the same.
			finish();
			break;
		case R.id.btn_continue_find_device:
			// 进入连接系统的页面
			enterActivity(this, ConnectStartSystemActivity.class);
			finish();
			break;
		default:
			break;
		}
	}
}
