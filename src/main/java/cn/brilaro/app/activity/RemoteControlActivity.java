/*
 * Shows the device code and fetches a time-limited binding code for remote control, then counts it
 * down on screen. onCreate binds the views and creates the handler, and only then asks BindingApi
 * for the code, passing that handler so the result comes back as a success or failure message. A
 * success shows the code and starts a once-per-second tick that lowers the shared countdown field.
 * When the countdown reaches zero, or when the request fails, the status text becomes a
 * tap-to-retry control gated by enableClick. onDestroy drops queued ticks and cancels queued
 * requests.
 */
package cn.brilaro.app.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.request.BindingApi;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

public class RemoteControlActivity extends BasicActivity implements
		View.OnClickListener
{
	public static String Key_RemoteControlNeedCode = "RemoteControlNeedCode";
	/**
	 * Intent extra read by showHelpImages; any non-empty value makes the two help images load.
	 */
	public static String Key_Enter_RemoteControl = "Key_Enter_RemoteControl";
	public static String Channel_Enter_RemoteControl = "Channel_Enter_RemoteControl";
	public static String DeviceManager_Enter_RemoteControl = "DeviceManager_Enter_RemoteControl";
	
	/**
	 * COUNTDOWN_TIME is the delay in milliseconds between ticks, so the 300 ticks of a full
	 * countdown give a code lifetime of about five minutes.
	 */
	private final String TAG = "RemoteControlActivity";
	// 倒计时间隔
	private final int COUNTDOWN_TIME = 1000;
	// 倒计时
	private int countdown = 300;
	
	// 顶部返回按钮
	private ImageView iv_back;
	// 帮助图片
	private ImageView iv_help_1;
	// 帮助图片
	private ImageView iv_help_2;
	// 设备码
	private TextView tv_equipment_code;
	// 绑定码状态(获取中,点击重新获取,获取失败)
	private TextView tv_binding_code_status;
	// 绑定码内容
	private TextView tv_binding_code_content;
	/**
	 * Shows the remaining-time line while a code is valid, and is reused for the failure text
	 * after a failed request.
	 */
	private TextView tv_countdown_binding_code;
	// 复制按钮
	private TextView tv_copy_device_code;
	// 特别标注
	private TextView tv_special_marks_2;
	// 遥控器配置内容步骤2
	private TextView tv_remote_control_content_2;
	// 遥控器配置内容步骤3
	private TextView tv_remote_control_content_3;
	
	// 用于管理遥控绑定码的响应功能
	private Handler handler_binding;
	
	// 点击绑定码状态，重新获取绑定码
	private boolean enableClick = false;
	
	// 引导图片
	private final String url_bind_intro = "http://www.vendor.example/images/bind_intro.jpg";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_control);
		
		// Views must be looked up before initView attaches listeners, and the handler must exist
		// before requestBindingCode passes it to BindingApi; reordering these calls would hand
		// null to either step.
		initViewCache();
		initView();
		initBindingHandler();
		showHelpImages();
		requestBindingCode();
		showDeviceCode();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removing the handler's messages first stops a queued tick from updating the views of a
		// destroyed screen; the request queue tied to this activity is cancelled next.
		clearHandler();
		// 一整个页面结束，就需要，
		// 取消QueueRequest请求
		cancelBindingCodeRequests();
		
		// 置空帮助图片
		if (iv_help_1 != null)
		{
			// Clearing the drawables drops the references to the help images that showHelpImages
			// loaded.
			iv_help_1.setImageDrawable(null);
		}
		// 置空帮助图片
		if (iv_help_2 != null)
		{
			iv_help_2.setImageDrawable(null);
		}
		
		System.gc();
	}
	
	/**
	 * 清除handler，避免内存泄露
	 */
	private void clearHandler()
	{
		if (handler_binding != null)
		{
			// Passing null removes every pending message and callback, including the next
			// countdown tick; nulling the field lets initBindingHandler build a fresh handler if
			// it is called again.
			handler_binding.removeCallbacksAndMessages(null);
			handler_binding = null;
		}
	}
	
	/**
	 * 查找界面控件
	 */
	private void initViewCache()
	{
		// 顶部返回按钮
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// 帮助图片
		iv_help_1 = (ImageView) findViewById(R.id.iv_help1);
		// 帮助图片
		iv_help_2 = (ImageView) findViewById(R.id.iv_help2);
		// 设备码
		tv_equipment_code = (TextView) findViewById(R.id.tv_equipment_code);
		// 复制按钮
		tv_copy_device_code = (TextView) findViewById(R.id.copy_device_code);
		// 绑定码状态(获取中,点击重新获取,获取失败)
		tv_binding_code_status = (TextView) findViewById(R.id.tv_binding_code_status);
		// 绑定码内容
		tv_binding_code_content = (TextView) findViewById(R.id.tv_binding_code_content);
		// 倒计时
		tv_countdown_binding_code = (TextView) findViewById(R.id.tv_countdown_binding_code);
		// 特别标注
		tv_special_marks_2 = (TextView) findViewById(R.id.tv_special_marks_2);
		// 遥控器配置内容步骤2
		tv_remote_control_content_2 = (TextView) findViewById(R.id.tv_remote_control_content_2);
		// 遥控器配置内容步骤3
		tv_remote_control_content_3 = (TextView) findViewById(R.id.tv_remote_control_content_3);
	}
	
	private void initView()
	{
		// 顶部返回按钮
		iv_back.setOnClickListener(this);
		// 绑定码状态,对其进行监听
		tv_binding_code_status.setOnClickListener(this);
		// 复制按钮
		tv_copy_device_code.setOnClickListener(this);
		
		showCountdown(countdown);
		// 界面默认的绑定时,提示“获取中”,ui显示隐藏的处理
		CommonUtils.showTextViewContent(this, tv_binding_code_status,
			R.string.obtain_ing);
		CommonUtils.setViewVisibilityState(tv_binding_code_status,
			View.VISIBLE);
		CommonUtils.setViewVisibilityState(tv_binding_code_content, View.GONE);
		CommonUtils.setViewVisibilityState(tv_countdown_binding_code,
			View.INVISIBLE);
	}
	
	/**
	 * 初始化处理绑定码响应与倒计时的handler
	 */
	private void initBindingHandler()
	{
		if (handler_binding != null)
		{
			return;
		}
		// Created on the main thread in onCreate, so the handler runs on the main looper and its
		// cases can touch views directly.
		handler_binding = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				String errorInfo = "";
				switch (msg.what)
				{
					// 刷新倒计时
					case 1000:
						// What value 1000 is the tick this handler posts to itself. Trace from a
						// fresh code: the first tick turns 300 into 299, each later tick one
						// second apart lowers it by one, and the tick after the one that shows 0
						// lands here and ends the chain by posting nothing further.
						if (countdown == 0)
						{
							Logger.w(TAG, "\u7ed1\u5b9a\u7801\u5012\u8ba1\u65f6\u95f4\u5230");
							// 显示为"点击重新获取"
							CommonUtils.showTextViewContent(
								RemoteControlActivity.this,
								tv_binding_code_status,
								R.string.click_on_the_re_acquisition);
							CommonUtils.setViewVisibilityState(
								tv_binding_code_status, View.VISIBLE);
							CommonUtils.setViewVisibilityState(
								tv_binding_code_content, View.GONE);
							CommonUtils.setViewVisibilityState(
								tv_countdown_binding_code, View.INVISIBLE);
							// 开启点击事件
							enableClick = true;
						}
						else
						{
							countdown--;
							showCountdown(countdown);
							// The next tick is posted after COUNTDOWN_TIME; the second argument
							// 1000 is the message what matching the case above, not the delay.
							CommonUtils.customSendEmptyMessageDelayed(
								handler_binding,
								1000,
								COUNTDOWN_TIME);
						}
						break;
					// 获取绑定码失败
					case BindingApi.MSG_GET_BINDING_CODE_FAILURE:
						// A failure leaves countdown where it was; the retry in onClick puts it
						// back to 300 before asking again.
						Logger.e(TAG, "\u83b7\u53d6\u7ed1\u5b9a\u7801\u5931\u8d25");
						// 开启点击事件
						enableClick = true;
						if (msg != null)
						{
							// For failure messages obj is cast to a String holding error detail;
							// it is appended to the get_fail text, and when empty only get_fail is
							// shown.
							errorInfo = (String) msg.obj;
						}
						// 显示为"获取失败 + 点击重新获取"
						CommonUtils.showTextViewContent(
							RemoteControlActivity.this, tv_binding_code_status,
							R.string.click_on_the_re_acquisition);
						
						String results_for_get_fail = "";
						if (RemoteControlActivity.this != null
							&& RemoteControlActivity.this.getResources() != null)
						{
							results_for_get_fail = getResources().getString(
								R.string.get_fail);
						}
						if (!TextUtils.isEmpty(errorInfo))
						{
							results_for_get_fail = results_for_get_fail
								+ errorInfo;
						}
						// 对结果进行显示
						CommonUtils.showTextViewContent(
							tv_countdown_binding_code, results_for_get_fail);
						// The countdown line now carries the error text, so it is made visible
						// while the code line stays hidden.
						CommonUtils.setViewVisibilityState(
							tv_binding_code_status, View.VISIBLE);
						CommonUtils.setViewVisibilityState(
							tv_binding_code_content, View.GONE);
						CommonUtils.setViewVisibilityState(
							tv_countdown_binding_code, View.VISIBLE);
						break;
					// 获取绑定码成功
					case BindingApi.MSG_GET_BINDING_CODE_SUCCESS:
						// Success clears enableClick, shows the code, and starts the tick chain at
						// once from the current countdown, which is 300 after onCreate or after a
						// retry.
						Logger.i(TAG, "\u83b7\u53d6\u7ed1\u5b9a\u7801\u6210\u529f");
						// 关闭点击事件
						enableClick = false;
						onBindingCodeSuccess(msg);
						CommonUtils.setViewVisibilityState(
							tv_countdown_binding_code, View.VISIBLE);
						showCountdown(countdown);
						CommonUtils.customSendEmptyMessage(handler_binding,
							1000);
						break;
					default:
						break;
				}
			}
		};
	}
	
	/**
	 * 取消绑定码的请求队列
	 */
	private void cancelBindingCodeRequests()
	{
		BindingApi.cancleRequestQueue(this);
	}
	
	/**
	 * 从指定入口进入遥控界面时显示帮助图片
	 */
	private void showHelpImages()
	{
		Intent intent = getIntent();
		if (intent == null)
		{
			return;
		}
		// Only an entry path that set Key_Enter_RemoteControl gets the help images; a launch
		// without the extra leaves both image views as the layout defines them.
		String enterRemoteControl = intent
			.getStringExtra(Key_Enter_RemoteControl);
		if (TextUtils.isEmpty(enterRemoteControl))
		{
			return;
		}
		CommonUtils.setImage(this, R.drawable.remote_control_help_1, iv_help_1);
		CommonUtils.setImage(this, R.drawable.remote_control_help_2, iv_help_2);
	}
	
	/**
	 * Asks BindingApi for a binding code for the device IP from ProtocolApi; the handler's success
	 * and failure cases expect the answer to come back through handler_binding, so the handler
	 * must already exist.
	 */
	private void requestBindingCode()
	{
		// 获取绑定码
		BindingApi.getBindingCode(RemoteControlActivity.this,
			handler_binding, ProtocolApi.getDeviceIP());
	}
	
	private void showDeviceCode()
	{
		String macVal = ProtocolApi.getMac();
		Logger.i(TAG, "\u83b7\u53d6\u673a\u5668\u7684mac\u7801\uff1a" + macVal);
		// The MAC and the count 4 go to trunLastReciprocalString, and its result is what the
		// screen shows as the device code.
		String deviceCode = CommonUtils.trunLastReciprocalString(macVal, 4);
		Logger.i(TAG, "\u83b7\u53d6\u8bbe\u5907\u7801\uff1a" + deviceCode);
		// 把设备码显示到ui上
		CommonUtils.showTextViewContent(tv_equipment_code, deviceCode);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_binding_code_status:
				// Taps count only while enableClick is set; resetting countdown to 300 before the
				// new request means the next success starts a full period.
				if (enableClick)
				{
					// 刷新getBindingCode
					countdown = 300;
					CommonUtils.showTextViewContent(this,
						tv_binding_code_status, R.string.obtain_ing);
					CommonUtils.setViewVisibilityState(tv_binding_code_status,
						View.VISIBLE);
					CommonUtils.setViewVisibilityState(tv_binding_code_content,
						View.GONE);
					CommonUtils.setViewVisibilityState(
						tv_countdown_binding_code, View.INVISIBLE);
					requestBindingCode();
					// 关闭点击事件
					enableClick = false;
					
				}
				break;
			case R.id.copy_device_code:
				// 复制到剪贴板
				if (tv_binding_code_content.getVisibility() == View.VISIBLE)
				{
					if (!TextUtils.isEmpty(tv_binding_code_content.getText())
						&& !TextUtils.isEmpty(tv_equipment_code.getText()))
					{
						 ClipboardManager copy = (ClipboardManager)
						 getSystemService(Context.CLIPBOARD_SERVICE);
						 copy.setText(tv_binding_code_content.getText().toString().trim());
						 CommonUtils.showTip(this, "\u590d\u5236\u6210\u529f");
					}
					else
					{
						CommonUtils.showTip(this, "\u590d\u5236\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
					}
				}
				else
				{
					CommonUtils.showTip(this, "\u8bf7\u5148\u83b7\u53d6\u7ed1\u5b9a\u7801");
				}
				break;
			case R.id.iv_back:
				// 顶部的back键
				finish();
				break;
		}
	}
	
	private void showCountdown(int countdown)
	{
		// Builds first string, space, number, space, second string; for 299 that is
		// countdown_binding_code_1 + " 299 " + countdown_binding_code_2. The parameter shadows the
		// field, so the caller decides which value is shown.
		if (tv_countdown_binding_code != null && getResources() != null)
		{
			String str_countdown_binding_code_1 = getResources().getString(
				R.string.countdown_binding_code_1);
			String str_countdown_binding_code_2 = getResources().getString(
				R.string.countdown_binding_code_2);
			String countdownbinding = str_countdown_binding_code_1 + " "
				+ countdown + " " + str_countdown_binding_code_2;
			tv_countdown_binding_code.setText(countdownbinding);
		}
	}
	
	/**
	 * 获取绑定码成功，解析得到绑定码，对其进行显示
	 * 
	 * @param msg
	 */
	private void onBindingCodeSuccess(Message msg)
	{
		String bindingCode = "";
		// A null message only logs and returns, leaving the status text in place.
		if (msg == null)
		{
			Logger.e(TAG, "can't excute handler_get_binding_code_success");
			return;
		}
		// obj is cast to a String holding the code; the status text is then hidden so the code
		// takes its place.
		bindingCode = (String) msg.obj;
		Logger.i(TAG, "\u83b7\u53d6\u5230\u7684binding_code: " + bindingCode);
		CommonUtils.showTextViewContent(tv_binding_code_content, bindingCode);
		CommonUtils
			.setViewVisibilityState(tv_binding_code_content, View.VISIBLE);
		CommonUtils.setViewVisibilityState(tv_binding_code_status, View.GONE);
	}
}
