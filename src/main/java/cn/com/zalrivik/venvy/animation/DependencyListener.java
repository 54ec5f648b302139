package cn.com.zalrivik.venvy.animation;

import java.util.ArrayList;

/** Attached to every child of a set: marks the child done and tells the set's listeners once all are. */
final class DependencyListener implements AnimatorListener {
    private final DependentAnimatorSet set;
    // The animator named to the set's listeners.
    private final BaseAnimator source;

    DependencyListener(DependentAnimatorSet set, BaseAnimator source) {
        this.set = set;
        this.source = source;
    }

    @Override
    public void onAnimationStart(BaseAnimator animator) {
    }

    @Override
    public void onAnimationEnd(BaseAnimator animator) {
        animator.removeListener(this);
        set.childAnimators.remove(animator);
        set.nodeMap.get(animator).visited = true;
        // A cancelled set tells its listeners itself, in cancel().
        if (set.canceled) {
            return;
        }
        for (AnimatorNode node : set.sortedNodes) {
            if (!node.visited) {
                return;
            }
        }
        if (set.listeners != null) {
            for (AnimatorListener listener : new ArrayList<AnimatorListener>(set.listeners)) {
                listener.onAnimationEnd(source);
            }
        }
        set.started = false;
    }

    @Override
    public void onAnimationCancel(BaseAnimator animator) {
    }
}
