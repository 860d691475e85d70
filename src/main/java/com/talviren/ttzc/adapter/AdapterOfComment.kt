/*
 * Binds each comment row and handles its like toggle: a tap flips the item's isZan flag, moves its
 * agree count by one, redraws the icon and count, and writes the changed item back through
 * CommentFromDaoUtils. The name and the avatar letter come from the stored user nick, so every row
 * shows the same name rather than one read from the comment.
 */
package com.talviren.ttzc.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talviren.mjdata.CommentFromDaoUtils
import com.talviren.ttzc.R
import com.talviren.ttzc.entity.toggle.CommentFromBean
import com.talviren.ttzc.utils.MjSp
import com.talviren.ttzc.utils.TimeUtil

class AdapterOfComment(data: List<CommentFromBean>):BaseQuickAdapter<CommentFromBean,BaseViewHolder>(R.layout.item_comment,data) {
    override fun convert(helper: BaseViewHolder?, item: CommentFromBean?) {
        val tvHeader = helper!!.getView<TextView>(R.id.tvNickFirst)
        val ivZan = helper.getView<ImageView>(R.id.ivZan)
        val tvZanNum = helper.getView<TextView>(R.id.tvZanNum)
        val tvTimeInfo = helper.getView<TextView>(R.id.tvTimeInfo)
        //判断item是否为点赞状态
        if (item!!.isZan){
            ivZan.setImageResource(R.mipmap.zan_selected)
        }else{
            ivZan.setImageResource(R.mipmap.zan_unselect)
        }
        //点赞按钮点击事件
        ivZan.setOnClickListener(object :View.OnClickListener{
            // The flag is flipped before the branch, so the branch sees the new state: isZan false
            // with agree 3 becomes true with agree 4, and a second tap gives false and 3.
            override fun onClick(v: View?) {
                item.isZan = !item.isZan//将当前状态取反
                //判断是否为已点赞
                if (item.isZan){
                    item.agree++//将点赞数量+1
                    ivZan.setImageResource(R.mipmap.zan_selected)//设置ImageView的资源为选中状态
                }else{
                    ivZan.setImageResource(R.mipmap.zan_unselect)
                    item.agree--//将点赞数-1
                }
                tvZanNum.text = item.agree.toString()//将更新的点赞数量设为tvZanNum的text
                // A new DAO object is built from the adapter's context on each tap to persist the
                // updated item.
                val commentFromDaoUtils = CommentFromDaoUtils(mContext)//创建评论相关数据增删改查类的对象
                commentFromDaoUtils.updateComment(item)//将该item内容更新
            }

        })
        // Set on every bind so a recycled row shows this item's count.
        tvZanNum.text = item.agree.toString()
        tvHeader.text = MjSp.getString("userNick","昵称")[0].toString()
        helper.setText(R.id.tvCommentContent,item.content)
        helper.setText(R.id.tvUserName,MjSp.getString("userNick"))
        val commentTime = TimeUtil.timestampToDate(item.time)
        tvTimeInfo.text = TimeUtil.showDate(commentTime)
    }
}
