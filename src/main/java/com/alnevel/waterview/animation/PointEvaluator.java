/*
 * Moves a Point in a straight line for a property animation, giving the start point at fraction 0
 * and the end point at fraction 1.
 */
package com.alnevel.waterview.animation;

import android.animation.TypeEvaluator;
import android.graphics.Point;

/**
 * Interpolates linearly between two points.
 */
public class PointEvaluator implements TypeEvaluator {


    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {

        Point start = (Point) startValue;
        Point end = (Point) endValue;
        float x = start.x + fraction * (end.x - start.x);
        float y = start.y + fraction * (end.y - start.y);
        // The cast drops the fraction part, rounding toward zero, so 2.7 becomes 2 and -2.7
        // becomes -2.
        return new Point((int) x, (int) y);
    }
}
