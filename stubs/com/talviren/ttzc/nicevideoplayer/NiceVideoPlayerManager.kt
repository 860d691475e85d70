// Stand-in for the NiceVideoPlayer library's NiceVideoPlayerManager (player registry), which can't
// run on this machine: it only remembers the current player; nothing here goes full screen.
package com.talviren.ttzc.nicevideoplayer

/**
 * 播放器管理类（单例），记录当前播放器
 */
class NiceVideoPlayerManager private constructor() {

    /** 当前播放器，NiceVideoPlayer.setUp 时设置 */
    var currentNiceVideoPlayer: NiceVideoPlayer? = null
        internal set

    /**
     * 释放当前播放器
     */
    fun releaseNiceVideoPlayer() {
        // The library also calls release() on the player; this only drops it.
        currentNiceVideoPlayer = null
    }

    /**
     * 返回键：只有全屏或小窗时才由播放器处理，替身从不全屏，所以总是交给 Activity
     */
    fun onBackPressd(): Boolean {
        return false
    }

    companion object {
        private val sInstance = NiceVideoPlayerManager()

        fun instance(): NiceVideoPlayerManager = sInstance
    }
}
