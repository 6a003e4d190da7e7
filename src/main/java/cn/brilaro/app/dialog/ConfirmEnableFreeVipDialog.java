/*
 * Asks the user to confirm enabling a free VIP membership and runs the request flow through one
 * Handler. Confirm sends the enable request through VipApi. Replies that arrive on the Handler
 * lead to one of four outcomes: a retry of that request, a status query, repeated polling of the
 * query, or dismissal with a success flag sent to the VipFreeCallback. onCreate must bind the
 * views, build the Handler and then create the API and account store, in that order, before any
 * click can use them.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.brilaro.app.R;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.callback.VipFreeCallback;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.request.VipApi;
import cn.brilaro.app.util.CommonUtils;

public class ConfirmEnableFreeVipDialog extends Dialog implements
		View.OnClickListener {

	private Context context;
	private int retryCount = 0;// 记录enableXmlyVipForFree接口失败的重试次数
	private int pollCount = 0;// 查询VIP状态的轮询次数

	private VipApi vipApi;
	private Handler handler;
	private VipFreeCallback listener;
	private MemberInfoStore memberAccount;

	private Button confirmButton, cancelButton;// 确定与取消按钮

	public ConfirmEnableFreeVipDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public ConfirmEnableFreeVipDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();// 关闭本dialog
			break;
		case R.id.btn_confirm:
			enableFreeVip();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm_enable_free_vip);

		bindViews();
		initHandler();
		setupViews();
	}

	public void setListener(VipFreeCallback listener) {
		this.listener = listener;
	}

	/**
	 * 查询是否开通VIP会员
	 */
	private void queryVipStatus() {
		// Passes handler so that the API's reply messages reach the callback built in initHandler.
		vipApi.getVIPStatusAndPurchasedAlbums(context, handler,
				memberAccount.getMemberPhone(),
				memberAccount.getMemberAccessToken());
	}

	/**
	 * 创建Handler处理异步消息
	 */
	private void initHandler() {
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 6000:
					// 查询成功，关闭对话框并通知激活成功
					dismiss();
					if (listener != null) {
						listener.enableVipFreeSuccess(true);
					}
					break;
				case 6001:
					// 进行多次轮询
					if (pollCount < 5) {
						pollCount++;
						queryVipStatus();
					} else {
						pollCount = 0;// 视为成功，引导用户进入VIP页面进行手动刷新
						CommonUtils.showTip(context, "激活成功，请打开VIP会员页面手动刷新"
								+ msg.obj);// 激活后手动刷新页面
						dismiss();
						if (listener != null) {
							listener.enableVipFreeSuccess(false);
						}
					}
					break;
				case 6016:
					// 查询是否已经是VIP用户
					queryVipStatus();
					break;
				case 6017:
					// 进行多次重试
					if (retryCount < 3) {
						retryCount++;
						enableFreeVip();// 重试激活
					} else {
						retryCount = 0;// 重试之后还是失败
						CommonUtils.showTip(context, "激活失败："
								+ msg.obj);// 显示失败信息
						dismiss();
					}
					break;
				default:
					break;
				}
				// Every message is reported as handled, including unknown codes, which are
				// ignored.
				return true;
			}
		});
	}

	/**
	 * 初始化
	 */
	private void setupViews() {
		// 用户无法手动取消对话框（用户只能按照程序员的意图显示，关闭对话框）
		this.setCanceledOnTouchOutside(false);// 点击Dialog外部任意区域不关闭Dialog
		this.setCancelable(false);// 系统的返回键不关闭Dialog

		vipApi = new VipApi();
		// Built in onCreate rather than in a constructor, so the API and account store exist
		// before any button click can reach enableFreeVip.
		memberAccount = new MemberInfoStore(context);

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * 启用免费使用VIP功能
	 */
	private void enableFreeVip() {
		// 先判断是否连接设备
		boolean isConnect = DeviceConnectManager.isConnectDevice();
		// With no connected device nothing is sent and the dialog stays open, with no message
		// shown.
		if (isConnect) {
			vipApi.enableXmlyVipForFree(context, handler,
					memberAccount.getMemberPhone(),
					memberAccount.getMemberAccessToken());
		}
	}

	/**
	 * 通过布局文件绑定
	 */
	private void bindViews() {
		this.confirmButton = (Button) this.findViewById(R.id.btn_confirm);
		this.cancelButton = (Button) this.findViewById(R.id.btn_cancel);
	}
}
