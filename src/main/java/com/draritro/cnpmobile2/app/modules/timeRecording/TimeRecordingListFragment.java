/*
 * Shows the active time recordings in a RecyclerView and lets the user create new ones.
 * onCreateView builds the list and calls update, which queries the content provider and hands the
 * cursor to TimeRecordingRecyclerAdapter. The adapter loads the rows in the background and calls
 * back setEmpty to switch between the list and an empty placeholder. makeNew opens the time
 * recording dialog and reloads the list once it finishes.
 */
package com.draritro.cnpmobile2.app.modules.timeRecording;

import android.database.Cursor;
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
import com.draritro.cnpmobile2.app.contract.obj.TimeRecording;
import com.draritro.cnpmobile2.app.databinding.ListTimeRecordingBinding;
import com.draritro.cnpmobile2.app.db.DbTimeRecording;
import com.draritro.cnpmobile2.app.dialogs.TimeRecordingDialogs;
import com.draritro.cnpmobile2.app.modules.CnpFragment;
import com.draritro.cnpmobile2.app.modules.ticketing.SwipeHelper;

import java.util.List;
import java.util.UUID;

public class TimeRecordingListFragment extends CnpFragment {

    private static final String LOG_TAG = "TimeRecListFragment";
    private LinearLayout _emptyPlaceholder;
    private RecyclerView _recyclerView;

    /**
     * All-zero UUID, given as the reference of a newly created recording.
     */
    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";
    private TimeRecordingRecyclerAdapter _recyclerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = ListTimeRecordingBinding.inflate(inflater, container, false).getRoot();
        _emptyPlaceholder = (LinearLayout) v.findViewById(R.id.list_time_recording_empty);
        _recyclerView = (RecyclerView) v.findViewById(R.id.list_time_recording_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        _recyclerView.setLayoutManager(linearLayoutManager);
        _recyclerAdapter = new TimeRecordingRecyclerAdapter(getActivity());
        _recyclerView.setAdapter(_recyclerAdapter);

        // Runs only after the adapter is set, because update hands its cursor to _recyclerAdapter.
        update();

        // No underlay buttons are added for any row.
        SwipeHelper swipeHelper = new SwipeHelper(getActivity(), _recyclerView) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
            }
        };

        return v;
    }


    @Override
    public CnpFragment getFilterFragment() {
        return null;
    }

    //**********
    // DB QUERY
    //**********
    private Cursor getCursor() {
        // The cast requires the fragment to be attached to a CnpMainActivity.
        CnpMainActivity activity = (CnpMainActivity) getActivity();

        // prepare query
        String where = " active > 0 ";
        // The query below returns at most 500 active recordings, newest time first; the LIMIT
        // clause rides on the sort order string. The primary id is aliased as _id, next to the
        // payload column.
        CnpLogger.i(LOG_TAG, "Query timeRecording : " + where);

        // execute
        Cursor c = activity.getContentResolver().query(
                CnpContentProvider.TIME_RECORDING_URI,
                new String[]{DbTimeRecording.PRI_ID + " as _id ", "payload"},
                where,
                null,
                "time DESC " +
                        "LIMIT 500"
        );
        // The caller passes this cursor to the adapter, which closes it after reading.
        return c;
    }

    @Override
    public boolean allowNew() {
        return true;
    }

    /**
     * Called by the adapter when a load finishes; afterwards exactly one of the list and the
     * placeholder is visible.
     */
    public void setEmpty(boolean isEmpty) {
        CnpLogger.i(LOG_TAG, "setEmpty " + isEmpty);
        if (isEmpty) {
            _recyclerView.setVisibility(View.GONE);
            _emptyPlaceholder.setVisibility(View.VISIBLE);
        } else {
            _emptyPlaceholder.setVisibility(View.GONE);
            _recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call builds a new non-cancelable loading dialog. The adapter cancels any load still
     * running and dismisses that load's dialog before starting this one.
     */
    @Override
    public void update() {
        CnpLogger.i(LOG_TAG, "update");
        _recyclerAdapter.initialize(
                getCursor(),
                this,
                new AlertDialog.Builder(getActivity()).setMessage("Loading...").setCancelable(false).create());
    }

    private void callStatusDialog(TimeRecording timeRecording) {
    }

    private void callTimeRecordingDialog() {
        TimeRecordingDialogs timeRecordingDialog = new TimeRecordingDialogs();

        // A new recording gets the all-zero reference UUID.
        timeRecordingDialog.setRefUuid(UUID.fromString(UUID_EMPTY));

        timeRecordingDialog.setListener(new TimeRecordingDialogs.OnFinishedListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onFinished() {
                // Reloads the list so the new recording appears.
                update();
            }
        }).show(getActivity(), getFragmentManager());
    }

    public void makeNew() {
        callTimeRecordingDialog();
    }
}
