/*
 * Gathers image file helpers and the bookmark DAO accessor in one singleton. createImageFile picks
 * a timestamped path in the app's external pictures folder, saveBitmap writes a bitmap as JPEG,
 * and decodeBitmap reads one back. getExifRotation reports an EXIF angle as 0, 90, 180 or 270, the
 * form rotateBitmap takes. Other helpers insert empty MediaStore rows and derive extensions and
 * MIME types.
 */
package app.util

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.core.os.EnvironmentCompat
import app.db.DaoManager
import com.kk.movie.gen.BookMarksInfoDao
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Locale

object ImageUtils {
    const val imagePathTag = "ImagePathTag"
    const val operationTag = "OperationImageUtils"
    const val providerSuffix = ".provider"
    var imagePath = ""

    /**
     * Resolved on first use only, so DaoManager must be initialised before bookMarksDao is
     * first called.
     */
    private val daoLazy: BookMarksInfoDao by lazy {
        DaoManager.daoSession.bookMarksInfoDao
    }

    /**
     * Each read returns the same lazily created DAO.
     */
    val bookMarksDao: BookMarksInfoDao
        get() = daoLazy

    // 创建用于保存图片的文件
    fun createImageFile(context: Context): File? {
        // Only a name is chosen here and no file is created on disk, so two calls in the same
        // millisecond get the same name.
        val fileName = System.currentTimeMillis().toString() + "image.jpg"
        val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        if (storageDir != null) {
            if (!storageDir.exists()) {
                //如果目录不存在，则创建
                storageDir.mkdir()
            }
            val file = File(storageDir, fileName)
            // Returns null when the folder is unavailable or the storage holding the file is not
            // mounted.
            if (Environment.MEDIA_MOUNTED == EnvironmentCompat.getStorageState(file)) {
                return file
            }
        }
        return null
    }

    // 解析图片的exif，获得图片的旋转角度
    private fun getExifRotation(imagePath: String): Int {
        var rotate = 0
        try {
            val exif = ExifInterface(imagePath)
            //获取图片的旋转角度
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            // Mirrored and other orientations fall to 0, and so does an unreadable file, through
            // the caught IOException.
            rotate = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return rotate
    }

    // 根据exif传递的旋转角度旋转bitmap得到真正的bitmap
    private fun rotateBitmap(rotate: Int, bitmap: Bitmap): Bitmap {
        // When rotate is nonzero the input bitmap is recycled, so callers must use only the
        // returned one afterwards.
        if (rotate == 0) return bitmap
        // 根据旋转角度，生成旋转矩阵
        val matrix = Matrix()
        //注意rotate是顺时针旋转，使用此矩阵旋转bitmap，正好弥补了exif逆时针旋转的角度
        matrix.setRotate(rotate.toFloat()) // 顺时针旋转
        // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
        val bitmapReal = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        if (!bitmap.isRecycled) {
            bitmap.recycle() // 回收原始图片，释放内存
        }
        return bitmapReal
    }

    // 保存图片到指定路径
    fun saveBitmap(bitmap: Bitmap?, dstPath: String?): Boolean {
        // Returns false on null input, on any exception while opening or writing, or when compress
        // fails; an existing file at dstPath is overwritten.
        if (bitmap == null || dstPath == null) return false
        // 将bitmap储存到指定文件中
        val file = File(dstPath)
        var out: OutputStream? = null
        var status = false
        try {
            out = FileOutputStream(file)
            status = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return status
    }

    // 在媒体库中插入一条图片记录并返回其 Uri
    private fun insertImageUri(activity: Activity): Uri? {
        // The row is inserted with no values; the external volume is used when mounted, otherwise
        // the internal media volume.
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            activity.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ContentValues()
            )
        } else {
            activity.contentResolver.insert(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                ContentValues()
            )
        }
    }

    // 从文件路径解码 Bitmap，失败时返回 null
    private fun decodeBitmap(imagePath: String?): Bitmap? {
        try {
            // use closes the stream even on the early return; a null or missing path throws and is
            // swallowed, and an undecodable file gives null from decodeStream.
            FileInputStream(imagePath).use { return BitmapFactory.decodeStream(it) }
        } catch (error: Exception) {
        }
        return null
    }

    // 根据扩展名获取 MIME 类型，获取不到时返回 file/*
    private fun getMimeType(extension: String?): String {
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        if (type != null && type.isNotEmpty()) {
            return type
        }
        return "file/*"
    }

    private fun getFileExtension(file: File): String? {
        var ext: String? = null
        val s = file.name
        if (file.exists() && !file.isDirectory && s != "" && !s.startsWith(".")) {
            // i demands a dot at or before the third-to-last character: for a.jpg (length 5) the
            // search starts at index 2 and finds the dot at 1, giving jpg, but ab.c finds none and
            // returns null.
            val i = s.lastIndexOf(".", s.length - 3)
            val j = s.lastIndexOf(".")
            if (i != -1 && j != -1) {
                ext = s.substring(j + 1).lowercase(Locale.US)
            }
        }
        return ext
    }

    private fun getFileSuffix(file: File): String? {
        var ext: String? = null
        val s = file.name
        if (file.exists() && !file.isDirectory && s != "" && !s.startsWith(".")) {
            val i = s.lastIndexOf(".", s.length - 3)
            val j = s.lastIndexOf(".")
            if (i != -1 && j != -1) {
                // Same rule as getFileExtension, but the result keeps the leading dot, so a.JPG
                // gives .jpg.
                ext = s.substring(j).lowercase(Locale.US)
            }
        }
        return ext
    }

}
