/*
 * Shows one video news item picked by the "uid" intent extra: it fetches the item's details over
 * HTTP, sets up the video player and its controller, records a browsing-history entry, and wires
 * the favourite and comment actions to local DAO stores. onCreate sets the favourite icon and
 * attaches the comment adapter before loadData starts, so the reply can run setPlayer and then
 * setAboutComment, which fills the shared commentData list and installs the click handlers. A sent
 * comment joins the list at once and is stored after a short delay; if storing fails it is taken
 * out again. The player is released in onStop, and back presses go to the player manager first.
 */
package com.talviren.ttzc.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.google.gson.Gson
import com.talviren.commonlib.weight.GlobalProgressDialog
import com.talviren.commonlib.kotlin.toast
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
import com.talviren.ttzc.nicevideoplayer.NiceVideoPlayerManager
import com.talviren.ttzc.nicevideoplayer.TxVideoPlayerController
import com.talviren.ttzc.utils.GlideUtil
import com.talviren.ttzc.utils.MjSp
import com.talviren.ttzc.utils.TimeUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_video_news.*

import okhttp3.ResponseBody

class VideoNewsActivity : AppCompatActivity() {
    /**
     * Backs the comment list; it is passed to AdapterOfComment in onCreate and afterwards only
     * changed in place, with notifyDataSetChanged after each change.
     */
    val commentData = mutableListOf<CommentFromBean>()
    lateinit var shouCangDaoUtils: ShouCangDaoUtils
    lateinit var commentAdapter: AdapterOfComment
    lateinit var commentFromDaoUtils: CommentFromDaoUtils
    lateinit var dialog: GlobalProgressDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_video_news)
        ivBack007.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        dialog = GlobalProgressDialog(this, false)
        shouCangDaoUtils = ShouCangDaoUtils(this)
        commentFromDaoUtils = CommentFromDaoUtils(this)
        // The same uid drives both the favourite lookup below and the details request in loadData;
        // start() is the helper that puts it into the intent.
        var uid = intent.getStringExtra("uid")
        var list = shouCangDaoUtils.queryShouCangByQueryBuilder(uid)
        // A null or empty query result means the item is not a favourite, so the "no" icon is
        // shown.
        if (list == null || list.isEmpty())
            ivSc.setImageResource(R.mipmap.png_sc_no)
        else
            ivSc.setImageResource(R.mipmap.png_sc_yes)

        rvComment.layoutManager = LinearLayoutManager(this)

        // The adapter must exist before loadData runs, because setAboutComment notifies it once
        // the reply arrives, and reading a lateinit property before assignment throws.
        commentAdapter = AdapterOfComment(commentData)

        rvComment.adapter = commentAdapter
        loadData(uid)
    }

    private fun loadData(uid: String) {
        // The request runs on a new thread and its result is delivered on the main thread, because
        // onHandlerSuccess goes on to change views.
        MyHttpHelper.mApi
                .getHttpData(UrlData.getShiJieNewsDetailsUrl(uid))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : MyBaseObserver<ResponseBody>() {
                    override fun onHandlerSuccess(t: ResponseBody?) {
                        // The body is read once as a string and parsed with Gson. If the parsed
                        // object, its data or its content is null, nothing else happens: the
                        // player is not set and the favourite and comment controls are not wired.
                        var value1 = t!!.string()
                        val newsDetails = Gson().fromJson(value1, NewsDetails::class.java)
                        if (newsDetails != null) {
                            if (newsDetails.data != null) {
                                if (newsDetails.data.content != null) {
                                    setPlayer(newsDetails.data.content)
                                }
                            }
                        }
                    }
                })
    }

    private fun setPlayer(contentBean: NewsDetails.DataBean.ContentBean) {
        tvVideoTitle.text = contentBean.title
        tvNewsTimeInfo.text = contentBean.publishTime
        niceVideoPlayer.setPlayerType(111)
        val url = UrlData.getShiPinUrl(contentBean.mediaUrl)
        niceVideoPlayer.setUp(url, null)
        val controller = TxVideoPlayerController(this)
        controller.setTitle(contentBean.title)

        controller.setLenght(TimeUtil.transletTime(contentBean.mediaTime))
        var imageView = controller.imageView()
        GlideUtil.loadImgToIv(imageView, contentBean.navImg)
        niceVideoPlayer.setController(controller)
        // Comment and favourite handling is set up only after the player, so ivSc stays in its
        // layout state until the details have loaded.
        setAboutComment(contentBean)
    }

    private fun setAboutComment(contentBean: NewsDetails.DataBean.ContentBean) {
        var title = contentBean.title

        var scanHistryFrom = ScanHistryFrom()
        scanHistryFrom.title = title
        scanHistryFrom.readTime = TimeUtil.getCurTimestamp()
        scanHistryFrom.contentType = contentBean.contentType
        // Falls back to the first image URL when navImg is null or empty. Example: navImg "" with
        // imgurls ["a.jpg", "b.jpg"] gives "a.jpg"; with no imgurls it stays as it was. The
        // favourite handler below captures this same value.
        var navImg: String? = contentBean.navImg
        if (TextUtils.isEmpty(navImg)) {
            if (contentBean.imgurls != null && contentBean.imgurls.isNotEmpty()) {
                navImg = contentBean.imgurls[0]
            }
        }

        scanHistryFrom.navImg = navImg
        scanHistryFrom.uid = contentBean.uid

        // A history entry is added every time the details load for this screen.
        MjSp.addScanHistry(this, scanHistryFrom)
        ivSc.visibility = View.VISIBLE
        ivSc.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                // Users who are not logged in are sent to the login screen, and no favourite is
                // saved.
                if (!MjSp.getBoolean("isLogin")) {
                    LoginRegisterActivity.start(this@VideoNewsActivity)
                    return
                }
                val shouCangFrom = ShouCangFrom()
                shouCangFrom.navImg = navImg
                shouCangFrom.uid = contentBean.uid
                shouCangFrom.contentType = contentBean.contentType
                shouCangFrom.title = title

                // Hands the icon, the built item and the DAO to MjSp.shouCang.
                MjSp.shouCang(ivSc, shouCangFrom, shouCangDaoUtils)
            }
        })

        // Stored comments for this item replace the list contents. An empty result shows the "no
        // comment" text instead of the list, and the count label comes from the result size.
        var queryCommentByQueryBuilder = commentFromDaoUtils.queryCommentByQueryBuilder(contentBean.uid)
        if (queryCommentByQueryBuilder.isEmpty()) {
            tvNoComment.visibility = View.VISIBLE
            rvComment.visibility = View.GONE
        } else {
            tvNoComment.visibility = View.GONE
            rvComment.visibility = View.VISIBLE
        }
        tvCommentCount.text = queryCommentByQueryBuilder.size.toString()
        commentData.clear()
        commentData.addAll(queryCommentByQueryBuilder)
        commentAdapter.notifyDataSetChanged()


        tvSend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                if (!MjSp.getBoolean("isLogin")) {
                    LoginRegisterActivity.start(this@VideoNewsActivity)
                    return
                }
                // Blocks repeated taps while a send is in progress; each path below makes the
                // button clickable again.
                tvSend.isClickable = false
                var commentString = etComment.text.toString()
                if (TextUtils.isEmpty(commentString)) {
                    toast("请填写吐槽内容")
                    tvSend.isClickable = true
                } else {
                    val commentFromBean = CommentFromBean()
                    commentFromBean.time = TimeUtil.getCurTimestamp().toString()
                    commentFromBean.content = commentString
                    commentFromBean.agree = 0
                    commentFromBean.uid = contentBean.uid
                    rvComment.visibility = View.VISIBLE
                    tvNoComment.visibility = View.GONE
                    // Index 0 puts the newest comment at the top. It is shown in the list before
                    // the stored insert runs, and taken out again if the insert fails.
                    commentData.add(0, commentFromBean)
                    commentAdapter.notifyDataSetChanged()
                    tvCommentCount.text = commentData.size.toString()
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(etComment.windowToken, 0)
                    dialog.show()
                    // Store the comment after a short delay and report the result on the UI thread
                    Thread(Runnable {

                        // The 900 ms wait runs on the background thread, but the insert itself
                        // runs on the UI thread through runOnUiThread.
                        Thread.sleep(900L)
                        runOnUiThread(Runnable {

                            if (commentFromDaoUtils.insertComment(commentFromBean)) {
                                toast("发射成功")

                            } else {
                                toast("发射失败")
                                // Rolls back the early insert by removing the same object and
                                // recounting the list. For example, 3 comments become 4 when sent
                                // and go back to 3 here.
                                commentData.remove(commentFromBean)
                                commentAdapter.notifyDataSetChanged()
                                tvCommentCount.text = commentData.size.toString()
                            }

                            // The dialog is dismissed only if it is still showing.
                            if (dialog.isShowing) {
                                dialog.dismiss()
                            }
                            tvSend.isClickable = true
                        })
                    }).start()
                }
            }

        })
    }

    companion object {
        /**
         * Puts the uid extra that onCreate reads.
         */
        fun start(context: Context, uid: String) {
            val intent = Intent(context, VideoNewsActivity::class.java)
            intent.putExtra("uid", uid)
            context.startActivity(intent)
        }
    }

    override fun onStop() {
        super.onStop()
        // Releasing the player here stops playback whenever the activity leaves the foreground.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer()
    }

    override fun onBackPressed() {
        // If the player manager consumes the back press, the activity does not finish.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return
        super.onBackPressed()
    }
}
