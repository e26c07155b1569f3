/*
 * Turns an inflated layout's root view into the binding class written for that layout, for the 38
 * layouts listed below. It also answers two reverse questions: which layout a tag string names,
 * and which name a variable id has. getDataBinder first folds the sparse R.layout id into a dense
 * local number from 1 to 38 through INTERNAL_LAYOUT_ID_LOOKUP, then checks the root view's tag
 * against the one string that layout must carry before it builds the binding. getLayoutId goes the
 * other way, from tag string to R.layout id, through InnerLayoutIdLookup, and convertBrIdToString
 * reads InnerBrLookup. All three tables are filled in static initialisers and only read
 * afterwards, and the layout names in the two layout tables and in the switch must stay in step.
 */
package com.draritro.cnpmobile2.app;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.draritro.cnpmobile2.app.databinding.ActivityMainTabHolderBindingImpl;
import com.draritro.cnpmobile2.app.databinding.ChecktreeBarcodeBindingImpl;
import com.draritro.cnpmobile2.app.databinding.ChecktreeBlockBindingImpl;
import com.draritro.cnpmobile2.app.databinding.ChecktreeMainBindingImpl;
import com.draritro.cnpmobile2.app.databinding.ChecktreePhotoBindingImpl;
import com.draritro.cnpmobile2.app.databinding.ChecktreeSignatureBindingImpl;
import com.draritro.cnpmobile2.app.databinding.DialogChangepriorityBindingImpl;
import com.draritro.cnpmobile2.app.databinding.DialogChangestatusBindingImpl;
import com.draritro.cnpmobile2.app.databinding.DialogDimensionsBindingImpl;
import com.draritro.cnpmobile2.app.databinding.DialogLabelChangestatusBindingImpl;
import com.draritro.cnpmobile2.app.databinding.FormB1300CheckpointBindingImpl;
import com.draritro.cnpmobile2.app.databinding.FormFacilitiesBindingImpl;
import com.draritro.cnpmobile2.app.databinding.FormFacilitiesHeaderBindingImpl;
import com.draritro.cnpmobile2.app.databinding.FormFacilityFilterBindingImpl;
import com.draritro.cnpmobile2.app.databinding.FormFurnitureBindingImpl;
import com.draritro.cnpmobile2.app.databinding.FormFurnitureFilterBindingImpl;
import com.draritro.cnpmobile2.app.databinding.FormFurnitureHeaderBindingImpl;
import com.draritro.cnpmobile2.app.databinding.FormLabelBindingImpl;
import com.draritro.cnpmobile2.app.databinding.FormLabelFilterBindingImpl;
import com.draritro.cnpmobile2.app.databinding.FormLabelHeaderBindingImpl;
import com.draritro.cnpmobile2.app.databinding.FormLoginBindingImpl;
import com.draritro.cnpmobile2.app.databinding.FormTicketBindingImpl;
import com.draritro.cnpmobile2.app.databinding.FormTicketFilterBindingImpl;
import com.draritro.cnpmobile2.app.databinding.FormTicketHeaderBindingImpl;
import com.draritro.cnpmobile2.app.databinding.FragmentCockpitBindingImpl;
import com.draritro.cnpmobile2.app.databinding.FragmentImagegridBindingImpl;
import com.draritro.cnpmobile2.app.databinding.FragmentMessagesBindingImpl;
import com.draritro.cnpmobile2.app.databinding.FragmentPlaceChooserBindingImpl;
import com.draritro.cnpmobile2.app.databinding.FragmentSettingsBindingImpl;
import com.draritro.cnpmobile2.app.databinding.ListFacilityBindingImpl;
import com.draritro.cnpmobile2.app.databinding.ListFurnitureBindingImpl;
import com.draritro.cnpmobile2.app.databinding.ListItemDynFieldBindingImpl;
import com.draritro.cnpmobile2.app.databinding.ListLabelBindingImpl;
import com.draritro.cnpmobile2.app.databinding.ListTicketBindingImpl;
import com.draritro.cnpmobile2.app.databinding.ListTimeRecordingBindingImpl;
import com.draritro.cnpmobile2.app.databinding.MapContainerBindingImpl;
import com.draritro.cnpmobile2.app.databinding.NavHeaderMainBindingImpl;
import com.draritro.cnpmobile2.app.databinding.WidgetPlaceChooserBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclass of the data binding library's DataBinderMapper, asked for bindings by layout id;
 * collectDependencies supplies one further mapper alongside it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local layout numbers run from 1 to 38 with no gaps and none equal to 0. SparseIntArray.get
   * returns 0 for an absent key, so 0 is reserved to mean the layout id is not one of these, and
   * the greater-than-zero checks in both getDataBinder overloads depend on that. A new layout
   * needs a fresh number here, a put in the static block, a case in the switch and a tag in
   * InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYMAINTABHOLDER = 1;

  private static final int LAYOUT_CHECKTREEBARCODE = 2;

  private static final int LAYOUT_CHECKTREEBLOCK = 3;

  private static final int LAYOUT_CHECKTREEMAIN = 4;

  private static final int LAYOUT_CHECKTREEPHOTO = 5;

  private static final int LAYOUT_CHECKTREESIGNATURE = 6;

  private static final int LAYOUT_DIALOGCHANGEPRIORITY = 7;

  private static final int LAYOUT_DIALOGCHANGESTATUS = 8;

  private static final int LAYOUT_DIALOGDIMENSIONS = 9;

  private static final int LAYOUT_DIALOGLABELCHANGESTATUS = 10;

  private static final int LAYOUT_FORMB1300CHECKPOINT = 11;

  private static final int LAYOUT_FORMFACILITIES = 12;

  private static final int LAYOUT_FORMFACILITIESHEADER = 13;

  private static final int LAYOUT_FORMFACILITYFILTER = 14;

  private static final int LAYOUT_FORMFURNITURE = 15;

  private static final int LAYOUT_FORMFURNITUREFILTER = 16;

  private static final int LAYOUT_FORMFURNITUREHEADER = 17;

  private static final int LAYOUT_FORMLABEL = 18;

  private static final int LAYOUT_FORMLABELFILTER = 19;

  private static final int LAYOUT_FORMLABELHEADER = 20;

  private static final int LAYOUT_FORMLOGIN = 21;

  private static final int LAYOUT_FORMTICKET = 22;

  private static final int LAYOUT_FORMTICKETFILTER = 23;

  private static final int LAYOUT_FORMTICKETHEADER = 24;

  private static final int LAYOUT_FRAGMENTCOCKPIT = 25;

  private static final int LAYOUT_FRAGMENTIMAGEGRID = 26;

  private static final int LAYOUT_FRAGMENTMESSAGES = 27;

  private static final int LAYOUT_FRAGMENTPLACECHOOSER = 28;

  private static final int LAYOUT_FRAGMENTSETTINGS = 29;

  private static final int LAYOUT_LISTFACILITY = 30;

  private static final int LAYOUT_LISTFURNITURE = 31;

  private static final int LAYOUT_LISTITEMDYNFIELD = 32;

  private static final int LAYOUT_LISTLABEL = 33;

  private static final int LAYOUT_LISTTICKET = 34;

  private static final int LAYOUT_LISTTIMERECORDING = 35;

  private static final int LAYOUT_MAPCONTAINER = 36;

  private static final int LAYOUT_NAVHEADERMAIN = 37;

  /**
   * Highest local number; it equals the entry count, 38, that both layout tables are sized for.
   */
  private static final int LAYOUT_WIDGETPLACECHOOSER = 38;

  /**
   * Keyed by the R.layout resource id and valued by the local number above; the initial capacity
   * of 38 equals the number of puts below, so the array is not grown while the class initialises.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(38);

  static {
    // Runs once, when the class is initialised, before any getDataBinder call can read the table.
    // Each resource id must appear once; if two puts used the same id, the later value would
    // overwrite the earlier one and only one binding could ever be built for that id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.activity_main_tab_holder, LAYOUT_ACTIVITYMAINTABHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.checktree_barcode, LAYOUT_CHECKTREEBARCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.checktree_block, LAYOUT_CHECKTREEBLOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.checktree_main, LAYOUT_CHECKTREEMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.checktree_photo, LAYOUT_CHECKTREEPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.checktree_signature, LAYOUT_CHECKTREESIGNATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.dialog_changepriority, LAYOUT_DIALOGCHANGEPRIORITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.dialog_changestatus, LAYOUT_DIALOGCHANGESTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.dialog_dimensions, LAYOUT_DIALOGDIMENSIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.dialog_label_changestatus, LAYOUT_DIALOGLABELCHANGESTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.form_b1300_checkpoint, LAYOUT_FORMB1300CHECKPOINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.form_facilities, LAYOUT_FORMFACILITIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.form_facilities_header, LAYOUT_FORMFACILITIESHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.form_facility_filter, LAYOUT_FORMFACILITYFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.form_furniture, LAYOUT_FORMFURNITURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.form_furniture_filter, LAYOUT_FORMFURNITUREFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.form_furniture_header, LAYOUT_FORMFURNITUREHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.form_label, LAYOUT_FORMLABEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.form_label_filter, LAYOUT_FORMLABELFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.form_label_header, LAYOUT_FORMLABELHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.form_login, LAYOUT_FORMLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.form_ticket, LAYOUT_FORMTICKET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.form_ticket_filter, LAYOUT_FORMTICKETFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.form_ticket_header, LAYOUT_FORMTICKETHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.fragment_cockpit, LAYOUT_FRAGMENTCOCKPIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.fragment_imagegrid, LAYOUT_FRAGMENTIMAGEGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.fragment_messages, LAYOUT_FRAGMENTMESSAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.fragment_place_chooser, LAYOUT_FRAGMENTPLACECHOOSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.list_facility, LAYOUT_LISTFACILITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.list_furniture, LAYOUT_LISTFURNITURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.list_item_dyn_field, LAYOUT_LISTITEMDYNFIELD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.list_label, LAYOUT_LISTLABEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.list_ticket, LAYOUT_LISTTICKET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.list_time_recording, LAYOUT_LISTTIMERECORDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.map_container, LAYOUT_MAPCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.nav_header_main, LAYOUT_NAVHEADERMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draritro.cnpmobile2.app.R.layout.widget_place_chooser, LAYOUT_WIDGETPLACECHOOSER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Translates the resource id to its local number. For example, R.layout.form_login yields 21
    // (LAYOUT_FORMLOGIN), while an id not put in the static block yields SparseIntArray's default
    // of 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Layouts not in the table skip every check and fall through to the null return at the end
    // without touching the view.
    if(localizedLayoutId > 0) {
      // The view is dereferenced only for known layouts; a null view on this path throws
      // NullPointerException from getTag.
      final Object tag = view.getTag();
      // A known layout whose root carries no tag fails with RuntimeException instead of returning
      // null, so this case is never confused with an unknown layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string: layout/, then the layout name, then _0. equals
      // is called on the literal, so a tag of another type, or a String that differs in any
      // character including the _0 suffix, simply fails to match. The case then throws
      // IllegalArgumentException naming the layout and quoting the received tag; no case returns
      // null.
      switch(localizedLayoutId) {
        // Worked path: layoutId R.layout.activity_main_tab_holder maps to 1 and the switch lands
        // here. A tag of layout/activity_main_tab_holder_0 passes, and the component and root view
        // go to the binding's constructor; any other tag reaches the throw below.
        case  LAYOUT_ACTIVITYMAINTABHOLDER: {
          if ("layout/activity_main_tab_holder_0".equals(tag)) {
            return new ActivityMainTabHolderBindingImpl(component, view);
          }
          // Throws rather than returning null, so a root view tagged for a different layout is
          // reported together with its actual tag.
          throw new IllegalArgumentException("The tag for activity_main_tab_holder is invalid. Received: " + tag);
        }
        case  LAYOUT_CHECKTREEBARCODE: {
          if ("layout/checktree_barcode_0".equals(tag)) {
            return new ChecktreeBarcodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for checktree_barcode is invalid. Received: " + tag);
        }
        case  LAYOUT_CHECKTREEBLOCK: {
          if ("layout/checktree_block_0".equals(tag)) {
            return new ChecktreeBlockBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for checktree_block is invalid. Received: " + tag);
        }
        case  LAYOUT_CHECKTREEMAIN: {
          if ("layout/checktree_main_0".equals(tag)) {
            return new ChecktreeMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for checktree_main is invalid. Received: " + tag);
        }
        case  LAYOUT_CHECKTREEPHOTO: {
          if ("layout/checktree_photo_0".equals(tag)) {
            return new ChecktreePhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for checktree_photo is invalid. Received: " + tag);
        }
        case  LAYOUT_CHECKTREESIGNATURE: {
          if ("layout/checktree_signature_0".equals(tag)) {
            return new ChecktreeSignatureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for checktree_signature is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCHANGEPRIORITY: {
          if ("layout/dialog_changepriority_0".equals(tag)) {
            return new DialogChangepriorityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_changepriority is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCHANGESTATUS: {
          if ("layout/dialog_changestatus_0".equals(tag)) {
            return new DialogChangestatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_changestatus is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDIMENSIONS: {
          if ("layout/dialog_dimensions_0".equals(tag)) {
            return new DialogDimensionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_dimensions is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGLABELCHANGESTATUS: {
          if ("layout/dialog_label_changestatus_0".equals(tag)) {
            return new DialogLabelChangestatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_label_changestatus is invalid. Received: " + tag);
        }
        case  LAYOUT_FORMB1300CHECKPOINT: {
          if ("layout/form_b1300_checkpoint_0".equals(tag)) {
            return new FormB1300CheckpointBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for form_b1300_checkpoint is invalid. Received: " + tag);
        }
        case  LAYOUT_FORMFACILITIES: {
          if ("layout/form_facilities_0".equals(tag)) {
            return new FormFacilitiesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for form_facilities is invalid. Received: " + tag);
        }
        case  LAYOUT_FORMFACILITIESHEADER: {
          if ("layout/form_facilities_header_0".equals(tag)) {
            return new FormFacilitiesHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for form_facilities_header is invalid. Received: " + tag);
        }
        case  LAYOUT_FORMFACILITYFILTER: {
          if ("layout/form_facility_filter_0".equals(tag)) {
            return new FormFacilityFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for form_facility_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_FORMFURNITURE: {
          if ("layout/form_furniture_0".equals(tag)) {
            return new FormFurnitureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for form_furniture is invalid. Received: " + tag);
        }
        case  LAYOUT_FORMFURNITUREFILTER: {
          if ("layout/form_furniture_filter_0".equals(tag)) {
            return new FormFurnitureFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for form_furniture_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_FORMFURNITUREHEADER: {
          if ("layout/form_furniture_header_0".equals(tag)) {
            return new FormFurnitureHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for form_furniture_header is invalid. Received: " + tag);
        }
        case  LAYOUT_FORMLABEL: {
          if ("layout/form_label_0".equals(tag)) {
            return new FormLabelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for form_label is invalid. Received: " + tag);
        }
        case  LAYOUT_FORMLABELFILTER: {
          if ("layout/form_label_filter_0".equals(tag)) {
            return new FormLabelFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for form_label_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_FORMLABELHEADER: {
          if ("layout/form_label_header_0".equals(tag)) {
            return new FormLabelHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for form_label_header is invalid. Received: " + tag);
        }
        // Second worked path: R.layout.form_login maps to 21, and only the tag layout/form_login_0
        // builds FormLoginBindingImpl. A view tagged layout/form_ticket_0 is rejected here with
        // that text quoted in the message, even though form_ticket is itself a known layout.
        case  LAYOUT_FORMLOGIN: {
          if ("layout/form_login_0".equals(tag)) {
            return new FormLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for form_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FORMTICKET: {
          if ("layout/form_ticket_0".equals(tag)) {
            return new FormTicketBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for form_ticket is invalid. Received: " + tag);
        }
        case  LAYOUT_FORMTICKETFILTER: {
          if ("layout/form_ticket_filter_0".equals(tag)) {
            return new FormTicketFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for form_ticket_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_FORMTICKETHEADER: {
          if ("layout/form_ticket_header_0".equals(tag)) {
            return new FormTicketHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for form_ticket_header is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOCKPIT: {
          if ("layout/fragment_cockpit_0".equals(tag)) {
            return new FragmentCockpitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cockpit is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTIMAGEGRID: {
          if ("layout/fragment_imagegrid_0".equals(tag)) {
            return new FragmentImagegridBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_imagegrid is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMESSAGES: {
          if ("layout/fragment_messages_0".equals(tag)) {
            return new FragmentMessagesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_messages is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLACECHOOSER: {
          if ("layout/fragment_place_chooser_0".equals(tag)) {
            return new FragmentPlaceChooserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_place_chooser is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTFACILITY: {
          if ("layout/list_facility_0".equals(tag)) {
            return new ListFacilityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_facility is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTFURNITURE: {
          if ("layout/list_furniture_0".equals(tag)) {
            return new ListFurnitureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_furniture is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMDYNFIELD: {
          if ("layout/list_item_dyn_field_0".equals(tag)) {
            return new ListItemDynFieldBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_dyn_field is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTLABEL: {
          if ("layout/list_label_0".equals(tag)) {
            return new ListLabelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_label is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTTICKET: {
          if ("layout/list_ticket_0".equals(tag)) {
            return new ListTicketBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_ticket is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTTIMERECORDING: {
          if ("layout/list_time_recording_0".equals(tag)) {
            return new ListTimeRecordingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_time_recording is invalid. Received: " + tag);
        }
        case  LAYOUT_MAPCONTAINER: {
          if ("layout/map_container_0".equals(tag)) {
            return new MapContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for map_container is invalid. Received: " + tag);
        }
        case  LAYOUT_NAVHEADERMAIN: {
          if ("layout/nav_header_main_0".equals(tag)) {
            return new NavHeaderMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nav_header_main is invalid. Received: " + tag);
        }
        // Last case, local number 38. Every number from 1 to 38 has a case, so for a known layout
        // the switch either returns a binding or throws. Only a number added to the table without
        // a matching case would drop out of the switch to the null return.
        case  LAYOUT_WIDGETPLACECHOOSER: {
          if ("layout/widget_place_chooser_0".equals(tag)) {
            return new WidgetPlaceChooserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_place_chooser is invalid. Received: " + tag);
        }
      }
    }
    // Reached for resource ids that are not in INTERNAL_LAYOUT_ID_LOOKUP; on this path the view
    // and its tag are not examined.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is examined; tags on later entries in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // Same missing-tag failure and message as the single-view overload, raised before the null
        // return.
        throw new RuntimeException("view must have a tag");
      }
    }
    // Returned both for unknown layouts and for known layouts whose first view carries a tag.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reading InnerLayoutIdLookup.sKeys here initialises that holder class on first use, so its
    // HashMap is built only when a tag lookup is first needed. The map returns a boxed Integer or
    // null, and the ternary unboxes only the non-null case, which avoids a NullPointerException
    // for unknown tags.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Builds a new one-element list and a new library mapper on every call; nothing is cached, so
    // two calls return distinct lists holding distinct mapper objects.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Referenced by its full package name because it shares this class's simple name,
    // DataBinderMapperImpl.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the variable-id-to-name table; it is initialised only when convertBrIdToString
   * first reads it.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 1 matches the single entry put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is the only variable id this mapper can name.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder for the tag-to-resource-id table used by getLayoutId. Its keys must match the literals
   * tested in getDataBinder character for character, so that both methods agree on which tag
   * belongs to which layout.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap rounds the initial capacity of 38 up to 64 buckets, giving a resize threshold of 48
     * at the default 0.75 load factor, so the 38 puts below never trigger a rehash.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(38);

    static {
      // One key per layout, in the same order as the switch. A duplicated key would silently
      // replace the earlier value, so each tag must name exactly one layout.
      sKeys.put("layout/activity_main_tab_holder_0", com.draritro.cnpmobile2.app.R.layout.activity_main_tab_holder);
      sKeys.put("layout/checktree_barcode_0", com.draritro.cnpmobile2.app.R.layout.checktree_barcode);
      sKeys.put("layout/checktree_block_0", com.draritro.cnpmobile2.app.R.layout.checktree_block);
      sKeys.put("layout/checktree_main_0", com.draritro.cnpmobile2.app.R.layout.checktree_main);
      sKeys.put("layout/checktree_photo_0", com.draritro.cnpmobile2.app.R.layout.checktree_photo);
      sKeys.put("layout/checktree_signature_0", com.draritro.cnpmobile2.app.R.layout.checktree_signature);
      sKeys.put("layout/dialog_changepriority_0", com.draritro.cnpmobile2.app.R.layout.dialog_changepriority);
      sKeys.put("layout/dialog_changestatus_0", com.draritro.cnpmobile2.app.R.layout.dialog_changestatus);
      sKeys.put("layout/dialog_dimensions_0", com.draritro.cnpmobile2.app.R.layout.dialog_dimensions);
      sKeys.put("layout/dialog_label_changestatus_0", com.draritro.cnpmobile2.app.R.layout.dialog_label_changestatus);
      sKeys.put("layout/form_b1300_checkpoint_0", com.draritro.cnpmobile2.app.R.layout.form_b1300_checkpoint);
      sKeys.put("layout/form_facilities_0", com.draritro.cnpmobile2.app.R.layout.form_facilities);
      sKeys.put("layout/form_facilities_header_0", com.draritro.cnpmobile2.app.R.layout.form_facilities_header);
      sKeys.put("layout/form_facility_filter_0", com.draritro.cnpmobile2.app.R.layout.form_facility_filter);
      sKeys.put("layout/form_furniture_0", com.draritro.cnpmobile2.app.R.layout.form_furniture);
      sKeys.put("layout/form_furniture_filter_0", com.draritro.cnpmobile2.app.R.layout.form_furniture_filter);
      sKeys.put("layout/form_furniture_header_0", com.draritro.cnpmobile2.app.R.layout.form_furniture_header);
      sKeys.put("layout/form_label_0", com.draritro.cnpmobile2.app.R.layout.form_label);
      sKeys.put("layout/form_label_filter_0", com.draritro.cnpmobile2.app.R.layout.form_label_filter);
      sKeys.put("layout/form_label_header_0", com.draritro.cnpmobile2.app.R.layout.form_label_header);
      sKeys.put("layout/form_login_0", com.draritro.cnpmobile2.app.R.layout.form_login);
      sKeys.put("layout/form_ticket_0", com.draritro.cnpmobile2.app.R.layout.form_ticket);
      sKeys.put("layout/form_ticket_filter_0", com.draritro.cnpmobile2.app.R.layout.form_ticket_filter);
      sKeys.put("layout/form_ticket_header_0", com.draritro.cnpmobile2.app.R.layout.form_ticket_header);
      sKeys.put("layout/fragment_cockpit_0", com.draritro.cnpmobile2.app.R.layout.fragment_cockpit);
      sKeys.put("layout/fragment_imagegrid_0", com.draritro.cnpmobile2.app.R.layout.fragment_imagegrid);
      sKeys.put("layout/fragment_messages_0", com.draritro.cnpmobile2.app.R.layout.fragment_messages);
      sKeys.put("layout/fragment_place_chooser_0", com.draritro.cnpmobile2.app.R.layout.fragment_place_chooser);
      sKeys.put("layout/fragment_settings_0", com.draritro.cnpmobile2.app.R.layout.fragment_settings);
      sKeys.put("layout/list_facility_0", com.draritro.cnpmobile2.app.R.layout.list_facility);
      sKeys.put("layout/list_furniture_0", com.draritro.cnpmobile2.app.R.layout.list_furniture);
      sKeys.put("layout/list_item_dyn_field_0", com.draritro.cnpmobile2.app.R.layout.list_item_dyn_field);
      sKeys.put("layout/list_label_0", com.draritro.cnpmobile2.app.R.layout.list_label);
      sKeys.put("layout/list_ticket_0", com.draritro.cnpmobile2.app.R.layout.list_ticket);
      sKeys.put("layout/list_time_recording_0", com.draritro.cnpmobile2.app.R.layout.list_time_recording);
      sKeys.put("layout/map_container_0", com.draritro.cnpmobile2.app.R.layout.map_container);
      sKeys.put("layout/nav_header_main_0", com.draritro.cnpmobile2.app.R.layout.nav_header_main);
      // Last of the 38 entries, matching LAYOUT_WIDGETPLACECHOOSER and its case in getDataBinder.
      sKeys.put("layout/widget_place_chooser_0", com.draritro.cnpmobile2.app.R.layout.widget_place_chooser);
    }
  }
}
