/*
 * Shows the furniture records below the place selected in the main activity as a filtered, sorted
 * list, with per-status counters, a saved name search and swipe actions. Each refresh goes through
 * update(). It builds a SQL selection from the stored filter preferences in getWhereString() and
 * getCursor() and queries the joined furniture-and-type content URI. It then hands the cursor to
 * the adapter and re-runs the count queries for the counters. Swipe buttons, the search button and
 * barcode scans each change a record or a preference, save it, and then call update() so the list
 * and counters reflect the change.
 */
package com.draritro.cnpmobile2.app.modules.furnitures;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.FurnitureHandler;
import com.draritro.cnpmobile2.app.contract.obj.Furniture;
import com.draritro.cnpmobile2.app.databinding.ListFurnitureBinding;
import com.draritro.cnpmobile2.app.db.DbFurniture;
import com.draritro.cnpmobile2.app.modules.CnpFragment;
import com.draritro.cnpmobile2.app.modules.ticketing.SwipeHelper;

import java.util.List;
import java.util.UUID;

/**
 * FurnitureListFragment.java:
 * Controller for looking at  My furniture list
 */
public class FurnitureListFragment extends CnpFragment {

    /**
     * Tag passed to every CnpLogger call in this class.
     */
    private static final String LOG_TAG = "FurnitureListFragment";
    private LinearLayout _emptyPlaceholder;
    /**
     * Counter views filled in update(); each shows the count for one status value, and the all
     * counter shows the count for the whole status and condition filtered set.
     */
    private TextView _deliveredCounter;
    private TextView _confirmedCounter;
    private TextView _installedCounter;
    private TextView _lostCounter;
    private TextView _unknownCounter;
    private TextView _allCounter;
    private Button _searchButton;
    private EditText _search;
    private RecyclerView _recyclerView;
    /**
     * Kept in a field so the swipe listeners and update() reach the same adapter that is attached
     * to the recycler view.
     */
    private FurnitureListRecyclerAdapter _adapter;

    public FurnitureListFragment() {
    }

    /**
     * Binds the layout and looks up every view that update() writes to. It wires the search
     * button, attaches the recycler view with a vertical LinearLayoutManager, fills it once, and
     * installs the swipe buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ListFurnitureBinding binding = ListFurnitureBinding.inflate(inflater,container,false);
        View v = binding.getRoot();

        // All these lookups must happen before update() is called below, because update() writes
        // to each counter and to the search field and would fail on an unassigned one.
        _deliveredCounter = (TextView) v.findViewById(R.id.furniture_status_delivered_counter);
        _confirmedCounter = (TextView) v.findViewById(R.id.furniture_status_confirmed_counter);
        _installedCounter = (TextView) v.findViewById(R.id.furniture_status_installed_counter);
        _lostCounter = (TextView) v.findViewById(R.id.furniture_status_lost_counter);
        _unknownCounter  = (TextView) v.findViewById(R.id.furniture_status_unknown_counter);
        _allCounter = (TextView) v.findViewById(R.id.furniture_all_counter);
        _search =  (EditText) v.findViewById(R.id.list_furniture_search);
        _searchButton =  (Button) v.findViewById(R.id.list_furniture_search_confirm);
        _searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search text is persisted rather than passed on: getCursor() reads it back
                // from preferences, so the filter outlives this fragment instance, and update()
                // copies it back into the field.
                PreferencesStore.setFurnitureSearch(getActivity(), _search.getText().toString());
                update();
            }
        });

        _emptyPlaceholder = (LinearLayout)v.findViewById(R.id.list_furniture_empty);
                /* Recyclerview */
        _recyclerView = (RecyclerView) v.findViewById(R.id.list_furniture_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        _recyclerView.setLayoutManager(linearLayoutManager);
        FurnitureListRecyclerAdapter adapter = new FurnitureListRecyclerAdapter(getActivity());
        _adapter = adapter;
        _recyclerView.setAdapter(adapter);
        // First load; it depends on _adapter being assigned just above.
        update();
        // Anonymous SwipeHelper subclass, not kept in a field; for each view holder it adds three
        // underlay buttons in this order: edit, confirm, and report a problem.
        new SwipeHelper(getActivity(), _recyclerView) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                underlayButtons.add(new UnderlayButton(
                        getActivity(),
                        null,
                        R.drawable.ic_mode_edit_black_24dp,
                        Color.parseColor("#e65100"),
                        new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                // pos is the adapter position of the swiped row; the item at that
                                // position supplies the uuid that opens its form.
                                CnpLogger.d(LOG_TAG,"open clicked " + pos
                                        + " Class="+_adapter.getItemByPosition(pos).getClass());
                                Furniture f =  _adapter.getItemByPosition(pos);
                                CnpLogger.d(LOG_TAG,"open Furniture form for  "+f);
                                CnpMainActivity cnpMainActivity = (CnpMainActivity) getActivity();
                                cnpMainActivity.getCnpFragmentManager().openFurnitureForm(f.uuid);

                            }
                        }
                ));

                underlayButtons.add(new UnderlayButton(
                        getActivity(),
                        null,
                        R.drawable.ic_ok,
                        Color.parseColor("#00a000"),
                        new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                // Asks for confirmation first; nothing is saved if the dialog is
                                // cancelled.
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage("Vorhanden und in Ordnung? ")
                                        .setPositiveButton(getActivity().getString(R.string.dialog_ok),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        CnpLogger.i(LOG_TAG, "Clicked positive Button");
                                                        // The item is looked up when OK is pressed, not when
                                                        // the row was swiped, using the position captured
                                                        // from the swipe.
                                                        Furniture f = _adapter.getItemByPosition(pos);
                                                        // Sets status 7, the value counted in the confirmed
                                                        // counter, and condition 3. The setters return the
                                                        // Furniture to keep using, so each result is
                                                        // reassigned before saving.
                                                        f = Furniture.setStatus(f, 7);
                                                        f = Furniture.setCondition(f, 3);
                                                        CnpLogger.i(LOG_TAG, "Clicked positive Button" + f);
                                                        FurnitureHandler.save(getActivity(), f);
                                                        // Refreshes list and counters so the row is shown or
                                                        // dropped according to the current status and
                                                        // condition filters.
                                                        update();
                                                    }
                                                })
                                        .setNegativeButton(Translator.translate(getActivity(), "dialog_cancel"),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        CnpLogger.i(LOG_TAG, "Clicked negative Button");
                                                    }
                                                });
                                builder.create().show();
                            }
                        }
                ));

                underlayButtons.add(new UnderlayButton(
                        getActivity(),
                        null,
                        R.drawable.ic_alert_decagram_black_24dp,
                        Color.parseColor("#a00000"),
                        new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {

                                AlertDialog.Builder builder;
                                // The index of the chosen entry decides the outcome in the save
                                // handler below: index 0 and index 1 each map to one case of the
                                // switch.
                                String[] list = {"Nicht gefunden","Besch\u00e4digt"};
                                // This is a one-element array so the anonymous listener can write
                                // to it. It starts at -1, so pressing save without picking an entry
                                // saves nothing.
                                int[] _which = {-1};
                                builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle("Gibt es ein Problem mit diesem M\u00f6bel?")
                                        .setSingleChoiceItems(list, -1, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                _which[0] = which;
                                            }
                                        })

                                        .setPositiveButton(Translator.translate(getActivity(), "dialog_save"),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        CnpLogger.d(LOG_TAG, "Furniture Problem reported " + _which[0]);
                                                        Furniture f = _adapter.getItemByPosition(pos);
                                                        // Index 0 saves status 8, the value counted in the
                                                        // lost counter, with condition 0. Index 1 saves
                                                        // status 7 with condition 2. Any other value, such
                                                        // as the initial -1, matches no case, so there is no
                                                        // save and no refresh.
                                                        switch (_which[0]) {
                                                            case 0:
                                                                f = Furniture.setStatus(f, 8);
                                                                f = Furniture.setCondition(f, 0);
                                                                FurnitureHandler.save(getActivity(), f);
                                                                update();
                                                                break;
                                                            case 1:
                                                                f = Furniture.setStatus(f, 7);
                                                                f = Furniture.setCondition(f, 2);
                                                                FurnitureHandler.save(getActivity(), f);
                                                                update();
                                                                break;
                                                        }
                                                    }
                                                })
                                        .setNegativeButton(Translator.translate(getActivity(), "dialog_cancel"),
                                                new DialogInterface.OnClickListener() {
                                                    // Cancel only closes the dialog.
                                                    public void onClick(DialogInterface dialog, int id) {
                                                    }
                                                });
                                builder.create().show();
                            }
                        }
                ));
            }
        };


        return v;
    }

    /**
     * This and the next two overrides report true without condition for barcode, new and filter
     * support to the base CnpFragment.
     */
    @Override
    public boolean allowBarcode() {
        return true;
    }

    @Override
    public boolean allowNew() {
        return true;
    }

    @Override
    public boolean allowFilter() {
        return true;
    }

    /**
     * Returns a fresh FurnitureFilterFragment on every call.
     */
    @Override
    public CnpFragment getFilterFragment() {
        return new FurnitureFilterFragment();
    }

    /**
     * Handles a scanned code in two modes. With a null uuid the code is looked up among existing
     * furniture, then confirmed in place or moved; with a uuid the code is assigned to that
     * record. Returns false only when the barcode is unknown or the record for uuid is missing.
     * Every other path returns true at once, before any dialog it shows is answered.
     */
    @Override
    public boolean onNewBarcode(UUID uuid, final String barCode) {
        CnpLogger.i(LOG_TAG, "onNewBarcode furn : "+uuid+" "+barCode);
        // The barcode lookup runs in both modes; in assign mode its result is used only for the
        // duplicate check below.
        Furniture f = FurnitureHandler.getFirstByBarcode(getActivity(), barCode);
        // Duplicate check: a different record already carries this code. This only shows a toast;
        // execution continues and the uuid branch further down still assigns the code.
        if (uuid != null && f != null && ( ! f.uuid.equals(uuid))) {
            Toast.makeText(getActivity(), "Barcode wurde schon verwendet", Toast.LENGTH_LONG).show();
        }
        if (uuid == null) {
            if (f == null) {
                Toast.makeText(getActivity(), "Barcode unbekannt ", Toast.LENGTH_LONG).show();
                CnpMainActivity cnpMainActivity = (CnpMainActivity) getActivity();
                // Restarts scanning after an unknown code so another code can be scanned.
                cnpMainActivity.makeBarcodeScan();
                return false;
            } else {
                CnpLogger.i(LOG_TAG, "found Barcode furn : " + barCode + " -> " + f);
                CnpMainActivity cnpMainActivity = (CnpMainActivity) getActivity();
                // The record counts as in place if its workplace is the selected place itself or,
                // per isInside, lies within it. A null workplaceUuid skips the equality test and
                // leaves the decision to isInside.
                if ((f.workplaceUuid != null && f.workplaceUuid.equals(cnpMainActivity.placeSelectionTree.selected.uuid))
                        || (cnpMainActivity.placeSelectionTree.isInside(getActivity(),f.workplaceUuid))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Vorhanden und in Ordnung? ")
                            .setPositiveButton(getActivity().getString(R.string.dialog_ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            CnpLogger.i(LOG_TAG, "Clicked positive Button");
                                            // f is never reassigned, so the listener can capture
                                            // it; it is copied into a local that the setters'
                                            // results can replace.
                                            Furniture fz = f;
                                            fz = Furniture.setStatus(fz, 7);
                                            fz = Furniture.setCondition(fz, 3);
                                            CnpLogger.i(LOG_TAG, "Clicked positive Button" + fz);
                                            FurnitureHandler.save(getActivity(), fz);
                                            update();
                                            CnpMainActivity cnpMainActivity = (CnpMainActivity) getActivity();
                                            // After a confirmation, scanning restarts so several
                                            // items can be checked in a row; the move branch below
                                            // does not restart it.
                                            cnpMainActivity.makeBarcodeScan();
                                        }
                                    })
                            .setNegativeButton(Translator.translate(getActivity(), "dialog_cancel"),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            CnpLogger.i(LOG_TAG, "Clicked negative Button");
                                        }
                                    });
                    builder.create().show();

                } else{
                    CnpLogger.i(LOG_TAG, "found Barcode furn on diff place: "+f.workplacePath+" -> " + f);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // Shows the record's current path and the selected place's path so the user
                    // can decide whether to move it there.
                    builder.setMessage("Befindet sich an einem anderen Ort!\n"+f.workplacePath+"\nWillst du es nach \n"
                            +cnpMainActivity.placeSelectionTree.selected.path+"\nverschieben ?")
                            .setPositiveButton(getActivity().getString(R.string.dialog_ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            CnpLogger.i(LOG_TAG, "Clicked positive Button");
                                            Furniture fz = f;
                                            // setPlace runs before status and condition, so the
                                            // saved record carries the selected place as well as
                                            // status 7 and condition 3.
                                            fz = Furniture.setPlace(fz, cnpMainActivity, cnpMainActivity.placeSelectionTree);
                                            fz = Furniture.setStatus(fz, 7);
                                            fz = Furniture.setCondition(fz, 3);
                                            CnpLogger.i(LOG_TAG, "Clicked positive Button" + fz);
                                            FurnitureHandler.save(getActivity(), fz);
                                            update();
                                        }
                                    })
                            .setNegativeButton(Translator.translate(getActivity(), "dialog_cancel"),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            CnpLogger.i(LOG_TAG, "Clicked negative Button");
                                        }
                                    });
                    builder.create().show();
                }
            }
        } else {
            // Assign mode: the target record is loaded by uuid rather than taken from the barcode
            // lookup above.
            Furniture fz = FurnitureHandler.get(getActivity(),uuid);
            if (fz == null) {
                Toast.makeText(getActivity(), "Fehler M\u00f6bel nicht gefunden", Toast.LENGTH_LONG).show();
                CnpMainActivity cnpMainActivity = (CnpMainActivity) getActivity();
                return false;
            } else {
                fz = Furniture.setBarcode( fz, barCode);
                // Assigning a code also sets status 1.
                fz = Furniture.setStatus( fz, 1);
                FurnitureHandler.save(getActivity(), fz);
                update();
            }
        }

        return true;
    }


    /**
     * Builds the selection shared by the list and both count queries. It keeps active records
     * whose workplace path starts with the selected place's uuid path, then adds status and
     * condition IN lists built from the stored filter flags.
     */
    private String getWhereString() {

        CnpMainActivity cnpMainActivity = (CnpMainActivity) getActivity();
        // Prefix match: records at the selected place and at any place whose path begins with its
        // path.
        String whereString = "f.active > 0 AND f.workplace_path LIKE '" + cnpMainActivity.placeSelectionTree.getSelectedUuidPath() + "%' ";

        //status
        whereString += "AND f.status IN (-1 ";
        // Each IN list starts with -1, so it is never empty SQL even when every flag is off, in
        // which case only rows with value -1 match. Example: with only status flags 7 and 8 set,
        // the clause reads f.status IN (-1 , 8 , 7 ).
        whereString += PreferencesStore.getFurnitureFilterStatus(getActivity(), 0) ? ", 0 " : "";
        whereString += PreferencesStore.getFurnitureFilterStatus(getActivity(), 8) ? ", 8 " : "";
        whereString += PreferencesStore.getFurnitureFilterStatus(getActivity(), 7) ? ", 7 " : "";
        whereString += PreferencesStore.getFurnitureFilterStatus(getActivity(), 6) ? ", 6 " : "";
        whereString += PreferencesStore.getFurnitureFilterStatus(getActivity(), 5) ? ", 5 " : "";
        whereString += PreferencesStore.getFurnitureFilterStatus(getActivity(), 4) ? ", 4 " : "";
        whereString += PreferencesStore.getFurnitureFilterStatus(getActivity(), 2) ? ", 2 " : "";
        whereString += PreferencesStore.getFurnitureFilterStatus(getActivity(), 1) ? ", 1 " : "";
        whereString += PreferencesStore.getFurnitureFilterStatus(getActivity(), 3) ? ", 3 " : "";
        whereString += " ) ";

        //Condition
        whereString += "AND f.condition IN (-1 ";
        // Same pattern for condition, covering values 0 to 3.
        whereString += PreferencesStore.getFurnitureFilterCondition(getActivity(), 0) ? ", 0 " : "";
        whereString += PreferencesStore.getFurnitureFilterCondition(getActivity(), 1) ? ", 1 " : "";
        whereString += PreferencesStore.getFurnitureFilterCondition(getActivity(), 2) ? ", 2 " : "";
        whereString += PreferencesStore.getFurnitureFilterCondition(getActivity(), 3) ? ", 3 " : "";
        whereString += " ) ";

        return whereString;
    }

    /**
     * Adds the optional name search, owner, type group and type filters to the shared selection
     * and returns the cursor for the list. Filters left at their empty or zero values add nothing.
     */
    private Cursor getCursor() {

        CnpMainActivity cnpMainActivity = (CnpMainActivity) getActivity();

        String whereString = getWhereString();
        String selectedGroup = PreferencesStore.getFurnitureFilterTypeGroup(getActivity());
        int selectedType = PreferencesStore.getFurnitureFilterType(getActivity());
        boolean onlyMine = PreferencesStore.getFurnitureFilterOnlyMine(getActivity());

        String search = PreferencesStore.getFurnitureSearch(getActivity());
        // A * typed by the user becomes the SQL % wildcard, and the term is wrapped in % on both
        // sides below. Example: Ti*ch gives f.name LIKE '%Ti%ch%'.
        search = search.replace("*","%");
        if (!search.equals("")) {
            // quotes are doubled so the text stays inside the SQL literal
            whereString += " AND f.name LIKE '%" + search.replace("'", "''") + "%'  ";
        }

        if (onlyMine) {
            // pid comes from the stored session; only records whose PID column equals it are kept.
            long pid = PreferencesStore.getSession(getActivity()).pid;
            whereString += " AND f.PID = " + pid + "  ";
        }

        if (!selectedGroup.equals("")) {
            whereString += " AND ft.furnGroup LIKE '" + selectedGroup.replace("'", "''") + "'  ";
        }

        // A type id of 0 or below means no type filter.
        if (selectedType>0) {
            whereString += " AND f.MOTID = " + selectedType + "  ";
        }


        CnpLogger.i(LOG_TAG, "Query furn : " + whereString);


        // The id is returned as _id next to the payload column. Rows are ordered by the type's
        // nameOrder, then name, then id, and the order string also carries LIMIT 500, so the list
        // is capped while the counters, queried without it, are not.
        Cursor cursor =  cnpMainActivity.getContentResolver()
                .query(CnpContentProvider.FURNITURE_AND_TYPE_URI,
                        new String[]{"f."+DbFurniture.PRI_ID +" as _id ","f.payload" }, whereString,
                        null,
                        "ft.nameOrder, f.name, f."+DbFurniture.PRI_ID +" LIMIT 500");
        return cursor;
    }

    /**
     * Counts rows matching the shared selection plus one status. The shared selection already
     * limits status to the enabled flags, so a status whose flag is off counts 0. For example,
     * getCountBy(5) returns 0 while status 5 is unchecked. The search, owner and type filters from
     * getCursor() are not applied here.
     */
    public int getCountBy(int status) {
        int result = 0;
        CnpMainActivity cnpMainActivity = (CnpMainActivity) getActivity();
        String whereString = getWhereString();
        whereString += " AND status IN (" + status + ")";
        Cursor cursor = cnpMainActivity.getContentResolver()
                .query(CnpContentProvider.FURNITURE_AND_TYPE_URI,
                        CnpContentProvider.getCountRowsProjection(), whereString,
                        null,
                        null);
        // An empty result returns 0 at this point.
        if (cursor.getCount()<1) return result;
        if (cursor != null) {
            cursor.moveToFirst();
        }
        // The joined URI groups by furniture, so each piece is one row of count 1.
        result = cursor.getCount();
        cursor.close();
        return result;

    }

    /**
     * Same query as getCountBy without the extra status clause. It counts every row the status and
     * condition filters allow, again without the search, owner and type filters.
     */
    public int getCountAll() {
        int result = 0;
        CnpMainActivity cnpMainActivity = (CnpMainActivity) getActivity();
        String whereString = getWhereString();
        Cursor cursor = cnpMainActivity.getContentResolver()
                .query(CnpContentProvider.FURNITURE_AND_TYPE_URI,
                        CnpContentProvider.getCountRowsProjection(), whereString,
                        null,
                        null);
        if (cursor.getCount()<1) return result;
        if (cursor != null) {
            cursor.moveToFirst();
        }
        // The joined URI groups by furniture, so each piece is one row of count 1.
        result = cursor.getCount();
        cursor.close();
        return result;

    }

    /**
     * Reloads everything from the current preferences. The adapter gets a new cursor, this
     * fragment and a loading dialog that cannot be cancelled. The five status counters and the
     * total are then recounted with separate queries, and the stored search text is written back
     * into the field.
     */
    @Override
    public void update() {
        _adapter.initialize(getCursor(), this,
                new AlertDialog.Builder(getActivity())
                        .setMessage("Loading...")
                        .setCancelable(false)
                        .create());

        // Status 5, 7, 6, 8 and 0 go to the delivered, confirmed, installed, lost and unknown
        // counters. Statuses 1 to 4 have no counter of their own and appear only in the total,
        // when their flags are set.
        _deliveredCounter.setText("" + getCountBy(5));
        _confirmedCounter.setText("" + getCountBy(7));
        _installedCounter.setText("" + getCountBy(6));
        _lostCounter.setText("" + getCountBy(8));
        _unknownCounter.setText("" + getCountBy(0));
        _allCounter.setText("" + getCountAll());
        _search.setText(PreferencesStore.getFurnitureSearch(getActivity()));
    }

    /**
     * Swaps the recycler view and the empty placeholder so exactly one of them is visible. It is
     * not called within this class; the fragment itself is passed to the adapter in update().
     */
    public void setEmpty(boolean empty) {
        CnpLogger.i(LOG_TAG,"setEmpty "+empty);
        if (empty) {
            _recyclerView.setVisibility(View.GONE);
            _emptyPlaceholder.setVisibility(View.VISIBLE);
        } else {
            _emptyPlaceholder.setVisibility(View.GONE);
            _recyclerView.setVisibility(View.VISIBLE);
        }
    }

}
