/*
 * Mirrors the JSON of a category's tab list: data may be null, and rootStrus holds the tabs.
 */
package com.talviren.ttzc.entity.toggle

import java.io.Serializable

/**
 * 世界下某一类的分类 tabs，由 Gson 从 getStruContents 的返回填充
 */
class ShiJieTabBean(val data: DataBean?) {

    class DataBean(val rootStrus: List<RootStrusBean>) {

        /**
         * 一个 tab：uid 用来取该 tab 的内容，title 显示在 TabLayout 上。
         * 放在 fragment 的 arguments 里传递，所以可序列化
         */
        class RootStrusBean(val uid: String, val title: String) : Serializable
    }
}
