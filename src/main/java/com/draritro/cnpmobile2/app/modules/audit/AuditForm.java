/*
 * Shows one audit as a scrollable form. update reloads the audit, its audit type and its assigned
 * facility through the handler classes, pushes their names into the header and toolbar, and swaps
 * in a fresh AuditQuestionsFragment that draws the questions. onCreateView must run first, because
 * it reads the audit UUID and finds the views that update writes to. A new photo is stored against
 * a question's UUID and triggers the same rebuild. The finish button asks for confirmation, closes
 * the audit through AuditHandler and leaves the screen, while the header reads its texts back
 * through getActualSelection, getTypeName and getParentName.
 */
package com.draritro.cnpmobile2.app.modules.audit;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.AuditHandler;
import com.draritro.cnpmobile2.app.contract.AuditTypeHandler;
import com.draritro.cnpmobile2.app.contract.CnpImageHandler;
import com.draritro.cnpmobile2.app.contract.FacilityHandler;
import com.draritro.cnpmobile2.app.contract.PlaceHandler;
import com.draritro.cnpmobile2.app.contract.obj.Audit;
import com.draritro.cnpmobile2.app.contract.obj.AuditType;
import com.draritro.cnpmobile2.app.contract.obj.Facility;
import com.draritro.cnpmobile2.app.dialogs.CnpAlertDialog;
import com.draritro.cnpmobile2.app.modules.CnpFragment;

import java.util.UUID;

public class AuditForm extends CnpFragment {
    public static final String KEY_AUDIT_UUID = "AuditForm_AuditUuid";
    private static final String LOG_TAG = "AuditForm";
    /**
     * Parsed from the fragment arguments under KEY_AUDIT_UUID; every reload, photo key and close
     * call uses it.
     */
    private UUID _auditUuid;
    private Button _closeAuditFormButton;
    /**
     * Reloaded from AuditHandler on each update and read only there.
     */
    private Audit _temporaryAudit;
    private CardView _actions;
    private LinearLayout _questionsContainer;
    /**
     * Starts as a header built here whose own view is never created, so calls to it change nothing
     * visible; a shown header replaces it through setHeader.
     */
    private AuditFormHeader _header;
    private String _assignName;
    /**
     * Empty until the first update, which makes getTypeName return its placeholder.
     */
    private String _typeName = "";

    private AuditType _auditType;
    private Facility _facility;

    private NestedScrollView _mainContainer;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState) {
        CnpLogger.i(getClass().getName(), "onCreateView");
        _mainContainer = (NestedScrollView) inflater.inflate(R.layout.form_audit, parent, false);

        // The argument is required: without it fromString gets null and throws, so whoever opens
        // this form must put the audit UUID under KEY_AUDIT_UUID.
        _auditUuid = UUID.fromString(getArguments().getString(KEY_AUDIT_UUID));

        _actions = (CardView) _mainContainer.findViewById(R.id.audit_form_actions);
        _closeAuditFormButton = (Button) _mainContainer.findViewById(R.id.audit_form_finished);
        _questionsContainer = (LinearLayout) _mainContainer.findViewById(R.id.audit_form_questions_container);

        _header = new AuditFormHeader();

        _closeAuditFormButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The audit is closed only after the user confirms; cancelling leaves it open and
                // keeps the form on screen.
                CnpAlertDialog dialog = new CnpAlertDialog()
                        .setTitle(getString(R.string.finish_audit_are_you_sure));
                dialog.setListener(new CnpAlertDialog.OnFinishedListener() {
                    @Override
                    public void onFinished() {
                        CnpLogger.i(AuditForm.this.getClass().getName(), "closeAudit " + _auditUuid);
                        // Closing runs before the back navigation, so the record is already closed
                        // when the previous screen reappears.
                        AuditHandler.closeAudit(getActivity(), _auditUuid);
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show(getFragmentManager(), null);

            }
        });


        // update writes into _questionsContainer, so it can only run after the view lookups above.
        update();
        return _mainContainer;
    }

    @Override
    public boolean allowPhoto() {
        return true;
    }

    @Override
    public boolean allowNew() {
        return false;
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
    public void onNewPhotoOrBarcodeIntent() {

    }

    @Override
    public boolean onNewPhoto(Uri cameraImgUri, UUID forUuid, UUID placeUuid) {
        CnpLogger.i("AuditForm", "gotPhoto for " + forUuid);
        // Keeps only the last path segment: for "/pics/IMG_1.jpg" lastIndexOf gives 5 and the name
        // is "IMG_1.jpg", while a path with no slash gives -1 + 1 = 0 and is kept whole.
        String filename = cameraImgUri.getPath().substring(cameraImgUri.getPath().lastIndexOf('/') + 1);
        // The stored key joins the fixed prefix, the question UUID and the file name with "|",
        // e.g. "Audit|<uuid>|IMG_1.jpg".
        String newPath = "Audit|" + forUuid + "|" + filename;
        CnpImageHandler.addNewImage(getActivity(), newPath, cameraImgUri.toString(), 1, 1);
        // Rebuilds the whole form, so the questions fragment is recreated after the image is
        // stored.
        update();
        return true;
    }

    @Override
    public void update() {
        // Each call reads fresh records instead of caching them, so changes made elsewhere show
        // after the next update; the order matters because the type and facility lookups use UUIDs
        // taken from the audit.
        _temporaryAudit = AuditHandler.get(getActivity(), _auditUuid);
        _auditType = AuditTypeHandler.get(getActivity(), _temporaryAudit.auditTypeUuid);
        _facility = FacilityHandler.get(getActivity(), _temporaryAudit.auditAssignUuid);

        CnpLogger.i("AuditForm", "update .. Audit:" + _temporaryAudit);
        CnpLogger.i("AuditForm", "update .. AuditType:" + _auditType);
        CnpLogger.i("AuditForm", "update .. Facility:" + _temporaryAudit.auditAssignUuid + " ### " + _facility);

        // The audit status is appended to the type name, e.g. type "Fire" with status X gives
        // "Fire s=X".
        _typeName = _auditType.name + " s=" + _temporaryAudit.status;
        _assignName = _facility.name;


        if (_header != null) {
            _header.setName(_typeName, _assignName);
            _header.update();
        }
        ((CnpMainActivity) getActivity()).getCnpFragmentManager().setToolbarTitle(_assignName);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Clears any views left in the container before the replace below adds the new questions
        // fragment.
        _questionsContainer.removeAllViews();

        AuditQuestionsFragment fragment = new AuditQuestionsFragment();
        Bundle args = new Bundle();
        // The key matches AuditQuestionsFragment.PARAMETER_AUDIT_UUID, which that fragment reads
        // to load the same audit.
        args.putString("parentUuid", _auditUuid.toString());
        fragment.setArguments(args);
        // Uses this fragment's child manager, so the questions fragment lives and ends with the
        // form, and replaces any earlier one in the container by view id.
        ft.replace(R.id.audit_form_questions_container, fragment);
        ft.commit();
    }

    @Override
    public boolean allowCustom() {
        return true;
    }

    @Override
    public boolean onCustomMenuButtonClick() {
        CnpLogger.e("AuditForm", "onCustomMenuButtonClick SET ScrollY(8500) " + _mainContainer.getScrollY() + " H=" + _mainContainer.getHeight());
        // Jumps straight to a fixed scroll offset without animation and reports the click as
        // handled.
        _mainContainer.setScrollY(8500);
        return true;
    }

    public String getActualSelection() {
        // Needs update to have loaded _facility; the path is built from the facility's workplace
        // UUID.
        return PlaceHandler.printPlacePath(getActivity(), _facility.workplaceUuid);
    }

    public String getTypeName() {
        // Before the first update the field is empty and the header shows the placeholder;
        // afterwards the name is wrapped in a prefix and backticks.
        return _typeName.isEmpty() ? "Type Name" : "Fragebogen: `" + _typeName + "`";
    }

    /**
     * Lets the header that is actually shown register itself, so later update calls refresh that
     * header's views.
     */
    public void setHeader(AuditFormHeader h) {
        _header = h;
    }

    public String getParentName() {
        // Depends on update having set _assignName; an empty facility name gives the placeholder.
        return _assignName.isEmpty() ? "??" : "Anlage: `" + _assignName + "`";
    }
}
