/*
 * Fills one check tree position with the checktree_spacer layout and nothing else; no argument
 * reaches its view, and it stores no value through CheckTreePointHandler.
 */
package com.draritro.cnpmobile2.app.modules.wpCheckTree.modules;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draritro.cnpmobile2.app.R;

public class Spacer extends Fragment implements IWpCheckTreeModule {

    private static final String LOG_TAG = "Spacer";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle bundle = this.getArguments();
        View v = inflater.inflate(R.layout.checktree_spacer, container, false);
        return v;
    }

    private void update() {
    }
}
