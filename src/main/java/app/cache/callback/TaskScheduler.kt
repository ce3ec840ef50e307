package app.cache.callback

/**
 * Интерфейс для планировщика задач
 */
interface TaskScheduler {
        /**
         * When and on which thread the task runs is up to the implementation.
         */
        fun schedule(task: Task)
}
