/*
 * Shows a signature question as a heading, a status text and a button that opens
 * CnpSignatureDialog. The stored signature comes in as a string argument and is replaced by
 * whatever string the dialog returns. update_ writes that string to WalkaboutAnswerHandler or
 * WalkaboutCheckAnswerHandler, depending on the answer type. It then turns the heading green when
 * the string is non-empty and red when empty, and notifies the parent callback.
 */
package com.draritro.cnpmobile2.app.modules.walkabout.modules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.WalkaboutAnswerHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckAnswerHandler;
import com.draritro.cnpmobile2.app.databinding.ChecktreeSignatureBinding;
import com.draritro.cnpmobile2.app.dialogs.CnpSignatureDialog;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Signature extends WalkaboutQuestionModule {
  private static final String LOG_TAG = "Signature";
  private UUID _uuid;
  private UUID _answerUuid;
  private ImageButton _button;
  private TextView _question;
  private TextView _label;
  /**
   * Current signature string: it starts as the stored value and each dialog result overwrites it.
   */
  private String _signature;
  private int _type;
  
  public View onCreateView(
    LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      
    Bundle bundle = getArguments();
    
    _uuid = UUID.fromString(bundle.getString(PARAMETER_UUID, "00000000-0000-0000-0000-000000000000"));
    _answerUuid = UUID.fromString(bundle.getString(PARAMETER_ANSWER_UUID, "00000000-0000-0000-0000-000000000000"));
    _type = bundle.getInt(PARAMETER_ANSWER_TYPE, PARAMETER_ANSWER_TYPE_WP);
    _signature = bundle.getString(PARAMETER_VALUE, "");
    String name = bundle.getString(PARAMETER_NAME, "unknown");
    
    try {
      JSONObject json = new JSONObject(bundle.getString(PARAMETER_OPTIONS_JSON, ""));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    
    View v = ChecktreeSignatureBinding.inflate(inflater, container, false).getRoot();
    _label = (TextView) v.findViewById(R.id.checktree_signature_heading);
    _question = (TextView) v.findViewById(R.id.checktree_signature_text);
    String drawableText = "Nicht unterschrieben";
    // The status text is chosen only here at view creation; a later signature changes the heading
    // colour but not this text.
    if(!_signature.equals("")) {
      drawableText = "Ist unterschrieben";
    }
    _question.setText(drawableText);
    
    
    // Copied into a final local so the anonymous click listener can capture it.
    final String finalQuestion = name;
    _button = (ImageButton) v.findViewById(R.id.checktree_signature_button);
    _button.setOnClickListener(new ImageButton.OnClickListener() {
      @Override
      public void onClick(View v) {
        openDialog(finalQuestion);
      }
    });
    
    // Label
    _label.setText(name);
    // An empty stored value leaves the layout's own background instead of red; red appears only
    // after a save.
    if (isDone(_signature)) {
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
      new CnpSignatureDialog()
      .setTitle(title)
      .setListener(new CnpSignatureDialog.OnFinishedListener() {
        @Override
        public void onCancel() {
          CnpLogger.i(LOG_TAG, "User cancelled dialog");
        }
        
        @Override
        public void onFinished(String selected) {
          _signature = selected;
          // Only the length is logged, never the signature string itself.
          CnpLogger.i(LOG_TAG, "Bitmap selected: " + selected.length());
          _label.setBackgroundResource(R.color.wpchecktree_status_red);
          update_();
        }
      })
      .show(getFragmentManager(), null);
  }
  
  /**
   * Types other than the two handled ones are not saved, but the heading and callback still
   * update. Example: a non-empty result with type WP is written through WalkaboutAnswerHandler and
   * the heading turns green.
   */
  private void update_() {
    if (_type == PARAMETER_ANSWER_TYPE_WP) {
      WalkaboutAnswerHandler.setValueByUuid(getActivity(), _answerUuid, _signature);
    } else if (_type == PARAMETER_ANSWER_TYPE_WP_CHECK) {
      WalkaboutCheckAnswerHandler.setValueByUuid(getActivity(), _answerUuid, _signature);
    }
    
    if(!_signature.equals("")) {
      _label.setBackgroundResource(R.color.wpchecktree_status_green);
    } else {
      _label.setBackgroundResource(R.color.wpchecktree_status_red);
    }
    if(_cb != null) {
      _cb.onChange();
    }
    
  }
  

}
