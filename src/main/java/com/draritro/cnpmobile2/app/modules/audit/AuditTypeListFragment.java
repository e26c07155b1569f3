/*
 * Lists the active audit types assigned to a parent UUID in a RecyclerView and can show a
 * placeholder layout for an empty result. update queries the content provider and hands the cursor
 * to the adapter, together with this fragment, which the adapter can use to call setEmpty. Swiping
 * a row reveals two buttons: edit gets an audit for that type and the assign UUID and opens the
 * audit form for it, while info only logs. A scanned barcode switches the parent UUID to the
 * scanned place and reloads the list.
 */
package com.draritro.cnpmobile2.app.modules.audit;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.Audit;
import com.draritro.cnpmobile2.app.contract.obj.AuditType;
import com.draritro.cnpmobile2.app.databinding.ListFacilityBinding;
import com.draritro.cnpmobile2.app.db.DbAuditType;
import com.draritro.cnpmobile2.app.modules.CnpFragment;
import com.draritro.cnpmobile2.app.modules.ticketing.SwipeHelper;

import java.util.List;
import java.util.UUID;

public class AuditTypeListFragment extends CnpFragment {
    public final static String PARAMETER_PARENT_UUID = "KEY_PARENT_UUID";
    public final static String PARAMETER_ASSIGN_UUID = "KEY_ASSIGN_UUID";
    private static final String LOG_TAG = "AuditTypeListFragment";
    /**
     * Initial values only; onCreateView replaces both from the arguments and throws if either is
     * missing.
     */
    private UUID _parentUuid = UUID.fromString("00000000-0000-0000-0000-000000000000");
    private UUID _assignUuid = UUID.fromString("00000000-0000-0000-0000-000000000000");
    private RecyclerView _recyclerView;
    private LinearLayout _emptyPlaceholder;
    private AuditTypeListRecyclerAdapter _adapter;

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup parent, Bundle savedInstanceState) {
        // The view is inflated through the data binding class, and views are then looked up by id
        // on its root.
        View v = ListFacilityBinding.inflate(i, parent, false).getRoot();
        _parentUuid = UUID.fromString(getArguments().getString(PARAMETER_PARENT_UUID));
        _assignUuid = UUID.fromString(getArguments().getString(PARAMETER_ASSIGN_UUID));

        _emptyPlaceholder = (LinearLayout) v.findViewById(R.id.list_facility_empty);
        _recyclerView = (RecyclerView) v.findViewById(R.id.list_facility_recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        _recyclerView.setLayoutManager(layoutManager);

        _adapter = new AuditTypeListRecyclerAdapter(getActivity());
        // The adapter gets the assign UUID before the first update loads any rows.
        _adapter.set_assignUuid(_assignUuid);
        _recyclerView.setAdapter(_adapter);

        // update hands its cursor to the adapter, so it runs only after the adapter is created and
        // attached.
        update();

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
                                // The position is mapped to an item through the adapter, so it
                                // refers to the adapter's current data.
                                AuditType t = _adapter.getItemByPosition(pos);
                                // Returns the audit for this type and assign UUID; its UUID is
                                // then passed to the fragment manager to open AuditForm.
                                Audit temporaryAudit = t.auditTypeAddOrEdit(getActivity(), _assignUuid);

                                CnpLogger.d(LOG_TAG, "open Audit form for  " + t.name + temporaryAudit.uuid);
                                ((CnpMainActivity) getActivity()).getCnpFragmentManager().openAuditFormFragment(temporaryAudit.uuid, true);
                            }
                        }
                ));
                underlayButtons.add(new UnderlayButton(
                        getActivity(),
                        null,
                        R.drawable.ic_info_outline_black_24dp,
                        Color.parseColor("#1565c0"),
                        new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                // The info button only logs the position.
                                CnpLogger.i(LOG_TAG, "info clicked " + pos);
                            }
                        }
                ));
            }
        };

        return v;
    }

    @Override
    public boolean allowBarcode() {
        return true;
    }

    @Override
    public boolean allowNew() {
        return true;
    }

    @Override
    public boolean onNewBarcode(UUID placeUuid, String code) {
        // The scanned place becomes the new parent, so the next query filters on it, while the
        // adapter keeps its assign UUID.
        _parentUuid = placeUuid;
        update();
        return true;
    }

    private Cursor getCursor() {
        CnpMainActivity m = ((CnpMainActivity) (getActivity()));
        // Returns only rows with active above zero and a matching auditAssignUuid; a parent UUID u
        // gives "active > 0 AND auditAssignUuid = 'u' ".
        String where = "active > 0 AND auditAssignUuid = '" + _parentUuid + "' ";
        CnpLogger.i(LOG_TAG, "Query auditType : " + where);
        // Exposes the primary key under the name _id, next to the payload column.
        String[] projection = new String[]{DbAuditType.PRI_ID + " as _id ", "payload"};
        // There are no selection arguments and no sort order, so rows come back in the provider's
        // default order.
        return m.getContentResolver().query(CnpContentProvider.AUDIT_TYPE_URI, // URI
                projection, // Column Names to Return (null ~ All)
                where, // Where Condition (null ~ All)
                null, // Selection Arguments (null ~ All)
                null
        ); // Order By
    }

    @Override
    public void update() {
        // Each call passes a new cursor and a new non-cancellable "Loading..." dialog for the
        // adapter to use.
        _adapter.initialize(getCursor(), this, new AlertDialog.Builder(getActivity()).setMessage("Loading...").setCancelable(false).create());
    }

    public void setEmpty(boolean empty) {
        CnpLogger.i(LOG_TAG, "setEmpty " + empty);
        // Exactly one of the list and the placeholder is visible, and GONE removes the hidden one
        // from the layout.
        if (empty) {
            _recyclerView.setVisibility(View.GONE);
            _emptyPlaceholder.setVisibility(View.VISIBLE);
        } else {
            _emptyPlaceholder.setVisibility(View.GONE);
            _recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
