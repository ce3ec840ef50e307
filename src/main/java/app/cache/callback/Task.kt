package app.cache.callback

/**
 * Интерфейс для выполнения задачи
 */
interface Task {
        /**
         * Unit of work passed to TaskScheduler.schedule. It has no result and no error channel.
         */
        fun run()
}
