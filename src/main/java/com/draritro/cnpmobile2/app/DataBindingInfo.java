/*
 * Empty class with no members or behaviour.
 */
package com.draritro.cnpmobile2.app;

public class DataBindingInfo {
}
