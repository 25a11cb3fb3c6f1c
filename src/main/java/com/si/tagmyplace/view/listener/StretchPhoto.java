/*
 * Handles touch on a view so that dragging down grows a container's height by the distance
 * dragged, then animates it back to the height given at construction when the finger lifts.
 * ACTION_DOWN records the raw start Y, each move measures its offset from that point, and release
 * passes the current height to AnimatorUtils.
 */
package com.si.tagmyplace.view.listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.si.tagmyplace.util.AnimatorUtils;

/**
 * Stretches the container while dragging down and animates it back to its default height on release.
 */
public class StretchPhoto implements View.OnTouchListener {

	private View mContainer;
	private int defHeight;
	private float deltaForAutoScroll = -1;
	private float startY = 0;
	private float delta = 0;
	
	
	public StretchPhoto(View pContainer, int pHeight) {
		mContainer = pContainer;
		defHeight = pHeight;
	}
	
	@Override
    public boolean onTouch(View v, MotionEvent event) {

        if (deltaForAutoScroll == -1) {
            deltaForAutoScroll = (v.getHeight()*0.3f);
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:               
                startY = event.getRawY();
                
                break;
            case MotionEvent.ACTION_MOVE:
            	
            	// Raw screen coordinates keep the offset tied to the screen; for example, start
            	// 300 and now 350 give delta 50 and height defHeight + 50, while upward drags
            	// leave the height unchanged.
            	delta = event.getRawY() - startY;
            	if (delta > 0) {
            		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
                	params.height = (int) (defHeight + delta);
                    mContainer.setLayoutParams(params);
            	}
            	
                break;
            case MotionEvent.ACTION_UP:
            	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
            	AnimatorUtils.changeHeightView(mContainer, params.height, defHeight);
            	
                break;
        }
        // Consuming every event, including DOWN, keeps the later MOVE and UP events coming to this
        // listener.
        return true;
    }
	
}
