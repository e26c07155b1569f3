/*
 * Binds a list of CnpImage objects to thumbnail cells and routes taps back to the grid that owns
 * the adapter. Each holder decodes its bitmap on a background thread when bound. A tap opens
 * CnpImageViewDialog, whose pressed button index chooses make-main, edit or delete. Make-main and
 * delete go to the ICnpImageGrid parent, while edit goes straight to CnpMainActivity along with
 * the parent's point UUID. The list changes only through setImages, which redraws every cell.
 */
package com.draritro.cnpmobile2.app.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.cnpmobile2.app.dialogs.CnpImageViewDialog;
import com.draritro.cnpmobile2.app.utils.BitmapHelper;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

public class CnpImageGridAdapter extends RecyclerView.Adapter<CnpImageGridAdapter.ImageViewHolder> {

    private static final String LOG_TAG = "ImageGridAdapter";
    /**
     * Must be a CnpMainActivity: holders cast it to show the dialog, and editImage casts it to
     * start editing.
     */
    private final Context context;
    private ICnpImageGrid parent;
    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it directly, so it
     * must never be null.
     */
    private List<CnpImage> images;

    public static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final Context context;
        private final CnpImageGridAdapter adapter;
        private CnpImage cnpImage;
        private final ImageView imageView;

        public ImageViewHolder(final Context context, CnpImageGridAdapter adapter, View view) {
            super(view);
            this.context = context;
            this.adapter = adapter;
            view.setOnClickListener(this);
            imageView = (ImageView) view.findViewById(R.id.imageview);
        }

        /**
         * Each bind decodes the bitmap on a background thread; a holder rebound before an earlier
         * task finishes keeps the newer bitmap.
         */
        public void bind(CnpImage image) {
            this.cnpImage = image;
            AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    if (ImageViewHolder.this.cnpImage == image) imageView.setImageBitmap(bitmap);
                    // Flex settings apply only when the image view's own layout params come from
                    // the flexbox manager. They let the cell grow or shrink between 140 and 200
                    // pixels on each side and align it to the end of its line; any other params
                    // stay untouched and are only logged.
                    ViewGroup.LayoutParams l = imageView.getLayoutParams();
                    if (l instanceof FlexboxLayoutManager.LayoutParams) {
                        CnpLogger.e(LOG_TAG, "FLEXBOX! :D");
                        FlexboxLayoutManager.LayoutParams lp = (FlexboxLayoutManager.LayoutParams) l;
                        lp.setFlexShrink(1);
                        lp.setFlexGrow(1);
                        lp.setMinHeight(140);
                        lp.setMinWidth(140);
                        lp.setMaxHeight(200);
                        lp.setMaxWidth(200);
                        lp.setAlignSelf(AlignItems.FLEX_END);
                    } else {
                        CnpLogger.e(LOG_TAG, "NO FLEXBOX D:");
                    }
                }

                @Override
                protected Bitmap doInBackground(Void... params) {
                    return BitmapHelper.decodeFile(context, cnpImage.filePath);
                }
            };
            task.execute();
        }

        @Override
        public void onClick(View v) {
            CnpLogger.i(LOG_TAG, "onClick, open image: " + cnpImage);
            final CnpImageViewDialog dialog = new CnpImageViewDialog();
            // The dialog gets a bitmap loaded again from the image with the argument 400, separate
            // from the one decoded for the cell.
            dialog.setBitmap(context, cnpImage.getLocalBitmap(context, 400));
            final ImageViewHolder holder = this;
            dialog.setListener(new CnpImageViewDialog.OnFinishedListener() {
                @Override
                public void onFinished(int pressedButton) {
                    dialog.dismiss();
                    // The dialog is dismissed before any action. Button 0 makes the image the main
                    // one, 1 opens it for editing and 2 deletes it; any other index only closes
                    // the dialog.
                    switch (pressedButton) {
                        case 0:
                            adapter.makeMainImage(holder);
                            break;
                        case 1:
                            adapter.editImage(holder);
                            break;
                        case 2:
                            adapter.deleteImage(holder);
                            break;
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show(((CnpMainActivity) context).getFragmentManager(), "tag");
        }

        public CnpImage getCnpImage() {
            return cnpImage;
        }

    }

    /**
     * These helpers read the holder's current image, so each action targets the image the holder
     * showed when it was tapped.
     */
    private void makeMainImage(ImageViewHolder holder) {
        parent.makeMainImage(holder.getCnpImage());
    }

    private void deleteImage(ImageViewHolder holder) {
        parent.delImage(holder.getCnpImage());
    }

    private void editImage(ImageViewHolder holder) {
        ((CnpMainActivity)context).skitchOnImage(holder.getCnpImage(), parent.getPointUuid());
    }

    public CnpImageGridAdapter(Context context, ICnpImageGrid parent, List<CnpImage> items) {
        this.context = context;
        this.parent = parent;
        this.images = items;
    }

    /**
     * Replaces the list reference and redraws every cell; no per-item change is worked out.
     */
    public void setImages(List<CnpImage> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_image, parent, false);
        // The adapter's own context goes to the holder, not the parent ViewGroup's, because the
        // holder casts it to CnpMainActivity.
        return new ImageViewHolder(context, this, view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        holder.bind(images.get(position));
    }


    @Override
    public int getItemCount() {
        return images.size();
    }
}
