/*
 * Fragment that hosts the tree adapter in a vertical RecyclerView and passes back presses on to
 * it. A stack of nodes set through `setNodeQueue` before the view is created is handed to the new
 * adapter. The adapter then pops that stack to reopen at the saved level. `update` returns the
 * list to the root level.
 */
package com.draritro.cnpmobile2.app.modules.b1300;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.obj.B1300Tree;
import com.draritro.cnpmobile2.app.modules.CnpFragment;

import java.util.LinkedList;

public class B1300TreeExplorer extends CnpFragment
{
	private static final String LOG_TAG = "B1300TreeExplorer";

	private RecyclerView _recyclerView;
	private LinearLayoutManager _linearLayoutManager;
	private B1300RecyclerAdapter _recyclerAdapter;
	/**
	 * Must be set before `onCreateView` runs, or the restore has no effect.
	 */
	private LinkedList<B1300Tree> _nodeQueue; // for restore


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_b1300_tree_explorer, container, false);

		_recyclerView = (RecyclerView) view.findViewById(R.id.list_b1300_tree_explorer);
		_linearLayoutManager = new LinearLayoutManager(getActivity());
		_recyclerView.setLayoutManager(_linearLayoutManager);

		_recyclerAdapter = new B1300RecyclerAdapter((CnpMainActivity) getActivity());
		// The adapter ignores a null stack, so a fresh fragment stays at the root level.
		_recyclerAdapter.setNodeQueue(_nodeQueue);
		_recyclerView.setAdapter(_recyclerAdapter);

		return view;
	}


	@Override
	public void update()
	{
		CnpLogger.i(LOG_TAG, "update");
		// Reloads the root level and applies the current house filter again.
		_recyclerAdapter.updateDataSet(0, null);
	}

	public void setNodeQueue(LinkedList<B1300Tree> queue) {
		_nodeQueue = queue;
	}

	public void onBackPressed()
	{
		// The adapter either shows the level above or, once its stack is empty, closes this
		// fragment.
		_recyclerAdapter.navigateUp();
	}

	@Override
	public boolean allowBack() {
		return true;
	}
}
