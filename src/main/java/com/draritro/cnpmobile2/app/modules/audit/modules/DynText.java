/*
 * Shows a labelled free-text field for an audit answer and saves it through AuditAnswerHandler
 * after each edit. onCreateView reads the answer id, heading and stored value from the fragment
 * arguments. The watcher's afterTextChanged calls update, which writes the whole current text
 * under that id.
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

public class DynText extends Fragment implements IAuditModule {
    private static final String LOG_TAG = "DynText";
    private UUID _uuid;
    private TextView _label;
    private EditText _input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle b = getArguments();
        // Without an id argument the nil UUID is used; a fragment created with no arguments throws
        // here.
        this._uuid = UUID.fromString(b.getString(PARAMETER_UUID, "00000000-0000-0000-0000-000000000000"));

        String name = b.getString(PARAMETER_NAME, "unknown");
        String value = b.getString(PARAMETER_VALUE, "");

        View v = inflater.inflate(R.layout.checktree_dyn_text, container, false);
        this._label = (TextView) v.findViewById(R.id.checktree_dyn_text_heading);
        this._input = (EditText) v.findViewById(R.id.checktree_dyn_text_input);

        this._label.setText(name);
        // Setting the text before attaching the watcher keeps the initial load from being saved
        // again.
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
        // The full text is rewritten on every change, so the stored answer always matches the
        // field, including an empty string once it is cleared.
        AuditAnswerHandler.setValueByUuid(getActivity(), this._uuid, "" + this._input.getText().toString());
    }
}
