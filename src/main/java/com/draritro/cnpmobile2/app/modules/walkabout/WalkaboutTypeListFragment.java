/*
 * Lists the active walkabout types for the place selected in the main activity, in a RecyclerView
 * filled from a content-provider cursor. onCreateView sets up the list and adapter, loads it
 * through update, and adds a swipe edit button per row. The button opens the walkabout in progress
 * for the swiped type. onNewBarcode also calls update, and setEmpty switches between the list and
 * an empty placeholder for the adapter, which receives this fragment in initialize.
 */
package com.draritro.cnpmobile2.app.modules.walkabout;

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
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutType;
import com.draritro.cnpmobile2.app.databinding.ListFacilityBinding;
import com.draritro.cnpmobile2.app.db.DbWalkaboutType;
import com.draritro.cnpmobile2.app.modules.CnpFragment;
import com.draritro.cnpmobile2.app.modules.ticketing.SwipeHelper;

import java.util.List;
import java.util.UUID;

public class WalkaboutTypeListFragment extends CnpFragment {
    private static final String LOG_TAG = "WalkaTypeListFragment";
    public static final String PARAMETER_PARENT_UUID =  "KEY_PARENT_UUID";
    public static final String PARAMETER_ASSIGN_UUID =  "KEY_ASSIGN_UUID";

    private RecyclerView _recyclerView;
    private LinearLayout _emptyPlaceholder;
    private WalkaboutTypeListRecyclerAdapter _adapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = ListFacilityBinding.inflate(inflater, container, false).getRoot();

        _emptyPlaceholder = (LinearLayout) v.findViewById(R.id.list_facility_empty);
        _recyclerView = (RecyclerView) v.findViewById(R.id.list_facility_recyclerview);
        LinearLayoutManager linearLayoutManager;

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        _recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter must exist before update runs, because update calls _adapter.initialize.
        _adapter = new WalkaboutTypeListRecyclerAdapter(getActivity());
        _recyclerView.setAdapter(_adapter);

        this.update();

        // set swipe actions
        new SwipeHelper(getActivity(), _recyclerView) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                underlayButtons.add(new UnderlayButton(
                        WalkaboutTypeListFragment.this.getActivity(),
                        null,
                        R.drawable.ic_mode_edit_black_24dp,
                        Color.parseColor("#e65100"),
                        new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                CnpLogger.d(LOG_TAG, "open clicked " + pos + " Class=" + _adapter.getItemByPosition(pos).getClass());
                                WalkaboutType at = _adapter.getItemByPosition(pos);

                                // If the returned UUID equals the constant compared here, only a
                                // log line is written and no form opens. Any other UUID opens that
                                // walkabout's form.
                                UUID uuid = at.getWorkInProgressUuid(getActivity());
                                if(uuid.equals(UUID.fromString("00000000-0000-0000-0000-000000000000"))) {
                                    CnpLogger.d(LOG_TAG, "create walkabout form for  " + at.name);
                                } else {
                                    // open existing
                                    CnpLogger.d(LOG_TAG, "open walkabout form for  " + at.name + uuid);
                                    ((CnpMainActivity) getActivity()).getCnpFragmentManager().openWalkaboutFormFragment(uuid, true);
                                }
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

    /**
     * The scanned uuid and barCode are ignored; the list is just reloaded with the current place
     * filter, and true is returned.
     */
    @Override
    public boolean onNewBarcode(UUID uuid, String barCode) {
        update();
        return true;

    }
    /**
     * create Cursor
     */
    private Cursor getCursor() {
        CnpMainActivity cnpMainActivity = (CnpMainActivity) getActivity();
        // Keeps rows with active > 0 whose workplaceUuidPath starts with the selected UUID path,
        // since LIKE ends in %. For example, selected path "a/b" matches "a/b" and "a/b/c" but not
        // "a/x". The path is inserted into the SQL text unescaped.
        String whereString = "active > 0 AND workplaceUuidPath LIKE '" + cnpMainActivity.placeSelectionTree.getSelectedUuidPath() + "%' ";
        CnpLogger.i(LOG_TAG, "Query walkaboutType : " +whereString );
        // The primary key is returned under the alias _id together with the payload column, with
        // no selection arguments and no sort order.
        return cnpMainActivity.getContentResolver().query(CnpContentProvider.WALKABOUT_TYPE_URI, new String[]{DbWalkaboutType.PRI_ID  + " as _id ", "payload"},
                whereString,
                null, null);
    }

    @Override
    public void update() {
        // Each call builds a new non-cancelable "Loading..." dialog and passes it, with the cursor
        // and this fragment, to the adapter. The adapter decides whether the dialog shows and when
        // it closes.
        _adapter.initialize(getCursor(), this, new AlertDialog.Builder(getActivity())
                .setMessage("Loading...")
                .setCancelable(false)
                .create());
    }

    /**
     * After each call exactly one of the list and the placeholder is VISIBLE and the other is
     * GONE.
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
