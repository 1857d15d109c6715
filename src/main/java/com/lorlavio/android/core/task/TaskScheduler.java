/*
 * Picks the RxJava scheduler that a ConditionBus task runs on.
 */
package com.lorlavio.android.core.task;

/**
 * 任务的调度器
 */
public enum TaskScheduler {
    Main,
    IO,
    Single,
    Computation
}
