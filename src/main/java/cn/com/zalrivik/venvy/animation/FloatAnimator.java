/*
 * Adapts an Android ValueAnimator to BaseAnimator: the wrapper registers itself as the
 * ValueAnimator's listener and passes each start, end and cancel on to its own listeners, naming
 * itself as the animator.
 */
package cn.com.zalrivik.venvy.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;

import java.util.ArrayList;

/** Runs between float values over a duration on the main looper (through ValueAnimator). */
public class FloatAnimator extends BaseAnimator implements Animator.AnimatorListener {
    private ValueAnimator animator;

    public static FloatAnimator ofFloat(float... values) {
        FloatAnimator anim = new FloatAnimator();
        // Listening on its own ValueAnimator is what lets DependentAnimatorSet's listeners hear
        // about this wrapper at all; without it no events would be forwarded.
        anim.animator = ValueAnimator.ofFloat(values);
        anim.animator.addListener(anim);
        return anim;
    }

    public FloatAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void cancel() {
        animator.cancel();
    }

    @Override
    public FloatAnimator clone() {
        // BaseAnimator.clone gives the copy its own listener list; the copied ValueAnimator's
        // listeners are then cleared and replaced by the copy, so its events reach the copy's
        // listeners rather than those of the wrapper it came from.
        FloatAnimator anim = (FloatAnimator) super.clone();
        anim.animator = animator.clone();
        anim.animator.removeAllListeners();
        anim.animator.addListener(anim);
        return anim;
    }

    // Each event goes to a copy of the list, so a listener may remove itself while told.
    private ArrayList<AnimatorListener> copyOfListeners() {
        return listeners == null ? new ArrayList<AnimatorListener>() : new ArrayList<AnimatorListener>(listeners);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        for (AnimatorListener listener : copyOfListeners()) {
            listener.onAnimationStart(this);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        for (AnimatorListener listener : copyOfListeners()) {
            listener.onAnimationEnd(this);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        for (AnimatorListener listener : copyOfListeners()) {
            listener.onAnimationCancel(this);
        }
    }

    /**
     * Repeats are not forwarded, since AnimatorListener has no repeat event.
     */
    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
