/*
 * Unlocks a license's content key for this device at construction, then decrypts, and optionally
 * inflates, zip entry bytes with it. Every key and payload passes through decryptAes, which
 * expects a 16-byte IV prefix.
 */
package app.archive

import android.util.Base64
import app.books2.Publication2
import app.factories.DeviceInfo
import coroutine.intrinsics.ContentKeyHolder
import kotlin.text.Charsets as TextCharsets
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.nio.charset.Charset
import java.util.zip.Inflater
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class ContentDecryptor(
    val license: Publication2,
    val generalInfo: DeviceInfo,
    val keyHolder: ContentKeyHolder
) {

    val contentKey: ByteArray

    init {
        val keySpec = SecretKeySpec(
            Base64.decode(
                "GcppT4vftPZ4FIJJekp5nw3qjhKktHIRkqrJ0re/gQ/Wly8/OPXdsQ5WRM0/VlUpvy5IM4Cik2378NyRO20NOQ==",
                Base64.DEFAULT
            ), "HmacSHA256"
        )
        val mac = Mac.getInstance(keySpec.algorithm)
        mac.init(keySpec)
        // The 32-byte HMAC-SHA256 result over the device id hash's text serves as an AES-256 key
        // for both license fields.
        val deviceKey = mac.doFinal(generalInfo.deviceIdHash.toString().toByteArray(TextCharsets.UTF_8)
        )
        val decryptAes =
            decryptAes(
                Base64.decode(license.encryption!!.userKey.keyCheck, Base64.NO_WRAP),
                deviceKey
            )
        // Decrypting the key check must yield the license id, otherwise construction throws and no
        // content key is derived.
        if (String(decryptAes, Charset.defaultCharset()) != license.id) throw IllegalArgumentException("Invalid license")
        contentKey = decryptAes(
            Base64.decode(license.encryption!!.contentKey.encryptedValue, Base64.NO_WRAP),
            deviceKey)
    }


    /**
     * Decrypts the whole stream in memory before inflating, so entry size bounds memory use.
     */
    fun readContent(stream: InputStream, deflated: Boolean): ByteArray {
        var decryptAes = decryptAes(stream.readBytes(), contentKey)
        if (deflated) {
            // Passing true selects raw deflate data with no zlib header or checksum.
            val inflater = Inflater(true)
            inflater.setInput(decryptAes)
            ByteArrayOutputStream(decryptAes.size).use { outputStream ->
                val buffer = ByteArray(1024)
                while (!inflater.finished()) {
                    outputStream.write(buffer, 0, inflater.inflate(buffer))
                }
                decryptAes = outputStream.toByteArray()
            }
        }
        return decryptAes
    }

    companion object {


        @JvmStatic
        fun decryptAes(data: ByteArray, key: ByteArray): ByteArray {
            if (data.size < 16) throw BadPaddingException("Encrypted data too short")
            val instance = Cipher.getInstance("AES/CBC/NoPadding")
            instance.init(
                Cipher.DECRYPT_MODE,
                SecretKeySpec(key, "AES"),
                IvParameterSpec(data, 0, 16)
            )
            // Bytes after the IV are decrypted; with NoPadding their count must be a multiple of
            // 16.
            val doFinal = instance.doFinal(data, 16, data.size - 16)
            if (doFinal.isEmpty()) throw BadPaddingException("Decrypted data is empty")
            // The last byte holds the padding length to strip
            val paddingLength = doFinal.last().toInt()
            // A trailing byte of 4 in a 32-byte result strips 4 bytes and returns 28, while a
            // trailing 0 strips nothing.
            if (paddingLength < 0 || paddingLength > doFinal.size) {
                throw BadPaddingException("Invalid padding length")
            }
            return doFinal.copyOfRange(0, doFinal.size - paddingLength)
        }


    }


}
