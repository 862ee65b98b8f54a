/*
 * Decrypts Base64 text with AES-CBC, using a key derived from a text key through SHA-256.
 */
package com.talnenia.connect.zoom

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Decrypts what the server encrypts for the app: AES-256-CBC, the key being the first 32 hex
 * characters of the SHA-256 of the shared key text, the plain text prefixed with 16 random
 * characters (so any IV will do: only that prefix's block depends on it, and it is dropped), Base64 on the wire.
 */
class CryptLib {
    fun decryptCipherTextWithRandomIV(cipherText: String, key: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(key.toByteArray(Charsets.UTF_8))
        // The 32 digest bytes give 64 lowercase hex characters; the first 32 of them, taken as
        // UTF-8 bytes, form the 32-byte AES key.
        val hexKey = digest.joinToString("") { "%02x".format(it) }.substring(0, 32)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(hexKey.toByteArray(Charsets.UTF_8), "AES"), IvParameterSpec(ByteArray(16)))
        // A wrong key usually fails the padding check and throws, and bad Base64 throws as well.
        val plain = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT))
        // Plain text shorter than 16 bytes throws here.
        return String(plain, 16, plain.size - 16, Charsets.UTF_8)
    }
}
