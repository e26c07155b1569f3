package com.draritro.cnpmobile2.app;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowPackageManager;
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
        newDevice();
        AppDriver driver = new AppDriver(Robolectric.buildActivity(CnpMainActivity.class).setup().get());
        driver.settle();
        return driver;
    }

    /**
     * Starts the stand-in servers and the app, gets the device setup, logs in as the seed's user and synchronises,
     * waiting for each step's outcome: the home buttons after the login, the sync's finished report after the sync.
     * Tests that use it stop the stand-ins after each test (StubServer.stop()).
     */
    public static AppDriver startLoggedIn() throws Exception {
        return startLoggedIn(null);
    }

    /** As startLoggedIn(), with the app server's store read from the given data file (see seedWith). */
    public static AppDriver startLoggedIn(File data) throws Exception {
        StubServer.startAll(data);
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

    /** A copy of seed.json, under target/stubserver, with the one place that holds {@code from} changed to {@code to}. */
    public static File seedWith(String from, String to) throws Exception {
        String seed = new String(Files.readAllBytes(new File(StubServer.homeDir(), "seed.json").toPath()), "UTF-8");
        if (seed.indexOf(from) < 0 || seed.indexOf(from) != seed.lastIndexOf(from)) {
            throw new IllegalArgumentException("not once in seed.json: " + from);
        }
        File data = new File(StubServer.workDir(), "seed-variant.json");
        data.getParentFile().mkdirs();
        Files.write(data.toPath(), seed.replace(from, to).getBytes("UTF-8"));
        return data;
    }

    /** Selects the place of a facility as the app allows it: its code scanned on the facility list; then home. */
    public void selectPlaceOfFacility(String code) throws Exception {
        click("main_button_facilities");
        menu("menu_barcode");
        answerScan(code);
        back();
        back();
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
            } else {
                quiet++;
            }
            // Quiet checks are spaced too: a task just handed to an idle AsyncTask thread is not yet seen running.
            Thread.sleep(20);
        }
    }

    /** True while an app thread runs: a plain Thread, an AsyncTask queued or running, or one not idle waiting for work. */
    private static boolean workersBusy() {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
            return true;
        }
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            String name = e.getKey().getName();
            if (name.startsWith("Thread-") || (name.startsWith("AsyncTask") && !waitsForWork(e.getValue()))) {
                return true;
            }
        }
        return false;
    }

    private static boolean waitsForWork(StackTraceElement[] stack) {
        for (StackTraceElement frame : stack) {
            if ("getTask".equals(frame.getMethodName()) && frame.getClassName().endsWith("ThreadPoolExecutor")) {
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
        // The activity acts on some items (menu_dev) and still answers with the superclass's false: any item of the
        // toolbar's menu is clicked.
        android.support.v7.widget.Toolbar toolbar = view("anim_toolbar_main");
        if (toolbar.getMenu().findItem(id(idName)) == null) {
            throw new IllegalStateException("no menu item " + idName);
        }
        shadowOf(activity).clickMenuItem(id(idName));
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
        chooseWithoutWaiting(idName, entry);
        settle();
    }

    /** As choose, but only the main looper runs: the app's workers are not waited for. */
    public void chooseWithoutWaiting(String idName, String entry) {
        AdapterView<?> spinner = view(idName);
        Adapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (entry.equalsIgnoreCase(String.valueOf(adapter.getItem(i)).trim())) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new IllegalStateException("no entry " + entry + " in " + idName);
    }

    /** Home, as the drawer's button does it; only the main looper runs, the app's workers are not waited for. */
    public void homeWithoutWaiting() {
        activity.findViewById(id("home")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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

    /** Answers the sketch app's edit request: the sketch app saves the edited image as its own file and returns its Uri. */
    public void answerSketch(File edited) throws Exception {
        ShadowActivity.IntentForResult request = pending(Intent.ACTION_EDIT);
        File result = new File(activity.getCacheDir(), "sketch-" + System.nanoTime() + "-" + edited.getName());
        Files.write(result.toPath(), Files.readAllBytes(edited.toPath()));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(result)));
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

    /**
     * A touch gesture on the view: the fingers go down at from (x, y pairs in the view's pixels, one pair a finger),
     * move to to in one step and lift again, as the touch screen reports them.
     */
    public void gesture(String idName, float[] from, float[] to) throws Exception {
        View v = view(idName);
        int n = from.length / 2;
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 1; i <= n; i++) {
            int action = i == 1 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_POINTER_DOWN
                    | ((i - 1) << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            touch(v, t, action, i, from);
        }
        touch(v, t, android.view.MotionEvent.ACTION_MOVE, n, to);
        for (int i = n; i >= 1; i--) {
            int action = i == 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_POINTER_UP
                    | ((i - 1) << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            touch(v, t, action, i, to);
        }
        settle();
    }

    private static void touch(View v, long downTime, int action, int fingers, float[] xy) {
        android.view.MotionEvent.PointerProperties[] props = new android.view.MotionEvent.PointerProperties[fingers];
        android.view.MotionEvent.PointerCoords[] coords = new android.view.MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new android.view.MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = android.view.MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new android.view.MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        android.view.MotionEvent e = android.view.MotionEvent.obtain(downTime, downTime, action, fingers, props, coords,
                0, 0, 1f, 1f, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void touch(View v, long downTime, int action, float x, float y) {
        android.view.MotionEvent e = android.view.MotionEvent.obtain(downTime, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Answers the last request the app made of another app or of the system, whatever its kind. */
    public void answerLast(int resultCode, Intent data) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request == null) {
            throw new IllegalStateException("no pending request");
        }
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        settle();
    }

    /** Settles until the view with that id name or that text is shown (work the app hands to threads), or 30 s. */
    public void waitFor(String idOrText) throws Exception {
        if (!settleUntil(() -> screen().contains(idOrText))) {
            throw new IllegalStateException("not shown: " + idOrText + "\n" + screen());
        }
    }

    /**
     * Drags a finger leftwards across the view, from near its right end (clear of the drawer's edge) to
     * its left end, as a swipe does, and lets the following animations run.
     */
    public void swipeLeft(View view) throws Exception {
        swipe(view, 0.85f, 0.05f);
    }

    /**
     * Swipes row {@code row} of the RecyclerView {@code listId} to the left with the finger, draws the list (which
     * lays out the uncovered buttons) and taps the {@code button}-th uncovered button, counted from the right edge;
     * each button is {@code buttonDp} wide.
     */
    public void swipe(String listId, int row, int button, int buttonDp) throws Exception {
        android.support.v7.widget.RecyclerView list = view(listId);
        View item = list.getLayoutManager().findViewByPosition(row);
        float y = item.getTop() + item.getHeight() / 2f;
        float right = item.getRight() - 1;
        long down = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, right, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, right - i * right / 10, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, 0, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = item.getRight() - (button + 0.5f) * buttonDp * activity.getResources().getDisplayMetrics().density;
        long tap = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(tap, tap, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(tap, tap + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /**
     * Taps the view at a point given in its own pixels. The window is drawn first, as the device shows it
     * before the finger lands (what is drawn on a list, like swipe buttons, is only placed when drawn).
     */
    public void tap(View view, float x, float y) throws Exception {
        View root = view.getRootView();
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long down = android.os.SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y);
        touch(root, down, MotionEvent.ACTION_UP, at[0] + x, at[1] + y);
        animate();
    }

    /**
     * Lets that much time pass while the screen is drawn frame by frame, so animations that move on when drawn (a
     * drawer sliding open) run, then settles.
     */
    public void waitFor(long millis) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            decor.draw(canvas);
        }
        settle();
    }

    /** Scrolls the RecyclerView with that id name until the row at that adapter position is shown. */
    public void scrollTo(String listId, int position) throws Exception {
        android.support.v7.widget.RecyclerView list = view(listId);
        list.scrollToPosition(position);
        settle();
    }

    /**
     * The device each test starts on: the other apps the program calls are installed (a camera app and the sketch
     * app, Skitch, for images), and the FileProvider forgets the files folder of an earlier test's app (it keeps its
     * paths in a static cache, which outlives Robolectric's fresh app). ACRA too keeps the first test's app in
     * statics and ignores later inits, so it is initialised for this test's app as the app's attachBaseContext does.
     */
    private static void newDevice() throws Exception {
        Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        Field acraApp = org.acra.ACRA.class.getDeclaredField("mApplication");
        acraApp.setAccessible(true);
        if (acraApp.get(null) != app) {
            acraApp.set(null, null);
            org.acra.ACRA.init(app, new org.acra.config.ConfigurationBuilder(app).build());
        }
        installOtherApps();
    }

    public static void installOtherApps() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        ComponentName sketch = new ComponentName("com.evernote.skitch", "com.evernote.skitch.Edit");
        pm.addActivityIfNotPresent(camera);
        pm.addActivityIfNotPresent(sketch);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, capture);
        try {
            IntentFilter edit = new IntentFilter(Intent.ACTION_EDIT, "image/*");
            edit.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(sketch, edit);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws one finger stroke across the shown view with that id name (down, move, up), as on a touch screen. */
    public void stroke(String idName) throws Exception {
        View v = view(idName);
        float w = v.getWidth();
        float h = v.getHeight();
        long down = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, w * 0.1f, h * 0.6f, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_MOVE, w * 0.5f, h * 0.3f, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 100, android.view.MotionEvent.ACTION_UP, w * 0.9f, h * 0.6f, 0));
        settle();
    }

    /**
     * Lets a second pass frame by frame, drawing the windows as the screen does, so animations that
     * advance while drawn (drawers closing, swiped list rows) run to their end.
     */
    public void animate() throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            for (View root : roots()) {
                root.draw(canvas);
            }
        }
        settle();
    }

    /** The shown list row (a child of a RecyclerView or AdapterView) that holds that text. */
    public View row(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = findText(roots.get(i), text);
            while (v != null && !(v.getParent() instanceof android.support.v7.widget.RecyclerView)
                    && !(v.getParent() instanceof AdapterView)) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            if (v != null) {
                return v;
            }
        }
        throw new IllegalStateException("no shown row with " + text);
    }

    /** Drags a finger across the view at half its height, from one fraction of its width to another. */
    public void swipe(View view, float fromFraction, float toFraction) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        touch(down, down, android.view.MotionEvent.ACTION_DOWN, at[0] + view.getWidth() * fromFraction, y);
        for (int i = 1; i <= 10; i++) {
            float x = at[0] + view.getWidth() * (fromFraction + (toFraction - fromFraction) * i / 10f);
            touch(down, down + 20 * i, i < 10 ? android.view.MotionEvent.ACTION_MOVE : android.view.MotionEvent.ACTION_UP, x, y);
        }
        animate();
    }

    private void touch(long down, long time, int action, float x, float y) {
        android.view.MotionEvent event = android.view.MotionEvent.obtain(down, time, action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the spinner entry whose shown text is that, for adapters whose items are not texts (cursor rows). */
    public void pick(String idName, String entry) throws Exception {
        AdapterView<?> spinner = view(idName);
        Adapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, spinner);
            if (item instanceof TextView && entry.equalsIgnoreCase(((TextView) item).getText().toString().trim())) {
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        throw new IllegalStateException("no entry " + entry + " in " + idName);
    }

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
}
