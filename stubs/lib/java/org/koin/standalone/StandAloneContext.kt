// Stand-in for Koin 1.x: loading more modules into the running Koin, as a feature split does
// once it is installed.
package org.koin.standalone

import org.koin.core.Koin
import org.koin.dsl.module.Module
import org.koin.dsl.module.ModuleDefinition

object StandAloneContext {
    fun loadKoinModules(vararg modules: Module): Koin {
        val koin = Koin.current
        modules.forEach { it.declare(ModuleDefinition(koin)) }
        return koin
    }
}
