package com.draritro.cnpmobile2.app.utils;

/**
 * Two values kept together, read with getLeft and getRight (unlike android.util.Pair, whose
 * fields are first and second).
 */
public class Pair<L, R> {
    private final L left;
    private final R right;

    public Pair(L left, R right) {
        this.left = left;
        this.right = right;
    }

    public L getLeft() {
        return left;
    }

    public R getRight() {
        return right;
    }
}
