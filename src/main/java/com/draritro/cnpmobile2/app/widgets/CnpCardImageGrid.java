/*
 * Shows the stored images for one ticket, furniture item, facility or check-tree point as a
 * wrapping grid of cards, or a placeholder when there are none. onCreateView reads the grid type
 * and UUIDs from the fragment arguments and builds a path pattern from them. It then sets up the
 * RecyclerView with a row-wrapping flexbox layout and an empty CnpCardImageGridAdapter, and starts
 * the first load. Every later change (new photo, delete, main-image choice, outside update) goes
 * through updateRecyclerView, which queries CnpImageHandler off the UI thread and hands the result
 * to the adapter. The adapter calls back into delImage and makeMainImage from its menus.
 */
package com.draritro.cnpmobile2.app.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.CnpImageHandler;
import com.draritro.cnpmobile2.app.contract.FacilityHandler;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.cnpmobile2.app.databinding.FragmentImagegridBinding;
import com.draritro.cnpmobile2.app.modules.CnpFragment;
import com.draritro.cnpmobile2.app.modules.wpCheckTree.modules.IWpCheckTreeModule;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class CnpCardImageGrid extends CnpFragment implements IWpCheckTreeModule {
    /**
     * Argument key whose value selects one of the TYPE_ constants below; each of the other keys is
     * read only for its matching type.
     */
    public final static String PARAMETER_GRID_TYPE = "CnpImageGrid_Type";

    public final static String PARAMETER_TICKET_UUID = "ticketUuid";
    public final static String TYPE_TICKET = "Ticket_Type";

    public final static String PARAMETER_FURN_UUID = "furnuuid";
    public final static String TYPE_FURNITURE = "Furniture_Type";

    public final static String PARAMETER_FACILITY_UUID = "facuuid";
    public final static String TYPE_FACILITY = "Facility_Type";

    public final static String TYPE_WPCHECKTREE = "WpCheckTree_Type";

    private static final String LOG_TAG = "CnpCardImageGrid";

    private CnpCardImageGridAdapter _adapter;
    /**
     * Set only for TYPE_WPCHECKTREE and returned by getPointUuid; it stays null for every other
     * type.
     */
    private UUID _pointUuid;
    private RecyclerView _recyclerView;
    private LinearLayout _emptyPlaceholder;

    /**
     * type is the grid type from the arguments, null if absent; _imagePath is the pattern passed
     * to CnpImageHandler.getForPath and stays unset for a missing or unknown type.
     */
    private String type, _imagePath;
    /**
     * Set only for TYPE_FACILITY, and makeMainImage reads it only in that case.
     */
    private UUID facUuid;

    @Override
    public boolean allowPhoto() {
        return true;
    }

    @Override
    public boolean onNewPhoto(Uri uri, UUID actualUuid, UUID workplaceUuid) {
        CnpLogger.i(LOG_TAG, "gotPhoto for " + actualUuid);

        // The photo is stored before the reload starts, so the background query runs after the
        // insert call has returned; storePhoto files it under the WpCheckTree path built from
        // actualUuid and workplaceUuid.
        storePhoto(getActivity(), uri, actualUuid, workplaceUuid);

        updateRecyclerView();

        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be present before the view is created; a missing ticket, furniture or
        // facility key makes UUID.fromString throw.
        Bundle bundle = getArguments();
        type = bundle.getString(PARAMETER_GRID_TYPE);

        // Each type builds a different pattern: ticket UUID u gives "Tickets|u|%", while furniture
        // UUID u gives "Furnitures|u%", with no separator before the %.
        if (type != null && type.equals(TYPE_TICKET)) {
            UUID ticketUuid = UUID.fromString(bundle.getString(PARAMETER_TICKET_UUID));
            _imagePath = "Tickets|" + ticketUuid.toString() + "|%";
        } else if (type != null && type.equals(TYPE_WPCHECKTREE)) {
            // Missing uuid or workplaceUuid keys fall back to a fixed default string, so parsing
            // still succeeds. The pattern is "WpCheckTree|place|point|%", the same prefix that
            // storePhoto writes in front of the photo URI.
            _pointUuid = UUID.fromString(bundle.getString("uuid", "00000000-0000-0000-0000-000000000000"));
            UUID placeUuid = UUID.fromString(bundle.getString("workplaceUuid", "00000000-0000-0000-0000-000000000000"));

            _imagePath = "WpCheckTree|" + placeUuid + "|" + _pointUuid.toString() + "|%";
        } else if (type != null && type.equals(TYPE_FURNITURE)) {
            UUID furnUuid = UUID.fromString(bundle.getString(PARAMETER_FURN_UUID));
            _imagePath = "Furnitures|" + furnUuid.toString() + "%";
        } else if (type != null && type.equals(TYPE_FACILITY)) {
            facUuid = UUID.fromString(bundle.getString(PARAMETER_FACILITY_UUID));
            _imagePath = "Facility|" + facUuid.toString() + "%";
        }

        CnpLogger.i(LOG_TAG, "onCreateView " + _imagePath);

        FragmentImagegridBinding binding = FragmentImagegridBinding.inflate(inflater, container, false);
        View v = binding.getRoot();

        _emptyPlaceholder = (LinearLayout) v.findViewById(R.id.fragment_imagegrid_empty);

        _recyclerView = (RecyclerView) v.findViewById(R.id.fragment_imagegrid);

        // Cards flow left to right and wrap onto new rows, so the number per row depends on the
        // screen width and on the card sizes the adapter sets.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        _recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with an empty list, and updateRecyclerView fills it asynchronously;
        // the view is returned before any image has loaded.
        _adapter = new CnpCardImageGridAdapter(this, Collections.<CnpImage>emptyList());
        _recyclerView.setAdapter(_adapter);

        updateRecyclerView();

        return v;
    }

    /**
     * Makes exactly one of the grid and the placeholder visible; both views are assigned in
     * onCreateView, so this must not run before it.
     */
    private void setEmpty(boolean bool) {
        if (bool) {
            _recyclerView.setVisibility(View.GONE);
            _emptyPlaceholder.setVisibility(View.VISIBLE);
        } else {
            _emptyPlaceholder.setVisibility(View.GONE);
            _recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private int getSpanCount() {
        Resources res = getResources();

        DisplayMetrics dm = res.getDisplayMetrics();

        int card_image_width = res.getDimensionPixelSize(R.dimen.card_image_width);
        int card_image_padding = getResources().getDimensionPixelSize(R.dimen.card_image_spacing);

        int spanCount = dm.widthPixels / (card_image_padding * 2 + card_image_width);
        return spanCount;
    }

    @Override
    public void update() {
        // Reloads the grid on request from outside; like every reload, it relies on onCreateView
        // having created the adapter.
        CnpLogger.i(LOG_TAG, "update");
        updateRecyclerView();
    }

    /**
     * Runs the image query on a background thread and applies the result on the UI thread in
     * onPostExecute. Calls can overlap, because load callbacks and user actions each start a new
     * task, and the task that finishes last decides what is shown.
     */
    private void updateRecyclerView() {
        AsyncTask<Void, Void, List<CnpImage>> task = new AsyncTask<Void, Void, List<CnpImage>>() {
            @Override
            protected List<CnpImage> doInBackground(Void... param) {
                ViewGroup.LayoutParams imgParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // A detached fragment has no context to query with; returning the empty list makes
                // onPostExecute show the placeholder.
                if (getActivity() == null) {
                    return new ArrayList<>();
                }

                imgParams.height = getResources().getDimensionPixelSize(R.dimen.card_image_height);
                imgParams.width = getResources().getDimensionPixelSize(R.dimen.card_image_width);

                List<CnpImage> imagesTemp = CnpImageHandler.getForPath(getActivity(), _imagePath);
                List<CnpImage> images = new ArrayList<>();

                long mainImageId = 0;

                // Images that have no local file yet are fetched through loadOrGet, and each
                // finished fetch starts another full reload so the grid refreshes. These images
                // are still included in this pass.
                for (CnpImage cnpImage : imagesTemp) {
                    CnpLogger.d(LOG_TAG, "got Image " + cnpImage.cnpPicId + ": " + cnpImage.cnpPath);

                    if (cnpImage.filePath.equals("")) {
                        cnpImage.loadOrGet(getActivity(), new CnpImageHandler.CnpImgLoadedCallback() {
                            @Override
                            public void loaded(CnpImage image) {
                                updateRecyclerView();
                            }
                        });
                    }
                }

                CnpLogger.d(LOG_TAG, "updateRecyclerView, mainImageId: " + mainImageId);

                // put the main image in front of the others
                if (mainImageId != 0) {
                    Iterator<CnpImage> iterator = imagesTemp.iterator();
                    while (iterator.hasNext()) {
                        CnpImage cnpImage = iterator.next();
                        if (cnpImage.cnpPicId == mainImageId) {
                            images.add(0, cnpImage);
                            imagesTemp.remove(cnpImage);
                            images.addAll(imagesTemp);
                            return images;
                        }
                    }
                    return images;
                }

                images = imagesTemp;
                return images;
            }

            @Override
            protected void onPostExecute(final List<CnpImage> images) {
                // Runs on the UI thread; an empty result switches to the placeholder, and the
                // adapter receives the list either way.
                setEmpty(images.isEmpty());
                _adapter.setImages(images);
            }
        };

        task.execute();
    }

    public void delImage(CnpImage image) {
        CnpLogger.d(LOG_TAG, "delImage(" + image.filePath + ") called");

        final CnpImage image1 = image;

        // Nothing is deleted until the user confirms, and cancelling leaves everything unchanged.
        AreYouSureDialog.newInstance(getString(R.string.dialog_delete_image))
        .setCallback(new AreYouSureDialog.CallBack() {
            @Override
            public void onOk() {
                // After deleting, this grid and the activity's current fragment are both
                // refreshed; the cast requires the host activity to be a CnpMainActivity.
                CnpImage.delete(getActivity(), image1);

                updateRecyclerView();

                ((CnpMainActivity)getActivity()).updateActualFragment();
            }

            @Override
            public void onCancel() {
                // nothing to do here
            }
        })
        .show(getFragmentManager(), "Tag");
    }

    public void makeMainImage(CnpImage image) {
        CnpLogger.d(LOG_TAG, "makeMainImage(" + image + ") called");

        // type must already be set by onCreateView, or this throws. Only a facility grid records
        // the choice, through FacilityHandler; other types just refresh.
        if (type.equals(TYPE_FACILITY)) {
            FacilityHandler.setFirstImage(getActivity(), facUuid, image.cnpPicId);
        }

        ((CnpMainActivity)getActivity()).updateActualFragment();

        updateRecyclerView();
    }

    /**
     * Builds the path "WpCheckTree|place|point|uri" from the two UUIDs and the photo URI, and also
     * passes the URI string as the next argument. A null UUID or URI throws on toString.
     */
    public void storePhoto(Context activity, Uri cameraImgUri, UUID pointUuid, UUID placeUuid) {
        CnpLogger.i(LOG_TAG, "Got new Photo: " + cameraImgUri + ", pointUuid: " + pointUuid + ", placeUuid: " + placeUuid);

        CnpImageHandler.addNewImage(
                activity, "WpCheckTree|" + placeUuid.toString() + "|" + pointUuid.toString() + "|" + cameraImgUri.toString(), cameraImgUri.toString(), 0,0 ,1 );
    }

    /**
     * Null unless the grid was created with TYPE_WPCHECKTREE.
     */
    public UUID getPointUuid() {
        return _pointUuid;
    }
}
