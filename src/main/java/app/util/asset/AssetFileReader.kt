/*
 * Reads a whole asset file into a UTF-8 string and prints it.
 */
package app.util.asset

import android.content.Context

/**
 * 将文件夹assets/aa.txt以UTF-8格式读取出来
 * val json = readAssetFile(context, "index.htm")
 */
fun readAssetFile(context: Context?, fileName: String): String? {
    var result = ""
    try {
        // A null context returns null; if opening or reading throws, the trace is printed and the
        // empty string is returned.
        val assets = context?.assets ?: return null
        val open = assets.open(fileName) ?: return null
        val buffer = ByteArray(open.available())
        open.read(buffer)
        result = String(buffer, Charsets.UTF_8)
        open.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    println(result)
    return result
}
