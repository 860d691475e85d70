/*
 * Small stand-in for BaseMultiItemQuickAdapter of BaseRecyclerViewAdapterHelper 2.x, written from
 * this app's callers: the row layout is chosen by each item's getItemType().
 */
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    /** 行类型 -> 布局 */
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    /** 登记某一行类型用的布局 */
    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType();
    }

    /** 未登记的类型得到 0，基类为它建一个空行 */
    @Override
    int getLayoutId(int viewType) {
        // The library maps an unregistered type to -404 instead, and inflating that throws.
        return layouts.get(viewType);
    }
}
