/*
 * Shows a bitmap on top of a blurred copy of itself, with three image buttons that report
 * make-main, edit or delete to an OnFinishedListener as the SELECTED_ constants. A bitmap passed
 * to setBitmap before creation is drawn when onCreateDialog runs, and one passed after creation is
 * drawn into the existing views at once. If none was given, a drawable resource is shown instead.
 * setListener must be called before any button is tapped.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.draritro.cnpmobile2.app.R;

import jp.wasabeef.blurry.Blurry;

public class CnpImageViewDialog extends CnpDialog
{
    private static final String LOG_TAG = "CnpImageViewDialog";
    private Context _context;
    private OnFinishedListener _onFinishedListener;
    private boolean _created;
    private Bitmap _bitmap;
    private ImageButton _makeMain;
    private ImageButton _edit;
    private ImageButton _delete;
    private ImageView _imageView;
    private ImageView _imageViewBlur;

    /**
     * Codes passed to onFinished, one for each of the three buttons in the layout.
     */
    public static final int SELECTED_MAKE_MAIN = 0;
    public static final int SELECTED_EDIT = 1;
    public static final int SELECTED_DELETE = 2;

    //Button listener
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Dispatches on the clicked view's id and ignores any other id; nothing here dismisses
            // the dialog, because these are plain layout buttons, not AlertDialog buttons.
            switch(v.getId())
            {
                case R.id.dialog_view_image_make_main:
                    _onFinishedListener.onFinished(SELECTED_MAKE_MAIN);
                    break;

                case R.id.dialog_view_image_edit:
                    _onFinishedListener.onFinished(SELECTED_EDIT);
                    break;

                case R.id.dialog_view_image_delete:
                    _onFinishedListener.onFinished(SELECTED_DELETE);
                    break;
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_image, null);

        _created = true;

        //get view objects
        _makeMain = (ImageButton)view.findViewById(R.id.dialog_view_image_make_main);
        _edit = (ImageButton) view.findViewById(R.id.dialog_view_image_edit);
        _delete = (ImageButton)view.findViewById(R.id.dialog_view_image_delete);
        _imageView = (ImageView)view.findViewById(R.id.dialog_view_image_imageView);
        _imageViewBlur = (ImageView)view.findViewById(R.id.dialog_view_image_imageView_blur);

        //add button listeners
        _makeMain.setOnClickListener(buttonListener);
        _edit.setOnClickListener(buttonListener);
        _delete.setOnClickListener(buttonListener);

        //init own Bitmap if no saved
        if(_bitmap == null)
        {
            _bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.bg3);
        }

        // Blurry renders a blurred copy of the bitmap into the background view, while the sharp
        // bitmap goes into the foreground view.
        Blurry.with(getActivity())
                .from(_bitmap)
                .into(_imageViewBlur);

        _imageView.setImageBitmap(_bitmap);

        builder.setView(view);

        return builder.create();
    }

    /**
     * Set a Bitmap for CnpImageView
     */
    public void setBitmap(Context context, Bitmap bitmap)
    {
        _context = context;
        _bitmap = bitmap;

        // Both views are non-null only after onCreateDialog has run; before that the bitmap is
        // only stored and gets drawn at creation.
        if(_imageView != null && _imageViewBlur != null)
        {
            Blurry.with(context)
                    .from(_bitmap)
                    .into(_imageViewBlur);

            _imageView.setImageBitmap(_bitmap);
        }
    }

    public void setListener(OnFinishedListener onFinishedListener)
    {
        _onFinishedListener = onFinishedListener;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        _created = false;
    }

    public interface OnFinishedListener
    {
        public void onFinished(int selected);

        public void onCancel();
    }
}
