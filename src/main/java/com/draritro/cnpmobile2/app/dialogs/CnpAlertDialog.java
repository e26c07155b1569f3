/*
 * Shows a message with OK and cancel buttons and forwards the pressed button to a listener set
 * through setListener. The text given to setTitle is shown as the dialog's message, not as its
 * title.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;

public class CnpAlertDialog extends CnpDialog {
    /**
     * This field is separate from CnpDialog's inherited _title; only this one is displayed, as the
     * message body.
     */
    private String _title = "Hello World!";
    private OnFinishedListener _onFinishedListener;
    public interface OnFinishedListener {
        void onFinished();
        void onCancel();
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(_title)
                .setPositiveButton(getActivity().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        CnpLogger.i("CnpAlertDialog","Clicked positive Button");
                        _onFinishedListener.onFinished();
                    }
                })
                .setNegativeButton(Translator.translate(getActivity(),"dialog_cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        CnpLogger.i("CnpAlertDialog","Clicked negative Button");
                        _onFinishedListener.onCancel();
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }
    /**
     * Returns the base type, so later chained calls see only CnpDialog's methods, although
     * setTitle still dispatches to this class's override.
     */
    public CnpDialog setListener(OnFinishedListener onFinishedListener){
        this._onFinishedListener = onFinishedListener;
        return this;
    }

    /**
     * Overrides CnpDialog.setTitle with a narrower return type. The value is read by setMessage in
     * onCreateDialog, so it must be set before the dialog is created.
     */
    public CnpAlertDialog setTitle(String title) {
        this._title = title;
        return this;
    }
}
