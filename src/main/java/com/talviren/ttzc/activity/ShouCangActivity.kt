/*
 * Shows the user's stored favourites in a list. Rows are loaded through ShouCangDaoUtils into the
 * shared data list the adapter was built on, so each refresh clears and refills that list and then
 * notifies the adapter. Swiping a row deletes it from storage, and tapping one opens a video or
 * news detail screen. The delete icon opens a confirmation dialog whose callback, clickCallBack,
 * wipes all favourites and reloads. onCreate must assign newsScFromDaoUtils and adapter before
 * loadData runs, since both are lateinit.
 */
package com.talviren.ttzc.activity

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemSwipeListener
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.kotlin.toast
import com.talviren.mjdata.ShouCangDaoUtils
import com.talviren.ttzc.R
import com.talviren.ttzc.adapter.AdapterOfShouCang
import com.talviren.ttzc.entity.toggle.ShouCangFrom
import com.talviren.ttzc.fragment.DialogOfDeleteAll
import com.talviren.ttzc.http.UrlData

class ShouCangActivity : BaseActivity(), DialogOfDeleteAll.ClickQueDingCallBack {


    lateinit var adapter: AdapterOfShouCang
    lateinit var hintDialog: DialogOfDeleteAll
    lateinit var newsScFromDaoUtils: ShouCangDaoUtils
    /**
     * The adapter holds this same instance, so loadData fills it in place and the swipe listener
     * reads rows from it by position.
     */
    val data: MutableList<ShouCangFrom> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shou_cang)

        newsScFromDaoUtils = ShouCangDaoUtils(this)

        findViewById<ImageView>(R.id.ivBack007).setOnClickListener { finish() }

        findViewById<TextView>(R.id.tvTitle007).text = "我的收藏"

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this@ShouCangActivity)

        adapter = AdapterOfShouCang(data)

        // The helper is attached to the same RecyclerView that later gets the adapter, so swipes
        // on its rows reach the adapter through this callback.
        val itemDragAndSwipeCallback = ItemDragAndSwipeCallback(adapter)
        val itemTouchHelper = ItemTouchHelper(itemDragAndSwipeCallback)
        itemTouchHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))

        adapter.enableSwipeItem()

        // A swiped-away item is also removed from the stored favourites
        adapter.setOnItemSwipeListener(object : OnItemSwipeListener {
            // The row taken when its swipe starts: by onItemSwiped the adapter has already removed
            // it from the list it was built on.
            var swiped: ShouCangFrom? = null

            override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                // Null only if no swipe has started yet; otherwise the row captured in
                // onItemSwipeStart is deleted from storage.
                swiped?.let { newsScFromDaoUtils.deleteShouCang(it) }
            }

            override fun clearView(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            }

            override fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                swiped = data[pos]
            }

            override fun onItemSwipeMoving(
                canvas: Canvas?,
                viewHolder: RecyclerView.ViewHolder?,
                dX: Float,
                dY: Float,
                isCurrentlyActive: Boolean
            ) {
            }
        })

        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ShouCangFrom
            // CONTENT_TYPE_3 items open the video screen, and every other type opens the news
            // detail screen; both are keyed by the item's uid.
            if (item.contentType == UrlData.CONTENT_TYPE_3) {
                VideoNewsActivity.start(this@ShouCangActivity, item.uid)
            } else {
                NewsDetailsActivity.start(this@ShouCangActivity, item.uid)
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        hintDialog = DialogOfDeleteAll.newInstance(this, "清空收藏", "是否要清空收藏？")

        findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
            // data mirrors the adapter's rows, so an empty list means nothing was left after the
            // last load or swipe, and a toast is shown instead of the dialog.
            if (data.isEmpty()) {
                toast("没有可删除的收藏")
            } else {
                hintDialog.show(supportFragmentManager, "")
            }
        }

        loadData()
    }

    /**
     * Replaces the list contents with every stored favourite, and notifyDataSetChanged runs
     * whether or not anything was found.
     */
    private fun loadData() {

        val data = newsScFromDaoUtils.queryAllShouCang()

        this.data.clear()
        // A null or empty query result leaves the list cleared, so the screen shows no rows.
        if (data != null && data.isNotEmpty()) {
            this.data += data
        }

        adapter.notifyDataSetChanged()
    }

    companion object {

        /**
         * Starts this screen with no extras, since it reads everything from storage.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context,ShouCangActivity::class.java))
        }

    }

    /**
     * Called by the confirmation dialog. Only when deleteAll reports success does it toast, reload
     * the now empty list and dismiss the dialog; on failure the dialog stays open with no message.
     */
    override fun clickCallBack() {
        if (newsScFromDaoUtils.deleteAll()) {
            toast("所有收藏已移除")

            loadData()

            hintDialog.dismiss()
        }
    }
}
