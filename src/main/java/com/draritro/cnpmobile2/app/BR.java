/*
 * Holds the single constant zero as the _all field.
 */
package com.draritro.cnpmobile2.app;

public class BR {
    public static final int _all = 0;
}
