/*
 * Edits a free-form answer in a text field headed by the question name, and saves the full field
 * text after every edit. The arguments supply the heading, the starting text, the answer type and
 * the UUID keys. The type selects one of two answer stores, and the answer UUID is the key
 * written.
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

public class DynNumeric extends WalkaboutQuestionModule
{
    private static final String LOG_TAG = "DynNumeric";

    private int _type;
    private UUID _uuid;

    private UUID _answerUuid;
    private TextView _label;
    private EditText _input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle bundle = getArguments();

        _type = bundle.getInt(PARAMETER_ANSWER_TYPE, PARAMETER_ANSWER_TYPE_WP);
        _uuid = UUID.fromString(bundle.getString(IWalkaboutQuestionModule.PARAMETER_UUID, "00000000-0000-0000-0000-000000000000"));
        // PARAMETER_UUID and PARAMETER_ANSWER_UUID are both the key "uuid", so _uuid and
        // _answerUuid hold the same value.
        _answerUuid = UUID.fromString(bundle.getString(IWalkaboutQuestionModule.PARAMETER_ANSWER_UUID, "00000000-0000-0000-0000-000000000000"));

        String label = bundle.getString(IWalkaboutQuestionModule.PARAMETER_NAME, "unknown");
        String value = bundle.getString(IWalkaboutQuestionModule.PARAMETER_VALUE, "");

        View v = inflater.inflate(R.layout.checktree_dyn_numeric, container, false);

        _label = (TextView)v.findViewById(R.id.checktree_dyn_numeric_heading);
        _input = (EditText)v.findViewById(R.id.checktree_dyn_numeric_input);

        _label.setText(label);
        // The text is filled before the watcher is added, so showing the stored value does not
        // save it again.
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
                // afterTextChanged fires for every edit, including deletions, so clearing the
                // field stores an empty string.
                update_();
            }
        });

        return v;
    }

    private void update_()
    {
        // The log names _uuid while the write uses _answerUuid; both come from the same argument.
        CnpLogger.i(LOG_TAG, "save " + _uuid);
        if(_type == PARAMETER_ANSWER_TYPE_WP)
        {
            // Appending "" turns the Editable into its String text. Only the store write happens
            // here; no callback or heading colour change follows.
            WalkaboutAnswerHandler.setValueByUuid(getActivity(), _answerUuid, _input.getText() + "");
        }
        else if(_type == PARAMETER_ANSWER_TYPE_WP_CHECK)
        {
            WalkaboutCheckAnswerHandler.setValueByUuid(getActivity(), _answerUuid, _input.getText() + "");
        }
    }
}
