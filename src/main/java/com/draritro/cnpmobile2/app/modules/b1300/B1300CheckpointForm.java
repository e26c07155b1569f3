/*
 * Shows one B1300 checkpoint, found by the uuid in the fragment arguments, and lets the user set
 * its test status, edit its remarks and work with the tickets linked to it. The checkpoint is held
 * twice. _savedCheckpoint is the last stored value and _tempCheckpoint collects edits, each edit
 * replacing it with the value a B1300Tree setter returns. save writes only when the two differ.
 * Status clicks pass through buttonListener into setButtons, which recolours the buttons, shows or
 * hides the _bemerkungen and _stoerungen layouts, updates the checkpoint and saves. update fills
 * the ticket list from a content provider query on the checkpoint uuid, and swipe buttons on each
 * row open a ticket or change its status.
 */
package com.draritro.cnpmobile2.app.modules.b1300;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.B1300TreeHandler;
import com.draritro.cnpmobile2.app.contract.PlaceHandler;
import com.draritro.cnpmobile2.app.contract.PlaceSelectionTree;
import com.draritro.cnpmobile2.app.contract.TicketHandler;
import com.draritro.cnpmobile2.app.contract.obj.B1300Tree;
import com.draritro.cnpmobile2.app.contract.obj.Ticket;
import com.draritro.cnpmobile2.app.databinding.FormB1300CheckpointBinding;
import com.draritro.cnpmobile2.app.db.DbTickets;
import com.draritro.cnpmobile2.app.dialogs.CnpTicketStatusDialog;
import com.draritro.cnpmobile2.app.modules.CnpFragment;
import com.draritro.cnpmobile2.app.modules.ticketing.SwipeHelper;
import com.draritro.cnpmobile2.app.modules.ticketing.TicketRecyclerAdapter;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("ConstantConditions")
public class B1300CheckpointForm extends CnpFragment
{
	private final static String LOG_TAG = "B1300CheckpointForm";
	/**
	 * _bTested and _bNotTested act as a toggle: switchTestedButtons keeps exactly one of them
	 * visible. _bNew creates a ticket rather than setting a status.
	 */
	private Button _bTested, _bNotTested, _bWartungsvertrag, _bAktuellesGutachten, _bNotRelevant, _bNew;
	private LinearLayout _bemerkungen, _stoerungen;
	private EditText _etBemerkungen;
	private RecyclerView _recyclerView;
	private TicketRecyclerAdapter _recyclerAdapter;

	/**
	 * _savedCheckpoint is the last value written through B1300TreeHandler and _tempCheckpoint
	 * holds the current edits. save compares them with equals.
	 */
	private B1300Tree _tempCheckpoint, _savedCheckpoint;
	private UUID _uuid;
	/**
	 * Set by the caller through setNodeQueue and handed back by getNodeQueue; nothing in this
	 * class reads or changes it.
	 */
	private LinkedList<B1300Tree> _nodeQueue;

	public B1300CheckpointForm()
	{
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The arguments must hold "uuid" as a UUID string, the same key getBundle writes. A
		// missing or malformed value throws here.
		_uuid = UUID.fromString(getArguments().getString("uuid"));
		// Both fields start as the same object, so save writes nothing until an edit produces a
		// value that is not equal to the stored one.
		_savedCheckpoint = _tempCheckpoint = B1300TreeHandler.getByUuid(getActivity(), _uuid);

		CnpLogger.d(LOG_TAG, "got checkpoint: " + _tempCheckpoint);

		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.B1300Theme);
		inflater.cloneInContext(contextThemeWrapper);

		View view = FormB1300CheckpointBinding.inflate(inflater, container, false).getRoot();

		_bTested = (Button)view.findViewById(R.id.form_b1300_checkpoint_button_tested);
		_bNotTested = (Button)view.findViewById(R.id.form_b1300_checkpoint_button_not_tested);
		_bWartungsvertrag = (Button)view.findViewById(R.id.form_b1300_checkpoint_button_wartungsvertrag);
		_bAktuellesGutachten = (Button)view.findViewById(R.id.form_b1300_checkpoint_button_gutachten);
		_bNotRelevant = (Button)view.findViewById(R.id.form_b1300_checkpoint_button_not_relevant);
		_bNew = (Button)view.findViewById(R.id.form_b1300_stoerungen_new);
		_bemerkungen = (LinearLayout)view.findViewById(R.id.form_b1300_bemerkungen);
		_etBemerkungen = (EditText)view.findViewById(R.id.form_b1300_bemerkungen_edittext);
		_stoerungen = (LinearLayout)view.findViewById(R.id.form_b1300_stoerungen);
		_bTested.setOnClickListener(buttonListener);
		_bNotTested.setOnClickListener(buttonListener);
		_bWartungsvertrag.setOnClickListener(buttonListener);
		_bAktuellesGutachten.setOnClickListener(buttonListener);
		_bNotRelevant.setOnClickListener(buttonListener);
		_bNew.setOnClickListener(buttonListener);

		// Shows the test remarks, falling back to the annotations when the remarks are empty. For
		// example, testRemarks "" and annotations "x" shows "x".
		_etBemerkungen.setText(_tempCheckpoint.testRemarks.isEmpty() ? _tempCheckpoint.annotations : _tempCheckpoint.testRemarks);
		_etBemerkungen.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{

				// Statuses 1 to 3 store the typed text as annotations, while 0 and 4 store it as
				// test remarks. The text is only kept in _tempCheckpoint and reaches storage on
				// the next save, from onPause or a status change.
				if (_tempCheckpoint.notApplicable > 0 && _tempCheckpoint.notApplicable < 4) {
					_tempCheckpoint = B1300Tree.setAnnotations(_tempCheckpoint, s.toString());
				}
				else {
					_tempCheckpoint = B1300Tree.setTestRemarks(_tempCheckpoint, s.toString());
				}
			}
		});

		_recyclerView = (RecyclerView)view.findViewById(R.id.form_b1300_stoerungen_recyclerview);
		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		llm.setSmoothScrollbarEnabled(true);
		_recyclerView.setLayoutManager(llm);

		_recyclerAdapter = new TicketRecyclerAdapter(getActivity());
		_recyclerView.setAdapter(_recyclerAdapter);

		// Turns the stored status into button state. A status 0 with result "1" is shown as
		// tested, so setButtons(4) also stores notApplicable 4. Passing true makes setButtons call
		// performClick, which runs buttonListener and applies the same status once more. A value
		// outside 0 to 4 matches no case and leaves the layout as inflated.
		switch (_tempCheckpoint.notApplicable) {
			case 0:
				if (_tempCheckpoint.result.equals("1"))
					setButtons(4, true);
				else
					setButtons(0, true);
				break;
			case 1:
				setButtons(1, true);
				break;
			case 2:
				setButtons(2, true);
				break;
			case 3:
				setButtons(3, true);
				break;
			case 4:
				setButtons(4, true);
				break;
		}

		// Needs _recyclerAdapter set above, since update initializes it with this checkpoint's
		// tickets.
		update();

		((CnpMainActivity)getActivity()).getCnpFragmentManager().setToolbarTitle(_tempCheckpoint.name);

		// Adds two swipe buttons under every ticket row. The first opens the ticket form for that
		// ticket and the second opens the status dialog.
		new SwipeHelper(getActivity(), _recyclerView) {
			@Override
			public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons)
			{
				underlayButtons.add(new UnderlayButton(B1300CheckpointForm.this.getActivity(), null, R.drawable.ic_mode_edit_black_24dp, Color.parseColor("#e65100"), new UnderlayButtonClickListener() {
					@Override
					public void onClick(int pos)
					{
						CnpLogger.i(LOG_TAG, "button1 clicked " + pos);
						// pos is the adapter position of the swiped row, used to look up its
						// ticket.
						com.draritro.cnpmobile2.app.contract.obj.Ticket ticket = _recyclerAdapter.getItemByPosition(pos);
						((CnpMainActivity)B1300CheckpointForm.this.getActivity()).getCnpFragmentManager().openB1300TicketForm(ticket.uuid);
					}
				}));

				underlayButtons.add(new UnderlayButton(B1300CheckpointForm.this.getActivity(), null, R.drawable.ic_alert_decagram_black_24dp, Color.parseColor("#1565c0"), new UnderlayButtonClickListener() {
					@Override
					public void onClick(int pos)
					{
						CnpLogger.i(LOG_TAG, "button2 clicked " + pos);
						final com.draritro.cnpmobile2.app.contract.obj.Ticket ticket = _recyclerAdapter.getItemByPosition(pos);
						callStatusDialog(ticket);
					}
				}));
			}
		};

		return view;
	}

	@Override
	public void onPause()
	{
		// Saving before the superclass call stores remarks typed since the last status change,
		// which the text watcher keeps only in memory.
		save();
		super.onPause();
	}

	@Override
	public void update()
	{
		// Re-runs the ticket query and hands the adapter a non-cancelable "Loading..." dialog.
		// callStatusDialog calls this again so a changed status shows in the list.
		_recyclerAdapter.initialize(getTicketCursor(_tempCheckpoint.uuid), null, new AlertDialog.Builder(getActivity()).setMessage("Loading...").setCancelable(false).create());
	}

	private void save()
	{
		// After a write both fields refer to the same value, so calling save again without an edit
		// writes nothing.
		if (!_savedCheckpoint.equals(_tempCheckpoint)) {
			CnpLogger.i(LOG_TAG, "save: " + _tempCheckpoint);
			B1300TreeHandler.save(getActivity(), _tempCheckpoint);
			_savedCheckpoint = _tempCheckpoint;
		}
	}

	private void switchTestedButtons(boolean setTestedButton)
	{
		// true hides Tested and shows Not tested, and false does the reverse. The visible button
		// is always the one that switches to the other state (0 or 4).
		if (setTestedButton) {
			_bTested.setVisibility(View.GONE);
			_bNotTested.setVisibility(View.VISIBLE);
		}
		else {
			_bNotTested.setVisibility(View.GONE);
			_bTested.setVisibility(View.VISIBLE);
		}
	}

	public void setNodeQueue(LinkedList<B1300Tree> queue)
	{
		_nodeQueue = queue;
	}

	private void setLayoutsVisible(boolean bWz, boolean bStoerungen)
	{
		// The first flag controls _bemerkungen and the second controls _stoerungen.
		_bemerkungen.setVisibility((bWz) ? View.VISIBLE : View.GONE);
		_stoerungen.setVisibility((bStoerungen) ? View.VISIBLE : View.GONE);
	}

	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			// Maps each button to a status code as listed on setButtons: tested 4, not tested 0,
			// Wartungsvertrag 1, Gutachten 3, not relevant 2.
			switch (v.getId()) {
				case R.id.form_b1300_checkpoint_button_tested:
					setButtons(4);
					break;
				case R.id.form_b1300_checkpoint_button_not_tested:
					setButtons(0);
					break;
				case R.id.form_b1300_checkpoint_button_wartungsvertrag:
					setButtons(1);
					break;
				case R.id.form_b1300_checkpoint_button_gutachten:
					setButtons(3);
					break;
				case R.id.form_b1300_checkpoint_button_not_relevant:
					setButtons(2);
					break;
				case R.id.form_b1300_stoerungen_new:
					// The place selected in the main activity supplies the new ticket's map level,
					// place uuid and both paths. The coordinates are passed as 0.0.
					PlaceSelectionTree pst = ((CnpMainActivity)getActivity()).placeSelectionTree;
					com.draritro.cnpmobile2.app.contract.obj.Ticket ticket = null;
					// When no place is selected the ticket stays null and no ticket is
					// created.
					if (pst.selected != null) {
						ticket = com.draritro.cnpmobile2.app.contract.obj.Ticket.getNew(
							getActivity(),
							PreferencesStore.getDefaultInstance(getActivity()),
							PreferencesStore.getDefaultTicketType(getActivity()),
							PreferencesStore.getDefaultTicketSubType(getActivity()),
							PreferencesStore.getDefaultTicketAssignType(getActivity()),
							PreferencesStore.getDefaultTicketAssignSubType(getActivity()),
							PreferencesStore.getDefaultTicketDueDate(getActivity()),
							pst.selected.mapLevel,
							0.0, 0.0,
							pst.selected.uuid,
							PlaceHandler.getUuidPath(getActivity(), pst.selected),
							PlaceHandler.getReadablePath(getActivity(), pst.selected));
					}
					// Stops here when no place is selected, and also if getNew returns null.
					if (ticket == null)
						break;
					// Linking the ticket to this checkpoint makes it match the b1300_uuid filter
					// in getTicketCursor. It is saved before the form opens so the form can load
					// it by uuid.
					ticket = com.draritro.cnpmobile2.app.contract.obj.Ticket.setB1300uuid(ticket, _tempCheckpoint.uuid);
					TicketHandler.saveNew(getActivity(), ticket);
					((CnpMainActivity)getActivity()).getCnpFragmentManager().openB1300TicketForm(ticket.uuid);
					break;
			}
		}
	};

	private void callStatusDialog(final Ticket ticket)
	{
		CnpTicketStatusDialog dialog = new CnpTicketStatusDialog().setListener(new CnpTicketStatusDialog.OnFinishedListener() {
			@Override
			public void onFinished(int i)
			{
				// i is the status picked in the dialog. The updated ticket is saved and the list
				// reloaded so the row shows the new status.
				Ticket newTicket = Ticket.setStatus(ticket, i);
				TicketHandler.save(getActivity(), newTicket);
				update();
				CnpLogger.i(LOG_TAG, "callStatusDialog, onFinished, new status: " + i);
			}

			@Override
			public void onCancel()
			{
				CnpLogger.i(LOG_TAG, "callStatusDialog, onCancel");
			}
		});
		dialog.show(getFragmentManager(), "tag");
	}

	public LinkedList<B1300Tree> getNodeQueue()
	{
		return _nodeQueue;
	}

	public UUID getUuid()
	{
		return _uuid;
	}

	private Cursor getTicketCursor(UUID uuidCheckpoint)
	{
		CnpMainActivity mainActivity = (CnpMainActivity)getActivity();

		// Only active tickets (active > 0) of this checkpoint are returned, with the uuid bound as
		// a selection argument rather than joined into the SQL. PRI_ID is aliased to _id, the
		// column name Android cursor adapters expect, and also sets the sort order.
		String where_string = "active > 0 AND b1300_uuid = ?";
		String[] where_param = {uuidCheckpoint.toString()};

		CnpLogger.i(LOG_TAG, "Query tickets : " + where_string);
		return mainActivity.getContentResolver().query(
			CnpContentProvider.TICKET_URI,
			new String[] {DbTickets.PRI_ID + " as _id ", "payload"},
			where_string,
			where_param,
			DbTickets.PRI_ID);
	}

	public String getTitle()
	{
		// This getter and the two after it return the text "null" when called before onCreateView
		// has loaded the checkpoint.
		return (_tempCheckpoint == null) ? "null" : _tempCheckpoint.name;
	}

	public String getDescription()
	{
		return (_tempCheckpoint == null) ? "null" : _tempCheckpoint.description;
	}

	public String getTestInterval()
	{
		return (_tempCheckpoint == null) ? "null" : _tempCheckpoint.controlPerYear;
	}

	/**
	 * Button Tested values:
	 * 0: NOT TESTED
	 * 1: WARTUNGSVERTRAG
	 * 2: NICHT_RELEVANT
	 * 3: AKTUELLES_GUTACHTEN
	 * 4: TESTED
	 *
	 * @param notApplicableStatus the new status
	 */
	private void setButtons(int notApplicableStatus)
	{
		// Used for user clicks. It does not call performClick, so buttonListener is not entered
		// again.
		setButtons(notApplicableStatus, false);
	}

	private void setButtons(int notApplicableStatus, boolean clickButton)
	{
		// In each case the chosen button turns white and the others turn grey, and in case 4 Not
		// tested also stays white. Result is "1" only for 4. Cases 1 to 3 show only _bemerkungen,
		// 4 shows both layouts and 0 hides both.
		switch (notApplicableStatus) {
			case 1:
				CnpLogger.i(LOG_TAG, "set Status WARTUNGSVERTRAG");
				if (clickButton)
					_bWartungsvertrag.performClick();
				switchTestedButtons(true);
				setLayoutsVisible(true, false);
				_bTested.setTextColor(getResources().getColor(R.color.grey));
				_bNotTested.setTextColor(getResources().getColor(R.color.grey));
				_bWartungsvertrag.setTextColor(getResources().getColor(R.color.white));
				_bAktuellesGutachten.setTextColor(getResources().getColor(R.color.grey));
				_bNotRelevant.setTextColor(getResources().getColor(R.color.grey));
				_tempCheckpoint = B1300Tree.setResult(_tempCheckpoint, "0");
				_tempCheckpoint = B1300Tree.setNotApplicable(_tempCheckpoint, 1);
				break;
			case 2:
				CnpLogger.i(LOG_TAG, "set Status NOT_RELEVANT");
				if (clickButton)
					_bNotRelevant.performClick();
				switchTestedButtons(true);
				setLayoutsVisible(true, false);
				_bTested.setTextColor(getResources().getColor(R.color.grey));
				_bNotTested.setTextColor(getResources().getColor(R.color.grey));
				_bWartungsvertrag.setTextColor(getResources().getColor(R.color.grey));
				_bAktuellesGutachten.setTextColor(getResources().getColor(R.color.grey));
				_bNotRelevant.setTextColor(getResources().getColor(R.color.white));
				_tempCheckpoint = B1300Tree.setResult(_tempCheckpoint, "0");
				_tempCheckpoint = B1300Tree.setNotApplicable(_tempCheckpoint, 2);
				break;
			case 3:
				CnpLogger.i(LOG_TAG, "set Status AKTUELLES_GUTACHTEN");
				if (clickButton)
					_bAktuellesGutachten.performClick();
				switchTestedButtons(true);
				setLayoutsVisible(true, false);
				_bTested.setTextColor(getResources().getColor(R.color.grey));
				_bNotTested.setTextColor(getResources().getColor(R.color.grey));
				_bWartungsvertrag.setTextColor(getResources().getColor(R.color.grey));
				_bAktuellesGutachten.setTextColor(getResources().getColor(R.color.white));
				_bNotRelevant.setTextColor(getResources().getColor(R.color.grey));
				_tempCheckpoint = B1300Tree.setResult(_tempCheckpoint, "0");
				_tempCheckpoint = B1300Tree.setNotApplicable(_tempCheckpoint, 3);
				break;
			case 4:
				CnpLogger.i(LOG_TAG, "set Status TESTED");
				if (clickButton)
					_bTested.performClick();
				switchTestedButtons(true);
				setLayoutsVisible(true, true);
				_bTested.setTextColor(getResources().getColor(R.color.white));
				_bNotTested.setTextColor(getResources().getColor(R.color.white));
				_bWartungsvertrag.setTextColor(getResources().getColor(R.color.grey));
				_bAktuellesGutachten.setTextColor(getResources().getColor(R.color.grey));
				_bNotRelevant.setTextColor(getResources().getColor(R.color.grey));
				_tempCheckpoint = B1300Tree.setResult(_tempCheckpoint, "1");
				_tempCheckpoint = B1300Tree.setNotApplicable(_tempCheckpoint, 4);
				break;
			case 0:
				CnpLogger.i(LOG_TAG, "set Status NOT_TESTED");
				if (clickButton)
					_bNotTested.performClick();
				switchTestedButtons(false);
				setLayoutsVisible(false, false);
				_bTested.setTextColor(getResources().getColor(R.color.grey));
				_bNotTested.setTextColor(getResources().getColor(R.color.white));
				_bWartungsvertrag.setTextColor(getResources().getColor(R.color.grey));
				_bAktuellesGutachten.setTextColor(getResources().getColor(R.color.grey));
				_bNotRelevant.setTextColor(getResources().getColor(R.color.grey));
				_tempCheckpoint = B1300Tree.setResult(_tempCheckpoint, "0");
				_tempCheckpoint = B1300Tree.setNotApplicable(_tempCheckpoint, 0);
				break;
		}
		// Runs after every status change, including the initial call from onCreateView, where save
		// skips the write when the status is unchanged.
		save();
	}

	@Override
	public void setBundle(Bundle bundle)
	{
		// onCreateView reads the "uuid" entry from these arguments.
		this.setArguments(bundle);
	}

	@Override
	public Bundle getBundle()
	{
		Bundle b = new Bundle();
		// Uses the same "uuid" key that onCreateView reads, so a form built from this bundle
		// reopens the same checkpoint.
		b.putString("uuid", _tempCheckpoint.uuid.toString());

		return b;
	}

	@Override
	public boolean allowBack()
	{
		return true;
	}

	@Override
	public boolean allowPhoto()
	{
		return false;
	}

	@Override
	public boolean allowBarcode()
	{
		return false;
	}

	@Override
	public boolean allowNew()
	{
		return false;
	}

	@Override
	public boolean appBarExpandable()
	{
		return true;
	}
}
