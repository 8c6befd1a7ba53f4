package app.core.machine.event

/**
 * EventBus message for the bill tab; type 0 asks it to reload.
 */
class AccountEvent(val type: Int)
