/*
 * Renders one block of a workplace check tree as a header with the translated block name and, when
 * the block is expanded, one child fragment per check point. The cursor on CnpMainActivity decides
 * whether the block is expanded. Tapping the header switches that cursor between this block's UUID
 * and CURSOR_NULL and runs update() again. update() clears the earlier module fragments, loads the
 * block's points and the workplace type's module setups, picks a fragment class from each setup's
 * module name and adds them all in a single child-fragment transaction.
 */
package com.draritro.cnpmobile2.app.modules.wpCheckTree;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contract.CheckTreePointHandler;
import com.draritro.cnpmobile2.app.contract.CheckTreeSetupHandler;
import com.draritro.cnpmobile2.app.contract.obj.CheckTreePoint;
import com.draritro.cnpmobile2.app.contract.obj.CheckTreeSetup;
import com.draritro.cnpmobile2.app.databinding.ChecktreeBlockBinding;
import com.draritro.cnpmobile2.app.modules.wpCheckTree.modules.BarcodeRequired;
import com.draritro.cnpmobile2.app.modules.wpCheckTree.modules.Checkbox;
import com.draritro.cnpmobile2.app.modules.wpCheckTree.modules.DynNumeric;
import com.draritro.cnpmobile2.app.modules.wpCheckTree.modules.DynText;
import com.draritro.cnpmobile2.app.modules.wpCheckTree.modules.MultipleChoice;
import com.draritro.cnpmobile2.app.modules.wpCheckTree.modules.NumericInput;
import com.draritro.cnpmobile2.app.modules.wpCheckTree.modules.PhotoRequired;
import com.draritro.cnpmobile2.app.modules.wpCheckTree.modules.Signature;
import com.draritro.cnpmobile2.app.modules.wpCheckTree.modules.SingleChoice;
import com.draritro.cnpmobile2.app.modules.wpCheckTree.modules.Spacer;
import com.draritro.cnpmobile2.app.modules.wpCheckTree.modules.TextInput;
import com.draritro.cnpmobile2.app.modules.wpCheckTree.modules.Title;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WpCheckTreeBlockFragment extends Fragment {
    private static final String LOG_TAG = "WpCheckTreeBlockFrag";
    public final static String TRANSLATOR_MODULE = "workplacechecktree";
    public final static String PARAMETER_PARENT_UUID = "parentUuid";
    public final static String PARAMETER_BLOCK_UUID = "blockUuid";
    public final static String PARAMETER_TYPE_UUID = "typeUuid";
    public final static String PARAMETER_BLOCK_INSTANCE = "blockInstance";

    private UUID _parentUuid;
    private UUID _blockUuid;
    private UUID _typeUuid;
    /**
     * Tells apart several copies of the same block definition under one parent. It is passed to
     * the point lookup together with the parent and block UUIDs.
     */
    private UUID _blockInstance;

    private TextView _fieldBlockName;
    private TextView _fieldBlockNamePhoto;
    private LinearLayout _modulesContainer;
    private RelativeLayout _photoHeader;
    private ImageView _imageView;
    private ImageButton _photoButton;

    /**
     * Handed unchanged to the image grid when the photo button is tapped.
     */
    private Bundle photoArgs;

    /**
     * Decides in update() whether the photo header or the plain title header is shown.
     */
    private boolean _photo = false;

    /**
     * Holds the child fragments added by the last update(), so that the next update() can remove
     * them.
     */
    private final List<Fragment> _moduleFragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        _parentUuid = UUID.fromString(bundle.getString(PARAMETER_PARENT_UUID, "00000000-0000-0000-0000-000000000000"));
        _blockUuid = UUID.fromString(bundle.getString(PARAMETER_BLOCK_UUID, "00000000-0000-0000-0000-000000000000"));
        _typeUuid = UUID.fromString(bundle.getString(PARAMETER_TYPE_UUID, "00000000-0000-0000-0000-000000000000"));
        _blockInstance = UUID.fromString(bundle.getString(PARAMETER_BLOCK_INSTANCE, "00000000-0000-0000-0000-000000000000"));

        CnpLogger.i(getClass().getName(), "onCreateView blockUuid = " + _blockUuid + " blockInstance = " + _blockInstance);

        ChecktreeBlockBinding binding = ChecktreeBlockBinding.inflate(inflater, container, false);

        View v = binding.getRoot();
        _fieldBlockName = (TextView) v.findViewById(R.id.checktree_block_header_title);
        _fieldBlockNamePhoto = (TextView) v.findViewById(R.id.checktree_block_imageheader_title);
        _imageView = (ImageView) v.findViewById(R.id.checktree_block_imageheader_imageview);
        _photoButton = (ImageButton) v.findViewById(R.id.checktree_block_imageheader_button);
        _photoHeader = (RelativeLayout) v.findViewById(R.id.checktree_block_imageheader);
        _modulesContainer = (LinearLayout) v.findViewById(R.id.checktree_block_modules);

        _photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPhotoGrid();
            }
        });

        String name = CheckTreeSetupHandler.getBlockName(getActivity(), _blockUuid);
        _fieldBlockName.setText(Translator.translateString(getActivity(), TRANSLATOR_MODULE, name));
        // Both headers get the same translated name, so either one can be shown.
        _fieldBlockNamePhoto.setText(Translator.translateString(getActivity(), TRANSLATOR_MODULE, name));

        _fieldBlockName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the header of the open block closes it by clearing the cursor, and
                // tapping a closed block makes it the open one. The cursor is a single value on
                // the activity, so it names at most one block, but only this fragment is
                // re-rendered here.
                if (((CnpMainActivity) getActivity()).getCursor().equals(_blockUuid)) {
                    ((CnpMainActivity) getActivity()).setCursor(CnpMainActivity.CURSOR_NULL);
                } else {
                    ((CnpMainActivity) getActivity()).setCursor(_blockUuid);
                }
                update();
            }
        });

        update();

        // commit() in update() runs asynchronously, so at this point this call clears only views
        // inflated with the layout, not module views.
        _modulesContainer.removeAllViews();
        return (v);
    }

    private void openPhotoGrid() {
        ((CnpMainActivity) getActivity()).getCnpFragmentManager().openImageGrid(photoArgs);
    }

    /**
     * Nothing is done here, because the view is fully set up in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    private void update() {
        // Exactly one of the two headers is visible.
        if (!_photo) {
            _photoHeader.setVisibility(View.GONE);
            _fieldBlockName.setVisibility(View.VISIBLE);
        } else {
            _fieldBlockName.setVisibility(View.GONE);
            _photoHeader.setVisibility(View.VISIBLE);
        }

        CnpLogger.d(LOG_TAG, "update " + ((CnpMainActivity) getActivity()).getCursor());


        // Removing the old modules and adding the new ones happen in one transaction, committed at
        // the end.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Fragments and views from an earlier render are cleared, so modules appear only once.
        for (Fragment oldFragment : _moduleFragments) {
            ft.remove(oldFragment);
        }
        _moduleFragments.clear();
        if (_modulesContainer.getChildCount() > 0) {
            _modulesContainer.removeAllViews();
        }

        // points holds the stored answers of this block instance. modules maps each module-setup
        // UUID of the workplace type to its setup, which gives a point its kind, name and options.
        List<CheckTreePoint> points = CheckTreePointHandler.getBlockPoints(getActivity(), _parentUuid, _blockUuid, _blockInstance);
        Map<UUID, CheckTreeSetup> modules = CheckTreeSetupHandler.getWpTypeModules(getActivity(), _typeUuid);

        CnpLogger.i(getClass().getName(), "Add points " + points.size() + "  _parentUuid=" + _parentUuid + ", _blockUuid=" + _blockUuid + ", _blockInstance=" + _blockInstance);

        // Module fragments are built only when this block is the cursor. A closed block only
        // removes its old modules and shows the expand-more arrow.
        if (((CnpMainActivity) getActivity()).getCursor().equals(_blockUuid)) {
            _fieldBlockName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.baseline_expand_less_black_24dp), null);

            for (int i = 0; i < points.size(); i++) {
                CheckTreePoint point = points.get(i);
                // UUID.fromString throws IllegalArgumentException if a point's moduleUuid is not a
                // valid UUID string.
                CheckTreeSetup actualModule = modules.get(UUID.fromString(point.moduleUuid));

                CnpLogger.i(LOG_TAG, "add point " + point + "\nactualModule: " + actualModule);

                // A point whose module is missing from the type's setup is logged and stops the
                // rendering, so neither it nor any later point is added.
                if (actualModule == null) {
                    CnpLogger.e(LOG_TAG, " point NOT FOUND " + point);
                    return;
                }

                Fragment newFragment = null;

                // Each module fragment gets the point's value, UUIDs and image ids, plus the
                // setup's name and options, under these fixed keys.
                Bundle bundle = new Bundle();
                bundle.putString("value", point.value);
                bundle.putString("uuid", point.uuid.toString());
                bundle.putString("workplaceUuid", point.placeUuid.toString());
                bundle.putString("name", actualModule.name);
                bundle.putString("optionsJson", actualModule.options);
                bundle.putString("imageIds", point.imgIds);

                CnpLogger.i(LOG_TAG, "Add module! " + actualModule.module);
                // The setup's module name picks the fragment class. For example, a point whose
                // setup has module "QuestionNumeric" is shown by a NumericInput.
                switch (actualModule.module) {
                    case "QuestionMulti":
                        newFragment = new MultipleChoice();
                        break;
                    case "QuestionSingle":
                        newFragment = new SingleChoice();
                        break;
                    case "QuestionNumeric":
                        newFragment = new NumericInput();
                        break;
                    case "RequirePhoto":
                        newFragment = new PhotoRequired();
                        break;
                    case "QuestionText":
                        newFragment = new TextInput();
                        break;
                    case "RequireBarcode":
                        newFragment = new BarcodeRequired();
                        break;
                    case "Checkbox":
                        newFragment = new Checkbox();
                        break;
                    case "Signature":
                        newFragment = new Signature();
                        break;
                    case "Title":
                        newFragment = new Title();
                        break;
                    case "Spacer":
                        newFragment = new Spacer();
                        break;
                    case "PlaceDynText":
                        newFragment = new DynText();
                        break;
                    case "PlaceDynNumeric":
                        newFragment = new DynNumeric();
                        break;
                    // An unknown module name leaves newFragment null, so that point is logged and
                    // skipped while the loop goes on.
                    default:
                        CnpLogger.e(LOG_TAG, "Got unknown module! " + actualModule.module);
                        break;
                }
                if (newFragment != null) {
                    newFragment.setArguments(bundle);
                    // Fragments are added to the modules container in the order of the points
                    // list.
                    ft.add(R.id.checktree_block_modules, newFragment);
                    _moduleFragments.add(newFragment);
                }
            }
        } else {
            _fieldBlockName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.baseline_expand_more_black_24dp), null);
        }
        // commit() only schedules the transaction, so the added modules' views appear once the
        // child fragment manager runs it, not before update() returns.
        ft.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the default creation is done here; the arguments are read later in onCreateView.
        super.onCreate(savedInstanceState);
    }
}
