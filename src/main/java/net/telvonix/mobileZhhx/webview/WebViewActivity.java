/*
 * Shows one web page in a full-screen WebView with scripts on and a Java object exposed to them,
 * taking the page address from the starting intent.
 */
package net.telvonix.mobileZhhx.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.telvonix.mobileZhhx.util.jsbridge.JsCallJava;

/**
 * 网页界面：打开 extra "url" 的页面。页面脚本通过 window.android.funFromAndroid(json)
 * 调用 JsCallJava（关闭本界面或打开附件）。
 */
public class WebViewActivity extends Activity {

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Must be on before the page loads, or none of its scripts, including the calls into the
        // bridge, would run.
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本界面打开
        webView.setWebViewClient(new WebViewClient());
        // Registered before loadUrl because an injected object becomes visible to a page only on
        // the next load, so the first page already sees window.android.
        webView.addJavascriptInterface(new JsCallJava(this), "android");
        // A missing "url" extra gives null here, and that null is what loadUrl receives.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
