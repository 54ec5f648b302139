package cn.com.zalrivik.venvy.animation;

/** A node's tie to a parent node: start together with it (WITH) or once it ends (AFTER). */
final class NodeDependency {
    static final int WITH = 0;
    static final int AFTER = 1;

    final AnimatorNode node;
    final int rule;

    NodeDependency(AnimatorNode node, int rule) {
        this.node = node;
        this.rule = rule;
    }
}
