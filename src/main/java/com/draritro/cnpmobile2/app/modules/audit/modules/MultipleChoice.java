/*
 * Shows an audit question whose answer is picked from a list, storing the picks as one "|"-joined
 * string. onCreateView parses the choices from the options JSON into _choices and shows the stored
 * value on a button. Tapping the button opens CnpMultipleChoiceDialog with those choices. Its
 * onFinished listener joins the selected choices, shows them on the button, saves them through
 * AuditAnswerHandler and colours the heading.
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
import com.draritro.cnpmobile2.app.dialogs.CnpMultipleChoiceDialog;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MultipleChoice extends Fragment implements IAuditModule {
    private static final String LOG_TAG = "QuestionMultiChoiceFrag";
    private Button _button;
    private TextView _label;
    private UUID _uuid;
    /**
     * Choice texts in option order; the indexes the dialog reports as selected point into this
     * list.
     */
    ArrayList<String> _choices = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle b = getArguments();

        this._uuid = UUID.fromString(b.getString(PARAMETER_UUID, "00000000-0000-0000-0000-000000000000"));
        final String question = b.getString(PARAMETER_NAME, "unknown");
        final String value = b.getString(PARAMETER_VALUE, "");

        try {
            // Missing or malformed options JSON, or a missing "choices" key, throws JSONException,
            // which is printed and leaves the choices empty.
            final JSONObject json = new JSONObject(b.getString(PARAMETER_OPTIONS_JSON, ""));
            // The pipe is escaped because split takes a regex, in which a bare | would split
            // between every character; e.g. "Yes|No|N/A" gives three choices.
            final String[] choices_ = json.getString("choices").split("\\|");
            for (int i = 0; i < choices_.length; i++) {
                this._choices.add(i, choices_[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        View v = inflater.inflate(R.layout.checktree_multiple_choice, container, false);
        this._label = (TextView) v.findViewById(R.id.checktree_multiple_choice_heading);
        this._button = (Button) v.findViewById(R.id.checktree_multiple_choice_button);
        this._button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openDialog(question);
            }
        });
        this._button.setText(value.equals("") ? "Nothing selected" : value);

        this._label.setText(question);
        // At creation only a stored answer turns the heading green; an empty one keeps the default
        // background.
        if (!value.equals("")) {
            this._label.setBackgroundResource(R.color.wpchecktree_status_green);
        }

        return v;
    }

    private void openDialog(final String title) {

        final CnpMultipleChoiceDialog multipleChoiceDialog = new CnpMultipleChoiceDialog();
        multipleChoiceDialog.setTitle(title).setTranslationModule("workplacechecktree").setItems(this._choices).setListener(new CnpMultipleChoiceDialog.OnFinishedListener() {
            @Override
            public void onCancel() {
                CnpLogger.i(LOG_TAG, "User cancelled dialog");
            }

            @Override
            public void onFinished(final ArrayList<Integer> selected) {
                CnpLogger.i(LOG_TAG, "User selected: " + selected.toString());

                String value = "";
                // cnt counts the items taken so far, so the separator follows every pick but the
                // last, e.g. indexes [2, 0] over Yes|No|N/A give "N/A|Yes".
                int cnt = 1;
                for (int index : selected) {
                    final String choiceValue = _choices.get(index);
                    value += cnt < selected.size() ? _choices.get(index) + "|" : choiceValue;
                    cnt++;
                }

                _button.setText(value.equals("") ? "Nothing selected" : value);

                // An empty selection is saved as an empty string and turns the heading red.
                AuditAnswerHandler.setValueByUuid(getActivity(), _uuid, value);
                if (!value.equals("")) {
                    _label.setBackgroundResource(R.color.wpchecktree_status_green);
                } else {
                    _label.setBackgroundResource(R.color.wpchecktree_status_red);
                }
            }
        }).show(getFragmentManager(), null);
    }
}
