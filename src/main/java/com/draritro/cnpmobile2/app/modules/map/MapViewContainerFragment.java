/*
 * Shows a floor-plan map and keeps it in step with the screen that is currently active in the app.
 * update() picks a map level. getMapData fills a spinner with that level's maps on the main
 * thread. selectMap loads the chosen map's image, builds markers for places, furniture, tickets
 * and facilities, and hands the resulting MapData to a new CnpMapFragment. The map fragment
 * reports its centre back through onUpdateCenter, which converts between image and map coordinates
 * and shows buttons for the markers near the centre. Floating buttons toggle marker layers, pass
 * the centre to the active screen, start a new ticket or facility at the centre, or take a
 * screenshot.
 */
package com.draritro.cnpmobile2.app.modules.map;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draritro.cnpmobile.map.Util;
import com.draritro.cnpmobile.map.data.Color;
import com.draritro.cnpmobile.map.data.Image;
import com.draritro.cnpmobile.map.data.MapData;
import com.draritro.cnpmobile.map.data.Marker;
import com.draritro.cnpmobile.map.data.Point;
import com.draritro.cnpmobile.map.data.Room;
import com.draritro.cnpmobile.map.data.Sprite;
import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.CnpImageHandler;
import com.draritro.cnpmobile2.app.contract.CnpSession;
import com.draritro.cnpmobile2.app.contract.FacilityHandler;
import com.draritro.cnpmobile2.app.contract.MapsHandler;
import com.draritro.cnpmobile2.app.contract.PlaceHandler;
import com.draritro.cnpmobile2.app.contract.PlaceSelectionTree;
import com.draritro.cnpmobile2.app.contract.TicketHandler;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.cnpmobile2.app.contract.obj.CnpMap;
import com.draritro.cnpmobile2.app.contract.obj.Facility;
import com.draritro.cnpmobile2.app.contract.obj.Place;
import com.draritro.cnpmobile2.app.contract.obj.Ticket;
import com.draritro.cnpmobile2.app.databinding.MapContainerBinding;
import com.draritro.cnpmobile2.app.modules.CnpFragment;
import com.draritro.cnpmobile2.app.utils.ClickableFrameLayout;
import com.draritro.cnpmobile2.app.utils.MiscHelpers;
import com.draritro.cnpmobile2.app.utils.PopupMessage;
import com.draritro.cnpmobile2.app.widgets.ChooserAndMapDrawerController;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapViewContainerFragment extends Fragment {


    private final static String LOG_TAG = "MapViewContFragment";

    private ClickableFrameLayout _mapviewContainer;
    private Spinner _mapSelector;
    /**
     * Null while no map is loaded. Each floating-button action checks it first, so clearing it
     * disables them until selectMap finishes.
     */
    private MapData _mapData;
    private Image _image;
    private ImmutableList<Room> _polygons;
    /**
     * Markers keyed by layer id (the LAYER_ constants) and rebuilt by getMarker. checkNearMarker
     * and removeLayer read it one layer at a time.
     */
    private ImmutableMultimap<String, Marker> _markers;
    private CnpMapFragment _mapFragment;
    private View _view;
    private TextView _XposField;
    private TextView _YposField;
    /**
     * Level whose map list was last loaded. getMapData compares a request against it to skip
     * repeated loads.
     */
    private String _mapLevel;
    private String _selectedMap;
    private CnpMap _mapsObj;
    /**
     * Set by update. When false, getMapData ignores a request for the level already loaded. It is
     * reset as soon as a reload starts.
     */
    private boolean _forceUpdate = false;
    /**
     * Whether _dx and _dy hold the current map's scale. It is cleared whenever a map is loaded, so
     * the next transform rereads them from _mapsObj.
     */
    private boolean _maxSizeTransformed;
    /**
     * Image pixels per map unit on each axis, copied from _mapsObj.
     */
    private double _dx, _dy;
    private float _scale;
    /**
     * Last map centre in image coordinates, rounded to two decimals by onUpdateCenter. It is null
     * until the map fragment reports a centre.
     */
    public Point _center;
    private ImmutableMap<Room, Util.Polygon> _polygonMap;



    private FloatingActionsMenu _fabContainer;
    private FloatingActionButton _fabNew;
    private FloatingActionButton _fabPosition;
    private FloatingActionButton _fabSnapshot;
    private FloatingActionButton _fabLayerTickets;
    private FloatingActionButton _fabLayerFurniture;
    private FloatingActionButton _fabLayerFacility;
    private FloatingActionButton _fabLayerWorkplaces;

    private LinearLayout _buttonBar;

    private PopupMessage _popup;

    /**
     * Sprite ids. They are the keys of the MapData sprite map and the sprite ids stored in each
     * Marker.
     */
    private static final String SPRITE_FURNITURE = "furniture";
    private static final String SPRITE_FACILITY = "facility";
    private static final String SPRITE_TICKET = "ticket";
    private static final String SPRITE_PLACES = "workplace";
    private static final String SPRITE_SELECTED_FURNITURE = "selected_furniture";
    private static final String SPRITE_SELECTED_FACILITIES = "selected_facilities";
    private static final String SPRITE_SELECTED_TICKET = "selected_ticket";
    private static final String SPRITE_SELECTED_PLACES = "selected_workplace";
    /**
     * Layer ids. They are the keys of _markers and the members of _activeLayers.
     */
    private static final String LAYER_FURNITURE = "f1";
    private static final String LAYER_FACILITIES = "fa1";
    private static final String LAYER_TICKET = "t1";
    private static final String LAYER_PLACES = "p1";
    /**
     * Tag under which the map fragment or NoMapFragment sits in mapview_container. buttonListener
     * looks the fragment up by the same string.
     */
    private static final String TAG_MAP_FRAGMENT = "map_fragment";

    /**
     * Replaced by addLayer and removeLayer rather than changed in place, so a set already given to
     * a map fragment keeps its contents.
     */
    private ImmutableSet<String> _activeLayers;
    private ChooserAndMapDrawerController.CloseListener _closeListener;
    /**
     * Options shown by the last setNewMarker dialog, kept so the clicked index maps back to the
     * same string.
     */
    private String[] _NewElementOptions;
    /**
     * Uuids read by update. getMarker draws a selected sprite for a marker whose uuid matches one
     * of them.
     */
    private UUID _actualSelectedPlaceUuid;
    private UUID _actualSelectedUuid;
    /**
     * True when the next map fragment must be created without the stored centre and scale. It is
     * set for a new level or by onOpened, and cleared after each fragment is created.
     */
    private boolean _forceCenter = true;
    private static final String ARGUMENT_MAP_LEVEL = "MapViewContainerFragment.maplevel";


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        CnpLogger.i(LOG_TAG , "Opened View");

        MapContainerBinding binding = MapContainerBinding.inflate(inflater, container, false);
        _view = binding.getRoot();

        // all layers visible by default
         _activeLayers = ImmutableSet.of(
                LAYER_FURNITURE,
                LAYER_FACILITIES,
                LAYER_TICKET,
                LAYER_PLACES
        );

// maps
        _mapviewContainer = (ClickableFrameLayout)_view.findViewById(R.id.mapview_container);
        _mapSelector = (Spinner)_view.findViewById(R.id.map_view_spinner_map);
//buttons.. set listeners
         _XposField = (TextView)_view.findViewById(R.id.textXpos);
         _YposField = (TextView)_view.findViewById(R.id.textYpos);
         _popup = new PopupMessage(getActivity());
        _buttonBar = (LinearLayout)_view.findViewById(R.id.button_bar);


        _fabNew = (FloatingActionButton)_view.findViewById(R.id.map_container_fab_new);
        _fabPosition = (FloatingActionButton)_view.findViewById(R.id.map_container_fab_position);
        _fabSnapshot = (FloatingActionButton)_view.findViewById(R.id.map_container_fab_snapshot);
        _fabLayerTickets = (FloatingActionButton)_view.findViewById(R.id.map_container_fab_layertoggleT1);
        _fabLayerFurniture = (FloatingActionButton)_view.findViewById(R.id.map_container_fab_layertoggleF1);
        _fabLayerFacility = (FloatingActionButton)_view.findViewById(R.id.map_container_fab_layertoggleFA1);
        _fabLayerWorkplaces = (FloatingActionButton)_view.findViewById(R.id.map_container_fab_layertoggleW1);
        _fabContainer = (FloatingActionsMenu)_view.findViewById(R.id.map_container_fab);

        // One shared listener handles every floating button and dispatches on the view id.
        _fabNew.setOnClickListener(buttonListener);
        _fabPosition.setOnClickListener(buttonListener);
        _fabSnapshot.setOnClickListener(buttonListener);
        _fabLayerTickets.setOnClickListener(buttonListener);
        _fabLayerFurniture.setOnClickListener(buttonListener);
        _fabLayerFacility.setOnClickListener(buttonListener);
        _fabLayerWorkplaces.setOnClickListener(buttonListener);


        return _view;
    }

    private void getMapData(String mapLevel, final OnMapDataCallback cb){

        // Same level and no force: the current map list and map stay as they are.
        if(!_forceUpdate && mapLevel.equals(_mapLevel))return;
        // A different level drops the saved centre, because that centre belongs to another map.
        if(!mapLevel.equals(_mapLevel))_forceCenter=true;

        if(mapLevel == null || mapLevel.equals("")) {
            cb.onNoMap();
            return;
        }
        // State is reset before loading. _mapData is cleared and onNoMap removes the old map
        // fragment, so nothing from the previous level stays visible while the new list loads.
        _forceUpdate = false;
        _mapLevel = mapLevel;
        _mapData = null;
        cb.onNoMap();

        // This runs on the AsyncTask worker thread. Only the adapter is built here; the spinner
        // itself is touched in the posted runnable.
        ArrayList<CnpMap> maps = MapsHandler.getFromDb(getActivity(), mapLevel);
        final List<String> mapOptions = new ArrayList<>();
        for (int i = 0; i < maps.size(); i++) {
            CnpMap map = maps.get(i);
            mapOptions.add(map.name);
        }

        final ArrayAdapter<String> mapsAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,mapOptions);
        mapsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        new Handler(Looper.getMainLooper()).post(new Runnable() { @Override public void run() {
            CnpLogger.i(LOG_TAG, "MapList loaded");
            _mapSelector.setVisibility(View.VISIBLE);

            _mapSelector.setAdapter(mapsAdapter);
            // Only a spinner selection loads a map image. selectMap runs for the chosen name with
            // the same callback, so each new selection rebuilds the map.
            _mapSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String newMap = mapOptions.get(position);
                    selectMap(newMap, cb);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }});


    }

    /**
     * Looks up the chosen map and loads its image asynchronously. The callback is called only if
     * the map record exists and the image has a file path; otherwise the map area stays as onNoMap
     * left it.
     */
    private void selectMap(String newMap, final OnMapDataCallback cb) {

        _selectedMap = newMap;
        _mapsObj = MapsHandler.getFromDbByLevelAndName(getActivity(), _mapLevel, _selectedMap);
        if(_mapsObj == null) return;
        CnpImageHandler.loadByCnpId(getActivity(), (int) _mapsObj.picId, new CnpImageHandler.CnpImgLoadedCallback() {
            @Override
            public void loaded(final CnpImage cnpImage) {

                // The rest of the work runs on the UI thread, which is where getMarker and the
                // callback execute.
                getActivity().runOnUiThread(new Runnable () {

                    @Override
                    public void run() {
                        if(cnpImage.filePath == null){
                            return;
                        }

                        URI furnitureUri = URI.create("android.resource://com.draritro.cnpmobile2.app/drawable/marker_furniture");
                        URI facilityUri = URI.create("android.resource://com.draritro.cnpmobile2.app/drawable/marker_facility");
                        URI ticketUri = URI.create("android.resource://com.draritro.cnpmobile2.app/drawable/marker_ticket");
                        URI workplaceUri = URI.create("android.resource://com.draritro.cnpmobile2.app/drawable/marker_workplace");
                        URI selectedFacilityUri = URI.create("android.resource://com.draritro.cnpmobile2.app/drawable/marker_selected_facility");
                        URI selectedFurnitureUri = URI.create("android.resource://com.draritro.cnpmobile2.app/drawable/marker_selected_furniture");
                        URI selectedTicketUri = URI.create("android.resource://com.draritro.cnpmobile2.app/drawable/marker_selected_ticket");
                        URI selectedWorkplaceUri = URI.create("android.resource://com.draritro.cnpmobile2.app/drawable/marker_selected_workplace");

                        CnpImage.Dimensions dim = cnpImage.getDimensions();
                        // If the path does not form a URI, _image keeps the previous map's image
                        // and the load carries on with it.
                        try {
                            CnpLogger.e(LOG_TAG, "Load image " + new URI(cnpImage.filePath) + "  " + dim.width + " / " + dim.height);
                              _image = new Image(new URI("file://" + cnpImage.filePath ),dim.width, dim.height);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        // Each sprite is a 48x48 image anchored at (24,48), the bottom-centre, so
                        // the marker tip sits on the point. Every sprite key that getMarker can
                        // assign is registered here.
                        ImmutableMap<String, Sprite> sprites = new ImmutableMap.Builder<String, Sprite>()
                                .put(SPRITE_FACILITY, new Sprite(SPRITE_FACILITY,  new Image(facilityUri, 48, 48), new Point(24, 48), 0.0018f))
                                .put(SPRITE_FURNITURE, new Sprite(SPRITE_FURNITURE, new Image(furnitureUri, 48, 48), new Point(24, 48), 0.0018f))
                                .put(SPRITE_TICKET, new Sprite(SPRITE_TICKET, new Image(ticketUri, 48, 48), new Point(24, 48), 0.0018f))
                                .put(SPRITE_PLACES, new Sprite(SPRITE_PLACES, new Image(workplaceUri, 48, 48), new Point(24, 48), 0.0018f))
                                .put(SPRITE_SELECTED_FURNITURE, new Sprite(SPRITE_SELECTED_FURNITURE, new Image(selectedFurnitureUri, 48, 48), new Point(24, 48), 0.0018f))
                                .put(SPRITE_SELECTED_TICKET, new Sprite(SPRITE_SELECTED_TICKET, new Image(selectedTicketUri, 48, 48), new Point(24, 48), 0.0018f))
                                .put(SPRITE_SELECTED_PLACES, new Sprite(SPRITE_SELECTED_PLACES, new Image(selectedWorkplaceUri, 48, 48), new Point(24, 48), 0.0018f))
                                .build();

                        // This must come before getMarker. It makes transformPoint reread _dx and
                        // _dy from the map just selected, and _image must already be set because
                        // points are bounds-checked against it.
                        _maxSizeTransformed = false;
                        getMarker();

                        // _polygons is passed as getMarker leaves it, which is an empty list.
                        _mapData = new MapData(
                                "Test Map",
                                _image,
                                sprites,
                                _polygons,
                                _markers);
                        cb.onFinished();
                    }

                });
            }
        });
    }



    /**
     * Called when the map is shown again. It sets the buttons to what the active screen allows
     * and, if that screen has a position on this level, reloads the map with the saved centre
     * dropped. Only whether a position exists is checked; its value is not passed on.
     */
    public void onOpened() {
        final CnpFragment actFragment = ((CnpMainActivity) getActivity()).getCnpFragmentManager().getActualFragment();
        CnpLogger.i(LOG_TAG, "actFragment   " + actFragment.getClass());
        _fabSnapshot.setVisibility(actFragment.allowMapScreenShot() ? View.VISIBLE : View.GONE);
        _fabPosition.setVisibility(actFragment.allowMapPosition() ? View.VISIBLE : View.GONE);
        // New is shown exactly when Position is hidden, so the two never appear together.
        _fabNew.setVisibility(actFragment.allowMapPosition() ? View.GONE : View.VISIBLE);

        Point _actualElementPos = actFragment.getMapPosition(_mapLevel);
        CnpLogger.i(LOG_TAG, "actFragment  open and moveTo " + _actualElementPos);
        if(_actualElementPos != null) {
            _forceCenter = true;
            update(_mapLevel, true);
        }
    }

    @Override
    public void onResume() {
        CnpLogger.i(LOG_TAG, "onResume called");

        super.onResume();
    }



    /**
     * Reloads the current level even if it is already loaded.
     */
    public void update()
    {
        update(_mapLevel, true);
    }

    /**
     * Loads a level, doing nothing if that level is already loaded.
     */
    public void update(String mapLevel)
    {
        update(mapLevel, false);
    }

    /**
     * Records which item and place are selected, then either shows NoMapFragment for an empty
     * level or loads the level in the background. The selected uuids must be set before loading,
     * because getMarker reads them to pick sprites.
     */
    public void update(final String mapLevel, boolean forceUpdate)
    {

        CnpLogger.i(LOG_TAG, "Update called");
        _forceUpdate = forceUpdate;
        CnpFragment actualFragment = ((CnpMainActivity) getActivity()).getCnpFragmentManager().getActualFragment();
        // When there is no active screen, a fixed UUID is used as the selected item.
        _actualSelectedUuid = actualFragment== null ? UUID.fromString("00000000-0000-0000-0000-000000000000") : actualFragment.getActualUuid();

        PlaceSelectionTree start = ((CnpMainActivity) getActivity()).placeSelectionTree;
        _actualSelectedPlaceUuid = start == null || start.place == null ? null : start.place.uuid;

        CnpLogger.i(LOG_TAG, "Update called " + _actualSelectedPlaceUuid + "  " + _actualSelectedUuid);

        // An empty or null level hides the spinner and puts NoMapFragment under the same tag that
        // the map fragment uses.
        if(mapLevel == null || mapLevel.equals("")) {
            _mapSelector.setVisibility(View.GONE);
            _mapData = null;
            FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
            ft.replace(R.id.mapview_container,  new NoMapFragment(), TAG_MAP_FRAGMENT).commit();

        } else {
            // Database and map-list work runs on an AsyncTask pool thread. Every view change in
            // the callbacks is posted back to the main looper.
            AsyncTask.execute(new Runnable() { @Override public void run() {
                getMapData(mapLevel, new OnMapDataCallback() {
                    @Override
                    public void onFinished() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                CnpLogger.i(LOG_TAG, "Map loaded   _forceCenter="+_forceCenter+" center:" + (_center == null ? "null" : (_center.x + "/" + _center.y))+" s:" + _scale);

                                // The saved centre and scale are reused only when the same level
                                // is reloaded and a centre has been reported.
                                if(_forceCenter || _center == null) {
                                    _mapFragment = CnpMapFragment.newInstance(_mapData, _activeLayers);
                                }else {
                                    _mapFragment = CnpMapFragment.newInstance(_mapData, _activeLayers, _center,_scale);
                                }

                                FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                                // commitAllowingStateLoss lets the swap go through even if the
                                // activity has already saved its state.
                                ft.replace(R.id.mapview_container, _mapFragment, TAG_MAP_FRAGMENT).commitAllowingStateLoss();

                                CnpFragment actFragment = ((CnpMainActivity) getActivity()).getCnpFragmentManager().getActualFragment();
                                CnpLogger.i(LOG_TAG, "actFragment   " + actFragment.getClass());
                                _fabSnapshot.setVisibility(actFragment.allowMapScreenShot() ? View.VISIBLE : View.GONE);
                                _fabPosition.setVisibility(actFragment.allowMapPosition() ? View.VISIBLE : View.GONE);
                                _fabNew.setVisibility(actFragment.allowMapPosition() ? View.GONE : View.VISIBLE);

                                // Recomputing the markers after the fragment is created refreshes
                                // _markers for checkNearMarker and removeLayer. The MapData
                                // already handed over keeps the multimap built in selectMap.
                                _maxSizeTransformed = false;
                                _forceCenter = false;
                                getMarker();
                            }
                        });
                    }

                    @Override
                    public void onNoMap() {
                        // getMapData calls this on the worker thread; the removal is posted to
                        // the main looper and may land after the state is saved, as onFinished's
                        // fragment work does.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (_mapFragment == null) return;
                                FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                                ft.remove(_mapFragment).commitAllowingStateLoss();
                            }
                        });
                    }

                });
            }});

        }
    }

    /**
     * Receives the centre in image coordinates and the current scale. Rounding to two decimals
     * turns 12.3456 into Math.round(1234.56) / 100 = 12.35.
     */
    public void onUpdateCenter(Point center, float scale){
        center = new Point( Math.round(center.x * 100.0) / 100.0F , Math.round(center.y * 100.0) / 100.0F);

        _center = center;
        // The conversion to map units is used only for the X and Y labels; _center stays in image
        // coordinates.
        center = revTransformPoint(center);
        _scale = scale;
        _XposField.setText("X: " + Math.round(center.x * 100.0) / 100.0F + "m");
        _YposField.setText("Y: " + Math.round(center.y * 100.0) / 100.0F + "m");
        // checkNearMarker is called for its effect on the button bar.
        Room nearestRoom = checkNearMarker(_center.x, _center.y, scale);
    }


    /**
     * Builds rooms from the string resource testdata. The resource is a JSON array of objects,
     * each with name_ and points, and each point is an [x, y] pair of numeric strings that is
     * transformed into image coordinates. The rooms are stored in _polygons and the method always
     * returns null. On a JSON error it logs and leaves _polygons as it was.
     */
    private ImmutableList<Room> getRooms___() {
        ImmutableList.Builder<Room> roomB = ImmutableList.builder();
        ImmutableMap.Builder<Room,Util.Polygon> roomPolyB = ImmutableMap.builder();
        try {
            CnpLogger.i(LOG_TAG, "Parse Rooms");
            JSONArray rooms = new JSONArray(getActivity().getResources().getString(R.string.testdata));
            for(int i=0;i<rooms.length();i++) {
                JSONObject r = rooms.getJSONObject(i);
                ImmutableList.Builder<Point> pointsB = ImmutableList.builder();
                JSONArray points = r.getJSONArray("points");
                for(int j=0;j<points.length();j++) {
                    JSONArray p = points.getJSONArray(j);
                    CnpLogger.i(LOG_TAG, "got a point ..." + p);
                    pointsB.add(transformPoint(Float.parseFloat(p.getString(0)),Float.parseFloat(p.getString(1))));
                }
                Room r1 = new Room(UUID.randomUUID(),
                        r.getString("name_"),
                        new Color(255,0,0,200),
                        3,
                        pointsB.build()
                );
                roomB.add(r1);
                roomPolyB.put(r1, Util.fromRoom(r1));
            }
            _polygons = roomB.build();
        } catch (JSONException e) {
            e.printStackTrace();
            CnpLogger.e(LOG_TAG, "***************** Something wrong with my json !!! **");
        }
        return null;
    }

    /**
     * Rebuilds _markers from the database rows for the current map's level, so _mapsObj and _image
     * must already be set. No rooms are added here, so _polygons and _polygonMap come out empty
     * after every call.
     */
    private void getMarker() {
        ImmutableMultimap.Builder<String,Marker> markerB = ImmutableMultimap.builder();
        ImmutableList.Builder<Room> roomB = ImmutableList.builder();
        ImmutableMap.Builder<Room,Util.Polygon> roomPolyB = ImmutableMap.builder();

        ArrayList<Place> places = PlaceHandler.getFromDbForLevel(getActivity(), _mapsObj.level);
        for(int i=0;i<places.size();i++) {
            Place place = places.get(i);
            Point p = transformPoint(place.mapX,place.mapY);
            // A row gets a marker only if its point lands inside the image and neither raw
            // coordinate is 0. A row at x = 0 or y = 0 is therefore treated as not placed.
            if(p != null && place.mapX != 0 && place.mapY != 0) {
                CnpLogger.i(LOG_TAG, "got a Marker ..." +place.name+ " Point:"+ p.x+","+ p.y);
                // The place type decides the layer: below 10 is a workplace, 10 to 13 is
                // furniture, and 14 or above gets no marker.
                if(place.type<10){
                    markerB.put(LAYER_PLACES,new Marker(place.uuid, place.name,p, _actualSelectedPlaceUuid != null && _actualSelectedPlaceUuid.equals(place.uuid) ? SPRITE_SELECTED_PLACES:SPRITE_PLACES));
                }else if(place.type<14){
                    markerB.put(LAYER_FURNITURE,new Marker(place.uuid, place.typeName() + place.name, p, _actualSelectedUuid != null && _actualSelectedUuid.equals(place.uuid) ? SPRITE_SELECTED_FURNITURE : SPRITE_FURNITURE));
                }
            } else if(place != null && !place.mapPolygons.equals("")) {
                CnpLogger.i(LOG_TAG, "got a Polygon ..." + place);
            }
        }

        ArrayList<Ticket> tickets = TicketHandler.getFromDbForLevel(getActivity(), _mapsObj.level);
        for(int i=0;i<tickets.size();i++) {
            Ticket ticket = tickets.get(i);
            Point p = transformPoint(ticket.mapX,ticket.mapY);
            if(p != null &&  ticket.mapX != 0 && ticket.mapY != 0) {
                CnpLogger.i(LOG_TAG, "got a TicketMarker ..." + ticket.tid+ " Point:"+ p.x+","+ p.y);
                markerB.put(LAYER_TICKET, new Marker(ticket.uuid,  ticket.tid+"", p, _actualSelectedPlaceUuid != null && _actualSelectedPlaceUuid.equals(ticket.uuid) ? SPRITE_SELECTED_TICKET : SPRITE_TICKET));
            }
        }


        ArrayList<Facility> facilities = FacilityHandler.getFromDbForLevel(getActivity(), _mapsObj.level);
        for(int i=0;i<facilities.size();i++) {
            CnpLogger.i(LOG_TAG, "got a FacilityMarker ..." + i);
            Facility facility = facilities.get(i);
            Point p = transformPoint(facility.map_x,facility.map_y);
            if(p != null &&  facility.map_x != 0 && facility.map_y != 0) {
                CnpLogger.i(LOG_TAG, "got a FacilityMarker ..." + facility.FAID+" -- "+facility.map_floor+ " Point:"+ p.x+","+ p.y);
                // Facilities always use the plain sprite, whatever the selection.
                markerB.put(LAYER_FACILITIES, new Marker(facility.uuid,  facility.FAID+"", p, SPRITE_FACILITY));
            }
        }

        _markers = markerB.build();
        _polygons = roomB.build();
        _polygonMap = roomPolyB.build();
    }



    /**
     * Copies the map's scale into _dx and _dy once per map. Maps larger than 14000 on either
     * original side take the factor branch, but with a factor of 1 their scale ends up the same as
     * any other map's.
     */
    private void transforMaxSizeDxDy() {
        _dx = _mapsObj.dx;
        _dy = _mapsObj.dy;
        if(_mapsObj.oriHeight>14000 || _mapsObj.oriWidth>14000) {
            double factor = 1;
            _dy=_dy*factor;
            _dx=_dx*factor;
        }
        _maxSizeTransformed = true;
    }

    private Point transformPoint(Point p) {
        return transformPoint(p.x, p.y);
    }

    /**
     * Converts map units to image pixels with x0 + dx · x. With x0 = 100, dx = 20 and x = 5 the
     * result is 200. On an image 150 wide that point falls outside, so null is returned and
     * callers treat it as no marker. Both image edges count as inside.
     */
    private Point transformPoint(double x, double y) {
        if(!_maxSizeTransformed )transforMaxSizeDxDy();
        float x1 = (float)(_mapsObj.x0+(_dx*(x)));
        float y1 = (float)(_mapsObj.y0+(_dy*(y)));
        if( x1<0 || x1 > _image.width || y1<0 || y1 > _image.height) return null;
        Point p = new Point(x1,y1);

        return p;
    }

    private Point revTransformPoint(Point p) {
        return revTransformPoint(p.x, p.y);
    }

    /**
     * Inverse of transformPoint, with no bounds check: (200 − 100) / 20 = 5. A zero _dx or _dy
     * gives an infinite or NaN coordinate rather than an exception, since the division is done in
     * double.
     */
    private Point revTransformPoint(double x, double y) {
        if(!_maxSizeTransformed )transforMaxSizeDxDy();
        float x1 = (float)((x-_mapsObj.x0)/_dx);
        float y1 = (float)((y-_mapsObj.y0)/_dy);
        Point p = new Point(x1,y1);
        return p;
    }

    /**
     * Truncates toward zero, so 12.9 becomes 12. _center must already have been set by
     * onUpdateCenter.
     */
    public android.graphics.Point getMapCenter() {
        return new android.graphics.Point((int)_center.x, (int)_center.y);
    }

    /**
     * Reports the same floor whatever _mapLevel is.
     */
    public String getSelectedFloor() {
        return "1";
    }

    /**
     * Keeps the button bar in step with the markers around the centre. For each active layer, a
     * marker within 120 × scale of the centre on both axes gets a button if it has none, and every
     * other visited marker's button is removed. The test is a square, not a circle: with scale 0.5
     * the half-width is 60, so a marker at (130, 100) with the centre at (100, 100) is inside.
     * Always returns null.
     */
    private Room checkNearMarker(float centerX, float centerY, float scale) {

        if(_markers == null ) return null;
        float diffMax = 120 * scale;
        for (final String layer: _activeLayers) {
            // Markers of hidden layers are not visited here, so removeLayer clears their buttons
            // instead.
            for (final Marker marker : _markers.get(layer)) {
                if(Math.abs(marker.positon.x-centerX) < diffMax && Math.abs(marker.positon.y - centerY) < diffMax){
                    // Buttons are tagged with the marker id, so this tag lookup over the whole
                    // view tree keeps one button per marker.
                    if(_view.findViewWithTag(marker.id) == null) {
                        Button btn = new Button(getActivity());
                        int res = 0;
                        String title = marker.title;
                        switch (layer){
                            case LAYER_TICKET:
                                res = R.drawable.map_marker_button_ticket;
                                break;
                            case LAYER_FACILITIES:
                                res = R.drawable.map_marker_button_facility;
                                break;
                            case LAYER_FURNITURE:
                                res = R.drawable.map_marker_button_furniture;
                                break;
                            case LAYER_PLACES:
                                // Add Parents
                                title = PlaceHandler.getParentName(getActivity(),marker.id) +" / "+ title;
                                res = R.drawable.map_marker_button_workplace;
                                break;

                        }
                        btn.setBackgroundResource(res);
                        btn.setText(title);
                        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        btn.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_88));
                        btn.setPadding(MiscHelpers.dpToPx(getActivity(), 27), 0, 0, 0);
                        btn.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                        btn.setLayoutParams(new ViewGroup.LayoutParams(MiscHelpers.dpToPx(getActivity(), 80), ViewGroup.LayoutParams.WRAP_CONTENT));
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only ticket and facility buttons open a form. Furniture and
                                // workplace buttons show an error popup instead.
                                switch (layer) {
                                    case LAYER_TICKET:
                                        ((CnpMainActivity) getActivity()).getCnpFragmentManager().openTicketForm(marker.id);
                                        ((CnpMainActivity) getActivity()).closeDrawer();
                                        break;
                                    case LAYER_FACILITIES:
                                        ((CnpMainActivity) getActivity()).getCnpFragmentManager().openFacilityForm(marker.id);
                                        ((CnpMainActivity) getActivity()).closeDrawer();
                                        break;
                                    default:
                                        _popup.error("Cannot open " + marker.spriteId + ":\n" + marker.title);
                                }
                            }
                        });
                        btn.setTag(marker.id);
                        _buttonBar.addView(btn);

                    }
                }else{
                    // Remove
                    View view = _view.findViewWithTag(marker.id);
                    if(view != null) {
                        _buttonBar.removeView(view);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Each action checks _mapData first, so the buttons do nothing while no map is loaded.
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.map_container_fab_layertoggleF1:
                    CnpLogger.i(LOG_TAG, "clicked map_container_fab_layertoggleF1");
                    if(_mapData != null){
                        toggleLayer(LAYER_FURNITURE);
                        // The map fragment is found by its tag and given the new layer set,
                        // because toggleLayer replaces _activeLayers rather than changing it.
                        CnpMapFragment mapFragment = (CnpMapFragment) getActivity().getFragmentManager().findFragmentByTag("map_fragment");
                        mapFragment.setVisibleLayers(_activeLayers);
                    }
                break;
                case R.id.map_container_fab_layertoggleFA1:
                    CnpLogger.i(LOG_TAG, "clicked map_container_fab_layertoggleFA1");
                    if(_mapData != null){
                        toggleLayer(LAYER_FACILITIES);
                        CnpMapFragment mapFragment = (CnpMapFragment) getActivity().getFragmentManager().findFragmentByTag("map_fragment");
                        mapFragment.setVisibleLayers(_activeLayers);
                    }
                break;
                case R.id.map_container_fab_layertoggleT1:
                    CnpLogger.i(LOG_TAG, "clicked map_container_fab_layertoggleT1");
                    if(_mapData != null){
                        toggleLayer(LAYER_TICKET);
                        CnpMapFragment mapFragment = (CnpMapFragment) getActivity().getFragmentManager().findFragmentByTag("map_fragment");
                        mapFragment.setVisibleLayers(_activeLayers);
                    }
                break;

                case R.id.map_container_fab_layertoggleW1:
                    CnpLogger.i(LOG_TAG, "clicked map_container_fab_layertoggleW1");
                    if(_mapData != null) {
                        toggleLayer(LAYER_PLACES);
                        CnpMapFragment mapFragment = (CnpMapFragment) getActivity().getFragmentManager().findFragmentByTag("map_fragment");
                        mapFragment.setVisibleLayers(_activeLayers);
                    }
                break;

                case R.id.map_container_fab_new:
                    CnpLogger.i(LOG_TAG, "clicked map_container_fab_new");
                    if(_mapData != null){
                        setNewMarker();
                    }
                break;
                case R.id.map_container_fab_position:
                    CnpLogger.i(LOG_TAG, "clicked map_container_fab_position");
                    if(_mapData != null) {
                        // The centre is converted back to map units and rounded to two decimals
                        // before the active screen stores it for this level.
                        Point p = revTransformPoint(_center);
                        float x = Math.round(p.x * 100.0) / 100.0F;
                        float y = Math.round(p.y * 100.0) / 100.0F;
                        ((CnpMainActivity)getActivity()).getCnpFragmentManager().getActualFragment().setMapPosition(_mapLevel, x,y);
                        ((CnpMainActivity)getActivity()).closeDrawer();
                    }
                break;
                case R.id.map_container_fab_snapshot:
                    CnpLogger.i(LOG_TAG, "clicked map_container_fab_snapshot");
                    if(_mapData != null) {
                        // The menu is hidden while the screenshot is taken and shown again 500 ms
                        // later. The Handler runs on the looper of the click thread.
                        _fabContainer.setVisibility(View.INVISIBLE);
                        ((CnpMainActivity) getActivity()).makeScreenShot();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if(_fabContainer != null)_fabContainer.setVisibility(View.VISIBLE);
                            }
                        }, 500);
                    }
                break;
                default:
                break;
            }
        }
    };
    /**
     * Offers the new-element types at the current centre. Picking one converts the centre to map
     * units, using (0, 0) if no centre has been reported yet. It then opens the matching form with
     * a fixed UUID and those coordinates and closes the drawer. The choice is matched by its text
     * against the resource strings, and the dialog is dismissed for any choice.
     */
    public void setNewMarker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getResources().getString(R.string.new_map_marker))
        .setSingleChoiceItems(getMarkerOptions(), 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                double centerX = 0.0f, centerY = 0.0f;


                    centerX = _center != null ?  _center.x :  0.0f;
                    centerY = _center != null ?  _center.y :  0.0f;

                CnpLogger.i(LOG_TAG, "New Marker type :" +which+" {"+centerX+"/"+centerY+"}");
                Point p = revTransformPoint(centerX, centerY);
                // The index refers to the array that getMarkerOptions built for this same dialog.
                String newItem = _NewElementOptions[which];
                if(newItem.equals(getActivity().getResources().getString(R.string.ticket))){
                    ((CnpMainActivity)getActivity()).getCnpFragmentManager().openTicketForm(UUID.fromString("00000000-0000-0000-0000-000000000000"), p.x, p.y);
                    ((CnpMainActivity)getActivity()).closeDrawer();

                }else if (newItem.equals(getActivity().getResources().getString(R.string.facilities))){
                    ((CnpMainActivity)getActivity()).getCnpFragmentManager().openFacilityForm(UUID.fromString("00000000-0000-0000-0000-000000000000"), p.x, p.y);
                    ((CnpMainActivity)getActivity()).closeDrawer();
                }

                dialog.dismiss();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        }).show();

    }
    /**
     * Ticket is always offered; facilities is offered only when the session features contain
     * facilities. A HashSet gives no fixed order, so the array is saved in _NewElementOptions, and
     * setNewMarker reads the clicked entry from it.
     */
    public String[] getMarkerOptions() {
        Set<String> features = CnpSession.getFeatures(getActivity());
        Set<String> newOptions = new HashSet<>();
        CnpLogger.e(LOG_TAG, "New Map Item: "+features );
        newOptions.add(getActivity().getResources().getString(R.string.ticket));
        if(features.contains("facilities")) newOptions.add(getActivity().getResources().getString(R.string.facilities));
        String[] options = newOptions.toArray(new String[newOptions.size()]);
        _NewElementOptions = options;
        return options;
    }

    /**
     * Flips a layer between shown and hidden. The caller must pass the new set to the map fragment
     * afterwards.
     */
    private void toggleLayer(String layer) {
        if (_activeLayers.contains(layer)) {
            removeLayer(layer);
        } else {
            addLayer(layer);
        }
    }

    private void addLayer(String layer) {
        ImmutableSet.Builder<String> b = new ImmutableSet.Builder<>();
        _activeLayers = b.addAll(_activeLayers).add(layer).build();
    }

    /**
     * Also removes the layer's marker buttons, since checkNearMarker stops visiting that layer
     * once it is inactive. _markers is read here; selectMap sets it before _mapData, so it exists
     * once the _mapData check in buttonListener passes.
     */
    private void removeLayer(String layer) {
        _activeLayers =  Sets.difference(_activeLayers, ImmutableSet.of(layer)).immutableCopy();
        for (Marker marker : _markers.get(layer)) {
            View view = _view.findViewWithTag(marker.id);
            if(view != null) {
                _buttonBar.removeView(view);
            }
        }
    }

    public void addOnCloseListener(ChooserAndMapDrawerController.CloseListener closeListener) {
        _closeListener = closeListener;
    }

    /**
     * getMapData calls onNoMap at the start of every reload to clear the old map, so one load may
     * call onNoMap and later onFinished. onFinished follows only a successful image load.
     */
    private interface OnMapDataCallback {
        void onFinished();
        void onNoMap();
    }

}
