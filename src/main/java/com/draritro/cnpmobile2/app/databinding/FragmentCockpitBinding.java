/*
 * Holds typed references to the views of the fragment_cockpit layout and offers static entry
 * points that produce an instance of this binding, either by inflating that layout or by wrapping
 * a view tree that already exists. The inflate and bind overloads without a component argument
 * fetch DataBindingUtil's default component and hand it to their deprecated twins. Those twins
 * call into ViewDataBinding, which builds the concrete instance. That instance's constructor
 * passes every view, in parameter order, to the constructor here. All view fields are final and
 * set once, so a binding always refers to the single view tree it was created with.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.R;

/**
 * Abstract, so instances come only from the static inflate and bind methods through
 * ViewDataBinding. The fields below are the views that other code reads and updates; this class
 * holds no logic of its own beyond storing them.
 */
public abstract class FragmentCockpitBinding extends ViewDataBinding {
    @NonNull
    public final TextView checktreeContractCount;

    @NonNull
    public final TextView checktreeContractToSyncCount;

    @NonNull
    public final TextView checktreeCount;

    @NonNull
    public final TextView checktreeToSyncCount;

    /**
     * The LinearLayout fields whose names end in Block are containers. They sit between the
     * TextView count fields, in plain alphabetical order of field name, not grouped by screen
     * area. Keep this order in mind when matching a field to its constructor parameter.
     */
    @NonNull
    public final LinearLayout cockpitAddressBlock;

    @NonNull
    public final TextView cockpitAddressCount;

    @NonNull
    public final TextView cockpitAddressToSyncCount;

    @NonNull
    public final TextView cockpitAuditAnswerChangesCount;

    @NonNull
    public final TextView cockpitAuditAnswerCount;

    /**
     * Several areas appear as one LinearLayout plus a Count TextView and a ChangesCount or
     * ToSyncCount TextView. The binding itself writes no text into any of them; it only exposes
     * the views.
     */
    @NonNull
    public final LinearLayout cockpitAuditBlock;

    @NonNull
    public final TextView cockpitAuditChangesCount;

    @NonNull
    public final TextView cockpitAuditCount;

    @NonNull
    public final TextView cockpitAuditRequestChangesCount;

    @NonNull
    public final TextView cockpitAuditRequestCount;

    @NonNull
    public final TextView cockpitAuditTypeChangesCount;

    @NonNull
    public final TextView cockpitAuditTypeCount;

    @NonNull
    public final TextView cockpitAuditTypeQuestionChangesCount;

    @NonNull
    public final TextView cockpitAuditTypeQuestionCount;

    @NonNull
    public final LinearLayout cockpitAuditanswerBlock;

    @NonNull
    public final LinearLayout cockpitAuditrequestBlock;

    @NonNull
    public final LinearLayout cockpitAudittypeBlock;

    @NonNull
    public final LinearLayout cockpitAudittypequestionBlock;

    /**
     * These four container fields start with cockpitBlock rather than ending in Block, so they
     * sort together ahead of the other containers. Search by this prefix when looking for them.
     */
    @NonNull
    public final LinearLayout cockpitBlockClearCache;

    @NonNull
    public final LinearLayout cockpitBlockClientSwitch;

    @NonNull
    public final LinearLayout cockpitBlockServerSwitch;

    @NonNull
    public final LinearLayout cockpitBlockSyncAll;

    @NonNull
    public final LinearLayout cockpitChecktreeBlock;

    @NonNull
    public final LinearLayout cockpitChecktreecontractBlock;

    @NonNull
    public final LinearLayout cockpitChecktreepointBlock;

    @NonNull
    public final LinearLayout cockpitChecktreesetupBlock;

    /**
     * The fields are typed as Button, Spinner, LinearLayout or TextView. Changing a view's class
     * in the layout therefore also means changing the field type and the matching constructor
     * parameter type here.
     */
    @NonNull
    public final Button cockpitClearCache;

    /**
     * Held as a separate TextView next to the cockpitClearCache button. Nothing in this class sets
     * the visibility or enabled state of either view; any switching between the two happens
     * wherever the binding is used.
     */
    @NonNull
    public final TextView cockpitClearCacheLocked;

    @NonNull
    public final TextView cockpitClient;

    /**
     * A Spinner, unlike most fields here, so its adapter and selection listener must be attached
     * by the code using the binding. Inflating the layout leaves it without entries.
     */
    @NonNull
    public final Spinner cockpitClientSwitch;

    /**
     * Paired by name with the client Spinner above, in the same way the server switch pairs with
     * cockpitServerSwitchLocked further down.
     */
    @NonNull
    public final TextView cockpitClientSwitchLocked;

    /**
     * The Button fields carry no click handlers from this class. Listeners must be set on these
     * references after inflation, or the buttons do nothing when tapped.
     */
    @NonNull
    public final Button cockpitDebug;

    @NonNull
    public final LinearLayout cockpitFacilityBlock;

    @NonNull
    public final LinearLayout cockpitFacilitytypeBlock;

    @NonNull
    public final LinearLayout cockpitFurnitureBlock;

    @NonNull
    public final LinearLayout cockpitFurnituretypeBlock;

    @NonNull
    public final LinearLayout cockpitImagesBlock;

    @NonNull
    public final LinearLayout cockpitLabelBlock;

    @NonNull
    public final TextView cockpitLabelChangesCount;

    @NonNull
    public final TextView cockpitLabelCount;

    @NonNull
    public final TextView cockpitLanguage;

    @NonNull
    public final LinearLayout cockpitPlacesBlock;

    /**
     * Used by name as it stands. Like the other buttons, it is exposed here only as a view
     * reference.
     */
    @NonNull
    public final Button cockpitSendAcra;

    @NonNull
    public final Button cockpitSendAll;

    @NonNull
    public final Button cockpitSendDB;

    @NonNull
    public final LinearLayout cockpitSensorBlock;

    @NonNull
    public final TextView cockpitSensorChangesCount;

    @NonNull
    public final TextView cockpitSensorCount;

    @NonNull
    public final TextView cockpitSerial;

    /**
     * The second Spinner in the binding. It needs its own adapter, separate from
     * cockpitClientSwitch, before it shows any choices.
     */
    @NonNull
    public final Spinner cockpitServerSwitch;

    @NonNull
    public final TextView cockpitServerSwitchLocked;

    /**
     * A plain TextView. Any value shown in it is written by the code holding the binding, not
     * derived here.
     */
    @NonNull
    public final TextView cockpitServerUrl;

    /**
     * Exposed alongside its container, the cockpitBlockSyncAll LinearLayout declared earlier.
     * Callers can therefore hide the whole block through that container rather than hiding only
     * the button.
     */
    @NonNull
    public final Button cockpitSyncAll;

    @NonNull
    public final LinearLayout cockpitTicketBlock;

    @NonNull
    public final LinearLayout cockpitTicketprotoBlock;

    @NonNull
    public final LinearLayout cockpitTickettypesBlock;

    /**
     * Unlike most areas, time recording has three counters rather than two: a plain count, a
     * to-sync count and a billing count. All three are set independently by callers.
     */
    @NonNull
    public final TextView cockpitTimeRecordingBillingCount;

    @NonNull
    public final TextView cockpitTimeRecordingCount;

    @NonNull
    public final TextView cockpitTimeRecordingToSyncCount;

    @NonNull
    public final LinearLayout cockpitTimerecordingBlock;

    @NonNull
    public final LinearLayout cockpitTimerecordingtypesBlock;

    @NonNull
    public final TextView cockpitUserName;

    @NonNull
    public final TextView cockpitVersion;

    @NonNull
    public final LinearLayout cockpitWalkaboutBlock;

    @NonNull
    public final TextView cockpitWalkaboutChangesCount;

    @NonNull
    public final TextView cockpitWalkaboutCount;

    @NonNull
    public final LinearLayout cockpitWalkaboutanswerBlock;

    @NonNull
    public final TextView cockpitWalkaboutanswerChangesCount;

    @NonNull
    public final TextView cockpitWalkaboutanswerCount;

    @NonNull
    public final LinearLayout cockpitWalkaboutassignBlock;

    @NonNull
    public final TextView cockpitWalkaboutassignChangesCount;

    @NonNull
    public final TextView cockpitWalkaboutassignCount;

    @NonNull
    public final LinearLayout cockpitWalkaboutcheckBlock;

    @NonNull
    public final TextView cockpitWalkaboutcheckChangesCount;

    @NonNull
    public final TextView cockpitWalkaboutcheckCount;

    @NonNull
    public final LinearLayout cockpitWalkaboutcheckanswerBlock;

    @NonNull
    public final TextView cockpitWalkaboutcheckanswerChangesCount;

    @NonNull
    public final TextView cockpitWalkaboutcheckanswerCount;

    @NonNull
    public final LinearLayout cockpitWalkaboutchecktypeBlock;

    @NonNull
    public final TextView cockpitWalkaboutchecktypeCount;

    @NonNull
    public final LinearLayout cockpitWalkaboutchecktypequestionBlock;

    @NonNull
    public final TextView cockpitWalkaboutchecktypequestionCount;

    @NonNull
    public final LinearLayout cockpitWalkabouttypeBlock;

    @NonNull
    public final TextView cockpitWalkabouttypeCount;

    @NonNull
    public final LinearLayout cockpitWalkabouttypeassignBlock;

    @NonNull
    public final TextView cockpitWalkabouttypeassignCount;

    @NonNull
    public final LinearLayout cockpitWalkabouttypecheckassignBlock;

    @NonNull
    public final TextView cockpitWalkabouttypecheckassignCount;

    @NonNull
    public final LinearLayout cockpitWalkabouttypequestionBlock;

    @NonNull
    public final TextView cockpitWalkabouttypequestionCount;

    @NonNull
    public final TextView facilityCount;

    @NonNull
    public final TextView facilityToSyncCount;

    @NonNull
    public final TextView facilityTypesCount;

    @NonNull
    public final TextView facilityTypesToSyncCount;

    @NonNull
    public final TextView furnitureCount;

    @NonNull
    public final TextView furnitureToSyncCount;

    @NonNull
    public final TextView furnitureTypeCount;

    @NonNull
    public final TextView furnitureTypeToSyncCount;

    /**
     * The two image queue counters have no ChangesCount or ToSyncCount partner; instead the second
     * is a total. Any display that pairs them, such as showing one against the other, must combine
     * them at the caller.
     */
    @NonNull
    public final TextView imageQueueCount;

    @NonNull
    public final TextView imageQueueTotalCount;

    @NonNull
    public final TextView placesCount;

    @NonNull
    public final TextView placesToSyncCount;

    @NonNull
    public final TextView ticketPrototypeCount;

    @NonNull
    public final TextView ticketPrototypeCountSyncCount;

    @NonNull
    public final TextView ticketTypeEntriesCount;

    @NonNull
    public final TextView ticketsCount;

    @NonNull
    public final TextView ticketsToSyncCount;

    @NonNull
    public final TextView wpchecktreepointsCount;

    @NonNull
    public final TextView wpchecktreepointsToSyncCount;

    @NonNull
    public final TextView wpchecktreesetupCount;

    @NonNull
    public final TextView wpchecktreesetupToSyncCount;

    /**
     * Called with one view per field, in exactly the order the fields are declared. Java matches
     * arguments by position, so adding, removing or reordering a field means editing the field
     * list, this parameter list and every call that passes views here, all in the same order. A
     * slip between two parameters of the same type still compiles but stores the wrong view in a
     * field.
     */
    protected FragmentCockpitBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView checktreeContractCount, TextView checktreeContractToSyncCount,
        TextView checktreeCount, TextView checktreeToSyncCount, LinearLayout cockpitAddressBlock,
        TextView cockpitAddressCount, TextView cockpitAddressToSyncCount,
        TextView cockpitAuditAnswerChangesCount, TextView cockpitAuditAnswerCount,
        LinearLayout cockpitAuditBlock, TextView cockpitAuditChangesCount,
        TextView cockpitAuditCount, TextView cockpitAuditRequestChangesCount,
        TextView cockpitAuditRequestCount, TextView cockpitAuditTypeChangesCount,
        TextView cockpitAuditTypeCount, TextView cockpitAuditTypeQuestionChangesCount,
        TextView cockpitAuditTypeQuestionCount, LinearLayout cockpitAuditanswerBlock,
        LinearLayout cockpitAuditrequestBlock, LinearLayout cockpitAudittypeBlock,
        LinearLayout cockpitAudittypequestionBlock, LinearLayout cockpitBlockClearCache,
        LinearLayout cockpitBlockClientSwitch, LinearLayout cockpitBlockServerSwitch,
        LinearLayout cockpitBlockSyncAll, LinearLayout cockpitChecktreeBlock,
        LinearLayout cockpitChecktreecontractBlock, LinearLayout cockpitChecktreepointBlock,
        LinearLayout cockpitChecktreesetupBlock, Button cockpitClearCache,
        TextView cockpitClearCacheLocked, TextView cockpitClient, Spinner cockpitClientSwitch,
        TextView cockpitClientSwitchLocked, Button cockpitDebug, LinearLayout cockpitFacilityBlock,
        LinearLayout cockpitFacilitytypeBlock, LinearLayout cockpitFurnitureBlock,
        LinearLayout cockpitFurnituretypeBlock, LinearLayout cockpitImagesBlock,
        LinearLayout cockpitLabelBlock, TextView cockpitLabelChangesCount,
        TextView cockpitLabelCount, TextView cockpitLanguage, LinearLayout cockpitPlacesBlock,
        Button cockpitSendAcra, Button cockpitSendAll, Button cockpitSendDB,
        LinearLayout cockpitSensorBlock, TextView cockpitSensorChangesCount,
        TextView cockpitSensorCount, TextView cockpitSerial, Spinner cockpitServerSwitch,
        TextView cockpitServerSwitchLocked, TextView cockpitServerUrl, Button cockpitSyncAll,
        LinearLayout cockpitTicketBlock, LinearLayout cockpitTicketprotoBlock,
        LinearLayout cockpitTickettypesBlock, TextView cockpitTimeRecordingBillingCount,
        TextView cockpitTimeRecordingCount, TextView cockpitTimeRecordingToSyncCount,
        LinearLayout cockpitTimerecordingBlock, LinearLayout cockpitTimerecordingtypesBlock,
        TextView cockpitUserName, TextView cockpitVersion, LinearLayout cockpitWalkaboutBlock,
        TextView cockpitWalkaboutChangesCount, TextView cockpitWalkaboutCount,
        LinearLayout cockpitWalkaboutanswerBlock, TextView cockpitWalkaboutanswerChangesCount,
        TextView cockpitWalkaboutanswerCount, LinearLayout cockpitWalkaboutassignBlock,
        TextView cockpitWalkaboutassignChangesCount, TextView cockpitWalkaboutassignCount,
        LinearLayout cockpitWalkaboutcheckBlock, TextView cockpitWalkaboutcheckChangesCount,
        TextView cockpitWalkaboutcheckCount, LinearLayout cockpitWalkaboutcheckanswerBlock,
        TextView cockpitWalkaboutcheckanswerChangesCount,
        TextView cockpitWalkaboutcheckanswerCount, LinearLayout cockpitWalkaboutchecktypeBlock,
        TextView cockpitWalkaboutchecktypeCount,
        LinearLayout cockpitWalkaboutchecktypequestionBlock,
        TextView cockpitWalkaboutchecktypequestionCount, LinearLayout cockpitWalkabouttypeBlock,
        TextView cockpitWalkabouttypeCount, LinearLayout cockpitWalkabouttypeassignBlock,
        TextView cockpitWalkabouttypeassignCount, LinearLayout cockpitWalkabouttypecheckassignBlock,
        TextView cockpitWalkabouttypecheckassignCount,
        LinearLayout cockpitWalkabouttypequestionBlock,
        TextView cockpitWalkabouttypequestionCount, TextView facilityCount,
        TextView facilityToSyncCount, TextView facilityTypesCount,
        TextView facilityTypesToSyncCount, TextView furnitureCount,
        TextView furnitureToSyncCount, TextView furnitureTypeCount,
        TextView furnitureTypeToSyncCount, TextView imageQueueCount,
        TextView imageQueueTotalCount, TextView placesCount, TextView placesToSyncCount,
        TextView ticketPrototypeCount, TextView ticketPrototypeCountSyncCount,
        TextView ticketTypeEntriesCount, TextView ticketsCount, TextView ticketsToSyncCount,
        TextView wpchecktreepointsCount, TextView wpchecktreepointsToSyncCount,
        TextView wpchecktreesetupCount, TextView wpchecktreesetupToSyncCount) {
        // Must run first, as Java requires of a super call. It stores the root view and the
        // binding component in ViewDataBinding. It also uses _localFieldCount to size the base
        // class's slots for observed local fields, so a count of 0 means none are tracked.
        super(_bindingComponent, _root, _localFieldCount);
        // Each assignment copies one parameter into the field of the same name. Because the fields
        // are final, these lines are the only place they can ever be set.
        this.checktreeContractCount = checktreeContractCount;
        this.checktreeContractToSyncCount = checktreeContractToSyncCount;
        this.checktreeCount = checktreeCount;
        this.checktreeToSyncCount = checktreeToSyncCount;
        this.cockpitAddressBlock = cockpitAddressBlock;
        this.cockpitAddressCount = cockpitAddressCount;
        this.cockpitAddressToSyncCount = cockpitAddressToSyncCount;
        this.cockpitAuditAnswerChangesCount = cockpitAuditAnswerChangesCount;
        this.cockpitAuditAnswerCount = cockpitAuditAnswerCount;
        this.cockpitAuditBlock = cockpitAuditBlock;
        this.cockpitAuditChangesCount = cockpitAuditChangesCount;
        this.cockpitAuditCount = cockpitAuditCount;
        this.cockpitAuditRequestChangesCount = cockpitAuditRequestChangesCount;
        this.cockpitAuditRequestCount = cockpitAuditRequestCount;
        this.cockpitAuditTypeChangesCount = cockpitAuditTypeChangesCount;
        this.cockpitAuditTypeCount = cockpitAuditTypeCount;
        this.cockpitAuditTypeQuestionChangesCount = cockpitAuditTypeQuestionChangesCount;
        this.cockpitAuditTypeQuestionCount = cockpitAuditTypeQuestionCount;
        this.cockpitAuditanswerBlock = cockpitAuditanswerBlock;
        this.cockpitAuditrequestBlock = cockpitAuditrequestBlock;
        this.cockpitAudittypeBlock = cockpitAudittypeBlock;
        this.cockpitAudittypequestionBlock = cockpitAudittypequestionBlock;
        this.cockpitBlockClearCache = cockpitBlockClearCache;
        this.cockpitBlockClientSwitch = cockpitBlockClientSwitch;
        this.cockpitBlockServerSwitch = cockpitBlockServerSwitch;
        this.cockpitBlockSyncAll = cockpitBlockSyncAll;
        this.cockpitChecktreeBlock = cockpitChecktreeBlock;
        this.cockpitChecktreecontractBlock = cockpitChecktreecontractBlock;
        this.cockpitChecktreepointBlock = cockpitChecktreepointBlock;
        this.cockpitChecktreesetupBlock = cockpitChecktreesetupBlock;
        this.cockpitClearCache = cockpitClearCache;
        this.cockpitClearCacheLocked = cockpitClearCacheLocked;
        this.cockpitClient = cockpitClient;
        this.cockpitClientSwitch = cockpitClientSwitch;
        this.cockpitClientSwitchLocked = cockpitClientSwitchLocked;
        this.cockpitDebug = cockpitDebug;
        this.cockpitFacilityBlock = cockpitFacilityBlock;
        this.cockpitFacilitytypeBlock = cockpitFacilitytypeBlock;
        this.cockpitFurnitureBlock = cockpitFurnitureBlock;
        this.cockpitFurnituretypeBlock = cockpitFurnituretypeBlock;
        this.cockpitImagesBlock = cockpitImagesBlock;
        this.cockpitLabelBlock = cockpitLabelBlock;
        this.cockpitLabelChangesCount = cockpitLabelChangesCount;
        this.cockpitLabelCount = cockpitLabelCount;
        this.cockpitLanguage = cockpitLanguage;
        this.cockpitPlacesBlock = cockpitPlacesBlock;
        this.cockpitSendAcra = cockpitSendAcra;
        this.cockpitSendAll = cockpitSendAll;
        this.cockpitSendDB = cockpitSendDB;
        this.cockpitSensorBlock = cockpitSensorBlock;
        this.cockpitSensorChangesCount = cockpitSensorChangesCount;
        this.cockpitSensorCount = cockpitSensorCount;
        this.cockpitSerial = cockpitSerial;
        this.cockpitServerSwitch = cockpitServerSwitch;
        this.cockpitServerSwitchLocked = cockpitServerSwitchLocked;
        this.cockpitServerUrl = cockpitServerUrl;
        this.cockpitSyncAll = cockpitSyncAll;
        this.cockpitTicketBlock = cockpitTicketBlock;
        this.cockpitTicketprotoBlock = cockpitTicketprotoBlock;
        this.cockpitTickettypesBlock = cockpitTickettypesBlock;
        this.cockpitTimeRecordingBillingCount = cockpitTimeRecordingBillingCount;
        this.cockpitTimeRecordingCount = cockpitTimeRecordingCount;
        this.cockpitTimeRecordingToSyncCount = cockpitTimeRecordingToSyncCount;
        this.cockpitTimerecordingBlock = cockpitTimerecordingBlock;
        this.cockpitTimerecordingtypesBlock = cockpitTimerecordingtypesBlock;
        this.cockpitUserName = cockpitUserName;
        this.cockpitVersion = cockpitVersion;
        this.cockpitWalkaboutBlock = cockpitWalkaboutBlock;
        this.cockpitWalkaboutChangesCount = cockpitWalkaboutChangesCount;
        this.cockpitWalkaboutCount = cockpitWalkaboutCount;
        this.cockpitWalkaboutanswerBlock = cockpitWalkaboutanswerBlock;
        this.cockpitWalkaboutanswerChangesCount = cockpitWalkaboutanswerChangesCount;
        this.cockpitWalkaboutanswerCount = cockpitWalkaboutanswerCount;
        this.cockpitWalkaboutassignBlock = cockpitWalkaboutassignBlock;
        this.cockpitWalkaboutassignChangesCount = cockpitWalkaboutassignChangesCount;
        this.cockpitWalkaboutassignCount = cockpitWalkaboutassignCount;
        this.cockpitWalkaboutcheckBlock = cockpitWalkaboutcheckBlock;
        this.cockpitWalkaboutcheckChangesCount = cockpitWalkaboutcheckChangesCount;
        this.cockpitWalkaboutcheckCount = cockpitWalkaboutcheckCount;
        this.cockpitWalkaboutcheckanswerBlock = cockpitWalkaboutcheckanswerBlock;
        this.cockpitWalkaboutcheckanswerChangesCount = cockpitWalkaboutcheckanswerChangesCount;
        this.cockpitWalkaboutcheckanswerCount = cockpitWalkaboutcheckanswerCount;
        this.cockpitWalkaboutchecktypeBlock = cockpitWalkaboutchecktypeBlock;
        this.cockpitWalkaboutchecktypeCount = cockpitWalkaboutchecktypeCount;
        this.cockpitWalkaboutchecktypequestionBlock = cockpitWalkaboutchecktypequestionBlock;
        this.cockpitWalkaboutchecktypequestionCount = cockpitWalkaboutchecktypequestionCount;
        this.cockpitWalkabouttypeBlock = cockpitWalkabouttypeBlock;
        this.cockpitWalkabouttypeCount = cockpitWalkabouttypeCount;
        this.cockpitWalkabouttypeassignBlock = cockpitWalkabouttypeassignBlock;
        this.cockpitWalkabouttypeassignCount = cockpitWalkabouttypeassignCount;
        this.cockpitWalkabouttypecheckassignBlock = cockpitWalkabouttypecheckassignBlock;
        this.cockpitWalkabouttypecheckassignCount = cockpitWalkabouttypecheckassignCount;
        this.cockpitWalkabouttypequestionBlock = cockpitWalkabouttypequestionBlock;
        this.cockpitWalkabouttypequestionCount = cockpitWalkabouttypequestionCount;
        this.facilityCount = facilityCount;
        this.facilityToSyncCount = facilityToSyncCount;
        this.facilityTypesCount = facilityTypesCount;
        this.facilityTypesToSyncCount = facilityTypesToSyncCount;
        this.furnitureCount = furnitureCount;
        this.furnitureToSyncCount = furnitureToSyncCount;
        this.furnitureTypeCount = furnitureTypeCount;
        this.furnitureTypeToSyncCount = furnitureTypeToSyncCount;
        this.imageQueueCount = imageQueueCount;
        this.imageQueueTotalCount = imageQueueTotalCount;
        this.placesCount = placesCount;
        this.placesToSyncCount = placesToSyncCount;
        this.ticketPrototypeCount = ticketPrototypeCount;
        this.ticketPrototypeCountSyncCount = ticketPrototypeCountSyncCount;
        this.ticketTypeEntriesCount = ticketTypeEntriesCount;
        this.ticketsCount = ticketsCount;
        this.ticketsToSyncCount = ticketsToSyncCount;
        this.wpchecktreepointsCount = wpchecktreepointsCount;
        this.wpchecktreepointsToSyncCount = wpchecktreepointsToSyncCount;
        this.wpchecktreesetupCount = wpchecktreesetupCount;
        // Last assignment in the constructor. A field declared final but missing from this list
        // would fail to compile, which keeps fields and assignments in step.
        this.wpchecktreesetupToSyncCount = wpchecktreesetupToSyncCount;
    }

    /**
     * Convenience overload for the usual case. It supplies DataBindingUtil's default component,
     * which is null unless the app has set one, and forwards to the four-argument version.
     */
    @NonNull
    public static FragmentCockpitBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // When root is non-null and attachToRoot is true, the inflated view is added to root. When
        // attachToRoot is false, root only supplies layout parameters and the caller must add the
        // view itself. A null root gives neither.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static FragmentCockpitBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Passes the fixed R.layout.fragment_cockpit id, so this class can only ever inflate that
        // one layout. The library reads the inflated tree and returns the matching binding, typed
        // through the explicit type argument.
        return ViewDataBinding.<FragmentCockpitBinding>inflateInternal(inflater, R.layout.fragment_cockpit, root, attachToRoot, component);
    }

    /**
     * Shortest entry point. It inflates with no parent at all, so it suits cases where the view is
     * placed later, for example returned from a fragment's onCreateView and attached by the
     * framework.
     */
    @NonNull
    public static FragmentCockpitBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards with the default component, which may be null if none was set with
        // DataBindingUtil.setDefaultComponent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static FragmentCockpitBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // The null root and false flag mean the inflated view gets no parent. Its root layout
        // parameters are not resolved against any container until something adds it to one.
        return ViewDataBinding.<FragmentCockpitBinding>inflateInternal(inflater, R.layout.fragment_cockpit, null, false, component);
    }

    public static FragmentCockpitBinding bind(@NonNull View view) {
        // Uses the default component, in the same way as the inflate overloads above.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    public static FragmentCockpitBinding bind(@NonNull View view, @Nullable Object component) {
        // The library's bind returns the general ViewDataBinding type, hence the cast. Passing
        // R.layout.fragment_cockpit tells it which binding class to build for the given view.
        return (FragmentCockpitBinding)bind(component, view, R.layout.fragment_cockpit);
    }
}
