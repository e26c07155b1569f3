// Stand-in for flexbox's JustifyContent (flexbox is not served for support library 28): the value its callers use.
package com.google.android.flexbox;

public final class JustifyContent {
    public static final int FLEX_START = 0;

    private JustifyContent() {
    }
}
