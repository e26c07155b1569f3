/*
 * Shows a dialog with length, width and height number fields and a unit field for each, prefilled
 * from two Dimensions objects, and reports what was entered through an OnFinishedListener.
 * setFixedInputs and setValues must both be called before the dialog is created, because
 * onCreateDialog reads every field of both objects. A non-zero fixed number or a non-empty fixed
 * unit is shown in a disabled field. Otherwise the matching preset from setValues is offered for
 * editing. Save parses the six fields into a new Dimensions, hides the keyboard and calls
 * onFinished, while Cancel hides the keyboard and calls onCancel.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.databinding.DialogDimensionsBinding;

public class CnpDimensionsDialog extends CnpDialog
{
    /**
     * _fixedInput holds values that lock their fields and _values holds editable presets; both are
     * read only in onCreateDialog, so changing them after the dialog is built does not update the
     * fields.
     */
    private Dimensions _fixedInput, _values;
    private EditText _length, _width, _height;
    private EditText _lengthUnit, _widthUnit, _heightUnit;
    private OnFinishedListener _onFinishedListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CnpLogger.i("CnpDimensionsDialog", "onCreateDialog");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        //inflate the dialog with the furniture theme
        final Context contextThemeWrapper = new ContextThemeWrapper( getActivity(), R.style.FurnitureTheme );

        // The activity's inflater builds views with the activity's theme; cloning it into the
        // themed wrapper makes every view inflated below resolve its attributes from
        // FurnitureTheme instead.
        inflater = inflater.cloneInContext(contextThemeWrapper);

        final View view = DialogDimensionsBinding.inflate(inflater).getRoot();

        // The six EditTexts are kept in fields so the Save handler can read their text after the
        // user has edited them.
        _length = (EditText)view.findViewById(R.id.dialog_dimensions_length);
        _lengthUnit = (EditText)view.findViewById(R.id.dialog_dimensions_length_unit);

        _width = (EditText)view.findViewById(R.id.dialog_dimensions_width);
        _widthUnit = (EditText)view.findViewById(R.id.dialog_dimensions_width_unit);

        _height = (EditText)view.findViewById(R.id.dialog_dimensions_height);
        _heightUnit = (EditText)view.findViewById(R.id.dialog_dimensions_height_unit);

        //Fixed values
        if(_fixedInput.length != 0)
        {
            // Disabling stops the user from changing the fixed value, but its text is still read
            // and returned on Save like any other field.
            _length.setEnabled(false);
            _length.setText(_fixedInput.length.toString());
        }
        else
        {
            // _values.length is filled
            if(_values.length > 0)
                _length.setText(_values.length.toString());
            else
                _length.setText("");
        }

        // Width is filled from _values only when _values.width is positive.
        if(_fixedInput.width != 0)
        {
            _width.setEnabled(false);
            _width.setText(_fixedInput.width.toString());
        }
        else
        {
            // _values.width is filled
            if(_values.width > 0)
                _width.setText(_values.width.toString());
            else
                _width.setText("");
        }

        // The preset height is shown only when _values.height is positive.
        if(_fixedInput.height != 0)
        {
            _height.setEnabled(false);
            _height.setText(_fixedInput.height.toString());
        }
        else
        {
            // _values.height is filled
            if(_values.height > 0)
                _height.setText(_values.height.toString());
            else
                _height.setText("");
        }

        // A unit counts as fixed only when its string is non-empty; with an empty fixed unit the
        // field stays editable and shows the unit from _values, even if that is empty too.
        if(!_fixedInput.lengthUnit.isEmpty())
        {
            _lengthUnit.setEnabled(false);
            _lengthUnit.setText(_fixedInput.lengthUnit);
        }
        else
        {
            _lengthUnit.setText(_values.lengthUnit);
        }

        if(!_fixedInput.widthUnit.isEmpty())
        {
            _widthUnit.setEnabled(false);
            _widthUnit.setText(_fixedInput.widthUnit);
        }
        else
        {
            _widthUnit.setText(_values.widthUnit);
        }

        if(!_fixedInput.heightUnit.isEmpty())
        {
            _heightUnit.setEnabled(false);
            _heightUnit.setText(_fixedInput.heightUnit);
        }
        else
        {
            _heightUnit.setText(_values.heightUnit);
        }


        // These are AlertDialog buttons, so each tap also dismisses the dialog once its handler
        // returns.
        builder.setView(view)
                // Add action buttons
                .setPositiveButton(Translator.translate(getActivity(), "dialog_save"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // A blank field or text that Double.parseDouble rejects comes back as 0.0,
                        // so "" and "2,5" both give 0.0 while "2.5" gives 2.5; units are returned
                        // exactly as typed.
                        Dimensions dimensions = new Dimensions(parseDouble(_length.getText().toString()),
                                                                parseDouble(_width.getText().toString()),
                                                                parseDouble(_height.getText().toString()),
                                                                _lengthUnit.getText().toString(),
                                                                _widthUnit.getText().toString(),
                                                                _heightUnit.getText().toString());

                        CnpLogger.i("CnpDimensionsDialog", "User entered: \n" + dimensions);

                        // The keyboard is hidden before the listener runs; _onFinishedListener
                        // must already be set, since both handlers call it without a null check.
                        hideKeyboard(view);
                        _onFinishedListener.onFinished(dimensions);
                    }
                })
                .setNegativeButton(Translator.translate(getActivity(), "dialog_cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        hideKeyboard(view);
                        _onFinishedListener.onCancel();
                    }
                });

        return builder.create();
    }

    /**
     * Returns the CnpDialog base type, so in a call chain it must come last, or its result must be
     * cast, to still reach setFixedInputs or setValues.
     */
    public CnpDialog setListener(OnFinishedListener onFinishedListener )
    {
        _onFinishedListener = onFinishedListener;

        return this;
    }

    public CnpDimensionsDialog setFixedInputs( Dimensions dimensions )
    {
        _fixedInput = dimensions;

        return this;
    }

    public CnpDimensionsDialog setValues( Dimensions dimensions )
    {
        _values = dimensions;

        return this;
    }

    /**
     * Hides the soft keyboard attached to the window of the given view; a null view skips the
     * call.
     */
    private void hideKeyboard(View view)
    {
        if(view != null)
        {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE
            );

            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //No crash if string is not valid double
    private double parseDouble(String strNumber)
    {
        // Null and empty strings return 0 without a parse attempt; any exception from the parse,
        // such as NumberFormatException for "abc", also maps to 0, so a typed 0 and bad input look
        // the same to callers.
        if(strNumber != null && strNumber.length() > 0)
        {
            try
            {
                return Double.parseDouble(strNumber);
            } catch (Exception e)
            {
                return 0;
            }
        }

        return 0;
    }

    public interface OnFinishedListener
    {
        public void onFinished(Dimensions dimensions);
        public void onCancel();
    }

    /**
     * Non-static inner class, so an instance needs an enclosing CnpDimensionsDialog, as in
     * dialog.new Dimensions(...); all six fields are final and set once by a constructor.
     */
    public class Dimensions
    {
        public final Double width;
        public final Double height;
        public final Double length;
        public final String widthUnit;
        public final String heightUnit;
        public final String lengthUnit;

        public Dimensions( Double length, Double width, Double height,
                           String lengthUnit, String widthUnit, String heightUnit)
        {
            this.length = length;
            this.width = width;
            this.height = height;
            this.lengthUnit = lengthUnit;
            this.widthUnit = widthUnit;
            this.heightUnit = heightUnit;
        }

        /**
         * Each int is widened to double and boxed, so new Dimensions(2, 0, 3, ...) stores 2.0, 0.0
         * and 3.0.
         */
        public Dimensions( int length, int width, int height,
                           String lengthUnit, String widthUnit, String heightUnit)
        {
            this.length = (double)length;
            this.width = (double)width;
            this.height = (double)height;
            this.lengthUnit = lengthUnit;
            this.widthUnit = widthUnit;
            this.heightUnit = heightUnit;
        }

        /**
         * Puts each dimension on its own line with no space before its unit, so length 2.5 with
         * unit "m" prints as "length: 2.5m".
         */
        @Override
        public String toString()
        {
            return "length: " + this.length + this.lengthUnit + "\n" +
                   "width: " + this.width + this.widthUnit + "\n" +
                   "height: " + this.height + this.heightUnit;
        }
    }
}
