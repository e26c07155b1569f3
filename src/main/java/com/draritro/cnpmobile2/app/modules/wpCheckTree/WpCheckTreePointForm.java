package com.draritro.cnpmobile2.app.modules.wpCheckTree;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contract.CheckTreePointHandler;
import com.draritro.cnpmobile2.app.contract.CheckTreeSetupHandler;
import com.draritro.cnpmobile2.app.contract.CnpImageHandler;
import com.draritro.cnpmobile2.app.contract.PlaceSelectionTree;
import com.draritro.cnpmobile2.app.contract.obj.CheckTreePoint;
import com.draritro.cnpmobile2.app.databinding.ChecktreeMainBinding;
import com.draritro.cnpmobile2.app.dialogs.CnpAddBlockDialog;
import com.draritro.cnpmobile2.app.modules.CnpFragment;
import com.draritro.cnpmobile2.app.widgets.AreYouSureDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Form for one selected place: either lists the check types to pick from, when the place has no
 * type, or shows its block fragments, the add-block fragment and the close-check action.
 */
public class WpCheckTreePointForm extends CnpFragment {

	// Tag for logging
	private static final String LOG_TAG = "WpCheckTreePointForm";

	public static final String TRANSLATOR_MODULE = "workplacechecktree";

	public static final String KEY_PARENT_UUID = "WpCheckTreePointForm_placeUuid";
	/**
	 * KEY_AUDIT_UUID and KEY_PLACE_UUID hold the same string, so a Bundle cannot keep both values
	 * apart.
	 */
	public static final String KEY_AUDIT_UUID = "WpCheckTreePointForm_PlaceUuid";
	public static final String KEY_PLACE_UUID = "WpCheckTreePointForm_PlaceUuid";

	// the adapter for the select type in common selected place
	private WpCheckTreeTypeSelectorAdapter _adapter;
	//current place influences on type
	private String _typeName = "";
	//current place influences on workplace (= check)
	private UUID _placeUuid = null;
	//current active workcheck = _placeUuid and unclosed status
	private UUID _checkUuid;
	/**
	 * Addable blocks for the current type, filled in update() and handed to the add-block dialog;
	 * null until a typed place has been rendered.
	 */
	private Map<UUID, String> _wpTypeBlocks;
	private Button _newTicketButton;
	private Button _closeCheckTreeButton;
	private WpCheckTreePointFormHeader _header;

	private RecyclerView _typeSelectorRecyclerView;

	private NestedScrollView _mainContainer;
	private CardView _selectTypeBlock;
	private CardView _actions;
	private LinearLayout _blocksContainer;
	private LinearLayout _addBlockContainer;
	private TextView _lastCheck;
	private int _lastScrollY;
	// Fragments added to the containers by the latest update(), removed again by the next one.
	private final List<Fragment> _blockFragments = new ArrayList<>();

	/**
	 * Mandatory Constructor for instantiation by the system (when using
	 * savedInstanceState)
	 */
	public WpCheckTreePointForm() {
	}

	/**
	 * will be called by the system.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CnpLogger.i(this.getClass().getName(), "onCreateView");
		ChecktreeMainBinding binding = ChecktreeMainBinding.inflate(inflater, container, false);
		_mainContainer = (NestedScrollView) binding.getRoot();

		// With no selection the place is set to the all-zero UUID, which update() treats as
		// "nothing selected" and only hides the actions.
		_placeUuid = (((CnpMainActivity) getActivity()).placeSelectionTree.selected != null)
				? ((CnpMainActivity) getActivity()).placeSelectionTree.selected.uuid
				: UUID.fromString("00000000-0000-0000-0000-000000000000");

		_selectTypeBlock = (CardView) _mainContainer.findViewById(R.id.checktree_main_select_type);
		_actions = (CardView) _mainContainer.findViewById(R.id.checktree_actions);
		_newTicketButton = (Button) _mainContainer.findViewById(R.id.checktree_main_add_ticket);
		_closeCheckTreeButton = (Button) _mainContainer.findViewById(R.id.checktree_finished);
		_blocksContainer = (LinearLayout) _mainContainer.findViewById(R.id.checktree_main_block_container);
		_lastCheck = (TextView) _mainContainer.findViewById(R.id.checktree_last_check);
		_addBlockContainer = (LinearLayout) _mainContainer.findViewById(R.id.checktree_add_block_container);

		//might be clever to move this in header? or let form call update in setHeader() if WpCheck?
		_typeSelectorRecyclerView = (RecyclerView) _mainContainer.findViewById(R.id.checktree_main_select_type_recyclerview);
		_typeSelectorRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		_adapter = new WpCheckTreeTypeSelectorAdapter(this);
		_typeSelectorRecyclerView.setAdapter(_adapter);

		// Placeholder header until the real one registers itself through setHeader().
		_header = new WpCheckTreePointFormHeader();

		// Needs every view above to be looked up first, since update() reads and writes them.
		update();

		return _mainContainer;
	}

	@Override
	public boolean allowPhoto() {
		return true;//to open photo-gallerie
	}

	@Override
	public boolean allowNew() {
		return false;
	}

	@Override
	public boolean allowBack() {
		return true;//for moving back in place-hierarchy
	}

	@Override
	public boolean appBarExpandable() {
		return true;
	}

	@Override
	public void onNewPhotoOrBarcodeIntent() {

	}

	@Override
	public boolean onNewPhoto(Uri cameraImgUri, UUID forUuid, UUID placeUuid) {
		CnpLogger.i(LOG_TAG, "gotPhoto for " + forUuid);
		//file name part of the image path:
		String uri = cameraImgUri.getPath().substring(cameraImgUri.getPath().lastIndexOf('/') + 1);
		uri = "WpCheckTree|" + forUuid + "|" + uri;
		CnpImageHandler.addNewImage(getActivity(), uri, cameraImgUri.toString(), 1, 1);
		update();
		return true;
	}

	@Override
	public boolean allowCustom() {
		return true;
	}

	@Override
	public boolean onCustomMenuButtonClick() {
		CnpLogger.e(LOG_TAG, "onCustomMenuButtonClick SET ScrollY(8500) " + _mainContainer.getScrollY() + " H=" + _mainContainer.getHeight());
		// Scrolls far down to bring the lower content into view; NestedScrollView clamps the value
		// to its real scroll range.
		_mainContainer.setScrollY(8500);
		return true;
	}

	@Override
	public boolean onNewBarcode(UUID uuid, String barCode) {
		CnpLogger.i(LOG_TAG, "onNewBarcode " + barCode);
		return super.onNewBarcode(uuid, barCode);
	}

	/**
	 * update the type-Selection list
	 * OR renders the blocks
	 */
	@Override
	public void update() {
		//here: the general data handling on element ?
		CnpLogger.e(LOG_TAG, "store  _lastScrollY " + _lastScrollY + " H=" + _mainContainer.getHeight());
		// Saves the scroll position before the containers are cleared, so the delayed runnable
		// below can restore it after the fragments are added again.
		_lastScrollY = _mainContainer.getScrollY();

		final PlaceSelectionTree actualSelection = ((CnpMainActivity) getActivity()).placeSelectionTree;
		//formHeader - display the selection (and its type) TODO, should be worker by Header
		if (_header != null) {
			_header.update();
		}


		//the "element" header. (menu not included)

		String headerText = "TODO";
		//current-element was selected via Barcode-Scan or clicked on tree (of common Place-hierarchy)
		if (actualSelection.selected != null) {
			// A live selection overrides the place picked up in onCreateView.
			_placeUuid = actualSelection.selected.uuid;
			//set the "element" headline (tree-hierarchie.object.currentType)
			headerText = getSelectedName(actualSelection);
			CnpLogger.i(LOG_TAG, "update " + actualSelection.selected.uuid + " _header " + _header);
		}

		// Plain views are removed here; block fragments from earlier runs are removed in the
		// transaction below before new ones are added.
		_blocksContainer.removeAllViews();

		//this is: "go possible no menu... - only for select type" invoked in menu or at the bottom-line
		if (_placeUuid != null && !_placeUuid.equals(UUID.fromString("00000000-0000-0000-0000-000000000000"))) {

			// Stays current so the ticket and close buttons, whose listeners read the field, use
			// the check found on the latest update.
			_checkUuid = CheckTreePointHandler.getWpCheckUuid(getActivity(), _placeUuid);
			//get check-type - if not set we get the null try to set via type_selection-list
			UUID typeUuid = CheckTreePointHandler.getWpTypeUuid(getActivity(), _placeUuid);
			CnpLogger.i(LOG_TAG, "getWpTypeUuid  `" + _placeUuid + "`--> renderTypeSelector " + typeUuid);

			//the place/position is not initialized !?
			//Place-WP relation - no type created if barcode is only scanned.
			// -> so we'll catch it here
			if(typeUuid == null || typeUuid.equals(UUID.fromString("00000000-0000-0000-0000-000000000000"))){
				_header.setName("");//reset the formHeader with last current selection and its type
				//TODO (think) reset name of topNavigation-bar to selection
				
				//Show / set the type selection for the current selection
				renderTypeSelector();
				_actions.setVisibility(View.GONE);
				_lastCheck.setText(CheckTreePointHandler.getLastClosedCheckText(getActivity(), _placeUuid));
				//functions on check-type -> if type is set
			}else{
				//the place has a WP-element with a type
				
				//--> create a new block-container fragment:

				_selectTypeBlock.setVisibility(View.GONE);
				_addBlockContainer.setVisibility(View.VISIBLE);
				_actions.setVisibility(View.VISIBLE);
				String typeName = CheckTreeSetupHandler.getWpTypeName(getActivity(), typeUuid);
				_typeName = typeName;
				//set the formHeader with current selection and its type
				_header.setName(typeName);
				//initiate the create a new ticket-event
				_newTicketButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((CnpMainActivity) getActivity()).getCnpFragmentManager()
								.openWpCheckTreeTicketForm(
										UUID.fromString("00000000-0000-0000-0000-000000000000"), _checkUuid,
										actualSelection.selected.uuid, actualSelection.selected.path,
										actualSelection.getNamePath(),
										UUID.fromString("00000000-0000-0000-0000-000000000000")//blockUuid
								);
					}
				});

				((CnpMainActivity) getActivity()).getCnpFragmentManager()
						.setToolbarTitle(Translator.translateString(getActivity(), TRANSLATOR_MODULE, headerText));

				//Set the fragments in the containers
				FragmentManager fragmentManager = getActivity().getFragmentManager();
				// All block fragments and the add-block fragment go into one transaction,
				// committed at the end of this branch.
				FragmentTransaction ft = fragmentManager.beginTransaction();
				removeTracked(fragmentManager, ft);
				//get from database all blocks with instance-uuids and block-uuids (where active == true) for current Place (where clicked at...)
				final Map<UUID, UUID> blocks = CheckTreePointHandler.getBlocks(getActivity(), _placeUuid);
				//resort fragments/views in the place-tree-blocks. //get from database all instances (where active == true) for current Place (where clicked at...)
				List<UUID> blockList = CheckTreePointHandler.getBlockList(getActivity(), _placeUuid);

				// The main block is added first so it always stays on top, whatever order the map
				// iterates in.
				for (Map.Entry<UUID, UUID> entry : blocks.entrySet())
				{
					if(entry.getKey().equals(CheckTreePoint.MAIN_BLOCK_UUID)){
						//bind instance-uuid and block-uuid to wpCheckTree_block

						WpCheckTreeBlockFragment wpCheckTreeBlockFragment = new WpCheckTreeBlockFragment();

						//initialize the block-fragment like an android-bundle. Dont change this!
						Bundle bundle = new Bundle();

						//block-container needs to be connected with actual place_uuid
						bundle.putString("parentUuid", _placeUuid.toString()); //TODO: placeUuid for this block-instance/--> block always the same
						bundle.putString("typeUuid", typeUuid.toString()); // like; Aufnahme vor der Inventur/ Aufnahme nach der Inventur
						bundle.putString("blockUuid", entry.getValue().toString()); //ONE(!) entry of wp_type_blocks_wp
						bundle.putString("blockInstance", entry.getKey().toString()); // only ONE is unique for every place-hierachy-block
						wpCheckTreeBlockFragment.setArguments(bundle);
						addTracked(ft, R.id.checktree_main_block_container, wpCheckTreeBlockFragment);
					}
				}

				// Then the other blocks in the order getBlockList returns; the main block is
				// skipped because it was already added.
				for (int i = 0; i < blockList.size(); i++) {

					UUID instanceUuid = blockList.get(i);
					// Looked up by instance UUID; if blocks has no entry for an instance in
					// blockList this is null and toString() below throws.
					UUID thisBlockUuid = blocks.get(blockList.get(i));

					if(!instanceUuid.equals(CheckTreePoint.MAIN_BLOCK_UUID)){
						//bind instance-uuid and block-uuid to wpCheckTree_block

						WpCheckTreeBlockFragment wpCheckTreeBlockFragment = new WpCheckTreeBlockFragment();

						//initialize the block-fragment like an android-bundle. Dont change this!
						Bundle bundle = new Bundle();

						//block-container needs to be connected with actual place_uuid
						bundle.putString("parentUuid", _placeUuid.toString()); //TODO: placeUuid for this block-instance/--> block always the same
						bundle.putString("typeUuid", typeUuid.toString()); // like; Aufnahme vor der Inventur/ Aufnahme nach der Inventur
						bundle.putString("blockUuid", thisBlockUuid.toString()); //ONE(!) entry of wp_type_blocks_wp
						bundle.putString("blockInstance", instanceUuid.toString()); // only ONE is unique for every place-hierachy-block
						wpCheckTreeBlockFragment.setArguments(bundle);
						addTracked(ft, R.id.checktree_main_block_container, wpCheckTreeBlockFragment);
					}
				}

				// Cached for callAddBlockDialog, which can be opened later from the header.
				_wpTypeBlocks = CheckTreeSetupHandler.getWpTypeBlocks(this.getActivity(), typeUuid);
				if (_addBlockContainer.getChildCount() > 0) {
					_addBlockContainer.removeAllViews();
				}
				WpCheckTreeAddBlockFragment addBlockFragment = new WpCheckTreeAddBlockFragment();
				//initialize the block-fragment like an android-bundle. Dont change this!
				final Bundle bundle = new Bundle();
				bundle.putString("typeUuid", typeUuid.toString());
				// Throws if no open check was found for the place, because _checkUuid is then
				// null.
				bundle.putString("checkUuid", _checkUuid.toString());
				addBlockFragment.setArguments(bundle);
				addTracked(ft, R.id.checktree_add_block_container, addBlockFragment);


				//update the action button to close check_tree
				_closeCheckTreeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						AreYouSureDialog.newInstance("Wollen Sie diese Aufnahme wirklich abschließen?")
								.setCallback(new AreYouSureDialog.CallBack() {
									@Override
									public void onOk() {
										// Status 9 is written to the current check, and update()
										// re-reads the place afterwards.
										CheckTreePointHandler.setStatus(getActivity(), _checkUuid, 9);
										//TODO: refresh page -> createNewIfNeeded
										update();
									}

									@Override
									public void onCancel() {
										//DO NOTHING - Dialog can be cancel
									}
								})
								.show(getFragmentManager(), "Are you sure ?");
					}
				});

				_lastCheck.setText(CheckTreePointHandler.getLastClosedCheckText(getActivity(), _placeUuid));

				// The 1500 ms delay gives the committed fragments time to lay out; restoring at
				// once would be clamped to the still short content.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						CnpLogger.i(LOG_TAG, "run scroll delayed! setScrollY(" + _lastScrollY + ")");
						_mainContainer.setScrollY(_lastScrollY);
					}
				}, 1500);

				ft.commit();
			}
		}else{
			_actions.setVisibility(View.GONE);
			//TODO: perhaps hide topNav-bar
		}
	}

	/**
	 * Keeps the part after the last " / " and cuts its last two characters, e.g. "A / B / Room 1
	 * x" gives "Room 1"; a path with no separator is only trimmed.
	 */
	private String getSelectedName(PlaceSelectionTree actualSelection) {
		String sel = actualSelection.getNamePath();
		sel = sel.trim();
		int pos = sel.lastIndexOf(" / ");
		if (pos != -1) {
			// Assumes at least two characters after the separator, otherwise substring throws.
			sel = sel.substring(pos + 3, sel.length() - 2);
		}
		return sel;
	}

	/**
	 * Adds the fragment under an indexed tag and remembers it for the next update().
	 */
	private void addTracked(FragmentTransaction ft, int containerId, Fragment fragment) {
		ft.add(containerId, fragment, LOG_TAG + "_" + _blockFragments.size());
		_blockFragments.add(fragment);
	}

	/**
	 * Removes the fragments of earlier updates, including ones restored under their tags.
	 */
	private void removeTracked(FragmentManager fragmentManager, FragmentTransaction ft) {
		Fragment restored;
		for (int i = 0; (restored = fragmentManager.findFragmentByTag(LOG_TAG + "_" + i)) != null; i++) {
			if (!_blockFragments.contains(restored)) {
				ft.remove(restored);
			}
		}
		for (Fragment fragment : _blockFragments) {
			ft.remove(fragment);
		}
		_blockFragments.clear();
	}

	/**
	 * Returns "---" when the activity has no selection tree.
	 */
	public String getActualSelection() {
		PlaceSelectionTree ps = ((CnpMainActivity) getActivity()).placeSelectionTree;
		if (ps != null) {
			return ps.getNamePath();
		}
		return "---";
	}

	public String getTypeName() {
		// Empty type name gives the fixed text "TypeName", which is then passed through the
		// translator.
		return _typeName.isEmpty() ? "TypeName" : ("Typ: `" + _typeName + "`");
	}

	public void setHeader(WpCheckTreePointFormHeader header) {
		_header = header;
	}

	/**
	 * can be called from formHeader (click lable and/or symbol)
	 */
	public void callAddBlockDialog() {
		// Relies on update() having set _wpTypeBlocks for a typed place first.
		final CnpAddBlockDialog dialog = new CnpAddBlockDialog();
		dialog.setTitle(Translator.translate(getActivity(), "add_block"))
			.setItems(_wpTypeBlocks)
				.setListener(new CnpAddBlockDialog.OnFinishedListener() {
					//to abort the callback (not needed here)
					@Override
					public void onCancel() {
						CnpLogger.i(LOG_TAG, "callAddBlockDialog, onCancel");
					}
					//if (any) item is selected:
					@Override
					public void onFinished(final UUID selected) {
						CnpLogger.i(LOG_TAG, "callAddBlockDialog, onFinished, selected: " + selected);
						//if the item is not the "clear"-Element. Write the blocks-fields for current place into WpCheckTree Instance
						final CnpMainActivity cnpMainActivity = (CnpMainActivity) getActivity();
						// Reference comparison: only the exact UUID_EMPTY instance from the dialog
						// is skipped.
						if (selected != CnpAddBlockDialog.UUID_EMPTY) {
							//on a thread (to add instances and than recreate block-fragment) do store TODO (perhaps place the updateTree refresh directly under it)!
							Thread thread = new Thread(new Runnable() {
								@Override
								public void run() {

									//add new instance in table: WpCheckTree...
									CheckTreePointHandler.addNewBlock(cnpMainActivity, cnpMainActivity.placeSelectionTree.selected.uuid, UUID.randomUUID(), selected);

									//final call for fragmentSwitch to refresh the header (Menu / upperLine / Tabtree tshit)
									//the cnpMainActivity.updateActualFragment() fires the switching to the update() on Fragments

									cnpMainActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											cnpMainActivity.updateActualFragment();
										}
									});
								}
							});

							thread.start();
						}
						//update the form // add blocks to print after clear //TODO: refresh immediately to give faster return in ui (like save = white dot during thread)
						update();
					}
				})
				.show(getFragmentManager(), null);
	}

	/**
	 * Show / set the type selection for the current selection
	 */
	private void renderTypeSelector() {

		_selectTypeBlock.setVisibility(View.VISIBLE);
		_addBlockContainer.setVisibility(View.GONE);

		PlaceSelectionTree actualSelection = ((CnpMainActivity)getActivity()).placeSelectionTree;
		// Caller makes sure a place is selected, because selected.type is read without a null
		// check.
		Map<UUID, String> types = CheckTreeSetupHandler.getTypes(getActivity(), actualSelection.selected.type);
		_adapter.setTypes(types);
	}


	/**
	 * handle a new selected type
	 */
	public void setNewType(final UUID typeUuid) {
		CnpLogger.i(this.getClass().getName(), "Set Type clicked ! <<< " + typeUuid.toString());
		AreYouSureDialog.newInstance(Translator.translate(getActivity(), "are_you_sure"))
				.setCallback(new AreYouSureDialog.CallBack() {
					@Override
					public void onOk() {
						CnpLogger.i(WpCheckTreePointForm.this.getClass().getName(), "Set Type confirmed ! <<< " + typeUuid.toString());

						//get the mainActivity for setType and refresh the fragment
						final CnpMainActivity cnpMainActivity = (CnpMainActivity) getActivity();

						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								// A fresh random UUID is passed next to the chosen type; the write
								// runs off the UI thread and the fragment is refreshed on the UI
								// thread afterwards.
								CheckTreePointHandler.setType(cnpMainActivity,
										cnpMainActivity.placeSelectionTree.selected.uuid,
										UUID.randomUUID(),
										typeUuid);

								cnpMainActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										cnpMainActivity.updateActualFragment();
									}
								});
							}
						});

						thread.start();
					}

					@Override
					public void onCancel() {
						//DO NOTHING - Dialog can be cancel
					}
				})
				.show(getFragmentManager(), "Are you sure ?");
	}

	/**
	 * Debug - open Photo grid
	 */
	public void openPhotoGrid() {
		CnpLogger.i(LOG_TAG, "Open Photo Grid");
	}

}
