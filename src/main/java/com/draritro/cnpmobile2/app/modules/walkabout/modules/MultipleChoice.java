/*
 * Presents a multiple-choice question as a button that opens a selection dialog over options
 * parsed from a JSON argument. Finishing the dialog joins the chosen labels with "|" and writes
 * them to the answer store picked by the answer type. It also updates the button text and heading
 * colour, then calls _cb.onChange if set. At creation the stored value is shown raw on the button,
 * and a non-empty value turns the heading green.
 */
package com.draritro.cnpmobile2.app.modules.walkabout.modules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.WalkaboutAnswerHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckAnswerHandler;
import com.draritro.cnpmobile2.app.dialogs.CnpMultipleChoiceDialog;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MultipleChoice extends WalkaboutQuestionModule
{

    private static final String LOG_TAG = "QuestionMultiChoiceFrag";

    private int _type;

    private TextView _label;
    private Button _button;

    private UUID _uuid;
    private UUID _answerUuid;

    /**
     * Options in display order; the indices the dialog returns are looked up here.
     */
    ArrayList<String> _choices = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle bundle = getArguments();

        _uuid = UUID.fromString(bundle.getString(IWalkaboutQuestionModule.PARAMETER_UUID, "00000000-0000-0000-0000-000000000000"));
        _answerUuid = UUID.fromString(bundle.getString(IWalkaboutQuestionModule.PARAMETER_ANSWER_UUID, "00000000-0000-0000-0000-000000000000"));
        _type = bundle.getInt(PARAMETER_ANSWER_TYPE, PARAMETER_ANSWER_TYPE_WP);
        final String question = bundle.getString(IWalkaboutQuestionModule.PARAMETER_NAME, "unknown");
        String value = bundle.getString(IWalkaboutQuestionModule.PARAMETER_VALUE, "");

        try
        {
            // An empty or missing options argument makes the JSONObject constructor throw
            // JSONException, leaving _choices empty and the dialog without items.
            JSONObject jObject = new JSONObject(bundle.getString(IWalkaboutQuestionModule.PARAMETER_OPTIONS_JSON, ""));
            // The "choices" string is split on a literal pipe, so "Yes|No|N/A" gives three
            // options. String.split drops trailing empty pieces, and a missing "choices" key also
            // throws JSONException.
            String[] choices= jObject.getString("choices").split("\\|");

            for(int i=0; i<choices.length; i++)
            {
                _choices.add(i, choices[i]);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        View v = inflater.inflate(R.layout.checktree_multiple_choice, container, false);

        _label = (TextView)v.findViewById(R.id.checktree_multiple_choice_heading);
        _button = (Button)v.findViewById(R.id.checktree_multiple_choice_button);

        _button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog(question);
            }
        });

        // A multi-selection stored as "N/A|Yes" appears on the button exactly as stored.
        _button.setText(value.equals("") ? "Nothing selected" : value);

        _label.setText(question);

        // Only a done value changes the colour here; an empty one keeps the layout's own heading
        // background until a dialog result sets it red.
        if(isDone(value))
        {
            _label.setBackgroundResource(R.color.wpchecktree_status_green);
        }

        return v;
    }

    public static boolean isDone(String value)
    {
        return !value.isEmpty();
    }

    private void openDialog(String title)
    {
        // A new dialog is built for each tap, and its result is handled entirely in the listener
        // below.
        CnpMultipleChoiceDialog dialog = new CnpMultipleChoiceDialog();
        dialog.setTitle(title)
                .setTranslationModule("audit")
                .setItems(_choices)
                .setListener(new CnpMultipleChoiceDialog.OnFinishedListener()
                {
                    @Override
                    public void onFinished(ArrayList<Integer> selected)
                    {
                        CnpLogger.i(LOG_TAG, "User selected: " + selected.toString());
                        String selectedLabel = "";
                        // i counts the selections from 1, so every label except the last gets a
                        // trailing separator: selected [2, 0] over [Yes, No, N/A] builds
                        // "N/A|Yes".
                        int i=1;
                        // The joined selections are written once to the answer uuid.
                        for (Integer choiceIndex: selected)
                        {
                            final String value = _choices.get(choiceIndex);

                            selectedLabel += i < selected.size() ? _choices.get(choiceIndex) + "|" : value;
                            ++i;
                        }

                        if(_type == PARAMETER_ANSWER_TYPE_WP)
                        {
                            WalkaboutAnswerHandler.setValueByUuid(getActivity(), _answerUuid, "" + selectedLabel);
                        }
                        else if(_type == PARAMETER_ANSWER_TYPE_WP_CHECK)
                        {
                            WalkaboutCheckAnswerHandler.setValueByUuid(getActivity(), _answerUuid, "" + selectedLabel);
                        }

                        _button.setText(selectedLabel.equals("") ? "Nothing selected" : selectedLabel);

                        // Selecting nothing stores the empty value, turns the heading red and shows
                        // "Nothing selected".
                        if(!selectedLabel.equals(""))
                        {
                            _label.setBackgroundResource(R.color.wpchecktree_status_green);
                        }
                        else
                        {
                            _label.setBackgroundResource(R.color.wpchecktree_status_red);
                        }

                        // Runs last, after the write and the view updates.
                        if (_cb != null)
                            _cb.onChange();
                    }

                    @Override
                    public void onCancel()
                    {
                        // Cancelling stores nothing and leaves the button and heading unchanged.
                        CnpLogger.i(LOG_TAG, "User cancelled dialog");
                    }
                })
                .show(getFragmentManager(), null);
    }

}
