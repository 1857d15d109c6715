/*
 * Options picked per topic and condition set through ConditionBus.config decide how queued tasks
 * are kept: All keeps each task, and Latest replaces queued tasks that have the same condition
 * set.
 */
package com.lorlavio.android.core.task;

/**
 * 任务的配置项
 */
public class Options {

    public Strategy strategy;

    /**
     * 任务的队列策略
     */
    public enum Strategy {
        All,
        Latest
    }

    public static class Builder {

        private Strategy strategy;

        public Builder setStrategy(Strategy strategy) {
            this.strategy = strategy;
            return this;
        }


        public Options build() {
            Options result = new Options();
            result.strategy = this.strategy;
            return result;
        }
    }
}
