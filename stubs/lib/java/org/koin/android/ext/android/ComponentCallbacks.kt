// Stand-in for Koin 1.x: starting Koin from the Application and `by inject()` in Android classes.
package org.koin.android.ext.android

import android.content.ComponentCallbacks
import android.content.Context
import org.koin.core.Koin
import org.koin.dsl.module.Module
import org.koin.dsl.module.ModuleDefinition

fun ComponentCallbacks.startKoin(androidContext: Context, modules: List<Module>): Koin {
    val koin = Koin()
    koin.androidContext = androidContext
    modules.forEach { it.declare(ModuleDefinition(koin)) }
    Koin.instance = koin
    return koin
}

inline fun <reified T : Any> ComponentCallbacks.inject(): Lazy<T> = lazy { Koin.current.get(T::class.java) }
