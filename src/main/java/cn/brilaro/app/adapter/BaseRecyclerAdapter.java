/*
 * Generic base for RecyclerView adapters: it keeps the data list and one or more layout ids, and
 * inflates rows through ItemViewHolder.getHolder. It hands each row to the subclass's onBind, then
 * forwards clicks and long clicks on the row to one optional listener. A null list shows no rows.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.brilaro.app.imageload.DisplayOptionsFactory;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * RecyclerView的适配器通用基类
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * Indexed by view type in onCreateViewHolder. The single-layout constructor makes a
     * one-element array, so only view type 0 is valid for it, which is what RecyclerView's default
     * getItemViewType returns.
     */
    int layoutIds[];
    List<T> data;
    Context context;
    private OnItemClickListener listener;

    public BaseRecyclerAdapter(Context context, List<T> data, int layoutId){
        this.context = context;
        this.data = data;
        this.layoutIds = new int[]{layoutId};
    }

    public BaseRecyclerAdapter(Context context, List<T> data, int[] layoutIds){
        this.context = context;
        this.data = data;
        this.layoutIds = layoutIds;
    }

    /**
     * 绑定数据
     */
    public abstract void onBind(ItemViewHolder holder, final T item, int position);

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // item and position are captured when the row is bound, so the listeners below report the
        // values from this holder's latest bind.
        final T item = data.get(position);
        onBind(holder, item, position);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.rootView, item, position);
                }
            }
        });

        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(holder.rootView, item);
                }
                return true; //一定要返回true，不然会既触发点击也触发长按
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType picks the layout; a type at or beyond the array length throws
        // ArrayIndexOutOfBoundsException.
        return ItemViewHolder.getHolder(context, parent, layoutIds[viewType]);
    }

    /**
     * 设置专辑封面
     */
    public void setCover(String picPath, ImageView ivCover, @DrawableRes int resId) {
        // A missing ImageView is simply ignored; resId is passed to DisplayOptionsFactory to build
        // the load options for this image.
        if (ivCover == null) {
            return;
        }
        //加载图片
        ImageLoader.getInstance().displayImage(picPath, ivCover, DisplayOptionsFactory.getDisplayImageOptions2(resId));
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Replaces the list reference only; nothing here notifies RecyclerView, so the rows change
     * only after a notify call on the adapter.
     */
    public void setData(List<T> data) {
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T data, int position);

        void onItemLongClick(View view, T data);
    }
}
