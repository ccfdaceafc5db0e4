/*
 * Draws the 27 index entries, A to Z then "#", in equal cells down the view's height, dark grey
 * when existMap has the letter and light grey otherwise. A touch maps its y position to one cell.
 * While the finger is down, that letter is shown in the optional text view and passed to the
 * listener. Lifting the finger or a cancel hides the text view.
 */
package com.sk.weichat.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The A-Z index beside a sorted list: touching a letter shows it in the text view and tells the
 * listener; letters with no rows are drawn grey.
 */
public class SideBar extends View {
    /**
     * The array order is the drawing and touch order, so a cell index is also an array index.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only the keys matter here; an empty map, the default, draws every letter light grey.
     */
    private Map<String, Integer> existMap = new HashMap<>();
    private OnTouchingLetterChangedListener listener;
    private TextView textView;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 11 scaled pixels converted with scaledDensity, so the letters follow the user's
        // font-size setting.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setExistMap(Map<String, Integer> existMap) {
        this.existMap = existMap;
        // Forces a redraw so the colours match the new map.
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal slice: a 540 px view gives 540 / 27 = 20 px per letter.
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(existMap.containsKey(LETTERS[i]) ? Color.DKGRAY : Color.LTGRAY);
            // The baseline sits a quarter cell above each cell's bottom; with 20 px cells, "A" is
            // at y = 15.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scales y to a cell: y = 45 in a 540 px view gives 45 / 540 * 27 = 2.25, truncated to 2,
        // which is "C"; dragging below the view gives 27 or more, which is filtered out below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        boolean up = event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL;
        if (textView != null) {
            // The popup letter is visible for as long as the finger stays on the bar.
            textView.setVisibility(up ? INVISIBLE : VISIBLE);
        }
        if (!up && index >= 0 && index < LETTERS.length) {
            if (textView != null) {
                textView.setText(LETTERS[index]);
            }
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        // Consuming every event, including the down event, keeps the move and up events coming to
        // this view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
