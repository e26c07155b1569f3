/*
 * Fragment with no members of its own, adding nothing to the base Fragment.
 */
package com.draritro.cnpmobile2.app.widgets;

import android.app.Fragment;

public class EmptyFragment extends Fragment {
}
