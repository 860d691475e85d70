package com.talviren.ttzc.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talviren.ttzc.R
import com.talviren.ttzc.entity.toggle.ShouCangFrom
import com.talviren.ttzc.utils.GlideUtil

/**
 * The draggable base class lets favourite rows be dragged or swiped.
 */
class AdapterOfShouCang(data: List<ShouCangFrom>):BaseItemDraggableAdapter<ShouCangFrom,BaseViewHolder>(R.layout.item_shoucang,data) {

    override fun convert(helper: BaseViewHolder?, item: ShouCangFrom?) {
        helper!!.setText(R.id.tvTitle,item!!.title)
        val ivImg = helper.getView<ImageView>(R.id.ivImg)
        // Glide runs only when a cover URL is present; a reused row without one drops the
        // previous cover (and a load still running for it). The title is always bound.
        if (!TextUtils.isEmpty(item.navImg)){
            GlideUtil.loadImgToIv(ivImg,item.navImg)
        } else {
            Glide.with(ivImg.context).clear(ivImg)
        }
    }
}
