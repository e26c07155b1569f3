/*
 * Shows a header with the title, description and test interval of a B1300CheckpointForm, inflated
 * with B1300Theme, and fades it in and out. setCheckpointForm must be called before onCreateView,
 * which reads the three texts from the form. fadeIn makes the view visible as its 200 ms animation
 * starts, and fadeOut hides it when its animation ends. Before the view exists, the fades do
 * nothing and setVisibility only logs an error.
 */
package com.draritro.cnpmobile2.app.modules.b1300;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.modules.CnpFragment;
import com.draritro.cnpmobile2.app.modules.CnpHeader;

public class B1300CheckpointFormHeader extends CnpHeader
{
	private View view;
	private TextView title;
	private TextView description;
	private TextView testinterval;

	private B1300CheckpointForm checkpointForm;
	private final static String LOG_TAG = "B1300CheckpointHeader";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// override theme color
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.B1300Theme);
		// Only views inflated through localInflater take on the theme, so the inflate below uses
		// it.
		LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);

		view = localInflater.inflate(R.layout.form_b1300_header, container, false);
		title = (TextView)view.findViewById(R.id.form_b1300_title);
		description = (TextView)view.findViewById(R.id.form_b1300_description);
		testinterval = (TextView)view.findViewById(R.id.form_b1300_testinterval);

		title.setText(checkpointForm.getTitle());
		description.setText(checkpointForm.getDescription());
		testinterval.setText(checkpointForm.getTestInterval());

		return view;
	}

	public void setCheckpointForm(CnpFragment cf)
	{
		// Anything other than a B1300CheckpointForm throws ClassCastException here.
		this.checkpointForm = (B1300CheckpointForm)cf;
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
	public void fadeIn()
	{
		if (view != null) {
			view.animate()
				.alpha(1f)
				.setDuration(200)
				.withStartAction(new Runnable() {
					@Override
					public void run()
					{
						setVisibility(View.VISIBLE);
					}
				});
		}
	}

	@Override
	public void fadeOut()
	{
		if (view != null) {
			view.animate()
				.alpha(0f)
				.setDuration(200)
				.withEndAction(new Runnable() {
					@Override
					public void run()
					{
						setVisibility(View.INVISIBLE);
					}
				});
		}
	}

	@Override
	public void setVisibility(int v)
	{
		CnpLogger.i(LOG_TAG, "setVisibility " + v);
		if (view != null)
			view.setVisibility(v);
		else
			CnpLogger.e(LOG_TAG, "can't set visibility, view is null");
	}

	@Override
	public int getVisibility()
	{
		// -1 is not a View visibility value, so callers can tell that no view has been created
		// yet.
		return (view == null) ? -1 : view.getVisibility();
	}
}
