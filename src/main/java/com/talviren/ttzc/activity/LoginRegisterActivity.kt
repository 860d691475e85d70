/*
 * Login screen that checks that the name and password are long enough and looks the user up in the
 * local database through UserFromDaoUtils. It verifies the password with PasswordUtil and, on
 * success, saves the login state and names in MjSp, sets result REQUET_CODE and closes. onCreate
 * must create the dao and the progress dialog before initView wires the buttons, because the click
 * handlers use both. The register button hands off to RegisterActivity. Callers open this screen
 * through start, which launches it for a result.
 */
package com.talviren.ttzc.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.kotlin.toast
import com.talviren.commonlib.weight.GlobalProgressDialog
import com.talviren.mjdata.UserFromDaoUtils
import com.talviren.ttzc.R
import com.talviren.ttzc.utils.MjSp
import com.talviren.ttzc.utils.PasswordUtil

class LoginRegisterActivity : BaseActivity() {

    lateinit var userFromDaoUtils: UserFromDaoUtils
    lateinit var dialog: GlobalProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_register)
        userFromDaoUtils = UserFromDaoUtils(this)
        dialog = GlobalProgressDialog(this,false)
        initView()
    }


    private fun initView() {
        findViewById<ImageView>(R.id.ivBack007).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle007).text = "登录"

        findViewById<TextView>(R.id.tvLogin).setOnClickListener {
            clickLogin()
        }
        findViewById<TextView>(R.id.tvRegister).setOnClickListener {
            clickRegister()
        }
    }


    private fun clickRegister() {
        RegisterActivity.start(this)
    }

    private fun clickLogin() {
        val userName = findViewById<AutoCompleteTextView>(R.id.userName).text.toString()
        val password = findViewById<EditText>(R.id.password).text.toString()
        // Each field must be non-empty and at least 6 characters; e.g. "abcde" shows
        // user_name_error and no lookup runs.
        if (TextUtils.isEmpty(userName) || userName.length < 6){
            resources.getString(R.string.user_name_error).toast()
            return
        }
        if (TextUtils.isEmpty(password) || password.length < 6){
            resources.getString(R.string.user_pwd_error).toast()
            return
        }
        // The dialog stays up through an 800 ms pause on a background thread, and the database
        // query itself then runs on the UI thread through runOnUiThread.
        dialog.show()
        Thread{
            Thread.sleep(800)
            runOnUiThread {
                val query = userFromDaoUtils.queryUserByQueryBuilder(userName)
                // A null or empty result means the name is unknown; when records exist, only the
                // first one's password is checked.
                if (null != query && query.isNotEmpty()){
                    if (PasswordUtil.check(password, query[0].password)){
                        resources.getString(R.string.user_login_success).toast()
                        MjSp.putPoolean("isLogin",true)
                        MjSp.putString("userNick",query[0].nickName)
                        MjSp.putString("userName",query[0].userName)
                        // The screen closes only on a correct password, so the launching activity
                        // gets 200 as its result code only after a successful login.
                        setResult(REQUET_CODE)
                        finish()
                    }else{
                        resources.getString(R.string.pwd_error).toast()
                    }
                }else{
                    resources.getString(R.string.user_unexit).toast()
                }
                // Runs after every lookup outcome, so the dialog closes whether login succeeded or
                // failed.
                if (dialog.isShowing)dialog.dismiss()
            }
        }.start()
    }

    companion object {
        const val REQUET_CODE = 200
        /**
         * Takes an Activity rather than a Context because startActivityForResult is an Activity
         * method.
         */
        fun start(context: Activity){
            val starter = Intent(context, LoginRegisterActivity::class.java)
            context.startActivityForResult(starter,REQUET_CODE)
        }
    }
}
