/*
 * View animations that slide a view vertically by its own height and animate a view's layout
 * height. hide slides a view up by its height and then makes it invisible. showFromInvisible
 * places the view one height above its slot and slides it down to zero, while showDrag resumes
 * from wherever a drag left it. Slide durations scale with distance, so longer moves take
 * proportionally longer.
 */
package com.si.tagmyplace.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class AnimatorUtils {
    private static final String TAG = AnimatorUtils.class.getSimpleName();
    /**
     * Pixels per millisecond used by getDuration; a 300 px slide lasts 100 ms.
     */
    private static final int SPEED = 3;

    private static final String TRANSLATION_Y = "translationY";

    public static PropertyValuesHolder translationY(float... values) {
        return PropertyValuesHolder.ofFloat(TRANSLATION_Y, values);
    }

    public static void hide(final View view) {
        // A negative full height moves the view completely above its own top edge.
        float endY = -view.getHeight();
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(view, translationY(view.getTranslationY(), endY));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        // Duration comes from the remaining distance, so a view that is already partly hidden
        // finishes sooner.
        animator.setDuration(getDuration(endY - view.getTranslationY()));
        animator.start();
    }

    public static void showFromInvisible(final View view) {
        view.setVisibility(View.VISIBLE);
        float startY = -view.getHeight();
        view.setTranslationY(startY);
        show(view, startY);
    }

    public static void showDrag(final View view) {
        float startY = view.getTranslationY();
        show(view, startY);
    }

    public static void show(final View view, float startY) {
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(view, translationY(startY, 0));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setTranslationY(0);
            }
        });
        animator.setDuration(getDuration(startY));
        animator.start();
    }

    /**
     * The parameter is a signed distance; abs keeps the duration non-negative, so -240 px gives 80
     * ms.
     */
    private static int getDuration(float width) {
        return Math.abs((int) (width / SPEED));
    }

    public static void changeHeightView(final View container, int startH, int finalH) {
        ValueAnimator animator = slideAnimator(container, startH, finalH);
        animator.start();
    }

    /**
     * Returned unstarted so callers can configure it first. Each frame writes the interpolated int
     * into the container's layout height and reapplies the params, which triggers a relayout.
     */
    public static ValueAnimator slideAnimator(final View container, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                layoutParams.height = value;
                container.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

}
