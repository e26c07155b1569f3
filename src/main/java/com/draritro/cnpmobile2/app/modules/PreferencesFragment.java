/*
 * Settings screen fragment that only inflates its layout through the FragmentSettingsBinding class
 * and adds no state or behaviour of its own, so every other CnpFragment hook keeps its default.
 */
package com.draritro.cnpmobile2.app.modules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draritro.cnpmobile2.app.databinding.FragmentSettingsBinding;

public class PreferencesFragment extends CnpFragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = FragmentSettingsBinding.inflate(inflater, container, false).getRoot();
    return v;
  }
}
