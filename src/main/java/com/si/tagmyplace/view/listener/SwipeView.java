/*
 * Handles touch on a draggable view: dragging up slides the view by the drag distance, while
 * dragging down stretches a separate container from its default height instead. On release, an
 * upward drag longer than 30% of the view's height hides the view, turns off the action bar's up
 * button and logs an analytics event. A shorter upward drag animates the view back into place. A
 * downward release animates the container back to its default height.
 */
package com.si.tagmyplace.view.listener;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.si.tagmyplace.fragment.MyMapFragment;
import com.si.tagmyplace.util.AnalyticUtils;
import com.si.tagmyplace.util.AnimatorUtils;
import com.si.tagmyplace.util.Constant;

/**
 * Dragging up moves the view and hides it once past 30% of its height;
 * dragging down stretches the container, which springs back on release.
 */
public class SwipeView implements View.OnTouchListener {

    private ActionBar mActionBar;
    View mContainer;
    int defHeight;
    int deltaForAutoScroll = -1;
    float startY;
    float delta;


    public SwipeView(int pHeight, View pContainer, ActionBar pActionBar){
        defHeight = pHeight;
        mContainer = pContainer;
        mActionBar = pActionBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The value -1 marks the threshold as not yet measured, so it is read once from the view's
        // height on the first event; for example, 400 px gives 120.
        if (deltaForAutoScroll == -1) {
            deltaForAutoScroll = (int)(v.getHeight()*0.3);
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                startY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                delta = event.getRawY() - startY;

                // Upward drags move the view itself; downward drags resize the container instead.
                // Crossing the start point undoes what the other direction did in this gesture.
                if (delta<0){
                    v.setTranslationY(delta);
                    mContainer.getLayoutParams().height = defHeight;
                    mContainer.requestLayout();
                } else {
                    v.setTranslationY(0);
                    ViewGroup.LayoutParams params = mContainer.getLayoutParams();
                    params.height = (int) (defHeight + delta);
                    mContainer.setLayoutParams(params);
                }

                break;

            case MotionEvent.ACTION_UP:
                if (delta<0){
                    if (Math.abs(delta)>deltaForAutoScroll) {
                        AnimatorUtils.hide(v);
                        mActionBar.setDisplayHomeAsUpEnabled(false);
                        AnalyticUtils.sendEvent((Activity) v.getContext(), MyMapFragment.class.getSimpleName(), Constant.Analytic.Category.HIDE_DETAILS, "on swipe");
                    } else {
                        AnimatorUtils.showDrag(v);
                    }
                    // Resetting delta means a later tap with no move falls through to the
                    // container reset instead of repeating this branch.
                    delta = 0;
                    break;
                }

                // This path runs when the last move went down or did not happen, so the container
                // springs back from whatever height it reached.
                ViewGroup.LayoutParams params = mContainer.getLayoutParams();
                AnimatorUtils.changeHeightView(mContainer, params.height, defHeight);

                break;
        }
        return true;
    }

}
