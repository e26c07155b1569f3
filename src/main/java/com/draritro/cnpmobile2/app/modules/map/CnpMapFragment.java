/*
 * Hosts an OpenGL ES 2 map view whose MapRenderer draws MapData with a set of visible layers, a
 * centre point and a scale. The state travels in a Bundle under the keys "map-data",
 * "visible-layers", "center" and "scale". newInstance writes that Bundle as arguments, and
 * onSaveInstanceState writes it as saved state. onCreateView reads whichever exists into
 * initSurfaceView. Changing data or viewport rewrites the arguments and rebuilds the GLSurfaceView
 * with a fresh renderer. Pan and pinch gestures are turned into renderer updates followed by an
 * explicit redraw request.
 */
package com.draritro.cnpmobile2.app.modules.map;

import android.app.Fragment;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.draritro.cnpmobile.map.TargetListener;
import com.draritro.cnpmobile.map.data.MapData;
import com.draritro.cnpmobile.map.data.Point;
import com.draritro.cnpmobile.map.gl.MapRenderData;
import com.draritro.cnpmobile.map.gl.MapRenderer;
import com.draritro.cnpmobile.map.gl.Util;
import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.google.common.collect.ImmutableCollection;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class CnpMapFragment extends Fragment  {

    GLSurfaceView surfaceView;
    private MapRenderer renderer;

    private MapData mapData;

    /**
     * Kept here so reset and onSaveInstanceState can pass the current layers along with new data
     * or a new viewport.
     */
    private ImmutableCollection<String> visibleLayers;

    private TargetListener targetListener;


    /**
     * The order sets priority: sample buffers are compared first, and sample count only breaks
     * ties.
     */
    private static int[] configChoices = new int[] { EGL10.EGL_SAMPLE_BUFFERS, EGL10.EGL_SAMPLES };
    // Prefer configs with more sample buffers, then more samples
    private static boolean eglConfigBetter( EGL10 egl, EGLDisplay disp, EGLConfig than, EGLConfig cfg ) {
        // With no current pick, any candidate wins, so the first config seen becomes the baseline.
        if ( than == null )
            return true;

        int[] ret = new int[1];
        // Lexicographic comparison, e.g. (1 buffer, 4 samples) beats (1, 2), and (1, 0) beats (0,
        // 8) because the first attribute already differs.
        for (int cname : configChoices) {
            egl.eglGetConfigAttrib( disp, cfg, cname, ret );
            int newVal = ret[0];
            egl.eglGetConfigAttrib( disp, than, cname, ret );
            int thanVal = ret[0];
            if ( newVal > thanVal )
                return true;
            else if ( newVal < thanVal )
                return false;
        }
        return false;
    }

    public static CnpMapFragment newInstance(MapData mapData, ImmutableCollection<String> visibleLayers) {
        // Defaults to the middle of the background at scale 1, e.g. a 800x600 background is
        // centred on (400, 300).
        return newInstance(mapData, visibleLayers, new Point(mapData.background.width/2.0f, mapData.background.height/2.0f), 1f);
    }

    public static CnpMapFragment newInstance(MapData mapData, ImmutableCollection<String> visibleLayers, Point centerPoint, float scale) {
        Bundle args = new Bundle(4);
        args.putParcelable("map-data", mapData);
        args.putSerializable("visible-layers", visibleLayers);
        args.putParcelable("center", centerPoint);
        args.putFloat("scale", scale);

        CnpMapFragment fragment = new CnpMapFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public void setViewport(final Point center, float scale) {
        // Keeps the current data and changes only centre and scale.
        reset(mapData, center, scale);
    }

    public void setData(final MapData mapData) {
        // Keeps the visible viewport while swapping the map data.
        reset(mapData, getCurrentCenter(), getCurrentScale());
    }

    public void reset(final MapData mapData, final Point center, final float scale) {
        // Overwrites the fragment's own argument Bundle, so a later view recreation without saved
        // state also starts from this state.
        Bundle newArguments = getArguments();
        newArguments.putParcelable("map-data", mapData);
        newArguments.putSerializable("visible-layers", visibleLayers);
        newArguments.putParcelable("center", center);
        newArguments.putFloat("scale", scale);
        reinit(newArguments);
    }

    public void setVisibleLayers(ImmutableCollection<String> layers) {
        visibleLayers = layers;
        // Layers change on the live renderer data without a rebuild, but the view only draws on
        // request, so a redraw is requested.
        renderer.data.setVisibleLayers(layers);
        surfaceView.requestRender();
    }

    private void reinit(final Bundle args) {
        final ViewGroup parent = (ViewGroup) surfaceView.getParent();

        // Pauses GL rendering first; the swap is posted so the view is removed and replaced after
        // the current call returns, not during it.
        surfaceView.onPause();
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                parent.removeView(surfaceView);
                // The new view takes the old view's context before the field is reassigned, and
                // reuses the same id so layout lookups still find it.
                surfaceView = new GLSurfaceView(surfaceView.getContext());
                surfaceView.setId(R.id.surface_view);
                initSurfaceView(args);
                parent.addView(surfaceView);
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putParcelable("map-data", mapData);
        savedInstanceState.putSerializable("visible-layers", visibleLayers);
        savedInstanceState.putParcelable("center", getCurrentCenter());
        savedInstanceState.putFloat("scale", getCurrentScale());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void initSurfaceView(Bundle args) {
        // The renderer is always rebuilt from the Bundle, so every state change goes through these
        // four keys.
        mapData = (MapData) args.get("map-data");
        visibleLayers = (ImmutableCollection<String>) args.get("visible-layers");
        Point point = (Point) args.get("center");
        float scale = args.getFloat("scale");

        renderer = new MapRenderer(new MapRenderData(getActivity(), mapData, visibleLayers), point, scale);

        // GLSurfaceView needs the client version and config chooser set before setRenderer, and
        // the render mode after it, so this order must stay.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser() {
            public EGLConfig chooseConfig(EGL10 egl, EGLDisplay disp) {
                EGLConfig[] configs = new EGLConfig[128];
                int[] num = new int[1];
                // Asks for 8 bits per RGBA channel, takes up to 128 matches and keeps the best by
                // eglConfigBetter.
                egl.eglChooseConfig(disp, new int[]{EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_NONE}, configs, configs.length, num );
                EGLConfig cfg = null;
                for ( int i = 0; i < num[0]; i++ )
                    if ( eglConfigBetter( egl, disp, cfg, configs[i] ) )
                        cfg = configs[i];
                CnpLogger.i("Final EGL Config Choice", Util.eglConfigVals(egl, disp, cfg));
                return cfg;
            }});
        surfaceView.setRenderer(renderer);

        surfaceView.setOnTouchListener(mapTouchListener);
        surfaceView.setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);

        // Frames are drawn only on requestRender, which is why the touch handler and
        // setVisibleLayers call it after each change.
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The host activity receives target callbacks from the renderer during gestures, so
            // any activity that does not implement TargetListener fails here.
            targetListener = (TargetListener) getActivity();
        } catch (ClassCastException e) {
            throw new RuntimeException("Containing Activity must implement TargetListener", e);
        }

        // Saved state takes priority over arguments, so a restored fragment keeps the viewport the
        // user left rather than the initial one.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState == null) {
            throw new IllegalArgumentException("Please instantiate MapFragment with .newInstance");
        }

        View result = inflater.inflate(R.layout.map_fragment, container, false);
        surfaceView = (GLSurfaceView) result.findViewById(R.id.surface_view);

        initSurfaceView(savedInstanceState);

        return result;
    }

    /**
     * Tracks the centroid of all pointers and their mean distance from it, so one finger pans and
     * several fingers pan and zoom together.
     */
    private View.OnTouchListener mapTouchListener = new View.OnTouchListener() {
        float lastX, lastY;
        float lastScale;

        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_DOWN:
                    // Both the first touch and each extra finger restart the baseline from all
                    // current pointers, so adding a finger causes no jump.
                    lastX = event.getX(0);
                    lastY = event.getY(0);
                    for (int pI = 1; pI < event.getPointerCount(); pI++) {
                        lastX += event.getX(pI);
                        lastY += event.getY(pI);
                    }
                    lastX /= event.getPointerCount();
                    lastY /= event.getPointerCount();
                    lastScale = calcScale(event, lastX, lastY, -1);
                    return true;

                case MotionEvent.ACTION_MOVE:
                    float thisX = event.getX();
                    float thisY = event.getY();
                    for (int pI=1; pI < event.getPointerCount(); pI++) {
                        thisX += event.getX(pI);
                        thisY += event.getY(pI);
                    }
                    thisX /= event.getPointerCount();
                    thisY /= event.getPointerCount();
                    float scale = 1.0f;
                    if ( event.getPointerCount() > 1 ) {
                        float thisScale = calcScale( event, thisX, thisY, -1 );
                        // Zoom is the ratio of mean spread to the previous one, e.g. fingers at
                        // (0,0) and (100,0) have spread 50; moved to (-25,0) and (125,0) the
                        // spread is 75, giving scale 1.5 with no pan.
                        scale = thisScale / lastScale;
                        lastScale = thisScale;
                    }
                    renderer.updateView(thisX-lastX, thisY-lastY, thisX, thisY, scale, targetListener);
                    surfaceView.requestRender();
                    lastX = thisX;
                    lastY = thisY;
                    return true;

                case MotionEvent.ACTION_POINTER_UP:
                    // The lifting pointer is still in this event, so it is left out of the
                    // centroid and spread, or the next move would jump toward it.
                    lastX = lastY = 0;
                    for (int pI=0; pI < event.getPointerCount(); pI++) {
                        if (event.getActionIndex() != pI) {
                            lastX += event.getX(pI);
                            lastY += event.getY(pI);
                        }
                    }
                    lastX /= event.getPointerCount()-1;
                    lastY /= event.getPointerCount()-1;
                    lastScale = calcScale( event, lastX, lastY, event.getActionIndex() );
                    return true;

                default:
                    // A lone finger's ACTION_UP and other actions fall through here unhandled.
                    return false;
            }
        }
    };

    /**
     * Mean distance of the pointers from (cx, cy), leaving out omitIndex; -1 keeps all pointers,
     * and a single pointer on its own centre gives 0.
     */
    static private float calcScale( MotionEvent event, float cx, float cy, int omitIndex ) {
        double scale = 0;
        int skipped = 0;
        for (int i = 0; i < event.getPointerCount(); i++)
            if ( i != omitIndex ) {
                double dx = event.getX(i) - cx;
                double dy = event.getY(i) - cy;
                scale += Math.sqrt(dx * dx + dy * dy);
            }
            else
                skipped++;
        return (float) scale / (event.getPointerCount() - skipped);
    }

    public Point getCurrentCenter() {
        return renderer.getCenter();
    }

    public float getCurrentScale() {
        // Returns the reciprocal of the renderer's scale, e.g. a renderer scale of 0.5 is reported
        // as 2.
        return 1f / renderer.getScale();
    }
}
