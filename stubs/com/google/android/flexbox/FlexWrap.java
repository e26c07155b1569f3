// Stand-in for flexbox's FlexWrap (flexbox is not served for support library 28): the value its callers use.
package com.google.android.flexbox;

public final class FlexWrap {
    public static final int WRAP = 1;

    private FlexWrap() {
    }
}
