package com.example.connectapp.plugin.web;

import com.just.agentweb.WebViewClient;

/**
 * WebActivity's client: pages load in its own WebView.
 */
public class CustomWebViewClient extends WebViewClient {
}
