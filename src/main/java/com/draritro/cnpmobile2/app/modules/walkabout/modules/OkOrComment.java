/*
 * Answers a question either by ticking an OK checkbox or by typing a comment, storing one text
 * value: exactly "OK" when ticked, otherwise the comment text. The checkbox and the text field
 * drive each other through update_. update_ saves the value to the store chosen by the answer
 * type, syncs the checkbox and hides the field while the value is "OK". It then recolours the
 * heading and calls _cb.onChange if set.
 */
package com.draritro.cnpmobile2.app.modules.walkabout.modules;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.WalkaboutAnswerHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckAnswerHandler;

import java.util.UUID;

public class OkOrComment extends WalkaboutQuestionModule
{
    private static final String LOG_TAG = "TextInput";

    private int _type;
    private UUID _uuid;
    private UUID _answerUuid;

    private TextView _label;
    private EditText _input;
    private CheckBox _okButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle bundle = getArguments();

        _uuid = UUID.fromString(bundle.getString(IWalkaboutQuestionModule.PARAMETER_UUID, "00000000-0000-0000-0000-000000000000"));
        _type = bundle.getInt(PARAMETER_ANSWER_TYPE, PARAMETER_ANSWER_TYPE_WP);
        _answerUuid = UUID.fromString(bundle.getString(IWalkaboutQuestionModule.PARAMETER_ANSWER_UUID, "00000000-0000-0000-0000-000000000000"));

        String question = bundle.getString(PARAMETER_NAME, "unknown");
        String value = bundle.getString(IWalkaboutQuestionModule.PARAMETER_VALUE, "");

        View v = inflater.inflate(R.layout.checktree_ok_comment, container, false);

        _label = (TextView)v.findViewById(R.id.checktree_ok_comment_heading);
        _input = (EditText) v.findViewById(R.id.checktree_ok_comment_input);
        _okButton = (CheckBox) v.findViewById(R.id.checktree_ok_comment_ok);

        if(isDone(value))
        {
            _label.setBackgroundResource(R.color.wpchecktree_status_green);
        }

        _label.setText(question);
        _input.setText(value);
        // Checked only for the exact value "OK"; "ok" or "OK." leave it unchecked and the text
        // visible.
        _okButton.setChecked(value.equals("OK"));
        _okButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Rewriting the text fires the text watcher, which runs update_; the direct call
                // below then runs update_ a second time with the same value.
                if(isChecked)
                    _input.setText("OK");
                else
                    _input.setText("");

                update_();
            }
        });
        // GONE hides the field while the answer is "OK", so the checkbox alone represents it.
        _input.setVisibility(value.equals("OK") ? View.GONE : View.VISIBLE);

        _input.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                update_();
            }
        });

        return v;
    }

    public static boolean isDone(String value)
    {
        return !value.isEmpty();
    }

    private void update_()
    {
        // The text field is the single source of the stored value, even when the change came from
        // the checkbox.
        String value = _input.getText().toString();
        if(_type == PARAMETER_ANSWER_TYPE_WP)
        {
            CnpLogger.i(LOG_TAG, "WalkaboutAnswer save: " + _answerUuid + ":" + value);
            WalkaboutAnswerHandler.setValueByUuid(getActivity(), _answerUuid, value);
        }
        else if(_type == PARAMETER_ANSWER_TYPE_WP_CHECK)
        {
            CnpLogger.i(LOG_TAG, "WalkaboutCheckAnswer save: " + _answerUuid + ":" + value);
            WalkaboutCheckAnswerHandler.setValueByUuid(getActivity(), _answerUuid, value);
        }

        // CompoundButton.setChecked notifies only when the state changes, which ends the
        // checkbox/text loop. Typing exactly "OK" ticks the box, whose listener writes "OK" again
        // and re-enters update_ once, where the box is already ticked.
        _okButton.setChecked(value.equals("OK"));

        // Unticking sets the text to "", which makes the field visible again and turns the heading
        // red.
        _input.setVisibility(value.equals("OK") ? View.GONE : View.VISIBLE);

        if(!value.equals(""))
        {
            _label.setBackgroundResource(R.color.wpchecktree_status_green);
        }
        else
        {
            _label.setBackgroundResource(R.color.wpchecktree_status_red);
        }

        if (_cb != null)
            _cb.onChange();
    }
}
