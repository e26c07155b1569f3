/*
 * Shows one label with a checkbox and forwards user toggles to an IDelegator. setText and
 * setChecked may be called before the view exists: they store the values, and onCreateView applies
 * them once the widgets are inflated.
 */
package com.draritro.cnpmobile2.app.widgets;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;

public class CheckboxLineFragment extends Fragment {
  public static final String LOG_TAG = "CheckboxLineFragment";
  private CheckBox _cb;
  private TextView _txt;

  private String _initialTitle;
  private boolean _initialVal;
  private IDelegator _delegator;

  public interface IDelegator {
    public void onCheckChanged(boolean state);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.widget_checkbox_line, container, false);
    _txt = (TextView) v.findViewById(R.id.widget_checkbox_line_title);
    _cb = (CheckBox) v.findViewById(R.id.widget_checkbox_line_checkbox);

    _txt.setText(_initialTitle);
    _cb.setChecked(_initialVal);
    _cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CnpLogger.i(LOG_TAG, _initialTitle + " checked? " + isChecked);

        // _initialVal holds the last known state, and a change is reported only when it differs.
        // Because setChecked stores the new value before checking the box, a programmatic change
        // produces no callback. With no delegate set, the stored state is not updated by toggles.
        if (_delegator != null && _initialVal != isChecked) {
          _initialVal = isChecked;
          _delegator.onCheckChanged(isChecked);
        }
      }
    });


    return v;
  }

  public void setDelegate(IDelegator d) {
    this._delegator = d;
  }

  public void setText(String s) {
    CnpLogger.i(LOG_TAG, " setText? " + s);
    _initialTitle = s;
    // Before onCreateView runs, _txt is null and only the stored title changes.
    if (_txt != null) {
      _txt.setText(s);
    }
  }

  public void setChecked(boolean val) {
    _initialVal = val;
    if (_cb != null) {
      _cb.setChecked(val);
    }
  }
}
