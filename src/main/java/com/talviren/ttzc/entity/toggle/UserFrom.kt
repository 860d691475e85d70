/*
 * Mutable record matching the user table's columns; every field defaults to empty.
 */
package com.talviren.ttzc.entity.toggle

/**
 * 本地注册的用户（账号、密码的盐与散列、昵称、头像路径）
 */
class UserFrom {
    var userName: String = ""
    var password: String = ""
    var nickName: String = ""
    var headerImgPath: String = ""
}
