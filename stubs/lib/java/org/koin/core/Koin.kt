// Stand-in for the Koin 1.x dependency-injection library (not served by the registry): only the
// members that the app calls. Definitions are kept by type; `single` ones are made once.
package org.koin.core

import android.content.Context

class Koin {
    lateinit var androidContext: Context
    private val definitions = HashMap<Class<*>, () -> Any>()
    private val singles = HashMap<Class<*>, Any>()

    fun declare(type: Class<*>, single: Boolean, definition: () -> Any) {
        definitions[type] = if (single) {
            { synchronized(singles) { singles.getOrPut(type, definition) } }
        } else definition
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(type: Class<T>): T =
        (definitions[type] ?: error("No definition found for ${type.name}")).invoke() as T

    companion object {
        @JvmStatic
        var instance: Koin? = null
        val current: Koin get() = instance ?: error("Koin is not started")
    }
}
