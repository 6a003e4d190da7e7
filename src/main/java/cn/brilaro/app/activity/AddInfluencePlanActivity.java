/*
 * Builds and edits a timed playback plan for a connected device: name, start and end time, number
 * of repeat days, volume and one piece of content. The form either starts empty or is filled by
 * loadIntentData from a PlanBean passed in the intent. Content is picked on sub-pages: age-based
 * recommended lists, keyword search, the member's and the device's collections, or the device
 * cache list. Each pick ends in addPlanContent. The int viewState decides which page is visible
 * and where back leads, through switchViewState and handleBack. savePlan turns the form into JSON
 * and posts it; the network replies come back through the callback of the Handler field.
 */
package cn.brilaro.app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.adapter.CollectionMainSongListAdapter;
import cn.brilaro.app.adapter.PlanCacheListAdapter;
import cn.brilaro.app.adapter.PlanContentAdapter;
import cn.brilaro.app.adapter.SearchSongAdapter;
import cn.brilaro.app.adapter.SearchSongListAdapter;
import cn.brilaro.app.beeba.BabyInfo;
import cn.brilaro.app.beeba.BabyInfoStore;
import cn.brilaro.app.beeba.BeebaSearchContentBean;
import cn.brilaro.app.beeba.ApiUrls;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.beeba.RelationshipDialog;
import cn.brilaro.app.beeba.SecondMenuSongListAdapter;
import cn.brilaro.app.beeba.HomeClassifyParser;
import cn.brilaro.app.constants.PayTypeUtil;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.StandardEditDialog;
import cn.brilaro.app.dialog.StandardSelectDialog2;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.member.MemberRequestHandler;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mycache.CacheListAdapter;
import cn.brilaro.app.mycache.CacheNetworkDataHandle;
import cn.brilaro.app.pojo.CollectionMainSongListInfo;
import cn.brilaro.app.pojo.HomeClassifyItemBean;
import cn.brilaro.app.pojo.PlanBean;
import cn.brilaro.app.pojo.PlanContentBean;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.pojo.SongListEcecInfo;
import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.request.BeebaDataRequester;
import cn.brilaro.app.request.CollectionApi;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.request.PlanTaskApi;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PrefsStore;
import cn.brilaro.app.util.ViewUtils;
import cn.brilaro.app.view.CustomEditText;
import cn.brilaro.app.view.LoadMoreDataListView;
import cn.brilaro.app.view.MyListView;
import cn.brilaro.app.view.MyScrollViewBottomListener;
import cn.brilaro.app.view.PlanSongListView;

import com.github.jjobes.slidedaytimepicker.SlideDayTimeDialogFragment;
import com.github.jjobes.slidedaytimepicker.SlideDayTimeListener;
import com.github.jjobes.slidedaytimepicker.SlideDayTimePicker;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listener interfaces it implements let the picker dialogs, the embedded song list view, the
 * search requester, the result scroll view, the cache requester and two adapters all report back
 * into this one activity, which owns every piece of shared state.
 */
public class AddInfluencePlanActivity extends BasicActivity implements View.OnClickListener,
		RelationshipDialog.RelationshipDialogBuilder.RelationshipCallback, PlanSongListView.ExitListener,
		MemberRequestHandler.SearchContentListener, MyScrollViewBottomListener.ScrollBottomListener,
		CacheNetworkDataHandle.ListCallback, PlanCacheListAdapter.AddToPlanListener,
		PlanContentAdapter.RemoveItemListener
{
	/**
	 * Offset step for list search: scrollBottom multiplies currentSearchPage by this value to get
	 * the next offset, so after a reply reporting page 2 the next request starts at 20.
	 */
	private static final int LIST_PAGE_SIZE = 10;//歌单搜索分页尺寸
	/**
	 * A single-song search reply with fewer items than this is taken as the last page, which sets
	 * searchEnded.
	 */
	private static final int SONG_PAGE_SIZE = 30;//单曲搜索分页尺寸
	/**
	 * Result code set just before finish() after a successful save, so the caller can tell a saved
	 * plan from a plain back.
	 */
	public static final int RESULTCODE_SUCCESS = 2000;
	public static final String TAG = "AddInfluencePlanActivity";

	private ImageButton backButton;
	private TextView titleText;
	private TextView saveText;

	private View titleLayout;
	private LinearLayout planParentLayout;
	private View addOrEditPlanLayout;
	private View nameLayout;
	private TextView nameText;
	private View startTimeLayout;
	private TextView startTimeText;
	private View endTimeLayout;
	private TextView endTimeText;
	private View repeatCountLayout;
	private TextView repetitionCountText;
	private TextView durationText;
	private TextView remainderDaysText;
	private View addContentLayout;
	private View volumeLayout;
	private TextView volumeText;
	private TextView hintTextView;
	private TextView tipTextView;

	private View addPlanContentLayout;
	private CustomEditText searchEditText;
	private ImageView clearSearchImage;
	private TextView searchButton;
	private View searchBarLayout;
	private View collectionAndRecommendLayout;
	private View collectionLayout;
	private View cacheLayout;
	private ListView recommendListView;
	private MyScrollViewBottomListener searchResultScrollView;
	private MyListView searchSongListView;
	private MyListView singleSongListView;
	private LoadMoreDataListView loadMoreHelper;

	//收藏
	private View collectionPageLayout;
	private View memberCollectionLayout;
	private View deviceCollectionLayout;
	private ListView memberCollectionListView;
	private ListView deviceCollectionListView;
	private CollectionMainSongListAdapter memberCollectionAdapter;
	private CollectionMainSongListAdapter deviceCollectionAdapter;
	private List<CollectionMainSongListInfo> memberCollections = new ArrayList<>();
	private List<CollectionMainSongListInfo> deviceCollections = new ArrayList<>();
	/**
	 * Set from the device-collection check ("1" means true). Together with MPD support it decides
	 * whether the member collection list gets a device-collection entry at position 0.
	 */
	private boolean hasDeviceCollection;
	/**
	 * True while the device collection page (state 5) is being browsed. It selects songListSource
	 * 3 instead of 2, and handleBack clears it when leaving state 5.
	 */
	private boolean insideDeviceCollection;
	private boolean canPlayCollection;

	//缓存列表
	private View cacheListLayout;
	private ListView cacheListView;
	private PlanCacheListAdapter cacheListAdapter;
	private CacheNetworkDataHandle cacheDataHandle;
	/**
	 * Holds the cache entry between addCacheListToPlan and the confirm button of the select
	 * dialog, which turns it into list content with image type 2.
	 */
	private MpdclientEntity selectedCacheEntity;

	private Handler handler;
	private SlideDayTimeListener dayTimeListener;
	private SlideDayTimePicker.Builder dayTimePickerBuilder;
	private SlideDayTimeDialogFragment dayTimeDialogFragment;
	private RelationshipDialog.RelationshipDialogBuilder selectDialogBuilder;
	private RelationshipDialog selectDialog;
	private StandardEditDialog editNameDialog;
	private StandardSelectDialog2 standardSelectDialog;
	private CommonWaitDialog waitDialog;
	/**
	 * Guards showLoadingDialog and dismissWaitDialog so nested loads show the wait dialog once and
	 * dismiss it once.
	 */
	private boolean waitDialogShowing;

	/**
	 * Plan start and stop times are kept as "HH:mm" text. hasTimeConflict and updateRemainderDays
	 * parse them back with this format.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/**
	 * Parses the baby's birth year and birthday concatenated into one string.
	 */
	private SimpleDateFormat birthdayFormat = new SimpleDateFormat("yyyyMdd", Locale.CHINA);
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	/**
	 * These two flags tell the shared time picker listener which field the chosen time belongs to.
	 * Each click sets one flag, and every listener path clears it again.
	 */
	private boolean selectingStartTime = false;
	private boolean selectingEndTime = false;
	/**
	 * Hours and minutes mirror the start and end text fields. Duration, picker validation and
	 * remaining-day counts read these ints rather than re-parsing the text.
	 */
	private int startHour;
	private int startMinute;
	private int endHour;
	private int endMinute;
	/**
	 * Computed by updateDuration. checkPlanInvalid refuses to save when it is under 5 minutes.
	 */
	private int durationMinutes = 0;
	private String selectedTimeText;
	/**
	 * Repeat day count as text from the 1–60 dialog. It is sent as "repeat" and also drives the
	 * stop date.
	 */
	private String repeatDays;
	/**
	 * True only when the intent carried a PlanBean with a non-empty id. It switches savePlan to
	 * the edit request and makes updateRemainderDays keep the stored start date.
	 */
	private boolean editMode = false;
	/**
	 * Current page, 0 to 6, as listed on switchViewState.
	 */
	private int viewState;
	/**
	 * Records which page opened the song list view (0 recommended, 1 search, 2 member collection,
	 * 3 device collection, 4 cache), so handleBack from state 3 can return there.
	 */
	private int songListSource;

	private BeebaDataRequester beebaDataRequester;
	private SecondMenuSongListAdapter recommendAdapter;
	private PlanSongListView songListView;
	private View songListContainer;

	//搜索
	private SearchSongAdapter songSearchAdapter;
	private SearchSongListAdapter songListSearchAdapter;
	/**
	 * Set when the last search page has arrived. scrollBottom then only shows the finished footer
	 * instead of requesting more.
	 */
	private boolean searchEnded;
	/**
	 * The two empty flags are combined in volley_search_beeba_song_success, so the "nothing found"
	 * tip appears only when both kinds of search came back empty.
	 */
	private boolean songListSearchEmpty;
	private boolean songSearchEmpty;
	/**
	 * True once any page of results was shown. A later null page then means end of results rather
	 * than an empty search.
	 */
	private boolean hasSearchResults;
	private MemberRequestHandler memberRequestHandler;
	private MemberInfoStore memberInfo;
	private List<SongListInfo> songSearchResults = new ArrayList<>();
	/**
	 * Keyword of the running search, stored by search() and reused for every later page request.
	 */
	private String searchKeyword = "";
	private int pageSize = LIST_PAGE_SIZE;
	private int searchOffset = 0;
	/**
	 * Accumulates list-search results across pages. search() clears it and each reply appends, so
	 * the adapter always receives the whole list so far.
	 */
	private List<SongInfo> searchSongs = new ArrayList<>();
	/**
	 * Page number from the last list-search reply, used by scrollBottom to compute the next
	 * offset.
	 */
	private int currentSearchPage;

	private String memberPhone;
	private PlanTaskApi influencePlanApi;
	private String planId;
	private PlanContentAdapter planContentAdapter;
	private List<PlanContentBean> planContents = new ArrayList<>();
	/**
	 * The other plans on the device, passed in the intent, used only for the time conflict check.
	 */
	private ArrayList<PlanBean> planList;
	/**
	 * Set when a save request is sent and cleared in onSavePlanResult. The save click ignores taps
	 * while it is true.
	 */
	private boolean saving;
	/**
	 * Set by every form or content change. Back on the plan page then asks whether to save instead
	 * of finishing.
	 */
	private boolean planModified;
	/**
	 * Records the purpose of the shared select dialog: true for the save-before-leaving prompt,
	 * false for adding a cache list.
	 */
	private boolean saveOnConfirm;
	private String extraInfo;
	/**
	 * Baby age from CommonUtils.getBabyAge, valid only while babyAgeKnown is true.
	 * handleClassifyList maps it to an age band.
	 */
	private float babyAge;
	private boolean babyAgeKnown;
	private String[] repeatDayOptions;
	private String[] volumeOptions;
	/**
	 * Default volume, one of the 5–100 dialog options. loadIntentData overwrites it from the
	 * stored task.
	 */
	private String volume = "50";//计划音量
	private boolean volumeSelecting;
	/**
	 * Plan dates as "yyyy-MM-dd". updateRemainderDays sets both; in edit mode loadIntentData reads
	 * them from the PlanBean.
	 */
	private String startDate;
	private String stopDate;
	/**
	 * Scratch values written by parseEcecListUrl and read right after it. They are never reset, so
	 * a key missing from one URL keeps the previous item's value.
	 */
	private String ececListFrom = "";
	private String ececListId = "";
	private String ececPrListId = "";

	/**
	 * Network replies come back to this handler by message code. PlanTaskApi's
	 * MSG_ADD_PLAN_SUCCESS/MSG_EDIT_PLAN_SUCCESS and MSG_ADD_PLAN_FAILURE/MSG_EDIT_PLAN_FAILURE
	 * report the save result. BeebaDataRequester's MSG_REQUES_GET_MENUDATA_SECOND_FAILURE/SUCCESS
	 * carry the recommended lists. Its MSG_REQUES_GET_INFLUENCE_PLAN_SUCCESS carries the age
	 * classes.
	 * CollectionApi's MSG_GET_LIST_OF_RELATED_FAILURE/SUCCESS carry the related-list lookup for a
	 * collection. Its MSG_GET_MEMBER_COLLECTION_SUCCESS, MSG_GET_DEVICE_COLLECTION_SUCCESS and
	 * MSG_CHECK_DEVICE_COLLECTION_SUCCESS carry the member collection, the device collection, and
	 * the check for whether a device collection exists.
	 */
	private void initHandler() {
		// The callback returns true for every code, including unknown ones, so no message falls
		// through to a default handler.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {
				switch (message.what) {
					case PlanTaskApi.MSG_ADD_PLAN_SUCCESS:
					case PlanTaskApi.MSG_EDIT_PLAN_SUCCESS:
						onSavePlanResult(message, true);
						return true;
					case PlanTaskApi.MSG_ADD_PLAN_FAILURE:
					case PlanTaskApi.MSG_EDIT_PLAN_FAILURE:
						onSavePlanResult(message, false);
						return true;
					case BeebaDataRequester.MSG_REQUES_GET_MENUDATA_SECOND_FAILURE:
						Logger.e(TAG, "\u52a0\u8f7d\u7b2c\u4e8c\u5c42\u6570\u636e\u5931\u8d25");
						onRecommendListFailed(message);
						return true;
					case BeebaDataRequester.MSG_REQUES_GET_MENUDATA_SECOND_SUCCESS:
						Logger.i(TAG, "\u52a0\u8f7d\u7b2c\u4e8c\u5c42\u6570\u636e\u6210\u529f");
						handleRecommendList(message);
						return true;
					case BeebaDataRequester.MSG_REQUES_GET_INFLUENCE_PLAN_FAILURE:
						dismissWaitDialog();
						// Failure of the first recommendation request, the one that fetches the
						// age classes, ends the loading and shows the reply object in a tip.
						CommonUtils.showTip(AddInfluencePlanActivity.this, "\u83b7\u53d6\u63a8\u8350\u6b4c\u5355" + message.obj);
						return true;
					case BeebaDataRequester.MSG_REQUES_GET_INFLUENCE_PLAN_SUCCESS:
						handleClassifyList(message);
						return true;
					case CollectionApi.MSG_GET_LIST_OF_RELATED_FAILURE:
						Logger.e(TAG, "### \u83b7\u53d6\u5173\u8054\u5217\u8868\u5931\u8d25 ");
						dismissWaitDialog();
						ViewUtils.showCenterToast_Int(AddInfluencePlanActivity.this, R.string.get_list_failed, 0);
						return true;
					case CollectionApi.MSG_GET_LIST_OF_RELATED_SUCCESS: {
						Logger.i(TAG, "\u83b7\u53d6\u5173\u8054\u5217\u8868\u6210\u529f ");
						dismissWaitDialog();
						SongListEcecInfo info = (SongListEcecInfo) message.obj;
						// A null payload has already had its wait dialog dismissed, so returning
						// here just leaves the collection page as it was.
						if (info == null) {
							return true;
						}
						// The numeric id becomes text because ProtocolApi and the song list view
						// take ids as strings.
						String id = "" + info.getId();
						int payType = PayTypeUtil.getPayTypeFromTypeID(info.getType_id());
						// Authority type 0 means the album may be opened. Any other value shows
						// the pay tip for its pay type instead.
						if (ProtocolApi.getAlbumAuthorityType(payType, id) == 0) {
							String imgUrl = info.getImg_url();
							String title = info.getTitle();
							String description = info.getDescription();
							String thirdlyUrl = HomeClassifyParser.getThirdlyUrl(info.getUrl());
							Logger.i(TAG, "url : " + thirdlyUrl);
							// The source is chosen from the page the user came from, so back from
							// the song list returns to the device page (5) or the member page (4).
							if (insideDeviceCollection) {
								songListSource = 3;
							} else {
								songListSource = 2;
							}
							// Type 0 is the same song-list type used by the recommended and search
							// lists.
							showSongListView(id, thirdlyUrl, title, description, imgUrl, 0, 0);
							return true;
						}
						showPayTip(payType);
						return true;
					}
					case CollectionApi.MSG_GET_MEMBER_COLLECTION_FAILURE:
						CommonUtils.showTip(AddInfluencePlanActivity.this, R.string.load_data_failed);
						dismissWaitDialog();
						return true;
					case CollectionApi.MSG_GET_DEVICE_COLLECTION_FAILURE:
						dismissWaitDialog();
						ViewUtils.showCenterToast_Int(AddInfluencePlanActivity.this, R.string.get_list_failed, 0);
						return true;
					// A failed check still loads the member collection, just without the
					// device-collection entry.
					case CollectionApi.MSG_CHECK_DEVICE_COLLECTION_FAILURE:
						hasDeviceCollection = false;
						loadMemberCollection();
						return true;
					case CollectionApi.MSG_GET_MEMBER_COLLECTION_SUCCESS:
						// Parsing errors in the member list are only printed. The wait dialog is
						// still dismissed inside handleMemberCollectionList.
						try {
							handleMemberCollectionList(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					case CollectionApi.MSG_GET_DEVICE_COLLECTION_SUCCESS:
						handleDeviceCollectionList(message);
						return true;
					case CollectionApi.MSG_CHECK_DEVICE_COLLECTION_SUCCESS:
						try {
							String result = (String) message.obj;
							// An empty reply string skips onCheckDeviceCollection, so in that case
							// no member collection request follows.
							if (!TextUtils.isEmpty(result)) {
								onCheckDeviceCollection(result);
							}
						} catch (Exception e) {
							Logger.e(TAG, e.toString());
							// A payload that is not a String fails the cast and is treated like
							// result "0": no device entry, member collection only.
							onCheckDeviceCollection("0");
						}
						return true;
					default:
						return true;
				}
			}
		});
	}

	/**
	 * Every list sets songListSource before opening the song list view, because handleBack reads
	 * it to pick the page to return to.
	 */
	private void initItemClickListeners() {
		recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Recommended lists open directly, with no pay check, unlike search results.
				songListSource = 0;
				SongInfo item = (SongInfo) recommendListView.getAdapter().getItem(position);
				String songId = item.getId();
				String url = item.getUrl();
				String title = item.getTitle();
				String description = item.getDescription();
				String coverUrlLarge = item.getCover_url_large();
				showSongListView(songId, url, title, description, coverUrlLarge, 0, item.getList_duration());
			}
		});
		searchSongListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				songListSource = 1;
				SongInfo item = (SongInfo) searchSongListView.getAdapter().getItem(position);
				String songId = item.getId();
				String url = item.getUrl();
				String title = item.getTitle();
				String description = item.getDescription();
				String coverUrlLarge = item.getCover_url_large();
				int payType = item.getPay_type();
				// Search results carry a pay type mapped from their type id. Only authority type 0
				// opens the list; otherwise the pay tip is shown.
				if (ProtocolApi.getAlbumAuthorityType(payType, songId) == 0) {
					showSongListView(songId, url, title, description, coverUrlLarge, 0, item.getList_duration());
				} else {
					showPayTip(payType);
				}
			}
		});
		memberCollectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both collection lists share onCollectionItemClick. What position means there
				// depends on insideDeviceCollection.
				CollectionMainSongListInfo item = (CollectionMainSongListInfo) memberCollectionListView.getAdapter()
						.getItem(position);
				onCollectionItemClick(position, item);
			}
		});
		deviceCollectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CollectionMainSongListInfo item = (CollectionMainSongListInfo) deviceCollectionListView.getAdapter()
						.getItem(position);
				onCollectionItemClick(position, item);
			}
		});
		cacheListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For cache entries the path serves as both id and url, and type 4 tells the song
				// list view it is a cache list.
				MpdclientEntity item = (MpdclientEntity) cacheListView.getAdapter().getItem(position);
				// An empty cache list is refused with a tip instead of opening an empty song list.
				if (item.getCount() != 0) {
					songListSource = 4;
					showSongListView(item.getPath(), item.getPath(), item.getTitle(), "", "", 4, 0);
				} else {
					CommonUtils.showTip(AddInfluencePlanActivity.this, "\u6b4c\u5355\u4e3a\u7a7a");
				}
			}
		});
	}

	private void initListeners() {
		backButton.setOnClickListener(this);
		saveText.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		repeatCountLayout.setOnClickListener(this);
		addContentLayout.setOnClickListener(this);
		volumeLayout.setOnClickListener(this);
		clearSearchImage.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		collectionLayout.setOnClickListener(this);
		cacheLayout.setOnClickListener(this);
		// The watcher keeps the clear icon visible only while the search box has text.
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				// A null Editable falls into the else branch and shows the icon.
				if (editable != null && editable.length() <= 0) {
					CommonUtils.setViewVisibilityState(clearSearchImage, View.GONE);
				} else {
					CommonUtils.setViewVisibilityState(clearSearchImage, View.VISIBLE);
				}
			}

			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
				if (!TextUtils.isEmpty(sequence)) {
					CommonUtils.setViewVisibilityState(clearSearchImage, View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				if (!view.equals(searchEditText)) {
					return false;
				}
				// Action ids 3 and 0 are EditorInfo.IME_ACTION_SEARCH and IME_ACTION_UNSPECIFIED,
				// so both the search key and a plain enter start the search.
				if (actionId == 3 || actionId == 0) {
					InputMethodManager inputMethodManager = (InputMethodManager) searchEditText.getContext()
							.getSystemService("input_method");
					if (inputMethodManager != null) {
						inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
					}
					search();
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});
	}

	/**
	 * 检查与其他计划的时间是否冲突
	 */
	private boolean hasTimeConflict() {
		// Times are parsed from "HH:mm" only, so all plans fall on the same day and compare by
		// clock time. Touching ends count as a clash. Example: this 10:00–11:00 against another
		// 08:30–10:00: start is after the other start but not after its end, so it conflicts. A
		// parse failure skips the remaining checks and reports no conflict.
		try {
			if (planList != null && planList.size() > 0) {
				String startText = startTimeText.getText().toString();
				String endText = endTimeText.getText().toString();
				Calendar start = Calendar.getInstance();
				Calendar end = Calendar.getInstance();
				start.setTime(timeFormat.parse(startText));
				end.setTime(timeFormat.parse(endText));
				Calendar otherStart = Calendar.getInstance();
				Calendar otherEnd = Calendar.getInstance();
				for (PlanBean bean : planList) {
					// In edit mode the plan being edited is skipped, so it never clashes with its
					// own stored times.
					if (!TextUtils.isEmpty(planId) && TextUtils.equals(planId, bean.getId())) {
						continue;
					}
					String title = bean.getTitle();
					String startTime = bean.getStart_time();
					otherStart.setTime(timeFormat.parse(startTime));
					String stopTime = bean.getStop_time();
					otherEnd.setTime(timeFormat.parse(stopTime));
					if (start.compareTo(otherStart) == 0) {
						CommonUtils.showTip(this,
								"\u5f00\u59cb\u65f6\u95f4\u4e0e\u8ba1\u5212 " + title + " \u4e0d\u80fd\u76f8\u540c");
						return true;
					}
					if (end.compareTo(otherEnd) == 0) {
						CommonUtils.showTip(this,
								"\u7ed3\u675f\u65f6\u95f4\u4e0e\u8ba1\u5212 " + title + " \u4e0d\u80fd\u76f8\u540c");
						return true;
					}
					// When this plan starts after the other one starts, only its start can
					// overlap. The first plan that fails shows its tip and ends the scan.
					if (start.after(otherStart)) {
						if (!start.after(otherEnd)) {
							CommonUtils.showTip(this, "\u5f00\u59cb\u65f6\u95f4\u4e0e\u8ba1\u5212 " + title + " \u51b2\u7a81");
							return true;
						}
						continue;
					}
					// Otherwise this plan starts before the other one, and it overlaps unless it
					// ends strictly before the other starts. Example: 08:00–09:00 against
					// 08:30–10:00 conflicts.
					if (!end.before(otherStart)) {
						CommonUtils.showTip(this, "\u7ed3\u675f\u65f6\u95f4\u4e0e\u8ba1\u5212 " + title + " \u51b2\u7a81");
						return true;
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Clearing volumeSelecting routes the dialog's answer in relationship() to repeat days.
	 */
	private void showRepeatDaysDialog() {
		volumeSelecting = false;
		if (repeatDayOptions == null) {
			// Options are "1" to "60", built once and reused.
			repeatDayOptions = new String[60];
			for (int i = 0; i < 60; i++) {
				repeatDayOptions[i] = String.valueOf(i + 1);
			}
		}
		// A new builder is made on every open, and the shared selectDialog field is replaced, so
		// relationship() dismisses the latest dialog.
		selectDialogBuilder = new RelationshipDialog.RelationshipDialogBuilder(this, repeatDayOptions);
		selectDialogBuilder.setTitle(getResources().getString(R.string.select_repeat_days))
				.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setDefaultValue(repeatDays);
		selectDialog = selectDialogBuilder.create();
		selectDialog.show();
		// The callback is registered after show(). onDestroy unregisters it through the same
		// builder field.
		selectDialogBuilder.setIcallBackBackRelationship(this);
	}

	private void showVolumeDialog() {
		volumeSelecting = true;
		if (volumeOptions == null) {
			// Twenty options from (0+1)*5 = 5 to (19+1)*5 = 100, in steps of 5.
			volumeOptions = new String[20];
			for (int i = 0; i < 20; i++) {
				volumeOptions[i] = String.valueOf((i + 1) * 5);
			}
		}
		selectDialogBuilder = new RelationshipDialog.RelationshipDialogBuilder(this, volumeOptions);
		selectDialogBuilder.setTitle(getResources().getString(R.string.select_volume))
				.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setDefaultValue(volume);
		selectDialog = selectDialogBuilder.create();
		selectDialog.show();
		selectDialogBuilder.setIcallBackBackRelationship(this);
	}

	/**
	 * The baby age is read before the request because handleClassifyList needs babyAgeKnown when
	 * the classes arrive. The wait dialog shown here stays up until the second-level reply.
	 */
	private void loadRecommendContent() {
		showLoadingDialog(R.string.loading_please_wait);
		loadBabyAge();
		if (beebaDataRequester == null) {
			beebaDataRequester = new BeebaDataRequester();
		}
		beebaDataRequester.requestBeebaOperationTree(handler, ApiUrls.BEEBA_INFLUENCE_PLAN());
	}

	/**
	 * Sends the plan to the device at the current IP. The request is an edit when a planId was
	 * loaded, and an add otherwise. The reply arrives on handler as
	 * PlanTaskApi.MSG_ADD_PLAN_SUCCESS/MSG_EDIT_PLAN_SUCCESS for success or
	 * MSG_ADD_PLAN_FAILURE/MSG_EDIT_PLAN_FAILURE for failure. saving blocks a second save until
	 * onSavePlanResult clears it.
	 */
	private void savePlan() {
		if (checkPlanInvalid()) {
			return;
		}
		try {
			String startText = (String) startTimeText.getText();
			String endText = (String) endTimeText.getText();
			Map<String, String> planMap = new HashMap<>();
			planMap.put("title", (String) nameText.getText());
			planMap.put("start_time", startText);
			planMap.put("stop_time", endText);
			planMap.put("repeat", repeatDays);
			// The weekday mask is fixed at all seven days; only the date range and repeat count
			// limit the plan.
			planMap.put("wday", "0123456");
			planMap.put("start_date", startDate);
			planMap.put("stop_date", stopDate);
			Map<String, String> taskMap = new HashMap<>();
			JSONObject param = new JSONObject();
			// Only the first content item is sent. The add-content click keeps the list at one
			// item.
			PlanContentBean bean = planContents.get(0);
			int contentType = bean.getContent_type();
			int imgType = bean.getImg_type();
			// Content type 0 is a single song with action "play" and only play_url and title in
			// param. Type 1 is a list, which adds image, count, duration and list type. Image type
			// 2, a device cache list, uses "playcachelist" instead of "playlist".
			if (contentType == 0) {
				taskMap.put("action", "play");
			} else if (contentType == 1) {
				if (imgType == 2) {
					taskMap.put("action", "playcachelist");
				} else {
					taskMap.put("action", "playlist");
				}
				param.put("img", bean.getImg());
				param.put("count", bean.getCount());
				param.put("duration", bean.getDuration());
				param.put("list_type", bean.getImg_type());
			}
			param.put("play_url", bean.getPlay_url());
			param.put("title", bean.getTitle());
			JSONObject task = new JSONObject(taskMap);
			task.put("param", param);
			task.put("volume", this.volume);
			// Resulting shape: {"title", "start_time", "stop_time", "repeat", "wday",
			// "start_date", "stop_date", "task": {"action", "param": {...}, "volume"}}.
			JSONObject plan = new JSONObject(planMap);
			plan.put("task", task);
			showLoadingDialog(R.string.loading_please_wait);
			// The flag is set before the request so a second tap on save before the reply is
			// ignored.
			saving = true;
			if (editMode) {
				influencePlanApi.volleyEditInfluencePlan(this, handler, ProtocolApi.getDeviceIP(), planId, plan);
			} else {
				influencePlanApi.volleyAddInfluencePlan(this, handler, ProtocolApi.getDeviceIP(), plan);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtils.showTip(this, "\u751f\u6210\u8ba1\u5212json\u51fa\u9519:" + e.getMessage());
		}
	}

	/**
	 * Resets paging and result state for a new keyword. Only the "list" search is issued here, at
	 * offset 0, and later pages come from scrollBottom.
	 */
	private void startSearch() {
		searchEnded = false;
		songListSearchEmpty = false;
		songSearchEmpty = false;
		hasSearchResults = false;
		searchOffset = 0;
		List<SongListInfo> results = this.songSearchResults;
		if (results != null) {
			results.clear();
		}
		if (songSearchAdapter == null) {
			songSearchAdapter = new SearchSongAdapter(this);
		}
		if (songListSearchAdapter == null) {
			songListSearchAdapter = new SearchSongListAdapter(this);
		}
		// Adapters are created once and reattached on each search, so both result lists are bound
		// before any reply arrives.
		ListView songView = singleSongListView;
		if (songView != null) {
			songView.setAdapter(songSearchAdapter);
		}
		ListView songListView = searchSongListView;
		if (songListView != null) {
			songListView.setAdapter(songListSearchAdapter);
		}
		// The requester is created once. Replies come back through the
		// MemberRequestHandler.SearchContentListener methods below.
		if (memberRequestHandler == null) {
			memberRequestHandler = new MemberRequestHandler(this);
			memberRequestHandler.setISearchBeebaContent(this);
		}
		searchContent("list", searchOffset);
	}

	/**
	 * searchSongs is cleared here and songSearchResults in startSearch, so a new keyword never
	 * mixes with old pages.
	 */
	private void search() {
		String keyword = searchEditText.getText().toString();
		if (TextUtils.isEmpty(keyword)) {
			CommonUtils.showTip(this, "\u8bf7\u8f93\u5165\u641c\u7d22\u7684\u5173\u952e\u5b57");
		} else {
			showLoadingDialog(R.string.loading_please_wait);
			searchSongs.clear();
			searchKeyword = keyword;
			startSearch();
		}
	}

	/**
	 * The dialog is built lazily with the current name. dismissEditNameDialog nulls it, so each
	 * open starts from the latest name.
	 */
	private void showEditNameDialog() {
		if (editNameDialog == null) {
			String title = CommonUtils.getResourceString(this, R.string.set_influence_plan_name);
			String name = nameText != null ? (String) nameText.getText() : "";
			// 40 is passed to the dialog as its length limit. The confirm handler checks the GBK
			// byte length against the same number again.
			editNameDialog = new StandardEditDialog(this, R.style.CustomDialog, title, name, 40);
			editNameDialog.setIcallBackStandardEdit(new StandardEditDialog.EditCallback() {
				@Override
				public void cancel_standardEditDialog() {
					dismissEditNameDialog();
				}

				@Override
				public void confirm_standardEditDialog(String text) {
					dismissEditNameDialog();
					// Only CJK ideographs in the range U+4E00–U+9FA5, ASCII letters and digits are
					// accepted, at least one character. An empty name fails here.
					if (!Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9]+$").matcher(text).matches()) {
						CommonUtils.showTip(AddInfluencePlanActivity.this,
								"\u53ea\u652f\u6301\u6570\u5b57\u3001\u5b57\u6bcd\u548c\u4e2d\u6587");
						return;
					}
					try {
						// GBK stores each CJK character in two bytes and ASCII in one, so the
						// limit of 40 bytes allows 20 CJK characters or 40 letters. If GBK is
						// unavailable the length check is skipped.
						if (text.getBytes("GBK").length > 40) {
							CommonUtils.showTip(AddInfluencePlanActivity.this,
									"\u540d\u5b57\u592a\u957f\u4e86\uff0c\u6700\u591a20\u4e2a\u4e2d\u6587\u5b57\u54e6");
							return;
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					CommonUtils.showTextViewContent(nameText, text);
					planModified = true;
				}
			});
		}
		Dialog dialog = editNameDialog;
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * Runs only when both times are shown. Example 08:30–10:15: (10−8)*60 = 120, then 15−30 = −15,
	 * giving 105. End hour earlier than start gives 0. The same hour with end minute not above
	 * start minute also gives 0, which checkPlanInvalid then rejects.
	 */
	private void updateDuration() {
		if (!TextUtils.isEmpty(startTimeText.getText()) && !TextUtils.isEmpty(endTimeText.getText())) {
			durationMinutes = 0;
			Logger.i(TAG, startHour + ":" + startMinute + " -- " + endHour + ":" + endMinute);
			if (endHour >= startHour) {
				durationMinutes += (endHour - startHour) * 60;
				if (endHour > startHour || endMinute > startMinute) {
					durationMinutes += endMinute - startMinute;
				}
			}
			CommonUtils.showTextViewContent(durationText, "\u65f6\u957f" + durationMinutes + "\u5206\u949f");
		}
	}

	private void dismissWaitDialog() {
		CommonWaitDialog dialog = this.waitDialog;
		if (dialog != null && waitDialogShowing) {
			dialog.dismissWaitDialog();
			waitDialogShowing = false;
		}
	}

	/**
	 * songListContainer is not looked up here; it is set the first time showSongListView inflates
	 * the song list layout.
	 */
	private void initView() {
		planParentLayout = (LinearLayout) findViewById(R.id.layout_plan_parent_view);
		titleLayout = findViewById(R.id.layout_title);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		saveText = (TextView) findViewById(R.id.tv_save);
		addOrEditPlanLayout = findViewById(R.id.layout_add_or_edit_plan);
		nameLayout = findViewById(R.id.layout_name);
		nameText = (TextView) findViewById(R.id.tv_name);
		startTimeLayout = findViewById(R.id.layout_start_time);
		startTimeText = (TextView) findViewById(R.id.tv_start_time);
		endTimeLayout = findViewById(R.id.layout_end_time);
		endTimeText = (TextView) findViewById(R.id.tv_end_time);
		repeatCountLayout = findViewById(R.id.layout_repeate_count);
		repetitionCountText = (TextView) findViewById(R.id.tv_repetition_count);
		durationText = (TextView) findViewById(R.id.tv_duration);
		remainderDaysText = (TextView) findViewById(R.id.tv_remainder_days);
		ListView planContentListView = (ListView) findViewById(R.id.lv_plan_content);
		addContentLayout = findViewById(R.id.layout_add_content);
		volumeLayout = findViewById(R.id.layout_volume);
		volumeText = (TextView) findViewById(R.id.tv_volume);
		addPlanContentLayout = findViewById(R.id.layout_add_plan_content);
		searchEditText = (CustomEditText) findViewById(R.id.et_search);
		clearSearchImage = (ImageView) findViewById(R.id.iv_clear_search_text);
		searchButton = (TextView) findViewById(R.id.tv_search);
		collectionAndRecommendLayout = findViewById(R.id.layout_collection_and_recommend);
		collectionLayout = findViewById(R.id.layout_collection);
		cacheLayout = findViewById(R.id.layout_cache);
		recommendListView = (ListView) findViewById(R.id.lv_recommend_influence);
		searchBarLayout = findViewById(R.id.layout_search_bar);
		searchResultScrollView = (MyScrollViewBottomListener) findViewById(R.id.layout_search_result);
		searchSongListView = (MyListView) findViewById(R.id.lv_search_songlist);
		// The helper drives the load-more footer of the list-search results, while the scroll view
		// reports reaching the bottom to scrollBottom.
		loadMoreHelper = new LoadMoreDataListView(this, searchSongListView);
		searchResultScrollView.setScrollBottomListener(this);
		collectionPageLayout = findViewById(R.id.layout_collection_page);
		memberCollectionLayout = findViewById(R.id.layout_member_collection);
		deviceCollectionLayout = findViewById(R.id.layout_device_collection);
		memberCollectionListView = (ListView) findViewById(R.id.lv_member_collection);
		deviceCollectionListView = (ListView) findViewById(R.id.lv_device_collection);
		cacheListLayout = findViewById(R.id.layout_cache_list);
		cacheListView = (ListView) findViewById(R.id.lv_cache);
		planContentAdapter = new PlanContentAdapter(this);
		planContentAdapter.setICallbackRemoveItem(this);
		planContentListView.setAdapter(planContentAdapter);
		recommendAdapter = new SecondMenuSongListAdapter(this);
		recommendAdapter.setHideMoreButton(true);
		recommendListView.setAdapter(recommendAdapter);
		memberCollectionAdapter = new CollectionMainSongListAdapter(this, false);
		memberCollectionListView.setAdapter(memberCollectionAdapter);
		deviceCollectionAdapter = new CollectionMainSongListAdapter(this, false);
		deviceCollectionListView.setAdapter(deviceCollectionAdapter);
		cacheListAdapter = new PlanCacheListAdapter(this);
		cacheListAdapter.setListener(this);
		cacheListView.setAdapter(cacheListAdapter);
	}

	/**
	 * 按添加时间从新到旧排序
	 */
	public static List<CollectionMainSongListInfo> sortList(List<CollectionMainSongListInfo> list) {
		// Bubble sort in place by add_time, newest first. Each pass swaps a neighbour pair when
		// the earlier item is older, which pushes the oldest item to the end. Unparseable times
		// compare as equal and stay where they are. The same list object is returned.
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = 1; j < list.size() - i; j++) {
				int previous = j - 1;
				if (compareAddTime(list.get(previous).getAdd_time(), list.get(j).getAdd_time()) < 0) {
					CollectionMainSongListInfo info = list.get(previous);
					list.set(previous, list.get(j));
					list.set(j, info);
				}
			}
		}
		return list;
	}

	@Override
	public void addCacheListToPlan(MpdclientEntity entity) {
		this.selectedCacheEntity = entity;
		showSelectDialog(false);
	}

	@Override
	public void exit_and_complete(String playUrl, String title) {
		switchViewState(0);
		addPlanContent(0, playUrl, title, -1, "", "", 0);
	}

	@Override
	public void exit_normal_songlist_view() {
		handleBack();
	}

	/**
	 * The save/complete label and the search icons share this one click handler, keyed by view id.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_back:
				handleBack();
				break;
			case R.id.iv_clear_search_text:
				CommonUtils.showTextViewContent(searchEditText, "");
				break;
			case R.id.layout_add_content:
				// The plan holds one item. Removing it through onItemRemove shows the add button
				// again.
				if (planContents.size() > 0) {
					CommonUtils.showTip(this,
							"\u6682\u65f6\u53ea\u652f\u6301\u4e00\u4e2a\u6b4c\u5355\u6216\u4e00\u9996\u6b4c\u66f2");
					break;
				}
				switchViewState(1);
				loadRecommendContent();
				break;
			case R.id.layout_cache:
				switchViewState(6);
				// The cache requester is created once. Its reply arrives in
				// volley_list_get_success or volley_list_error.
				if (cacheDataHandle == null) {
					cacheDataHandle = new CacheNetworkDataHandle();
					cacheDataHandle.setICacheCallBack(this);
				}
				showLoadingDialog(R.string.loading_please_wait);
				cacheDataHandle.volley_list_get(this, handler, ProtocolApi.getDeviceIP());
				break;
			case R.id.layout_collection:
				// Without a stored phone and access token the collection tap does nothing.
				if (!TextUtils.isEmpty(memberPhone) && !TextUtils.isEmpty(memberInfo.getMemberAccessToken())) {
					switchViewState(4);
					loadCollection();
				}
				break;
			case R.id.layout_end_time:
				// The flag is set before the picker opens because the shared listener reads it
				// when the time is chosen.
				selectingEndTime = true;
				showTimePicker(getResources().getString(R.string.select_end_time));
				break;
			case R.id.layout_name:
				showEditNameDialog();
				break;
			case R.id.layout_repeate_count:
				showRepeatDaysDialog();
				break;
			case R.id.layout_start_time:
				selectingStartTime = true;
				showTimePicker(getResources().getString(R.string.select_start_time));
				break;
			case R.id.layout_volume:
				showVolumeDialog();
				break;
			case R.id.tv_save: {
				// The same text view is save on the plan page and complete on the search page.
				// Save runs only when the label is the save text and the plan page is showing.
				if ("\u4fdd\u5b58".equals(saveText.getText().toString()) && viewState == 0) {
					if (!saving) {
						savePlan();
					}
					break;
				}
				// songSearchAdapter exists only after a search has run. The first selected
				// position still inside songSearchResults becomes type 0 content; HashMap key
				// order decides which one that is when several are selected.
				HashMap<Integer, Boolean> isSelectedMap = songSearchAdapter.getIsSelectedMap();
				for (Integer position : isSelectedMap.keySet()) {
					if (isSelectedMap.get(position).booleanValue() && position.intValue() < songSearchResults.size()) {
						SongListInfo info = songSearchResults.get(position);
						addPlanContent(0, info.getUrl_base64(), info.getTitle(), -1, "", "", 0);
						EditText editText = searchEditText;
						if (editText != null) {
							editText.setText("");
						}
						switchViewState(0);
						return;
					}
				}
				// Reached when no selection matched, so nothing is added and the page stays.
				CommonUtils.showTip(this, "\u8bf7\u9009\u62e9\u5185\u5bb9\uff01");
				break;
			}
			case R.id.tv_search:
				search();
				break;
			default:
				break;
		}
	}

	/**
	 * Views must exist before loadIntentData fills them and before listeners attach. The handler
	 * is created before any request can be sent. influencePlanApi is needed only by savePlan.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_add_influence_plan);
		initView();
		initHandler();
		initListeners();
		initItemClickListeners();
		loadIntentData();
		initMemberInfo();
		influencePlanApi = new PlanTaskApi();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag, unregistering the dialog callback and dropping queued messages stop
		// late replies from acting on a finished screen. handler becomes null, so requests that
		// pass it afterwards pass null.
		planModified = false;
		RelationshipDialog.RelationshipDialogBuilder builder = selectDialogBuilder;
		if (builder != null) {
			builder.cancelIcallBackBackRelationship();
		}
		Handler currentHandler = handler;
		if (currentHandler != null) {
			currentHandler.removeCallbacksAndMessages(null);
			handler = null;
		}
		DialogFragment fragment = this.dayTimeDialogFragment;
		if (fragment != null) {
			fragment.dismiss();
		}
	}

	@Override
	public void onItemRemove() {
		planModified = true;
		CommonUtils.setViewVisibilityState(addContentLayout, View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through handleBack, which walks the page stack instead of
		// closing the screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void relationship(String value) {
		selectDialog.dismiss();
		if (volumeSelecting) {
			this.volume = value;
			CommonUtils.showTextViewContent(volumeText, value);
			planModified = true;
			volumeSelecting = false;
		} else if (updateRemainderDays(value)) {
			repeatDays = value;
			CommonUtils.showTextViewContent(repetitionCountText, value + "\u5929");
			planModified = true;
		}
	}

	@Override
	public void scrollBottom() {
		// Scroll listening is paused until the next reply turns it back on, so one scroll to the
		// bottom sends one page request.
		searchResultScrollView.setCanListenerOnScrollChanged(false);
		if (searchEnded) {
			loadMoreHelper.setViewLoadMoreFooterVisibility(0);
			loadMoreHelper.setLoadMoreDataFinish();
		} else {
			loadMoreHelper.setLoadMoreDataing();
			// Paging always continues the "list" search.
			searchOffset = currentSearchPage * LIST_PAGE_SIZE;
			searchContent("list", searchOffset);
		}
	}

	@Override
	public void volley_list_error(int code, String message) {
		dismissWaitDialog();
		if (code != 0) {
			if (!TextUtils.isEmpty(message)) {
				CommonUtils.showTip(this, "code:" + code + ", " + message);
			} else {
				CommonUtils.showTip(this, "code:" + code);
			}
		}
	}

	@Override
	public void volley_list_get_success(ArrayList<MpdclientEntity> list) {
		dismissWaitDialog();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				MpdclientEntity entity = list.get(i);
				String name = entity.getName();
				entity.setTitle(CacheListAdapter.transformation_name(this, name));
				if (name != null && name.equals("records")) {
					list.remove(i);
					i--;
				}
			}
			cacheListAdapter.setItems(list);
			cacheListAdapter.notifyDataSetChanged();
		} else {
			CommonUtils.showTip(this, "\u6ca1\u6709\u627e\u5230\u7f13\u5b58\u5217\u8868");
		}
	}

	@Override
	public void volley_search_beeba_content_error(int code) {
		dismissWaitDialog();
	}

	@Override
	public void volley_search_beeba_song_list_success(BeebaSearchContentBean bean) {
		Logger.i(TAG, "\u641c\u7d22\u6b4c\u5355\u6210\u529f");
		dismissWaitDialog();
		searchResultScrollView.setCanListenerOnScrollChanged(true);
		currentSearchPage = bean.getCurr_page();
		int totalPages = bean.getTotal_pages();
		List<BeebaSearchContentBean.infos> infos = bean.getInfos();
		if (infos != null) {
			List<SongInfo> list = new ArrayList<>();
			int size = infos.size();
			if (size == 0) {
				songListSearchEmpty = true;
				CommonUtils.showTip(this, "\u641c\u7d22\u6b4c\u5355\u7684\u6570\u636e\u4e3a\u7a7a");
			}
			for (int i = 0; i < size; i++) {
				SongInfo info = new SongInfo();
				BeebaSearchContentBean.infos item = infos.get(i);
				info.setTitle(item.getTitle());
				info.setId(item.getList_id());
				info.setUrl(item.getUrl());
				info.setM3u_url(item.getM3u_url());
				info.setDescription(item.getDescription());
				info.setCover_url_large(item.getImg());
				info.setCover_url(item.getThumb_img());
				info.setList_duration(item.getAll_duration());
				info.setList_is_leaf("1");
				info.setPay_type(PayTypeUtil.getPayTypeFromTypeID(item.getType_id()));
				list.add(info);
			}
			switchViewState(2);
			if (songListSearchAdapter != null) {
				hasSearchResults = true;
				searchSongs.addAll(list);
				songListSearchAdapter.setItems(searchSongs);
				songListSearchAdapter.notifyDataSetChanged();
			}
			// Reaching the total page count ends paging, so further scrolls only show the finished
			// footer.
			if (currentSearchPage >= totalPages) {
				searchEnded = true;
				loadMoreHelper.setViewLoadMoreFooterVisibility(0);
				loadMoreHelper.setLoadMoreDataFinish();
			}
		} else {
			// A null page after earlier results means the end. A null first page means the list
			// search found nothing.
			if (hasSearchResults) {
				searchEnded = true;
			} else {
				songListSearchEmpty = true;
				CommonUtils.showTip(this, "\u641c\u7d22\u6b4c\u5355\u7684\u6570\u636e\u4e3a\u7a7a");
			}
			loadMoreHelper.setViewLoadMoreFooterVisibility(0);
			loadMoreHelper.setLoadMoreDataFinish();
		}
	}

	@Override
	public void volley_search_beeba_song_success(List<BeebaSearchContentBean.infos> list) {
		dismissWaitDialog();
		searchResultScrollView.setCanListenerOnScrollChanged(true);
		Logger.i(TAG, "\u641c\u7d22\u5355\u66f2\u6210\u529f");
		if (list != null) {
			List<SongListInfo> songs = new ArrayList<>();
			int size = list.size();
			if (size == 0) {
				songSearchEmpty = true;
			}
			if (size < SONG_PAGE_SIZE) {
				searchEnded = true;
				loadMoreHelper.setViewLoadMoreFooterVisibility(0);
				loadMoreHelper.setLoadMoreDataFinish();
			}
			for (int i = 0; i < size; i++) {
				SongListInfo info = new SongListInfo();
				info.setTitle(list.get(i).getTitle());
				info.setId(list.get(i).getSong_id());
				info.setUrl_base64(list.get(i).getUrl());
				info.setFrom("\u65e9\u6559\u9891\u9053");
				songs.add(info);
			}
			songSearchResults.addAll(songs);
			switchViewState(2);
			SearchSongAdapter adapter = this.songSearchAdapter;
			if (adapter != null) {
				hasSearchResults = true;
				// The adapter receives the whole accumulated result list. Selected positions in
				// onClick index into the same songSearchResults.
				adapter.addItems(songSearchResults);
				this.songSearchAdapter.notifyDataSetChanged();
			}
		} else if (hasSearchResults) {
			searchEnded = true;
			loadMoreHelper.setViewLoadMoreFooterVisibility(0);
			loadMoreHelper.setLoadMoreDataFinish();
		} else {
			songSearchEmpty = true;
		}
		// The tip shows only when both the list search and the song search came back empty.
		if (songListSearchEmpty && songSearchEmpty) {
			Logger.i(TAG, "\u6bd4\u5df4\u5185\u5bb9\u4e3a\u7a7a");
			CommonUtils.showTip(this, "\u6ca1\u6709\u627e\u5230\u76f8\u5173\u5185\u5bb9");
		}
	}

	/**
	 * Without a token and phone no request is sent and no reply will arrive.
	 */
	private void loadMemberCollection() {
		String memberAccessToken = memberInfo.getMemberAccessToken();
		if (!TextUtils.isEmpty(memberAccessToken) && !TextUtils.isEmpty(memberPhone)) {
			CollectionApi.beebaCollectGetCollectListForMember(this, handler, memberPhone, memberAccessToken);
		}
	}

	private void loadDeviceCollection() {
		String deviceID = ProtocolApi.getDeviceID();
		if (!TextUtils.isEmpty(deviceID)) {
			CollectionApi.beebaCollectGetCollectList(this, handler, deviceID);
		}
	}

	/**
	 * planlist is read even when no PlanBean is passed. The edit block runs only for a bean with
	 * an id, but its task content and volume are copied for any bean.
	 */
	private void loadIntentData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			PlanBean planBean = (PlanBean) extras.getParcelable("planBean");
			planList = extras.getParcelableArrayList("planlist");
			if (planBean == null) {
				return;
			}
			if (!TextUtils.isEmpty(planBean.getId())) {
				editMode = true;
				planId = planBean.getId();
				String title = planBean.getTitle();
				String startTime = planBean.getStart_time();
				String stopTime = planBean.getStop_time();
				repeatDays = planBean.getRepeat();
				startDate = planBean.getStart_date();
				CommonUtils.showTextViewContent(titleText, "\u718f\u9676\u8ba1\u5212\u8be6\u60c5");
				CommonUtils.showTextViewContent(nameText, title);
				CommonUtils.showTextViewContent(startTimeText, startTime);
				CommonUtils.showTextViewContent(endTimeText, stopTime);
				if (!TextUtils.isEmpty(repeatDays)) {
					CommonUtils.showTextViewContent(repetitionCountText, repeatDays + "\u5929");
				}
				try {
					Calendar start = Calendar.getInstance();
					// The stored "HH:mm" times are split into the hour and minute fields that the
					// duration, picker and remaining-day code read. A parse failure skips the rest
					// of this block, including stopDate.
					start.setTime(timeFormat.parse(startTime));
					Calendar stop = Calendar.getInstance();
					stop.setTime(timeFormat.parse(stopTime));
					startHour = start.get(Calendar.HOUR_OF_DAY);
					startMinute = start.get(Calendar.MINUTE);
					endHour = stop.get(Calendar.HOUR_OF_DAY);
					endMinute = stop.get(Calendar.MINUTE);
					updateDuration();
					stopDate = planBean.getStop_date();
					Date date = dateFormat.parse(stopDate);
					// Remaining days are counted from now to the stored stop date at the stored
					// start time.
					int remainderDays = getRemainderDays(startHour, startMinute, date);
					CommonUtils.showTextViewContent(remainderDaysText,
							String.format(Locale.CHINA, "\u5269\u4f59\u5929\u6570\uff1a%d\u5929", Integer.valueOf(remainderDays)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			PlanBean.TaskBean task = planBean.getTask();
			if (task != null) {
				PlanContentBean param = task.getParam();
				if (param != null) {
					// The stored task parameter becomes the one content item, and the add button
					// is hidden just as addPlanContent hides it.
					planContents.add(param);
					planContentAdapter.setItems(planContents);
					planContentAdapter.notifyDataSetChanged();
					CommonUtils.setViewVisibilityState(addContentLayout, View.GONE);
				}
				volume = task.getVolume();
				CommonUtils.showTextViewContent(volumeText, volume);
			}
		}
	}

	/**
	 * Checks run in a fixed order and the first failure shows its tip. The time conflict check
	 * runs last, only for an otherwise complete plan.
	 */
	private boolean checkPlanInvalid() {
		if (TextUtils.isEmpty(nameText.getText())) {
			CommonUtils.showTip(this, "\u8ba1\u5212\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			return true;
		}
		if (TextUtils.isEmpty(startTimeText.getText())) {
			CommonUtils.showTip(this, "\u5f00\u59cb\u65f6\u95f4\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			return true;
		}
		if (TextUtils.isEmpty(endTimeText.getText())) {
			CommonUtils.showTip(this, "\u7ed3\u675f\u65f6\u95f4\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			return true;
		}
		if (TextUtils.isEmpty(repetitionCountText.getText())) {
			CommonUtils.showTip(this, "\u91cd\u590d\u5929\u6570\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			return true;
		}
		if (durationMinutes < 5) {
			CommonUtils.showTip(this,
					"\u718f\u9676\u65f6\u95f4\u592a\u77ed\u4e86\uff0c\u957f\u4e00\u70b9\u624d\u6709\u6548\u679c\u54e6");
			return true;
		}
		if (planContents.size() <= 0) {
			CommonUtils.showTip(this, "\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			return true;
		}
		return hasTimeConflict();
	}

	private void clearDeviceCollections() {
		List<CollectionMainSongListInfo> list = deviceCollections;
		if (list != null) {
			list.clear();
		}
	}

	private void clearMemberCollections() {
		List<CollectionMainSongListInfo> list = memberCollections;
		if (list != null) {
			list.clear();
		}
	}

	/**
	 * Nulling the dialog makes showEditNameDialog build a new one on the next open.
	 */
	private void dismissEditNameDialog() {
		Dialog dialog = editNameDialog;
		if (dialog != null) {
			dialog.dismiss();
			editNameDialog = null;
		}
	}

	/**
	 * Nulling the dialog lets showSelectDialog rebuild it with the hint for its next purpose.
	 */
	private void dismissSelectDialog() {
		Dialog dialog = standardSelectDialog;
		if (dialog != null) {
			dialog.dismiss();
			standardSelectDialog = null;
		}
	}

	/**
	 * The baby whose id is stored under "baby_id" is chosen, or the first baby when no id is
	 * stored. A stored id that matches no baby leaves the age unknown. babyAgeKnown is never reset
	 * to false here, so an age found earlier stays valid.
	 */
	private void loadBabyAge() {
		List<BabyInfo> babyInfos = new BabyInfoStore(this).getBabyInfos();
		String babyId = new PrefsStore(this, "baby_id.xml").getSharedPreferencesString("baby_id", "");
		if (babyInfos != null && babyInfos.size() > 0) {
			BabyInfo babyInfo = null;
			if (!TextUtils.isEmpty(babyId)) {
				for (BabyInfo info : babyInfos) {
					if (TextUtils.equals(babyId, info.getBaby_id())) {
						babyInfo = info;
						break;
					}
				}
			} else {
				babyInfo = babyInfos.get(0);
			}
			if (babyInfo != null) {
				try {
					String birthyear = babyInfo.getBirthyear();
					String birthday = babyInfo.getBirthday();
					babyAge = CommonUtils.getBabyAge(birthdayFormat.parse(birthyear + birthday));
					Logger.i(TAG, "babyAge:" + babyAge);
					babyAgeKnown = true;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A title-only placeholder that opens the device collection when tapped at position 0 of the
	 * member list.
	 */
	private List<CollectionMainSongListInfo> createDeviceCollectionEntry() {
		List<CollectionMainSongListInfo> list = new ArrayList<>();
		CollectionMainSongListInfo info = new CollectionMainSongListInfo();
		info.setTitle(CommonUtils.getResourceString(this, R.string.the_collection_on_the_device));
		list.add(info);
		hasDeviceCollection = true;
		return list;
	}

	private void initMemberInfo() {
		if (memberInfo == null) {
			memberInfo = new MemberInfoStore(this);
		}
		memberPhone = memberInfo.getMemberPhone();
	}

	/**
	 * Back walks the pages: plan page → close (or ask to save), add page → plan,
	 * search/collection/cache → add page, device collection → member collection, song list → the
	 * page recorded in songListSource.
	 */
	private void handleBack() {
		switch (viewState) {
			case 0:
				if (planModified) {
					// With unsaved changes the select dialog asks first: yes saves, no finishes
					// without saving.
					showSelectDialog(true);
					break;
				}
				finish();
				break;
			case 1:
				switchViewState(0);
				break;
			case 2:
				switchViewState(1);
				break;
			case 3: {
				// The song list view gets its own onBack before this activity switches page.
				PlanSongListView view = this.songListView;
				if (view != null) {
					view.onBack();
				}
				// 返回到进入歌单前的页面
				if (songListSource == 0) {
					switchViewState(1);
					break;
				}
				if (songListSource == 1) {
					switchViewState(2);
					break;
				}
				if (songListSource == 2) {
					switchViewState(4);
					break;
				}
				if (songListSource == 3) {
					switchViewState(5);
					break;
				}
				if (songListSource == 4) {
					switchViewState(6);
				}
				break;
			}
			case 4:
				switchViewState(1);
				break;
			case 5:
				insideDeviceCollection = false;
				switchViewState(4);
				break;
			case 6:
				switchViewState(1);
				break;
			default:
				break;
		}
	}

	/**
	 * With no device id, the device check is skipped and only the member collection loads, with
	 * hasDeviceCollection left as it was.
	 */
	private void loadCollection() {
		showLoadingDialog(R.string.loading_please_wait);
		String deviceID = ProtocolApi.getDeviceID();
		if (TextUtils.isEmpty(deviceID)) {
			Logger.e(TAG, "can't excute handler_GetDeviceCollection");
			loadMemberCollection();
			return;
		}
		CollectionApi.beebaCheckDeviceCollection(this, handler, deviceID);
	}

	private void onCheckDeviceCollection(String result) {
		// Any result other than "1" means no device collection. The member list loads either way.
		hasDeviceCollection = "1".equals(result);
		loadMemberCollection();
	}

	@Override
	public void exit_and_complete(SongInfo info) {
		switchViewState(0);
		int type = Integer.parseInt(info.getType());
		addPlanContent(1, info.getM3u_url(), info.getTitle(), type, info.getThumb(), info.getSong_count(),
				info.getList_duration());
	}

	/**
	 * 0:计划编辑 1:添加内容 2:搜索结果 3:歌单详情 4:我的收藏 5:设备收藏 6:缓存列表
	 */
	private void switchViewState(int state) {
		// Each case only sets the visibility of the panels it names, so what remains visible also
		// depends on the page left behind.
		viewState = state;
		switch (state) {
			case 0:
				CommonUtils.setViewVisibilityState(addPlanContentLayout, View.GONE);
				CommonUtils.setViewVisibilityState(searchResultScrollView, View.GONE);
				CommonUtils.setViewVisibilityState(songListContainer, View.GONE);
				CommonUtils.setViewVisibilityState(addOrEditPlanLayout, View.VISIBLE);
				CommonUtils.setViewVisibilityState(titleLayout, View.VISIBLE);
				CommonUtils.setViewVisibilityState(saveText, View.VISIBLE);
				// The label goes back to save because the search page changes it to complete.
				CommonUtils.showTextViewContent(this, saveText, R.string.save);
				if (editMode) {
					CommonUtils.showTextViewContent(this, titleText, R.string.influence_plan_detail);
					break;
				}
				CommonUtils.showTextViewContent(this, titleText, R.string.new_influence_plan);
				break;
			case 1:
				CommonUtils.setViewVisibilityState(searchResultScrollView, View.GONE);
				CommonUtils.setViewVisibilityState(addOrEditPlanLayout, View.GONE);
				CommonUtils.setViewVisibilityState(collectionPageLayout, View.GONE);
				CommonUtils.setViewVisibilityState(cacheListLayout, View.GONE);
				CommonUtils.setViewVisibilityState(saveText, View.GONE);
				CommonUtils.setViewVisibilityState(songListContainer, View.GONE);
				CommonUtils.setViewVisibilityState(addPlanContentLayout, View.VISIBLE);
				CommonUtils.setViewVisibilityState(searchBarLayout, View.VISIBLE);
				CommonUtils.setViewVisibilityState(collectionAndRecommendLayout, View.VISIBLE);
				CommonUtils.setViewVisibilityState(titleLayout, View.VISIBLE);
				CommonUtils.showTextViewContent(this, titleText, R.string.add_influence_content);
				break;
			case 2:
				CommonUtils.setViewVisibilityState(collectionAndRecommendLayout, View.GONE);
				CommonUtils.setViewVisibilityState(songListContainer, View.GONE);
				CommonUtils.setViewVisibilityState(addPlanContentLayout, View.VISIBLE);
				CommonUtils.setViewVisibilityState(searchResultScrollView, View.VISIBLE);
				CommonUtils.setViewVisibilityState(titleLayout, View.VISIBLE);
				CommonUtils.setViewVisibilityState(saveText, View.GONE);
				// The label text changes to complete although the view is hidden on this page.
				CommonUtils.showTextViewContent(this, saveText, R.string.complete);
				CommonUtils.showTextViewContent(this, titleText, R.string.search_content);
				break;
			// The song list view shows itself through showSongListView; this case only hides the
			// pages around it, including the title bar.
			case 3:
				CommonUtils.setViewVisibilityState(addPlanContentLayout, View.GONE);
				CommonUtils.setViewVisibilityState(searchResultScrollView, View.GONE);
				CommonUtils.setViewVisibilityState(titleLayout, View.GONE);
				CommonUtils.setViewVisibilityState(collectionPageLayout, View.GONE);
				break;
			case 4:
				CommonUtils.setViewVisibilityState(collectionAndRecommendLayout, View.GONE);
				CommonUtils.setViewVisibilityState(deviceCollectionLayout, View.GONE);
				CommonUtils.setViewVisibilityState(searchBarLayout, View.GONE);
				CommonUtils.setViewVisibilityState(songListContainer, View.GONE);
				CommonUtils.setViewVisibilityState(addPlanContentLayout, View.VISIBLE);
				CommonUtils.setViewVisibilityState(titleLayout, View.VISIBLE);
				CommonUtils.setViewVisibilityState(collectionPageLayout, View.VISIBLE);
				CommonUtils.setViewVisibilityState(memberCollectionLayout, View.VISIBLE);
				CommonUtils.setViewVisibilityState(saveText, View.GONE);
				CommonUtils.showTextViewContent(this, titleText, R.string.my_collect);
				break;
			// The title is not changed here, so the collection title set on page 4 stays.
			case 5:
				CommonUtils.setViewVisibilityState(memberCollectionLayout, View.GONE);
				CommonUtils.setViewVisibilityState(songListContainer, View.GONE);
				CommonUtils.setViewVisibilityState(addPlanContentLayout, View.VISIBLE);
				CommonUtils.setViewVisibilityState(collectionPageLayout, View.VISIBLE);
				CommonUtils.setViewVisibilityState(deviceCollectionLayout, View.VISIBLE);
				CommonUtils.setViewVisibilityState(titleLayout, View.VISIBLE);
				break;
			case 6:
				CommonUtils.setViewVisibilityState(collectionAndRecommendLayout, View.GONE);
				CommonUtils.setViewVisibilityState(songListContainer, View.GONE);
				CommonUtils.setViewVisibilityState(searchBarLayout, View.GONE);
				CommonUtils.setViewVisibilityState(cacheListLayout, View.VISIBLE);
				CommonUtils.setViewVisibilityState(titleLayout, View.VISIBLE);
				CommonUtils.setViewVisibilityState(addPlanContentLayout, View.VISIBLE);
				CommonUtils.showTextViewContent(this, titleText, R.string.my_cache_list);
				break;
			default:
				break;
		}
	}

	/**
	 * Parses the device collection reply into deviceCollections, records all ids on the
	 * application, and shows fm and song items first, then custom lists and then plain lists, each
	 * list group newest first. Items of any other type are dropped from the display.
	 */
	private void handleDeviceCollectionList(Message message) {
		JSONObject result = (JSONObject) message.obj;
		if (result != null) {
			try {
				// "total" is read but the value is not used.
				if (result.has("total")) {
					result.getString("total");
				}
				// "data" is either the array itself or an object holding a "data" array. If
				// neither is present, getJSONObject throws and the catch reports a parse failure.
				JSONArray array = result.optJSONArray("data");
				if (array == null) {
					JSONObject data = result.getJSONObject("data");
					if (data != null) {
						array = data.getJSONArray("data");
					}
				} else {
					array = result.getJSONArray("data");
				}
				if (array == null) {
					Logger.e(TAG, "numberList == null \u9519\u8bef\uff0c\u4e0d\u518d\u7ee7\u7eed\u6267\u884c");
					return;
				}
				int length = array.length();
				DMCApplication application = (DMCApplication) getApplication();
				// Ids are stored by position in the reply, before any sorting.
				String[] playlistIds = new String[length];
				clearDeviceCollections();
				for (int i = 0; i < length; i++) {
					String imgUrl = "";
					JSONObject item = array.getJSONObject(i);
					CollectionMainSongListInfo info = new CollectionMainSongListInfo();
					info.setId(item.getString("id"));
					info.setRef_card_id(item.getString("ref_card_id"));
					info.setTitle(item.getString("title"));
					info.setType(item.getString("type"));
					info.setList_url(item.getString("list_url"));
					info.setCount(item.getString("count"));
					info.setAdd_time(item.getString("add_time"));
					info.setList_from(item.getString("list_from"));
					String listUrl = info.getList_url();
					// Only "list" items get a cover: ecec items look it up from the parsed list
					// ids, and xmly items take the cover decoded from their URL.
					if (info.getType().equals("list")) {
						String listFrom = info.getList_from();
						if (!TextUtils.isEmpty(listFrom) && listFrom.equals("ecec")) {
							parseEcecListUrl(listUrl);
							imgUrl = CollectionApi.getListOfRelatedSpecificInformation("thumb_url", ececListFrom, ececListId, ececPrListId);
						} else if (!TextUtils.isEmpty(listFrom) && listFrom.equals("xmly")) {
							String[] xmlyData = getXmlyListUrlData(listUrl);
							if (xmlyData != null) {
								imgUrl = xmlyData[2];
							}
						}
						info.setImg_url(imgUrl);
					}
					deviceCollections.add(info);
					playlistIds[i] = info.getId();
					String type = info.getType();
					String id = info.getId();
					// An fm item's id is stored as the FM playlist id only outside the device
					// collection page.
					if (type != null && type.equals("fm") && !insideDeviceCollection) {
						AppStateHelper.setFmPlaylistID(this, id);
					}
				}
				if (application != null) {
					application.setPlaylist_id(playlistIds);
				}
				List<CollectionMainSongListInfo> list = new ArrayList<>();
				list.addAll(sortFmAndSong(filterByType(deviceCollections, "fm", "song")));
				list.addAll(sortList(filterByType(deviceCollections, "custom", "")));
				list.addAll(sortList(filterByType(deviceCollections, "list", "")));
				// An empty result still updates the adapter, so old rows are cleared.
				if (list.size() <= 0) {
					CommonUtils.showTip(this, "\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a");
				}
				deviceCollectionAdapter.setItems(list);
				deviceCollectionAdapter.notifyDataSetChanged();
				deviceCollectionListView.setSelection(0);
				dismissWaitDialog();
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtils.showTip(this, "\u89e3\u6790\u6570\u636e\u5931\u8d25, " + e.getMessage());
				CommonUtils.customSendEmptyMessage(handler, 1600);
			}
		} else {
			Logger.e(TAG, "\u83b7\u53d6\u6536\u85cf\u6b4c\u66f2\u4e0e\u7535\u53f0\u5931\u8d25");
			CommonUtils.showTip(this, "\u83b7\u53d6\u6536\u85cf\u5931\u8d25, jsonObject is null");
			CommonUtils.customSendEmptyMessage(handler, 1600);
		}
	}

	/**
	 * A null payload ends without a tip. An empty list shows a tip and keeps the old rows.
	 */
	private void handleRecommendList(Message message) {
		dismissWaitDialog();
		if (message == null) {
			CommonUtils.showTip(this, "\u63a8\u8350\u6b4c\u5355\u52a0\u8f7d\u5931\u8d25, msg is null");
			return;
		}
		List list = (List) message.obj;
		if (list == null) {
			return;
		}
		if (list.size() == 0) {
			CommonUtils.showTip(this, "\u63a8\u8350\u6b4c\u5355\u6570\u636e\u4e3a\u7a7a");
			return;
		}
		SecondMenuSongListAdapter adapter = this.recommendAdapter;
		if (adapter != null) {
			adapter.setItems(list);
			this.recommendAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 按宝宝年龄找到对应的分龄推荐
	 */
	private void handleClassifyList(Message message) {
		// Without a known age no class can be matched, so loading stops here with a tip.
		if (!babyAgeKnown) {
			dismissWaitDialog();
			CommonUtils.showTip(this, "\u83b7\u53d6\u5b9d\u5b9d\u5e74\u9f84\u5931\u8d25");
			return;
		}
		List list = (List) message.obj;
		if (list != null && list.size() > 0) {
			float age = this.babyAge;
			String classifyTitle;
			// Bands are checked in order with exclusive upper bounds: negative ages take the first
			// band, 0.3 falls under 0.5, an age of exactly 1.5 falls under 2.5, and 5.5 or more
			// takes the last band.
			if (age < 0.0F) {
				classifyTitle = "\u80ce\u6559";
			} else if (age < 0.5F) {
				classifyTitle = "\u534a\u5c81\u524d";
			} else if (age < 1.5F) {
				classifyTitle = "\u534a\u5c81-1.5\u5c81";
			} else if (age < 2.5F) {
				classifyTitle = "1.5-2.5\u5c81";
			} else if (age < 3.5F) {
				classifyTitle = "2.5-3.5\u5c81";
			} else if (age < 4.5F) {
				classifyTitle = "3.5-4.5\u5c81";
			} else if (age < 5.5F) {
				classifyTitle = "4.5-5.5\u5c81";
			} else {
				classifyTitle = "5\u5c81\u534a\u4e4b\u540e";
			}
			Logger.i(TAG, "classify_title:" + classifyTitle);
			String url = null;
			for (HomeClassifyItemBean bean : (List<HomeClassifyItemBean>) list) {
				if (TextUtils.equals(classifyTitle, bean.getTitle())) {
					url = bean.getUrl();
					break;
				}
			}
			// Only a classify item whose title matches the band exactly leads to the second
			// request. Its reply arrives as MSG_REQUES_GET_MENUDATA_SECOND_FAILURE or
			// MSG_REQUES_GET_MENUDATA_SECOND_SUCCESS.
			if (!TextUtils.isEmpty(url)) {
				beebaDataRequester.requestBeeBaSecond(this, handler, url);
				return;
			}
			dismissWaitDialog();
			CommonUtils.showTip(this, "\u83b7\u53d6\u5206\u9f84\u63a8\u8350url\u5931\u8d25");
			return;
		}
		dismissWaitDialog();
		CommonUtils.showTip(this, "\u83b7\u53d6\u5206\u9f84\u63a8\u8350list\u5931\u8d25");
	}

	/**
	 * In the member list, position 0 is the device entry only when hasDeviceCollection and MPD
	 * support both hold, the same test that added that entry. Tapping it opens page 5 and loads
	 * the device list. Any other item opens through enterSongList unless its count is "0".
	 */
	private void onCollectionItemClick(int position, CollectionMainSongListInfo info) {
		if (info == null) {
			Logger.e(TAG, "\u7b2c\u4e00\u7ea7\u6570\u636e\u7a7a\uff0c\u4e0d\u518d\u5411\u4e0b\u6267\u884c");
			return;
		}
		boolean openDeviceCollection = false;
		if (insideDeviceCollection) {
			canPlayCollection = position == 0;
		} else if (position != 0) {
			if (position != 1) {
				canPlayCollection = false;
			} else {
				canPlayCollection = hasDeviceCollection && DeviceConnectManager.isSupportMpdFunction();
			}
		} else {
			// 第一项为设备上的收藏入口
			if (hasDeviceCollection && DeviceConnectManager.isSupportMpdFunction()) {
				openDeviceCollection = true;
			}
			if (!hasDeviceCollection) {
				canPlayCollection = true;
			}
		}
		if (openDeviceCollection) {
			insideDeviceCollection = true;
			switchViewState(5);
			showLoadingDialog(R.string.loading_please_wait);
			loadDeviceCollection();
		} else {
			String type = info.getType();
			String title = info.getTitle();
			String id = info.getId();
			String listUrl = info.getList_url();
			String count = info.getCount();
			String listFrom = info.getList_from();
			if (count != null && count.equals("0")) {
				CommonUtils.showTip(this, R.string.no_content);
			} else {
				enterSongList(type, listFrom, title, id, listUrl);
			}
		}
	}

	/**
	 * 根据重复天数计算开始、结束日期和剩余天数
	 */
	private boolean updateRemainderDays(String days) {
		// Sets startDate, stopDate and the remaining-day text from a repeat count. Returns false
		// on an empty count, a parse failure or no remaining days, leaving the old dates in place.
		if (TextUtils.isEmpty(days)) {
			return false;
		}
		try {
			String startText = (String) startTimeText.getText();
			Date now = new Date();
			Calendar start = Calendar.getInstance();
			Calendar stop = Calendar.getInstance();
			Date planStartDate = null;
			int passedDays;
			// In edit mode passedDays is the day gap from the stored start date to now, plus one,
			// as reported by CommonUtils.getGapCount. A positive value keeps the stored start
			// date.
			if (editMode) {
				planStartDate = dateFormat.parse(startDate);
				passedDays = CommonUtils.getGapCount(planStartDate, now) + 1;
			} else {
				passedDays = 0;
			}
			if (editMode && passedDays > 0) {
				start.setTime(planStartDate);
			} else {
				// A new plan starts today at the chosen time, taking today's date from stop, which
				// still holds now. If that moment has passed, it starts tomorrow.
				start.setTime(timeFormat.parse(startText));
				start.set(stop.get(Calendar.YEAR), stop.get(Calendar.MONTH), stop.get(Calendar.DAY_OF_MONTH));
				if (!start.getTime().after(now)) {
					start.add(Calendar.DAY_OF_MONTH, 1);
				}
			}
			stop.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
			// The stop date is start plus count minus one. Example: count "7" starting today gives
			// a stop date six days later.
			stop.add(Calendar.DAY_OF_MONTH, Integer.valueOf(days).intValue() - 1);
			Calendar startTime = Calendar.getInstance();
			startTime.setTime(timeFormat.parse(startText));
			// The start hour and minute are refreshed from the text, since getRemainderDays needs
			// them.
			startHour = startTime.get(Calendar.HOUR_OF_DAY);
			startMinute = startTime.get(Calendar.MINUTE);
			int remainderDays = getRemainderDays(startHour, startMinute, stop.getTime());
			if (remainderDays <= 0) {
				CommonUtils.showTip(this,
						"\u5269\u4f59\u5929\u6570\u4e0d\u80fd\u5c0f\u4e8e\u7b49\u4e8e0\uff0c\u8bf7\u589e\u52a0\u91cd\u590d\u5929\u6570\uff01");
				return false;
			}
			CommonUtils.showTextViewContent(remainderDaysText,
					String.format(Locale.CHINA, "\u5269\u4f59\u5929\u6570\uff1a%d\u5929", Integer.valueOf(remainderDays)));
			startDate = dateFormat.format(start.getTime());
			stopDate = dateFormat.format(stop.getTime());
			Logger.i(TAG, "\u5f00\u59cb\u65e5\u671f\uff1a" + startDate + "\uff0c\u7ed3\u675f\u65e5\u671f\uff1a" + stopDate);
			return true;
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The listener is made once. A non-null builder means a picker is already open, which blocks a
	 * second one. Both listener callbacks null the builder again.
	 */
	private void showTimePicker(String title) {
		if (dayTimeListener == null) {
			dayTimeListener = new SlideDayTimeListener() {
				@Override
				public void onDayTimeCancel() {
					dayTimePickerBuilder = null;
					selectingStartTime = false;
					selectingEndTime = false;
				}

				@Override
				public void onDayTimeSet(int day, int hour, int minute) {
					dayTimePickerBuilder = null;
					if (selectingStartTime && !TextUtils.isEmpty(endTimeText.getText())) {
						// A start time equal to or later than the shown end time is refused.
						if (hour > endHour) {
							CommonUtils.showTip(AddInfluencePlanActivity.this,
									"\u5f00\u59cb\u65f6\u95f4\u4e0d\u80fd\u665a\u4e8e\u7ed3\u675f\u65f6\u95f4");
							selectingStartTime = false;
							return;
						}
						if (hour == endHour && minute >= endMinute) {
							CommonUtils.showTip(AddInfluencePlanActivity.this,
									"\u5f00\u59cb\u65f6\u95f4\u4e0d\u80fd\u665a\u4e8e\u7ed3\u675f\u65f6\u95f4");
							selectingStartTime = false;
							return;
						}
					} else if (selectingEndTime && !TextUtils.isEmpty(startTimeText.getText())) {
						// An end time earlier than the start is refused. An equal time passes here
						// and gives a duration of 0, which save rejects.
						if (hour < startHour) {
							CommonUtils.showTip(AddInfluencePlanActivity.this,
									"\u7ed3\u675f\u65f6\u95f4\u4e0d\u80fd\u65e9\u4e8e\u5f00\u59cb\u65f6\u95f4");
							selectingEndTime = false;
							return;
						}
						if (hour == startHour && minute < startMinute) {
							CommonUtils.showTip(AddInfluencePlanActivity.this,
									"\u7ed3\u675f\u65f6\u95f4\u4e0d\u80fd\u65e9\u4e8e\u5f00\u59cb\u65f6\u95f4");
							selectingEndTime = false;
							return;
						}
					}
					// Text such as "8:5" is parsed by "HH:mm" and reformatted to "08:05". If the
					// parse fails, the raw text is shown instead.
					String time = String.valueOf(hour) + ":" + String.valueOf(minute);
					try {
						Date date = timeFormat.parse(time);
						selectedTimeText = timeFormat.format(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if (selectingStartTime) {
						if (TextUtils.isEmpty(selectedTimeText)) {
							CommonUtils.showTextViewContent(startTimeText, time);
						} else {
							CommonUtils.showTextViewContent(startTimeText, selectedTimeText);
						}
						startHour = hour;
						startMinute = minute;
						selectingStartTime = false;
					} else if (selectingEndTime) {
						if (TextUtils.isEmpty(selectedTimeText)) {
							CommonUtils.showTextViewContent(endTimeText, time);
						} else {
							CommonUtils.showTextViewContent(endTimeText, selectedTimeText);
						}
						endHour = hour;
						endMinute = minute;
						selectingEndTime = false;
					}
					// Changing a time also recomputes the duration and the date range for the
					// current repeat count.
					updateDuration();
					updateRemainderDays(repeatDays);
					planModified = true;
				}
			};
		}
		if (dayTimePickerBuilder == null) {
			dayTimePickerBuilder = new SlideDayTimePicker.Builder(getSupportFragmentManager());
			int initialHour;
			int initialMinute;
			if (selectingStartTime && !TextUtils.isEmpty(startTimeText.getText())) {
				initialHour = startHour;
				initialMinute = startMinute;
			} else if (selectingEndTime && !TextUtils.isEmpty(endTimeText.getText())) {
				initialHour = endHour;
				initialMinute = endMinute;
			} else {
				// Without an existing value the picker opens at 13:30.
				initialHour = 13;
				initialMinute = 30;
			}
			dayTimePickerBuilder.setListener(dayTimeListener).setInitialDay(1).setInitialHour(initialHour)
					.setInitialMinute(initialMinute).setIs24HourTime(true)
					.setIndicatorColor(R.color.bottombar_choose_text_color).setTitleText(title);
			dayTimeDialogFragment = dayTimePickerBuilder.build().show();
		}
	}

	/**
	 * Custom and default song lists open directly in the song list view, with type 2 on the device
	 * page and type 1 otherwise. ecec lists first fetch their related list, whose reply opens the
	 * view. xmly and fm items only show a tip. Other types do nothing.
	 */
	private void enterSongList(String type, String listFrom, String title, String id, String listUrl) {
		if (TextUtils.isEmpty(type)) {
			Logger.e(TAG, "can't excute switchEnterSongList");
			return;
		}
		if (!type.equals("custom") && !type.equals("song")) {
			if (type.equals("list")) {
				if (TextUtils.isEmpty(listFrom)) {
					Logger.w(TAG, "list_from is null");
					return;
				}
				if (TextUtils.isEmpty(listUrl)) {
					Logger.w(TAG, "list_url is null");
					return;
				}
				if (listFrom.equals("ecec")) {
					Logger.i(TAG, "\u8fdb\u5165\u5b98\u65b9\u6536\u85cf\u6b4c\u5355");
					CollectionApi.getListOfRelated(this, handler, ProtocolApi.getDeviceID(), listUrl);
				} else if (listFrom.equals("xmly")) {
					Logger.i(TAG, "\u8fdb\u5165\u559c\u9a6c\u62c9\u96c5\u6b4c\u5355");
					CommonUtils.showTip(this, "\u6682\u4e0d\u652f\u6301\u6dfb\u52a0\u559c\u9a6c\u62c9\u96c5\u6b4c\u5355");
				}
			} else if (type.equals("fm")) {
				Logger.i(TAG, "FM\u6b4c\u5355");
				CommonUtils.showTip(this, "\u4e0d\u652f\u6301\u6dfb\u52a0\u7535\u53f0");
			}
		} else {
			Logger.i(TAG, "\u8fdb\u5165\u81ea\u5b9a\u4e49\u6b4c\u5355\u3001\u9ed8\u8ba4\u6b4c\u5355");
			if (insideDeviceCollection) {
				songListSource = 3;
				showSongListView(id, "", title, "", "", 2, 0);
			} else {
				songListSource = 2;
				showSongListView(id, "", title, "", "", 1, 0);
			}
		}
	}

	/**
	 * Only pay types 1 and 2 show a message. Which message appears depends on the device's product
	 * id: its first letter for type 1, an exact list of ids for type 2.
	 */
	private void showPayTip(int payType) {
		String productID = ProtocolApi.getProductIDOrEmpty();
		if (payType == 1) {
			if (!productID.startsWith("C") && !productID.startsWith("D") && !productID.startsWith("S")) {
				CommonUtils.showTip(this, R.string.hint2_enable_xmly_vip);
			} else {
				ViewUtils.showCenterToast_String(this,
						"\u8be5\u8bbe\u5907\u8fd8\u4e0d\u652f\u6301\n\u559c\u9a6c\u62c9\u96c5\u4e13\u533a\u6b4c\u5355\u54e6",
						0);
			}
		} else if (payType == 2) {
			if (!"B01".equals(productID) && !"B1S".equals(productID) && !"S10".equals(productID)
					&& !"M10".equals(productID) && !"M11".equals(productID) && !"M12".equals(productID)) {
				CommonUtils.showTip(this, R.string.use_after_pay_album);
			} else {
				ViewUtils.showCenterToast_String(this,
						"\u8be5\u8bbe\u5907\u8fd8\u4e0d\u652f\u6301\n\u4ed8\u8d39\u6b4c\u5355\u54e6", 0);
			}
		}
	}

	/**
	 * One dialog serves both purposes. saveOnConfirm is read when a button is pressed, so it must
	 * be set before show().
	 */
	private void showSelectDialog(boolean forSave) {
		this.saveOnConfirm = forSave;
		int hintRes;
		if (forSave) {
			hintRes = R.string.hint_save_plan;
		} else {
			hintRes = R.string.hint_add_cache_list_to_plan;
		}
		Dialog dialog = standardSelectDialog;
		if (dialog == null) {
			standardSelectDialog = new StandardSelectDialog2(this, R.style.CustomDialog, CommonUtils.getResourceString(this, hintRes),
					CommonUtils.getResourceString(this, R.string.yes),
					CommonUtils.getResourceString(this, R.string.no));
			standardSelectDialog.setIcallBackStandardSelect(new StandardSelectDialog2.StandardSelectCallback2() {
				@Override
				public void cancel_StandardSelectDialog2() {
					// On the save prompt, "no" discards the changes and finishes. On the cache
					// prompt it only closes.
					dismissSelectDialog();
					if (saveOnConfirm) {
						finish();
					}
				}

				@Override
				public void confirm_StandardSelectDialog2() {
					dismissSelectDialog();
					if (saveOnConfirm) {
						savePlan();
					} else {
						switchViewState(0);
						if (selectedCacheEntity != null) {
							addPlanContent(1, selectedCacheEntity.getPath(), selectedCacheEntity.getTitle(), 2, "",
									String.valueOf(selectedCacheEntity.getCount()), 0);
						}
					}
				}
			});
		} else {
			// A dialog still held here is reused with only its title changed to the new hint.
			dialog.setTitle(hintRes);
		}
		Dialog selectDialog = standardSelectDialog;
		if (selectDialog != null) {
			selectDialog.show();
		}
	}

	/**
	 * The first call inflates the song list layout into the parent at full size (−1 is
	 * MATCH_PARENT) and builds the view, which loads its content. Later calls reuse it with new
	 * parameters, reload, and show the container again. The constructor and setMainParams take
	 * their string arguments in different orders.
	 */
	private void showSongListView(String id, String url, String title, String description, String imgUrl, int type, int duration) {
		switchViewState(3);
		PlanSongListView view = this.songListView;
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			planParentLayout.addView(inflater.inflate(R.layout.view_beeba_songlist, null), -1, -1);
			this.songListView = new PlanSongListView(this, planParentLayout, url, title, description, imgUrl, id, type, duration);
			this.songListView.setIExitNormalSongListView(this);
			songListContainer = this.songListView.getNormalSongListView();
		} else {
			view.setMainParams(id, url, title, imgUrl, description, type, duration);
			this.songListView.loadSongList();
			CommonUtils.setViewVisibilityState(songListContainer, View.VISIBLE);
		}
	}

	/**
	 * Works like the device handler but also reads type_id, and it puts the device-collection
	 * entry first when that collection exists and MPD is supported. The wait dialog is dismissed
	 * at the end on every path except the early return for a missing array.
	 */
	private void handleMemberCollectionList(Message message) {
		JSONObject result = (JSONObject) message.obj;
		if (result != null) {
			try {
				if (result.has("total")) {
					result.getString("total");
				}
				JSONArray array = result.optJSONArray("data");
				if (array == null) {
					JSONObject data = result.getJSONObject("data");
					if (data != null) {
						array = data.getJSONArray("data");
					}
				} else {
					array = result.getJSONArray("data");
				}
				if (array == null) {
					Logger.e(TAG, "numberList == null \u9519\u8bef\uff0c\u4e0d\u518d\u7ee7\u7eed\u6267\u884c");
					CommonUtils.showTip(this, "\u83b7\u53d6\u5217\u8868\u5931\u8d25, numberList is null");
					return;
				}
				int length = array.length();
				DMCApplication application = (DMCApplication) getApplication();
				String[] playlistIds = new String[length];
				clearMemberCollections();
				for (int i = 0; i < length; i++) {
					String imgUrl = "";
					JSONObject item = array.getJSONObject(i);
					CollectionMainSongListInfo info = new CollectionMainSongListInfo();
					info.setId(item.getString("id"));
					info.setRef_card_id(item.getString("ref_card_id"));
					info.setTitle(item.getString("title"));
					info.setType(item.getString("type"));
					info.setList_url(item.getString("list_url"));
					info.setCount(item.getString("count"));
					info.setAdd_time(item.getString("add_time"));
					info.setList_from(item.getString("list_from"));
					info.setType_id(item.getString("type_id"));
					String listUrl = info.getList_url();
					if (info.getType().equals("list")) {
						String listFrom = info.getList_from();
						if (!TextUtils.isEmpty(listFrom) && listFrom.equals("ecec")) {
							parseEcecListUrl(listUrl);
							imgUrl = CollectionApi.getListOfRelatedSpecificInformation("thumb_url", ececListFrom, ececListId, ececPrListId);
						} else if (!TextUtils.isEmpty(listFrom) && listFrom.equals("xmly")) {
							String[] xmlyData = getXmlyListUrlData(listUrl);
							if (xmlyData != null) {
								imgUrl = xmlyData[2];
							}
						}
						info.setImg_url(imgUrl);
					}
					memberCollections.add(info);
					playlistIds[i] = info.getId();
					String type = info.getType();
					String id = info.getId();
					if (type != null && type.equals("fm") && !insideDeviceCollection) {
						AppStateHelper.setFmPlaylistID(this, id);
					}
				}
				if (application != null) {
					application.setPlaylist_id(playlistIds);
				}
				List<CollectionMainSongListInfo> list = new ArrayList<>();
				if (hasDeviceCollection && DeviceConnectManager.isSupportMpdFunction()) {
					list.addAll(createDeviceCollectionEntry());
				}
				list.addAll(sortFmAndSong(filterByType(memberCollections, "fm", "song")));
				list.addAll(sortList(filterByType(memberCollections, "custom", "")));
				list.addAll(sortList(filterByType(memberCollections, "list", "")));
				if (list.size() <= 0) {
					CommonUtils.showTip(this, "\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a");
				}
				memberCollectionAdapter.setItems(list);
				memberCollectionAdapter.notifyDataSetChanged();
				memberCollectionListView.setSelection(0);
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtils.showTip(this, "\u89e3\u6790\u6570\u636e\u5931\u8d25, " + e.getMessage());
				CommonUtils.customSendEmptyMessage(handler, CollectionApi.MSG_GET_MEMBER_COLLECTION_FAILURE);
			}
		} else {
			Logger.e(TAG, "\u83b7\u53d6\u6536\u85cf\u6b4c\u66f2\u4e0e\u7535\u53f0\u5931\u8d25");
			CommonUtils.showTip(this, "\u83b7\u53d6\u6536\u85cf\u5931\u8d25, jsonObject is null");
			CommonUtils.customSendEmptyMessage(handler, CollectionApi.MSG_GET_MEMBER_COLLECTION_FAILURE);
		}
		dismissWaitDialog();
	}

	/**
	 * Parses the text after the last '=' as JSON. Example:
	 * "x?data={\"list_from\":\"a\",\"list_id\":\"7\"}" sets the list source to a and the list id
	 * to 7, and leaves prlist_id as it was.
	 */
	private void parseEcecListUrl(String listUrl) {
		if (listUrl != null && listUrl.contains("=")) {
			String json = listUrl.substring(listUrl.lastIndexOf("=") + 1);
			try {
				JSONObject object = new JSONObject(json);
				if (object.has("list_from")) {
					ececListFrom = object.getString("list_from");
				}
				if (object.has("list_id")) {
					ececListId = object.getString("list_id");
				}
				if (object.has("prlist_id")) {
					ececPrListId = object.getString("prlist_id");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void onRecommendListFailed(Message message) {
		dismissWaitDialog();
		CommonUtils.showTip(this, "\u83b7\u53d6\u63a8\u8350\u6b4c\u5355" + message.obj);
	}

	/**
	 * Keeps items whose type equals either argument, in their original order. Passing "" as the
	 * second type also keeps items whose type is empty.
	 */
	private List<CollectionMainSongListInfo> filterByType(List<CollectionMainSongListInfo> list, String type1, String type2) {
		if (list == null) {
			return null;
		}
		List<CollectionMainSongListInfo> result = new ArrayList<>();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (list.get(i).getType().equals(type1) || list.get(i).getType().equals(type2)) {
				result.add(list.get(i));
			}
		}
		return result;
	}

	/**
	 * The dialog is created once and shown only if not already up, so overlapping loads share one
	 * dialog.
	 */
	private void showLoadingDialog(int messageRes) {
		if (waitDialog == null) {
			waitDialog = new CommonWaitDialog(this, false);
		}
		if (!waitDialogShowing) {
			waitDialog.showWaitDialog(handler, messageRes);
			waitDialogShowing = true;
		}
	}

	/**
	 * 电台排在单曲前面
	 */
	private List<CollectionMainSongListInfo> sortFmAndSong(List<CollectionMainSongListInfo> list) {
		if (list == null) {
			return null;
		}
		List<CollectionMainSongListInfo> result = new ArrayList<>();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (list.get(i).getType().equals("fm")) {
				result.add(list.get(i));
			}
		}
		for (int i = 0; i < size; i++) {
			if (list.get(i).getType().equals("song")) {
				result.add(list.get(i));
			}
		}
		return result;
	}

	/**
	 * Both "yyyy-MM-dd HH:mm:ss" times are reformatted with a two-digit year and compared as
	 * strings. The result is reduced to −1, 0 or 1, and any parse error gives 0.
	 */
	private static int compareAddTime(String time1, String time2) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		int compare;
		try {
			Date date1 = format.parse(time1);
			Date date2 = format.parse(time2);
			SimpleDateFormat shortFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.CHINA);
			compare = shortFormat.format(date1).compareTo(shortFormat.format(date2));
		} catch (Exception e) {
			return 0;
		}
		if (compare > 0) {
			return 1;
		}
		if (compare == 0) {
			return 0;
		}
		return -1;
	}

	/**
	 * The page size follows the type: 30 for "song", 10 for "list". An empty type or a missing
	 * requester only dismisses the wait dialog. Any other non-empty type sends nothing.
	 */
	private void searchContent(String type, int offset) {
		if (memberRequestHandler != null) {
			if (!TextUtils.isEmpty(type)) {
				String memberAccessToken = memberInfo.getMemberAccessToken();
				if (type.equals("song")) {
					pageSize = SONG_PAGE_SIZE;
					memberRequestHandler.volley_search_beeba_content(this, memberAccessToken, type, searchKeyword, "" + pageSize, "" + offset);
				} else if (type.equals("list")) {
					pageSize = LIST_PAGE_SIZE;
					memberRequestHandler.volley_search_beeba_content(this, memberAccessToken, type, searchKeyword, "" + pageSize, "" + offset);
				}
			} else {
				dismissWaitDialog();
			}
		} else {
			dismissWaitDialog();
		}
	}

	/**
	 * Adds today when the plan's start time has not yet passed. Example: now 07:00, start 08:00
	 * and a gap of 2 from getGapCount gives 3. At 09:00 it gives 2.
	 */
	private int getRemainderDays(int hour, int minute, Date stopDate) {
		Calendar calendar = Calendar.getInstance();
		Date now = new Date();
		calendar.setTime(now);
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentMinute = calendar.get(Calendar.MINUTE);
		int gapCount = CommonUtils.getGapCount(now, stopDate);
		// 今天的计划还没开始则算上今天
		return currentHour < hour || currentHour == hour && currentMinute < minute ? gapCount + 1 : gapCount;
	}

	/**
	 * List fields are set only for type 1. The item is appended; the add-content click is what
	 * keeps the list at one item.
	 */
	private void addPlanContent(int contentType, String playUrl, String title, int imgType, String img, String count, int duration) {
		PlanContentBean bean = new PlanContentBean();
		bean.setContent_type(contentType);
		bean.setTitle(title);
		bean.setPlay_url(playUrl);
		if (contentType == 1) {
			bean.setImg_type(imgType);
			bean.setImg(img);
			bean.setCount(count);
			bean.setDuration(duration);
		}
		planContents.add(bean);
		planContentAdapter.setItems(planContents);
		planContentAdapter.notifyDataSetChanged();
		planModified = true;
		CommonUtils.setViewVisibilityState(addContentLayout, View.GONE);
	}

	/**
	 * saving is cleared on both outcomes so a failed save can be retried. Success returns
	 * RESULTCODE_SUCCESS and closes.
	 */
	private void onSavePlanResult(Message message, boolean success) {
		dismissWaitDialog();
		saving = false;
		if (success) {
			ViewUtils.showCenterToast_String(this, "\u4fdd\u5b58\u6210\u529f\uff01", 0);
			setResult(RESULTCODE_SUCCESS, new Intent());
			finish();
		} else {
			ViewUtils.showCenterToast_String(this, "\u4fdd\u5b58\u718f\u9676" + message.obj, 0);
		}
	}

	/**
	 * 返回 [list_from, list_id, cover_url]
	 */
	private String[] getXmlyListUrlData(String listUrl) {
		if (TextUtils.isEmpty(listUrl)) {
			Logger.w(TAG, "list_url is null, can't excute getXmlyListUrlData");
			return null;
		}
		String[] data = new String[3];
		if (listUrl.contains("data=")) {
			String json = listUrl.substring(listUrl.indexOf("data=") + 5);
			if (!TextUtils.isEmpty(json)) {
				try {
					JSONObject object = new JSONObject(json);
					if (object.has("list_from")) {
						data[0] = object.getString("list_from");
					}
					if (object.has("list_id")) {
						data[1] = object.getString("list_id");
					}
					if (object.has("cover_url")) {
						String coverUrl = object.getString("cover_url");
						try {
							coverUrl = URLDecoder.decode(coverUrl, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						data[2] = coverUrl;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					String query = listUrl.substring(listUrl.indexOf("?") + 1);
					StringTokenizer tokenizer = new StringTokenizer(query, "&");
					while (tokenizer.hasMoreTokens()) {
						String token = tokenizer.nextToken();
						if (token.startsWith("id=")) {
							data[1] = token.substring(3);
						}
					}
				}
			}
		} else {
			String query = listUrl.substring(listUrl.indexOf("?") + 1);
			StringTokenizer tokenizer = new StringTokenizer(query, "&");
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				if (token.startsWith("id=")) {
					data[1] = token.substring(3);
				}
			}
		}
		return data;
	}

	/**
	 * The remaining ListCallback methods have empty bodies; on this screen only the list fetch and
	 * its error report are handled.
	 */
	@Override
	public void volley_list_add_success() {}

	@Override
	public void volley_list_del_success() {}

	@Override
	public void volley_list_rename_success() {}

	@Override
	public void volley_play_list_del_success() {}

	@Override
	public void volley_play_list_get_success(ArrayList<MpdclientEntity> list) {}
}
