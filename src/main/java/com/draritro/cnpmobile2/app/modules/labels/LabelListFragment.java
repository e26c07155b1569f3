/*
 * Lists active labels whose workplace_path begins with the selected place's path and whose status
 * is enabled in the filter preferences. It moves those labels through statuses by swipe buttons,
 * barcode scans and the confirm button. The label mode preference picks the path: mode 0 raises
 * labels to status 12 and confirms them to 13, any other mode raises them to 21 and confirms them
 * to 22. Each change is saved with LabelHandler.save and followed by update(), which reloads the
 * adapter from a fresh query and recounts the labels waiting for confirmation. onCreateView must
 * run first, since update() uses the adapter it creates.
 */
package com.draritro.cnpmobile2.app.modules.labels;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.LabelHandler;
import com.draritro.cnpmobile2.app.contract.obj.Label;
import com.draritro.cnpmobile2.app.databinding.ListLabelBinding;
import com.draritro.cnpmobile2.app.db.DbLabel;
import com.draritro.cnpmobile2.app.dialogs.CnpSignatureDialog;
import com.draritro.cnpmobile2.app.dialogs.CnpTextEditDialog;
import com.draritro.cnpmobile2.app.modules.CnpFragment;
import com.draritro.cnpmobile2.app.modules.ticketing.SwipeHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

public class LabelListFragment extends CnpFragment {

    private static final String LOG_TAG = "LabelListFragment";
    private RecyclerView _recyclerView;
    private LabelListRecyclerAdapter _adapter;
    /**
     * Shown in place of the list by setEmpty(true).
     */
    private LinearLayout _emptyPlaceholder;

    /**
     * Both are set in onCreateView; update() checks _counter for null before touching either.
     */
    private Button _confirm_button;
    private TextView _counter;




    public LabelListFragment() {}

    @Override
    public View onCreateView(LayoutInflater _inflater, ViewGroup container, Bundle savedInstanceState) {

        ListLabelBinding binding = ListLabelBinding.inflate(_inflater, container, false);
        View v = binding.getRoot();


        _confirm_button = (Button) v.findViewById(R.id.list_label_confirm);
        _counter = (TextView) v.findViewById(R.id.list_label_counter);

        // Runs a chain of dialogs in which each dialog's onFinished opens the next; cancelling at
        // any step ends the chain without changing any label.
        _confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PreferencesStore.getLabelModeType(getActivity()) == 0) {

                    // The selection is read once, at the click. The same map and count are used in
                    // every dialog title and in the final save, even if labels change status while
                    // the dialogs are open.
                    final HashMap<Integer, Label> selectedLabels = getLabelsBy(12);
                    final int count = selectedLabels.size();

                    // Prefilled with the last name entered, so repeated hand-overs need no
                    // retyping.
                    new CnpTextEditDialog()
                            .setTitle("Übergabe " + count + " Etiketten durch")
                            .setValue(PreferencesStore.getLabelLastPackedBy(getActivity()))
                            .setListener(new CnpTextEditDialog.OnFinishedListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onFinished(final String packer) {
                                    // Stored before the next dialog opens, so the name is
                                    // remembered even if a later step is cancelled.
                                    PreferencesStore.setLabelLastPackedBy(getActivity(), packer);


                                    new CnpTextEditDialog()
                                            .setTitle("Abholung " + count + " Etiketten von")
                                            .setValue(PreferencesStore.getLabelLastFetchedBy(getActivity()))
                                            .setListener(new CnpTextEditDialog.OnFinishedListener() {
                                                @Override
                                                public void onCancel() {

                                                }

                                                @Override
                                                public void onFinished(final String fetcher) {
                                                    PreferencesStore.setLabelLastFetchedBy(getActivity(), fetcher);

                                                    new CnpSignatureDialog()
                                                            .setTitle("Übernahme Abholung " + count + " Etiketten \n`" + fetcher + "` bitte unterschreiben")
                                                            .setListener(new CnpSignatureDialog.OnFinishedListener() {
                                                                @Override
                                                                public void onCancel() {
                                                                    CnpLogger.i(LOG_TAG, "User cancelled dialog");
                                                                }

                                                                @Override
                                                                public void onFinished(String signature) {
                                                                    CnpLogger.i(LOG_TAG, "Signature: " + signature.length());


                                                                    // Each selected label gets status 13, the fetched
                                                                    // time, both names and the signature, and is saved
                                                                    // on its own. The setters return the label to keep,
                                                                    // so every result is reassigned to f before the
                                                                    // save.
                                                                    Iterator it = selectedLabels.entrySet().iterator();
                                                                    while (it.hasNext()) {

                                                                        Map.Entry pair = (Map.Entry)it.next();

                                                                        Label f = (Label) pair.getValue();

                                                                        f = Label.setFetchedNow(Label.setStatus(f, 13));
                                                                        f = Label.setPackedBy(f, packer);
                                                                        f = Label.setFetchedBy(f, fetcher);
                                                                        f = Label.setFetchedSignature(f, signature);
                                                                        LabelHandler.save(getActivity(), f);
                                                                    }

                                                                    // Refreshes the list and the counter; the stamped
                                                                    // labels have left status 12 and no longer count as
                                                                    // selected.
                                                                    update();
                                                                }
                                                            })
                                                            .show(getFragmentManager(), "Tag");
                                                }
                                            })
                                            .show(getFragmentManager(), "Tag");

                                }
                            })
                            .show(getFragmentManager(), "Tag");


                } else {

                    // Other modes confirm labels in status 21 through the same three steps:
                    // deliverer name, confirmer name, then signature.
                    final HashMap<Integer, Label> selectedLabels = getLabelsBy(21);
                    final int count = selectedLabels.size();

                    new CnpTextEditDialog()
                            .setTitle("Übernahme Lieferung " + count + " Etiketten geliefert von")
                            .setValue(PreferencesStore.getLabelLastDeliveredBy(getActivity()))
                            .setListener(new CnpTextEditDialog.OnFinishedListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onFinished(final String deliverer) {
                                    PreferencesStore.setLabelLastDeliveredBy(getActivity(), deliverer);


                                    new CnpTextEditDialog()
                                            .setTitle("Übernahme Lieferung " + count + " Etiketten übernommen durch")
                                            .setValue(PreferencesStore.getLabelLastConfirmedBy(getActivity()))
                                            .setListener(new CnpTextEditDialog.OnFinishedListener() {
                                                @Override
                                                public void onCancel() {

                                                }

                                                @Override
                                                public void onFinished(final String confirmer) {
                                                    PreferencesStore.setLabelLastConfirmedBy(getActivity(), confirmer);

                                                    new CnpSignatureDialog()
                                                            .setTitle("Übernahme  " + count + " Etiketten bestätigen")
                                                            .setListener(new CnpSignatureDialog.OnFinishedListener() {
                                                                @Override
                                                                public void onCancel() {
                                                                    CnpLogger.i(LOG_TAG, "User cancelled dialog");
                                                                }

                                                                @Override
                                                                public void onFinished(String signature) {
                                                                    CnpLogger.i(LOG_TAG, "Signature: " + signature.length());


                                                                    Iterator it = selectedLabels.entrySet().iterator();
                                                                    while (it.hasNext()) {

                                                                        Map.Entry pair = (Map.Entry)it.next();

                                                                        Label f = (Label) pair.getValue();

                                                                        // Status 22, both names, delivered and confirmed
                                                                        // times set to now, and the signature, then one save
                                                                        // per label.
                                                                        f = Label.setStatus(f, 22);
                                                                        f = Label.setDeliveredBy(f, deliverer);
                                                                        f = Label.setConfirmedBy(f, confirmer);
                                                                        f = Label.setDeliveredNow(f);
                                                                        f = Label.setConfirmedNow(f);
                                                                        f = Label.setDeliveredSignature(f, signature);
                                                                        LabelHandler.save(getActivity(), f);
                                                                    }

                                                                    update();
                                                                }
                                                            })
                                                            .show(getFragmentManager(), "Tag");
                                                }
                                            })
                                            .show(getFragmentManager(), "Tag");

                                }
                            })
                            .show(getFragmentManager(), "Tag");

                }


            }
        });


        _emptyPlaceholder = (LinearLayout) v.findViewById(R.id.list_label_empty);

        _recyclerView = (RecyclerView) v.findViewById(R.id.list_label_recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        _recyclerView.setLayoutManager(layoutManager);
        // The adapter receives its data only through update(), so the update() call below must
        // follow its creation.
        _adapter = new LabelListRecyclerAdapter(getActivity());
        _recyclerView.setAdapter(_adapter);

        update();

        // Each row gets two swipe buttons: the edit button opens the label's form by uuid, and the
        // second advances the label for the current mode.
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
                                CnpLogger.d(LOG_TAG, "open clicked " + pos + " Class=" + _adapter.getItemByPosition(pos).getClass());
                                // The adapter item at the swiped position is cast to Label; its
                                // uuid selects the form to open.
                                Label f = (Label) _adapter.getItemByPosition(pos);
                                CnpLogger.d(LOG_TAG, "open Label form for  " + f);
                                ((CnpMainActivity)getActivity()).getCnpFragmentManager().openLabelForm(f.uuid);
                            }
                        }
                ));

                underlayButtons.add(new UnderlayButton(
                        getActivity(),
                        null,
                        R.drawable.ic_alert_decagram_black_24dp,
                        Color.parseColor("#1565c0"),
                        new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                final Label f = (Label)_adapter.getItemByPosition(pos);

                                if (PreferencesStore.getLabelModeType(getActivity()) == 0) {
                                    // barcodeStart is false, so a swipe action never starts a new
                                    // scan.
                                    trySetFetched(f, false);
                                } else {
                                    trySetDelivered(f, false);
                                }

                            }
                        }
                ));


            }
        };

        return v;
    }

    /**
     * The fragment accepts barcode scans and offers a filter, but offers no create action.
     */
    @Override
    public boolean allowBarcode() {
        return true;
    }


    @Override
    public boolean allowNew() {
        return false;
    }

    @Override
    public boolean allowFilter() {
        return true;
    }


    /**
     * A new filter fragment is built on each call.
     */
    @Override
    public CnpFragment getFilterFragment() {
        return new LabelFilterFragment();
    }


    /**
     * Returns active labels under the selected place that have exactly the given status, keyed by
     * their _id row id. The place test is a prefix LIKE on workplace_path, so labels in nested
     * places are included. Unlike getCursor, this query has no row limit and ignores the status
     * filter preferences.
     */
    public HashMap<Integer, Label> getLabelsBy(int status) {
        HashMap<Integer, Label> result = new HashMap<>();

        CnpMainActivity activity = ((CnpMainActivity)getActivity());

        String s = "active > 0 AND workplace_path LIKE '" + activity.placeSelectionTree.getSelectedUuidPath() + "%' ";
        s += " AND status=" + status;


        Cursor data = activity.getContentResolver().query(CnpContentProvider.LABEL_URI,
                new String[]{DbLabel.PRI_ID + " as _id ", "payload"},
                s,
                null,
                DbLabel.PRI_ID);

        // A null cursor yields an empty map; an empty cursor is closed first and also yields an
        // empty map.
        if (data == null) return result;

        if (data.getCount() < 1) {
            data.close();
            return result;
        }

        // The do-while reads the first row before testing, which is sound only because the count
        // was checked to be at least one.
        data.moveToFirst();
        do {
            try {
                int idx = data.getInt(0);
                String payload = data.getString(1);
                // A row whose payload fails to parse is logged and left out, so the map can hold
                // fewer entries than the cursor had rows.
                Label f = LabelHandler.fromJson(payload);

                result.put(idx, f);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } while (data.moveToNext());

        data.close();

        return result;
    }


    /**
     * Raises a label below status 12 to 12 with the packed time set to now, saves it and
     * refreshes; a label at 12 or above is not saved. For example, status 2 becomes 12 and status
     * 13 stays 13. A scan restarts whenever barcodeStart is true, whether or not the label
     * changed.
     */
    public void trySetFetched(Label f, boolean barcodeStart) {

        if (f.status < 12) {

            f = Label.setStatus(f, 12);
            f = Label.setPackedNow(f);

            CnpLogger.i(LOG_TAG, "Clicked positive Button" + f);

            LabelHandler.save(getActivity(), f);

            update();
        }

        if (barcodeStart) {
            ((CnpMainActivity)getActivity()).makeBarcodeScan();
        }
    }

    /**
     * Works like trySetFetched with threshold 21: a label below 21 becomes 21 and also gets the
     * packed time set to now, while a label at 21 or above is not saved.
     */
    public void trySetDelivered(Label f, boolean barcodeStart) {

        if (f.status < 21) {

            f = Label.setStatus(f, 21);

            f = Label.setPackedNow(f);

            CnpLogger.i(LOG_TAG, "Clicked positive Button" + f);

            LabelHandler.save(getActivity(), f);

            update();
        }

        if (barcodeStart) {
            ((CnpMainActivity)getActivity()).makeBarcodeScan();
        }
    }


    /**
     * Resolves the scanned barcode to the first label carrying it. With a uuid, a barcode owned by
     * another label gives false, and one owned by that same label gives true with no change.
     * Without a uuid, the found label is advanced for the current mode. An unknown barcode gives
     * false and restarts the scan.
     */
    @Override
    public boolean onNewBarcode(UUID uuid, String barCode) {

        CnpLogger.i(LOG_TAG, "onNewBarcode label : " + uuid + " " + barCode);

        final Label f = LabelHandler.getFirstByBarcode(getActivity(), barCode);

        // The order of the branches matters: this test needs f to be non-null, so an unknown
        // barcode falls through to the next branch whether or not a uuid was passed.
        if (uuid != null && f != null && !f.uuid.equals(uuid)) {

            Toast.makeText(getActivity(),"Barcode wurde schon verwendet", Toast.LENGTH_LONG).show();
            return false;

        } else if (f == null) {

            Toast.makeText(getActivity(),"Barcode unbekannt ", Toast.LENGTH_LONG).show();
            CnpMainActivity m = ((CnpMainActivity)getActivity());
            m.makeBarcodeScan();
            return false;

        } else if (uuid == null) { //Find


            CnpLogger.i(LOG_TAG, "found Barcode label : " + barCode + " -> " + f);

            final CnpMainActivity m = ((CnpMainActivity)getActivity());

            // In mode 0 the place is not checked; the label is advanced wherever it is.
            if (PreferencesStore.getLabelModeType(getActivity()) == 0) {
                trySetFetched(f, true);

            } else {
                // A label counts as local when its workplace is the selected place itself or lies
                // inside it; otherwise the user is asked whether to move it there.
                if (
                        (f.workplaceUuid != null && f.workplaceUuid.equals(m.placeSelectionTree.selected.uuid))
                                || m.placeSelectionTree.isInside(getActivity(), f.workplaceUuid)) {
                    trySetDelivered(f, true);
                } else {
                    CnpLogger.i(LOG_TAG, "found Barcode label on diff place: " + f.workplacePath + " -> " + f);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Befindet sich an einem anderen Ort!\n" + f.workplacePath + "\nWillst du es nach \n" + m.placeSelectionTree.selected.path + "\nverschieben ?")
                            .setPositiveButton(getActivity().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Each branch moves the label to the selected place and raises
                                    // the status only when it is below the target. For example,
                                    // outside mode 0 a label in status 12 moves and becomes 21,
                                    // while one in status 22 only moves. All three branches save,
                                    // refresh and restart the scan.
                                    if (PreferencesStore.getLabelModeType(getActivity()) == 0 && f.status < 12) {

                                        Label f__ = Label.setPlace(f, m, m.placeSelectionTree);
                                        f__ = Label.setStatus(f__, 12);
                                        f__ = Label.setPackedNow(f__);

                                        CnpLogger.i(LOG_TAG, "Clicked positive Button" + f__);

                                        LabelHandler.save(getActivity(), f__);
                                        update();
                                        ((CnpMainActivity)getActivity()).makeBarcodeScan();
                                    } else if (f.status < 21) {
                                        Label f__ = Label.setPlace(f, m, m.placeSelectionTree);
                                        f__ = Label.setStatus(f__, 21);
                                        f__ = Label.setPackedNow(f__);

                                        CnpLogger.i(LOG_TAG, "Clicked positive Button" + f__);

                                        LabelHandler.save(getActivity(), f__);
                                        update();
                                        ((CnpMainActivity)getActivity()).makeBarcodeScan();
                                    } else {

                                        Label f__ = Label.setPlace(f, m, m.placeSelectionTree);

                                        CnpLogger.i(LOG_TAG, "Clicked positive Button" + f__);

                                        LabelHandler.save(getActivity(), f__);
                                        update();
                                        ((CnpMainActivity)getActivity()).makeBarcodeScan();

                                    }
                                }
                            })
                            .setNegativeButton(Translator.translate(getActivity(),"dialog_cancel"), new DialogInterface.OnClickListener() {
                                // Cancel leaves the label unchanged and only restarts scanning.
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    CnpLogger.i(LOG_TAG, "Clicked negative Button");
                                    ((CnpMainActivity)getActivity()).makeBarcodeScan();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }

        // Also returned while the move dialog is still open, and when the barcode belongs to the
        // given uuid.
        return true;
    }

    /**
     * Builds the list query: active labels under the selected place whose status is enabled in the
     * filter preferences, ordered by row id and capped at 500 rows.
     */
    private Cursor getCursor() {

        CnpMainActivity activity = ((CnpMainActivity)getActivity());


        String s = "active > 0 AND workplace_path LIKE '" + activity.placeSelectionTree.getSelectedUuidPath() + "%' ";

        // The leading -1 keeps the IN list valid when every filter is off. For example, with only
        // 12 and 13 enabled the clause reads status IN (-1 , 12 , 13 ).
        s += "AND " + "status" + " IN (-1 " +
                (PreferencesStore.getLabelFilterStatus(getActivity(), 0) ? ", 0 " : "") +
                (PreferencesStore.getLabelFilterStatus(getActivity(), 1) ? ", 1 " : "") +
                (PreferencesStore.getLabelFilterStatus(getActivity(), 2) ? ", 2 " : "") +
                (PreferencesStore.getLabelFilterStatus(getActivity(), 12) ? ", 12 " : "") +
                (PreferencesStore.getLabelFilterStatus(getActivity(), 11) ? ", 11 " : "") +
                (PreferencesStore.getLabelFilterStatus(getActivity(), 13) ? ", 13 " : "") +
                (PreferencesStore.getLabelFilterStatus(getActivity(), 21) ? ", 21 " : "") +
                (PreferencesStore.getLabelFilterStatus(getActivity(), 22) ? ", 22 " : "") +
                " ) ";
        CnpLogger.i(LOG_TAG, "Query label : " + s);

        // LIMIT 500 is appended to the sort order argument, because this five-argument query has
        // no separate limit parameter.
        return activity.getContentResolver().query(CnpContentProvider.LABEL_URI,
                new String[]{DbLabel.PRI_ID + " as _id ", "payload"},
                s,
                null,
                DbLabel.PRI_ID + " LIMIT 500");
    }



    @Override
    public void update() {

        boolean modus = PreferencesStore.getLabelModeType(getActivity()) == 0;

        // Gives the adapter a fresh cursor, this fragment and a loading dialog that the user
        // cannot cancel.
        _adapter.initialize(
                getCursor(),
                this,
                new AlertDialog.Builder(getActivity()).setMessage("Loading...").setCancelable(false).create()
        );

        // _counter is null until onCreateView has run.
        if (_counter != null) {
            // The count comes from getLabelsBy and not from the list cursor. It therefore counts
            // every label in status 12 (mode 0) or 21 under the place, regardless of the filter
            // preferences and the 500-row cap.
            _counter.setText("Ausgewählt: " + (modus ? "" + getLabelsBy(12).size() : "" + getLabelsBy(21).size()));

            _confirm_button.setText(modus ? "Abholung bestätigen" : "Lieferung bestätigen");
        }

    }



    /**
     * Makes exactly one of the list and the placeholder visible.
     */
    public void setEmpty(boolean empty) {
        CnpLogger.i(LOG_TAG, "setEmpty " + empty);
        if (empty) {
            _recyclerView.setVisibility(View.GONE);
            _emptyPlaceholder.setVisibility(View.VISIBLE);
        } else {
            _emptyPlaceholder.setVisibility(View.GONE);
            _recyclerView.setVisibility(View.VISIBLE);
        }
    }

}
