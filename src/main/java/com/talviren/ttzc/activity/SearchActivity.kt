/*
 * Runs a keyword search, shows the results in a paged list and opens the article or video screen
 * for a tapped item. Each request, whether from the keyboard's enter key, a pull-to-refresh or a
 * load-more, reports to one shared observer, which hands the items to updateUi and sets the
 * adapter's paging state. The field referId is the paging cursor: empty means the next response
 * starts a new list, and otherwise it holds the searchScrollId of the last item shown, which is
 * sent with the next load-more request.
 */
package com.talviren.ttzc.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.http.RxSchedulers
import com.talviren.commonlib.kotlin.toast
import com.talviren.ttzc.R
import com.talviren.ttzc.adapter.AdapterOfSearch
import com.talviren.ttzc.adapter.SpacesItemDecoration
import com.talviren.ttzc.entity.toggle.SearchContent
import com.talviren.ttzc.http.MyBaseObserver
import com.talviren.ttzc.http.MyHttpHelper
import com.talviren.ttzc.http.UrlData

import okhttp3.ResponseBody

class SearchActivity : BaseActivity() {

    lateinit var adapter: AdapterOfSearch
    private var isSearching = false
    /**
     * The empty value marks a first page, and updateUi tests for it to decide whether to clear the
     * list.
     */
    val defReferId = ""
    var words = ""
    var referId : String = defReferId
    /**
     * The adapter is built on this same list, so updateUi changes it in place and then calls
     * notifyDataSetChanged.
     */
    val data = mutableListOf<SearchContent.DataBean>()
    companion object {
        // Starts the screen with no extras, because the search text is read from the input field.
        fun start(context: Context){
            val i = Intent(context,SearchActivity::class.java)
            context.startActivity(i)
        }
    }

    /**
     * One observer serves all three request kinds, so calling unSubscribe on it before a fresh
     * search drops whichever request is still running.
     */
    lateinit var observer : MyBaseObserver<ResponseBody>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        observer = object : MyBaseObserver<ResponseBody>(this, false) {
            override fun onHandlerSuccess(value: ResponseBody?) {
                val string = value!!.string()
                val content = Gson().fromJson(string, SearchContent::class.java)

                if (content != null && content.data != null){
                    updateUi(content.data!!)
                }

                // Also after a new search or a refresh, so load-more is on again for a full page.
                adapter.loadMoreComplete()

                // A page with fewer than ten items is taken as the last one. For example, a
                // load-more that returns 7 items calls loadMoreEnd, and no further load-more
                // requests are made.
                if (content == null || content.data == null || content.data.size < 10){
                    adapter.loadMoreEnd()
                }
            }

            // Stops the refresh spinner and fails a load-more that is still marked as loading. On
            // success loadMoreComplete has already cleared isLoading, so the failure state is
            // shown only when that path did not run.
            override fun onFinal() {
                super.onFinal()
                if (findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) != null && findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                }

                if (adapter.isLoading) {
                    adapter.loadMoreFail()
                }
            }
        }

        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tvTitle007).text = "搜索"
        findViewById<ImageView>(R.id.ivBack007).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.rvQuXiao).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpacesItemDecoration(5))
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this@SearchActivity)
        // Must be created before the load-more listener and the recycler's adapter are set below.
        adapter = AdapterOfSearch(data)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<out Any?, out BaseViewHolder?>?, view: View?, position: Int) {
                // The item is taken from the adapter passed to the callback, and its uid is the
                // only value passed to the next screen.
                val dataBean: SearchContent.DataBean = adapter!!.getItem(position) as SearchContent.DataBean

                //3视频
                if (dataBean.contentType == UrlData.CONTENT_TYPE_3){
                    VideoNewsActivity.start(this@SearchActivity,dataBean.uid!!)
                }else {
                    NewsDetailsActivity.start(this@SearchActivity,dataBean.uid!!)
                }
            }
        })
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                // Load-more continues from the current referId, so it depends on an earlier
                // response having set the cursor.
                getUpDate()
            }
        },findViewById<RecyclerView>(R.id.recyclerView))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Resetting the cursor first makes updateUi replace the list instead of appending
                // to it.
                referId = defReferId

                getDownData()
            }
        })

        this.findViewById<EditText>(R.id.etSearch).setOnKeyListener(object :View.OnKeyListener{
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Key listeners receive both the down and up events, so checking for ACTION_UP
                // runs the search once per press.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event!!.action== KeyEvent.ACTION_UP) {//监听软键盘enter事件
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(this@SearchActivity.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.etSearch).text.toString())) {
                        toast("请输入搜索内容")
                    }else {
                        search()
                    }

                    // Returning false leaves the key event unconsumed, so the field still handles
                    // it as usual.
                    return false
                }
                return false
            }

        })
    }

    /**
     * 搜索,重新开始搜索，从头开始
     */
    fun search() {
        // search() does not check for empty text, because the key handler checks before calling
        // it.
        words = findViewById<EditText>(R.id.etSearch).text.toString()
        referId = defReferId
        // A request still in flight (a load-more) would land after this reset.
        observer.unSubscribe()
        MyHttpHelper.mApi.getSearchContentDown(words)
                .compose(RxSchedulers.io_main())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(observer)
    }

    /**
     * 上拉加载
     */
    private fun getUpDate() {
        words = findViewById<EditText>(R.id.etSearch).text.toString()
        if (TextUtils.isEmpty(words)) {
            toast("请输入搜索内容")
            // Clears the load-more state so the footer does not stay in its loading view when no
            // request is sent.
            if (adapter.isLoading){
                adapter.loadMoreComplete()
            }
        }else {
            // The up request pairs the current words with the cursor, so it continues the list
            // that is already shown.
            MyHttpHelper.mApi.getSearchContentUp(words, referId)
                    .compose(RxSchedulers.io_main())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(observer)
        }

    }

    /**
     * 下拉刷新，重新开始搜索，从头开始
     */
    private fun getDownData() {
        words = findViewById<EditText>(R.id.etSearch).text.toString()
        if (TextUtils.isEmpty(words)) {
            toast("请输入搜索内容")
            // The spinner is turned off here because no request is sent, so onFinal will never run
            // for this refresh.
            if (findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) != null && findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            }

            return
        }
        // Callers reset referId before calling this method, so the response restarts the list.
        observer.unSubscribe()
        MyHttpHelper.mApi.getSearchContentDown(words)
                .compose(RxSchedulers.io_main())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(observer)

    }

    /**
     * With an empty referId the list is cleared and the new items replace it; otherwise they are
     * appended. For example, 10 items on the first page followed by 4 from a load-more gives 14
     * rows.
     */
    private fun updateUi(dataBean: List<SearchContent.DataBean>){
        if (TextUtils.isEmpty(referId)){
            data.clear()
        }

        data.addAll(dataBean)
        // 无结果时没有可用的分页标记
        if (data.isNotEmpty()) {
            // The last item's searchScrollId becomes the cursor for the next load-more request.
            referId = data[data.size-1].searchScrollId!!
        }

        // Redraws the whole list, because clearing and appending can both happen in one call.
        adapter.notifyDataSetChanged()
    }
}
