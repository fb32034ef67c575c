// Stand-in for AgentWeb: shows a URL in an Android WebView placed in a given parent, with a progress line.
package com.just.agentweb;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {
    private final WebView mWebView;
    private final WebLifeCycle mLifeCycle;

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    private AgentWeb(AgentBuilder builder) {
        final Activity activity = builder.activity;
        final AgentWebUIControllerImplBase controller = builder.controller;
        // In this stub a UI controller must be set on the builder, or this line throws; the
        // library falls back to a default controller.
        controller.bindActivity(activity);
        FrameLayout frame = new FrameLayout(activity);
        mWebView = new WebView(activity);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        frame.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final ProgressBar indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        indicator.setMax(100);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, activity.getResources().getDisplayMetrics());
        frame.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                indicator.setProgress(newProgress);
                indicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                controller.onShowMessage(message, "onJsAlert");
                result.confirm();
                return true;
            }
        });
        frame.setBackgroundColor(Color.WHITE);
        builder.parent.addView(frame, builder.layoutParams);
        mLifeCycle = new WebLifeCycle(mWebView);
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        mWebView.loadUrl(url);
        return this;
    }

    public WebLifeCycle getWebLifeCycle() {
        return mLifeCycle;
    }

    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private AgentWebUIControllerImplBase controller;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        // The progress line is always shown.
        public AgentBuilder useDefaultIndicator() {
            return this;
        }

        public AgentBuilder setAgentWebUIController(AgentWebUIControllerImplBase uiController) {
            controller = uiController;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
