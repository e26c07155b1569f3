package com.draritro.cnpmobile2.app.utils;

/**
 * This class is for collecting simple static callbacks interfaces.
 */
public class SimpleCallbacks {

  /**
   * onFail carries a numeric code and a message for the caller to report.
   */
  public interface SuccessCallback {
    public void onSuccess();
    public void onFail(int code, String msg);
  }

  /**
   * Completion signal with no result value.
   */
  public interface DoneCallback{
    public void onDone();
  }
}
