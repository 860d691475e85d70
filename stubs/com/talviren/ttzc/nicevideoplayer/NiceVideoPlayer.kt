// Stand-in for the NiceVideoPlayer view (video renderer), which can't run on this machine: it only
// keeps what it is set up with and shows the controller; it plays nothing.
package com.talviren.ttzc.nicevideoplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 视频播放器（替身）：记住视频地址，并显示控制器
 */
class NiceVideoPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** setUp 设置的视频地址 */
    var url: String? = null
        private set

    private var controller: TxVideoPlayerController? = null

    /** 替身不解码视频，播放内核的类型无从选择 */
    fun setPlayerType(playerType: Int) {
    }

    /**
     * 设置视频地址（替身不发请求，请求头不用），并成为管理类记录的当前播放器
     */
    fun setUp(url: String, headers: Map<String, String>?) {
        this.url = url
        // The library registers the current player when start() is called; this stub does it here
        // in setUp.
        NiceVideoPlayerManager.instance().currentNiceVideoPlayer = this
    }

    /**
     * 换上新的控制器（铺满播放器），旧的移除
     */
    fun setController(controller: TxVideoPlayerController) {
        this.controller?.let { removeView(it) }
        this.controller = controller
        addView(controller, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
