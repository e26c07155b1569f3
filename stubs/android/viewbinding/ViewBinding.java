/*
 * Stand-in for android.viewbinding.ViewBinding (databinding's viewbinding 9.5.0 artifact is not served here):
 * the interface that the data-binding library's ViewDataBinding implements.
 */
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
