/*
 * Shows a labelled field for a numeric audit answer, saving it through AuditAnswerHandler on every
 * edit and colouring the heading by whether it holds a value. onCreateView reads the answer id,
 * heading and stored value from the fragment arguments. The watcher's afterTextChanged calls
 * update, which saves the text and then sets the heading colour.
 */
package com.draritro.cnpmobile2.app.modules.audit.modules;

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
import com.draritro.cnpmobile2.app.contract.AuditAnswerHandler;

import java.util.UUID;

public class NumericInput extends Fragment implements IAuditModule {
    private static final String LOG_TAG = "NumericInput";
    private UUID _uuid;
    private TextView _label;
    private EditText _input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle b = getArguments();
        this._uuid = UUID.fromString(b.getString(PARAMETER_UUID, "00000000-0000-0000-0000-000000000000"));
        final String label = b.getString(PARAMETER_NAME, "unknown");
        final String value = b.getString(PARAMETER_VALUE, "");

        View v = inflater.inflate(R.layout.checktree_numeric, container, false);
        this._label = (TextView) v.findViewById(R.id.checktree_numeric_heading);
        this._input = (EditText) v.findViewById(R.id.checktree_numeric_input);

        this._label.setText(label);
        // A stored value turns the heading green at once; an empty one keeps the default
        // background until the first edit.
        if (!value.equals("")) {
            this._label.setBackgroundResource(R.color.wpchecktree_status_green);
        }
        // Set before the watcher is added, so loading the stored value neither saves it nor
        // recolours the heading.
        this._input.setText(value);
        this._input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                update();
            }
        });

        return v;
    }

    private void update() {
        // The text is saved as typed; nothing here checks that it is a number.
        AuditAnswerHandler.setValueByUuid(getActivity(), this._uuid, this._input.getText().toString());
        // Cleared text turns the heading red and any other text turns it green, so deleting an
        // answer is shown at once.
        if (!this._input.getText().toString().equals("")) {
            this._label.setBackgroundResource(R.color.wpchecktree_status_green);
        } else {
            this._label.setBackgroundResource(R.color.wpchecktree_status_red);
        }
    }
}
