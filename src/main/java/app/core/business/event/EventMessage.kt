package app.core.business.event

/**
 * EventBus message: a kind number (read as type or code) and an optional payload.
 */
class EventMessage @JvmOverloads constructor(val type: Int, val data: Any? = null) {
    val code: Int
        get() = type
}
