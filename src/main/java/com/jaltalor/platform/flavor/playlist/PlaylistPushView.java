/*
 * Reuses a knowledge card view to send its audio list to another device instead of playing it
 * locally. Every push rebuilds an album descriptor and a track list from the card's data. It then
 * hands both to the device push manager, together with a start position. The right button always
 * reads "push all", and a tap on it either stops local playback or pushes the whole list.
 */
package com.jaltalor.platform.flavor.playlist;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.api.response.recommend.KnowledgeCard;
import com.jaltalor.platform.dynamicpage.view.knowledge.KnowledgeCardView;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceManager;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.Converter;

import java.util.List;

public class PlaylistPushView extends KnowledgeCardView {
    public PlaylistPushView(Context context) {
        super(context);
    }
    
    @Override
    protected void findViews() {
        super.findViews();
        // Replaces the label set by the parent, so the button shows the push-all text from the
        // start.
        rightButton.setText("推送全部");
    }
    
    @Override
    public void updateRightButton(boolean localPlayable) {
        rightButton.setText("推送全部");
    }
    
    @Override
    public void onClick(View v) {
        if(v==rightButton){
            LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
            // When this check is true and the local player is playing, the tap only stops playback
            // and returns. In every other case the full list is pushed.
            if (playback.updatePlayingState()) {
                if (player.isPlaying()) {
                    player.stop();
                    updateRightButton(false);
                    return;
                }
                
                XYAlbums albums = buildAlbum();
                List<XYAudioEntity> tracks = getPlaylistFromTracks();
                // Passes -1 instead of an item position, unlike playItem, which passes the tapped
                // position.
                XYPushAudioToDeviceManager.getInstance().notifyPushAudioCommonToDevice(albums, tracks, -1);
            }else{
                XYAlbums albums = buildAlbum();
                List<XYAudioEntity> tracks = getPlaylistFromTracks();
                XYPushAudioToDeviceManager.getInstance().notifyPushAudioCommonToDevice(albums, tracks, -1);
            }
        }
    }
    
    @Override
    protected void playItem(int position) {
        XYAlbums albums = buildAlbum();
        List<XYAudioEntity> tracks = getPlaylistFromTracks();
        XYPushAudioToDeviceManager.getInstance().notifyPushAudioCommonToDevice(albums, tracks, position);
    }
    
    /**
     * Each card audio becomes a track with its own id, title and link URL. Artist, image, album id
     * and album title all come from the card itself. Duration and size are set to 0, and paid is
     * set to false.
     */
    private List<XYAudioEntity> getPlaylistFromTracks() {
        return CollectionUtils.mapNotNull(new Converter<KnowledgeCard.KnowledgeCardAudio, XYAudioEntity>() {
            @Override
            public XYAudioEntity convert(KnowledgeCard.KnowledgeCardAudio audio) {
                XYAudioEntity en = new XYAudioEntity();
                en.setId(audio.getId());
                en.setTitle(audio.getTitle());
                en.setArtist(data.getTitle());
                en.setUrl(audio.getLinkAudioUrl());
                en.setImgUrl(data.getImgPath());
                en.setShouldPaid(false);
                en.setDuration(0);
                en.setSize(0);
                en.setAlbumId(String.valueOf(data.getId()));
                en.setAlbumTitle(data.getTitle());
                return en;
            }
        }, data.getApiKnowledgeCardAudios());
    }
    
    private XYAlbums buildAlbum() {
        XYAlbums album = new XYAlbums();
        album.setAlbumId(String.valueOf(data.getId()));
        album.setAlbumName(data.getTitle());
        album.setAlbumImgUrl(data.getImgPath());
        // Counts 0 when the card has no audio list, so a null list does not throw here.
        album.setTotalTracks(data.getApiKnowledgeCardAudios()==null?0:data.getApiKnowledgeCardAudios().size());
        album.setShouldPaid(false);
        return album;
    }
}
