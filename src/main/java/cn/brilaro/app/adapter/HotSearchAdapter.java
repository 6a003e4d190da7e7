/*
 * Binds hot-search keywords to RecyclerView rows through BaseRecyclerAdapter, showing a one-based
 * rank beside each title and giving the top three ranks their own number backgrounds.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.pojo.HotSearchKeywordInfo;
import cn.brilaro.app.util.CommonUtils;

import java.util.List;

public class HotSearchAdapter extends BaseRecyclerAdapter<HotSearchKeywordInfo> {
    public HotSearchAdapter(Context context, List<HotSearchKeywordInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void onBind(ItemViewHolder holder, HotSearchKeywordInfo o, int position) {
        TextView numberText = holder.getView(R.id.tv_number);
        TextView titleText = holder.getView(R.id.tv_title);
        // The rank is position plus one, so the first keyword shows 1.
        CommonUtils.showTextViewContent(numberText, String.valueOf(position + 1));
        CommonUtils.showTextViewContent(titleText, o.getTitle());
        // Positions 0, 1 and 2 get three distinct backgrounds, and every later position gets the
        // default. Setting the default also resets a recycled row that earlier showed a top-three
        // item.
        switch (position) {
            case 0:
                CommonUtils.setBackgroundResource(numberText, R.drawable.bg_hot_search_1);
                break;
            case 1:
                CommonUtils.setBackgroundResource(numberText, R.drawable.bg_hot_search_2);
                break;
            case 2:
                CommonUtils.setBackgroundResource(numberText, R.drawable.bg_hot_search_3);
                break;
            default:
                CommonUtils.setBackgroundResource(numberText, R.drawable.bg_hot_search_default);
                break;
        }
    }
}
