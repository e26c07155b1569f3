/*
 * Shows one walkabout check. It reloads the check and its type through WalkaboutCheckHandler and
 * WalkaboutCheckTypeHandler, then fills in the description, the toolbar title and the header. It
 * also hosts a child WalkaboutCheckQuestionsFragment that renders the questions. The check's UUID
 * comes in the fragment arguments under KEY_WALKABOUT_CHECK_UUID, and every later step reads it
 * from _walkaboutCheckUuid. update() is the single refresh path: it runs once from onCreateView
 * and again after each new photo. A WalkaboutCheckFormHeader is paired with the form through
 * setForm and setHeader, and it reads the name and selection back through the getters below.
 */
package com.draritro.cnpmobile2.app.modules.walkabout;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.CnpImageHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckTypeHandler;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutCheck;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutCheckType;
import com.draritro.cnpmobile2.app.dialogs.CnpAlertDialog;
import com.draritro.cnpmobile2.app.modules.CnpFragment;

import java.util.UUID;

public class WalkaboutCheckForm extends CnpFragment {
    private static final String LOG_TAG = "WalkaboutForm";
    private WalkaboutCheckFormHeader _header;
    private NestedScrollView _mainContainer;
    private LinearLayout _questionsContainer;
    private WalkaboutCheckType _walkaboutType;
    private Button _closeAuditFormButton;
    /**
     * Stays empty until update() loads the type; getTypeName uses the empty value to choose a
     * placeholder.
     */
    private String _typeName = "";
    /**
     * Set only by update(). getActualSelection reads its wid, so that getter needs update() to
     * have run first.
     */
    private WalkaboutCheck _temporaryWalkabout;
    public static final String KEY_WALKABOUT_CHECK_UUID  = "WalkaboutForm_WalkaboutUuid";
    private UUID _walkaboutCheckUuid;
    private TextView _description;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CnpLogger.i(getClass().getName(), "onCreateView");

        _mainContainer = (NestedScrollView) inflater.inflate(R.layout.form_walkabout_check, container, false);
        // The argument must hold a UUID string, because UUID.fromString throws on a malformed
        // value.
        _walkaboutCheckUuid   = UUID.fromString(getArguments().getString(KEY_WALKABOUT_CHECK_UUID));

        _closeAuditFormButton = (Button) _mainContainer.findViewById(R.id.walkabout_form_finished);
        _questionsContainer  = (LinearLayout) _mainContainer.findViewById(R.id.walkabout_form_questions_container);
        // Starts as a header with no view. Its setName stops at the _path check, and its update()
        // does nothing while its form is null. This lasts until a header that has created its view
        // replaces it through setHeader.
        _header = new WalkaboutCheckFormHeader();
        _description = (TextView)_mainContainer.findViewById(R.id.walkabout_check_form_description);

        _closeAuditFormButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing asks for confirmation first. On confirm, the check is closed through
                // WalkaboutCheckHandler and the back press leaves the form; cancel changes
                // nothing.
                new CnpAlertDialog()
                        .setTitle(getString(R.string.finish_check_are_you_sure))
                        .setListener(new CnpAlertDialog.OnFinishedListener() {
                            @Override
                            public void onFinished() {
                                CnpLogger.i(WalkaboutCheckForm.this.getClass().getName(), "closeAudit "+_walkaboutCheckUuid);
                                WalkaboutCheckHandler.closeCheck(getActivity(), _walkaboutCheckUuid);
                                getActivity().onBackPressed();
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show(getFragmentManager(), null);
            }
        });
        // Runs after the views are looked up, because update() writes into _description and
        // _questionsContainer.
        update();
        return _mainContainer;
    }

    @Override
    public boolean allowPhoto() {return true;}

    @Override
    public boolean allowNew() {return false;}

    @Override
    public boolean allowBack() {
        return true;
    }

    @Override
    public boolean appBarExpandable() {
        return true;
    }

    @Override
    public void onNewPhotoOrBarcodeIntent() {}

    @Override
    public boolean onNewPhoto(Uri cameraImgUri, UUID forUuid, UUID placeUuid) {
        CnpLogger.i("WalkaboutForm", "gotPhoto for "+forUuid);
        // Keeps the text after the last slash, so "/pics/IMG_1.jpg" gives "IMG_1.jpg". A path
        // without a slash makes lastIndexOf return -1, so the +1 keeps the whole path.
        String filename = cameraImgUri.getPath().substring(cameraImgUri.getPath().lastIndexOf('/')+1);
        // The stored image key joins "Audit", the target UUID and the filename with pipes, for
        // example "Audit|<forUuid>|IMG_1.jpg".
        String newPath = "Audit|"+forUuid+"|"+filename;
        CnpImageHandler.addNewImage(getActivity(), newPath, cameraImgUri.toString(), 1, 1);
        // Rebuilds the form so the questions fragment is recreated after the image is stored.
        update();
        return true;
    }

    @Override
    public void update() {
        // Fetches a fresh copy of the check on every call, then uses its auditCheckPrototypeId to
        // look up the type.
        _temporaryWalkabout = WalkaboutCheckHandler.get(getActivity(), _walkaboutCheckUuid);
        CnpLogger.i("WalkaboutForm", "update .. _walkaboutCheck:"+_walkaboutCheckUuid + "  "+ _temporaryWalkabout);
        _walkaboutType  = WalkaboutCheckTypeHandler.get(getActivity(), _temporaryWalkabout.auditCheckPrototypeId);
        CnpLogger.i("WalkaboutForm", "update .. AuditType:"+ _walkaboutType);
        _typeName = _walkaboutType.name;
        _description.setText(_walkaboutType.description);
        if (_header != null) {
            // setName writes the type name first. header.update() then overwrites the path and
            // type fields with getActualSelection and getTypeName, so those values are what a live
            // header ends up showing.
            _header.setName(_typeName, "");
            _header.update();
        }
        ((CnpMainActivity)getActivity()).getCnpFragmentManager().setToolbarTitle(_typeName);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Clears any views left in the container before the new questions fragment goes in.
        _questionsContainer.removeAllViews();
        WalkaboutCheckQuestionsFragment auditQuestionsFragment = new WalkaboutCheckQuestionsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WalkaboutCheckQuestionsFragment.PARAMETER_WALKABOUT_CHECK_UUID, _walkaboutCheckUuid.toString());
        auditQuestionsFragment.setArguments(bundle);
        // Each update() replaces the earlier questions fragment in the container, so only one
        // stays in the fragment manager.
        ft.replace(R.id.walkabout_form_questions_container, auditQuestionsFragment);
        ft.commit();
    }

    /// use custom App Bar Button
    @Override
    public boolean allowCustom() {
        return true;
    }

    @Override
    public boolean onCustomMenuButtonClick() {
        CnpLogger.e("WalkaboutForm", "onCustomMenuButtonClick SET ScrollY(8500) "+_mainContainer.getScrollY()+" H="+_mainContainer.getHeight());
        // Jumps the scroll view to a fixed vertical offset; the current offset and height are
        // logged just before.
        _mainContainer.setScrollY(8500);
        return true;
    }

    public String getActualSelection() {
        return ""+_temporaryWalkabout.wid;
    }

    public String getTypeName() {
        // An empty name gives the placeholder "Type Name"; a loaded name such as "Fire" gives
        // "Kontrolle: `Fire`".
        return _typeName.isEmpty() ? "Type Name" : "Kontrolle: `"+_typeName+"`";
    }

    /**
     * Called by the header once its view exists. It replaces the viewless header made in
     * onCreateView, so later update() calls reach the live one.
     */
    public void setHeader(WalkaboutCheckFormHeader header) {
        _header = header;
    }

    public String getParentName() {
        return "";
    }
}
