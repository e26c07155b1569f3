/*
 * Loads tickets from a database cursor on a background AsyncTask and shows them as rows in a
 * RecyclerView. initialize turns each cursor row into a Ticket through TicketHandler.fromCursor
 * while a loading dialog is shown. It then swaps in the new list, refreshes the adapter and tells
 * the list fragment whether the list is empty. Each TicketHolder fills its row from one Ticket,
 * fetches the ticket's first image off the UI thread and caches the bitmap in the adapter by
 * ticket UUID so later binds reuse it. A row click opens either the B1300 form or the regular
 * ticket form, chosen by the flag passed down at bind time.
 */
package com.draritro.cnpmobile2.app.modules.ticketing;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import com.draritro.cnpmobile2.app.contract.CnpImageHandler;
import com.draritro.cnpmobile2.app.contract.TicketHandler;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.cnpmobile2.app.contract.obj.Ticket;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;

public class TicketRecyclerAdapter extends RecyclerView.Adapter<TicketRecyclerAdapter.TicketHolder> {

    private static final String LOG_TAG = "TicketRecyclerAdapter";
    /**
     * Passed to every holder at bind time; holders cast it to CnpMainActivity on click, so it must
     * be that activity.
     */
    private final Activity _activity;
    /**
     * The load in progress, kept so that a new initialize call can cancel it.
     */
    private AsyncTask<Void, Void, List<Ticket>> _task;
    /**
     * Dialog of the current load, kept so it can be dismissed when that load is cancelled, because
     * a cancelled AsyncTask does not run onPostExecute.
     */
    private Dialog _loading;
    private List<Ticket> _tickets;

    /**
     * Bitmap cache shared by all holders and keyed by ticket UUID; the image load callback writes
     * it and bindItem reads it.
     */
    private final HashMap<UUID, Bitmap> _bitmaps = new HashMap<>();
    /**
     * Copied into each holder when it is bound, and decides which form a click opens.
     */
    private boolean isB1300 = false;

    public TicketRecyclerAdapter(Activity activity) {
        _tickets = new ArrayList<>();
        _activity = activity;
    }

    /**
     * Takes ownership of the cursor: the background task closes it on every path, so callers must
     * not reuse it afterwards.
     */
    public void initialize(final Cursor cursor, final TicketListFragment ticketList, final Dialog loading) {
        if (_task != null) {
            _task.cancel(true);
            if (_loading != null) _loading.dismiss();
        }
        _loading = loading;
        _task = new AsyncTask<Void, Void, List<Ticket>>() {
            @Override
            protected void onPreExecute() {
                loading.show();
            }

            @Override
            protected List<Ticket> doInBackground(Void... params) {
                try {
                    List<Ticket> tickets = new ArrayList<>();
                    CnpLogger.d(LOG_TAG, "first " + cursor.moveToFirst());
                    // The row loop needs the cursor on its first row. An empty cursor returns an
                    // empty list, and the finally block still closes the cursor.
                    if (!cursor.moveToFirst()) return tickets;
                    do {
                        // A row that fails to parse is skipped so one bad row does not drop the
                        // rest; a null result is skipped as well.
                        try {
                            Ticket t = TicketHandler.fromCursor(cursor);
                            if (t != null) {
                                CnpLogger.d(LOG_TAG, "add ticket position " + cursor.getPosition() + ": " + t.workplaceUuid);
                                tickets.add(t);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } while (cursor.moveToNext());
                    return tickets;
                } catch (Exception ec) {
                    ec.printStackTrace();
                } finally {
                    cursor.close();
                }
                // Reached only when an exception other than JSONException escapes the loop;
                // onPostExecute turns this null into an empty list.
                return null;
            }

            @Override
            protected void onPostExecute(final List<Ticket> tickets) {
                loading.dismiss();
                CnpLogger.i(LOG_TAG, "AsyncTask onPostExecute");
                _tickets = tickets != null ? tickets : new ArrayList<Ticket>();
                notifyDataSetChanged();
                // UI (Views)
                if (ticketList != null) {
                    // When the background load returned null, _tickets is an empty list here.
                    ticketList.setEmpty(_tickets.isEmpty());
                }
            }
        };
        _task.execute();
    }

    @Override
    public TicketHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ticket, parent, false);
        return new TicketHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(TicketHolder holder, int position) {
        // The current flag is passed on every bind, so after setB1300 each row picks up the new
        // value when it is rebound.
        holder.bindItem(_activity, this, getItemByPosition(position), isB1300);
    }

    /**
     * Does not rebind any rows by itself; rows that are already bound keep the old value until
     * they are bound again.
     */
    public void setB1300(boolean b1300) {
        isB1300 = b1300;
    }

    public Ticket getItemByPosition(int position) {
        return _tickets.get(position);
    }

    @Override
    public int getItemCount() {
        return _tickets.size();
    }

    public static class TicketHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private final CircleImageView _picture;
        private final TextView _id;
        private final TextView _title;
        private final TextView _description;
        private final TextView _status;
        private final TextView _location;
        private final ImageView _locationIcon;
        private final ImageView _priority;
        private Ticket _ticket;
        private boolean _isB1300;
        private Activity activity;

        public TicketHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            _picture = (CircleImageView) v.findViewById(R.id.list_item_ticket_image);
            _id = (TextView) v.findViewById(R.id.list_item_ticket_id);
            _priority = (ImageView) v.findViewById(R.id.list_item_ticket_priority);
            _title = (TextView) v.findViewById(R.id.list_item_ticket_title);
            _description = (TextView) v.findViewById(R.id.list_item_ticket_description);
            _status = (TextView) v.findViewById(R.id.list_item_ticket_status);
            _location = (TextView) v.findViewById(R.id.list_item_ticket_location_text);
            _locationIcon = (ImageView) v.findViewById(R.id.list_item_ticket_location_icon);
        }

        public void bindItem(final Activity activity, final TicketRecyclerAdapter self, final Ticket t, final boolean b1300) {
            // A null ticket leaves the row showing whatever it held before.
            if (t == null) return;
            _isB1300 = b1300;
            this.activity = activity;
            _ticket = t;
            _id.setText("" + t.tid);
            _title.setText(t.title);
            _description.setText(t.description);
            _status.setText(t.getStatusText(activity));
            _priority.setImageDrawable(t.getPriorityDrawable(activity));
            _locationIcon.setVisibility(t.mapLevel.equals("") ? View.GONE : View.VISIBLE);
            // Resets the picture to the default icon so a recycled row does not keep the previous
            // ticket's image while the new one loads.
            _picture.setImageResource(R.mipmap.ic_launcher_round);

            // Segments are joined with slashes and the text is cut at the first empty segment. For
            // example, A#B##C becomes A / B /  / C, which is then cut to A / B.
            String workplacePath = t.workplaceReadablePath.replace("#", " / ");
            int cutoff = workplacePath.indexOf(" /  ");
            if (cutoff != -1) workplacePath = workplacePath.substring(0, cutoff);
            _location.setText(workplacePath);


            // Only tickets with a positive first image id get a picture other than the default
            // icon.
            if (t.firstImg > 0) {
                if (!self._bitmaps.containsKey(t.uuid)) {
                    CnpLogger.i(LOG_TAG, t.title + " fetch from server or db img " + t.firstImg);
                    // The image lookup runs on the AsyncTask thread pool. The bitmap is cached
                    // before the UI update, so later binds of this ticket take the cached branch.
                    AsyncTask.execute(() -> {
                        CnpImage img = CnpImageHandler.getByCnpId(activity, t.firstImg);
                        if (img != null) {
                            img.loadOrGetBitmap(activity, image -> {
                                self._bitmaps.put(t.uuid, image);
                                // A recycled holder may be showing another ticket by the time this
                                // runs, so the image is only set if it still shows this ticket.
                                activity.runOnUiThread(() -> {
                                    if (_ticket == t) _picture.setImageBitmap(image);
                                });
                            });
                        }
                    });
                } else {
                    // The cached bitmap is applied at once; bindItem runs on the UI thread, where
                    // runOnUiThread runs the action immediately.
                    final Bitmap image = self._bitmaps.get(t.uuid);
                    CnpLogger.i(LOG_TAG, t.tid + " exists so render " + t.firstImg + " - ");
                    activity.runOnUiThread(() -> _picture.setImageBitmap(image));
                }
            }


        }

        @Override
        public void onClick(View v) {
            CnpLogger.i(LOG_TAG, "onclick");
            // Set from the flag at the last bind, and _ticket is the ticket from that same bind.
            if (_isB1300) {
                ((CnpMainActivity) activity).getCnpFragmentManager().openB1300TicketForm(_ticket.uuid);
            } else {
                ((CnpMainActivity) activity).getCnpFragmentManager().openTicketForm(_ticket.uuid);
            }
        }
    }
}
