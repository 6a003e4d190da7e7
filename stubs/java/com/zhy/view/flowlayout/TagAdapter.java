/*
 * Stand-in for com.zhy.view.flowlayout.TagAdapter (hongyangAndroid/FlowLayout), which no registry
 * serves: the tags of a TagFlowLayout and the positions selected at first; notifyDataChanged()
 * lays them out again.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private List<T> datas;
    private Runnable onDataChanged;
    private final Set<Integer> preCheckedList = new HashSet<>();

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public TagAdapter(T[] datas) {
        this(new ArrayList<>(Arrays.asList(datas)));
    }

    public void setSelectedList(Set<Integer> set) {
        preCheckedList.clear();
        if (set != null) {
            preCheckedList.addAll(set);
        }
    }

    public void setTagDatas(List<T> datas) {
        this.datas = datas;
    }

    /** Lays the tags out again (after setTagDatas). */
    public void notifyDataChanged() {
        if (onDataChanged != null) {
            onDataChanged.run();
        }
    }

    void setOnDataChanged(Runnable r) {
        onDataChanged = r;
    }

    Set<Integer> getPreCheckedList() {
        return preCheckedList;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
