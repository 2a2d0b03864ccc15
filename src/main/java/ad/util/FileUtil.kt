/*
 * Provides Java serialization to and from Base64 text, UTF-8 file writes, quiet closing and logged
 * deletion. serialize writes one object and Base64-encodes the bytes, and deserialize reverses
 * this by decoding and reading one object, then checking its class. writeText closes its writer
 * through closeQuietly, so close errors are swallowed while write errors still reach the caller.
 */
package ad.util

import android.util.Base64

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.OutputStreamWriter
import java.io.Serializable
import java.io.Writer

object FileUtil {


    @JvmStatic
    fun deleteFile(file: File) {
        val ok = file.delete()
        if (!ok) LogUtil.d("Could not delete file: $file")
    }


    // Returns null when the decoded object is not an instance of klass
    fun <T : Serializable> deserialize(klass: Class<T>, source: String?): T? {
        // A null source gives null without any decoding.
        if (source == null) return null
        return try {
            val inputStream = ByteArrayInputStream(Base64.decode(source, Base64.DEFAULT))
            ObjectInputStream(inputStream).use {
                val retrieved = it.readObject()
                if (klass.isInstance(retrieved)) klass.cast(retrieved) else null
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (_: IOException) {
        }
    }

    fun serialize(`object`: Serializable): String? {
        val objectData = ByteArrayOutputStream()
        return try {
            ObjectOutputStream(objectData).use {
                it.writeObject(`object`)
                Base64.encodeToString(objectData.toByteArray(), Base64.DEFAULT)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }


    @JvmStatic
    @Throws(IOException::class)
    fun writeText(file: File, text: String) {
        var out: Writer? = null
        try {
            // FileOutputStream truncates an existing file, and the text is always encoded as UTF-8
            // whatever the platform default.
            out = OutputStreamWriter(
                FileOutputStream(file),
                "UTF-8"
            )
            out.write(text)
            out.flush()
        } finally {
            // Runs even when write or flush throws, so the stream is released while that
            // IOException still propagates.
            closeQuietly(out)
        }
    }
}
