/*
 * Animates one view into or out of its parent FrameLayout. moveIn slides the view down from 100
 * pixels above its place while fading it in, then calls an optional completion handler. moveOut
 * cancels a running move-in, slides the view 100 pixels down while fading it out, then removes it
 * from its parent. Both build the same 300 ms decelerating pair of translate and alpha animations,
 * and each is kept in a field so cancel can stop whichever has not ended.
 */
package com.elvonex.appcentre;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

class FrameLayoutViewTransition {

    /**
     * Set by moveIn; moveOut and cancel read it to stop the move-in if it is still running.
     */
    @Nullable
    private Animation mInAnimation = null;

    @Nullable
    private Animation mOutAnimation = null;

    private View mAnimatedView;

    FrameLayoutViewTransition(View viewToAnimate) {
        this.mAnimatedView = viewToAnimate;
    }

    FrameLayoutViewTransition moveIn(@Nullable final IMoveInOutCompletedHandler completeHandler) {
        this.mInAnimation = this.createMoveInOutAnimation(0.0f, 1.0f, -100, 0);
        this.mInAnimation.setAnimationListener(new Animation.AnimationListener() {
            // Keeps the completion handler to one call per move-in animation.
            private boolean mAnimatedEndFired = false;

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A null handler means nothing is notified when the move-in ends.
                if (!this.mAnimatedEndFired && completeHandler != null) {
                    this.mAnimatedEndFired = true;
                    completeHandler.done();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.mAnimatedView.startAnimation(this.mInAnimation);
        return this;
    }

    FrameLayoutViewTransition moveOut() {
        // Stops a move-in that is still playing before the out animation replaces it.
        if (this.mInAnimation != null && !this.mInAnimation.hasEnded()) {
            this.mInAnimation.cancel();
        }

        this.mOutAnimation = this.createMoveInOutAnimation(1.0f, 0.0f, 0, 100);
        this.mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted to this thread's looper instead of being done inside the end
                // callback, which runs while the view is being drawn. The parent is cast to
                // FrameLayout, so the view must sit directly in one.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ((FrameLayout) FrameLayoutViewTransition.this.mAnimatedView.getParent()).removeView(FrameLayoutViewTransition.this.mAnimatedView);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.mAnimatedView.startAnimation(this.mOutAnimation);
        return this;
    }

    void cancel() {
        if (this.mInAnimation != null && !this.mInAnimation.hasEnded()) {
            this.mInAnimation.cancel();
        }
        if (this.mOutAnimation != null && !this.mOutAnimation.hasEnded()) {
            this.mOutAnimation.cancel();
        }
    }

    private Animation createMoveInOutAnimation(float fromAlpha, float toAlpha, int fromYDelta, int toYDelta) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, fromYDelta, toYDelta);
        translateAnimation.setDuration(300);

        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(300);

        // Passing true makes the set's decelerate interpolator apply to both child animations, so
        // the fade and the slide stay in step.
        AnimationSet animSet = new AnimationSet(true);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.addAnimation(translateAnimation);
        animSet.addAnimation(alphaAnimation);

        return animSet;
    }

    public interface IMoveInOutCompletedHandler {
        void done();
    }
}
