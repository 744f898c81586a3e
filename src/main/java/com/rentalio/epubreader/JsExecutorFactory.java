/*
 * Picks how JavaScript runs in a WebView by platform version: through evaluateJavascript on KitKat
 * or later, otherwise by loading a "javascript:" URL. A shared base class logs each script at
 * debug level and runs it only while its disabled flag is false, which is the value set at
 * construction.
 */
package com.rentalio.epubreader;

import android.webkit.WebView;

import com.rentalio.commons.logger.Logger;

public class JsExecutorFactory {
    public static JsEngine create(final WebView webView) {
        if (AndroidVersion.isKitKatOrLater()) {
            return new EvaluateExecutor(webView);
        } else {
            return new LoadUrlExecutor(webView);
        }
    }

    /**
     * Holds the WebView and the disabled flag; subclasses supply only runScript.
     */
    private abstract static class BaseExecutor implements JsEngine {

        private boolean disabled = false;
        private final WebView webView;

        BaseExecutor(final WebView webView) {
            this.webView = webView;
        }

        @Override
        public void execute(final String script) {
            if (!isDisabled()) {
                Logger.getInstance().debug(getClass().getName(), script);
                runScript(webView, script);
            }
        }

        protected abstract void runScript(final WebView webView, final String script);

        public boolean isDisabled() {
            return disabled;
        }
    }

    private static class LoadUrlExecutor extends BaseExecutor {

        LoadUrlExecutor(final WebView webView) {
            super(webView);
        }

        @Override
        protected void runScript(final WebView webView, final String script) {
            webView.loadUrl("javascript:" + script);
        }
    }

    private static class EvaluateExecutor extends BaseExecutor {

        EvaluateExecutor(final WebView webView) {
            super(webView);
        }

        @Override
        protected void runScript(final WebView webView, final String script) {
            try {
                // Passing a null callback discards the script's result.
                webView.evaluateJavascript(script, null);
            } catch (final IllegalStateException ise) {
                // If evaluateJavascript throws IllegalStateException, the script is run through
                // the javascript: URL instead.
                webView.loadUrl("javascript:" + script);
            }
        }
    }
}
