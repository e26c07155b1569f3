/*
 * Wires the main activity's DrawerLayout to two drawers: a place chooser on the left and a map
 * container on the right. Opening the map drawer, whether through openRight or by a swipe seen in
 * onDrawerOpened, has several effects: it locks that drawer open, closes the left drawer, widens
 * the map drawer to the screen width and hides the action bar. The map fragment's close callback,
 * or close(), unlocks and closes both drawers and shows the action bar again. _locked records
 * which of the two modes is active. Map updates read the current selection from the activity's
 * placeSelectionTree.
 */
package com.draritro.cnpmobile2.app.widgets;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.draritro.cnpmobile.map.data.Point;
import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.modules.map.MapViewContainerFragment;

public class ChooserAndMapDrawerController implements DrawerLayout.DrawerListener {
  static final String LOG_TAG = "ChooserMapDrawerCtr";

  private final MapViewContainerFragment mapViewContainerFragment;
  private final PlaceChooserSidebarFragment _placeSelectorSidebarFragment;
  private boolean _locked = false;
  private DrawerLayout _drawerLayout;
  private CnpMainActivity _mainActivity;

  public ChooserAndMapDrawerController(CnpMainActivity mainActivity, int drawerViewId) {
    _mainActivity = mainActivity;

    // The listener and lock mode apply to the view with this id, so the layout must hold the
    // left_drawer and right_drawer views used below.
    _drawerLayout = (DrawerLayout) mainActivity.findViewById(drawerViewId);
    _drawerLayout.setDrawerListener(this);
    _drawerLayout.setFocusableInTouchMode(false);

    // Both fragments are placed in one transaction. Commit is asynchronous, so their views may not
    // exist until the transaction runs.
    FragmentTransaction ft = _mainActivity.getFragmentManager().beginTransaction();
    _placeSelectorSidebarFragment = new PlaceChooserSidebarFragment();
    ft.replace(R.id.left_drawer, _placeSelectorSidebarFragment);

    mapViewContainerFragment = new MapViewContainerFragment();
    // Closing from inside the map fragment returns the drawer to its unlocked state through this
    // listener.
    mapViewContainerFragment.addOnCloseListener(new CloseListener() {
      @Override
      public void close() {
        unlockMapDrawer();
      }
    });
    ft.replace(R.id.right_drawer, mapViewContainerFragment);
    ft.commit();
  }

  public void updatePlaceChooser(){
    _placeSelectorSidebarFragment.update();
  }

  public void updatePlaceChooser(boolean somethingAtTop){
    updatePlaceChooser();
  }
  public void updateMap(final boolean rebuild) {

    // With nothing selected, the map gets an empty level. Otherwise the selected node's mapLevel
    // is passed along with true.
    if(_mainActivity.placeSelectionTree.selected == null){
      mapViewContainerFragment.update("");
    } else {
      String mapLevel = _mainActivity.placeSelectionTree.selected.mapLevel;
      CnpLogger.i(LOG_TAG, "Map Update called `" + mapLevel + "`");
      mapViewContainerFragment.update(mapLevel, true);
    }
  }

  public void onUpdateCenter(Point center, float zoomLevel){
    mapViewContainerFragment.onUpdateCenter(center, zoomLevel);
  }

  public void close() {
    unlockMapDrawer();
  }

  public void update() {
    updateMap(true);
    updatePlaceChooser();
  }

  public boolean isLocked() {
    return _locked;
  }

  public boolean isLeftOpen() {
    return _drawerLayout.isDrawerOpen(_mainActivity.findViewById(R.id.left_drawer));
  }

  public boolean isRightOpen() {
    return _drawerLayout.isDrawerOpen(_mainActivity.findViewById(R.id.right_drawer));
  }

  public void openLeft() {
    _drawerLayout.openDrawer(_mainActivity.findViewById(R.id.left_drawer));
  }

  public void openRight() {
    _drawerLayout.openDrawer(_mainActivity.findViewById(R.id.right_drawer));
    // Locking also happens in onDrawerOpened, so opening the drawer this way runs the lock steps
    // twice.
    lockMapDrawer();
  }

  public void lockMapDrawer() {
    CnpLogger.i(LOG_TAG, "mapView opened so lock drawer !!!");
    // LOCKED_OPEN stops the drawer from being swiped shut; only unlockMapDrawer releases it.
    _drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
    _drawerLayout.closeDrawer(_mainActivity.findViewById(R.id.left_drawer));

    // Stretch the map drawer to the full screen width
    ViewGroup.LayoutParams lp = _mainActivity.findViewById(R.id.right_drawer).getLayoutParams();
    // The width is in pixels from getScreenWidth. For example, on a display 1080 pixels wide the
    // drawer becomes 1080 wide and covers the content.
    lp.width = getScreenWidth();
    _mainActivity.findViewById(R.id.right_drawer).setLayoutParams(lp);

    mapViewContainerFragment.onOpened();
    _locked = true;
    if (_mainActivity.getActionBar() != null) {
      _mainActivity.getActionBar().hide();
    }
  }

  public void unlockMapDrawer() {
    CnpLogger.i(LOG_TAG, "unlock and close drawer !!!");
    _drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    // Closes both drawers at once, whichever of them is open.
    _drawerLayout.closeDrawers();
    _locked = false;
    if (_mainActivity.getActionBar() != null) {
      _mainActivity.getActionBar().show();
    }
  }

  @SuppressWarnings("deprecation")
  @SuppressLint("NewApi")
  public int getScreenWidth() {
    // Display.getSize fills in the display size in pixels, and only its x value is returned.
    Display display = _mainActivity.getWindowManager().getDefaultDisplay();
    android.graphics.Point size = new android.graphics.Point();
    display.getSize(size);
    return size.x;
  }

  public interface CloseListener {
    public void close();
  }

  //DrawLayout callbacks
  @Override
  public void onDrawerSlide(View drawerView, float slideOffset) {

  }

  @Override
  public void onDrawerOpened(View drawerView) {
    // Catches the map drawer opened by a swipe, so it is locked the same way as through openRight.
    if (R.id.right_drawer == drawerView.getId()) {
      lockMapDrawer();
    }
  }

  @Override
  public void onDrawerClosed(View drawerView) {
    CnpLogger.i(LOG_TAG, "onDrawerClosed called " + drawerView.getId());
  }

  @Override
  public void onDrawerStateChanged(int newState) {
    CnpLogger.i(LOG_TAG, "onDrawerStateChanged called " + newState);
  }
}
