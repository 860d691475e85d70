/*
 * Collects a user name and two password entries, checks them locally, then after a short pause
 * looks the name up through UserFromDaoUtils and, if it is free, stores a new UserFrom holding a
 * hashed password. onCreate has to create the DAO helper and the progress dialog before initView
 * wires the buttons, because register uses both. The progress dialog is shown only once local
 * checks pass, and it is dismissed on both the name-taken path and the insert path.
 */
package com.talviren.ttzc.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.talviren.commonlib.kotlin.toast
import com.talviren.commonlib.weight.GlobalProgressDialog
import com.talviren.mjdata.UserFromDaoUtils
import com.talviren.ttzc.R
import com.talviren.ttzc.entity.toggle.UserFrom
import com.talviren.ttzc.utils.PasswordUtil

class RegisterActivity : AppCompatActivity() {

    /**
     * Both lateinit fields are assigned in onCreate; touching either before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userFromDaoUtils: UserFromDaoUtils
    lateinit var dialog: GlobalProgressDialog

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RegisterActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        userFromDaoUtils = UserFromDaoUtils(this)
        dialog = GlobalProgressDialog(this, false)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.ivBack007).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle007).text = "注册"
        findViewById<TextView>(R.id.tvQueDing).setOnClickListener {
            register()
        }
        findViewById<TextView>(R.id.tvQuXiao).setOnClickListener {
            finish()
        }
    }

    /**
     * 注册,验证用户名和密码的合法性
     */
    fun register() {
        val userName = findViewById<AutoCompleteTextView>(R.id.userName).text.toString()
        val psw = findViewById<EditText>(R.id.password).text.toString()
        val psw2 = findViewById<EditText>(R.id.passwordAgain).text.toString()
        // Checks run in the order name, password, confirmation, and only the first failure is
        // toasted; for example, the name "abc" stops here even if the two passwords also differ.
        if (TextUtils.isEmpty(userName) || userName.length < 6) {
            val tip = resources.getString(R.string.user_name_error)
            toast(tip)
            return
        }
        if (TextUtils.isEmpty(psw) || psw.length < 6) {
            val tip = resources.getString(R.string.user_pwd_error)
            toast(tip)
            return
        }
        // Plain string equality, so any difference, including a trailing space, rejects the
        // confirmation.
        if (psw2 != psw) {
            val tip = resources.getString(R.string.pwd_not_same)
            toast(tip)
            return
        }
        dialog.show()
        // The background thread only sleeps for 800 ms; the lookup and the insert run inside
        // runOnUiThread, so they execute on the main thread after the pause.
        Thread {
            Thread.sleep(800)
            runOnUiThread {
                //验证该用户是否存在
                val users = userFromDaoUtils.queryUserByQueryBuilder(userName)
                // A null result and an empty list both count as the name being free.
                if (users != null && users.isNotEmpty()) {
                    val tip = resources.getString(R.string.user_name_exit)
                    toast(tip)
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                    // Returns only from the lambda, so the activity stays open and the user can
                    // pick another name.
                    return@runOnUiThread
                }
                //插入新用户
                val user = UserFrom()
                user.headerImgPath = ""//用户头像
                user.nickName = "未设置昵称"
                // Only the value from PasswordUtil.hash is stored, not the typed text.
                user.password = PasswordUtil.hash(psw)
                user.userName = userName
                val result = userFromDaoUtils.insertUser(user)
                // On success the screen closes; on failure it stays open with the inputs intact so
                // the user can retry.
                if (result) {
                    val tip = resources.getString(R.string.register_success)
                    toast(tip)
                    finish()
                } else {
                    val tip = resources.getString(R.string.register_fail)
                    toast(tip)
                }
                if (dialog.isShowing) {
                    dialog.dismiss()
                }

            }
        }.start()
    }
}
