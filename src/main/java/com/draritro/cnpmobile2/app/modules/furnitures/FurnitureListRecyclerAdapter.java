/*
 * Lists furniture records in a RecyclerView: initialize() parses the rows of a cursor on a
 * background AsyncTask while a loading dialog is shown, then swaps in the new list and refreshes
 * the view. Each row is drawn by ViewHolder.bindItem, which fills the text fields, the status and
 * condition colours and the workplace path. It loads a thumbnail in the background, and the
 * adapter keeps a bitmap cache keyed by furniture UUID that is shared by all holders. A new
 * initialize() call cancels the previous load and dismisses its dialog before starting another.
 */
package com.draritro.cnpmobile2.app.modules.furnitures;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contract.CnpImageHandler;
import com.draritro.cnpmobile2.app.contract.FurnitureTypeHandler;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.cnpmobile2.app.contract.obj.Furniture;
import com.draritro.cnpmobile2.app.contract.obj.FurnitureType;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class FurnitureListRecyclerAdapter
    extends RecyclerView.Adapter<FurnitureListRecyclerAdapter.ViewHolder>
{
    private static final String LOG_TAG = "FurnitureRecyclerAdaptr";

    private final Activity activity;
    private List<Furniture> furniture = new ArrayList<>();
    /**
     * The load currently running, kept so a later initialize() can cancel it; a cancelled
     * AsyncTask skips onPostExecute, so a stale result never replaces a newer list.
     */
    private AsyncTask<Void, Void, List<Furniture>> task;
    private Dialog _loading;
    /**
     * Thumbnail cache filled from background image callbacks; an entry is added only after a
     * bitmap has loaded, so items whose image fails are looked up again on every bind.
     */
    private final HashMap<UUID, Bitmap> bitmaps = new HashMap<>();



    public FurnitureListRecyclerAdapter(Activity activity)
    {
        this.activity = activity;
    }



    /**
     * The task takes ownership of the cursor and closes it once all rows are read; furnitureList
     * may be null, and then the empty-state update is skipped.
     */
    public void initialize(final Cursor cursor, final FurnitureListFragment furnitureList, final Dialog loading)
    {
        if (task != null) {
            task.cancel(true);
            if (_loading != null) _loading.dismiss();
        }
        _loading = loading;

        task = (new AsyncTask<Void, Void, List<Furniture>>()
        {
            @Override
            protected void onPreExecute()
            {
                loading.show();
            }



            @Override
            protected List<Furniture> doInBackground(Void... params)
            {
                List<Furniture> furniture = new ArrayList<>();

                CnpLogger.i(LOG_TAG, "first " + cursor.moveToFirst());
                if(cursor.moveToFirst()) do
                {
                    CnpLogger.i(LOG_TAG, "while " + cursor.getPosition());
                    // Column 1 holds the furniture JSON.
                    Furniture f = Furniture.fromJsonString(cursor.getString(1));
                    furniture.add(f);
                } while (cursor.moveToNext());
                // Closed here on the worker thread after the loop, so the caller must not reuse
                // the cursor.
                cursor.close();

                return furniture;
            }



            @Override
            protected void onPostExecute(List<Furniture> furniture)
            {
                CnpLogger.i(LOG_TAG, "AsyncTask onPostExecute");
                // The whole list is replaced rather than merged, so positions handed out before
                // this point stop being valid after notifyDataSetChanged.
                FurnitureListRecyclerAdapter.this.furniture = furniture;
                loading.dismiss();
                notifyDataSetChanged();
                if (furnitureList != null) furnitureList.setEmpty(furniture.isEmpty());
            }
        }).execute();
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View inflatedView = inflater.inflate(R.layout.list_item_furniture, parent, false);
        ViewHolder vh = new ViewHolder(inflatedView);
        return vh;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        holder.bindItem(activity, this, getItemByPosition(position));
    }


    public Furniture getItemByPosition(int position)
    {
        return furniture.get(position);
    }

    @Override
    public int getItemCount() {
        return furniture.size();
    }

    public static class ViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener
    {
        private Furniture furniture;

        private final CircleImageView imageView;
        private final TextView id;
        private final TextView type;
        private final TextView name;
        private final TextView status;
        private final TextView location;
        private final TextView condition;

        public ViewHolder(View itemView)
        {
            super(itemView);

            itemView.setOnClickListener(this);
            imageView = (CircleImageView) itemView.findViewById(R.id.list_item_furniture_image);
            id        = (TextView)itemView.findViewById(R.id.list_item_furniture_id);
            type      = (TextView)itemView.findViewById(R.id.list_item_furniture_type);
            name      = (TextView) itemView.findViewById(R.id.list_item_furniture_name);
            status    = (TextView)itemView.findViewById(R.id.list_item_furniture_status);
            location  = (TextView)itemView.findViewById(R.id.list_item_furniture_location);
            condition = (TextView)itemView.findViewById(R.id.list_item_furniture_condition);
        }


        public void bindItem(final Activity activity, final FurnitureListRecyclerAdapter adapter, final Furniture furniture)
        {
            this.furniture = furniture;

            id.setText("" + furniture.MOID);

            final FurnitureType ft = FurnitureTypeHandler.getByMOTID(activity, furniture.MOTID);
            this.type.setText((ft == null) ? activity.getString(R.string.unknown):
                                             Translator.translateString(activity, "furnitureType", ft.name));



            this.name.setText(furniture.name);
            this.location.setText(getWorkplacePath());


            // Holders are recycled, so the placeholder is set first to clear any image left over
            // from the previous item before the cached or loaded bitmap arrives.
            imageView.setImageResource(R.mipmap.ic_launcher_round);



            CnpLogger.i(LOG_TAG, "add line " +  ft + furniture);
            // By precedence this reads (ft non-null and ft.firstImg > 0) or furniture.firstImg !=
            // 0; when furniture.firstImg is 0 the left part must hold, so ft is non-null in the
            // next line.
            if(ft != null && ft.firstImg > 0 || furniture.firstImg != 0) {

                // The item's own image wins over its type's, e.g. furniture.firstImg 0 with
                // ft.firstImg 5 gives 5, and furniture.firstImg 8 gives 8 whatever the type has.
                final int serverImg = (furniture.firstImg != 0) ? furniture.firstImg : ft.firstImg;

                CnpLogger.i(LOG_TAG, furniture.name + " found a server img " + serverImg);

                if(!adapter.bitmaps.containsKey(furniture.uuid))
                    AsyncTask.execute(() ->
                    {
                        CnpImage cnpImage = CnpImageHandler.getByCnpIdAndPath(activity, serverImg, furniture.getImagePath());
                        CnpLogger.i(LOG_TAG, furniture.firstImg + " found ---->  " + cnpImage);
                        if (cnpImage != null  &&  cnpImage.deleted == 0) {
                            cnpImage.loadOrGetBitmap(activity, (bitmap) -> {
                                adapter.bitmaps.put(furniture.uuid, bitmap);
                                activity.runOnUiThread(() -> {
                                    // Skips the update if this holder has since been rebound to
                                    // another item, so a slow load cannot paint the wrong row.
                                    if (ViewHolder.this.furniture == furniture) imageView.setImageBitmap(bitmap);
                                });
                            });
                        }
                    });
                else
                {
                    final Bitmap bitmap = adapter.bitmaps.get(furniture.uuid);
                    activity.runOnUiThread(()-> imageView.setImageBitmap(bitmap));
                }
            }

            // The last argument is false only when the type needs a QR code and the barcode is
            // empty, which lets getStatusColor pick a different colour for that case.
            int statusColor = Furniture.getStatusColor(activity, furniture.status, !(ft != null && ft.needsQr && furniture.barcode.equals("")));
            int conditionColor = Furniture.getConditionColor(activity, furniture.condition);

            this.status.setText(Furniture.getStatusFromID(activity, furniture.status));
            this.condition.setText(Furniture.getConditionFromID(activity, furniture.condition));

            this.status.setBackgroundColor(statusColor);
            this.condition.setBackgroundColor(conditionColor);
        }


        private String getWorkplacePath()
        {
            // Turns '#' separators into ' / ', drops each '/  ' left by empty segments and trims a
            // trailing separator, e.g. "A##B#" becomes "A /  / B / ", then "A / B / ", then "A /
            // B".
            String path = furniture.workplacePath.replace("#", " / ").replace("/  ", "");
            if (path.endsWith(" / "))
                path = path.substring(0, path.length() - 3);

            return path;
        }


        @Override
        public void onClick(View v) {}
    }
}
