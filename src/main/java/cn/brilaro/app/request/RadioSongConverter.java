/*
 * Maps radio category objects to SongInfo rows in input order, keeping the name as title and the
 * numeric id as text.
 */
package cn.brilaro.app.request;

import java.util.ArrayList;
import java.util.List;

import cn.brilaro.app.pojo.DragonflyFirstInfo;
import cn.brilaro.app.pojo.SongInfo;

/**
 * Turns Dragonfly (Qingting) radio categories into the rows of the radio lists.
 */
public class RadioSongConverter {

    /**
     * @return one SongInfo (id, title) per category, in order; null for null
     */
    public static List<SongInfo> getRadioSecondSongInfo(List<DragonflyFirstInfo.DragonflyFirstDataInfo> infos) {
        if (infos == null) {
            return null;
        }
        List<SongInfo> songInfos = new ArrayList<SongInfo>();
        for (DragonflyFirstInfo.DragonflyFirstDataInfo info : infos) {
            SongInfo songInfo = new SongInfo();
            songInfo.setTitle(info.getName());
            // The id is turned into text with String.valueOf, e.g. 409 becomes "409".
            songInfo.setId(String.valueOf(info.getId()));
            songInfos.add(songInfo);
        }
        return songInfos;
    }
}
