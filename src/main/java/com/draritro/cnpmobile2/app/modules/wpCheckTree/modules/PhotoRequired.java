/*
 * Shows a photo question with a heading, a camera button and a wrapping grid of the photos already
 * stored for this point. onCreateView reads the point UUID and the heading text, builds the image
 * path pattern and starts updateRecyclerView. That method loads the images on a background thread,
 * sets the heading colour from the same query and hands the list to the adapter on the main
 * thread. Deleting through the grid callbacks runs updateRecyclerView again.
 */
package com.draritro.cnpmobile2.app.modules.wpCheckTree.modules;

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
import com.draritro.cnpmobile2.app.Translator;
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

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoRequired extends CnpFragment implements IWpCheckTreeModule, ICnpImageGrid {

    private static final String LOG_TAG = "PhotoRequired";

    private UUID            _pointUuid;
    private TextView        _title;
    private TextView        _barcode;
    private ImageButton     _button;
    private RecyclerView    _recyclerView;
    private CnpImageGridAdapter _adapter;
    private String          _imagePath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //get parameters
        Bundle b = getArguments();
        // The name argument is only a fallback; the "motive" entry of the options JSON replaces it
        // when it can be read.
        String label = b.getString(PARAMETER_NAME, "unknown");
        String options = b.getString(PARAMETER_OPTIONS_JSON, "");

        try {
            label = new JSONObject(options).getString("motive");
        } catch (JSONException e) {
            // On bad or missing JSON, the stack trace is printed and the heading shows the name
            // argument instead.
            e.printStackTrace();
        }

        _pointUuid = UUID.fromString(b.getString(PARAMETER_UUID, "00000000-0000-0000-0000-000000000000"));


        ChecktreePhotoBinding binding = ChecktreePhotoBinding.inflate(inflater, container, false);
        View view = binding.getRoot();


        //load views
        _title = (TextView) view.findViewById(R.id.checktree_photo_heading);
        _button = (ImageButton) view.findViewById(R.id.checktree_photo_button);
        // Built from the point UUID in the form "WpCheckTree|<uuid>|%", and passed unchanged to
        // CnpImageHandler.getForPath by every refresh.
        _imagePath = "WpCheckTree|" + _pointUuid.toString() + "|%";

        _title.setText(Translator.translateString(getActivity(), "workplacechecktree", label));
        // The photo is requested from the activity under this point's UUID; the handler itself
        // does not refresh the grid afterwards.
        _button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CnpMainActivity) getActivity()).makePhoto(_pointUuid);
            }
        });

        _recyclerView = (RecyclerView) view.findViewById(R.id.checktree_photo_images);

        //set and manage layoutManager
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity());
        // Rows start at the left and wrap, so thumbnails flow onto new lines as the grid fills.
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        _recyclerView.setLayoutManager(layoutManager);

        // specify an adapter
        _adapter = new CnpImageGridAdapter(getActivity(), this, Collections.<CnpImage>emptyList());
        // The adapter starts empty; the asynchronous refresh below fills it.
        _recyclerView.setAdapter(_adapter);
        updateRecyclerView();

        return view;
    }

    /**
     * Posts to the main looper because it is called from doInBackground, and views may only be
     * changed on the UI thread. Green means at least one image exists.
     */
    private void setTitleDone(final boolean done) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(done) {
                    _title.setBackgroundResource(R.color.wpchecktree_status_green);
                } else {
                    _title.setBackgroundResource(R.color.wpchecktree_status_red);
                }
            }
        });
    }

    /**
     * Runs in onPostExecute on the main thread; GONE removes the grid from the layout so that no
     * images take no space.
     */
    private void setEmpty(boolean empty) {
        if(empty) {
            _recyclerView.setVisibility(View.GONE);
        } else {
            _recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void updateRecyclerView() {
        AsyncTask<Void, Void, List<CnpImage>> asyncTask = new AsyncTask<Void, Void, List<CnpImage>>() {

            protected List<CnpImage> doInBackground(Void... params) {
                ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A detached fragment yields an empty list without querying, so the grid is hidden
                // and the heading colour is left unchanged.
                if(getActivity() == null) {
                    return new ArrayList<>();
                }

                //adjust view size and layout params
                params2.height = getResources().getDimensionPixelSize(R.dimen.card_image_height);
                params2.width = getResources().getDimensionPixelSize(R.dimen.card_image_width);

                List<CnpImage> images = CnpImageHandler.getForPath(getActivity(), _imagePath);
                // The heading colour follows the query result, before any missing files are
                // loaded.
                setTitleDone(images.size() > 0);

                List<CnpImage> images_temp = new ArrayList<>();
                long mainImageId = 0;

                for(final CnpImage cnpImage: images) {
                    CnpLogger.d(LOG_TAG, "got Image " + cnpImage.cnpPicId + ": " + cnpImage.cnpPath);
                    // An image with no local file is loaded, and its callback starts a whole new
                    // refresh so the grid is rebuilt once the file is there; each such image adds
                    // one more refresh.
                    if(cnpImage.filePath.equals("")) {
                        cnpImage.loadOrGet(getActivity(), new CnpImageHandler.CnpImgLoadedCallback() {
                            @Override
                            public void loaded(CnpImage cnpImage) {
                                updateRecyclerView();
                            }
                        });
                    }
                }

                CnpLogger.d(LOG_TAG, "updateRecyclerView, mainImageId: " + mainImageId);
                //reorder images with making mainImage the first image
                if(mainImageId != 0) {
                    for(int i=0; i < images.size(); i++) {
                        CnpImage cnpImage = images.get(i);
                        if(cnpImage.cnpPicId == mainImageId) {
                            images_temp.add(0, cnpImage);
                            images.remove(cnpImage);
                            images_temp.addAll(images);
                            break;
                        }
                    }
                    return images_temp;
                }
                return images;
            }
            protected void onPostExecute(List<CnpImage> images) {
                // Runs on the main thread, so hiding the grid and replacing the adapter's list
                // need no posting.
                setEmpty(images.isEmpty());
                _adapter.setImages(images);
            }
        };
        asyncTask.execute();
    }

    @Override
    public void makeMainImage(CnpImage cnpImage) {
    }

    @Override
    public void delImage(final CnpImage image) {
        CnpLogger.d(LOG_TAG, "delImage(" + image.filePath + ") called");

        // Deletion waits for confirmation; cancelling leaves the image and the grid untouched.
        AreYouSureDialog.newInstance(getString(R.string.dialog_delete_image)).setCallback(new AreYouSureDialog.CallBack() {
            @Override
            public void onOk() {
                // After the delete, the grid and heading colour are refreshed, and the activity is
                // asked to update its current fragment.
                CnpImage.delete(getActivity(), image);
                updateRecyclerView();
                ((CnpMainActivity) getActivity()).updateActualFragment();
            }

            @Override
            public void onCancel() { /* do nothing */ }
        }).show(getFragmentManager(), "Tag");
    }

    /**
     * Reports the point UUID from the arguments to the image grid through ICnpImageGrid.
     */
    @Override
    public UUID getPointUuid() {
        return _pointUuid;
    }
}
