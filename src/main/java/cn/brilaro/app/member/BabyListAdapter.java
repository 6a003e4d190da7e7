/*
 * Feeds a list of baby entries to a list view and binds each row's name text and round portrait
 * image. setItems supplies the list. getView inflates a new row or reuses an old one, keeping the
 * row's two views in a ViewHolder stored as its tag. Portraits load through the shared ImageLoader
 * from a URL built from the baby id and the portrait name. The title and current baby id are only
 * stored here and returned to callers.
 */
package cn.brilaro.app.member;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.beeba.BabyInfo;
import cn.brilaro.app.imageload.DisplayOptionsFactory;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 宝贝列表Adapter
 *
 */
public class BabyListAdapter extends BaseAdapter {

    private final String TAG = "MeBabyListAdapter";

    private Context context;

    private String title;

    /**
     * 当前正在查看的宝贝id
     */
    private String currentBabyId;

    /**
     * This stays null when the context is null, and getView then returns null instead of a row.
     */
    private LayoutInflater inflater = null;

    private List<BabyInfo> items;

    public BabyListAdapter(Context context) {
        this.context = context;

        // LayoutInflater
        if (context != null) {
            this.inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        // A null list, as before setItems is called, shows as an empty list rather than failing.
        return items != null ? items.size() : 0;
    }

    public String getCurrentBabyId() {
        return currentBabyId;
    }

    @Override
    public Object getItem(int position) {
        // Expects setItems to have supplied a list that covers position; List.get throws
        // otherwise.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change when the list contents shift.
        return position;
    }

    /**
     * 获取标题
     *
     * @return
     */
    public String getTitle() {
        return title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused through the ViewHolder kept in the view tag. A reused row shows the
        // default image when the new item has no portrait name.
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            if (inflater == null) {
                return null;
            }
            view = inflater.inflate(R.layout.item_me_baby_list_data, null);
            holder.portrait = (CircleImageView) view
                    .findViewById(R.id.civ_baby_head_portrait);
            holder.nameText = (TextView) view.findViewById(R.id.tv_baby_name);

            view.setTag(holder);
        } else {
            view = convertView;

            holder = (ViewHolder) view.getTag();
        }

        // 正常的item（姓名）
        if (items != null) {

            BabyInfo babyInfo = null;
            // A read failure is printed and leaves babyInfo null, so a reused row keeps the name
            // and image it last showed.
            try {
                babyInfo = items.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (babyInfo != null) {
                // 姓名
                holder.nameText.setText(babyInfo.getBabyname());

                // 宝贝id
                String babyId = babyInfo.getBaby_id();

                // 头像名称
                String portraitName = babyInfo.getPortrait();

                // 加载头像
                if (!TextUtils.isEmpty(portraitName)) {
                    ImageLoader.getInstance().displayImage(
                            ApiUrls.get_baby_portrait(babyId, portraitName),
                            holder.portrait,
                            DisplayOptionsFactory
                                    .getDisplayImageOptions(R.drawable.ic_set_user_info_default_head_portrait));
                } else {
                    // Cancelling first stops an earlier load started for this reused view from
                    // finishing later and replacing the default image.
                    ImageLoader.getInstance().cancelDisplayTask(holder.portrait);
                    holder.portrait.setImageResource(R.drawable.ic_set_user_info_default_head_portrait);
                }
            }
        }

        return view;
    }

    /**
     * 设置当前正在查看的宝贝id
     *
     * @param currentBabyId
     */
    public void setCurrentBabyId(String currentBabyId) {
        this.currentBabyId = currentBabyId;
    }

    /**
     * The list is kept as given, and the caller must call notifyDataSetChanged for the view to
     * redraw.
     */
    public void setItems(List<BabyInfo> items) {
        this.items = items;
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public static class ViewHolder {
        // 头像
        CircleImageView portrait;
        // 姓名
        TextView nameText;
    }

}
