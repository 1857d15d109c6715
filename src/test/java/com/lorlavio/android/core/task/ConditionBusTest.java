/*
 * Checks ConditionBus: a task submitted under a topic waits for its set of integer conditions, and
 * it runs on the main looper once every one of them has been signalled. Computation and single
 * schedulers are replaced by trampoline before each test and reset after, so the bus's work
 * happens inline in call order. runsOnMain() drains the main looper and returns the recorded runs
 * in order.
 */
package com.lorlavio.android.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConditionBusTest {

    private final ConditionBus bus = new ConditionBus();
    private final List<String> runs = new ArrayList<>();

    @Before
    public void runBusSchedulersInOrder() {
        // submit hops onto single and tasks onto their scheduler; trampoline keeps them in call order
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setSingleSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    /**
     * Each run records the task name followed by its params map's text, e.g. "join{1=token}".
     */
    private ConditionalTask task(String name, int... conditions) {
        return new ConditionalTask(conditions) {
            @Override
            public void call(Map<Integer, Object> params) {
                runs.add(name + params);
            }
        };
    }

    private List<String> runsOnMain() {
        // Idling runs every task posted to the main looper, in posting order.
        shadowOf(Looper.getMainLooper()).idle();
        return runs;
    }

    @Test
    public void taskRunsOnceAllItsConditionsAreSignalledWithTheirParams() {
        bus.submit("room", task("join", 1, 2));
        bus.signal("room", 1, "token");
        // Condition 3 is not one the task waits for, so it neither runs nor blocks the task.
        bus.signal("room", 3, "other");
        assertTrue(runsOnMain().isEmpty());

        bus.signal("room", 2);
        Map<Integer, Object> expected = new HashMap<>();
        expected.put(1, "token");
        // Condition 2 was signalled with no param, so only 1 → "token" appears in the map.
        assertEquals(List.of("join" + expected), runsOnMain());

        // The task ran once and was consumed, so signalling again does not rerun it.
        bus.signal("room", 2);
        assertEquals(1, runsOnMain().size());
    }

    @Test
    public void recalledSignalMustBeSentAgain() {
        bus.signal("room", 1);
        bus.signal("room", 2);
        // Recalling 2 removes it, so a task submitted afterwards still waits for a fresh signal 2.
        bus.recall("room", 2);
        bus.submit("room", task("join", 1, 2));
        assertTrue(runsOnMain().isEmpty());

        bus.signal("room", 2);
        assertEquals(1, runsOnMain().size());
    }

    @Test
    public void latestStrategyKeepsOnlyTheNewestQueuedTask() {
        bus.config("room", new Options.Builder().setStrategy(Options.Strategy.Latest).build(), 1, 2);
        bus.submit("room", task("old", 2, 1));
        bus.submit("room", task("new", 1, 2));
        bus.submit("room", task("single", 1));
        bus.submit("room", task("single", 1));
        bus.signal("room", 1);
        bus.signal("room", 2);

        // The two single tasks wait only for {1}, so signal 1 runs both, and Latest does not touch
        // them. old waits for {2,1}, the same set as new in another order, so only new is kept and
        // runs at signal 2.
        assertEquals(List.of("single{}", "single{}", "new{}"), runsOnMain());
    }

    @Test
    public void aStrategyHoldsOnlyForItsOwnTopicAndConditions() {
        // topic "a1" with {2} and topic "a" with {12} are different rules
        bus.config("a1", new Options.Builder().setStrategy(Options.Strategy.Latest).build(), 2);
        // The rule set for topic "a1" with {2} matches neither topic "a" nor condition 12, so both
        // tasks are kept and run in submit order.
        bus.submit("a", task("old", 12));
        bus.submit("a", task("new", 12));
        bus.signal("a", 12);

        assertEquals(List.of("old{}", "new{}"), runsOnMain());
    }
}
