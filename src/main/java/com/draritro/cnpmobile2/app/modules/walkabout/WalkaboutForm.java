/*
 * Shows one walkabout, found by the UUID in the fragment arguments, as a scrollable form, and lets
 * the user finish it once nothing is left to do. onCreateView inflates the layout, wires the
 * finish button and calls update(). update() reloads the walkabout and its type, refreshes the
 * header and toolbar, and replaces the four child fragments in one transaction. updateDoneButton()
 * is called by update() and by the questions fragment's callback, and it enables the finish button
 * only when the questions fragment reports no open items. Barcode scans and photos arrive through
 * the CnpFragment overrides: a scan opens or creates a check for the scanned facility, and a photo
 * is stored and then triggers update().
 */
package com.draritro.cnpmobile2.app.modules.walkabout;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.CnpImageHandler;
import com.draritro.cnpmobile2.app.contract.FacilityHandler;
import com.draritro.cnpmobile2.app.contract.PlaceHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckTypeHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutTypeCheckAssignHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutTypeHandler;
import com.draritro.cnpmobile2.app.contract.obj.Facility;
import com.draritro.cnpmobile2.app.contract.obj.Walkabout;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutCheck;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutCheckType;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutType;
import com.draritro.cnpmobile2.app.dialogs.CnpAlertDialog;
import com.draritro.cnpmobile2.app.modules.CnpFragment;

import java.util.UUID;

public class WalkaboutForm extends CnpFragment {

	public static final String KEY_WALKABOUT_UUID = "WalkaboutForm_WalkaboutUuid";
	private static final String LOG_TAG = "WalkaboutForm";
	private NestedScrollView _mainContainer;
	private UUID _walkaboutUuid;
	/**
	 * Holds the child fragments added by the last update() so that the next call can remove them.
	 * updateDoneButton() reads this field, so it only works after update() has run once.
	 */
	WalkaboutQuestionsFragment _auditQuestionsFragment;
	private WalkaboutType _walkaboutType;
	/**
	 * Starts as the instance made in onCreateView and is replaced whenever a header calls
	 * setHeader(this).
	 */
	private WalkaboutFormHeader _header;

	/**
	 * The walkabout as last loaded by update(). The barcode handler and the done button read it
	 * without reloading it.
	 */
	private Walkabout _temporaryWalkabout;
	private LinearLayout
			_questionsContainer
			, _facilitiesContainer
			, _placesContainer
			, _ticketsContainer;
	private String _typeName = "";
	private TextView _description, _cntTotal;
	private TextView _cntTotalTitle;
	private Button _closeAuditFormButton;
	private Bundle savedInstanceState;
	WalkaboutWpCheckFragment _walkaboutWpCheckFragment;
	WalkaboutFaCheckFragment _walkaboutFaCheckFragment;
	private WalkaboutTicketFragment _walkaboutTicketFragment;
	private CardView _actions;

	public WalkaboutForm() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CnpLogger.i(getClass().getName(), "onCreateView");

		_mainContainer = (NestedScrollView) inflater.inflate(R.layout.form_walkabout, container, false);

		// The arguments must hold a UUID string under KEY_WALKABOUT_UUID. UUID.fromString throws
		// if that string is missing or malformed.
		_walkaboutUuid = UUID.fromString(getArguments().getString(KEY_WALKABOUT_UUID));

		_actions = (CardView) _mainContainer.findViewById(R.id.walkabout_form_actions);
		_closeAuditFormButton = (Button) _mainContainer.findViewById(R.id.walkabout_form_finished);
		_questionsContainer = (LinearLayout) _mainContainer.findViewById(R.id.walkabout_form_questions_container);
		_facilitiesContainer = (LinearLayout) _mainContainer.findViewById(R.id.walkabout_form_facilities_container);
		_placesContainer = (LinearLayout) _mainContainer.findViewById(R.id.walkabout_form_places_container);
		_ticketsContainer = (LinearLayout) _mainContainer.findViewById(R.id.walkabout_form_tickets_container);
		_description = (TextView) _mainContainer.findViewById(R.id.walkabout_form_description);
		_cntTotal = (TextView) _mainContainer.findViewById(R.id.walkabout_block_todo);
		_cntTotalTitle = (TextView) _mainContainer.findViewById(R.id.walkabout_block_todo_titel);

		_header = new WalkaboutFormHeader();

		_closeAuditFormButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CnpAlertDialog()
						.setTitle(getString(R.string.finish_walkabout_are_you_sure))
						.setListener(new CnpAlertDialog.OnFinishedListener() {
							@Override
							public void onCancel() {
							}

							@Override
							public void onFinished() {
								CnpLogger.i(WalkaboutForm.this.getClass().getName(), "closeAudit " + _walkaboutUuid);
								// The walkabout is closed before leaving the screen, so the screen
								// the user returns to already sees it as closed.
								WalkaboutHandler.closeAudit(getActivity(),_walkaboutUuid);
								getActivity().onBackPressed();
							}
						})
						.show(getFragmentManager(), null);
			}
		});

		// update() needs the views found above, so it must run after they are looked up.
		update();

		return _mainContainer;
	}

	@Override
	public boolean allowBarcode() {
		return true;
	}

	@Override
	public boolean onNewBarcode(UUID forUuid, String barCode) {
		// Every '&' is stripped before lookup. For example, "12&34" is searched as "1234".
		String cleanedBarCode = barCode.replace("&", "");
		CnpLogger.d(LOG_TAG,"New Barcode for "+forUuid+"  barCode:"+cleanedBarCode);
		Facility f = FacilityHandler.getByBarcodeOrInvNo(getActivity(),cleanedBarCode);
		if (f == null){
			Toast.makeText(getActivity(),"Barcode Scan failed! No Facility found"+cleanedBarCode,Toast.LENGTH_SHORT).show();
			return false;
			}
		// Finds which check type the walkabout's type assigns to this facility. An id below 1
		// counts as no assignment.
		long wtId = WalkaboutTypeCheckAssignHandler.getCheckTypeForFacility(getActivity(),_temporaryWalkabout.auditTypeId,f.FAID);
		WalkaboutCheckType wt = WalkaboutCheckTypeHandler.getById(getActivity(), wtId);
		CnpLogger.d(LOG_TAG,"New Barcode srch check "+_temporaryWalkabout.auditTypeId+" "+f.FAID+" -- "+wtId);
		if ( (wt == null ) || (wtId < 1)){
			Toast.makeText(getActivity(),"Barcode Scan failed! No Check "+_temporaryWalkabout.auditTypeId+" "+f.FAID,Toast.LENGTH_SHORT).show();
			return false;
		}
		// A check that is already valid for the facility is not opened again. The method returns
		// false, as it does on every failure path.
		if (wt.isValid(getActivity(),f.FAID,0)) {
			Toast.makeText(getActivity(),"Check done",Toast.LENGTH_LONG).show();
			return false;
		}
		// The facility id goes in the first argument and 0 in the second.
		// WalkaboutPlaceLineFragment uses the opposite pattern, passing 0 and the place id.
		UUID workInProgressUuid = wt.getWorkInProgressUuid(getActivity(),f.FAID,0);
		// If the returned UUID is the all-zero UUID, a new check is created and opened. Otherwise
		// the existing check with that UUID is reopened.
		if (workInProgressUuid.equals(UUID.fromString("00000000-0000-0000-0000-000000000000"))) {
			WalkaboutCheck walkaboutCheck = WalkaboutCheckHandler.createNew(getActivity(),wtId,f.FAID, 0);
			((CnpMainActivity)getActivity()).getCnpFragmentManager().openWalkaboutCheckFormFragment(walkaboutCheck.uuid,true);
		} else {
			((CnpMainActivity)getActivity()).getCnpFragmentManager().openWalkaboutCheckFormFragment(workInProgressUuid,true);
		}
		return true; //handled
	}

	@Override
	public boolean allowPhoto() {
		return true;
	}

	@Override
	public boolean allowNew() {
		return false;
	}

	@Override
	public boolean allowBack() { return true; }

	@Override
	public boolean appBarExpandable() { return true; }

	@Override
	public void onNewPhotoOrBarcodeIntent() {

	}

	@Override
	public Bundle getBundle() {
		return getArguments();
	}

	@Override
	public boolean onNewPhoto(Uri cameraImgUri, UUID forUuid, UUID placeUuid) {

		CnpLogger.i("WalkaboutForm", "gotPhoto for "+forUuid);
		// The file name is everything after the last '/'. For example, "/pics/IMG_7.jpg" gives
		// "IMG_7.jpg". With no '/', lastIndexOf returns -1 and substring(0) keeps the whole path.
		String filename = cameraImgUri.getPath().substring(cameraImgUri.getPath().lastIndexOf('/') + 1);
		// The image key joins the prefix "Audit", the target UUID and the file name with '|'. For
		// example: "Audit|<forUuid>|IMG_7.jpg".
		String newPath = "Audit" + "|" + forUuid + "|" + filename;
		CnpImageHandler.addNewImage(getActivity(), newPath, cameraImgUri.toString(), 1, 1);
		// Rebuilds the form so the new image can show up in the child fragments.
		update();
		return true; //handled
	}

	// Updates the header and toolbar and rebuilds all sub fragments
	@Override
	public void update() {

		// The walkabout and its type are reloaded from the handlers on every call, not kept from
		// earlier calls.
		_temporaryWalkabout = WalkaboutHandler.get(getActivity(), _walkaboutUuid);
		_walkaboutType = WalkaboutTypeHandler.get(getActivity(),_temporaryWalkabout.auditTypeId);

		CnpLogger.i(LOG_TAG, "update .. Audit:" + _temporaryWalkabout);
		CnpLogger.i(LOG_TAG, "update .. AuditType:" + _walkaboutType);

		_typeName = _walkaboutType.name;
		_description.setText(_walkaboutType.description);

		// _header may still be the placeholder made in onCreateView. setName returns early until
		// the header's view exists.
		if (_header != null) {
			_header.setName(_typeName, "");
			_header.update();
		}
		((CnpMainActivity) getActivity()).getCnpFragmentManager().setToolbarTitle(_typeName);

		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Removes the sub fragments added by the previous update before new ones are added.
		if (_auditQuestionsFragment != null) ft.remove(_auditQuestionsFragment);
		if (_walkaboutWpCheckFragment != null) ft.remove(_walkaboutWpCheckFragment);
		if (_walkaboutFaCheckFragment != null) ft.remove(_walkaboutFaCheckFragment);
		if (_walkaboutTicketFragment != null) ft.remove(_walkaboutTicketFragment);

		// The container views are also emptied, so nothing from the previous fragments remains
		// before the new ones are added.
		_questionsContainer.removeAllViews();
		_facilitiesContainer.removeAllViews();
		_placesContainer.removeAllViews();
		_ticketsContainer.removeAllViews();

		//add questions tabs
		_auditQuestionsFragment = new WalkaboutQuestionsFragment();

		Bundle bundle0 = new Bundle();
		bundle0.putString("walkaboutUuid", _walkaboutUuid.toString());
		_auditQuestionsFragment.setArguments(bundle0);
		// The questions fragment reports changes through this callback, which keeps the finish
		// button in step with the answers.
		_auditQuestionsFragment.setCallback(new WalkaboutQuestionsFragment.CallBack() {
			@Override
			public void onChange() {
				updateDoneButton();
			}
		});
		ft.add(R.id.walkabout_form_questions_container,_auditQuestionsFragment);

		//add place checks
		_walkaboutWpCheckFragment = new WalkaboutWpCheckFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putString("walkaboutUuid", _walkaboutUuid.toString());
		_walkaboutWpCheckFragment.setArguments(bundle1);
		ft.add(R.id.walkabout_form_places_container,_walkaboutWpCheckFragment);

		//add facility checks
		_walkaboutFaCheckFragment = new WalkaboutFaCheckFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putString("walkaboutUuid",_walkaboutUuid.toString());
		_walkaboutFaCheckFragment.setArguments(bundle2);
		ft.add(R.id.walkabout_form_facilities_container, _walkaboutFaCheckFragment);

		//add tickets
		WalkaboutTicketFragment walkaboutTicketFragment = new WalkaboutTicketFragment();
		_walkaboutTicketFragment = walkaboutTicketFragment;
		Bundle bundle3 = new Bundle();
		bundle3.putString("walkaboutUuid",_walkaboutUuid.toString());
		walkaboutTicketFragment.setArguments(bundle3);
		ft.add(R.id.walkabout_form_facilities_container, walkaboutTicketFragment);

		// All removals and additions go through this single transaction. commit() schedules it and
		// does not run it immediately.
		ft.commit();
		// getTodo is passed the activity and the freshly loaded walkabout directly.
		updateDoneButton();
	}

	public void updateDoneButton() {

		int todo = _auditQuestionsFragment.getTodo(getActivity(),_temporaryWalkabout);
		if (todo > 0) {
			_closeAuditFormButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			_closeAuditFormButton.setClickable(false);
			_cntTotal.setText(""+todo);
			_cntTotalTitle.setVisibility(View.VISIBLE);
		} else {
			_closeAuditFormButton.getBackground().setColorFilter(null);
			_closeAuditFormButton.setClickable(true);
			_cntTotal.setText("");
			_cntTotalTitle.setVisibility(View.GONE);
		}

	}
	@Override
	public boolean allowCustom() {
		return true;
	}

	@Override
	public boolean onCustomMenuButtonClick() {
		CnpLogger.e(LOG_TAG,"onCustomMenuButtonClick SET ScrollY(8500) "+_mainContainer.getScrollY()+" H="+_mainContainer.getHeight());
		_mainContainer.setScrollY(8500);
		return true;
	}

	public String getActualSelection() {
		// Concatenating with "" always yields a String. A null from printPlacePath becomes "null".
		return "" + PlaceHandler.printPlacePath(getActivity(), _walkaboutType.workplaceUuid);
	}

	public String getTypeName() {
		// If no type has been loaded yet, a placeholder is returned. Otherwise the type name is
		// wrapped, so "Fire" becomes "Begehung: `Fire`".
		return _typeName.isEmpty() ? "Type Name" : "Begehung: `" + _typeName+"`";
	}

	public void setHeader(WalkaboutFormHeader walkaboutFormHeader) {
		this._header=walkaboutFormHeader;
	}

	public String getParentName() {
		return "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
