// Stand-in for flexbox's AlignItems (flexbox is not served for support library 28): the value its callers use (also passed as a literal 1).
package com.google.android.flexbox;

public final class AlignItems {
    public static final int FLEX_END = 1;

    private AlignItems() {
    }
}
