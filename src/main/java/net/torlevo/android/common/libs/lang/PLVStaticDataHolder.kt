/*
 * Keeps values in a process-wide map under random UUID ids, each with an absolute expiry time in
 * milliseconds. create stores a value and returns its holder, and callers pass its id to get or
 * remove later. A timer started when the companion first loads sweeps expired entries every 30
 * seconds. get and remove report expired entries as null even before a sweep.
 */
package net.torlevo.android.common.libs.lang

import java.util.UUID
import kotlin.concurrent.fixedRateTimer

/**
 * 用于在内存中存储数据
 *
 * 过期的数据每30秒清理一次
 */
class PLVStaticDataHolder<T> private constructor(
    val value: T,
    val id: String,
    val expire: Long
) {

    companion object {
        private val map = mutableMapOf<String, PLVStaticDataHolder<*>>()

        init {
            // An initial delay of zero runs the first sweep at once, and the timer thread is not a
            // daemon.
            fixedRateTimer(
                "PLVStaticDataHolder",
                false,
                period = Duration.seconds(30).toMillis(),
                initialDelay = 0
            ) {
                removeExpire()
            }
        }

        @Synchronized
        private fun removeExpire() {
            // Copying the values to a list lets remove change the map without disturbing this
            // iteration.
            map.values.toList().let {
                it.filter { data -> data.expire < System.currentTimeMillis() }
                    .forEach { data ->
                        remove<Any>(data.id)
                    }
            }
        }

        /**
         * 创建一个静态数据的临时对象
         *
         * @param value 存储的值
         * @param timeout 指定数据过期时间，默认10s
         */
        @JvmStatic
        @JvmOverloads
        @Synchronized
        fun <T> create(value: T, timeout: Duration = Duration.seconds(10)): PLVStaticDataHolder<T> {
            var id = UUID.randomUUID().toString()
            while (map.containsKey(id)) {
                id = UUID.randomUUID().toString()
            }

            // With the default timeout and a current time of 1,000,000 ms, expire is 1,010,000.
            // The entry stays readable while expire is not below the current time.
            return PLVStaticDataHolder(value, id, System.currentTimeMillis() + timeout.toMillis())
                .also { map[id] = it }
        }

        /**
         * 根据 [id] 获取对应的存储的数据
         */
        @JvmStatic
        fun <T> get(id: String): PLVStaticDataHolder<T>? = synchronized(this) {
            val v = map[id] ?: return null
            if (v.expire < System.currentTimeMillis()) return null
            return v as PLVStaticDataHolder<T>
        }

        /**
         * 移除 [id] 对应的存储的数据
         */
        @JvmStatic
        fun <T> remove(id: String): PLVStaticDataHolder<T>? = synchronized(this) {
            val v = map.remove(id) ?: return null
            // An expired entry is still taken out of the map, but null is returned.
            if (v.expire < System.currentTimeMillis()) return null
            return v as PLVStaticDataHolder<T>
        }
    }
}
