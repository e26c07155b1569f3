/*
 * Lets the user set a ticket status by tapping one of six buttons in a custom dialog, and reports
 * the chosen status code to OnFinishedListener. onCreateDialog inflates the layout through its
 * binding class and keeps the binding in a field. It finds the six buttons and the title view, and
 * wires all the buttons to one click listener. That listener turns the button id into one of the
 * STATUS_ constants and then dismisses the dialog. setTitle stores the title and applies it only
 * while the view exists, tracked by _created. A listener must be set before any button is tapped.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.databinding.DialogChangestatusBinding;

public class CnpTicketStatusDialog extends CnpDialog {
    private final static String LOG_TAG = "CnpTextEditDialog";
    private String _strTitle = "Change status";
    private boolean _created;
    private OnFinishedListener _onFinishedListener;

    private TextView _tvTitle;
    private Button _bNew, _bAccepted, _bFinished, _bAcknowledge, _bClosed, _bDeleted;
    /**
     * Holds the binding from the most recent onCreateDialog; each creation replaces it.
     */
    private DialogChangestatusBinding binding;

    /**
     * Maps each button id to a status constant: new gives STATUS_NEW (1), accepted gives
     * STATUS_PROGRESS (2), finished gives STATUS_SOLVED (9), acknowledge gives STATUS_CONFIRMED
     * (10), closed gives STATUS_CLOSED (0) and deleted gives STATUS_DELETED (-1).
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            CnpLogger.i("CnpTicketStatusDialog", "onClickListener");
            switch (v.getId()) {
                case R.id.dialog_changestatus_new:
                    CnpLogger.i("CnpTicketStatusDialog", "clicked dialog_changestatus_new");
                    _onFinishedListener.onFinished(CnpTicketStatusDialog.STATUS_NEW);
                    break;
                case R.id.dialog_changestatus_accepted:
                    CnpLogger.i("CnpTicketStatusDialog", "clicked dialog_changestatus_accepted");
                    _onFinishedListener.onFinished(CnpTicketStatusDialog.STATUS_PROGRESS);
                    break;
                case R.id.dialog_changestatus_finished:
                    CnpLogger.i("CnpTicketStatusDialog", "clicked dialog_changestatus_finished");
                    _onFinishedListener.onFinished(CnpTicketStatusDialog.STATUS_SOLVED);
                    break;
                case R.id.dialog_changestatus_acknowledge:
                    CnpLogger.i("CnpTicketStatusDialog", "clicked dialog_changestatus_acknowledge");
                    _onFinishedListener.onFinished(CnpTicketStatusDialog.STATUS_CONFIRMED);
                    break;
                case R.id.dialog_changestatus_closed:
                    CnpLogger.i("CnpTicketStatusDialog", "clicked dialog_changestatus_closed");
                    _onFinishedListener.onFinished(CnpTicketStatusDialog.STATUS_CLOSED);
                    break;
                case R.id.dialog_changestatus_deleted:
                    CnpLogger.i("CnpTicketStatusDialog", "clicked dialog_changestatus_deleted");
                    _onFinishedListener.onFinished(CnpTicketStatusDialog.STATUS_DELETED);
                    break;
                // Only a view outside the six buttons would land here, and in this class only
                // those six are given this listener.
                default:
                    _onFinishedListener.onCancel();
                    break;
            }
            // Buttons in a custom view do not dismiss the AlertDialog themselves, so it is closed
            // here after the listener returns.
            getDialog().dismiss();
        }
    };

    /**
     * Status codes passed to onFinished. They are not contiguous (-1, 0, 1, 2, 9, 10), so callers
     * must compare against these constants and cannot use the value as a zero-based index into the
     * buttons.
     */
    public static final int STATUS_DELETED = -1;
    public static final int STATUS_CLOSED = 0;
    public static final int STATUS_NEW = 1;
    public static final int STATUS_PROGRESS = 2;
    public static final int STATUS_SOLVED = 9;
    public static final int STATUS_CONFIRMED = 10;

    public interface OnFinishedListener {
        public void onFinished(int status);
        public void onCancel();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CnpLogger.i(LOG_TAG, "onCreateDialog");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        binding = DialogChangestatusBinding.inflate(getActivity().getLayoutInflater());
        View view = binding.getRoot();
        _created = true;

        _bNew = (Button)view.findViewById(R.id.dialog_changestatus_new);
        _bAccepted = (Button)view.findViewById(R.id.dialog_changestatus_accepted);
        _bFinished = (Button)view.findViewById(R.id.dialog_changestatus_finished);
        _bAcknowledge = (Button)view.findViewById(R.id.dialog_changestatus_acknowledge);
        _bClosed = (Button)view.findViewById(R.id.dialog_changestatus_closed);
        _bDeleted = (Button)view.findViewById(R.id.dialog_changestatus_deleted);

        _tvTitle = (TextView)view.findViewById(R.id.dialog_changestatus_title);

        _bNew.setOnClickListener(onClickListener);
        _bAccepted.setOnClickListener(onClickListener);
        _bFinished.setOnClickListener(onClickListener);
        _bAcknowledge.setOnClickListener(onClickListener);
        _bClosed.setOnClickListener(onClickListener);
        _bDeleted.setOnClickListener(onClickListener);

        // Writes a title given before creation onto the new title view.
        update();

        builder.setView(view);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onDestroyView ()
    {
        super.onDestroyView();
        this._created = false;
    }

    public void update()
    {
        // Skips the view write before creation and after onDestroyView; the title stays stored for
        // the next creation.
        if(this._created)
            this._tvTitle.setText(this._strTitle);
    }

    @Override
    public CnpTicketStatusDialog setTitle(String title)
    {
        CnpLogger.i(LOG_TAG, "setTitle(" + title + ") called.");
        this._strTitle = title;
        this.update();

        return this;
    }

    public CnpTicketStatusDialog setListener(OnFinishedListener listener)
    {
        this._onFinishedListener = listener;
        return this;
    }

}
