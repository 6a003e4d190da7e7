/*
 * Renders a ListView of favorited song lists. setItems supplies the data, and getView reuses rows
 * through a holder kept in each view's tag. For each row, the type string picks a placeholder icon
 * and whether the title carries a trailing custom icon. A row whose title equals the localized
 * on-device collection string gets a fixed local icon and no count. Other rows show a count and
 * may show a small tag image chosen from list_from and the pay type derived from type_id.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.constants.PayTypeUtil;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.pojo.CollectionMainSongListInfo;
import cn.brilaro.app.util.CommonUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 收藏歌单Adapter
 *
 */
public class CollectionMainSongListAdapter2 extends BaseAdapter {

    private static final String TAG = "CollectionMainSongListAdapter";
    /**
     * Stays null until setItems is called; in that state getCount returns 0 and getItem returns
     * null.
     */
    private List<CollectionMainSongListInfo> items;
    private LayoutInflater inflater = null;
    private TextView createCollectionView;
    private Context context;
    /**
     * Loaded lazily on the first bind and then shared by all custom rows. Its bounds are set
     * because setCompoundDrawables draws nothing without bounds.
     */
    private Drawable customIcon;

    @SuppressLint("UseSparseArrays")
    public CollectionMainSongListAdapter2(Context context) {

        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void clear() {

        // Does not call notifyDataSetChanged; the caller must refresh the ListView.
        if (items != null) {
            items.clear();
        }
    }

    public int getCount() {
        if (items != null) {
            return items.size();
        }else{
            return 0;
        }
    }

    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        }else{
            return null;
        }
    }

    public List<CollectionMainSongListInfo> getItems() {
        return items;
    }

    public long getItemId(int position) {
        // The row id is simply the position, so ids are not stable across data changes.
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {

        CollectionViewHolder holder;
        if (null == view) {
            holder = new CollectionViewHolder();
            // Inflated with a null parent, so the layout root's own layout parameters are not
            // applied.
            view = inflater.inflate(R.layout.item_collection_main_song_list_data, null);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_icon);
            holder.albumTypeView = (ImageView) view.findViewById(R.id.iv_album_type);
            holder.nextView = (ImageView) view.findViewById(R.id.iv_next);
            holder.titleView = (TextView) view.findViewById(R.id.tv_song_list_title);
            holder.countView = (TextView) view.findViewById(R.id.tv_count);
            holder.headerLayout = (RelativeLayout) view.findViewById(R.id.rl_group_header);
            holder.marginView = view.findViewById(R.id.margin_view);
            holder.createCollectionView = (TextView) view.findViewById(R.id.tv_create_collection);
            // Storing the holder in the tag lets recycled views skip the findViewById calls on
            // later binds.
            view.setTag(holder);

        } else {
            holder = (CollectionViewHolder) view.getTag();
        }

        CollectionMainSongListInfo collectionMainSongListInfo = null;
        // If the list is null or the index is out of range, the exception is caught and the
        // recycled view is returned unchanged, showing its old content.
        try {
            collectionMainSongListInfo = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (collectionMainSongListInfo != null) {

            if(customIcon == null){
                customIcon = context.getResources().getDrawable(R.drawable.build_by_oneself);
                customIcon.setBounds(0, 0,customIcon.getMinimumWidth(), customIcon.getMinimumHeight());
            }
            // These are reset on every bind because recycled rows may carry state from another
            // item.
            holder.nextView.setBackgroundResource(R.drawable.next_01);
            holder.headerLayout.setVisibility(View.GONE);
            String type = collectionMainSongListInfo.getType();
            String listFrom = collectionMainSongListInfo.getList_from();
            // The pay type is derived from type_id; only values 1 and 2 change the tag image
            // below.
            int payType = PayTypeUtil.getPayTypeFromTypeID(collectionMainSongListInfo.getType_id());
            int resource = R.drawable.ic_favorites_custom;
            // Every branch except "custom" clears the title's compound drawables, so a recycled
            // row that showed the custom icon does not keep it. A null or unrecognized type keeps
            // the default custom placeholder but clears the icon.
            if(type != null){

                if(type.equals("fm")){
                    resource = R.drawable.ic_favorites_default_fm;
                    holder.titleView.setCompoundDrawables(null, null, null, null);
                }else if(type.equals("song")){
                    resource = R.drawable.ic_favorites_default_song;
                    holder.titleView.setCompoundDrawables(null, null, null, null);
                }else if(type.equals("custom")){
                    // The 15 is in pixels, because setCompoundDrawablePadding takes raw pixels.
                    holder.titleView.setCompoundDrawablePadding(15);
                    holder.titleView.setCompoundDrawables(null, null, customIcon, null);
                }else if(type.equals("list")){
                    resource = R.drawable.song_set_02;
                    holder.titleView.setCompoundDrawables(null, null, null, null);
                }else{
                    holder.titleView.setCompoundDrawables(null, null, null, null);
                }
            }else{
                holder.titleView.setCompoundDrawables(null, null, null, null);
            }

            // The on-device entry is recognized only by comparing its title with a localized
            // string; it uses a background image with a transparent loading placeholder.
            if(collectionMainSongListInfo.getTitle() != null && collectionMainSongListInfo.getTitle().equals(CommonUtils.getResourceString(context, R.string.the_collection_on_the_device))){
                holder.titleView.setText(collectionMainSongListInfo.getTitle());
                holder.countView.setVisibility(View.GONE);
                holder.iconView.setBackgroundResource(R.drawable.ic_favorites_default_local);
                ImageLoader.getInstance().displayImage(collectionMainSongListInfo.getImg_url(), holder.iconView, DisplayOptionsFactory.getDisplayImageOptions(R.color.transparent));
            }else{

                if("fm".equals(type)){
                    // For "fm" rows the count goes into the title and the count view is hidden;
                    // for example, title "News" with count 3 shows "News(3个)".
                    holder.titleView.setText(collectionMainSongListInfo.getTitle()+"("+collectionMainSongListInfo.getCount()+"个)");
                    holder.countView.setVisibility(View.GONE);
                }else{
                    holder.titleView.setText(collectionMainSongListInfo.getTitle());
                    holder.countView.setVisibility(View.VISIBLE);
                    holder.countView.setText(collectionMainSongListInfo.getCount() + "条声音");

                    //喜马拉雅的歌单标记成logo小图标
                    if(TextUtils.equals(listFrom, "xmly") || payType == 1){
                        CommonUtils.setViewVisibilityState(holder.albumTypeView, View.VISIBLE);
                        CommonUtils.setImageResource(holder.albumTypeView, R.drawable.tag_xmly_small);
                    }else if(payType == 2){
                        CommonUtils.setViewVisibilityState(holder.albumTypeView, View.VISIBLE);
                        CommonUtils.setImageResource(holder.albumTypeView, R.drawable.tag_quality_small);
                    }else{
                        CommonUtils.setViewVisibilityState(holder.albumTypeView, View.INVISIBLE);
                    }
                }

                // Clears any local background left by a recycled on-device row, then loads the
                // image with the per-type placeholder chosen above.
                holder.iconView.setBackgroundResource(R.color.transparent);
                ImageLoader.getInstance().displayImage(collectionMainSongListInfo.getImg_url(), holder.iconView, DisplayOptionsFactory.getDisplayImageOptions(resource));
            }
        }
        return view;
    }

    public void setItems(List<CollectionMainSongListInfo> items) {
        this.items = items;
    }

    /**
     * Holds a row's views; headerLayout is hidden on every bind.
     */
    public static class CollectionViewHolder {
        ImageView iconView;
        ImageView nextView;
        ImageView albumTypeView;
        TextView titleView;
        TextView countView;
        RelativeLayout headerLayout;
        View marginView;
        TextView createCollectionView;
    }
}
