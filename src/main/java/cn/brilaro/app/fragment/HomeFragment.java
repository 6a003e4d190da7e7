/*
 * The class works as a fragment that only inflates a fixed layout, and it also carries static
 * helpers that other screens call without an instance. Two of the helpers send a broadcast with
 * the action "NOW_PLAYING_INFO_UPDATE" and now-playing extras. Another opens the song-list
 * introduction screen. Another wraps song strings into an MpdSong and asks MpdServiceHelper for
 * its play URL. updateMiniPlayer chains getSongListObject and sendNowPlayingInfo, so a tapped
 * ListView row becomes a now-playing broadcast.
 */
package cn.brilaro.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.activity.SongListIntroductionActivity;
import cn.brilaro.app.mpd.MpdSong;
import cn.brilaro.app.mpd.MpdServiceHelper;
import cn.brilaro.app.pojo.MenuThirdlyInfo;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.view.ControlPlayer;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    /**
     * Log tag for the two error paths that run when a null ListView is passed in.
     */
    private static final String TAG = "HomeFragment";

    // 布局文件根节点View
    public View contentView, miniPlayerView;

    // 滑动面板布局
    public SlidingUpPanelLayout slidingPanel;

    // 播放控制控件
    public ControlPlayer controlPlayer;

    // 播放器触摸监听
    public ChannelActivity.TouchListener playerListener;

    public GestureDetector gestureDetector;

    /**
     * Both arguments are ignored, so this instance is the same as one built with the no-arg
     * constructor. When the platform recreates a fragment it uses the public no-arg constructor,
     * so nothing passed here could survive recreation anyway.
     */
    @SuppressLint({ "NewApi", "ValidFragment" })
    public HomeFragment(SlidingMenu menu, int color, int width) {
    }

    public HomeFragment() {

    }

    /**
     * 发送正在播放信息广播
     * 
     * @param context
     * @param songTitle
     * @param singer
     * @param album
     */
    private static void sendNowPlayingInfo(Context context, String songTitle, String singer,
            String album) {
        // Nothing is sent without a context or with a null or empty title. A null singer or album
        // is put into the intent as it is.
        if (context != null && !TextUtils.isEmpty(songTitle)) {
            Intent intent = new Intent();
            intent.putExtra("Title", songTitle);
            intent.putExtra("Artist", singer);
            intent.putExtra("Album", album);
            // This uses the same action and the same "Title"/"Artist" keys as
            // sendBroadcastUpdateMiniPlayer, so receivers of this action handle both senders and
            // get "Album" only from this one.
            intent.setAction("NOW_PLAYING_INFO_UPDATE");
            context.sendBroadcast(intent);
        }
    }
    
    /**
     * 进入歌单介绍界面
     * 
     * @param context
     * @param access
     *            标题
     * @param appName
     *            介绍
     * @param httpUrl
     *            图片地址
     */
    public static void enterSongListIntroduction(Context context, String access, String appName,
            String httpUrl) {
        // Without a context the call does nothing and gives no log.
        if (context == null) {
            return;
        }
        // The extras do not follow the parameter names: access goes into "Title", appName into
        // "Description" and httpUrl into "Img_Url".
        Intent intent = new Intent(context, SongListIntroductionActivity.class);
        intent.putExtra("Title", access);
        intent.putExtra("Description", appName);
        intent.putExtra("Img_Url", httpUrl);
        context.startActivity(intent);
    }

    /**
     * 获取每首歌对应的Object
     * 
     * @param beebaSongChannelName
     * @param beebaSongChannelId
     * @param beebaSongPicture
     * @param beebaSongTitle
     * @param beebaSongUrl
     * @param beebaSongArtist
     * @param beebaSongLrc
     * @param beebaSongMFrom
     * @return
     */
    public static MpdSong getMpdSongObject(String beebaSongChannelName, String beebaSongChannelId,
            String beebaSongPicture, String beebaSongTitle, String beebaSongUrl,
            String beebaSongArtist, String beebaSongLrc, String beebaSongMFrom) {
        // Each argument goes to exactly one setter, in order. mfrom may be an empty string,
        // because the first getUrlBase64 overload passes "".
        MpdSong song = new MpdSong();
        song.setBeeba_song_key_channel_name(beebaSongChannelName);
        song.setBeeba_song_key_channel_id(beebaSongChannelId);
        song.setBeeba_song_key_picture(beebaSongPicture);
        song.setBeeba_song_key_title(beebaSongTitle);
        song.setBeeba_song_key_url(beebaSongUrl);
        song.setBeeba_song_key_artist(beebaSongArtist);
        song.setBeeba_song_key_lrc(beebaSongLrc);
        song.setBeeba_song_key_mfrom(beebaSongMFrom);
        return song;
    }
    
    /**
     * 拿到歌单
     * 
     * @param listView
     * @param position
     * @return
     */
    public static MenuThirdlyInfo getSongListObject(ListView listView, int position) {
        MenuThirdlyInfo menuThirdlyInfo = null;
        if (listView == null) {
            Logger.e(TAG, "can't excute getSongListObject");
            return menuThirdlyInfo;
        }
        // position must be a valid index of the adapter, and the adapter must hold MenuThirdlyInfo
        // items or the cast throws. A ListView with no adapter set returns null from getAdapter(),
        // and this line then throws.
        menuThirdlyInfo = (MenuThirdlyInfo) listView.getAdapter().getItem(position);
        return menuThirdlyInfo;
    }

    /**
     * 根据资源ID拿到提示文字，并拼接数值
     * 
     * @param context
     * @param resId
     *            提示文字的资源ID
     * @param value
     *            数值
     * 
     * @return
     */
    public static String getSoundSearchHint(Context context, int resId, int value) {
        // A resource text "Hint" and a value of 5 give "Hint : 5".
        return CommonUtils.getResourceString(context, resId) + " : " + value;
    }

    /**
     * 获取播放所需的URL
     *
     * @param channelId
     * @param channelName
     * @param channelKeyId
     * @param picUrl
     * @param songTitle
     * @param songUrl
     * @param singer
     * @param lrc
     * @param isFM
     * @return
     */
    public static String getUrlBase64(int channelId, String channelName, String channelKeyId,
            String picUrl, String songTitle, String songUrl, String singer, String lrc, boolean isFM) {
        // The single song is wrapped in a list because getSongUrlList takes a list; the song
        // source is fixed to "".
        ArrayList<MpdSong> mpdSongs = new ArrayList<MpdSong>();
        mpdSongs.add(getMpdSongObject(channelName, channelKeyId, picUrl, songTitle, songUrl, singer,
                lrc, ""));
        List<String> urls = MpdServiceHelper.getSongUrlList(channelId, mpdSongs, null, isFM);
        // Only the first URL is used, so the helper must return at least one; an empty list makes
        // get(0) throw IndexOutOfBoundsException.
        return urls.get(0);
    }
    
    /**
     * 获取播放所需的URL
     *
     * @param channelId
     * @param channelName
     * @param channelKeyId
     * @param songPic
     * @param songTitle
     * @param songUrl
     * @param singer
     * @param lrc
     * @param isFM
     * @param songFrom
     *            歌曲来源
     * @return
     */
    public static String getUrlBase64(int channelId, String channelName, String channelKeyId,
            String songPic, String songTitle, String songUrl, String singer, String lrc,
            boolean isFM, String songFrom) {
        // This works the same as the overload above, except that the caller's songFrom reaches the
        // MpdSong instead of "".
        ArrayList<MpdSong> mpdSongs = new ArrayList<MpdSong>();
        mpdSongs.add(getMpdSongObject(channelName, channelKeyId, songPic, songTitle, songUrl, singer,
                lrc, songFrom));
        List<String> urls = MpdServiceHelper.getSongUrlList(channelId, mpdSongs, null, isFM);
        return urls.get(0);
    }

    /**
     * 声音搜索错误提示
     * 
     * @param textView
     *            当前视图的主要TextView
     * @param errorHint
     *            错误提示
     */
    public static void hintSoundSearchError(TextView textView, String errorHint) {
        CommonUtils.showTextViewContent(textView, errorHint);
    }
    
    /**
     * 发送广播更新迷你播放器
     * 
     * @param context
     * @param songTitle
     * @param singer
     */
    public static void sendBroadcastUpdateMiniPlayer(Context context, String songTitle,
            String singer) {
        // This has the same guard and action as sendNowPlayingInfo but omits the "Album" extra.
        if (context != null && !TextUtils.isEmpty(songTitle)) {
            Intent intent = new Intent();
            intent.putExtra("Title", songTitle);
            intent.putExtra("Artist", singer);
            intent.setAction("NOW_PLAYING_INFO_UPDATE");
            context.sendBroadcast(intent);
        }
    }
    
    /**
     * 根据列表项更新迷你播放器
     * 
     * @param context
     * @param listView
     * @param position
     */
    public static void updateMiniPlayer(Context context, ListView listView, int position) {
        // The null check repeats the one in getSongListObject so that the error log names this
        // method and the lookup is skipped.
        MenuThirdlyInfo songListObject = null;
        if (listView == null) {
            Logger.e(TAG, "can't excute updateMiniPlayer");
            return;
        }
        songListObject = getSongListObject(listView, position);
        // A null row from the adapter sends nothing.
        if (songListObject != null) {
            sendNowPlayingInfo(context, songListObject.getTitle(), songListObject.getArtist(), songListObject.getAlbum());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_test_content, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
