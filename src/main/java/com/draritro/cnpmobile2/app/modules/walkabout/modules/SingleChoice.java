/*
 * Shows a single-choice question as a heading and a button that displays the current answer.
 * Tapping the button opens a radio dialog over the options parsed from the options JSON. Picking
 * an option saves its text to the store that matches the answer type, updates the button text and
 * heading colour, and notifies the parent callback.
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

import org.json.JSONException;
import org.json.JSONObject;

public class SingleChoice extends WalkaboutQuestionModule {
  private static final String LOG_TAG = "QuestionMultiChoiceFrag";
  private UUID _uuid;
  private UUID _answerUuid;
  private Button _button;
  /**
   * Options in display order, filled in onCreateView and passed to the dialog unchanged.
   */
  ArrayList<String> _choices = new ArrayList<>();
  private TextView _label;
  private int _type;
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  
    Bundle bundle = getArguments();
    
    _uuid = UUID.fromString(bundle.getString(PARAMETER_UUID, "00000000-0000-0000-0000-000000000000"));
    _answerUuid = UUID.fromString(bundle.getString(PARAMETER_ANSWER_UUID, "00000000-0000-0000-0000-000000000000"));
    _type = bundle.getInt(PARAMETER_ANSWER_TYPE, PARAMETER_ANSWER_TYPE_WP);
    String value = bundle.getString(PARAMETER_VALUE, "");
    String name = bundle.getString(PARAMETER_NAME, "unknown");
    
    try {
      JSONObject json = new JSONObject(bundle.getString(PARAMETER_OPTIONS_JSON, ""));
      // split takes a regex, so the pipe is escaped; unescaped, it would split between every
      // character. Example: "Yes|No|" gives [Yes, No] because trailing empty parts are dropped. If
      // parsing fails, the list stays empty and the dialog shows no items.
      String[] choices_ = json.getString("choices").split("\\|");
      for(int i = 0; i < choices_.length; i++)
        _choices.add(i, choices_[i]);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    
    View v = inflater.inflate(R.layout.checktree_multiple_choice, container, false);
    _label = (TextView) v.findViewById(R.id.checktree_multiple_choice_heading);
    
    // Final copy so the anonymous click listener can capture it.
    final String finalName = name;
    _button = (Button) v.findViewById(R.id.checktree_multiple_choice_button);
    _button.setOnClickListener(new Button.OnClickListener() {
      @Override
      public void onClick(View v) {
        openDialog(finalName);
      }
    });
    // An empty stored value shows the nothing_selected string instead of a blank button.
    _button.setText(value.equals("") ? getString(R.string.nothing_selected) : value);
    
    // Label
    _label.setText(name);
    // Only the done case sets a colour here; without a value the heading keeps the layout
    // background.
    if (isDone(value)) {
      _label.setBackgroundResource(R.color.wpchecktree_status_green);
    }
    
    return v;
  }
  
  /**
  * Used to check if we have a value (if module is done).
  * 
  * @param value as string
  * @return boolean
  */
  public static boolean isDone(String value) {
    return !value.isEmpty();
  }
  
  
  private void openDialog(String title) {
    new CnpRadioDialog()
    .setTitle(title)
    .setItems(_choices)
    .setListener(new CnpRadioDialog.OnFinishedListener() {
      @Override
      public void onCancel() {
        CnpLogger.i(LOG_TAG, "User cancelled dialog");
      }
      
      // Only the chosen label is stored, not its index, so the saved answer is the option text
      // itself.
      public void onFinished(String value, int index) {
        CnpLogger.i(LOG_TAG, "User selected: " + value);
        // Types other than WP and WP_CHECK are not saved, but the button, heading and callback
        // still update.
        if (_type == PARAMETER_ANSWER_TYPE_WP) {
          WalkaboutAnswerHandler.setValueByUuid(getActivity(), _answerUuid, value);
        } else if (_type == PARAMETER_ANSWER_TYPE_WP_CHECK) {
          WalkaboutCheckAnswerHandler.setValueByUuid(getActivity(), _answerUuid, value);
        }
        _button.setText(value.equals("") ? "Nothing selected" : value);
        
        if(!value.equals("")) {
          _label.setBackgroundResource(R.color.wpchecktree_status_green);
        } else {
          _label.setBackgroundResource(R.color.wpchecktree_status_red);
        }  
        if(_cb != null) {
          _cb.onChange();
        }
      }
    })
    .show(getFragmentManager(), null);
  }
  
}
