/*
 * Creates a new MediaStore image entry, writes the bitmap into it as PNG and reports the outcome
 * only as a toast, with no return value. From Android Q the entry is placed under Pictures through
 * RELATIVE_PATH; on older versions that column is left out.
 */
package app.base.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

/**
 * Saves pictures to the gallery.
 */
class ImageSaveUtil {
    companion object {
        /** Inserts the bitmap into the gallery as a PNG and says whether it worked. */
        fun saveBitmap(bitmap: Bitmap, context: Context) {
            val values = ContentValues()
            // The millisecond timestamp gives saves made at different times different file names.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".png")
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
            val resolver = context.contentResolver
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            // saved is false when the insert returns no Uri, no stream opens, compress returns
            // false, or any exception is thrown.
            val saved = uri != null && try {
                resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } ?: false
            } catch (e: Exception) {
                false
            }
            ToastUtils.show(if (saved) "保存成功" else "保存失败")
        }
    }
}
