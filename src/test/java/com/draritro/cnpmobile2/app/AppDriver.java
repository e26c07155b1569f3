package com.draritro.cnpmobile2.app;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.draritro.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives CnpMainActivity under Robolectric the way a user and the other apps on a device would:
 * grants the manifest's permissions as an install does, clicks views, types, answers the requests the app
 * makes of other apps (camera, barcode scanner, sketch app) and runs the services it starts.
 */
public class AppDriver {

    public final CnpMainActivity activity;
    private AppDriver(CnpMainActivity activity) {
        this.activity = activity;
    }

    /** Grants the permissions the manifest asks for, then starts the launcher activity. */
    public static AppDriver start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
        AppDriver driver = new AppDriver(Robolectric.buildActivity(CnpMainActivity.class).setup().get());
        driver.settle();
        return driver;
    }

    /**
     * Starts the stand-in servers and the app, gets the device setup, logs in as the seed's user and synchronises.
     * Tests that use it stop the stand-ins after each test (StubServer.stop()).
     */
    public static AppDriver startLoggedIn() throws Exception {
        StubServer.startAll();
        AppDriver app = start();
        app.click("form_get_setup");
        app.type("form_login_username", "demo");
        app.type("form_login_password", "demo123");
        app.click("form_login_submit");
        app.menu("menu_synchronize");
        return app;
    }

    /**
     * Runs the main looper, the services the app started and waits for the app's own worker threads (the sync
     * thread, AsyncTasks) until nothing is left to do, or a minute has passed.
     */
    public void settle() throws Exception {
        long deadline = System.currentTimeMillis() + 60000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (runStartedServices() || workersBusy()) {
                quiet = 0;
                Thread.sleep(20);
            } else {
                quiet++;
            }
        }
    }

    private static boolean workersBusy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String name = t.getName();
            if (t.isAlive() && (name.startsWith("Thread-")
                    || (name.startsWith("AsyncTask") && t.getState() == Thread.State.RUNNABLE))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles each started IntentService, as the system does. It runs on the main thread: Robolectric delivers a
     * ResultReceiver's results on the sending thread, and the activity's handlers want the main one. True when any ran.
     */
    private boolean runStartedServices() throws Exception {
        boolean ran = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<?> serviceClass = Class.forName(intent.getComponent().getClassName());
            if (!IntentService.class.isAssignableFrom(serviceClass)) {
                continue;
            }
            @SuppressWarnings("unchecked")
            IntentService service = Robolectric.buildService((Class<IntentService>) serviceClass, intent).create().get();
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, intent);
            shadowOf(Looper.getMainLooper()).idle();
            ran = true;
        }
        return ran;
    }

    public int id(String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id " + name);
        }
        return id;
    }

    /** All window roots (activity, dialogs, popups), bottom first. */
    @SuppressWarnings("unchecked")
    public List<View> roots() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> result = new ArrayList<>();
            for (View v : (List<View>) views.get(instance)) {
                if (v.isShown()) {
                    result.add(v);
                }
            }
            return result;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The shown view with that id name, searched from the top window down. */
    public <T extends View> T view(String idName) {
        int id = id(idName);
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), id);
            if (found != null) {
                @SuppressWarnings("unchecked")
                T t = (T) found;
                return t;
            }
        }
        throw new IllegalStateException("no shown view " + idName);
    }

    private static View find(View v, int id) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString().trim())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view with that id name, or else the shown text; a text in a list row clicks the row. */
    public void click(String idOrText) throws Exception {
        View target = null;
        if (activity.getResources().getIdentifier(idOrText, "id", activity.getPackageName()) != 0) {
            try {
                target = view(idOrText);
            } catch (IllegalStateException e) {
                target = null;
            }
        }
        if (target == null) {
            List<View> roots = roots();
            for (int i = roots.size() - 1; i >= 0 && target == null; i--) {
                target = findText(roots.get(i), idOrText);
            }
        }
        if (target == null) {
            throw new IllegalStateException("nothing shown to click: " + idOrText);
        }
        View clickable = target;
        while (!clickable.isClickable() && clickable.getParent() instanceof View
                && !(clickable.getParent() instanceof AdapterView)) {
            clickable = (View) clickable.getParent();
        }
        if (clickable.getParent() instanceof AdapterView && !clickable.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) clickable.getParent();
            int position = list.getPositionForView(clickable);
            list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
        } else {
            clickable.performClick();
        }
        settle();
    }

    public void type(String idName, String text) throws Exception {
        EditText edit = view(idName);
        edit.setText(text);
        settle();
    }

    public void menu(String idName) throws Exception {
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        if (!shadow.clickMenuItem(id(idName))) {
            throw new IllegalStateException("menu item not handled: " + idName);
        }
        settle();
    }

    public void back() throws Exception {
        activity.onBackPressed();
        settle();
    }

    public void drawer(boolean left) throws Exception {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(id("drawer_layout"));
        drawer.openDrawer(left ? GravityCompat.START : GravityCompat.END, false);
        settle();
    }

    /** Chooses the entry of a spinner (or any AdapterView) whose text is that. */
    public void choose(String idName, String entry) throws Exception {
        AdapterView<?> spinner = view(idName);
        Adapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (entry.equalsIgnoreCase(String.valueOf(adapter.getItem(i)).trim())) {
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        throw new IllegalStateException("no entry " + entry + " in " + idName);
    }

    /** The last request made of another app, still unanswered. */
    private ShadowActivity.IntentForResult pending(String action) {
        ShadowActivity.IntentForResult request = shadowOf(activity).peekNextStartedActivityForResult();
        if (request == null || !action.equals(request.intent.getAction())) {
            throw new IllegalStateException("no pending " + action + " request");
        }
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Answers the camera request: the image is written to the Uri the app passed. */
    public void answerCamera(File image) throws Exception {
        ShadowActivity.IntentForResult request = pending(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(image.toPath()));
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        settle();
    }

    /** Answers the barcode scanner's request with a scanned code. */
    public void answerScan(String code) throws Exception {
        ShadowActivity.IntentForResult request = pending("com.google.zxing.client.android.SCAN");
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        settle();
    }

    /** Answers the sketch app's edit request: the edited image replaces the file it was handed. */
    public void answerSketch(File edited) throws Exception {
        ShadowActivity.IntentForResult request = pending(Intent.ACTION_EDIT);
        Uri data = request.intent.getData();
        try (OutputStream out = activity.getContentResolver().openOutputStream(data)) {
            out.write(Files.readAllBytes(edited.toPath()));
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(data));
        settle();
    }

    /** The shown windows as text: each visible view's id name and text, in order. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        for (View root : roots()) {
            describe(root, 0, out);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            out.append("toast: ").append(toast).append('\n');
        }
        return out.toString();
    }

    private void describe(View v, int depth, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        String name = null;
        if (v.getId() != View.NO_ID) {
            try {
                name = activity.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                name = null;
            }
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        if (name != null || (text != null && !text.isEmpty())) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(name != null ? name : "-");
            if (text != null && !text.isEmpty()) {
                out.append(": ").append(text.replace('\n', ' '));
            }
            out.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                describe(g.getChildAt(i), depth + 1, out);
            }
        }
    }

    /** Saves the shown windows, drawn one over the other, as a PNG. */
    public void savePng(File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(1, decor.getWidth());
        int height = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots()) {
            canvas.save();
            canvas.translate((width - root.getWidth()) / 2f, root == decor ? 0 : (height - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // --- added for issue 12 ---

    /**
     * Settles until the condition holds (a minute at most): a worker that has not started yet when settle() looks
     * (a task queued for an idle AsyncTask thread) is waited for. False when the minute passed.
     */
    public boolean settleUntil(java.util.function.BooleanSupplier condition) throws Exception {
        long deadline = System.currentTimeMillis() + 60000;
        settle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            Thread.sleep(50);
            settle();
        }
        return true;
    }

    /**
     * Logs in from the login form as a user would: gets the device setup when the form still offers it, types the
     * user and password and waits for the home buttons or the form's error on the password field (false unless the
     * home buttons opened).
     */
    public boolean login(String user, String password) throws Exception {
        if (screen().contains("form_get_setup")) {
            click("form_get_setup");
            settleUntil(() -> !screen().contains("form_get_setup"));
        }
        type("form_login_username", user);
        type("form_login_password", password);
        EditText passwordField = view("form_login_password");
        click("form_login_submit");
        return settleUntil(() -> screen().contains("main_button_tickets") || passwordField.getError() != null)
                && passwordField.getError() == null;
    }

    /**
     * As startLoggedIn, waiting for each step's outcome: the home buttons after the login, the sync's finished
     * report after the menu sync.
     */
    public static AppDriver startSynced() throws Exception {
        StubServer.startAll();
        AppDriver app = start();
        if (!app.login("demo", "demo123")) {
            throw new IllegalStateException("login failed:\n" + app.screen());
        }
        app.menu("menu_synchronize");
        if (!app.settleUntil(() -> app.screen().contains("Synchronize all finished!"))) {
            throw new IllegalStateException("sync did not finish:\n" + app.screen());
        }
        return app;
    }
}
