/*
 * Records ordering rules for a DependentAnimatorSet by writing into its shared nodeMap and nodes
 * list; for example, play(a).with(b).before(c) leaves b waiting on a's start and c waiting on a's
 * end.
 */
package cn.com.zalrivik.venvy.animation;

/** Ties animators to the one given to DependentAnimatorSet.play: with() starts together, before() starts after it ends. */
public final class AnimatorBuilder {
    private final DependentAnimatorSet set;
    private final AnimatorNode current;

    AnimatorBuilder(DependentAnimatorSet set, BaseAnimator anim) {
        this.set = set;
        current = nodeOf(anim);
    }

    /**
     * Looks the animator up first, so each animator gets exactly one node whichever call names it;
     * only a new node joins the set's list.
     */
    private AnimatorNode nodeOf(BaseAnimator anim) {
        AnimatorNode node = set.nodeMap.get(anim);
        if (node == null) {
            node = new AnimatorNode(anim);
            set.nodeMap.put(anim, node);
            set.nodes.add(node);
        }
        return node;
    }

    public AnimatorBuilder with(BaseAnimator anim) {
        nodeOf(anim).addDependency(new NodeDependency(current, NodeDependency.WITH));
        return this;
    }

    public AnimatorBuilder before(BaseAnimator anim) {
        nodeOf(anim).addDependency(new NodeDependency(current, NodeDependency.AFTER));
        return this;
    }
}
