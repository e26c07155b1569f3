/*
 * Shows a yes/no question as a checkbox built from the fragment arguments. Every toggle writes the
 * state as the string "true" or "false", keyed by the answer UUID read at creation, into one of
 * two answer stores chosen by the answer type argument.
 */
package com.draritro.cnpmobile2.app.modules.walkabout.modules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.WalkaboutAnswerHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckAnswerHandler;

import java.util.UUID;

public class Checkbox extends WalkaboutQuestionModule
{
    private static final String LOG_TAG = "Checkbox";

    private CheckBox _chkbx;

    private UUID _answerUuid;

    int _type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle bundle = getArguments();

        _type = bundle.getInt(PARAMETER_ANSWER_TYPE, PARAMETER_ANSWER_TYPE_WP);
        final String label = bundle.getString(IWalkaboutQuestionModule.PARAMETER_NAME, "unknown");
        // Only the exact string "true" checks the box; "TRUE", "1" or an absent value leave it
        // unchecked.
        final boolean checked = bundle.getString(IWalkaboutQuestionModule.PARAMETER_VALUE, "false").equals("true");
        // UUID.fromString throws IllegalArgumentException if the stored string is not a valid
        // UUID.
        _answerUuid = UUID.fromString(bundle.getString(IWalkaboutQuestionModule.PARAMETER_UUID, "00000000-0000-0000-0000-000000000000"));

        View view = inflater.inflate(R.layout.checktree_checkbox, container, false);

        _chkbx = (CheckBox)view.findViewById(R.id.checktree_checkbox);
        _chkbx.setText(label.isEmpty() ? "unknown" : label);
        // The state is set before the listener is attached, so restoring the stored value does not
        // trigger a save.
        _chkbx.setChecked(checked);
        _chkbx.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                save();
            }
        });

        return view;
    }

    /**
     * Any non-empty value counts as done, so a stored "false" is done just as "true" is.
     */
    public static boolean isDone(String value)
    {
        return !value.isEmpty();
    }

    private void save()
    {
        CnpLogger.i(LOG_TAG, "save " + _answerUuid);
        // With a type matching neither constant nothing is stored, but the onChange call below
        // still runs.
        if(_type == PARAMETER_ANSWER_TYPE_WP)
        {
            WalkaboutAnswerHandler.setValueByUuid(getActivity(), _answerUuid, "" + _chkbx.isChecked());
        }
        else if(_type == PARAMETER_ANSWER_TYPE_WP_CHECK)
        {
            WalkaboutCheckAnswerHandler.setValueByUuid(getActivity(), _answerUuid, "" + _chkbx.isChecked());
        }

        if(_cb != null)
            _cb.onChange();
    }

}
