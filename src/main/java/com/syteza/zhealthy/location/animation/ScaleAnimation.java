/*
 * Controller whose progress handler is empty, so it never changes the view.
 */
package com.syteza.zhealthy.location.animation;

public class ScaleAnimation extends AnimationController {
    @Override
    public void animationProgress(double progress) {

    }
}
