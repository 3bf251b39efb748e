/* A small working replacement of SmartRefreshLayout 1.1.x (com.scwang.smartrefresh): only the members this app calls. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** What the layout needs from a header or footer: its view, and word of the state it shows. */
public interface RefreshInternal {
    int STATE_NONE = 0, STATE_PULLING = 1, STATE_RELEASE = 2, STATE_WORKING = 3, STATE_FINISHED = 4, STATE_NO_MORE = 5;

    View getView();

    void onStateChanged(RefreshLayout layout, int state);
}
