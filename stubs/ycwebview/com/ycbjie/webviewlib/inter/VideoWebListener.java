// Part of the small working replacement of YCWebView 1.x (com.ycbjie.webviewlib) written for this app:
// what a page's full-screen video reports to the screen.
package com.ycbjie.webviewlib.inter;

public interface VideoWebListener {
    void showVideoFullView();

    void hindVideoFullView();

    void showWebView();

    void hindWebView();
}
