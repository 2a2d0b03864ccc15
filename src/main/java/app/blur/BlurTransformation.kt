/*
 * Glide transformation that draws the source into a pooled bitmap downscaled by sampling, then
 * blurs that smaller bitmap with RenderScript, or with FastBlur if RenderScript throws. The result
 * keeps the reduced size, since outWidth and outHeight are not used. radius and sampling drive the
 * cache key, equality and hash, so instances with equal values share cached results.
 */
package app.blur

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.renderscript.RSRuntimeException

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

import jp.wasabeef.glide.transformations.internal.FastBlur
import jp.wasabeef.glide.transformations.internal.RSBlur

class BlurTransformation @JvmOverloads constructor(private val context: Context, val radius: Int = 30, val sampling: Int = 2) : BitmapTransformation() {
    private val key = "com.alrebex.rcommonlib.glide.transformation.BlurTransformation"

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Integer division, so a 1001x600 source with sampling 2 gives 500x300, and a sampling of
        // zero throws ArithmeticException.
        val scaledWidth = toTransform.width / sampling
        val scaledHeight = toTransform.height / sampling

        val bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888)
        bitmap.density = toTransform.density

        val canvas = Canvas(bitmap)
        // Scales drawing down so the whole source fits into the smaller bitmap.
        canvas.scale(1 / sampling.toFloat(), 1 / sampling.toFloat())
        val paint = Paint()
        paint.flags = Paint.FILTER_BITMAP_FLAG
        canvas.drawBitmap(toTransform, 0f, 0f, paint)

        // RenderScript can fail at runtime; fall back to FastBlur then
        return try {
            RSBlur.blur(context, bitmap, radius)
        } catch (e: RSRuntimeException) {
            FastBlur.blur(bitmap, radius, true)
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The numbers are appended as decimal text, so the defaults append 30 and then 2.
        val data = key + radius + sampling
        messageDigest.update(data.toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean {
        return if (other !is BlurTransformation) {
            false
        } else {
            radius == other.radius && sampling == other.sampling
        }
    }

    override fun hashCode(): Int {
        // With the defaults this adds 30000 for radius and 20 for sampling to the hash of the key
        // string.
        return key.hashCode() + radius * 1000 + sampling * 10
    }

    override fun toString(): String {
        return "BlurTransformation(radius=$radius, sampling=$sampling)"
    }
}
