/*
 * Small stand-in for MultiItemEntity of BaseRecyclerViewAdapterHelper 2.x, written from this app's
 * callers: an item that names its row type.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    /** 行类型，BaseMultiItemQuickAdapter 按它选布局 */
    int getItemType();
}
