/*
 * Shows a furniture form's title, creation info, status and condition in a themed header and lets
 * the user edit the title in place. The form can arrive before or after the view exists:
 * setFurnitureForm and onCreateView both call update(), which does nothing until a form and the
 * views are both present. Title edits are written straight back to the form, and fadeIn and
 * fadeOut animate the root's alpha over 200 ms while switching its visibility.
 */
package com.draritro.cnpmobile2.app.modules.furnitures;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.databinding.FormFurnitureHeaderBinding;
import com.draritro.cnpmobile2.app.modules.CnpHeader;

public class FurnitureFormHeader extends CnpHeader
{
    private static final String LOG_TAG = "FurnitureFormHeader";

    /**
     * Set through setFurnitureForm and null until then; while it is null, update() and title edits
     * have no effect.
     */
    private FurnitureForm form;

    private TextView created;
    private TextView status;
    private TextView condition;
    private EditText title;

    /**
     * Root view, stored only at the end of onCreateView; the fade methods do nothing and
     * setVisibility logs an error while it is null.
     */
    private View view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        CnpLogger.i(LOG_TAG, "onCreateView");

        Context ctw = new ContextThemeWrapper(getActivity(), R.style.FurnitureHeaderTheme);
        // Inflation below uses the themed inflater.
        inflater = inflater.cloneInContext(ctw);

        FormFurnitureHeaderBinding binding = FormFurnitureHeaderBinding.inflate(inflater, container, false);
        View                       view    = binding.getRoot();

        title = view.findViewById(R.id.form_furniture_title);
        if(form != null)
        {
            title.setText(form.getTitle());
        }

        title.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Fires on every edit, including the setText calls in update(). Edits made before
                // a form has been set are not stored.
                if(form != null)
                {
                    form.setTitle(editable.toString());
                }
            }
        });

        created   = view.findViewById(R.id.form_furniture_created);
        status    = view.findViewById(R.id.form_furniture_status);
        condition = view.findViewById(R.id.form_furniture_condition);

        // Runs before this.view is assigned; update() needs only the individual widget fields.
        update();
        this.view = view;
        return view;
    }


    @Override
    public void update()
    {
        // title is not checked because onCreateView assigns it before the other three, so a
        // non-null created implies a non-null title.
        if(form == null || created == null || status == null || condition == null)
        {
            return;
        }

        title.setText(form.getTitle());
        created.setText(form.getCreated());
        status.setText(form.getStatus());
        condition.setText(form.getCondition());
    }


    public void setFurnitureForm(FurnitureForm form)
    {
        this.form = form;
        update();
    }


    @Override
    public void fadeIn()
    {
        if(view != null)
        {
            // The view becomes VISIBLE when the animation starts so the fade can be seen. fadeOut
            // hides it only after alpha reaches 0, using INVISIBLE, so the view keeps its layout
            // space.
            view.animate().alpha(1).setDuration(200L).withStartAction(new Runnable()
            {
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
        if(view != null)
        {
            view.animate().alpha(0).setDuration(200L).withEndAction(new Runnable()
            {
                @Override
                public void run()
                {
                    setVisibility(View.INVISIBLE);
                }
            });
        }
    }


    @Override
    public void setVisibility(int mode)
    {
        CnpLogger.i(LOG_TAG, "setVisibility " + mode);
        if(view != null)
        {
            view.setVisibility(mode);
        }
        else
        {
            CnpLogger.e(LOG_TAG, "can't set visibility, view is null");
        }
    }


    @Override
    public int getVisibility()
    {
        // -1 is not a View visibility constant, so callers can tell that no view exists yet apart
        // from VISIBLE, INVISIBLE or GONE.
        return view == null ? -1 : view.getVisibility();
    }
}
