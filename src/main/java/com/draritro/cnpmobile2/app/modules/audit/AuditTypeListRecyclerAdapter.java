/*
 * Feeds a RecyclerView with audit types parsed from a Cursor and lets each row either start a new
 * audit or resume one in progress. initialize reads the Cursor on an AsyncTask, and its
 * onPostExecute swaps in the parsed list, dismisses the loading dialog and refreshes the rows.
 * onBindViewHolder passes each item, the Context and the assignment id stored by set_assignUuid to
 * ViewHolder.bindItem. bindItem fills the row and wires its button to open the audit form through
 * CnpMainActivity. set_assignUuid has to be called before rows are bound, or bindItem receives
 * null for the assignment.
 */
package com.draritro.cnpmobile2.app.modules.audit;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.obj.Audit;
import com.draritro.cnpmobile2.app.contract.obj.AuditType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class AuditTypeListRecyclerAdapter extends RecyclerView.Adapter<AuditTypeListRecyclerAdapter.ViewHolder> {
    private static final String LOG_TAG = "AuditTypeRAdapter";

    /**
     * Backing list read by getItemCount and getItemByPosition; it starts empty, so no rows show
     * until initialize's task delivers, and it is then replaced whole rather than merged.
     */
    private List<AuditType> auditTypes;

    private Context context;

    /**
     * Assignment id passed to every bindItem call for the status, validity and work-in-progress
     * lookups; it stays null until set_assignUuid is called.
     */
    private UUID _assignUuid;

    /**
     * Holds one row's views plus the ids its button listeners read at click time; bindItem
     * overwrites them on every rebind, so a recycled holder acts on the item it currently shows.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView _name;
        private TextView _status;
        private TextView _validUntil;
        private TextView _id;
        private ImageButton _button;
        private Context context;
        private UUID _auditTypeUuid;
        private UUID _parentTypeUuid;
        private UUID _parentUuid;


        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);

            this._name = (TextView) view.findViewById(R.id.list_item_audittype_name);
            this._status = (TextView) view.findViewById(R.id.list_item_audittype_status);
            this._validUntil = (TextView) view.findViewById(R.id.list_item_audittype_valid_until);
            this._id = (TextView) view.findViewById(R.id.list_item_audittype_id);
            this._button = (ImageButton) view.findViewById(R.id.list_item_audittype_button);
        }

        /**
         * Fills the row from item and the assignment id; a null item returns right after storing
         * context, leaving the views untouched.
         */
        void bindItem(final Context context, final AuditTypeListRecyclerAdapter adapter, AuditType item, UUID auditAssignUuid) {
            this.context = context;
            if (item == null) {
                return;
            }

            CnpLogger.d(LOG_TAG, "Audit Row " + item);

            this._auditTypeUuid = item.uuid;
            this._parentTypeUuid = item.auditAssignUuid;
            this._parentUuid = auditAssignUuid;


            // Concatenating with an empty string yields a String, because TextView.setText(int)
            // would treat the number as a resource id.
            this._id.setText("" + item.id);
            this._name.setText(item.name);
            this._status.setText(item.getStatusText(context, auditAssignUuid));

            long validUntil = item.getValidUntil(context, auditAssignUuid);
            // getValidUntil is treated as seconds and scaled to milliseconds for Date, e.g. 86400
            // becomes 86,400,000 ms; zero or a negative value shows a dash instead.
            if (validUntil > 0) {
                this._validUntil.setText(new SimpleDateFormat("EEE dd.MM yyyy").format(new Date(validUntil * 1000)));
            } else {
                this._validUntil.setText("---");
            }

            // check if a wp is in progress
            final UUID workInProgressUuid = item.getWorkInProgressUuid(context, auditAssignUuid);
            CnpLogger.d(LOG_TAG, "Audit workInProgressUuid " + workInProgressUuid);

            // Only an id equal to the nil UUID takes the create-new branch; any other id is opened
            // for further editing in the else branch.
            if (workInProgressUuid.equals(UUID.fromString("00000000-0000-0000-0000-000000000000"))) {
                // Background follows getLastStatus: below 1 gives red, exactly 10 gives green, and
                // any other value such as 5 leaves the background as it was.
                if (item.getLastStatus(context, auditAssignUuid) < 1) {
                    _status.setBackgroundColor(context.getResources().getColor(R.color.ticket_status_red));
                } else if (item.getLastStatus(context, auditAssignUuid) == 10) {
                    _status.setBackgroundColor(context.getResources().getColor(R.color.ticket_status_green));
                }

                _button.setImageDrawable(context.getDrawable(R.drawable.ic_add_black_24dp));
                // Clicking creates a fresh Audit for this type and assignment and opens its form;
                // context must be a CnpMainActivity or the cast throws.
                _button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // create new sheet and open new fragment
                        Audit audit = Audit.createNew(context, _auditTypeUuid, _parentUuid);
                        ((CnpMainActivity) context).getCnpFragmentManager().openAuditFormFragment(audit.uuid, true);
                    }
                });
            } else {
                // The id text gets the in-progress id appended, and the button switches to an edit
                // icon that reopens that existing audit.
                this._id.setText(item.id + " wip=" + workInProgressUuid);
                _status.setBackgroundColor(context.getResources().getColor(R.color.ticket_status_orange));
                _button.setImageDrawable(context.getDrawable(R.drawable.ic_mode_edit_black_24dp));
                _button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // continue editing
                        ((CnpMainActivity) context).getCnpFragmentManager().openAuditFormFragment(workInProgressUuid, true);
                    }
                });
            }
        }


        @Override
        public void onClick(View v) {
        }
    }

    /**
     * The load that is currently running, kept so a later initialize call can cancel it; a
     * cancelled AsyncTask skips onPostExecute, so stale results never replace the list.
     */
    private AsyncTask<Void, Void, List<AuditType>> task;

    /**
     * Starts a background read of cursor; loading is dismissed unconditionally when results
     * arrive, so it must not be null, while auditTypeListFragment may be null.
     */
    public void initialize(final Cursor cursor, final AuditTypeListFragment auditTypeListFragment, final Dialog loading) {
        if (task != null) {
            task.cancel(true);
        }

        task = new AsyncTask<Void, Void, List<AuditType>>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected List<AuditType> doInBackground(final Void... params) {
                List<AuditType> furniture = new ArrayList<>();

                // The logged moveToFirst already moves the cursor, and the check below repeats it,
                // so the loop starts at the first row either way.
                CnpLogger.i(LOG_TAG, "first " + cursor.moveToFirst());

                if (cursor.getCount() <= 0) {
                    return furniture;
                }

                if (!cursor.moveToFirst()) {
                    return furniture;
                }

                do {
                    // Column 1 holds each audit type's JSON; null entries are skipped, so the list
                    // can be shorter than the cursor's row count.
                    String json = cursor.getString(1);
                    CnpLogger.i(LOG_TAG, "while " + cursor.getPosition() + " -- " + json);
                    if (json != null) {
                        AuditType auditType = AuditType.fromJsonString(json);
                        furniture.add(auditType);
                    }
                } while (cursor.moveToNext());

                return furniture;
            }

            @Override
            protected void onPostExecute(List<AuditType> p) {
                CnpLogger.i(LOG_TAG, "AsyncTask onPostExecute");
                // Runs on the main thread, so replacing the list and notifying here keeps the data
                // and the RecyclerView in step.
                AuditTypeListRecyclerAdapter.this.auditTypes = p;

                loading.dismiss();
                AuditTypeListRecyclerAdapter.this.notifyDataSetChanged();

                if (auditTypeListFragment != null) {
                    // p is never null, because doInBackground returns a list on every path,
                    // possibly an empty one.
                    auditTypeListFragment.setEmpty(p.isEmpty());
                }
            }
        }.execute();
    }


    public AuditTypeListRecyclerAdapter(Context context) {
        auditTypes = new ArrayList<>();

        this.context = context;
    }

    @Override
    public AuditTypeListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_audittype, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AuditTypeListRecyclerAdapter.ViewHolder viewHolder, int position) {
        AuditType item = getItemByPosition(position);
        viewHolder.bindItem(this.context, this, item, _assignUuid);
    }

    public AuditType getItemByPosition(int position) {
        return auditTypes.get(position);
    }

    @Override
    public int getItemCount() {
        return auditTypes.size();
    }

    public void set_assignUuid(UUID _assignUuid) {
        this._assignUuid = _assignUuid;
    }
}
