/*
 * Shows a question heading over a free text field and mirrors each change of the field into one of
 * two answer stores, chosen by the answer type argument. The answer UUID read at creation is the
 * key for every write, and the stored value is always the whole current text.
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

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.WalkaboutAnswerHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckAnswerHandler;

import java.util.UUID;

public class DynText extends WalkaboutQuestionModule
{
    private final static String LOG_TAG = "DynText";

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
        // The two key constants are the same string "uuid", so this reads the same entry as the
        // line above.
        _answerUuid = UUID.fromString(bundle.getString(IWalkaboutQuestionModule.PARAMETER_ANSWER_UUID, "00000000-0000-0000-0000-000000000000"));
        _type = bundle.getInt(PARAMETER_ANSWER_TYPE, PARAMETER_ANSWER_TYPE_WP);

        String label = bundle.getString(IWalkaboutQuestionModule.PARAMETER_NAME, "unknown");
        String value = bundle.getString(IWalkaboutQuestionModule.PARAMETER_VALUE, "");

        View v = inflater.inflate(R.layout.checktree_dyn_text, container, false);

        _label = (TextView)v.findViewById(R.id.checktree_dyn_text_heading);
        _input = (EditText)v.findViewById(R.id.checktree_dyn_text_input);

        _label.setText(label);
        // Filled before the watcher is attached, so loading the stored text saves nothing.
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
                // Runs after each completed edit; typing "abc" one letter at a time writes "a",
                // "ab", then "abc".
                update_();
            }
        });

        return v;
    }

    private void update_()
    {
        // The log shows _uuid, but the write below goes to _answerUuid.
        CnpLogger.i(LOG_TAG, "save " + _uuid);
        if(_type == PARAMETER_ANSWER_TYPE_WP)
        {
            // An answer type matching neither code falls through both branches, and nothing is
            // stored.
            WalkaboutAnswerHandler.setValueByUuid(getActivity(), _answerUuid, _input.getText().toString() + "");
        }
        else if(_type == PARAMETER_ANSWER_TYPE_WP_CHECK)
        {
            WalkaboutCheckAnswerHandler.setValueByUuid(getActivity(), _answerUuid, _input.getText().toString() + "");
        }
    }
}
