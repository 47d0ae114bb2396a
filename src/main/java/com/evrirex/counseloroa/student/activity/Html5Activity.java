/*
 * Shows one web page in a WebView for the lifetime of the activity. onCreate wires the back icon,
 * sets up the WebView's settings and clients, then loads the intent's url. onKeyDown sends the
 * back key into page history first, and onDestroy releases the WebView.
 */
package com.evrirex.counseloroa.student.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;

/**
 * 网页页面（学习报告等）：加载intent里"url"的地址，标题显示网页标题，返回键先在网页内后退。
 */
public class Html5Activity extends CRMBaseActivity {

    private WebView webView;
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html5);
        titleTv = (TextView) findViewById(R.id.tv_html5_title);
        ImageView back = (ImageView) findViewById(R.id.iv_html5_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.wv_html5);
        WebSettings settings = webView.getSettings();
        // Scripts and DOM storage are both turned on, so pages relying on either can run.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleTv.setText(title);
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a url extra nothing is loaded and the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only while there is history; on the first page it falls through and
        // the activity closes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView as the activity ends; nothing uses webView after this.
        webView.destroy();
        super.onDestroy();
    }
}
