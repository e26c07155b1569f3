/*
 * Shows a labelled input for a check-tree point, writes its text to the check-tree table on every
 * edit, and colours the heading by whether an answer is present.
 */
package com.draritro.cnpmobile2.app.modules.wpCheckTree.modules;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contract.CheckTreePointHandler;

import java.util.UUID;

public class NumericInput extends Fragment implements IWpCheckTreeModule {

    private static final String LOG_TAG = "NumericInput";

    private UUID _uuid;
    private TextView _label;
    private EditText _input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //get parameters
        Bundle b = getArguments();
        // UUID.fromString throws if the stored id is not valid UUID text.
        _uuid = UUID.fromString(b.getString(PARAMETER_UUID, "00000000-0000-0000-0000-000000000000"));
        final String label = b.getString(PARAMETER_NAME, "unknown");
        final String value = b.getString(PARAMETER_VALUE, "");

        View v = inflater.inflate(R.layout.checktree_numeric, container, false);

        _label = v.findViewById(R.id.checktree_numeric_heading);
        _input = v.findViewById(R.id.checktree_numeric_input);

        _label.setText(Translator.translateString(getActivity(), "workplacechecktree", label));

        //set saved value if available
        if(!value.equals("")) {
            // On load, only a present value is marked green; an empty one keeps the layout's
            // background until an edit turns it red.
            _label.setBackgroundResource(R.color.wpchecktree_status_green);
        }
        // Assigned before the watcher is attached, so restoring the stored value does not count as
        // an edit.
        _input.setText(value);

        _input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                update();
            }
        });

        return v;
    }

    private void update() {
        // The write happens before the colour change, and both use the text as typed, with no
        // numeric parsing.
        CheckTreePointHandler.setValueByUuid(getActivity(), _uuid, _input.getText().toString());

        // Typing "7" turns the heading green; deleting it again stores "" and turns it red.
        if(!_input.getText().toString().equals("")) {
            _label.setBackgroundResource(R.color.wpchecktree_status_green);
        } else {
            _label.setBackgroundResource(R.color.wpchecktree_status_red);
        }
    }
}
