/*
 * Fragment built on CnpFragment whose onCreateView returns the base class's view unchanged, so the
 * shown layout and behaviour come from CnpFragment.
 */
package com.draritro.cnpmobile2.app.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draritro.cnpmobile2.app.modules.CnpFragment;

public class ImageViewFragment extends CnpFragment {

    public ImageViewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getArguments();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
