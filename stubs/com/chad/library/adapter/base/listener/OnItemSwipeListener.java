/*
 * Small stand-in for OnItemSwipeListener of BaseRecyclerViewAdapterHelper 2.x, written from this
 * app's callers: told about each stage of a row swipe. pos is the row's index in the adapter's list.
 */
package com.chad.library.adapter.base.listener;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

public interface OnItemSwipeListener {
    /** 开始侧滑 */
    void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos);

    /** 侧滑结束（滑走或回弹）后，行的显示已复原 */
    void clearView(RecyclerView.ViewHolder viewHolder, int pos);

    /** 行被滑走；此时它还在列表里，随后才被移除 */
    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos);

    /** 侧滑中，每次绘制时调用 */
    void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive);
}
