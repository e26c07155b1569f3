/*
 * Sets up the main activity's support action bar. It forces the overflow menu button to appear,
 * turns on the home, title and custom view options, and inflates toolbar_menu when the activity
 * builds its options menu. The activity must be a CnpMainActivity with a support action bar, since
 * the constructor casts it and uses the bar without a null check.
 */
package com.draritro.cnpmobile2.app.widgets;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.view.ViewConfiguration;

import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;

import java.lang.reflect.Field;

public class CnpActionBar {
  private CnpMainActivity _activity;
  private Menu _menu;

  public interface ICnpActionBar {
  }

  public CnpActionBar(Activity activity) {
    _activity = (CnpMainActivity) activity;

    getOverflowMenu();
    ActionBar actionBar = _activity.getSupportActionBar();

    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE |
        ActionBar.DISPLAY_SHOW_CUSTOM);
    // Placeholder title until setTitle is called.
    actionBar.setTitle("?");
  }

  public void setTitle(String client) {
    ActionBar actionBar = _activity.getSupportActionBar();
    actionBar.setTitle(client);
  }

  public boolean inflater(Menu menu) {
    _activity.getMenuInflater().inflate(R.menu.toolbar_menu, menu);
    _menu = menu;
    // Returning true tells the activity that the menu should be shown.
    return true;
  }

  public void setOffline() {
  }

  public void setOnline() {
  }

  private void hideStatusBar() {
    View decorView = _activity.getWindow().getDecorView();
    // Hide the status bar.
    int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
    decorView.setSystemUiVisibility(uiOptions);
  }

  private void getOverflowMenu() {
    try {
      ViewConfiguration config = ViewConfiguration.get(_activity);
      // Reflection clears the private sHasPermanentMenuKey flag, so devices with a hardware menu
      // key still show the overflow button. If the field is absent, getDeclaredField throws and
      // the catch only prints the trace.
      Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
      if (menuKeyField != null) {
        menuKeyField.setAccessible(true);
        menuKeyField.setBoolean(config, false);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
