/*
 * Appends each log line, AES-GCM encrypted with the key set through the companion's dispatch, as
 * one Base64 line in filesDir/log/<date>.log. Factory hands out the single uploader.
 */
package com.selbevia.origo.api.logger

import android.content.Context
import android.util.Base64
import java.io.File
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Writes each diagnostic log line encrypted (AES-GCM with the stored log key) to a daily file under filesDir. */
class SecureLogUploader private constructor() {
    private var key: ByteArray? = null

    fun enqueue(context: Context, date: String?, line: String?, holder: LogConfigHolder?, force: Boolean?) {
        // Until a key is set, lines are dropped.
        val k = key ?: return
        val dir = File(context.filesDir, "log")
        if (!AppFileHelper.ensureDirectory(dir)) return
        val file = File(dir, "$date.log")
        val config = holder?.config
        // Unless forced, a full file takes no more lines: with maxFileSize 524288, a 600000-byte
        // file skips the line, and 0 means no limit.
        if (force != true && config != null && config.maxFileSize > 0 && file.length() > config.maxFileSize) return
        // A fresh random 12-byte IV for each line, since GCM must not reuse an IV under one key.
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(k, "AES"), GCMParameterSpec(128, iv))
        // The record is the IV followed by the ciphertext and its 128-bit tag; a null line is
        // encrypted as empty.
        val sealed = iv + cipher.doFinal((line ?: "").toByteArray(Charsets.UTF_8))
        // NO_WRAP keeps each record on one line, so records are separated by newlines alone.
        file.appendText(Base64.encodeToString(sealed, Base64.NO_WRAP) + "\n")
    }

    object Factory {
        private val instance = SecureLogUploader()

        /** Selector 1: the one uploader. */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? = instance
    }

    companion object {
        /** Selector 0: sets the uploader's key ({uploader, key}). */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            (args[0] as SecureLogUploader).key = args[1] as ByteArray?
            return null
        }
    }
}
