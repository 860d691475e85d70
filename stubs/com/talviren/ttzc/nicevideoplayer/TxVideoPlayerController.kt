// Stand-in for the NiceVideoPlayer library's TxVideoPlayerController (player controls), which can't
// run on this machine: it only shows the cover, title and length it is given.
package com.talviren.ttzc.nicevideoplayer

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/**
 * 播放器控制器（替身）：封面图、标题（左上）、时长（右下）
 */
class TxVideoPlayerController(context: Context) : FrameLayout(context) {

    private val ivCover = ImageView(context)
    private val tvTitle = TextView(context)
    private val tvLength = TextView(context)

    init {
        setBackgroundColor(Color.BLACK)
        ivCover.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(ivCover, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        val padding = (8 * resources.displayMetrics.density).toInt()
        tvTitle.setTextColor(Color.WHITE)
        tvTitle.setPadding(padding, padding, padding, padding)
        addView(tvTitle, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))

        tvLength.setTextColor(Color.WHITE)
        tvLength.setPadding(padding, padding, padding, padding)
        addView(tvLength, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
    }

    fun setTitle(title: String?) {
        tvTitle.text = title
    }

    /**
     * 显示视频时长，毫秒转成 "分:秒"，例如 3723000 显示 "62:03"
     */
    fun setLenght(length: Long) {
        // The library formats the length with an hours field once it reaches an hour; this stub
        // always shows minutes and seconds.
        val totalSeconds = length / 1000
        tvLength.text = String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60)
    }

    /** 封面图 */
    fun imageView(): ImageView = ivCover
}
