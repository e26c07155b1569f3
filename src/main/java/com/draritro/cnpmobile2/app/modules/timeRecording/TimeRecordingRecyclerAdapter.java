/*
 * Loads time recordings from a cursor on a background AsyncTask and shows them as RecyclerView
 * rows. initialize parses each row with TimeRecordingHandler.fromCursor behind a loading dialog.
 * It then replaces the list, refreshes the adapter and reports to the list fragment whether the
 * list is empty. Each TimeRecordingHolder formats the date, user, billing names and duration. A
 * click on a recording whose status is zero or below opens the edit dialog, and when that dialog
 * finishes the activity refreshes its current fragment.
 */
package com.draritro.cnpmobile2.app.modules.timeRecording;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.TimeRecordingBillingHandler;
import com.draritro.cnpmobile2.app.contract.TimeRecordingHandler;
import com.draritro.cnpmobile2.app.contract.obj.TimeRecording;
import com.draritro.cnpmobile2.app.dialogs.TimeRecordingDialogs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class TimeRecordingRecyclerAdapter extends RecyclerView.Adapter<TimeRecordingRecyclerAdapter.TimeRecordingHolder> {

    private static final String LOG_TAG = "TimeRecRecyclerAdp";
    /**
     * Passed to every holder; holders cast it to Activity and to CnpMainActivity, so it must be
     * that activity.
     */
    private Context _context;
    /**
     * The running load, cancelled when initialize is called again.
     */
    private AsyncTask<Void, Void, List<TimeRecording>> _task;
    /**
     * Dialog of the running load. It is dismissed here on cancel because a cancelled AsyncTask
     * skips onPostExecute.
     */
    private Dialog _loading;
    private List<TimeRecording> _timeRecordings;


    public TimeRecordingRecyclerAdapter(Context context) {
        _timeRecordings = new ArrayList<>();
        _context = context;
    }


    /**
     * Takes ownership of the cursor, which the background task closes on every path.
     */
    public void initialize(final Cursor cursor, final TimeRecordingListFragment timeRecordingList, final Dialog loading) {
        if (_task != null) {
            _task.cancel(true);
            if (_loading != null) _loading.dismiss();
        }
        _loading = loading;
        _task = new AsyncTask<Void, Void, List<TimeRecording>>() {
            @Override
            protected void onPreExecute() {
                loading.show();
            }

            @Override
            protected List<TimeRecording> doInBackground(Void... params) {
                try {
                    List<TimeRecording> timeRecordings = new ArrayList<>();
                    CnpLogger.d(LOG_TAG, "first " + cursor.moveToFirst());
                    // An empty cursor yields an empty list, and the finally block still closes the
                    // cursor.
                    if (!cursor.moveToFirst()) return timeRecordings;
                    do {
                        // Rows that fail JSON parsing, or that parse to null, are skipped while
                        // the other rows are kept.
                        try {
                            TimeRecording t = TimeRecordingHandler.fromCursor(cursor);
                            if (t != null) {
                                CnpLogger.d(LOG_TAG, "add timeRecording position " + cursor.getPosition() + ": " + t.refUuid);
                                timeRecordings.add(t);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } while (cursor.moveToNext());
                    return timeRecordings;
                } catch (Exception ec) {
                    ec.printStackTrace();
                } finally {
                    cursor.close();
                }
                // Reached when something other than JSONException is thrown; an empty list is
                // returned so the placeholder is shown.
                return new ArrayList<>();
            }

            @Override
            protected void onPostExecute(final List<TimeRecording> timeRecordings) {
                loading.dismiss();
                CnpLogger.i(LOG_TAG, "AsyncTask onPostExecute");
                // Never null here, since doInBackground returns a list on every path.
                _timeRecordings = timeRecordings;
                notifyDataSetChanged();
                // UI (Views)
                if (timeRecordingList != null) {
                    timeRecordingList.setEmpty(_timeRecordings.isEmpty());
                }
            }
        };
        _task.execute();
    }

    @Override
    public TimeRecordingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_time_recording, parent, false);
        return new TimeRecordingHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(TimeRecordingHolder holder, int position) {
        holder.bindItem(_context, this, getItemByPosition(position));
    }

    public TimeRecording getItemByPosition(int position) {
        return _timeRecordings.get(position);
    }

    @Override
    public int getItemCount() {
        return _timeRecordings.size();
    }

    public static class TimeRecordingHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView _id;
        private TextView _date;
        private TextView _recording_user;
        private TextView _billing;
        private TextView _duration;
        private TimeRecording _timeRecording;
        private ImageView _editIcon;

        private Context _context;

        public TimeRecordingHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            _id = (TextView) v.findViewById(R.id.list_item_time_recording_id);
            _date = (TextView) v.findViewById(R.id.list_item_time_recording_date);
            _recording_user = (TextView) v.findViewById(R.id.list_item_time_recording_user);
            _billing = (TextView) v.findViewById(R.id.list_item_time_recording_billing);
            _duration = (TextView) v.findViewById(R.id.list_item_time_recording_minutes);
            _editIcon = (ImageView) v.findViewById(R.id.list_item_time_recording_edit);
        }

        public void bindItem(Context context, final TimeRecordingRecyclerAdapter self, final TimeRecording timeRecording) {
            if (timeRecording == null) return;
            _context = context;
            _timeRecording = timeRecording;
            _id.setText("" + timeRecording.id);
            // Falls back to the external assignee when the internal name is null or empty.
            _recording_user.setText(timeRecording.assignedName != null && !timeRecording.assignedName.equals("") ? timeRecording.assignedName : timeRecording.assignedExtern);
            // Each of the two billing ids is resolved to a name, and the two names are joined with
            // one space.
            String billing = TimeRecordingBillingHandler.getNameById(context, timeRecording.trbId1) + " " + TimeRecordingBillingHandler.getNameById(context, timeRecording.trbId2);
            _billing.setText(billing + "");
            // Only recordings with status zero or below can be edited; onClick uses the same test.
            _editIcon.setVisibility(_timeRecording.status > 0 ? View.GONE : View.VISIBLE);
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            // time is taken as seconds and scaled to milliseconds for Date. The format uses the
            // device's default time zone.
            _date.setText(sdf.format(new Date(timeRecording.time * 1000L)));
            // Minutes divided by 6 give tenths of an hour. For example, 90 min gives 15, so the
            // text reads 90 min (= 1.5 h).
            _duration.setText(timeRecording.duration + " min (= " + (Math.round(timeRecording.duration / 6) / 10.0) + " h)");
        }

        @Override
        public void onClick(View v) {
            CnpLogger.i(LOG_TAG, "onclick " + _timeRecording.uuid);
            // Locked recordings ignore clicks, which matches the hidden edit icon.
            if (_timeRecording.status > 0) {
                return;
            }

            // When the edit dialog finishes, the host activity refreshes its current fragment.
            TimeRecordingDialogs dialog = new TimeRecordingDialogs().setListener(new TimeRecordingDialogs.OnFinishedListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onFinished() {
                    ((CnpMainActivity) _context).updateActualFragment();
                }
            });
            // The dialog opens prefilled with this recording. The context must be an Activity so
            // that its fragment manager can be used.
            dialog.showEdit(_context, ((Activity) _context).getFragmentManager(), _timeRecording);


        }

    }
}
