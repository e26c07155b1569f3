/*
 * Shows a yes/no check-tree point as a single translated checkbox and writes its state to the
 * check-tree table on every toggle.
 */
package com.draritro.cnpmobile2.app.modules.wpCheckTree.modules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contract.CheckTreePointHandler;
import com.draritro.cnpmobile2.app.modules.CnpFragment;

import java.util.UUID;

public class Checkbox extends CnpFragment implements IWpCheckTreeModule {
    private static final String LOG_TAG = "Checkbox";

    private CheckBox _chkbx;
    private UUID _pointUuid;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //get Parameters
        Bundle b = getArguments();
        final String label = b.getString(PARAMETER_NAME, "unknown");
        // Only the exact string "true" checks the box; "false", "", "TRUE" or any other value
        // leaves it unchecked.
        final boolean value = b.getString(PARAMETER_VALUE,"false").equals("true");
        _pointUuid = UUID.fromString(b.getString(PARAMETER_UUID, "00000000-0000-0000-0000-000000000000"));

        View view = inflater.inflate(R.layout.checktree_checkbox, container, false);

        _chkbx = (CheckBox) view.findViewById(R.id.checktree_checkbox);
        // The "unknown" fallback is applied again here because the argument default covers only a
        // missing key, not an empty name.
        _chkbx.setText(Translator.translateString(getActivity(), "workplacechecktree", label.isEmpty() ? "unknown" : label));
        // The initial state is set before the listener is attached, so loading a stored value does
        // not trigger a save.
        _chkbx.setChecked(value);

        _chkbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                save();
            }
        });

        return view;
    }

    private void save() {
        CnpLogger.i(LOG_TAG, "save " + _pointUuid);
        // Concatenating the boolean stores the text "true" or "false", the same form onCreateView
        // parses back.
        CheckTreePointHandler.setValueByUuid(getActivity(), _pointUuid , "" + _chkbx.isChecked());
    }
}
