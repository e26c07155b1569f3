package com.draritro.cnpmobile2.app.modules;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;

import com.draritro.cnpmobile.map.data.Point;

import java.util.UUID;

/**
 * Base class for the real fragments.
 */
public class CnpFragment extends Fragment {
  /**
   * Parsed with UUID.fromString to reset a stored place UUID to a no-selection value, so the text
   * must stay a valid UUID.
   */
  public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";

  // update is called to update the fragments Info
  public void update() { }

  // return, if a new button should be shown
  public boolean allowNew() {
    return false;
  }

  // return, if photo/barcode button should be shown
  public boolean allowPhoto() { return false; }

  // return, if barcode button should be shown
  public boolean allowBarcode() { return true; }

  // return, if screenshot button should be shown
  public boolean allowMapScreenShot() { return false; }

  // means we allow the user to select a new place in the main something tree
  public boolean allowTreeMove() { return false; }

  // means we allow the user to select a new place in a map (shows a mapbutton)
  public boolean allowMapPosition() {
    return false;
  }

  /**
   * Defaults keep every optional toolbar feature off; a subclass opts in by overriding.
   */
  public boolean allowFilter() {
    return false;
  }

  /**
   * Null means there is no filter fragment, which matches allowFilter returning false.
   */
  public CnpFragment getFilterFragment() {
    return null;
  }

  // return, if back button should be shown
  public boolean allowBack() {
    return false;
  }

  // return, if help menu button should be shown
  public boolean allowHelp() {
    return false;
  }

  public boolean allowCustom() {
    return false;
  }

  // return, if AppBar can scroll properly
  public boolean appBarExpandable() { return false; }

  // Photo was taken or selected
  public boolean onNewPhoto(Uri photoUri, UUID photoUuid, UUID placeUuid) {
    // Returning false tells the caller this fragment did not handle the photo.
    return false;
  }

  // Barcode scan requested
  public boolean onNewBarcode() {
    return false;
  }

    // Barcode scan requested
    public boolean onNewBarcode(UUID placeUuid, String barCode) {
      return false;
    }

  // help menu button pressed
  public boolean onHelpMenuButton() {
    return false;
  }

  // custom menu button pressed
  public boolean onCustomMenuButtonClick() {
    return false;
  }

  public void onNewPhotoOrBarcodeIntent() {};

  public String getActualName() { return null; };

  public UUID getActualUuid() { return null; };

  public void setMapPosition(String mapLevel, float posX, float posY) { }

  public Point getMapPosition(String mapLevel) {
    return null;
  }

  public void setElementPlace() { }

  public interface OnCloseFinishedListener {
    void closed();
  }

  // called, before we really close this fragment. means we need to close our edit mode.
  // we must notice the calling closer, if we are ready.
  public void closeRequest(OnCloseFinishedListener cb) {
    // The default closes at once; an override that delays must still call cb.closed() exactly
    // once, or the close never finishes.
    cb.closed();
  }

  public void setBundle(Bundle saveData){

  }

  /**
   * Null means the fragment has no state to save; a subclass that overrides setBundle should
   * return a matching bundle here.
   */
  public Bundle getBundle(){
    return null;
  }
}
