/*
 * Exercises MainActivity's own behaviour under Robolectric: startup wiring, the drawer and bottom
 * tabs, recreation, the nickname editor, login state, the update check, cache clearing and sharing
 * the package. start writes isLogin and userNick to MjSp before building the activity, because the
 * screen reads them when it is built. Asynchronous work settles in one of two ways: idle runs only
 * what is already queued on the main looper, and TestSupport.waitUntil polls while results come
 * back from other threads. Only the tests that load tab content point the app at the shared
 * ContentServer.
 */
package com.talviren.ttzc

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.support.design.widget.TabLayout
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.talviren.commonlib.base.CommonLib
import com.talviren.commonlib.weight.GlobalProgressDialog
import com.talviren.ttzc.activity.LoginRegisterActivity
import com.talviren.ttzc.activity.MainActivity
import com.talviren.ttzc.fragment.GuiHuaFragment
import com.talviren.ttzc.fragment.ShiJieFragment
import com.talviren.ttzc.utils.FileUtil
import com.talviren.ttzc.utils.MjSp
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun start(login: Boolean, nick: String = ""): MainActivity {
        MjSp.putPoolean("isLogin", login)
        MjSp.putString("userNick", nick)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Runs the tasks already posted to the main looper; unlike waitUntil, it does not wait for
     * work on other threads.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()

    /** Context, drawer, four tabs, tab 0 shown; tab 1 then shows Politics and hides tab 0. */
    @Test
    fun startShowsDrawerAndTabsThenSwitchesTab() {
        TestSupport.useServer()
        val a = start(false)
        // Building MainActivity sets CommonLib.context to the application object itself.
        assertSame(a.application, CommonLib.context)
        assertEquals("登录/注册", a.text(R.id.tvLoginRegister))
        assertEquals("未登录", a.text(R.id.tvNick))
        a.click(R.id.ivMenu)
        val dl = a.findViewById<DrawerLayout>(R.id.drawerLayout)
        // Robolectric draws no frames: step the drawer's slide as drawing would
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); dl.computeScroll() }
        assertTrue(dl.isDrawerOpen(Gravity.LEFT))

        val tabs = a.findViewById<ViewGroup>(R.id.bottom_navigation_bar_item_container)
        assertEquals(4, tabs.childCount)
        val fm = a.supportFragmentManager
        // Fragments are tagged with their tab index as a string.
        val tab0 = fm.findFragmentByTag("0")
        assertTrue(tab0 is GuiHuaFragment && tab0.isVisible)

        tabs.getChildAt(1).performClick()
        idle()
        val tab1 = fm.findFragmentByTag("1") as ShiJieFragment
        assertEquals("Politics", tab1.arguments!!.getString("parmers"))
        assertTrue(tab1.isVisible)
        // Switching tabs hides the previous fragment instead of removing it.
        assertTrue(tab0!!.isHidden)
        // its request ends inside this test
        TestSupport.waitUntil { tab1.view!!.findViewById<TabLayout>(R.id.tlMain).tabCount > 0 }
    }

    /** Recreated (rotated) after a tab switch: one tab shows, no restored copy beside it. */
    @Test
    fun recreateShowsOneTab() {
        TestSupport.useServer()
        MjSp.putPoolean("isLogin", false)
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        c.get().findViewById<ViewGroup>(R.id.bottom_navigation_bar_item_container).getChildAt(2).performClick()
        idle()
        // After recreate, the fresh activity shows tab 0 again, so of all fragments in the
        // manager, restored ones included, only the one tagged 0 may be visible.
        c.recreate()
        idle()
        assertEquals(listOf("0"), c.get().supportFragmentManager.fragments.filter { it.isVisible }.map { it.tag })
    }

    /** The nick opens the editor; an empty nick is refused, a new one goes to drawer and MjSp. */
    @Test
    fun changeNickname() {
        val a = start(true, "老张")
        assertEquals("老张", a.text(R.id.tvNick))
        a.click(R.id.tvNick)
        idle()
        val d = a.dialogOfUpdateNick
        assertTrue(d.dialog.isShowing)
        val et = d.view!!.findViewById<EditText>(R.id.etNick)
        val sure = d.view!!.findViewById<Button>(R.id.btnSure)

        // Three spaces count as empty, so the nick is trimmed before the check, and the dialog
        // stays open.
        et.setText("   ")
        sure.performClick()
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast())
        assertTrue(d.dialog.isShowing)

        et.setText("小李")
        sure.performClick()
        idle()
        assertEquals("小李", a.text(R.id.tvNick))
        // tvNickFirst shows the first character of the nick.
        assertEquals("小", a.text(R.id.tvNickFirst))
        assertEquals("小李", MjSp.getString("userNick"))
        assertFalse(d.isAdded)
    }

    /** Drawer: opening it follows a login made elsewhere; the label logs out; then nick and label open login. */
    @Test
    fun drawerFollowsLoginAndLogsOut() {
        val a = start(false)
        // The flags change after the activity is built, and only opening the drawer makes the
        // labels catch up.
        MjSp.putPoolean("isLogin", true)
        MjSp.putString("userNick", "老张")
        a.click(R.id.ivMenu)
        assertEquals("退出登录", a.text(R.id.tvLoginRegister))
        assertEquals("老张", a.text(R.id.tvNick))
        assertEquals("老", a.text(R.id.tvNickFirst))
        // While logged in, this label logs out: it clears isLogin and resets both labels.
        a.click(R.id.tvLoginRegister)
        assertFalse(MjSp.getBoolean("isLogin"))
        assertEquals("登录/注册", a.text(R.id.tvLoginRegister))
        assertEquals("未登录", a.text(R.id.tvNick))

        // Once logged out, both the nick and the label open LoginRegisterActivity, and the nick no
        // longer adds the editor.
        for (id in listOf(R.id.tvNick, R.id.tvLoginRegister)) {
            a.click(id)
            assertEquals(LoginRegisterActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        }
        assertFalse(a.dialogOfUpdateNick.isAdded)
    }

    /** Progress dialog, then toast and dialog gone. */
    @Test
    fun checkForUpdate() {
        val a = start(false)
        a.click(R.id.llUpdate)
        val d = ShadowDialog.getLatestDialog()
        // The progress dialog shows while the check runs; by the time the toast arrives it has
        // been dismissed.
        assertTrue(d is GlobalProgressDialog && d.isShowing)
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "已是最新版本" }
        assertFalse(d.isShowing)
    }

    /** Label shows the size (nested files too); confirm empties the dir, label follows. */
    @Test
    fun clearCache() {
        val cache = RuntimeEnvironment.getApplication().cacheDir
        File(cache, "a.bin").writeBytes(ByteArray(1024))
        File(cache, "sub").mkdirs()
        File(cache, "sub/b.bin").writeBytes(ByteArray(1536))
        val a = start(false)
        // 1024 + 1536 = 2560 bytes, shown as 2.5K; the 1536 bytes inside sub are counted, so the
        // size is summed through nested folders.
        assertEquals("清除缓存  2.5K", a.text(R.id.tv_clear))

        a.click(R.id.llClear)
        // button1 is the positive button of the confirm dialog.
        ShadowDialog.getLatestDialog().findViewById<Button>(android.R.id.button1).performClick()
        idle()
        assertEquals(0, cache.list()!!.size) // the dir itself stays
        assertEquals("清除缓存  0K", a.text(R.id.tv_clear))
    }

    /** No permission -> request 200, no chooser; granted -> package copied, chooser sends the copy. */
    @Test
    fun shareApp() {
        val a = start(false)
        a.click(R.id.llShare)
        // Without storage permissions, the click only asks for them, using request code 200.
        assertEquals(200, shadowOf(a).lastRequestedPermission.requestCode)
        // Drains every started intent, and none may be a chooser.
        assertTrue(generateSequence { shadowOf(a).nextStartedActivity }.none { it.action == Intent.ACTION_CHOOSER })

        val src = File(a.applicationInfo.sourceDir)
        // If Robolectric provides no file at sourceDir, bytes are written there so the copy has
        // something to read.
        if (!src.isFile) { src.parentFile?.mkdirs(); src.writeBytes("apk-bytes".toByteArray()) }
        val to = File(FileUtil.getSDPath(), "base.apk")
        // Deleting the target first means the byte comparison proves that this click wrote the
        // copy.
        to.delete()
        shadowOf(a.application).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        a.click(R.id.llShare)
        // The copy runs off the main thread, and the chooser start marks it as done.
        TestSupport.waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        assertArrayEquals(src.readBytes(), to.readBytes())
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // the receiver reads the copy through a content Uri it is granted
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // Querying the Uri gives the display name and size in columns 0 and 1, matched against the
        // copy's name and the source length.
        a.contentResolver.query(uri, null, null, null, null)!!.use {
            it.moveToFirst()
            assertEquals("base.apk" to src.length(), it.getString(0) to it.getLong(1))
        }
    }
}
