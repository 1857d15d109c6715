package com.example.connectapp;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONArray;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's web views run no script: this keeps, in order, each page a web view loads and each
 * script it evaluates ("view-id loads url", "view-id evaluates script"), and plays a page's part by
 * calling the JavaScript interface that the app added to the view, as the page's script would.
 */
@Implements(WebView.class)
public class WebViews extends ShadowWebView {
    public static final List<String> LOG = new CopyOnWriteArrayList<>();

    @RealObject
    private WebView view;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        LOG.add(name(view) + " loads " + url);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        LOG.add(name(view) + " evaluates " + script);
    }

    /** Calls the page-facing method of the view's JavaScript interface with the JSON values given (text as it is, others as JSON). */
    public static String call(WebView webView, String iface, String method, String values) throws Exception {
        Object target = shadowOf(webView).getJavascriptInterface(iface);
        if (target == null) {
            return name(webView) + " has no JavaScript interface " + iface;
        }
        JSONArray args = new JSONArray(values);
        for (Method candidate : target.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.isAnnotationPresent(JavascriptInterface.class)
                    && candidate.getParameterCount() == args.length()) {
                Object[] strings = new Object[args.length()];
                for (int i = 0; i < strings.length; i++) {
                    strings[i] = args.isNull(i) ? null : args.get(i).toString();
                }
                candidate.invoke(target, strings);
                return "page called " + iface + "." + method + " on " + name(webView);
            }
        }
        return iface + " has no " + method + " taking " + args.length() + " values";
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
    }
}
