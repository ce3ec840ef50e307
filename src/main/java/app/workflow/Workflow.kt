package app.workflow

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.event2.ValueList
import com.evdetia.gameshell.utils.EventUtils

/**
 * A start-up procedure that the activity runs; its steps talk to the activity through events.
 */
abstract class Workflow {
    private val handler = Handler(Looper.getMainLooper())
    protected var activity: Activity? = null
        private set

    fun attach(activity: Activity) {
        this.activity = activity
    }

    fun start() {
        execute()
    }

    abstract fun execute()

    /**
     * Runs on the main thread.
     */
    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    fun triggerEvent(eventName: String, args: List<Any?> = listOf()): ValueList = EventUtils.triggerEvent(eventName, args)
}
