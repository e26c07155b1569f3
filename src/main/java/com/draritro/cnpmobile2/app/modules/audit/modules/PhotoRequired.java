/*
 * Shows one photo requirement of an audit point: a heading with the question, a camera button and
 * a wrapping grid of the photos already stored for that point. onCreateView reads the point UUID,
 * builds the image path from it and starts updateRecyclerView. That method queries CnpImageHandler
 * on a background thread. It colours the heading green when at least one photo exists and red
 * otherwise, then hands the list to CnpImageGridAdapter. Images whose file is not yet local are
 * loaded, and each one refreshes the grid again when ready. Deleting from the grid asks for
 * confirmation first, then refreshes this grid and the activity's current fragment.
 */
package com.draritro.cnpmobile2.app.modules.audit.modules;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.CnpImageHandler;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.cnpmobile2.app.databinding.ChecktreePhotoBinding;
import com.draritro.cnpmobile2.app.modules.CnpFragment;
import com.draritro.cnpmobile2.app.widgets.AreYouSureDialog;
import com.draritro.cnpmobile2.app.widgets.CnpImageGridAdapter;
import com.draritro.cnpmobile2.app.widgets.ICnpImageGrid;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class PhotoRequired extends CnpFragment implements IAuditModule, ICnpImageGrid {
    private final static String LOG_TAG = "PhotoRequired";
    private TextView _title;
    private ImageButton _button;
    /**
     * UUID of the audit point; it is passed to makePhoto, built into the image path and returned
     * by getPointUuid.
     */
    private UUID _pointUuid;
    private String _imagePath;
    private RecyclerView _recyclerView;
    private CnpImageGridAdapter _adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        final String question = bundle.getString("name", "unknown");
        // A fragment created without arguments fails above with a NullPointerException, and
        // UUID.fromString throws IllegalArgumentException if the "uuid" argument is not a valid
        // UUID string.
        _pointUuid = UUID.fromString(bundle.getString("uuid", "00000000-0000-0000-0000-000000000000"));
        ChecktreePhotoBinding binding = ChecktreePhotoBinding.inflate(inflater, container, false);
        View v = binding.getRoot();
        _title = (TextView) v.findViewById(R.id.checktree_photo_heading);
        _button = (ImageButton) v.findViewById(R.id.checktree_photo_button);
        // Path used for every image query of this point, e.g. point
        // 1b4e28ba-2fa1-11d2-883f-0016d3cca427 gives
        // "audit|1b4e28ba-2fa1-11d2-883f-0016d3cca427|%"; updateRecyclerView passes it unchanged
        // to CnpImageHandler.getForPath.
        _imagePath = "audit|" + _pointUuid.toString() + "|%";

        _title.setText(question);
        // Photo capture is handed to the host activity, which must be a CnpMainActivity or the
        // cast throws ClassCastException.
        _button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CnpMainActivity)getActivity()).makePhoto(_pointUuid);
            }
        });

        _recyclerView = (RecyclerView) v.findViewById(R.id.checktree_photo_images);
        // Row direction, start alignment and wrapping lay thumbnails out left to right and begin a
        // new row when one is full.
        FlexboxLayoutManager gridLayoutManager = new FlexboxLayoutManager(getActivity());
        gridLayoutManager.setFlexDirection(FlexDirection.ROW);
        gridLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        gridLayoutManager.setFlexWrap(FlexWrap.WRAP);
        _recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter starts with an empty list so the grid can be attached at once;
        // updateRecyclerView fills it asynchronously.
        _adapter = new CnpImageGridAdapter(getActivity(), this, Collections.<CnpImage>emptyList());
        _recyclerView.setAdapter(_adapter);
        updateRecyclerView();

        return v;
    }

    /**
     * Colours the heading green when a photo exists and red when none does. It posts to the main
     * looper because it is called from doInBackground, and views may only be touched on the UI
     * thread.
     */
    private void setTitleDone(final boolean ok) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (ok) {
                    _title.setBackgroundResource(R.color.wpchecktree_status_green);
                } else {
                    _title.setBackgroundResource(R.color.wpchecktree_status_red);
                }
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so an empty grid takes no space below the heading.
     */
    private void setEmpty(boolean empty) {
        if (empty) {
            _recyclerView.setVisibility(View.GONE);
        } else {
            _recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-reads this point's images on a background thread and pushes them into the adapter on the
     * UI thread; it is called at creation, after each lazy image load and after a deletion.
     */
    private void updateRecyclerView() {
        AsyncTask<Void,Void,List<CnpImage>> updateImages = new AsyncTask<Void, Void, List<CnpImage>>() {
            @Override
            protected List<CnpImage> doInBackground(Void... params) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A fragment that is no longer attached has no activity or resources; returning an
                // empty list makes onPostExecute hide the grid instead of failing on getResources.
                if (getActivity() == null) {
                    return new ArrayList<CnpImage>();
                }
                lp.height = getResources().getDimensionPixelSize(R.dimen.card_image_height);
                lp.width = getResources().getDimensionPixelSize(R.dimen.card_image_width);

                long mainImageId = 0;

                List<CnpImage> images = CnpImageHandler.getForPath(getActivity(), _imagePath);

                // The status depends only on how many images the query returned, whether or not
                // their files are local yet: 0 images gives red, 1 or more gives green.
                setTitleDone(images.size() > 0);
                List<CnpImage> imgs = new ArrayList<>();

                for (CnpImage img : images) {
                    CnpLogger.d(LOG_TAG, "got Image " + img.cnpPicId + ": " + img.cnpPath);

                    // image file not yet available locally: load it and refresh once done
                    if (img.filePath.equals("")) {
                        // Each image that finishes loading starts a full new refresh, so three
                        // missing files can lead to three further queries.
                        img.loadOrGet(getActivity(), new CnpImageHandler.CnpImgLoadedCallback() {
                            @Override
                            public void loaded(CnpImage cnpImage) {
                                updateRecyclerView();
                            }
                        });
                    }
                }
                CnpLogger.d(LOG_TAG, "updateRecyclerView, mainImageId: "+mainImageId);
                if (0 != mainImageId) {
                    for (CnpImage img : images) {
                        if (img.cnpPicId == mainImageId) {
                            imgs.add(0,img);
                            images.remove(img);
                            imgs.addAll(images);
                            break;
                        }
                    }

                } else {
                    imgs = images;
                }
                return imgs;
            }

            // Runs on the UI thread, where view changes are allowed; visibility is set before the
            // new list is bound.
            @Override
            protected void onPostExecute(List<CnpImage> imgs) {
                setEmpty(imgs.isEmpty());
                _adapter.setImages(imgs);
            }
        };
        updateImages.execute();
    }

    /**
     * Choosing a main image has no meaning for this module, so the grid's request is ignored.
     */
    @Override
    public void makeMainImage(CnpImage img) {
        //ignore
    }

    /**
     * Asks for confirmation before deleting; cancelling leaves the image and the grid untouched.
     */
    @Override
    public void delImage(final CnpImage img) {
        CnpLogger.d(LOG_TAG, "delImage("+img.filePath+") called");
        AreYouSureDialog dialog = AreYouSureDialog.newInstance(getString(R.string.dialog_delete_image));
        dialog.setCallback(new AreYouSureDialog.CallBack() {
            @Override
            public void onOk() {
                // Deletes first, then refreshes this grid and the activity's current fragment so
                // both reflect the removal.
                CnpImage.delete(getActivity(), img);
                updateRecyclerView();
                ((CnpMainActivity) getActivity()).updateActualFragment();
            }

            @Override
            public void onCancel() {
                //ignore
            }
        }).show(getFragmentManager(), "Tag");
    }

    /**
     * Point UUID this module stands for, read from the "uuid" argument in onCreateView.
     */
    @Override
    public UUID getPointUuid() {
        return _pointUuid;
    }
}
