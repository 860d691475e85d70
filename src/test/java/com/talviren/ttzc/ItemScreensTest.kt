/*
 * Drives the item screens end to end under Robolectric, starting from a MainActivity that setUp
 * builds logged out, with a nick, and pointed at the shared ContentServer. The helpers chain
 * together: open calls the screen's static start, reads the started intent with next, builds that
 * activity from the intent and waits for the star icon. next consumes the intent it reads, so each
 * started screen must be read once, in the order it was started. The DAO utilities are queried
 * directly to check what each screen stored, and the history and favourites lists are reached from
 * main's own entries.
 */
package com.talviren.ttzc

import android.app.Activity
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.talviren.mjdata.CommentFromDaoUtils
import com.talviren.mjdata.ScanHistryDaoUtils
import com.talviren.mjdata.ShouCangDaoUtils
import com.talviren.ttzc.TestSupport.waitUntil
import com.talviren.ttzc.activity.*
import com.talviren.ttzc.entity.toggle.ScanHistryFrom
import com.talviren.ttzc.entity.toggle.ShouCangFrom
import com.talviren.ttzc.fragment.DialogOfDeleteAll
import com.talviren.ttzc.nicevideoplayer.NiceVideoPlayer
import com.talviren.ttzc.utils.MjSp
import com.talviren.ttzc.utils.TimeUtil
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.util.Date

/** News and video items, their star and comments, the history and favourites lists. */
@RunWith(RobolectricTestRunner::class)
class ItemScreensTest {
    /**
     * Rebuilt before every test, so intents read through next(main, ...) come only from that
     * test's own clicks.
     */
    private lateinit var main: MainActivity
    private val news = NewsDetailsActivity::class.java
    private val video = VideoNewsActivity::class.java

    @Before
    fun setUp() {
        // The proxy is set before MainActivity is built, so any request the activity makes during
        // setup already goes to the ContentServer.
        TestSupport.useServer()
        // Every test starts logged out; tests that need a user call login(true) themselves at the
        // point they need it.
        login(false)
        MjSp.putString("userNick", "tester")
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** The intent [from] started last, checked to open [cls] (for [uid]). */
    private fun next(from: Activity, cls: Class<*>, uid: String? = null): Intent {
        // nextStartedActivity pops the intent, so the next call sees the following start; if
        // nothing was started, the intent is null and reading its component throws a
        // NullPointerException.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        if (uid != null) assertEquals(uid, intent.getStringExtra("uid"))
        return intent
    }

    /**
     * Builds cls from the intent main started last; used for the screens opened from main's
     * history and favourites entries.
     */
    private fun <A : Activity> started(cls: Class<A>): A = Robolectric.buildActivity(cls, next(main, cls)).setup().get()

    /** Opens item [uid] as the lists do (X.start) and waits for its details. */
    private fun open(cls: Class<out Activity>, uid: String): Activity {
        // start puts uid into the intent, and next(main, cls, uid) checks that it arrived.
        if (cls == video) VideoNewsActivity.start(main, uid) else NewsDetailsActivity.start(main, uid)
        val a = Robolectric.buildActivity(cls, next(main, cls, uid)).setup().get()
        // waitUntil keeps idling the main looper, so the details request can post its result back
        // before the test reads the screen.
        waitUntil { a.v<View>(R.id.ivSc).visibility == View.VISIBLE }
        return a
    }

    private fun <V : View> Activity.v(id: Int): V = findViewById(id)
    private fun Activity.click(id: Int) = v<View>(id).performClick()
    private fun View.t(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.t(id: Int) = window.decorView.t(id)
    /**
     * The screens read this flag on each click, so changing it mid-test changes what the next
     * click does.
     */
    private fun login(on: Boolean) = MjSp.putPoolean("isLogin", on)
    /**
     * Gives the resource id the star's drawable was created from, so png_sc_yes and png_sc_no can
     * be compared directly.
     */
    private fun icon(a: Activity) = shadowOf(a.v<ImageView>(R.id.ivSc).drawable).createdFromResId
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun rows(rv: RecyclerView, n: Int): List<View> {
        // Once position n - 1 has a holder, all n rows are bound; the returned item views are in
        // adapter order.
        waitUntil { rv.findViewHolderForAdapterPosition(n - 1) != null }
        return (0 until n).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** Clicks 确定 in the list screen's DialogOfDeleteAll and waits for it to close. */
    private fun confirmDeleteAll(a: Activity) {
        a.click(R.id.ivDelete)
        // The confirm dialog is a fragment, so its appearance and removal are polled on the
        // activity's fragment manager; single fails if more than one is open.
        val fm = (a as FragmentActivity).supportFragmentManager
        waitUntil { fm.fragments.any { it is DialogOfDeleteAll } }
        fm.fragments.single { it is DialogOfDeleteAll }.view!!.findViewById<View>(R.id.tvConfirm).performClick()
        waitUntil { fm.fragments.none { it is DialogOfDeleteAll } }
    }

    @Test
    fun newsItemShowsContentAndGoesIntoHistory() {
        val a = open(news, "n02") // multi-image: no navImg, history takes the first image
        assertEquals(listOf("图集资讯：城市夜景亮化工程完工", "2019-05-06 08:10"), listOf(a.t(R.id.tvNewsTitle), a.t(R.id.tvNewsTimeInfo)))
        val html = shadowOf(a.v<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data
        // Passing html as the message prints the page if the check fails; three occurrences of
        // width="100%" split the text into four parts, and no 320px width may remain.
        assertTrue(html, html.contains("<h3>图集资讯") && !html.contains("320px") && html.split("width=\"100%\"").size == 4)
        val h = ScanHistryDaoUtils(a).queryHistryById("n02")!!
        // contentType 2 marks the multi-image item, where the video in the next test stores 3.
        assertEquals(listOf(2, "http://content.example/img/n02_1.jpg"), listOf(h.contentType, h.navImg))
    }

    @Test
    fun videoItemSetsUpPlayerAndGoesIntoHistory() {
        val a = open(video, "n04")
        assertEquals(listOf("视频资讯：新闻发布会现场", "2019-05-06 07:20"), listOf(a.t(R.id.tvVideoTitle), a.t(R.id.tvNewsTimeInfo)))
        val player = a.v<NiceVideoPlayer>(R.id.niceVideoPlayer)
        assertEquals("http://content.example/media/n04.mp4", player.url)
        val bar = player.getChildAt(0) as ViewGroup // the controller: cover, title, length
        // Children 1 and 2 of the controller are the title and the length; 03:20 is minutes and
        // seconds.
        assertEquals(listOf("视频资讯：新闻发布会现场", "03:20"), (1..2).map { (bar.getChildAt(it) as TextView).text.toString() })
        assertEquals(3, ScanHistryDaoUtils(a).queryHistryById("n04")!!.contentType)
    }

    @Test
    fun favouriteStarOnBothScreens() {
        // Runs the same steps on a news item and a video item, resetting the login at the start of
        // each pass.
        for ((cls, uid) in listOf(news to "n01", video to "n04")) {
            login(false)
            val a = open(cls, uid)
            val store = ShouCangDaoUtils(a)
            // While logged out, the star opens LoginRegisterActivity, stores nothing and leaves
            // the icon at png_sc_no.
            a.click(R.id.ivSc)
            next(a, LoginRegisterActivity::class.java)
            assertTrue(store.queryShouCangByQueryBuilder(uid).isEmpty())
            assertEquals(R.mipmap.png_sc_no, icon(a))

            login(true)
            a.click(R.id.ivSc)
            assertEquals(listOf("收藏成功", R.mipmap.png_sc_yes), listOf(toast(), icon(a)))
            // The stored favourite keeps the screen's content type: 3 from VideoNewsActivity, 1
            // from NewsDetailsActivity.
            assertEquals(if (cls == video) 3 else 1, store.queryShouCangByQueryBuilder(uid).single().contentType)
            assertEquals(R.mipmap.png_sc_yes, icon(open(cls, uid))) // reopened: star from the store
        }
    }

    @Test
    @Config(qualifiers = "h1200dp") // room for the rows below the article
    fun commentAndLikeOnBothScreens() {
        for ((cls, uid) in listOf(news to "n01", video to "n04")) {
            login(false)
            val a = open(cls, uid)
            val store = CommentFromDaoUtils(a)
            // The first send while logged out goes to login; after login, sending an empty field
            // only toasts and stores no comment.
            a.click(R.id.tvSend)
            next(a, LoginRegisterActivity::class.java)

            login(true)
            a.click(R.id.tvSend)
            assertEquals("请填写吐槽内容", toast())
            for ((n, comment) in listOf("first", "second").withIndex()) {
                a.v<EditText>(R.id.etComment).setText(comment)
                a.click(R.id.tvSend)
                // Each send is stored asynchronously, so the loop waits for row count n + 1 before
                // the next send.
                waitUntil { store.queryCommentByQueryBuilder(uid).size == n + 1 }
            }
            // newest on top; a like toggles and is stored
            val top = rows(a.v(R.id.rvComment), 2)[0]
            top.findViewById<View>(R.id.ivZan).performClick()
            // Index 0 of the query is the newest comment, the same one shown in the top row.
            var c = store.queryCommentByQueryBuilder(uid)[0]
            assertEquals(listOf("second", "second", 1, true, "1"),
                    listOf(top.t(R.id.tvCommentContent), c.content, c.agree, c.isZan, top.t(R.id.tvZanNum)))
            top.findViewById<View>(R.id.ivZan).performClick()
            c = store.queryCommentByQueryBuilder(uid)[0]
            // A second click undoes the like, setting agree back to 0 and isZan to false.
            assertEquals(listOf(0, false), listOf(c.agree, c.isZan))

            // reopened: the stored comments, newest first, and their count
            val b = open(cls, uid)
            assertEquals("2", b.t(R.id.tvCommentCount))
            val rv = b.v<RecyclerView>(R.id.rvComment)
            // Waiting until no layout is pending makes childCount match the bound rows;
            // cls.simpleName names the failing pass in the message.
            waitUntil { !rv.isLayoutRequested }
            assertEquals(cls.simpleName, listOf("second", "first"), (0 until rv.childCount).map { rv.getChildAt(it).t(R.id.tvCommentContent) })
        }
    }

    /** Comment times 24 to 48 hours back: 昨天 on yesterday's date, 前天 on the day before. */
    @Test
    fun commentTimeNamesTheDay() {
        val now = System.currentTimeMillis()
        // 86_401_000 ms is 24 h plus 1 s and 172_799_000 ms is 48 h less 1 s, the two ends of the
        // range.
        assertTrue(TimeUtil.showDate(Date(now - 86_401_000)).startsWith("昨天"))
        assertTrue(TimeUtil.showDate(Date(now - 172_799_000)).startsWith("前天"))
    }

    @Test
    fun historyListOpensSwipesAndClears() {
        // While logged out, the history entry opens login first; every later click in the test is
        // made logged in.
        main.click(R.id.tvHistry)
        next(main, LoginRegisterActivity::class.java)
        login(true)
        val store = ScanHistryDaoUtils(main)
        val now = System.currentTimeMillis()
        // readTime = now - ago puts n04 (0 ms back) first, n01 (60 s back) second and n02 (120 s
        // back) last, the order the list must show.
        for ((uid, type, ago) in listOf(Triple("n01", 1, 60_000L), Triple("n04", 3, 0L), Triple("n02", 2, 120_000L))) {
            store.insertHistry(ScanHistryFrom().apply { this.uid = uid; title = uid; contentType = type; readTime = now - ago })
        }
        main.click(R.id.tvHistry)
        val a = started(ScanHistryActivity::class.java)
        val rv = a.v<RecyclerView>(R.id.recyclerView)
        val rows = rows(rv, 3)
        assertEquals(listOf("n04", "n01", "n02"), rows.map { it.t(R.id.tvTitle) })
        // Each row opens the screen for its content type: type 3 opens VideoNewsActivity and type
        // 1 opens NewsDetailsActivity.
        rows[0].performClick()
        next(a, video, "n04")
        rows[1].performClick()
        next(a, news, "n01")

        // swipe the top row away as ItemTouchHelper would
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback")
                .apply { isAccessible = true }.get(rv.getItemDecorationAt(0)) as ItemTouchHelper.Callback
        // The ItemTouchHelper is item decoration 0 and its private mCallback is read by
        // reflection, so the swipe can be driven without touch events.
        val holder = rv.findViewHolderForAdapterPosition(0)!!
        // Non-zero movement flags show the row can be swiped; onSelectedChanged and then onSwiped
        // follow the order of a real swipe.
        assertNotEquals(0, callback.getMovementFlags(rv, holder))
        callback.onSelectedChanged(holder, ItemTouchHelper.ACTION_STATE_SWIPE)
        callback.onSwiped(holder, ItemTouchHelper.LEFT)
        // The swipe removes the history row from the store as well as from the list.
        assertNull(store.queryHistryById("n04"))
        assertEquals(listOf("n01", "n02"), rows(rv, 2).map { it.t(R.id.tvTitle) })

        confirmDeleteAll(a)
        assertEquals("所有记录已移除", toast())
        assertTrue(store.queryAllHistry().isEmpty())
        assertEquals(0, rv.adapter!!.itemCount)
        // Once the list is empty, the delete button only toasts.
        a.click(R.id.ivDelete)
        assertEquals("没有可删除的记录", toast())
    }

    @Test
    fun favouritesListOpensAndClears() {
        login(true)
        val store = ShouCangDaoUtils(main)
        // n01 is inserted before n04, and the list shows n04 first, so the newest favourite is on
        // top.
        for ((uid, type) in listOf("n01" to 1, "n04" to 3)) {
            store.insertShouCang(ShouCangFrom().apply { this.uid = uid; title = uid; contentType = type })
        }
        main.click(R.id.tvShouCang)
        val a = started(ShouCangActivity::class.java)
        val rv = a.v<RecyclerView>(R.id.recyclerView)
        val rows = rows(rv, 2)
        assertEquals(listOf("n04", "n01"), rows.map { it.t(R.id.tvTitle) })
        rows[0].performClick()
        next(a, video, "n04")
        rows[1].performClick()
        next(a, news, "n01")

        // Clearing favourites empties both the store and the adapter.
        confirmDeleteAll(a)
        assertEquals("所有收藏已移除", toast())
        assertTrue(store.queryAllShouCang().isEmpty())
        assertEquals(0, rv.adapter!!.itemCount)
    }
}
