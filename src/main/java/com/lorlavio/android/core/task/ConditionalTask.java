/*
 * Base class for callbacks that ConditionBus runs once all integers in conditionSet have been
 * signalled on their topic; call receives only the params of those conditions. The varargs
 * constructor defaults to the main thread, and repeated conditions collapse into the set.
 */
package com.lorlavio.android.core.task;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 受条件订阅总线影响的延时任务
 * 当订阅的任务的条件集合都满足时, 本任务触发执行
 */
public abstract class ConditionalTask {

    /**
     * 任务的执行条件
     */
    public Set<Integer> conditionSet = new HashSet<>();

    /**
     * 任务的调度器
     */
    public TaskScheduler scheduler;

    public abstract void call(Map<Integer, Object> params);

    public ConditionalTask(int... conditions) {
        this(conditions, TaskScheduler.Main);
    }

    public ConditionalTask(int condition, TaskScheduler scheduler) {
        this(new int[]{condition}, scheduler);
    }

    public ConditionalTask(int[] conditions, TaskScheduler scheduler) {
        for (final int condition : conditions) {
            this.conditionSet.add(condition);
        }
        this.scheduler = scheduler;
    }
}
