/*
 * Renders search results in three row layouts. The init block maps each CONTENT_TYPE constant to
 * its layout, the base adapter picks the view type from each item, and convert dispatches on that
 * type to setView1, setView2 or setView3. Types 1 and 3 show a single cover image, and type 2
 * fills a horizontal strip with one image per URL.
 */
package com.talviren.ttzc.adapter

import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talviren.ttzc.R
import com.talviren.ttzc.entity.toggle.SearchContent
import com.talviren.ttzc.http.UrlData
import com.talviren.ttzc.utils.GlideUtil
import com.talviren.ttzc.utils.TextUtil

class AdapterOfSearch(data: List<SearchContent.DataBean>):BaseMultiItemQuickAdapter<SearchContent.DataBean,BaseViewHolder>(data) {
    init {
        addItemType(UrlData.CONTENT_TYPE_1,R.layout.item_news_type_1)
        addItemType(UrlData.CONTENT_TYPE_2,R.layout.item_news_type_2)
        addItemType(UrlData.CONTENT_TYPE_3,R.layout.item_news_type_3)
    }
    override fun convert(helper: BaseViewHolder?, item: SearchContent.DataBean?) {
        when(helper!!.itemViewType){
            UrlData.CONTENT_TYPE_1->setView1(helper,item!!)
            UrlData.CONTENT_TYPE_2->setView2(helper,item!!)
            UrlData.CONTENT_TYPE_3->setView3(helper,item!!)
        }
    }

    private fun setView3(helper: BaseViewHolder, item: SearchContent.DataBean) {
        helper.setText(R.id.tvItem3Title,item.title)
        helper.setText(R.id.tvItem3TimeInfo,TextUtil.getTimeInfo(item.source,item.publishTime,item.commentCnt))
        val ivItem3Img = helper.getView<ImageView>(R.id.ivItem3Img)
        // The placeholder is set before the load starts so a recycled row does not show the
        // previous item's picture while the new one arrives.
        ivItem3Img.setImageResource(R.mipmap.zanwei)
        GlideUtil.loadImgToIv(ivItem3Img,item.navImg)
    }

    private fun setView2(helper: BaseViewHolder, item: SearchContent.DataBean) {
        helper.setText(R.id.tvItem2Title,item.title)
        helper.setText(R.id.tvItem2TimeInfo,TextUtil.getTimeInfo( item.source, item.publishTime,item.commentCnt))
        val imgurls = item.imgurls
        if (imgurls!= null && !imgurls.isEmpty()){
            val llItem2Img = helper.getView<LinearLayout>(R.id.llItem2Img)
            // A recycled row keeps the views added on an earlier bind, so they are cleared before
            // one is added per URL.
            llItem2Img.removeAllViews()
            for (s in imgurls) {
                val imageView = ImageView(mContext)
                llItem2Img.addView(imageView)
                //改变imageView布局
                val layoutParams = imageView.layoutParams as LinearLayout.LayoutParams
                layoutParams.weight = 1f
                layoutParams.width = 0
                layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
                imageView.layoutParams = layoutParams
                imageView.setPadding(5,5,5,5)
                imageView.setImageResource(R.mipmap.zanwei)
                GlideUtil.loadImgToIv(imageView,s)
            }
        }
    }

    private fun setView1(helper: BaseViewHolder, item: SearchContent.DataBean) {
        helper.setText(R.id.tvItem1Title,item.title)
        helper.setText(R.id.tvItem1TimeInfo,TextUtil.getTimeInfo(item.source,item.publishTime, item.commentCnt))
        val ivItem1Img = helper.getView<ImageView>(R.id.ivItem1Img)
        ivItem1Img.setImageResource(R.mipmap.zanwei)
        GlideUtil.loadImgToIv(ivItem1Img,item.navImg)
    }


}
