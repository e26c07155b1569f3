/*
 * Shows and edits one label as a fragment form. onCreateView reads the label UUID from the
 * arguments and loads its JSON payload through the content provider into an original and a working
 * copy. It then inflates the view with the facility theme and fills it from the copy. Status
 * changes from a dialog and place changes from the activity's place tree are applied to the copy
 * and saved at once, and the form also saves when paused. save() picks an update or an insert
 * depending on whether an original was loaded.
 */
package com.draritro.cnpmobile2.app.modules.labels;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.LabelHandler;
import com.draritro.cnpmobile2.app.contract.PlaceHandler;
import com.draritro.cnpmobile2.app.contract.PlaceSelectionTree;
import com.draritro.cnpmobile2.app.contract.obj.Label;
import com.draritro.cnpmobile2.app.databinding.FormLabelBinding;
import com.draritro.cnpmobile2.app.dialogs.CnpBarcodeDialog;
import com.draritro.cnpmobile2.app.dialogs.LabelStatusDialog;
import com.draritro.cnpmobile2.app.modules.CnpFragment;
import com.draritro.cnpmobile2.app.widgets.CnpCardImageGrid;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelForm
        extends CnpFragment
{
    private static final String LOG_TAG = "LabelForm";

    /**
     * Argument key holding the label UUID as a string; UUID.fromString in onCreateView throws if
     * the value is missing or malformed.
     */
    public static final String KEY_LABEL_UUID = "KEX_UUID";
    public static final String KEY_MAP_X      = "KEY_MAP_X";
    public static final String KEY_MAP_Y      = "KEY_MAP_Y";


    /**
     * Working copy that all edits and the displayed fields use; it replaces the original on every
     * save.
     */
    private Label _temporaryLabel;
    /**
     * Stays null unless a stored label was loaded, which is what makes saveNoUpdate insert instead
     * of update.
     */
    private Label _originalLabel;


    private TextView _tvStatusButton;
    private TextView _tvBarcode;
    private TextView _tvContent;
    private TextView _tvLocation;

    private CnpBarcodeDialog _barcodeDialog;
    private CnpCardImageGrid _cardImageGrid;

    private TextView _tvType;
    private TextView _tvSubtype;

    private LabelFormHeader _header;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // 1. check if we edit a existing label or create a new label
        UUID uuid = UUID.fromString(getArguments().getString(KEY_LABEL_UUID));

        // When the argument equals this literal nothing is read from storage, so no label is
        // loaded in this branch.
        if(uuid.toString().equals("00000000-0000-0000-0000-000000000000"))
        {
            PlaceSelectionTree placeSelectionTree = ((CnpMainActivity)getActivity()).placeSelectionTree;
            CnpLogger.i(LOG_TAG, "NEW Label-Form: " + _temporaryLabel);
        }
        else
        {
            // The UUID is appended as a path segment and only the payload column is asked for,
            // read below as column 0.
            Uri uri = CnpContentProvider.LABEL_UUID_URI.buildUpon().appendPath(uuid.toString()).build();
            Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{"payload"}, null, null, null);

            cursor.moveToFirst();

            try
            {
                _originalLabel  = Label.parse(new JSONObject(cursor.getString(0)));
                // Edits go to a copy so the loaded original is kept apart until the first save.
                _temporaryLabel = _originalLabel.copy();

                CnpLogger.i(LOG_TAG, "Update Ticket-Form: " + _originalLabel);
            }
            catch (JSONException e)
            {
                // A payload that is not valid JSON leaves both labels unset; the cursor is still
                // closed in the finally block.
                e.printStackTrace();
            }
            finally
            {
                cursor.close();
            }
        }

        // inflate the form with the facility theme
        Context contextThemeWrapper = new ContextThemeWrapper( getActivity(), R.style.FacilityTheme);
        // Cloning the inflater with the wrapped context applies the facility theme to this form
        // only, without changing the activity's theme.
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);

        View view = FormLabelBinding.inflate(localInflater, container, false).getRoot();

        _tvStatusButton       = (TextView)view.findViewById(R.id.form_label_status_subtitle);
        _tvBarcode            = (TextView)view.findViewById(R.id.form_label_barcode_subtitle);
        _tvContent            = (TextView)view.findViewById(R.id.form_label_inventory_number_subtitle);
        _tvLocation           = (TextView)view.findViewById(R.id.form_label_subtitle_location);

        FrameLayout status   = (FrameLayout)view.findViewById(R.id.form_label_status);
        FrameLayout barcode  = (FrameLayout)view.findViewById(R.id.form_label_barcode);
        FrameLayout location = (FrameLayout)view.findViewById(R.id.form_label_button_location);

        status.setOnClickListener(buttonListener);
        barcode.setOnClickListener(buttonListener);
        location.setOnClickListener(buttonListener);

        // Fills the freshly found views straight away, so update() needs the text views assigned
        // above and a header already passed to setHeader().
        update();

        return view;
    }

    @Override
    public void update() {
        CnpLogger.i(LOG_TAG, "update");

        _tvStatusButton.setText(Label.getStatusFromID(getActivity(), _temporaryLabel.status));
        _tvBarcode.setText(_temporaryLabel.barcode);
        _tvContent.setText(_temporaryLabel.content);
        _tvLocation.setText(PlaceHandler.printPlacePath(getActivity(), _temporaryLabel.workplaceUuid));

        ((CnpMainActivity) getActivity()).getCnpFragmentManager().setToolbarTitle(getTitle());
        // The header is dereferenced without a check, so setHeader() must be called before this
        // fragment's view is created.
        _header.update();
    }

    public String getTitle() {
        return "" + _temporaryLabel.LBLID;
    }

    public void save()
    {
        saveNoUpdate();
        update();
    }

    /**
     * Writes without refreshing the view, for callers that redraw by themselves; save() runs this
     * and then update().
     */
    public void saveNoUpdate() {
        if(_originalLabel != null){
            CnpLogger.i(LOG_TAG, "Save Label: " + _temporaryLabel + " ori="+_originalLabel);
            LabelHandler.save(getActivity(), _temporaryLabel);
        }else {
            CnpLogger.i(LOG_TAG, "Save New Label: " + _temporaryLabel);
            LabelHandler.saveNew(getActivity(), _temporaryLabel);
        }

        // After the first insert the label counts as stored, so later saves update it; both fields
        // then refer to the same object.
        _originalLabel = _temporaryLabel;
    }

    @Override
    public void onPause()
    {
        // Saving on pause keeps edits made in this form even when the user leaves it without an
        // explicit save.
        save();
        super.onPause();
    }

    @Override
    public Bundle getBundle() {
        return getArguments();
    }

    @Override
    public void setMapPosition(String mapLevel, float x, float y) {
    }

    public String getCreated() {
        return "" + _temporaryLabel.created;
    }

    public String getStatus() {
        return Label.getStatusFromID(getActivity(), _temporaryLabel.status);
    }

    @Override
    public boolean allowMapPosition() {
        return false;
    }

    @Override
    public boolean allowTreeMove() {
        return true;
    }

    @Override
    public boolean allowBack() {
        return true;
    }

    @Override
    public boolean allowPhoto() {
        return false;
    }

    @Override
    public boolean appBarExpandable()
    {
        return true;
    }

    public void setHeader(LabelFormHeader header)
    {
        _header = header;
    }


    private View.OnClickListener buttonListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The barcode frame shares this listener but has no case, so clicks on it do nothing.
            switch (v.getId())
            {
                case R.id.form_label_status:
                    CnpLogger.i(LOG_TAG, "form_label_status clicked");
                    callStatusDialog();
                    break;
                case R.id.form_label_button_location:
                    CnpLogger.d(LOG_TAG, "Clicked location button");
                    ((CnpMainActivity) getActivity()).getDrawerController().openLeft();
                    break;
            }
        }
    };

    private void callStatusDialog(){
        new LabelStatusDialog().setListener(new LabelStatusDialog.OnFinishedListener() {
            @Override
            public void onCancel() {
                CnpLogger.i(LOG_TAG, "callStatusDialog, onCancel");

            }

            @Override
            public void onFinished(int selected) {
                CnpLogger.i(LOG_TAG, "callStatusDialog, onFinished, selected: " + selected);
                // setStatus returns the label to use, which replaces the working copy before it is
                // saved and shown again.
                _temporaryLabel = Label.setStatus(_temporaryLabel, selected);
                save();
            }
        })
                .show(getFragmentManager(), null);
    }

    @Override
    public void setElementPlace() {
        CnpLogger.i(LOG_TAG, "setElementPlace to " +
                ((CnpMainActivity) getActivity()).placeSelectionTree);
        PlaceSelectionTree tree = ((CnpMainActivity) getActivity()).placeSelectionTree;

        // The label's place comes from the activity's current place selection tree; after saving,
        // only the location line is redrawn here while save() refreshes the rest.
        _temporaryLabel = Label.setPlace(_temporaryLabel, getActivity(), tree);
        save();

        _tvLocation.setText(PlaceHandler.printPlacePath(getActivity(), _temporaryLabel.workplaceUuid));
    }
}
