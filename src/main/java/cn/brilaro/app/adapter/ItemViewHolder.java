/*
 * RecyclerView holder that keeps its root view and caches child views by id, so repeated lookups
 * during binding avoid findViewById.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView的ViewHolder
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    SparseArray<View> views;
    View rootView;

    public ItemViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        this.views = new SparseArray<>();
    }

    /**
     * Inflates the layout against parent without attaching it, so the parent's layout params
     * apply. The object created is always a plain ItemViewHolder, so T must be ItemViewHolder
     * itself.
     */
    public static <T extends ItemViewHolder> T getHolder(Context context, ViewGroup parent, int layoutId){
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return (T) new ItemViewHolder(itemView);
    }

    /**
     * 通过控件的Id获取对应的控件，如果没有则加入views
     *
     * @param viewId
     * @return
     */
    public <T extends View> T getView(int viewId) {
        // An id that is not found caches null and is looked up again on the next call.
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 设置给定view的点击事件监听器
     *
     * @param viewId
     * @param listener
     * @return
     */
    public ItemViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        // Returns this so calls can be chained.
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
