/*
 * Wraps one private SharedPreferences file that stores string and boolean settings. It also holds
 * two helpers backed by the database: one inserts or updates a scan history record by uid, and the
 * other toggles a favourite record and updates its icon to match. The preferences handle is opened
 * when the object is first used, so CommonLib.context must already be set by then. Writes use
 * apply, so they are queued and stored asynchronously rather than committed before the call
 * returns.
 */
package com.talviren.ttzc.utils

import android.content.Context
import android.widget.ImageView
import com.talviren.commonlib.base.CommonLib
import com.talviren.commonlib.kotlin.toast
import com.talviren.mjdata.ScanHistryDaoUtils
import com.talviren.mjdata.ShouCangDaoUtils
import com.talviren.ttzc.R
import com.talviren.ttzc.entity.toggle.ScanHistryFrom
import com.talviren.ttzc.entity.toggle.ShouCangFrom

/**
 *  SharedPreferences 管理类
 */

object MjSp {

    const val DEFAULET_STR: String = ""
    const val IS_LOGIN: String = "isLogin"
    const val CUR_TAB_NAME:String="curTabName" //当前的tab
    const val USER_NAME:String="userName" //当前 用户 账号
    const val USER_INFO_NICK:String="userNick" //当前 用户 昵称

    //文件名
    private val mFileName = "mj_sp_data"

    private val sp = CommonLib.context.getSharedPreferences(mFileName, Context.MODE_PRIVATE)


    fun putString(key: String, strValue: String) {
        sp.edit().putString(key, strValue).apply()
    }

    fun getString(key: String, def: String = DEFAULET_STR): String {
        return sp.getString(key, def)
    }

    fun getBoolean(key: String): Boolean {
        // A key that was never stored reads as false.
        return sp.getBoolean(key, false)
    }

    fun putPoolean(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }



    /**
     * Upserts by uid: if a record with the same uid exists it is updated, otherwise a new one is
     * inserted. Each call builds a fresh ScanHistryDaoUtils.
     */
    fun addScanHistry(context: Context,scanHistryFrom: ScanHistryFrom){
        val scHistryUtils=ScanHistryDaoUtils(context)
        val histry=scHistryUtils.queryHistryById(scanHistryFrom.uid)
        if (histry!=null){
            scHistryUtils.updateHistry(scanHistryFrom)
        }else{
            scHistryUtils.insertHistry(scanHistryFrom)
        }


    }






    /**
     * 收藏方法
     */
    fun shouCang(ivSc:ImageView,shouCangFrom: ShouCangFrom,shouCangDaoUtils: ShouCangDaoUtils){
        // Works as a toggle: if any record exists for the uid, only the first one is deleted,
        // otherwise shouCangFrom is inserted.
        val shouCangByQueryBuilder = shouCangDaoUtils.queryShouCangByQueryBuilder(shouCangFrom.uid)

        if (shouCangByQueryBuilder!=null&&shouCangByQueryBuilder.size>0){
            val isDelele=shouCangDaoUtils.deleteShouCang(shouCangByQueryBuilder[0])
            // A failed delete shows no message and leaves the icon unchanged.
            if (isDelele){
                ivSc.context.getString(R.string.sc_delete).toast()
                ivSc.setImageResource(R.mipmap.png_sc_no)
            }

        }else{
           if(shouCangDaoUtils.insertShouCang(shouCangFrom)){
                ivSc.context.getString(R.string.sc_success).toast()
                ivSc.setImageResource(R.mipmap.png_sc_yes)

            }else{
                // A failed insert shows the sc_defalt message and keeps the unfavourited icon.
                ivSc.context.getString(R.string.sc_defalt).toast()
                ivSc.setImageResource(R.mipmap.png_sc_no)
            }


        }




    }

}
