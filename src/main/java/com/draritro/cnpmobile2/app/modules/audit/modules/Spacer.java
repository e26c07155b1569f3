/*
 * Inflates the checktree_spacer layout as an IAuditModule fragment; it shows no question, holds no
 * state and never writes an answer, unlike the input modules.
 */
package com.draritro.cnpmobile2.app.modules.audit.modules;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draritro.cnpmobile2.app.R;

public class Spacer extends Fragment implements IAuditModule {
    private static final String LOG_TAG = "Spacer";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        View v = inflater.inflate(R.layout.checktree_spacer, container, false);

        return v;
    }

    private void update() {
    }
}
