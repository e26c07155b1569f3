/*
 * Shows the facilities under the currently selected workplace as a swipeable list, filtered by
 * settings kept in PreferencesStore. Each update() builds a SQL where clause from those settings
 * in getCursor() and hands the cursor to FacilityListRecyclerAdapter, which loads it off the UI
 * thread. It also refreshes four per-condition counters through getCountBy(). The search button
 * and barcode scans first write to preferences or the database and then call update(), so the list
 * always rereads its filters from storage. The adapter calls setEmpty() when loading ends, which
 * swaps between the list and the empty placeholder.
 */
package com.draritro.cnpmobile2.app.modules.facilities;

import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.AuditTypeHandler;
import com.draritro.cnpmobile2.app.contract.FacilityHandler;
import com.draritro.cnpmobile2.app.contract.obj.Audit;
import com.draritro.cnpmobile2.app.contract.obj.AuditType;
import com.draritro.cnpmobile2.app.contract.obj.Facility;
import com.draritro.cnpmobile2.app.databinding.ListFacilityBinding;
import com.draritro.cnpmobile2.app.db.DbFacility;
import com.draritro.cnpmobile2.app.dialogs.CnpRadioDialog;
import com.draritro.cnpmobile2.app.modules.CnpFragment;
import com.draritro.cnpmobile2.app.modules.ticketing.SwipeHelper;

import java.util.List;
import java.util.UUID;

public class FacilityListFragment extends CnpFragment {

	private final static String LOG_TAG = "FacilityListFragment";

	private RecyclerView _recyclerView;
	private FacilityListRecyclerAdapter _adapter;
	private LinearLayout _emptyPlaceholder;
	private TextView _unknownCounter;
	private TextView _damagedCounter;
	private TextView _okCounter;
	/**
	 * Shows the count for condition 1, as set in update().
	 */
	private TextView _unusableknownCounter;
	private Button _searchButton;
	private EditText _search;

	public FacilityListFragment() {
	}


	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		ListFacilityBinding binding = ListFacilityBinding.inflate(inflater, container, false);
		View v = binding.getRoot();

		_emptyPlaceholder = (LinearLayout) v.findViewById(R.id.list_facility_empty);
		_recyclerView = (RecyclerView) v.findViewById(R.id.list_facility_recyclerview);
		_unknownCounter = (TextView) v.findViewById(R.id.facility_status_unknown_counter);
		_damagedCounter = (TextView) v.findViewById(R.id.facility_status_damaged_counter);
		_okCounter = (TextView) v.findViewById(R.id.facility_status_ok_counter);
		_unusableknownCounter = (TextView) v.findViewById(R.id.facility_status_unusable_counter);
		_search = (EditText) v.findViewById(R.id.list_facility_search);
		_searchButton = (Button) v.findViewById(R.id.list_facility_search_confirm);
		// Stores the typed text in preferences instead of using it directly, because getCursor()
		// reads the search from preferences. update() then writes the stored value back into the
		// field.
		_searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PreferencesStore.setFacilitySearch(getActivity(), _search.getText().toString());
				update();
			}
		});

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setSmoothScrollbarEnabled(true);
		_recyclerView.setLayoutManager(linearLayoutManager);

		_adapter = new FacilityListRecyclerAdapter(getActivity());
		_recyclerView.setAdapter(_adapter);

		// Runs before the swipe helper is attached, so the first load starts as soon as the view
		// exists.
		update();

		// Adds two swipe buttons to every row. The orange one opens the facility form. The blue
		// one picks an audit type for the facility and opens an audit form for it.
		new SwipeHelper(getActivity(), _recyclerView) {
			@Override
			public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, final List<UnderlayButton> underlayButtons) {
				underlayButtons.add(new SwipeHelper.UnderlayButton(
						getActivity(),
						null,
						R.drawable.ic_mode_edit_black_24dp,
						Color.parseColor("#e65100"),
						new UnderlayButtonClickListener() {
							@Override
							public void onClick(int pos) {
								CnpLogger.d(LOG_TAG, "open clicked " + pos + " Class=" + _adapter.getItemByPosition(pos).getClass());
								Facility f = _adapter.getItemByPosition(pos);
								CnpLogger.d(LOG_TAG, "open Facility form for  " + f);
								((CnpMainActivity)getActivity()).getCnpFragmentManager().openFacilityForm(f.uuid);
							}
						}
				));
				underlayButtons.add(new SwipeHelper.UnderlayButton(
						getActivity(),
						null,
						R.drawable.ic_alert_decagram_black_24dp,
						Color.parseColor("#1565c0"),
						new UnderlayButtonClickListener() {
							@Override
							public void onClick(int pos) {
								CnpLogger.d(LOG_TAG, "audit clicked " + pos);
								Facility f = _adapter.getItemByPosition(pos);


								final AuditTypeHandler.AuditTypeList ath = AuditTypeHandler.getAuditTypeList(getActivity(), f.uuid);

								// Every count of audit types shows the chooser dialog.
								final CnpRadioDialog dialog = new CnpRadioDialog();
								dialog.setItems(ath.getArrayList());
								dialog.setTitle("Wähle das Audit");
								dialog.setPositiveButton("Ok");


								dialog.setListener(new CnpRadioDialog.OnFinishedListener() {

									@Override
									public void onFinished(String result, int selectedNumber) {
										AuditType auditType = ath.get(selectedNumber);
										// Reopens an audit of this type that is already in
										// progress, so a second audit is not started. Otherwise it
										// creates a new Audit for the chosen type and facility and
										// opens that.
										if( auditType.workInProgressUuid !=null ){
											((CnpMainActivity)getActivity()).getCnpFragmentManager().openAuditFormFragment(auditType.workInProgressUuid, true);
										}else {
											Audit audit = Audit.createNew(getActivity(), auditType.uuid, f.uuid);
											((CnpMainActivity)getActivity()).getCnpFragmentManager().openAuditFormFragment(audit.uuid, true);
										}
										CnpLogger.d(LOG_TAG, "auditType selected: " + auditType);

									}

									@Override
									public void onCancel() {

									}
								});

								dialog.show(getActivity().getFragmentManager(), null);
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
	public boolean allowFilter() {
		return true;
	}

	@Override
	public CnpFragment getFilterFragment() {
		return new FacilityFilterFragment();
	}


	@Override
	public boolean onNewBarcode(UUID facilityUuid, String barCode) {
		CnpLogger.d(LOG_TAG, "New Barcode for " + facilityUuid + " <== " + barCode);
		if (facilityUuid == null) {
			Facility f = FacilityHandler.getByBarcodeOrInvNo(getActivity(), barCode);

			// Returning false reports the failed lookup to the caller after the toast.
			if (f == null) {
				CnpLogger.e(LOG_TAG, "Barcode Scan failed!: " + barCode);
				Toast.makeText(getActivity(), "Barcode not found!", Toast.LENGTH_SHORT).show();

				return false;
			}
			((CnpMainActivity)getActivity()).setLocation(f.workplaceUuid);
			((CnpMainActivity)getActivity()).getCnpFragmentManager().openFacilityForm(f.uuid);

			return true;
		}
		Facility f = FacilityHandler.get(getActivity(), facilityUuid);

		// Stores the scanned barcode on the facility and sets its status to 1. The facility is
		// then saved and the list reloaded, so the change shows at once.
		f = Facility.setStatus(Facility.setBarcode(f, barCode), 1);

		FacilityHandler.save(getActivity(), f);
		update();
		return true;
	}

	/**
	 * Builds the list query from the current filter preferences. It keeps active facilities whose
	 * workplace_path starts with the selected location path. It then adds search, owner, type and
	 * condition filters, and the audit filter picks which provider URI is queried.
	 */
	private Cursor getCursor() {
		CnpMainActivity cnpMainActivity = (CnpMainActivity) getActivity();

		int selectedAuditFilter = PreferencesStore.getFacilityAuditFilter(getActivity());
		Uri url = CnpContentProvider.FACILITY_AND_AUDIT_URI;



		String whereString = "  f.active > 0 AND  f.workplace_path LIKE '" + cnpMainActivity.placeSelectionTree.getSelectedUuidPath() + "%' ";

		String selectedGroup = PreferencesStore.getFacilityFilterTypeGroup(getActivity());
		int selectedType = PreferencesStore.getFacilityFilterType(getActivity());
		boolean onlyMine = PreferencesStore.getFacilityFilterOnlyMine(getActivity());
		// Lets users type '*' as a wildcard. For example, "pump*A" becomes the pattern "%pump%A%".
		String search = PreferencesStore.getFacilitySearch(getActivity()).replace("*", "%");

		if (!search.equals("")) {
			// quotes are doubled so the text stays inside the SQL literal
			whereString += " AND f.NAME LIKE '%" + search.replace("'", "''") + "%'  ";
		}

		if (onlyMine) {
			// Limits the list to facilities whose PID equals the session's pid.
			long pid = PreferencesStore.getSession(getActivity()).pid;
			whereString += " AND f.PID = " + pid + "  ";
		}

		// A specific facility type takes precedence. The type-group filter is only used when no
		// type id above 0 is set.
		if (selectedType > 0) {
			whereString += " AND f.FATID = " + selectedType + "  ";
		} else if (!selectedGroup.equals("")) {
			whereString += " AND ft.renderPreFilter_translate  LIKE '" + selectedGroup.replace("'", "''") + "'   ";

		}

		/* Condition filter */
		whereString += "AND " + "condition" + " IN (-1 " +
						(PreferencesStore.getFacilityFilterCondition(getActivity(), 0) ? ", 0 " : "") +
						(PreferencesStore.getFacilityFilterCondition(getActivity(), 1) ? ", 1 " : "") +
						(PreferencesStore.getFacilityFilterCondition(getActivity(), 2) ? ", 2 " : "") +
						(PreferencesStore.getFacilityFilterCondition(getActivity(), 3) ? ", 3 " : "") +
					" ) ";

		// Audit filter 1 queries the URI for facilities that have audits, and 2 queries the one
		// for facilities without them. Any other value keeps the combined facility-and-audit URI.
		switch (selectedAuditFilter) {
			case 1: url = CnpContentProvider.FACILITY_AND_AUDIT_EXISTS_URI;
			break;

			case 2: url = CnpContentProvider.FACILITY_AND_AUDIT_MISSING_URI;
			break;
		}

		CnpLogger.i(LOG_TAG, "Query fac : " + whereString);

		// Column order is relied on by the adapter: 1 is the facility JSON, 2 the facility type
		// JSON, 3 the audit count and 4 the newest auditValidUntil.
		Cursor cursor = cnpMainActivity.getContentResolver().query(url, new String[]{
						" f." + DbFacility.PRI_ID + " as _id ",
						"f.payload",
						"ft.payload",
						"COUNT(ar.uuid)",
						"MAX(a.auditValidUntil)"},
				whereString,
				null,
				null);

		return cursor;

	}

	/**
	 * Gives the reduced clause used by the counters: only the active flag, the location path and
	 * the condition checkboxes. The search, owner, type and audit filters do not affect the
	 * counts. Column names are unprefixed because the counter query runs against FACILITY_URI.
	 */
	private String getWhereString() {
		CnpMainActivity cnpMainActivity = (CnpMainActivity) getActivity();

		String whereString = " active > 0 AND workplace_path LIKE '" + cnpMainActivity.placeSelectionTree.getSelectedUuidPath() + "%' ";

		/* Condition filter */
		whereString += "AND " + "condition" + " IN (-1 " +
						(PreferencesStore.getFacilityFilterCondition(getActivity(), 0) ? ", 0 " : "") +
						(PreferencesStore.getFacilityFilterCondition(getActivity(), 1) ? ", 1 " : "") +
						(PreferencesStore.getFacilityFilterCondition(getActivity(), 2) ? ", 2 " : "") +
						(PreferencesStore.getFacilityFilterCondition(getActivity(), 3) ? ", 3 " : "") +
					" ) ";

		return whereString;
	}

	/**
	 * Counts facilities with one condition inside the counter filter. If that condition's checkbox
	 * is off, the clause requires condition IN (-1, ...) and condition IN (3) at once, so the
	 * count is 0. A null cursor or an empty cursor also gives 0.
	 */
	public int getCountBy(int condition) {
		int result = 0;
		CnpMainActivity cnpMainActivity = (CnpMainActivity) getActivity();

		String whereString = getWhereString() + " AND condition IN (" + condition + ")";

		Cursor cursor = cnpMainActivity.getContentResolver().query(CnpContentProvider.FACILITY_URI,
						CnpContentProvider.getCountRowsProjection(),
						whereString,
						null,
						null);

		if (cursor == null) {
			return result;
		}
		if (cursor.getCount() < 1) {
			cursor.close();
			return result;
		}

		cursor.moveToFirst();
		// The count projection is read as a single integer in column 0 of the first row.
		result = cursor.getInt(0);
		cursor.close();

		return result;
	}


	@Override
	public void update() {
		// A new loading dialog is passed each time. The adapter cancels any load still running and
		// dismisses that load's dialog.
		_adapter.initialize(getCursor(), this, new AlertDialog.Builder(getActivity())
				.setMessage("Loading...").setCancelable(false).create());

		// Maps each counter to a condition value: ok is 3, unknown is 0, damaged is 2 and unusable
		// is 1.
		_okCounter.setText("" + getCountBy(3));
		_unknownCounter.setText("" + getCountBy(0));
		_damagedCounter.setText("" + getCountBy(2));
		_unusableknownCounter.setText("" + getCountBy(1));
		// Puts the stored search text back into the field, so it matches the filter that was just
		// applied.
		_search.setText(PreferencesStore.getFacilitySearch(getActivity()));

	}

	/**
	 * Called by the adapter after each load, so the placeholder shows only when the query returned
	 * no rows.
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
