/*
 * Resolves a place into its ancestor chain, keeping one ancestor per place type in a fixed
 * top-down set of slots, plus the place the tree was built from. Trees are built from the uuid
 * saved in preferences, from a uuid, from a primary id or from a Place, and every route ends in
 * fromPlaceObj, which walks parentUuid links through PlaceHandler.getFromDb. The filled slots then
 * yield uuid and name paths in top-down order. isInside builds a second tree for another place and
 * checks whether the selection appears among that place's slots.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.Context;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contract.obj.Place;

import java.util.UUID;

public class PlaceSelectionTree {
    private static final String LOG_TAG = "PlaceSelectionTree";
    public static final UUID UUID_EMPTY = UUID.fromString("00000000-0000-0000-0000-000000000000");

    public final Place location;
    public final Place cluster;
    public final Place house;
    public final Place wing;
    public final Place floor;
    public final Place floorZone;
    public final Place room;
    public final Place place;
    /**
     * The place the tree was built from; the slot fields stay null for types absent from its
     * chain, and selected also sits in the slot for its own type.
     */
    public final Place selected;


    public PlaceSelectionTree(Place location, Place cluster, Place house, Place wing, Place floor, Place floorZone, Place room, Place place, Place selected) {
        this.location   = location;
        this.cluster    = cluster;
        this.house      = house;
        this.wing       = wing;
        this.floor      = floor;
        this.floorZone  = floorZone;
        this.room       = room;
        this.place      = place;
        this.selected   = selected;
    }

    public static PlaceSelectionTree fromStore(Context context) {
        return fromUuid(context, PreferencesStore.getSelectedPlaceUuid(context));
    }

    /**
     * A null uuid gives null, while a uuid with no matching row still yields a tree whose slots
     * and selected are all null.
     */
    public static PlaceSelectionTree fromUuid(Context context, UUID selectedUuid) {
        if(selectedUuid != null) {
            return fromPlaceObj(context, PlaceHandler.getFromDb(context, selectedUuid));
        }
        return null;
    }

    /**
     * Only positive ids are looked up; zero or negative ids, such as those
     * PlaceHandler.getNextNewId hands out, return null.
     */
    public static PlaceSelectionTree fromWid(Context context, int wid) {
        if(wid > 0) {
            return fromPlaceObj(context, PlaceHandler.getByWid(context, wid));
        }
        return null;
    }

    public static PlaceSelectionTree fromPlaceObj(Context context, Place placeObj) {
        Place location  = null;
        Place cluster   = null;
        Place house     = null;
        Place wing      = null;
        Place floor     = null;
        Place floorZone = null;
        Place room      = null;
        Place place     = null;
        CnpLogger.i(LOG_TAG, "PlaceSelectionTree " + placeObj);
        if(placeObj != null) {
            Place parentPlace = placeObj;
            // Walks from the place itself upward and ends when the parent lookup finds no row. A
            // type outside the eight codes fills no slot, and if two places in the chain share a
            // type, the higher one, met later, overwrites the lower.
            while (parentPlace != null) {
                switch (parentPlace.type) {
                    case PlaceHandler.TYPE_LOCATION_NODE:
                        location    = parentPlace;
                        break;
                    case PlaceHandler.TYPE_CLUSTER_NODE:
                        cluster     = parentPlace;
                        break;
                    case PlaceHandler.TYPE_HOUSE_NODE:
                        house       = parentPlace;
                        break;
                    case PlaceHandler.TYPE_WING_NODE:
                        wing        = parentPlace;
                        break;
                    case PlaceHandler.TYPE_FLOOR_NODE:
                        floor       = parentPlace;
                        break;
                    case PlaceHandler.TYPE_FLOOR_ZONE_NODE:
                        floorZone   = parentPlace;
                        break;
                    case PlaceHandler.TYPE_ROOM_NODE:
                        room        = parentPlace;
                        break;
                    case PlaceHandler.TYPE_PLACE_NODE:
                        place       = parentPlace;
                        break;
                }
                // Each step costs one provider query, so a chain of n places makes n lookups.
                parentPlace = PlaceHandler.getFromDb(context, parentPlace.parentUuid);
            }
        }
        return new PlaceSelectionTree(location, cluster, house, wing, floor, floorZone, room, place, placeObj);
    }

    @Override
    public String toString() {
        return "PlaceSelectionTree{" +
                "sel=" + (selected != null? selected.uuid : "null") +
                ",loc=" + (location != null? location.uuid : "null") +
                ",cluster=" + (cluster != null? cluster.uuid : "null") +
                ",house=" + (house != null? house.uuid : "null") +
                ",wing=" + (wing != null? wing.uuid : "null") +
                ",floor=" + (floor != null? floor.uuid : "null") +
                ",floorZone=" + (floorZone != null? floorZone.uuid : "null") +
                ",room=" + (room != null? room.uuid : "null") +
                ",place=" + (place != null? place.uuid : "null") +
                '}';
    }

    /**
     * Joins slot uuids top-down, each followed by "|", skipping empty slots; with only location L,
     * house H and room R set it gives "L|H|R|".
     */
    public String getSelectedUuidPath() {
        return (location    != null? location.uuid + "|" : "") +
                (cluster    != null? cluster.uuid + "|" : "") +
                (house      != null? house.uuid + "|" : "") +
                (wing       != null? wing.uuid + "|" : "") +
                (floor      != null? floor.uuid + "|" : "") +
                (floorZone  != null? floorZone.uuid + "|" : "") +
                (room       != null? room.uuid + "|" : "") +
                (place      != null? place.uuid + "|" : "");
    }

    /**
     * Builds a readable top-down path ending in " / ", using renderName for the house and name for
     * the other slots; e.g. location "Campus" and room "101" give "Campus / 101 / ".
     */
    public String getNamePath() {
        return (location    != null? location.name + " / " : "") +
                (cluster    != null? cluster.name + " / " : "") +
                (house      != null? house.renderName + " / " : "") +
                (wing       != null? wing.name + " / " : "") +
                (floor      != null? floor.name + " / " : "") +
                (floorZone  != null? floorZone.name + " / " : "") +
                (room       != null? room.name + " / " : "") +
                (place      != null? place.name + " / " : "");
    }

    /**
     * Without a selection everything counts as inside. Otherwise the workplace is resolved into
     * its own tree and counts as inside when any of its slots holds the selected uuid; e.g.
     * selecting floor F accepts a room whose ancestor floor is F, and a workplace equal to F
     * matches through its own floor slot. A null uuid gives false, and so does an unknown one,
     * whose tree has empty slots.
     */
    public boolean isInside(Context context, UUID workplaceUuid) {
        if( selected == null) {
            return true; // no selection
        }
        PlaceSelectionTree placeTree = PlaceSelectionTree.fromUuid(context, workplaceUuid);
        if (placeTree == null) {
            return false;
        }
        boolean locationChecked = placeTree.location != null && placeTree.location.uuid.equals(selected.uuid);
        boolean clusterChecked  = placeTree.cluster != null && placeTree.cluster.uuid.equals(selected.uuid);
        boolean houseChecked    = placeTree.house != null && placeTree.house.uuid.equals(selected.uuid);
        boolean wingChecked     = placeTree.wing != null && placeTree.wing.uuid.equals(selected.uuid);
        boolean floorChecked    = placeTree.floor != null && placeTree.floor.uuid.equals(selected.uuid);
        boolean floorZoneChecked = placeTree.floorZone != null && placeTree.floorZone.uuid.equals(selected.uuid);
        boolean roomChecked     = placeTree.room != null && placeTree.room.uuid.equals(selected.uuid);
        boolean placeChecked    = placeTree.place != null && placeTree.place.uuid.equals(selected.uuid);

        boolean someUuidMatched = locationChecked
                || clusterChecked
                || houseChecked
                || wingChecked
                || floorChecked
                || floorZoneChecked
                || roomChecked
                || placeChecked;

        return (someUuidMatched);
    }

    /**
     * Same test keyed by primary id; a non-positive id or one without a row gives false.
     */
    public boolean isInside(Context context, int wid) {
        if( selected == null) {
            return true; // no selection
        }
        PlaceSelectionTree placeTree = PlaceSelectionTree.fromWid(context, wid);
        if (placeTree == null) {
            return false;
        }
        boolean locationChecked = placeTree.location != null && placeTree.location.uuid.equals(selected.uuid);
        boolean clusterChecked  = placeTree.cluster != null && placeTree.cluster.uuid.equals(selected.uuid);
        boolean houseChecked    = placeTree.house != null && placeTree.house.uuid.equals(selected.uuid);
        boolean wingChecked     = placeTree.wing != null && placeTree.wing.uuid.equals(selected.uuid);
        boolean floorChecked    = placeTree.floor != null && placeTree.floor.uuid.equals(selected.uuid);
        boolean floorZoneChecked = placeTree.floorZone != null && placeTree.floorZone.uuid.equals(selected.uuid);
        boolean roomChecked     = placeTree.room != null && placeTree.room.uuid.equals(selected.uuid);
        boolean placeChecked    = placeTree.place != null && placeTree.place.uuid.equals(selected.uuid);

        boolean someUuidMatched = (locationChecked)
                || (clusterChecked)
                || (houseChecked)
                || (wingChecked)
                || (floorChecked)
                || (floorZoneChecked)
                || (roomChecked)
                || (placeChecked);

        return (someUuidMatched);
    }

}
