package com.dorvevik.app.calculator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.Collections;
import java.util.List;

/**
 * Vertical wheel that shows visibleItemCount rows of its data with the current item in the centre
 * row. Each row is rowHeight = (int) (18sp in px * 1.6f) tall, so the content height is exactly
 * rowHeight * visibleItemCount. Dragging the finger up by one row moves to the next item, down to
 * the previous one; the wheel snaps to the nearest row as soon as the finger is lifted.
 */
public class WheelPicker extends View {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private static final int TEXT_COLOR = Color.parseColor("#212121");
    private static final int SELECTED_TEXT_COLOR = Color.parseColor("#00897B");

    /** Called once a drag has ended and the wheel has settled on an item. */
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /** Reports the progress of a drag: the pixel offset, the settled position and the state. */
    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private final int rowHeight;

    private List<?> data = Collections.emptyList();
    private int visibleItemCount = 5;
    private boolean cyclic;
    private boolean sameWidth;
    private boolean curved;
    private boolean indicator;
    private boolean atmospheric;

    private int position;
    /** Scroll offset in pixels; negative while dragged up, towards later items. */
    private int offset;
    private float downY;

    private OnItemSelectedListener onItemSelectedListener;
    private OnWheelChangeListener onWheelChangeListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        // The floor of 1 keeps every division by rowHeight in drawing, snapping and drag bounds
        // defined. Example: 18sp at density 2 is 36 px of text, so rowHeight is (int) 57.6 = 57.
        rowHeight = Math.max(1, (int) (textSize * 1.6f));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setStrokeWidth(Math.max(1f, textSize / 18f));
    }

    public void setData(List<?> data) {
        this.data = data == null ? Collections.emptyList() : data;
        // The current position is clamped again against the new size, and any drag offset is
        // dropped.
        setPosition(position);
        requestLayout();
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        setPosition(position);
    }

    public void setSameWidth(boolean sameWidth) {
        this.sameWidth = sameWidth;
        requestLayout();
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public void setAtmospheric(boolean atmospheric) {
        this.atmospheric = atmospheric;
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        setPosition(position);
    }

    public void setCurrentItemPosition(int position) {
        setPosition(position);
    }

    public int getCurrentItemPosition() {
        return position;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        onWheelChangeListener = listener;
    }

    /** Out-of-range positions (e.g. -1 from indexOf) are clamped to 0..size-1 in both modes. */
    private void setPosition(int newPosition) {
        // Empty data always gives position 0. Zeroing the offset discards any partial drag, so the
        // wheel redraws settled on the new item.
        position = data.isEmpty() ? 0 : Math.max(0, Math.min(data.size() - 1, newPosition));
        offset = 0;
        invalidate();
    }

    /** Maps any index to a data index: modulo size when cyclic, -1 when off the ends otherwise. */
    private int dataIndex(int index) {
        int size = data.size();
        if (cyclic) {
            // Callers only reach this with non-empty data, since the cyclic branch divides by
            // size. The double modulo wraps negative indexes. Example: -1 with size 5 gives ((-1 %
            // 5) + 5) % 5 = 4.
            return ((index % size) + size) % size;
        }
        return index >= 0 && index < size ? index : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (int i = 0; i < data.size(); i++) {
            textWidth = Math.max(textWidth, paint.measureText(String.valueOf(data.get(i))));
            // With sameWidth set, only the first item's text sets the width.
            if (sameWidth) {
                break;
            }
        }
        int width = (int) Math.ceil(textWidth) + getPaddingLeft() + getPaddingRight();
        int height = rowHeight * visibleItemCount + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an EXACTLY or AT_MOST spec from the parent override the content size.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        float half = visibleItemCount / 2f;
        if (!data.isEmpty()) {
            canvas.save();
            canvas.clipRect(left, top, right, bottom);
            paint.setStyle(Paint.Style.FILL);
            // Whole rows the drag has moved, with a negative offset meaning later items. Example:
            // offset -60 and rowHeight 57 give round(1.05) = 1.
            int shift = Math.round(-offset / (float) rowHeight);
            // One row beyond each half keeps rows that are only partly on screen drawn. Example: 5
            // visible rows give reach 3, so 7 rows are tried.
            int reach = visibleItemCount / 2 + 1;
            for (int i = shift - reach; i <= shift + reach; i++) {
                int index = dataIndex(position + i);
                if (index < 0) {
                    continue;
                }
                float rowY = cy + i * rowHeight + offset;
                float distance = Math.abs(rowY - cy) / rowHeight;
                // Rows more than half + 0.5 rows from the centre lie wholly outside the content
                // area. With 5 rows that limit is 3.
                if (distance > half + 0.5f) {
                    continue;
                }
                float scale = 1f;
                if (curved) {
                    // The scale is 1 at the centre and would reach 0 one row past the edge.
                    // Example: with 5 rows, distance 2 gives cos(2π/7) ≈ 0.62. Below the line, 0.3
                    // is the floor.
                    scale = (float) Math.cos(distance * Math.PI / (2 * (half + 1)));
                }
                paint.setTextSize(textSize * Math.max(0.3f, scale));
                // Only the row within half a row of the centre takes the selected colour.
                paint.setColor(distance < 0.5f ? SELECTED_TEXT_COLOR : TEXT_COLOR);
                if (atmospheric) {
                    // setColor also resets alpha, so the alpha must be set after it. The fade is
                    // linear down to a floor of 15%. Example: with 5 rows, distance 1 gives 1 -
                    // 1/3 ≈ 0.67, which is alpha 170.
                    paint.setAlpha((int) (255 * Math.max(0.15f, 1f - distance / (half + 0.5f))));
                }
                // ascent is negative, so this puts the middle of the glyphs on rowY.
                float baseline = rowY - (paint.ascent() + paint.descent()) / 2f;
                canvas.drawText(String.valueOf(data.get(index)), cx, baseline, paint);
            }
            canvas.restore();
            // The loop scales the text size row by row. Restoring it keeps onMeasure's measureText
            // at the base size.
            paint.setTextSize(textSize);
        }
        if (indicator) {
            paint.setColor(SELECTED_TEXT_COLOR);
            paint.setStyle(Paint.Style.STROKE);
            // The indicator lines are drawn even for empty data. They frame the centre row, one
            // half row above and below cy.
            canvas.drawLine(left, cy - rowHeight / 2f, right, cy - rowHeight / 2f, paint);
            canvas.drawLine(left, cy + rowHeight / 2f, right, cy + rowHeight / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Each drag measures from its own ACTION_DOWN, starting at zero offset.
                offset = 0;
                ViewParent parent = getParent();
                if (parent != null) {
                    // Without this, a scrolling parent could take over the vertical gesture
                    // mid-drag.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (onWheelChangeListener != null) {
                    onWheelChangeListener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                }
                // Returning true on ACTION_DOWN is what delivers the MOVE and UP events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                dragTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only UP carries a final finger position. CANCEL snaps using the last offset
                // reached.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    dragTo(event.getY());
                }
                // Example: offset -60 with rowHeight 57 gives 1 step, to the next item.
                int steps = Math.round(-offset / (float) rowHeight);
                if (data.isEmpty()) {
                    setPosition(0);
                } else {
                    // Cyclic mode wraps through dataIndex. Otherwise setPosition clamps to the
                    // ends.
                    setPosition(cyclic ? dataIndex(position + steps) : position + steps);
                    if (onWheelChangeListener != null) {
                        onWheelChangeListener.onWheelSelected(position);
                    }
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(this, data.get(position), position);
                    }
                }
                if (onWheelChangeListener != null) {
                    // IDLE is reported after every drag, including empty data and cancel.
                    onWheelChangeListener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Sets the offset to the finger's travel since ACTION_DOWN; without cyclic the ends stop it. */
    private void dragTo(float y) {
        // The offset is the total travel since ACTION_DOWN, not a running sum of moves.
        int newOffset = (int) (y - downY);
        if (!cyclic && !data.isEmpty()) {
            // The drag is bounded so the snap can reach the last item at most when dragging up,
            // and item 0 when dragging down. Example: position 2, size 5 and rowHeight 57 allow
            // -114..114.
            int min = (position - (data.size() - 1)) * rowHeight;
            newOffset = Math.max(min, Math.min(position * rowHeight, newOffset));
        }
        // Listeners and redraws happen only when the pixel offset actually changes.
        if (newOffset != offset) {
            offset = newOffset;
            if (onWheelChangeListener != null) {
                onWheelChangeListener.onWheelScrolled(offset);
            }
            invalidate();
        }
    }
}
