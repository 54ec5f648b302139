package cn.com.zalrivik.venvy.animation;

import java.util.ArrayList;

/** Listens on a set's start delay and starts the root nodes when it ends, unless the set was cancelled. */
final class StartDelayListener implements AnimatorListener {
    private final DependentAnimatorSet set;
    private final ArrayList<AnimatorNode> rootNodes;

    StartDelayListener(DependentAnimatorSet set, ArrayList<AnimatorNode> rootNodes) {
        this.set = set;
        this.rootNodes = rootNodes;
    }

    @Override
    public void onAnimationStart(BaseAnimator animator) {
    }

    @Override
    public void onAnimationEnd(BaseAnimator animator) {
        if (set.canceled) {
            return;
        }
        for (AnimatorNode node : rootNodes) {
            node.animator.start();
            set.childAnimators.add(node.animator);
        }
    }

    @Override
    public void onAnimationCancel(BaseAnimator animator) {
    }
}
