/*
 * Shows one single-choice point of a workplace check tree as a heading plus a button that shows
 * the current answer and opens a radio dialog of the choices. The question and the choices come
 * from the options JSON in the fragment arguments, and the initial answer comes from "value". When
 * the dialog finishes, the chosen value is written back through CheckTreePointHandler under the
 * point's UUID. The button text is then refreshed, and the heading turns green for a non-empty
 * choice or red for an empty one.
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
import com.draritro.cnpmobile2.app.dialogs.CnpRadioDialog;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleChoice extends Fragment implements IWpCheckTreeModule {

    private static final String LOG_TAG = "QuestionMultiChoiceFrag";

    private UUID _uuid;
    /**
     * Choice strings in the order they appear in the options "choices" field; passed to the radio
     * dialog as its items.
     */
    ArrayList<String> _choices = new ArrayList<String>();


    private Button _button;
    private TextView _label;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Do all the binding we need
        final Bundle bundle = this.getArguments();
        this._uuid = UUID.fromString(bundle.getString("uuid", "00000000-0000-0000-0000-000000000000"));
        final String label = bundle.getString("name", "unknown");
        // Stays null when optionsJson cannot be parsed or has no "question" key; it is then passed
        // as is to translateString for the heading.
        String question = null;
        final String value = bundle.getString("value", "");

        JSONObject options;
        try {
            options = new JSONObject(bundle.getString("optionsJson", ""));
            question = options.getString("question");
            // Splits on a literal pipe, which must be escaped because split takes a regex. For
            // example, "Yes|No|N/A" gives three items, and "A|B|" gives two, since split drops
            // trailing empty strings. If "choices" is missing, the exception comes after question
            // has been set, and the list stays empty.
            String[] choiceItems = options.getString("choices").split("\\|");
            for(int i = 0; i < choiceItems.length; i++) {
                this._choices.add(i, choiceItems[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        View v = inflater.inflate(R.layout.checktree_multiple_choice, container, false);

        this._label = (TextView) v.findViewById(R.id.checktree_multiple_choice_heading);

        _button = (Button) v.findViewById(R.id.checktree_multiple_choice_button);
        _button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is titled with the bundle "name", not with the question shown in the
                // heading.
                openDialog(label);
            }
        });
        // An empty stored value shows the nothing_selected string resource; any other value is
        // shown translated in the "workplacechecktree" module.
        _button.setText(value.equals("") ? this.getString(R.string.nothing_selected) : Translator.translateString(this.getActivity(), "workplacechecktree", value));

        this._label.setText(Translator.translateString(this.getActivity(), "workplacechecktree", question));

        if(!value.equals("")) {
            this._label.setBackgroundResource(R.color.wpchecktree_status_green);
        }

        return v;
    }

    private void openDialog(String title){
        CnpRadioDialog radioDialog = new CnpRadioDialog();

        // setTranslationModule passes the same "workplacechecktree" module that is used for the
        // heading and the button text here.
        radioDialog.setTitle(Translator.translateString(this.getActivity(), "workplacechecktree", title)).setTranslationModule("workplacechecktree").setItems(_choices).setListener(new CnpRadioDialog.OnFinishedListener() {
            public void onCancel() {
                CnpLogger.i(LOG_TAG, "User cancelled dialog");
            }

            public void onFinished(String value, int index) {
                CnpLogger.i(LOG_TAG, "User selected: " + value);
                // The raw selected value is stored, not its translation, and the translation is
                // applied only for display on the button.
                CheckTreePointHandler.setValueByUuid(getActivity(), _uuid, value);
                _button.setText(value.equals("") ? SingleChoice.this.getString(R.string.nothing_selected) : Translator.translateString(SingleChoice.this.getActivity(), "workplacechecktree", value));

                if(!value.equals("")) {
                    _label.setBackgroundResource(R.color.wpchecktree_status_green);
                } else {
                    _label.setBackgroundResource(R.color.wpchecktree_status_red);
                }
            }
        }).show(this.getFragmentManager(), null);
    }
}
