/*
 * Shows the images stored under one path as a wrapping grid of thumbnails, with a placeholder when
 * there are none. onCreateView reads the point UUID and path from the arguments, builds a
 * row-wrapping flexbox RecyclerView with an initially empty CnpImageGridAdapter, and starts the
 * first load. A new photo, a deletion and a main-image request from the adapter all end in
 * updateRecyclerView. That method queries CnpImageHandler off the main thread and hands the result
 * to the adapter on it. storePhoto is static and needs only a Context, so it records a photo
 * without a grid instance.
 */
package com.draritro.cnpmobile2.app.widgets;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.CheckTreePointHandler;
import com.draritro.cnpmobile2.app.contract.CnpImageHandler;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.cnpmobile2.app.databinding.FragmentImagegridBinding;
import com.draritro.cnpmobile2.app.modules.CnpFragment;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class CnpImageGrid extends CnpFragment implements ICnpImageGrid {

    private static final String LOG_TAG = "CnpImageGrid";
    private static final String PARAMETER_PATH = "path";

    /**
     * _pointUuid and _path are set in onCreateView, so they must be set before updateRecyclerView
     * or getPointUuid run; _path is the key handed to CnpImageHandler.getForPath.
     */
    private UUID _pointUuid;
    private String _path;
    private RecyclerView _recyclerView;
    private LinearLayout _emptyPlaceholder;
    private CnpImageGridAdapter _adapter;

    public CnpImageGrid() {
        //Required empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with an arguments Bundle, since getArguments() is
        // dereferenced directly; a uuid argument that is not a valid UUID string makes
        // UUID.fromString throw IllegalArgumentException.
        Bundle arguments = getArguments();
        _pointUuid = UUID.fromString(arguments.getString("uuid", "00000000-0000-0000-0000-000000000000"));
        _path = arguments.getString(PARAMETER_PATH, "");
        // With no explicit path the grid builds one shaped like the paths storePhoto writes: for
        // point uuid U it is 'WpCheckTree|U|%', with % in the place where storePhoto puts the
        // photo URI.
        if (_path.isEmpty()) {
            _path = "WpCheckTree|" + _pointUuid.toString() +"|%";
        }
        View mainView = FragmentImagegridBinding.inflate(inflater, container, false).getRoot();
        _emptyPlaceholder = (LinearLayout) mainView.findViewById(R.id.fragment_imagegrid_empty);
        _recyclerView = (RecyclerView) mainView.findViewById(R.id.fragment_imagegrid);
        // ROW direction with WRAP lays thumbnails out along a line and starts a new line when one
        // is full; FLEX_START keeps a partly filled line packed at its start.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getActivity());
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        _recyclerView.setLayoutManager(flexboxLayoutManager);
        // The adapter starts with an empty list and is filled only when the asynchronous load
        // below finishes.
        _adapter = new CnpImageGridAdapter(getActivity(), this, Collections.emptyList());
        _recyclerView.setAdapter(_adapter);
        updateRecyclerView();
        return mainView;
    }

    /**
     * Back navigation and photo capture are enabled for this screen; barcode scanning and an
     * expandable app bar are not.
     */
    @Override
    public boolean allowBack() {
        return true;
    }

    @Override
    public boolean allowPhoto() {
        return true;
    }

    @Override
    public boolean allowBarcode() {
        return false;
    }

    @Override
    public boolean appBarExpandable() {
        return false;
    }

    @Override
    public boolean onNewPhoto(Uri photoUri, UUID checkTreePointUuid, UUID valuesetEntryUuid) {
        storePhoto(getActivity(), photoUri, checkTreePointUuid, valuesetEntryUuid);
        updateRecyclerView();
        return true;
    }

    public static void storePhoto(Context context, Uri photoUri, UUID checkTreePointUuid, UUID valuesetEntryUuid) {
        CnpLogger.i(LOG_TAG, "Got new Photo: " + photoUri);
        // The image path is 'WpCheckTree|<point uuid>|<photo uri>', and the photo URI string is
        // passed again as the image's file reference.
        CnpImageHandler.addNewImage(context, "WpCheckTree|" + checkTreePointUuid.toString() +"|" +photoUri.toString(), photoUri.toString(), 0, 0, 1);
        // The point's value becomes the current epoch time in milliseconds, written as a decimal
        // string.
        CheckTreePointHandler.setValueByUuid(context, checkTreePointUuid,new Date().getTime()+"");
    }

    /**
     * Exactly one of grid and placeholder is visible; GONE rather than INVISIBLE means the hidden
     * one takes no layout space.
     */
    private void setEmpty(boolean isEmpty) {
        if (isEmpty) {
            _recyclerView.setVisibility(View.GONE);
            _emptyPlaceholder.setVisibility(View.VISIBLE);
        } else {
            _emptyPlaceholder.setVisibility(View.GONE);
            _recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void updateRecyclerView() {
        CnpLogger.i(LOG_TAG, "updateRecyclerView");
        // Each call starts its own AsyncTask, and each onPostExecute replaces the adapter's whole
        // list, so the list from the task that finishes last is the one shown.
        AsyncTask<Void, Void, List<CnpImage>> task = new AsyncTask<Void, Void, List<CnpImage>>() {
            @Override
            protected List<CnpImage> doInBackground(Void... params) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The fragment may be detached by the time the task runs; returning an empty list
                // then avoids getResources and a null Context, and onPostExecute shows the
                // placeholder.
                if (getActivity() == null) {
                    return new ArrayList<>();
                }
                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.card_image_height);
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.card_image_width);

                List<CnpImage> forList = CnpImageHandler.getForPath(getActivity(), _path);
                long mainImageUid = 0;
                List<CnpImage> newList = new ArrayList<>();
                for (CnpImage image: forList) {
                    // An image with no local file is fetched through loadOrGet, whose callback
                    // calls updateRecyclerView again, so every completed load triggers another
                    // full reload. Such an image is still returned in this pass with its empty
                    // file path.
                    if (image.filePath.equals("")) {
                        image.loadOrGet(getActivity(), new CnpImageHandler.CnpImgLoadedCallback() {
                            @Override
                            public void loaded(CnpImage image) {
                                updateRecyclerView();
                            }
                        });
                    }
                }
                CnpLogger.d(LOG_TAG, "updateRecyclerView, mainImageId: " + mainImageUid);
                if (mainImageUid != 0) {
                    for (CnpImage cnpImage : forList) {
                        if (cnpImage.cnpPicId == mainImageUid) {
                            newList.add(0, cnpImage);
                            forList.remove(cnpImage);
                            newList.addAll(forList);
                            return newList;
                        }
                    }
                    return newList;
                }
                return forList;
            }

            @Override
            protected void onPostExecute(List<CnpImage> images) {
                // Runs on the main thread, where views and the adapter may be touched; an empty
                // result swaps the grid for the placeholder.
                setEmpty(images.isEmpty());
                _adapter.setImages(images);
            }
        };
        task.execute();
    }

    @Override
    public void delImage(final CnpImage image) {
        CnpLogger.d(LOG_TAG, "delImage(" + image.filePath +") called");
        // Deletion waits for the user to confirm. On OK the image is deleted, the grid reloads and
        // the host activity, which must be a CnpMainActivity, refreshes its current fragment;
        // cancel changes nothing.
        AreYouSureDialog
                .newInstance(getString(R.string.dialog_delete_image))
                .setCallback(new AreYouSureDialog.CallBack() {
                    @Override
                    public void onOk() {
                        CnpImage.delete(getActivity(), image);
                        updateRecyclerView();
                        ((CnpMainActivity)getActivity()).updateActualFragment();
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show(getFragmentManager(), "Tag");

    }

    @Override
    public void makeMainImage(CnpImage image) {
        CnpLogger.d(LOG_TAG, "makeMainImage(" + image +") called");
        ((CnpMainActivity)getActivity()).updateActualFragment();
        updateRecyclerView();
    }

    @Override
    public UUID getPointUuid() {
        return _pointUuid;
    }
}
