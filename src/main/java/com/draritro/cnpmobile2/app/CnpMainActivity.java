/*
 * Acts as the app's one-screen shell. It builds the collapsing toolbar, restores the session and
 * the stored place selection, then shows either the main buttons or the login screen through a
 * CnpFragmentManager. Toolbar actions check the exact class of the fragment the manager reports as
 * current and are gated by that fragment's allow* flags, which updateMenu also uses to show or
 * hide items. Camera, screenshot, sketch and scan flows run as external activities; the pending
 * target is held in _currentPhotoUri and _nextPhotoForUuid until onActivityResult hands the
 * outcome to the current fragment. Sync requests go to DataSyncService with a result receiver
 * whose status codes drive the progress line and fragment refreshes, while location changes
 * rebuild the PlaceSelectionTree, persist the selected place and refresh the map drawer.
 */
package com.draritro.cnpmobile2.app;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.draritro.cnpmobile.map.TargetListener;
import com.draritro.cnpmobile.map.data.Point;
import com.draritro.cnpmobile2.app.contract.CnpImageHandler;
import com.draritro.cnpmobile2.app.contract.CnpSession;
import com.draritro.cnpmobile2.app.contract.PlaceSelectionTree;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.cnpmobile2.app.databinding.ActivityMainTabHolderBinding;
import com.draritro.cnpmobile2.app.modules.CnpFragment;
import com.draritro.cnpmobile2.app.modules.CnpHeader;
import com.draritro.cnpmobile2.app.modules.LoginFragment;
import com.draritro.cnpmobile2.app.modules.b1300.B1300TreeExplorer;
import com.draritro.cnpmobile2.app.modules.facilities.FacilityListFragment;
import com.draritro.cnpmobile2.app.modules.furnitures.FurnitureListFragment;
import com.draritro.cnpmobile2.app.modules.ticketing.TicketListFragment;
import com.draritro.cnpmobile2.app.modules.timeRecording.TimeRecordingListFragment;
import com.draritro.cnpmobile2.app.modules.wpCheckTree.WpCheckTreePointForm;
import com.draritro.cnpmobile2.app.modules.wpCheckTree.modules.BarcodeRequired;
import com.draritro.cnpmobile2.app.services.syncer.DataSyncResultReceiver;
import com.draritro.cnpmobile2.app.services.syncer.DataSyncService;
import com.draritro.cnpmobile2.app.utils.BarCodeRouter;
import com.draritro.cnpmobile2.app.utils.FileUtils;
import com.draritro.cnpmobile2.app.utils.PhoneHelper;
import com.draritro.cnpmobile2.app.utils.PhotoUtils;
import com.draritro.cnpmobile2.app.utils.ScreenShotHelper;
import com.draritro.cnpmobile2.app.utils.SkitchHelper;
import com.draritro.cnpmobile2.app.widgets.ChooserAndMapDrawerController;
import com.draritro.cnpmobile2.app.widgets.CnpActionBar;
import com.draritro.cnpmobile2.app.widgets.CnpCardImageGrid;
import com.draritro.cnpmobile2.app.widgets.CnpImageGrid;
import com.draritro.cnpmobile2.app.widgets.CnpMainButtons;
import com.draritro.cnpmobile2.app.widgets.CnpProgressLine;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.acra.ACRA;

/**
 * Serves as the callback target for sync status from DataSyncService (onReceiveResult), for the
 * action bar contract, and for map target moves (onUpdateCenter), which are passed on to the
 * drawer controller.
 */
public class CnpMainActivity extends AppCompatActivity implements
        DataSyncResultReceiver.Receiver, CnpActionBar.ICnpActionBar, TargetListener {

    private static final String LOG_TAG = "CnpMainActivity";
    /**
     * getCursor returns this value whenever no cursor has been set, so callers of getCursor never
     * receive null.
     */
    public static final UUID CURSOR_NULL = UUID.fromString("00000000-0000-0000-0000-000000000000");
    /**
     * Holds the current place selection. It is loaded from the store in onCreate and replaced as a
     * whole by setLocation. When its selected entry is not null, that entry's UUID is the place
     * passed to onNewPhoto.
     */
    public PlaceSelectionTree placeSelectionTree;
    /**
     * Changed only by the offset listener, so header fadeIn and fadeOut each run once per crossing
     * of the threshold rather than on every scroll step.
     */
    public boolean appBarExpanded = false;
    /**
     * Flipped by the menu_dev item each time it is pressed; starts disabled on every new activity
     * instance.
     */
    public boolean devOptionsEnabled = false;
    private ActivityMainTabHolderBinding binding;
    /**
     * Target file of the pending camera, screenshot or sketch flow. It is written before an
     * external activity starts and read back in onActivityResult and onRequestPermissionsResult,
     * so it must be set before those results arrive.
     */
    private Uri _currentPhotoUri;
    /**
     * Point that the next photo or barcode belongs to; null means no particular point.
     * makeBarcodeScan clears it, and a cancelled scan resets it.
     */
    private UUID _nextPhotoForUuid;
    private CnpProgressLine _progressLine;
    private CnpSession _session;
    private CnpFragmentManager _cnpFragmentManager;
    private ChooserAndMapDrawerController _chooserAndMapDrawerController;
    /**
     * These menu items stay null until onCreateOptionsMenu has run, which is why updateMenu checks
     * each one before use.
     */
    private MenuItem _menuItemFoto;
    private MenuItem _menuItemBarcode;
    private MenuItem _menuItemFilter;
    private MenuItem _menuItemNew;
    private MenuItem _menuItemSynchronize;
    private MenuItem _menuItemCustom;
    /**
     * When true, the next successful scan that BarCodeRouter does not route goes to
     * _barcodeFragment instead of the current fragment. setFragmentWaitingForBarcode sets it; it
     * is cleared after one delivery or on cancel.
     */
    private boolean _checktreeWaitingForBarcode;
    private BarcodeRequired _barcodeFragment;
    /**
     * Set through setCursor and read through getCursor, which swaps null for CURSOR_NULL.
     */
    private UUID _fragmentCursorUuid;
    private Toolbar _toolbar;
    private AppBarLayout _appBarLayout;
    private CollapsingToolbarLayout _collapsingToolbar;
    private FrameLayout _header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The logger is initialised first so every later step, including the offset listener, can
        // log. Both permission requests are asynchronous, and their outcome arrives later in
        // onRequestPermissionsResult.
        CnpLogger.init();
        requestPhoneInfoPermission();
        requestStoragePermission();

        // The view-binding root becomes the content view, so the findViewById lookups below
        // resolve inside this layout.
        binding = ActivityMainTabHolderBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        // The progress line is a framework fragment found through getFragmentManager, not the
        // support manager. It receives every sync status in onReceiveResult.
        _progressLine = (CnpProgressLine) getFragmentManager().findFragmentById(R.id.progress_line);

        // The session loaded here decides the first screen below and supplies the minimum build
        // number checked on sync result 112.
        _session = PreferencesStore.getSession(CnpMainActivity.this);
        // Created before the offset listener is attached, because that listener asks the manager
        // for the header and toolbar title.
        _cnpFragmentManager = new CnpFragmentManager(this);

        /**
         * Load stored Location
         */
        placeSelectionTree = PlaceSelectionTree.fromStore(this);

        _toolbar = (Toolbar) findViewById(R.id.anim_toolbar_main);
        // After this call, getSupportActionBar refers to this toolbar, so later title and up-arrow
        // changes apply to it.
        setSupportActionBar(_toolbar);

        _appBarLayout = (AppBarLayout) findViewById(R.id.appbar_main);
        _header = (FrameLayout) findViewById(R.id.form_header_main);
        _collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_main);
        _collapsingToolbar.setTitle("CnpView");
        // Shows or hides the fragment header as the app bar scrolls. verticalOffset is 0 when
        // fully expanded and minus the total range when fully collapsed. With a range of 400, an
        // offset of -120 exceeds 400/4 = 100 and collapses the header, -80 expands it, and exactly
        // -400 changes nothing.
        _appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // Cached total scroll range, refreshed and logged whenever the app bar reports a
            // different value.
            int scrollrange = 0;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The header is looked up on every call because the current fragment, and so its
                // header, can change between scroll events.
                CnpHeader header = _cnpFragmentManager.getHeader();
                if (this.scrollrange != appBarLayout.getTotalScrollRange()) {
                    this.scrollrange = appBarLayout.getTotalScrollRange();
                    CnpLogger.d(LOG_TAG, "set scrollrange " + this.scrollrange);
                }

                // When the range is 0, an offset of 0 also lands here, so a bar that cannot scroll
                // never toggles the header.
                if (Math.abs(verticalOffset) == this.scrollrange) {
                    // fully collapsed, nothing to change
                } else if (Math.abs(verticalOffset) > this.scrollrange / 4) {
                    if (appBarExpanded) {
                        CnpLogger.i(LOG_TAG, "collapsing toolbar");
                        header.fadeOut();
                        // Once the header is hidden, its title moves into the collapsed toolbar.
                        getSupportActionBar().setTitle(_cnpFragmentManager.getToolbarTitle());
                        appBarExpanded = false;
                    }
                } else {
                    if (!appBarExpanded) {
                        CnpLogger.i(LOG_TAG, "expanding toolbar");
                        header.fadeIn();
                        appBarExpanded = true;
                    }
                }
            }
        });

        CnpLogger.i(LOG_TAG, "Activity started with Session:" + _session + " -- time " + new Date().getTime());

        // The initial fragment is opened only on a fresh start, so a recreated activity does not
        // stack a second initial fragment on top of the ones the system restores.
        if (savedInstanceState == null) {

            if (_session.isValid()) {
                /**
                 * Add the fragment on initial activity setup
                 */
                _cnpFragmentManager.openMainButtonsFragment();

                // These values are attached to ACRA crash reports. Concatenating with an empty
                // string turns a null field into the text "null" rather than failing; client and
                // sid are passed as they are.
                ACRA.getErrorReporter().putCustomData("CNP_SESSION", _session + "");
                ACRA.getErrorReporter().putCustomData("CLIENT", _session.client);
                ACRA.getErrorReporter().putCustomData("SID", _session.sid);
                ACRA.getErrorReporter().putCustomData("UID", _session.uid + "");
                ACRA.getErrorReporter().putCustomData("PID", _session.pid + "");
                ACRA.getErrorReporter().putCustomData("USER_NAME", _session.userName + "");
                ACRA.getErrorReporter().putCustomData("SERIAL", "" + PreferencesStore.getSerial(this));
            } else {
                /**
                 * Add the fragment on initial activity setup
                 */
                _cnpFragmentManager.openLoginFragment();
            }
        }

        CnpLogger.i(LOG_TAG, "Activity started with placeSelectionTree:" + placeSelectionTree);
        // Created after the initial fragment is opened. updateMenu checks it for null, while
        // onBackPressed and the drawer helpers below use it directly.
        _chooserAndMapDrawerController = new ChooserAndMapDrawerController(this, R.id.drawer_layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are inflated through the toolbar and then looked up in the menu passed in.
        // Returning true lets the menu be shown.
        _toolbar.inflateMenu(R.menu.toolbar_menu);

        this._menuItemBarcode = menu.findItem(R.id.menu_barcode);
        this._menuItemFilter = menu.findItem(R.id.menu_filter);
        this._menuItemFoto = menu.findItem(R.id.menu_foto);
        this._menuItemNew = menu.findItem(R.id.menu_new);
        this._menuItemSynchronize = menu.findItem(R.id.menu_synchronize);
        this._menuItemCustom = menu.findItem(R.id.menu_custom);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always log user action
        CnpLogger.i(LOG_TAG, "OptionItemSelected item " + item.getTitle());

        // Handled actions return true to consume the event. The custom and dev items break out and
        // reach the superclass call at the end.
        switch (item.getItemId()) {
            case R.id.menu_foto:
                CnpLogger.i(LOG_TAG, "menu_foto pressed");
                // getClass().equals matches only the exact class, not subclasses. For the two
                // image grids, the photo is tied to the grid's point; for any other fragment, the
                // no-argument makePhoto decides what happens.
                if (_cnpFragmentManager.getActualFragment().getClass().equals(CnpCardImageGrid.class)) {
                    UUID pointuuid = ((CnpCardImageGrid) _cnpFragmentManager.getActualFragment()).getPointUuid();
                    this.makePhoto(pointuuid);
                } else if (_cnpFragmentManager.getActualFragment().getClass().equals(CnpImageGrid.class)) {
                    UUID pointuuid = ((CnpImageGrid) _cnpFragmentManager.getActualFragment()).getPointUuid();
                    this.makePhoto(pointuuid);
                } else {
                    this.makePhoto();
                }
                return true;
            case R.id.menu_barcode:
                CnpLogger.i(LOG_TAG, "menu_barcode pressed");
                makeBarcodeScan();
                return true;
            case R.id.menu_filter:
                CnpLogger.i(LOG_TAG, "menu_filter pressed");
                _cnpFragmentManager.openFilterFragment();
                return true;
            case R.id.menu_new:
                CnpLogger.i(LOG_TAG, "menu_new pressed");
                makeNew();
                return true;
            case R.id.menu_synchronize:
                CnpLogger.i(LOG_TAG, "menu_synchronize pressed");
                syncNow();
                return true;
            case R.id.menu_custom:
                // Nothing happens unless the current fragment allows a custom action.
                if (_cnpFragmentManager.getActualFragment().allowCustom()) {
                    _cnpFragmentManager.getActualFragment().onCustomMenuButtonClick();
                }
                break;
            case R.id.menu_dev:
                devOptionsEnabled = !devOptionsEnabled;
                Toast.makeText(this, (devOptionsEnabled ? "Enabled " : "Disabled ") + "developer options!", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initialTrySync() {
        // Each sync request builds a fresh receiver on a Handler bound to the creating thread's
        // looper, which is the main thread for menu actions. Status callbacks therefore return to
        // onReceiveResult on that thread.
        DataSyncResultReceiver mReceiver = new DataSyncResultReceiver(new Handler());
        mReceiver.setReceiver(CnpMainActivity.this);
        Intent intent = new Intent(Intent.ACTION_SYNC, null, CnpMainActivity.this, DataSyncService.class);
        intent.putExtra("receiver", mReceiver);
        // The four sync senders differ only in this command extra: 110 here, then 111, 199 and 801
        // below.
        intent.putExtra("DataSyncService.command", 110);
        startService(intent);
    }

    /**
     * Same request pattern as initialTrySync, with command 111.
     */
    public void syncAllImagesNow() {
        DataSyncResultReceiver mReceiver = new DataSyncResultReceiver(new Handler());
        mReceiver.setReceiver(CnpMainActivity.this);
        Intent intent = new Intent(Intent.ACTION_SYNC, null, CnpMainActivity.this, DataSyncService.class);
        intent.putExtra("receiver", mReceiver);
        intent.putExtra("DataSyncService.command", 111);
        startService(intent);
    }

    /**
     * The menu sync item reaches the service through this method, so it sends the same command as
     * initialTrySync.
     */
    public void syncNow() {
        initialTrySync();
    }

    /**
     * Same request pattern, with command 199.
     */
    public void syncSetup() {
        DataSyncResultReceiver mReceiver = new DataSyncResultReceiver(new Handler());
        mReceiver.setReceiver(CnpMainActivity.this);
        Intent intent = new Intent(Intent.ACTION_SYNC, null, CnpMainActivity.this, DataSyncService.class);
        intent.putExtra("receiver", mReceiver);
        intent.putExtra("DataSyncService.command", 199);
        startService(intent);
    }

    /**
     * Same request pattern, with command 801; a result code of 601 from the service refreshes the
     * current fragment.
     */
    public void emptyCache() {
        DataSyncResultReceiver mReceiver = new DataSyncResultReceiver(new Handler());
        mReceiver.setReceiver(CnpMainActivity.this);
        Intent intent = new Intent(Intent.ACTION_SYNC, null, CnpMainActivity.this, DataSyncService.class);
        intent.putExtra("receiver", mReceiver);
        intent.putExtra("DataSyncService.command", 801);
        startService(intent);
    }


    /**
     * Does nothing unless the current fragment allows new entries, then picks an action by the
     * fragment's exact class. Ticket, furniture and facility lists open their form with the same
     * UUID value as CURSOR_NULL. A fragment of any other class that allows new entries gets no
     * action.
     */
    private void makeNew() {
        if (_cnpFragmentManager.getActualFragment().allowNew()) {
            if (_cnpFragmentManager.getActualFragment().getClass().equals(TicketListFragment.class)) {
                _cnpFragmentManager.openTicketForm(UUID.fromString("00000000-0000-0000-0000-000000000000"));
            } else if (_cnpFragmentManager.getActualFragment().getClass().equals(WpCheckTreePointForm.class)) {
                // update() runs on the form first, then the add-block dialog is opened on that
                // same form.
                _cnpFragmentManager.getActualFragment().update();
                WpCheckTreePointForm checkTreePointForm = (WpCheckTreePointForm) _cnpFragmentManager.getActualFragment();
                checkTreePointForm.callAddBlockDialog();
            } else if (_cnpFragmentManager.getActualFragment().getClass().equals(FurnitureListFragment.class)) {
                _cnpFragmentManager.openFurnitureForm(UUID.fromString("00000000-0000-0000-0000-000000000000"));
            } else if (_cnpFragmentManager.getActualFragment().getClass().equals(FacilityListFragment.class)) {
                _cnpFragmentManager.openFacilityForm(UUID.fromString("00000000-0000-0000-0000-000000000000"));
            } else if (_cnpFragmentManager.getActualFragment().getClass().equals(TimeRecordingListFragment.class)) {
                TimeRecordingListFragment timeRecordingListFragment = (TimeRecordingListFragment) _cnpFragmentManager.getActualFragment();
                timeRecordingListFragment.makeNew();
            }
        }
    }

    /**
     * Used when no point is given. The checktree point form opens its own photo grid instead of
     * the camera. Any other fragment that allows photos starts the camera through PhotoUtils, and
     * the returned URI becomes the target read in onActivityResult. _nextPhotoForUuid is not
     * touched here and keeps its last value.
     */
    public void makePhoto() {
        CnpLogger.d(LOG_TAG, "makePhoto()");
        if (_cnpFragmentManager.getActualFragment().allowPhoto()) {
            if (_cnpFragmentManager.getActualFragment().getClass().equals(WpCheckTreePointForm.class)) {
                WpCheckTreePointForm checkTreePointForm = (WpCheckTreePointForm) _cnpFragmentManager.getActualFragment();
                checkTreePointForm.openPhotoGrid();
            } else {
                this._currentPhotoUri = PhotoUtils.dispatchTakePictureIntent(this);
            }
        }

    }

    public void setCursor(UUID uuid) {
        this._fragmentCursorUuid = uuid;
    }

    /**
     * Never returns null: an unset cursor comes back as CURSOR_NULL.
     */
    public UUID getCursor() {
        return this._fragmentCursorUuid == null ? CURSOR_NULL : this._fragmentCursorUuid;
    }


    /**
     * The fragment is told before the camera starts, then the point is recorded so the photo
     * result is passed to onNewPhoto with it.
     */
    public void makePhoto(UUID forPointUuid) {
        CnpLogger.d(LOG_TAG, "makePhoto for " + forPointUuid);

        if (_cnpFragmentManager.getActualFragment().allowPhoto()) {
            _cnpFragmentManager.getActualFragment().onNewPhotoOrBarcodeIntent();
            _nextPhotoForUuid = forPointUuid;
            this._currentPhotoUri = PhotoUtils.dispatchTakePictureIntent(this);
        }
    }

    /**
     * Clears the target point so the scan result carries no point. Request code 0 sends the result
     * to the scan branch of onActivityResult. If no app handles the scan action, the failure is
     * only logged.
     */
    public void makeBarcodeScan() {
        if (_cnpFragmentManager.getActualFragment().allowBarcode()) {
            _cnpFragmentManager.getActualFragment().onNewPhotoOrBarcodeIntent();
            _nextPhotoForUuid = null;
            Intent barCodeIntent = new Intent("com.google.zxing.client.android.SCAN");
            try {
                startActivityForResult(barCodeIntent, 0);
            } catch (ActivityNotFoundException e) {
                CnpLogger.e(LOG_TAG, "No barcode scanner app found");
            }
        }
    }

    /**
     * Unlike makeBarcodeScan, this stores the point even when the fragment disallows barcodes, and
     * it does not call onNewPhotoOrBarcodeIntent.
     */
    public void makeBarCodeScan(UUID forPointUuid) {

        CnpLogger.d(LOG_TAG, "makeBarCodeScan for " + forPointUuid);

        _nextPhotoForUuid = forPointUuid;

        if (_cnpFragmentManager.getActualFragment().allowBarcode()) {
            Intent barCodeIntent = new Intent("com.google.zxing.client.android.SCAN");
            try {
                startActivityForResult(barCodeIntent, 0);
            } catch (ActivityNotFoundException e) {
                CnpLogger.e(LOG_TAG, "No barcode scanner app found");
            }
        }
    }

    public void makeScreenShot() {
        if (_cnpFragmentManager.getActualFragment().allowPhoto()) {
            try {
                CnpLogger.i(LOG_TAG, "take Screenshot ");
                // Creates an empty JPEG in the external cache directory. The name is cnpmobile_
                // plus a yyyyMMdd_HHmmss timestamp, and createTempFile inserts a random part
                // before .jpg, so two screenshots in the same second still get different files.
                File tmpImgFile = File.createTempFile("cnpmobile_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()), ".jpg", getExternalCacheDir());

                this._currentPhotoUri = Uri.fromFile(tmpImgFile);
                // A false return is only logged. onActivityResult later handles request code 778
                // by passing this URI to ScreenShotHelper.processScreenShot.
                if (!ScreenShotHelper.screenShotNew(this)) {
                    CnpLogger.e(LOG_TAG, "take Screenshot FAILED");
                }

            } catch (Throwable throwable) {
                // Any Throwable, including an IOException from createTempFile, is printed, and the
                // method returns normally.
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Copies an existing image into a new temp file and hands the copy's URI, not the original's,
     * to the sketch app. The image is marked important and loaded asynchronously. The photo URI
     * and target point are set only inside the callback, so they stay unchanged until loading
     * finishes.
     */
    public void skitchOnImage(final CnpImage cnpImage, final UUID forPointUuid) {
        try {
            final File tmpImgFile = File.createTempFile("cnpmobile_skitch_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()), ".jpg", getExternalCacheDir());

            CnpImage.setImportant(cnpImage).loadOrGet(this, new CnpImageHandler.CnpImgLoadedCallback() {
                @Override
                public void loaded(CnpImage image) {
                    CnpMainActivity.this._currentPhotoUri = Uri.fromFile(tmpImgFile);
                    CnpMainActivity.this._nextPhotoForUuid = forPointUuid;
                    Uri _cnpUri = Uri.parse((image.filePath.startsWith("content:") || image.filePath.startsWith("file:")) ? image.filePath : "file://" + image.filePath);

                    //copy original to new skitchable image
                    FileUtils.copy(_cnpUri, CnpMainActivity.this._currentPhotoUri, CnpMainActivity.this);

                    SkitchHelper.sendIntentToSkitch(CnpMainActivity.this, CnpMainActivity.this._currentPhotoUri);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Asks for phone-state access with request code 8968 only when it is not already granted. A
     * denial arrives in onRequestPermissionsResult and closes the activity.
     */
    public void requestPhoneInfoPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    8968);
        }
    }

    /**
     * Asks for storage access with request code 4563. When the grant arrives and a photo URI is
     * pending, the result handler continues by sending that URI to the sketch app.
     */
    public void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    4563);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        CnpLogger.i(LOG_TAG, "onRequestPermissionsResult, requestcode:" + requestCode
                + " permissions:" + permissions + " grantResults=" + grantResults);
        // Codes 8968 and 4563 match the two request methods above. Code 9398 restarts the camera
        // with the stored URI when granted and only logs on denial.
        switch (requestCode) {
            case 8968: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CnpLogger.i(LOG_TAG, "onRequestPermissionsResult REQUEST_PHONE_INFO PERMISSION GRANTED !!!!!!!!!!!");
                } else {
                    CnpLogger.i(LOG_TAG, "onRequestPermissionsResult REQUEST_PHONE_INFO PERMISSION DENIED !!!!!!!!!!!");
                    // Refusing phone-state access ends the activity, so the app cannot be used
                    // without it.
                    finish();
                }
                break;
            }
            case 4563: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Do the skitch for given image
                    if (this._currentPhotoUri != null) {
                        SkitchHelper.sendIntentToSkitch(this, this._currentPhotoUri);
                    }
                }
                break;
            }
            case 9398: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.startPictureIntent(CnpMainActivity.this, this._currentPhotoUri);
                } else {
                    CnpLogger.i(LOG_TAG, "onRequestPermissionsResult PERMISSION DENIED !!!!!!!!!!!");
                }
                break;
            }
        }
    }

    /**
     * Results are handled by request code. For 778, 11145 and 3864, any result other than
     * RESULT_OK is ignored and the photo state stays as it was. Code 0 is the scan result, and
     * both its OK and cancel cases are handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        CnpLogger.i(LOG_TAG, "onActivityResult, requestcode:" + requestCode + "resultcode:" + resultCode);

        // Screenshot result: ScreenShotHelper writes into _currentPhotoUri, then the user is asked
        // whether to sketch. Yes sends that same file to the sketch app. No hands the file to the
        // current fragment with the stored point and the selected place's UUID, or the CURSOR_NULL
        // value when no place is selected.
        if (requestCode == 778 && resultCode == RESULT_OK) {
            ScreenShotHelper.processScreenShot(this, this._currentPhotoUri, resultCode, intent);

            CnpLogger.i(LOG_TAG, "Image saved to:\n" + this._currentPhotoUri + " size:" + new File(this._currentPhotoUri.getPath()).length());
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.skitch_picture)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            SkitchHelper.sendIntentToSkitch(CnpMainActivity.this, CnpMainActivity.this._currentPhotoUri);
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            CnpLogger.d(LOG_TAG, "onActivityResult: " + _cnpFragmentManager.getActualFragment() + ".onNewPhoto");
                            _cnpFragmentManager.getActualFragment().onNewPhoto(_currentPhotoUri, _nextPhotoForUuid, placeSelectionTree.selected != null ? placeSelectionTree.selected.uuid : UUID.fromString("00000000-0000-0000-0000-000000000000"));
                        }
                    })
                    .show();
        } else if (requestCode == 11145 && resultCode == RESULT_OK) {

            CnpLogger.i(LOG_TAG, "Image saved to:\n" + this._currentPhotoUri + " size:" + new File(this._currentPhotoUri.getPath()).length());
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.skitch_picture)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            try {
                                //create file for skitch copy
                                File tmpImgFile = File.createTempFile("cnpmobile_skitch_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()), ".jpg", getExternalCacheDir());
                                Uri newUri = Uri.fromFile(tmpImgFile);
                                //copy original photo form camera to skitch-copy
                                FileUtils.copy(_currentPhotoUri, newUri, CnpMainActivity.this);
                                // Reassigned only after the copy, so the copy step still reads
                                // from the camera file.
                                _currentPhotoUri = newUri;
                                SkitchHelper.sendIntentToSkitch(CnpMainActivity.this, _currentPhotoUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            CnpLogger.d(LOG_TAG, "onActivityResult: " + _cnpFragmentManager.getActualFragment() + ".onNewPhoto");
                            _cnpFragmentManager.getActualFragment().onNewPhoto(_currentPhotoUri, _nextPhotoForUuid, placeSelectionTree.selected != null ? placeSelectionTree.selected.uuid : UUID.fromString("00000000-0000-0000-0000-000000000000"));
                        }
                    })
                    .show();
        } else if (requestCode == 3864 && resultCode == RESULT_OK) {
            // The returned data URI is copied into the current photo file, which is then reported
            // to the fragment with the stored point and place.
            Uri uri = intent.getData();
            if (uri.getScheme().length() < 1) {
                String uriAddress = "file://" + uri.toString();
                uri = Uri.parse(uriAddress);
            }
            FileUtils.copy(uri, this._currentPhotoUri, CnpMainActivity.this);
            _cnpFragmentManager.getActualFragment().onNewPhoto(CnpMainActivity.this._currentPhotoUri, CnpMainActivity.this._nextPhotoForUuid, placeSelectionTree.selected != null ? placeSelectionTree.selected.uuid : UUID.fromString("00000000-0000-0000-0000-000000000000"));
        } else if (requestCode == 0) {

            // Handle successful scan
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
                // BarCodeRouter gets the scanned text first. Only when it returns false does the
                // text go to a waiting checktree fragment (once) or to the current fragment,
                // together with the stored point.
                boolean routeResult = BarCodeRouter.checkDoRoute(this, contents);
                if (!routeResult) {
                    if (_checktreeWaitingForBarcode) {
                        _checktreeWaitingForBarcode = false;
                        _barcodeFragment.onNewBarcode(_nextPhotoForUuid, contents);
                    } else {
                        _cnpFragmentManager.getActualFragment().onNewBarcode(_nextPhotoForUuid, contents);
                    }
                    // Handle scan intent
                }
                // Handle cancel
            } else if (resultCode == RESULT_CANCELED) {
                // Cancelling clears both the point and the waiting flag, so the next scan goes to
                // the current fragment with no point.
                _nextPhotoForUuid = null;
                _checktreeWaitingForBarcode = false;
            }
        }
    }

    /**
     * Registers a one-shot receiver for the next scan that BarCodeRouter does not route; it does
     * not start a scan itself.
     */
    public void setFragmentWaitingForBarcode(BarcodeRequired fragment) {
        this._checktreeWaitingForBarcode = true;
        this._barcodeFragment = fragment;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Code 112 compares the app build against the session's minimum build number.
        if (resultCode == 112) {
            PhoneHelper.checkMinBuildNumber(this, this._session.minBuildNumber);
        }
        // Code 998 opens the login fragment first, so the refresh that follows updates that
        // fragment.
        if (resultCode == 998) {
            _cnpFragmentManager.openLoginFragment();
            updateActualFragment();
        }
        // Every status code reaches the progress line, including 112 and 998, before the refresh
        // cases below.
        _progressLine.onSyncStatusReceived(resultCode, resultData);

        // Finished, offline and cache-empty results all refresh the current fragment; other codes
        // reach only the progress line.
        switch (resultCode) {
            case 19:
                CnpLogger.i(LOG_TAG, "STATUS_FINISHED");
                updateActualFragment();
                break;
            case 901:
                CnpLogger.i(LOG_TAG, "STATUS_OFFLINE");
                updateActualFragment();
                break;
            case 601:
                CnpLogger.i(LOG_TAG, "CACHE_EMPTY");
                updateActualFragment();
                break;
        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        boolean shouldBeFullscreen = getCnpFragmentManager().getActualFragment() instanceof CnpMainButtons;
        if (shouldBeFullscreen) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Falls back to default handling while no fragment manager or current fragment exists.
        if (_cnpFragmentManager == null || _cnpFragmentManager.getActualFragment() == null) {
            super.onBackPressed();
            return;
        }
        CnpLogger.i(LOG_TAG, "onBackPressed " + _cnpFragmentManager.getActualFragment().getClass());

        if (_chooserAndMapDrawerController.isLocked()) {
            _chooserAndMapDrawerController.unlockMapDrawer();
            return;
        }

        CnpLogger.i(LOG_TAG, "isLeftOpened " + ((ChooserAndMapDrawerController) _chooserAndMapDrawerController).isLeftOpen());
        if (((ChooserAndMapDrawerController) _chooserAndMapDrawerController).isLeftOpen()) {
            ((ChooserAndMapDrawerController) _chooserAndMapDrawerController).close();
            return;
        }

        if (_cnpFragmentManager.getActualFragment().getClass().equals(CnpMainButtons.class)) {
            super.onBackPressed();
        } else if (_cnpFragmentManager.getActualFragment().getClass().equals(B1300TreeExplorer.class)) {
            ((B1300TreeExplorer) _cnpFragmentManager.getActualFragment()).onBackPressed();
        } else if (_cnpFragmentManager.getActualFragment().getClass().equals(LoginFragment.class)) {
            finish();
        } else {
            _cnpFragmentManager.closeActualFragment();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        CnpLogger.i(LOG_TAG, "onSupportNavigateUp");
        onBackPressed();
        return true;
    }

    /**
     * The map target's coordinates are wrapped in a Point and forwarded with the zoom level to the
     * drawer controller.
     */
    @Override
    public void onUpdateCenter(float x, float y, float zoom) {
        ((ChooserAndMapDrawerController) _chooserAndMapDrawerController).onUpdateCenter(new Point(x, y), zoom);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Passes true to the drawer controller's chooser update, the same call setLocation makes.
     */
    public void updatePlaceChooser() {
        ((ChooserAndMapDrawerController) _chooserAndMapDrawerController).updatePlaceChooser(true);
    }

    public void updateMap() {
        ((ChooserAndMapDrawerController) _chooserAndMapDrawerController).updateMap(true);
    }

    /**
     * Rebuilds the selection from the UUID, then persists it and refreshes the map through
     * updateLocation. It refreshes the map again through updateMap and finally rebuilds the place
     * chooser.
     */
    public void setLocation(UUID uuid) {
        placeSelectionTree = PlaceSelectionTree.fromUuid(this, uuid);
        CnpLogger.i(LOG_TAG, "setLocation " + uuid + "->" + placeSelectionTree);
        updateLocation();
        updateMap();
        ((ChooserAndMapDrawerController) _chooserAndMapDrawerController).updatePlaceChooser(true);
    }

    /**
     * Stores the selected place's UUID, or the CURSOR_NULL value when nothing is selected, so the
     * next PlaceSelectionTree.fromStore in onCreate sees the same choice. It then refreshes the
     * map.
     */
    public void updateLocation() {

        CnpLogger.i(LOG_TAG, "updateLocation " + placeSelectionTree);
        if (placeSelectionTree.selected != null) {
            PreferencesStore.setSelectedPlaceUuid(this, placeSelectionTree.selected.uuid);
        } else {
            PreferencesStore.setSelectedPlaceUuid(this, UUID.fromString("00000000-0000-0000-0000-000000000000"));
        }
        this.updateMap();
    }

    /**
     * Does nothing when there is no current fragment yet.
     */
    public void updateActualFragment() {
        CnpLogger.i(LOG_TAG, "updateActualFragment");
        if (_cnpFragmentManager.getActualFragment() != null) {
            _cnpFragmentManager.getActualFragment().update();
        }
    }

    /**
     * Matches the up arrow and the visibility of the barcode, photo, filter, new and custom items
     * to the current fragment's allow* flags, so it expects a current fragment. Items still null
     * before onCreateOptionsMenu are skipped. The synchronize item is not changed here.
     */
    public void updateMenu() {
        CnpFragment fragment = _cnpFragmentManager.getActualFragment();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(fragment.allowBack());
        }

        CnpLogger.i(LOG_TAG, "updateMenu "
                + fragment.getClass().getName() + " "
                + _menuItemFoto + " " + fragment.allowPhoto() + " / "
                + _menuItemBarcode + " " + fragment.allowBarcode() + " / "
                + _menuItemFilter + " " + fragment.allowFilter() + " / "
        );

        if (_menuItemBarcode != null)
            _menuItemBarcode.setVisible(fragment.allowBarcode());
        if (_menuItemFoto != null)
            _menuItemFoto.setVisible(fragment.allowPhoto());
        if (_menuItemFilter != null)
            _menuItemFilter.setVisible(fragment.allowFilter());
        if (_menuItemNew != null)
            _menuItemNew.setVisible(fragment.allowNew());
        if (_menuItemCustom != null)
            _menuItemCustom.setVisible(fragment.allowCustom());

        if (_chooserAndMapDrawerController != null) {
            _chooserAndMapDrawerController.update();
        }

    }

    public CnpFragmentManager getCnpFragmentManager() {
        return this._cnpFragmentManager;
    }

    /**
     * Exposes the drawer controller created at the end of onCreate; it is null before that point.
     */
    public ChooserAndMapDrawerController getDrawerController() {
        return ((ChooserAndMapDrawerController) this._chooserAndMapDrawerController);
    }

    /**
     * Closing here means unlocking the map drawer, the same step onBackPressed takes first when
     * the drawer is locked.
     */
    public void closeDrawer() {
        ((ChooserAndMapDrawerController) this._chooserAndMapDrawerController).unlockMapDrawer();
    }

    /**
     * When no support action bar is set, the title is dropped and an error is logged.
     */
    public void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            CnpLogger.i(LOG_TAG, "Set toolbar title to " + title);
            getSupportActionBar().setTitle(title);
        } else {
            CnpLogger.e(LOG_TAG, "Can't set toolbar title, getSupportActionBar is null");
        }
    }

    /**
     * Takes a color value, unlike setAppBarColor, which takes a color resource id.
     */
    public void setToolbarColor(int color) {
        this._toolbar.setBackgroundColor(color);
    }

    /**
     * colorId is a resource id resolved through getResources, not a color value.
     */
    public void setAppBarColor(int colorId) {
        this._appBarLayout.setBackgroundColor(getResources().getColor(colorId));
    }

    public void hideToolbar() {
        CnpLogger.i(LOG_TAG, "hideToolbar");
        // GONE rather than INVISIBLE, so the toolbar also gives up its layout space until
        // showToolbar is called.
        this._toolbar.setVisibility(View.GONE);
    }

    public void showToolbar() {
        CnpLogger.i(LOG_TAG, "showToolbar");
        this._toolbar.setVisibility(View.VISIBLE);
    }
}
