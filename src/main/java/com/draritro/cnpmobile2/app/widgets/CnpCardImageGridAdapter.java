/*
 * Binds a list of CnpImage objects to image cards in CnpCardImageGrid's RecyclerView. Each bind
 * decodes the image file on a background thread and, when the card sits in a flexbox layout, sets
 * its flex sizing. There are two ways to act on a card: the overflow button opens a popup menu,
 * and a tap on the card opens CnpImageViewDialog. Both end in the private makeMainImage, editImage
 * and deleteImage helpers, which forward to the parent fragment or the host activity. The adapter
 * only replaces its list through setImages and never edits it in place.
 */
package com.draritro.cnpmobile2.app.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.cnpmobile2.app.dialogs.CnpImageViewDialog;
import com.draritro.cnpmobile2.app.utils.BitmapHelper;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

public class CnpCardImageGridAdapter extends RecyclerView.Adapter<CnpCardImageGridAdapter.ImageViewHolder> {
    private static final String LOG_TAG = "RecycleViewAdaptrImgGrd";

    /**
     * Stored by reference and read by position; it must be non-null, because getItemCount calls
     * size on it.
     */
    private List<CnpImage> images;

    private CnpCardImageGrid parent;
    /**
     * Taken from the parent RecyclerView in onCreateViewHolder and later used to build popup
     * menus, so it is null until the first holder has been created.
     */
    private Context context;

    public CnpCardImageGridAdapter(CnpCardImageGrid parent, List<CnpImage> images) {
        this.parent = parent;
        this.images = images;
    }

    /**
     * Replaces the whole list and redraws every card; the fragment calls this from onPostExecute
     * with each fresh query result.
     */
    public void setImages(List<CnpImage> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        this.context = viewGroup.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.card_image, viewGroup, false);

        // The holder keeps a reference to this adapter so that its card tap can reach the action
        // helpers.
        final ImageViewHolder ivh = new ImageViewHolder(context, this, v);

        return ivh;
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        CnpLogger.d(LOG_TAG, "onBindViewHolder");

        // Binding starts an asynchronous decode. The listener captures the holder, and the helpers
        // read the holder's image only when clicked, so an action applies to whatever the holder
        // shows at that moment.
        holder.setCnpImage(images.get(position));

        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(v, holder);
            }
        });
    }

    private void makeMainImage(ImageViewHolder holder) {
        parent.makeMainImage(holder.getCnpImage());
    }

    private void deleteImage(ImageViewHolder holder) {
        parent.delImage(holder.getCnpImage());
    }

    /**
     * Passes the image and parent.getActualUuid() to the activity's skitchOnImage; the parent's
     * activity must be a CnpMainActivity.
     */
    private void editImage(ImageViewHolder holder) {
        ((CnpMainActivity)parent.getActivity()).skitchOnImage(holder.getCnpImage(), parent.getActualUuid());
    }

    private void buttonClick(View v, final ImageViewHolder holder) {
        CnpLogger.i(LOG_TAG, "onClickAdapter");

        // Anchored to the overflow button; context is already set, because onCreateViewHolder runs
        // before any button exists.
        PopupMenu popup = new PopupMenu(context, holder.button);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu_image, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each known menu id maps to one helper; any other id does nothing, but the click
                // is still reported as handled by returning true.
                switch (item.getItemId()) {
                case R.id.popup_menu_image_skitch:
                    CnpLogger.d(LOG_TAG, "User clicked skitch image");

                    editImage(holder);
                    break;

                case R.id.popup_menu_image_delete:
                    CnpLogger.d(LOG_TAG, "User clicked delete image");

                    deleteImage(holder);
                    break;

                case R.id.popup_menu_image_main:
                    CnpLogger.d(LOG_TAG, "User clicked make toolbar_menu image");

                    makeMainImage(holder);
                    break;
                }
                return true;
            }
        });

        popup.show();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Holds one card's views and the image it currently shows, and acts as its own click listener
     * for taps on the whole card.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final CnpCardImageGridAdapter adapter;
        private CnpImage cnpImage;
        private CardView cv;
        private ImageView image;
        private ImageButton button;
        private Context context;

        ImageViewHolder(Context context, CnpCardImageGridAdapter adapter, View itemView) {
            super(itemView);
            this.context = context;
            this.adapter = adapter;

            itemView.setOnClickListener(this);

            cv = (CardView)itemView.findViewById(R.id.card_image);
            image = (ImageView)itemView.findViewById(R.id.card_image_imageview);
            button = (ImageButton)itemView.findViewById(R.id.card_image_button_overflow);
        }

        /**
         * Each bind starts its own background decode. If a holder is recycled quickly, an older
         * task that finishes later leaves the newer image in place.
         */
        public void setCnpImage(final CnpImage cnpImage) {
            this.cnpImage = cnpImage;

            AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    // The identity check drops a bitmap decoded for an image the holder no longer
                    // shows; the layout params below are adjusted on every completion regardless.
                    if (ImageViewHolder.this.cnpImage == cnpImage) image.setImageBitmap(bitmap);

                    ViewGroup.LayoutParams lp = cv.getLayoutParams();
                    // Only under a FlexboxLayoutManager: the card may grow and shrink to fill its
                    // row, and a minimum and maximum height of 200 pixels each fixes its height.
                    if (lp instanceof FlexboxLayoutManager.LayoutParams) {
                        CnpLogger.e(LOG_TAG, "FLEXBOX! :D");

                        FlexboxLayoutManager.LayoutParams flexboxLp = (FlexboxLayoutManager.LayoutParams) lp;
                        flexboxLp.setFlexShrink(1.0f);
                        flexboxLp.setFlexGrow(1.0f);

                        flexboxLp.setMinHeight(200);
                        flexboxLp.setMinWidth(140);
                        flexboxLp.setMaxHeight(200);
                        flexboxLp.setMinWidth(200);

                        flexboxLp.setAlignSelf(1);
                    } else {
                        CnpLogger.e(LOG_TAG, "NO FLEXBOX D:");
                    }
                }

                @Override
                protected Bitmap doInBackground(Void... params) {
                    // Reads the holder's current image when the task runs rather than the captured
                    // parameter. After a quick rebind this decodes the newer file, which the check
                    // in onPostExecute then discards.
                    return BitmapHelper.decodeFile(context, ImageViewHolder.this.cnpImage.filePath);
                }
            };

            task.execute();
        }

        public CardView getCv() {
            return cv;
        }

        public ImageView getImage() {
            return image;
        }

        public ImageButton getButton() {
            return button;
        }

        public CnpImage getCnpImage() {
            return cnpImage;
        }

        @Override
        public void onClick(View v) {
            CnpLogger.i(LOG_TAG, "onClick, open image: " + cnpImage);

            final CnpImageViewDialog dialog = new CnpImageViewDialog();

            // The bitmap is obtained here, on the UI thread, before the dialog is shown.
            dialog.setBitmap(context, cnpImage.getLocalBitmap(context, 400));

            final ImageViewHolder holder = this;
            dialog.setListener(new CnpImageViewDialog.OnFinishedListener() {
                @Override
                public void onFinished(int buttonId) {
                    // The dialog closes before any action runs; button ids other than the three
                    // handled below only close it.
                    dialog.dismiss();

                    switch (buttonId) {
                        // make main image
                        case 0:
                            adapter.makeMainImage(holder);
                            break;

                        // skitch on image
                        case 1:
                            adapter.editImage(holder);
                            break;

                        // delete image
                        case 2:
                            adapter.deleteImage(holder);
                            break;
                    }
                }

                @Override
                public void onCancel() {

                }
            });

            // The context saved at construction is cast to CnpMainActivity, so the list must live
            // in that activity for the dialog to open.
            dialog.show(((CnpMainActivity)context).getFragmentManager(), "tag");
        }
    }
}
