/*
 * Shows one news item, chosen by the "uid" extra: it fetches the details over HTTP, renders the
 * HTML body in a WebView and lists locally stored comments under it. onCreate sets up the views
 * and picks the ivSc icon from ShouCangDaoUtils, then calls loadData. loadData parses the response
 * with Gson and hands it to updateUi. updateUi fills the title, time and WebView, then calls
 * setAboutComment. That method records a ScanHistryFrom entry through MjSp, wires the ivSc and
 * send clicks, and loads comments from CommentFromDaoUtils into commentData, the list the adapter
 * reads. A new comment is shown first and stored about 900 ms later, and is taken out again if
 * storing fails.
 */
package com.talviren.ttzc.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.gson.Gson
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.http.RxSchedulers
import com.talviren.commonlib.kotlin.toast
import com.talviren.commonlib.weight.GlobalProgressDialog
import com.talviren.mjdata.CommentFromDaoUtils
import com.talviren.mjdata.ShouCangDaoUtils
import com.talviren.ttzc.R
import com.talviren.ttzc.adapter.AdapterOfComment
import com.talviren.ttzc.entity.toggle.CommentFromBean
import com.talviren.ttzc.entity.toggle.NewsDetails
import com.talviren.ttzc.entity.toggle.ScanHistryFrom
import com.talviren.ttzc.entity.toggle.ShouCangFrom
import com.talviren.ttzc.http.MyBaseObserver
import com.talviren.ttzc.http.MyHttpHelper
import com.talviren.ttzc.http.UrlData
import com.talviren.ttzc.utils.MjSp
import com.talviren.ttzc.utils.TextUtil
import com.talviren.ttzc.utils.TimeUtil

import kotlinx.android.synthetic.main.activity_news_details.*

import okhttp3.ResponseBody

class NewsDetailsActivity : BaseActivity() {


    companion object {
        /**
         * onCreate reads the value back under the same "uid" key, so the key string must match in
         * both places.
         */
        fun start(context: Context, uid: String) {
            val intent = Intent(context, NewsDetailsActivity::class.java)
            intent.putExtra("uid", uid)
            context.startActivity(intent)
        }
    }

    /**
     * Set from the intent at the start of onCreate. The first ivSc icon query and loadData both
     * use it.
     */
    lateinit var uid: String


    lateinit var commentFromDaoUtils: CommentFromDaoUtils
    lateinit var shouCangDaoUtils: ShouCangDaoUtils
    lateinit var commentAdapter: AdapterOfComment
    /**
     * The adapter gets this list by reference. The code changes it in place and calls
     * notifyDataSetChanged instead of replacing it, so the adapter keeps seeing the current
     * contents.
     */
    val commentData = mutableListOf<CommentFromBean>()

    lateinit var dialog: GlobalProgressDialog
    /**
     * View.setOnScrollChangeListener, used on scrollView below, exists only from API 23, which is
     * what this annotation marks.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_news_details)
        uid = intent.getStringExtra("uid")
        dialog = GlobalProgressDialog(this, false)

        tvTitle007.text = "详情"
        ivBack007.setOnClickListener {
            finish()
        }

        shouCangDaoUtils = ShouCangDaoUtils(this)
        commentFromDaoUtils = CommentFromDaoUtils(this)
        // The icon shows the yes state only when the query returns a non-null, non-empty result
        // for uid. A null result and an empty one both give the no state.
        val queryShouCangByQueryBuilder = shouCangDaoUtils.queryShouCangByQueryBuilder(uid)
        if (null != queryShouCangByQueryBuilder && queryShouCangByQueryBuilder.isNotEmpty()) {
            ivSc.setImageResource(R.mipmap.png_sc_yes)
        } else {
            ivSc.setImageResource(R.mipmap.png_sc_no)
        }

        rvComment.layoutManager = LinearLayoutManager(this)
        commentAdapter = AdapterOfComment(commentData)
        rvComment.adapter = commentAdapter

        webView.settings.useWideViewPort = true // 将图片调整到适合webview的大小
        webView.settings.loadWithOverviewMode = true  // 缩放至屏幕的大小
        webView.settings.javaScriptEnabled = true
        webView.isHorizontalScrollBarEnabled = false//水平不显示
        webView.isVerticalScrollBarEnabled = false //垂直不显示
        // textZoom is a percentage of the default text size, so 290 renders text at 2.9 times
        // normal size.
        webView.settings.textZoom = 290

        webView.webViewClient = object : WebViewClient() {
            // Loading the URL into the same view and returning true keeps followed links inside
            // this WebView.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view!!.loadUrl(url)
                return true
            }
        }
        // The title bar comes back only at the very top and hides only once the scroll passes its
        // height. With a height of 120, scrolling to 80 keeps its current state, 130 hides it, and
        // 0 shows it again.
        scrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY == 0) {
                rlTitle.visibility = View.VISIBLE
            } else {
                if (scrollY > rlTitle.height) {
                    rlTitle.visibility = View.GONE
                }
            }
        }

        loadData()
    }

    private fun loadData() {
        // The request runs on io and is delivered on main. bindUntilEvent disposes it at DESTROY,
        // so the callback does not touch views after the activity is destroyed.
        MyHttpHelper.mApi.getHttpData(UrlData.getShiJieNewsDetailsUrl(uid))
                .compose(RxSchedulers.io_main())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : MyBaseObserver<ResponseBody>(this, true) {
                    override fun onHandlerSuccess(value: ResponseBody?) {
                        // string() reads the whole body into memory, and a ResponseBody can be
                        // read only once.
                        val respStr = value!!.string()
                        val fromJson = Gson().fromJson(respStr, NewsDetails::class.java)
                        // Gson returns null for an empty body, and in that case the screen is left
                        // untouched.
                        if (null != fromJson) {
                            updateUi(fromJson)
                        }
                    }
                })
    }

    private fun updateUi(newsDetails: NewsDetails) {
        val data = newsDetails.data
        // If data or content is null, setAboutComment never runs. ivSc then keeps its initial
        // visibility, and neither click handler is set.
        if (null != data) {
            val contentBean = data.content
            if (null != contentBean) {
                tvNewsTitle.text = contentBean.title
                tvNewsTimeInfo.text = contentBean.publishTime

                val newContent = TextUtil.getNewContent(contentBean.content)
                // The HTML is loaded as a string. With a null base URL, relative references in it
                // have nothing to resolve against.
                webView.loadDataWithBaseURL(null, newContent, "text/html", "utf-8", null);

                setAboutComment(contentBean)
            }
        }
    }

    private fun setAboutComment(content: NewsDetails.DataBean.ContentBean) {
        //添加到浏览历史
        val title = content.title
        val scanHistryFrom = ScanHistryFrom()
        scanHistryFrom.title = title
        scanHistryFrom.readTime = TimeUtil.getCurTimestamp()
        scanHistryFrom.contentType = content.contentType
        var navImg = content.navImg
        val imgurls = content.imgurls

        // Falls back to the first image URL when navImg is empty. For example, navImg "" with
        // imgurls ["a","b"] gives "a", while an empty or null imgurls leaves navImg as it was.
        if (TextUtils.isEmpty(navImg) && null != imgurls) {
            if (imgurls.isNotEmpty()) {
                navImg = imgurls[0]
            }
        }
        scanHistryFrom.navImg = navImg
        scanHistryFrom.uid = content.uid
        // A history entry is added every time the details load successfully.
        MjSp.addScanHistry(this, scanHistryFrom)


        ivSc.visibility = View.VISIBLE
        ivSc.setOnClickListener {
            // A user who is not logged in is sent to LoginRegisterActivity and nothing else
            // happens. The send button below uses the same check.
            if (!MjSp.getBoolean("isLogin")) {
                LoginRegisterActivity.start(this@NewsDetailsActivity)
                return@setOnClickListener
            }
            val shouCangFrom = ShouCangFrom()
            // navImg is captured after the fallback above, so the stored entry uses the same image
            // as the history entry.
            shouCangFrom.navImg = navImg
            shouCangFrom.uid = content.uid
            shouCangFrom.contentType = content.contentType
            shouCangFrom.title = title

            MjSp.shouCang(ivSc, shouCangFrom, shouCangDaoUtils)
        }

        // Comments are looked up by the uid from the server response, not by the uid from the
        // intent.
        val queryCommentByQueryBuilder = commentFromDaoUtils.queryCommentByQueryBuilder(content.uid)
        if (queryCommentByQueryBuilder.isEmpty()) {
            tvNoComment.visibility = View.VISIBLE
            rvComment.visibility = View.GONE
        } else {
            tvNoComment.visibility = View.GONE
            rvComment.visibility = View.VISIBLE
        }
        tvCommentCount.text = "${queryCommentByQueryBuilder.size}"
        commentData.clear()
        commentData.addAll(queryCommentByQueryBuilder)
        commentAdapter.notifyDataSetChanged()

        tvSend.setOnClickListener {
            if (!MjSp.getBoolean("isLogin")) {
                LoginRegisterActivity.start(this@NewsDetailsActivity)
                return@setOnClickListener
            }
            // Turned off to block a second send while this one is pending, and turned back on in
            // both the empty-text branch and the completion callback.
            tvSend.isClickable = false
            val commentStr = etComment.text.toString()
            if (TextUtils.isEmpty(commentStr)) {
                "请填写吐槽内容".toast()
                tvSend.isClickable = true
            } else {
                val commentFromBean = CommentFromBean()
                // The timestamp is stored as its string form.
                commentFromBean.time = "${TimeUtil.getCurTimestamp()}"
                commentFromBean.content = commentStr
                commentFromBean.agree = 0
                commentFromBean.uid = content.uid
                rvComment.visibility = View.VISIBLE
                tvNoComment.visibility = View.GONE
                // The new comment goes to index 0 so it shows at the top. It is shown before the
                // insert result is known, and taken out again if the insert fails.
                commentData.add(0, commentFromBean)
                commentAdapter.notifyDataSetChanged()
                tvCommentCount.text = "${commentData.size}"

                // Hides the keyboard after the comment text has been read.
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(etComment.windowToken, 0)

                dialog.show()
                // The background thread only sleeps 900 ms. insertComment itself runs inside
                // runOnUiThread, on the main thread.
                Thread(Runnable {
                    Thread.sleep(900)
                    runOnUiThread {
                        if (commentFromDaoUtils.insertComment(commentFromBean)) {
                            "发射成功".toast()
                        } else {
                            "发射失败".toast()
                            // remove drops the first element equal to commentFromBean. The count
                            // is then taken again from the list size.
                            commentData.remove(commentFromBean)
                            commentAdapter.notifyDataSetChanged()
                            tvCommentCount.text = "${commentData.size}"
                        }
                        // Checking isShowing before dismiss avoids dismissing a dialog that has
                        // already been closed.
                        if (dialog.isShowing) dialog.dismiss()
                        tvSend.isClickable = true
                    }
                }).start()
            }
        }
    }

}
