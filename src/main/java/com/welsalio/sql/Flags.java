package com.welsalio.sql;

/**
 * Counter that SqlScoutServer tests in many places; it stays 0 unless create() runs with hookCount
 * set.
 */
final class Flags {
    static int value;

    private Flags() {
    }
}
