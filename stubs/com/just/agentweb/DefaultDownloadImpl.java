// Stand-in for the AgentWeb library (com.just.agentweb), which Maven Central does not serve.
package com.just.agentweb;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebView;

/**
 * Download listener: each download goes to onDownloadStartInternal, which by default hands the
 * link to an app that can open it unless the permission interceptor stops it.
 */
public class DefaultDownloadImpl implements DownloadListener {
    private final Activity activity;
    private final PermissionInterceptor permissionInterceptor;

    public DefaultDownloadImpl(Activity activity, WebView webView, PermissionInterceptor permissionInterceptor) {
        this.activity = activity;
        this.permissionInterceptor = permissionInterceptor;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        onDownloadStartInternal(url, userAgent, contentDisposition, mimetype, contentLength);
    }

    protected void onDownloadStartInternal(String url, String userAgent, String contentDisposition,
                                           String mimetype, long contentLength) {
        if (url == null || (permissionInterceptor != null && permissionInterceptor.intercept(url,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, "Download"))) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
