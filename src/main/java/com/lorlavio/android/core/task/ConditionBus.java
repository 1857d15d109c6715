/*
 * Runs callbacks once every integer signal they need has been raised on a topic. signal records
 * the integer and any params per topic, then runs and removes each queued task whose conditions
 * are now all present. submit hands tasks to RxJava's single scheduler, where each task runs at
 * once if already satisfied or is queued under the Options set by config. Signals persist until
 * recall or reset, and each task gets only the params of its own conditions.
 */
package com.lorlavio.android.core.task;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import timber.log.Timber;

/**
 * 轻量化的条件订阅总线
 * 当订阅的任务的条件集合都满足时, 本任务触发执行
 *
 * Submit 单线程执行
 */
public class ConditionBus {


    /**
     * topic -> signals
     */
    private final Map<String, Set<Integer>> signalMap = new HashMap<>();


    /**
     * topic -> queue
     */
    private final Map<String, Deque<ConditionalTask>> taskQueueMap = new HashMap<>();


    /**
     * topic -> params
     */
    private final Map<String, Map<Integer, Object>> paramsMap = new HashMap<>();


    /**
     * option key -> options
     */
    private final Map<String, Options> optionsMap = new HashMap<>();


    /**
     * 获取 Options 对应的 key
     */
    private String getOptionsKey(String topic, Set<Integer> needs) {

        // The key is the topic length, ":", the topic, then each condition and "|". For example,
        // topic "a" with {1, 2} gives "1:a1|2|".
        final StringBuilder conditions = new StringBuilder();
        for (final Integer need : needs) {
            conditions.append(need).append("|");
        }
        return topic.length() + ":" + topic + conditions;
    }


    /**
     * Duplicate needs collapse into one set, and a second config for the same topic and set
     * replaces the earlier Options. It only affects tasks submitted afterwards that end up being
     * queued.
     */
    public synchronized void config(String topic, Options options, int... needs) {

        final Set<Integer> conditionSet = new HashSet<>();
        for (final int condition : needs) {
            conditionSet.add(condition);
        }

        optionsMap.put(
                getOptionsKey(topic, conditionSet),
                options
        );
    }


    /**
     * 重置信号
     */
    public synchronized void reset(String topic) {

        Set<Integer> sourceSignals = signalMap.get(topic);
        if (sourceSignals == null) return;

        // Only the signals are cleared; stored params and queued tasks remain, so queued tasks
        // wait until every one of their conditions is signalled anew.
        sourceSignals.clear();
        signalMap.put(topic, sourceSignals);
    }


    /**
     * 撤销信号
     */
    public synchronized void recall(String topic, int... signals) {
        // An unknown topic is a no-op, and removing a signal that was never raised is ignored;
        // params stored for recalled signals stay in place.
        final Set<Integer> sourceSignals = signalMap.get(topic);
        if (sourceSignals == null) return;

        for (final int signal : signals) {
            sourceSignals.remove(signal);
        }
        signalMap.put(topic, sourceSignals);
    }


    /**
     * 发射信号
     */
    public void signal(String topic, int signal) {
        signal(topic, signal, null);
    }


    /**
     * 发射信号
     * 检查该信号是否满足任务的执行条件
     * 满足则执行任务
     */
    public void signal(String topic, int signal, Object params) {
        // Signals persist after being sent, so a later submit whose conditions are already met
        // runs at once. This runs on the caller thread and is serialized with submit by
        // the lock.
        final Maybe<Integer> maybe =
                Maybe.create(emitter -> {
                    synchronized (this) {

                        Set<Integer> sourceSignals = signalMap.get(topic);
                        if (sourceSignals == null) sourceSignals = new HashSet<>();

                        // 发射信号
                        sourceSignals.add(signal);
                        signalMap.put(topic, sourceSignals);

                        // A null params leaves any value stored earlier for this signal untouched,
                        // so a later task still receives it.
                        Map<Integer, Object> sourceParams = paramsMap.get(topic);
                        if (sourceParams == null) sourceParams = new HashMap<>();

                        // 可能需要回调参数
                        if (params != null) sourceParams.put(signal, params);
                        paramsMap.put(topic, sourceParams);

                        // 当前主题的任务队列
                        final Queue<ConditionalTask> taskQueue = taskQueueMap.get(topic);
                        // With no task ever queued for the topic, the signal is only recorded for
                        // later submits.
                        if (taskQueue == null) return;

                        // 如果满足条件, 则移除, 并且执行任务
                        taskQueue.removeIf(task -> executeIfOk(topic, task));
                    }
                });

        maybe.subscribe();
    }


    /**
     * 提交任务
     */
    public void submit(String topic, ConditionalTask task) {
        final Maybe<Integer> maybe =
                Maybe.create(emitter -> {
                    synchronized (this) {

                        // submit returns before this runs. Because signals persist, a signal
                        // raised in between is still seen here and the task runs without being
                        // queued.
                        doSubmit(topic, task);
                    }
                });

        // 固定在单线程顺序执行
        maybe.subscribeOn(Schedulers.single()).subscribe();
    }


    /**
     * 提交任务
     * 如果不符合条件, 就加入队列
     */
    private void doSubmit(String topic, ConditionalTask task) {

        // A task that is already satisfied runs now and is never queued, so Options do not apply
        // to it.
        final boolean execute = executeIfOk(topic, task);
        if (execute) return;

        // 当前主题的任务队列
        Deque<ConditionalTask> taskQueue = taskQueueMap.get(topic);
        if (taskQueue == null) taskQueue = new ArrayDeque<>();

        // 尝试获取配置
        final Options options = optionsMap.get(getOptionsKey(topic, task.conditionSet));
        // No config for this topic and this exact condition set means every submitted task is
        // kept.
        if (options == null || options.strategy == Options.Strategy.All) {

            // 默认每个任务都执行
            taskQueue.add(task);
        } else if (options.strategy == Options.Strategy.Latest) {

            // 只执行最新的任务
            final Iterator<ConditionalTask> it = taskQueue.iterator();
            // Example: with the queue [A{1,2}, B{3}], a new C{1,2} under Latest leaves [B, C].
            // Only sets equal to the new one are dropped, and the log names the new task's set.
            while (it.hasNext()) {

                final ConditionalTask conditionalTask = it.next();
                if (conditionalTask == null) continue;

                // 如果是一样的 condition set, 删除
                if (conditionalTask.conditionSet.equals(task.conditionSet)) {
                    it.remove();
                    Timber.d("ConditionTask drop: %s %s", topic, task.conditionSet);
                }
            }

            // 再添加该任务
            taskQueue.add(task);
        }

        taskQueueMap.put(topic, taskQueue);
    }


    /**
     * 如果满足条件
     * 则执行任务
     */
    private boolean executeIfOk(String topic, ConditionalTask task) {

        // 满足条件, 则执行
        final Set<Integer> sourceSignals = signalMap.get(topic);
        // A topic that was never signalled has no set, so even a task with no conditions waits.
        // Once the set exists, even empty after reset, such a task runs at once. Example: signals
        // {1,2,3} satisfy {1,3} but not {1,4}.
        final boolean isOk = sourceSignals != null && sourceSignals.containsAll(task.conditionSet);
        if (isOk) {
            execute(topic, task);
        }

        return isOk;
    }


    /**
     * 执行该任务
     */
    private void execute(String topic, ConditionalTask task) {

        // IO, Computation and Single map to the RxJava schedulers of those names; Main and a null
        // scheduler fall through to the Android main thread.
        final Scheduler scheduler =
                task.scheduler == TaskScheduler.IO
                ? Schedulers.io()
                : task.scheduler == TaskScheduler.Computation
                ? Schedulers.computation()
                : task.scheduler == TaskScheduler.Single
                ? Schedulers.single()
                : AndroidSchedulers.mainThread();

        // 执行任务
        final Maybe<Void> maybe =
                Maybe.create(emitter -> {
                    // Params are copied on the task's scheduler when it runs, so values signalled
                    // between dispatch and run are included. Example: stored {1:a, 4:b} with
                    // conditions {1,2} gives {1:a}.
                    final Map<Integer, Object> params = new HashMap<>();
                    synchronized (this) {
                        final Map<Integer, Object> conditionParams = paramsMap.get(topic);
                        if (conditionParams != null) {
                            for (Map.Entry<Integer, Object> entry : conditionParams.entrySet()) {
                                // 只回调该任务关注的参数, 其余的不需要
                                if (task.conditionSet.contains(entry.getKey())) {
                                    params.put(entry.getKey(), entry.getValue());
                                }
                            }
                        }
                    }
                    // call runs after the lock is released, so the task body never holds the bus
                    // lock.
                    task.call(params);
                });

        maybe.subscribeOn(scheduler).subscribe();
    }
}
