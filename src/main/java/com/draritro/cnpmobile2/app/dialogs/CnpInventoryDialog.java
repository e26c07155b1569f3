/*
 * Shows a title, an editable text field and a scan button, and returns the field's text through an
 * OnFinishedListener on Save. The scan button asks the hosting CnpMainActivity to start a barcode
 * scan tagged with INVENTORY_DIALOG_UUID, so the dialog only works inside that activity. setTitle
 * and setBarcode may be called before or after creation: they store the value and call update.
 * update copies both values into the views only while created is true. onCreateDialog calls update
 * itself, so values set earlier appear.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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

public class CnpInventoryDialog extends CnpDialog
{
    private static final String LOG_TAG = "CnpInventoryDialog";
    private OnFinishedListener _onFinishedListener;
    private EditText _editText;
    private TextView _tvTitle;
    private String _strTitle;
    private ImageButton _scan;
    /**
     * Parsed into a UUID on each scan tap and handed to makeBarCodeScan as the identifier of the
     * request.
     */
    public static final String INVENTORY_DIALOG_UUID = "230fed02-80c5-4089-99a7-d5914bd36da4";
    private String _barcode;

    //Check onCreateDialog was called
    public boolean created;

    public CnpInventoryDialog()
    {
        _strTitle = "";
    }

    //Button listener
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch(v.getId())
            {
                case R.id.dialog_textedit_button_button:
                    CnpLogger.i(LOG_TAG, "dialog_textedit_button_button clicked");

                    //Open scanner
                    ( (CnpMainActivity)getActivity() ).makeBarCodeScan(UUID.fromString(INVENTORY_DIALOG_UUID));
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        CnpLogger.i(LOG_TAG, "onCreateDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_textedit_button, null);

        created = true;

        //init objects
        _editText = (EditText) view.findViewById(R.id.dialog_textedit_button_edittext);
        _tvTitle = (TextView) view.findViewById(R.id.dialog_textedit_button_title);
        _scan = (ImageButton) view.findViewById(R.id.dialog_textedit_button_button);

        //set button listener
        _scan.setOnClickListener(buttonListener);

        // Pushes any title and barcode stored before creation into the new views; created was set
        // just above, so update does not skip.
        update();

        //create dialog
        builder.setView(view)
                // Add action buttons
                .setPositiveButton(Translator.translate(getActivity(), "dialog_save"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        CnpLogger.i(LOG_TAG, "User entered: " + _editText.getText());
                        hideKeyboard(view);
                        // The text is read when Save is pressed, so it holds a barcode set through
                        // setBarcode plus any edits the user made after it.
                        _onFinishedListener.onFinished(_editText.getText().toString());
                    }
                })
                .setNegativeButton(Translator.translate(getActivity(), "dialog_cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        hideKeyboard(view);
                        _onFinishedListener.onCancel();
                    }
                });

        //return AlertDialog
        return builder.create();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        created = false;
    }

    public void update()
    {
        if(created)
        {
            _tvTitle.setText(_strTitle);
            // Each call replaces whatever the user has typed with the stored barcode.
            _editText.setText(_barcode);
        }
    }

    @Override
    public CnpInventoryDialog setTitle(String title)
    {
        CnpLogger.i(LOG_TAG, "setTitle(" + title + ") called.");
        _strTitle = title;
        update();

        return this;
    }

    public CnpInventoryDialog setListener(OnFinishedListener onFinishedListener)
    {
        _onFinishedListener = onFinishedListener;

        return this;
    }

    /**
     * Set barcode
     */
    public CnpInventoryDialog setBarcode(String barcode)
    {
        _barcode = barcode;
        update();

        return this;
    }

    /**
     * Hides the soft keyboard attached to the dialog view's window; a null view skips the call.
     */
    private void hideKeyboard(View view)
    {
        if(view != null)
        {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * onFinished gets the field text as entered; onCancel is called from the Cancel button.
     */
    public interface OnFinishedListener {
        public void onFinished(String text);
        public void onCancel();
    }
}
