package app.modules.main.ui.message

/**
 * A message list page of MessageActivity: reloads its messages after they were marked read.
 */
interface MessageView {
    fun refresh()
}
