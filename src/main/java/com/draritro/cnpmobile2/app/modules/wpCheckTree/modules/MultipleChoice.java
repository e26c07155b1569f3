/*
 * Shows a choice question as a translated heading and a button that opens a multiple-choice
 * dialog. onCreateView takes the question text and the pipe-separated choices from the options
 * JSON, and shows the stored answer on the button. openDialog passes _choices to
 * CnpMultipleChoiceDialog, and onFinished maps the returned indexes back through the same list,
 * joins them, stores the result and recolours the heading. _choices is the shared state that keeps
 * dialog indexes and answer text in step.
 */
package com.draritro.cnpmobile2.app.modules.wpCheckTree.modules;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contract.CheckTreePointHandler;
import com.draritro.cnpmobile2.app.dialogs.CnpMultipleChoiceDialog;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MultipleChoice extends Fragment implements IWpCheckTreeModule {

    private static final String LOG_TAG = "QuestionMultiChoiceFrag";

    private UUID _uuid;
    private TextView _label;
    private Button _button;
    /**
     * Dialog selections come back as positions in this list, so its order must match the order
     * given to setItems.
     */
    ArrayList<String> _choices = new ArrayList<String>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //get parameters
        Bundle b = getArguments();
        _uuid = UUID.fromString(b.getString(PARAMETER_UUID, "00000000-0000-0000-0000-000000000000"));
        final String label = b.getString(PARAMETER_NAME, "unknown");
        final String value = b.getString(PARAMETER_VALUE, "");
        String optionsJson = b.getString(PARAMETER_OPTIONS_JSON, "");

        String question = null;

        JSONObject options = null;
        try {
            options = new JSONObject(optionsJson);
            question = options.getString("question");
            // The argument to split is a regex, so the pipe is escaped; "red|green|blue" gives
            // three choices.
            String[] choices = options.getString("choices").split("\\|");

            for(int i = 0; i < choices.length; i++) {
                _choices.add(i, choices[i]);
            }

        } catch (JSONException e) {
            // If the text is not JSON or lacks "question" or "choices", the exception skips the
            // loop and _choices gets no items from this call.
            e.printStackTrace();
        }

        View v = inflater.inflate(R.layout.checktree_multiple_choice, container, false);

        _label = (TextView) v.findViewById(R.id.checktree_multiple_choice_heading);
        _button = (Button) v.findViewById(R.id.checktree_multiple_choice_button);

        _button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog(label);
            }
        });

        // The button shows the stored answer text, or the translated "nothing_selected" entry when
        // nothing is stored.
        _button.setText(value.equals("") ? Translator.translate(getActivity(), "nothing_selected") : Translator.translateString(getActivity(), "workplacechecktree", value));
        _label.setText(Translator.translateString(getActivity(), "workplacechecktree",  question));

        if(!value.equals("")) {
            _label.setBackgroundResource(R.color.wpchecktree_status_green);
        }

        return v;
    }

    private void openDialog(String title) {
        CnpMultipleChoiceDialog dialog = new CnpMultipleChoiceDialog();

        // The dialog title is the point's name, while the heading shows the question from the
        // options JSON.
        dialog.setTitle(Translator.translateString(getActivity(), "workplacechecktree", title))
                .setTranslationModule("workplacechecktree")
                .setItems(_choices)
                .setListener(new CnpMultipleChoiceDialog.OnFinishedListener() {
                    @Override
                    public void onCancel() {
                        // Cancelling only logs; the stored answer and the button keep their
                        // values.
                        CnpLogger.i(LOG_TAG, "User cancelled dialog");
                    }

                    @Override
                    public void onFinished(ArrayList<Integer> selected) {
                        CnpLogger.i(LOG_TAG, "User selected: " + selected.toString());

                        // Joins in the order of selected. With choices [a, b, c] and selected [2,
                        // 0], i is 1 and then 2, giving "c, " and then "c, a".
                        int i = 1;
                        String label = "";

                        for(int s : selected) {
                            String value = _choices.get(s);

                            label += i < selected.size() ?
                                    _choices.get(s) + ", "
                                    :
                                    value;
                            i++;
                        }

                        // The joined selection is stored as shown on the button; no selection stores an empty value.
                        CheckTreePointHandler.setValueByUuid(getActivity(), _uuid, label);

                        _button.setText(label.equals("") ? Translator.translate(getActivity(), "nothing_selected") : Translator.translateString(getActivity(), "workplacechecktree", label));

                        // Unlike onCreateView, an empty result here turns the heading red rather
                        // than leaving it as it was.
                        if(!label.equals("")) {
                            _label.setBackgroundResource(R.color.wpchecktree_status_green);
                        } else {
                            _label.setBackgroundResource(R.color.wpchecktree_status_red);
                        }
                    }
                })
                .show(getFragmentManager(), null);
    }
}
