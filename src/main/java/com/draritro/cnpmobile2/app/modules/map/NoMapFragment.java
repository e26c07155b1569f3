/*
 * Fragment that only inflates the no_map layout, which is shown in place of the map view.
 */
package com.draritro.cnpmobile2.app.modules.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.modules.CnpFragment;

public class NoMapFragment extends CnpFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.no_map, container, false);

        return v;
    }
}
