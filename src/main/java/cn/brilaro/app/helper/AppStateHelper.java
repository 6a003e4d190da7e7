/*
 * Static accessors read and write the playback state held in the DMCApplication singleton: current
 * song title, singer, player state, collection list and FM playlist ID. Each method returns early
 * when the passed Context is null, then also guards against DMCApplication.getInstance() returning
 * null. The Context is used only for that null check, because the singleton is reached statically.
 * Callers can't tell a missing application from an unset value: getters fall back to null for the
 * title and collection list, to an empty string for the singer and FM playlist ID, and to 0 for
 * the player state.
 */
package cn.brilaro.app.helper;

import android.content.Context;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.pojo.CollectionMainSongListInfo;

import java.util.List;

/**
 * 作用: 对application的一些操作辅助类
 */
public class AppStateHelper {

    /**
     * 获取歌曲名
     */
    public static String getCurrentSongTitle(Context mContext) {
        if(mContext == null) {
            return null;
        }
        DMCApplication application = DMCApplication.getInstance();
        // Null here rather than an empty string, so callers must null-check the title; the singer
        // getter below falls back to "" instead.
        return application == null ? null : application.getSongTitle();
    }


    /**
     * 获取歌手名
     */
    public static String getCurrentSinger(Context mContext) {
        if(mContext == null) {
            return "";
        }
        DMCApplication application = DMCApplication.getInstance();
        return application == null ? "" : application.getSinger();
    }


    /**
     * 当前播放器状态
     */
    public static int getPlayerState(Context mContext) {
        if(mContext == null) {
            return 0;
        }
        DMCApplication application = DMCApplication.getInstance();
        // 0 is also the fallback when no application exists, so a stored state of 0 can't be told
        // apart from that case.
        return application == null ? 0 : application.getPlayer_state();
    }


    /**
     * 设置歌名
     */
    public static void setSongTitleForApplication(Context mContext, String songTitle) {
        if(mContext == null) {
            return;
        }
        DMCApplication application = DMCApplication.getInstance();
        // Without the instance the write is silently dropped; no error reaches the caller.
        if(application != null) {
            application.setSongTitle(songTitle);
        }
    }


    /**
     * 设置歌手名
     */
    public static void setSingerForApplication(Context mContext, String singer) {
        if(mContext == null) {
            return;
        }
        DMCApplication application = DMCApplication.getInstance();
        if(application != null) {
            application.setSinger(singer);
        }
    }


    /**
     * 设置播放器状态
     */
    public static void setPlayerState(Context mContext, int player_state) {
        if(mContext == null) {
            return;
        }
        DMCApplication application = DMCApplication.getInstance();
        if(application != null) {
            application.setPlayer_state(player_state);
        }
    }


    /**
     * 获取 收藏列表
     */
    public static List<CollectionMainSongListInfo> getCollectionList(Context mContext) {
        if(mContext == null) {
            return null;
        }
        DMCApplication application = DMCApplication.getInstance();
        return application == null ? null : application.getList_Collection();
    }


    /**
     * 设置 收藏列表
     */
    public static void setCollectionList(Context mContext, List<CollectionMainSongListInfo> list_Collection) {
        if(mContext == null) {
            return;
        }
        DMCApplication application = DMCApplication.getInstance();
        if(application != null) {
            application.setList_Collection(list_Collection);
        }
    }

    /**
     * 获取FM歌单ID
     */
    public static String getFmPlaylistID(Context mContext){
        if (mContext == null){
            return "";
        }
        DMCApplication application = DMCApplication.getInstance();
        return application == null ? "" : application.getFm_playlist_id();
    }

    /**
     * 设置FM歌单ID
     */
    public static void setFmPlaylistID(Context mContext,String fm_playlist_id){
        if (mContext == null){
            return;
        }
        DMCApplication application = DMCApplication.getInstance();
        if(application != null) {
            application.setFm_playlist_id(fm_playlist_id);
        }
    }
}
