/*
 * Runs a group of child animators whose start times depend on one another, and exposes the group
 * as a single BaseAnimator. Callers declare relations through play, playTogether and
 * playSequentially, which hand out AnimatorBuilder objects and mark the dependency graph dirty.
 * start then sorts the nodes topologically, attaches a NodeEndListener for each dependency and a
 * shared DependencyListener to every child, and starts only the root nodes, either at once or
 * after a startDelay timer. cancel and clone both work on the node lists and listener wiring that
 * start builds.
 */
package cn.com.zalrivik.venvy.animation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DependentAnimatorSet extends BaseAnimator{
    /**
     * Animators started directly by this set; start adds only the root animators here, and only
     * when there is no start delay.
     */
    ArrayList<BaseAnimator> childAnimators = new ArrayList<BaseAnimator>();
    /**
     * Looks up the graph node that wraps a given child animator; clone rebuilds it keyed by each
     * cloned animator.
     */
    HashMap<BaseAnimator, AnimatorNode> nodeMap = new HashMap<BaseAnimator, AnimatorNode>();
    /**
     * Every node of the dependency graph, in insertion order; start sorts from this list and
     * compares its size with sortedNodes to detect cycles.
     */
    ArrayList<AnimatorNode> nodes = new ArrayList<AnimatorNode>();
    /**
     * Nodes in dependency order as last computed by start; reused unchanged on later starts while
     * the graph is not dirty, and walked by cancel.
     */
    ArrayList<AnimatorNode> sortedNodes = new ArrayList<AnimatorNode>();

    /**
     * Set by each graph-changing call and by clone, and cleared after sorting, so the sort runs
     * only when relations changed since the last start.
     */
    private boolean dependenciesDirty = true;

    /**
     * A single listener instance shared by all child animators, created lazily in start.
     */
    private DependencyListener dependencyListener = null;
    boolean canceled = false;
    boolean started = false;

    /**
     * Zero or less starts the roots at once; a positive value becomes the duration of the delay
     * animator.
     */
    private long startDelay = 0;
    private FloatAnimator delayAnimator = null;

    private long seekTime = -1;


    /**
     * Makes the first item the anchor and links each remaining item to it with with(), so for [a,
     * b, c] both b and c are tied to a.
     */
    public void playTogether(BaseAnimator... items) {
        if (items != null) {
            dependenciesDirty = true;
            AnimatorBuilder builder = play(items[0]);
            for (int i = 1; i < items.length; ++i) {
                builder.with(items[i]);
            }
        }
    }

    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    @Override
    public BaseAnimator clone() {
        // super.clone copies the fields as they stand, so the lists and map below would be shared
        // with this set unless they were replaced.
        final DependentAnimatorSet anim = (DependentAnimatorSet) super.clone();

        anim.dependenciesDirty = true;
        anim.canceled = false;
        anim.started = false;
        anim.dependencyListener = null;
        anim.childAnimators = new ArrayList<BaseAnimator>();
        anim.nodeMap = new HashMap<BaseAnimator, AnimatorNode>();
        anim.nodes = new ArrayList<AnimatorNode>();
        anim.sortedNodes = new ArrayList<AnimatorNode>();

        HashMap<AnimatorNode, AnimatorNode> nodeCloneMap = new HashMap<AnimatorNode, AnimatorNode>();
        // From here on, nodes refers to this set's list, since only anim's fields were replaced.
        for (AnimatorNode node : nodes) {
            AnimatorNode nodeClone = node.copy();
            nodeCloneMap.put(node, nodeClone);
            anim.nodes.add(nodeClone);
            anim.nodeMap.put(nodeClone.animator, nodeClone);

            // Remove DependencyListener instances from the cloned animator.
            nodeClone.dependencies = null;
            // Links that still point at this set's nodes are dropped here; the second pass below
            // rebuilds dependencies against the cloned nodes.
            nodeClone.dependenciesCopy = null;
            nodeClone.children = null;
            nodeClone.pendingParents = null;
            ArrayList<AnimatorListener> cloneListeners = nodeClone.animator.listeners;
            if (cloneListeners != null) {
                // Matches are collected first and removed afterwards, because removing from
                // cloneListeners while iterating it would throw ConcurrentModificationException.
                ArrayList<AnimatorListener> listenersToRemove = null;
                for (AnimatorListener listener : cloneListeners) {
                    if (listener instanceof DependencyListener) {
                        if (listenersToRemove == null) {
                            listenersToRemove = new ArrayList<AnimatorListener>();
                        }
                        listenersToRemove.add(listener);
                    }
                }
                if (listenersToRemove != null) {
                    for (AnimatorListener listener : listenersToRemove) {
                        cloneListeners.remove(listener);
                    }
                }
            }
        }

        // Now that we've cloned all of the nodes, we're ready to walk through their
        // dependencies, mapping the old dependencies to the new nodes
        for (AnimatorNode node : nodes) {
            // A second pass is needed because a dependency may point to a node cloned later in the
            // first loop; for A before B, A's clone must exist before B's dependency can be mapped
            // to it.
            AnimatorNode nodeClone = nodeCloneMap.get(node);
            if (node.dependencies != null) {
                for (NodeDependency dependency : node.dependencies) {
                    AnimatorNode clonedDependencyNode = nodeCloneMap.get(dependency.node);
                    nodeClone.addDependency(new NodeDependency(clonedDependencyNode, dependency.rule));
                }
            }
        }

        return anim;
    }


    @Override
    public void cancel() {
        // Set even when the set is not running; start resets it.
        canceled = true;
        // Only a started set notifies or cancels anything; a set that was never started or has
        // already ended just records the flag.
        if (started) {
            ArrayList<AnimatorListener> tmpListeners = null;
            if (listeners != null) {
                // Listeners are copied so that callbacks may add or remove listeners without
                // disturbing the iteration.
                tmpListeners = (ArrayList<AnimatorListener>) listeners.clone();
                for (AnimatorListener listener : tmpListeners) {
                    listener.onAnimationCancel(this);
                }
            }
            if (delayAnimator != null && delayAnimator.isRunning()) {
                // If we're currently in the startDelay period, just cancel that animator and
                // send out the end event to all listeners
                delayAnimator.cancel();
            } else if (sortedNodes.size() > 0) {
                // Every node is cancelled, including nodes whose animators have not started yet.
                for (AnimatorNode node : sortedNodes) {
                    node.animator.cancel();
                }
            }
            if (tmpListeners != null) {
                for (AnimatorListener listener : tmpListeners) {
                    listener.onAnimationEnd(this);
                }
            }
            started = false;
        }
    }

    /**
     * Returns a builder anchored on anim for chaining relations such as before and with; a null
     * animator yields null and leaves the graph untouched.
     */
    public AnimatorBuilder play(BaseAnimator anim) {
        if (anim != null) {
            dependenciesDirty = true;
            return new AnimatorBuilder(this, anim);
        }
        return null;
    }

    public void playSequentially(List<BaseAnimator> items) {
        if (items != null && items.size() > 0) {
            dependenciesDirty = true;
            if (items.size() == 1) {
                play(items.get(0));
            } else {
                // Chains neighbours pairwise: for [a, b, c] it links a before b, then b before c,
                // so each item follows the previous one.
                for (int i = 0; i < items.size() - 1; ++i) {
                    play(items.get(i)).before(items.get(i+1));
                }
            }
        }
    }

    @Override
    public void start() {
        canceled = false;
        started = true;

        if (dependenciesDirty) {
            // Topologically sort the nodes by their dependencies
            sortedNodes.clear();
            // The sort proceeds in levels: nodes with no dependencies are the first roots, and a
            // child joins the next level once all its parents are emitted. For A before B and B
            // before C the levels are [A], [B], [C], giving sortedNodes A, B, C.
            ArrayList<AnimatorNode> roots = new ArrayList<AnimatorNode>();
            int numNodes = nodes.size();
            for (int i = 0; i < numNodes; ++i) {
                AnimatorNode node = nodes.get(i);
                if (node.dependencies == null || node.dependencies.size() == 0) {
                    roots.add(node);
                }
            }
            ArrayList<AnimatorNode> tmpRoots = new ArrayList<AnimatorNode>();
            while (roots.size() > 0) {
                int numRoots = roots.size();
                for (int i = 0; i < numRoots; ++i) {
                    AnimatorNode root = roots.get(i);
                    sortedNodes.add(root);
                    if (root.children != null) {
                        int numChildren = root.children.size();
                        for (int j = 0; j < numChildren; ++j) {
                            AnimatorNode child = root.children.get(j);
                            // This consumes the child's pendingParents list, which is why the
                            // non-dirty branch below refills it before any later start.
                            child.pendingParents.remove(root);
                            if (child.pendingParents.size() == 0) {
                                tmpRoots.add(child);
                            }
                        }
                    }
                }
                roots.clear();
                roots.addAll(tmpRoots);
                tmpRoots.clear();
            }
            dependenciesDirty = false;
            // Nodes on a cycle never reach zero pending parents, so they are never emitted and the
            // sorted count falls short of the node count.
            if (sortedNodes.size() != nodes.size()) {
                throw new IllegalStateException("Circular dependencies cannot exist" +
                        " in AnimatorSet");
            }
        } else {
            // Doesn't matter in which order we populate the pendingParents list since
            // we're not explicitly sorting them.
        	int numNodes = nodes.size();
            // When the graph is unchanged the previous order is reused, but each node's
            // pendingParents is rebuilt from its dependencies, skipping duplicates, and visited is
            // reset.
            for (int i = 0; i < numNodes; ++i) {
                AnimatorNode node = nodes.get(i);
                if (node.dependencies != null && node.dependencies.size() > 0) {
                    int numDependencies = node.dependencies.size();
                    for (int j = 0; j < numDependencies; ++j) {
                        NodeDependency dependency = node.dependencies.get(j);
                        if (node.pendingParents == null) {
                            node.pendingParents = new ArrayList<AnimatorNode>();
                        }
                        if (!node.pendingParents.contains(dependency.node)) {
                            node.pendingParents.add(dependency.node);
                        }
                    }
                }
                node.visited = false;
            }
        }

        int size = sortedNodes.size();
        for (int i = 0; i < size; ++i) {
            AnimatorNode node = sortedNodes.get(i);
            ArrayList<AnimatorListener> oldListeners = node.animator.listeners;
            // Listeners from a previous start are stripped first so repeated starts do not stack
            // duplicate end and dependency callbacks; iterating a copy allows removal inside the
            // loop.
            if (oldListeners != null && oldListeners.size() > 0) {
                final ArrayList<AnimatorListener> clonedListeners = new
                        ArrayList<AnimatorListener>(oldListeners);

                for (AnimatorListener listener : clonedListeners) {
                    if (listener instanceof NodeEndListener ||
                            listener instanceof DependencyListener) {
                        node.animator.removeListener(listener);
                    }
                }
            }
        }

        ArrayList<AnimatorNode> rootNodes = new ArrayList<AnimatorNode>();
        for (int i = 0; i < size; ++i) {
            AnimatorNode node = sortedNodes.get(i);
            if (dependencyListener == null){
                dependencyListener = new DependencyListener(this, this);
            }
            if (node.dependencies == null || node.dependencies.size() == 0) {
                rootNodes.add(node);
            } else {
                int numDependencies = node.dependencies.size();
                for (int j = 0; j < numDependencies; ++j) {
                    NodeDependency dependency = node.dependencies.get(j);
                    // Each dependency animator gets its own end listener carrying the rule, so the
                    // dependent node is notified separately for each parent.
                    dependency.node.animator.addListener(
                            new NodeEndListener(this, node, dependency.rule));
                }
                // A per-run copy of the dependency list, which leaves the declared list intact for
                // later starts.
                node.dependenciesCopy = ((ArrayList<NodeDependency>)node.dependencies.clone());
            }
            node.animator.addListener(dependencyListener);
        }

        // With no delay the roots start immediately; otherwise a 0-to-1 float animator lasting
        // startDelay serves as a timer, and StartDelayListener receives the root list.
        if (startDelay <= 0) {
            for (AnimatorNode node : rootNodes) {
                node.animator.start();
                childAnimators.add(node.animator);
            }
        } else {
            delayAnimator = FloatAnimator.ofFloat(new float[]{0.0f, 1.0f});
            delayAnimator.setDuration(startDelay);
            delayAnimator.addListener(new StartDelayListener(this, rootNodes));
            delayAnimator.start();
        }

        // Start callbacks go out only after the roots have been started or the delay timer has
        // begun.
        if (listeners != null) {
            ArrayList<AnimatorListener> tmpListeners =
                    (ArrayList<AnimatorListener>)listeners.clone();
            int numListeners = tmpListeners.size();
            for (int i = 0; i < numListeners; ++i) {
                tmpListeners.get(i).onAnimationStart(this);
            }
        }
        // With no nodes and no delay nothing would ever finish, so the end is reported right away;
        // only a delay of exactly zero takes this path.
        if (nodes.size() == 0 && startDelay == 0) {
            // Handle unusual case where empty AnimatorSet is started - should send out
            // end events for listeners.
            started = false;
            if (listeners != null) {
                ArrayList<AnimatorListener> tmpListeners =
                        (ArrayList<AnimatorListener>)listeners.clone();
                int numListeners = tmpListeners.size();
                for (int i = 0; i < numListeners; ++i) {
                    tmpListeners.get(i).onAnimationEnd(this);
                }
            }
        }
    }
}
