/*
 * Shows one yes/no walkabout question as a heading and a button, and the button opens a radio
 * dialog with the two localized choices. onCreateView reads the question text, the current value,
 * the answer UUID and the answer type from the fragment arguments. When the user picks a choice,
 * it is stored as a fixed "yes" or "no" through the handler that matches the answer type. The
 * button text, the heading colour and the inherited _cb listener are then updated.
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
import com.draritro.cnpmobile2.app.dialogs.CnpRadioDialog;

import java.util.ArrayList;
import java.util.UUID;

public class YesNo extends WalkaboutQuestionModule {

    private final static String LOG_TAG = "QuestionMultiChoiceFrag";

    /**
     * Answers are stored as these fixed strings, not as the localized labels, so saved data does
     * not depend on the device language.
     */
    private final static String YES_VALUE = "yes";
    private final static String NO_VALUE = "no";

    private int _type;
    private UUID _uuid;
    private UUID _answerUuid;
    /**
     * Labels shown in the dialog: index 0 is the localized no and index 1 is the localized yes.
     */
    ArrayList<String> _choices = new ArrayList<>();
    private TextView _label;
    private Button _button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        _uuid = UUID.fromString(bundle.getString(PARAMETER_UUID, "00000000-0000-0000-0000-000000000000"));
        _answerUuid = UUID.fromString(bundle.getString(PARAMETER_ANSWER_UUID, "00000000-0000-0000-0000-000000000000"));
        _type = bundle.getInt(PARAMETER_ANSWER_TYPE, PARAMETER_ANSWER_TYPE_WP);
        final String value = bundle.getString(PARAMETER_VALUE, "");
        final String question = bundle.getString(PARAMETER_NAME, "unknown");

        _choices.add(0, this.getString(R.string.no));
        _choices.add(1, this.getString(R.string.yes));

        View v = inflater.inflate(R.layout.checktree_multiple_choice, container, false);
        _label = (TextView) v.findViewById(R.id.checktree_multiple_choice_heading);
        _button = (Button) v.findViewById(R.id.checktree_multiple_choice_button);
        _button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog(question);
            }
        });
        // The stored value is mapped back to a label: "" shows nothing_selected, "yes" shows the
        // localized yes, and any other value, such as "no", shows the localized no.
        _button.setText(value.equals("") ? this.getString(R.string.nothing_selected) : value.equals("yes") ? this.getString(R.string.yes) : getString(R.string.no));

        _label.setText(question);

        // A non-empty stored value turns the heading green. An empty one leaves the layout's own
        // background in place.
        if (isDone(value)) {
            _label.setBackgroundResource(R.color.wpchecktree_status_green);
        }

        return v;
    }

    private void openDialog(String title) {
        CnpRadioDialog d = new CnpRadioDialog();
        d.setTitle(title)
                .setItems(_choices)
                .setListener(new CnpRadioDialog.OnFinishedListener() {
                    @Override
                    public void onCancel() {
                        CnpLogger.i(LOG_TAG, "User cancelled dialog");
                    }

                    @Override
                    public void onFinished(String value, int index) {
                        CnpLogger.i(LOG_TAG, "User selected: " + value);

                        String answer;
                        // The dialog returns the label, not a stored value, so it is compared with
                        // the localized yes. Every other label, including the localized no,
                        // becomes NO_VALUE.
                        if (value.equals(getString(R.string.yes))) {
                            answer = YES_VALUE;
                        } else {
                            answer = NO_VALUE;
                        }

                        // An answer is saved only for the two known answer types. For any other
                        // _type the choice is shown but not stored.
                        if (_type == PARAMETER_ANSWER_TYPE_WP)
                            WalkaboutAnswerHandler.setValueByUuid(getActivity(), _answerUuid, answer);
                        else if (_type == PARAMETER_ANSWER_TYPE_WP_CHECK)
                            WalkaboutCheckAnswerHandler.setValueByUuid(getActivity(), _answerUuid, answer);

                        _button.setText(value.equals("") ? "Nothing selected" : value);

                        // Any chosen label turns the heading green. It turns red only if the
                        // dialog returned an empty label.
                        if (!value.equals(""))
                            _label.setBackgroundResource(R.color.wpchecktree_status_green);
                        else
                            _label.setBackgroundResource(R.color.wpchecktree_status_red);

                        // The listener, if one is set, is told only after the answer has been
                        // stored and the views updated.
                        if (_cb != null)
                            _cb.onChange();

                    }
                })
                .show(getFragmentManager(), null);
    }

    /**
     * An answer counts as done whenever its stored value is non-empty, whatever that value is.
     */
    public static boolean isDone(String value) {
        if (!value.isEmpty()) {
            return true;
        }
        return false;
    }

}
