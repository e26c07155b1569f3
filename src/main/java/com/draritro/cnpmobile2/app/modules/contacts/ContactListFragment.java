/*
 * Lists furniture records from the content provider in a swipe menu list. `ContactListAdapter`
 * parses each record's JSON payload and shows its name. Swiping a row reveals two buttons, Open
 * and Ticket. The fragment's own swipe listener only logs where a swipe starts and ends.
 */
package com.draritro.cnpmobile2.app.modules.contacts;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.db.DbFurniture;
import com.draritro.cnpmobile2.app.modules.CnpFragment;

public class ContactListFragment extends CnpFragment {
    private static final String LOG_TAG = "ContactListFragment";
    /**
     * "swipe" configurations
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
            openItem.setWidth(120);
            openItem.setTitle("Open");
            // The icon is laid out at 80 by 80 inside a 120-wide button.
            openItem.setIcon(R.drawable.document, new ViewGroup.LayoutParams(80, 80));
            openItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(openItem);

            SwipeMenuItem addTicketItem = new SwipeMenuItem(getActivity());
            addTicketItem.setWidth(120);
            addTicketItem.setTitle("Ticket");
            addTicketItem.setIcon(R.drawable.search, new ViewGroup.LayoutParams(80, 80));
            menu.addMenuItem(addTicketItem);

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.list_contact, container, false);
            SwipeMenuListView listview = (SwipeMenuListView) v.findViewById(R.id.listview);


            // `CursorAdapter` needs a column named `_id`, so the primary key is given that alias.
            // `payload` becomes column 1, which the adapter reads. Null selection and sort
            // arguments return all rows in the provider's default order.
            Cursor cursor = getActivity().getContentResolver().query(CnpContentProvider.FURNITURE_URI, new String[]{DbFurniture.PRI_ID + " as _id ", "payload"}, null, null, null);
            ContactListAdapter adapter = new ContactListAdapter(getActivity(), cursor  );

            listview.setAdapter(adapter);
            listview.setMenuCreator(creator);
            // These callbacks receive the swiped row's position and only log it.
            listview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

                @Override
                public void onSwipeStart(int i) {
                    CnpLogger.d(LOG_TAG, "onSwipeStart " + i);
                }

                @Override
                public void onSwipeEnd(int i) {
                    CnpLogger.d(LOG_TAG, "onSwipeEnd " + i);
                }
            });

        return v;
    }
}
