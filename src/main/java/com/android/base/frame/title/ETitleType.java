package com.android.base.frame.title;

/**
 * How a screen shows its title: NO_TITLE and OVERLAP_TITLE show only the screen's own layout (an
 * overlapping screen draws its own bar under a translucent status bar); SIMPLE_TITLE puts the
 * TitleBar above the layout.
 */
public enum ETitleType {
    NO_TITLE, SIMPLE_TITLE, OVERLAP_TITLE
}
