// Stand-in for Koin 1.x: `viewModel { }` definitions, made anew for each request.
package org.koin.android.viewmodel.ext.koin

import androidx.lifecycle.ViewModel
import org.koin.dsl.module.ModuleDefinition

inline fun <reified T : ViewModel> ModuleDefinition.viewModel(noinline definition: ModuleDefinition.() -> T) =
    factory(definition)
