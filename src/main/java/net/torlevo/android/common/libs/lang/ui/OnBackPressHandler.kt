package net.torlevo.android.common.libs.lang.ui

/**
 * The constructor is internal; get instances from OnBackPressHandlerContainer.register so the
 * container tracks them.
 */
class OnBackPressHandler internal constructor(
    val container: OnBackPressHandlerContainer,
    val priority: Int,
    val onBackPressed: () -> Boolean
) {

    /**
     * return `true` to consume back press, vice versa
     * @return `true` -> consume back press, `false` -> otherwise
     */
    fun handleOnBackPress(): Boolean {
        return onBackPressed()
    }

    /**
     * unregister from [OnBackPressHandlerContainer]
     */
    fun unregister() {
        container.unregister(this)
    }

}
