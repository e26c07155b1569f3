/*
 * Builds the main menu screen: a themed background image behind a set of buttons, each opening one
 * module through the activity's fragment manager. The background follows the theme name from
 * CnpSetup. Each module button is shown or hidden according to the feature set from CnpSession;
 * the tickets button is the only one always shown. Every click handler casts the host activity to
 * CnpMainActivity, so the fragment must be attached to that activity when a button is pressed.
 */
package com.draritro.cnpmobile2.app.widgets;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.CnpSession;
import com.draritro.cnpmobile2.app.contract.CnpSetup;
import com.draritro.cnpmobile2.app.modules.CnpFragment;

import java.util.Set;

public class CnpMainButtons extends CnpFragment {

    private static final String LOG_TAG = "CnpMainButtons";

    public CnpMainButtons() {
        // Required empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_modules, container, false);
        CnpLogger.i(LOG_TAG, "Set Theme= "+CnpSetup.getInstance(getActivity()).getTheme());
        // Two named themes get their own background drawable, and any other theme name falls back
        // to bg2. getTheme() is called again for each comparison and must not return null.
        if(CnpSetup.getInstance(getActivity()).getTheme().equals("bluebook")){((ImageView)v.findViewById(R.id.main_button_background)).setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.bg2_bluebook));}
        else if(CnpSetup.getInstance(getActivity()).getTheme().equals("schenker")){((ImageView)v.findViewById(R.id.main_button_background)).setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.bg2_schenker));}
        else               {CnpLogger.i(LOG_TAG, "NullPointer? "+v.findViewById(R.id.main_button_background));((ImageView)v.findViewById(R.id.main_button_background)).setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.bg2));}
        // Feature keys are matched exactly, case included, as with 'timeRecording'. A module whose
        // key is absent gets GONE, so its button takes no space in the layout.
        Set<String> features = CnpSession.getFeatures(getActivity());
        Button button;

        // Tickets has no feature check and stays visible whatever features the session grants.
        button = ((Button) v.findViewById(R.id.main_button_tickets));
        // Each handler calls getActivity() when clicked, not when the view is built, so it acts on
        // whichever activity the fragment is attached to at that moment.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CnpMainActivity)getActivity()).getCnpFragmentManager().openTicketFragment();
            }
        });

        button = ((Button) v.findViewById(R.id.main_button_furnitures));
        button.setVisibility(features.contains("furniture") ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CnpMainActivity)getActivity()).getCnpFragmentManager().openFurnitureFragment();
            }
        });

        button = ((Button) v.findViewById(R.id.main_button_facilities));
        button.setVisibility(features.contains("facilities") ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CnpMainActivity)getActivity()).getCnpFragmentManager().openFacilitiesFragment();
            }
        });

        button = ((Button) v.findViewById(R.id.main_button_b1300));
        button.setVisibility(features.contains("b1300") ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CnpMainActivity)getActivity()).getCnpFragmentManager().openB1300TreeExplorer();
            }
        });

        button = ((Button) v.findViewById(R.id.main_button_documents));
        button.setVisibility(features.contains("documents") ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CnpMainActivity)getActivity()).getCnpFragmentManager().openDocumentsFragment();
            }
        });

        // Some keys differ from the button names: contacts are controlled by 'addressbook' and the
        // workplace form below by 'places'.
        button = ((Button) v.findViewById(R.id.main_button_contacts));
        button.setVisibility(features.contains("addressbook") ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CnpMainActivity)getActivity()).getCnpFragmentManager().openContactsFragment();
            }
        });

        button = ((Button) v.findViewById(R.id.main_button_workplace_form));
        button.setVisibility(features.contains("places") ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CnpMainActivity)getActivity()).getCnpFragmentManager().openWorkplaceForm();
            }
        });
        // Checklist and walkabout are opened with null for both arguments of their opener methods.
        button = ((Button) v.findViewById(R.id.main_button_wpchecktree));
        button.setVisibility(features.contains("checktree") ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CnpMainActivity)getActivity()).getCnpFragmentManager().openChecklistFragment(null, null);
            }
        });
        button = ((Button) v.findViewById(R.id.main_button_walkabout));
        button.setVisibility(features.contains("walkabout") ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CnpMainActivity)getActivity()).getCnpFragmentManager().openWalkaboutListFragment(null, null);
            }
        });
        button = ((Button) v.findViewById(R.id.main_button_label));
        button.setVisibility(features.contains("label") ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CnpMainActivity)getActivity()).getCnpFragmentManager().openLabelList();
            }
        });
        button = ((Button) v.findViewById(R.id.main_button_time_recording));
        button.setVisibility(features.contains("timeRecording") ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CnpMainActivity)getActivity()).getCnpFragmentManager().openTimeRecordingFragment();
            }
        });

        return v;
    }

    @Override
    public void onStart() {
        // super.onStart() has to run, as Android requires for fragment lifecycle callbacks; this
        // override only adds a log entry.
        super.onStart();
        CnpLogger.i(LOG_TAG, "start");
    }
}
