/*
 * Lists the place checks of one walkabout as child fragments and shows counts of total, open and
 * hidden checks. onCreateView reads the walkabout UUID from the arguments, wires the "only open"
 * checkbox to PreferencesStore and calls update. update clears the old rows, loads the walkabout,
 * its type and that type's place checks. It counts each check and adds a
 * WalkaboutPlaceLineFragment for each one inside the activity's place selection that passes the
 * filter. Every change of the checkbox stores the new state and runs update again.
 */
package com.draritro.cnpmobile2.app.modules.walkabout;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckTypeHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutTypeCheckAssignHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutTypeHandler;
import com.draritro.cnpmobile2.app.contract.obj.Walkabout;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutCheckType;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutType;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutTypeCheckAssign;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class WalkaboutWpCheckFragment extends Fragment {
   private static final String LOG_TAG = "WalkaWpCheckFragment";
   public static final String PARAMETER_WALKABOUT_UUID = "walkaboutUuid";
   private LinearLayout _facilityContainer;
   private LayoutInflater inflater;
   private ViewGroup container;
   private Bundle savedInstanceState;
   private Walkabout _walkabout;
   private UUID _walkaboutUuid;
   private WalkaboutType _walkaboutType;
   private CheckBox _onlyTodo;
   private TextView _cntTotal;
   private TextView _cntTodo;
   private TextView _cntHidden;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.inflater = inflater;
      this.container = container;
      this.savedInstanceState = savedInstanceState;
      // The argument must hold a UUID string; UUID.fromString throws on a malformed value and a
      // missing one fails before any view is built.
      _walkaboutUuid = UUID.fromString(getArguments().getString(PARAMETER_WALKABOUT_UUID));
      View v = inflater.inflate(R.layout.walkabout_place_block, container, false);
      _facilityContainer = (LinearLayout) v.findViewById(R.id.walkabout_block_places);
      _onlyTodo = (CheckBox) v.findViewById(R.id.walkabout_place_block_filter_open);
      _cntTotal = (TextView) v.findViewById(R.id.walkabout_block_places_checks_total);
      _cntTodo = (TextView) v.findViewById(R.id.walkabout_block_places_checks_todo);
      _cntHidden = (TextView) v.findViewById(R.id.walkabout_block_places_checks_hidden);

      _onlyTodo.setChecked(PreferencesStore.getWalkaboutWpTodoFilter(getActivity()));
      // The preference is saved before update runs, because update reads the filter back from
      // PreferencesStore rather than from the checkbox.
      _onlyTodo.setOnCheckedChangeListener((buttonView, isChecked) -> {
         PreferencesStore.setWalkaboutFacilityTodoFilter(getActivity(), isChecked);
         update();
      });

      update();

      this._facilityContainer.removeAllViews();
      return v;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
   }

   private void update() {
      CnpLogger.d(LOG_TAG, "update " + ((CnpMainActivity) getActivity()).getCursor());

      FragmentManager fm = getChildFragmentManager();
      fm.executePendingTransactions();
      Fragment oldRow;
      // Executing pending transactions after each remove makes the removal take effect at once, so
      // the next findFragmentById returns the next remaining row instead of the same one again.
      while ((oldRow = fm.findFragmentById(R.id.walkabout_block_places)) != null && oldRow.isAdded()) {
         fm.beginTransaction().remove(oldRow).commit();
         fm.executePendingTransactions();
      }
      FragmentTransaction ft = fm.beginTransaction();
      if (_facilityContainer.getChildCount() > 0) {
         _facilityContainer.removeAllViews();
      }

      _walkabout = WalkaboutHandler.get(getActivity(), _walkaboutUuid);
      // The walkabout's auditTypeId is used as the type id for the lookup.
      _walkaboutType = WalkaboutTypeHandler.get(getActivity(), _walkabout.auditTypeId);
      List<WalkaboutTypeCheckAssign> checkAssigned = WalkaboutTypeCheckAssignHandler.getPlaceChecks(getActivity(), _walkaboutType.id);
      CnpLogger.i(LOG_TAG, "Found Checks ! " + checkAssigned.size());

      boolean onlyChecked = PreferencesStore.getWalkaboutWpTodoFilter(getActivity());

      int countTotal = 0;
      int countTodo = 0;
      int countHidden = 0;
      // Iterate Checks
      if (checkAssigned.size() > 0) {
         for (int j = 0; j < checkAssigned.size(); j++) {

            boolean isInside;
            boolean isChecked;
            // The check's wid is narrowed to int here and used for both the selection test and the
            // validity lookup.
            int wid = (int) checkAssigned.get(j).wid;
            isInside = ((CnpMainActivity) getActivity()).placeSelectionTree.isInside(getActivity(), wid);

            countTotal++;

            WalkaboutCheckType walkaboutCheckType = WalkaboutCheckTypeHandler.getById(getActivity(), checkAssigned.get(j).acpId);

            long validUntil = walkaboutCheckType.getValidUntil(getActivity(), 0L, wid);
            // A check counts as done only while its valid-until time in seconds lies in the
            // future; anything else counts as open.
            if (validUntil > new Date().getTime() / 1000) {
               isChecked = true;
            } else {
               isChecked = false;
            }

            if (! isChecked) {
               countTodo++;
            }

            // Hidden counts only open checks outside the selection. For example, A inside and
            // done, B inside and open, and C outside and open give total 3, open 2 and label "(1
            // na)".
            if (! isInside && ! isChecked) {
               CnpLogger.i(LOG_TAG, "Found Hidden Check " + checkAssigned.get(j).id + "-> acpId=" + checkAssigned.get(j).acpId + " # wid=" + wid + "! " + walkaboutCheckType);
               countHidden++;
            }

            if (isInside) {
               // With the filter on, only open checks get a row (B above); with it off, every
               // inside check does (A and B).
               if (! onlyChecked || ! isChecked) {
                  Bundle bundle = new Bundle();
                  bundle.putLong("wid", wid);
                  bundle.putString("walkaboutUuid", _walkaboutUuid.toString());
                  // closed is true exactly when the walkabout's status equals 10.
                  bundle.putBoolean("closed", _walkabout.status == 10L);
                  bundle.putLong("checkId", checkAssigned.get(j).acpId);
                  WalkaboutPlaceLineFragment module = new WalkaboutPlaceLineFragment();
                  CnpLogger.i(LOG_TAG, "Add Check ! " + module);
                  module.setArguments(bundle);
                  ft.add(R.id.walkabout_block_places, module);
               }
            }
         }
      }

      _cntTotal.setText("" + countTotal);
      _cntTodo.setText("" + countTodo);
      _cntHidden.setText(countHidden >= 1 ? "(" + countHidden + " na)" : "");
      // All new rows go into a single transaction, committed after the counters are set.
      ft.commit();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }
}
