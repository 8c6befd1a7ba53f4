package app.main.event.bus

/**
 * EventBus event: type 0 means the account or its devices changed, so lists reload.
 */
class AccountEvent(val type: Int)
