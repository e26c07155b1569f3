/*
 * Shows a free-text question whose answer is saved on every edit. onCreateView fills the field
 * with the stored value and only then attaches a TextWatcher. Each change calls update_, which
 * writes the full text to the store that matches the answer type. It then turns the heading green
 * when the text is non-empty and red when empty, and notifies the parent callback.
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

public class TextInput extends WalkaboutQuestionModule {
  private static final String LOG_TAG = "TextInput";
  private UUID _uuid;
  private EditText _input;
  private TextView _label;
  private int _type;
  private UUID _answerUuid;

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Bundle bundle = getArguments();
    _uuid = UUID.fromString(bundle.getString(PARAMETER_UUID, "00000000-0000-0000-0000-000000000000"));
    _type = bundle.getInt(PARAMETER_ANSWER_TYPE, PARAMETER_ANSWER_TYPE_WP);
    _answerUuid = UUID.fromString(bundle.getString(PARAMETER_ANSWER_UUID, "00000000-0000-0000-0000-000000000000"));
    String labelText = bundle.getString(PARAMETER_NAME, "unknown");
    String currentValue = bundle.getString(PARAMETER_VALUE, "");
    // Root view
    View v = inflater.inflate(R.layout.checktree_text, container, false);
    _label = (TextView) v.findViewById(R.id.checktree_text_heading);
    _input = (EditText) v.findViewById(R.id.checktree_text_input);
    // Label
    if (isDone(currentValue)) {
      _label.setBackgroundResource(R.color.wpchecktree_status_green);
    }
    _label.setText(labelText);
    // Input
    _input.setText(currentValue);
    // The watcher is attached after setText, so filling in the stored value does not trigger a
    // save.
    _input.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // afterTextChanged fires once per edit, so typing five characters causes five writes and
        // five callbacks.
        update_();
      }
    });
    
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

  private void update_() {
    // The whole current text is read each time, not the changed range, so the store always holds
    // the full field content.
    String value = _input.getText().toString();
    if (_type == PARAMETER_ANSWER_TYPE_WP) {
      CnpLogger.i("TextInput", "WalkaboutAnswer save: "+_answerUuid+":" + value );
      WalkaboutAnswerHandler.setValueByUuid(getActivity(), _answerUuid, value);
    } else if (_type == PARAMETER_ANSWER_TYPE_WP_CHECK) {
      CnpLogger.i("TextInput", "WalkaboutCheckAnswer save: "+_answerUuid+":" + value );
      WalkaboutCheckAnswerHandler.setValueByUuid(getActivity(), _answerUuid, value);
    }
  
    if (!_input.getText().toString().equals("")) {
      _label.setBackgroundResource(R.color.wpchecktree_status_green);
    } else {
      _label.setBackgroundResource(R.color.wpchecktree_status_red);
    }
    if(_cb != null) {
      _cb.onChange();
    }
  }
}
