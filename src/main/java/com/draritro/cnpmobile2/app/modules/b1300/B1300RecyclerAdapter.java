/*
 * Shows one level of a tree of records at a time, filters it by contract and selected house, and
 * moves down or back through the tree. Tapping a row pushes its node onto `_nodeQueue`, which is
 * used as a stack, and then either lists that node's children or, for type 11, opens the
 * checkpoint form and hands it the stack. `navigateUp` pops the stack and shows the level that
 * holds the popped node, or closes the fragment when the stack is empty. Every load keeps only
 * rows whose contract exists; type 1 rows must also belong to the activity's selected house.
 * Contracts are read once and cached in `contractList`.
 */
package com.draritro.cnpmobile2.app.modules.b1300;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.B1300ContractHandler;
import com.draritro.cnpmobile2.app.contract.B1300TreeHandler;
import com.draritro.cnpmobile2.app.contract.obj.B1300Contract;
import com.draritro.cnpmobile2.app.contract.obj.B1300Tree;
import com.draritro.cnpmobile2.app.contract.obj.Place;

import java.util.LinkedList;
import java.util.List;

public class B1300RecyclerAdapter extends RecyclerView.Adapter<B1300RecyclerAdapter.ItemHolder>
{
	private static final String LOG_TAG = "B1300RecyclerAdapter";

	private CnpMainActivity _activity;
	/**
	 * Visible rows for the current level; each `updateDataSet` call replaces this list with a new
	 * one.
	 */
	private LinkedList<B1300Tree> _data;
	/**
	 * `push` and `pop` both work at the head, so the most recently opened node comes off first;
	 * `ItemHolder` reads this field directly.
	 */
	private LinkedList<B1300Tree> _nodeQueue = new LinkedList<>();

	/**
	 * Stays null until the first `getContractByID` call and is never reset afterwards, so
	 * contracts are loaded once for the adapter's lifetime.
	 */
	List<B1300Contract> contractList = null;

	public B1300RecyclerAdapter(CnpMainActivity activity)
	{
		CnpLogger.i(LOG_TAG, "Constructor");
		_activity = activity;
		// Loads the root level at once, so the activity's support action bar and
		// `placeSelectionTree` must already exist.
		updateDataSet(0, null);
	}


	/**
	 * A `parent` of 0 lists the root (type 1 items); -1 lists the level that contains `node`; any
	 * other value is the id of the node whose children are listed. `node` may be null only when
	 * `parent` is 0.
	 */
	public void updateDataSet(int parent, B1300Tree node)
	{
		CnpLogger.i(LOG_TAG, "updateDataSet, parent " + parent);

		List<B1300Tree> items;
		_data = new LinkedList<>();

		if(parent == 0) {
			_activity.getSupportActionBar().setTitle("B1300 Tree Explorer");
			items = B1300TreeHandler.getAllByType(_activity, 1);
		}
		else {
			// parent == -1 means navigating back to the parent of the given node
			if(parent == -1) {
				// A node with an empty `parentName` sits at the top, so going back from it shows
				// the root; otherwise its siblings are fetched through `node.parent`.
				if(node.parentName.isEmpty()){
					_activity.getSupportActionBar().setTitle("B1300 Tree Explorer");
					items = B1300TreeHandler.getAllByType(_activity, 1);
				} else {
					_activity.getSupportActionBar().setTitle(node.parentName);
					items = B1300TreeHandler.getAllByParent(_activity, node.parent);
				}
			} else {
				_activity.getSupportActionBar().setTitle(node.name);
				items = B1300TreeHandler.getAllByParent(_activity, parent);
			}
		}

		// Filter
		Place selectedPlace = _activity.placeSelectionTree.house;

		// A row whose `contractId` matches no contract is dropped, whatever its type.
		for(B1300Tree elem : items) {
			B1300Contract cont = getContractByID(elem.contractId);
			if(cont==null) continue;

			if(elem.type == 1){
				// If no house is selected, every type 1 row is dropped, so the root level shows
				// nothing.
				if(selectedPlace!= null && selectedPlace.uuid.equals(cont.placeUuid)){
					_data.add(elem);
				}
			} else {
				// Add all other types
				if(elem.type != 1) _data.add(elem);
			}
		}

		// The whole list is redrawn because `_data` was replaced, not edited in place.
		notifyDataSetChanged();
	}


	public void navigateUp()
	{
		CnpLogger.i(LOG_TAG, "navigateUp");

		// Example: tap A, then its child B, and the stack holds B then A. The first back pops B
		// and lists A's children. The second pops A, whose `parentName` is empty, and lists the
		// root. The third finds the stack empty and closes the fragment.
		if (_nodeQueue.isEmpty()) {
			_activity.getCnpFragmentManager().closeActualFragment();
		} else {
			updateDataSet(-1, _nodeQueue.pop());
		}
	}


	@Override
	public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		final View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_b1300, parent, false);
		return new ItemHolder(inflatedView);
	}


	@Override
	public void onBindViewHolder(ItemHolder holder, int position)
	{
		// The adapter is passed in so the holder can reach the node stack, the contract cache and
		// `updateDataSet`.
		holder.bindItem(_activity, this, _data.get(position));
	}


	@Override
	public int getItemCount() {
		return _data.size();
	}


	private B1300Contract getContractByID(int id)
	{
		if(contractList == null) contractList = B1300ContractHandler.getAll(_activity);
		for (B1300Contract elem : contractList) {
			if(elem==null) return null;
			if (elem.id == id) return elem;
		}
		return null;
	}


	/**
	 * A null or empty stack is ignored and the root stays shown. Otherwise the given list is used
	 * as is and popped at once, so the screen reopens at the level that holds the last node
	 * pushed, for example the checkpoint that opened the form.
	 */
	public void setNodeQueue(LinkedList<B1300Tree> nodeQueue)
	{
		if (nodeQueue != null && !nodeQueue.isEmpty()) {
			_nodeQueue = nodeQueue;
			navigateUp();
		}
	}


	/**
	 * `bindItem` sets `_adapter` and `_node`, so it must run before a click can be handled.
	 */
	public static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		private TextView _title;
		private TextView _subtitle;
		private ImageView _icon;
		private B1300Tree _node;
		private Context _context;
		private B1300RecyclerAdapter _adapter;

		public ItemHolder(View v)
		{
			super(v);
			v.setOnClickListener(this);
			_title = (TextView) v.findViewById(R.id.list_item_b1300_header);
			_subtitle = (TextView) v.findViewById(R.id.list_item_b1300_sub);
			_icon = (ImageView) v.findViewById(R.id.list_item_b1300_icon);
		}

		public void bindItem(Context context, B1300RecyclerAdapter adapter, B1300Tree item)
		{
			_context = context;
			_adapter = adapter;
			_node = item;

			switch(item.type) {
				case 2:
					_icon.setImageResource(R.drawable.ic_folder_black_24dp);
					_title.setText(item.name);
					break;

				case 1:
					B1300Contract cont = adapter.getContractByID(item.contractId);
					if(cont==null) {
						_title.setText(item.name);
					} else {
						// Type 1 rows only reach `_data` when their contract's place is the
						// selected house, so this uses the same house.
						_title.setText(cont.contractNumber + " " + ((CnpMainActivity) context).placeSelectionTree.house.name);
					}
					_icon.setImageResource(R.drawable.ic_location_city_black_24dp);
					break;

				case 11:
					_icon.setImageResource(R.drawable.ic_done_all_black_24dp);
					_title.setText(item.name);
					break;
			}
		}


		@Override
		public void onClick(View v)
		{
			CnpLogger.i(LOG_TAG, "ItemHolder, onClick " + _title.getText());
			// The node is pushed before either branch runs. The checkpoint form therefore gets a
			// stack that includes the tapped node, and going back later pops it.
			_adapter._nodeQueue.push(_node);

			if(_node.type == 11) {
				((CnpMainActivity) _context).getCnpFragmentManager().openB1300CheckpointForm(_node.uuid, _adapter._nodeQueue);
			} else {
				// The node id is passed as the parent mode, so an id of 0 or -1 would be read as
				// root or back.
				_adapter.updateDataSet(_node.id, _node);
			}
		}
	}
}
