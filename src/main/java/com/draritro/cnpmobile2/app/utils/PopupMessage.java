/*
 * Shows a message as a vertically centered toast that uses the toast_layout view, taking either a
 * string resource id or a plain string. The context passed to the constructor must be an Activity,
 * because rendering casts it to get the layout inflater and the root view.
 */
package com.draritro.cnpmobile2.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.draritro.cnpmobile2.app.R;

public class PopupMessage {

  static int INFO = 1;
  static int OK = 2;
  static int WARNING = 8;
  static int ERROR = 9;

  Context context;

  public PopupMessage(Context c) {
    this.context = c;
  }

  /**
   * Each int overload resolves its resource id through renderMessage(int, ...) with type INFO and
   * duration 4.
   */
  public void msg(int message) {
    renderMessage(message, INFO, 4);
  }

  public void ok(int message) {
    renderMessage(message, INFO, 4);
  }

  public void warning(int message) {
    renderMessage(message, INFO, 4);
  }

  public void error(int message) {
    renderMessage(message, INFO, 4);
  }

  public void msg(String message) {
    renderMessage(message, INFO, 4);
  }

  public void ok(String message) {
    // Of the String overloads, only this one passes a duration of 2 instead of 4.
    renderMessage(message, OK, 2);
  }

  public void warning(String message) {
    renderMessage(message, WARNING, 4);
  }

  public void error(String message) {
    renderMessage(message, ERROR, 4);
  }

  public void renderMessage(int message, int messagetype, int duration) {
    // Resource lookup throws Resources.NotFoundException for an unknown id.
    renderMessage(context.getResources().getString(message), messagetype, duration);
  }

  public void renderMessage(String message, int messagetype, int duration) {

    //Definiere Layout inflater
    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
    View layout = inflater.inflate(R.layout.toast_layout,
        (ViewGroup) ((Activity) context).findViewById(R.id.toast_layout_root));

    // The inflated layout must contain a TextView with id text; otherwise findViewById returns
    // null and setText throws.
    TextView text = (TextView) layout.findViewById(R.id.text);
    text.setText(message);

    Toast toast = new Toast(context);
    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    toast.setDuration(Toast.LENGTH_LONG);
    toast.setView(layout);
    toast.show();
  }
}
