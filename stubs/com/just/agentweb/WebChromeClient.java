package com.just.agentweb;

import android.webkit.WebView;

/**
 * Stand-in for AgentWeb's chrome client (AgentWeb is not served here): a plain WebChromeClient that
 * also moves the page's progress indicator.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {
    BaseIndicatorView indicator;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (indicator != null) {
            indicator.setProgress(newProgress);
        }
    }
}
