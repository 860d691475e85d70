/*
 * Robolectric tests drive MainActivity, SearchActivity and NewsDetailsActivity against local HTTP
 * servers. They check category tabs, list paging, pull-to-refresh, item navigation, error toasts
 * and cache answers while offline. Helpers lay RecyclerViews out, fire SwipeRefreshLayout's
 * listener, reach the OkHttp client behind MyHttpHelper.mApi and drop the active network. Request
 * counts come from ShadowLog lines under "CommonLib", the tag logv writes with. Tests that
 * redirect traffic call TestSupport.useServer in finally blocks, so later steps run against the
 * usual setup.
 */
package com.talviren.ttzc

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.talviren.commonlib.weight.GlobalProgressDialog
import com.talviren.ttzc.activity.MainActivity
import com.talviren.ttzc.activity.NewsDetailsActivity
import com.talviren.ttzc.activity.SearchActivity
import com.talviren.ttzc.activity.VideoNewsActivity
import com.talviren.ttzc.fragment.ShiJieFragment
import com.talviren.ttzc.fragment.ShiJieFragmentContent
import com.talviren.ttzc.http.MyHttpHelper
import com.talviren.ttzc.http.UrlData
import com.talviren.ttzc.stub.ContentServer
import com.talviren.ttzc.utils.MjSp
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit

/** Category tabs, a category's list, search, request errors and the logging interceptor. */
@RunWith(RobolectricTestRunner::class)
class ContentTest {

    @Before
    fun setUp() {
        TestSupport.useServer()
        // Every test starts with isLogin stored as false through MjSp.
        MjSp.putPoolean("isLogin", false)
    }

    /** Lines of the logging interceptor that contain [part]. */
    private fun logged(part: String) = ShadowLog.getLogsForTag("CommonLib").count { it.msg.contains(part) }

    /** Lays the list out at the end, so the adapter binds the last row and asks for more. */
    private fun showEnd(rv: RecyclerView) {
        // scrollToPosition only records a pending scroll; the measure and layout that follow apply
        // it, so the last row is bound. With 10 items, that row is position 9.
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 1920)
    }

    private fun refresh(srl: SwipeRefreshLayout) {
        srl.isRefreshing = true
        // mListener is private, so it is read by reflection and onRefresh is called directly.
        // isRefreshing is set first, and the tests wait for it to turn false as the sign that the
        // reload finished.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(srl) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun politicsTabLoadsItsCategoriesAndPagesTheFirstList() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selects the second bottom tab; its fragment is later found under tag "1".
        main.findViewById<BottomNavigationBar>(R.id.bottomNavigationBar).selectTab(1)
        // Safe calls are needed because tlMain may not exist yet while the tabs are still loading.
        TestSupport.waitUntil { main.findViewById<TabLayout>(R.id.tlMain)?.tabCount == 3 }
        val tabs = main.findViewById<TabLayout>(R.id.tlMain)
        assertEquals(listOf("要闻", "国际", "法治"), (0 until 3).map { tabs.getTabAt(it)!!.text.toString() })
        val shiJie = main.supportFragmentManager.findFragmentByTag("1") as ShiJieFragment
        val content = shiJie.fragments[0] as ShiJieFragmentContent
        TestSupport.waitUntil { content.data.size == 10 }
        val rv = content.view!!.findViewById<RecyclerView>(R.id.rvOfShiJieContent)
        // Without a layout pass, findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // n01 single picture, n02 several pictures, n04 video: each in its own layout
        val picture = rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.ivItem1Img)
        val pics = rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<LinearLayout>(R.id.llItem2Img)
        assertEquals(3, pics.childCount)
        assertNotNull(rv.findViewHolderForAdapterPosition(3)!!.itemView.findViewById(R.id.ivItem3Img))
        // Glide replaces the zanwei placeholder with the served picture, cropped to the view's size
        TestSupport.waitUntil { (picture.drawable as? BitmapDrawable)?.bitmap?.let { it.width to it.height } == picture.width to picture.height }

        // Reaching the end adds the second page: 10 + 3 = 13 items, requested with the last item's
        // referId, ref-n10.
        showEnd(rv)
        TestSupport.waitUntil { content.data.size == 13 }
        assertEquals(1, logged("&referId=ref-n10"))
        // a page under 10 items ends paging: reaching the end again asks nothing
        showEnd(rv)
        TestSupport.waitUntil { !content.adapterOfShiJieContent.isLoading }
        // Two requests in total, the first and second pages, prove that the second showEnd asked
        // nothing.
        assertEquals(2, logged("getContents/pol_home"))

        val srl = content.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        refresh(srl)
        TestSupport.waitUntil { !srl.isRefreshing }
        // A refresh replaces the list with the first page instead of appending to it.
        assertEquals(10, content.data.size)
        // a full first page opens paging again
        showEnd(rv)
        TestSupport.waitUntil { content.data.size == 13 }
    }

    @Test
    fun searchPagesRefreshesAndOpensItems() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TextView>(R.id.tvSearch).performClick()
        // The Intent that the tvSearch click started is used to build SearchActivity.
        val search = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val et = search.findViewById<EditText>(R.id.etSearch)
        et.requestFocus()
        shadowOf(search).setCurrentFocus(et) // Robolectric answers activity.currentFocus from here
        // Enter is sent as an ACTION_UP key event on the search field.
        val enter = { et.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)) }
        enter()
        // Empty input only toasts and sends no request.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())

        et.setText("资讯")
        enter()
        TestSupport.waitUntil { search.data.size == 10 }
        val rv = search.findViewById<RecyclerView>(R.id.recyclerView)
        showEnd(rv)
        TestSupport.waitUntil { search.data.size == 12 }
        // The second page adds n11 and w01 after the first ten results.
        assertEquals(listOf("n11", "w01"), search.data.drop(10).map { it.uid })
        // The request for more carries the tenth result's searchScrollId, s-n10, as referId.
        assertEquals(1, logged("&referId=s-n10"))

        val srl = search.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        refresh(srl)
        TestSupport.waitUntil { !srl.isRefreshing }
        assertEquals(10, search.data.size)
        showEnd(rv)
        TestSupport.waitUntil { search.data.size == 12 }

        // The data changed, so layout runs again before view holders are looked up.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // n04 is a video (contentType 3)
        for ((row, screen) in listOf(0 to NewsDetailsActivity::class.java, 3 to VideoNewsActivity::class.java)) {
            rv.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            val started = shadowOf(search).nextStartedActivity
            // Row 0 opens NewsDetailsActivity and row 3 opens VideoNewsActivity, each with the
            // row's uid as the "uid" extra.
            assertEquals(screen.name to search.data[row].uid, started.component!!.className to started.getStringExtra("uid"))
        }
    }

    /** The OkHttp client inside MyHttpHelper.mApi (built once per JVM). */
    private fun client(): OkHttpClient {
        // mApi is a Retrofit proxy; the handler behind it keeps its Retrofit in the field this$0,
        // and that Retrofit's call factory is the OkHttpClient.
        val handler = Proxy.getInvocationHandler(MyHttpHelper.mApi)
        val retrofit = handler.javaClass.getDeclaredField("this\$0").apply { isAccessible = true }.get(handler) as Retrofit
        return retrofit.callFactory() as OkHttpClient
    }

    /**
     * Builds NewsDetailsActivity with the uid extra and runs it through setup.
     */
    private fun openDetails(uid: String) = Robolectric.buildActivity(NewsDetailsActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivity::class.java).putExtra("uid", uid)).setup()

    private fun goOffline() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes NetworkUtils.isConnected return false.
        shadowOf(cm).setActiveNetworkInfo(null)
    }

    @Test
    fun requestErrorsToastByKindAndCloseTheProgressDialog() {
        val down = ContentServer().start()
        down.useAsProxy()
        // Stopped right after use, so requests sent its way find nothing listening.
        down.stop()
        client().connectionPool().evictAll() // else a pooled connection to the shared stand-in is reused
        try {
            openDetails("n01")
            TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() != null }
            val dialog = ShadowDialog.getLatestDialog()
            // The progress dialog was shown for the request and was dismissed when the request
            // failed.
            assertTrue(dialog is GlobalProgressDialog)
            assertEquals("网络连接失败，\n请稍后重试", ShadowToast.getTextOfLatestToast())
            assertFalse(dialog.isShowing)
        } finally {
            TestSupport.useServer()
        }
        // a body that is not JSON
        val notJson = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Binds port 0 to get a free port, and answers every path with 200 and the six bytes
        // "<html>", a length that matches the declared 6.
        notJson.createContext("/") { it.sendResponseHeaders(200, 6); it.responseBody.use { b -> b.write("<html>".toByteArray()) } }
        notJson.start()
        // From here on, app requests reach this server through the proxy port.
        System.setProperty("http.proxyPort", notJson.address.port.toString())
        try {
            openDetails("not-json")
            // Counting toasts keeps the earlier connection-failure toast from satisfying the wait.
            TestSupport.waitUntil { ShadowToast.shownToastCount() == 2 }
            assertEquals("数据异常，请稍后重试", ShadowToast.getTextOfLatestToast())
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            notJson.stop(0)
            TestSupport.useServer()
        }
        // offline, a request nothing has cached fails with the no-network toast
        goOffline()
        openDetails("never-cached")
        // This is the third toast of the test, after the two error cases above.
        TestSupport.waitUntil { ShadowToast.shownToastCount() == 3 }
        assertEquals("当前网络不可用，请检查网络情况", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun offlineTheLoggingInterceptorAnswersFromTheCache() {
        val url = UrlData.getShiJieTabsUrl("Culture")
        val online = MyHttpHelper.mApi.getHttpData(url).blockingFirst().string()
        assertTrue(online.contains("读书"))
        goOffline()
        // Offline, the same URL returns the body fetched online, and one log line marks that it
        // came from the cache.
        assertEquals(online, MyHttpHelper.mApi.getHttpData(url).blockingFirst().string())
        assertEquals(1, logged("Loaded From LocalCache"))
        // nothing goes to the network: a URL never fetched gets the cache's 504
        val missed = assertThrows(HttpException::class.java) {
            MyHttpHelper.mApi.getHttpData(UrlData.getShiJieTabsUrl("Nowhere")).blockingFirst()
        }
        assertEquals(504, missed.code())
    }
}
