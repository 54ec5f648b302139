/*
 * Drives DependentAnimatorSet on a paused Robolectric choreographer and checks the order of
 * listener calls in one shared log. The main looper advances in 10 ms steps. The four cases are a
 * plain sequence, two children run together ahead of a third after a start delay, a cancel partway
 * through, and a clone started after the original has finished. Each assertion reads the whole log
 * so far, so each expected string extends the one before it.
 */
package cn.com.zalrivik.venvy.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class DependentAnimatorSetTest {
    /**
     * Every listener made by rec writes here; JUnit builds a new instance for each test, so each
     * test starts with an empty log.
     */
    private final List<String> log = new ArrayList<String>();

    @Before
    public void frameByClock() {
        // A frame comes each time idleFor advances the clock, rather than all at once.
        ShadowChoreographer.setPaused(true);
    }

    // Logs "name+" on start, "name-" on end and "namex" on cancel.
    private AnimatorListener rec(final String name) {
        return new AnimatorListener() {
            public void onAnimationStart(BaseAnimator a) { log.add(name + "+"); }
            public void onAnimationEnd(BaseAnimator a) { log.add(name + "-"); }
            public void onAnimationCancel(BaseAnimator a) { log.add(name + "x"); }
        };
    }

    /**
     * A null name adds no listener, so that animator writes nothing to the log.
     */
    private FloatAnimator anim(String name, long ms) {
        FloatAnimator a = FloatAnimator.ofFloat(0f, 1f).setDuration(ms);
        if (name != null) {
            a.addListener(rec(name));
        }
        return a;
    }

    private String after(long ms) {
        // The wait rounds up to whole 10 ms ticks: after(150) idles 15 times and after(155) idles
        // 16 times.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return log.toString();
    }

    @Test
    public void sequenceStartsEachChildWhenThePreviousEnds() {
        DependentAnimatorSet set = new DependentAnimatorSet();
        set.addListener(rec("set"));
        set.playSequentially(Arrays.<BaseAnimator>asList(anim("a", 100), anim("b", 100), anim("c", 100)));
        set.start();
        // The first child's start is logged before the set's own start.
        assertEquals("[a+, set+]", log.toString());
        // At 150 ms, a has ended at 100 and b began in that same tick.
        assertEquals("[a+, set+, a-, b+]", after(150));
        assertEquals("[a+, set+, a-, b+, b-, c+, c-, set-]", after(300));
    }

    @Test
    public void togetherAndAfterSeveralParentsWithStartDelay() {
        DependentAnimatorSet set = new DependentAnimatorSet();
        set.addListener(rec("set"));
        FloatAnimator a = anim("a", 100), b = anim("b", 200), c = anim("c", 100);
        set.playTogether(a, b);
        set.play(a).before(c);
        set.play(b).before(c);
        set.setStartDelay(100);
        set.start();
        // With the 100 ms delay only the set has started at 50 ms. a and b start near 100, a ends
        // near 200, and b ends near 300, which starts c; c ends near 400.
        assertEquals("[set+]", after(50));
        assertEquals("[set+, a+, b+]", after(100));
        assertEquals("[set+, a+, b+, a-]", after(100));
        assertEquals("[set+, a+, b+, a-, b-, c+]", after(100));
        assertEquals("[set+, a+, b+, a-, b-, c+, c-, set-]", after(150));
    }

    @Test
    public void cancelStopsRunningChildrenAndTellsListeners() {
        DependentAnimatorSet set = new DependentAnimatorSet();
        set.addListener(rec("set"));
        FloatAnimator a = anim("a", 100);
        set.play(a).before(anim("b", 100));
        set.start();
        after(50);
        set.cancel();
        // Cancelling at 50 ms stops the running child at once.
        assertFalse(a.isRunning());
        // The extra 300 ms show that b never starts, and the end callbacks come after the cancel
        // callbacks.
        assertEquals("[a+, set+, setx, ax, a-, set-]", after(300));
    }

    @Test
    public void cloneRunsOnItsOwn() {
        DependentAnimatorSet set = new DependentAnimatorSet();
        FloatAnimator a = anim(null, 100);
        set.play(a).before(anim(null, 100));
        set.start();
        after(300);
        DependentAnimatorSet copy = (DependentAnimatorSet) set.clone();
        set.addListener(rec("set"));
        copy.addListener(rec("copy"));
        copy.start();
        // The original's child stays idle, so the copy drives animators of its own; its two 100 ms
        // children keep it running at 150 ms and end it by 300 ms.
        assertFalse(a.isRunning());
        assertEquals("[copy+]", after(150));
        assertEquals("[copy+, copy-]", after(150));
    }
}
