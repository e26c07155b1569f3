package com.draritro.cnpmobile2.app.modules.ticketing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

import com.draritro.cnpmobile2.app.utils.MiscHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Swipe actions for a list: created on a RecyclerView it attaches itself. Swiping a row to the
 * left uncovers the buttons that instantiateUnderlayButton gives for it; tapping one calls its
 * listener with the row's adapter position. A tap anywhere else, or swiping another row, closes
 * the open row. A row that gets no buttons cannot be swiped.
 */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {

    private static final int BUTTON_WIDTH_DP = 72;

    private final RecyclerView _recyclerView;
    private final int _buttonWidth;
    // buttons per adapter position, made when a row is first drawn swiped
    private final Map<Integer, List<UnderlayButton>> _buttonsBuffer = new HashMap<>();
    private int _swipedPos = -1;
    private UnderlayButton _pressedButton;

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }

    public SwipeHelper(Context context, RecyclerView recyclerView) {
        super(0, ItemTouchHelper.LEFT);
        _recyclerView = recyclerView;
        _buttonWidth = MiscHelpers.dpToPx(context, BUTTON_WIDTH_DP);
        _recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    if (_swipedPos < 0) {
                        return false;
                    }
                    _pressedButton = findButton(e.getX(), e.getY());
                    if (_pressedButton == null) {
                        recoverSwipedItem();
                        return false;
                    }
                    // a press on a button does not reach the row
                    return true;
                }
                // recyclerview 28 hands the rest of an intercepted touch to this method again
                return onButtonTouch(e);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                onButtonTouch(e);
            }
        });
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        List<UnderlayButton> buttons = new ArrayList<>();
        instantiateUnderlayButton(viewHolder, buttons);
        return buttons.isEmpty() ? 0 : super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int pos = viewHolder.getAdapterPosition();
        if (_swipedPos != pos) {
            List<UnderlayButton> buttons = _buttonsBuffer.get(pos);
            recoverSwipedItem();
            if (buttons != null) {
                _buttonsBuffer.put(pos, buttons);
            }
        }
        _swipedPos = pos;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int pos = viewHolder.getAdapterPosition();
        float translationX = dX;
        View itemView = viewHolder.itemView;
        if (pos >= 0 && actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0 && itemView.getWidth() > 0) {
            List<UnderlayButton> buttons = _buttonsBuffer.get(pos);
            if (buttons == null) {
                buttons = new ArrayList<>();
                instantiateUnderlayButton(viewHolder, buttons);
                _buttonsBuffer.put(pos, buttons);
            }
            // a full swipe uncovers exactly the buttons
            translationX = dX * buttons.size() * _buttonWidth / itemView.getWidth();
            drawButtons(c, itemView, buttons, translationX);
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Ends a press on a button: lifting the finger on the same button calls its listener with the
     * open row's position and closes the row.
     */
    private boolean onButtonTouch(MotionEvent e) {
        int action = e.getActionMasked();
        if (_pressedButton == null || (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL)) {
            return false;
        }
        UnderlayButton button = _pressedButton;
        _pressedButton = null;
        if (action == MotionEvent.ACTION_UP && button == findButton(e.getX(), e.getY())) {
            int pos = _swipedPos;
            recoverSwipedItem();
            button._listener.onClick(pos);
        }
        return true;
    }

    private void drawButtons(Canvas c, View itemView, List<UnderlayButton> buttons, float translationX) {
        float right = itemView.getRight();
        float width = -translationX / buttons.size();
        for (UnderlayButton button : buttons) {
            float left = right - width;
            button.draw(c, new RectF(left, itemView.getTop(), right, itemView.getBottom()));
            right = left;
        }
    }

    private UnderlayButton findButton(float x, float y) {
        List<UnderlayButton> buttons = _buttonsBuffer.get(_swipedPos);
        if (buttons == null) {
            return null;
        }
        for (UnderlayButton button : buttons) {
            if (button._clickRegion != null && button._clickRegion.contains(x, y)) {
                return button;
            }
        }
        return null;
    }

    /**
     * Closes the open row: redrawing it puts it back in place.
     */
    private void recoverSwipedItem() {
        int pos = _swipedPos;
        _swipedPos = -1;
        _buttonsBuffer.clear();
        if (pos >= 0 && _recyclerView.getAdapter() != null) {
            _recyclerView.getAdapter().notifyItemChanged(pos);
        }
    }

    public static class UnderlayButton {
        private final String _text;
        private final Drawable _image;
        private final int _color;
        private final UnderlayButtonClickListener _listener;
        private RectF _clickRegion;

        /**
         * text may be null for an icon-only button; color is an ARGB value.
         */
        public UnderlayButton(Context context, String text, int imageResId, int color, UnderlayButtonClickListener listener) {
            _text = text;
            _image = imageResId != 0 ? ContextCompat.getDrawable(context, imageResId) : null;
            _color = color;
            _listener = listener;
        }

        private void draw(Canvas c, RectF rect) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(_color);
            c.drawRect(rect, paint);

            if (_image != null) {
                int w = _image.getIntrinsicWidth();
                int h = _image.getIntrinsicHeight();
                int left = (int) (rect.centerX() - w / 2f);
                int top = (int) (rect.centerY() - h / 2f);
                _image.setBounds(left, top, left + w, top + h);
                _image.draw(c);
            }
            if (_text != null) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(rect.height() / 6f);
                paint.setTextAlign(Paint.Align.CENTER);
                Rect bounds = new Rect();
                paint.getTextBounds(_text, 0, _text.length(), bounds);
                c.drawText(_text, rect.centerX(), rect.bottom - bounds.height(), paint);
            }
            _clickRegion = rect;
        }
    }
}
