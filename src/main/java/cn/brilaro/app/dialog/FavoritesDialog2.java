/*
 * Builds and shows a bottom sheet for the current song with collect, share and device-cache items,
 * plus optional make-card and show-album items. A showFavoritesDialog call stores the song's
 * title, base64 URL, play URL and id in fields, inflates the layout and wires each item's click
 * handler. Those handlers and the network callbacks later read the same fields, so one instance
 * serves one song at a time. Sharing may first ask the server whether the song may be shared, and
 * caching posts a download request. Both requests show an animated spinner and retry on timeout up
 * to three times. Work beyond the sheet goes out through three listener interfaces and the
 * CacheNetworkDataHandle callbacks.
 */
package cn.brilaro.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.activity.CachePosition;
import cn.brilaro.app.activity.CollectionPosition;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.fragment.BasicFragment;
import cn.brilaro.app.fragment.DragonflyFragment;
import cn.brilaro.app.request.DeviceErrorHandler;
import cn.brilaro.app.mpd.MpdServiceHelper;
import cn.brilaro.app.mycache.CacheFileInfo;
import cn.brilaro.app.mycache.CacheNetworkDataHandle;
import cn.brilaro.app.share.ShareUtils;
import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.request.VolleyErrorHandler;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.ViewUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击全播放的收藏、分享业务弹框
 */
public class FavoritesDialog2 implements CacheNetworkDataHandle.NetworkDataCallback {
    private static final String TAG = "FavoritesDialog";
    /**
     * Static, so every instance shares it: the listener last set through
     * setIcallBackCollectionQingTingFM on any instance receives collect calls from all of them.
     */
    private static CollectionListener collectionListener;
    /**
     * Cache handler passed to showFavoritesDialog; when it is non-null it is made to report
     * create-cache results back to this object.
     */
    private CacheNetworkDataHandle cacheManager;
    /**
     * Spinner in the sheet layout. It is null until the first showFavoritesDialog finishes, and
     * showLoading does nothing while it is null.
     */
    private ImageView loadingView;
    /**
     * The sheet last built; each showFavoritesDialog replaces it, so dismissDialog only closes the
     * latest one.
     */
    private Dialog favoritesDialog;
    private FavoritesActionListener cardListener;
    private CacheFileListener cacheFileListener;
    /**
     * Song state for the open sheet, read by click handlers and network callbacks. songUrl is the
     * base64 form and playUrl the playable form. songId starts empty and may be filled from the
     * song info or derived from the URL in checkShareEnabled. memberPhone is reread on each
     * collect click.
     */
    private String songTitle, songUrl, playUrl, songId = "", memberPhone;
    /**
     * Timeout retry counters for the share check and the cache request. Each is reset to 0 when
     * its item is clicked, and a timed-out request is repeated while its counter is below 3.
     */
    private int shareRetryCount = 0, cacheRetryCount = 0;
    /**
     * All default to true. Going by the click handlers, shareEnabled gates collecting,
     * cacheEnabled gates sharing and downloadEnabled gates caching.
     */
    private boolean shareEnabled = true, cacheEnabled = true, downloadEnabled = true;
	/**
	 * Created lazily by loadMemberPhone and kept for the object's lifetime.
	 */
	private MemberInfoStore userInfo;

    /**
     * Opens the collection screen with the song's title, base64 URL and source as extras; a null
     * context is ignored.
     */
    public static void enterCollectionPosition(Context context, String title, String url, String from) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CollectionPosition.class);
        intent.putExtra(CollectionPosition.KEY_SONG_TITLE, title);
        intent.putExtra(CollectionPosition.KEY_SONG_URL, url);
        intent.putExtra(CollectionPosition.KEY_FROM, from);
        context.startActivity(intent);
    }

    /**
     * Receives the make-card and show-album actions.
     */
    public void setICallBackFavoritesDialogMakeCard(FavoritesActionListener callBackFavoritesDialogMakeCard) {
        this.cardListener = callBackFavoritesDialogMakeCard;
    }

    /**
     * Receives create-cache results forwarded from the cache handler callbacks.
     */
    public void setICreateCacheFile(CacheFileListener cacheFileListener) {
        this.cacheFileListener = cacheFileListener;
    }

    /**
     * 蜻蜓电台收藏回调
     */
    public void setIcallBackCollectionQingTingFM(CollectionListener listener) {
        collectionListener = listener;
    }

    /**
     * 设置收藏、分享、缓存是否可用
     */
    public void setPlayerSongFunctionEnable(boolean shareEnable, boolean cacheEnable, boolean downloadEnable) {
        this.shareEnabled = shareEnable;
        this.cacheEnabled = cacheEnable;
        this.downloadEnabled = downloadEnable;
    }

    /**
     * Overload that reads the song from a SongListInfo and derives the play URL from its base64
     * URL. songId is assigned after the delegate call because that call resets songId to an empty
     * string; swapping the two lines would lose the id.
     */
    public void showFavoritesDialog(Activity context, CacheNetworkDataHandle mNetworkDataCache, SongListInfo songDetailInfo, boolean isCanCacheSong, boolean showMakeCardItem, boolean showSongCategoryItem) {
        String songUrl = songDetailInfo.getUrl_base64();
        String playUrl = ShareUtils.getTruePlayUrl(songUrl);
        showFavoritesDialog(context, songDetailInfo.getTitle(), songUrl, songDetailInfo.getFrom(), mNetworkDataCache, isCanCacheSong, playUrl, showMakeCardItem, showSongCategoryItem);
        songId = songDetailInfo.getId();
    }

    /**
     * Called by cacheManager once showFavoritesDialog has registered this object; forwards the
     * error code to cacheFileListener if one is set.
     */
    @Override
    public void volley_create_cache_file_error(int errorCode) {
        boolean hasCacheFileListener = cacheFileListener != null;
        if (hasCacheFileListener) {
            cacheFileListener.createCacheFileError(errorCode);
        }
    }

    /**
     * Forwards success in the same way; without a listener the event is dropped.
     */
    @Override
    public void volley_create_cache_file_success() {
        boolean hasCacheFileListener = cacheFileListener != null;
        if (hasCacheFileListener) {
            cacheFileListener.createCacheFileSuccess();
        }
    }

    /**
     * Hands the collect action to the static listener; nothing happens if none has been set.
     */
    private static void callCollection(String callUrl, String callBase64Url) {
        boolean hasCollectionListener = collectionListener != null;
        if (hasCollectionListener) {
            collectionListener.collectionQingTingFM(callUrl, callBase64Url);
        }
    }

    /**
     * Stores the song in fields, builds and shows the sheet, then wires each item. A null activity
     * returns before any state changes. songId is cleared so a previous song's id is not reused;
     * the SongListInfo overload sets it again afterwards.
     */
    public void showFavoritesDialog(final Activity activity, final String title, final String base64Url, final String from, CacheNetworkDataHandle mNetworkDataCache, boolean isCanCacheSong, String playUrl, boolean showMakeCardItem, boolean showSongCategoryItem) {
        boolean isAcidityNull = activity == null;
        if (isAcidityNull) {
            return;
        }
        songId = "";
        songTitle = title;
        songUrl = base64Url;
        this.playUrl = playUrl;
        cacheManager = mNetworkDataCache;
        // Decoded once and captured by the share and cache handlers, which search it for query
        // markers such as mfrom=.
        final String decodeBase64Url = MpdServiceHelper.decodeBase64(base64Url);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_hint_favorites, null);
        favoritesDialog = new Dialog(activity, R.style.transparentFavoritesFrameWindowStyle);
        // Full width, height sized to content.
        favoritesDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = favoritesDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        // Offsetting by the full display height pushes the window down to the bottom edge;
        // onWindowAttributesChanged then applies these attributes to it.
        lp.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        favoritesDialog.onWindowAttributesChanged(lp);
        favoritesDialog.setCanceledOnTouchOutside(true);
        // Every dismissal, whether from a handler, the cancel button or an outside touch, also
        // stops and hides the spinner.
        favoritesDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showLoading(false);
            }
        });
        favoritesDialog.show();
        TextView tv_favorites = view.findViewById(R.id.tv_favorites);
        tv_favorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet closes first, so it is gone whichever branch follows. A logged-in
                // member is required: the phone is reread from MemberInfoStore, and an empty value
                // shows a hint and stops.
                dismissDialog();
                loadMemberPhone(activity);
                boolean isPhoneEmpty = TextUtils.isEmpty(memberPhone);
                if (isPhoneEmpty) {
                    ViewUtils.showCenterToast_Int(activity, R.string.hint_search_beeba_content_need_user_id, Toast.LENGTH_SHORT);
                    return;
                } else {
                    // When shareEnabled is false the song cannot be collected and a tip is shown
                    // instead.
                    boolean isShareItem = !shareEnabled;
                    if (isShareItem) {
                        CommonUtils.showTip(activity, R.string.the_content_of_not_collection);
                        return;
                    } else {
                        // With DragonflyFragment in FM mode and its discovered-switch flag unset,
                        // the collect goes to the static listener; otherwise the collection screen
                        // opens.
                        boolean isQingTingFM_Not_Switch_Discovered = DragonflyFragment.isFM && !DragonflyFragment.isFM_Switch_Discovered;
                        if (isQingTingFM_Not_Switch_Discovered) {
                            Logger.i("", "蜻蜓电台收藏");
                            callCollection(title, base64Url);
                        } else {
                            enterCollectionPosition(activity, title, base64Url, from);
                        }
                    }
                }
                // Reached only when neither early return fired, so this analytics event counts
                // collects that went ahead.
                MobclickAgent.onEvent(activity, "fullplayerfavorites");
            }
        });
        TextView tv_share = view.findViewById(R.id.tv_share);
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs the fragment's share flag, cacheEnabled and a non-empty play URL;
                // otherwise the sheet closes with a cannot-share tip.
                boolean isCanShareCacheSong =
                                BasicFragment.isSelectCanShareMusic &&
                                cacheEnabled &&
                                !TextUtils.isEmpty(playUrl);
                if (isCanShareCacheSong) {
                    // Songs whose source equals this channel label and whose decoded URL carries
                    // mfrom=ecec are checked with the server first. checkShareEnabled returns true
                    // when it sends that check; the response then shares or refuses through
                    // handleShareResult, and the sheet stays open with the spinner until then. It
                    // returns false when no song id can be found, and the song is then shared
                    // directly.
                    boolean isEarlyTeachingRadio = TextUtils.equals("早教频道", from);
                    boolean isEarlyTeachingRadioAndBelongToFeWen =
                                    isEarlyTeachingRadio&&
                                    decodeBase64Url.contains("mfrom=ecec");
                    if (isEarlyTeachingRadioAndBelongToFeWen) {
                        shareRetryCount = 0;
                        boolean isShareEnabled = !checkShareEnabled(activity, decodeBase64Url);
                        if (isShareEnabled) {
                            dismissDialog();
                            ShareUtils.shareMusic(activity, title, playUrl, base64Url);
                        }
                    } else {
                        dismissDialog();
                        ShareUtils.shareMusic(activity, title, FavoritesDialog2.this.playUrl, base64Url);
                    }
                } else {
                    dismissDialog();
                    CommonUtils.showTip(activity, R.string.this_content_can_not_share, Toast.LENGTH_SHORT);
                }
                MobclickAgent.onEvent(activity, "fullplayershare");
            }
        });
        // Registers this object so cache results reach volley_create_cache_file_success and
        // volley_create_cache_file_error.
        boolean hasCacheManager = cacheManager != null;
        if (hasCacheManager) {
            cacheManager.setICacheNetworkDataHandle(this);
        }
        TextView tv_create_cache_file = view.findViewById(R.id.tv_create_cache_file);
        tv_create_cache_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: WiFi, a connected device, whether this song may be cached,
                // then the server-side switch from ProtocolApi. A missing device connection closes
                // the sheet without a message.
                boolean isWiFiAvailable = CommonUtils.isWiFiAvailable(activity);
                if (!isWiFiAvailable) {
                    dismissDialog();
                    CommonUtils.showTip(activity, "请打开WiFi");
                    return;
                } else {
                    boolean isConnectDevices = DeviceConnectManager.isConnectDevice(activity);
                    if (!isConnectDevices) {
                        dismissDialog();
                        return;
                    } else {
                        // Caching is refused when isCanCacheSong is true or downloadEnabled is
                        // false.
                        boolean isThisCacheNotSupport = isCanCacheSong || !downloadEnabled;
                        if (isThisCacheNotSupport) {
                            CommonUtils.showTip(activity, R.string.not_support_cache);
                            dismissDialog();
                            return;
                        } else {
                            // Only this branch keeps the sheet open, because its spinner runs
                            // until requestDownload gets an answer.
                            if (ProtocolApi.getCacheEnabled(activity)) {
                                cacheRetryCount = 0;
                                requestDownload(activity, decodeBase64Url);
                            } else {
                                dismissDialog();
                            }
                        }
                    }
                }
                // Logged only when none of the early returns fired.
                MobclickAgent.onEvent(activity, "fullplayercache");
            }
        });
        // The second row appears only if at least one of its two items is requested; each item is
        // then shown and wired separately.
        View bottomView = view.findViewById(R.id.layout_second_view);
        if (showMakeCardItem || showSongCategoryItem) {
            CommonUtils.setViewVisibilityState(bottomView, View.VISIBLE);
            if (showMakeCardItem) {
                TextView tv_make_card = view.findViewById(R.id.tv_make_card);
                CommonUtils.setViewVisibilityState(tv_make_card, View.VISIBLE);
                tv_make_card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes first, then asks the listener to make a card only while a device
                        // is connected.
                        dismissDialog();
                        boolean isConnectDevices = DeviceConnectManager.isConnectDevice(activity);
                        if (isConnectDevices) {
                            boolean isNotNull = cardListener != null;
                            if (isNotNull) {
                                cardListener.makeCard();
                            }
                        }
                    }
                });
            }
            if (showSongCategoryItem) {
                TextView tv_show_belong = view.findViewById(R.id.tv_show_belong);
                CommonUtils.setViewVisibilityState(tv_show_belong, View.VISIBLE);
                tv_show_belong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean isNotNull = cardListener != null;
                        if (isNotNull) {
                            cardListener.showBelongsAlbums();
                        }
                        dismissDialog();
                    }
                });
            }
        } else {
            CommonUtils.setViewVisibilityState(bottomView, View.GONE);
        }
        Button btn_cancel = view.findViewById(R.id.tv_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        // Looked up last, so showLoading does nothing before this assignment; the click handlers
        // above only run after this method has returned.
        loadingView = view.findViewById(R.id.iv_anim_wait);
    }

    /**
     * Creates the member store once, when a context is available, and rereads the phone on every
     * call. With a null context and no store, memberPhone keeps its earlier value.
     */
    private void loadMemberPhone(Context context) {
        boolean isNullUserInfo = userInfo == null;
        boolean isNotNullContext = context != null;
        if (isNullUserInfo && isNotNullContext) {
            userInfo = new MemberInfoStore(context);
        }
        boolean isNotNullUserInfo = userInfo != null;
        if (isNotNullUserInfo) {
            memberPhone = userInfo.getMemberPhone();
        }
    }

    /**
     * Closes the latest sheet if there is one; the dismiss listener then stops the spinner.
     */
    private void dismissDialog() {
        boolean isNotNullDialog = this.favoritesDialog != null;
        if (isNotNullDialog) {
            this.favoritesDialog.dismiss();
        }
    }

    /**
     * 请求设备缓存当前歌曲，超时最多重试 3 次
     */
    private void requestDownload(final Context context, final String url) {
        // Pulls mfrom and mtype out of the decoded URL. With an ampersand present each segment is
        // checked, mfrom taking precedence within one segment and later segments overriding
        // earlier ones; for example ?mfrom=ecec&mtype=2 gives mfrom ecec and mtype 2. Without an
        // ampersand each value runs to the end of the URL. Missing keys stay empty strings.
        String mfrom = "", mtype = "";
        boolean isTooltip = url.contains("&");
        if (isTooltip) {
            String[] tempParams = url.split("&");
            for (int i = 0; i < tempParams.length; i++) {
                String temp = tempParams[i];
                boolean isEmpty = TextUtils.isEmpty(temp);
                if (!isEmpty) {
                    boolean isMfrom = temp.contains("mfrom=");
                    if (isMfrom) {
                        mfrom = temp.substring(temp.indexOf("mfrom=") + "mfrom=".length());
                    } else {
                        boolean isMtype = temp.contains("mtype=");
                        if (isMtype) {
                            mtype = temp.substring(temp.indexOf("mtype=") + "mtype=".length());
                        }
                    }
                }
            }
        } else {
            boolean isMfrom = url.contains("mfrom=");
            if (isMfrom) {
                mfrom = url.substring(url.indexOf("mfrom=") + "mfrom=".length());
            }
            boolean isMtype = url.contains("mtype=");
            if (isMtype) {
                mtype = url.substring(url.indexOf("mtype=") + "mtype=".length());
            }
        }
        // The spinner runs until the response or the final error dismisses the sheet.
        showLoading(true);
        final RequestQueue httpQueues = DMCApplication.getHttpQueues();
        String requestUrl = "https://api.musicbox.example/song/download";
        Logger.i(TAG, "url: " + requestUrl);
        // The body is one form field, data, holding a JSON object with from, type, id and url. The
        // id may be empty when the sheet was opened without a SongListInfo.
        Map<String, String> params = new HashMap<>();
        Map<String, String> data = new HashMap<>();
        data.put("from", mfrom);
        data.put("type", mtype);
        data.put("id", songId);
        data.put("url", songUrl);
        JSONObject jsonObject = new JSONObject(data);
        params.put("data", jsonObject.toString());
        Logger.i(TAG, params.toString());
        StringRequest request = new StringRequest(Request.Method.POST,
                requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.i(TAG, response);
                        // Any response closes the sheet and resets the retry counter. Code 10000
                        // opens the cache screen; another code shows msg, a body without code is
                        // shown as it is, and unparsable text shows the parse error.
                        dismissDialog();
                        cacheRetryCount = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean isHasCode = jsonObject.has("code");
                            if (isHasCode) {
                                int code = jsonObject.optInt("code");
                                String msg = jsonObject.optString("msg");
                                boolean isSuccess = code == 10000;
                                if (isSuccess) {
                                    openCachePosition(context);
                                } else {
                                    CommonUtils.showTip(context, msg);
                                }
                            } else {
                                CommonUtils.showTip(context, response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.showTip(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "### VolleyError: " + error.toString());
                // Only timeouts are retried, by calling requestDownload again with the same URL.
                // The counter goes 0, 1, 2, 3 across retries, so at most four requests are sent
                // before the error hint appears.
                boolean isTimeOut = error instanceof TimeoutError;
                boolean isMax = cacheRetryCount >= 3;
                boolean isReTry = isTimeOut && !isMax;
                if (isReTry) {
                    cacheRetryCount++;
                    requestDownload(context, url);
                } else {
                    dismissDialog();
                    CommonUtils.showTip(context, VolleyErrorHandler.errorHint(error));
                }
            }
        }) {
            // Volley sends these as the form-encoded POST body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        httpQueues.add(request);
    }

    /**
     * 查询歌曲是否允许分享；取不到歌曲 id 时返回 false，否则发起查询并返回 true
     */
    private boolean checkShareEnabled(final Context context, final String url) {
        boolean isEmpty = TextUtils.isEmpty(songId);
        if (isEmpty) {
            boolean isFewQingrenBase64 = url.startsWith("http://download.musicbox.example/music/") &&
                            url.contains(".mp3?param");
            if (isFewQingrenBase64) {
                String lastSubUrl = url.substring(0, url.indexOf(".mp3?param"));
                if (lastSubUrl.contains("_")) {
                    String id = lastSubUrl.substring(lastSubUrl.lastIndexOf("_") + 1, lastSubUrl.length());
                    songId = id;
                }
            }
            boolean isAllPlay = url.contains("checklist?param");
            if (isAllPlay) {
                String[] splitUrlArr = playUrl.split("/");
                String id = splitUrlArr[splitUrlArr.length - 2];
                songId = id;
            }
        }
        // A found id sends a GET (Volley method 0) for the song and returns true, and the result
        // arrives later in handleShareResult. The id stays in songId, so a retry skips the
        // derivation.
        boolean isNotNullId = !TextUtils.isEmpty(songId);
        if (isNotNullId) {
            showLoading(true);
            RequestQueue httpQueues = DMCApplication.getHttpQueues();
            String requestUrl = "https://api.musicbox.example/song/" + songId;
            Logger.i(TAG, "url : " + requestUrl);
            StringRequest request = new StringRequest(0, requestUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Logger.i(TAG, response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                boolean isHasCode = jsonObject.has("code");
                                if (isHasCode) {
                                    int code = jsonObject.optInt("code");
                                    String msg = jsonObject.optString("msg");
                                    // Code 10000 with an is_share field decides the share:
                                    // is_share 1 allows it, and otherwise the message is
                                    // is_share_type when present or a default cannot-share text.
                                    // Another code closes the sheet, shows code and msg, and
                                    // reports the URL and id through DeviceErrorHandler.
                                    boolean isSuccess = code == 10000;
                                    if (isSuccess) {
                                        boolean isHasIsShareItem = jsonObject.has("is_share");
                                        if (isHasIsShareItem) {
                                            shareRetryCount = 0;
                                            String isShare = jsonObject.optString("is_share", "1");
                                            boolean isCanShare = TextUtils.equals(isShare, "1");
                                            String errorStr = "该歌曲不能分享";
                                            if (!isCanShare) {
                                                boolean isHasIsShareTypeItem = jsonObject.has("is_share_type");
                                                if (isHasIsShareTypeItem) {
                                                    errorStr = jsonObject.optString("is_share_type");
                                                }
                                            }
                                            handleShareResult(context, isCanShare, errorStr);
                                        }
                                    } else {
                                        dismissDialog();
                                        CommonUtils.showTip(context, code + "：" + msg);
                                        DeviceErrorHandler.uploadErrorMsg(context, "share_enable", "url：" + url + "，song_id：" + songId);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                dismissDialog();
                                CommonUtils.showTip(context, e.getMessage());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.e(TAG, "### VolleyError: " + error.toString());
                    // Same timeout policy as requestDownload, counted in shareRetryCount: up to
                    // three retries, four requests in all.
                    boolean isTimeOut = error instanceof TimeoutError;
                    boolean isMax = shareRetryCount >= 3;
                    boolean isReTry = isTimeOut && !isMax;
                    if (isReTry) {
                        shareRetryCount++;
                        checkShareEnabled(context, url);
                    } else {
                        dismissDialog();
                        CommonUtils.showTip(context, VolleyErrorHandler.errorHint(error));
                    }
                }
            });
            httpQueues.add(request);
            return true;
        }
        // No id was found, so the caller shares without asking the server.
        return false;
    }

    /**
     * Shares with the stored title and URLs when allowed, otherwise shows the message. The sheet
     * closes in both cases, which also stops the spinner.
     */
    private void handleShareResult(Context context, boolean isCanShare, String message) {
        if (!isCanShare) {
            CommonUtils.showTip(context, message);
        } else {
            ShareUtils.shareMusic(context, songTitle, playUrl, songUrl);
        }
        dismissDialog();
    }

    /**
     * Opens the cache screen for the current song.
     */
    private void openCachePosition(Context context) {
        Intent intent = new Intent(context, CachePosition.class);
        intent.putExtra("song_url", songUrl);
        intent.putExtra("song_title", songTitle);
        context.startActivity(intent);
    }

    /**
     * Starts or stops the spinner's frame animation and toggles its visibility; INVISIBLE keeps
     * its layout space. Any exception, such as a background that is not an AnimationDrawable, is
     * printed and ignored.
     */
    private void showLoading(boolean isShow) {
        boolean isNull = loadingView == null;
        if (isNull) {
            return;
        }
        try {
            AnimationDrawable background = (AnimationDrawable) loadingView.getBackground();
            if (isShow) {
                background.start();
                CommonUtils.setViewVisibilityState(loadingView, View.VISIBLE);
            } else {
                background.stop();
                CommonUtils.setViewVisibilityState(loadingView, View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The remaining cache callbacks have empty bodies, so those results are ignored here.
     */
    @Override
    public void volley_check_disk_capacity_info_error(int arg0) {
    }

    @Override
    public void volley_check_disk_capacity_info_success(String arg0, String arg1, String arg2, String arg3) {
    }

    @Override
    public void volley_check_download_ing_file_list_error(int arg0) {
    }

    @Override
    public void volley_check_download_ing_file_list_success(List<CacheFileInfo> arg0) {
    }

    @Override
    public void volley_delete_all_cache_ing_file_error(int arg0) {
    }

    @Override
    public void volley_delete_all_cache_ing_file_success() {
    }

    @Override
    public void volley_delete_all_has_cache_file_error(int arg0) {
    }

    @Override
    public void volley_delete_all_has_cache_file_success() {
    }

    @Override
    public void volley_delete_cache_ing_file_error(int arg0) {
    }

    @Override
    public void volley_delete_cache_ing_file_success() {
    }

    @Override
    public void volley_delete_has_cache_file_error(int arg0) {
    }

    @Override
    public void volley_delete_has_cache_file_success() {
    }

    /**
     * Implemented by the host to handle the make-card and show-album items.
     */
    public interface FavoritesActionListener {
        void makeCard();

        void showBelongsAlbums();
    }

    /**
     * Receives collect requests routed away from the collection screen; it is held in the static
     * field.
     */
    public interface CollectionListener {
        void collectionQingTingFM(String songTitle, String songUrl);
    }

    /**
     * Receives create-cache results relayed from CacheNetworkDataHandle.
     */
    public interface CacheFileListener {
        void createCacheFileSuccess();

        void createCacheFileError(int code);
    }
}
