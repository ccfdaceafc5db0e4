/*
 * Supplies layout data for drawing one to five images in a circle: angle and ratio tables per
 * image count, and an {x, y} offset per image inside a square parent. Callers get the ratios for a
 * count from getRatios and pass them, with the parent size and an image index, to
 * computePositions, which dispatches on the count. Counts outside 1 to getMaxCount() get null from
 * the table getters and {0, 0} from computePositions. An index outside the count also gets {0, 0},
 * except with one image, where every index gets the same offset.
 */
package com.sk.weichat.view.circularImageView;

public class CircleLayoutHelper {

    public static final String TAG = CircleLayoutHelper.class.getSimpleName();

    /**
     * Row n-1 serves n images and holds one value per image.
     */
    private static final float[][] ANGLE_TABLE = new float[][]{
            new float[]{360},                                                                       // 1

            new float[]{45, 360},                                                                   // 2

            new float[]{120, 0, -120},                                                              // 3

            new float[]{90, 180, -90, 0},                                                           // 4

            new float[]{36 * 4, 36 * 2, 0, -36 * 2, -36 * 4},                                       // 5

    };

    /**
     * Row n-1 serves n images. The compute methods multiply the parent size by ratios[0] for the
     * large measure, then multiply that by ratios[1] for the small one.
     */
    private static final float[][] RATIO_TABLE = new float[][]{
            new float[]{.9f, .9f},                                                                  // 1

            new float[]{.5f, .65f},                                                                 // 2

            new float[]{.45f, .8f},                                                                 // 3

            new float[]{.45f, .91f},                                                                // 4
            new float[]{.38f, .8f},                                                                 // 5

    };

    /**
     * Returns the table's own row, not a copy, so writing into the result changes what every later
     * call returns; getRatios behaves the same way.
     */
    public static float[] getAngles(int imageCount) {
        if (imageCount > 0 && imageCount <= ANGLE_TABLE.length) {
            return ANGLE_TABLE[imageCount - 1];
        }
        return null;
    }

    public static float[] getRatios(int imageCount) {
        if (imageCount > 0 && imageCount <= RATIO_TABLE.length) {
            return RATIO_TABLE[imageCount - 1];
        }
        return null;
    }

    /**
     * ratios must be the row for the same count. Nothing checks it: a null array throws
     * NullPointerException and a too-short one throws ArrayIndexOutOfBoundsException.
     */
    public static float[] computePositions(int imageCount, int index, float parentSize, float[] ratios) {
        switch (imageCount) {
            case 1:
                return computeSinglePositions(index, parentSize, ratios);
            case 2:
                return computeDoublePositions(index, parentSize, ratios);
            case 3:
                return computeTriplePositions(index, parentSize, ratios);
            case 4:
                return computeQuadPositions(index, parentSize, ratios);
            case 5:
                return computePentagonPositions(index, parentSize, ratios);
            default:
                return new float[]{0, 0};
        }
    }

    /**
     * smallR is minus bigR times ratios[1], so radius is negative and negRadius positive. The sign
     * of each term places the five points around (0, 0), and point 0 lies at (0, smallR). Every
     * point is then shifted by half of x = parentSize - bigR and by half of y, which also
     * subtracts twoA[1] and smallR. For example, parentSize 100 with ratios {.38, .8} gives bigR
     * 38, smallR -30.4 and x 62, so every point moves 31 along x.
     */
    private static float[] computePentagonPositions(int index, float parentSize, float[] ratios) {
        // circle radius
        float bigR = parentSize * ratios[0];
        float smallR = -bigR * ratios[1];
        double radius = smallR;
        double negRadius = -smallR;
        // point
        float[] zeroA = new float[2], oneA = new float[2], twoA = new float[2], threeA = new float[2], fourA = new float[2];

        zeroA[0] = 0;
        zeroA[1] = smallR;

        oneA[0] = (float) (Math.cos(0.3316125578789226) * radius);
        oneA[1] = (float) (Math.sin(0.3141592653589793) * radius);

        twoA[0] = (float) (radius * Math.cos(0.9424777960769379));
        twoA[1] = (float) (negRadius * Math.sin(0.9424777960769379));

        threeA[0] = (float) (Math.cos(0.9424777960769379) * negRadius);
        threeA[1] = (float) (Math.sin(0.9424777960769379) * negRadius);

        fourA[0] = (float) (negRadius * Math.cos(0.3316125578789226));
        fourA[1] = (float) (Math.sin(0.3141592653589793) * radius);

        float x = parentSize - bigR;
        float y = x - twoA[1] - smallR;
        float ltX = x / 2;
        float ltY = y / 2;
        switch (index) {
            case 0:
                return new float[]{zeroA[0] + ltX, zeroA[1] + ltY};
            case 1:
                return new float[]{oneA[0] + ltX, oneA[1] + ltY};
            case 2:
                return new float[]{twoA[0] + ltX, twoA[1] + ltY};
            case 3:
                return new float[]{threeA[0] + ltX, threeA[1] + ltY};
            case 4:
                return new float[]{fourA[0] + ltX, fourA[1] + ltY};

            default:
                return new float[]{0, 0};
        }
    }

    /**
     * The four offsets step by smallWidth in the order (low, low), (high, low), (high, high),
     * (low, high). For example, parentSize 100 with ratios {.45, .91} gives bigWidth 45,
     * smallWidth 40.95 and diff 7.025, which yields (7.025, 7.025), (47.975, 7.025), (47.975,
     * 47.975) and (7.025, 47.975).
     */
    private static float[] computeQuadPositions(int index, float parentSize, float[] ratios) {
        float bigWidth = parentSize * ratios[0];
        float smallWidth = parentSize * ratios[0] * ratios[1];
        float diff = (parentSize - bigWidth - smallWidth) / 2F;
        switch (index) {
            case 0:
                return new float[]{0 + diff, 0 + diff};
            case 1:
                return new float[]{0 + diff + smallWidth, 0 + diff};
            case 2:
                return new float[]{0 + diff + smallWidth, 0 + diff + smallWidth};
            case 3:
                return new float[]{0 + diff, 0 + diff + smallWidth};
            default:
                return new float[]{0, 0};
        }
    }

    /**
     * centerX1 and centerX2 mirror each other around smallCircleRadius, and index 0 sits at that
     * middle, one row above the other two. For example, parentSize 100 with ratios {.45, .8} gives
     * radius 36, centerX1 about 15.22, bigHeight 45, diffY 9.5 and diffX -8.5. That yields (27.5,
     * 9.5), then about (6.72, 45.5) and (48.28, 45.5).
     */
    private static float[] computeTriplePositions(int index, float parentSize, float[] ratios) {
        float smallCircleRadius = parentSize * ratios[0] * ratios[1];
        float centerY = smallCircleRadius * 1;
        float centerX1 = smallCircleRadius - centerY / 1.73205f;
        float centerX2 = 2 * smallCircleRadius - centerX1;

        float bigHeight = parentSize * ratios[0];
        float diffY = (parentSize - bigHeight - centerY) / 2f;
        float diffX = (parentSize - bigHeight) / 2f - smallCircleRadius;
        switch (index) {
            case 0:
                return new float[]{smallCircleRadius + diffX, 0 + diffY};
            case 1:
                return new float[]{centerX1 + diffX, centerY + diffY};
            case 2:
                return new float[]{centerX2 + diffX, centerY + diffY};
            default:
                return new float[]{0, 0};
        }
    }

    /**
     * For example, parentSize 100 with ratios {.5, .65} gives bigWidth 50, smallWidth 32.5 and
     * diff 8.75. Index 0 is then (8.75, 8.75), and index 1 sits diagonally at (41.25, 41.25).
     */
    private static float[] computeDoublePositions(int index, float parentSize, float[] ratios) {
        float bigWidth = parentSize * ratios[0];
        float smallWidth = parentSize * ratios[0] * ratios[1];
        float diff = (parentSize - bigWidth - smallWidth) / 2F;
        switch (index) {
            case 0:
                return new float[]{0 + diff, 0 + diff};
            case 1:
                return new float[]{0 + diff + smallWidth, 0 + diff + smallWidth};
            default:
                return new float[]{0, 0};
        }
    }

    /**
     * index is ignored, so every index gets the same centred offset. For example, parentSize 100
     * with ratios {.9, .9} gives bigWidth 90 and the offset (5, 5).
     */
    private static float[] computeSinglePositions(int index, float parentSize, float[] ratios) {
        float bigWidth = parentSize * ratios[0];
        float diff = (parentSize - bigWidth) / 2F;
        return new float[]{diff, diff};
    }

    /**
     * Matches the length of each table and the largest case in computePositions, so all of these
     * must change together when a layout is added.
     */
    public static int getMaxCount() {
        return 5;
    }

}
