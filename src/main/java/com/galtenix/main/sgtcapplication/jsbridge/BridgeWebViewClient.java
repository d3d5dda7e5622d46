package com.galtenix.main.sgtcapplication.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * WebViewClient of BridgeWebView: takes the page's yy:// signals and injects the bridge JS when a page has loaded.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Checked before SCHEME because RETURN_DATA also starts with SCHEME.
        if (url.startsWith(BridgeWebView.RETURN_DATA)) {
            webView.handlerReturnData(url);
            return true;
        } else if (url.startsWith(BridgeWebView.SCHEME)) {
            webView.flushMessageQueue();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        StringBuilder js = new StringBuilder("javascript:");
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    view.getContext().getAssets().open(BridgeWebView.JS_FILE), "UTF-8"));
            // Reads the asset line by line into one javascript: URL, keeping the line breaks.
            for (String line; (line = reader.readLine()) != null; ) {
                js.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            // A missing or unreadable asset throws rather than leaving the page without the
            // bridge.
            throw new IllegalStateException(e);
        }
        view.loadUrl(js.toString());
        // The flush comes after the script load is issued, so buffered messages follow the bridge
        // installation.
        webView.flushStartupMessages();
    }
}
