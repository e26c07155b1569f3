package com.draritro.cnpmobile2.app.widgets;

import android.app.Dialog;
import android.os.Bundle;

import com.draritro.cnpmobile2.app.dialogs.CnpAlertDialog;

/**
 * OK/cancel confirmation: a CnpAlertDialog showing the given message, reporting the answer to a
 * CallBack. The callback must be set before a button is pressed.
 */
public class AreYouSureDialog extends CnpAlertDialog {
    private static final String ARG_MESSAGE = "message";

    public interface CallBack {
        void onOk();
        void onCancel();
    }

    public static AreYouSureDialog newInstance(String message) {
        AreYouSureDialog dialog = new AreYouSureDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    public AreYouSureDialog setCallback(final CallBack callBack) {
        setListener(new OnFinishedListener() {
            @Override
            public void onFinished() {
                callBack.onOk();
            }

            @Override
            public void onCancel() {
                callBack.onCancel();
            }
        });
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // CnpAlertDialog shows its title as the message body.
        setTitle(getArguments().getString(ARG_MESSAGE));
        return super.onCreateDialog(savedInstanceState);
    }
}
