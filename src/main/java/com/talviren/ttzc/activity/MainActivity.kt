/*
 * Main screen: a bottom navigation bar switches among four fragments, and a left drawer handles
 * login state, nickname editing, history, favorites, cache clearing, an update check and sharing
 * the installed package. Login state lives in MjSp under "isLogin" and "userNick". The drawer's
 * text views show that state, and the login button's own text decides what a tap does. onCreate
 * builds the nickname dialog before initView, which first shows tab 0, then wires the navigation
 * and then the drawer. The update delay and the package copy run on worker threads and post their
 * results back with runOnUiThread.
 */
package com.talviren.ttzc.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View

import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.base.BaseFragment
import com.talviren.commonlib.kotlin.toast
import com.talviren.commonlib.weight.GlobalProgressDialog
import com.talviren.ttzc.R
import com.talviren.ttzc.fragment.DialogOfUpdateNick
import com.talviren.ttzc.fragment.GuiHuaFragment
import com.talviren.ttzc.fragment.ShiJieFragment
import com.talviren.ttzc.utils.DataCleanManager
import com.talviren.ttzc.utils.FileUtil
import com.talviren.ttzc.utils.MjSp
import kotlinx.android.synthetic.main.activity_main.*
import java.io.File

class MainActivity : BaseActivity() {

    lateinit var dialogOfUpdateNick: DialogOfUpdateNick
    lateinit var gdialog: GlobalProgressDialog

    /**
     * Index order must match the order in which initBottomNavigationBar adds its items, because a
     * tab position is used directly as an index here and as the fragment's tag.
     */
    private val fragmentList: List<BaseFragment> = listOf(
            GuiHuaFragment(),
            ShiJieFragment.newStance("Politics"),
            ShiJieFragment.newStance("Culture"),
            ShiJieFragment.newStance("Happy")
    )

    /**
     * Tag of the fragment currently shown; showFragment hides whatever is found under this tag
     * before showing the next one.
     */
    private var showTag = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fragments are not restored: fragmentList holds this instance's own, and a restored copy
        // would show beside them.
        super.onCreate(null)
        setContentView(R.layout.activity_main)
        gdialog = GlobalProgressDialog(this, false)

        // After a confirmed edit, the new nickname updates both drawer labels and is stored under
        // "userNick", so later reads of MjSp show it.
        dialogOfUpdateNick = DialogOfUpdateNick.newInstance(object : DialogOfUpdateNick.ClickXiuGaiCallBack {
            override fun clickCallBack(nickName: String) {
                setNick(nickName)
                MjSp.putString("userNick", nickName)
            }

        })
        initView()
    }

    private fun initView() {
        initBottomNavigationBar()

        ivMenu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT)
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT)
                    // Re-reads the login flag each time the drawer opens, so a login finished in
                    // another activity appears in the drawer.
                    logined()
                }
            }
        })

        tvHistry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // History and favorites both need a login; without one, the tap opens the login
                // screen instead.
                if (MjSp.getBoolean("isLogin")) {
                    ScanHistryActivity.start(this@MainActivity)
                } else {
                    LoginRegisterActivity.start(this@MainActivity)
                }
            }
        })
        tvShouCang.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (MjSp.getBoolean("isLogin")) {
                    ShouCangActivity.start(this@MainActivity)
                } else {
                    LoginRegisterActivity.start(this@MainActivity)
                }
            }
        })
        tvSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                SearchActivity.start(this@MainActivity)
            }
        })

        initLeftDrawer()

    }

    /**
     * 初始化左侧菜单
     */
    private fun initLeftDrawer() {

        if (MjSp.getBoolean("isLogin")) {
            tvLoginRegister.setText(resources.getString(R.string.login_out))
            setNick(MjSp.getString("userNick"))
        } else {
            tvLoginRegister.setText(resources.getString(R.string.login_register))
            setNick(resources.getString(R.string.not_login))
        }

        tvLoginRegister.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                when {
                    // The button text acts as the login state: the logout label logs out, and the
                    // login/register label opens the login screen. Any other text does nothing.
                    tvLoginRegister.text == resources.getString(R.string.login_out) -> {
                        loginOut()
                    }
                    tvLoginRegister.text == resources.getString(R.string.login_register) -> LoginRegisterActivity.start(this@MainActivity)
                }
            }
        })
        tvNick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // When logged in, the stored nickname is copied back first, so the check below
                // compares against it rather than a stale label.
                if (MjSp.getBoolean("isLogin")) {
                    tvNick.text = MjSp.getString("userNick")
                }
                if (tvNick.text.toString() == resources.getString(R.string.not_login)) {
                    LoginRegisterActivity.start(this@MainActivity)
                } else
                    dialogOfUpdateNick.show(supportFragmentManager, "")
            }
        })
        //检查更新
        llUpdate.setOnClickListener {
            // No request is made here. The dialog shows, the worker waits 800 ms, and then the
            // same toast always appears on the UI thread.
            gdialog.show()
            Thread(Runnable {
                Thread.sleep(800)
                runOnUiThread() {
                    if (gdialog.isShowing)
                        gdialog.dismiss()
                    toast("已是最新版本")
                }
            }).start()
        }
        //清理缓存
        var cacheSize: String = DataCleanManager.getTotalCacheSize(this)
        // The size is computed once when the drawer is set up and recomputed only after a
        // confirmed clear.
        tv_clear.setText("清除缓存  " + cacheSize)
        llClear.setOnClickListener {
            var dialog = AlertDialog.Builder(this@MainActivity)
            dialog.setTitle("提示")
            dialog.setMessage("确定要清除缓存吗？")
            dialog.setPositiveButton("确定", DialogInterface.OnClickListener { di, i ->
                DataCleanManager.clearAllCache(this)
                try {
                    // Only the size refresh is guarded. An exception there leaves the old text and
                    // is printed rather than thrown.
                    cacheSize = DataCleanManager.getTotalCacheSize(this)
                    tv_clear.setText("清除缓存  " + cacheSize)
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            })
            dialog.setNegativeButton("取消", DialogInterface.OnClickListener { di, i -> })
            dialog.show()
        }
        //分享app
        llShare.setOnClickListener {
            // The request is made only when neither storage permission is granted; if either one
            // is granted, share runs directly.
            if (ContextCompat.checkSelfPermission(this@MainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this@MainActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this@MainActivity,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 200)
            } else {
                share()
            }
        }
    }

    fun loginOut() {
        // Only the flag is cleared; "userNick" stays stored and shows again after the next login.
        MjSp.putPoolean("isLogin", false)
        tvLoginRegister.setText(resources.getString(R.string.login_register))
        setNick(resources.getString(R.string.not_login))
    }

    fun logined() {
        // Unlike loginOut, nothing changes when the flag is false, so the labels stay as they
        // were.
        if (MjSp.getBoolean("isLogin")) {
            tvLoginRegister.setText(resources.getString(R.string.login_out))
            setNick(MjSp.getString("userNick"))
        }
    }

    fun setNick(nickName: String) {
        tvNick.setText(nickName)
        // The second label shows the first character, e.g. "Alex" gives "A". nickName must be
        // non-empty, or indexing [0] throws.
        tvNickFirst.setText(nickName[0].toString())
    }

    private fun initBottomNavigationBar() {
        // Runs before the bar is initialised, so tab 0 is visible at startup. At that point
        // nothing is found under the initial tag "0", so nothing is hidden.
        showFragment(0)

        bottomNavigationBar.addItem(BottomNavigationItem(R.mipmap.nav_guihua, "规划").setActiveColorResource(R.color.colorPrimary))
                .addItem(BottomNavigationItem(R.mipmap.nav_shijie, "视界").setActiveColorResource(R.color.colorPrimary))
                .addItem(BottomNavigationItem(R.mipmap.nav_shipin, "视频").setActiveColorResource(R.color.colorPrimary))
                .addItem(BottomNavigationItem(R.mipmap.nav_yule, "娱乐").setActiveColorResource(R.color.colorPrimary))
                .setMode(BottomNavigationBar.MODE_SHIFTING)
                .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_RIPPLE)
                .initialise() //加载

        // Only a new selection switches fragments; reselecting the current tab and leaving a tab
        // do nothing.
        bottomNavigationBar.setTabSelectedListener(object : BottomNavigationBar.OnTabSelectedListener {
            override fun onTabSelected(position: Int) {
                showFragment(position)
            }

            override fun onTabReselected(position: Int) {}
            override fun onTabUnselected(position: Int) {
            }

        })

    }

    /**
     * 显示某个fragment
     */
    fun showFragment(position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Each fragment is added once with its position as tag and afterwards only hidden or
        // shown, so its state survives tab switches. Example: going from tab 0 to 2 adds fragment
        // 2 under "2", hides "0", shows 2 and sets showTag to "2".
        if (!fragmentList[position].isAdded) {          //判断fragment是否添加
            transaction.add(R.id.frameLayout, fragmentList[position], position.toString())
        }
        if (supportFragmentManager.findFragmentByTag(showTag) != null && supportFragmentManager.findFragmentByTag(showTag).isAdded) {//隐藏当前显示的Fragment
            transaction.hide(supportFragmentManager.findFragmentByTag(showTag))
        }
        transaction.show(fragmentList[position])        //显示fragment
        // Updated before commit so the next call hides this fragment; the transaction applies
        // asynchronously after commit.
        showTag = position.toString()
        transaction.commit()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 200 matches the request made from llShare; sharing proceeds if at least one of the
        // requested permissions was granted.
        if (requestCode == 200 && PackageManager.PERMISSION_GRANTED in grantResults) share()
    }

    fun share() {
        // Copies the installed package file to external storage, because sharing needs a file
        // outside the app's own install folder. The copy runs off the UI thread.
        var toPath = FileUtil.getSDPath() + "/" + "base.apk"
        Thread(Runnable {
            // copyFile reports success as a boolean; on false the UI-thread block does nothing, so
            // no chooser appears.
            var isSuccess = FileUtil.copyFile(applicationInfo.sourceDir, toPath)
            runOnUiThread {
                if (isSuccess) {
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    // The receiving app reads the copy through this app's FileProvider.
                    val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", File(toPath))
                    shareIntent.type = "application/vnd.android.package-archive"
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    // Lets the chosen app read the content URI without holding storage permission
                    // itself.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(Intent.createChooser(shareIntent, "分享"))
                }
            }
        }).start()

    }

}
