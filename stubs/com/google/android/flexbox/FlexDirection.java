// Stand-in for flexbox's FlexDirection (flexbox is not served for support library 28): the value its callers use.
package com.google.android.flexbox;

public final class FlexDirection {
    public static final int ROW = 0;

    private FlexDirection() {
    }
}
