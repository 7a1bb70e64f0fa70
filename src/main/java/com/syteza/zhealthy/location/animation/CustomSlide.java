package com.syteza.zhealthy.location.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.transition.Slide;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;

/**
 * A Slide whose appearing views can travel a short way instead of from beyond the scene's edge:
 * after setInOffset(x, y) a view appears x, y dp away from its place and moves into it.
 * Disappearing views, and appearing ones without an offset, slide as Slide does.
 */
public class CustomSlide extends Slide {
    private boolean mHasInOffset;
    private float mInOffsetX;
    private float mInOffsetY;

    /** In dp, positive to the right and down. */
    public void setInOffset(int x, int y) {
        mHasInOffset = true;
        mInOffsetX = x;
        mInOffsetY = y;
    }

    @Override
    public Animator onAppear(ViewGroup sceneRoot, final View view, TransitionValues startValues,
            TransitionValues endValues) {
        if (!mHasInOffset) {
            return super.onAppear(sceneRoot, view, startValues, endValues);
        }
        float density = view.getResources().getDisplayMetrics().density;
        final float endX = view.getTranslationX();
        final float endY = view.getTranslationY();
        float startX = endX + mInOffsetX * density;
        float startY = endY + mInOffsetY * density;
        // Placed at the start at once, so the view does not show in place during the start delay.
        view.setTranslationX(startX);
        view.setTranslationY(startY);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, startX, endX),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, startY, endY));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setTranslationX(endX);
                view.setTranslationY(endY);
            }
        });
        return animator;
    }
}
