package com.draritro.cnpmobile2.app.modules.walkabout.modules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draritro.cnpmobile2.app.R;

 /**
  * Layout-only module that holds no answer.
  */
 public class Spacer extends WalkaboutQuestionModule {
  private static final String LOG_TAG = "Spacer";
  
  public View onCreateView(
    LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
    getArguments();
    
    View v = inflater.inflate(R.layout.checktree_spacer, container, false);

    return v;
  }
  
  /**
  * Used to check if we have a value (if module is done).
  * 
  * @param value as string
  * @return boolean
  */
  public static boolean isDone(String value) {
    // A spacer never blocks completion.
    return true;
  }
}
