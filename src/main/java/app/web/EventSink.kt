package app.web

/**
 * Интерфейс для передачи сообщений (события UI и т.п.)
 */
interface EventSink {
    /**
     * The event is a plain string, so any payload must be encoded in it.
     */
    fun emit(event: String)
}
