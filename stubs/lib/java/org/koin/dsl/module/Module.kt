// Stand-in for Koin 1.x's module DSL: `module { single { } factory { } }`.
package org.koin.dsl.module

import org.koin.core.Koin

class Module internal constructor(val declare: ModuleDefinition.() -> Unit)

fun module(definitions: ModuleDefinition.() -> Unit) = Module(definitions)

class ModuleDefinition(val koin: Koin) {
    /**
     * No name, createOnStart or override argument here, unlike Koin 1.x.
     */
    inline fun <reified T : Any> single(noinline definition: ModuleDefinition.() -> T) =
        koin.declare(T::class.java, true) { definition() }

    inline fun <reified T : Any> factory(noinline definition: ModuleDefinition.() -> T) =
        koin.declare(T::class.java, false) { definition() }

    inline fun <reified T : Any> get(): T = koin.get(T::class.java)
}
