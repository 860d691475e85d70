/*
 * hash draws a fresh 16-byte salt and derives a 32-byte PBKDF2 key from it, storing both as hex.
 * check splits the stored value, derives again with the stored salt and compares the keys. Because
 * every salt is new, hashing the same password twice gives different strings.
 */
package com.talviren.ttzc.utils

import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/**
 *  密码工具类：本地只存 "盐:散列"（PBKDF2），不存明文
 */
object PasswordUtil {

    private const val ITERATIONS = 100000

    /** 带随机盐的散列，用于注册时存库 */
    fun hash(password: String): String {
        val salt = ByteArray(16)
        SecureRandom().nextBytes(salt)
        // The result is 32 hex salt characters, a colon and 64 hex key characters: 97 characters
        // in all.
        return toHex(salt) + ":" + toHex(pbkdf2(password, salt))
    }

    /** 登录时比对输入的密码与库中存的散列 */
    fun check(password: String, stored: String): Boolean {
        val parts = stored.split(":")
        // Hex never contains a colon, so any other part count means a malformed value; non-hex
        // parts make fromHex throw NumberFormatException.
        if (parts.size != 2) return false
        return MessageDigest.isEqual(pbkdf2(password, fromHex(parts[0])), fromHex(parts[1]))
    }

    private fun pbkdf2(password: String, salt: ByteArray): ByteArray =
            SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 256)).encoded

    /**
     * Each byte becomes two lowercase hex digits; the byte -1 gives "ff".
     */
    private fun toHex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    /**
     * Reads pairs of digits: "ff" gives 255, which toByte turns back into -1.
     */
    private fun fromHex(hex: String) = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}
