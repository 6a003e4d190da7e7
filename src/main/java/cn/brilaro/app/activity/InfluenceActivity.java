/*
 * Shows the plan list held by the connected device, read over its IP, and lets the user add, open,
 * delete, clear or update plans. Every request goes through PlanTaskApi with messageHandler. All
 * results come back as Message codes to the one switch in initHandler, which updates planList, the
 * adapter, the empty and list layouts, the wait dialog and the swipe spinner. A full load has two
 * steps: the plan list, then the plan status when the list has entries, after which the rows are
 * drawn. Adding and editing open AddInfluencePlanActivity for a result, and a successful result
 * starts a fresh load.
 */
package cn.brilaro.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.adapter.InfluencePlanAdapter;
import cn.brilaro.app.dialog.StandardSelectDialog;
import cn.brilaro.app.dialog.StandardSelectDialog2;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.request.DeviceErrorHandler;
import cn.brilaro.app.request.PlanTaskApi;
import app.util.Logger;
import cn.brilaro.app.util.CommonUtils;
import cn.brilaro.app.pojo.PlanBean;

import java.util.ArrayList;

/**
 * Serves as its own click listener for the back, more, add and menu buttons, and as the adapter's
 * callback for a row's delete and edit actions.
 */
public class InfluenceActivity extends BasicActivity implements View.OnClickListener, InfluencePlanAdapter.PlanCallback {

    private static final String TAG = "InfluenceActivity";

    public static final int REQUESTCODE_ADD = 1000; //添加计划
    public static final int REQUESTCODE_DETAIL = 1001; //查看已有计划详情

	private ImageView backButton, moreButton;
	private SwipeRefreshLayout refreshLayout;

	//handler
	private Handler messageHandler;
	/**
	 * Created in initData and null before that, which reloadPlans checks before sending anything.
	 */
	private PlanTaskApi planRequest;
	/**
	 * Built only when the list fetch has failed on the network past its retries, and kept so the
	 * dismiss message and onDestroy can call exit on it.
	 */
	private DeviceErrorHandler fallbackRequest;
	/**
	 * Set on each network failure of the list fetch and cleared after the next successful fetch.
	 */
	private boolean loadFailed = false; //加载数据失败标记位
	/**
	 * Counts network failures of the list fetch in a row; it goes back to 0 on success or when the
	 * work passes to fallbackRequest.
	 */
	private int retryCount = 0; //重试次数，失败重试3次

	//等待动画
	private boolean loadingDialogShowing;
	/**
	 * Dropped after each dismiss, so the next createLoadingDialog builds a new helper;
	 * loadingDialogShowing keeps a second dialog from opening over the first.
	 */
	private CommonWaitDialog loadingDialogHelper;

	//控件数据
	private View noPlanLayout, planListLayout;
	private ListView planListView;
	private TextView addPlanText;
	private Button addPlanButton;
	/**
	 * Last list received from the device, and null before the first successful fetch; a row's list
	 * position is one higher than its index here because of the header.
	 */
	private ArrayList<PlanBean> planList;
	private InfluencePlanAdapter planAdapter;
	private Dialog moreDialog;
    private StandardSelectDialog clearAllDialog; //清空所有计划
	/**
	 * Built on first use and reused; dismissDeleteDialog nulls it, so the next delete builds it
	 * again.
	 */
	private StandardSelectDialog2 deleteDialog; //删除一个计划
	/**
	 * Set by deletePlan before the dialog opens, then read when the user confirms.
	 */
	private String pendingPlanId; //需要删除的计划ID
	/**
	 * Read from the launching intent, opened once after the first successful list fetch, then
	 * cleared.
	 */
	private PlanBean initPlan; //页面初始装载的计划

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_influence);
		initView();
		// Order matters: the handler must exist before initData starts the first load,
		// which posts results to it; views from initView must exist before either.
		initHandler(); //创建Handler
		initData();
		bindListeners();
	}


	private void initView() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		moreButton = (ImageView) findViewById(R.id.iv_more);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setColorSchemeResources(R.color.bottombar_choose_text_color);
		// Pull-to-refresh runs the same full two-step load as the first open of the page.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reloadPlans();
			}
		});

		noPlanLayout = findViewById(R.id.layout_no_plan_list);
		addPlanButton = (Button) findViewById(R.id.btn_add_plan);
		planListLayout = findViewById(R.id.layout_plan_list);
		planListView = (ListView) findViewById(R.id.lv_plan);
		// The header row is a second add-plan entry, so list position 0 is the header and never a
		// plan.
		View headView = LayoutInflater.from(this).inflate(R.layout.headview_add_plan, null);
		addPlanText=(TextView)headView.findViewById(R.id.tv_add_plan);
		planListView.addHeaderView(headView);
	}

	/**
	 * Drops the reference after dismissing, so showDeleteDialog builds a fresh dialog next time.
	 */
	private void dismissDeleteDialog() {
		if(deleteDialog != null) {
			deleteDialog.dismiss();
			deleteDialog = null;
		}
	}


	/**
	 * 初始化变量数据
	 */
	private void initData() {
        planAdapter = new InfluencePlanAdapter(this);
        planAdapter.setCallBackInfluencePlanAdapter(this);
        planListView.setAdapter(planAdapter);

        if(planRequest == null) {
			planRequest = new PlanTaskApi();
		}
        // Null when the activity was started without a plan to open.
        initPlan = getIntent().getParcelableExtra("init_plan");
		reloadPlans(); //获取计划列表
	}

	private void initHandler() {
		// A Handler made without an explicit Looper binds to the thread that calls initHandler,
		// the main thread here, so every result case runs on the UI thread and may touch views.
		messageHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
                    case PlanTaskApi.MSG_DEL_PLAN_SUCCESS:
                        dismissWaitDialog();
                        // The wait dialog is closed before the list is fetched again, and no new
                        // one is shown, so this refresh runs without a spinner.
                        planRequest.volleyGetInfluencePlan(InfluenceActivity.this, messageHandler, ProtocolApi.getDeviceIP());
                        // Case MSG_GET_PLAN_STATUS_FAILURE has no break: after showing the status
                        // error it falls through into MSG_GET_PLAN_STATUS_SUCCESS, so the list is
                        // still refreshed from the plans already loaded in MSG_GET_PLANS_SUCCESS.
                        break;

                    case PlanTaskApi.MSG_DEL_PLAN_FAILURE:
                        dismissWaitDialog();
                        // For failure messages msg.obj carries the error text, which is added to
                        // the end of the tip.
                        String delePlanRes = (String) msg.obj;
                        CommonUtils.showTip(InfluenceActivity.this,   "删除熏陶计划"+ delePlanRes);
                        break;

                    case PlanTaskApi.MSG_GET_PLANS_SUCCESS:
						// A good fetch ends any run of retries, so a later network failure gets
						// three fresh retries.
						retryCount = 0;
						@SuppressWarnings("unchecked")
						ArrayList<PlanBean> tmp = (ArrayList<PlanBean>) msg.obj;
						planList = tmp;

						// Runs after planList is set, so the editor gets the fresh list; initPlan
						// is then nulled, so reloads after the editor returns do not open it
						// again.
						if (initPlan != null) {
							openEditPlan(initPlan); 	//打开初始计划编辑页
							initPlan=null;
						}

						// With plans, a second request fetches their status and the list is drawn
						// later in MSG_GET_PLAN_STATUS_SUCCESS; with none, the empty layout is shown
						// here and no status request is sent.
						if (planList != null && planList.size() > 0) {
							planRequest.volleyGetInfluencePlanStatus(InfluenceActivity.this, messageHandler, ProtocolApi.getDeviceIP());
						} else {
							dismissWaitDialog();
							refreshLayout.setRefreshing(false);
							CommonUtils.setViewVisibilityState(noPlanLayout, View.VISIBLE);
							CommonUtils.setViewVisibilityState(planListLayout, View.GONE);
						}

						if (loadFailed) {
							loadFailed = false;
						}
						break;

					case PlanTaskApi.MSG_GET_PLANS_FAILURE:
                        // Ends the load without changing the layouts, so the list shown before
                        // stays visible.
                        dismissWaitDialog();
                        refreshLayout.setRefreshing(false);
                        String influencePlanGetFail=(String) msg.obj;
                        CommonUtils.showTip(InfluenceActivity.this, "获取熏陶计划列表" + influencePlanGetFail);
                        break;

                    case PlanTaskApi.MSG_GET_PLAN_STATUS_FAILURE:
                        String netError = ( String) msg.obj;
                        CommonUtils.showTip(InfluenceActivity.this,    "获取熏陶状态" +netError);
                        // 提示后继续刷新列表显示

					case PlanTaskApi.MSG_GET_PLAN_STATUS_SUCCESS:
                        // Shared end point of a load: MSG_GET_PLAN_STATUS_SUCCESS (or
                        // MSG_GET_PLAN_STATUS_FAILURE falling through) always stops the wait
                        // dialog and the swipe spinner, even when planList is null.
                        dismissWaitDialog();
                        refreshLayout.setRefreshing(false);
                        if (planList != null) {
                            Logger.i(TAG, "计划数量：" + planList.size());
                            if (planList.size() <= 0) {
                                CommonUtils.setViewVisibilityState(noPlanLayout, View.VISIBLE);
                                CommonUtils.setViewVisibilityState(planListLayout, View.GONE);

                            } else {
                                CommonUtils.setViewVisibilityState(noPlanLayout, View.GONE);
                                CommonUtils.setViewVisibilityState(planListLayout, View.VISIBLE);

                                // onItemClick reads planList by index, not the adapter, so both
                                // are set from the same list here.
                                planAdapter.setItems(planList);
                                planAdapter.notifyDataSetChanged();
                            }
                        }
                        break;

                    case PlanTaskApi.MSG_UPDATE_PLANS_FAILURE:
                        String updatePlanRes = (String) msg.obj;
                        CommonUtils.showTip(InfluenceActivity.this,   "刷新熏陶计划：" + updatePlanRes);
                        break;

					case PlanTaskApi.MSG_DEVICE_API_TIMEOUT:
						// A timeout ends the load like a failure: the dialog and spinner stop and
						// the layouts are left as they were.
						dismissWaitDialog();
						refreshLayout.setRefreshing(false);
						CommonUtils.showTip(InfluenceActivity.this, R.string.hint_device_api_timeout);
						break;

					case PlanTaskApi.MSG_CLEAR_PLANS_FAILURE:
                        dismissWaitDialog();
                        String clearPlanRes = (String) msg.obj;
                        CommonUtils.showTip(InfluenceActivity.this, "清空熏陶计划：" + clearPlanRes);
                        break;

					case PlanTaskApi.MSG_GET_PLANS_NETWORK_FAILURE:
						// Example: starting from retryCount 0, the first three failures raise it
						// to 1, 2 and 3 and each one reloads; the fourth finds 3, resets it to 0
						// and passes the work to DeviceErrorHandler with code 1113.
						loadFailed = true;
						if (retryCount < 3) { //最多重试3次
							retryCount++;
							reloadPlans();
						} else {
							retryCount = 0;
							fallbackRequest = new DeviceErrorHandler(InfluenceActivity.this, messageHandler);
							fallbackRequest.errorHandler("plan_get", 1113);
						}
						break;

					// The same code that was given to errorHandler above; receiving it starts a
					// fresh load.
					case 1113:
						reloadPlans();
						break;

					case PlanTaskApi.MSG_UPDATE_PLANS_SUCCESS:
						// Update and clear both end with a full reload, so the rows shown match
						// the device again.
						reloadPlans();
						break;

					case PlanTaskApi.MSG_CLEAR_PLANS_SUCCESS:
						reloadPlans();
						break;

                    // Cancels pending plan requests and the error handler; DISMISS_WAITDIALOG is
                    // handled here so the wait dialog's own handler messages can stop loading.
                    case CommonWaitDialog.DISMISS_WAITDIALOG:
                        if (planRequest != null) {
                            planRequest.cancleRequestQueue();
                        }
                        if (fallbackRequest != null) {
                            fallbackRequest.exit();
                        }
                        dismissWaitDialog();
                        break;
                }
                return true;
			}
		});
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		addPlanButton.setOnClickListener(this);
		planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Position 0 is the header; for example, position 3 reads planList index 2.
				if(position > 0) {
					PlanBean tmpPlan = planList.get(position - 1);
					openEditPlan(tmpPlan);
				}
			}
		});
		planListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Swipe refresh is allowed only while the first row sits at its top edge, so
				// pulling down in the middle of the list scrolls it instead; with no children it
				// stays off.
				boolean enable = false;
				if (absListView != null && absListView.getChildCount() > 0) {
					boolean firstItemVisible = absListView.getFirstVisiblePosition() == 0;
					boolean isTop = absListView.getChildAt(0).getTop() == 0;
					enable = firstItemVisible && isTop;
				}
				refreshLayout.setEnabled(enable);
			}
		});
		addPlanText.setOnClickListener(this);
	}

	/**
	 * 从头更新熏陶计划
	 */
	private void reloadPlans() {
		// Does nothing until planRequest exists, so calls before initData are skipped.
		if(planRequest != null) {
            // createLoadingDialog does nothing while a dialog is already up, so retries within one
            // load keep a single dialog.
            createLoadingDialog(R.string.loading_please_wait);
			planRequest.volleyGetInfluencePlan(this, messageHandler, ProtocolApi.getDeviceIP());
		}
	}

	private void showDeleteDialog() {
		if(deleteDialog == null) {
			// The message and both button texts come from string resources; the callbacks below
			// close the dialog, and confirm also sends the delete.
			deleteDialog = new StandardSelectDialog2(InfluenceActivity.this, R.style.CustomDialog, CommonUtils.getResourceString(
                    InfluenceActivity.this, R.string.hint_delete_plan), CommonUtils.getResourceString(InfluenceActivity.this, R.string.yes),
                    CommonUtils.getResourceString(InfluenceActivity.this, R.string.no));
			deleteDialog.setIcallBackStandardSelect(new StandardSelectDialog2.StandardSelectCallback2() {
				@Override
				public void cancel_StandardSelectDialog2() {
					dismissDeleteDialog();
				}

				@Override
				public void confirm_StandardSelectDialog2() {
					dismissDeleteDialog();
					createLoadingDialog(R.string.loading_please_wait);
					// Sends the id that deletePlan stored, behind a wait dialog.
					planRequest.volleyDelInfluencePlan(InfluenceActivity.this, messageHandler, ProtocolApi.getDeviceIP(), pendingPlanId);
				}
			});
		}
		if(deleteDialog != null) deleteDialog.show();
	}

	private void showMoreDialog() {
		LayoutInflater inflater=LayoutInflater.from(this);
		View morelayout=inflater.inflate(R.layout.dialog_plan_more, null);
		// A new dialog is built on each call, and its buttons share onClick through their ids.
		moreDialog = new Dialog(this, R.style.transparentFavoritesFrameWindowStyle);
		moreDialog.setContentView(morelayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = moreDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// x at 0 and y at the display height push the dialog against the bottom edge, and it spans
		// the full width.
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		moreDialog.onWindowAttributesChanged(wl);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.show();
        // The listeners are attached after show and lead to the btn_clear_all_plan, btn_update and
        // btn_cancel cases in onClick.
        morelayout.findViewById(R.id.btn_clear_all_plan).setOnClickListener(this);
		morelayout.findViewById(R.id.btn_update).setOnClickListener(this);
		morelayout.findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void deletePlan(String planID) {
		// The id is stored first because the dialog's confirm callback reads it later.
		pendingPlanId = planID;
		showDeleteDialog();
	}

	public void dismissWaitDialog() {
		// Does nothing while the activity is finishing; otherwise it dismisses the dialog and
		// drops the helper.
		if (loadingDialogHelper != null && loadingDialogShowing && !isFinishing()) {
			loadingDialogHelper.dismissWaitDialog();
            loadingDialogShowing = false;
            loadingDialogHelper = null;
		}
	}

	@Override
	public void editPlan(PlanBean planBean) {
		Logger.i(TAG, "editPlan");
		openEditPlan(planBean);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULTCODE_SUCCESS result reloads, and add and edit results reload the same way;
		// planRequest is already set by initData at this point.
		if (resultCode == AddInfluencePlanActivity.RESULTCODE_SUCCESS) {
			if (requestCode == REQUESTCODE_ADD) {
                createLoadingDialog(R.string.loading_please_wait);
				planRequest.volleyGetInfluencePlan(this, messageHandler, ProtocolApi.getDeviceIP());
			} else if (requestCode == REQUESTCODE_DETAIL) {
                createLoadingDialog(R.string.loading_please_wait);
				planRequest.volleyGetInfluencePlan(this, messageHandler, ProtocolApi.getDeviceIP());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_plan:
		case R.id.tv_add_plan:
			// Without a connected device the click goes no further.
			if (!DeviceConnectManager.isConnectDevice(InfluenceActivity.this)) {
				return;
			}
			// Example: with 10 plans loaded the tip shows and the editor stays closed; with 9 it
			// opens. A null planList, before any load, does not block adding.
			if (planList != null && planList.size() >= 10) {
                CommonUtils.showTip(this, "只能添加10个熏陶计划");
                break;
			}
			Intent intent = new Intent(InfluenceActivity.this, AddInfluencePlanActivity.class);
			Bundle bundle = new Bundle();
			// The editor gets the current list, which may still be null.
			bundle.putParcelableArrayList("planlist", planList);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUESTCODE_ADD);
			break;

		case R.id.iv_back:
			InfluenceActivity.this.finish();
			break;

		case R.id.iv_more:
			showMoreDialog();
			break;
			
		case R.id.btn_clear_all_plan:
            if(moreDialog != null && moreDialog.isShowing()) moreDialog.dismiss();

            // A new confirm dialog is built on each click; confirm closes it and sends the clear
            // request under a processing wait text.
            clearAllDialog = new StandardSelectDialog(InfluenceActivity.this,
                    R.style.CustomDialog, "确定要删除所有熏陶计划吗？", "确定", "取消");
            clearAllDialog.setIcallBackStandardSelect(new StandardSelectDialog.StandardSelectCallback() {
                @Override
                public void cancel_StandardSelectDialog() {
                	if(clearAllDialog != null) clearAllDialog.dismiss();
                }

                @Override
                public void confirm_StandardSelectDialog() {
                	if(clearAllDialog != null) clearAllDialog.dismiss();
                    createLoadingDialog(R.string.being_processed_please_wait);
                    planRequest.volleyClearPlan(InfluenceActivity.this, messageHandler, ProtocolApi.getDeviceIP());
                }
            });
            clearAllDialog.show();
            break;
			
		case R.id.btn_update:
			// No wait dialog is shown for this request; the menu closes right after it is sent.
			planRequest.volleyUpdatePlan(this, messageHandler, ProtocolApi.getDeviceIP());
			if(moreDialog != null && moreDialog.isShowing()) moreDialog.dismiss();
			break;
			
		case R.id.btn_cancel:
			if(moreDialog != null && moreDialog.isShowing()) moreDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
        dismissWaitDialog();
        // removeCallbacksAndMessages(null) clears every message and callback already queued, so
        // none of them reach the result switch after destroy; the handler reference is then
        // nulled.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        if(fallbackRequest != null) {
            fallbackRequest.exit();
            fallbackRequest = null;
        }
	}

	private void createLoadingDialog(int resId){
        // The helper is reused while it exists and is only created after a dismiss has dropped it.
        if (loadingDialogHelper == null) {
            loadingDialogHelper = new CommonWaitDialog(this, true);
        }
        if (loadingDialogHelper != null && !this.loadingDialogShowing && !isFinishing()) {
            // The wait dialog gets the handler, which lets it post messages such as
            // DISMISS_WAITDIALOG back to this page.
            loadingDialogHelper.showWaitDialog(messageHandler, resId);
            this.loadingDialogShowing = true;
        }
    }

	private void openEditPlan(PlanBean item) {
		// Opens the editor with the chosen plan and the whole list; a successful result reloads
		// through the REQUESTCODE_DETAIL branch of onActivityResult.
		Intent intent = new Intent(InfluenceActivity.this, AddInfluencePlanActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("planBean", item);
		bundle.putParcelableArrayList("planlist", planList);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUESTCODE_DETAIL);
	}
}
