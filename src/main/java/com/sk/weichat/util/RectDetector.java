package com.sk.weichat.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

/**
 * Finds the picture's content rectangle: the bounds of the pixels that differ clearly from the
 * background colour, which is taken from the top-left corner.
 */
public class RectDetector {
    /**
     * The limit is on the sum of the red, green and blue differences; alpha is ignored. Against a
     * white background, (230, 240, 250) differs by 25 + 15 + 5 = 45 and still counts as
     * background.
     */
    private static final int THRESHOLD = 48;

    /**
     * The rectangles found, largest first, or null when the bitmap holds only background.
     */
    public static Rect[] detectRects(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The top-left pixel is taken as the background, so content touching that corner changes
        // what counts as background.
        int background = bitmap.getPixel(0, 0);
        int[] row = new int[width];
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            // Reads one row at a time, so only width ints are held instead of the whole bitmap.
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                if (differs(row[x], background)) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // right stays -1 only when no pixel differed.
        if (right < 0) {
            return null;
        }
        // Rect's right and bottom are exclusive, hence the +1. There is only ever one rectangle,
        // the bounds of all differing pixels together.
        return new Rect[]{new Rect(left, top, right + 1, bottom + 1)};
    }

    private static boolean differs(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) > THRESHOLD;
    }
}
