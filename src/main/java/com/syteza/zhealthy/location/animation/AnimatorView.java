/*
 * Contract for views driven by integer progress of the outermost animation or of their own, plus a
 * listener for progress callbacks.
 */
package com.syteza.zhealthy.location.animation;

public interface AnimatorView {

    abstract class AnimationProgressListener{

        public abstract void progress(int progress);
    }

    /**
     * 设置最外层的动画执行进度
     */
    void setAnimationProgress(int progress);

    /**
     * 设置自身的动画执行进度
     */
    void setSelfAnmationProgress(int progress);

    void setAnimationProgressListener(AnimationProgressListener listener);
}
