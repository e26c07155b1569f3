package com.draritro.cnpmobile2.app.modules.walkabout.modules;

import com.draritro.cnpmobile2.app.modules.CnpFragment;
import com.draritro.cnpmobile2.app.modules.walkabout.WalkaboutQuestionsFragment;

/**
 * Base class for walkabout question fragments. It provides argument keys, answer-type codes and
 * the change callback.
 */
public abstract class WalkaboutQuestionModule extends CnpFragment implements IWalkaboutQuestionModule {
    String PARAMETER_UUID = "uuid";
    /**
     * This has the same key as PARAMETER_UUID, so point UUID and answer UUID read the same bundle
     * entry.
     */
    String PARAMETER_ANSWER_UUID = "uuid";
  String PARAMETER_VALUE = "value";
  String PARAMETER_OPTIONS_JSON = "optionsJson";
  String PARAMETER_IMG_IDS = "imageIds";
  String PARAMETER_IMG_PATH = "imagePath";
  String PARAMETER_NAME = "name";
  String PARAMETER_ANSWER_TYPE = "answerType";
  /**
   * These codes only select which answer handler stores a value and must not collide.
   */
  int PARAMETER_ANSWER_TYPE_WP = 9987373;
  int PARAMETER_ANSWER_TYPE_WP_CHECK = 9987372;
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
