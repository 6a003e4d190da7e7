/*
 * Runs a search screen inside ChannelActivity: the user types or picks a keyword, and the search
 * goes to the channel page that is showing. The first channel always exists and has three
 * sub-pages for song lists, single songs and books, each filled page by page from its own request.
 * A second channel of SDK albums is added or removed at runtime by the
 * SplashActivity.canSearchXmly flag and a broadcast. Async results come back through the Handler
 * or through callback interfaces, which fill the list adapters and set the footers to loading or
 * fully loaded. The keySearching flag locks out overlapping searches and sub-page swiping until a
 * response clears it. Search history is kept in SharedPreferences as a ring of ten slots, and a
 * book detail view shows related recordings that can be played, collected or written to a card.
 */
package cn.brilaro.app.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.activity.SplashActivity;
import cn.brilaro.app.adapter.HotSearchAdapter;
import cn.brilaro.app.adapter.MakeCardVoiceAdapter;
import cn.brilaro.app.adapter.SongAdapter;
import cn.brilaro.app.adapter.SongListAdapter2;
import cn.brilaro.app.beeba.BeebaSearchContentBean;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.callback.PlayerStatusCallback;
import cn.brilaro.app.constants.PayTypeUtil;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.device.DevicePlayInfoListenerManager;
import cn.brilaro.app.dialog.ChoosePlayMethodDialog;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.FavoritesDialog2;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.makecard.AnalyticsEvents;
import cn.brilaro.app.makecard.BookInfo;
import cn.brilaro.app.makecard.MakeCardBookListAdapter;
import cn.brilaro.app.makecard.MakeCardCallback;
import cn.brilaro.app.makecard.MakeCardNetwork;
import cn.brilaro.app.makecard.RecommendedClass;
import cn.brilaro.app.makecard.ResponseStatus;
import cn.brilaro.app.member.MemberRequestHandler;
import cn.brilaro.app.mpd.MpdSong;
import cn.brilaro.app.mpd.MpdServiceHelper;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.mycache.CacheNetworkDataHandle;
import cn.brilaro.app.mycache.CacheUtils;
import cn.brilaro.app.pojo.ControlPlayStaicPojo;
import cn.brilaro.app.pojo.HotSearchKeywordInfo;
import cn.brilaro.app.pojo.MakeCardVoiceInfo;
import cn.brilaro.app.pojo.MpdConnectHintInfo;
import cn.brilaro.app.pojo.SearchChannelTabEntity;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.record.adriel.androidaudiorecorder.AndroidAudioRecorder;
import cn.brilaro.app.record.adriel.androidaudiorecorder.model.AudioChannel;
import cn.brilaro.app.record.adriel.androidaudiorecorder.model.AudioSampleRate;
import cn.brilaro.app.record.adriel.androidaudiorecorder.model.AudioSource;
import cn.brilaro.app.request.HimalayaApi;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PlayInfluenceHelper;
import cn.brilaro.app.util.ViewUtils;
import cn.brilaro.app.view.CommonTabLayout;
import cn.brilaro.app.view.CustomEditText;
import cn.brilaro.app.view.MyViewPagerForCache;

import com.flurry.android.FlurryAgent;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyPage;
import com.jaltalor.platform.sdk.impl.SearchAlbumCallback;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 搜索
 *
 */
public class SearchFragment extends BasicFragment implements View.OnClickListener, TextWatcher,
        TextView.OnEditorActionListener, DevicePlayInfoListenerManager.DeviceStatusListener,
        GestureDetector.OnGestureListener, PlayerStatusCallback,
        MemberRequestHandler.SearchContentListener, MakeCardCallback, MakeCardVoiceAdapter.MakeCardVoiceListener,
        FavoritesDialog2.CacheFileListener, SongListAdapter2.ClickMoreListener {
    public static final int MSG_SEARCH_CHANNEL = 1;
    private static final String TAG = "SearchFragment";
    /**
     * The three page-size constants mirror the literals used elsewhere: requestSearchContent sends
     * "30" for single songs and "10" for song lists, and the song-list offset is computed as the
     * current page times 10.
     */
    private static final int BOOK_PAGE_SIZE = 10;
    private static final int SONG_LIST_PAGE_SIZE = 10;
    private static final int SONG_PAGE_SIZE = 30;
    private PullToRefreshListView songListRefresh;
    private View bookFooterView;
    /**
     * Holds the type string ("song" or "list") of the last requestSearchContent call.
     */
    private String searchType;
    private TextView bookFooterText;
    private ProgressBar bookFooterProgress;
    /**
     * These three package-visible fields are set just before the play-method dialog opens for a
     * recording. They carry the chosen recording's first audio URL, id and title to the listener
     * built with this fragment.
     */
    String playAudioUrl;
    private MakeCardNetwork makeCardNetwork;
    private ImageView clearHistoryView;
    private PullToRefreshListView bookRefresh;
    private View historyLayout;
    /**
     * songListEmpty and songEmpty become true when a response has no rows. searchBeebaContent
     * resets them for each new keyword. The "fully loaded" footer text is shown only for a list
     * that is finished and not empty.
     */
    private boolean songListEmpty;
    private ChoosePlayMethodDialog playMethodDialog;
    private TagFlowLayout historyFlow;
    private boolean songEmpty;
    String bookSongId;
    private View recommendLayout;
    String bookSongTitle;
    private LRecyclerView recommendList;
    private String buyLink;
    private List<HotSearchKeywordInfo> hotKeywords;
    private String bookTitle;
    /**
     * Read from the "from_fragment_position" argument. handleBack hands it to ChannelActivity to
     * return to the previous screen, and the value 10 takes a separate path through
     * CategoryFragment.
     */
    private int fromFragmentPosition;
    /**
     * The trimmed keyword of the search now running. Load-more requests send this stored value and
     * not the live edit-box text, so every later page stays on the same keyword.
     */
    private String searchKeyword;
    private String bookCover;
    /**
     * Taken from the "search_keyword" argument and set as the edit box hint. A search started with
     * an empty box uses this hint as its keyword.
     */
    private String initialKeyword;
    private String selectedUrl;
    /**
     * True while the book detail layout replaces the result list. handleBack and
     * showDefaultLayouts check it first, and it controls whether the shared footer is made visible
     * after recordings load.
     */
    private boolean inBookDetail;
    private SongListInfo selectedSongList;
    private LinearLayout bookDetailLayout;
    /**
     * clickedSongPosition and fromSongListClick record how a single-song lookup began. When the
     * song-belongs result arrives, playSelectedSong plays directly at this list position for a row
     * tap, or opens the favorites dialog for a "more" tap.
     */
    private int clickedSongPosition;
    private Button buyButton;
    private boolean fromSongListClick;
    private ImageButton bookBackButton;
    private SongInfo selectedSong;
    private ImageView bookCoverView;
    /**
     * The pages of channelPager, kept in step with channelTabs: index 0 is the first channel's
     * result view and index 1, when present, is the album channel's view.
     */
    private ArrayList<View> searchViews;
    private TextView bookNameView;
    private SongAdapter xmlyAlbumAdapter;
    private ListView songListView;
    private TextView bookPublishView;
    private ListView xmlyListView;
    private ListView songTabList;
    private FrameLayout recordingLayout;
    private TextView xmlyEmptyText;
    private MemberRequestHandler requestHandler;
    private Button recordButton;
    private View xmlyFooter;
    private TextView noDataHint;
    private TextView xmlyFooterText;
    private MemberInfoStore memberStore;
    private PullToRefreshListView bookRecordRefresh;
    private ProgressBar xmlyFooterProgress;
    private ListView bookRecordList;
    private View xmlyLayout;
    private MakeCardVoiceAdapter voiceAdapter;
    private HimalayaApi himalayaApi;
    private List<SongInfo> xmlyItems;
    private String memberPhone;
    private LinearLayout leaveMsgLayout;
    private CommonTabLayout channelTabLayout;
    private View rootView;
    private LinearLayout voiceLayout;
    private MyViewPagerForCache channelPager;
    private LinearLayout detailsLayout;
    private View topContentLayout;
    private PullToRefreshListView xmlyRefresh;
    private ImageView clearTextButton;
    private LinearLayout.LayoutParams fullWidthParams;
    private RadioButton messageRadio;
    /**
     * Tab entities for channelTabLayout. updateXmlyChannel finds the album channel here by its
     * title "喜马拉雅", so the title string must stay identical in all three places it is written.
     */
    private ArrayList<CustomTabEntity> channelTabs;
    private cn.brilaro.app.mycache.ViewPagerAdapter channelPagerAdapter;
    private TextView searchButton;
    private RadioButton musicRadio;
    private CustomEditText searchEdit;
    private ScrollView detailsScroll;
    private RadioButton detailsRadio;
    /**
     * The paging object from the last successful album search. The album list's load-more calls
     * loadNextPage on it, and its current and total page numbers decide whether the footer says
     * fully loaded.
     */
    private XmlyPage xmlyPage;
    private View footerView;
    private ProgressBar footerProgress;
    private TextView detailsText;
    private TextView footerText;
    private CommonWaitDialog waitDialog;
    private String bookName;
    private TagAdapter<String> historyAdapter;
    private String bookPublish;
    private String bookIntro;
    private LinearLayout resultLayout;
    private RadioGroup searchTabGroup;
    private RadioButton songRadio;
    private FavoritesDialog2 favoritesDialog;
    private CacheNetworkDataHandle cacheHandle;
    private String requestTag;
    private MakeCardBookListAdapter bookAdapter;
    private ListView bookList;
    private View songListLayout;
    private View songLayout;
    private TextView songErrorText;
    private RadioButton songListRadio;
    private TextView songListFooterText;
    private ProgressBar songListFooterProgress;
    private SongAdapter songTabAdapter;
    private SongListAdapter2 songAdapter;
    private RadioButton bookRadio;
    private TextView bookErrorText;
    private MyViewPagerForCache searchPager;
    private PullToRefreshListView songRefresh;
    private View songListFooter;
    private TextView songListErrorText;
    private View bookLayout;
    /**
     * The next book page to request. It is reset to 1 for each new keyword and advanced by
     * onBookResultLoaded after each non-null result. Load-more therefore always asks for the page
     * after the last one received.
     */
    private int bookPage = 1;
    /**
     * lastState and currentState remember the last play states seen in playStateChanged, so the
     * single-song list is redrawn only when the state passes between 2 and 3 or 1.
     */
    private int lastState = 0;
    private int currentState = 0;
    /**
     * Records which request to repeat after a token refresh: 3 is set by handleErrorCode and 4 by
     * onSongListVoiceError.
     */
    private int tokenRetryType = -1;
    /**
     * True from showWaitDialog until dismissWaitDialog succeeds. The Handler cancels requests on
     * DISMISS_WAITDIALOG only while this is set.
     */
    private boolean waitDialogShowing = false;
    /**
     * Busy flag for a keyword search. It is set through setExcuteKeySearch(true) when a search
     * starts and cleared in the response callbacks. While set, both search methods return at once
     * and the sub-page pager cannot be swiped.
     */
    boolean keySearching = false;
    /**
     * Set when playSongAt starts a song. While it is set, updatePlayPosition clears the list
     * highlight as soon as the device reports a URI different from selectedUrl.
     */
    private boolean fromSearchPlay = false;
    private boolean voicesFinished = false;
    private boolean songListFinished = false;
    private boolean xmlyFinished = false;
    /**
     * The base path joined with the package name and "/shared_prefs" to find the XML file behind
     * the history preferences, which deleteHistoryFile removes.
     */
    @SuppressLint("SdCardPath")
    private final String appDataPath = "/data/data/";
    /**
     * Preferences named "search_history" are stored as search_history.xml, so the file name here
     * and the preference name on the next line must change together.
     */
    private final String searchHistoryFileName = "search_history.xml";
    private final String searchHistoryPrefs = "search_history";
    /**
     * The history words in display order, newest first, as returned by readSearchHistory. Tag
     * clicks index into this same list.
     */
    private List<String> historyWords = new ArrayList<>();
    private List<MakeCardVoiceInfo> bookVoices;
    /**
     * songListOffset is page times 10 from the last song-list response, for example 20 after page
     * 2. songOffset grows by the number of single songs received, for example 30 and then 42.
     */
    private int songListOffset = 0;
    private int songOffset = 0;
    /**
     * This list holds the rows of the single-song tab (SongListInfo). songListItems on the next
     * line holds the rows of the song-list tab (SongInfo).
     */
    private List<SongListInfo> songListData = new ArrayList<>();
    private List<SongInfo> songListItems = new ArrayList<>();
    /**
     * The keywords last searched on each tab. When the user switches to a tab, the pager listener
     * searches again only if the box text differs from that tab's keyword or the tab has no rows.
     */
    private String lastSongKeyword = "";
    private String lastSongListKeyword = "";
    private String lastBookKeyword = "";
    private boolean songVoiceFinished = false;
    private boolean songFinished = false;
    private boolean bookFinished = false;
    private List<BookInfo> bookItems = new ArrayList<>();
    private int voiceOffset = 0;
    /**
     * voiceCount is the number of recordings from the book-voice response, shown in the "声音" tab
     * label. songCount is the running total of single songs taken in by onSongListSuccess.
     */
    private int voiceCount;
    private int songCount = 0;
    private int xmlyOffset = 0;
    private int pendingPageIndex = 1;
    /**
     * All async results sent to this handler run on the main thread. Each case returns true, so
     * every message counts as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Object obj;

            switch (msg.what) {
                // 等待中取消时终止请求
                case CommonWaitDialog.DISMISS_WAITDIALOG:
                    // The wait dialog posts DISMISS_WAITDIALOG when the user cancels it. Checking
                    // the flag keeps a dialog that was already closed normally from also
                    // cancelling requests.
                    if (waitDialogShowing) {
                        dismissWaitDialog();
                        cancelRequests();
                    }
                    break;

                case MemberRequestHandler.GET_SONG_BELONGS_SUCCESS:
                    dismissWaitDialog();
                    obj = msg.obj;
                    if (obj != null) {
                        selectedSong = (SongInfo) obj;
                        // Only a song whose status is "1" may be played. Any other status gets a
                        // tip and no playback.
                        if (TextUtils.equals("1", selectedSong.getStatus())) {
                            playSelectedSong();
                        } else {
                            CommonUtils.showTip(getActivity(), "该歌曲暂不能使用");
                        }
                    } else {
                        CommonUtils.showTip(getActivity(), "未找到歌曲信息");
                    }
                    break;
                case MemberRequestHandler.GET_SONG_BELONGS_FAILURE:
                    dismissWaitDialog();
                    String showTip = (String) msg.obj;
                    CommonUtils.showTip(getActivity(), showTip);
                    break;

                case MemberRequestHandler.GET_RECOMMEND_SEARCH_KEYWORD_SUCCESS:
                    onHotKeywordsLoaded(msg);
                    break;

                case MemberRequestHandler.GET_RECOMMEND_SEARCH_KEYWORD_FAILURE:
                    dismissWaitDialog();
                    CommonUtils.showTip(getActivity(), (String) msg.obj);
                    break;

                // Message 29000 only clears focus from the search box. searchEdit receives this
                // handler in initSearchViews.
                case 29000:
                    if (searchEdit != null) {
                        searchEdit.clearFocus();
                    }

                    break;
                default:
                    break;
            }
            return true;
        }
    });
    /**
     * Attached to rootView, which setListenersAndFocus makes focusable. The back key is handled on
     * key-down only and then consumed, so the key-up does not also reach the activity.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                handleBack();
                return true;
            }
            return false;
        }
    };
    /**
     * Registered in onCreateView and unregistered in onDestroy. The
     * "UPDATE_DEVICE_CHANNEL_PERMISSION" action makes updateXmlyChannel add or remove the album
     * channel to match the current flag.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                Logger.e(TAG, "can't excute onReceive");
                return;
            }
            String action = intent.getAction();
            if (action.equals("UPDATE_DEVICE_CHANNEL_PERMISSION")) {
                Logger.i(TAG, "收到更新设备频道广播");
                updateXmlyChannel();
            }
        }
    };

    public SearchFragment() {
        // Empty constructor required for fragment
    }

    /**
     * Packs the keyword and return position under the keys that onCreateView reads back.
     * onCreateView also reads a "result" key, which starts an ISBN book search, but this factory
     * never sets it.
     */
    public static SearchFragment getInstance(String arguments, int fromFragmentPosition) {
        Bundle args = new Bundle();
        args.putString("search_keyword", arguments);
        args.putInt("from_fragment_position", fromFragmentPosition);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * @category 释放Handler
     */
    private void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Clearing every key, the "point" index included, means the next writeSearchHistory starts
     * again at slot word0. commit() writes synchronously, so readSearchHistory right after sees
     * the empty store.
     */
    private void clearSearchHistory() {
        SharedPreferences sharedPref = this.getActivity().getSharedPreferences(searchHistoryPrefs, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Deletes the XML file behind the history preferences, as a second step after
     * clearSearchHistory. It does nothing when the fragment is detached or the file is missing.
     */
    private void deleteHistoryFile() {
        if (getActivity() != null) {
            File sharePrefs = new File(appDataPath + getActivity().getPackageName() + "/shared_prefs", searchHistoryFileName);
            if (sharePrefs.exists()) {
                sharePrefs.delete();
            }
        }
    }

    /**
     * @category 获取会员手机号
     */
    private void loadMemberPhone() {
        if (memberStore == null) {
            memberStore = new MemberInfoStore(getActivity());
        }

        memberPhone = memberStore.getMemberPhone();
    }

    /**
     * Recording needs both a member phone and an access token, and without them the user only gets
     * a sign-in tip. The recorder opens with the open book's name and cover, mono 44.1 kHz
     * microphone input and manual start.
     */
    private void recordBook() {
        loadMemberPhone();

        if (TextUtils.isEmpty(memberPhone) || TextUtils.isEmpty(memberStore.getMemberAccessToken())) {
            CommonUtils.showTip(getActivity(), R.string.hint_user_sign_in_can_use_this_function);
        } else {
            AndroidAudioRecorder
                    .with(getActivity())
                    .setFilePath(BasicFragment.AUDIO_FILE_PATH)
                    .setColor(ContextCompat.getColor(getActivity(), R.color.white))
                    .setRequestCode(0)
                    .setSource(AudioSource.MIC)
                    .setChannel(AudioChannel.MONO)
                    .setSampleRate(AudioSampleRate.HZ_44100)
                    .setAutoStart(false)
                    .setKeepDisplayOn(true).setBookName(bookTitle).setBookImg(bookCover)
                    .record();
        }
    }

    /**
     * Back is handled in a fixed order, and each step consumes the event. First come the two views
     * from the base class, then the book detail, then the result list, which returns to history
     * and recommendations. Only when none applies is the fragment left.
     */
    private void handleBack() {
        if (onBackInMeView()) {
            return;
        }

        if (onBackInSquareArticle()) {
            return;
        }

        if (inBookDetail) {
            showDefaultLayouts();
            return;
        }

        if (resultLayout.getVisibility() == View.VISIBLE) {
            hideResults();
            showHistoryAndRecommend();
            return;
        }
        hideKeyboard(searchEdit);
        // The host activity must be a ChannelActivity, or this cast throws.
        ChannelActivity activity = (ChannelActivity) getActivity();
        // For position 10 the way back is a new CategoryFragment built with initialKeyword. Any
        // other position lets ChannelActivity restore the screen for that position.
        if (fromFragmentPosition == 10) {
            activity.replaceFragment(CategoryFragment.getInstance(CategoryFragment.generateBundle("", initialKeyword, 1)),
                    fromFragmentPosition, "");
        } else {
            activity.replaceFragment(fromFragmentPosition, "");
        }
    }

    private void hideResults() {
        CommonUtils.setViewVisibilityState(resultLayout, View.GONE);
    }

    /**
     * 隐藏搜索历史和推荐搜索
     */
    private void hideHistoryAndRecommend() {
        CommonUtils.setViewVisibilityState(historyLayout, View.GONE);
        CommonUtils.setViewVisibilityState(recommendLayout, View.GONE);
    }

    /**
     * 初始化频道标签
     */
    private void initChannelTabs() {
        resultLayout = (LinearLayout) rootView.findViewById(R.id.layout_search_result_parent_view);
        channelTabLayout = (CommonTabLayout) rootView.findViewById(R.id.tab_channel);
        channelPager = (MyViewPagerForCache) rootView.findViewById(R.id.vp_channel);

        channelTabs = new ArrayList<>();
        searchViews = new ArrayList<>();

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        View beebaView = inflater.inflate(R.layout.view_search_beeba_result, null);
        searchViews.add(beebaView);
        initBookTabs(beebaView);
        channelTabs.add(new SearchChannelTabEntity("比巴", R.drawable.ic_search_channel_beeba, R.drawable.ic_search_channel_beeba));

        if (SplashActivity.canSearchXmly) {
            channelTabLayout.setVisibility(View.VISIBLE);
            View xmlyView = inflater.inflate(R.layout.view_search_xmly_result, null);
            searchViews.add(xmlyView);
            initXmlyTab(xmlyView);
            channelTabs.add(new SearchChannelTabEntity("喜马拉雅", R.drawable.ic_search_channel_xmly, R.drawable.ic_search_channel_xmly));
        } else {
            channelTabLayout.setVisibility(View.GONE);
        }

        channelPagerAdapter = new cn.brilaro.app.mycache.ViewPagerAdapter(searchViews);
        channelPager.setAdapter(channelPagerAdapter);
        channelPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                channelTabLayout.setCurrentTab(arg0);
                switch (arg0) {
                    case 0:
                        searchPager.setCurrentItem(searchPager.getCurrentItem());
                        break;
                    case 1:
                        // Switching to the album channel reuses the keyword in the box and
                        // searches only when it differs from lastSongListKeyword or nothing is
                        // loaded (xmlyOffset is 0). lastSongListKeyword is also written by the
                        // song-list tab search.
                        String songListKeyword = searchEdit.getText().toString().trim();
                        CommonUtils.setViewVisibilityState(xmlyLayout, View.VISIBLE);
                        if (xmlyListView != null) {
                            xmlyListView.requestFocus();
                        }
                        if (!TextUtils.isEmpty(songListKeyword)) {
                            if (!TextUtils.equals(lastSongListKeyword, songListKeyword) || xmlyOffset == 0) {
                                searchXmlyByKeyword();
                            }
                        } else {
                            CommonUtils.setViewVisibilityState(xmlyFooter, View.INVISIBLE);
                        }
                        break;

                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Tab data is set after the pager adapter exists, and the tab and pager listeners drive
        // each other, so selecting either one moves the other.
        channelTabLayout.setTabData(channelTabs);
        channelTabLayout.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                channelPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * @return
     * @category 读取搜索历史记录
     */
    private List<String> readSearchHistory() {
        if (getActivity() != null) {
            List<String> history;

            history = new ArrayList<>();
            SharedPreferences sharedPref = getActivity().getSharedPreferences(searchHistoryPrefs, Context.MODE_PRIVATE);
            int pointer = sharedPref.getInt("point", 0) - 1;
            if (pointer < 0) {
                // 指针回到0时最新的记录在末位
                pointer += 10;
            }
            String histroyWord;
            for (int i = 0; i < 10; i++) {
                histroyWord = sharedPref.getString("word" + pointer, null);
                if (histroyWord != null) {
                    history.add(histroyWord);
                }
                if (pointer > 0) {
                    pointer--;
                } else {
                    // Wraps from slot 0 to slot 9: (0 - 1 + 10) % 11 = 9.
                    pointer = (pointer - 1 + 10) % 11;
                }
            }
            return history;
        }
        return null;
    }

    private void requestAccessToken() {
        if (himalayaApi != null) {
            himalayaApi.getAccessToken(getActivity(), handler);
        }
    }

    /**
     * Runs a first-channel search for the checked sub-tab. An empty box takes its keyword from the
     * hint and writes it into the box. The keyword is saved to history and the busy flag is set.
     * Each branch resets the list it is about to fill and asks for its first page, and the
     * matching success callback clears the busy flag.
     */
    private void searchBeebaByKeyword() {
        if (isExcuteKeySearch()) {
            return;
        }

        String s = searchEdit.getText().toString();
        searchKeyword = s.trim();

        // Emptiness is tested on the untrimmed text. A box holding only spaces is therefore not
        // empty, gives an empty keyword and gets the "enter keywords" tip even when a hint exists.
        if (TextUtils.isEmpty(s) && !TextUtils.isEmpty(searchEdit.getHint())) {
            searchKeyword = searchEdit.getHint().toString().trim();
            searchEdit.setText(searchKeyword);
        }

        if (!TextUtils.isEmpty(searchKeyword)) {
            resetPlayPosition();
            hideHistoryAndRecommend();
            isSelectCanShareMusic = true;
            searchFlurryEvent(searchKeyword);
            rootView.requestFocus();
            hideKeyboard(searchEdit);
            showWaitDialog(R.string.searching_song);
            CommonUtils.setViewVisibilityState(resultLayout, View.VISIBLE);
            setExcuteKeySearch(true);
            saveSearchHistory(searchKeyword);
            // The checked radio button decides the request. "list" and "song" go through
            // searchBeebaContent, and books go through searchBooksByKeyword from page 1.
            switch (searchTabGroup.getCheckedRadioButtonId()) {
                case R.id.rb_song_list:
                    lastSongListKeyword = searchKeyword;
                    if (songListItems != null) {
                        songListItems.clear();
                        songTabAdapter.notifyDataSetChanged();
                    }
                    xmlyOffset = 0;

                    CommonUtils.setViewVisibilityState(songListLayout, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(songListRefresh, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(songListErrorText, View.GONE);
                    searchBeebaContent(getActivity(), handler, searchKeyword, "list");
                    break;
                case R.id.rb_song:
                    lastSongKeyword = searchKeyword;
                    if (songListData != null) {
                        songListData.clear();
                        songAdapter.notifyDataSetChanged();
                    }
                    songCount = 0;
                    CommonUtils.setViewVisibilityState(songLayout, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(songRefresh, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(songErrorText, View.GONE);
                    searchBeebaContent(getActivity(), handler, searchKeyword, "song");
                    break;
                case R.id.rb_book:
                    lastBookKeyword = searchKeyword;
                    if (bookItems != null) {
                        bookItems.clear();
                        bookAdapter.notifyDataSetChanged();
                    }

                    CommonUtils.setViewVisibilityState(bookLayout, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(bookRefresh, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(bookErrorText, View.GONE);

                    bookPage = 1;
                    searchBooksByKeyword(bookPage);

                    break;
                // With no sub-tab checked, no request is sent, so only the wait dialog is closed.
                default:
                    dismissWaitDialog();
            }
        } else {
            CommonUtils.showTip(getActivity(), R.string.please_enter_keywords);
        }
    }

    /**
     * Album-channel search. It uses the same hint fallback, history save and busy flag as
     * searchBeebaByKeyword, then clears the album list, resets xmlyOffset and xmlyFinished, and
     * calls the platform SDK. Both SDK callbacks clear the busy flag.
     */
    private void searchXmlyByKeyword() {
        if (isExcuteKeySearch()) {
            return;
        }

        String s = searchEdit.getText().toString();
        searchKeyword = s.trim();

        if (TextUtils.isEmpty(s) && !TextUtils.isEmpty(searchEdit.getHint())) {
            searchKeyword = searchEdit.getHint().toString().trim();
            searchEdit.setText(searchKeyword);
        }

        if (!TextUtils.isEmpty(searchKeyword)) {
            hideHistoryAndRecommend();
            isSelectCanShareMusic = true;
            xmlyFinished = false;
            searchFlurryEvent(searchKeyword);
            rootView.requestFocus();
            hideKeyboard(searchEdit);
            showWaitDialog(R.string.searching_song);
            CommonUtils.setViewVisibilityState(resultLayout, View.VISIBLE);
            setExcuteKeySearch(true);

            saveSearchHistory(searchKeyword);
            lastSongListKeyword = searchKeyword;
            if (xmlyItems != null) {
                xmlyItems.clear();
                xmlyAlbumAdapter.notifyDataSetChanged();
            }
            xmlyOffset = 0;
            CommonUtils.setViewVisibilityState(xmlyLayout, View.VISIBLE);
            CommonUtils.setViewVisibilityState(xmlyRefresh, View.VISIBLE);
            CommonUtils.setViewVisibilityState(xmlyEmptyText, View.GONE);
            searchXmlyAlbums(handler, xmlyOffset, searchKeyword);
        } else {
            CommonUtils.showTip(getActivity(), R.string.please_enter_keywords);
        }
    }

    /**
     * 绘本列表加载更多
     */
    private void setBookLoadMoreListener() {
        bookRefresh.setOnLastItemVisibleListener(() -> {
            if (bookFinished) {
                showLoadComplete(bookFooterView, View.VISIBLE);
                showFooterState(2);
            } else {
                showLoadComplete(bookFooterView, View.VISIBLE);
                CommonUtils.setViewVisibilityState(bookFooterProgress, View.VISIBLE);
                CommonUtils.showTextViewContent(getActivity(), bookFooterText, R.string.loading);
                searchBooksByKeyword(bookPage);
            }
        });
    }

    /**
     * @category 点击与按键事件监听
     */
    private void setListenersAndFocus() {
        searchButton.setOnClickListener(this);
        clearHistoryView.setOnClickListener(this);
        clearTextButton.setOnClickListener(this);
        rootView.setOnKeyListener(keyListener);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
    }

    /**
     * Tapping a history tag writes the word into the box, moves the cursor to its end, and
     * searches the channel that is showing. Returning true marks the tap as consumed.
     */
    private void setHistoryTagClick() {
        historyFlow.setOnTagClickListener((view, position, parent) -> {
            String tag = historyWords.get(position);
            CommonUtils.showTextViewContent(searchEdit, tag);
            if (searchEdit.length() > 1) {
                searchEdit.setSelection(searchEdit.length());
            }

            searchCurrentChannel();
            hideKeyboard(searchEdit);

            return true;
        });
    }

    /**
     * Links the three sub-pages to the radio group in both directions with fixed indices: 0 song
     * list, 1 single song, 2 book. A page change re-searches only when that tab has no rows or was
     * last searched with another keyword, so flipping between tabs does not repeat requests.
     */
    private void setPageChangeListener() {
        searchPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                String searchKeyword = searchEdit.getText().toString().trim();

                switch (arg0) {
                    case 0:
                        CommonUtils.setViewVisibilityState(songListLayout, View.VISIBLE);
                        if (songListRadio != null) {
                            songListRadio.setChecked(true);
                            songListRadio.clearFocus();
                        }
                        if (songListView != null) {
                            songListView.requestFocus();
                        }
                        if (!TextUtils.isEmpty(searchKeyword)) {
                            if (!TextUtils.equals(lastSongListKeyword, searchKeyword) || songListItems.size() == 0) {
                                searchBeebaByKeyword();
                            }
                        } else {
                            CommonUtils.setViewVisibilityState(songListFooter, View.INVISIBLE);
                        }
                        break;
                    case 1:
                        CommonUtils.setViewVisibilityState(songLayout, View.VISIBLE);
                        if (songRadio != null) {
                            songRadio.setChecked(true);
                            songRadio.clearFocus();
                        }
                        if (songTabList != null) {
                            songTabList.requestFocus();
                        }
                        if (!TextUtils.isEmpty(searchKeyword)) {
                            if (!TextUtils.equals(lastSongKeyword, searchKeyword) || songListData.size() == 0) {
                                searchBeebaByKeyword();
                            }
                        } else {
                            // With no keyword, the tab's footer is hidden so no stale loading text
                            // is left showing.
                            CommonUtils.setViewVisibilityState(footerView, View.INVISIBLE);
                        }
                        break;
                    case 2:
                        CommonUtils.setViewVisibilityState(bookLayout, View.VISIBLE);
                        if (bookRadio != null) {
                            bookRadio.setChecked(true);
                            bookRadio.clearFocus();
                        }
                        if (bookList != null) {
                            bookList.requestFocus();
                        }
                        if (!TextUtils.isEmpty(searchKeyword)) {
                            if (!TextUtils.equals(lastBookKeyword, searchKeyword) || bookItems.size() == 0) {
                                searchBeebaByKeyword();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Moving the pager from here fires onPageSelected above, which may start that tab's
        // search. The radio listener is not needed again because the page listener re-checks the
        // same button.
        searchTabGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (searchPager == null) {
                return;
            }

            if (checkedId == songListRadio.getId()) {
                searchPager.setCurrentItem(0);
            } else if (checkedId == songRadio.getId()) {
                searchPager.setCurrentItem(1);
            } else if (checkedId == bookRadio.getId()) {
                searchPager.setCurrentItem(2);
            }
        });
    }

    /**
     * The song-list load-more checks only that the box is not empty and then requests type "list"
     * from songListOffset, using the stored searchKeyword.
     */
    private void setSongListLoadMoreListener() {
        songListRefresh.setOnLastItemVisibleListener(() -> {
            if (songListFinished) {
                showLoadComplete(songListFooter, View.VISIBLE);
                showFooterState(1);
            } else {
                String searchKeyword = searchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(searchKeyword)) {
                    showLoadComplete(songListFooter, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(songListFooterProgress, View.VISIBLE);
                    CommonUtils.showTextViewContent(getActivity(), songListFooterText, R.string.loading);
                    requestSearchContent("list", songListOffset);
                }
            }
        });
    }

    /**
     * 单曲列表加载更多
     */
    private void setSongLoadMoreListener() {
        songRefresh.setOnLastItemVisibleListener(() -> {
            if (songFinished) {
                showLoadComplete(footerView, View.VISIBLE);
                showFooterState(0);
            } else {
                String searchKeyword = searchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(searchKeyword)) {
                    showLoadComplete(footerView, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(footerProgress, View.VISIBLE);
                    CommonUtils.showTextViewContent(getActivity(), footerText, R.string.loading);
                    requestSearchContent("song", songOffset);
                }
            }
        });
    }

    /**
     * The detail views are looked up and wired on the first call only. Later calls just re-attach
     * footerView, which showDefaultLayouts removes from the recording list whenever the detail
     * view closes.
     */
    private void initBookDetailViews() {
        if (bookRecordList != null) {
            bookRecordList.addFooterView(footerView);
            return;
        }

        buyButton = (Button) bookDetailLayout.findViewById(R.id.btn_buy_picture_book);
        bookBackButton = (ImageButton) bookDetailLayout.findViewById(R.id.btn_buy_book_back);
        bookCoverView = (ImageView) bookDetailLayout.findViewById(R.id.iv_cover);
        bookNameView = (TextView) bookDetailLayout.findViewById(R.id.tv_book_name);
        bookPublishView = (TextView) bookDetailLayout.findViewById(R.id.tv_book_publishing);
        recordingLayout = (FrameLayout) bookDetailLayout.findViewById(R.id.layout_recording);
        recordButton = (Button) bookDetailLayout.findViewById(R.id.btn_recording_book);
        noDataHint = (TextView) bookDetailLayout.findViewById(R.id.tv_no_data_hint);

        bookRecordRefresh = (PullToRefreshListView) rootView.findViewById(R.id.plv_book_record);
        // Pull-to-refresh gestures are turned off. Paging comes only from the last-item-visible
        // listener.
        bookRecordRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        setVoiceLoadMoreListener();
        bookRecordList = bookRecordRefresh.getRefreshableView();

        voiceAdapter = new MakeCardVoiceAdapter(getActivity());
        voiceAdapter.setICallBackMakeCardVoice(this);
        bookRecordList.addFooterView(footerView);

        bookRecordList.setAdapter(voiceAdapter);

        leaveMsgLayout = (LinearLayout) bookDetailLayout.findViewById(R.id.content_leave_msg);
        voiceLayout = (LinearLayout) bookDetailLayout.findViewById(R.id.content_voice);
        detailsLayout = (LinearLayout) bookDetailLayout.findViewById(R.id.content_details);
        RadioGroup radioGroupPicture = (RadioGroup) bookDetailLayout
                .findViewById(R.id.rg_song_list_content);

        messageRadio = (RadioButton) bookDetailLayout.findViewById(R.id.rb_message);
        musicRadio = (RadioButton) bookDetailLayout.findViewById(R.id.rb_music);
        detailsRadio = (RadioButton) bookDetailLayout.findViewById(R.id.rb_details);

        // The details text and its scroll view are built once. The details tab re-attaches them
        // each time it is selected.
        fullWidthParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        detailsScroll = new ScrollView(getActivity());
        detailsScroll.setVerticalScrollBarEnabled(false);
        detailsText = new TextView(getActivity());
        detailsText.setLineSpacing(3, 1.2f);
        detailsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        CommonUtils.setTextViewColor(getActivity(), detailsText, R.color.gray);
        detailsScroll.addView(detailsText);

        // The three detail sections share one area. All three are hidden first, then only the
        // selected one is shown.
        radioGroupPicture.setOnCheckedChangeListener((group, checkedId) -> {
            CommonUtils.setViewVisibilityState(leaveMsgLayout, View.GONE);
            CommonUtils.setViewVisibilityState(voiceLayout, View.GONE);
            CommonUtils.setViewVisibilityState(detailsLayout, View.GONE);
            switch (checkedId) {
                case R.id.rb_message:
                    CommonUtils.setViewVisibilityState(leaveMsgLayout, View.VISIBLE);
                    break;
                case R.id.rb_music:
                    CommonUtils.setViewVisibilityState(voiceLayout, View.VISIBLE);
                    break;
                case R.id.rb_details:
                    // detailsScroll can have only one parent, so the old copy must be removed
                    // before addView. Adding it again while still attached throws
                    // IllegalStateException.
                    detailsLayout.removeAllViews();
                    CommonUtils.setViewVisibilityState(detailsLayout, View.VISIBLE);
                    if (TextUtils.isEmpty(bookIntro)) {
                        CommonUtils.showTextViewContent(getActivity(), detailsText, R.string.no_introduction);
                    } else {
                        CommonUtils.showTextViewContent(detailsText, bookIntro);
                    }
                    detailsLayout.addView(detailsScroll, fullWidthParams);
                    break;
            }
        });
    }

    /**
     * Paging for the recording list. While not finished it asks requestSongSearch for more songs,
     * starting at voiceOffset and using the open book's title as the keyword.
     */
    private void setVoiceLoadMoreListener() {
        bookRecordRefresh
                .setOnLastItemVisibleListener(() -> {
                    if (voicesFinished) {
                        showLoadComplete(footerView, View.VISIBLE);
                        showFooterState(0);
                    } else {
                        showLoadComplete(footerView, View.VISIBLE);
                        CommonUtils.setViewVisibilityState(footerProgress, View.VISIBLE);
                        CommonUtils.showTextViewContent(getActivity(), footerText, R.string.loading);
                        requestSongSearch(handler, voiceOffset, bookTitle);
                    }
                });
    }

    private void showHistoryAndRecommend() {
        CommonUtils.setViewVisibilityState(historyLayout, View.VISIBLE);
        CommonUtils.setViewVisibilityState(recommendLayout, View.VISIBLE);
    }

    /**
     * Dispatches a search by the channel page that is showing. Position 1 is the album channel,
     * and any other position searches the first channel.
     */
    private void searchCurrentChannel() {
        int position = this.channelPager.getCurrentItem();
        switch (position) {
            case 0:
                searchBeebaByKeyword();
                break;
            case 1:
                searchXmlyByKeyword();
                break;
            default:
                searchBeebaByKeyword();
                break;
        }
    }

    /**
     * Makes the album channel match SplashActivity.canSearchXmly without rebuilding the screen. It
     * finds the tab by title and then adds a new page and tab or removes both at that index. Tabs
     * and pager views are always changed together so their indices stay aligned. If no tabs exist
     * yet, the full initChannelTabs runs.
     */
    private void updateXmlyChannel() {
        if (channelTabs != null && channelTabs.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            boolean enable = false;
            int index = -1;
            for (int i = 0; i < channelTabs.size(); i++) {
                if (TextUtils.equals(channelTabs.get(i).getTabTitle(), "喜马拉雅")) {
                    enable = true;
                    index = i;
                    break;
                }
            }
            if (SplashActivity.canSearchXmly) {
                if (!enable) {
                    Logger.i(TAG, "添加喜马拉雅频道");
                    channelTabLayout.setVisibility(View.VISIBLE);
                    View xmlyView = inflater.inflate(R.layout.view_search_xmly_result, null);
                    searchViews.add(xmlyView);
                    initXmlyTab(xmlyView);
                    channelTabs.add(new SearchChannelTabEntity("喜马拉雅", R.drawable.ic_search_channel_xmly, R.drawable.ic_search_channel_xmly));
                    channelTabLayout.setTabData(channelTabs);
                    channelPagerAdapter.setViews(searchViews);
                    channelPagerAdapter.notifyDataSetChanged();
                }
            } else {
                if (enable) {
                    Logger.i(TAG, "移除喜马拉雅频道");
                    channelTabLayout.setVisibility(View.GONE);
                    searchViews.remove(index);
                    channelTabs.remove(index);
                    channelTabLayout.setTabData(channelTabs);
                    channelPagerAdapter.setViews(searchViews);
                    channelPagerAdapter.notifyDataSetChanged();
                }
            }

        } else {
            initChannelTabs();
        }
    }

    /**
     * Redraws the single-song list only while its tab is checked, so play-state updates do no work
     * for hidden tabs.
     */
    private void refreshSongAdapter() {
        if (searchTabGroup.getCheckedRadioButtonId() == R.id.rb_song) {
            if (songAdapter != null) {
                songAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Network failure from the card and book requests. It clears the busy flag and wait dialog and
     * reports only on the book tab. Codes -3 and -4 show a retry text and other codes show the
     * number. The message goes into the empty list's error text, or into a toast when rows are
     * already shown.
     */
    @Override
    public void access_netword_error_code(int statusCode) {
        setExcuteKeySearch(false);
        dismissWaitDialog();
        if (searchTabGroup.getCheckedRadioButtonId() == R.id.rb_book) {
            if (bookItems.size() <= 0) {
                if (statusCode == -3 || statusCode == -4) {
                    CommonUtils.showTextViewContent(bookErrorText, "获取失败，请重试");
                } else {
                    CommonUtils.showTextViewContent(bookErrorText, "获取失败，code：" + statusCode);
                }

                CommonUtils.setViewVisibilityState(bookErrorText, View.VISIBLE);
            } else {
                CommonUtils.showTip(getActivity(), "获取失败，code：" + statusCode);
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is visible whenever the box holds text, and a null Editable also counts
        // as text. It becomes INVISIBLE rather than GONE, so the box layout does not shift.
        if (clearTextButton != null) {
            if (s == null || s.length() > 0) {
                CommonUtils.setViewVisibilityState(clearTextButton, View.VISIBLE);
            } else {
                CommonUtils.setViewVisibilityState(clearTextButton, View.INVISIBLE);
            }
        }
    }

    /**
     * Device song updates go to the base class and mini player, then may clear the search-play
     * highlight, and then redraw the single-song list.
     */
    @Override
    public void changeSongInfo(MpdclientInfo info) {
        basicChangeSongInfo(info);
        updateMiniPlayerSongInfo(getActivity(), info);
        if (info != null) {
            updatePlayPosition(info);
        }
        refreshSongAdapter();
    }

    /**
     * Handles "more" on a single-song row. "早教频道" rows first look up the song's album, and
     * fromSongListClick false makes the success path open the favorites dialog. "喜马拉雅" rows need
     * play permission and open the dialog directly. Its make-card action sends type "6" with no
     * URL for "早教频道" and type "9" with the base64 URL otherwise.
     */
    @Override
    public void clickMore(SongListInfo info) {
        selectedSongList = info;
        String from = info.getFrom();
        if (TextUtils.equals("早教频道", from)) {
            selectedSong = null;
            fromSongListClick = false;
            checkSongBelong(info.getId(), from);
        } else if (TextUtils.equals("喜马拉雅", from)) {
            if (!ProtocolApi.isAuthorityEnable(getActivity(), 1, "", "play")) {
                return;
            }

            if (cacheHandle == null) {
                cacheHandle = new CacheNetworkDataHandle();
            }
            if (favoritesDialog == null) {
                favoritesDialog = new FavoritesDialog2();
                favoritesDialog.setICreateCacheFile(this);
            }
            favoritesDialog.showFavoritesDialog(getActivity(), cacheHandle, selectedSongList,
                    false, true, false);

            favoritesDialog.setICallBackFavoritesDialogMakeCard(new FavoritesDialog2.FavoritesActionListener() {
                @Override
                public void makeCard() {
                    if ("早教频道".equals(selectedSongList.getFrom())) {
                        SearchFragment.this.makeCard(selectedSongList.getId(), "",
                                "6");
                    } else {
                        SearchFragment.this.makeCard(selectedSongList.getId(), selectedSongList.getUrl_base64(),
                                "9");
                    }
                }

                @Override
                public void showBelongsAlbums() {

                }
            });
        }
    }

    @Override
    public void createCacheFileError(int statusCode) {
        CacheUtils.handleCreateCacheFileError(getActivity(), statusCode);
    }

    @Override
    public void createCacheFileSuccess() {
        Logger.i(TAG, "添加缓存成功");
        CacheUtils.handleCreateCacheFileSuccess(getActivity());
    }

    @Override
    public void dismissWaitDialog() {
        // Closes the dialog only while the host activity is running. Dropping the reference makes
        // the next showWaitDialog create a new dialog.
        if (waitDialog != null && getActivity() != null
                && ((ChannelActivity) getActivity()).isActivityRun()) {
            waitDialog.dismissWaitDialog();
            waitDialogShowing = false;
            waitDialog = null;
        }
    }

    public boolean isExcuteKeySearch() {
        return keySearching;
    }

    /**
     * Handles "more" on a recording by building a SongListInfo from it for the favorites dialog.
     * Type 9 recordings need play permission first. A recording with no audio URL gets only a tip,
     * and otherwise the first URL becomes the entry's base64 URL.
     */
    @Override
    public void more(MakeCardVoiceInfo item, int position) {
        if (item == null) return;
        int contentType = item.getContent_type();
        if (contentType == 9 && !ProtocolApi.isAuthorityEnable(getActivity(), 1, "", "play")) {
            return;
        }
        SongListInfo info = new SongListInfo();
        info.setId(item.getId());
        info.setTitle(item.getTitle());
        info.setFrom(item.getIsFrom());
        info.setCover_url(item.getImg());
        List<String> audio_url = item.getAudio_url();
        if (audio_url != null && audio_url.size() > 0) {
            String url_base64 = audio_url.get(0);
            cacheHandle = new CacheNetworkDataHandle();
            info.setUrl_base64(url_base64);
            if (favoritesDialog == null) {
                favoritesDialog = new FavoritesDialog2();
                favoritesDialog.setICreateCacheFile(this);
            }
            favoritesDialog.showFavoritesDialog(getActivity(), cacheHandle, info, false,
                    false, false);
        } else {
            CommonUtils.showTip(getActivity(), "没有相应的音频");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The gesture detector and touch listener are set up before super runs. The same
        // channelCallback is unregistered in onDestroy.
        gestureDetector = new GestureDetector(getActivity(), this);
        ((ChannelActivity) getActivity()).registerMyOnTouchListener(channelCallback);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the text also brings back the keyboard and the history and recommendation
            // panels, so the user can type again at once.
            case R.id.btn_clear_search_text:
                if (searchEdit != null) {
                    searchEdit.setText("");
                }
                ViewUtils.popupKeyboard(searchEdit);
                hideResults();
                showHistoryAndRecommend();
                break;
            case R.id.iv_second_back:
                showDefaultLayouts();
                break;

            // Wipes the history entries, deletes the backing file, and reloads the list, which is
            // now empty, into the tag adapter before hiding the panel.
            case R.id.iv_clear_history:
                clearSearchHistory();
                deleteHistoryFile();
                historyWords = readSearchHistory();
                if (historyAdapter != null) {
                    historyAdapter.setTagDatas(historyWords);
                    historyAdapter.notifyDataChanged();
                }
                changeVisibilityIfChanged(historyLayout, View.GONE);
                break;
            case R.id.tv_search:
                searchCurrentChannel();
                break;
            default:

                break;
        }
    }

    /**
     * Setup order matters. initSearchViews builds the footers and every list before listeners
     * attach. makeCardNetwork and the tab group must exist before an ISBN search from the "result"
     * argument can run. The wait dialog covers the hot-keyword request, whose reply arrives as
     * GET_RECOMMEND_SEARCH_KEYWORD_SUCCESS or FAILURE.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        initSuspendPlayer(rootView);
        initSearchViews(rootView);
        setListenersAndFocus();
        setHistoryTagClick();
        DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
        ChannelActivity.addPlayerStatusChangeListener(this);
        makeCardNetwork = new MakeCardNetwork();
        makeCardNetwork.setICallBackMakeCard(this);
        hintConnectState(getActivity(), getMpdConnectHintInfo(getActivity()));
        registerStatusReceiver(updateReceiver);

        requestHandler = new MemberRequestHandler(getActivity());
        requestHandler.setISearchBeebaContent(this);

        showWaitDialog(R.string.loading_please_wait);
        requestHandler.volley_get_recommend_search_keyword(handler);

        Bundle bundleFromNfc = getArguments();
        if (bundleFromNfc != null) {
            String url = bundleFromNfc.getString("result");
            fromFragmentPosition = bundleFromNfc.getInt("from_fragment_position");
            initialKeyword = bundleFromNfc.getString("search_keyword");
            if (!TextUtils.isEmpty(initialKeyword)) {
                searchEdit.setHint(initialKeyword);
            }
            if (!TextUtils.isEmpty(url)) {
                searchBooksByIsbn(url);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Teardown undoes each registration from onCreateView. The receiver unregister is wrapped
        // in try/catch because unregisterReceiver throws IllegalArgumentException for a receiver
        // that is not registered.
        super.onDestroy();
        Logger.i(TAG, "onDestroy");
        if (null != channelCallback) {
            ((ChannelActivity) getActivity()).unregisterMyOnTouchListener(channelCallback);
        }
        if (searchEdit != null) {
            searchEdit.removeTextChangedListener(this);
            hideKeyboard(searchEdit);
        }
        try {
            getActivity().unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        releaseHandler();
        if (requestHandler != null) {
            requestHandler.clearTask();
        }
        if (makeCardNetwork != null) {
            makeCardNetwork.removeICallBack();
        }

        ControlPlayStaicPojo.clearControlPlayStaicPojo();
        ChannelActivity.deletePlayerStatusChangeListener(this);
        DevicePlayInfoListenerManager.getInstance().removeListener(this);
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (view.equals(searchEdit)) {
            // IME_NULL covers the Enter key from a hardware keyboard as well as the on-screen
            // search action. Returning false leaves the editor's default handling in place.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                hideKeyboard(searchEdit);

                searchCurrentChannel();
                return false;
            }
            return false;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPageEnd here and onPageStart in onResume use the same TAG, so the analytics page visit
        // is paired.
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    /**
     * Redraws the single-song list only when the state passes between 2 and 3 or 1. Example
     * sequence 3, 2, 1: state 3 sets currentState=3; then 2 sets lastState=2 and, since
     * currentState is 3, redraws and resets currentState; then 1 sets currentState=3 and, since
     * lastState is 2, redraws again.
     */
    @Override
    public void playStateChanged(int state) {
        lastReportedPlayState = state;
        if (state == 2) {
            lastState = state;
            if (currentState == 3) {
                refreshSongAdapter();
                currentState = 0;
            }
        }
        if (state == 3 || state == 1) {
            currentState = 3;
            if (lastState == 2) {
                refreshSongAdapter();
                lastState = 0;
            }
        }
    }

    @Override
    public void playerInfo(MpdclientInfo info) {
        basicMpdClientInfo(info);
    }

    @Override
    public void playerStatusInfo(String songTitle, String singer, int playStatus) {
        Logger.i(TAG, "Channel接口info信息： " + songTitle + "," + singer
                + "," + playStatus);
        MpdConnectHintInfo connectHint = new MpdConnectHintInfo();
        connectHint.setSongTitle(songTitle);
        connectHint.setSinger(singer);
        connectHint.setPlayerState(playStatus);

        hintConnectState(getActivity(), connectHint);
        updatePlayerState(playStatus);
    }

    /**
     * ISBN and keyword book searches report the same way, so both go through onBookResultLoaded
     * and share its paging and empty-list handling.
     */
    @Override
    public void search_books_from_isbn_success(List<BookInfo> isbn_items) {
        onBookResultLoaded(isbn_items);
    }

    @Override
    public void search_books_from_keyword_success(List<BookInfo> items) {
        onBookResultLoaded(items);
    }

    /**
     * Besides the busy flag, this locks swiping between sub-pages while a search runs, so a page
     * change cannot start a second search.
     */
    public void setExcuteKeySearch(boolean excuteKeySearch) {
        keySearching = excuteKeySearch;
        if (searchPager != null) {
            searchPager.setPagingEnabled(!excuteKeySearch);
        }
        if (searchPager != null) {
            searchPager.setPagingEnabled(!excuteKeySearch);
        }
    }

    /**
     * Type 9 recordings are written to a card only with play permission. Other types go straight
     * to makeCard, with the content type passed as a string.
     */
    @Override
    public void voiceMakeCard(MakeCardVoiceInfo voiceInfo) {
        int contentType = voiceInfo.getContent_type();
        if (contentType == 9) {
            if (ProtocolApi.isAuthorityEnable(getActivity(), 1, "", "play")) {
                makeCard(voiceInfo.getId(), voiceInfo.getUrl_base64_nfc(), contentType + "");
            }
        } else {
            makeCard(voiceInfo.getId(), voiceInfo.getUrl_base64_nfc(), contentType + "");
        }
    }

    @Override
    public void volley_book_detail_voice_failure(String error) {
        // A failed voice lookup resets the offset and shows the no-data hint in place of the list.
        // The footer is hidden.
        voiceOffset = 0;
        dismissWaitDialog();
        voicesFinished = false;

        CommonUtils.setViewVisibilityState(noDataHint, View.VISIBLE);
        CommonUtils.setViewVisibilityState(bookRecordRefresh, View.GONE);
        CommonUtils.setViewVisibilityState(footerView, View.INVISIBLE);
    }

    @Override
    public void volley_book_detail_voice_success(List<MakeCardVoiceInfo> voiceItems) {
        bookVoices = voiceItems;
        voiceOffset = 0;
        if (bookVoices != null && bookVoices.size() > 0) {
            CommonUtils.setViewVisibilityState(noDataHint, View.GONE);
            CommonUtils.setViewVisibilityState(bookRecordRefresh, View.VISIBLE);
            voiceCount = bookVoices.size();
            musicRadio.setText(String.format(Locale.CHINA, "声音( %d )", voiceCount));
            voiceAdapter.setItems(bookVoices);
            voiceAdapter.notifyDataSetChanged();
        }
        dismissWaitDialog();
        voicesFinished = true;
        if (inBookDetail) {
            CommonUtils.setViewVisibilityState(footerView, View.VISIBLE);
        }
        CommonUtils.setViewVisibilityState(footerProgress, View.GONE);
        CommonUtils.showTextViewContent(getActivity(), footerText, R.string.has_been_fully_loaded);
    }

    @Override
    public void volley_search_beeba_content_error(int statusCode) {
        dismissWaitDialog();
    }

    /**
     * Converts each song-list row into a SongInfo, with pay type mapped from the row's type id,
     * and appends it. The list is finished when curr_page reaches total_pages or the infos are
     * null. The next offset is the page times 10, for example page 3 gives 30. The error text
     * shows "列表为空" only when nothing has loaded at all.
     */
    @Override
    public void volley_search_beeba_song_list_success(BeebaSearchContentBean bean) {
        Logger.i(TAG, "搜索歌单成功");
        dismissWaitDialog();

        int currentPage = bean.getCurr_page();
        int totalPages = bean.getTotal_pages();
        List<BeebaSearchContentBean.infos> infos = bean.getInfos();

        if (infos != null) {
            List<SongInfo> songInfos = new ArrayList<>();
            SongInfo song;
            int SIZE = infos.size();
            int i = 0;
            if (SIZE <= 0) {
                songListEmpty = true;
            } else {
                CommonUtils.setViewVisibilityState(songListErrorText, View.GONE);
            }
            while (i < SIZE) {
                song = new SongInfo();
                BeebaSearchContentBean.infos obj = infos.get(i);
                song.setTitle(obj.getTitle());
                song.setId(obj.getList_id());
                song.setUrl(obj.getUrl());
                song.setM3u_url(obj.getM3u_url());
                song.setDescription(obj.getDescription());
                song.setCover_url_large(obj.getImg());
                song.setCover_url(obj.getThumb_img());
                song.setPay_type(PayTypeUtil.getPayTypeFromTypeID(obj.getType_id()));

                songInfos.add(song);
                i++;
            }
            songListItems.addAll(songInfos);

            if (currentPage >= totalPages) {
                songListFinished = true;
            }
            songListOffset = currentPage * 10;

            if (songTabAdapter != null) {
                songTabAdapter.setItems(songListItems);
                songTabAdapter.notifyDataSetChanged();
            }
        } else {
            songListFinished = true;
        }
        setExcuteKeySearch(false);
        if (songListItems.size() <= 0) {
            songListEmpty = true;
            CommonUtils.setViewVisibilityState(songListErrorText, View.VISIBLE);
            CommonUtils.showTextViewContent(songListErrorText, "列表为空");
        } else {
            CommonUtils.setViewVisibilityState(songListErrorText, View.GONE);
        }
        if (songListFinished && !songListEmpty) {
            showLoadComplete(songListFooter, View.VISIBLE);
            showFooterState(1);
        } else {
            showLoadComplete(songListFooter, View.INVISIBLE);
        }
    }

    /**
     * A page shorter than 30 rows marks the single-song list finished. For example 30 rows then 12
     * rows gives songOffset 42 and the list is finished. Each row is tagged "早教频道", which routes
     * its taps to the song-belongs lookup.
     */
    @Override
    public void volley_search_beeba_song_success(List<BeebaSearchContentBean.infos> infos) {
        Logger.i(TAG, "搜索单曲成功");
        dismissWaitDialog();
        if (infos != null) {
            List<SongListInfo> songs = new ArrayList<>();
            SongListInfo song;
            int SIZE = infos.size();
            int i = 0;
            if (SIZE <= 0) {
                songEmpty = true;
            } else {
                CommonUtils.setViewVisibilityState(songErrorText, View.GONE);
            }
            if (SIZE < 30) {
                songFinished = true;
                showLoadComplete(footerView, View.VISIBLE);
                showFooterState(0);
            } else {
                showLoadComplete(footerView, View.INVISIBLE);
                songFinished = false;
            }
            while (i < SIZE) {
                song = new SongListInfo();
                song.setTitle(infos.get(i).getTitle());
                song.setId(infos.get(i).getSong_id());
                song.setUrl_base64(infos.get(i).getUrl());
                song.setFrom("早教频道");
                songs.add(song);
                i++;
            }
            Logger.i(TAG, "搜索单曲数量：" + songs.size());
            songListData.addAll(songs);
            songOffset = songOffset + songs.size();
            if (songAdapter != null) {
                songAdapter.setItems(songListData);
                songAdapter.notifyDataSetChanged();
            }
        } else {
            songFinished = true;
        }
        setExcuteKeySearch(false);
        if (songListData.size() <= 0) {
            songEmpty = true;
            CommonUtils.setViewVisibilityState(songErrorText, View.VISIBLE);
            CommonUtils.showTextViewContent(songErrorText, "列表为空");
        } else {
            CommonUtils.setViewVisibilityState(songErrorText, View.GONE);
        }

        if (songFinished && !songEmpty) {
            showLoadComplete(footerView, View.VISIBLE);
            showFooterState(0);
        } else {
            showLoadComplete(footerView, View.INVISIBLE);
        }
    }

    /**
     * 退出绘本详情
     */
    private void showDefaultLayouts() {
        if (inBookDetail) {
            CommonUtils.setViewVisibilityState(resultLayout, View.VISIBLE);
            CommonUtils.setViewVisibilityState(topContentLayout, View.VISIBLE);
            CommonUtils.setViewVisibilityState(bookDetailLayout, View.GONE);
            bookRecordList.removeFooterView(footerView);
            inBookDetail = false;
        }
    }

    /**
     * The gesture callbacks return false, so the detector never reports an event as consumed.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * The USB, playlist and tag callbacks from the device status interface have no effect on this
     * screen.
     */
    @Override
    public void isUsbReady(boolean arg0) {

    }

    @Override
    public void updateUsb(int arg0) {

    }

    @Override
    public void lsPlaylist(List<MpdclientEntity> arg0) {

    }

    @Override
    public void getUsbAllSongs(List<MpdclientEntity> entities) {
    }

    @Override
    public void getUsbContents(List<MpdclientEntity> lists) {
    }

    @Override
    public void getExcuteConncetMpdFailureState(boolean isExcuteFailure) {

    }

    @Override
    public void getCurrentSongTags(List<String> tags) {

    }

    /**
     * Only afterTextChanged is used from TextWatcher. It drives the clear button.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void nfc_pre_write_success(ResponseStatus responseStatus) {
    }

    /**
     * 重置播放页歌曲位置
     */
    private void resetPlayPosition() {
        if (songAdapter != null) {
            songAdapter.setPlayPosition(-1);
        }
    }

    @Override
    public void recommended_books_1_success(List<RecommendedClass> classes) {
    }

    @Override
    public void recommended_books_2_success(List<BookInfo> items) {
    }

    /**
     * Only the SDK request queue is cancelled. Requests made through the other handlers keep
     * running.
     */
    private void cancelRequests() {
        if (himalayaApi != null) {
            himalayaApi.cancleRequestQueue();
        }
    }

    /**
     * @category 播放歌曲
     */
    private void playSelectedSong() {
        if (ProtocolApi.getAlbumAuthorityType(selectedSong.getPay_type(), selectedSong.getId()) == 0) {
            if (fromSongListClick) {
                playSongAt(clickedSongPosition, selectedSongList);
            } else {
                if (cacheHandle == null) {
                    cacheHandle = new CacheNetworkDataHandle();
                }
                if (favoritesDialog == null) {
                    favoritesDialog = new FavoritesDialog2();
                    favoritesDialog.setICreateCacheFile(this);
                }
                favoritesDialog.showFavoritesDialog(getActivity(), cacheHandle, selectedSongList,
                        false, true, true);
                favoritesDialog.setICallBackFavoritesDialogMakeCard(new FavoritesDialog2.FavoritesActionListener() {
                    @Override
                    public void makeCard() {
                        if ("早教频道".equals(selectedSongList.getFrom())) {
                            SearchFragment.this.makeCard(selectedSongList.getId(), "",
                                    "6");
                        } else {
                            SearchFragment.this.makeCard(selectedSongList.getId(), selectedSongList.getUrl_base64(),
                                    "9");
                        }
                    }

                    @Override
                    public void showBelongsAlbums() {
                        openBeebaAlbumFragment(selectedSong.getId(), selectedSong.getUrl(), selectedSong.getPay_type(), 1);
                    }

                });
            }
        } else {
            CommonUtils.showTip(getActivity(), "该歌曲暂不能使用");
        }
    }

    /**
     * 成功获取喜马拉雅专辑
     *
     * @param msg
     */
    private void onXmlyAlbumsLoaded(Message msg) {
        if (msg == null || xmlyListView == null || xmlyAlbumAdapter == null) {
            Logger.e(TAG, "can't excute handler_search_himalay_albums_success");
            return;
        }
        List<SongInfo> albums = (ArrayList<SongInfo>) msg.obj;
        if (albums == null) {
            return;
        }
        xmlyItems.addAll(albums);
        xmlyOffset += albums.size();

        xmlyAlbumAdapter.setItems(xmlyItems);
        xmlyAlbumAdapter.notifyDataSetChanged();
        if (xmlyItems.size() <= 0) {
            CommonUtils.setViewVisibilityState(xmlyEmptyText, View.VISIBLE);
            CommonUtils.showTextViewContent(xmlyEmptyText, "列表为空");
        } else {
            CommonUtils.setViewVisibilityState(xmlyEmptyText, View.GONE);
        }

        int total = himalayaApi.getAlbumTotalCount();
        xmlyFinished = xmlyOffset >= total ? true : false;
        if (xmlyFinished) {
            showLoadComplete(xmlyFooter, View.VISIBLE);
            showFooterState(3);
        } else {
            showLoadComplete(xmlyFooter, View.INVISIBLE);
        }
    }

    /**
     * Each non-null result advances bookPage and appends rows. The total count is read as a string
     * from the first row of the page. The list is finished when the rows held reach that total:
     * with total "23", pages of 10, 10 and 3 finish it at 23. Without a total the list stays open
     * for more pages.
     */
    private void onBookResultLoaded(List<BookInfo> isbn_items) {
        setExcuteKeySearch(false);
        dismissWaitDialog();
        String bookCount = "";
        if (isbn_items != null) {
            bookPage++;
            bookItems.addAll(isbn_items);
            bookAdapter.setItems(bookItems);
            bookAdapter.notifyDataSetChanged();
            if (isbn_items.size() > 0) {
                bookCount = isbn_items.get(0).getTotal();
            }
        }

        if (!TextUtils.isEmpty(bookCount) &&
            (bookItems.size() >= Integer.parseInt(bookCount))){
            bookFinished = true;
            ViewUtils.setViewLoadMoreFooterVisibility(bookFooterView, View.VISIBLE);
            showFooterState(2);
        } else {
            ViewUtils.setViewLoadMoreFooterVisibility(bookFooterView, View.INVISIBLE);
            bookFinished = false;
        }
        if (bookItems.size() <= 0) {
            CommonUtils.showTextViewContent(bookErrorText, "列表为空");
            CommonUtils.setViewVisibilityState(bookErrorText, View.VISIBLE);
        } else {
            CommonUtils.setViewVisibilityState(bookErrorText, View.GONE);
        }
    }

    /**
     * 根据关键字查询绘本
     *
     * @param page
     */
    private void searchBooksByKeyword(int page) {
        searchKeyword = CommonUtils.saveStrInnerSpace(searchKeyword);
        if (TextUtils.isEmpty(searchKeyword)) {
            dismissWaitDialog();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("key_word", searchKeyword);
        AnalyticsEvents.onEvent(getActivity(), "search", map);
        requestTag = "volley_search_books_from_keyword";
        makeCardNetwork.volley_search_books_from_keyword(getActivity(), searchKeyword, page, requestTag);
    }

    /**
     * 初始化比巴搜索结果页
     */
    private void initBookTabs(View beebaView) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        searchTabGroup = (RadioGroup) beebaView.findViewById(R.id.rg_search_tab);
        songRadio = (RadioButton) beebaView.findViewById(R.id.rb_song);
        songListRadio = (RadioButton) beebaView.findViewById(R.id.rb_song_list);
        bookRadio = (RadioButton) beebaView.findViewById(R.id.rb_book);
        searchPager = (MyViewPagerForCache) beebaView.findViewById(R.id.vp_search);

        View songListView = inflater.inflate(R.layout.view_search_result_songlist, null);
        View songView = inflater.inflate(R.layout.view_search_result_song, null);
        View bookView = inflater.inflate(R.layout.view_search_result_book, null);

        ArrayList<View> views = new ArrayList<>();
        views.add(songListView);
        views.add(songView);
        views.add(bookView);

        cn.brilaro.app.mycache.ViewPagerAdapter pagerAdapter = new cn.brilaro.app.mycache.ViewPagerAdapter(views);
        searchPager.setAdapter(pagerAdapter);
        setPageChangeListener();

        initSongListTab(songListView);
        initSongTab(songView);
        initBookList(bookView);
    }

    /**
     * 加载绘本
     */
    private void initBookList(View bookView) {
        if (bookView == null) return;
        bookLayout = bookView.findViewById(R.id.layout_search_book);
        if (bookAdapter == null) {
            bookAdapter = new MakeCardBookListAdapter(getActivity());
        }
        if (bookList == null) {
            bookRefresh = (PullToRefreshListView) bookView.findViewById(R.id.plv_picture_book);
            bookRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
            bookList = bookRefresh.getRefreshableView();

            bookList.addFooterView(bookFooterView);
            bookList.setAdapter(bookAdapter);

            setBookLoadMoreListener();
            bookList.setOnItemClickListener((parent, view, position, id) -> {
                BookInfo bookInfo = (BookInfo) bookList.getAdapter().getItem(position);
                if (bookInfo == null) {
                    return;
                }

                showBookItem(bookInfo);
            });
            bookErrorText = (TextView) bookView.findViewById(R.id.tv_error_search_book);
        }
    }

    /**
     * Song-list rows are SongInfo objects in a SongAdapter. Taps open the album through
     * bindSongListClick, and paging uses the song-list footer and offset.
     */
    private void initSongListTab(View songListPage) {
        if (songListPage == null) return;
        songListLayout = songListPage.findViewById(R.id.layout_search_songlist);
        if (songTabAdapter == null) {
            songTabAdapter = new SongAdapter(getActivity());
        }
        if (songListView == null) {
            songListRefresh = (PullToRefreshListView) songListPage.findViewById(R.id.lv_songlist);
            songListRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
            songListView = songListRefresh.getRefreshableView();

            songListView.addFooterView(songListFooter);
            songListView.setAdapter(songTabAdapter);
            bindSongListClick(songListView);
            setSongListLoadMoreListener();
            songListErrorText = (TextView) songListPage.findViewById(R.id.tv_error_search_songlist);
        }
    }

    /**
     * Single-song rows are SongListInfo objects in SongListAdapter2. The fragment gets their
     * "more" taps through clickMore, and the list shares footerView with the book recordings.
     */
    private void initSongTab(View songView) {
        if (songView == null) {
            return;
        }
        songLayout = songView.findViewById(R.id.layout_search_song);
        if (songAdapter == null) {
            songAdapter = new SongListAdapter2(getActivity());
            songAdapter.setClickMoreListener(this);
        }
        if (songTabList == null) {
            songRefresh = (PullToRefreshListView) songView.findViewById(R.id.lv_beeba_song);
            songRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
            songTabList = songRefresh.getRefreshableView();

            songTabList.addFooterView(footerView);
            songTabList.setAdapter(songAdapter);
            bindSongTabClick(songTabList);
            setSongLoadMoreListener();
            songErrorText = (TextView) songView.findViewById(R.id.tv_error_search_song);
        }

    }

    /**
     * The album page reuses the song-list layout's view ids. Its load-more asks the stored
     * xmlyPage for the next page only while the current page is below the total. Otherwise it
     * shows the "fully loaded" footer.
     */
    private void initXmlyTab(View xmlyView) {
        xmlyLayout = xmlyView.findViewById(R.id.layout_search_songlist);
        if (xmlyAlbumAdapter == null) {
            xmlyAlbumAdapter = new SongAdapter(getActivity());
        }
        if (xmlyItems == null) {
            xmlyItems = new ArrayList<>();
        }
        if (xmlyListView == null) {
            xmlyRefresh = (PullToRefreshListView) xmlyView.findViewById(R.id.lv_songlist);
            xmlyRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
            xmlyListView = xmlyRefresh.getRefreshableView();

            xmlyListView.addFooterView(xmlyFooter);
            xmlyListView.setAdapter(xmlyAlbumAdapter);
            bindSongListClick(xmlyListView);
            xmlyRefresh.setOnLastItemVisibleListener(() -> {
                if (xmlyPage != null && xmlyPage.getCurrentPage() < xmlyPage.getTotalPage()) {
                    String searchKeyword = searchEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchKeyword)) {
                        showLoadComplete(xmlyFooter, View.VISIBLE);
                        CommonUtils.setViewVisibilityState(xmlyFooterProgress, View.VISIBLE);
                        CommonUtils.showTextViewContent(getActivity(), xmlyFooterText, R.string.loading);
                        xmlyPage.loadNextPage();
                    }
                } else {
                    showLoadComplete(xmlyFooter, View.VISIBLE);
                    showFooterState(3);
                }
            });
            xmlyEmptyText = (TextView) xmlyView.findViewById(R.id.tv_error_search_songlist);
        }
    }

    /**
     * rootGroup is a base-class field. It holds the container for the floating mini player.
     */
    private void initSuspendPlayer(View rootView) {
        rootGroup = (ViewGroup) rootView.findViewById(R.id.view_suspend_player);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initSearchViews(View rootView) {
        // Footers must exist before initChannelTabs, because each list attaches its footer while
        // it is built.
        initFooters(getActivity());
        discoverStub = (ViewStub) rootView.findViewById(R.id.stub_discovered);
        recordingStub = (ViewStub) rootView.findViewById(R.id.stub_recording);
        meStub = (ViewStub) rootView.findViewById(R.id.stub_me);
        // body搜索布局
        topContentLayout = rootView.findViewById(R.id.layout_top_content);
        ImageView backButton = (ImageView) rootView.findViewById(R.id.iv_back_channel);
        backButton.setOnClickListener(v -> handleBack());
        clearTextButton = (ImageView) rootView.findViewById(R.id.btn_clear_search_text);
        searchEdit = (CustomEditText) rootView.findViewById(R.id.et_search);
        searchButton = (TextView) rootView.findViewById(R.id.tv_search);
        // 绘本搜索历史
        historyLayout = rootView.findViewById(R.id.layout_search_history);
        clearHistoryView = (ImageView) rootView.findViewById(R.id.iv_clear_history);
        historyFlow = (TagFlowLayout) rootView.findViewById(R.id.fl_search_history);
        //推荐搜索
        recommendLayout = rootView.findViewById(R.id.layout_recommend_search);
        recommendList = (LRecyclerView) rootView.findViewById(R.id.lrv_recommend_search);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recommendList.setLayoutManager(gridLayoutManager);
        recommendList.setPullRefreshEnabled(false);
        //channel
        initChannelTabs();
        //主体替换view
        bookDetailLayout = (LinearLayout) rootView.findViewById(R.id.view_book_details);
        historyWords = readSearchHistory();
        historyAdapter = new TagAdapter<String>(historyWords) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView word = (TextView) getActivity().getLayoutInflater().inflate(R.layout.item_search_history, historyFlow, false);
                word.setText(s);
                return word;
            }
        };
        historyFlow.setAdapter(historyAdapter);
        if (historyWords != null && historyWords.size() != 0) {
            changeVisibilityIfChanged(historyLayout, View.VISIBLE);
        } else {
            changeVisibilityIfChanged(historyLayout, View.GONE);
        }

        searchEdit.setHanlder(handler);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        // Touching the box reloads history, hides the result list when there is history to show,
        // shows recommendations and raises the keyboard. Returning false lets the edit text still
        // take the touch and place the cursor.
        searchEdit.setOnTouchListener((v, event) -> {
            historyWords = readSearchHistory();
            if (historyWords == null || historyWords.size() == 0) {
                changeVisibilityIfChanged(historyLayout, View.GONE);
            } else {
                hideResults();
                if (historyAdapter != null) {
                    historyAdapter.setTagDatas(historyWords);
                    historyAdapter.notifyDataChanged();
                }
                changeVisibilityIfChanged(historyLayout, View.VISIBLE);
            }

            changeVisibilityIfChanged(recommendLayout, View.VISIBLE);
            ViewUtils.popupKeyboard(searchEdit);
            return false;
        });
        initConnectHintView();
        initConnectHintState();
        initBottomBar();
    }

    /**
     * An invalid-token status sets retry type 3 and requests a new token. Any other status shows
     * the code on the single-song error text, but only when that list is empty, and hides the
     * footer. A null status reads as 0.
     */
    private void handleErrorCode(Object obj) {
        int statusCode = 0;
        if (obj != null) {
            statusCode = (int) obj;
        }
        songVoiceFinished = false;
        if (statusCode == HimalayaApi.ERROR_TOKEN_INVALID) {
            Logger.w(TAG, "access_token无效或者已过期，开始重新获取");
            tokenRetryType = 3;
            requestAccessToken();
        } else {
            if (songListData.size() <= 0) {
                CommonUtils.setViewVisibilityState(songErrorText, View.VISIBLE);
                CommonUtils.showTextViewContent(songErrorText, "搜索xmly失败，" + statusCode);
            }
            CommonUtils.setViewVisibilityState(footerView, View.INVISIBLE);
        }
    }

    /**
     * Switches one footer to "fully loaded" with its spinner hidden: 0 is the shared footerView, 1
     * the song-list footer, 2 the book footer and 3 the album footer.
     */
    private void showFooterState(int position) {
        if (position == 0) {
            CommonUtils.setViewVisibilityState(footerProgress, View.GONE);
            CommonUtils.showTextViewContent(getActivity(), footerText, R.string.has_been_fully_loaded);
        } else if (position == 1) {
            CommonUtils.setViewVisibilityState(songListFooterProgress, View.GONE);
            CommonUtils.showTextViewContent(getActivity(), songListFooterText, R.string.has_been_fully_loaded);
        } else if (position == 2) {
            CommonUtils.setViewVisibilityState(bookFooterProgress, View.GONE);
            CommonUtils.showTextViewContent(getActivity(), bookFooterText, R.string.has_been_fully_loaded);
        } else if (position == 3) {
            CommonUtils.setViewVisibilityState(xmlyFooterProgress, View.GONE);
            CommonUtils.showTextViewContent(getActivity(), xmlyFooterText, R.string.has_been_fully_loaded);
        }
    }

    /**
     * Shows the no-data hint only when no recordings are held, so a failed later page leaves
     * loaded rows visible.
     */
    private void onBookVoiceFailure(Object obj) {
        if (bookVoices == null) {
            bookVoices = new ArrayList<>();
        }
        if (bookVoices.size() <= 0) {
            CommonUtils.setViewVisibilityState(noDataHint, View.VISIBLE);
            CommonUtils.setViewVisibilityState(bookRecordRefresh, View.GONE);
        }
        CommonUtils.setViewVisibilityState(footerView, View.INVISIBLE);
        voicesFinished = false;
    }

    /**
     * Status -6 shows a retry text, and other codes show the number. The text appears only while
     * the single-song list is empty.
     */
    private void onXmlyErrorCode(Object obj) {
        int statusCode = (int) obj;

        if (songListData.size() <= 0) {
            CommonUtils.setViewVisibilityState(songErrorText, View.VISIBLE);
            if (statusCode == -6) {
                CommonUtils.showTextViewContent(songErrorText, "获取失败，请重试");
            } else {
                CommonUtils.showTextViewContent(songErrorText, "获取xmly失败，" + statusCode);
            }
        }

        CommonUtils.setViewVisibilityState(footerView, View.INVISIBLE);
        songVoiceFinished = false;
    }

    /**
     * Writes the error into the error text of the checked sub-tab. The text is made visible only
     * when that tab has no rows.
     */
    private void showErrorText(String error) {
        switch (searchTabGroup.getCheckedRadioButtonId()) {
            case R.id.rb_song:
                CommonUtils.showTextViewContent(songErrorText, error);
                if (songListData.size() <= 0) {
                    CommonUtils.setViewVisibilityState(songErrorText, View.VISIBLE);
                }
                break;
            case R.id.rb_song_list:
                CommonUtils.showTextViewContent(songListErrorText, error);
                if (songListItems.size() <= 0) {
                    CommonUtils.setViewVisibilityState(songListErrorText, View.VISIBLE);
                }
                break;
            case R.id.rb_book:
                CommonUtils.showTextViewContent(bookErrorText, error);
                if (bookItems.size() <= 0) {
                    CommonUtils.setViewVisibilityState(bookErrorText, View.VISIBLE);
                }
                break;
        }

    }

    /**
     * 保存搜索历史（已存在则不重复保存）
     *
     * @param now
     */
    private void saveSearchHistory(String now) {
        if (TextUtils.isEmpty(now)) {
            Logger.e(TAG, "can't excute saveSearchHistory");
            return;
        }
        historyWords = readSearchHistory();
        if (historyWords == null) {
            return;
        }
        boolean isExists = false;
        for (int i = 0; i < historyWords.size(); i++) {
            if (historyWords.get(i).equals(now)) {
                isExists = true;
                break;
            }
        }
        if (!isExists) {
            writeSearchHistory(now);
        }
    }

    /**
     * @category 根据ISBN查询绘本
     */
    private void searchBooksByIsbn(String url) {
        // Checking the book radio moves the pager to the book page through the radio and page
        // listeners, and only then is the busy flag set. Paging starts from the current bookPage.
        showWaitDialog(R.string.searching_song);
        hideHistoryAndRecommend();

        CommonUtils.setViewVisibilityState(resultLayout, View.VISIBLE);
        searchTabGroup.check(R.id.rb_book);
        setExcuteKeySearch(true);
        requestTag = "volley_search_books_from_isbn";
        makeCardNetwork.volley_search_books_from_isbn(getActivity(), url, bookPage, requestTag);
    }

    /**
     * @param content 搜索内容
     */
    private void searchFlurryEvent(String content) {
        String tagEvent_content = "SearchKeyword";

        // logEvent方法的作用就是用来统计用户事件
        Map<String, String> map = new HashMap<>();
        map.put(tagEvent_content, content);
        FlurryAgent.logEvent("Search", map);
    }

    /**
     * @param key 添加搜索历史记录
     */
    private void writeSearchHistory(String key) {
        if (getActivity() != null) {
            SharedPreferences sharedPref = getActivity().getSharedPreferences(searchHistoryPrefs, Context.MODE_PRIVATE);
            int pointer = sharedPref.getInt("point", 0);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("word" + pointer, key);
            editor.putInt("point", (pointer + 1) % 10);
            editor.commit();
        }
    }

    /**
     * 单击item
     */
    private void bindSongListClick(ListView songsListView) {
        if (songsListView == null) {
            Logger.e(TAG, "can't excute beebaSongsListOnItemClick");
            return;
        }

        songsListView.setOnItemClickListener((parent, view, position, id) -> {
            SongInfo songInfo = (SongInfo) songsListView.getAdapter().getItem(position);
            if (songInfo == null) {
                return;
            }
            if ("喜马拉雅".equals(songInfo.getType())) {
                openXmlyFragment(songInfo.getId(), 4097, 1);
            } else {
                openBeebaAlbumFragment(songInfo.getId(), songInfo.getUrl(), songInfo.getPay_type(), 1);
            }
        });
    }

    /**
     * Single-song taps do nothing unless a device is connected. "早教频道" rows start the song-belongs
     * lookup and remember the tapped position for playSelectedSong. "喜马拉雅" rows need play
     * permission and then play at once.
     */
    private void bindSongTabClick(ListView songsListView) {
        if (songsListView == null) {
            Logger.e(TAG, "can't excute beebaSongsListOnItemClick");
            return;
        }

        songsListView.setOnItemClickListener((parent, view, position, id) -> {

            if (!DeviceConnectManager.isConnectDevice(getActivity())) {
                return;
            }
            selectedSongList = (SongListInfo) songsListView.getAdapter().getItem(position);
            if (selectedSongList == null) {
                return;
            }
           String from = selectedSongList.getFrom();
            if (TextUtils.equals("早教频道", from)) {
                selectedSong = null;
                fromSongListClick = true;
                clickedSongPosition = position;
                SongListInfo info = selectedSongList;
                if (info != null) {
                    checkSongBelong(info.getId(), from);
                }

            } else if (TextUtils.equals("喜马拉雅", from)) {
                if (!ProtocolApi.isAuthorityEnable(getActivity(), 1, "", "play")) {
                    return;
                }
                playSongAt(position, selectedSongList);
            }
        });
    }

    /**
     * Plays one song by its base64 URL. When another task is affecting playback, a confirm dialog
     * is shown instead and nothing else changes. Otherwise the mini player and the saved title are
     * updated before the device call. The highlight is stored as position minus one, so a tap at
     * list position 3 marks row 2.
     */
    private void playSongAt(int position, SongListInfo songInfo) {
        if (songInfo == null) return;
        String songTitle = songInfo.getTitle();
        String singer = songInfo.getArtist();
        selectedUrl = songInfo.getUrl_base64();
        fromSearchPlay = true;

        List<String> urls = new ArrayList<>();
        urls.add(selectedUrl);

        //当前存在影响播放任务
        if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
            PlayInfluenceHelper.showComfirmPlayDialog(getActivity(),
                    "addSongsListToPlayListAndPlay", songAdapter, songTitle, urls, 0, true);
            return;
        }

        HomeFragment.sendBroadcastUpdateMiniPlayer(getActivity(), songTitle, singer);
        /**保存最后一次歌曲信息*/
        AppStateHelper.setSongTitleForApplication(getActivity(), songTitle);
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
        DeviceConnectManager.playSearchSong(getActivity(), urls);

        if (songAdapter != null) {
            songAdapter.setPlayPosition(position - 1);
        }
    }


    /**
     * 成功返回录音
     *
     * @param obj
     */
    @SuppressWarnings("unchecked")
    private void onSongListVoiceSuccess(Object obj) {
        List<SongListInfo> infos = (List<SongListInfo>) obj;
        if (bookVoices == null) {
            bookVoices = new ArrayList<>();
        }

        if (infos == null) {
            bookRecordRefresh.onRefreshComplete();
            if (bookVoices.size() <= 0) {
                CommonUtils.setViewVisibilityState(noDataHint, View.VISIBLE);
                CommonUtils.setViewVisibilityState(bookRecordRefresh, View.GONE);
            }
            return;
        }
        List<MakeCardVoiceInfo> tmp = new ArrayList<>();

        SongListInfo info;
        String id;
        String title;
        String artist;
        String cover_url;
        String from;
        String notifyTitle;
        String url_default;
        String base64Content;
        String content;

        MakeCardVoiceInfo voice;
        ArrayList<String> urls;
        for (int i = 0; i < infos.size(); i++) {
            info = infos.get(i);
            voice = new MakeCardVoiceInfo();

            id = info.getId();
            title = info.getTitle();
            artist = info.getNickname();
            cover_url = info.getCover_url_large();
            from = info.getFrom();
            notifyTitle = himalayaApi.getAlbum_title();
            url_default = info.getUrl_default();
            base64Content = info.getUrl_base64();
            content = HomeFragment.getUrlBase64(15, notifyTitle, id, cover_url, title, url_default, "", "", false);

            voice.setId(id);
            voice.setTitle(title);
            voice.setSub_title(artist);
            voice.setImg(cover_url);
            urls = new ArrayList<>();
            urls.add(base64Content);
            voice.setAudio_url(urls);
            voice.setIsFrom(from);
            voice.setUrl_base64_nfc(content);
            voice.setContent_type(9);
            tmp.add(voice);
        }
        voiceOffset = voiceOffset + tmp.size();

        bookVoices.addAll(tmp);
        if (bookVoices.size() == 0) {
            CommonUtils.setViewVisibilityState(noDataHint, View.VISIBLE);
            CommonUtils.setViewVisibilityState(bookRecordRefresh, View.GONE);
        } else {
            CommonUtils.setViewVisibilityState(noDataHint, View.GONE);
            CommonUtils.setViewVisibilityState(bookRecordRefresh, View.VISIBLE);
            if (voiceAdapter != null) {
                musicRadio.setText("声音( " + (voiceCount + (himalayaApi.getSong_total_count())) + " )");
                voiceAdapter.setItems(bookVoices);
                voiceAdapter.notifyDataSetChanged();
            }
        }

        int total = himalayaApi.getSong_total_count();
        if (voiceOffset >= total) {
            voicesFinished = true;
            if (inBookDetail) {
                CommonUtils.setViewVisibilityState(footerView, View.VISIBLE);
            }
            CommonUtils.setViewVisibilityState(footerProgress, View.GONE);
            CommonUtils.showTextViewContent(getActivity(), footerText, R.string.has_been_fully_loaded);
        } else {
            CommonUtils.setViewVisibilityState(footerView, View.INVISIBLE);
            voicesFinished = false;
        }
    }

    /**
     * 成功加载单曲
     **/
    @SuppressWarnings("unchecked")
    private void onSongListSuccess(Object obj) {
        List<SongListInfo> mySongs = (List<SongListInfo>) obj;
        if (mySongs == null) {
            return;
        }
        Logger.i(TAG, "搜索单曲数量2：" + mySongs.size());
        songListData.addAll(mySongs);
        songCount = songCount + mySongs.size();

        songAdapter.setItems(songListData);
        songAdapter.notifyDataSetChanged();
        if (songListData.size() <= 0) {
            CommonUtils.setViewVisibilityState(songErrorText, View.VISIBLE);
            CommonUtils.showTextViewContent(songErrorText, "列表为空");
        } else {
            CommonUtils.setViewVisibilityState(songErrorText, View.GONE);
        }

        int total = himalayaApi.getSong_total_count();
        if (songCount >= total) {
            songVoiceFinished = true;
        } else {
            songVoiceFinished = false;
        }

        if (songVoiceFinished && songFinished) {
            showLoadComplete(footerView, View.VISIBLE);
            showFooterState(0);
        } else {
            showLoadComplete(footerView, View.INVISIBLE);
        }
    }

    /**
     * Inflates four separate footers from one layout, one per list. footerView alone serves two
     * lists: the single-song tab and the book recordings.
     */
    private void initFooters(Context context) {
        if (context != null) {
            LayoutInflater inflater = LayoutInflater.from(context);

            footerView = inflater.inflate(R.layout.view_pull_to_refresh_footer, null);
            footerText = (TextView) footerView.findViewById(R.id.tv_refresh_data);
            footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);

            songListFooter = inflater.inflate(R.layout.view_pull_to_refresh_footer, null);
            songListFooterText = (TextView) songListFooter.findViewById(R.id.tv_refresh_data);
            songListFooterProgress = (ProgressBar) songListFooter
                    .findViewById(R.id.pull_to_refresh_progress);

            bookFooterView = inflater.inflate(R.layout.view_pull_to_refresh_footer, null);
            bookFooterText = (TextView) bookFooterView.findViewById(R.id.tv_refresh_data);
            bookFooterProgress = (ProgressBar) bookFooterView.findViewById(R.id.pull_to_refresh_progress);

            xmlyFooter = inflater.inflate(R.layout.view_pull_to_refresh_footer, null);
            xmlyFooterText = (TextView) xmlyFooter.findViewById(R.id.tv_refresh_data);
            xmlyFooterProgress = (ProgressBar) xmlyFooter.findViewById(R.id.pull_to_refresh_progress);
        }
    }

    /**
     * @param srNumRes 字符串ID
     * @category 显示等待对话框
     */
    private void showWaitDialog(int srNumRes) {
        // Reuses one dialog instance. The dialog gets this handler, so its cancel path arrives as
        // message DISMISS_WAITDIALOG.
        if (getActivity() != null && waitDialog == null) {
            waitDialog = new CommonWaitDialog(getActivity(), true);
        }

        if (waitDialog != null && getActivity() != null && ((ChannelActivity) getActivity()).isActivityRun()) {
            waitDialogShowing = true;
            waitDialog.showWaitDialog(handler, srNumRes);
        }
    }

    /**
     * @param content 绘本名称
     * @category 获取录音
     */
    private void requestBookVoices(String content) {
        if (TextUtils.isEmpty(content)) {
            CommonUtils.showTip(getActivity(), "绘本名字为空, 无法加载相关录音");
            return;
        }

        showWaitDialog(R.string.loading_please_wait);
        // 按绘本名称查询相关录音
        makeCardNetwork.volley_book_detail_voice(getActivity(), content);
    }

    /**
     * Same split as handleErrorCode, for the recording list. An invalid token sets retry type 4
     * and refreshes. Other codes show a toast, and the no-data hint appears only when no
     * recordings are held.
     */
    private void onSongListVoiceError(Object obj) {
        int statusCode = 0;
        if (obj != null) {
            statusCode = (int) obj;
        }
        voicesFinished = false;
        if (statusCode == HimalayaApi.ERROR_TOKEN_INVALID) {
            Logger.w(TAG, "access_token无效或者已过期，开始重新获取");
            tokenRetryType = 4;
            requestAccessToken();
        } else {
            CommonUtils.showTip(getActivity(), "获取喜马拉雅单曲失败, statusCode:" + statusCode);
            if (bookVoices == null) {
                bookVoices = new ArrayList<>();
            }
            if (bookVoices.size() <= 0) {
                CommonUtils.setViewVisibilityState(noDataHint, View.VISIBLE);
                CommonUtils.setViewVisibilityState(bookRecordRefresh, View.GONE);
            }
            CommonUtils.setViewVisibilityState(footerView, View.INVISIBLE);
        }
    }

    /**
     * Null-safe wrapper, because a footer is null when initFooters ran without a context.
     */
    private void showLoadComplete(View footer, int visibility) {
        if (footer != null) {
            CommonUtils.setViewVisibilityState(footer, visibility);
        }
    }

    /**
     * @param type
     * @param offset
     * @category 请求搜索内容
     */
    private void requestSearchContent(String type, int offset) {
        if (requestHandler == null) {
            requestHandler = new MemberRequestHandler(getActivity());
            requestHandler.setISearchBeebaContent(this);
        }
        if (memberStore == null) {
            memberStore = new MemberInfoStore(getActivity());
        }
        String access_token = memberStore.getMemberAccessToken();

        searchType = type;

        if (requestHandler != null) {
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(searchKeyword)) {

                if (type.equals("song")) {
                    requestHandler.volley_search_beeba_content(getActivity(), access_token, type,
                            searchKeyword, "30",
                            offset + "");
                } else if (type.equals("list")) {
                    requestHandler.volley_search_beeba_content(getActivity(), access_token, type,
                            searchKeyword, "10",
                            offset + "");
                } else {
                    dismissWaitDialog();
                }
            } else {
                dismissWaitDialog();
            }
        } else {
            dismissWaitDialog();
        }
    }

    /**
     * Changes only between VISIBLE and GONE. A view that is INVISIBLE is left as it is, for
     * example an INVISIBLE view asked to become GONE stays INVISIBLE.
     */
    private void changeVisibilityIfChanged(View v, int visibility) {
        if (v == null)
            return;
        int oldVisibility = v.getVisibility();
        if (visibility == View.VISIBLE && oldVisibility == View.GONE) {
            v.setVisibility(visibility);
        }
        if (visibility == View.GONE && oldVisibility == View.VISIBLE) {
            v.setVisibility(visibility);
        }
    }

    /**
     * 搜索歌曲
     *
     * @param handler1
     * @param offset
     * @param key
     */
    private void requestSongSearch(Handler handler1, int offset,
                                   String key) {
        if (himalayaApi == null) {
            himalayaApi = new HimalayaApi();
        }
        himalayaApi.requesSearchSong(getActivity(), handler1, offset, key);
    }

    /**
     * Writing a card needs a connected device that supports cards and a device id. The one-time
     * hint dialog is shown while the request still goes ahead. Type "9" is pre-written through the
     * SDK API with its base64 content, and any other type goes through makeCardNetwork.
     */
    private void makeCard(String id, String base64Content, String contentType) {
        FragmentActivity activity = getActivity();
        if (!DeviceConnectManager.isConnectDevice(activity)) {
            return;
        }
        if (!ProtocolApi.isSupportMakeCard(activity)) {
            return;
        }
        if (makeCardPrefs != null && !makeCardPrefs.getSharedPreferencesBoolean("KEY_HINT_MAKE_CARD_INFO", false)) {
            showMakeCardDialog();
        }
        String deviceId = ProtocolApi.getDeviceID();
        String appToken = ProtocolApi.getTokenApplication(activity);
        if (TextUtils.isEmpty(deviceId)) {
            CommonUtils.showTip(activity, "设备id为空！");
            return;
        }
        int playTime = 1;
        if ("9".equals(contentType)) {
            himalayaApi.volley_pre_write_nfc(activity, deviceId, appToken, id, playTime, contentType, base64Content);
        } else {
            makeCardNetwork.volley_nfc_pre_write(activity, deviceId, appToken, id, playTime, contentType, "beeba_song_make_card");
        }
    }

    /**
     * A new keyword resets every paging flag and offset of the first channel before the first page
     * (offset 0) is requested. Otherwise the load-more listeners would keep old finished states.
     */
    private void searchBeebaContent(Context context, Handler handler1, String keyword, String type) {
        if (context == null || handler1 == null || TextUtils.isEmpty(keyword)) {
            Logger.e(TAG, "can't excute searchBeebaContent");
            dismissWaitDialog();
            return;
        }

        voicesFinished = false;
        songListFinished = false;
        songFinished = false;
        songVoiceFinished = false;
        songListEmpty = false;
        songEmpty = false;
        songListOffset = 0;
        songOffset = 0;
        requestSearchContent(type, 0);
    }

    /**
     * Fills the two-column recommendation grid with hot keywords, with load-more turned off. A tap
     * writes the keyword into the box and searches the channel that is showing.
     */
    @SuppressWarnings("unchecked")
    private void onHotKeywordsLoaded(Message msg) {
        dismissWaitDialog();
        hotKeywords = (List<HotSearchKeywordInfo>) msg.obj;

        HotSearchAdapter adapter = new HotSearchAdapter(getActivity(), hotKeywords, R.layout.item_hot_search);
        LRecyclerViewAdapter adapter2 = new LRecyclerViewAdapter(adapter);
        recommendList.setAdapter(adapter2);
        recommendList.setLoadMoreEnabled(false);
        adapter2.setOnItemClickListener((view, position) -> {
            HotSearchKeywordInfo hotSearchKeywordInfo = hotKeywords.get(position);
            searchEdit.setText(hotSearchKeywordInfo.getTitle());
            searchCurrentChannel();
        });
    }

    /**
     * Only "早教频道" songs with a non-empty id are looked up. The reply arrives as
     * GET_SONG_BELONGS_SUCCESS or GET_SONG_BELONGS_FAILURE on the Handler.
     */
    private void checkSongBelong(String song_id, String songType) {
        if (!TextUtils.equals("早教频道", songType)) {
            CommonUtils.showTip(getActivity(), "只支持比巴歌曲查看歌单");
            return;
        }
        if (TextUtils.isEmpty(song_id)) {
            CommonUtils.showTip(getActivity(), "song_id为空");
            return;
        }

        if (requestHandler != null) {
            showWaitDialog(R.string.loading_please_wait);
            requestHandler.volley_song_belong(handler, song_id);
        }
    }

    /**
     * Searches albums through the platform SDK and appends the results. Albums whose core type is
     * 4098 are skipped, and each kept album is tagged "喜马拉雅" with pay type 1. The footer reads
     * "fully loaded" once xmlyPage has no further page. A failure puts the exception message into
     * the empty text.
     */
    private void searchXmlyAlbums(Handler handler, int offset, String keyWord) {
        JaltalorPlatform.searchAlbum(keyWord, new SearchAlbumCallback() {
            @Override
            public void onSearchAlbumSuccess(List<XmlyAlbum> data, XmlyPage xmlyPage1) {
                dismissWaitDialog();
                setExcuteKeySearch(false);
                xmlyPage = xmlyPage1;
                List<SongInfo> infos;
                SongInfo info;
                XmlyAlbum xmlyAlbum;
                if (data != null) {
                    infos = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        xmlyAlbum = data.get(i);
                        if (xmlyAlbum.getAlbumCore().getType() == 4098) {
                            continue;
                        }
                        info = new SongInfo();
                        info.setId(xmlyAlbum.getAlbumId());
                        info.setTitle(xmlyAlbum.getAlbumName());
                        info.setSub_title(xmlyAlbum.getAlbumIntro());
                        info.setTracks_count(xmlyAlbum.getTotalTracks());
                        info.setCover_url(xmlyAlbum.getAlbumImgUrl());
                        info.setPlays_count(xmlyAlbum.getPlayCount());
                        info.setType("喜马拉雅");
                        info.setPay_type(1);

                        infos.add(info);
                    }

                    xmlyItems.addAll(infos);
                    xmlyOffset = xmlyOffset + infos.size();

                    xmlyAlbumAdapter.setItems(xmlyItems);
                    xmlyAlbumAdapter.notifyDataSetChanged();
                }

                if (xmlyItems.size() <= 0) {
                    showLoadComplete(xmlyFooter, View.INVISIBLE);
                    CommonUtils.setViewVisibilityState(xmlyEmptyText, View.VISIBLE);
                    CommonUtils.showTextViewContent(xmlyEmptyText, "列表为空");
                } else {
                    CommonUtils.setViewVisibilityState(xmlyEmptyText, View.GONE);
                    if (xmlyPage != null && xmlyPage.getCurrentPage() < xmlyPage.getTotalPage()) {
                        showLoadComplete(xmlyFooter, View.INVISIBLE);
                    } else {
                        showLoadComplete(xmlyFooter, View.VISIBLE);
                        showFooterState(3);
                    }
                }
            }

            @Override
            public void onSearchAlbumFailure(Exception exception) {
                dismissWaitDialog();
                setExcuteKeySearch(false);
                CommonUtils.setViewVisibilityState(xmlyEmptyText, View.VISIBLE);
                CommonUtils.showTextViewContent(xmlyEmptyText, exception.getMessage());
            }
        });
    }

    /**
     * 播放地址变化时重置播放位置
     *
     * @param info
     */
    private void updatePlayPosition(MpdclientInfo info) {
        if (info == null) {
            Logger.e(TAG, "can't excute voicePlaySetBeebaPlayPosition");
            return;
        }

        if (fromSearchPlay && (
                TextUtils.isEmpty(selectedUrl) || !selectedUrl.equals(info.getUri()))) {
            fromSearchPlay = false;
            if (songAdapter != null) {
                songAdapter.setPlayPosition(-1);
            }
        }
    }

    /**
     * Hides the soft keyboard by the edit text's window token. It does nothing when the view or
     * its context is missing.
     */
    private void hideKeyboard(EditText targetEditText) {
        if (targetEditText != null && targetEditText.getContext() != null) {
            InputMethodManager imm = (InputMethodManager) targetEditText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(targetEditText.getWindowToken(), 0);
            }
        }
    }

    /**
     * @param item
     * @category 显示绘本具体内容
     */
    private void showBookItem(BookInfo item) {
        if (item == null) {
            return;
        }
        //书本id
        String bookId = item.getId();
        //书本Name
        bookName = item.getBook_name();
        bookTitle = bookName;
        bookPublish = item.getBook_publish();
        //书本URL
        String bookURL = item.getUrl();
        //书本封面图URL
        bookCover = item.getImg();
        //书本Intro 简介
        bookIntro = item.getContent();
        //书本是否有卡片
        String ifCard = item.getIf_card();
        //书本购买地址
        buyLink = item.getBuy_link();

        initBookDetailViews();
        showBookDetail(bookName, bookPublish, bookCover, ifCard, buyLink, bookIntro);

        requestBookVoices(bookName);
    }

    /**
     * @param bookName
     * @param bookPublish
     * @param cover
     * @param isCard
     * @param key
     * @param string
     * @category 显示书本具体内容
     */
    private void showBookDetail(String bookName, String bookPublish, String cover, String isCard,
                                String key, String string) {
        this.bookTitle = bookName;
        this.bookCover = cover;

        inBookDetail = true;
        ImageLoader.getInstance().displayImage(cover, bookCoverView, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.default_book_detail_cover));

        CommonUtils.setViewVisibilityState(bookDetailLayout, View.VISIBLE);
        CommonUtils.setViewVisibilityState(resultLayout, View.GONE);
        CommonUtils.setViewVisibilityState(topContentLayout, View.GONE);

        CommonUtils.showTextViewContent(bookNameView, bookName);
        CommonUtils.showTextViewContent(bookPublishView, bookPublish);

        if (TextUtils.isEmpty(key)) {
            CommonUtils.setViewVisibilityState(buyButton, View.INVISIBLE);
        } else {
            CommonUtils.setViewVisibilityState(buyButton, View.VISIBLE);
        }

        // 清空录音列表
        if (voiceAdapter != null) {
            voiceAdapter.clear();
            voiceAdapter.notifyDataSetChanged();
        }

        if (musicRadio != null) {
            musicRadio.setChecked(true);
            musicRadio.setText("声音");
        }

        bookBackButton.setOnClickListener(v -> {
            voicesFinished = true;
            handleBack();
        });
        buyButton.setOnClickListener(v -> {
            CommonUtils.skipTaoBao(getActivity(), buyLink);
            HashMap<String, String> map = new HashMap<>();
            map.put("book_name", this.bookName);
            map.put("book_publish", this.bookPublish);
            map.put("line", buyLink);

            AnalyticsEvents.onEvent(getActivity(), "purchase_book", map);
        });
        // 加载的相关录音
        voicesFinished = false;
        buyLink = key;

        recordButton.setOnClickListener(v -> recordBook());
        recordingLayout.setOnClickListener(v -> recordBook());
        // A recording tap needs an audio URL, plus play permission for type 9. It stores the URL,
        // id and title in the package fields and opens the play-method dialog, which is created
        // once and reused.
        bookRecordList.setOnItemClickListener((parent, view, position, id) -> {
            MakeCardVoiceInfo voice = (MakeCardVoiceInfo) bookRecordList.getAdapter().getItem(position);
            if (voice != null) {
                if (voice.getContent_type() == 9) {
                    if (!ProtocolApi.isAuthorityEnable(getActivity(), 1, "", "play")) {
                        return;
                    }
                }
                List<String> audios = voice.getAudio_url();
                if (audios != null && audios.size() > 0) {
                    playAudioUrl = audios.get(0);
                    bookSongId = voice.getId();
                    bookSongTitle = voice.getTitle();

                    if (playMethodDialog == null) {
                        playMethodDialog = new ChoosePlayMethodDialog(getActivity(), R.style.CustomDialog, 0);
                        playMethodDialog.setICallBackChoosePlayMethodDialog(new PlayChoiceListener(this));
                    }
                    playMethodDialog.show();
                } else {
                    CommonUtils.showTip(getActivity(), "没有相应的音频");
                }
            } else {
                CommonUtils.showTip(getActivity(), "没有相应的音频");
            }
        });
    }

    /**
     * Plays one recording on the connected device as an MpdSong tagged "原创". A task already
     * affecting playback gets the confirm dialog instead, and otherwise the title is saved and the
     * song is added and played.
     */
    void playMpdSong(String albumTitle, String albumID, String coverPath, String songTitle) {

        if (!DeviceConnectManager.isConnectDevice(getActivity())) {
            return;
        }
        ArrayList<MpdSong> mpdSongs = new ArrayList<>();

        MpdSong song = HomeFragment.getMpdSongObject("原创", albumTitle, albumID, coverPath, songTitle, "", "", "");
        mpdSongs.add(song);

        List<String> songUrlList = MpdServiceHelper.getSongUrlList(14, mpdSongs, null, false);

        //当前存在影响播放任务
        if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
            PlayInfluenceHelper.showComfirmPlayDialog(getActivity(),
                    "addSongsListToPlayListAndPlay", null, songTitle, songUrlList, 0, true);
            return;
        }

        /**保存最后一次歌曲信息*/
        AppStateHelper.setSongTitleForApplication(getActivity(), songTitle);
        DeviceConnectManager.addSongsToPlayListAndPlay(getActivity(), songUrlList, 0, true);
    }

    /**
     * Listens only for "UPDATE_DEVICE_CHANNEL_PERMISSION". The activity must be attached when this
     * runs.
     */
    private void registerStatusReceiver(BroadcastReceiver updateReceiver) {
        if (updateReceiver == null) {
            return;
        }
        IntentFilter mIntentFilterRegServer = new IntentFilter();
        mIntentFilterRegServer.addAction("UPDATE_DEVICE_CHANNEL_PERMISSION");
        getActivity().registerReceiver(updateReceiver, mIntentFilterRegServer);
    }
}
