/*
 * Loads an image URL into an ImageView with Glide, and does nothing when the URL is null.
 */
package com.talviren.ttzc.utils

import android.widget.ImageView
import com.bumptech.glide.Glide

object GlideUtil {
    fun loadImgToIv(iv: ImageView,imgUrl:String?=null){
        imgUrl?.let {
            Glide.with(iv.context).load(imgUrl).into(iv)

        }

    }
}
