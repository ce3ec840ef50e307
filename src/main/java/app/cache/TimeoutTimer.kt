package app.cache

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * Таймер таймаута.
 * Просто задаем максимальное время ожидания в секундах для
 * переданного нам колбэка
 */
class TimeoutTimer {
        var timeoutSeconds: Long = 5
        private var timer: Timer? = null
        private var callback: TimeoutCallback? = null

        /**
         * Проверит что таймер работает
         */
        fun isPending(): Boolean {
            // A non-null callback is the only pending flag. Both cancel and the firing task clear
            // it.
            return callback != null
        }

        /**
         * Перезапустит таймер с тем же колбэком
         */
        fun restart() {
            // Restarts the full timeoutSeconds countdown with the same callback, and does nothing
            // when idle.
            val c = callback
            if (c != null) {
                cancel()
                start(c)
            }
        }

        /**
         * Запустить отсчет времени ожидания и передать колбэк
         */
        fun start(callback: TimeoutCallback?) {
            // Прервать если уже есть запущенный таймер
            if (isPending()) {
                // A second start while pending is ignored, even with a different callback.
                return
            }

            // Таймер может запустить только с реальным колбэком
            if (callback != null) {
                // A fresh Timer each start, because a cancelled java.util.Timer cannot schedule
                // again.
                val timer = Timer()
                this.callback = callback
                // timeoutSeconds is read here, so changing it only affects later starts.
                timer.schedule(TimeoutTask(callback, this), TimeUnit.SECONDS.toMillis(timeoutSeconds))
                this.timer = timer
            }
        }

        /**
         * Отменить ожидание
         */
        fun cancel() {
            if (isPending()) {
                timer?.cancel()
                callback = null
            }
        }

        /**
         * Задача, которая по истечении времени отменяет ожидание и вызывает колбэк
         */
        class TimeoutTask constructor(
                callback: TimeoutCallback,
                owner: TimeoutTimer
        ) : TimerTask() {
            private val callback: TimeoutCallback
            private val owner: TimeoutTimer
            override fun run() {
                // Clearing the owner before onTimeout lets the callback start a new countdown.
                owner.cancel()
                callback.onTimeout()
            }

            init {
                this.callback = callback
                this.owner = owner
            }
        }

        /**
         * Интерфейс возврата колбэка
         */
        interface TimeoutCallback {
            fun onTimeout()
        }

        companion object {
            const val TAG = "TimeoutTimer"
        }
}
