/*
 * Turns lists of EngineerFatherListInfo into view models: SongInfo entries for category grids and
 * SongListInfo entries for 口袋故事 playlists. Both methods return null for null input and an empty
 * list for empty input, and keep the input order.
 */
package cn.brilaro.app.request;

import cn.brilaro.app.fragment.HomeFragment;
import cn.brilaro.app.pojo.EngineerFatherListInfo;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.pojo.SongListInfo;

import java.util.ArrayList;
import java.util.List;

public class SongListConverter {
	
	public static List<SongInfo> convertListSongInfo(List<EngineerFatherListInfo> datas, boolean isListTitleInvisibility) {
		if (null == datas) {
			return null;
		}
		int cnt = datas.size();
		List<SongInfo> songInfoList = new ArrayList<SongInfo>();
		SongInfo songInfo = null;
		EngineerFatherListInfo data = null;
		for (int i = 0; i < cnt; i++) {
			songInfo = new SongInfo();
			data = datas.get(i);
			// cat_id becomes a string through concatenation, e.g. 7 becomes "7". sub_title stays
			// unset when isListTitleInvisibility is true.
			songInfo.setId(data.getCat_id() +"");
			songInfo.setTitle(data.getCat_name());
			songInfo.setCover_url(data.getCat_icon_url());
			if (!isListTitleInvisibility) {
				songInfo.setSub_title(data.getCat_group_age_scope());
			}
			songInfoList.add(songInfo);
		}
		return songInfoList;
	}
	
	/**
	 * 获取歌单列表
	 */
	public static List<SongListInfo> getSongListObj(List<EngineerFatherListInfo> infoList, String token) {
		
		if(null == infoList) {
			return null;
		}
		
		List<SongListInfo> urlConfigurList = new ArrayList<SongListInfo>();
		
		int mSongListSize = infoList.size();
		
		for (int i = 0; i < mSongListSize; i++) {
			SongListInfo songInfo = new SongListInfo();
			songInfo.setId(infoList.get(i).getId());
			songInfo.setCover_url(infoList.get(i).getIcon());
			songInfo.setTitle(infoList.get(i).getName());
			songInfo.setFrom("口袋故事");
			String url = infoList.get(i).getPlay_url()
					+ "?token=" + token;
			songInfo.setUrl_default(url);
			songInfo.setUrl_base64(HomeFragment.getUrlBase64(12, "口袋故事", songInfo.getId(), songInfo.getCover_url(), songInfo.getTitle(), songInfo.getUrl_default(), "", "", false));
			urlConfigurList.add(songInfo);
		}
		
		return urlConfigurList;
	}
}
