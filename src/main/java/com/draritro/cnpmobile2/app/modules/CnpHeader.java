/*
 * Header fragment base whose visibility and fade hooks do nothing; getVisibility returns -1 until
 * a subclass overrides it.
 */
package com.draritro.cnpmobile2.app.modules;

/**
 * Base class for header fragments.
 */
public class CnpHeader extends CnpFragment {
  public void setVisibility(int visibility) {}

  public int getVisibility() {
    return -1;
  }

  public void fadeOut() {}

  public void fadeIn() {}
}
