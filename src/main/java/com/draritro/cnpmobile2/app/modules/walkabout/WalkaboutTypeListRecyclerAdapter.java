/*
 * Shows walkabout types in a RecyclerView. initialize reads JSON from column 1 of a cursor in a
 * background AsyncTask, then on the main thread replaces the item list, dismisses the loading
 * dialog, refreshes the list and tells the fragment whether it is empty. The nested ViewHolder
 * binds each row: id, name, status text and valid-until date, with the status coloured by
 * validity. It wires the row button either to create a new walkabout after a confirmation dialog
 * or to open the walkabout already in progress. The click handlers cast the context to
 * CnpMainActivity, so the adapter must be built with that activity.
 */
package com.draritro.cnpmobile2.app.modules.walkabout;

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
import com.draritro.cnpmobile2.app.contract.WalkaboutHandler;
import com.draritro.cnpmobile2.app.contract.obj.Walkabout;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutType;
import com.draritro.cnpmobile2.app.dialogs.CnpAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Adapter um die verschiedenen WalkaboutTypes in einem ListFragment anzuzeigen
 */
public class WalkaboutTypeListRecyclerAdapter extends RecyclerView.Adapter<WalkaboutTypeListRecyclerAdapter.ViewHolder>  {
   private static final String LOG_TAG = "WalkaboutTypeRAdapter";
   /**
    * Starts empty, so getItemCount is 0 until the first background load finishes; onPostExecute
    * then replaces the whole list rather than merging into it.
    */
   private List<WalkaboutType> walkaboutTypes = new ArrayList<>();
   private Context context;
   private UUID _assignUuid;
   /**
    * Holds the most recent load so a new initialize call can cancel the one still running.
    */
   private AsyncTask<Void, Void, List<WalkaboutType>> task;

	public WalkaboutTypeListRecyclerAdapter(Context context) {
		this.context = context;
	}

   /**
    * The cursor is read on the background thread, so the caller must keep it open until the task
    * finishes; walkaboutTypeListFragment may be null, but loading is dismissed unconditionally.
    */
   public void initialize(Cursor cursor, final WalkaboutTypeListFragment walkaboutTypeListFragment, final Dialog loading) {
      // Abbrechen wenn noch Update läuft !
      if (task != null) {
         // Passing true lets a running doInBackground be interrupted; a cancelled task skips
         // onPostExecute, so an older result cannot overwrite a newer one.
         task.cancel(true);
      }

      // Daten in Background Task aufbereiten
      task = new AsyncTask<Void, Void, List<WalkaboutType>>() {
         @Override
         protected void onPreExecute() {
         }

         @Override
         protected List<WalkaboutType> doInBackground(Void... params) {
            List<WalkaboutType> walkaboutTypes = new ArrayList<>();
            CnpLogger.i(LOG_TAG, "first " + cursor.moveToFirst());
            // The getCount guard means an empty cursor yields an empty list instead of reading a
            // row that does not exist.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
               do {
                  String json = cursor.getString(1);
                  CnpLogger.i(LOG_TAG, "while " + cursor.getPosition() + " -- " + json);
                  // Rows with a null JSON column are skipped, so the list can be shorter than the
                  // cursor's row count.
                  if (json != null) {
                     WalkaboutType f = WalkaboutType.fromJsonString(json);
                     walkaboutTypes.add(f);
                  }
               } while (cursor.moveToNext());
            }
            return walkaboutTypes;
         }

         @Override
         protected void onPostExecute(List<WalkaboutType> walkaboutTypes) {
            CnpLogger.i(LOG_TAG, "AsyncTask onPostExecute");
            // Runs on the main thread, so swapping the list here and then calling
            // notifyDataSetChanged keeps the RecyclerView and the data in step.
            WalkaboutTypeListRecyclerAdapter.this.walkaboutTypes = walkaboutTypes;
            loading.dismiss();
            WalkaboutTypeListRecyclerAdapter.this.notifyDataSetChanged();
            if (walkaboutTypeListFragment != null) {
               // The empty flag is taken from the new list, so a cursor whose rows all had null
               // JSON also reports empty.
               walkaboutTypeListFragment.setEmpty(walkaboutTypes.isEmpty());
            }
         }
      };

      task.execute();
   }

   public void set_assignUuid(UUID assignUuid) {
      _assignUuid = assignUuid;
   }

   @Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_walkabouttype, parent, false);
		return new ViewHolder(inflatedView);
	}


	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
     	holder.bindItem(context, this, getItemByPosition(position));
	}

	public WalkaboutType getItemByPosition(int position) {
		return walkaboutTypes.get(position);
	}

	@Override
	public int getItemCount() {
		return walkaboutTypes.size();
	}


	public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      private Context context;
      private UUID _walkaboutTypeUuid;
      private long _typeId;
		private TextView _name;
		private TextView _status;
		private TextView _validUntil;
		private TextView _id;
		private ImageButton _button;



		public ViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			_name = (TextView) itemView.findViewById(R.id.list_item_walkabouttype_name);
			_status = (TextView) itemView.findViewById(R.id.list_item_walkabouttype_status);
			_validUntil = (TextView) itemView.findViewById(R.id.list_item_walkabouttype_valid_until);
			_id = (TextView) itemView.findViewById(R.id.list_item_walkabouttype_id);
			_button = (ImageButton) itemView.findViewById(R.id.list_item_walkabouttype_button);
      }

      /**
       * Because the holder is reused for other rows, every view and both cached ids are set again
       * on each call; a null type returns early and leaves the previous row's values on screen.
       */
      void bindItem(final Context context, WalkaboutTypeListRecyclerAdapter adapter, final WalkaboutType walkaboutType) {
         this.context = context;
         if (walkaboutType == null) {
            return;
         }
         CnpLogger.d(LOG_TAG, "WalkaboutType Row " + walkaboutType);
         _walkaboutTypeUuid = walkaboutType.uuid;
         _typeId = walkaboutType.id;
         _id.setText("" + walkaboutType.id);
         _name.setText(walkaboutType.name);
         _status.setText(walkaboutType.getStatusText(context));
         // validUntil is in seconds since the epoch, so it is multiplied by 1000 for Date; 0 or
         // less shows "---".
         long validUntil = walkaboutType.getValidUntil(context);
         if (validUntil > 0) {
            _validUntil.setText(new SimpleDateFormat("EEE dd.MM yyyy").format(new Date(validUntil * 1000)));
         } else {
            _validUntil.setText("---");
         }
         CnpLogger.d(LOG_TAG, "WalkaboutType Valid?   " + _typeId + " : " + validUntil + ">" + new Date().getTime() / 1000);

         // The comparison uses current seconds, so validUntil 0 is never greater and the status
         // turns red.
         if (validUntil > new Date().getTime() / 1000) {
            _status.setBackgroundColor(context.getResources().getColor(R.color.ticket_status_green));
         } else {
            _status.setBackgroundColor(context.getResources().getColor(R.color.ticket_status_red));
         }

         final UUID workInProgressUuid = walkaboutType.getWorkInProgressUuid(context);
         CnpLogger.d(LOG_TAG, "Walkabout workInProgressUuid " + workInProgressUuid);
         // An all-zero UUID takes the add branch; any other value takes the edit branch, which
         // overrides the green or red colour set above with orange.
         if (workInProgressUuid.equals(UUID.fromString("00000000-0000-0000-0000-000000000000"))) {
            _button.setImageDrawable(context.getDrawable(R.drawable.ic_add_black_24dp));
            _button.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  new CnpAlertDialog()
                          .setTitle(context.getString(R.string.add_new_walkabout))
                          .setListener(new CnpAlertDialog.OnFinishedListener() {
                             @Override
                             public void onCancel() {

                             }

                             @Override
                             public void onFinished() {
                                CnpLogger.i(LOG_TAG, "add_new_walkabout " + _typeId);
                                // _typeId is read when the dialog is confirmed, not when it was
                                // opened, so it reflects whatever row this holder is bound to at
                                // that moment.
                                Walkabout walkabout = WalkaboutHandler.createNew(context, _typeId);
                                ((CnpMainActivity) context).getCnpFragmentManager().openWalkaboutFormFragment(walkabout.uuid, true);
                             }

                          }).show(((CnpMainActivity)context).getFragmentManager(), null);

               }
            });

         } else {
            _id.setText("" + walkaboutType.id);
            // Set after the validity colour, so this orange always wins for rows with a walkabout
            // in progress.
            _status.setBackgroundColor(context.getResources().getColor(R.color.ticket_status_orange));
            _button.setImageDrawable(context.getDrawable(R.drawable.ic_mode_edit_black_24dp));
            _button.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  ((CnpMainActivity) context).getCnpFragmentManager().openWalkaboutFormFragment(workInProgressUuid, true);
               }
            });
         }

      }

		@Override
		public void onClick(View v) {

		}
	}
}
