/*
 * Small stand-in for BaseViewHolder of BaseRecyclerViewAdapterHelper 2.x, written from this app's
 * callers: a row holder that finds views by id and sets text.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    /** 按 id 取行内的控件 */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        // The library caches each view it finds by id; this stub searches the row again on every
        // call.
        return (V) itemView.findViewById(id);
    }

    /** 给 id 对应的 TextView 设文字 */
    public BaseViewHolder setText(int id, CharSequence text) {
        TextView textView = getView(id);
        textView.setText(text);
        return this;
    }
}
