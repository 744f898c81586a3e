package com.rentalio.commons.threadpool;

/**
 * Kinds of background task of the reader. A task names its type so that the pool running it can
 * tell page sizing and rendering apart from other work.
 */
public class PriorityThreadPool {

    public interface PriorityTask {

        /**
         * Type of the task; tasks that do not name one are of type 0.
         */
        default int getTaskType() {
            return 0;
        }

        /**
         * Priority the task asks for; tasks that do not name one have priority 0.
         */
        default int getPriority() {
            return 0;
        }
    }
}
