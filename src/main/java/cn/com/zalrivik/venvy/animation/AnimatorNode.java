package cn.com.zalrivik.venvy.animation;

import java.util.ArrayList;

/** One animator of a DependentAnimatorSet with the nodes it depends on and the nodes depending on it. */
final class AnimatorNode implements Cloneable {
    BaseAnimator animator;
    ArrayList<NodeDependency> dependencies = null;
    // Dependencies still waiting during a run; emptied as the parents start or end.
    ArrayList<NodeDependency> dependenciesCopy = null;
    ArrayList<AnimatorNode> children = null;
    // Parents not yet placed by the set's sort.
    ArrayList<AnimatorNode> pendingParents = null;
    // True once the node's animator has ended in the current run.
    boolean visited = false;

    AnimatorNode(BaseAnimator animator) {
        this.animator = animator;
    }

    void addDependency(NodeDependency dependency) {
        if (dependencies == null) {
            dependencies = new ArrayList<NodeDependency>();
            pendingParents = new ArrayList<AnimatorNode>();
        }
        dependencies.add(dependency);
        if (!pendingParents.contains(dependency.node)) {
            pendingParents.add(dependency.node);
        }
        AnimatorNode parent = dependency.node;
        if (parent.children == null) {
            parent.children = new ArrayList<AnimatorNode>();
        }
        parent.children.add(this);
    }

    AnimatorNode copy() {
        try {
            AnimatorNode node = (AnimatorNode) super.clone();
            node.animator = animator.clone();
            node.visited = false;
            return node;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
