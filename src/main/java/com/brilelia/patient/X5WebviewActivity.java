/*
 * Displays one web page in an X5WebView with JavaScript enabled, taking the URL and title from the
 * launching intent's web_url and web_title extras. A missing title shows an empty header, a
 * missing URL loads an empty string, and the back icon finishes the activity. The web view is
 * destroyed before the activity's own teardown.
 */
package com.brilelia.patient;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ycbjie.webviewlib.view.X5WebView;
import com.brilelia.patient.base.BaseActivity;

public class X5WebviewActivity extends BaseActivity {

    private X5WebView webview;
    private String mUrl;
    private String mTitle;

    private TextView tv_title;

    @Override
    public int layoutResID() {
        return R.layout.activity_x5webview;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        tv_title = findViewById(R.id.tv_title);
        mUrl = getIntent().getStringExtra("web_url");
        mTitle = getIntent().getStringExtra("web_title");
        tv_title.setText(TextUtils.isEmpty(mTitle) ? "" : mTitle);
        webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(mUrl == null ? "" : mUrl);
    }

    @Override
    protected void onDestroy() {
        if (webview != null) {
            webview.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
