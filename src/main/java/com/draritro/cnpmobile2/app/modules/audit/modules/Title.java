/*
 * Shows a heading taken from the "name" argument and nothing else. It reads no input and never
 * writes an answer. The heading turns green only when the "value" argument is non-empty; otherwise
 * it keeps the layout's background.
 */
package com.draritro.cnpmobile2.app.modules.audit.modules;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.R;

import java.util.UUID;

public class Title extends Fragment implements IAuditModule {
    private static final String LOG_TAG = "Title";

    private TextView _label;
    private UUID _uuid;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // UUID.fromString throws IllegalArgumentException if the "uuid" argument is not a valid
        // UUID string.
        _uuid = UUID.fromString(bundle.getString("uuid", "00000000-0000-0000-0000-000000000000"));
        final String label = bundle.getString("name", "unknown");
        final String value = bundle.getString("value", "");

        View v = inflater.inflate(R.layout.checktree_title, container, false);
        _label = (TextView) v.findViewById(R.id.checktree_title_heading);
        _label.setText(label);

        if (!value.equals("")) {
            _label.setBackgroundResource(R.color.wpchecktree_status_green);
        }

        return v;
    }

    private void update() {
    }
}
