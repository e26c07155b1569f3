/*
 * Shows a free-text audit question with an edit field prefilled from the stored "value". Each edit
 * saves the whole text through AuditAnswerHandler under the point UUID and recolours the heading,
 * green for non-empty text and red for empty.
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

public class TextInput extends Fragment implements IAuditModule {
    private static final String LOG_TAG = "TextInput";

    private EditText _input;
    private TextView _label;
    private UUID _uuid;
    private UUID _answerUuid;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        _uuid = UUID.fromString(bundle.getString("uuid", "00000000-0000-0000-0000-000000000000"));
        _answerUuid = UUID.fromString(bundle.getString("uuid", "00000000-0000-0000-0000-000000000000"));
        final String question = bundle.getString("name", "unknown");
        final String answer = bundle.getString("value", "");

        View v = inflater.inflate(R.layout.checktree_text, container, false);
        _label = (TextView) v.findViewById(R.id.checktree_text_heading);
        _input = (EditText) v.findViewById(R.id.checktree_text_input);

        // A stored answer turns the heading green at creation; an empty one keeps the layout's
        // background.
        if (!answer.equals("")) {
            _label.setBackgroundResource(R.color.wpchecktree_status_green);
        }
        _label.setText(question);
        // The saved answer is set before the listener is attached, so filling the field does not
        // trigger a write.
        _input.setText(answer);
        _input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Fires after every change, including each keystroke, so the answer is saved
            // continuously rather than when leaving the field.
            @Override
            public void afterTextChanged(Editable s) {
                update();
            }
        });

        return v;
    }

    /**
     * Clearing the field stores an empty string and turns the heading red; typing "a" stores "a"
     * and turns it green.
     */
    private void update() {
        AuditAnswerHandler.setValueByUuid(getActivity(), _uuid, _input.getText().toString());
        if (!_input.getText().toString().equals("")) {
            _label.setBackgroundResource(R.color.wpchecktree_status_green);
        } else {
            _label.setBackgroundResource(R.color.wpchecktree_status_red);
        }
    }
}
