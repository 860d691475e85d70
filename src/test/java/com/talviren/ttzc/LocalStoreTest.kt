/*
 * Checks registration, login, favourites and history against their local stores. The account
 * screens are driven through their views and toasts, while MjSp's favourite and history helpers
 * are called directly on the application context. openLogin clears isLogin and reaches
 * LoginRegisterActivity from MainActivity's drawer, and openRegister reaches RegisterActivity from
 * that login screen. submit fills the fields, clicks and compares the toast with a string
 * resource. Stored rows are then read back through the DAO utilities to check what each step
 * wrote.
 */
package com.talviren.ttzc

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talviren.mjdata.ScanHistryDaoUtils
import com.talviren.mjdata.ShouCangDaoUtils
import com.talviren.mjdata.UserFromDaoUtils
import com.talviren.ttzc.activity.LoginRegisterActivity
import com.talviren.ttzc.activity.MainActivity
import com.talviren.ttzc.activity.RegisterActivity
import com.talviren.ttzc.entity.toggle.ScanHistryFrom
import com.talviren.ttzc.entity.toggle.ShouCangFrom
import com.talviren.ttzc.entity.toggle.UserFrom
import com.talviren.ttzc.utils.MjSp
import com.talviren.ttzc.utils.PasswordUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** 本地存储：注册、登录（jobs 8, 9），收藏切换与浏览历史的存取（jobs 6, 11 的存储部分） */
@RunWith(RobolectricTestRunner::class)
class LocalStoreTest {

    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** 未登录时从抽屉的 tvLoginRegister 打开登录页 */
    private fun openLogin(): Pair<MainActivity, LoginRegisterActivity> {
        MjSp.putPoolean("isLogin", false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tvLoginRegister).performClick()
        // Pops the intent the drawer click started and hands it to the login screen being built.
        val intent = shadowOf(main).nextStartedActivity
        return main to Robolectric.buildActivity(LoginRegisterActivity::class.java, intent).setup().get()
    }

    private fun openRegister(login: LoginRegisterActivity): RegisterActivity {
        login.findViewById<View>(R.id.tvRegister).performClick()
        val intent = shadowOf(login).nextStartedActivity
        return Robolectric.buildActivity(RegisterActivity::class.java, intent).setup().get()
    }

    /** 依次填入账号、密码、确认密码，点击 button，等到 Toast 并比对 */
    private fun submit(a: Activity, button: Int, expected: Int, vararg texts: String) {
        // zip stops at the shorter list, so passing two texts fills only the account and password
        // fields, as login needs.
        listOf(R.id.userName, R.id.password, R.id.passwordAgain).zip(texts).forEach { (id, t) ->
            a.findViewById<TextView>(id).text = t
        }
        // Reset first, so the wait below sees this click's toast and not one left from an earlier
        // submit.
        ShadowToast.reset()
        a.findViewById<View>(button).performClick()
        TestSupport.waitUntil { ShadowToast.getLatestToast() != null }
        // Compared through getString, so the check follows the string resources rather than fixed
        // text.
        assertEquals(app.getString(expected), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun registerStoresUserAndRejectsEachBadInput() {
        val reg = openRegister(openLogin().second)
        submit(reg, R.id.tvQueDing, R.string.register_success, "tester", "secret", "secret")
        // A successful registration finishes its screen.
        assertTrue(reg.isFinishing)

        // A fresh RegisterActivity is built without an intent, and each case breaks one rule: a
        // five-character name, a five-character password, a confirmation that differs by case, and
        // the name tester already stored.
        val again = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        submit(again, R.id.tvQueDing, R.string.user_name_error, "teste", "secret", "secret")
        submit(again, R.id.tvQueDing, R.string.user_pwd_error, "other1", "secre", "secre")
        submit(again, R.id.tvQueDing, R.string.pwd_not_same, "other1", "secret", "secreT")
        submit(again, R.id.tvQueDing, R.string.user_name_exit, "tester", "secret", "secret")
        // None of the refused inputs finishes the screen.
        assertFalse(again.isFinishing)
        // the password is not stored as typed
        assertFalse(UserFromDaoUtils(app).queryUserByQueryBuilder("tester").single().password.contains("secret"))
    }

    @Test
    fun loginKeepsUserInMjSpAndDrawerShowsNick() {
        // Seeds a stale nick and an empty name so the assertions below show that login overwrote
        // both.
        MjSp.putString("userNick", "旧昵称")
        MjSp.putString("userName", "")
        val (main, login) = openLogin()
        submit(openRegister(login), R.id.tvQueDing, R.string.register_success, "tester", "secret", "secret")
        submit(login, R.id.tvLogin, R.string.user_login_success, "tester", "secret")
        assertTrue(login.isFinishing)
        assertEquals(LoginRegisterActivity.REQUET_CODE, shadowOf(login).resultCode)
        assertTrue(MjSp.getBoolean("isLogin"))
        assertEquals("tester", MjSp.getString("userName"))
        // The user registered here has no nick, so login stores the 未设置昵称 text in userNick.
        assertEquals("未设置昵称", MjSp.getString("userNick"))

        // Opening the drawer refreshes its labels from MjSp.
        main.findViewById<View>(R.id.ivMenu).performClick()
        assertEquals("未设置昵称", main.findViewById<TextView>(R.id.tvNick).text.toString())
        assertEquals(app.getString(R.string.login_out), main.findViewById<TextView>(R.id.tvLoginRegister).text.toString())
    }

    @Test
    fun loginRejectsWrongPasswordAndUnknownUser() {
        MjSp.putPoolean("isLogin", false)
        // Inserted directly with a PasswordUtil.hash password, so the only faults are the
        // case-changed password and the unknown name.
        UserFromDaoUtils(app).insertUser(UserFrom().apply { userName = "tester"; password = PasswordUtil.hash("secret"); nickName = "n" })
        val login = Robolectric.buildActivity(LoginRegisterActivity::class.java).setup().get()
        submit(login, R.id.tvLogin, R.string.pwd_error, "tester", "secreT")
        submit(login, R.id.tvLogin, R.string.user_unexit, "nobody", "secret")
        assertFalse(login.isFinishing)
        assertFalse(MjSp.getBoolean("isLogin"))
    }

    @Test
    fun favouriteTogglesStoreIconAndToast() {
        val dao = ShouCangDaoUtils(app)
        // A second favourite, n2, shows that toggling n1 leaves other rows alone.
        dao.insertShouCang(ShouCangFrom().apply { uid = "n2"; title = "other" })
        val iv = ImageView(app)
        val item = ShouCangFrom().apply { uid = "n1"; title = "news" }

        // The first call adds the item, sets the yes icon and toasts sc_success; the same call
        // again removes it, sets the no icon and toasts sc_delete.
        MjSp.shouCang(iv, item, dao)
        assertEquals(app.getString(R.string.sc_success), ShadowToast.getTextOfLatestToast())
        assertEquals(R.mipmap.png_sc_yes, shadowOf(iv.drawable).createdFromResId)
        assertEquals(setOf("n1", "n2"), dao.queryAllShouCang().map { it.uid }.toSet())

        MjSp.shouCang(iv, item, dao)
        assertEquals(app.getString(R.string.sc_delete), ShadowToast.getTextOfLatestToast())
        assertEquals(R.mipmap.png_sc_no, shadowOf(iv.drawable).createdFromResId)
        assertEquals(listOf("n2"), dao.queryAllShouCang().map { it.uid })
    }

    @Test
    fun historyKeepsOneRowPerUidWithLatestValues() {
        // n1 is added twice, and the later add replaces title, contentType and readTime instead of
        // adding a second row.
        MjSp.addScanHistry(app, ScanHistryFrom().apply { uid = "n2"; title = "other"; readTime = 1L })
        MjSp.addScanHistry(app, ScanHistryFrom().apply { uid = "n1"; title = "old"; readTime = 2L })
        MjSp.addScanHistry(app, ScanHistryFrom().apply { uid = "n1"; title = "new"; contentType = 3; readTime = 3L })
        val rows = ScanHistryDaoUtils(app).queryAllHistry()
        // Rows come back newest readTime first, so n1 at 3 comes before n2 at 1.
        assertEquals(listOf("n1" to "new", "n2" to "other"), rows.map { it.uid to it.title })
        assertEquals(3 to 3L, rows[0].contentType to rows[0].readTime)
    }
}
