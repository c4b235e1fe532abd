package com.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

/**
 * The grow-on-focus animation of the home screen's buttons and tiles; a negative pivot keeps the
 * view's own.
 */
public class ScaleAnimUtils {
    public float focusScaleX = 1.1f;
    public float focusScaleY = 1.1f;
    public float normalScaleX = 1f;
    public float normalScaleY = 1f;
    public float pivotX = -1f;
    public float pivotY = -1f;
    public PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f);
    public PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f);
    public ObjectAnimator animator = new ObjectAnimator();

    public ScaleAnimUtils() {
        animator.setDuration(200);
    }
}
