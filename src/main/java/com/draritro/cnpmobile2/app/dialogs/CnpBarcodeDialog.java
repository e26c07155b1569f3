/*
 * Lets the user type a barcode or start a scan, and hands the entered text to a listener on save.
 * The view is inflated in onCreateDialog. update copies the stored title and barcode into that
 * view only while created is true, so setTitle and setBarcode can be called both before the dialog
 * exists and while it is shown. The scan button asks CnpMainActivity to scan and passes
 * BARCODE_DIALOG_UUID along with the request.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;

import java.util.UUID;

public class CnpBarcodeDialog extends CnpDialog {
    /**
     * Identifier passed to makeBarCodeScan when the scan button is tapped.
     */
    public static final String BARCODE_DIALOG_UUID = "a5e71cdc-694c-42f6-ad98-1dfea5e9094d";
    private static final String LOG_TAG = "CnpBarcodeDialog";
    private String _strTitle = "Hello World!";
    private String _barcode;
    private OnFinishedListener _onFinishedListener;
    private EditText _editText;
    private TextView _tvTitle;
    private ImageButton _scan;
    public interface OnFinishedListener {
        void onFinished(String barcode);
        void onCancel();
    }
    /**
     * True from onCreateDialog until onDestroyView; while it is false, update leaves the views
     * alone.
     */
    public boolean created;

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        CnpLogger.i(LOG_TAG, "onCreateDialog");
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_textedit_button, null);
        // Set before update runs below, so the stored title and barcode are copied into the new
        // views.
        created = true;
        _editText = (EditText) view.findViewById(R.id.dialog_textedit_button_edittext);
        _tvTitle = (TextView) view.findViewById(R.id.dialog_textedit_button_title);
        _scan = (ImageButton)view.findViewById(R.id.dialog_textedit_button_button);
        _scan.setOnClickListener(buttonListener);
		update();
		builder.setView(view)
			// Add action buttons
			.setPositiveButton(Translator.translate(getActivity(),"dialog_save"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					CnpLogger.i(LOG_TAG,"User entered: "+_editText.getText());
					// The keyboard is hidden through the dialog view's window token before the
					// listener runs; cancel does the same.
					hideKeyboard(view);
					_onFinishedListener.onFinished(_editText.getText().toString());
				}
			})
			.setNegativeButton(Translator.translate(getActivity(),"dialog_cancel"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					hideKeyboard(view);
					_onFinishedListener.onCancel();
				}
			});
    // Create the AlertDialog object and return it
        return builder.create();
    }
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // After this, update no longer writes to the views of the destroyed layout.
        created = false;
    }
    /**
     * Before creation this does nothing; the values stay in their fields until the call in
     * onCreateDialog applies them.
     */
    public void update(){
        if(created) {
            _tvTitle.setText(_strTitle);
            _editText.setText(_barcode);
        }
    }

    public CnpBarcodeDialog setTitle(String title) {
        CnpLogger.i(LOG_TAG,"setTitle("+title+") called.");
        _strTitle = title;
        update();
        return this;
    }
    public CnpBarcodeDialog setListener(OnFinishedListener onFinishedListener){
        this._onFinishedListener = onFinishedListener;
        return this;
    }
    public CnpBarcodeDialog setBarcode(String barcode){
        this._barcode = barcode;
        update();
        return this;
    }
    /**
     * Does nothing for a null view.
     */
    private void hideKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    /**
     * Only clicks from the scan button do anything; the cast requires the host activity to be a
     * CnpMainActivity.
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.dialog_textedit_button_button:
                    CnpLogger.i(LOG_TAG,"dialog_textedit_button_button clicked");
                    ((CnpMainActivity) getActivity()).makeBarCodeScan(UUID.fromString(BARCODE_DIALOG_UUID));
                    break;
            }
        }
    };
}
