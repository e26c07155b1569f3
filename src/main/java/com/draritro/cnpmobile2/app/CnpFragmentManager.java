package com.draritro.cnpmobile2.app;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;

import com.draritro.cnpmobile2.app.contract.obj.B1300Tree;
import com.draritro.cnpmobile2.app.modules.CnpFragment;
import com.draritro.cnpmobile2.app.modules.CnpHeader;
import com.draritro.cnpmobile2.app.modules.CockpitFragment;
import com.draritro.cnpmobile2.app.modules.LoginFragment;
import com.draritro.cnpmobile2.app.modules.audit.AuditForm;
import com.draritro.cnpmobile2.app.modules.audit.AuditFormHeader;
import com.draritro.cnpmobile2.app.modules.b1300.B1300CheckpointForm;
import com.draritro.cnpmobile2.app.modules.b1300.B1300CheckpointFormHeader;
import com.draritro.cnpmobile2.app.modules.b1300.B1300TreeExplorer;
import com.draritro.cnpmobile2.app.modules.contacts.ContactListFragment;
import com.draritro.cnpmobile2.app.modules.facilities.FacilityForm;
import com.draritro.cnpmobile2.app.modules.facilities.FacilityFormHeader;
import com.draritro.cnpmobile2.app.modules.facilities.FacilityListFragment;
import com.draritro.cnpmobile2.app.modules.furnitures.FurnitureForm;
import com.draritro.cnpmobile2.app.modules.furnitures.FurnitureFormHeader;
import com.draritro.cnpmobile2.app.modules.furnitures.FurnitureListFragment;
import com.draritro.cnpmobile2.app.modules.labels.LabelForm;
import com.draritro.cnpmobile2.app.modules.labels.LabelFormHeader;
import com.draritro.cnpmobile2.app.modules.labels.LabelListFragment;
import com.draritro.cnpmobile2.app.modules.ticketing.TicketForm;
import com.draritro.cnpmobile2.app.modules.ticketing.TicketFormHeader;
import com.draritro.cnpmobile2.app.modules.ticketing.TicketListFragment;
import com.draritro.cnpmobile2.app.modules.timeRecording.TimeRecordingListFragment;
import com.draritro.cnpmobile2.app.modules.walkabout.WalkaboutCheckForm;
import com.draritro.cnpmobile2.app.modules.walkabout.WalkaboutCheckFormHeader;
import com.draritro.cnpmobile2.app.modules.walkabout.WalkaboutForm;
import com.draritro.cnpmobile2.app.modules.walkabout.WalkaboutFormHeader;
import com.draritro.cnpmobile2.app.modules.walkabout.WalkaboutTypeListFragment;
import com.draritro.cnpmobile2.app.modules.workplaces.WorkplaceForm;
import com.draritro.cnpmobile2.app.modules.wpCheckTree.WpCheckTreePointForm;
import com.draritro.cnpmobile2.app.modules.wpCheckTree.WpCheckTreePointFormHeader;
import com.draritro.cnpmobile2.app.widgets.CnpImageGrid;
import com.draritro.cnpmobile2.app.widgets.CnpMainButtons;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Navigation of CnpMainActivity. Each screen is a CnpFragment shown in the main container; a form
 * gets its header fragment in form_header_main. The screen that was shown before is kept in a
 * history, which closeActualFragment (back) goes through. After every change the activity's menu
 * is updated, and the app bar is expanded for screens that say appBarExpandable, else collapsed.
 */
public class CnpFragmentManager {

    private static final String LOG_TAG = "CnpFragmentManager";

    private final CnpMainActivity _activity;
    private final List<CnpFragment> _history = new ArrayList<>();
    private CnpFragment _actualFragment;
    private CnpHeader _header = new CnpHeader();
    private String _toolbarTitle;

    public CnpFragmentManager(CnpMainActivity activity) {
        _activity = activity;
    }

    /**
     * Null until the first screen is opened.
     */
    public CnpFragment getActualFragment() {
        return _actualFragment;
    }

    /**
     * Never null: a screen without a form header has a blank CnpHeader.
     */
    public CnpHeader getHeader() {
        return _header;
    }

    public String getToolbarTitle() {
        return _toolbarTitle;
    }

    public void setToolbarTitle(String title) {
        _toolbarTitle = title;
        _activity.setToolbarTitle(title);
    }

    public void setElementPlace() {
        if (_actualFragment != null) {
            _actualFragment.setElementPlace();
        }
    }

    /**
     * Asks the shown screen to close (a form may first finish its edit mode) and then shows the
     * screen before it again, or the main buttons when there is none.
     */
    public void closeActualFragment() {
        final CnpFragment closing = _actualFragment;
        if (closing == null) {
            openMainButtonsFragment();
            return;
        }
        closing.closeRequest(new CnpFragment.OnCloseFinishedListener() {
            @Override
            public void closed() {
                CnpLogger.i(LOG_TAG, "closed " + closing.getClass().getSimpleName() + ", history " + _history.size());
                // Forms save in onPause: the closing form and its header go first, so the screen
                // below reads what was saved.
                _activity.getFragmentManager().beginTransaction().remove(closing).remove(_header).commitAllowingStateLoss();
                _activity.getFragmentManager().executePendingTransactions();
                if (_history.isEmpty()) {
                    openMainButtonsFragment();
                    return;
                }
                CnpFragment fragment = recreate(_history.remove(_history.size() - 1));
                // The tree explorer reopens at the level the checkpoint was opened from.
                if (fragment instanceof B1300TreeExplorer && closing instanceof B1300CheckpointForm) {
                    ((B1300TreeExplorer) fragment).setNodeQueue(((B1300CheckpointForm) closing).getNodeQueue());
                }
                show(fragment);
            }
        });
    }

    public void openFilterFragment() {
        if (_actualFragment != null && _actualFragment.allowFilter()) {
            CnpFragment filter = _actualFragment.getFilterFragment();
            if (filter != null) {
                open(filter, true);
            }
        }
    }

    /**
     * LoginFragment.update skips a form whose view is not made yet (at the activity's start it is
     * made only after onCreate), so the form is updated once its transaction has run: update()
     * sets the scan and token buttons' listeners.
     */
    public void openLoginFragment() {
        openRoot(new LoginFragment());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                _activity.updateActualFragment();
            }
        });
    }

    public void openMainButtonsFragment() {
        openRoot(new CnpMainButtons());
    }

    public void openCockpitFragment() {
        open(new CockpitFragment(), true);
    }

    public void openTicketFragment() {
        open(new TicketListFragment(), true);
    }

    public void openFurnitureFragment() {
        open(new FurnitureListFragment(), true);
    }

    public void openFacilitiesFragment() {
        open(new FacilityListFragment(), true);
    }

    public void openLabelList() {
        open(new LabelListFragment(), true);
    }

    public void openTimeRecordingFragment() {
        open(new TimeRecordingListFragment(), true);
    }

    public void openContactsFragment() {
        open(new ContactListFragment(), true);
    }

    public void openB1300TreeExplorer() {
        open(new B1300TreeExplorer(), true);
    }

    public void openWorkplaceForm() {
        open(new WorkplaceForm(), true);
    }

    /**
     * There is no documents screen: the button does nothing.
     */
    public void openDocumentsFragment() {
        CnpLogger.i(LOG_TAG, "openDocumentsFragment: no documents screen");
    }

    /**
     * The form takes its place from the activity's place selection; the UUIDs go in only when given.
     */
    public void openChecklistFragment(UUID parentUuid, UUID auditUuid) {
        Bundle args = new Bundle();
        putUuid(args, WpCheckTreePointForm.KEY_PARENT_UUID, parentUuid);
        putUuid(args, WpCheckTreePointForm.KEY_AUDIT_UUID, auditUuid);
        WpCheckTreePointForm form = new WpCheckTreePointForm();
        form.setArguments(args);
        open(form, true);
    }

    public void openWalkaboutListFragment(UUID parentUuid, UUID assignUuid) {
        Bundle args = new Bundle();
        putUuid(args, WalkaboutTypeListFragment.PARAMETER_PARENT_UUID, parentUuid);
        putUuid(args, WalkaboutTypeListFragment.PARAMETER_ASSIGN_UUID, assignUuid);
        WalkaboutTypeListFragment fragment = new WalkaboutTypeListFragment();
        fragment.setArguments(args);
        open(fragment, true);
    }

    /**
     * The all-zero UUID opens a new ticket.
     */
    public void openTicketForm(UUID ticketUuid) {
        openTicketForm(ticketArgs(ticketUuid));
    }

    /**
     * A new ticket at the given map position.
     */
    public void openTicketForm(UUID ticketUuid, float mapX, float mapY) {
        Bundle args = ticketArgs(ticketUuid);
        args.putDouble(TicketForm.KEY_MAP_X, mapX);
        args.putDouble(TicketForm.KEY_MAP_Y, mapY);
        openTicketForm(args);
    }

    /**
     * A saved ticket of a B1300 checkpoint; the checkpoint form stays in the history.
     */
    public void openB1300TicketForm(UUID ticketUuid) {
        openTicketForm(ticketUuid);
    }

    /**
     * A ticket for a facility, placed at the facility's workplace and map position and tied to
     * the walkabout.
     */
    public void openFacTicketForm(UUID ticketUuid, UUID facilityUuid, UUID workplaceUuid, String workplaceUuidPath,
                                  String workplaceReadablePath, double mapX, double mapY, UUID walkaboutUuid) {
        Bundle args = ticketArgs(ticketUuid);
        putUuid(args, TicketForm.KEY_FACILITY_UUID, facilityUuid);
        putUuid(args, TicketForm.KEY_WORKPLACE_UUID, workplaceUuid);
        args.putString(TicketForm.KEY_WORKPLACE_UUID_PATH, workplaceUuidPath);
        args.putString(TicketForm.KEY_WORKPLACE_READABLE_PATH, workplaceReadablePath);
        args.putDouble(TicketForm.KEY_MAP_X, mapX);
        args.putDouble(TicketForm.KEY_MAP_Y, mapY);
        putUuid(args, TicketForm.KEY_AUDIT_UUID, walkaboutUuid);
        openTicketForm(args);
    }

    /**
     * A ticket for a workplace check, placed at the given place and tied to the walkabout.
     */
    public void openWpCheckTreeTicketForm(UUID ticketUuid, UUID checkUuid, UUID placeUuid, String placeUuidPath,
                                          String placeReadablePath, UUID walkaboutUuid) {
        Bundle args = ticketArgs(ticketUuid);
        putUuid(args, TicketForm.KEY_WP_CHECK_TREE_UUID, checkUuid);
        putUuid(args, TicketForm.KEY_WORKPLACE_UUID, placeUuid);
        args.putString(TicketForm.KEY_WORKPLACE_UUID_PATH, placeUuidPath);
        args.putString(TicketForm.KEY_WORKPLACE_READABLE_PATH, placeReadablePath);
        putUuid(args, TicketForm.KEY_AUDIT_UUID, walkaboutUuid);
        openTicketForm(args);
    }

    public void openFurnitureForm(UUID furnitureUuid) {
        Bundle args = new Bundle();
        args.putString(FurnitureForm.KEY_FURNITURE_UUID, furnitureUuid.toString());
        FurnitureForm form = new FurnitureForm();
        form.setArguments(args);
        open(form, true);
    }

    public void openFacilityForm(UUID facilityUuid) {
        openFacilityForm(facilityArgs(facilityUuid));
    }

    /**
     * A new facility at the given map position.
     */
    public void openFacilityForm(UUID facilityUuid, float mapX, float mapY) {
        Bundle args = facilityArgs(facilityUuid);
        args.putDouble(FacilityForm.KEY_MAP_X, mapX);
        args.putDouble(FacilityForm.KEY_MAP_Y, mapY);
        openFacilityForm(args);
    }

    public void openLabelForm(UUID labelUuid) {
        Bundle args = new Bundle();
        args.putString(LabelForm.KEY_LABEL_UUID, labelUuid.toString());
        LabelForm form = new LabelForm();
        form.setArguments(args);
        open(form, true);
    }

    /**
     * nodeQueue is the explorer's path to the checkpoint; closing the form goes back along it.
     */
    public void openB1300CheckpointForm(UUID checkpointUuid, LinkedList<B1300Tree> nodeQueue) {
        Bundle args = new Bundle();
        args.putString("uuid", checkpointUuid.toString());
        B1300CheckpointForm form = new B1300CheckpointForm();
        form.setArguments(args);
        form.setNodeQueue(nodeQueue);
        open(form, true);
    }

    public void openAuditFormFragment(UUID auditUuid, boolean addToHistory) {
        Bundle args = new Bundle();
        args.putString(AuditForm.KEY_AUDIT_UUID, auditUuid.toString());
        AuditForm form = new AuditForm();
        form.setArguments(args);
        open(form, addToHistory);
    }

    public void openWalkaboutFormFragment(UUID walkaboutUuid, boolean addToHistory) {
        Bundle args = new Bundle();
        args.putString(WalkaboutForm.KEY_WALKABOUT_UUID, walkaboutUuid.toString());
        WalkaboutForm form = new WalkaboutForm();
        form.setArguments(args);
        open(form, addToHistory);
    }

    public void openWalkaboutCheckFormFragment(UUID walkaboutCheckUuid, boolean addToHistory) {
        Bundle args = new Bundle();
        args.putString(WalkaboutCheckForm.KEY_WALKABOUT_CHECK_UUID, walkaboutCheckUuid.toString());
        WalkaboutCheckForm form = new WalkaboutCheckForm();
        form.setArguments(args);
        open(form, addToHistory);
    }

    /**
     * The image grid reads its arguments without a null check, so null becomes an empty Bundle.
     */
    public void openImageGrid(Bundle args) {
        CnpImageGrid grid = new CnpImageGrid();
        grid.setArguments(args != null ? args : new Bundle());
        open(grid, true);
    }

    private Bundle ticketArgs(UUID ticketUuid) {
        Bundle args = new Bundle();
        args.putString(TicketForm.KEY_TICKET_UUID, ticketUuid.toString());
        return args;
    }

    private void openTicketForm(Bundle args) {
        TicketForm form = new TicketForm();
        form.setArguments(args);
        open(form, true);
    }

    private Bundle facilityArgs(UUID facilityUuid) {
        Bundle args = new Bundle();
        args.putString(FacilityForm.KEY_FACILITY_UUID, facilityUuid.toString());
        return args;
    }

    private void openFacilityForm(Bundle args) {
        FacilityForm form = new FacilityForm();
        form.setArguments(args);
        open(form, true);
    }

    private static void putUuid(Bundle args, String key, UUID uuid) {
        if (uuid != null) {
            args.putString(key, uuid.toString());
        }
    }

    /**
     * Login and main buttons start a new history.
     */
    private void openRoot(CnpFragment fragment) {
        _history.clear();
        show(fragment);
    }

    private void open(CnpFragment fragment, boolean addToHistory) {
        if (addToHistory && _actualFragment != null) {
            _history.add(_actualFragment);
        }
        // Opening a screen of a class the history already holds goes back to that entry: the
        // entries above it are dropped, so back cannot circle (TicketForm opens the ticket list
        // when it cannot show a ticket).
        for (int i = 0; i < _history.size(); i++) {
            if (_history.get(i).getClass() == fragment.getClass()) {
                _history.subList(i, _history.size()).clear();
                break;
            }
        }
        show(fragment);
    }

    /**
     * A new instance of a screen from the history, with the state it handed over in getBundle
     * (or else its arguments).
     */
    private CnpFragment recreate(CnpFragment previous) {
        CnpFragment fragment;
        try {
            fragment = previous.getClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("can't recreate " + previous.getClass(), e);
        }
        Bundle bundle = previous.getBundle();
        if (bundle == null) {
            bundle = previous.getArguments();
        }
        fragment.setArguments(bundle);
        fragment.setBundle(bundle);
        if (previous instanceof B1300CheckpointForm) {
            ((B1300CheckpointForm) fragment).setNodeQueue(((B1300CheckpointForm) previous).getNodeQueue());
        }
        return fragment;
    }

    /**
     * The header of a form, already joined to it; null for screens without one.
     */
    private CnpHeader createHeader(CnpFragment fragment) {
        if (fragment instanceof TicketForm) {
            TicketFormHeader header = new TicketFormHeader();
            header.setTicketForm((TicketForm) fragment);
            ((TicketForm) fragment).setHeader(header);
            return header;
        }
        if (fragment instanceof LabelForm) {
            // LabelForm.update uses the header while its view is made, so it is joined here.
            LabelFormHeader header = new LabelFormHeader();
            header.setLabelForm((LabelForm) fragment);
            ((LabelForm) fragment).setHeader(header);
            return header;
        }
        if (fragment instanceof FacilityForm) {
            // setFacilityForm also gives the form its header.
            FacilityFormHeader header = new FacilityFormHeader();
            header.setFacilityForm((FacilityForm) fragment);
            return header;
        }
        if (fragment instanceof FurnitureForm) {
            FurnitureFormHeader header = new FurnitureFormHeader();
            header.setFurnitureForm((FurnitureForm) fragment);
            ((FurnitureForm) fragment).setHeader(header);
            return header;
        }
        // The following headers hand themselves to their form when their view is made.
        if (fragment instanceof AuditForm) {
            AuditFormHeader header = new AuditFormHeader();
            header.setForm((AuditForm) fragment);
            return header;
        }
        if (fragment instanceof WalkaboutForm) {
            WalkaboutFormHeader header = new WalkaboutFormHeader();
            header.setForm((WalkaboutForm) fragment);
            return header;
        }
        if (fragment instanceof WalkaboutCheckForm) {
            WalkaboutCheckFormHeader header = new WalkaboutCheckFormHeader();
            header.setForm((WalkaboutCheckForm) fragment);
            return header;
        }
        if (fragment instanceof WpCheckTreePointForm) {
            WpCheckTreePointFormHeader header = new WpCheckTreePointFormHeader();
            header.setForm((WpCheckTreePointForm) fragment);
            return header;
        }
        if (fragment instanceof B1300CheckpointForm) {
            B1300CheckpointFormHeader header = new B1300CheckpointFormHeader();
            header.setCheckpointForm(fragment);
            return header;
        }
        return null;
    }

    private void show(CnpFragment fragment) {
        CnpLogger.i(LOG_TAG, "show " + fragment.getClass().getSimpleName() + ", history " + _history.size());
        CnpHeader header = createHeader(fragment);
        _actualFragment = fragment;
        _header = header != null ? header : new CnpHeader();

        // The form goes in first: the headers read from their form when their view is made. A
        // blank header (no view) clears form_header_main.
        FragmentTransaction ft = _activity.getFragmentManager().beginTransaction();
        ft.replace(R.id.main_container, fragment);
        ft.replace(R.id.form_header_main, _header);
        // Screens are also opened from callbacks that may come after the state is saved.
        ft.commitAllowingStateLoss();

        // A screen that has a title sets it when its view is made.
        setToolbarTitle(String.valueOf(_activity.getTitle()));
        AppBarLayout appBar = (AppBarLayout) _activity.findViewById(R.id.appbar_main);
        appBar.setExpanded(fragment.appBarExpandable(), true);
        _activity.updateMenu();
    }
}
