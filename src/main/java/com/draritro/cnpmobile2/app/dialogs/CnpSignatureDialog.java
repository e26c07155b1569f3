/*
 * Shows a dialog with a title and a drawing area for a signature. When the user saves, it hands
 * the drawing to a listener as a Base64 string; otherwise it reports a cancel. onCreateDialog
 * inflates the layout under a fixed theme, clears the drawing area and applies the title through
 * update, and the _created flag tells update whether the title view exists.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.widgets.SignatureView;

public class CnpSignatureDialog extends CnpDialog {

    public interface OnFinishedListener {
        void onFinished(String imagePath);
        void onCancel();
    }

    private OnFinishedListener _onFinishedListener;
    private SignatureView _signView;
    private TextView _tvTitle;
    private boolean _created = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CnpLogger.i("CnpSignatureDialog", "onCreateDialog");
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater, inflate correct view
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflating through a cloned inflater with this ContextThemeWrapper gives the dialog's
        // views this theme instead of the activity's own theme.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.FurnitureTheme);
        final View view = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.dialog_signature, null);
        _signView = (SignatureView)view.findViewById(R.id.signature_view);
        _tvTitle = (TextView)view.findViewById(R.id.signature_title);
        _created = true;

        // Each newly built dialog starts with an empty drawing area.
        _signView.clear();
        builder.setView(view)
                .setPositiveButton(Translator.translate(getActivity(), "dialog_save"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Reads the drawing as Base64 text. The log records only its length, and
                        // this string, not a file path, goes to the listener.
                        String signText = _signView.getBitmapBase64();
                        CnpLogger.i("CnpSignatureDialog", "Path = " + signText.length());
                        _onFinishedListener.onFinished (signText);
                    }
                })
                .setNegativeButton(Translator.translate(getActivity(), "dialog_cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        _onFinishedListener.onCancel();
                    }
                });

        // _title is declared in CnpDialog. setTitle does not call update, so a title set after the
        // dialog is built appears only once update is called again.
        update();

        // Create the AlertDialog object and return it
        return builder.create();
    }

    public void update() {
        if (_created) {
            _tvTitle.setText(_title);
        }
    }

    public  CnpDialog setListener (OnFinishedListener onFinishedListener) {
        _onFinishedListener = onFinishedListener;
        return this;
    }

    public CnpSignatureDialog setTitle(String title) {
        _title = title;
        return this;
    }

    public CnpSignatureDialog setBitmap(Bitmap sign) {
        return this;
    }
}
