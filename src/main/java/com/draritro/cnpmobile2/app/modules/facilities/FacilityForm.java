package com.draritro.cnpmobile2.app.modules.facilities;

import android.app.FragmentTransaction;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.CnpImageHandler;
import com.draritro.cnpmobile2.app.contract.FacilityHandler;
import com.draritro.cnpmobile2.app.contract.FacilityTypeHandler;
import com.draritro.cnpmobile2.app.contract.PlaceHandler;
import com.draritro.cnpmobile2.app.contract.PlaceSelectionTree;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.cnpmobile2.app.contract.obj.Facility;
import com.draritro.cnpmobile2.app.contract.obj.FacilityType;
import com.draritro.cnpmobile2.app.databinding.FormFacilitiesBinding;
import com.draritro.cnpmobile2.app.db.DbAuditRequest;
import com.draritro.cnpmobile2.app.db.DbTickets;
import com.draritro.cnpmobile2.app.dialogs.CnpBarcodeDialog;
import com.draritro.cnpmobile2.app.dialogs.CnpCopyDialog;
import com.draritro.cnpmobile2.app.dialogs.CnpDimensionsDialog;
import com.draritro.cnpmobile2.app.dialogs.CnpInventoryDialog;
import com.draritro.cnpmobile2.app.dialogs.CnpPicChoiceDialog;
import com.draritro.cnpmobile2.app.dialogs.FacilityStatusConditionDialog;
import com.draritro.cnpmobile2.app.dialogs.FacilityTypeDialog;
import com.draritro.cnpmobile2.app.modules.CnpFragment;
import com.draritro.cnpmobile2.app.modules.audit.AuditTypeListRecyclerAdapter;
import com.draritro.cnpmobile2.app.modules.ticketing.TicketRecyclerAdapter;
import com.draritro.cnpmobile2.app.widgets.CnpCardImageGrid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Edit form for one facility. Edits go to a temporary copy through the Facility setters; the form
 * saves after each dialog and when it is paused. The header (title, comment) writes back through
 * setTitle and setComments.
 */
public class FacilityForm extends CnpFragment {
    public static final String KEY_FACILITY_UUID = "KEY_FACILITY_UUID";
    public static final String KEY_MAP_X = "KEY_MAP_X";
    public static final String KEY_MAP_Y = "KEY_MAP_Y";
    private static final String LOG_TAG = "FacilityForm";

    private Facility _temporaryFacility;
    private Facility _originalFacility;
    private FacilityType _facilityType;

    private FormFacilitiesBinding _binding;
    private FacilityDynFieldAdapter _dynFieldAdapter;
    private CnpCardImageGrid _cardImageGrid;
    private CnpBarcodeDialog _barcodeDialog;
    private CnpInventoryDialog _inventoryDialog;

    private FacilityFormHeader _header;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The all-zero uuid means a new facility at the selected place and the given map point.
        UUID uuid = UUID.fromString(getArguments().getString(KEY_FACILITY_UUID));
        if (uuid.toString().equals(UUID_EMPTY)) {
            PlaceSelectionTree actualSelected = ((CnpMainActivity) getActivity()).placeSelectionTree;
            if (actualSelected.selected == null) {
                Toast.makeText(getActivity(), "Please select a place first!", Toast.LENGTH_LONG).show();
                ((CnpMainActivity) getActivity()).getCnpFragmentManager().openFacilitiesFragment();
                return null;
            }
            _temporaryFacility = Facility.getNew(getActivity(),
                    actualSelected.selected.mapLevel,
                    getArguments().getDouble(KEY_MAP_X, 0),
                    getArguments().getDouble(KEY_MAP_Y, 0),
                    actualSelected.selected.uuid,
                    PlaceHandler.getUuidPath(getActivity(), actualSelected.selected),
                    PlaceHandler.getReadablePath(getActivity(), actualSelected.selected));
            CnpLogger.i(LOG_TAG, "NEW Facility-Form: " + _temporaryFacility);
        } else {
            _originalFacility = FacilityHandler.get(getActivity(), uuid);
            if (_originalFacility == null) {
                Toast.makeText(getActivity(), "Facility not found!", Toast.LENGTH_LONG).show();
                ((CnpMainActivity) getActivity()).getCnpFragmentManager().openFacilitiesFragment();
                return null;
            }
            _temporaryFacility = _originalFacility;
            CnpLogger.i(LOG_TAG, "Update Facility-Form: " + _originalFacility);
        }
        _facilityType = FacilityTypeHandler.getByFATID(getActivity(), _temporaryFacility.FATID);

        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.FacilityTheme);
        _binding = FormFacilitiesBinding.inflate(inflater.cloneInContext(contextThemeWrapper), container, false);

        _binding.formFacilityButtonTemplate.setOnClickListener(buttonListener);
        _binding.formFacilityCopy.setOnClickListener(buttonListener);
        _binding.formFacilitiesType.setOnClickListener(buttonListener);
        _binding.formFacilitiesStatus.setOnClickListener(buttonListener);
        _binding.formFacilitiesCondition.setOnClickListener(buttonListener);
        _binding.formFacilitiesDimensions.setOnClickListener(buttonListener);
        _binding.formFacilitiesBarcode.setOnClickListener(buttonListener);
        _binding.formFacilitiesInventoryNumber.setOnClickListener(buttonListener);
        _binding.formFacilityButtonLocation.setOnClickListener(buttonListener);
        _binding.formFacilitiesMap.setOnClickListener(buttonListener);
        _binding.formFacilitiesTicketsNew.setOnClickListener(buttonListener);
        _binding.formFacilitiesPhotosNew.setOnClickListener(buttonListener);

        _binding.formFacilitiesDynBlock.setLayoutManager(new LinearLayoutManager(getActivity()));
        _dynFieldAdapter = new FacilityDynFieldAdapter(getActivity(), this);
        _binding.formFacilitiesDynBlock.setAdapter(_dynFieldAdapter);
        updateDynFields();

        TicketRecyclerAdapter ticketAdapter = new TicketRecyclerAdapter(getActivity());
        _binding.formFacilitiesTicketsRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        _binding.formFacilitiesTicketsRecyclerview.setAdapter(ticketAdapter);
        ticketAdapter.initialize(getTicketCursor(), null, new AlertDialog.Builder(getActivity()).setMessage("Loading...").setCancelable(false).create());

        AuditTypeListRecyclerAdapter auditTypeAdapter = new AuditTypeListRecyclerAdapter(getActivity());
        auditTypeAdapter.set_assignUuid(_temporaryFacility.uuid);
        _binding.formFacilitiesAudittypeRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        _binding.formFacilitiesAudittypeRecyclerview.setAdapter(auditTypeAdapter);
        auditTypeAdapter.initialize(getAuditTypeCursor(), null, new AlertDialog.Builder(getActivity()).setMessage("Loading...").setCancelable(false).create());

        // The photos are an image grid fragment showing the images under this facility's uuid.
        Bundle gridArgs = new Bundle();
        gridArgs.putString(CnpCardImageGrid.PARAMETER_GRID_TYPE, CnpCardImageGrid.TYPE_FACILITY);
        gridArgs.putString(CnpCardImageGrid.PARAMETER_FACILITY_UUID, _temporaryFacility.uuid.toString());
        _cardImageGrid = new CnpCardImageGrid();
        _cardImageGrid.setArguments(gridArgs);
        FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
        ft.replace(R.id.form_facilities_image_container, _cardImageGrid);
        ft.commit();

        update();
        return _binding.getRoot();
    }

    @Override
    public void update() {
        CnpLogger.i(LOG_TAG, "update");
        if (_temporaryFacility == null || _binding == null) {
            return;
        }

        _binding.formFacilitiesTypeSubtitleType.setText(_facilityType == null ? "-"
                : Translator.translateString(getActivity(), "facilityType", _facilityType.name));
        _binding.formFacilitiesStatusSubtitle.setText(Facility.getStatusFromID(getActivity(), _temporaryFacility.status));
        _binding.formFacilitiesConditionSubtitle.setText(Facility.getConditionFromID(getActivity(), _temporaryFacility.condition));
        _binding.formFacilitiesDimensionsLength.setText("" + _temporaryFacility.length);
        _binding.formFacilitiesDimensionsLengthUnit.setText(_temporaryFacility.length_unit);
        _binding.formFacilitiesDimensionsDepth.setText("" + _temporaryFacility.width);
        _binding.formFacilitiesDimensionsDepthUnit.setText(_temporaryFacility.width_unit);
        _binding.formFacilitiesDimensionsHeight.setText("" + _temporaryFacility.height);
        _binding.formFacilitiesDimensionsHeightUnit.setText(_temporaryFacility.height_unit);
        _binding.formFacilitiesBarcodeSubtitle.setText(_temporaryFacility.barcode);
        _binding.formFacilitiesInventoryNumberSubtitle.setText(_temporaryFacility.inventoryNo);
        _binding.formFacilitySubtitleLocation.setText(PlaceHandler.printPlacePath(getActivity(), _temporaryFacility.workplaceUuid));
        _binding.formFacilitiesMapLevel.setText(_temporaryFacility.map_floor);
        // Shown rounded to two decimals, as in TicketForm.
        _binding.formFacilitiesMapCoordinatesX.setText("" + (Math.round(_temporaryFacility.map_x * 100) / 100.0));
        _binding.formFacilitiesMapCoordinatesY.setText("" + (Math.round(_temporaryFacility.map_y * 100) / 100.0));

        ((CnpMainActivity) getActivity()).getCnpFragmentManager().setToolbarTitle(getTitle());
        if (_header != null) {
            _header.update();
        }
    }

    /**
     * The dyn field list follows the facility type; it is rebuilt only when the type or the
     * values change from outside the list (type dialog, template), not on every update, so
     * typing in a field is not interrupted.
     */
    private void updateDynFields() {
        String[] values = new String[20];
        for (int i = 0; i < 20; i++) {
            values[i] = Facility.getDynField(_temporaryFacility, i + 1);
        }
        _dynFieldAdapter.update(_facilityType, values);
    }

    public void save() {
        saveNoUpdate();
        update();
    }

    /**
     * Writes only when an edit gave a new object (the Facility setters return the same one when
     * nothing changed). A new facility is inserted on its first save and from then on updated;
     * the arguments are pointed at it, so the form reopened from the history loads it.
     */
    private void saveNoUpdate() {
        if (_temporaryFacility == null || _temporaryFacility == _originalFacility) {
            return;
        }
        if (_originalFacility != null) {
            CnpLogger.i(LOG_TAG, "Save Facility: " + _temporaryFacility + "\nori=" + _originalFacility);
            FacilityHandler.save(getActivity(), _temporaryFacility);
        } else {
            CnpLogger.i(LOG_TAG, "Save New Facility: " + _temporaryFacility);
            FacilityHandler.saveNew(getActivity(), _temporaryFacility);
            getArguments().putString(KEY_FACILITY_UUID, _temporaryFacility.uuid.toString());
        }

        // The map is redrawn for a new facility or a moved one.
        if (_temporaryFacility.map_floor.length() > 0 && (_originalFacility == null
                || _temporaryFacility.map_x != _originalFacility.map_x
                || _temporaryFacility.map_y != _originalFacility.map_y
                || !_temporaryFacility.map_floor.equals(_originalFacility.map_floor))) {
            ((CnpMainActivity) getActivity()).updateMap();
        }

        _originalFacility = _temporaryFacility;
    }

    /**
     * Saves without refreshing the views: the next screen may already be shown and set its own
     * toolbar title.
     */
    @Override
    public void onPause() {
        saveNoUpdate();
        super.onPause();
    }

    @Override
    public Bundle getBundle() {
        return getArguments();
    }

    @Override
    public UUID getActualUuid() {
        if (_temporaryFacility != null) {
            return _temporaryFacility.uuid;
        }
        return null;
    }

    @Override
    public boolean allowBack() {
        return true;
    }

    @Override
    public boolean allowPhoto() {
        return true;
    }

    @Override
    public boolean allowMapPosition() {
        return true;
    }

    @Override
    public boolean allowMapScreenShot() {
        return true;
    }

    @Override
    public boolean allowTreeMove() {
        return true;
    }

    @Override
    public boolean appBarExpandable() {
        return true;
    }

    @Override
    public void setMapPosition(String mapLevel, float mapX, float mapY) {
        CnpLogger.i(LOG_TAG, "setMapPosition(" + mapLevel + ", " + mapX + ", " + mapY + ")");
        _temporaryFacility = Facility.setPosition(_temporaryFacility, mapLevel, mapX, mapY);
        save();
    }

    @Override
    public void setElementPlace() {
        CnpLogger.i(LOG_TAG, "setElementPlace to " + ((CnpMainActivity) getActivity()).placeSelectionTree);
        PlaceSelectionTree pst = ((CnpMainActivity) getActivity()).placeSelectionTree;
        _temporaryFacility = Facility.setPlace(_temporaryFacility, getActivity(), pst);
        save();
    }

    /**
     * Works like TicketForm.onNewPhoto: the camera file name replaces the _ID_ marker of the
     * facility's image path, and the first image becomes the facility's main image.
     */
    @Override
    public boolean onNewPhoto(Uri cameraImgUri, UUID resourceUuid, UUID placeUuid) {
        String filename = cameraImgUri.getPath().substring(cameraImgUri.getPath().lastIndexOf('/') + 1);
        String newPath = _temporaryFacility.getNewImagePath().replace("_ID_", filename);

        CnpLogger.i(LOG_TAG, "onNewPhoto: " + newPath + " (" + cameraImgUri + " - " + resourceUuid);

        int newId = CnpImageHandler.addNewImage(getActivity(), newPath, cameraImgUri.toString(), 1, 1);
        if (_temporaryFacility.firstImg < 1) {
            _temporaryFacility = Facility.setFirstImg(_temporaryFacility, newId);
        }
        save();
        _cardImageGrid.update();
        return true;
    }

    /**
     * Scans started from the barcode or inventory dialog go into that dialog; a scan started by
     * the template button (requested for this facility's uuid) is applied as a JSON template.
     */
    @Override
    public boolean onNewBarcode(UUID forUuid, String barCode) {
        CnpLogger.i(LOG_TAG, "onNewBarcode for " + forUuid + " <== " + barCode);
        if (forUuid == null || _temporaryFacility == null) {
            return false;
        }
        if (forUuid.toString().equals(CnpBarcodeDialog.BARCODE_DIALOG_UUID) && _barcodeDialog != null) {
            _barcodeDialog.setBarcode(barCode);
            return true;
        }
        if (forUuid.toString().equals(CnpInventoryDialog.INVENTORY_DIALOG_UUID) && _inventoryDialog != null) {
            _inventoryDialog.setBarcode(barCode);
            return true;
        }
        if (forUuid.equals(_temporaryFacility.uuid)) {
            _temporaryFacility = Facility.setJsonTemplate(_temporaryFacility, barCode);
            _facilityType = FacilityTypeHandler.getByFATID(getActivity(), _temporaryFacility.FATID);
            updateDynFields();
            save();
            return true;
        }
        return false;
    }

    /************************* HEADER AND DYN FIELD CALLBACKS ******************************/

    public void setHeader(FacilityFormHeader header) {
        _header = header;
    }

    /**
     * Called by the header's text watcher, also when the header itself refreshes; so it changes
     * only the temporary facility and never updates the header. The header also fills in when the
     * form found no facility to show.
     */
    public void setTitle(String title) {
        if (_temporaryFacility == null) {
            return;
        }
        _temporaryFacility = Facility.setName(_temporaryFacility, title);
        ((CnpMainActivity) getActivity()).getCnpFragmentManager().setToolbarTitle(title);
    }

    public void setComments(String comment) {
        if (_temporaryFacility == null) {
            return;
        }
        _temporaryFacility = Facility.setComment(_temporaryFacility, comment);
    }

    /**
     * field is 1..20. The lists report a field's value also when they bind it; an unchanged value
     * is not written, so showing a facility does not mark it changed.
     */
    public void setDynAnswer(int field, String value) {
        if (value.equals(Facility.getDynField(_temporaryFacility, field))) {
            return;
        }
        _temporaryFacility = Facility.setDynField(_temporaryFacility, field, value);
    }

    public String getTitle() {
        if (_temporaryFacility == null) {
            return "null";
        }
        return _temporaryFacility.name;
    }

    public String getComment() {
        if (_temporaryFacility == null) {
            return "null";
        }
        return _temporaryFacility.comment;
    }

    public String getFaId() {
        if (_temporaryFacility == null) {
            return "-";
        }
        return "" + _temporaryFacility.FAID;
    }

    public String getCreatedDate() {
        if (_temporaryFacility == null) {
            return "-";
        }
        return _temporaryFacility.getCreatedText();
    }

    /**
     * Null when the facility has no (known) type.
     */
    public FacilityType getFacilityType() {
        return _facilityType;
    }

    /************************* LISTS ******************************/

    private Cursor getTicketCursor() {
        return getActivity().getContentResolver().query(CnpContentProvider.TICKET_URI,
                new String[] {DbTickets.PRI_ID + " as _id ", "payload"},
                "active > 0 AND " + DbTickets.COLUMN_FACILITY_UUID + " = ?",
                new String[] {_temporaryFacility.uuid.toString()},
                DbTickets.PRI_ID);
    }

    /**
     * The audit types requested for this facility, as FacilityListFragment offers them
     * (AuditTypeHandler.getAuditTypeList); column 1 is the audit type payload.
     */
    private Cursor getAuditTypeCursor() {
        return getActivity().getContentResolver().query(CnpContentProvider.AUDIT_REQUEST_AUDIT_AUDIT_TYPE_URI,
                new String[] {"ar." + DbAuditRequest.PRI_ID + " as _id ", "at.payload"},
                " ar.active=1 AND ar.auditAssignUuid = ?",
                new String[] {_temporaryFacility.uuid.toString()},
                "name");
    }

    /************************* DIALOGS ******************************/

    private void callTypeDialog() {
        new FacilityTypeDialog()
                .setItems(FacilityTypeHandler.getFacilityTypeMultiMap(getActivity()))
                .setTranslationModule("facilityType")
                .setTitle(Translator.translate(getActivity(), "facility_filter_title_type_group"))
                .setChildTitle(Translator.translate(getActivity(), "facility_filter_title_type_type"))
                .setListener(new FacilityTypeDialog.OnFinishedListener() {
                    @Override
                    public void onFinished(FacilityType selected) {
                        CnpLogger.i(LOG_TAG, "callTypeDialog, onFinished, selected: " + selected);
                        if (selected == null) {
                            return;
                        }
                        _temporaryFacility = Facility.setFATID(_temporaryFacility, selected.id);
                        _facilityType = selected;
                        updateDynFields();
                        save();
                    }

                    @Override
                    public void onCancel() {
                        CnpLogger.i(LOG_TAG, "callTypeDialog, onCancel");
                    }
                })
                .show(getFragmentManager(), null);
    }

    /**
     * The dialog reports the position in the status or condition array, which is the code.
     */
    private void callStatusConditionDialog(final int type) {
        new FacilityStatusConditionDialog()
                .setType(type)
                .setListener(new FacilityStatusConditionDialog.OnFinishedListener() {
                    @Override
                    public void onFinished(int selected) {
                        CnpLogger.i(LOG_TAG, "callStatusConditionDialog " + type + ", onFinished, selected: " + selected);
                        if (type == FacilityStatusConditionDialog.TYPE_STATUS) {
                            _temporaryFacility = Facility.setStatus(_temporaryFacility, selected);
                        } else {
                            _temporaryFacility = Facility.setCondition(_temporaryFacility, selected);
                        }
                        save();
                    }

                    @Override
                    public void onCancel() {
                        CnpLogger.i(LOG_TAG, "callStatusConditionDialog, onCancel");
                    }
                })
                .show(getFragmentManager(), null);
    }

    /**
     * The type's default dimensions are fixed inputs; without a type every field is free.
     */
    private void callDimensionsDialog() {
        CnpDimensionsDialog dialog = new CnpDimensionsDialog();
        if (_facilityType != null) {
            dialog.setFixedInputs(dialog.new Dimensions(_facilityType.def_length, _facilityType.def_width, _facilityType.def_height,
                    _facilityType.def_length_unit, _facilityType.def_width_unit, _facilityType.def_height_unit));
        } else {
            dialog.setFixedInputs(dialog.new Dimensions(0, 0, 0, "", "", ""));
        }
        dialog.setValues(dialog.new Dimensions(_temporaryFacility.length, _temporaryFacility.width, _temporaryFacility.height,
                _temporaryFacility.length_unit, _temporaryFacility.width_unit, _temporaryFacility.height_unit));
        dialog.setListener(new CnpDimensionsDialog.OnFinishedListener() {
            @Override
            public void onFinished(CnpDimensionsDialog.Dimensions dimensions) {
                _temporaryFacility = Facility.setDimensions(_temporaryFacility, dimensions);
                save();
            }

            @Override
            public void onCancel() {
                CnpLogger.i(LOG_TAG, "callDimensionsDialog, onCancel");
            }
        }).show(getFragmentManager(), null);
    }

    private void callBarcodeDialog() {
        _barcodeDialog = new CnpBarcodeDialog();
        _barcodeDialog.setTitle(Translator.translate(getActivity(), "barcode"))
                .setBarcode(_temporaryFacility.barcode)
                .setListener(new CnpBarcodeDialog.OnFinishedListener() {
                    @Override
                    public void onFinished(String barcode) {
                        _temporaryFacility = Facility.setBarcode(_temporaryFacility, barcode);
                        save();
                    }

                    @Override
                    public void onCancel() {
                        CnpLogger.i(LOG_TAG, "callBarcodeDialog, onCancel");
                    }
                })
                .show(getFragmentManager(), null);
    }

    private void callInventoryDialog() {
        _inventoryDialog = new CnpInventoryDialog();
        _inventoryDialog.setTitle(Translator.translate(getActivity(), "inventory_no"))
                .setBarcode(_temporaryFacility.inventoryNo)
                .setListener(new CnpInventoryDialog.OnFinishedListener() {
                    @Override
                    public void onFinished(String text) {
                        _temporaryFacility = Facility.setInventoryNo(_temporaryFacility, text);
                        save();
                    }

                    @Override
                    public void onCancel() {
                        CnpLogger.i(LOG_TAG, "callInventoryDialog, onCancel");
                    }
                })
                .show(getFragmentManager(), null);
    }

    /**
     * Copies are made from the facility as it is now; with photos the user picks which of them
     * the copies get.
     */
    private void callCopyDialog() {
        save();
        new CnpCopyDialog()
                .setTitle(Translator.translate(getActivity(), "copy_facility"))
                .setListener(new CnpCopyDialog.OnFinishedListener() {
                    @Override
                    public void onFinished(final int amount) {
                        CnpLogger.i(LOG_TAG, "callCopyDialog, onFinished, amount: " + amount);
                        List<CnpImage> images = FacilityHandler.getFacilityImageList(getActivity(), _temporaryFacility);
                        if (images.isEmpty()) {
                            for (int i = 0; i < amount; i++) {
                                FacilityHandler.copyFacilityAndImages(getActivity(), _temporaryFacility);
                            }
                            return;
                        }
                        callPicChoiceDialog(images, amount);
                    }

                    @Override
                    public void onCancel() {
                        CnpLogger.i(LOG_TAG, "callCopyDialog, onCancel");
                    }
                })
                .show(getFragmentManager(), null);
    }

    private void callPicChoiceDialog(List<CnpImage> images, final int amount) {
        new CnpPicChoiceDialog()
                .setTitle(Translator.translate(getActivity(), "photos"))
                .setItems(images)
                .setListener(new CnpPicChoiceDialog.OnFinishedListener() {
                    @Override
                    public void onFinished(ArrayList<Integer> items) {
                        CnpLogger.i(LOG_TAG, "callPicChoiceDialog, onFinished, images: " + items);
                        for (int i = 0; i < amount; i++) {
                            FacilityHandler.copyFacilityAndSelectedImages(getActivity(), _temporaryFacility, items);
                        }
                    }

                    @Override
                    public void onCancel() {
                        CnpLogger.i(LOG_TAG, "callPicChoiceDialog, onCancel");
                    }
                })
                .show(getFragmentManager(), null);
    }

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.form_facility_button_template:
                    CnpLogger.d(LOG_TAG, "Clicked template button");
                    ((CnpMainActivity) getActivity()).makeBarCodeScan(_temporaryFacility.uuid);
                    break;
                case R.id.form_facility_copy:
                    CnpLogger.d(LOG_TAG, "Clicked copy button");
                    callCopyDialog();
                    break;
                case R.id.form_facilities_type:
                    CnpLogger.d(LOG_TAG, "Clicked type button");
                    callTypeDialog();
                    break;
                case R.id.form_facilities_status:
                    CnpLogger.d(LOG_TAG, "Clicked status button");
                    callStatusConditionDialog(FacilityStatusConditionDialog.TYPE_STATUS);
                    break;
                case R.id.form_facilities_condition:
                    CnpLogger.d(LOG_TAG, "Clicked condition button");
                    callStatusConditionDialog(FacilityStatusConditionDialog.TYPE_CONDITION);
                    break;
                case R.id.form_facilities_dimensions:
                    CnpLogger.d(LOG_TAG, "Clicked dimensions button");
                    callDimensionsDialog();
                    break;
                case R.id.form_facilities_barcode:
                    CnpLogger.d(LOG_TAG, "Clicked barcode button");
                    callBarcodeDialog();
                    break;
                case R.id.form_facilities_inventory_number:
                    CnpLogger.d(LOG_TAG, "Clicked inventory number button");
                    callInventoryDialog();
                    break;
                case R.id.form_facility_button_location:
                    CnpLogger.d(LOG_TAG, "Clicked location button");
                    ((CnpMainActivity) getActivity()).getDrawerController().openLeft();
                    break;
                case R.id.form_facilities_map:
                    CnpLogger.d(LOG_TAG, "Clicked map button");
                    ((CnpMainActivity) getActivity()).getDrawerController().openRight();
                    break;
                default:
                    // The new photo and new ticket buttons are tagged views without an id.
                    if (view == _binding.formFacilitiesPhotosNew) {
                        CnpLogger.d(LOG_TAG, "Clicked new photo button");
                        ((CnpMainActivity) getActivity()).makePhoto();
                    } else if (view == _binding.formFacilitiesTicketsNew) {
                        CnpLogger.d(LOG_TAG, "Clicked new ticket button");
                        save();
                        ((CnpMainActivity) getActivity()).getCnpFragmentManager().openFacTicketForm(
                                UUID.fromString(UUID_EMPTY), _temporaryFacility.uuid, _temporaryFacility.workplaceUuid,
                                _temporaryFacility.workplaceUuidPath, _temporaryFacility.workplacePath,
                                _temporaryFacility.map_x, _temporaryFacility.map_y, null);
                    } else {
                        CnpLogger.d(LOG_TAG, "Clicked unknown button: " + view.getId());
                    }
            }
        }
    };
}
