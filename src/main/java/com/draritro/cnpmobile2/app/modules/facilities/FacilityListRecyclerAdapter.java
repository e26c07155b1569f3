/*
 * Holds the facility rows shown by FacilityListFragment and binds each one to a list item view.
 * initialize() reads a joined facility cursor on a background AsyncTask and turns its JSON columns
 * into Facility objects. The new list is swapped in on the UI thread while a loading dialog is
 * shown. ViewHolder fills the texts, colours the audit-validity block and loads the facility's
 * first image lazily. Those bitmaps are cached by facility uuid in the adapter's shared _bitmaps
 * map. Tapping a row opens the facility form through the main activity.
 */
package com.draritro.cnpmobile2.app.modules.facilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contract.CnpImageHandler;
import com.draritro.cnpmobile2.app.contract.FacilityTypeHandler;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.cnpmobile2.app.contract.obj.Facility;
import com.draritro.cnpmobile2.app.contract.obj.FacilityType;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;

public class FacilityListRecyclerAdapter extends RecyclerView.Adapter<FacilityListRecyclerAdapter.ViewHolder> {

	private final static String LOG_TAG = "FacilityRecyclerAdapter";
	private List<Facility> facilityList = new ArrayList<>();
	/**
	 * Formats audit expiry dates, for example as weekday, day.month and year.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("EEE dd.MM yyyy");
	private AsyncTask<Void, Void, List<Facility>> task;
	private Dialog _loading;
	private Activity activity;
	/**
	 * Caches loaded images by facility uuid across rebinds, so scrolling back to a row does not
	 * fetch its image again.
	 */
	HashMap<UUID, Bitmap> _bitmaps = new HashMap<>();


	public FacilityListRecyclerAdapter(Activity activity) {
		this.activity = activity;
	}



	public void initialize(final Cursor cursor, final FacilityListFragment listFragment, final Dialog loading) {

		// Cancelling the previous task keeps its stale result out of facilityList, because
		// AsyncTask skips onPostExecute for a cancelled task. Its dialog is dismissed here
		// instead.
		if (task != null) {
			task.cancel(true);
			if (_loading != null) _loading.dismiss();
		}
		_loading = loading;

		task = new AsyncTask<Void, Void, List<Facility>>() {
			@Override
			protected void onPreExecute() {
				loading.show();
			}

			@Override
			protected List<Facility> doInBackground(Void... params) {
				List<Facility> facilityList = new ArrayList<>();

				CnpLogger.i(LOG_TAG, "first " + cursor.getCount());

				// Reads columns in the order set by FacilityListFragment.getCursor(): 1 is the
				// facility JSON, 2 the type JSON, 3 the audit count and 4 the newest expiry.
				if (cursor.moveToFirst()) {
					do {
						Facility f = Facility.fromJsonString(cursor.getString(1));

						try {
							String fatString = cursor.getString(2);
							// A missing type or type JSON that cannot be parsed falls back to the
							// empty type, so every row still gets a facility type.
							if (fatString == null || fatString.equals("")) {
								f.setFacilityType(FacilityType.getEmptyType());
							} else {
								f.setFacilityType(FacilityTypeHandler.fromJson(fatString));
							}
						} catch (JSONException e) {
							f.setFacilityType(FacilityType.getEmptyType());
						}

						f.setAuditCnt(cursor.getLong(3));
						f.setAuditNextValidUntil(cursor.getLong(4));

						facilityList.add(f);
					} while (cursor.moveToNext());
				}
				// The cursor is closed here, so each cursor passed to initialize() can only be
				// used once.
				cursor.close();
				return facilityList;
			}


			@Override
			protected void onPostExecute(List<Facility> facilities) {
				CnpLogger.i(LOG_TAG, "AsyncTask onPostExecute");
				// The whole list is replaced on the UI thread, which is why notifyDataSetChanged()
				// is used rather than item-level notifications.
				facilityList = facilities;
				loading.dismiss();
				notifyDataSetChanged();
				if (listFragment != null) {
					listFragment.setEmpty(facilities.isEmpty());
				}
			}
		};

		task.execute();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_facility, parent, false);

		return new FacilityListRecyclerAdapter.ViewHolder(inflatedView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.bindItem(activity, this, getItemByPosition(position));
	}

	public Facility getItemByPosition(int position) {
		return facilityList.get(position);
	}

	@Override
	public int getItemCount() {
		return facilityList.size();
	}




	public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private TextView faid;
		private TextView name;
		private TextView status;
		private TextView condition;
		private TextView type;
		private LinearLayout validUntilBlock;
		private TextView auditValidUntilText;
		private TextView auditValidTitle;
		private Facility facility;
		private Context activity;
		private TextView location;
		CircleImageView imageView;



		public ViewHolder(View view) {
			super(view);

			view.setOnClickListener(this);

			faid = (TextView) view.findViewById(R.id.list_item_facility_id);
			name = (TextView) view.findViewById(R.id.list_item_facility_name);
			status = (TextView) view.findViewById(R.id.list_item_facility_status);
			condition = (TextView) view.findViewById(R.id.list_item_facility_condition);
			type = (TextView) view.findViewById(R.id.list_item_facility_type);
			validUntilBlock = (LinearLayout) view.findViewById(R.id.list_item_audit_valid_until_block);
			auditValidTitle = (TextView) view.findViewById(R.id.list_item_audit_valid_until_title);
			auditValidUntilText = (TextView) view.findViewById(R.id.list_item_audit_valid_until);
			location = (TextView) view.findViewById(R.id.list_item_facility_location);
			imageView = (CircleImageView) view.findViewById(R.id.list_item_facility_image);

		}


		public void bindItem(Activity activity, FacilityListRecyclerAdapter adapter, Facility facility) {

			this.activity = activity;
			this.facility = facility;

			if (facility == null) {
				return;
			}

			FacilityType ft = facility.facilityType;

			long auditTypeCnt = facility.auditCnt;
			long auditValidUntil = facility.auditNextValidUntil;

			// auditNextValidUntil is in seconds, so the current time in milliseconds is divided by
			// 1000 before the two are compared.
			boolean isValid = (auditTypeCnt > 0 && auditValidUntil > new Date().getTime()/1000);

			faid.setText(""+facility.FAID);
			type.setText(ft==null ? activity.getString(R.string.unknown) : Translator.translateString(activity, "facilityType", ft.name));
			name.setText(facility.name);
			condition.setText(Facility.getConditionFromID(activity, facility.condition));
			status.setText(Facility.getStatusFromID(activity, facility.status));
			location.setText(getWorkplacePath());
			// Resets to the default icon first, because recycled holders may still show the image
			// of another facility.
			imageView.setImageResource(R.mipmap.ic_launcher_round);

			CnpLogger.i(LOG_TAG, "Got Item : " + facility.FAID + " " + auditTypeCnt + " - " + auditValidUntil + " fac=" + facility);

			// Green means at least one audit and the newest expiry still in the future. Red means
			// audits exist but have all expired. Grey means there are no audits.
			validUntilBlock.setBackgroundColor(ContextCompat.getColor(activity, (isValid ? R.color.ticket_status_green : auditTypeCnt > 0 ? R.color.ticket_status_red : R.color.ticket_status_grey )));
			auditValidTitle.setText((auditTypeCnt > 0 ? Translator.translate(activity, "audit_valid_until") : Translator.translate(activity, "audit_status_no_audit")));
			// Values under 1000 seconds, such as 0, show "---". Otherwise the seconds are
			// converted back to milliseconds for Date.
			auditValidUntilText.setText((auditValidUntil < 1000 ? "---" : sdf.format(new Date(auditValidUntil * 1000))));

			if (facility.firstImg > 0) {

				CnpLogger.i(LOG_TAG, facility.uuid + ") `"+facility.FAID+"` found an img " + facility.firstImg);

				// On a cache miss, the image record is looked up and its bitmap loaded off the UI
				// thread. The bitmap is cached once it is loaded.
				if (!adapter._bitmaps.containsKey(facility.uuid)) {

					CnpLogger.i(LOG_TAG, "" + facility.name + " fetch from server or db img " + facility.firstImg);

					AsyncTask.execute(() -> {
						CnpImage cnpImage = CnpImageHandler.getByCnpIdAndPath(activity, facility.firstImg, facility.getImagePath());

						if (cnpImage != null && cnpImage.deleted == 0) {

							cnpImage.loadOrGetBitmap(activity, new CnpImageHandler.BitmapLoadedCallback() {
								@Override
								public void loaded(Bitmap bitmap) {
									adapter._bitmaps.put(facility.uuid, bitmap);

									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// The holder may have been rebound to another facility
											// while the bitmap was loading. Only the facility that
											// started the load gets its image set.
											if (ViewHolder.this.facility == facility) {
												imageView.setImageBitmap(bitmap);
											}


										}
									});
								}
							});

						}
					});

				} else {

					Bitmap bitmap = adapter._bitmaps.get(facility.uuid);
					CnpLogger.i(LOG_TAG, "" + facility.FAID + " exists so render " + facility.firstImg + " - " );

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);


						}
					});

				}
			}
		}

		/**
		 * Turns the '#'-separated workplace path into a readable path. For example, "A#B#" becomes
		 * "A / B / ", and the trailing " / " is then cut, leaving "A / B".
		 */
		private String getWorkplacePath() {
			String path = facility.workplacePath.replace("#", " / ").replace("/  ", "");

			if (path.endsWith(" / ")) {
				path = path.substring(0, (path.length()-3));
			}
			return path;
		}


		@Override
		public void onClick(View view) {
			// facility is null until bindItem() has run, so clicks before any bind do nothing.
			if (facility != null) {
				((CnpMainActivity)activity).getCnpFragmentManager().openFacilityForm(facility.uuid);
			}
		}

	}


}
