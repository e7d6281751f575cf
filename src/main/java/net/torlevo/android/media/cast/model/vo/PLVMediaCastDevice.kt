package net.torlevo.android.media.cast.model.vo

/**
 * 投屏设备信息
 */
data class PLVMediaCastDevice(
    val deviceType: String?,
    val friendlyName: String?,
    val location: String?,
    val manufacturer: String?,
    val manufacturerUrl: String?,
    val modelDescription: String?,
    val modelName: String?,
    val modelNumber: String?,
    val services: List<Service>?,
    val udn: String?
) {
    /**
     * 设备服务
     */
    data class Service(
        val actions: List<Action>?,
        val controlUrl: String?,
        val eventSubUrl: String?,
        val scpdUrl: String?,
        val serviceId: String?,
        val serviceType: String?
    ) {
        /**
         * 服务动作
         */
        data class Action(
            val arguments: List<Argument>?,
            val name: String?
        ) {
            /**
             * 动作参数
             */
            data class Argument(
                val direction: String?,
                val name: String?,
                val relatedStateVariable: String?
            )
        }
    }
}
