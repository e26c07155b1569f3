/*
 * Shows a heading from the name argument; it has no input and saves nothing.
 */
package com.draritro.cnpmobile2.app.modules.walkabout.modules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.R;

import java.util.UUID;

public class Title extends WalkaboutQuestionModule {
  private static final String LOG_TAG = "Title";
  private UUID _uuid;
  private TextView _label;

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Bundle bundle = getArguments();
    _uuid = UUID.fromString(bundle.getString(PARAMETER_UUID, "00000000-0000-0000-0000-000000000000"));
    String labelText = bundle.getString(PARAMETER_NAME, "unknown");
    String currentValue = bundle.getString(PARAMETER_VALUE, "");
    // Root view
    View v = inflater.inflate(R.layout.checktree_title, container, false);
    _label = (TextView) v.findViewById(R.id.checktree_title_heading);
    // Label
    _label.setText(labelText);
    // Green only when a stored value is present; otherwise the layout background is kept.
    if (!currentValue.equals("")) {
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
    // Every value counts as done, even an empty one, so a title never shows as incomplete.
    return true;
  }



}
