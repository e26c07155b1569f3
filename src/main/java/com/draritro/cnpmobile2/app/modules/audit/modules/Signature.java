/*
 * Lets the auditor sign for one audit point: the heading shows the question, a status line says
 * whether a signature is stored, and the button opens CnpSignatureDialog. The stored value comes
 * from the "value" argument. A finished dialog replaces it and writes it through
 * AuditAnswerHandler under the point UUID. It then recolours the heading, green for a non-empty
 * signature and red for an empty one. Cancelling the dialog changes nothing.
 */
package com.draritro.cnpmobile2.app.modules.audit.modules;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.AuditAnswerHandler;
import com.draritro.cnpmobile2.app.databinding.ChecktreeSignatureBinding;
import com.draritro.cnpmobile2.app.dialogs.CnpSignatureDialog;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Signature extends Fragment implements IAuditModule {
    private static final String LOG_TAG = "Signature";

    private ImageButton _button;
    private TextView _label;
    private TextView _question;
    private UUID _uuid;
    /**
     * Current signature string as returned by the dialog; an empty string is treated as not
     * signed.
     */
    private String _signature;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        _uuid = UUID.fromString(bundle.getString("uuid", "00000000-0000-0000-0000-000000000000"));
        _signature = bundle.getString("value", "");
        final String question = bundle.getString("name", "unknown");
        final String optionsJson = bundle.getString("optionsJson", "");

        // An empty or malformed optionsJson only prints a stack trace; view creation continues.
        try {
            new JSONObject(optionsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ChecktreeSignatureBinding binding = ChecktreeSignatureBinding.inflate(inflater, container, false);

        View v = binding.getRoot();
        _label = (TextView) v.findViewById(R.id.checktree_signature_heading);
        _question = (TextView) v.findViewById(R.id.checktree_signature_text);
        // The status line reflects only the value passed in the arguments.
        _question.setText((_signature.equals("")) ? "Nicht unterschrieben" : "Ist unterschrieben");
        _button = (ImageButton) v.findViewById(R.id.checktree_signature_button);

        final String finalQuestion = question;
        _button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog(finalQuestion);
            }
        });
        _label.setText(question);
        // A stored signature shows green at creation; otherwise the heading keeps the layout's
        // background.
        if (!_signature.equals("")) {
            _label.setBackgroundResource(R.color.wpchecktree_status_green);
        }

        return v;
    }

    private void openDialog(String question) {
        CnpSignatureDialog signatureDialog = new CnpSignatureDialog();
        signatureDialog.setTitle(question)
                .setListener(new CnpSignatureDialog.OnFinishedListener() {

                    @Override
                    public void onFinished(String selected) {
                        _signature = selected;
                        CnpLogger.i(LOG_TAG, "Bitmap selected: " + selected.length());
                        // Red is set first and update() replaces it with green whenever the new
                        // signature is non-empty, so red stays only for an empty result.
                        _label.setBackgroundResource(R.color.wpchecktree_status_red);
                        update();
                    }

                    @Override
                    public void onCancel() {
                        CnpLogger.i(LOG_TAG, "User cancelled dialog");
                    }
                })
                .show(getFragmentManager(), null);
    }

    /**
     * Persists the current signature under the point UUID and sets the heading colour from it;
     * both run after every finished dialog.
     */
    private void update() {
        AuditAnswerHandler.setValueByUuid(getActivity(), _uuid, _signature);
        if (!_signature.equals("")) {
            _label.setBackgroundResource(R.color.wpchecktree_status_green);
        } else {
            _label.setBackgroundResource(R.color.wpchecktree_status_red);
        }
    }
}
