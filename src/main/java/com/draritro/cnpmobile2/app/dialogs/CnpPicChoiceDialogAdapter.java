package com.draritro.cnpmobile2.app.dialogs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.CnpImageHandler;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies one cell per CnpImage, made of a thumbnail and a checkbox. Checkbox changes are
 * forwarded to the parent dialog. initialize() must be called before the grid is attached.
 */
public class CnpPicChoiceDialogAdapter extends BaseAdapter {

    private Activity activity;          // Activity auf welchem die Bilder  angezeigtwerden
    private List<CnpImage> imageList;   // Liste der Bilder welches angezeigt werden sollen
    private CnpPicChoiceDialog parentDialog;
    private final Set<Integer> selectedIds = new HashSet<Integer>(); // IDs der angehakten Bilder


    @Override
    public int getCount() {
        // A null image list is shown as an empty grid rather than throwing.
        return imageList == null ? 0 : imageList.size();
    }

    @Override
    public CnpImage getItem(int pos) {
        return imageList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position is used as the item ID. The picture's own ID travels in the checkbox tag.
        return pos;
    }

    /**
     * Gibt an, Anhand einer Position (i) von dem Grid eine Bild (imageView) und eine Checkbox (cb).
     * Wird laufend wahrend der anzeige des Grids aufgerufen..
     *
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {


        // A new view is inflated on every call, without reusing convertView. That keeps listeners
        // and tags from earlier positions off each cell, at the cost of extra inflation.
        final View view =      LayoutInflater.from(activity).inflate(R.layout.dialog_picture_choice_adapter, viewGroup, false);
        final CheckBox cb =   (CheckBox) view.findViewById(R.id.dialog_picture_choice_check);
        final ImageView imageView = (ImageView) view.findViewById(R.id.dialog_picture_choice_img);

        int cnpPicId = getItem(i).cnpPicId;

        getItem(i).loadOrGetBitmap(activity, new CnpImageHandler.BitmapLoadedCallback() {
            @Override
            public void loaded(final Bitmap bm) {
                // Achtung Callback kommt nicht im UI Thread!
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The bitmap has to be set on the UI thread, because the load callback
                        // arrives on another thread.
                        imageView.setImageBitmap(bm);
                    }
                });
            }
        });

    //Erstellen des Checkboxlisteners, welcher ein Tag mit der zugehörigen CnpImageId ausliest
    cb.setTag(cnpPicId);
    cb.setChecked(selectedIds.contains(cnpPicId));
    // Hier wird der Listener der Checkbox definiert, damit ein Click auf diese in der Activity verarbeitet werden kann
    cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged (CompoundButton buttonView,boolean isChecked){

            int cnpPicId = (int) buttonView.getTag();
            CnpLogger.e("DEBUG","CnpPicChoiceDialogAdapter Checked " + cnpPicId + " - " + isChecked);
            if (isChecked) selectedIds.add(cnpPicId); else selectedIds.remove(cnpPicId);
            parentDialog.onImageSelected(cnpPicId , isChecked );
        }

    });
    return view;
}


// Hier die Liste der Bilder instanziiert, welche angezeugt werden sollen
    public void initialize (List<CnpImage> imageList, CnpPicChoiceDialog parentDialog){
        this.activity = parentDialog.getActivity();
        this.imageList = imageList;
        this.parentDialog = parentDialog;
    }


}
