package cn.com.zalrivik.venvy.animation;

import java.util.ArrayList;

/** Base of every animator: start, cancel, clone and the listeners it tells. */
public abstract class BaseAnimator implements Cloneable {
    protected ArrayList<AnimatorListener> listeners = null;

    public abstract void start();

    public abstract void cancel();

    public void addListener(AnimatorListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<AnimatorListener>();
        }
        listeners.add(listener);
    }

    public void removeListener(AnimatorListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /** A copy with its own listener list holding the same listeners. */
    @Override
    public BaseAnimator clone() {
        try {
            BaseAnimator anim = (BaseAnimator) super.clone();
            if (listeners != null) {
                anim.listeners = new ArrayList<AnimatorListener>(listeners);
            }
            return anim;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
