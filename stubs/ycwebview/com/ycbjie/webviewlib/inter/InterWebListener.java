// Part of the small working replacement of YCWebView 1.x (com.ycbjie.webviewlib) written for this app:
// what a page load reports to the screen.
package com.ycbjie.webviewlib.inter;

public interface InterWebListener {
    /** The page has finished loading. */
    void hindProgressBar();

    /** The load failed; type is one of X5WebViewClient's error codes (1001 no network, 1002 404, 1003 other). */
    void showErrorView(int type);

    /** Load progress, 0 to 100. */
    void startProgress(int newProgress);

    void showTitle(String title);
}
