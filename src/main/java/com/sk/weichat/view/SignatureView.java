/*
 * Finger-drawn signature pad. Each gesture builds a smoothed Path that onDraw paints live over an
 * off-screen bitmap. When the finger lifts, the path is drawn into that bitmap and kept as a
 * Stroke, so undo can rebuild the bitmap from the remaining strokes. The bitmap is created in
 * onSizeChanged, so drawing, undo and saving all need the view to have been laid out first.
 * saveToFile crops the bitmap to the inked area with cropBlank and writes it as a PNG.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 签名时用到的view
 */
public class SignatureView extends View {

    private Paint paint = new Paint();
    private Path path = new Path();
    private float lastX, lastY;

    private Bitmap bitmap;
    private Canvas canvas;
    private int strokeWidth = 5;
    private int paintColor = Color.BLACK;
    /**
     * Background fill of the bitmap, and the colour cropBlank treats as blank; transparent by
     * default.
     */
    private int bgColor = Color.TRANSPARENT;

    /**
     * Finished strokes in drawing order; undo removes them from the end.
     */
    private ArrayList<Stroke> strokes;
    private Stroke currentStroke;
    /**
     * Set by any move event and cleared on resize, on clear, or when undo empties the list;
     * saveToFile writes nothing while it is false.
     */
    private boolean hasSignature = false;

    public SignatureView(Context context) {
        super(context);
        initPaint();
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SignatureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(paintColor);

        strokes = new ArrayList<Stroke>();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Each resize replaces the bitmap with a new blank one; strokes already in the list are
        // not repainted onto it.
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);

        hasSignature = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            path = new Path();
            path.reset();
            lastX = event.getX();
            lastY = event.getY();
            path.moveTo(lastX, lastY);

            currentStroke = new Stroke();
            currentStroke.path = path;
            // Every stroke refers to the single shared paint rather than a copy, so replaying
            // strokes in undo uses whatever colour and width that paint holds at the time.
            currentStroke.paint = paint;
        } else if (action == MotionEvent.ACTION_MOVE) {
            hasSignature = true;
            float x = event.getX();
            float y = event.getY();

            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);

            // Moves shorter than 3 pixels on both axes are skipped and the older point is kept, so
            // small jitter adds up until it crosses the threshold.
            if (dx >= 3 || dy >= 3) {
                float cX = (x + lastX) / 2;
                float cY = (y + lastY) / 2;

                // The previous point is the control point and the midpoint is the end point. For
                // example, from (10,10) to (16,10) the segment ends at (13,10), and the next
                // segment continues from there.
                path.quadTo(lastX, lastY, cX, cY);
                lastX = x;
                lastY = y;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            strokes.add(currentStroke);
            canvas.drawPath(path, paint);
            // Nulling path stops onDraw from painting the finished stroke a second time, since it
            // is now part of the bitmap.
            path = null;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(bitmap, 0, 0, null);
        if (path != null) {
            canvas.drawPath(path, paint);
        }

    }

    public void setPaintColor(int color) {
        paintColor = color;
        paint.setColor(color);
    }

    public void setPaintWidth(int width) {
        strokeWidth = width;
        paint.setStrokeWidth(width);
    }

    public void setBitmapBgColor(int color) {
        // The colour is only stored here; it takes effect at the next resize or undo and in later
        // cropBlank comparisons.
        bgColor = color;
    }

    public Boolean getSigstatus() {
        return hasSignature;
    }

    public void undo() {
        if (strokes != null && strokes.size() > 0) {
            // Undo rebuilds from scratch: a fresh bitmap is filled with bgColor, the last stroke
            // is dropped, and the remaining strokes are redrawn in order.
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.drawColor(bgColor);
            strokes.remove(strokes.size() - 1);

            hasSignature = strokes.size() > 0;

            for (Stroke s : strokes) {
                canvas.drawPath(s.path, s.paint);
            }

            invalidate();
        }
    }

    public void clear() {
        if (canvas != null) {
            hasSignature = false;
            strokes.clear();
            paint.setColor(paintColor);
            paint.setStrokeWidth(strokeWidth);
            // CLEAR mode wipes every pixel to transparent, whatever bgColor is.
            canvas.drawColor(bgColor, PorterDuff.Mode.CLEAR);

            invalidate();
        }
    }

    public Bitmap getBitmap() {
        setDrawingCacheEnabled(true);
        buildDrawingCache();
        // The drawing cache is copied before it is disabled, so the returned bitmap outlives the
        // cache.
        Bitmap bmp = Bitmap.createBitmap(getDrawingCache());
        setDrawingCacheEnabled(false);
        return bmp;
    }

    public Bitmap getTransparentSignature() {
        // Returns the backing bitmap itself, which later drawing keeps changing.
        return bitmap;
    }

    public String saveToFile(String fileName) {
        if (!hasSignature)
            return null;

        // When every pixel matches bgColor, the crop is empty and no file is written.
        Bitmap signatureBitmap = cropBlank(bitmap);
        if (signatureBitmap == null)
            return null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        signatureBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] bitmapdata = bos.toByteArray();

        File f = new File(getContext().getExternalCacheDir(), fileName);
        if (f.exists()) {
            f.delete();
        }

        try {
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(bitmapdata);
            fos.close();
            return f.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Bitmap cropBlank(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 上边开始判断
        int topCropHeight = 0;
        boolean finished = false;
        // Each of the four scans counts full rows or columns that contain only bgColor and stops
        // at the first one with a differing pixel. For example, a 100 by 50 bitmap inked only in
        // columns 20–39 and rows 10–19 gives top 10, bottom 30, left 20 and right 60, so the copy
        // is 20 wide and 10 high.
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                if (bitmap.getPixel(j, i) != bgColor) {
                    finished = true;
                    break;
                }
            }
            if (finished)
                break;
            topCropHeight++;
        }

        // 左边开始判断
        int leftCropWidth = 0;
        finished = false;
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                if (bitmap.getPixel(i, j) != bgColor) {
                    finished = true;
                    break;
                }
            }
            if (finished)
                break;
            leftCropWidth++;
        }

        // 右边开始判断
        int rightCropWidth = 0;
        finished = false;
        for (int i = width - 1; i >= 0; i--) {
            for (int j = 0; j < height; j++) {
                if (bitmap.getPixel(i, j) != bgColor) {
                    finished = true;
                    break;
                }
            }
            if (finished)
                break;
            rightCropWidth++;
        }

        // 下边开始判断
        int bottomCropHeight = 0;
        finished = false;
        for (int i = height - 1; i >= 0; i--) {
            for (int j = 0; j < width; j++) {
                if (bitmap.getPixel(j, i) != bgColor) {
                    finished = true;
                    break;
                }
            }
            if (finished)
                break;
            bottomCropHeight++;
        }

        int newHeight = height - bottomCropHeight - topCropHeight;
        int newWidth = width - leftCropWidth - rightCropWidth;
        // On a fully blank bitmap the top and bottom scans each count all rows, so the height
        // comes out at zero or below and null is returned.
        if (newHeight <= 0 || newWidth <= 0)
            return null;
        int[] newPixels = new int[newWidth * newHeight];
        int pos = 0;
        // Pixels are copied row by row into a flat array whose stride is newWidth, the layout
        // Bitmap.createBitmap reads.
        for (int i = topCropHeight; i < topCropHeight + newHeight; i++) {
            for (int j = leftCropWidth; j < leftCropWidth + newWidth; j++) {
                newPixels[pos] = bitmap.getPixel(j, i);
                pos++;
            }
        }
        return Bitmap.createBitmap(newPixels, newWidth, newHeight, Bitmap.Config.ARGB_8888);
    }

    class Stroke {
        private Path path;
        private Paint paint;
    }

}
