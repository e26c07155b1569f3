package com.draritro.cnpmobile2.app.modules.furnitures;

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
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.CnpImageHandler;
import com.draritro.cnpmobile2.app.contract.FurnitureHandler;
import com.draritro.cnpmobile2.app.contract.FurnitureTypeHandler;
import com.draritro.cnpmobile2.app.contract.PlaceHandler;
import com.draritro.cnpmobile2.app.contract.PlaceSelectionTree;
import com.draritro.cnpmobile2.app.contract.TicketHandler;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.cnpmobile2.app.contract.obj.Furniture;
import com.draritro.cnpmobile2.app.contract.obj.FurnitureType;
import com.draritro.cnpmobile2.app.contract.obj.Ticket;
import com.draritro.cnpmobile2.app.databinding.FormFurnitureBinding;
import com.draritro.cnpmobile2.app.db.DbTickets;
import com.draritro.cnpmobile2.app.dialogs.CnpBarcodeDialog;
import com.draritro.cnpmobile2.app.dialogs.CnpCopyDialog;
import com.draritro.cnpmobile2.app.dialogs.CnpDimensionsDialog;
import com.draritro.cnpmobile2.app.dialogs.CnpInventoryDialog;
import com.draritro.cnpmobile2.app.dialogs.CnpPicChoiceDialog;
import com.draritro.cnpmobile2.app.dialogs.FurnitureStatusConditionDialog;
import com.draritro.cnpmobile2.app.dialogs.FurnitureTypeDialog;
import com.draritro.cnpmobile2.app.modules.CnpFragment;
import com.draritro.cnpmobile2.app.modules.ticketing.TicketRecyclerAdapter;
import com.draritro.cnpmobile2.app.widgets.CnpCardImageGrid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Edit form for one furniture item. Edits go to a temporary copy through the Furniture setters;
 * the form saves after each dialog and when it is paused. The header's title writes back through
 * setTitle.
 */
public class FurnitureForm extends CnpFragment {
    public static final String KEY_FURNITURE_UUID = "KEY_FURNITURE_UUID";
    private static final String LOG_TAG = "FurnitureForm";

    private Furniture _temporaryFurniture;
    private Furniture _originalFurniture;
    private FurnitureType _furnitureType;

    private FormFurnitureBinding _binding;
    private FurnitureDynFieldAdapter _dynFieldAdapter;
    private CnpCardImageGrid _cardImageGrid;
    private CnpBarcodeDialog _barcodeDialog;
    private CnpInventoryDialog _inventoryDialog;

    private FurnitureFormHeader _header;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The all-zero uuid means a new furniture item at the selected place.
        UUID uuid = UUID.fromString(getArguments().getString(KEY_FURNITURE_UUID));
        if (uuid.toString().equals(UUID_EMPTY)) {
            PlaceSelectionTree actualSelected = ((CnpMainActivity) getActivity()).placeSelectionTree;
            if (actualSelected.selected == null) {
                Toast.makeText(getActivity(), "Please select a place first!", Toast.LENGTH_LONG).show();
                ((CnpMainActivity) getActivity()).getCnpFragmentManager().openFurnitureFragment();
                return null;
            }
            _temporaryFurniture = Furniture.getNew(getActivity(),
                    actualSelected.selected.mapLevel, 0, 0,
                    actualSelected.selected.uuid,
                    PlaceHandler.getUuidPath(getActivity(), actualSelected.selected),
                    PlaceHandler.getReadablePath(getActivity(), actualSelected.selected));
            CnpLogger.i(LOG_TAG, "NEW Furniture-Form: " + _temporaryFurniture);
        } else {
            _originalFurniture = FurnitureHandler.get(getActivity(), uuid);
            if (_originalFurniture == null) {
                Toast.makeText(getActivity(), "Furniture not found!", Toast.LENGTH_LONG).show();
                ((CnpMainActivity) getActivity()).getCnpFragmentManager().openFurnitureFragment();
                return null;
            }
            _temporaryFurniture = _originalFurniture;
            CnpLogger.i(LOG_TAG, "Update Furniture-Form: " + _originalFurniture);
        }
        _furnitureType = FurnitureTypeHandler.getByMOTID(getActivity(), _temporaryFurniture.MOTID);

        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.FurnitureTheme);
        _binding = FormFurnitureBinding.inflate(inflater.cloneInContext(contextThemeWrapper), container, false);

        // These titles have an id but no text from the binding.
        _binding.formFurnitureStatusTitle.setText(Translator.translate(getActivity(), "status"));
        _binding.formFurnitureBarcodeTitle.setText(Translator.translate(getActivity(), "barcode"));
        _binding.formFurnitureCopyTitle.setText(Translator.translate(getActivity(), "copy_furniture"));

        _binding.formFurnitureType.setOnClickListener(buttonListener);
        _binding.formFurnitureStatus.setOnClickListener(buttonListener);
        _binding.formFurnitureCopy.setOnClickListener(buttonListener);
        _binding.formFurnitureCondition.setOnClickListener(buttonListener);
        _binding.formFurnitureDimensions.setOnClickListener(buttonListener);
        _binding.formFurnitureBarcode.setOnClickListener(buttonListener);
        _binding.formFurnitureInventoryNumber.setOnClickListener(buttonListener);
        _binding.formFurnitureButtonLocation.setOnClickListener(buttonListener);
        _binding.formFurnitureMap.setOnClickListener(buttonListener);
        _binding.formFurnitureTicketsNew.setOnClickListener(buttonListener);
        _binding.formFurniturePhotosNew.setOnClickListener(buttonListener);

        // The adapter keeps this map and merges later values into it.
        _dynFieldAdapter = new FurnitureDynFieldAdapter(getActivity(), this, _furnitureType, getDynValues());
        _binding.formFurnitureDynBlock.setLayoutManager(new LinearLayoutManager(getActivity()));
        _binding.formFurnitureDynBlock.setAdapter(_dynFieldAdapter);

        TicketRecyclerAdapter ticketAdapter = new TicketRecyclerAdapter(getActivity());
        _binding.formFurnitureTicketsRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        _binding.formFurnitureTicketsRecyclerview.setAdapter(ticketAdapter);
        ticketAdapter.initialize(getTicketCursor(), null, new AlertDialog.Builder(getActivity()).setMessage("Loading...").setCancelable(false).create());

        // The photos are an image grid fragment showing the images under this item's uuid.
        Bundle gridArgs = new Bundle();
        gridArgs.putString(CnpCardImageGrid.PARAMETER_GRID_TYPE, CnpCardImageGrid.TYPE_FURNITURE);
        gridArgs.putString(CnpCardImageGrid.PARAMETER_FURN_UUID, _temporaryFurniture.uuid.toString());
        _cardImageGrid = new CnpCardImageGrid();
        _cardImageGrid.setArguments(gridArgs);
        FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
        ft.replace(R.id.form_furniture_image_container, _cardImageGrid);
        ft.commit();

        update();
        return _binding.getRoot();
    }

    @Override
    public void update() {
        CnpLogger.i(LOG_TAG, "update");
        if (_temporaryFurniture == null || _binding == null) {
            return;
        }

        if (_furnitureType != null) {
            _binding.formFurnitureTypeSubtitleType.setText(Translator.translateString(getActivity(), "furnitureType", _furnitureType.furnitureGroup));
            _binding.formFurnitureTypeSubtitleSubtype.setText(Translator.translateString(getActivity(), "furnitureType", _furnitureType.name));
        } else {
            _binding.formFurnitureTypeSubtitleType.setText("-");
            _binding.formFurnitureTypeSubtitleSubtype.setText("-");
        }
        _binding.formFurnitureStatusSubtitle.setText(getStatus());
        _binding.formFurnitureConditionSubtitle.setText(getCondition());
        _binding.formFurnitureDimensionsLength.setText("" + _temporaryFurniture.length);
        _binding.formFurnitureDimensionsLengthUnit.setText(_temporaryFurniture.length_unit);
        _binding.formFurnitureDimensionsDepth.setText("" + _temporaryFurniture.width);
        _binding.formFurnitureDimensionsDepthUnit.setText(_temporaryFurniture.width_unit);
        _binding.formFurnitureDimensionsHeight.setText("" + _temporaryFurniture.height);
        _binding.formFurnitureDimensionsHeightUnit.setText(_temporaryFurniture.height_unit);
        _binding.formFurnitureBarcodeSubtitle.setText(_temporaryFurniture.barcode);
        _binding.formFurnitureInventoryNumberSubtitle.setText(_temporaryFurniture.inventoryNo);
        _binding.formFurnitureSubtitleLocation.setText(PlaceHandler.printPlacePath(getActivity(), _temporaryFurniture.workplaceUuid));
        _binding.formFurnitureMapLevel.setText(_temporaryFurniture.map_floor);
        // Shown rounded to two decimals, as in TicketForm.
        _binding.formFurnitureMapCoordinatesX.setText("" + (Math.round(_temporaryFurniture.map_x * 100) / 100.0));
        _binding.formFurnitureMapCoordinatesY.setText("" + (Math.round(_temporaryFurniture.map_y * 100) / 100.0));

        ((CnpMainActivity) getActivity()).getCnpFragmentManager().setToolbarTitle(getTitle());
        if (_header != null) {
            _header.update();
        }
    }

    private Map<Integer, String> getDynValues() {
        Map<Integer, String> values = new HashMap<>();
        for (int i = 1; i <= 20; i++) {
            values.put(i, Furniture.getDynField(_temporaryFurniture, i));
        }
        return values;
    }

    public void save() {
        saveNoUpdate();
        update();
    }

    /**
     * Writes only when an edit gave a new object (the Furniture setters return the same one when
     * nothing changed). A new item is inserted on its first save and from then on updated; the
     * arguments are pointed at it, so the form reopened from the history loads it.
     */
    private void saveNoUpdate() {
        if (_temporaryFurniture == null || _temporaryFurniture == _originalFurniture) {
            return;
        }
        if (_originalFurniture != null) {
            CnpLogger.i(LOG_TAG, "Save Furniture: " + _temporaryFurniture + "\nori=" + _originalFurniture);
            FurnitureHandler.save(getActivity(), _temporaryFurniture);
        } else {
            CnpLogger.i(LOG_TAG, "Save New Furniture: " + _temporaryFurniture);
            FurnitureHandler.saveNew(getActivity(), _temporaryFurniture);
            getArguments().putString(KEY_FURNITURE_UUID, _temporaryFurniture.uuid.toString());
        }

        // The map is redrawn for a new item or a moved one.
        if (_temporaryFurniture.map_floor.length() > 0 && (_originalFurniture == null
                || _temporaryFurniture.map_x != _originalFurniture.map_x
                || _temporaryFurniture.map_y != _originalFurniture.map_y
                || !_temporaryFurniture.map_floor.equals(_originalFurniture.map_floor))) {
            ((CnpMainActivity) getActivity()).updateMap();
        }

        _originalFurniture = _temporaryFurniture;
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
        if (_temporaryFurniture != null) {
            return _temporaryFurniture.uuid;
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
        _temporaryFurniture = Furniture.setPosition(_temporaryFurniture, mapLevel, mapX, mapY);
        save();
    }

    @Override
    public void setElementPlace() {
        CnpLogger.i(LOG_TAG, "setElementPlace to " + ((CnpMainActivity) getActivity()).placeSelectionTree);
        PlaceSelectionTree pst = ((CnpMainActivity) getActivity()).placeSelectionTree;
        _temporaryFurniture = Furniture.setPlace(_temporaryFurniture, getActivity(), pst);
        save();
    }

    /**
     * Works like TicketForm.onNewPhoto: the camera file name replaces the _ID_ marker of the
     * item's image path, and the first image becomes its main image.
     */
    @Override
    public boolean onNewPhoto(Uri cameraImgUri, UUID resourceUuid, UUID placeUuid) {
        String filename = cameraImgUri.getPath().substring(cameraImgUri.getPath().lastIndexOf('/') + 1);
        String newPath = _temporaryFurniture.getNewImagePath().replace("_ID_", filename);

        CnpLogger.i(LOG_TAG, "onNewPhoto: " + newPath + " (" + cameraImgUri + " - " + resourceUuid);

        int newId = CnpImageHandler.addNewImage(getActivity(), newPath, cameraImgUri.toString(), 1, 1);
        if (_temporaryFurniture.firstImg < 1) {
            _temporaryFurniture = Furniture.setFirstImg(_temporaryFurniture, newId);
        }
        save();
        _cardImageGrid.update();
        return true;
    }

    /**
     * Scans started from the barcode or inventory dialog go into that dialog.
     */
    @Override
    public boolean onNewBarcode(UUID forUuid, String barCode) {
        CnpLogger.i(LOG_TAG, "onNewBarcode for " + forUuid + " <== " + barCode);
        if (forUuid == null) {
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
        return false;
    }

    /************************* HEADER AND DYN FIELD CALLBACKS ******************************/

    public void setHeader(FurnitureFormHeader header) {
        _header = header;
    }

    /**
     * Called by the header's text watcher, also when the header itself refreshes; so it changes
     * only the temporary item and never updates the header. The header also fills in when the
     * form found no item to show.
     */
    public void setTitle(String title) {
        if (_temporaryFurniture == null) {
            return;
        }
        _temporaryFurniture = Furniture.setName(_temporaryFurniture, title);
        ((CnpMainActivity) getActivity()).getCnpFragmentManager().setToolbarTitle(title);
    }

    /**
     * field is 1..20. The list reports a field's value also when it binds it; an unchanged value
     * is not written, so showing an item does not mark it changed.
     */
    public void setDynAnswer(int field, String value) {
        if (value.equals(Furniture.getDynField(_temporaryFurniture, field))) {
            return;
        }
        _temporaryFurniture = Furniture.setDynField(_temporaryFurniture, field, value);
    }

    public String getTitle() {
        if (_temporaryFurniture == null) {
            return "null";
        }
        return _temporaryFurniture.name;
    }

    public String getCreated() {
        if (_temporaryFurniture == null) {
            return "-";
        }
        return "" + _temporaryFurniture.created;
    }

    public String getStatus() {
        if (_temporaryFurniture == null) {
            return "-";
        }
        return Furniture.getStatusFromID(getActivity(), _temporaryFurniture.status);
    }

    public String getCondition() {
        if (_temporaryFurniture == null) {
            return "-";
        }
        return Furniture.getConditionFromID(getActivity(), _temporaryFurniture.condition);
    }

    /************************* LISTS ******************************/

    private Cursor getTicketCursor() {
        return getActivity().getContentResolver().query(CnpContentProvider.TICKET_URI,
                new String[] {DbTickets.PRI_ID + " as _id ", "payload"},
                "active > 0 AND " + DbTickets.COLUMN_FURNITURE_UUID + " = ?",
                new String[] {_temporaryFurniture.uuid.toString()},
                DbTickets.PRI_ID);
    }

    /**
     * Like the fault button of B1300CheckpointForm: the ticket is created at the item's place and
     * position, tied to the item, stored, and opened.
     */
    private void newTicket() {
        save();
        Ticket ticket = Ticket.getNew(getActivity(),
                PreferencesStore.getDefaultInstance(getActivity()),
                PreferencesStore.getDefaultTicketType(getActivity()),
                PreferencesStore.getDefaultTicketSubType(getActivity()),
                PreferencesStore.getDefaultTicketAssignType(getActivity()),
                PreferencesStore.getDefaultTicketAssignSubType(getActivity()),
                PreferencesStore.getDefaultTicketDueDate(getActivity()),
                _temporaryFurniture.map_floor, _temporaryFurniture.map_x, _temporaryFurniture.map_y,
                _temporaryFurniture.workplaceUuid, _temporaryFurniture.workplaceUuidPath, _temporaryFurniture.workplacePath);
        ticket = Ticket.setFurnitureUuid(ticket, _temporaryFurniture.uuid);
        TicketHandler.saveNew(getActivity(), ticket);
        ((CnpMainActivity) getActivity()).getCnpFragmentManager().openTicketForm(ticket.uuid);
    }

    /************************* DIALOGS ******************************/

    /**
     * The dialog lists the groups and, for the chosen group, its types; it returns the type id.
     */
    private void callTypeDialog() {
        Map<String, ArrayList<FurnitureType>> items = new HashMap<>();
        for (String group : FurnitureTypeHandler.getGroups(getActivity())) {
            items.put(group, FurnitureTypeHandler.getByGroup(getActivity(), group));
        }
        new FurnitureTypeDialog()
                .setItems(items)
                .setTranslationModule("furnitureType")
                .setTitles(Translator.translate(getActivity(), "furniture_filter_title_type_group"),
                        Translator.translate(getActivity(), "furniture_filter_title_type_type"))
                .setListener(new FurnitureTypeDialog.OnFinishedListener() {
                    @Override
                    public void onFinished(String parent, int child) {
                        CnpLogger.i(LOG_TAG, "callTypeDialog, onFinished, parent: " + parent + ", child: " + child);
                        _temporaryFurniture = Furniture.setMOTID(_temporaryFurniture, child);
                        _furnitureType = FurnitureTypeHandler.getByMOTID(getActivity(), child);
                        _dynFieldAdapter.update(_furnitureType, getDynValues());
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
        new FurnitureStatusConditionDialog()
                .setType(type)
                .setListener(new FurnitureStatusConditionDialog.OnFinishedListener() {
                    @Override
                    public void onFinished(int selected) {
                        CnpLogger.i(LOG_TAG, "callStatusConditionDialog " + type + ", onFinished, selected: " + selected);
                        if (type == FurnitureStatusConditionDialog.TYPE_STATUS) {
                            _temporaryFurniture = Furniture.setStatus(_temporaryFurniture, selected);
                        } else {
                            _temporaryFurniture = Furniture.setCondition(_temporaryFurniture, selected);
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
        if (_furnitureType != null) {
            dialog.setFixedInputs(dialog.new Dimensions(_furnitureType.def_length, _furnitureType.def_width, _furnitureType.def_height,
                    _furnitureType.def_length_unit, _furnitureType.def_width_unit, _furnitureType.def_height_unit));
        } else {
            dialog.setFixedInputs(dialog.new Dimensions(0, 0, 0, "", "", ""));
        }
        dialog.setValues(dialog.new Dimensions(_temporaryFurniture.length, _temporaryFurniture.width, _temporaryFurniture.height,
                _temporaryFurniture.length_unit, _temporaryFurniture.width_unit, _temporaryFurniture.height_unit));
        dialog.setListener(new CnpDimensionsDialog.OnFinishedListener() {
            @Override
            public void onFinished(CnpDimensionsDialog.Dimensions dimensions) {
                _temporaryFurniture = Furniture.setDimensions(_temporaryFurniture, dimensions);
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
                .setBarcode(_temporaryFurniture.barcode)
                .setListener(new CnpBarcodeDialog.OnFinishedListener() {
                    @Override
                    public void onFinished(String barcode) {
                        _temporaryFurniture = Furniture.setBarcode(_temporaryFurniture, barcode);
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
                .setBarcode(_temporaryFurniture.inventoryNo)
                .setListener(new CnpInventoryDialog.OnFinishedListener() {
                    @Override
                    public void onFinished(String text) {
                        _temporaryFurniture = Furniture.setInventoryNo(_temporaryFurniture, text);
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
     * Copies are made from the item as it is now; with photos the user picks which of them the
     * copies get.
     */
    private void callCopyDialog() {
        save();
        new CnpCopyDialog()
                .setTitle(Translator.translate(getActivity(), "copy_furniture"))
                .setListener(new CnpCopyDialog.OnFinishedListener() {
                    @Override
                    public void onFinished(final int amount) {
                        CnpLogger.i(LOG_TAG, "callCopyDialog, onFinished, amount: " + amount);
                        List<CnpImage> images = FurnitureHandler.getFurnitureImageList(getActivity(), _temporaryFurniture);
                        if (images.isEmpty()) {
                            for (int i = 0; i < amount; i++) {
                                FurnitureHandler.copyFurnitureAndImages(getActivity(), _temporaryFurniture);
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
                            FurnitureHandler.copyFurnitureAndSelectedImages(getActivity(), _temporaryFurniture, items);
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
                case R.id.form_furniture_type:
                    CnpLogger.d(LOG_TAG, "Clicked type button");
                    callTypeDialog();
                    break;
                case R.id.form_furniture_status:
                    CnpLogger.d(LOG_TAG, "Clicked status button");
                    callStatusConditionDialog(FurnitureStatusConditionDialog.TYPE_STATUS);
                    break;
                case R.id.form_furniture_condition:
                    CnpLogger.d(LOG_TAG, "Clicked condition button");
                    callStatusConditionDialog(FurnitureStatusConditionDialog.TYPE_CONDITION);
                    break;
                case R.id.form_furniture_copy:
                    CnpLogger.d(LOG_TAG, "Clicked copy button");
                    callCopyDialog();
                    break;
                case R.id.form_furniture_dimensions:
                    CnpLogger.d(LOG_TAG, "Clicked dimensions button");
                    callDimensionsDialog();
                    break;
                case R.id.form_furniture_barcode:
                    CnpLogger.d(LOG_TAG, "Clicked barcode button");
                    callBarcodeDialog();
                    break;
                case R.id.form_furniture_inventory_number:
                    CnpLogger.d(LOG_TAG, "Clicked inventory number button");
                    callInventoryDialog();
                    break;
                case R.id.form_furniture_button_location:
                    CnpLogger.d(LOG_TAG, "Clicked location button");
                    ((CnpMainActivity) getActivity()).getDrawerController().openLeft();
                    break;
                case R.id.form_furniture_map:
                    CnpLogger.d(LOG_TAG, "Clicked map button");
                    ((CnpMainActivity) getActivity()).getDrawerController().openRight();
                    break;
                default:
                    // The new photo and new ticket buttons are tagged views without an id.
                    if (view == _binding.formFurniturePhotosNew) {
                        CnpLogger.d(LOG_TAG, "Clicked new photo button");
                        ((CnpMainActivity) getActivity()).makePhoto();
                    } else if (view == _binding.formFurnitureTicketsNew) {
                        CnpLogger.d(LOG_TAG, "Clicked new ticket button");
                        newTicket();
                    } else {
                        CnpLogger.d(LOG_TAG, "Clicked unknown button: " + view.getId());
                    }
            }
        }
    };
}
