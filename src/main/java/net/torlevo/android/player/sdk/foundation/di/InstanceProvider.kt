/*
 * Lookup contract handed to providers, keyed by class or by explicit name.
 */
package net.torlevo.android.player.sdk.foundation.di

interface InstanceProvider {

    fun <T> get(clazz: Class<T>): T

    fun <T> get(name: String): T

}
