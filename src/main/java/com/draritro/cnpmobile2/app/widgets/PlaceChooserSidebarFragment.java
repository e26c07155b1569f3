/*
 * Drives a sidebar where the user drills down a hierarchy of places through eight spinners, from
 * location at the top to place at the bottom. It also shows the session's user, server and client,
 * plus navigation and logout buttons. Selection state lives in the activity's shared
 * placeSelectionTree: each spinner pick goes to setPlaceUuid, which rebuilds that tree from the
 * picked UUID and calls updateSpinner. updateSpinner re-renders every level and restarts its
 * CursorLoader so the query filters on the tree's current ancestors; each load swaps its rows into
 * that level's adapter and hides levels with no rows. onCreateView must run first, because it
 * binds every view these methods use.
 */
package com.draritro.cnpmobile2.app.widgets;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.CnpSession;
import com.draritro.cnpmobile2.app.contract.PlaceHandler;
import com.draritro.cnpmobile2.app.contract.PlaceSelectionTree;
import com.draritro.cnpmobile2.app.databinding.FragmentPlaceChooserBinding;
import com.draritro.cnpmobile2.app.services.connector.CnpSessionConnector;

import java.util.UUID;

public class PlaceChooserSidebarFragment extends Fragment {
	/**
	 * Each level's loader has its own ID in the activity's LoaderManager, so initLoader and
	 * restartLoader with one ID touch only that level's query; these IDs must not collide with
	 * other loaders run through the same manager.
	 */
	private static final int LOCATION_LOADER_ID = 1001;
	private static final int HOUSE_LOADER_ID = 1002;
    private static final int FLOOR_LOADER_ID = 1003;
	private static final int FLOOR_ZONE_LOADER_ID = 1004;
	private static final int ROOM_LOADER_ID = 1005;
	private static final int PLACE_LOADER_ID = 1006;
    private static final int CLUSTER_LOADER_ID = 1007;
	private static final int WING_LOADER_ID = 1008;
    private static final String LOG_TAG = "PlaceChsrSbarFragment";
	/**
	 * Sentinel for "no UUID". It is passed as the selected value when a tree level is unset, bound
	 * as the query argument for unset parent levels, stored in each placeholder "---" row, and
	 * returned by getSpinnerValue when no row can be read.
	 */
	public static UUID UUID_EMPTY = UUID.fromString("00000000-0000-0000-0000-000000000000");
	
    /**
     * Cached in onCreateView. Its placeSelectionTree is the selection state shared with the
     * activity: it is read and replaced here, and every loader reads it when building its query.
     */
    private CnpMainActivity _cnpMainActivity;
	
	// Data
	private SimpleCursorAdapter locationAdapter;
	/**
	 * Every adapter in this group is null until its render method first runs. That null check is
	 * how each render method tells first setup (adapter, listener, initLoader) from a later
	 * refresh (restartLoader).
	 */
	private SimpleCursorAdapter clusterAdapter;
	private SimpleCursorAdapter houseAdapter;
	private SimpleCursorAdapter wingAdapter;
	private SimpleCursorAdapter floorAdapter;
	private SimpleCursorAdapter floorZoneAdapter;
	private SimpleCursorAdapter roomAdapter;
	private SimpleCursorAdapter placeAdapter;
	
	// Views
	private Spinner _locationSpinner;
	private Spinner _clusterSpinner;
	private Spinner _houseSpinner;
	private Spinner _wingSpinner;
	private Spinner _floorSpinner;
	private Spinner _floorZoneSpinner;
	private Spinner _roomSpinner;
	private Spinner _placeSpinner;
	/**
	 * Each block wraps one level's spinner. The loaders show a block only when its query returned
	 * rows, and updateSpinner hides the blocks it does not render.
	 */
	private RelativeLayout _locationBlock;
	private RelativeLayout _clusterBlock;
	private RelativeLayout _houseBlock;
	private RelativeLayout _wingBlock;
	private RelativeLayout _floorBlock;
	private RelativeLayout _floorZoneBlock;
	private RelativeLayout _roomBlock;
	private RelativeLayout _placeBlock;
    private Button _setWp;
    private Button _attachNew;
    /**
     * Created once per view and reused; updateAttachButton keeps its parent in step with the
     * tree's selected UUID.
     */
    private NewWorkplaceDialog _attachNewDialog;
	private TextView _user;
	private TextView _server;
	private TextView _client;

    /**
     * Only its root view is used; the child views are looked up with findViewById below.
     */
    private FragmentPlaceChooserBinding binding;

	/**
	 * Package-private flag set by init() and cleared inside setPlaceUuid; it decides which branch
	 * a reported selection takes there.
	 */
	boolean _init = false;

	/**
	 * Binds every view field and wires the buttons and the new-workplace dialog, then calls init()
	 * and update(). Both of those read the fields bound here, so they must stay at the end.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment assumes its host is a CnpMainActivity; any other host makes this cast throw
        // ClassCastException.
        _cnpMainActivity=(CnpMainActivity)getActivity();

        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        binding = FragmentPlaceChooserBinding.inflate(inflater, container, false);
        View v = binding.getRoot();

        _locationBlock = (RelativeLayout) v.findViewById(R.id.location_select_block_location);
        _clusterBlock = (RelativeLayout) v.findViewById(R.id.location_select_block_cluster);
        _houseBlock = (RelativeLayout) v.findViewById(R.id.location_select_block_house);
        _wingBlock = (RelativeLayout) v.findViewById(R.id.location_select_block_wing);
        _floorBlock = (RelativeLayout) v.findViewById(R.id.location_select_block_floor);
        _floorZoneBlock = (RelativeLayout) v.findViewById(R.id.location_select_block_floor_zone);
        _roomBlock = (RelativeLayout) v.findViewById(R.id.location_select_block_room);
        _placeBlock = (RelativeLayout) v.findViewById(R.id.location_select_block_place);

		_locationSpinner = (Spinner) v.findViewById(R.id.spinner_location_chooser);
		_clusterSpinner = (Spinner) v.findViewById(R.id.spinner_cluster_chooser);
		_houseSpinner = (Spinner) v.findViewById(R.id.spinner_house_chooser);
		_wingSpinner = (Spinner) v.findViewById(R.id.spinner_wing_chooser);
		_floorSpinner = (Spinner) v.findViewById(R.id.spinner_floor_chooser);
		_floorZoneSpinner = (Spinner) v.findViewById(R.id.spinner_floor_zone_chooser);
		_roomSpinner = (Spinner) v.findViewById(R.id.spinner_room_chooser);
		_placeSpinner = (Spinner) v.findViewById(R.id.spinner_place_chooser);

		// These three views are also written by setUser, setServer and setClient, which return
		// false until this assignment has run.
		_user = (TextView) v.findViewById(R.id.nav_header_main_user);
		_server = (TextView) v.findViewById(R.id.nav_header_main_server);
		_client = (TextView) v.findViewById(R.id.nav_header_main_client);

		// Home, cockpit and logout share one listener that switches on the clicked view's ID.
		Button home = (Button) v.findViewById(R.id.home);
		Button cockpit = (Button) v.findViewById(R.id.cockpit);
		Button logout = (Button) v.findViewById(R.id.log_out);
		home.setOnClickListener(buttonListener);
		cockpit.setOnClickListener(buttonListener);
		logout.setOnClickListener(buttonListener);
        // update() shows or hides this button depending on whether the current fragment allows
        // moving in the tree.
        _setWp = (Button)v.findViewById(R.id.location_select_set_to_wp);
        _attachNew = (Button)v.findViewById(R.id.location_select_attach_new_wp);
        // After a workplace is created, the callback re-renders the spinners so the loaders
        // re-query and the new entry can appear in its level's list. Cancelling changes nothing.
        _attachNewDialog = new NewWorkplaceDialog().setCallback(new NewWorkplaceDialog.CallBack() {
            @Override
            public void createdWorkplace() {
                updateSpinner();
            }

            @Override
            public void onCancel() {

            }
        });
        _attachNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown through the activity's fragment manager with an empty tag; the dialog's
                // parent was set earlier by updateAttachButton.
                _attachNewDialog.show(_cnpMainActivity.getFragmentManager(), "");
            }
        });
        // Hands the current selection over through the fragment manager's setElementPlace, then
        // closes the drawer.
        _setWp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CnpMainActivity)getActivity()).getCnpFragmentManager().setElementPlace();
                ((CnpMainActivity)getActivity()).getDrawerController().close();
            }
        });
		// init() must come before update(): it sets _init and starts the first render, which
		// creates the adapters and loaders.
		init();
        update();
		return v;
	}

    /**
     * Starts the first render with _init set, so the selections the spinners report while they
     * load settle the tree instead of driving the activity.
     */
    public void init() {
        _init = true;
        updateSpinner();
    }

    /**
     * Refreshes everything except the spinners: whether the set-to-workplace button shows, and the
     * three session texts. When there is no actual fragment, the button keeps its previous
     * visibility.
     */
    public void update() {
        if (((CnpMainActivity)getActivity()).getCnpFragmentManager().getActualFragment()!=null) {
            boolean allowWpChange = ((CnpMainActivity) getActivity()).getCnpFragmentManager().getActualFragment().allowTreeMove();
            _setWp.setVisibility(allowWpChange ? View.VISIBLE : View.GONE);
        }
        // The session is read from PreferencesStore on every call, so the texts follow the stored
        // session rather than a cached copy.
        CnpSession cnpSession = PreferencesStore.getSession(getActivity());
        _user.setText(cnpSession.userName);
        // Shows only the part before the first "=>": for "alpha=>beta" the text is "alpha", and a
        // value without "=>" is shown whole.
        _server.setText(PreferencesStore.getServer(getActivity()).split("=>")[0]);
        _client.setText(cnpSession.client);
    }

	/**
	 * Single entry point for every selection, whether it comes from a spinner listener,
	 * selectFirst or the first-row case in renderLocationSpinner. It can re-enter itself through
	 * updateSpinner, because rendering can select rows, and their listeners call back here.
	 */
	public void setPlaceUuid(UUID selectedUuid) {
        CnpLogger.i(LOG_TAG, "setPlaceUuid "+_init+" -- "+selectedUuid+"=="+(_cnpMainActivity.placeSelectionTree != null ? _cnpMainActivity.placeSelectionTree.selected : null));
		// While _init is set, the spinners are settling on the tree restored at start. With no
		// tree, the first reported UUID (the first location) becomes the tree, ends init and
		// renders the levels below it; otherwise init ends when a spinner reports the already
		// selected UUID. The activity is not told to update its location or fragment then.
		if (_init) {
			if (_cnpMainActivity.placeSelectionTree == null || _cnpMainActivity.placeSelectionTree.selected == null) {
				_cnpMainActivity.placeSelectionTree = PlaceSelectionTree.fromUuid(getActivity(), selectedUuid);
				// Cleared before updateSpinner, so selections fired while the lower levels render
				// for the new tree take the normal branch below.
				_init = false;
				updateSpinner();
			} else if (_cnpMainActivity.placeSelectionTree.selected.equals(selectedUuid)) {
                _init = false;
                CnpLogger.i(LOG_TAG, "setPlaceUuid INIT DONE");
            } else {
				// During init, a UUID other than the stored one does not change the tree; the
				// re-render moves the spinners back toward the tree's stored selection.
				updateSpinner();
			}
		} else {
			// Outside init, the tree is rebuilt from the picked UUID alone. The activity is
			// refreshed before the spinners re-query, so both see the same new tree.
			_cnpMainActivity.placeSelectionTree = PlaceSelectionTree.fromUuid(getActivity(), selectedUuid);
			((CnpMainActivity)getActivity()).updateLocation();
			((CnpMainActivity)getActivity()).updateActualFragment();
			updateSpinner();
 		}
        // Runs on every branch, so the new-workplace dialog always gets the tree's current
        // selected UUID as its parent.
        updateAttachButton();
	}

    private void updateAttachButton() {
        CnpLogger.i(LOG_TAG, "updateAttachButton"+ _cnpMainActivity.placeSelectionTree.selected);
        // Opens the dialog with the current selection as its parent; this dereferences the tree,
        // so it relies on setPlaceUuid having just assigned one.
        _attachNewDialog.setParent(_cnpMainActivity.placeSelectionTree.selected);
    }
	/**
	 * Re-renders all eight levels from the top down using the shared tree, passing each level's
	 * UUID or UUID_EMPTY when that level is unset. Every render after the first restarts its
	 * loader, because onCreateLoader reads the tree only when a loader is created.
	 */
	private void updateSpinner() {
		// A tree without a location gets the first location chosen before anything renders. That
		// goes through setPlaceUuid and may re-enter this method before the renders below run.
		if (_cnpMainActivity.placeSelectionTree != null && _cnpMainActivity.placeSelectionTree.location == null) {
			selectFirst();
		}
		
		// The location spinner renders even without a tree; it then receives UUID_EMPTY and takes
		// its select-the-first-row path.
		renderLocationSpinner(_cnpMainActivity.placeSelectionTree != null && _cnpMainActivity.placeSelectionTree.location != null ? _cnpMainActivity.placeSelectionTree.location.uuid : UUID_EMPTY);
		// Clusters render only under a known location. The levels below render whenever a tree
		// exists, and their queries fill unset ancestors with UUID_EMPTY.
		if (_cnpMainActivity.placeSelectionTree != null && _cnpMainActivity.placeSelectionTree.location != null) {
			renderClusterSpinner(_cnpMainActivity.placeSelectionTree.cluster != null ? _cnpMainActivity.placeSelectionTree.cluster.uuid : UUID_EMPTY);
		} else {
			// Each loader reads fields of the tree when it is created, so without a tree (or, for
			// clusters, without a location) the block is hidden instead of rendered.
			_clusterBlock.setVisibility(View.GONE);
		}
		
		if (_cnpMainActivity.placeSelectionTree != null) {
			renderHouseSpinner(_cnpMainActivity.placeSelectionTree.house != null ? _cnpMainActivity.placeSelectionTree.house.uuid : UUID_EMPTY);
		} else {
			_houseBlock.setVisibility(View.GONE);
		}
		
		if (_cnpMainActivity.placeSelectionTree != null) {
			renderWingSpinner(_cnpMainActivity.placeSelectionTree.wing != null ? _cnpMainActivity.placeSelectionTree.wing.uuid : UUID_EMPTY);
		} else {
			_wingBlock.setVisibility(View.GONE);
		}
		
		if (_cnpMainActivity.placeSelectionTree != null) {
			renderFloorSpinner(_cnpMainActivity.placeSelectionTree.floor != null ? _cnpMainActivity.placeSelectionTree.floor.uuid : UUID_EMPTY);
		} else {
			_floorBlock.setVisibility(View.GONE);
		}

		if (_cnpMainActivity.placeSelectionTree != null) {
			renderFloorZoneSpinner(_cnpMainActivity.placeSelectionTree.floorZone != null ? _cnpMainActivity.placeSelectionTree.floorZone.uuid : UUID_EMPTY);
		} else {
			_floorZoneBlock.setVisibility(View.GONE);
		}
		
		if (_cnpMainActivity.placeSelectionTree != null) {
			renderRoomSpinner(_cnpMainActivity.placeSelectionTree.room != null ? _cnpMainActivity.placeSelectionTree.room.uuid : UUID_EMPTY);
		} else {
			_roomBlock.setVisibility(View.GONE);
		}
		
		if (_cnpMainActivity.placeSelectionTree != null) {
			renderPlaceSpinner(_cnpMainActivity.placeSelectionTree.place != null ? _cnpMainActivity.placeSelectionTree.place.uuid : UUID_EMPTY);
		} else {
			_placeBlock.setVisibility(View.GONE);
		}
	}

	/**
	 * Picks the first location reported by PlaceHandler and feeds it through setPlaceUuid; if
	 * there is none, the tree is left as it is.
	 */
	private void selectFirst() {
		UUID first = PlaceHandler.getFirstLocation(getActivity());
		if (first != null) {
			setPlaceUuid(first);
		}
	}
	
	/**
	 * Reads the UUID at a spinner position from its adapter's cursor. Column 1 is uuid both in the
	 * query projection and in the placeholder rows. Returns UUID_EMPTY when no cursor has loaded
	 * yet or when reading the row throws CursorIndexOutOfBoundsException.
	 */
	private UUID getSpinnerValue(SimpleCursorAdapter cursorAdapter, int selectedItem) {
		Cursor cursor = cursorAdapter.getCursor();
		try {
			if (cursor == null)
                return UUID_EMPTY;

            cursor.moveToPosition(selectedItem);
            return UUID.fromString(cursor.getString(1));
		}catch (CursorIndexOutOfBoundsException e) {
			return UUID_EMPTY;
		}
	}
	
	/**
	 * Top level: its query has no parent filter and no "---" row, so every loaded row is a real
	 * location and some location is always reported once rows exist.
	 */
	private int renderLocationSpinner(UUID selectedUuid) {
        CnpLogger.i(LOG_TAG, "renderLocationSpinner selectedUuid:"+selectedUuid);
		// First call: build the adapter with no cursor, attach it, register the listener and start
		// the loader. The rows arrive later through locationLoader.onLoadFinished.
		if (locationAdapter == null) {
	        // The adapter shows the name column in the platform's single-line text1 view. The _id
	        // column that CursorAdapter requires comes from the query's "uuid as _id"; the other
	        // levels use the same setup.
	        locationAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, null, new String[]{"name"}, new int[]{android.R.id.text1}, 0);
	        _locationSpinner.setAdapter(locationAdapter);
	        getActivity().getLoaderManager().initLoader(LOCATION_LOADER_ID, new Bundle(), locationLoader);
	        _locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            @Override
	            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
	            	// Reads the UUID through the adapter's cursor, which yields UUID_EMPTY if no
	            	// cursor is ready, and hands it to setPlaceUuid.
	            	UUID uuid = getLocationSpinnerValue();
                    CnpLogger.i(LOG_TAG, "selected location: pos:"+position+" / uuid:"+uuid+" SelPlace="+_cnpMainActivity.placeSelectionTree);
                    setPlaceUuid(uuid);
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> adapterView) {
                    CnpLogger.i(LOG_TAG, "onNothingSelected");

                }
	        });
		} else {
			// Later calls restart the loader. Locations do not depend on the tree, so this only
			// reloads the same query.
			getActivity().getLoaderManager().restartLoader(LOCATION_LOADER_ID, new Bundle(), locationLoader);
		}
		// No location given: select the first row and report it, but only if a cursor has already
		// loaded. On the very first call the adapter still has no cursor, so nothing happens here.
		if (selectedUuid==null || selectedUuid.equals(UUID_EMPTY)) {
			Cursor cursor = locationAdapter.getCursor();
            CnpLogger.i(LOG_TAG, "renderLocationSpinner selectedUuid==null: select first "+cursor);
            if (cursor != null) {
                _locationSpinner.setSelection(0);
				cursor.moveToPosition(0);
				// With no location rows there is nothing to read at position 0, so nothing is
				// reported.
				if (cursor.getCount() > 0) {
                    CnpLogger.i(LOG_TAG, "renderLocationSpinner selectedUuid==null: select first -->"+UUID.fromString(cursor.getString(1)));
                    setPlaceUuid(UUID.fromString(cursor.getString(1)));
                }
			}
		} else if (!selectedUuid.equals(getLocationSpinnerValue())) {
			_locationSpinner.setSelection(getPosition(locationAdapter, selectedUuid));
		}
		
		return locationAdapter.getCount();
	}
	
	/**
	 * Returns the UUID at the spinner's current position; the other get…SpinnerValue methods do
	 * the same for their own levels.
	 */
	private UUID getLocationSpinnerValue() {
		return getSpinnerValue(locationAdapter, _locationSpinner.getSelectedItemPosition());
	}
	
	/**
	 * Same setup and refresh pattern as renderLocationSpinner, but the loader filters on the
	 * tree's location and puts a "---" row at position 0. Passing UUID_EMPTY selects that row.
	 */
	private int renderClusterSpinner(UUID selectedUuid) {
		if (clusterAdapter == null) {
	        clusterAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, null, new String[]{"name"}, new int[]{android.R.id.text1}, 0);
	        _clusterSpinner.setAdapter(clusterAdapter);
	        getActivity().getLoaderManager().initLoader(CLUSTER_LOADER_ID, new Bundle(), clusterLoader);
	        _clusterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            @Override
	            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
	            	// Reads the picked row directly from the merged cursor; column 1 is uuid in
	            	// both the placeholder and the query rows.
	            	Cursor cursor = clusterAdapter.getCursor();
	        		cursor.moveToPosition(position);
	        		UUID uuid = UUID.fromString(cursor.getString(1));
                    CnpLogger.i(LOG_TAG, "selected cluster: pos:"+position+" / uuid:"+uuid+" SelPlace="+_cnpMainActivity.placeSelectionTree);
                    // When "---" is picked, step back up to the location, but only if the tree
                    // currently has a cluster. Otherwise the spinner is just showing the unset
                    // level and nothing is reported, which keeps a render from looping back into
                    // setPlaceUuid.
                    if (uuid.equals(UUID_EMPTY)) {
	        			if (_cnpMainActivity.placeSelectionTree.cluster != null) {
		            		setPlaceUuid(_cnpMainActivity.placeSelectionTree.location != null ? _cnpMainActivity.placeSelectionTree.location.uuid : UUID.fromString("00000000-0000-0000-0000-000000000000"));
	        			}
	        		} else {
	            		setPlaceUuid(uuid);
	        		}
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> adapterView) {
	            	
	            }
	        });
		} else {
			getActivity().getLoaderManager().restartLoader(CLUSTER_LOADER_ID, new Bundle(), clusterLoader);
		}
		// UUID_EMPTY also passes this check, so an unset cluster moves the spinner to the "---"
		// row, which getPosition finds at position 0.
		if (selectedUuid != null && !selectedUuid.equals(getClusterSpinnerValue())) {
			_clusterSpinner.setSelection(getPosition(clusterAdapter, selectedUuid));
		}
		return clusterAdapter.getCount();
	}
	
	private UUID getClusterSpinnerValue() {
		return getSpinnerValue(clusterAdapter, _clusterSpinner.getSelectedItemPosition());
	}
	
	/**
	 * Houses are listed when their parent is either the tree's location or its cluster, so a house
	 * can hang directly under a location. Otherwise this follows renderClusterSpinner.
	 */
	private int renderHouseSpinner(UUID selectedUuid) {
		if (houseAdapter == null) {
	        houseAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, null, new String[]{"name"}, new int[]{android.R.id.text1}, 0);
	        _houseSpinner.setAdapter(houseAdapter);
	        getActivity().getLoaderManager().initLoader(HOUSE_LOADER_ID, new Bundle(), houseLoader);
	        _houseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            @Override
	            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
	            	Cursor cursor = houseAdapter.getCursor();
	        		cursor.moveToPosition(position);
	        		UUID uuid = UUID.fromString(cursor.getString(1));
                    CnpLogger.i(LOG_TAG, "selected house: pos:"+position+" / uuid:"+uuid+" SelPlace="+_cnpMainActivity.placeSelectionTree);
                    // "---" climbs to the nearest ancestor that is set: the cluster, else the
                    // location, else UUID_EMPTY. Example: with location L, no cluster and house H,
                    // picking "---" reports L.
                    if (uuid.equals(UUID_EMPTY)) {
	        			if (_cnpMainActivity.placeSelectionTree.house != null) {
	        				setPlaceUuid(_cnpMainActivity.placeSelectionTree.cluster != null ? _cnpMainActivity.placeSelectionTree.cluster.uuid : (
	        								_cnpMainActivity.placeSelectionTree.location != null ? _cnpMainActivity.placeSelectionTree.location.uuid : UUID_EMPTY));
	        			}
	        		} else {
	            		setPlaceUuid(uuid);
	        		}
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> adapterView) {
	            	
	            }
	        });
		} else {
			getActivity().getLoaderManager().restartLoader(HOUSE_LOADER_ID, new Bundle(), houseLoader);
		}
		// An unset house arrives as UUID_EMPTY and selects the "---" row at position 0.
		if (selectedUuid != null && !selectedUuid.equals(getHouseSpinnerValue())) {
			_houseSpinner.setSelection(getPosition(houseAdapter, selectedUuid));
		}
		return houseAdapter.getCount();
	}
	
	private UUID getHouseSpinnerValue() {
		return getSpinnerValue(houseAdapter, _houseSpinner.getSelectedItemPosition());
	}
	
	/**
	 * Wings may hang under the location, the cluster or the house; otherwise this follows the same
	 * pattern as the levels above.
	 */
	private int renderWingSpinner(UUID selectedUuid) {
		if (wingAdapter == null) {
	        wingAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, null, new String[]{"name"}, new int[]{android.R.id.text1}, 0);
	        _wingSpinner.setAdapter(wingAdapter);
	        getActivity().getLoaderManager().initLoader(WING_LOADER_ID, new Bundle(), wingLoader);
	        _wingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            @Override
	            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
	            	Cursor cursor = wingAdapter.getCursor();
	        		cursor.moveToPosition(position);
	        		UUID uuid = UUID.fromString(cursor.getString(1));
                    CnpLogger.i(LOG_TAG, "selected wing: pos:"+position+" / uuid:"+uuid+" SelPlace="+_cnpMainActivity.placeSelectionTree);
                    // Example: with location L, cluster C, no house and a wing set, picking "---"
                    // reports C, the first non-null of house, cluster and location.
                    if (uuid.equals(UUID_EMPTY)) {
	        			if (_cnpMainActivity.placeSelectionTree.wing != null) {
	        				setPlaceUuid(_cnpMainActivity.placeSelectionTree.house != null ? _cnpMainActivity.placeSelectionTree.house.uuid : (
	        								_cnpMainActivity.placeSelectionTree.cluster != null ? _cnpMainActivity.placeSelectionTree.cluster.uuid : 
	        									(_cnpMainActivity.placeSelectionTree.location != null ? _cnpMainActivity.placeSelectionTree.location.uuid : UUID_EMPTY)));
	        			}
	        		} else {
	            		setPlaceUuid(uuid);
	        		}
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> adapterView) {
	            	
	            }
	        });
		} else {
			getActivity().getLoaderManager().restartLoader(WING_LOADER_ID, new Bundle(), wingLoader);
		}
		if (selectedUuid != null && !selectedUuid.equals(getWingSpinnerValue())) {
			_wingSpinner.setSelection(getPosition(wingAdapter, selectedUuid));
		}
		return wingAdapter.getCount();
	}
	
	private UUID getWingSpinnerValue() {
		return getSpinnerValue(wingAdapter, _wingSpinner.getSelectedItemPosition());
	}
	
	/**
	 * Floors may hang under any of the four levels above; otherwise this follows the same pattern.
	 */
	private int renderFloorSpinner(UUID selectedUuid) {
		if (floorAdapter == null) {
	        floorAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, null, new String[]{"name"}, new int[]{android.R.id.text1}, 0);
            _floorSpinner.setAdapter(floorAdapter);
            getActivity().getLoaderManager().initLoader(FLOOR_LOADER_ID, new Bundle(), floorLoader);
            _floorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            @Override
	            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
	            	Cursor cursor = floorAdapter.getCursor();
	        		cursor.moveToPosition(position);
	        		UUID uuid = UUID.fromString(cursor.getString(1));
                    CnpLogger.i(LOG_TAG, "selected floor: pos:"+position+" / uuid:"+uuid+" SelPlace="+_cnpMainActivity.placeSelectionTree);
                    // Example: with location L and wing W set and house and cluster unset, picking
                    // "---" reports W, the first non-null in the order wing, house, cluster,
                    // location.
                    if (uuid.equals(UUID_EMPTY)) {
	        			if (_cnpMainActivity.placeSelectionTree.floor != null) {
	        				setPlaceUuid(_cnpMainActivity.placeSelectionTree.wing != null ? _cnpMainActivity.placeSelectionTree.wing.uuid : 
	        											(_cnpMainActivity.placeSelectionTree.house != null ? _cnpMainActivity.placeSelectionTree.house.uuid : (
	        															_cnpMainActivity.placeSelectionTree.cluster != null ? _cnpMainActivity.placeSelectionTree.cluster.uuid :
	        																(_cnpMainActivity.placeSelectionTree.location != null ? _cnpMainActivity.placeSelectionTree.location.uuid : UUID_EMPTY))) );
	        			}
	        		} else {
	            		setPlaceUuid(uuid);
	        		}
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> adapterView) {
	            	
	            }
	        });
		} else {
			getActivity().getLoaderManager().restartLoader(FLOOR_LOADER_ID, new Bundle(), floorLoader);
		}
		if (selectedUuid != null && !selectedUuid.equals(getFloorSpinnerValue())) {
			_floorSpinner.setSelection(getPosition(floorAdapter, selectedUuid));
		}
		return floorAdapter.getCount();
	}
	
	private UUID getFloorSpinnerValue() {
		return getSpinnerValue(floorAdapter, _floorSpinner.getSelectedItemPosition());
	}
	
	/**
	 * Floor zones may hang under any of the five levels above; otherwise this follows the same
	 * pattern.
	 */
	private int renderFloorZoneSpinner(UUID selectedUuid) {
		if (floorZoneAdapter == null) {
	        floorZoneAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, null, new String[]{"name"}, new int[]{android.R.id.text1}, 0);
	        _floorZoneSpinner.setAdapter(floorZoneAdapter);
	        getActivity().getLoaderManager().initLoader(FLOOR_ZONE_LOADER_ID, new Bundle(), floorZoneLoader);
	        _floorZoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            @Override
	            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
	            	Cursor cursor = floorZoneAdapter.getCursor();
	        		cursor.moveToPosition(position);
	        		UUID uuid = UUID.fromString(cursor.getString(1));
                    CnpLogger.i(LOG_TAG, "selected floorZone: pos:"+position+" / uuid:"+uuid+" SelPlace="+_cnpMainActivity.placeSelectionTree);
                    // The fallback checks floor, then wing, house, cluster and location. Example:
                    // with only location L and floor F set, picking "---" reports F.
                    if (uuid.equals(UUID_EMPTY)) {
	        			if (_cnpMainActivity.placeSelectionTree.floorZone != null) {
	        				setPlaceUuid(_cnpMainActivity.placeSelectionTree.floor != null ? _cnpMainActivity.placeSelectionTree.floor.uuid :
										(_cnpMainActivity.placeSelectionTree.wing != null ? _cnpMainActivity.placeSelectionTree.wing.uuid : 
	        											(_cnpMainActivity.placeSelectionTree.house != null ? _cnpMainActivity.placeSelectionTree.house.uuid : (
	        															_cnpMainActivity.placeSelectionTree.cluster != null ? _cnpMainActivity.placeSelectionTree.cluster.uuid :
	        																(_cnpMainActivity.placeSelectionTree.location != null ? _cnpMainActivity.placeSelectionTree.location.uuid : UUID_EMPTY)))) );
	        			}
	        		} else {
	            		setPlaceUuid(uuid);
	        		}
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> adapterView) {
	            	
	            }
	        });
		} else {
			getActivity().getLoaderManager().restartLoader(FLOOR_ZONE_LOADER_ID, new Bundle(), floorZoneLoader);
		}
		if (selectedUuid != null && !selectedUuid.equals(getFloorZoneSpinnerValue())) {
			_floorZoneSpinner.setSelection(getPosition(floorZoneAdapter, selectedUuid));
		}
		return floorZoneAdapter.getCount();
	}
	
	private UUID getFloorZoneSpinnerValue() {
		return getSpinnerValue(floorZoneAdapter, _floorZoneSpinner.getSelectedItemPosition());
	}
	
	/**
	 * Rooms may hang under any of the six levels above; otherwise this follows the same pattern.
	 */
	private int renderRoomSpinner(UUID selectedUuid) {
		if (roomAdapter == null) {
			roomAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, null, new String[]{"name"}, new int[]{android.R.id.text1}, 0);
	        _roomSpinner.setAdapter(roomAdapter);
	        getActivity().getLoaderManager().initLoader(ROOM_LOADER_ID, new Bundle(), roomLoader);
	        _roomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            @Override
	            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
	            	Cursor cursor = roomAdapter.getCursor();
	        		cursor.moveToPosition(position);
	        		UUID uuid = UUID.fromString(cursor.getString(1));
                    CnpLogger.i(LOG_TAG, "selected room: pos:"+position+" / uuid:"+uuid+" SelPlace="+_cnpMainActivity.placeSelectionTree);
                    // The fallback walks up from floor zone to location. Example: with location L
                    // and house H set and everything between unset, picking "---" reports H.
                    if (uuid.equals(UUID_EMPTY)) {
	        			if (_cnpMainActivity.placeSelectionTree.room != null) {
	        				setPlaceUuid(_cnpMainActivity.placeSelectionTree.floorZone != null ? _cnpMainActivity.placeSelectionTree.floorZone.uuid :
	        											(_cnpMainActivity.placeSelectionTree.floor != null ? _cnpMainActivity.placeSelectionTree.floor.uuid : (
	        															_cnpMainActivity.placeSelectionTree.wing != null ? _cnpMainActivity.placeSelectionTree.wing.uuid :
	        																(_cnpMainActivity.placeSelectionTree.house != null ? _cnpMainActivity.placeSelectionTree.house.uuid : (
	        																				_cnpMainActivity.placeSelectionTree.cluster != null ? _cnpMainActivity.placeSelectionTree.cluster.uuid :
	        																					(_cnpMainActivity.placeSelectionTree.location != null ? _cnpMainActivity.placeSelectionTree.location.uuid : UUID_EMPTY)))) ));
	        			}
	        		} else {
	            		setPlaceUuid(uuid);
	        		}
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> adapterView) {
	            	
	            }
	        });
		} else {
			getActivity().getLoaderManager().restartLoader(ROOM_LOADER_ID, new Bundle(), roomLoader);
		}
		if (selectedUuid != null && !selectedUuid.equals(getRoomSpinnerValue())) {
			_roomSpinner.setSelection(getPosition(roomAdapter, selectedUuid));
		}
		return roomAdapter.getCount();
	}
	
	private UUID getRoomSpinnerValue() {
		return getSpinnerValue(roomAdapter, _roomSpinner.getSelectedItemPosition());
	}
	
	/**
	 * Places may hang under any of the seven levels above; otherwise this follows the same
	 * pattern.
	 */
	private int renderPlaceSpinner(UUID selectedUuid) {
		if (placeAdapter == null) {
			placeAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, null, new String[]{"name"}, new int[]{android.R.id.text1}, 0);
	        _placeSpinner.setAdapter(placeAdapter);
	        getActivity().getLoaderManager().initLoader(PLACE_LOADER_ID, new Bundle(), placeLoader);
	        _placeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            @Override
	            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
	            	Cursor cursor = placeAdapter.getCursor();
	        		cursor.moveToPosition(position);
	        		UUID uuid = UUID.fromString(cursor.getString(1));
                    CnpLogger.i(LOG_TAG, "selected place: pos:"+position+" / uuid:"+uuid+" SelPlace="+_cnpMainActivity.placeSelectionTree);
                    // The fallback walks up from room to location. Example: with location L and
                    // room R set, picking "---" reports R, the closest set ancestor.
                    if (uuid.equals(UUID_EMPTY)) {
	        			if (_cnpMainActivity.placeSelectionTree.place != null) {
	        				setPlaceUuid(_cnpMainActivity.placeSelectionTree.room != null ? _cnpMainActivity.placeSelectionTree.room.uuid :
	        											(_cnpMainActivity.placeSelectionTree.floorZone != null ? _cnpMainActivity.placeSelectionTree.floorZone.uuid : (
	        															_cnpMainActivity.placeSelectionTree.floor != null ? _cnpMainActivity.placeSelectionTree.floor.uuid :
	        																(_cnpMainActivity.placeSelectionTree.wing != null ? _cnpMainActivity.placeSelectionTree.wing.uuid : (												_cnpMainActivity.placeSelectionTree.house != null ? _cnpMainActivity.placeSelectionTree.house.uuid : (
	        																				_cnpMainActivity.placeSelectionTree.cluster != null ? _cnpMainActivity.placeSelectionTree.cluster.uuid :
	        																					(_cnpMainActivity.placeSelectionTree.location != null ? _cnpMainActivity.placeSelectionTree.location.uuid : UUID_EMPTY))))) ));
	        			}
	        		} else {
	            		setPlaceUuid(uuid);
	        		}
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> adapterView) {
	            	
	            }
	        });
		} else {
			getActivity().getLoaderManager().restartLoader(PLACE_LOADER_ID, new Bundle(), placeLoader);
		}
		if (selectedUuid != null && !selectedUuid.equals(getPlaceSpinnerValue())) {
			_placeSpinner.setSelection(getPosition(placeAdapter, selectedUuid));
		}
		return placeAdapter.getCount();
	}
	
	private UUID getPlaceSpinnerValue() {
		return getSpinnerValue(placeAdapter, _placeSpinner.getSelectedItemPosition());
	}
	
	/**
	 * Linear scan for the first row whose uuid column equals searchUuid; returns its index, or 0
	 * when no row matches. Example: rows "---", A, B with searchUuid B give 2. With no cursor the
	 * adapter counts 0 rows, the loop does not run, and the result is 0.
	 */
	private int getPosition(SimpleCursorAdapter cursorAdapter, UUID searchUuid ) {
		int cpos = 0;
		Cursor cursor = cursorAdapter.getCursor();
		for (int i=0;i<cursorAdapter.getCount();i++) {
			cursor.moveToPosition(i);
    		UUID uuid = UUID.fromString(cursor.getString(1));
    		if (uuid.equals(searchUuid)) {
    			CnpLogger.d("TAG", "UUID Found match");
    			cpos = i;
    			break;
    		}
		}
		return cpos;
	}
	
	/**
	 * Shared by home, cockpit and logout. Each case closes the drawer before acting, and any other
	 * ID does nothing.
	 */
	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick( View view) {
	    	switch(view.getId()) {
	    		case R.id.home:
                    CnpLogger.i(LOG_TAG, "Pressed Home");
		    		_cnpMainActivity.closeDrawer();
                    _cnpMainActivity.getCnpFragmentManager().openMainButtonsFragment();
		    		break;
	    		case R.id.cockpit:
                    CnpLogger.i(LOG_TAG, "Pressed Cockpit");
                    _cnpMainActivity.closeDrawer();
                    _cnpMainActivity.getCnpFragmentManager().openCockpitFragment();
		    		break;
	    		// Logout asks for confirmation first: only the positive button calls the
	    		// connector, and cancel just dismisses the dialog.
	    		case R.id.log_out:
                    CnpLogger.i(LOG_TAG, "Pressed Logout");
                    _cnpMainActivity.closeDrawer();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    		builder.setMessage(R.string.dialog_log_out)
		    		    	.setPositiveButton(R.string.log_out, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
                                    // Every outcome (success, offline or failure) ends on the
                                    // login fragment. runOnUiThread posts that switch to the main
                                    // thread, whatever thread the connector calls back on.
                                    CnpSessionConnector.logout(_cnpMainActivity, new CnpSessionConnector.SuccessCallback() {
                                        @Override
                                        public void onSuccess(CnpSession session) {
                                            _cnpMainActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    _cnpMainActivity.getCnpFragmentManager().openLoginFragment();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onOffline(String offline) {
                                            _cnpMainActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    _cnpMainActivity.getCnpFragmentManager().openLoginFragment();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFail(int code, String message) {
                                            _cnpMainActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    _cnpMainActivity.getCnpFragmentManager().openLoginFragment();
                                                }
                                            });
                                        }

                                    });
								}
		    		       })
		    		       .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
		    		           
		    		        	}
		    		       });
		    		builder.create().show();
		    		break;
	    		default:
		    }
		}
	};
	
	/**
	 * Loads the active rows of the location type from the place provider, sorted by name, with
	 * uuid aliased to _id for the adapter. The results are swapped in as they are, without a
	 * placeholder row.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> locationLoader = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
			// node type 1: location
			CursorLoader cursorLoader = new CursorLoader(getActivity(), CnpContentProvider.PLACE_URI, 
					new String[]{"uuid as _id ", "uuid", "name"},
					" type = ?  AND active > 0 ", 
					new String[] { "1" }, "name");
			return cursorLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
			// swapCursor does not close the old cursor, which the loader owns; onLoaderReset
			// clears the adapter so it stops using a cursor the loader is about to close.
			locationAdapter.swapCursor(cursor);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> cursorLoader) {
			locationAdapter.swapCursor(null);
		}
	};
	
	/**
	 * Reads the tree when the loader is created and binds the location UUID, or UUID_EMPTY's
	 * string when there is none, as the parent to match. The values are captured at that point, so
	 * a changed tree takes effect only after restartLoader.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> clusterLoader = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
			// node type 7: cluster
			CursorLoader cursorLoader = new CursorLoader(getActivity(), CnpContentProvider.PLACE_URI, 
					new String[]{"uuid as _id ", "uuid", "name"},
					" type = ?  AND active > 0  AND ( parentUuid = ? )" , 
					new String[] { "7", (_cnpMainActivity.placeSelectionTree.location != null ? _cnpMainActivity.placeSelectionTree.location.uuid.toString() : UUID_EMPTY.toString())}, "name");
			return cursorLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
			// Puts one "---" row carrying UUID_EMPTY in front so the user can clear this level.
			// Its columns match the query's _id, uuid and name, so in the MergeCursor column 1
			// stays uuid.
			MatrixCursor initCursor = new MatrixCursor(new String[]{"_id","uuid","name"});
			initCursor.addRow(new String[]{"-1", UUID_EMPTY.toString(), "---"});
			Cursor completeCursor = new MergeCursor(new Cursor[] {initCursor, cursor});
			clusterAdapter.swapCursor(completeCursor);
			
			// Visibility counts only the query's rows, not the placeholder: 3 clusters give 4
			// adapter rows and a visible block, while none gives just "---" and a hidden block.
			int cnt = cursor.getCount();
			if (_clusterBlock != null) {
				_clusterBlock.setVisibility(cnt > 0 ? View.VISIBLE : View.GONE);
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> cursorLoader) {
			clusterAdapter.swapCursor(null);
		}
	};
	
	/**
	 * Matches houses whose parentUuid equals the location or the cluster. An unset level binds
	 * UUID_EMPTY's string, so its OR term matches only rows whose parentUuid is that string.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> houseLoader = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
			// node type 2: house
			CursorLoader cursorLoader = new CursorLoader(getActivity(), CnpContentProvider.PLACE_URI, 
					new String[]{"uuid as _id ", "uuid", "name"},
					" type = ?  AND active > 0  AND ( parentUuid = ?  OR parentUuid = ? )" , 
					new String[] { "2", (_cnpMainActivity.placeSelectionTree.location != null ? _cnpMainActivity.placeSelectionTree.location.uuid.toString() : UUID_EMPTY.toString()), 
					(_cnpMainActivity.placeSelectionTree.cluster != null ? _cnpMainActivity.placeSelectionTree.cluster.uuid.toString() : UUID_EMPTY.toString())}, "name");
			return cursorLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
			// Same placeholder row and visibility rule as the cluster loader; every loader below
			// repeats them.
			MatrixCursor initCursor = new MatrixCursor(new String[]{"_id","uuid","name"});
			initCursor.addRow(new String[]{"-1", UUID_EMPTY.toString(), "---"});
			Cursor completeCursor = new MergeCursor(new Cursor[] {initCursor, cursor});
			houseAdapter.swapCursor(completeCursor);
			
			int cnt = cursor.getCount();
			if (_houseBlock != null) {
				_houseBlock.setVisibility(cnt > 0 ? View.VISIBLE : View.GONE);
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> cursorLoader) {
			houseAdapter.swapCursor(null);
		}
	};
	
	/**
	 * Adds the house as a third possible parent. Example: with location L, no cluster and house H,
	 * the arguments are the type, L, UUID_EMPTY's string and H.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> wingLoader = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
			// node type 8: wing
			CursorLoader cursorLoader = new CursorLoader(getActivity(), CnpContentProvider.PLACE_URI, 
					new String[]{"uuid as _id ", "uuid", "name"},
					" type = ?  AND active > 0  AND ( parentUuid = ?  OR parentUuid = ?  OR parentUuid = ? )" ,
					            new String[] { "8", (_cnpMainActivity.placeSelectionTree.location != null ? _cnpMainActivity.placeSelectionTree.location.uuid.toString() : UUID_EMPTY.toString()), 
					(_cnpMainActivity.placeSelectionTree.cluster != null ? _cnpMainActivity.placeSelectionTree.cluster.uuid.toString() : UUID_EMPTY.toString()), 
					(_cnpMainActivity.placeSelectionTree.house != null ? _cnpMainActivity.placeSelectionTree.house.uuid.toString() : UUID_EMPTY.toString())}, "name");
			return cursorLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
			MatrixCursor initCursor = new MatrixCursor(new String[]{"_id","uuid","name"});
			initCursor.addRow(new String[]{"-1", UUID_EMPTY.toString(), "---"});
			Cursor completeCursor = new MergeCursor(new Cursor[] {initCursor, cursor});
			wingAdapter.swapCursor(completeCursor);
			
			int cnt = cursor.getCount();
			if (_wingBlock != null) {
				_wingBlock.setVisibility(cnt > 0 ? View.VISIBLE : View.GONE);
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> cursorLoader) {
			wingAdapter.swapCursor(null);
		}
	};
	
	/**
	 * The bound values must stay in the same order as the placeholders. Each deeper level appends
	 * one more "OR parentUuid = ?" together with its argument: four parents here.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> floorLoader = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
			// node type 3: floor
			CursorLoader cursorLoader = new CursorLoader(getActivity(), CnpContentProvider.PLACE_URI, 
					new String[]{"uuid as _id ", "uuid", "name"},
					" type = ?  AND active > 0  AND ( parentUuid = ?  OR parentUuid = ?  OR parentUuid = ?  OR parentUuid = ? )" ,
					            new String[] { "3", (_cnpMainActivity.placeSelectionTree.location != null ? _cnpMainActivity.placeSelectionTree.location.uuid.toString() : UUID_EMPTY.toString()), 
					(_cnpMainActivity.placeSelectionTree.cluster != null ? _cnpMainActivity.placeSelectionTree.cluster.uuid.toString() : UUID_EMPTY.toString()), 
					(_cnpMainActivity.placeSelectionTree.house != null ? _cnpMainActivity.placeSelectionTree.house.uuid.toString() : UUID_EMPTY.toString()), 
					(_cnpMainActivity.placeSelectionTree.wing != null ? _cnpMainActivity.placeSelectionTree.wing.uuid.toString() : UUID_EMPTY.toString()) }, "name");
			return cursorLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
			MatrixCursor initCursor = new MatrixCursor(new String[]{"_id","uuid","name"});
			initCursor.addRow(new String[]{"-1", UUID_EMPTY.toString(), "---"});
			Cursor completeCursor = new MergeCursor(new Cursor[] {initCursor, cursor});
			floorAdapter.swapCursor(completeCursor);
			
			int cnt = cursor.getCount();
			if (_floorBlock != null) {
				_floorBlock.setVisibility(cnt > 0 ? View.VISIBLE : View.GONE);
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> cursorLoader) {
			floorAdapter.swapCursor(null);
		}
	};
	
	/**
	 * Five parent arguments in tree order, from location to floor, each UUID_EMPTY's string when
	 * that level is unset.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> floorZoneLoader = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
			// node type 6: floor zone
			CursorLoader cursorLoader = new CursorLoader(getActivity(), CnpContentProvider.PLACE_URI, 
					new String[]{"uuid as _id ", "uuid", "name"},
					" type = ?  AND active > 0  AND ( parentUuid = ?  OR parentUuid = ?  OR parentUuid = ?  OR parentUuid = ?  OR parentUuid = ? )" ,
					            new String[] { "6", (_cnpMainActivity.placeSelectionTree.location != null ? _cnpMainActivity.placeSelectionTree.location.uuid.toString() : UUID_EMPTY.toString()), 
					(_cnpMainActivity.placeSelectionTree.cluster != null ? _cnpMainActivity.placeSelectionTree.cluster.uuid.toString() : UUID_EMPTY.toString()), 
					(_cnpMainActivity.placeSelectionTree.house != null ? _cnpMainActivity.placeSelectionTree.house.uuid.toString() : UUID_EMPTY.toString()), 
					(_cnpMainActivity.placeSelectionTree.wing != null ? _cnpMainActivity.placeSelectionTree.wing.uuid.toString() : UUID_EMPTY.toString()), 
					(_cnpMainActivity.placeSelectionTree.floor != null ? _cnpMainActivity.placeSelectionTree.floor.uuid.toString() : UUID_EMPTY.toString()) }, "name");
			return cursorLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
			MatrixCursor initCursor = new MatrixCursor(new String[]{"_id","uuid","name"});
			initCursor.addRow(new String[]{"-1", UUID_EMPTY.toString(), "---"});
			Cursor completeCursor = new MergeCursor(new Cursor[] {initCursor, cursor});
			floorZoneAdapter.swapCursor(completeCursor);
			
			int cnt = cursor.getCount();
			if (_floorZoneBlock != null) {
				_floorZoneBlock.setVisibility(cnt > 0 ? View.VISIBLE : View.GONE);
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> cursorLoader) {
			floorZoneAdapter.swapCursor(null);
		}
	};
	
	/**
	 * Six parent arguments, from location to floor zone, bound in the order of the "?"
	 * placeholders.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> roomLoader = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
			// node type 4: room
			CursorLoader cursorLoader = new CursorLoader(getActivity(), CnpContentProvider.PLACE_URI, 
					new String[]{"uuid as _id ", "uuid", "name"},
					" type = ?  AND active > 0  AND ( parentUuid = ?  OR parentUuid = ?  OR parentUuid = ?  OR parentUuid = ?  OR parentUuid = ?  OR parentUuid = ? )" ,
					            new String[] { "4", (_cnpMainActivity.placeSelectionTree.location != null ? _cnpMainActivity.placeSelectionTree.location.uuid.toString() : UUID_EMPTY.toString()), 
					(_cnpMainActivity.placeSelectionTree.cluster != null ? _cnpMainActivity.placeSelectionTree.cluster.uuid.toString() : UUID_EMPTY.toString()), 
					(_cnpMainActivity.placeSelectionTree.house != null ? _cnpMainActivity.placeSelectionTree.house.uuid.toString() : UUID_EMPTY.toString()), 
					(_cnpMainActivity.placeSelectionTree.wing != null ? _cnpMainActivity.placeSelectionTree.wing.uuid.toString() : UUID_EMPTY.toString()), 
					(_cnpMainActivity.placeSelectionTree.floor != null ? _cnpMainActivity.placeSelectionTree.floor.uuid.toString() : UUID_EMPTY.toString()), 
					(_cnpMainActivity.placeSelectionTree.floorZone != null ? _cnpMainActivity.placeSelectionTree.floorZone.uuid.toString() : UUID_EMPTY.toString()) }, 
					"name");
			return cursorLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
			MatrixCursor initCursor = new MatrixCursor(new String[]{"_id","uuid","name"});
			initCursor.addRow(new String[]{"-1", UUID_EMPTY.toString(), "---"});
			Cursor completeCursor = new MergeCursor(new Cursor[] {initCursor, cursor});
			roomAdapter.swapCursor(completeCursor);
			
			int cnt = cursor.getCount();
			if (_roomBlock != null) {
				_roomBlock.setVisibility(cnt > 0 ? View.VISIBLE : View.GONE);
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> cursorLoader) {
			roomAdapter.swapCursor(null);
		}
	};
	
	/**
	 * Seven parent arguments, from location to room; a place matches when its parent is any
	 * selected level.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> placeLoader = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
			// node type 5: place
			CursorLoader cursorLoader = new CursorLoader(getActivity(), CnpContentProvider.PLACE_URI, 
					new String[]{"uuid as _id ", "uuid", "name"},
					" type = ?  AND active > 0  AND ( parentUuid = ?  OR parentUuid = ?  OR parentUuid = ?  OR parentUuid = ?  OR parentUuid = ?  OR parentUuid = ?  OR parentUuid = ? )" ,
					            new String[] { "5", (_cnpMainActivity.placeSelectionTree.location != null ? _cnpMainActivity.placeSelectionTree.location.uuid.toString() : UUID_EMPTY.toString()), 
					(_cnpMainActivity.placeSelectionTree.cluster != null ? _cnpMainActivity.placeSelectionTree.cluster.uuid.toString() : UUID_EMPTY.toString()), 
					(_cnpMainActivity.placeSelectionTree.house != null ? _cnpMainActivity.placeSelectionTree.house.uuid.toString() : UUID_EMPTY.toString()), 
					(_cnpMainActivity.placeSelectionTree.wing != null ? _cnpMainActivity.placeSelectionTree.wing.uuid.toString() : UUID_EMPTY.toString()), 
					(_cnpMainActivity.placeSelectionTree.floor != null ? _cnpMainActivity.placeSelectionTree.floor.uuid.toString() : UUID_EMPTY.toString()), 
					(_cnpMainActivity.placeSelectionTree.floorZone != null ? _cnpMainActivity.placeSelectionTree.floorZone.uuid.toString() : UUID_EMPTY.toString()), 
					(_cnpMainActivity.placeSelectionTree.room != null ? _cnpMainActivity.placeSelectionTree.room.uuid.toString() : UUID_EMPTY.toString())}, 
					"name");
			return cursorLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
			MatrixCursor initCursor = new MatrixCursor(new String[]{"_id","uuid","name"});
			initCursor.addRow(new String[]{"-1", UUID_EMPTY.toString(), "---"});
			Cursor completeCursor = new MergeCursor(new Cursor[] {initCursor, cursor});
            placeAdapter.swapCursor(completeCursor);
			
			int cnt = cursor.getCount();
			if (_placeBlock != null) {
				_placeBlock.setVisibility(cnt > 0 ? View.VISIBLE : View.GONE);
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> cursorLoader) {
			placeAdapter.swapCursor(null);
		}
	};
	
	/**
	 * Returns false when called before onCreateView has bound the view, so the caller can tell the
	 * text was not applied; setServer and setClient work the same way.
	 */
	public boolean setUser(String user) {
		if (_user != null) {
			_user.setText(user);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sets the text as given, with no "=>" splitting, unlike update().
	 */
	public boolean setServer(String server) {
		if (_server != null) {
			_server.setText(server);
			return true;
		} else {
			return false;
		}
	}

	public boolean setClient(String client) {
		if (_client != null) {
			_client.setText(client);
			return true;
		} else {
			return false;
		}
	}
}
