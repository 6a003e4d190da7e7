/*
 * Asks which device series the user has and what state its indicator light or Wi-Fi is in, then
 * starts the matching network-setup, system-connect, light-guide or upgrade page. onCreate looks
 * up the views and binds their listeners, toasts any network error the caller reported, and picks
 * one of four content panels from boolean extras. Each show* method makes one panel visible and
 * hides the other three, so the last one called decides what is on screen. onClick routes every
 * control: the series images either switch panels or, when opened for network setup, go straight
 * to the setup page, while the state and light buttons launch follow-on pages with extras naming
 * the chosen state. A lazily built dialog asks for location to be turned on before B-series setup
 * on newer platform levels.
 */
package cn.brilaro.app.connect.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ConnectBasicActivity;
import cn.brilaro.app.activity.ConnectBlueFlashingActivity;
import cn.brilaro.app.activity.ConnectBlueNormallyOnOrBreathingActivity;
import cn.brilaro.app.activity.ConnectNotBrightActivity;
import cn.brilaro.app.activity.ConnectPurpleBrightlActivity;
import cn.brilaro.app.activity.ConnectRedFlashingActivity;
import cn.brilaro.app.activity.ConnectStartSystemActivity;
import cn.brilaro.app.activity.NetworkSettingActivity_Ap_Connect;
import cn.brilaro.app.activity.UpgradeActivity;
import cn.brilaro.app.dialog.StandardSelectDialog2;
import cn.brilaro.app.util.CommonUtils;

/**
 * 选择连接的设备的类型(M1)活动页面
 */
public class ChooseDeviceTpyeActivity extends Activity implements
		View.OnClickListener, StandardSelectDialog2.StandardSelectCallback2 {
	/**
	 * Extra key and values handed to the network-setup page by startNetworkSettingWithState: 1
	 * comes from the wait-connect button, and 3 from the Wi-Fi exception button and from the
	 * M-series image in setup mode.
	 */
	public static final String KEY_M1_STATE = "KEY_M1_STATE";
	public static final int M1_STATE_WAIT_CONNECT_NETWORK = 1;
	public static final int M1_STATE_UPGRADE_SYSTEM = 2;
	public static final int M1_STATE_WIFI_EXCEPTION = 3;
	public static final int M1_STATE_WIFI_NORMAL = 4;

	/**
	 * 是否进来是设置联网的时候
	 */
	private boolean isSetNetwork;
	/**
	 * Boolean extra read once in onCreate into isSetNetwork; true swaps the top bar and makes the
	 * series images go to network setup instead of opening the state panels.
	 */
	public static final String KEY_SET_NETWORK = "KEY_SET_NETWORK";
	/**
	 * 是否直接显示选择设备类型的界面
	 */
	public static  String Key_Open_Choose_Device_Type = "Key_Open_Choose_Device_Type";

	/**
	 * 是否为M1系列
	 */
	public static final String KEY_IS_M1 = "KEY_IS_M1";
	/**
	 * M1系列是否升级系统
	 */
	public static final String KEY_M1_UPGRADE_SYSTEM = "KEY_M1_UPGRADE_SYSTEM";
	/**
	 * M1和M1S指示灯引导连接
	 */
	public static final String KEY_IS_M1_OR_M1S_LEAD_CONNECT = "KEY_IS_M1_OR_M1S_LEAD_CONNECT";
	/**
	 * Lead-connect extras: if either is true, onCreate opens the matching state panel directly and
	 * ignores the choose-type extra.
	 */
	public static final String KEY_IS_B1_OR_B1S_LEAD_CONNECT = "KEY_IS_B1_OR_B1S_LEAD_CONNECT";

	/**
	 * Two alternative top bars, each with its own back image, and four content panels that the
	 * show* methods switch between.
	 */
	private View settingNetworkTopView;
	private View normalTopView;
	private View chooseDeviceTypeLayout;
	private View m1StateLayout;
	private View b1StateLayout;
	private View noConnectDeviceLayout;

	private ImageView mSeriesImage;
	private ImageView bSeriesImage;
	private Button startConnectButton;
	private Button buyNowButton;
	private TextView titleView;
	private Button waitConnectNetworkButton;
	private Button upgradeSystemButton;
	private Button wifiExceptionButton;
	private Button wifiNormalButton;
	private Button blueNormallyOnOrBreathingButton;
	private Button redFlashingButton;
	private Button blueFlashingButton;
	private Button purpleBrightButton;
	private Button redBlueFlashingButton;
	private Button notBrightButton;

	private ImageView backImage;
	private ImageView settingNetworkBackImage;

	/**
	 * Created on first need by showGpsDialog and set back to null on dismiss, so each later
	 * request builds a new dialog.
	 */
	private StandardSelectDialog2 standardSelectDialog;
	private final String logTag = "ChooseDeviceTpyeActivity";
	/**
	 * Shop address handed to CommonUtils.skipTaoBao by the buy-now button.
	 */
	private final String tmallUrl = "https://store.example/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_device_tpye);

		findViews();

		Intent intent = getIntent();
		if (intent != null) {
			// The error toast runs before panel selection; it reads two int extras of its own and
			// does not affect which panel is shown.
			showNetworkErrorHint();

			isSetNetwork = intent.getBooleanExtra(KEY_SET_NETWORK, false);
			if (isSetNetwork) {
				CommonUtils.setViewVisibilityState(normalTopView, View.GONE);
				CommonUtils.setViewVisibilityState(settingNetworkTopView,
						View.VISIBLE);
			}

			boolean isB1 = intent.getBooleanExtra(KEY_IS_B1_OR_B1S_LEAD_CONNECT, false);
			boolean isM1 = intent.getBooleanExtra(KEY_IS_M1_OR_M1S_LEAD_CONNECT, false);
			// With both flags true, the B1 panel is shown and then the M1 panel, and since each
			// show method hides the others, M1 ends up visible.
			if(isB1 ||isM1){
				if(isB1)
					showB1StateLayout();
				if(isM1)
					showM1StateLayout();
			}else {
				// Without a lead flag the choose-type extra decides: true opens the series choice,
				// while false or a missing extra shows the no-device panel, which also sets the
				// title.
				boolean isChoose = intent.getBooleanExtra(Key_Open_Choose_Device_Type,false);
				if(isChoose)
					showChooseTypeLayout();
				else
					showNoConnectDeviceLayout();
			}


		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.iv_back_choose_setting_network:
			this.finish();
			break;
		// Start-connect only moves from the no-device panel to the series choice inside this
		// screen; nothing new is started.
		case R.id.btn_start_connect:
			showChooseTypeLayout(); 
			break;
		case R.id.btn_buy_now:
			// 跳转购买页面
			CommonUtils.skipTaoBao(this, tmallUrl);
			break;
		// Each light-state button sends a FINISH_CHANNEL_ACTIVITY broadcast through CommonUtils
		// before starting its guide page; this screen itself is not finished here.
		case R.id.btn_purple_bright:
			CommonUtils.customSendBroadcast(ChooseDeviceTpyeActivity.this,
					"FINISH_CHANNEL_ACTIVITY");
			CommonUtils.customStartActivity(ChooseDeviceTpyeActivity.this,
					ConnectPurpleBrightlActivity.class);
			break;
		case R.id.btn_blue_flashing:
			CommonUtils.customSendBroadcast(ChooseDeviceTpyeActivity.this,
					"FINISH_CHANNEL_ACTIVITY");
			CommonUtils.customStartActivity(ChooseDeviceTpyeActivity.this,
					ConnectBlueFlashingActivity.class);
			break;
		case R.id.btn_red_flashing:
			CommonUtils.customSendBroadcast(ChooseDeviceTpyeActivity.this,
					"FINISH_CHANNEL_ACTIVITY");
			CommonUtils.customStartActivity(ChooseDeviceTpyeActivity.this,
					ConnectRedFlashingActivity.class);
			break;
		// In setup mode, if GPS is on or the platform is below API 23, go straight to network
		// setup; on API 23 or later with GPS off, show the dialog instead, and confirming it opens
		// location settings rather than the setup page.
		case R.id.iv_b_series:
			if (isSetNetwork) {
				if (CommonUtils.isOpenGPS(this)) {
					startNetworkSettingActivity();
				} else {
					if (Build.VERSION.SDK_INT < 23) {
						startNetworkSettingActivity();
					} else {
						showGpsDialog();
					}
				}
			} else {
				showB1StateLayout();
			}

			break;
		// In setup mode the M series skips its state panel and starts network setup with the Wi-Fi
		// exception state (3).
		case R.id.iv_m_series:
			if (isSetNetwork) {
				startNetworkSettingWithState(M1_STATE_WIFI_EXCEPTION);
			} else {
				showM1StateLayout();
			}
			break;
		case R.id.btn_wait_connect_network:
			startNetworkSettingWithState(M1_STATE_WAIT_CONNECT_NETWORK);
			break;
		// Both M1 system buttons pass isM1 as true; only the upgrade flag differs, true here and
		// false for Wi-Fi normal.
		case R.id.btn_upgrade_system:
			startConnectStartSystemActivity(true, true);
			break;
		case R.id.btn_wifi_normal:
			startConnectStartSystemActivity(true, false);
			break;
		case R.id.btn_wifi_exception:
			startNetworkSettingWithState(M1_STATE_WIFI_EXCEPTION);
			break;
		case R.id.btn_not_bright:
			CommonUtils.customSendBroadcast(ChooseDeviceTpyeActivity.this,
					"FINISH_CHANNEL_ACTIVITY");
			CommonUtils.customStartActivity(ChooseDeviceTpyeActivity.this,
					ConnectNotBrightActivity.class);
			break;
		case R.id.btn_blue_normally_on_or_breathing:
			CommonUtils.customSendBroadcast(ChooseDeviceTpyeActivity.this,
					"FINISH_CHANNEL_ACTIVITY");
			CommonUtils.customStartActivity(ChooseDeviceTpyeActivity.this,
					ConnectBlueNormallyOnOrBreathingActivity.class);
			break;
		case R.id.btn_red_blue_flashing:
			if (ChooseDeviceTpyeActivity.this != null){
				CommonUtils.customSendBroadcast(ChooseDeviceTpyeActivity.this,
						"FINISH_CHANNEL_ACTIVITY");
				Intent in = new Intent(ChooseDeviceTpyeActivity.this,
						UpgradeActivity.class);
				// The red-blue flashing state goes to the upgrade page, tagged with the entry
				// value that ConnectStartSystemActivity defines.
				in.putExtra("key_red_blue_flashing_enter", ConnectStartSystemActivity.VALUE_RED_BLUE_FLASHING_ENTER);
				startActivity(in);
			}
			break;
		default:
			break;
		}
	}

	private void showNetworkErrorHint() {
		// A toast appears only when open_choose_light equals VALUE_OPEN_CHOOSE_LIGHT; the error
		// state then picks one of three messages with suffix :-1, :-2 or -3, the third reusing the
		// first string. Any other error value shows nothing.
		if (getOpenChooseLight() == ConnectBasicActivity.VALUE_OPEN_CHOOSE_LIGHT) {
			// 打开灯的引导模式，联网出错的时候
			if (getErrorNetworkState() == ConnectBasicActivity.MPD_HINT_ERROR_1) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.the_network_is_not_stable_please_check_the_network_status)
								+ ":-1",
						Toast.LENGTH_LONG).show();
			} else if (getErrorNetworkState() == ConnectBasicActivity.MPD_HINT_ERROR_2) {
				Toast.makeText(
						this,
						getResources()
								.getString(
										R.string.the_network_is_not_stable_please_check_the_network_status2)
								+ ":-2",
						Toast.LENGTH_LONG).show();
			} else if (getErrorNetworkState() == ConnectBasicActivity.MPD_HINT_ERROR_3) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.the_network_is_not_stable_please_check_the_network_status)
								+ "-3",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Both getters read getIntent() again and return 0 when the extra is absent.
	 */
	private int getOpenChooseLight() {
		return getIntent().getIntExtra("open_choose_light", 0);
	}

	private int getErrorNetworkState() {
		return getIntent().getIntExtra("hint_error_network_state", 0);
	}

	/**
	 * 直接启动联网界面
	 * 
	 * @param state
	 *            M1STATE
	 */
	private void startNetworkSettingWithState(int state) {
		// Carries only the M1 state; unlike startNetworkSettingActivity it sets no
		// network_setting_enter extra.
		Intent intent = new Intent();
		intent.setClass(this, NetworkSettingActivity_Ap_Connect.class);
		intent.putExtra(KEY_M1_STATE, state);
		startActivity(intent);
	}

	/**
	 * 直接启动连接系统界面
	 * 
	 * @param isM1
	 *            是否连接哪个系列的系统模式
	 * @param isUpgradeSystem
	 *            M1系列时判断是否是升级系统
	 */
	private void startConnectStartSystemActivity(boolean isM1,
			boolean isUpgradeSystem) {
		Intent intent = new Intent();
		intent.setClass(this, ConnectStartSystemActivity.class);
		intent.putExtra(KEY_IS_M1, isM1);
		intent.putExtra(KEY_M1_UPGRADE_SYSTEM, isUpgradeSystem);
		startActivity(intent);
	}

	/**
	 * 显示选择设备类型的界面
	 */
	private void showChooseTypeLayout() {
		CommonUtils.setViewVisibilityState(chooseDeviceTypeLayout, View.VISIBLE);
		// 所有状态界面统一隐藏
		CommonUtils.setViewVisibilityState(m1StateLayout, View.GONE);
		CommonUtils.setViewVisibilityState(b1StateLayout, View.GONE);
		CommonUtils.setViewVisibilityState(noConnectDeviceLayout, View.GONE);
	}

	/**
	 * 显示选择M1界面
	 */
	private void showM1StateLayout() {
		CommonUtils.setViewVisibilityState(chooseDeviceTypeLayout, View.GONE);
		CommonUtils.setViewVisibilityState(m1StateLayout, View.VISIBLE);
		CommonUtils.setViewVisibilityState(b1StateLayout, View.GONE);
		CommonUtils.setViewVisibilityState(noConnectDeviceLayout, View.GONE);

	}

	/**
	 * 显示选择B1界面
	 */
	private void showB1StateLayout() {
		CommonUtils.setViewVisibilityState(chooseDeviceTypeLayout, View.GONE);
		CommonUtils.setViewVisibilityState(m1StateLayout, View.GONE);
		CommonUtils.setViewVisibilityState(b1StateLayout, View.VISIBLE);
		CommonUtils.setViewVisibilityState(noConnectDeviceLayout, View.GONE);
	}

	/**
	 * 显示未连接设备的界面
	 */
	private void showNoConnectDeviceLayout() {
		CommonUtils.setViewVisibilityState(chooseDeviceTypeLayout, View.GONE);
		CommonUtils.setViewVisibilityState(m1StateLayout, View.GONE);
		CommonUtils.setViewVisibilityState(b1StateLayout, View.GONE);
		CommonUtils.setViewVisibilityState(noConnectDeviceLayout, View.VISIBLE);

		// Only this panel changes the title; the other show methods leave the title as it was.
		CommonUtils.showTextViewContent(this, titleView,
				R.string.connected_devices);
	}

	/**
	 * 获取界面控件
	 */
	private void findViews() {
		normalTopView = findViewById(R.id.layout_normal_top_view);
		settingNetworkTopView = findViewById(R.id.layout_choose_setting_network_top_view);

		chooseDeviceTypeLayout = findViewById(R.id.layout_choose_device_type);
		m1StateLayout = findViewById(R.id.layout_m1_or_m1s_device_state);
		b1StateLayout = findViewById(R.id.layout_b1_or_b1s_device_state);
		noConnectDeviceLayout = findViewById(R.id.layout_hint_no_connect_device);

		mSeriesImage = (ImageView) findViewById(R.id.iv_m_series);
		bSeriesImage = (ImageView) findViewById(R.id.iv_b_series);
		startConnectButton = (Button) findViewById(R.id.btn_start_connect);

		buyNowButton = (Button) findViewById(R.id.btn_buy_now);
		titleView = (TextView) findViewById(R.id.tv_title);

		waitConnectNetworkButton = (Button) findViewById(R.id.btn_wait_connect_network);
		upgradeSystemButton = (Button) findViewById(R.id.btn_upgrade_system);
		wifiExceptionButton = (Button) findViewById(R.id.btn_wifi_exception);
		wifiNormalButton = (Button) findViewById(R.id.btn_wifi_normal);

		blueNormallyOnOrBreathingButton = (Button) findViewById(R.id.btn_blue_normally_on_or_breathing);
		redFlashingButton = (Button) findViewById(R.id.btn_red_flashing);
		blueFlashingButton = (Button) findViewById(R.id.btn_blue_flashing);
		purpleBrightButton = (Button) findViewById(R.id.btn_purple_bright);
		redBlueFlashingButton = (Button) findViewById(R.id.btn_red_blue_flashing);
		notBrightButton = (Button) findViewById(R.id.btn_not_bright);

		backImage = (ImageView) findViewById(R.id.iv_back);
		settingNetworkBackImage = (ImageView) findViewById(R.id.iv_back_choose_setting_network);

		// Listeners are bound as soon as the lookups finish, so every field used by
		// setClickListeners must already be set here.
		initListeners();
	}

	/**
	 * 初始化界面的监听器
	 */
	private void initListeners() {
		setClickListeners();
	}

	/**
	 * 设置点击事件的监听器
	 */
	private void setClickListeners() {
		mSeriesImage.setOnClickListener(this);
		bSeriesImage.setOnClickListener(this);
		startConnectButton.setOnClickListener(this);
		buyNowButton.setOnClickListener(this);

		waitConnectNetworkButton.setOnClickListener(this);
		upgradeSystemButton.setOnClickListener(this);
		wifiExceptionButton.setOnClickListener(this);
		wifiNormalButton.setOnClickListener(this);

		blueNormallyOnOrBreathingButton.setOnClickListener(this);
		redFlashingButton.setOnClickListener(this);
		blueFlashingButton.setOnClickListener(this);
		purpleBrightButton.setOnClickListener(this);
		redBlueFlashingButton.setOnClickListener(this);
		notBrightButton.setOnClickListener(this);

		backImage.setOnClickListener(this);
		settingNetworkBackImage.setOnClickListener(this);
	}

	private void startNetworkSettingActivity() {
		Intent intent = new Intent(ChooseDeviceTpyeActivity.this,
				NetworkSettingActivity_Ap_Connect.class);
		// Marks the entry with value 100 and carries no M1 state; it is reached from the B-series
		// image in setup mode.
		intent.putExtra("network_setting_enter", 100);
		startActivity(intent);
	}

	/**
	 * 显示GPS打开的对话框
	 */
	private void showGpsDialog() {
		if (standardSelectDialog == null) {
			// The dialog is built once with the GPS hint plus open and cancel labels, and this
			// activity is registered to receive its confirm and cancel callbacks.
			standardSelectDialog = new StandardSelectDialog2(
					ChooseDeviceTpyeActivity.this, R.style.CustomDialog,
					CommonUtils.getResourceString(ChooseDeviceTpyeActivity.this,
							R.string.hint_open_gps_info), CommonUtils
							.getResourceString(ChooseDeviceTpyeActivity.this,
									R.string.open), CommonUtils
							.getResourceString(ChooseDeviceTpyeActivity.this,
									R.string.cancel_2));
			standardSelectDialog.setIcallBackStandardSelect(this);
		}
		if (standardSelectDialog != null) {
			standardSelectDialog.show();
		}
	}

	/**
	 * 隐藏GPS打开的对话框
	 */
	private void dismissGpsDialog() {
		if (standardSelectDialog != null) {
			standardSelectDialog.dismiss();
			standardSelectDialog = null;
		}
	}

	@Override
	public void confirm_StandardSelectDialog2() {
		// Dismiss first, then open the system location settings; to continue, the user has to come
		// back and tap the B series again.
		dismissGpsDialog();
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(intent);
	}

	@Override
	public void cancel_StandardSelectDialog2() {
		// Cancel only dismisses; the user stays on the current panel and nothing is started.
		dismissGpsDialog();
	}
}
