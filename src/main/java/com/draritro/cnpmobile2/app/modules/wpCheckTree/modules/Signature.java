/*
 * Shows one signature point of a workplace check tree: a heading with the question, a status text
 * and a button that opens a signature dialog. The fragment arguments supply the point's UUID, the
 * stored signature string, a fallback name and an options JSON whose "question" field replaces
 * that name. The heading turns green when a signature is present. When the dialog returns, update
 * writes the new value back through CheckTreePointHandler under the UUID and recolors the heading,
 * so it relies on the views and UUID that onCreateView sets up.
 */
package com.draritro.cnpmobile2.app.modules.wpCheckTree.modules;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contract.CheckTreePointHandler;
import com.draritro.cnpmobile2.app.databinding.ChecktreeSignatureBinding;
import com.draritro.cnpmobile2.app.dialogs.CnpSignatureDialog;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Signature extends Fragment implements IWpCheckTreeModule {

    private static final String LOG_TAG = "Signature";

    private ImageButton _button;
    private TextView _label;
    private TextView _question;
    /**
     * Key of this check tree point; update passes it to CheckTreePointHandler so the signature is
     * stored on the matching point.
     */
    private UUID _uuid;
    /**
     * Current signature string, either passed in as "value" or returned by the dialog; empty means
     * not signed, which drives the status text and the heading color.
     */
    private String _signature;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Do all the binding we need
        final Bundle bundle = this.getArguments();
        // UUID.fromString throws IllegalArgumentException if the "uuid" argument is not a valid
        // UUID string.
        this._uuid = UUID.fromString(bundle.getString("uuid", "00000000-0000-0000-0000-000000000000"));
        this._signature = bundle.getString("value", "");

        String question = bundle.getString("name", "unknown");

        // If optionsJson is missing, empty or has no "question" key, a JSONException is printed
        // and the bundle name stays as the question.
        try {
            JSONObject options = new JSONObject(bundle.getString("optionsJson", ""));
            question = options.getString("question");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        View v = ChecktreeSignatureBinding.inflate(inflater, container, false).getRoot();

        this._label = (TextView) v.findViewById(R.id.checktree_signature_heading);
        this._question = (TextView)v.findViewById(R.id.checktree_signature_text);
        // The status text is picked once here from the translation keys "not_signed" or
        // "is_signed"; update only recolors the heading and does not change this text.
        this._question.setText(this._signature.equals("") ? Translator.translate(this.getActivity(), "not_signed") : Translator.translate(this.getActivity(), "is_signed"));
        this._button = (ImageButton)v.findViewById(R.id.checktree_signature_button);
        // Copied into a final local because question is reassigned above and the anonymous
        // listener can only capture a final variable.
        final String finalQuestion = question;
        this._button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openDialog(finalQuestion);
            }
        });

        this._label.setText(Translator.translateString(this.getActivity(), "workplacechecktree", question));

        if(!this._signature.equals("")) {
            this._label.setBackgroundResource(R.color.wpchecktree_status_green);
        }

        return v;
    }

    private void openDialog(String title) {
        CnpSignatureDialog signatureDialog = new CnpSignatureDialog();

        signatureDialog.setTitle(title).setListener(new CnpSignatureDialog.OnFinishedListener() {
            public void onCancel() {
                CnpLogger.i(LOG_TAG, "User cancelled dialog");
            }

            // selected is the dialog's result; only its length is logged, and update then stores
            // it and sets the heading color from whether it is empty.
            public void onFinished(String selected) {
                Signature.this._signature = selected;
                CnpLogger.i(LOG_TAG, "Bitmap selected: " + selected.length());
                _label.setBackgroundResource(R.color.wpchecktree_status_red);
                update();
            }
        }).show(this.getFragmentManager(), null);
    }

    private void update() {
        CheckTreePointHandler.setValueByUuid(this.getActivity(), this._uuid, this._signature);

        if(!this._signature.equals("")) {
            this._label.setBackgroundResource(R.color.wpchecktree_status_green);
        } else {
            this._label.setBackgroundResource(R.color.wpchecktree_status_red);
        }
    }
}
