package cn.brilaro.app.adapter;

import android.content.Context;

import java.util.List;

/**
 * 支持多类型的RecyclerView
 * @param <T>
 */
public abstract class MultiTypeAdapter<T> extends BaseRecyclerAdapter<T> {
    /**
     * layoutRes supplies one layout per view type; the mapping from type to layout is handled by
     * the base adapter.
     */
    public MultiTypeAdapter(Context context, List<T> data, int[] layoutRes) {
        super(context, data, layoutRes);
    }

    @Override
    public int getItemViewType(int position) {
        // Subclasses define the type rule; each value returned must correspond to a layout handed
        // in the layoutRes array.
        return getItemType(position);
    }

    /**
     * 获取Item类型，需要自己提供一个type类型，否则请在getItemCount里面返回正确的itemCount
     * 或者使用getItemType提供各自位置的itemCount作为每个位置要使用的type，但是要尽可能的和其他位置不同，规则自己定义，切记。
     * example: position * getItemCount() // 这个可以保证其他位置不同
     * example: if(position<10) return 1; if(position < 20) return 2;  所有位置都包含在内
     *
     * @param position 位置
     * @return type类型
     */
    public abstract int getItemType(int position);

    @Override
    public void onBind(ItemViewHolder holder, T item, int position) {
        // The view type is recomputed from the position, so getItemType must give the same answer
        // for a position on every call.
        onBinds(holder, item, position, getItemViewType(position));
    }

    /**
     * 这里多了一个itemViewType参数
     * @param holder your viewHolder
     * @param item beanData
     * @param position item position
     * @param itemViewType viewType
     */
    public abstract void onBinds(ItemViewHolder holder, T item, int position, int itemViewType);

}
