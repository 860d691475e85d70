/*
 * Gives every list item a margin on the left, right and bottom, and gives only the first item a
 * top margin.
 */
package com.talviren.ttzc.adapter

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 列表条目四周留 space 像素的间距，条目之间也是 space
 */
class SpacesItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    /**
     * With space 16, item 0 gets 16 on all four sides and item 1 gets a top of 0, so items sit 16
     * apart, not 32.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = space
        outRect.right = space
        outRect.bottom = space
        // 只有第一条留上间距，其余的上间距由前一条的下间距给出
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space
        }
    }
}
