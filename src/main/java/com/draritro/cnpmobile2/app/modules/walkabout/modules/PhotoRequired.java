/*
 * Shows a walkabout question that needs photos: a heading, a camera button, and a wrapping grid of
 * the images stored for the answer. The button asks the host CnpMainActivity to take a photo for
 * the answer UUID. updateRecyclerView queries the images on a background AsyncTask, posts the
 * green or red heading state and the parent callback to the main thread, starts loading any image
 * without a local file, and reruns itself when each one arrives. onPostExecute then hands the list
 * to the adapter, and delImage reloads the grid after a confirmed delete.
 */
package com.draritro.cnpmobile2.app.modules.walkabout.modules;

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

public class PhotoRequired extends WalkaboutQuestionModule implements ICnpImageGrid {
  private static final String LOG_TAG = "PhotoRequired";
  private UUID _uuid;
  /**
   * Answer UUID that keys both the camera request and the image lookup path.
   */
  private UUID _answerUuid;
  private ImageButton _button;
  private TextView _title;
  private RecyclerView _recyclerView;
  private CnpImageGridAdapter _adapter;
  private int _type;
  /**
   * Lookup path built once in onCreateView from the answer UUID and passed to
   * CnpImageHandler.getForPath on every reload.
   */
  private String _imagePath;
  
  public View onCreateView(
    LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      
    Bundle bundle = getArguments();
    
    
    String name = bundle.getString(PARAMETER_NAME, "unknown");
    // UUID.fromString throws IllegalArgumentException when the argument string is not a UUID, so a
    // malformed argument makes view creation fail.
    _uuid = UUID.fromString(bundle.getString(PARAMETER_UUID, "00000000-0000-0000-0000-000000000000"));
    _answerUuid = UUID.fromString(bundle.getString(PARAMETER_ANSWER_UUID, "00000000-0000-0000-0000-000000000000"));
    _type = bundle.getInt(PARAMETER_ANSWER_TYPE, PARAMETER_ANSWER_TYPE_WP);
    View v = ChecktreePhotoBinding.inflate(inflater, container, false).getRoot();
    _title = (TextView) v.findViewById(R.id.checktree_photo_heading);
    _button = (ImageButton) v.findViewById(R.id.checktree_photo_button);
    _imagePath = "audit|"+_answerUuid.toString()+"|%";
    _title.setText(name);
    // The click handler casts the host to CnpMainActivity, so this module works only inside that
    // activity; the photo is requested for the answer UUID, not the point UUID.
    _button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((CnpMainActivity) getActivity()).makePhoto(_answerUuid);
      }
    });
    
    // Image grid, wrapping rows
    _recyclerView = (RecyclerView) v.findViewById(R.id.checktree_photo_images);
    // ROW direction with WRAP lays thumbnails left to right and starts a new row when the width
    // runs out, with each row starting at the left edge.
    FlexboxLayoutManager flm = new FlexboxLayoutManager(getActivity());
    flm.setFlexDirection(FlexDirection.ROW);
    flm.setJustifyContent(JustifyContent.FLEX_START);
    flm.setFlexWrap(FlexWrap.WRAP);
    _recyclerView.setLayoutManager(flm);
    // The adapter starts empty and receives this fragment as its ICnpImageGrid; the first real
    // list comes from the background load started just below.
    _adapter = new CnpImageGridAdapter(getActivity(), this, Collections.emptyList());
    _recyclerView.setAdapter(_adapter);
    updateRecyclerView();
    
    return v;
  }
    
  /**
  * Used to check if we have a value (if module is done).
  * 
  * @param value as string
  * @return boolean
  */
  public static boolean isDone(String value) {
    // Only a non-empty string counts as done, and a single space counts too.
    return !value.isEmpty();
  }
  
  // OK status for menu
  private void setTitleDone(final boolean ok) {
    // Posted to the main looper because the caller is doInBackground, where views must not be
    // touched; the callback runs only after the colour has changed.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
          if(ok) {
          _title.setBackgroundResource(R.color.wpchecktree_status_green);
        } else {
          _title.setBackgroundResource(R.color.wpchecktree_status_red);
        }
        if(_cb != null) {
          _cb.onChange();
        }
      }
    });
  }
  
  /**
   * GONE rather than INVISIBLE, so an empty grid takes up no space in the layout.
   */
  private void setEmpty(boolean empty) {
    if(empty) {
      _recyclerView.setVisibility(View.GONE);
    } else {
      _recyclerView.setVisibility(View.VISIBLE);
    }
  }
  
    /**
    * Update the List of images.
    */
    private void updateRecyclerView() {
        // A new AsyncTask is built on every call because an AsyncTask instance can be executed
        // only once.
        AsyncTask<Void, Void, List<CnpImage>> task = new AsyncTask<Void, Void, List<CnpImage>>() {
          @Override
          protected List<CnpImage> doInBackground(Void... voids) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if(getActivity() == null) {
              // Happens when we closed the activity while this task is running.
              return new ArrayList<CnpImage>(); 
            }
        
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.card_image_height);
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.card_image_width);
            // The status is set from the raw lookup count before any missing files load, so an
            // image whose local file is still empty already turns the heading green.
            List<CnpImage> imagesTemp = CnpImageHandler.getForPath(getActivity(), _imagePath);
            setTitleDone(imagesTemp.size() > 0);
            long mainImageId = 0;
            List<CnpImage> images = new ArrayList<>();
      
            for(final CnpImage cnpImage : imagesTemp) {
              CnpLogger.d(LOG_TAG, "got Image " + cnpImage.cnpPicId + ": " + cnpImage.cnpPath);
              // Example: with three images of which one has an empty filePath, one loadOrGet
              // starts, and its callback reruns this whole method, which queries again and resets
              // the grid.
              if (cnpImage.filePath.equals("")) {
                // No local file yet, load it and refresh afterwards
                cnpImage.loadOrGet(getActivity(), new CnpImageHandler.CnpImgLoadedCallback() {
                  @Override
                  public void loaded(CnpImage cnpImage) {
                    updateRecyclerView();
                  }
                });
              }
            }
        
            CnpLogger.d(LOG_TAG, "updateRecyclerView, mainImageId: " + mainImageId);
            if (mainImageId != 0) {
              for(CnpImage cnpImage : imagesTemp) {
                if (cnpImage.cnpPicId == mainImageId) {
                  images.add(0, cnpImage);
                  imagesTemp.remove(cnpImage);
                  images.addAll(imagesTemp);
                  break;
                }
              }
            } else images = imagesTemp;
            return images;
          }
      
          @Override
          protected void onPostExecute(List<CnpImage> images) {
            // onPostExecute runs on the UI thread, so visibility and adapter data are changed here
            // rather than in doInBackground.
            setEmpty(images.isEmpty());
            _adapter.setImages(images);
          }  
        };
        task.execute();
    }
    
  @Override
  public void makeMainImage(CnpImage cnpImage) {
  }
  
  /**
   * Nothing is deleted until the user confirms; on OK the image is deleted, the grid reloads in
   * the background, and the host activity is told to refresh its current fragment.
   */
  public void delImage(final CnpImage image) {
    CnpLogger.d(LOG_TAG, "delImage("+image.filePath+") called");
    AreYouSureDialog.newInstance(getString(R.string.dialog_delete_image))
    .setCallback(new AreYouSureDialog.CallBack() {
      @Override
      public void onOk() {
        CnpImage.delete(getActivity(), image);
        updateRecyclerView();
        ((CnpMainActivity)getActivity()).updateActualFragment();
      }
      
      @Override
      public void onCancel() {
        // nothing to do at the moment.
      }
    }).show(getFragmentManager(), "Tag");
  }
  
  /**
   * Returns the point UUID from the arguments, which is separate from the answer UUID used for
   * photos.
   */
  public UUID getPointUuid() {
    return _uuid;
  }
}
