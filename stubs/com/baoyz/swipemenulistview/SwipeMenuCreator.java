// Stand-in for swipemenulistview's SwipeMenuCreator (the library is not served): fills the menu that each row of a SwipeMenuListView shows.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
