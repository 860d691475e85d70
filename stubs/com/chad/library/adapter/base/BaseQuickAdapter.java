/*
 * Small stand-in for BaseQuickAdapter of BaseRecyclerViewAdapterHelper 2.x, written from this app's
 * callers: an adapter over the caller's own list (kept by reference, never copied), with item
 * clicks and load-more when the end of the list is reached. No load-more footer view.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    /** 调用方自己的列表：调用方清空、重填后 notifyDataSetChanged */
    final List<T> mData;
    private final int mLayoutResId;
    /** 建第一个 ViewHolder 时设置 */
    protected Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private RecyclerView mRecyclerView;
    private boolean mLoading;
    private boolean mLoadMoreEnd;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data;
    }

    /** 多类型子类用：布局按类型登记 */
    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    /** 把 item 绑定到行上 */
    protected abstract void convert(K helper, T item);

    int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        int layoutId = getLayoutId(viewType);
        // 没有布局的类型得到一个空行，不绑定内容
        View view = layoutId == 0 ? new View(mContext)
                : LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        // 本应用的 K 都是 BaseViewHolder 本身
        final K holder = (K) new BaseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, getItem(position));
        // 绑定到最后一行 = 到了列表末尾；post 出去，不在布局过程中回调
        if (position == getItemCount() - 1 && mRecyclerView != null) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    requestLoadMore();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The library adds header, footer, empty-view and load-more rows to this count; here it is
        // the list size alone.
        return mData.size();
    }

    public T getItem(int position) {
        // The library's getItem gives null for an index outside the list; this one throws
        // IndexOutOfBoundsException.
        return mData.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * 到列表末尾时请求下一页：最后一行被绑定时，或在 recyclerView 上滑动停下而不能再往下滚时
     * （加载失败后再拉一下就会重试）。
     * loadMoreEnd 之后不再请求，直到 loadMoreComplete。
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !rv.canScrollVertically(1)) {
                    requestLoadMore();
                }
            }
        });
    }

    /** 加载中、已到底或列表为空时不请求 */
    private void requestLoadMore() {
        if (mRequestLoadMoreListener == null || mLoading || mLoadMoreEnd || mData.isEmpty()) {
            return;
        }
        mLoading = true;
        mRequestLoadMoreListener.onLoadMoreRequested();
    }

    public boolean isLoading() {
        return mLoading;
    }

    /** 本页加载完成，之后还可以再请求（loadMoreEnd 之后也是） */
    public void loadMoreComplete() {
        mLoading = false;
        mLoadMoreEnd = false;
    }

    /** 没有更多了 */
    public void loadMoreEnd() {
        mLoading = false;
        mLoadMoreEnd = true;
    }

    /** 加载失败，之后还可以再请求 */
    public void loadMoreFail() {
        mLoading = false;
    }

    public interface OnItemClickListener {
        @SuppressWarnings("rawtypes")
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
