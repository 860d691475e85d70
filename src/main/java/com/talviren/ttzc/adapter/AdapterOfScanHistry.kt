package com.talviren.ttzc.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talviren.ttzc.R
import com.talviren.ttzc.entity.toggle.ScanHistryFrom
import com.talviren.ttzc.utils.GlideUtil
import com.talviren.ttzc.utils.TimeUtil

/**
 * The draggable base class lets history rows be dragged or swiped.
 */
class AdapterOfScanHistry(data: List<ScanHistryFrom>):BaseItemDraggableAdapter<ScanHistryFrom,BaseViewHolder>(R.layout.item_scanhistry,data) {
    override fun convert(helper: BaseViewHolder?, item: ScanHistryFrom?) {
        helper!!.setText(R.id.tvTitle,item!!.title)
        val ivImg = helper.getView<ImageView>(R.id.ivImg)
        // The image is loaded only when a cover URL is present; a reused row without one drops
        // the previous cover (and a load still running for it). The title and time are always set.
        if (!TextUtils.isEmpty(item.navImg)){
            GlideUtil.loadImgToIv(ivImg,item.navImg)
        } else {
            Glide.with(ivImg.context).clear(ivImg)
        }
        // readTime is turned into a string because timestampToDate is called with a string here.
        val date = TimeUtil.timestampToDate(item.readTime.toString())
        helper.setText(R.id.tvTime,TimeUtil.format(date,TimeUtil.timeType6))
    }
}
