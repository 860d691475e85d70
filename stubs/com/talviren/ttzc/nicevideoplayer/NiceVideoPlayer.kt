// Stand-in for the NiceVideoPlayer view (video renderer), which can't run on this machine: it only
// keeps what it is set up with and shows the controller; it plays nothing.
package com.talviren.ttzc.nicevideoplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 视频播放器（替身）：记住播放类型、地址和请求头，并显示控制器
 */
class NiceVideoPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** setPlayerType 设置的播放类型 */
    var playerType: Int = 0
        private set

    /** setUp 设置的视频地址 */
    var url: String? = null
        private set

    /** setUp 设置的请求头 */
    var headers: Map<String, String>? = null
        private set

    private var controller: TxVideoPlayerController? = null

    fun setPlayerType(playerType: Int) {
        this.playerType = playerType
    }

    /**
     * 设置视频地址，并成为管理类记录的当前播放器
     */
    fun setUp(url: String, headers: Map<String, String>?) {
        this.url = url
        this.headers = headers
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
