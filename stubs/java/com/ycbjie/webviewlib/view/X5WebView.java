// Stand-in for ycbjie webviewlib's X5WebView, written from the app's callers (X5WebviewActivity,
// CancelIDActivity: built from layouts; getSettings, loadUrl, destroy): the published Tencent X5
// WebView (tbssdk), which keeps the pages it opens inside itself.
package com.ycbjie.webviewlib.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebView extends WebView {
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient());
    }
}
