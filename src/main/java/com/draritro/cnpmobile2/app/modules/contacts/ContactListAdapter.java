/*
 * Fills furniture rows from a cursor. `newView` inflates the row layout, and `bindView` turns the
 * JSON in column 1 into a `Furniture` and shows its name. The cursor must list `_id` first and the
 * payload second, as `ContactListFragment`'s query does.
 */
package com.draritro.cnpmobile2.app.modules.contacts;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.FurnitureHandler;
import com.draritro.cnpmobile2.app.contract.obj.Furniture;
import com.draritro.cnpmobile2.app.modules.furnitures.FurnitureListFragment;

import org.json.JSONException;

public class ContactListAdapter extends CursorAdapter
{
    private static final String LOG_TAG = "ContactListAdapter";
    private final Context _context;
    private FurnitureListFragment parent;


    public ContactListAdapter(Context context, Cursor cursor) {
        // With flags 0 no content observer is registered, so changes to the provider are not shown
        // until the cursor is replaced.
        super(context, cursor, 0);
        _context = context;
    }


    @Override
    public long getItemId(int position) {
        // Returns the list position, not the `_id` column, so an item's id changes when rows move.
        return position;
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView nameField = (TextView) view.findViewById(R.id.list_item_furniture_name);

        try {
            // If parsing fails, the stack trace is printed and the row keeps whatever text its
            // view already had.
            Furniture furn = FurnitureHandler.fromJson(cursor.getString(1));
            // String concatenation shows a null name as the text "null" rather than throwing.
            nameField.setText("" + furn.name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_furniture, parent, false);
        return v;
    }


    /**
     * Holder class for every line
     */
    static class FurnitureLineHolder {
        TextView name;
        TextView state;
        TextView state2;
        TextView moid;
        TextView type;
        TextView barcode;
        TextView path;
        TextView ticketCnt;
        ImageView firstPic;
    }
}
