/*
 * Three checks read the active network from ConnectivityManager, and each returns false when the
 * service or an active network is missing.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager

// 判断网络是否可用
fun isNetworkAvailable(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    val activeNetwork = connectivityManager?.activeNetworkInfo
    return activeNetwork?.isAvailable ?: false
}

// 检查 WiFi 是否连接
fun isWifiConnected(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    val activeNetwork = connectivityManager?.activeNetworkInfo
    // The Wi-Fi and mobile checks compare only the active network's type, not its connection
    // state.
    return activeNetwork?.type == ConnectivityManager.TYPE_WIFI
}

// 检查移动网络是否连接
fun isMobileConnected(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    val activeNetwork = connectivityManager?.activeNetworkInfo
    return activeNetwork?.type == ConnectivityManager.TYPE_MOBILE
}
