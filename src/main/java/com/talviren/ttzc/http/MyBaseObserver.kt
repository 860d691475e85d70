/*
 * Base RxJava observer for the http calls: it shows an optional progress dialog on subscribe,
 * passes each item to onHandlerSuccess and turns any failure into a toast for the user. Both paths
 * call onFinal before closing the dialog. A failure inside onHandlerSuccess is routed through
 * onError, so onFinal still runs once for that item. The Disposable kept in onSubscribe lets
 * unSubscribe cancel the request.
 */
package com.talviren.ttzc.http

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.net.ParseException
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.talviren.commonlib.kotlin.loge
import com.talviren.commonlib.kotlin.toast
import com.talviren.commonlib.utils.NetworkUtils
import com.talviren.commonlib.weight.GlobalProgressDialog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import org.json.JSONException
import retrofit2.HttpException

/**
 * 功能：网络请求提出来的 异常处理
 */
abstract class MyBaseObserver<T> : Observer<T> {
    private var mPd: Dialog? = null

    private var mDisposable: Disposable? = null

    constructor(dialog: Dialog) {
        this.mPd = dialog
    }

    constructor(context:Context, dialogCancelable:Boolean=true) {
        this.mPd = GlobalProgressDialog(context,dialogCancelable)
    }

    /**
     * With no dialog, mPd stays null and every show and dismiss step is skipped.
     */
    constructor()

    override fun onSubscribe(d: Disposable) {
        // The dialog is only shown while its owner activity is not finishing, and is not shown
        // again if it is already showing.
        if (mPd != null && !mPd!!.isShowing && !mPd!!.ownerActivity.isFinishing) {
            mPd?.show()
        }
        mDisposable = d
    }

    override fun onComplete() {

    }

    /**
     * The dialog closes on the first item, after onFinal runs. Any exception thrown by dismiss is
     * ignored. An exception from onHandlerSuccess (a body that is not the expected JSON, say) goes
     * to onError, like a failed request.
     */
    override fun onNext(t: T) {
        try {
            onHandlerSuccess(t)
        } catch (e: Exception) {
            // onError already runs onFinal and dismisses the dialog, so returning here keeps them
            // from running twice.
            onError(e)
            return
        }
        onFinal()
        if (mPd != null) {
            try {
                if (mPd != null && mPd!!.isShowing) {
                    mPd?.dismiss()
                }
            } catch (e: Exception) {
            }
        }
    }

    @SuppressLint("ShowToast")
    override fun onError(e: Throwable) {
        e.printStackTrace()

        onFinal()
        if (showHttpErrorMsg()) {
            // Branches are tried in order, so with no connection the offline message wins over
            // every exception type; for example, a SocketTimeoutException while offline shows the
            // network-unavailable text.
            when {
                !NetworkUtils.isConnected() -> {
                    toast("当前网络不可用，请检查网络情况")
                }
                e is HttpException -> {
                    // e.code() is the HTTP status, so a 404 response shows net:404.
                    toast("网络连接超时，\n请稍后重试(net:" + e.code() + ")")
                }
                e is SocketTimeoutException -> {
                    toast("网络连接超时，\n请稍后重试")
                }
                e is UnknownHostException -> {
                    toast("网络连接超时，\n请稍后重试")
                }
                e is ConnectException -> {
                    toast("网络连接失败，\n请稍后重试")
                }
                e is SSLHandshakeException -> {
                    toast("证书校验失败，请稍后重试")
                }
                e is JSONException || e is JsonParseException || e is JsonIOException || e is JsonSyntaxException || e is ParseException -> {
                    toast("数据异常，请稍后重试")
                }
                else -> {
                    toast("异常错误，请稍后重试")
                }
            }
        }
        if (mPd != null && mPd!!.isShowing) {
            mPd?.dismiss()
        }
        loge(this, "onError() called with: [" + e.toString() + "]", false)
    }

    /**
     * Subclasses return false to suppress the toast; onFinal and the dialog dismissal still run.
     */
    open fun showHttpErrorMsg(): Boolean {
        return true
    }

    /**
     * 请求成功回调
     * @param t
     */
    abstract fun onHandlerSuccess(t: T? = null)

    open fun onHandlerError(code: Int, msg: String) {
        toast(msg)
    }

    /**
     * 结束（无论成功还是失败都会执行）
     */
    open fun onFinal() {}

    /**
     * 取消http请求订阅
     */
    fun unSubscribe() {
        // Skips disposal when no subscription has started yet or it is already disposed.
        if (mDisposable != null && !mDisposable!!.isDisposed) {
            mDisposable?.dispose()
        }
    }

    open fun onSuccessNext(t: T) {

    }
}
