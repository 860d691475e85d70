/*
 * Shows the stored browsing history in a RecyclerView, newest first, and lets the user open an
 * item, swipe one away, or clear everything. The activity owns the list that AdapterOfScanHistry
 * displays, so getData refills that same list in place and notifies the adapter instead of
 * building a new one. Swipe deletion pairs onItemSwipeStart, which remembers the row, with
 * onItemSwiped, which deletes it from the database. Clearing all goes through DialogOfDeleteAll,
 * whose confirm button calls back into clickCallBack.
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
import com.talviren.mjdata.ScanHistryDaoUtils
import com.talviren.ttzc.R
import com.talviren.ttzc.adapter.AdapterOfScanHistry
import com.talviren.ttzc.entity.toggle.ScanHistryFrom
import com.talviren.ttzc.fragment.DialogOfDeleteAll
import com.talviren.ttzc.http.UrlData

/**
 * 浏览历史列表
 */
class ScanHistryActivity : BaseActivity(), DialogOfDeleteAll.ClickQueDingCallBack {

    lateinit var adapter: AdapterOfScanHistry
    lateinit var scanHistryDaoUtils: ScanHistryDaoUtils
    /**
     * The adapter is built on this exact list instance, so it must be changed in place and never
     * replaced.
     */
    val data = mutableListOf<ScanHistryFrom>()

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ScanHistryActivity::class.java))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shou_cang)
        scanHistryDaoUtils = ScanHistryDaoUtils(this)
        findViewById<ImageView>(R.id.ivBack007).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle007).text = "浏览历史"
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter = AdapterOfScanHistry(data)
        // The callback drives swipe gestures for the adapter; it only takes effect once the
        // ItemTouchHelper is attached to the RecyclerView.
        val callback = ItemDragAndSwipeCallback(adapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(findViewById(R.id.recyclerView))
        //设置侧滑
        adapter.enableSwipeItem()
        adapter.setOnItemSwipeListener(object : OnItemSwipeListener {
            // The row taken when its swipe starts: by onItemSwiped the adapter has already removed
            // it from the shared data list.
            var swiped: ScanHistryFrom? = null

            //删除数据源
            override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                // This removes the swiped row's record from the database.
                swiped?.let { scanHistryDaoUtils.deleteHistry(it) }
            }

            override fun clearView(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            }

            override fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                // Reads the row here because the data list still contains it at this point.
                swiped = data[pos]
            }

            override fun onItemSwipeMoving(canvas: Canvas?, viewHolder: RecyclerView.ViewHolder?, dX: Float, dY: Float, isCurrentlyActive: Boolean) {
            }
        })
        // Routes by contentType: CONTENT_TYPE_3 opens the video screen, and any other value opens
        // the news details screen, both keyed by the item's uid.
        adapter.setOnItemClickListener { adapter, view, pos ->
            val item = adapter.getItem(pos) as ScanHistryFrom
            if (item.contentType == UrlData.CONTENT_TYPE_3) {
                //视频
                VideoNewsActivity.start(this, item.uid)
            } else {
                //普通新闻
                NewsDetailsActivity.start(this, item.uid)
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Built once with this activity as its confirm callback; it must exist before the delete
        // icon can be tapped, since hintDialog is lateinit.
        hintDialog = DialogOfDeleteAll.newInstance(this, "清空记录", "是否要清空历史浏览记录？")
        findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
            // An empty list skips the confirmation dialog entirely and only shows a toast.
            if (data.isEmpty()) {
                toast("没有可删除的记录")
                return@setOnClickListener
            } else {
                hintDialog.show(supportFragmentManager, "")
            }
        }
        getData()
    }

    lateinit var hintDialog: DialogOfDeleteAll

    private fun getData() {
        // Clearing first keeps repeated calls, such as the reload after clearing all, from
        // duplicating rows.
        data.clear()
        //查询所有浏览历史，按阅读时间倒序
        val scanHistry = scanHistryDaoUtils.queryAllHistry()
        if (scanHistry != null) {
            if (scanHistry.isNotEmpty()) {
                for (info in scanHistry){
                    data.add(info)
                }
                // Newest first: read times 5, 9 and 7 end up ordered 9, 7, 5.
                data.sortByDescending { it.readTime }
            }
        }
        // Notifies even when nothing was loaded, so the list redraws as empty after a clear.
        adapter.notifyDataSetChanged()
    }

    override fun clickCallBack() {
        val result = scanHistryDaoUtils.deleteAll()
        // When deleteAll returns false nothing happens here: no toast, and the dialog stays open.
        if (result) {
            toast("所有记录已移除")
            // Reloads from the database rather than just clearing the list, so the screen reflects
            // what is actually stored.
            getData()
            hintDialog.dismiss()
        }
    }
}
