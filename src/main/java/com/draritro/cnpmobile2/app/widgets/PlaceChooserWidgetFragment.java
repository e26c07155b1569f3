/*
 * Drives a chain of dependent spinners for picking a place from a hierarchy of location, cluster,
 * house, wing, floor, floor zone, room and place rows served by the content provider. The current
 * choice lives in a PlaceSelectionTree. updateSpinner reads that tree to show or hide each level's
 * block and to start or restart that level's CursorLoader, whose query filters by node type and by
 * the uuids of the chosen ancestors. Each spinner's selection listener turns the picked row's uuid
 * into a call to setPlaceUuid, which rebuilds the tree, re-renders every spinner and notifies the
 * PlaceChangedCallback. A _loaded flag is cleared by setInitialPlaceUuid and set again when a
 * spinner reports the initial uuid, so programmatic selections made while restoring a place are
 * not reported as changes.
 */
package com.draritro.cnpmobile2.app.widgets;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.PlaceSelectionTree;
import com.draritro.cnpmobile2.app.databinding.WidgetPlaceChooserBinding;

import java.util.UUID;

/**
 * Views, adapters and loader callbacks come in eight parallel sets, one per level. The view fields
 * are assigned only in onCreateView, so every path that reaches updateSpinner needs the view to
 * exist first.
 */
public class PlaceChooserWidgetFragment extends Fragment
{
    private static final String LOG_TAG = "PlaceChooserWidget";

    /**
     * Uuid of the "---" row that is put at the top of every list except locations. It is also sent
     * as the query argument for any ancestor level the tree lacks, so each query always gets one
     * argument per placeholder. The selection listeners compare a picked uuid against it to tell
     * "---" apart from a real row.
     */
    private static final String EMPTY_UUID = "00000000-0000-0000-0000-000000000000";

    /**
     * These ids are registered with the activity's LoaderManager, not the fragment's, so they must
     * stay distinct from any other loader the hosting activity starts. Each id pairs with exactly
     * one callbacks object below.
     */
    private static final int LOCATION_LOADER_ID = 11001;
    private static final int HOUSE_LOADER_ID = 11002;
    private static final int FLOOR_LOADER_ID = 11003;
    private static final int FLOOR_ZONE_LOADER_ID = 11004;
    private static final int ROOM_LOADER_ID = 11005;
    private static final int PLACE_LOADER_ID = 11006;
    private static final int CLUSTER_LOADER_ID = 11007;
    private static final int WING_LOADER_ID = 11008;


    /**
     * One spinner per level. Each gets its adapter and its selection listener the first time its
     * render method runs.
     */
    private Spinner _locationSpinner;
    private Spinner _houseSpinner;
    private Spinner _floorSpinner;
    private Spinner _floorZoneSpinner;
    private Spinner _roomSpinner;
    private Spinner _placeSpinner;
    private Spinner _clusterSpinner;
    private Spinner _wingSpinner;

    /**
     * Each block wraps one level's spinner, and updateSpinner sets visibility on the block rather
     * than on the spinner itself.
     */
    private RelativeLayout _locationBlock;
    private RelativeLayout _clusterBlock;
    private RelativeLayout _houseBlock;
    private RelativeLayout _wingBlock;
    private RelativeLayout _floorBlock;
    private RelativeLayout _floorZoneBlock;
    private RelativeLayout _roomBlock;
    private RelativeLayout _placeBlock;


    /**
     * Adapters stay null until their render method first runs. That null check is what chooses
     * initLoader over restartLoader and attaches the listener exactly once. Each adapter shows the
     * name column in android.R.id.text1, and the code reads uuids from cursor column 1.
     */
    private SimpleCursorAdapter locationAdapter;
    private SimpleCursorAdapter houseAdapter;
    private SimpleCursorAdapter floorAdapter;
    private SimpleCursorAdapter floorZoneAdapter;
    private SimpleCursorAdapter roomAdapter;
    private SimpleCursorAdapter placeAdapter;
    private SimpleCursorAdapter clusterAdapter;
    private SimpleCursorAdapter wingAdapter;

    /**
     * Current selection, filled from the top level down to the deepest chosen one. It is null
     * until setInitialPlaceUuid or a loaded setPlaceUuid builds it. The loader callbacks read it
     * when a loader is created or restarted, so each query reflects the tree as it was at the last
     * render.
     */
    private PlaceSelectionTree _placeSelectionTree;
    /**
     * Uuid whose appearance in any spinner's onItemSelected ends the restore phase by setting
     * _loaded.
     */
    private UUID _initialSelectedUuid;
    /**
     * False while a place set by setInitialPlaceUuid is being restored. In that state setPlaceUuid
     * only re-renders: it does not rebuild the tree or call _cb. onCreateView and the selection
     * listeners set it back to true.
     */
    private boolean _loaded;

    /**
     * Optional listener. Every use is guarded by a null check, so the widget runs without one.
     */
    private PlaceChangedCallback _cb;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflating with attachToRoot false leaves adding the view to the framework, as
        // onCreateView expects.
        WidgetPlaceChooserBinding binding = WidgetPlaceChooserBinding.inflate(inflater, container, false);
        View v = binding.getRoot();

        // All block and spinner fields must be assigned before updateSpinner runs, because it
        // dereferences them even when the tree is null.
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


        // While _placeSelectionTree is still null, this starts the location loader and hides every
        // other block in both passes. A non-null tree renders each level it reaches.
        updateSpinner();

        // Set before onLoaded, so any setPlaceUuid made from inside that callback takes the loaded
        // branch and is reported through onChange.
        _loaded = true;
        if (_cb != null)
        {
            _cb.onLoaded();
        }

        return v;
    }

    /**
     * onLoaded fires only from onCreateView, so a callback set after the view exists never
     * receives it, though it still gets onChange.
     */
    public void setCallback(PlaceChangedCallback cb)
    {
        this._cb = cb;
    }


    /**
     * onChange receives the rebuilt tree after each setPlaceUuid made while loaded. onLoaded fires
     * once per onCreateView.
     */
    public interface PlaceChangedCallback
    {
        void onChange(PlaceSelectionTree placeSelectionTree);
        void onLoaded();
    }

    /**
     * Starts a restore. _loaded goes false first, so the selection events that rendering triggers
     * only re-render without reporting, and it stays false until a spinner's onItemSelected sees
     * selectedUuid. Example: restoring room R builds a tree down to R and every level renders.
     * When the room spinner reports R, tree.room already equals R, so no setPlaceUuid runs and
     * _loaded turns true. This needs the view to exist, because updateSpinner touches the view
     * fields. Always returns true.
     */
    public boolean setInitialPlaceUuid(UUID selectedUuid)
    {
        CnpLogger.i(LOG_TAG, "setInitialPlaceUuid " + selectedUuid);
        _loaded = false;
        _initialSelectedUuid = selectedUuid;
        // The tree is built with the activity as context. The levels it fills decide which blocks
        // updateSpinner shows and which parent uuids the loaders query with.
        _placeSelectionTree = PlaceSelectionTree.fromUuid(getActivity(), selectedUuid);
        updateSpinner();
        return true;
    }

    /**
     * Handles a selection coming from a spinner. The spinners are re-rendered from the tree. Only when
     * _loaded is true is the tree rebuilt from selectedUuid and the callback told. Always returns
     * true.
     */
    public boolean setPlaceUuid(UUID selectedUuid)
    {
        CnpLogger.i(LOG_TAG, "setPlaceUuid " + selectedUuid);

        // only report changes once the widget is fully loaded
        if (!_loaded)
        {
            // Before loading finishes the tree is left untouched. The spinners are only
            // re-rendered so their lists and selections go back to matching the restored tree.
            CnpLogger.i(LOG_TAG, "setPlaceUuid not loaded");
            updateSpinner();
        }
        else
        {
            // The tree is rebuilt from the picked uuid alone. When "---" is picked, the listeners
            // pass the nearest remaining ancestor, so clearing a level also comes through here.
            _placeSelectionTree = PlaceSelectionTree.fromUuid(getActivity(), selectedUuid);
            updateSpinner();

            // The callback runs after the re-render, so the tree it receives is the one the
            // spinners were just asked to show, even though their lists may still be loading.
            if (_cb != null)
            {
                _cb.onChange(_placeSelectionTree);
            }
        }

        return true;
    }


    /**
     * Works in two passes over the levels. The first pass shows each block when its parent level
     * is set and renders it with the current choice or null; floor zone and room both depend on
     * floor. The second pass re-renders house through place whenever a tree exists and sets each
     * of those blocks' visibility from the row count alone, which overrides the first pass for
     * those six. Location and cluster keep their first-pass state. Every render restarts that
     * level's loader, so a single call can re-query a level twice.
     */
    private void updateSpinner()
    {
        // blocks
        renderLocationSpinner((_placeSelectionTree != null && _placeSelectionTree.location != null) ? _placeSelectionTree.location.uuid : null);

        // Cluster visibility is decided only here; the second pass below does not touch the
        // cluster block.
        if (_placeSelectionTree != null && _placeSelectionTree.location != null)
        {
            _clusterBlock.setVisibility(View.VISIBLE);
            renderClusterSpinner((_placeSelectionTree.cluster != null) ? _placeSelectionTree.cluster.uuid : null);
        }
        else
        {
            _clusterBlock.setVisibility(View.GONE);
        }

        if (_placeSelectionTree != null && _placeSelectionTree.cluster != null)
        {
            _houseBlock.setVisibility(View.VISIBLE);
            renderHouseSpinner((_placeSelectionTree.house != null) ? _placeSelectionTree.house.uuid : null);
        }
        else
        {
            _houseBlock.setVisibility(View.GONE);
        }

        if (_placeSelectionTree != null && _placeSelectionTree.house != null)
        {
            _wingBlock.setVisibility(View.VISIBLE);
            renderWingSpinner((_placeSelectionTree.wing != null) ? _placeSelectionTree.wing.uuid : null);
        }
        else
        {
            _wingBlock.setVisibility(View.GONE);
        }

        if (_placeSelectionTree != null && _placeSelectionTree.wing != null)
        {
            _floorBlock.setVisibility(View.VISIBLE);
            renderFloorSpinner((_placeSelectionTree.floor != null) ? _placeSelectionTree.floor.uuid : null);
        }
        else
        {
            _floorBlock.setVisibility(View.GONE);
        }

        if (_placeSelectionTree != null && _placeSelectionTree.floor != null)
        {
            _floorZoneBlock.setVisibility(View.VISIBLE);
            renderFloorZoneSpinner((_placeSelectionTree.floorZone != null) ? _placeSelectionTree.floorZone.uuid : null);
        }
        else
        {
            _floorZoneBlock.setVisibility(View.GONE);
        }

        // Room, like floor zone, depends on floor, so with a floor chosen the room block shows
        // even when no floor zone is chosen.
        if (_placeSelectionTree != null && _placeSelectionTree.floor != null)
        {
            _roomBlock.setVisibility(View.VISIBLE);
            renderRoomSpinner((_placeSelectionTree.room != null) ? _placeSelectionTree.room.uuid : null);
        }
        else
        {
            _roomBlock.setVisibility(View.GONE);
        }

        if (_placeSelectionTree != null && _placeSelectionTree.room != null)
        {
            _placeBlock.setVisibility(View.VISIBLE);
            renderPlaceSpinner((_placeSelectionTree.place != null) ? _placeSelectionTree.place.uuid : null);
        }
        else
        {
            _placeBlock.setVisibility(View.GONE);
        }


        // load content & show if more than "---"
        if (_placeSelectionTree != null)
        {
            // The count includes the "---" row, so cnt > 1 means at least one real house. Example:
            // no matching houses gives 0 + 1 = 1 and the block is hidden; two houses give 3 and it
            // is shown. The count comes from the cursor the adapter holds right now, not from the
            // load restarted in this call, which arrives later through onLoadFinished. When no
            // house is chosen, PlaceSelectionTree.UUID_EMPTY goes to getPosition.
            int cnt = renderHouseSpinner((_placeSelectionTree.house != null) ? _placeSelectionTree.house.uuid : PlaceSelectionTree.UUID_EMPTY);
            _houseBlock.setVisibility(cnt > 1 ? View.VISIBLE : View.GONE);
        }
        else
        {
            _houseBlock.setVisibility(View.GONE);
        }

        if (_placeSelectionTree != null)
        {
            // Same rule as for houses. The wing block can show even without a chosen house,
            // because the wing query also matches wings directly under the location or cluster.
            int cnt = renderWingSpinner((_placeSelectionTree.wing != null) ? _placeSelectionTree.wing.uuid : PlaceSelectionTree.UUID_EMPTY);
            _wingBlock.setVisibility(cnt > 1 ? View.VISIBLE : View.GONE);
        }
        else
        {
            _wingBlock.setVisibility(View.GONE);
        }

        if (_placeSelectionTree != null)
        {
            // Floors follow the same count rule, and they are listed as soon as any ancestor level
            // matches as parent.
            int cnt = renderFloorSpinner((_placeSelectionTree.floor != null) ? _placeSelectionTree.floor.uuid : PlaceSelectionTree.UUID_EMPTY);
            _floorBlock.setVisibility(cnt > 1 ? View.VISIBLE : View.GONE);
        }
        else
        {
            _floorBlock.setVisibility(View.GONE);
        }

        if (_placeSelectionTree != null)
        {
            // Floor zones follow the same count rule. This pass can show the block even where the
            // first pass hid it for lack of a floor.
            int cnt = renderFloorZoneSpinner((_placeSelectionTree.floorZone != null) ? _placeSelectionTree.floorZone.uuid : PlaceSelectionTree.UUID_EMPTY);
            _floorZoneBlock.setVisibility(cnt > 1 ? View.VISIBLE : View.GONE);
        }
        else
        {
            _floorZoneBlock.setVisibility(View.GONE);
        }

        if (_placeSelectionTree != null)
        {
            // The room block's visibility is also recomputed from its count here, independent of
            // the floor check in the first pass.
            int cnt = renderRoomSpinner((_placeSelectionTree.room != null) ? _placeSelectionTree.room.uuid : PlaceSelectionTree.UUID_EMPTY);
            _roomBlock.setVisibility(cnt > 1 ? View.VISIBLE : View.GONE);
        }
        else
        {
            _roomBlock.setVisibility(View.GONE);
        }

        if (_placeSelectionTree != null)
        {
            // Place is the deepest level. Its block shows whenever its query has at least one real
            // row.
            int cnt = renderPlaceSpinner((_placeSelectionTree.place != null) ? _placeSelectionTree.place.uuid : PlaceSelectionTree.UUID_EMPTY);
            _placeBlock.setVisibility(cnt > 1 ? View.VISIBLE : View.GONE);
        }
        else
        {
            _placeBlock.setVisibility(View.GONE);
        }

    }


    // The following code renders each spinner and loads their applicable content based on the
    // selected values (or parent nodes) in _placeSelectionTree.

    private LoaderManager.LoaderCallbacks<Cursor> locationLoader = new LoaderManager.LoaderCallbacks<Cursor>()
    {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args)
        {
            // Locations are filtered only by type and active. There is no parent filter and no
            // "---" row, so position 0 is always a real location and this spinner cannot be
            // cleared to empty.
            final int nodeType = 1; // fixme enum
            // The uuid is also projected as _id because CursorAdapter requires an _id column.
            // Column 1 stays uuid, which getPosition and the listeners read by index.
            CursorLoader loader = new CursorLoader(getActivity(), CnpContentProvider.PLACE_URI, new String[]{
                    "uuid as _id ",
                    "uuid",
                    "name",
            }, " type = ?  AND active > 0 ", new String[]{String.valueOf(nodeType)}, null);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
        {
            // The raw cursor goes straight to the adapter. swapCursor does not close the previous
            // cursor, which remains the loader's to manage.
            locationAdapter.swapCursor(cursor);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader)
        {
            // Dropping the cursor on reset keeps the adapter from holding a cursor the loader is
            // releasing.
            locationAdapter.swapCursor(null);
        }
    };


    private LoaderManager.LoaderCallbacks<Cursor> clusterLoader = new LoaderManager.LoaderCallbacks<Cursor>()
    {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args)
        {
            final int nodeType = 7; // fixme enum
            UUID uuid = _placeSelectionTree.location.uuid;
            // Clusters must sit directly under the chosen location. If there is no location,
            // EMPTY_UUID is sent so the single parent placeholder still has an argument.
            CursorLoader loader = new CursorLoader(getActivity(), CnpContentProvider.PLACE_URI, new String[]{
                    "uuid as _id ",
                    "uuid",
                    "name",
            }, " type = ?  AND active > 0  AND (parentUuid = ? )", new String[]{String.valueOf(nodeType), (_placeSelectionTree.location != null) ? _placeSelectionTree.location.uuid.toString() : EMPTY_UUID}, null);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
        {
            // add the "---" entry
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{
                    "_id",
                    "uuid",
                    "name",
            });
            // The row gets _id -1 and uuid EMPTY_UUID. Putting the matrix cursor first keeps it at
            // position 0, which is also where getPosition falls back when the wanted uuid is
            // absent.
            matrixCursor.addRow(new String[]{"-1", EMPTY_UUID, "---"});
            Cursor[] cursors = {matrixCursor, cursor};
            // MergeCursor walks the matrix row first and then the loader rows. Its columns line up
            // with the query's _id, uuid and name, so index 1 is uuid throughout.
            Cursor extendedCursor = new MergeCursor(cursors);

            // The adapter count is now one more than the number of clusters found, which is why
            // the visibility checks use cnt > 1.
            clusterAdapter.swapCursor(extendedCursor);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader)
        {
            clusterAdapter.swapCursor(null);
        }
    };

    private LoaderManager.LoaderCallbacks<Cursor> houseLoader = new LoaderManager.LoaderCallbacks<Cursor>()
    {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args)
        {
            final int nodeType = 2; // fixme enum
            UUID uuid = _placeSelectionTree.location.uuid;
            // A house may hang under the location or under the cluster, so parentUuid is matched
            // against both. A missing cluster sends EMPTY_UUID, so the two parent placeholders
            // always get two arguments.
            CursorLoader loader = new CursorLoader(getActivity(), CnpContentProvider.PLACE_URI, new String[]{
                    "uuid as _id ",
                    "uuid",
                    "name",
            }, " type = ?  AND active > 0  AND (parentUuid = ?  OR parentUuid = ? )", new String[]{String.valueOf(nodeType), (_placeSelectionTree.location != null) ? _placeSelectionTree.location.uuid.toString() : EMPTY_UUID, (_placeSelectionTree.cluster != null) ? _placeSelectionTree.cluster.uuid.toString() : EMPTY_UUID}, null);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
        {
            // add the "---" entry
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{
                    "_id",
                    "uuid",
                    "name",
            });
            matrixCursor.addRow(new String[]{"-1", EMPTY_UUID, "---"});
            Cursor[] cursors = {matrixCursor, cursor};
            Cursor extendedCursor = new MergeCursor(cursors);

            // Same "---" wrapping as for clusters, so a house can be cleared back to its parent
            // level.
            houseAdapter.swapCursor(extendedCursor);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader)
        {
            houseAdapter.swapCursor(null);
        }
    };

    private LoaderManager.LoaderCallbacks<Cursor> wingLoader = new LoaderManager.LoaderCallbacks<Cursor>()
    {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args)
        {
            final int nodeType = 8; // fixme enum
            UUID uuid = _placeSelectionTree.location.uuid;
            // Wings match under any of location, cluster or house. A wing directly under a
            // location is therefore listed even while a house is chosen.
            CursorLoader loader = new CursorLoader(getActivity(), CnpContentProvider.PLACE_URI, new String[]{
                    "uuid as _id ",
                    "uuid",
                    "name",
            }, " type = ?  AND active > 0  AND (parentUuid = ?  OR parentUuid = ?  OR parentUuid = ? )", new String[]{String.valueOf(nodeType), (_placeSelectionTree.location != null) ? _placeSelectionTree.location.uuid.toString() : EMPTY_UUID, (_placeSelectionTree.cluster != null) ? _placeSelectionTree.cluster.uuid.toString() : EMPTY_UUID, (_placeSelectionTree.house != null) ? _placeSelectionTree.house.uuid.toString() : EMPTY_UUID}, null);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
        {
            // add the "---" entry
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{
                    "_id",
                    "uuid",
                    "name",
            });
            matrixCursor.addRow(new String[]{"-1", EMPTY_UUID, "---"});
            Cursor[] cursors = {matrixCursor, cursor};
            Cursor extendedCursor = new MergeCursor(cursors);

            // The wrapped cursor keeps "---" at position 0 for clearing the wing.
            wingAdapter.swapCursor(extendedCursor);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader)
        {
            wingAdapter.swapCursor(null);
        }
    };


    private LoaderManager.LoaderCallbacks<Cursor> floorLoader = new LoaderManager.LoaderCallbacks<Cursor>()
    {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args)
        {
            final int nodeType = 3; // fixme enum
            // Floors accept any of the four upper levels as parent. With a tree down to a house
            // and no cluster, the arguments are the location, EMPTY_UUID, the house and EMPTY_UUID
            // for wing.
            CursorLoader loader = new CursorLoader(getActivity(), CnpContentProvider.PLACE_URI, new String[]{
                    "uuid as _id ",
                    "uuid",
                    "name",
            }, " type = ?  AND active > 0  AND (parentUuid = ?  OR parentUuid = ?  OR parentUuid = ?  OR parentUuid = ? )", new String[]{String.valueOf(nodeType), (_placeSelectionTree.location != null) ? _placeSelectionTree.location.uuid.toString() : EMPTY_UUID, (_placeSelectionTree.cluster != null) ? _placeSelectionTree.cluster.uuid.toString() : EMPTY_UUID, (_placeSelectionTree.house != null) ? _placeSelectionTree.house.uuid.toString() : EMPTY_UUID, (_placeSelectionTree.wing != null) ? _placeSelectionTree.wing.uuid.toString() : EMPTY_UUID}, null);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
        {
            // add the "---" entry
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{
                    "_id",
                    "uuid",
                    "name",
            });
            matrixCursor.addRow(new String[]{"-1", EMPTY_UUID, "---"});
            Cursor[] cursors = {matrixCursor, cursor};
            Cursor extendedCursor = new MergeCursor(cursors);

            // The floor list also gets the "---" row, so clearing a floor falls back up through
            // the tree.
            floorAdapter.swapCursor(extendedCursor);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader)
        {
            floorAdapter.swapCursor(null);
        }
    };


    private LoaderManager.LoaderCallbacks<Cursor> floorZoneLoader = new LoaderManager.LoaderCallbacks<Cursor>()
    {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args)
        {
            final int nodeType = 6; // fixme enum
            // Five parent candidates, from location through floor, each with EMPTY_UUID for a
            // level the tree lacks.
            CursorLoader loader = new CursorLoader(getActivity(), CnpContentProvider.PLACE_URI, new String[]{
                    "uuid as _id ",
                    "uuid",
                    "name",
            }, " type = ?  AND active > 0  AND (parentUuid = ?  OR parentUuid = ?  OR parentUuid = ?  OR parentUuid = ?  OR parentUuid = ? )", new String[]{String.valueOf(nodeType), (_placeSelectionTree.location != null) ? _placeSelectionTree.location.uuid.toString() : EMPTY_UUID, (_placeSelectionTree.cluster != null) ? _placeSelectionTree.cluster.uuid.toString() : EMPTY_UUID, (_placeSelectionTree.house != null) ? _placeSelectionTree.house.uuid.toString() : EMPTY_UUID, (_placeSelectionTree.wing != null) ? _placeSelectionTree.wing.uuid.toString() : EMPTY_UUID, (_placeSelectionTree.floor != null) ? _placeSelectionTree.floor.uuid.toString() : EMPTY_UUID}, null);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
        {
            // add the "---" entry
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{
                    "_id",
                    "uuid",
                    "name",
            });
            matrixCursor.addRow(new String[]{"-1", EMPTY_UUID, "---"});
            Cursor[] cursors = {matrixCursor, cursor};
            Cursor extendedCursor = new MergeCursor(cursors);

            // Wrapped like the other dependent levels, so the count used for visibility includes
            // the "---" row.
            floorZoneAdapter.swapCursor(extendedCursor);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader)
        {
            floorZoneAdapter.swapCursor(null);
        }
    };


    private LoaderManager.LoaderCallbacks<Cursor> roomLoader = new LoaderManager.LoaderCallbacks<Cursor>()
    {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args)
        {
            final int nodeType = 4; // fixme enum
            // Rooms may sit under a floor zone or directly under any higher level. This matches
            // updateSpinner showing the room block as soon as a floor is chosen.
            CursorLoader loader = new CursorLoader(getActivity(), CnpContentProvider.PLACE_URI, new String[]{
                    "uuid as _id ",
                    "uuid",
                    "name",
            }, " type = ?  AND active > 0  AND (parentUuid = ?  OR parentUuid = ?  OR parentUuid = ?  OR parentUuid = ?  OR parentUuid = ?  OR parentUuid = ? )", new String[]{String.valueOf(nodeType), (_placeSelectionTree.location != null) ? _placeSelectionTree.location.uuid.toString() : EMPTY_UUID, (_placeSelectionTree.cluster != null) ? _placeSelectionTree.cluster.uuid.toString() : EMPTY_UUID, (_placeSelectionTree.house != null) ? _placeSelectionTree.house.uuid.toString() : EMPTY_UUID, (_placeSelectionTree.wing != null) ? _placeSelectionTree.wing.uuid.toString() : EMPTY_UUID, (_placeSelectionTree.floor != null) ? _placeSelectionTree.floor.uuid.toString() : EMPTY_UUID, (_placeSelectionTree.floorZone != null) ? _placeSelectionTree.floorZone.uuid.toString() : EMPTY_UUID}, null);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
        {
            // add the "---" entry
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{
                    "_id",
                    "uuid",
                    "name",
            });
            matrixCursor.addRow(new String[]{"-1", EMPTY_UUID, "---"});
            Cursor[] cursors = {matrixCursor, cursor};
            Cursor extendedCursor = new MergeCursor(cursors);

            // The room adapter holds "---" followed by the rooms found.
            roomAdapter.swapCursor(extendedCursor);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader)
        {
            roomAdapter.swapCursor(null);
        }
    };


    private LoaderManager.LoaderCallbacks<Cursor> placeLoader = new LoaderManager.LoaderCallbacks<Cursor>()
    {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args)
        {
            final int nodeType = 5; // fixme enum
            // Seven parent candidates, one for every level from location to room, each argument in
            // the same order as the placeholders.
            CursorLoader loader = new CursorLoader(getActivity(), CnpContentProvider.PLACE_URI, new String[]{
                    "uuid as _id ",
                    "uuid",
                    "name",
            }, " type = ?  AND active > 0  AND (parentUuid = ?  OR parentUuid = ?  OR parentUuid = ?  OR parentUuid = ?  OR parentUuid = ?  OR parentUuid = ?  OR parentUuid = ? )", new String[]{String.valueOf(nodeType), (_placeSelectionTree.location != null) ? _placeSelectionTree.location.uuid.toString() : EMPTY_UUID, (_placeSelectionTree.cluster != null) ? _placeSelectionTree.cluster.uuid.toString() : EMPTY_UUID, (_placeSelectionTree.house != null) ? _placeSelectionTree.house.uuid.toString() : EMPTY_UUID, (_placeSelectionTree.wing != null) ? _placeSelectionTree.wing.uuid.toString() : EMPTY_UUID, (_placeSelectionTree.floor != null) ? _placeSelectionTree.floor.uuid.toString() : EMPTY_UUID, (_placeSelectionTree.floorZone != null) ? _placeSelectionTree.floorZone.uuid.toString() : EMPTY_UUID, (_placeSelectionTree.room != null) ? _placeSelectionTree.room.uuid.toString() : EMPTY_UUID}, null);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
        {
            // add the "---" entry
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{
                    "_id",
                    "uuid",
                    "name",
            });
            matrixCursor.addRow(new String[]{"-1", EMPTY_UUID, "---"});
            Cursor[] cursors = {matrixCursor, cursor};
            Cursor extendedCursor = new MergeCursor(cursors);

            // The place adapter holds "---" followed by the places found, and this is the list the
            // deepest selection comes from.
            placeAdapter.swapCursor(extendedCursor);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader)
        {
            placeAdapter.swapCursor(null);
        }
    };

    /**
     * Same pattern as every render method. The first call builds the adapter, starts the loader
     * and attaches the listener; later calls restart the loader so onCreateLoader runs again with
     * the current tree. Returns the adapter's row count at the time of the call.
     */
    private int renderLocationSpinner(UUID selectedUuid)
    {
        if (locationAdapter == null)
        {
            locationAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, null, new String[]{
                    "name"
            }, new int[]{android.R.id.text1}, 0);

            // initLoader reuses an existing loader with this id in the activity's LoaderManager
            // instead of creating a new one.
            getActivity().getLoaderManager()
                    .initLoader(LOCATION_LOADER_ID, new Bundle(), locationLoader);

            _locationSpinner.setAdapter(locationAdapter);

            _locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // The position indexes the adapter's current cursor, and column 1 is uuid in
                    // both the query and the "---" row.
                    Cursor cursor = locationAdapter.getCursor();
                    cursor.moveToPosition(position);
                    UUID uuid = UUID.fromString(cursor.getString(1));
                    CnpLogger.i(LOG_TAG, "selected location: pos:" + position + " / uuid:" + uuid + " SelPlace=" + _placeSelectionTree);
                    // setPlaceUuid runs only when the picked uuid differs from the tree's
                    // location, so the selection that updateSpinner makes itself does not loop
                    // back into another render.
                    if (_placeSelectionTree == null || _placeSelectionTree.location == null || !_placeSelectionTree.location.uuid.equals(uuid))
                    {
                        setPlaceUuid(uuid);
                    }

                    // Reaching the initial uuid ends the restore phase. The check runs after
                    // setPlaceUuid, so the event that completes loading is not itself reported
                    // through onChange.
                    if (uuid.equals(_initialSelectedUuid))
                    {
                        CnpLogger.i(LOG_TAG, "setPlaceUuid finally loaded");
                        _loaded = true;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {
                    CnpLogger.i(LOG_TAG, "onNothingSelected");
                }
            });
        }
        else
        {
            // Restarting makes onCreateLoader build a fresh query from the current tree; the
            // spinner keeps its adapter and listener.
            getActivity().getLoaderManager().restartLoader(LOCATION_LOADER_ID, new Bundle(), locationLoader);
        }

        // The selection is computed from the cursor already in the adapter. With no cursor yet,
        // getPosition returns 0.
        _locationSpinner.setSelection(getPosition(locationAdapter, selectedUuid));

        // This is 0 before the first load has delivered a cursor.
        return locationAdapter.getCount();
    }


    private int renderClusterSpinner(UUID selectedUuid)
    {
        if (clusterAdapter == null)
        {
            clusterAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, null, new String[]{
                    "name"
            }, new int[]{android.R.id.text1}, 0);

            // Setting the adapter before starting the loader means a cursor that is delivered at
            // once has somewhere to go.
            _clusterSpinner.setAdapter(clusterAdapter);

            getActivity().getLoaderManager()
                    .initLoader(CLUSTER_LOADER_ID, new Bundle(), clusterLoader);

            _clusterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    Cursor cursor = clusterAdapter.getCursor();
                    cursor.moveToPosition(position);
                    UUID uuid = UUID.fromString(cursor.getString(1));
                    CnpLogger.i(LOG_TAG, "selected cluster:" + position + " / uuid:" + uuid + " SelPlace=" + _placeSelectionTree);

                    if (_placeSelectionTree == null || _placeSelectionTree.cluster == null || !_placeSelectionTree.cluster.uuid.equals(uuid))
                    {
                        // Picking "---" moves the selection up to the location, but only when a
                        // cluster was chosen. Otherwise the "---" pick changes nothing.
                        if (uuid.equals(UUID.fromString(EMPTY_UUID)))
                        {
                            if (_placeSelectionTree.cluster != null)
                            {
                                setPlaceUuid(_placeSelectionTree.location != null ? _placeSelectionTree.location.uuid : UUID.fromString(EMPTY_UUID));
                            }
                        }
                        else
                        {
                            setPlaceUuid(uuid);
                        }
                    }

                    // As with every level, reporting the initial uuid ends the restore phase,
                    // whichever level that uuid belongs to.
                    if (uuid.equals(_initialSelectedUuid))
                    {
                        CnpLogger.i(LOG_TAG, "setPlaceUuid finally loaded");
                        _loaded = true;
                    }
                }

                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });
        }
        else
        {
            // The cluster query depends on the chosen location, so each render re-runs it with the
            // tree's current location.
            getActivity().getLoaderManager().restartLoader(CLUSTER_LOADER_ID, new Bundle(), clusterLoader);
        }

        // With no cluster chosen the search uuid is null, nothing matches, and position 0 selects
        // "---".
        _clusterSpinner.setSelection(getPosition(clusterAdapter, selectedUuid));

        return clusterAdapter.getCount();
    }


    private int renderHouseSpinner(UUID selectedUuid)
    {
        if (houseAdapter == null)
        {
            houseAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, null, new String[]{
                    "name"
            }, new int[]{android.R.id.text1}, 0);

            _houseSpinner.setAdapter(houseAdapter);

            getActivity().getLoaderManager()
                    .initLoader(HOUSE_LOADER_ID, new Bundle(), houseLoader);

            _houseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    Cursor cursor = houseAdapter.getCursor();
                    cursor.moveToPosition(position);
                    UUID uuid = UUID.fromString(cursor.getString(1));
                    CnpLogger.i(LOG_TAG, "selected house: pos:" + position + " / uuid:" + uuid + " SelPlace=" + _placeSelectionTree);

                    if (_placeSelectionTree == null || _placeSelectionTree.house == null || !_placeSelectionTree.house.uuid.equals(uuid))
                    {
                        if (uuid.equals(UUID.fromString(EMPTY_UUID)))
                        {
                            if (_placeSelectionTree.house != null)
                            {
                                // Clearing the house falls back to the nearest chosen ancestor:
                                // the cluster, else the location, else EMPTY_UUID. Example: with
                                // location L, no cluster and house H, picking "---" calls
                                // setPlaceUuid(L).
                                setPlaceUuid(_placeSelectionTree.cluster != null ? _placeSelectionTree.cluster.uuid : _placeSelectionTree.location != null ? _placeSelectionTree.location.uuid : UUID.fromString(EMPTY_UUID));
                            }
                        }
                        else
                        {
                            setPlaceUuid(uuid);
                        }
                    }

                    if (uuid.equals(_initialSelectedUuid))
                    {
                        CnpLogger.i(LOG_TAG, "setPlaceUuid finally loaded");
                        _loaded = true;
                    }
                }

                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });
        }
        else
        {
            getActivity().getLoaderManager().restartLoader(HOUSE_LOADER_ID, new Bundle(), houseLoader);
        }

        // If the chosen house is not in the cursor the adapter holds yet, this selects position 0,
        // the "---" row.
        _houseSpinner.setSelection(getPosition(houseAdapter, selectedUuid));

        return houseAdapter.getCount();
    }


    private int renderWingSpinner(UUID selectedUuid)
    {
        if (wingAdapter == null)
        {
            wingAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, null, new String[]{
                    "name"
            }, new int[]{android.R.id.text1}, 0);

            _wingSpinner.setAdapter(wingAdapter);

            getActivity().getLoaderManager()
                    .initLoader(WING_LOADER_ID, new Bundle(), wingLoader);

            _wingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    Cursor cursor = wingAdapter.getCursor();
                    cursor.moveToPosition(position);
                    UUID uuid = UUID.fromString(cursor.getString(1));
                    CnpLogger.i(LOG_TAG, "selected wing: pos:" + position + " / uuid:" + uuid + " SelPlace=" + _placeSelectionTree);

                    if (_placeSelectionTree == null || _placeSelectionTree.wing == null || !_placeSelectionTree.wing.uuid.equals(uuid))
                    {
                        if (uuid.equals(UUID.fromString(EMPTY_UUID)))
                        {
                            if (_placeSelectionTree.wing != null)
                            {
                                // Clearing the wing walks up the tree: house, then cluster, then
                                // location, then EMPTY_UUID.
                                setPlaceUuid(_placeSelectionTree.house != null ? _placeSelectionTree.house.uuid : _placeSelectionTree.cluster != null ? _placeSelectionTree.cluster.uuid : _placeSelectionTree.location != null ? _placeSelectionTree.location.uuid : UUID.fromString(EMPTY_UUID));
                            }
                        }
                        else
                        {
                            setPlaceUuid(uuid);
                        }
                    }

                    if (uuid.equals(_initialSelectedUuid))
                    {
                        CnpLogger.i(LOG_TAG, "setPlaceUuid finally loaded");
                        _loaded = true;
                    }
                }

                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });
        }
        else
        {
            getActivity().getLoaderManager().restartLoader(WING_LOADER_ID, new Bundle(), wingLoader);
        }

        // The position comes from the wing rows currently held; the restarted query replaces them
        // later.
        _wingSpinner.setSelection(getPosition(wingAdapter, selectedUuid));

        return wingAdapter.getCount();
    }


    private int renderFloorSpinner(UUID selectedUuid)
    {
        if (floorAdapter == null)
        {
            floorAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, null, new String[]{
                    "name"
            }, new int[]{android.R.id.text1}, 0);

            _floorSpinner.setAdapter(floorAdapter);

            getActivity().getLoaderManager()
                    .initLoader(FLOOR_LOADER_ID, new Bundle(), floorLoader);

            _floorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    Cursor cursor = floorAdapter.getCursor();
                    cursor.moveToPosition(position);
                    UUID uuid = UUID.fromString(cursor.getString(1));
                    CnpLogger.i(LOG_TAG, "selected floor: pos:" + position + " / uuid:" + uuid + " SelPlace=" + _placeSelectionTree);

                    if (_placeSelectionTree == null || _placeSelectionTree.floor == null || !_placeSelectionTree.floor.uuid.equals(uuid))
                    {
                        if (uuid.equals(UUID.fromString(EMPTY_UUID)))
                        {
                            if (_placeSelectionTree.floor != null)
                            {
                                // Clearing the floor falls back to the wing, house, cluster or
                                // location, whichever is the first one set.
                                setPlaceUuid(_placeSelectionTree.wing != null ? _placeSelectionTree.wing.uuid : _placeSelectionTree.house != null ? _placeSelectionTree.house.uuid : _placeSelectionTree.cluster != null ? _placeSelectionTree.cluster.uuid : _placeSelectionTree.location != null ? _placeSelectionTree.location.uuid : UUID.fromString(EMPTY_UUID));
                            }
                        }
                        else
                        {
                            setPlaceUuid(uuid);
                        }
                    }

                    if (uuid.equals(_initialSelectedUuid))
                    {
                        CnpLogger.i(LOG_TAG, "setPlaceUuid finally loaded");
                        _loaded = true;
                    }
                }

                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });
        }
        else
        {
            getActivity().getLoaderManager().restartLoader(FLOOR_LOADER_ID, new Bundle(), floorLoader);
        }

        // The floor spinner selects the matching row, or "---" at position 0 when no match is
        // found.
        _floorSpinner.setSelection(getPosition(floorAdapter, selectedUuid));

        return floorAdapter.getCount();
    }


    private int renderFloorZoneSpinner(UUID selectedUuid)
    {
        if (floorZoneAdapter == null)
        {
            floorZoneAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, null, new String[]{
                    "name"
            }, new int[]{android.R.id.text1}, 0);

            _floorZoneSpinner.setAdapter(floorZoneAdapter);

            getActivity().getLoaderManager()
                    .initLoader(FLOOR_ZONE_LOADER_ID, new Bundle(), floorZoneLoader);

            _floorZoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    Cursor cursor = floorZoneAdapter.getCursor();
                    cursor.moveToPosition(position);
                    UUID uuid = UUID.fromString(cursor.getString(1));
                    CnpLogger.i(LOG_TAG, "selected floorZone: pos:" + position + " / uuid:" + uuid + " SelPlace=" + _placeSelectionTree);

                    if (_placeSelectionTree == null || _placeSelectionTree.floorZone == null || !_placeSelectionTree.floorZone.uuid.equals(uuid))
                    {
                        if (uuid.equals(UUID.fromString(EMPTY_UUID)))
                        {
                            if (_placeSelectionTree.floorZone != null)
                            {
                                // Clearing the floor zone falls back first to the floor and then
                                // on up the tree.
                                setPlaceUuid(_placeSelectionTree.floor != null ? _placeSelectionTree.floor.uuid : _placeSelectionTree.wing != null ? _placeSelectionTree.wing.uuid : _placeSelectionTree.house != null ? _placeSelectionTree.house.uuid : _placeSelectionTree.cluster != null ? _placeSelectionTree.cluster.uuid : _placeSelectionTree.location != null ? _placeSelectionTree.location.uuid : UUID.fromString(EMPTY_UUID));
                            }
                        }
                        else
                        {
                            setPlaceUuid(uuid);
                        }
                    }

                    if (uuid.equals(_initialSelectedUuid))
                    {
                        CnpLogger.i(LOG_TAG, "setPlaceUuid finally loaded");
                        _loaded = true;
                    }
                }

                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });
        }
        else
        {
            getActivity().getLoaderManager().restartLoader(FLOOR_ZONE_LOADER_ID, new Bundle(), floorZoneLoader);
        }

        // The selection for the floor zone follows the same first-match-or-0 rule.
        _floorZoneSpinner.setSelection(getPosition(floorZoneAdapter, selectedUuid));

        return floorZoneAdapter.getCount();
    }


    private int renderRoomSpinner(UUID selectedUuid)
    {
        if (roomAdapter == null)
        {
            roomAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, null, new String[]{
                    "name"
            }, new int[]{android.R.id.text1}, 0);

            _roomSpinner.setAdapter(roomAdapter);

            getActivity().getLoaderManager()
                    .initLoader(ROOM_LOADER_ID, new Bundle(), roomLoader);

            _roomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    Cursor cursor = roomAdapter.getCursor();
                    cursor.moveToPosition(position);
                    UUID uuid = UUID.fromString(cursor.getString(1));
                    CnpLogger.i(LOG_TAG, "selected room: pos:" + position + " / uuid:" + uuid + " SelPlace=" + _placeSelectionTree);

                    if (_placeSelectionTree == null || _placeSelectionTree.room == null || !_placeSelectionTree.room.uuid.equals(uuid))
                    {
                        if (uuid.equals(UUID.fromString(EMPTY_UUID)))
                        {
                            if (_placeSelectionTree.room != null)
                            {
                                // Clearing the room falls back to the floor zone, else the floor,
                                // and so on up to the location or EMPTY_UUID.
                                setPlaceUuid(_placeSelectionTree.floorZone != null ? _placeSelectionTree.floorZone.uuid : _placeSelectionTree.floor != null ? _placeSelectionTree.floor.uuid : _placeSelectionTree.wing != null ? _placeSelectionTree.wing.uuid : _placeSelectionTree.house != null ? _placeSelectionTree.house.uuid : _placeSelectionTree.cluster != null ? _placeSelectionTree.cluster.uuid : _placeSelectionTree.location != null ? _placeSelectionTree.location.uuid : UUID.fromString(EMPTY_UUID));
                            }
                        }
                        else
                        {
                            setPlaceUuid(uuid);
                        }
                    }

                    if (uuid.equals(_initialSelectedUuid))
                    {
                        CnpLogger.i(LOG_TAG, "setPlaceUuid finally loaded");
                        _loaded = true;
                    }
                }

                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });
        }
        else
        {
            getActivity().getLoaderManager().restartLoader(ROOM_LOADER_ID, new Bundle(), roomLoader);
        }
        // With no room chosen, updateSpinner passes null or PlaceSelectionTree.UUID_EMPTY, and the
        // selection lands on the matching row or position 0.
        _roomSpinner.setSelection(getPosition(roomAdapter, selectedUuid));
        return roomAdapter.getCount();
    }

    private int renderPlaceSpinner(UUID selectedUuid)
    {
        if (placeAdapter == null)
        {
            placeAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, null, new String[]{
                    "name"
            }, new int[]{android.R.id.text1}, 0);

            _placeSpinner.setAdapter(placeAdapter);

            getActivity().getLoaderManager()
                    .initLoader(PLACE_LOADER_ID, new Bundle(), placeLoader);

            _placeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    Cursor cursor = placeAdapter.getCursor();
                    cursor.moveToPosition(position);
                    UUID uuid = UUID.fromString(cursor.getString(1));
                    CnpLogger.i(LOG_TAG, "selected place: pos:" + position + " / uuid:" + uuid + " SelPlace=" + _placeSelectionTree);

                    if (_placeSelectionTree == null || _placeSelectionTree.place == null || !_placeSelectionTree.place.uuid.equals(uuid))
                    {
                        if (uuid.equals(UUID.fromString(EMPTY_UUID)))
                        {
                            if (_placeSelectionTree.place != null)
                            {
                                // Clearing the place falls back to the deepest level still set,
                                // starting from the room. Example: with floor F and room R chosen
                                // and no floor zone, picking "---" calls setPlaceUuid(R).
                                setPlaceUuid(_placeSelectionTree.room != null ? _placeSelectionTree.room.uuid : _placeSelectionTree.floorZone != null ? _placeSelectionTree.floorZone.uuid : _placeSelectionTree.floor != null ? _placeSelectionTree.floor.uuid : _placeSelectionTree.wing != null ? _placeSelectionTree.wing.uuid : _placeSelectionTree.house != null ? _placeSelectionTree.house.uuid : _placeSelectionTree.cluster != null ? _placeSelectionTree.cluster.uuid : _placeSelectionTree.location != null ? _placeSelectionTree.location.uuid : UUID.fromString(EMPTY_UUID));
                            }
                        }
                        else
                        {
                            setPlaceUuid(uuid);
                        }
                    }

                    if (uuid.equals(_initialSelectedUuid))
                    {
                        CnpLogger.i(LOG_TAG, "setPlaceUuid finally loaded");
                        _loaded = true;
                    }
                }

                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });
        }
        else
        {
            getActivity().getLoaderManager().restartLoader(PLACE_LOADER_ID, new Bundle(), placeLoader);
        }

        // The place spinner's selection follows the same first-match-or-0 rule as the other
        // levels.
        _placeSpinner.setSelection(getPosition(placeAdapter, selectedUuid));

        return placeAdapter.getCount();
    }


    /**
     * Scans the adapter's cursor for the first row whose column 1 uuid equals searchUuid and
     * returns that index. It returns 0 when nothing matches, when searchUuid is null, or when the
     * adapter has no cursor, since getCount is then 0. Example: rows "---", A, B with searchUuid B
     * gives 2; an unknown uuid gives 0, which is "---" on every list except locations. The scan
     * moves the shared cursor, so the listeners reposition it before reading.
     */
    private int getPosition(SimpleCursorAdapter adapter, UUID searchUuid)
    {
        int cpos = 0;

        Cursor cursor = adapter.getCursor();
        for (int i = 0; i < adapter.getCount(); i++)
        {
            cursor.moveToPosition(i);
            // UUID.fromString throws on any value that is not in UUID form, so every row must
            // carry a well-formed uuid in column 1.
            UUID uuid = UUID.fromString(cursor.getString(1));
            if (uuid.equals(searchUuid))
            {
                CnpLogger.d("TAG", "UUID Found match");
                cpos = i;
                break;
            }
        }
        return cpos;
    }

}
