package app.model

/**
 * The custom payload of a push message. Java reads the fields directly.
 */
class PushPayload {
    @JvmField
    var code: String? = null

    @JvmField
    var type: String? = null
}
