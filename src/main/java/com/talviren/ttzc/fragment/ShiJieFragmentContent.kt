/*
 * Shows a paged list of items for one tab, using referId as the paging cursor. intView reads the
 * tab from the arguments and wires up the RecyclerView, the adapter, load-more and
 * pull-to-refresh. Load-more and refresh both call lazyLoad, and refresh first resets referId to
 * defReferId. Each parsed response goes to updateUi, which clears data when on the first page,
 * appends the new items and moves referId to the last item's referId. The adapter is built on the
 * same data list, so updates reach the screen through notifyDataSetChanged.
 */
package com.talviren.ttzc.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.trello.rxlifecycle2.android.FragmentEvent
import com.talviren.commonlib.http.RxSchedulers
import com.talviren.ttzc.R
import com.talviren.ttzc.activity.NewsDetailsActivity
import com.talviren.ttzc.activity.VideoNewsActivity
import com.talviren.ttzc.adapter.AdapterOfShiJieContent
import com.talviren.ttzc.adapter.SpacesItemDecoration
import com.talviren.ttzc.entity.toggle.ShiJieContentBean
import com.talviren.ttzc.entity.toggle.ShiJieTabBean
import com.talviren.ttzc.http.MyBaseObserver
import com.talviren.ttzc.http.MyHttpHelper
import com.talviren.ttzc.http.UrlData

import kotlinx.android.synthetic.main.fragment_shijie_content.*

import okhttp3.ResponseBody

class ShiJieFragmentContent : LazyLoadFragment() {
    companion object {
        /**
         * The tab is stored as a Serializable under "tabBean", and intView casts it back to the
         * same type.
         */
        fun newInstance(tabBean: ShiJieTabBean.DataBean.RootStrusBean): ShiJieFragmentContent {
            val shiJieFragmentContent = ShiJieFragmentContent()
            val bundle = Bundle()
            bundle.putSerializable("tabBean", tabBean)
            shiJieFragmentContent.arguments = bundle
            return shiJieFragmentContent
        }
    }

    lateinit var adapterOfShiJieContent: AdapterOfShiJieContent
    lateinit var tabBean: ShiJieTabBean.DataBean.RootStrusBean
    /**
     * A referId equal to this marks a first-page load, so the next non-empty result replaces the
     * list instead of extending it.
     */
    val defReferId = ""
    var referId = defReferId
    /**
     * The adapter is given this list itself, so appending here and notifying is enough to update
     * the view.
     */
    val data = mutableListOf<ShiJieContentBean.DataBean>()
    override fun intView(view: View?) {
        // lazyLoad reads tabBean, and its callbacks use adapterOfShiJieContent, both lateinit, so
        // lazyLoad must not run before this method has assigned them.
        tabBean = arguments!!.getSerializable("tabBean") as ShiJieTabBean.DataBean.RootStrusBean
        //setAdapter
        rvOfShiJieContent.addItemDecoration(SpacesItemDecoration(10))
        rvOfShiJieContent.layoutManager = LinearLayoutManager(context)
        adapterOfShiJieContent = AdapterOfShiJieContent(data)
        adapterOfShiJieContent.setOnLoadMoreListener(object :BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                lazyLoad()
            }

        },rvOfShiJieContent)
        adapterOfShiJieContent.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as ShiJieContentBean.DataBean
                // Items of CONTENT_TYPE_3 open VideoNewsActivity and all others open
                // NewsDetailsActivity, both by uid.
                if (item.contentType == UrlData.CONTENT_TYPE_3) {
                 VideoNewsActivity.start(context!!,item.uid)
                } else {
                    NewsDetailsActivity.start(context!!, item.uid)
                }
            }

        rvOfShiJieContent.adapter = adapterOfShiJieContent
        // Resetting referId makes the request ask for the first page and makes updateUi clear the
        // old items before adding the new ones.
        swipeRefreshLayout.setOnRefreshListener { referId=defReferId; lazyLoad() }
    }

    override fun setContentView(): Int {
        return R.layout.fragment_shijie_content
    }

    @SuppressLint("CheckResult")
    override fun lazyLoad() {
        // The URL combines the tab's uid with the current cursor, which is defReferId on the first
        // load.
        MyHttpHelper.mApi.getHttpData(UrlData.getShiJieContentUrl(tabBean.uid ,referId))
            .compose(RxSchedulers.io_main())
            .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : MyBaseObserver<ResponseBody>() {
                override fun onHandlerSuccess(value: ResponseBody?) {
                    val json = value!!.string()
                    val shiJieContentBean = Gson().fromJson(json, ShiJieContentBean::class.java)
                    if (shiJieContentBean != null) {
                        updateUi(shiJieContentBean)
                    }
                    // Ends any pending load-more before the end-of-list check, so a full page of
                    // 10 or more keeps paging open, or opens it again after a refresh.
                    adapterOfShiJieContent.loadMoreComplete()
                    // A page with fewer than 10 items, for example 7, or a missing body or data,
                    // closes load-more.
                    if(shiJieContentBean ==null||shiJieContentBean.data==null||shiJieContentBean.data.size<10){adapterOfShiJieContent.loadMoreEnd()}

                }

                override fun onFinal() {
                    super.onFinal()
                    when {
                        // The synthetic view can be null once the fragment's view is gone, so it
                        // is checked before the spinner is stopped.
                        swipeRefreshLayout != null -> if (swipeRefreshLayout.isRefreshing) swipeRefreshLayout.isRefreshing = false
                    }
                    // On success loadMoreComplete has already cleared the loading state, so this
                    // mostly catches the other paths and marks load-more as failed so it can be
                    // retried.
                    if(adapterOfShiJieContent.isLoading)adapterOfShiJieContent.loadMoreFail()
                }
            })
    }

    private fun updateUi(shiJieContentBean: ShiJieContentBean) {

        // Null or empty data leaves both the list and referId unchanged, so a refresh that returns
        // nothing keeps the old items.
        if (shiJieContentBean.data != null && shiJieContentBean.data.isNotEmpty()) {
            when {
                referId == defReferId -> data.clear()
            }

            data.addAll(shiJieContentBean.data)

            // With 10 items appended, referId becomes the 10th item's referId as a string, and the
            // next lazyLoad sends that value.
            referId = "${data[data.lastIndex].referId}"
            adapterOfShiJieContent.notifyDataSetChanged()
        }
    }

}
