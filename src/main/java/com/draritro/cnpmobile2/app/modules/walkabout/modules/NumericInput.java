/*
 * Edits an answer as text in an input under a question heading. On every edit it writes the full
 * text to the answer store selected by the answer type, recolours the heading and finally calls
 * _cb.onChange if set. The heading starts green when the stored value is non-empty.
 */
package com.draritro.cnpmobile2.app.modules.walkabout.modules;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.WalkaboutAnswerHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckAnswerHandler;

import java.util.UUID;

public class NumericInput extends WalkaboutQuestionModule
{
    private static final String LOG_TAG = "NumericInput";

    private int _type;
    private UUID _uuid;
    private UUID _answerUuid;

    private TextView _label;
    private EditText _input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle bundle = getArguments();

        _uuid = UUID.fromString(bundle.getString(IWalkaboutQuestionModule.PARAMETER_UUID, "00000000-0000-0000-0000-000000000000"));
        // Both UUID fields read the same "uuid" argument, because the two key constants are equal.
        _answerUuid = UUID.fromString(bundle.getString(IWalkaboutQuestionModule.PARAMETER_ANSWER_UUID, "00000000-0000-0000-0000-000000000000"));
        _type = bundle.getInt(PARAMETER_ANSWER_TYPE, PARAMETER_ANSWER_TYPE_WP);

        String label = bundle.getString(IWalkaboutQuestionModule.PARAMETER_NAME, "unknown");
        String value = bundle.getString(IWalkaboutQuestionModule.PARAMETER_VALUE, "");

        View v = inflater.inflate(R.layout.checktree_numeric, container, false);

        _label = (TextView)v.findViewById(R.id.checktree_numeric_heading);
        _input = (EditText)v.findViewById(R.id.checktree_numeric_input);

        _label.setText(label);

        // At creation only the green case is applied; red first appears after an edit empties the
        // field.
        if(isDone(value))
        {
            _label.setBackgroundResource(R.color.wpchecktree_status_green);
        }

        // Set before the watcher is attached, so loading the stored value neither saves nor calls
        // onChange.
        _input.setText(value);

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
        if(_type == PARAMETER_ANSWER_TYPE_WP)
        {
            // The text is stored unchanged, with no numeric parsing. A type matching neither code
            // skips the write but still recolours and notifies.
            WalkaboutAnswerHandler.setValueByUuid(getActivity(), _answerUuid, _input.getText().toString());
        }
        else if(_type == PARAMETER_ANSWER_TYPE_WP_CHECK)
        {
            WalkaboutCheckAnswerHandler.setValueByUuid(getActivity(), _answerUuid, _input.getText().toString());
        }

        // Green for any non-empty text and red for empty, the same test isDone applies.
        if(!_input.getText().toString().equals(""))
        {
            _label.setBackgroundResource(R.color.wpchecktree_status_green);
        }
        else
        {
            _label.setBackgroundResource(R.color.wpchecktree_status_red);
        }

        // Called after the write and the recolouring, once per afterTextChanged.
        if (_cb != null)
            _cb.onChange();
    }
}
