/*
 * Renders channel content rows in three layouts, the same scheme as the search list, but struTitle
 * and timeTransfer feed the meta line. The init block binds each CONTENT_TYPE constant to a
 * layout, the base adapter chooses the view type per item, and convert routes to setView1,
 * setView2 or setView3. Types 1 and 3 carry one cover, and type 2 lays out one image per URL.
 */
package com.talviren.ttzc.adapter

import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talviren.ttzc.R
import com.talviren.ttzc.entity.toggle.ShiJieContentBean
import com.talviren.ttzc.http.UrlData
import com.talviren.ttzc.utils.GlideUtil
import com.talviren.ttzc.utils.TextUtil

class AdapterOfShiJieContent(data: List<ShiJieContentBean.DataBean>):BaseMultiItemQuickAdapter<ShiJieContentBean.DataBean,BaseViewHolder>(data) {
    init {
        addItemType(UrlData.CONTENT_TYPE_1,R.layout.item_news_type_1)
        addItemType(UrlData.CONTENT_TYPE_2,R.layout.item_news_type_2)
        addItemType(UrlData.CONTENT_TYPE_3,R.layout.item_news_type_3)
    }
    override fun convert(helper: BaseViewHolder?, item: ShiJieContentBean.DataBean?) {
        when(helper!!.itemViewType){
            UrlData.CONTENT_TYPE_1->setView1(helper,item!!)
            UrlData.CONTENT_TYPE_2->setView2(helper,item!!)
            UrlData.CONTENT_TYPE_3->setView3(helper,item!!)
        }
    }

    private fun setView3(helper: BaseViewHolder, item: ShiJieContentBean.DataBean) {
        helper.setText(R.id.tvItem3Title,item.title)
        helper.setText(R.id.tvItem3TimeInfo,TextUtil.getTimeInfo(item.struTitle,item.timeTransfer,item.commentCnt))
        val ivItem3Img = helper.getView<ImageView>(R.id.ivItem3Img)
        // The placeholder goes in first, so a reused row shows it instead of an old cover while
        // Glide loads.
        ivItem3Img.setImageResource(R.mipmap.zanwei)
        GlideUtil.loadImgToIv(ivItem3Img,item.navImg)
    }

    private fun setView2(helper: BaseViewHolder, item: ShiJieContentBean.DataBean) {
        helper.setText(R.id.tvItem2Title,item.title)
        helper.setText(R.id.tvItem2TimeInfo,TextUtil.getTimeInfo( item.struTitle, item.timeTransfer,item.commentCnt))
        val imgurls = item.imgurls
        if (imgurls!= null&&!imgurls.isEmpty()){
            val llItem2Img = helper.getView<LinearLayout>(R.id.llItem2Img)
            // Children added on an earlier bind of this recycled row are dropped before one image
            // per URL is added.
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
                // Padding of 5 px keeps a gap between neighbouring images, and the placeholder
                // shows until the load ends.
                imageView.setImageResource(R.mipmap.zanwei)
                GlideUtil.loadImgToIv(imageView,s)
            }
        }
    }

    private fun setView1(helper: BaseViewHolder, item: ShiJieContentBean.DataBean) {
        helper.setText(R.id.tvItem1Title,item.title)
        helper.setText(R.id.tvItem1TimeInfo,TextUtil.getTimeInfo(item.struTitle,item.timeTransfer, item.commentCnt))
        val ivItem1Img = helper.getView<ImageView>(R.id.ivItem1Img)
        ivItem1Img.setImageResource(R.mipmap.zanwei)
        GlideUtil.loadImgToIv(ivItem1Img,item.navImg)
    }


}
