/*
 * Shows MapData on an OpenGL ES 2 GLSurfaceView drawn by a MapRenderer, and turns one- and
 * multi-finger touches into pan and zoom updates. Map data, visible layers, center and scale
 * travel in a Bundle under four string keys. newInstance writes them as arguments,
 * onSaveInstanceState writes the live values, and initSurfaceView reads them back to build the
 * renderer. onCreateView must run first, since it creates the surface and renderer that
 * setVisibleLayers, getCurrentCenter, getCurrentScale and reset rely on. reset, setViewport and
 * setData rewrite the arguments and swap in a fresh surface view built from them.
 */
package com.draritro.cnpmobile.map;

import android.app.Fragment;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.draritro.cnpmobile.map.data.MapData;
import com.draritro.cnpmobile.map.data.Point;
import com.draritro.cnpmobile.map.gl.MapRenderData;
import com.draritro.cnpmobile.map.gl.MapRenderer;
import com.google.common.collect.ImmutableCollection;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class MapFragment extends Fragment {
    // EGL attributes compared in this order when ranking configs (sample buffers, then samples)
    private static int[] configChoices = new int[]{12338, 12337};
    /**
     * Map data last read from a Bundle; onSaveInstanceState writes it back and setViewport reuses
     * it.
     */
    private MapData mapData;
    /**
     * Created anew by every initSurfaceView call and null until onCreateView has run.
     */
    private MapRenderer renderer;
    /**
     * Replaced by reinit, so the touch listener and runnable read it through MapFragment.this each
     * time instead of keeping their own copy.
     */
    GLSurfaceView surfaceView;
    /**
     * The host Activity, cast in onCreateView and passed to every updateView call.
     */
    private TargetListener targetListener;
    private ImmutableCollection<String> visibleLayers;
    /**
     * Keeps the centroid of the active pointers and their mean distance from it between events.
     * Each move then reports the centroid shift as a pan and the ratio of distances as a zoom
     * factor.
     */
    private View.OnTouchListener mapTouchListener = new View.OnTouchListener() {
        // Mean pointer distance from the centroid; this is 0 while only one pointer is down.
        float lastScale;
        float lastX;
        float lastY;

        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                // Cases 0 and 5 rebase the centroid and spread on every pointer now down, so
                // adding a finger does not show up as a jump on the next move.
                case 0:
                case 5:
                    this.lastX = event.getX(0);
                    this.lastY = event.getY(0);
                    // Starts at 1 because pointer 0 already seeded the sums.
                    for (int i = 1; i < event.getPointerCount(); i++) {
                        this.lastX += event.getX(i);
                        this.lastY += event.getY(i);
                    }
                    this.lastX /= (float) event.getPointerCount();
                    this.lastY /= (float) event.getPointerCount();
                    this.lastScale = MapFragment.calcScale(event, this.lastX, this.lastY, -1);
                    return true;
                case 1:
                case 3:
                case 4:
                default:
                    return false;
                // Example: fingers move from (100,200),(300,400) to (50,200),(350,400). The
                // centroid stays (200,300), so the pan is 0, and the spread grows from about 141.4
                // to 180.3, giving dscale about 1.27.
                case 2:
                    float x = event.getX();
                    float y = event.getY();
                    for (int i2 = 1; i2 < event.getPointerCount(); i2++) {
                        x += event.getX(i2);
                        y += event.getY(i2);
                    }
                    float x2 = x / ((float) event.getPointerCount());
                    float y2 = y / ((float) event.getPointerCount());
                    float dscale = 1.0f;
                    // With a single pointer calcScale gives 0, so the ratio is only taken when two
                    // or more pointers are down; a lone finger pans with dscale 1.
                    if (event.getPointerCount() > 1) {
                        float scale = MapFragment.calcScale(event, x2, y2, -1);
                        dscale = scale / this.lastScale;
                        this.lastScale = scale;
                    }
                    // Passes the pan since the last event, the current centroid and the zoom
                    // ratio, then asks for one frame to be drawn.
                    MapFragment.this.renderer.updateView(x2 - this.lastX, y2 - this.lastY, x2, y2, dscale, MapFragment.this.targetListener);
                    MapFragment.this.surfaceView.requestRender();
                    this.lastX = x2;
                    this.lastY = y2;
                    return true;
                // Case 6 still lists the pointer being lifted. Its index from getActionIndex is
                // left out of the sums, the divisor and calcScale, so the next move starts from
                // the centroid of the remaining pointers.
                case 6:
                    this.lastX = 0.0f;
                    this.lastY = 0.0f;
                    for (int i3 = 0; i3 < event.getPointerCount(); i3++) {
                        if (event.getActionIndex() != i3) {
                            this.lastX += event.getX(i3);
                            this.lastY += event.getY(i3);
                        }
                    }
                    this.lastX /= (float) (event.getPointerCount() - 1);
                    this.lastY /= (float) (event.getPointerCount() - 1);
                    this.lastScale = MapFragment.calcScale(event, this.lastX, this.lastY, event.getActionIndex());
                    return true;
            }
        }
    };

    public static MapFragment newInstance(MapData data, ImmutableCollection<String> visibleLayers) {
        // Defaults to the middle of the background at scale 1.
        return newInstance(data, visibleLayers, new Point(data.background.width / 2.0f, data.background.height / 2.0f), 1.0f);
    }

    /**
     * Packs the four keys that initSurfaceView reads; the same key strings are used in reset and
     * onSaveInstanceState and must stay in step.
     */
    public static MapFragment newInstance(MapData data, ImmutableCollection<String> visibleLayers, Point center, float scale) {
        Bundle args = new Bundle(4);
        args.putParcelable("map-data", data);
        args.putSerializable("visible-layers", visibleLayers);
        args.putParcelable("center", center);
        args.putFloat("scale", scale);
        MapFragment fragment = new MapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the current data and only moves the view.
     */
    public void setViewport(Point center, float scale) {
        reset(this.mapData, center, scale);
    }

    public void setData(MapData data) {
        // Keeps the center and scale the renderer reports now, so the view stays where it is while
        // the data changes.
        reset(data, getCurrentCenter(), getCurrentScale());
    }

    /**
     * Overwrites three entries of the arguments in place, leaves visible-layers as already stored,
     * and rebuilds the surface from them. getArguments must be non-null, as it is after
     * newInstance.
     */
    public void reset(MapData data, Point center, float scale) {
        Bundle args = getArguments();
        args.putParcelable("map-data", data);
        args.putParcelable("center", center);
        args.putFloat("scale", scale);
        reinit(args);
    }

    /**
     * Updates the field that onSaveInstanceState saves and the renderer's data, then asks for a
     * redraw. It needs the renderer and surface that onCreateView creates.
     */
    public void setVisibleLayers(ImmutableCollection<String> visibleLayers) {
        this.visibleLayers = visibleLayers;
        this.renderer.data.setVisibleLayers(visibleLayers);
        this.surfaceView.requestRender();
    }

    /**
     * Pauses the current surface at once. On a later pass of the handler's queue it swaps in a new
     * GLSurfaceView with the same id and context, configured from arguments. The parent is
     * captured before posting, so the old view must be attached when this is called.
     */
    private void reinit(final Bundle arguments) {
        final ViewGroup parent = (ViewGroup) this.surfaceView.getParent();
        this.surfaceView.onPause();
        new Handler().post(new Runnable() {
            public void run() {
                parent.removeView(MapFragment.this.surfaceView);
                MapFragment.this.surfaceView = new GLSurfaceView(MapFragment.this.surfaceView.getContext());
                MapFragment.this.surfaceView.setId(R.id.surface_view);
                MapFragment.this.initSurfaceView(arguments);
                parent.addView(MapFragment.this.surfaceView);
            }
        });
    }

    /**
     * Saves the live center and scale from the renderer rather than the creation arguments, so a
     * recreated fragment resumes where the user left it.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("map-data", this.mapData);
        outState.putSerializable("visible-layers", this.visibleLayers);
        outState.putParcelable("center", getCurrentCenter());
        outState.putFloat("scale", getCurrentScale());
    }

    public void onAttach(Context ctx) {
        super.onAttach(ctx);
    }

    /**
     * Reads the four keys and replaces mapData, visibleLayers and renderer, then configures
     * whichever surfaceView is current.
     */
    private void initSurfaceView(Bundle instanceState) {
        this.mapData = (MapData) instanceState.get("map-data");
        this.visibleLayers = (ImmutableCollection) instanceState.get("visible-layers");
        Point center = (Point) instanceState.get("center");
        float scale = instanceState.getFloat("scale");
        this.renderer = new MapRenderer(new MapRenderData(getActivity(), this.mapData, this.visibleLayers), center, scale);
        this.surfaceView.setEGLContextClientVersion(2);
        // Asks EGL for up to 128 configs that meet the minimum sizes, then picks among them with
        // eglConfigBetter.
        this.surfaceView.setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser() {
            public EGLConfig chooseConfig(EGL10 egl, EGLDisplay disp) {
                EGLConfig[] configs = new EGLConfig[128];
                int[] returnedConfigs = new int[1];
                EGLConfig best = null;
                // at least 8 bits for each of red, green, blue and alpha
                egl.eglChooseConfig(disp, new int[]{12324, 8, 12323, 8, 12322, 8, 12321, 8, 12344}, configs, configs.length, returnedConfigs);
                // Keeps the first config that beats every earlier one; if EGL returns no configs,
                // best stays null and null is returned.
                for (int i = 0; i < returnedConfigs[0]; i++) {
                    EGLConfig cfg = configs[i];
                    if (MapFragment.eglConfigBetter(egl, disp, best, cfg)) {
                        best = cfg;
                    }
                }
                Log.i("Final EGL Config Choice", com.draritro.cnpmobile.map.gl.Util.eglConfigVals(egl, disp, best));
                return best;
            }
        });
        // setRenderer comes after the client version and config chooser, which GLSurfaceView
        // refuses to change once a renderer is set.
        this.surfaceView.setRenderer(this.renderer);
        this.surfaceView.setOnTouchListener(this.mapTouchListener);
        this.surfaceView.setDebugFlags(3);
        this.surfaceView.setRenderMode(0);
    }

    /**
     * The host Activity must implement TargetListener. State saved by onSaveInstanceState wins
     * over the creation arguments, and with neither the fragment cannot start.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            this.targetListener = (TargetListener) getActivity();
        } catch (ClassCastException e) {
            throw new RuntimeException("Containing Activity must implement TargetListener", e);
        }
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState == null) {
            throw new IllegalArgumentException("Please instantiate MapFragment with .newInstance");
        }
        View inflated = inflater.inflate(R.layout.map_fragment, container, false);
        this.surfaceView = (GLSurfaceView) inflated.findViewById(R.id.surface_view);
        initSurfaceView(savedInstanceState);
        return inflated;
    }

    /**
     * Compares the two configs attribute by attribute in configChoices order. The first attribute
     * where cfg is higher makes it better and a lower one makes it worse. A full tie returns
     * false, so the earlier config keeps its place. Example: 1 vs 1, then 4 vs 2, gives true.
     */
    private static boolean eglConfigBetter(EGL10 egl, EGLDisplay disp, EGLConfig than, EGLConfig cfg) {
        // A null current best means any candidate wins.
        if (than == null) {
            return true;
        }
        int[] ret = new int[1];
        for (int attrName : configChoices) {
            // One buffer serves both queries, so each value is copied out before the next call
            // overwrites it.
            egl.eglGetConfigAttrib(disp, cfg, attrName, ret);
            int newVal = ret[0];
            egl.eglGetConfigAttrib(disp, than, attrName, ret);
            int thanVal = ret[0];
            if (newVal > thanVal) {
                return true;
            }
            if (newVal < thanVal) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the mean distance of the pointers from (x, y), leaving out the pointer at index
     * skip; -1 leaves none out. Example: pointers at (100,200) and (300,400) around (200,300) are
     * each about 141.4 away, giving 141.4.
     */
    private static float calcScale(MotionEvent event, float x, float y, int skip) {
        double scale = 0.0d;
        int skipCount = 0;
        int i = 0;
        while (i < event.getPointerCount()) {
            if (i == skip) {
                skipCount++;
            } else {
                double dx = (double) (event.getX(i) - x);
                double dy = (double) (event.getY(i) - y);
                scale += Math.sqrt((dx * dx) + (dy * dy));
            }
            i++;
        }
        // The divisor counts only the pointers that were summed.
        return ((float) scale) / ((float) (event.getPointerCount() - skipCount));
    }

    public Point getCurrentCenter() {
        // Needs the renderer from onCreateView.
        return this.renderer.getCenter();
    }

    public float getCurrentScale() {
        // Reports the reciprocal of the renderer's scale, so 0.5 from the renderer gives 2. This
        // is the value setData and onSaveInstanceState store under the scale key.
        return 1.0f / this.renderer.getScale();
    }
}
