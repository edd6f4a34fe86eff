/*
 * Animates a view's height by rewriting its layout height on each frame and requesting a new
 * layout.
 */
package com.welrivio.welrivio;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class SlideAnimation extends Animation {

    int mFromHeight;
    int mToHeight;

    View mView;

    public SlideAnimation(View view, int fromHeight, int toHeight) {
        this.mView = view;
        mFromHeight = fromHeight;
        mToHeight = toHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Once the view's current height already equals the target, the layout is no longer
        // changed.
        if(mView.getHeight() != mToHeight) {
            // Linear interpolation: from 0 to 200 at interpolatedTime 0.5 gives 100.
            mView.getLayoutParams().height = (int) (mFromHeight + (mToHeight - mFromHeight) * interpolatedTime);
            mView.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }
}
