package com.draritro.cnpmobile2.app.modules.walkabout.modules;

import com.draritro.cnpmobile2.app.modules.CnpFragment;
import com.draritro.cnpmobile2.app.modules.walkabout.WalkaboutQuestionsFragment;

/**
 * Base class for walkabout question fragments. It provides argument keys, answer-type codes and
 * the change callback.
 */
public abstract class WalkaboutQuestionModule extends CnpFragment implements IWalkaboutQuestionModule {
  public WalkaboutQuestionsFragment.CallBack _cb;
  
  /**
   * Returns this so the call can be chained right after construction.
   */
  public WalkaboutQuestionModule setCallback(WalkaboutQuestionsFragment.CallBack cb) {
    _cb = cb;
    return this;
  }
  
  /**
  * Used to check if we have a value (if module is done).
  * 
  * @param value as string
  * @return boolean
  */
  public static boolean isDone(String value) {
    return true;
  }

  public interface CallBack {
    void onChange();
  }
}
