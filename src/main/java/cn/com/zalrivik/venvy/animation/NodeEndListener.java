/*
 * Gates a dependent node: one listener is placed per dependency, and each matching event strikes
 * that entry from the node's dependenciesCopy; the last strike starts the node and records it
 * among the set's running children.
 */
package cn.com.zalrivik.venvy.animation;

/** Listens on a parent animator and starts the node once its last waiting dependency is met. */
final class NodeEndListener implements AnimatorListener {
    private final DependentAnimatorSet set;
    private final AnimatorNode node;
    private final int rule;

    NodeEndListener(DependentAnimatorSet set, AnimatorNode node, int rule) {
        this.set = set;
        this.node = node;
        this.rule = rule;
    }

    @Override
    public void onAnimationStart(BaseAnimator animator) {
        if (rule == NodeDependency.WITH) {
            startIfReady(animator);
        }
    }

    @Override
    public void onAnimationEnd(BaseAnimator animator) {
        if (rule == NodeDependency.AFTER) {
            startIfReady(animator);
        }
    }

    @Override
    public void onAnimationCancel(BaseAnimator animator) {
    }

    /**
     * Example: a node with WITH on a and AFTER on b starts at whichever comes last of a's start
     * and b's end; breaking right after remove keeps the loop from stepping its iterator over a
     * changed list.
     */
    private void startIfReady(BaseAnimator parent) {
        if (set.canceled) {
            return;
        }
        for (NodeDependency dependency : node.dependenciesCopy) {
            if (dependency.rule == rule && dependency.node.animator == parent) {
                node.dependenciesCopy.remove(dependency);
                parent.removeListener(this);
                break;
            }
        }
        if (node.dependenciesCopy.isEmpty()) {
            node.animator.start();
            set.childAnimators.add(node.animator);
        }
    }
}
