/*
 * Shows a custom view with eight status buttons, inflated through data binding, and one shared
 * click handler. The handler maps the clicked button's id to an integer status code, reports it to
 * the listener, then dismisses the dialog. _created records whether the views exist. setTitle can
 * therefore be called before showing, when it only stores the text, or while shown, when update
 * writes the text straight into the title view. onDestroyView clears the flag, so a later setTitle
 * stops touching the discarded views.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.databinding.DialogLabelChangestatusBinding;

public class LabelStatusDialog extends CnpDialog {

    public static final int STATUS_NEW = 1;
    public static final int STATUS_PROGRESS = 2;
    public static final int STATUS_SOLVED = 9;
    public static final int STATUS_CONFIRMED = 10;
    public static final int STATUS_CLOSED = 0;
    public static final int STATUS_DELETED = -1;

    private OnFinishedListener _onFinishedListener;
    private String _strTitle = "Change status";
    /**
     * True only between onCreateDialog and onDestroyView; update reads _tvTitle only while this
     * holds.
     */
    private boolean _created;
    private TextView _tvTitle;

    private Button _bCreated;
    private Button _bPrint;
    private Button _bPacking;
    private Button _bPacked;
    private Button _bFetched;
    private Button _bDelivered;
    private Button _bConfirmed;
    private Button _bUnknown;

    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        CnpLogger.i("CnpTextEditDialog", "onCreateDialog");

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final LayoutInflater inflater = getActivity().getLayoutInflater();

        final DialogLabelChangestatusBinding binding = DialogLabelChangestatusBinding.inflate(inflater);
        final View dialogView = binding.getRoot();

        // The flag is set before update() below, so a title stored before the dialog was created
        // gets written into the new view.
        _created = true;
        _bUnknown = (Button) dialogView.findViewById(R.id.dialog_label_status_unknown);
        _bCreated = (Button) dialogView.findViewById(R.id.dialog_label_status_created);
        _bPrint = (Button) dialogView.findViewById(R.id.dialog_label_status_printing);
        _bPacking = (Button) dialogView.findViewById(R.id.dialog_label_status_packing);
        _bPacked = (Button) dialogView.findViewById(R.id.dialog_label_status_packed);
        _bFetched = (Button) dialogView.findViewById(R.id.dialog_label_status_fetched);
        _bDelivered = (Button) dialogView.findViewById(R.id.dialog_label_status_delivered);
        _bConfirmed = (Button) dialogView.findViewById(R.id.dialog_label_status_confirmed);

        _tvTitle = (TextView) dialogView.findViewById(R.id.dialog_changestatus_title);

        // All buttons share one listener, which tells them apart by view id.
        _bUnknown.setOnClickListener(onClickListener);
        _bCreated.setOnClickListener(onClickListener);
        _bPrint.setOnClickListener(onClickListener);
        _bPacking.setOnClickListener(onClickListener);
        _bPacked.setOnClickListener(onClickListener);
        _bFetched.setOnClickListener(onClickListener);
        _bDelivered.setOnClickListener(onClickListener);
        _bConfirmed.setOnClickListener(onClickListener);

        update();

        builder.setView(dialogView);

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the view is gone, setTitle keeps storing the text and the next onCreateDialog
        // applies it.
        _created = false;
    }

    public void update() {
        if (_created) {
            _tvTitle.setText(_strTitle);
        }
    }

    public LabelStatusDialog setTitle(String strMessage) {
        CnpLogger.i("CnpTextEditDialog", "setTitle(" + strMessage + ") called.");
        _strTitle = strMessage;
        // If the dialog is already on screen the new title shows at once; otherwise it waits for
        // creation.
        update();
        return this;
    }

    public LabelStatusDialog setListener(OnFinishedListener listener) {
        _onFinishedListener = listener;
        return this;
    }

    public interface OnFinishedListener {
        public void onCancel();

        public void onFinished(int status);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        public void onClick(View view) {

            CnpLogger.i("CnpTicketStatusDialog", "onClickListener");
            // Button to code mapping: unknown 0, created 1, printing 2, packing 11, packed 12,
            // fetched 13, delivered 21, confirmed 22. Any other view id reports cancel.
            switch (view.getId()) {
                case R.id.dialog_label_status_unknown:
                    _onFinishedListener.onFinished(0);
                    break;
                case R.id.dialog_label_status_created:
                    _onFinishedListener.onFinished(1);
                    break;
                case R.id.dialog_label_status_printing:
                    _onFinishedListener.onFinished(2);
                    break;
                case R.id.dialog_label_status_packing:
                    _onFinishedListener.onFinished(11);
                    break;
                case R.id.dialog_label_status_packed:
                    _onFinishedListener.onFinished(12);
                    break;
                case R.id.dialog_label_status_fetched:
                    _onFinishedListener.onFinished(13);
                    break;
                case R.id.dialog_label_status_delivered:
                    _onFinishedListener.onFinished(21);
                    break;
                case R.id.dialog_label_status_confirmed:
                    _onFinishedListener.onFinished(22);
                    break;
                default:
                    _onFinishedListener.onCancel();
            }

            // Runs after the listener in every branch, including the cancel branch, so each click
            // closes the dialog.
            getDialog().dismiss();
        }

    };
}
