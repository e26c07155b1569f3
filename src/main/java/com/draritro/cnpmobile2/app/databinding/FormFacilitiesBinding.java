/*
 * Exposes every view of the form_facilities layout through typed final fields, and creates
 * bindings for that layout. The inflate overloads build a new view tree from
 * R.layout.form_facilities. The bind overloads attach a binding to a view tree that already
 * exists. The short overloads only add DataBindingUtil.getDefaultComponent() and forward to the
 * overloads that take a component. All paths reach ViewDataBinding, which produces the concrete
 * binding and hands its views to the protected constructor, where each one is stored once.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.R;

/**
 * Abstract so that only a subclass can supply the views; callers read the fields directly, and no
 * setters or layout variables are declared here.
 */
public abstract class FormFacilitiesBinding extends ViewDataBinding {
    /**
     * Root scroll container of the layout, which the concrete binding takes from slot 0 of its
     * view array.
     */
    public final NestedScrollView formFacilities;
    /**
     * List of audit types; its adapter is set elsewhere, and this class only keeps the reference.
     */
    public final RecyclerView formFacilitiesAudittypeRecyclerview;
    /**
     * Barcode row: a FrameLayout container with an icon, a subtitle and a title; the condition,
     * inventory number, status and type rows follow the same four-view shape.
     */
    public final FrameLayout formFacilitiesBarcode;
    public final ImageView formFacilitiesBarcodeIcon;
    public final TextView formFacilitiesBarcodeSubtitle;
    public final TextView formFacilitiesBarcodeTitle;
    public final FrameLayout formFacilitiesCondition;
    public final ImageView formFacilitiesConditionIcon;
    public final TextView formFacilitiesConditionSubtitle;
    public final TextView formFacilitiesConditionTitle;
    public final FrameLayout formFacilitiesDimensions;
    /**
     * Each dimension value has its own unit text view, so depth, height and length each take two
     * fields; a new dimension needs both fields plus matching constructor parameters.
     */
    public final TextView formFacilitiesDimensionsDepth;
    public final TextView formFacilitiesDimensionsDepthUnit;
    public final TextView formFacilitiesDimensionsHeight;
    public final TextView formFacilitiesDimensionsHeightUnit;
    public final ImageView formFacilitiesDimensionsIcon;
    public final TextView formFacilitiesDimensionsLength;
    public final TextView formFacilitiesDimensionsLengthUnit;
    public final TextView formFacilitiesDimensionsTitle;
    /**
     * Block of dynamic fields shown as a list under the heading held in formFacilitiesDynHeading.
     */
    public final RecyclerView formFacilitiesDynBlock;
    public final TextView formFacilitiesDynHeading;
    public final FrameLayout formFacilitiesImageContainer;
    public final FrameLayout formFacilitiesInventoryNumber;
    public final ImageView formFacilitiesInventoryNumberIcon;
    public final TextView formFacilitiesInventoryNumberSubtitle;
    public final TextView formFacilitiesInventoryNumberTitle;
    public final FrameLayout formFacilitiesMap;
    /**
     * Coordinates are split into separate X and Y text views beside a level text view, so each can
     * be set on its own.
     */
    public final TextView formFacilitiesMapCoordinatesX;
    public final TextView formFacilitiesMapCoordinatesY;
    public final ImageView formFacilitiesMapIcon;
    public final TextView formFacilitiesMapLevel;
    public final TextView formFacilitiesMapTitle;
    /**
     * Button for adding a photo; like formFacilitiesTicketsNew, its label is set through the same
     * text path as the text views.
     */
    public final Button formFacilitiesPhotosNew;
    public final FrameLayout formFacilitiesStatus;
    public final ImageView formFacilitiesStatusIcon;
    public final TextView formFacilitiesStatusSubtitle;
    public final TextView formFacilitiesStatusTitle;
    public final Button formFacilitiesTicketsNew;
    public final RecyclerView formFacilitiesTicketsRecyclerview;
    public final FrameLayout formFacilitiesType;
    public final ImageView formFacilitiesTypeIcon;
    public final TextView formFacilitiesTypeSubtitleType;
    public final TextView formFacilitiesTypeTitle;
    /**
     * The location, template and copy controls use the formFacility prefix rather than
     * formFacilities; the names must stay as they are, since the layout ids and the subclass refer
     * to them.
     */
    public final FrameLayout formFacilityButtonLocation;
    public final FrameLayout formFacilityButtonTemplate;
    public final FrameLayout formFacilityCopy;
    public final ImageView formFacilityIconLocation;
    public final ImageView formFacilityStatusCopy;
    public final TextView formFacilitySubtitleLocation;
    public final TextView formFacilityTitleLocation;

    /**
     * Takes the binding component, the root, the count of observed local fields, and then one view
     * per field in exactly the field order. Many parameters share a type, so swapping two TextView
     * arguments still compiles but wires the wrong view to a field. Any view added to the layout
     * needs a parameter here, an assignment below and a matching argument in the subclass
     * constructor.
     */
    protected FormFacilitiesBinding(Object _bindingComponent, View _root, int _localFieldCount, NestedScrollView formFacilities, RecyclerView formFacilitiesAudittypeRecyclerview, FrameLayout formFacilitiesBarcode, ImageView formFacilitiesBarcodeIcon, TextView formFacilitiesBarcodeSubtitle, TextView formFacilitiesBarcodeTitle, FrameLayout formFacilitiesCondition, ImageView formFacilitiesConditionIcon, TextView formFacilitiesConditionSubtitle, TextView formFacilitiesConditionTitle, FrameLayout formFacilitiesDimensions, TextView formFacilitiesDimensionsDepth, TextView formFacilitiesDimensionsDepthUnit, TextView formFacilitiesDimensionsHeight, TextView formFacilitiesDimensionsHeightUnit, ImageView formFacilitiesDimensionsIcon, TextView formFacilitiesDimensionsLength, TextView formFacilitiesDimensionsLengthUnit, TextView formFacilitiesDimensionsTitle, RecyclerView formFacilitiesDynBlock, TextView formFacilitiesDynHeading, FrameLayout formFacilitiesImageContainer, FrameLayout formFacilitiesInventoryNumber, ImageView formFacilitiesInventoryNumberIcon, TextView formFacilitiesInventoryNumberSubtitle, TextView formFacilitiesInventoryNumberTitle, FrameLayout formFacilitiesMap, TextView formFacilitiesMapCoordinatesX, TextView formFacilitiesMapCoordinatesY, ImageView formFacilitiesMapIcon, TextView formFacilitiesMapLevel, TextView formFacilitiesMapTitle, Button formFacilitiesPhotosNew, FrameLayout formFacilitiesStatus, ImageView formFacilitiesStatusIcon, TextView formFacilitiesStatusSubtitle, TextView formFacilitiesStatusTitle, Button formFacilitiesTicketsNew, RecyclerView formFacilitiesTicketsRecyclerview, FrameLayout formFacilitiesType, ImageView formFacilitiesTypeIcon, TextView formFacilitiesTypeSubtitleType, TextView formFacilitiesTypeTitle, FrameLayout formFacilityButtonLocation, FrameLayout formFacilityButtonTemplate, FrameLayout formFacilityCopy, ImageView formFacilityIconLocation, ImageView formFacilityStatusCopy, TextView formFacilitySubtitleLocation, TextView formFacilityTitleLocation) {
        // The three leading arguments reach ViewDataBinding before any field is assigned, so the
        // view fields are still unset while the superclass constructor runs.
        super(_bindingComponent, _root, _localFieldCount);
        this.formFacilities = formFacilities;
        this.formFacilitiesAudittypeRecyclerview = formFacilitiesAudittypeRecyclerview;
        this.formFacilitiesBarcode = formFacilitiesBarcode;
        this.formFacilitiesBarcodeIcon = formFacilitiesBarcodeIcon;
        this.formFacilitiesBarcodeSubtitle = formFacilitiesBarcodeSubtitle;
        this.formFacilitiesBarcodeTitle = formFacilitiesBarcodeTitle;
        this.formFacilitiesCondition = formFacilitiesCondition;
        this.formFacilitiesConditionIcon = formFacilitiesConditionIcon;
        this.formFacilitiesConditionSubtitle = formFacilitiesConditionSubtitle;
        this.formFacilitiesConditionTitle = formFacilitiesConditionTitle;
        this.formFacilitiesDimensions = formFacilitiesDimensions;
        this.formFacilitiesDimensionsDepth = formFacilitiesDimensionsDepth;
        this.formFacilitiesDimensionsDepthUnit = formFacilitiesDimensionsDepthUnit;
        this.formFacilitiesDimensionsHeight = formFacilitiesDimensionsHeight;
        this.formFacilitiesDimensionsHeightUnit = formFacilitiesDimensionsHeightUnit;
        this.formFacilitiesDimensionsIcon = formFacilitiesDimensionsIcon;
        this.formFacilitiesDimensionsLength = formFacilitiesDimensionsLength;
        this.formFacilitiesDimensionsLengthUnit = formFacilitiesDimensionsLengthUnit;
        this.formFacilitiesDimensionsTitle = formFacilitiesDimensionsTitle;
        this.formFacilitiesDynBlock = formFacilitiesDynBlock;
        this.formFacilitiesDynHeading = formFacilitiesDynHeading;
        this.formFacilitiesImageContainer = formFacilitiesImageContainer;
        this.formFacilitiesInventoryNumber = formFacilitiesInventoryNumber;
        this.formFacilitiesInventoryNumberIcon = formFacilitiesInventoryNumberIcon;
        this.formFacilitiesInventoryNumberSubtitle = formFacilitiesInventoryNumberSubtitle;
        this.formFacilitiesInventoryNumberTitle = formFacilitiesInventoryNumberTitle;
        this.formFacilitiesMap = formFacilitiesMap;
        this.formFacilitiesMapCoordinatesX = formFacilitiesMapCoordinatesX;
        this.formFacilitiesMapCoordinatesY = formFacilitiesMapCoordinatesY;
        this.formFacilitiesMapIcon = formFacilitiesMapIcon;
        this.formFacilitiesMapLevel = formFacilitiesMapLevel;
        this.formFacilitiesMapTitle = formFacilitiesMapTitle;
        this.formFacilitiesPhotosNew = formFacilitiesPhotosNew;
        this.formFacilitiesStatus = formFacilitiesStatus;
        this.formFacilitiesStatusIcon = formFacilitiesStatusIcon;
        this.formFacilitiesStatusSubtitle = formFacilitiesStatusSubtitle;
        this.formFacilitiesStatusTitle = formFacilitiesStatusTitle;
        this.formFacilitiesTicketsNew = formFacilitiesTicketsNew;
        this.formFacilitiesTicketsRecyclerview = formFacilitiesTicketsRecyclerview;
        this.formFacilitiesType = formFacilitiesType;
        this.formFacilitiesTypeIcon = formFacilitiesTypeIcon;
        this.formFacilitiesTypeSubtitleType = formFacilitiesTypeSubtitleType;
        this.formFacilitiesTypeTitle = formFacilitiesTypeTitle;
        this.formFacilityButtonLocation = formFacilityButtonLocation;
        this.formFacilityButtonTemplate = formFacilityButtonTemplate;
        this.formFacilityCopy = formFacilityCopy;
        this.formFacilityIconLocation = formFacilityIconLocation;
        this.formFacilityStatusCopy = formFacilityStatusCopy;
        this.formFacilitySubtitleLocation = formFacilitySubtitleLocation;
        this.formFacilityTitleLocation = formFacilityTitleLocation;
    }

    /**
     * Inflates R.layout.form_facilities under root with the default component. When attachToRoot
     * is true the new tree is added to root; otherwise root only supplies layout parameters.
     */
    public static FormFacilitiesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FormFacilitiesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The generic type argument only fixes the return type; the layout id decides which
        // binding is built.
        return ViewDataBinding.<FormFacilitiesBinding>inflateInternal(inflater, R.layout.form_facilities, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the result is detached and gets no layout parameters from a
     * container; the caller must add the root view to a parent.
     */
    public static FormFacilitiesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FormFacilitiesBinding inflate(LayoutInflater inflater, Object component) {
        // Passes a null root with attachToRoot false, which is what makes the one-argument form
        // detached.
        return ViewDataBinding.<FormFacilitiesBinding>inflateInternal(inflater, R.layout.form_facilities, null, false, component);
    }

    /**
     * Wraps a view tree that was already inflated from form_facilities, for example one set as a
     * screen's content, using the default component.
     */
    public static FormFacilitiesBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FormFacilitiesBinding bind(View view, Object component) {
        // Calls the static ViewDataBinding.bind with the layout id and casts the result; the cast
        // holds because that id selects this binding type.
        return (FormFacilitiesBinding)bind(component, view, R.layout.form_facilities);
    }
}
