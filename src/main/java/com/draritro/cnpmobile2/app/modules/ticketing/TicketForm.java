/*
 * Shows one ticket as a form and lets the user edit it. onCreateView either builds a new ticket
 * from stored defaults, the place selected in the activity and optional UUIDs from the arguments,
 * or loads an existing ticket's JSON payload through the content provider; then it binds the views
 * and one shared click listener. Every edit assigns the value returned by a static Ticket setter
 * back to _temporaryTicket and then calls save() and/or update(). save() writes the ticket, may
 * refresh the map, stores instance, types, assignment and due date as defaults for the next new
 * ticket, and ends with update(), which refreshes all views and rebuilds the time-recording list.
 * onPause also saves, which is how edits from the title, description and measure setters are
 * written.
 */
package com.draritro.cnpmobile2.app.modules.ticketing;

import android.app.FragmentTransaction;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.B1300TreeHandler;
import com.draritro.cnpmobile2.app.contract.CnpImageHandler;
import com.draritro.cnpmobile2.app.contract.PlaceHandler;
import com.draritro.cnpmobile2.app.contract.PlaceSelectionTree;
import com.draritro.cnpmobile2.app.contract.TicketHandler;
import com.draritro.cnpmobile2.app.contract.TicketPrototypeHandler;
import com.draritro.cnpmobile2.app.contract.obj.B1300Tree;
import com.draritro.cnpmobile2.app.contract.obj.Ticket;
import com.draritro.cnpmobile2.app.contract.obj.TicketPrototype;
import com.draritro.cnpmobile2.app.contract.obj.TicketType;
import com.draritro.cnpmobile2.app.databinding.FormTicketBinding;
import com.draritro.cnpmobile2.app.db.DbTimeRecording;
import com.draritro.cnpmobile2.app.dialogs.CnpDualRadioDialog;
import com.draritro.cnpmobile2.app.dialogs.CnpRadioDialog;
import com.draritro.cnpmobile2.app.dialogs.CnpTextEditDialog;
import com.draritro.cnpmobile2.app.dialogs.CnpTicketPriorityDialog;
import com.draritro.cnpmobile2.app.dialogs.CnpTicketStatusDialog;
import com.draritro.cnpmobile2.app.dialogs.TicketPrototypeDialog;
import com.draritro.cnpmobile2.app.dialogs.TimeRecordingDialogs;
import com.draritro.cnpmobile2.app.modules.CnpFragment;
import com.draritro.cnpmobile2.app.modules.timeRecording.TimeRecordingRecyclerAdapter;
import com.draritro.cnpmobile2.app.widgets.CnpCardImageGrid;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ticket Form.
 *
 * Unified class for displaying the page views, transferring data to save in database and
 * providing methods to modify the data.
 *
 */
public class TicketForm extends CnpFragment {
	/**
	 * Argument keys read by onCreateView. KEY_TICKET_UUID must be present and parseable, because
	 * UUID.fromString is applied to it directly; the other keys matter only for a new ticket and
	 * fall back to UUID_EMPTY, 0 for the map coordinates and an empty string for the UUID path.
	 */
	public static final String KEY_TICKET_UUID = "KEY_TICKET_UUID";
	public static final String KEY_AUDIT_UUID = "KEY_AUDIT_UUID";
	public static final String KEY_FURNITURE_UUID = "KEY_FURNITURE_UUID";
	public static final String KEY_FACILITY_UUID = "KEY_FACILITY_UUID";
	public static final String KEY_WORKPLACE_UUID = "KEY_WORKPLACE_UUID";
	public static final String KEY_WP_CHECK_TREE_UUID = "KEY_WP_CHECK_TREE_UUID";
	public static final String KEY_WORKPLACE_READABLE_PATH = "KEY_WORKPLACE_READABLE_PATH";
	public static final String KEY_WORKPLACE_UUID_PATH = "KEY_WORKPLACE_UUID_PATH";
	public static final String KEY_MAP_X = "KEY_MAP_X";
	public static final String KEY_MAP_Y = "KEY_MAP_Y";
    /**
     * Sentinel meaning "not given": a ticket UUID equal to it starts a new ticket, any optional
     * reference equal to it is skipped, and it stands in for a null b1300Uuid when looking up the
     * tree node.
     */
    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";
    private static final String LOG_TAG = "TicketForm";

	/**
	 * Working copy that every edit goes to; the Ticket setters return the ticket to use, so each
	 * change must be assigned back here. It stays null when onCreateView refuses the form.
	 */
	private Ticket _temporaryTicket = null;
	/**
	 * Last loaded or saved ticket. While it is null, save() inserts instead of updating; its map
	 * coordinates decide whether save() asks the activity to redraw the map.
	 */
	private Ticket _originalTicket = null;
	/**
	 * Replaced by a new adapter on every update(), together with a fresh cursor.
	 */
	private TimeRecordingRecyclerAdapter _recyclerAdapter;


    private RecyclerView _recyclerView;
    private CnpCardImageGrid _cnpCardImageGrid;

    private TextView _ticketMessages;
    private ImageView _statusIcon, _priorityIcon;
    private TextView _statusText, _priorityText, _ticketInstance, _ticketType,_ticketSubType, _ticketAssignment, _ticketSubAssignment, _ticketMapLevel, _ticketMapXPos, _ticketMapYPos, _ticketLocation, _ticketCheckpoint;
    private FrameLayout _prototype;

	/**
	 * Set from outside through setHeader; update() refreshes it only when present, while
	 * closeRequest calls it without a null check.
	 */
	private TicketFormHeader _header;


    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater is cloned with this theme so the form's views take TicketFormTheme whatever
		// theme the activity uses.
		final int contextThemeWrapper = R.style.TicketFormTheme;

		Context contextThemeWrappedContext = new ContextThemeWrapper(getActivity(), contextThemeWrapper);
		LayoutInflater layoutInflaterWrapped = inflater.cloneInContext(contextThemeWrappedContext);

		View view = FormTicketBinding.inflate(layoutInflaterWrapped, container, false).getRoot();
        // Settings of the "ticketing" module: "forceInstance" overrides the instance of a new
        // ticket, and the hide flags below act only when their value is exactly "1".
        Map<String, String> moduleSetup = PreferencesStore.getSession(getActivity()).getModuleSetup("ticketing");

		// An absent or malformed ticket UUID argument throws here, before any view is bound.
		UUID ticketUuid = UUID.fromString(getArguments().getString(KEY_TICKET_UUID));
		if (ticketUuid.toString().equals(UUID_EMPTY)) {
            // The instance of a new ticket is the module's forceInstance if set, else the ticket
            // filter instance; if that ends up as the empty string, the stored default instance is
            // used. Example: filter "A" and no forceInstance gives "A"; filter "" gives the
            // default instance.
            String forceInstance = PreferencesStore.getTicketFilterInstance(getActivity());
            if(moduleSetup.containsKey("forceInstance")){
                forceInstance = moduleSetup.get("forceInstance");
            }

			double posX = getArguments().getDouble(KEY_MAP_X, 0);
			double posY = getArguments().getDouble(KEY_MAP_Y, 0);

			// A new ticket needs a selected place: its map level, UUID, UUID path and readable
			// path seed the ticket, while the coordinates come from the arguments.
			PlaceSelectionTree actualSelected = ((CnpMainActivity) getActivity()).placeSelectionTree;
			if (actualSelected.selected!=null) {
				_temporaryTicket = Ticket.getNew(getActivity(),
						(!forceInstance.equals("")) ? forceInstance : PreferencesStore.getDefaultInstance(getActivity()),
						PreferencesStore.getDefaultTicketType(getActivity()),
						PreferencesStore.getDefaultTicketSubType(getActivity()),
						PreferencesStore.getDefaultTicketAssignType(getActivity()),
						PreferencesStore.getDefaultTicketAssignSubType(getActivity()),
						PreferencesStore.getDefaultTicketDueDate(getActivity()),
						actualSelected.selected.mapLevel,
						posX,
						posY,
                        actualSelected.selected.uuid,
                        PlaceHandler.getUuidPath(getActivity(),actualSelected.selected),
                        PlaceHandler.getReadablePath(getActivity(), actualSelected.selected));

                // Optional references to attach to the new ticket; each is applied only when it
                // differs from UUID_EMPTY, and a malformed value makes UUID.fromString throw.
                String furnUuidString = getArguments().getString(KEY_FURNITURE_UUID, UUID_EMPTY);
                String facUuidString = getArguments().getString(KEY_FACILITY_UUID, UUID_EMPTY);
                String workUuidString = getArguments().getString(KEY_WORKPLACE_UUID, UUID_EMPTY);
                String auditUuidString = getArguments().getString(KEY_AUDIT_UUID, UUID_EMPTY);
				String wpCheckTreeUuidString = getArguments().getString(KEY_WP_CHECK_TREE_UUID, UUID_EMPTY);

                if(!furnUuidString.equals(UUID_EMPTY)){
                    CnpLogger.i(LOG_TAG,"setFurnitureUuid " + furnUuidString);
                    UUID furnUuid = UUID.fromString(furnUuidString);
                    _temporaryTicket = Ticket.setFurnitureUuid(_temporaryTicket,furnUuid );
                }

                if(!facUuidString.equals(UUID_EMPTY)){
                    CnpLogger.i(LOG_TAG,"setFacilityUuid " + facUuidString);
                    UUID facUuid = UUID.fromString(facUuidString);
                    _temporaryTicket = Ticket.setFacilityUuid(_temporaryTicket,facUuid );
                }


				if(!wpCheckTreeUuidString.equals(UUID_EMPTY)){
					CnpLogger.i(LOG_TAG,"set wpCheckTreeUuid " + wpCheckTreeUuidString);
					UUID wpCheckTreeUuid = UUID.fromString(wpCheckTreeUuidString);
					_temporaryTicket = Ticket.setWpCheckTreeUuidUuid(_temporaryTicket,wpCheckTreeUuid );
				}


                if(!auditUuidString.equals(UUID_EMPTY)){
                    CnpLogger.i(LOG_TAG,"set auditUuidString " + auditUuidString);
                    UUID auditUuid = UUID.fromString(auditUuidString);
                    _temporaryTicket = Ticket.setAuditUuid(_temporaryTicket,auditUuid );
                }


                // A workplace argument replaces the place taken from the selection tree with the
                // given UUID and paths; the readable path has no default and can be null.
                if(!workUuidString.equals(UUID_EMPTY)){
                    CnpLogger.i(LOG_TAG,"set WorkplaceUuid " + workUuidString);
                    UUID workUuid = UUID.fromString(workUuidString);

                    _temporaryTicket = Ticket.setPlace(_temporaryTicket, workUuid, getArguments().getString(KEY_WORKPLACE_UUID_PATH,""),getArguments().getString(KEY_WORKPLACE_READABLE_PATH));
                }

			} else {
				// Without a selected place, the user is sent back to the ticket list and the bare
				// view is returned: no listener is set, update() is not called and
				// _temporaryTicket stays null, so save() from onPause writes nothing.
				Toast toast = Toast.makeText(getActivity(), "Please select a place first!", Toast.LENGTH_LONG);
				toast.show();
				((CnpMainActivity) getActivity()).getCnpFragmentManager().openTicketFragment();
				return view;
			}

			CnpLogger.i(LOG_TAG, "NEW Ticket-Form: " + _temporaryTicket);
		} else {
			// An existing ticket is read as the single payload column of its URI, which holds the
			// ticket as JSON text; the form edits a copy so save() can compare map coordinates
			// with the loaded values.
			Uri uri = CnpContentProvider.TICKET_UUID_URI.buildUpon().appendPath(ticketUuid.toString()).build();
			Cursor cursor = getActivity().getContentResolver().query(uri, new String[] {"payload"}, null, null, null);

			cursor.moveToFirst();
			try {
				_originalTicket = Ticket.parse((new JSONObject(cursor.getString(0))));
				_temporaryTicket = _originalTicket.copy();
				CnpLogger.i(LOG_TAG, "Update Ticket-Form: " + _originalTicket);
			} catch (JSONException e) {
				// On a payload that will not parse, the user is told, sent back to the ticket list
				// and given the unbound view; the finally block closes the cursor on both paths.
				e.printStackTrace();
				Toast toast = Toast.makeText(getActivity(), "Ticket parsing failed! Please send report", Toast.LENGTH_LONG);
				toast.show();
				((CnpMainActivity) getActivity()).getCnpFragmentManager().openTicketFragment();
				return view;
			} finally {
				cursor.close();
			}
		}

		// Views are looked up only after a ticket exists, since both early returns above skip all
		// of this.
		_prototype = (FrameLayout) view.findViewById(R.id.form_ticket_button_prototype);
		FrameLayout instance = (FrameLayout) view.findViewById(R.id.form_ticket_button_instance);
		FrameLayout type = (FrameLayout) view.findViewById(R.id.form_ticket_button_type);
		FrameLayout group = (FrameLayout) view.findViewById(R.id.form_ticket_button_group);
		FrameLayout status = (FrameLayout) view.findViewById(R.id.form_ticket_button_status);
		FrameLayout priority = (FrameLayout) view.findViewById(R.id.form_ticket_button_priority);
		FrameLayout location = (FrameLayout) view.findViewById(R.id.form_ticket_button_location);
		FrameLayout map = (FrameLayout) view.findViewById(R.id.form_ticket_button_map);
		FrameLayout messages = (FrameLayout) view.findViewById(R.id.form_ticket_button_messages);
		FrameLayout checkPoint = (FrameLayout) view.findViewById(R.id.form_ticket_button_checkpoint);
		Button newTimeRecording = (Button) view.findViewById(R.id.form_ticket_time_recording_new);
		Button newPhoto = (Button) view.findViewById(R.id.form_ticket_photo_new);

		_statusIcon = (ImageView) view.findViewById(R.id.form_ticket_icon_status);
		_statusText = (TextView) view.findViewById(R.id.form_ticket_subtitle_status);

		_priorityIcon = (ImageView) view.findViewById(R.id.form_ticket_icon_priority);
		_priorityText = (TextView) view.findViewById(R.id.form_ticket_subtitle_priority);

		_ticketMessages = (TextView) view.findViewById(R.id.form_ticket_detail_communication);
		_ticketMapLevel = (TextView) view.findViewById(R.id.form_ticket_map_level);
		_ticketMapXPos = (TextView) view.findViewById(R.id.form_ticket_map_coordinates_x);
		_ticketMapYPos = (TextView) view.findViewById(R.id.form_ticket_map_coordinates_y);
		_ticketLocation = (TextView) view.findViewById(R.id.form_ticket_subtitle_location);
		_ticketInstance = (TextView) view.findViewById(R.id.form_ticket_subtitle_instance);
		_ticketType = (TextView) view.findViewById(R.id.form_ticket_subtitle_type);
		_ticketSubType = (TextView) view.findViewById(R.id.form_ticket_subtitle_subtype);
		_ticketAssignment = (TextView) view.findViewById(R.id.form_ticket_subtitle_assignment);
		_ticketSubAssignment = (TextView) view.findViewById(R.id.form_ticket_subtitle_subassignment);
		_ticketCheckpoint = (TextView) view.findViewById(R.id.form_ticket_subtitle_checkpoint);
		_recyclerView = (RecyclerView) view.findViewById(R.id.form_tickets_time_recording_recyclerview);




        _prototype.setOnClickListener(buttonListener);

        // The prototype button is shown only if prototypes exist for the ticket's tree node. A
        // null b1300Uuid is looked up as UUID_EMPTY, and a node that is not found gives id -1,
        // whose prototypes are then looked up under the key "-1".
        B1300Tree b = B1300TreeHandler.getByUuid(getActivity(),
                _temporaryTicket.b1300Uuid!=null?_temporaryTicket.b1300Uuid:UUID.fromString(UUID_EMPTY));
        updatePrototypeButtonVisibility((b==null)?-1:b.cNodeId);


		instance.setOnClickListener(buttonListener);
		type.setOnClickListener(buttonListener);
		group.setOnClickListener(buttonListener);
		status.setOnClickListener(buttonListener);
		priority.setOnClickListener(buttonListener);
		location.setOnClickListener(buttonListener);
		map.setOnClickListener(buttonListener);
		messages.setOnClickListener(buttonListener);
		checkPoint.setOnClickListener(buttonListener);
		newTimeRecording.setOnClickListener(buttonListener);
		newPhoto.setOnClickListener(buttonListener);

		// The photo grid is a child fragment told its grid type and the ticket UUID; onNewPhoto
		// later refreshes it through _cnpCardImageGrid.
		Bundle b2 = new Bundle();
		b2.putString("CnpImageGrid_Type", "Ticket_Type");
		b2.putString("ticketUuid", _temporaryTicket.uuid.toString());
		FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
		_cnpCardImageGrid = new CnpCardImageGrid();
		_cnpCardImageGrid.setArguments(b2);
		ft.replace(R.id.form_ticket_photo_grid, _cnpCardImageGrid);
		ft.commit();


		((CnpMainActivity) getActivity()).getCnpFragmentManager().setToolbarTitle(_temporaryTicket.title);

        // Module flags hiding parts of the form; a key that is missing or has any value other than
        // "1" leaves the part visible.
        if(moduleSetup.containsKey("hideInstance")){
            if(moduleSetup.get("hideInstance").equals("1"))
                view.findViewById(R.id.form_ticket_button_instance).setVisibility(View.GONE);
        }

        if(moduleSetup.containsKey("hideTimeRecording")){
            if(moduleSetup.get("hideTimeRecording").equals("1")){
                view.findViewById(R.id.form_ticket_block_time_recording).setVisibility(View.GONE);
                view.findViewById(R.id.form_tickets_time_recording_recyclerview).setVisibility(View.GONE);
            }
        }

        if(moduleSetup.containsKey("hideAssign")){
            if(moduleSetup.get("hideAssign").equals("1"))
                view.findViewById(R.id.form_ticket_block_assign).setVisibility(View.GONE);
        }

		if(moduleSetup.containsKey("hideCheckPoint")){
			if(moduleSetup.get("hideCheckPoint").equals("1"))
				view.findViewById(R.id.form_ticket_button_checkpoint).setVisibility(View.GONE);
		}

		// update() must come after every view field is assigned, because it writes into all of
		// them.
		update();
		return view;
	}

    @Override
    public UUID getActualUuid() {
        // Null while no ticket exists, for example after the form was refused for lack of a place.
        if(_temporaryTicket!=null)
            return _temporaryTicket.uuid;

        return null;
    }

    @Override
	public void onPause () {
		// The title, description and measure setters do not save, so their edits reach storage
		// here, or at the next save() caused by any other edit.
		save();

		super.onPause();
	}


	@Override
	public String getActualName(){
		// Reads _temporaryTicket without a null check, so it relies on a ticket having been built
		// or loaded.
		return "Ticket:"+_temporaryTicket.tid+" "+_temporaryTicket.title;
	}

	@Override
	public Bundle getBundle(){
		// Returns the arguments as passed in; for a new ticket the ticket key still holds
		// UUID_EMPTY, not the UUID the ticket was given.
		return getArguments();
	}

	@Override
	public boolean allowNew() {
		// Fixed answers to CnpFragment's capability queries: creating a new element is turned off
		// here, while photos, map screenshots, map positions, tree moves, back navigation and an
		// expandable app bar are allowed.
		return false;
	}

	@Override
	public boolean allowPhoto() {
		return true;
	}

	@Override
	public boolean allowMapScreenShot(){
		return true;
	}

	@Override
	public boolean allowMapPosition(){
		return true;
	}

	@Override
	public boolean allowTreeMove() {
		return true;
	}

	@Override
	public boolean allowBack() {
		return true;
	}

	@Override
	public boolean appBarExpandable() {
		return true;
	}


    @Override
	public void setElementPlace() {
        // Copies the activity's current place selection into the ticket, then saves and refreshes.
        CnpLogger.i(LOG_TAG, "setElementPlace to " + ((CnpMainActivity) getActivity()).placeSelectionTree);
		PlaceSelectionTree pst = ((CnpMainActivity)getActivity()).placeSelectionTree;
		_temporaryTicket = Ticket.setPlace(_temporaryTicket, getActivity(), pst);
		save();
		update();
	}

    @Override
	public void update() {
		CnpLogger.i(LOG_TAG, "update");

		// Guards the case where no ticket exists; the views would not be bound then either.
		if (_temporaryTicket!=null) {

			_statusIcon.setImageDrawable(_temporaryTicket.getStatusDrawable(getActivity()));
			_statusText.setText(_temporaryTicket.getStatusText(getActivity()));
			_priorityIcon.setImageDrawable(_temporaryTicket.getPriorityDrawable(getActivity()));
			_priorityText.setText(_temporaryTicket.getPriorityText(getActivity()));

			_ticketInstance.setText(_temporaryTicket.instance);

            _ticketMessages.setText(_temporaryTicket.getHistoryText());

            _ticketMapLevel.setText(_temporaryTicket.mapLevel);
            // Coordinates are shown rounded to two decimals: 12.3456 * 100 = 1234.56, rounded to
            // 1235, divided by 100.0 gives 12.35.
            _ticketMapXPos.setText(""+(Math.round(_temporaryTicket.mapX*100)/100.0));
            _ticketMapYPos.setText(""+(Math.round(_temporaryTicket.mapY*100)/100.0));

            // All four type and assignment values are translated in the same "ticketType" module.
            _ticketType.setText(Translator.translateString(getActivity(), "ticketType", _temporaryTicket.type));
			_ticketSubType.setText(Translator.translateString(getActivity(), "ticketType", _temporaryTicket.subType));
			_ticketAssignment.setText(Translator.translateString(getActivity(), "ticketType", _temporaryTicket.assignType));
			_ticketSubAssignment.setText(Translator.translateString(getActivity(), "ticketType", _temporaryTicket.assignSubType));
			_ticketCheckpoint.setText(getCheckpointPath());

			// The location line is rebuilt from workplaceUuid, not from the readable path stored
			// on the ticket.
			_ticketLocation.setText(PlaceHandler.printPlacePath(getActivity(), _temporaryTicket.workplaceUuid));


			// Each refresh builds a new adapter and layout manager and hands the adapter a fresh
			// cursor of the ticket's active time recordings, along with a non-cancelable
			// "Loading..." dialog.
			_recyclerAdapter = new TimeRecordingRecyclerAdapter(getActivity());

			LinearLayoutManager llm = new LinearLayoutManager(getActivity());
			llm.setSmoothScrollbarEnabled(true);

			_recyclerView.setLayoutManager(llm);
			_recyclerView.setAdapter(_recyclerAdapter);

			AlertDialog loadTicketsProgressDialog = new AlertDialog.Builder(getActivity()).setMessage("Loading...").setCancelable(false).create();
			_recyclerAdapter.initialize(getTimeRecordingCursor(_temporaryTicket.uuid), null, loadTicketsProgressDialog);


            if(_header!=null)
                _header.update();
		}
	}

	/**
	 * Copies eight fields from the prototype: title, description, measure, priority, both types
	 * and both assignments. Place, instance and status are kept. The form is refreshed only
	 * through save(), which returns early without update() if the prototype leaves both title and
	 * description blank.
	 */
	private void applyPrototype(TicketPrototype p){
		CnpLogger.i(LOG_TAG, "applying prototype "+p);

		_temporaryTicket = Ticket.setTitle(_temporaryTicket,p.title);
		_temporaryTicket = Ticket.setDescription(_temporaryTicket,p.description);
		_temporaryTicket = Ticket.setMeasure(_temporaryTicket,p.measure);
		_temporaryTicket = Ticket.setPriority(_temporaryTicket,p.priority);
		_temporaryTicket = Ticket.setType(_temporaryTicket,p.type);
		_temporaryTicket = Ticket.setSubType(_temporaryTicket,p.subType);
		_temporaryTicket = Ticket.setAssignType(_temporaryTicket,p.assignType);
		_temporaryTicket = Ticket.setAssignSubType(_temporaryTicket,p.assignSubType);

		save();
	}

    /**
     * Prototypes are looked up with the tree node id turned into a string key, the same way as in
     * the prototype button handler.
     */
    private void updatePrototypeButtonVisibility(int b1300CNodeId){
        Map<Integer,TicketPrototype> protos = TicketPrototypeHandler.getByB1300(getActivity(),""+b1300CNodeId);
        if(protos.isEmpty()) {
            CnpLogger.i(LOG_TAG, "updatePrototypeButtonVisibility gone " + b1300CNodeId);
            _prototype.setVisibility(View.GONE);
        }else {
            CnpLogger.i(LOG_TAG, "updatePrototypeButtonVisibility visible " + b1300CNodeId);
            _prototype.setVisibility(View.VISIBLE);
        }
    }


	/**
	 * Selects active time recordings whose refUuid is this ticket, exposes the primary key as _id
	 * and orders the rows by it; the bind argument keeps the UUID out of the SQL text.
	 */
	private Cursor getTimeRecordingCursor(UUID ticketUuid) {
		CnpMainActivity cnpMainActivity = (CnpMainActivity) getActivity();
		String whereString = " active > 0 AND refUuid = ? ";

		CnpLogger.i(LOG_TAG, "Query timeRecording : " + whereString + ticketUuid.toString());
		Cursor timeRecordingCursor = cnpMainActivity.getContentResolver().query(CnpContentProvider.TIME_RECORDING_URI,
				new String[] {DbTimeRecording.PRI_ID + " as _id ", "payload"},
				whereString,
				new String[] {ticketUuid.toString()},
				DbTimeRecording.PRI_ID);

		return timeRecordingCursor;
	}



	/************************* DIALOGS! ******************************/

	private void callPrototypeDialog(final Map<Integer,TicketPrototype> prototypes) {

		// The dialog reports -1 when nothing was chosen; any other id is a key of the same map
		// that filled the dialog.
		TicketPrototypeDialog dialog = new TicketPrototypeDialog();
		dialog.setItems(prototypes).setListener(new TicketPrototypeDialog.OnFinishedListener() {
			@Override
			public void onCancel() { }

			@Override
			public void onFinished(int selectedId) {
				if(selectedId==-1)
				    return;

                applyPrototype(prototypes.get(selectedId));
			}
		}).show(getFragmentManager(), null);
	}

	private void callAddMessageEditDialog() {

		CnpTextEditDialog dialog = new CnpTextEditDialog();
		dialog.setTitle("Add Message").setListener(new CnpTextEditDialog.OnFinishedListener() {
			@Override
			public void onCancel() {
				CnpLogger.i(LOG_TAG, "callMessageEditDialog, onCancel");
			}

			@Override
			public void onFinished(String newValue) {
				// The message is added through Ticket.addMessage, which also gets the activity,
				// then the view is refreshed and the ticket is saved.
				_temporaryTicket = Ticket.addMessage(getActivity(), _temporaryTicket, newValue);
                update();
				save();
			}
		}).show(getFragmentManager(), null);
	}

	private void callInstanceDialog(String[] items) {
		CnpRadioDialog dialog = new CnpRadioDialog();
		dialog.setTitle("Change instance").setItems(items).setListener(new CnpRadioDialog.OnFinishedListener() {
			@Override
			public void onCancel() {
				CnpLogger.i(LOG_TAG, "callInstanceDialog, onCancel");
			}
			@Override
			public void onFinished(String selectedText, int selectedNumber) {
				// Only the selected text is used; its position in the list is ignored.
				_temporaryTicket = Ticket.setInstance(_temporaryTicket, selectedText);
				CnpLogger.i(LOG_TAG, "callInstanceDialog, onFinished, selected: " + selectedText);
				update();
				save();
			}
		}).show(getFragmentManager(), null);
	}

	private void callTypeDialog(Map<String, ArrayList<String>> items) {
		CnpDualRadioDialog dialog = new CnpDualRadioDialog();
		dialog.setTitles(Translator.translate(getActivity(), "ticket_type"), Translator.translate(getActivity(), "ticket_sub_type"))
				.setTranslationModule("ticketType")
				.setItems(items).setListener(new CnpDualRadioDialog.OnFinishedListener() {
			@Override
			public void onCancel() {
				CnpLogger.i(LOG_TAG, "callTypeDialog, onCancel");
			}

			@Override
			public void onFinished(String selectedParent, String selectedChild) {
				// Parent and child from the two-level dialog become type and subtype. The view
				// refresh comes from save(), which skips update() when the ticket is discarded as
				// blank.
				_temporaryTicket = Ticket.setType(_temporaryTicket, selectedParent);
				_temporaryTicket = Ticket.setSubType(_temporaryTicket, selectedChild);
				CnpLogger.i(LOG_TAG, "callTypeDialog, onFinished, selectedParent: " + selectedParent + ", selectedChild: " + selectedChild);
				save();
			}
		}).show(getFragmentManager(), null);
	}

	private void callAssignDialog(Map<String, ArrayList<String>> items) {
		CnpDualRadioDialog dialog = new CnpDualRadioDialog();
		dialog.setTitles(Translator.translate(getActivity(), "ticket_assign"), Translator.translate(getActivity(), "ticket_assign_group"))
				.setTranslationModule("ticketType")
				.setItems(items).setListener(new CnpDualRadioDialog.OnFinishedListener() {
			@Override
			public void onCancel() {
				CnpLogger.i(LOG_TAG, "callAssignDialog, onCancel");
			}

			@Override
			public void onFinished(String selectedParent, String selectedChild) {
				// The two-level assignment choice sets assignType and assignSubType, mirroring the
				// type dialog but refreshing before saving.
				_temporaryTicket = Ticket.setAssignType(_temporaryTicket, selectedParent);
				_temporaryTicket = Ticket.setAssignSubType(_temporaryTicket, selectedChild);
				CnpLogger.i(LOG_TAG, "callAssignDialog, onFinished, selectedParent: " + selectedParent + ", selectedChild: " + selectedChild);
				update();
				save();
			}
		}).show(getFragmentManager(), null);
	}



	private void callStatusDialog() {
		CnpTicketStatusDialog cnpTicketStatusDialog = new CnpTicketStatusDialog();
		cnpTicketStatusDialog.setListener(new CnpTicketStatusDialog.OnFinishedListener() {
			@Override
			public void onCancel() {
				CnpLogger.i(LOG_TAG, "callStatusDialog, onCancel");
			}

			@Override
			public void onFinished(int newStatus) {
				// The status dialog uses -1 for deactivation: the ticket gets active 0 and keeps
				// its current status; any other value becomes the new status.
				if (newStatus==-1) {
					_temporaryTicket = Ticket.setActive(_temporaryTicket, 0);
				} else {
					_temporaryTicket = Ticket.setStatus(_temporaryTicket, newStatus);
				}
				update();
				CnpLogger.i(LOG_TAG, "callStatusDialog, onFinished, new status: " + newStatus);
				save();
			}
		}).show(getFragmentManager(), "tag");
	}

	private void callPriorityDialog() {
		CnpTicketPriorityDialog cnpTicketPriorityDialog = new CnpTicketPriorityDialog();
		cnpTicketPriorityDialog.setListener(new CnpTicketPriorityDialog.OnFinishedListener() {
			@Override
			public void onCancel() {
				CnpLogger.i(LOG_TAG, "callPriorityDialog, onCancel");
			}

			@Override
			public void onFinished(int newPriority) {
				// The chosen priority is applied, the view is refreshed and the ticket is saved.
				_temporaryTicket = Ticket.setPriority(_temporaryTicket, newPriority);
				update();
				CnpLogger.i(LOG_TAG, "callPriorityDialog, onFinished, new priority: " + newPriority);
				save();
			}
		}).show(getFragmentManager(), "tag");
	}

	private void callTimeRecordingDialog() {
		TimeRecordingDialogs timeRecordingDialog = new TimeRecordingDialogs();
		// Time recordings are tied to the ticket through its UUID; after a recording is finished,
		// update() requeries them and rebuilds the list.
		timeRecordingDialog.setRefUuid( _temporaryTicket.uuid);
		timeRecordingDialog.setListener(new TimeRecordingDialogs.OnFinishedListener() {
					@Override
					public void onCancel() {

					}

					@Override
					public void onFinished() {
						update();
					}
				}).show(getActivity(), getFragmentManager());
	}



	/************************* HANDLE EDITING ******************************/

	public void save() {
		// A ticket whose title and description are both blank after trimming is never written, so
		// a new form left untouched does not create a row, and the defaults below are not
		// overwritten. A form that was refused (no place selected) has no ticket to write.
		if (_temporaryTicket == null || _temporaryTicket.description.trim().isEmpty() && _temporaryTicket.title.trim().isEmpty()) {
			// Discard empty ticket
			return;
		}

		// Whether _originalTicket is null decides between update and insert; because it is set
		// just below, only the first successful save of a new ticket inserts.
		if (_originalTicket!=null) {
			CnpLogger.i(LOG_TAG, "Save Ticket: " + _temporaryTicket+ "\nori="+ _originalTicket);
			TicketHandler.save(getActivity(), _temporaryTicket);
		} else {
			CnpLogger.i(LOG_TAG, "Save New Ticket: " + _temporaryTicket);
			TicketHandler.saveNew(getActivity(), _temporaryTicket);
		}

		// The map is redrawn only if the ticket has a map level and is either new or has
		// coordinates that differ from the last saved ones. Example: a new ticket on a level saves
		// and redraws; a later save with the same coordinates does not.
		if(_temporaryTicket.mapLevel.length()>0 && (_originalTicket==null || _temporaryTicket.mapX!=_originalTicket.mapX || _temporaryTicket.mapY!=_originalTicket.mapY) ){
			((CnpMainActivity)getActivity()).updateMap();
		}

		// From here _originalTicket refers to the same object as _temporaryTicket, not to a copy.
		_originalTicket = _temporaryTicket;

		// store this data as defaults, see PreferencesStore.getDefaultTicket...
		PreferencesStore.setDefaultInstance(getActivity(), _temporaryTicket.instance);
		PreferencesStore.setDefaultTicketType(getActivity(), _temporaryTicket.type);
		PreferencesStore.setDefaultTicketSubType(getActivity(), _temporaryTicket.subType);
		PreferencesStore.setDefaultTicketAssignType(getActivity(), _temporaryTicket.assignType);
		PreferencesStore.setDefaultTicketAssignSubType(getActivity(), _temporaryTicket.assignSubType);
		PreferencesStore.setDefaultTicketDueDate(getActivity(), _temporaryTicket.dueDate);

		// Every completed save ends with a full refresh of the form.
		update();
	}


	@Override
	public boolean onNewPhoto(Uri cameraImgUri, final UUID resourceUuid, final UUID placeUuid) {
		// The image file name is the last path segment of the camera URI: ".../pics/IMG_1.jpg"
		// gives "IMG_1.jpg", which replaces "_ID_" in the ticket's image path; a path without '/'
		// gives lastIndexOf -1, so the whole path is used.
		String filename = cameraImgUri.getPath().substring(cameraImgUri.getPath().lastIndexOf('/') +1);
		String newPath = _temporaryTicket.getNewImagePath().replace("_ID_", filename);

		CnpLogger.i(LOG_TAG, "onNewPhoto: " + newPath + " (" + cameraImgUri + " - " + resourceUuid);

		// The new image's id becomes the ticket's first image only while firstImg is below 1, so
		// later photos do not replace it.
		int newId = CnpImageHandler.addNewImage(getActivity(),newPath,cameraImgUri.toString(),1,1);
		if(_temporaryTicket.firstImg<1) {
			_temporaryTicket = Ticket.setFirstImg(_temporaryTicket,newId);
		}
		// Saving before the grid refresh keeps the first image stored with the ticket; the grid
		// and form are then redrawn.
		save();

		_cnpCardImageGrid.update();
        update();

		return true;
	}


	/**
	 * Builds a readable checkpoint path such as "Contract X / Floor 1 / Door" from the ticket's
	 * tree node and its parents. The node is found once to learn its contract, then found again in
	 * the contract's full list so that parents can be resolved from that same list. The literal
	 * string "null" is returned when either lookup fails.
	 */
	private String getCheckpointPath(){
		B1300Tree tree = B1300TreeHandler.getByUuid(getActivity(), _temporaryTicket.b1300Uuid);
		if(tree==null)
			return "null";

		List<B1300Tree> elems = B1300TreeHandler.getAllByContractId(getActivity(), tree.contractId);

		tree = null;
		CnpLogger.i(LOG_TAG,"temp uuid "+_temporaryTicket.b1300Uuid);
		for(B1300Tree el:elems) {
			if(el.uuid.equals(_temporaryTicket.b1300Uuid)) {
				tree = el;
				break;
			}
		}

		if(tree==null)
			return "null";

		String reval = tree.name;

		// A node without a known parent is shown by its own name alone.
		B1300Tree elem = getTreeElemByID(elems,tree.parent);

		if(elem==null)
			return reval;

		reval = elem.name+" / "+reval;

		// walk up the parents until the contract level (type 1) is reached
		while(true) {
			// Parents are prepended until one is missing or has type 1. The first parent added
			// above is not tested for type 1, so the climb always goes at least one level above
			// it.
			elem = getTreeElemByID(elems,elem.parent);
			if(elem==null)
				return reval;

			reval = elem.name+" / "+reval;

			if(elem.type==1)
				return reval;
		}
	}

	/**
	 * Linear search by id that returns the first match or null.
	 */
	private B1300Tree getTreeElemByID(List<B1300Tree> elems, int id){
		for(B1300Tree el:elems) {
			if(el.id==id)
				return el;
		}
		return null;
	}


	/******************** WIDGET  CALLBACKS *******************************/

	public void setTitle(String title){
		// Besides setting the title, this updates the toolbar; it does not save.
		_temporaryTicket = Ticket.setTitle(_temporaryTicket,title);

		((CnpMainActivity)getActivity()).getCnpFragmentManager().setToolbarTitle(title);
	}

	public void setDescription(String description){
		// Sets the description only; it is written at the next save() or in onPause.
		_temporaryTicket = Ticket.setDescription(_temporaryTicket,description);
	}

	public void setMeasure(String measure){
		_temporaryTicket = Ticket.setMeasure(_temporaryTicket,measure);
	}

    public void setHeader(TicketFormHeader header){
        // Keeps the header for refreshes in update() and for closeRequest.
        _header = header;
    }

	/********
	 * MAP *
	 *******/

	@Override
	public void setMapPosition(String mapLevel,float mapX, float mapY){
        CnpLogger.i(LOG_TAG, "setMapPosition("+mapLevel+", "+mapX+", "+mapY+")");
        // The new map point is saved at once, and save() then decides whether the map must be
        // redrawn.
        _temporaryTicket = Ticket.setMapPoint(_temporaryTicket, mapLevel,mapX,mapY);
        save();
	}



	public String getCreatedDate(){
		// With no ticket, the created date reads "-", while the getters below return the literal
		// string "null".
		if(_temporaryTicket==null)
			return "-";

		return _temporaryTicket.getCreatedText();
	}

	public String getChangedDate(){
		if(_temporaryTicket==null)
			return "null";

		return _temporaryTicket.getLastChangedText();
	}

    public String getDescription(){
        if(_temporaryTicket==null)
            return "null";

        return _temporaryTicket.description;
    }

    public String getMeasure(){
        if(_temporaryTicket==null)
            return "null";

        return _temporaryTicket.measure;
    }

    public String getTitle(){
        if(_temporaryTicket==null)
            return "null";

        return _temporaryTicket.title;
    }

	@Override
	public void closeRequest(final OnCloseFinishedListener cb){
		// The header handles the close; it must have been set through setHeader first.
		_header.closeRequest(cb);
	}



	/**
	 * One listener serves all form buttons, dispatching on the view id; unknown ids are only
	 * logged.
	 */
	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {

				case R.id.form_ticket_button_prototype:
                    // The dialog opens only when the ticket's tree node is found; otherwise the
                    // click does nothing.
                    B1300Tree tree = B1300TreeHandler.getByUuid(getActivity(),_temporaryTicket.b1300Uuid);
                    if(tree!=null)
                        callPrototypeDialog(TicketPrototypeHandler.getByB1300(getActivity(), ""+tree.cNodeId));

                    break;
				case R.id.form_ticket_button_instance:
					CnpLogger.d(LOG_TAG, "Clicked instance button");
					List<String> instances = TicketType.getInstances(getActivity());
					callInstanceDialog(instances.toArray(new String[instances.size()]));
					break;
				case R.id.form_ticket_button_type:	{
					CnpLogger.d(LOG_TAG, "Clicked type button");
					// The type choices depend on the ticket's current instance, so changing the
					// instance changes what this dialog offers.
					Map<String, ArrayList<String>> items = TicketType.getTypesMultiMap(getActivity(), _temporaryTicket.instance);
					callTypeDialog(items);
					}
					break;
				case R.id.form_ticket_button_group:	{
					CnpLogger.d(LOG_TAG, "Clicked group button");
					// Assignment choices are also read for the current instance.
					Map<String, ArrayList<String>> itemsG = TicketType.getAssignTypesMultiMap(getActivity(), _temporaryTicket.instance);
					callAssignDialog(itemsG);
					}
					break;
				case R.id.form_ticket_button_status:
					CnpLogger.d(LOG_TAG, "Clicked status button");
					callStatusDialog();
					break;
				case R.id.form_ticket_button_priority:
					CnpLogger.d(LOG_TAG, "Clicked priority button");
					callPriorityDialog();
					break;
				case R.id.form_ticket_button_location:
					CnpLogger.d(LOG_TAG, "Clicked location button");
					((CnpMainActivity) getActivity()).getDrawerController().openLeft();
					break;
				case R.id.form_ticket_button_map:
					CnpLogger.d(LOG_TAG, "Clicked map button");
					((CnpMainActivity) getActivity()).getDrawerController().openRight();
					break;
				case R.id.form_ticket_button_messages:
					CnpLogger.d(LOG_TAG, "Clicked messages button");
					callAddMessageEditDialog();
					break;
				case R.id.form_ticket_time_recording_new:
					CnpLogger.d(LOG_TAG, "Clicked time_recording_new button");
					callTimeRecordingDialog();
					break;
                case R.id.form_ticket_photo_new:
                    CnpLogger.d(LOG_TAG, "Clicked form_ticket_photo_new button");
                    ((CnpMainActivity) getActivity()).makePhoto();
                    break;
                // unknown button
                default:
					CnpLogger.d(LOG_TAG, "Clicked unknown button: " + view.getId());
				}
		}
	};


}
