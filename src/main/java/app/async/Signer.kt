package app.async

import java.security.MessageDigest

/**
 * Signs request parameters for the payment server: the MD5 digest of the text, in hex.
 */
object Signer {
    fun sign(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02X".format(it) }
}
