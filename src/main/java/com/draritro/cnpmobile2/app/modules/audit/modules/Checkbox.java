/*
 * Shows one yes/no audit answer as a CheckBox and saves it through AuditAnswerHandler each time it
 * is toggled. onCreateView reads the name, value and answer id from the fragment arguments. The
 * change listener calls save, which writes "true" or "false" under that answer id.
 */
package com.draritro.cnpmobile2.app.modules.audit.modules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.AuditAnswerHandler;
import com.draritro.cnpmobile2.app.modules.CnpFragment;

import java.util.UUID;

public class Checkbox extends CnpFragment implements IAuditModule {
    private static final String LOG_TAG = "Checkbox";
    private CheckBox _chkbx;
    private UUID _answerUuid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle b = getArguments();
        String name = b.getString(PARAMETER_NAME, "unknown");
        // Only the exact string "true" checks the box; any other value, including "True" or a
        // missing one, leaves it unchecked.
        boolean value = b.getString(PARAMETER_VALUE, "false").equals("true");
        _answerUuid = UUID.fromString(b.getString(PARAMETER_UUID, "00000000-0000-0000-0000-000000000000"));

        View view = inflater.inflate(R.layout.checktree_checkbox, container, false);

        this._chkbx = (CheckBox) view.findViewById(R.id.checktree_checkbox);

        this._chkbx.setText(name == null || name.isEmpty() ? "unknown" : name);
        // The initial state is set before the listener is attached, so showing the stored value
        // does not write it back.
        this._chkbx.setChecked(value);
        this._chkbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                save();
            }
        });

        return view;
    }

    private void save() {
        CnpLogger.i(LOG_TAG, "save " + _answerUuid);
        AuditAnswerHandler.setValueByUuid(getActivity(), _answerUuid, "" + this._chkbx.isChecked());
    }
}
