package com.draritro.cnpmobile2.app.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Area to sign on with a finger (dialog_signature). getBitmapBase64 gives the drawing as a
 * Base64 PNG, or "" while nothing is drawn.
 */
public class SignatureView extends View {

    private final Path _path = new Path();
    private final Paint _paint = new Paint();
    private boolean _empty = true;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _paint.setAntiAlias(true);
        _paint.setColor(Color.BLACK);
        _paint.setStyle(Paint.Style.STROKE);
        _paint.setStrokeJoin(Paint.Join.ROUND);
        _paint.setStrokeCap(Paint.Cap.ROUND);
        _paint.setStrokeWidth(5f * context.getResources().getDisplayMetrics().density);
    }

    public void clear() {
        _path.reset();
        _empty = true;
        invalidate();
    }

    public String getBitmapBase64() {
        if (_empty || getWidth() == 0 || getHeight() == 0) {
            return "";
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(_path, _paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(_path, _paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the dialog's parents from taking the stroke as a scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                _path.moveTo(x, y);
                // A tap alone leaves a dot.
                _path.lineTo(x + 0.1f, y);
                _empty = false;
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    _path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                _path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                _path.lineTo(x, y);
                performClick();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
