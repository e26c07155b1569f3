/*
 * Shows a list of labels in a RecyclerView, filled from a database cursor that is read off the UI
 * thread. initialize parses each cursor row into a Label inside an AsyncTask, shows the given
 * dialog while it runs, and on completion swaps in the new list and tells the fragment whether it
 * is empty. ViewHolder then binds one Label per row: a title, a readable workplace path and a
 * coloured status badge.
 */
package com.draritro.cnpmobile2.app.modules.labels;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.obj.Label;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LabelListRecyclerAdapter extends RecyclerView.Adapter<LabelListRecyclerAdapter.ViewHolder> {

    private static final String LOG_TAG = "LabelRecyclerAdaptr";

    private Context context;
    private List<Label> labels = new ArrayList<>();

    /**
     * The one load in flight; a new initialize call cancels it so an older cursor cannot overwrite
     * newer results.
     */
    private AsyncTask<Void, Void, List<Label>> task;
    /**
     * Dialog of the task in flight, kept so a replaced load can close it.
     */
    private Dialog _loading;

    public LabelListRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void initialize(final Cursor cursor, final LabelListFragment labelList, final Dialog loading) {

        // A cancelled AsyncTask never reaches onPostExecute, so its dialog is dismissed here or it
        // would stay on screen.
        if (task != null) {
            task.cancel(true);
            if (_loading != null) _loading.dismiss();
        }
        _loading = loading;

        task = new AsyncTask<Void, Void, List<Label>>() {

            @Override
            protected void onPreExecute() {
                loading.show();
            }

            @Override
            protected List<Label> doInBackground(Void... params) {
                List<Label> loadedLabels = new ArrayList<>();

                CnpLogger.i(LOG_TAG, "first " + cursor.moveToFirst());
                // Each row holds a JSON Label in column index 1; an empty cursor skips the loop
                // and yields an empty list.
                if (cursor.moveToFirst()) {
                    do {
                        CnpLogger.i(LOG_TAG, "while " + cursor.getPosition());
                        Label f = Label.fromJsonString(cursor.getString(1));
                        loadedLabels.add(f);
                    } while (cursor.moveToNext());
                }
                // The task takes ownership of the cursor and closes it once read, so callers must
                // not reuse it.
                cursor.close();

                return loadedLabels;
            }

            @Override
            protected void onPostExecute(List<Label> loadedLabels) {
                CnpLogger.i(LOG_TAG, "AsyncTask onPostExecute");
                // Runs on the UI thread, so replacing the list and notifying here keeps
                // getItemCount and onBindViewHolder consistent.
                labels = loadedLabels;
                loading.dismiss();
                notifyDataSetChanged();

                // labelList may be null, in which case no empty state is shown.
                if (labelList != null) {
                    labelList.setEmpty(loadedLabels.isEmpty());
                }
            }
        };

        task.execute();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_item_label, parent, false);

        return new ViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.bindItem(context, this, getItemByPosition(position));
    }

    public Label getItemByPosition(int position) {
        return labels.get(position);
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Label label;

        private LabelListRecyclerAdapter adapter;

        private CircleImageView image;
        private TextView id;
        private TextView name;
        private TextView status;
        private TextView location;
        private TextView condition;

        private Context context;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            image = (CircleImageView) itemView.findViewById(R.id.list_item_label_image);
            id = (TextView) itemView.findViewById(R.id.list_item_label_id);
            name = (TextView) itemView.findViewById(R.id.list_item_label_name);
            status = (TextView) itemView.findViewById(R.id.list_item_label_status);
            location = (TextView) itemView.findViewById(R.id.list_item_label_location);
        }

        public void bindItem(Context context, LabelListRecyclerAdapter adapter, Label label) {
            this.context = context;
            this.adapter = adapter;
            this.label = label;
            // Rows are recycled, so every field is set on each bind to clear values left from a
            // previous label.
            id.setText("");
            name.setText("Etikett " + label.LBLID);
            location.setText(getWorkplacePath());

            CnpLogger.i(LOG_TAG, "add line " + label);

            // status
            int color = Label.getStatusColor(context, label.status);
            status.setText(Label.getStatusFromID(context, label.status));
            status.setBackgroundColor(color);
        }

        private String getWorkplacePath() {
            // Turns '#' separators into ' / ' and drops the '/  ' left by empty segments, e.g.
            // "A##B" becomes "A /  / B" and then "A / B".
            String path = label.workplacePath.replace("#", " / ").replace("/  ", "");
            // A trailing '#' leaves a dangling separator, e.g. "A#B#" gives "A / B / ", which is
            // trimmed to "A / B".
            if (path.endsWith(" / "))
                path = path.substring(0, path.length() - 3);

            return path;
        }

        @Override
        public void onClick(View view) {
        }
    }
}
