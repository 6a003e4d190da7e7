/*
 * RecyclerView adapter for organization albums: each row shows the album name, a song count line
 * and a cover. It uses the click handling and cover loading of BaseRecyclerAdapter.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.pojo.OrganizationAlbumInfo;
import cn.brilaro.app.util.CommonUtils;

import java.util.List;
import java.util.Locale;

public class OrganizationAlbumAdapter extends BaseRecyclerAdapter<OrganizationAlbumInfo> {

    public OrganizationAlbumAdapter(Context ct, List<OrganizationAlbumInfo> list, int itemLayout) {
        super(ct, list, itemLayout);
    }

    /**
     * Child views come from the holder's id cache, so only the first bind of a row searches the
     * layout.
     */
    @Override
    public void onBind(ItemViewHolder holder, OrganizationAlbumInfo item, int position) {
        ImageView cover = holder.getView(R.id.song_list_cover);
        TextView title = holder.getView(R.id.song_list_title);
        TextView songCount = holder.getView(R.id.song_count);

        //title
        CommonUtils.showTextViewContent(title, item.getName());
        //歌曲数量
        String countStr = String.format(Locale.CHINA, "%s条声音", item.getSong_count());
        // The count is formatted with %s, so song_count 8 shows as "8条声音" whatever its type.
        CommonUtils.showTextViewContent(songCount, countStr);

        //图片地址
        setCover(item.getPic_path(), cover, R.drawable.ic_default_beeba_column_cover);
    }

}
