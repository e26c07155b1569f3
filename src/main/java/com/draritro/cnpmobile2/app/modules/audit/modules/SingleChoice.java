/*
 * Presents one single-choice audit question. The options come from the "choices" entry of
 * optionsJson, and the button shows either the stored answer or a nothing-selected text. Tapping
 * the button opens CnpRadioDialog with those options. A finished selection is written through
 * AuditAnswerHandler under the point UUID and shown on the button. It turns the heading green, or
 * red when the selection is empty. Cancelling leaves the answer and the display unchanged.
 */
package com.draritro.cnpmobile2.app.modules.audit.modules;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.AuditAnswerHandler;
import com.draritro.cnpmobile2.app.dialogs.CnpRadioDialog;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleChoice extends Fragment implements IAuditModule {
    private static final String LOG_TAG = "QuestionMultiChoiceFrag";
    /**
     * Options in the order given in optionsJson, handed to the dialog as its item list.
     */
    ArrayList<String> _choices = new ArrayList<>();
    private Button _button;
    private TextView _label;
    private UUID _uuid;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        _uuid = UUID.fromString(bundle.getString("uuid", "00000000-0000-0000-0000-000000000000"));
        String notes = bundle.getString("value", "");
        final String question = bundle.getString("name", "unknown");
        final String optionsJson = bundle.getString("optionsJson", "");

        JSONObject obj = null;
        String choicesStr = null;
        // A missing "choices" key or invalid JSON lands in the catch, leaving _choices empty while
        // the view is still built.
        try {
            obj = new JSONObject(optionsJson);
            choicesStr = obj.getString("choices");
            // Splits on a literal '|', escaped because split takes a regex: "yes|no|n/a" yields
            // three options, and trailing empty pieces are dropped, so "yes|no|" yields two.
            for (int i = 0; i < choicesStr.split("\\|").length; i++) {
                _choices.add(i, choicesStr.split("\\|")[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        View v = inflater.inflate(R.layout.checktree_multiple_choice, container, false);
        _label = (TextView) v.findViewById(R.id.checktree_multiple_choice_heading);
        _button = (Button) v.findViewById(R.id.checktree_multiple_choice_button);


        _button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog(question);
            }
        });
        // The stored answer from the "value" argument is shown on the button, and a non-empty one
        // also turns the heading green below.
        _button.setText((notes.equals("")) ? getString(R.string.nothing_selected) : notes);
        _label.setText(question);
        if (!notes.equals("")) {
            _label.setBackgroundResource(R.color.wpchecktree_status_green);
        }

        return v;
    }

    private void openDialog(String question) {
        CnpRadioDialog multipleChoiceDialog = new CnpRadioDialog();
        multipleChoiceDialog.setTitle(question)
                .setItems(_choices)
                .setListener(new CnpRadioDialog.OnFinishedListener() {

                    @Override
                    public void onFinished(String selected, int id) {
                        CnpLogger.i(LOG_TAG, "User selected: " + selected);
                        // The answer is saved before the display changes, so the stored value and
                        // the button text both hold the selected item text.
                        AuditAnswerHandler.setValueByUuid(getActivity(), _uuid, selected);
                        _button.setText((selected.equals("")) ? "Nothing selected" : selected);
                        if (!selected.equals("")) {
                            _label.setBackgroundResource(R.color.wpchecktree_status_green);
                        } else {
                            _label.setBackgroundResource(R.color.wpchecktree_status_red);
                        }
                    }

                    @Override
                    public void onCancel() {
                        CnpLogger.i(LOG_TAG, "User cancelled dialog");
                    }
                })
                .show(getFragmentManager(), null);
    }

}
