/*
 * Shows one barcode question with a translated heading, the current code and a scan button, and
 * stores a scanned code as the answer. onCreateView reads the point UUID, label and stored value
 * from the arguments and wires the button to the hosting CnpMainActivity. onNewBarcode puts the
 * code into the text view and calls save(), which picks the answer table and then notifies the
 * change callback.
 */
package com.draritro.cnpmobile2.app.modules.wpCheckTree.modules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contract.AuditAnswerHandler;
import com.draritro.cnpmobile2.app.contract.CheckTreePointHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutAnswerHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckAnswerHandler;
import com.draritro.cnpmobile2.app.databinding.ChecktreeBarcodeBinding;
import com.draritro.cnpmobile2.app.modules.audit.AuditQuestionsFragment;
import com.draritro.cnpmobile2.app.modules.walkabout.modules.WalkaboutQuestionModule;

import java.util.UUID;

public class BarcodeRequired extends WalkaboutQuestionModule {

    private static final String LOG_TAG = "BarcodeRequired";

    private UUID _pointUuid;
    private TextView _title;
    private TextView _barcode;
    private ImageButton _button;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //get parameters
        Bundle b = getArguments();
        final String label = b.getString(PARAMETER_NAME, "unknown");
        String value = b.getString(PARAMETER_VALUE,"");
        // UUID.fromString throws IllegalArgumentException if the argument is present but is not
        // valid UUID text.
        _pointUuid = UUID.fromString(b.getString(PARAMETER_UUID, "00000000-0000-0000-0000-000000000000"));

        ChecktreeBarcodeBinding binding = ChecktreeBarcodeBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        //load views
        _title = (TextView) view.findViewById(R.id.checktree_barcode_heading);
        _barcode = (TextView) view.findViewById(R.id.checktree_barcode_textview);
        _button = (ImageButton) view.findViewById(R.id.checktree_barcode_button);


        if(!value.isEmpty()) {
            _barcode.setText(value);
        }

        _title.setText(Translator.translateString(getActivity(), "workplacechecktree", label));

        if(isDone(value)) {
            _title.setBackgroundResource(R.color.wpchecktree_status_green);
        }

        // The fragment is registered with the activity before the scan starts, and the scan
        // request is tagged with this point's UUID.
        _button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CnpMainActivity) getActivity()).setFragmentWaitingForBarcode(BarcodeRequired.this);
                ((CnpMainActivity) getActivity()).makeBarCodeScan(_pointUuid);
            }
        });

        return view;
    }

    @Override
    public boolean onNewBarcode(UUID uuid, String barCode) {
        CnpLogger.i(LOG_TAG, "onNewBarcode, " + barCode);
        // The text view is updated first because save() reads the answer back from it rather than
        // from barCode.
        _barcode.setText(barCode);
        save();
        return super.onNewBarcode(uuid, barCode);
    }

    private void save() {
        CnpLogger.i(LOG_TAG, "save " + _pointUuid);
        // Walkabouts, their checks and audits use this module too: the answer goes to their own table.
        int type = getArguments().getInt(PARAMETER_ANSWER_TYPE, 0);
        // The answer-type argument is checked before the parent fragment, and a missing type reads
        // as 0. Only when neither type constant matches does the parent fragment decide between
        // the audit and check-tree tables.
        if (type == PARAMETER_ANSWER_TYPE_WP) {
            WalkaboutAnswerHandler.setValueByUuid(getActivity(), _pointUuid, _barcode.getText().toString());
        } else if (type == PARAMETER_ANSWER_TYPE_WP_CHECK) {
            WalkaboutCheckAnswerHandler.setValueByUuid(getActivity(), _pointUuid, _barcode.getText().toString());
        } else if (getParentFragment() instanceof AuditQuestionsFragment) {
            AuditAnswerHandler.setValueByUuid(getActivity(), _pointUuid, _barcode.getText().toString());
        } else {
            CheckTreePointHandler.setValueByUuid(getActivity(), _pointUuid , _barcode.getText().toString());
        }

        // The change callback fires only after the write, and only when one has been set.
        if(_cb != null) {
            _cb.onChange();
        }
    }

    /**
     * A value counts as done when it holds at least one character, so " " is done and "" is not; a
     * null value throws NullPointerException.
     */
    public static boolean isDone(String value) {
        return !value.isEmpty();
    }

}
