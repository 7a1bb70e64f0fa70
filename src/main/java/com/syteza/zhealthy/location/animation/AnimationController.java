/*
 * Base for animations that set one view property from a progress number supplied from outside.
 * getInstance picks the subclass for an ANIMATION_STATE and binds the target view. The caller then
 * passes AnimationParameters, and each animationProgress call maps progress onto the property. The
 * subclasses shown do nothing while no parameters are set.
 */
package com.syteza.zhealthy.location.animation;

import android.view.View;

import com.syteza.zhealthy.log.L;

/**
 * Animation interface for a view
 * Include ALPHA, TRANSLATION_X, TRANSLATION_Y...
 */
public abstract class AnimationController {

    protected final static String TAG = "AnimationController";

    public enum ANIMATION_STATE{
        TRANSLATION_X, TRANSLATION_Y, ALPHA, TXTSIZE ,HEIGHT, WIDTH;
    }

    /**
     * Holds the value range, the progress range it spans, and the precomputed slope mFactor used
     * for interpolation.
     */
    public static class AnimationParameters{
        public double mStartValue = 0;
        public double mEndValue = 0;
        public double mStartTime = 0;
        public double mEndTime = 0;

        public double mFactor = 0;
        public AnimationParameters(double startValue, double endValue, double startTime, double endTime){
            L.v("AnimationParameters", "startValue = " + startValue + " , endValue = " + endValue
                            + " , startTime = " + startTime + " , endTime = " + endTime);
            mStartValue = startValue;
            mEndValue = endValue;
            mStartTime = startTime;
            mEndTime = endTime;
            // Value change per unit of progress, e.g. values 10 to 50 over times 0 to 200 give
            // 0.2. Equal times make this infinite or NaN, but then every progress is at or before
            // the start or at or after the end, so the subclasses take their clamped branches
            // instead.
            mFactor = ((endValue - startValue) / (endTime - startTime));
        }
    }

    protected View mTaget = null;
    protected AnimationParameters mAnimationParameters = null;

    protected int mViewHeight = 0;
    protected float mOffset = 0;
    protected float mTextSize = 0;

    protected AnimationController(){
    }

    public void setViewHeight(int Height){
        mViewHeight = Height;
    }
    public void setViewOffset(float offset){
        mOffset = offset;
    }

    public void setTextSize(float TextSize){
        mTextSize = TextSize;
    }

    /**
     *
     * @param state is a Enum defined in AnimationController
     * @return return a AnimationController instance which has initialized
     */
    public static AnimationController getInstance(View view, ANIMATION_STATE state){
        AnimationController animationController = null;

        if(state == ANIMATION_STATE.TRANSLATION_X){
            animationController = new TranslationXAnimation();
        } else if(state == ANIMATION_STATE.TRANSLATION_Y){
            animationController = new TranslationYAnimation();
        } else if(state == ANIMATION_STATE.ALPHA){
            animationController = new AlaphaAnimation();
        } else if(state == ANIMATION_STATE.TXTSIZE){
            animationController = new TxtSizeAnimation();
        } else if(state == ANIMATION_STATE.HEIGHT){
            animationController = new ViewHeightAnimation();
        } else if(state == ANIMATION_STATE.WIDTH){
            animationController = new ViewWidthAnimation();
        }

        // Each enum constant has a branch, so only a null state leaves the controller null and
        // skips binding.
        if(animationController != null){
            animationController.mTaget = view;
        }

        return animationController;
    }

    public void setAnimationParameters(AnimationParameters animationParameters){
        mAnimationParameters = animationParameters;
    }

    public abstract void animationProgress(double progress);
}
