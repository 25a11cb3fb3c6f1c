/*
 * ScrollView that stretches a linked view when the user pulls down while the content is scrolled
 * to the top, then animates that view back to its default height on release. onScrollChanged
 * tracks whether the scroll position is at the top. onTouchEvent measures the downward pull from
 * the first move of each gesture. initChangedView must be called before any touch, so that the
 * view and its base height exist.
 */
package com.si.tagmyplace.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private static final String TAG = MyScrollView.class.getSimpleName();

    private View mChangedView;
    private int mDefHeight;
    /**
     * True only while scrolled to the very top; pulls are ignored otherwise.
     */
    private boolean mFlagOnMove = true;
    private boolean mNeedSaveStartPos = true;
    private int mStartY;
    /**
     * Start Y minus current raw Y, so a negative value means the finger moved down; it keeps its
     * last value between gestures.
     */
    private int mDelta;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param view changedView - view whose height will change
     * @param defHeight default height in px
     */
    public void initChangedView(View view, int defHeight){
        mChangedView = view;
        mDefHeight = defHeight;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if(t == 0) {
            mFlagOnMove = true;
        }else{
            mFlagOnMove = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(mFlagOnMove) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if(mNeedSaveStartPos) {
                        mStartY = (int)ev.getRawY();
                        mNeedSaveStartPos = false;
                    }
                    // Example: a start at raw Y 500 with the finger at 560 gives delta -60, and
                    // the view grows to its default height plus 60.
                    mDelta = (int)(mStartY - ev.getRawY());
                    if(mDelta < 0) {
                        changeView(mDelta);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if(mDelta < 0) {
                        viewHeightToDefVal(mDelta);
                    }
                    break;
                default:
                    break;
            }
        }
        // Reset outside the at-top check, so the next gesture records a fresh start point even
        // when this one began while scrolled.
        if(ev.getAction() == MotionEvent.ACTION_UP) {
            mNeedSaveStartPos = true;
        }
        // While pulling down, the event is consumed so the content does not scroll as well;
        // otherwise normal scrolling runs.
        return mDelta >= 0 ? super.onTouchEvent(ev) : true;
    }

    private void viewHeightToDefVal(int delta) {
        // delta is negative, so the animation starts at default height plus the pull distance and
        // shrinks back to the default.
        ValueAnimator animator = ValueAnimator.ofInt(mDefHeight - delta, mDefHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer tmpHeight = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = mChangedView.getLayoutParams();
                params.height = tmpHeight;
                mChangedView.setLayoutParams(params);
            }
        });
        animator.start();
    }

    private void changeView(int delta) {
        int newHeight = mDefHeight - delta;
        ViewGroup.LayoutParams params = mChangedView.getLayoutParams();
        params.height = newHeight;
        mChangedView.setLayoutParams(params);
    }

}
