/*
 * Shows a free-text point of a workplace check tree: a heading with the question and an edit field
 * prefilled with the stored value. Every edit runs update, which writes the field's full text back
 * through CheckTreePointHandler under the point's UUID. update also colors the heading green when
 * the text is non-empty and red when it has been cleared.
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

import org.json.JSONException;
import org.json.JSONObject;

public class TextInput extends Fragment implements IWpCheckTreeModule {

    private static final String LOG_TAG = "TextInput";

    private UUID _uuid;

    private EditText _input;
    private TextView _label;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Do all the binding we need
        final Bundle bundle = this.getArguments();
        this._uuid = UUID.fromString(bundle.getString("uuid", "00000000-0000-0000-0000-000000000000"));
        String label = bundle.getString("name", "unknown");

        // If optionsJson is missing, empty or has no "question" key, the JSONException is printed
        // and the bundle name stays as the heading text.
        try {
            JSONObject options = new JSONObject(bundle.getString("optionsJson", ""));
            label = options.getString("question");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String value = bundle.getString("value", "");
        View v = inflater.inflate(R.layout.checktree_text, container, false);

        this._label = (TextView) v.findViewById(R.id.checktree_text_heading);
        this._input = (EditText) v.findViewById(R.id.checktree_text_input);

        if (!value.equals("")) {
            this._label.setBackgroundResource(R.color.wpchecktree_status_green);
        }

        this._label.setText(Translator.translateString(this.getActivity(), "workplacechecktree", label));
        // The prefill happens before the watcher is attached, so setting the stored value here
        // does not trigger update or a write back.
        this._input.setText(value);

        this._input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // This runs after every change to the field, so each keystroke or deletion stores the
            // current text right away.
            public void afterTextChanged(Editable s) {
                update();
            }
        });

        return v;
    }

    private void update() {
        // The whole field text is stored, and an empty field is written as an empty string instead
        // of being skipped.
        CheckTreePointHandler.setValueByUuid(this.getActivity(), this._uuid, this._input.getText().toString());

        if (!this._input.getText().toString().equals("")) {
            this._label.setBackgroundResource(R.color.wpchecktree_status_green);
        } else {
            this._label.setBackgroundResource(R.color.wpchecktree_status_red);
        }
    }
}
