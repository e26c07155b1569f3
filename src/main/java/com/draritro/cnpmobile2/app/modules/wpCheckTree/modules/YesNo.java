/*
 * Inflates the checktree_text layout, the same one the text input module uses, and returns it. It
 * reads the point's UUID, name and value from the arguments but sets no text, listener or heading
 * color, so the view appears as it was inflated.
 */
package com.draritro.cnpmobile2.app.modules.wpCheckTree.modules;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.R;

import java.util.UUID;

public class YesNo extends Fragment implements IWpCheckTreeModule {

    private UUID _uuid;

    private TextView _fieldLabel;
    private EditText _editFieldText;
    private Button _submit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Do all the binding we need
        final Bundle bundle = this.getArguments();
        this._uuid = UUID.fromString(bundle.getString("uuid", "00000000-0000-0000-0000-000000000000"));
        final String label = bundle.getString("name", "unknown");
        final String value = bundle.getString("value", "");

        View v = inflater.inflate(R.layout.checktree_text, container, false);

        return v;
    }
}
