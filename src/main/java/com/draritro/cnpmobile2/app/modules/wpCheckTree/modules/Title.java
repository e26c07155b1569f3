/*
 * Shows a section title in a check tree: the bundle "name", translated in the "workplacechecktree"
 * module, in the checktree_title heading. Unlike the question modules, it reads no options JSON.
 * It colors the heading green only when a non-empty "value" is passed, and it never writes a value
 * back.
 */
package com.draritro.cnpmobile2.app.modules.wpCheckTree.modules;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;

import java.util.UUID;

public class Title extends Fragment implements IWpCheckTreeModule {

    private static final String LOG_TAG = "Title";

    private UUID _uuid;

    private TextView _label;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Do all the binding we need
        final Bundle bundle = this.getArguments();
        this._uuid = UUID.fromString(bundle.getString("uuid", "00000000-0000-0000-0000-000000000000"));
        final String label = bundle.getString("name", "unknown");
        final String value = bundle.getString("value", "");

        View v = inflater.inflate(R.layout.checktree_title, container, false);

        this._label = (TextView) v.findViewById(R.id.checktree_title_heading);

        this._label.setText(Translator.translateString(this.getActivity(), "workplacechecktree", label));

        if(!value.equals("")) {
            this._label.setBackgroundResource(R.color.wpchecktree_status_green);
        }

        return v;
    }

    private void update() {
    }
}
