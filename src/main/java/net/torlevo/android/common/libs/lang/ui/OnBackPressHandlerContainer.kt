package net.torlevo.android.common.libs.lang.ui

class OnBackPressHandlerContainer {
    private val handlers = mutableListOf<OnBackPressHandler>()

    /**
     * Returns false with no handlers; equal priorities run in registration order since the sort is
     * stable.
     */
    fun onBackPressed(): Boolean {
        return handlers
            // priority great number will be on top,
            // that indicate priority great number will be executed first
            .sortedByDescending { it.priority }
            // once handler return `true` which means it has consumer the back press,
            // the rest handlers will never been visited
            .any { it.onBackPressed() }
    }

    /**
     * Any priority above 1000 runs before handlers registered with the default.
     */
    fun register(priority: Int = 1000, onBackPressed: () -> Boolean): OnBackPressHandler {
        val handler = OnBackPressHandler(
            container = this,
            priority = priority,
            onBackPressed = onBackPressed
        )
        handlers.add(handler)
        return handler
    }

    fun unregister(handler: OnBackPressHandler) {
        handlers.remove(handler)
    }
}
