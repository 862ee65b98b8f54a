/*
 * Koin definitions for the marketplace view models, each built with a dependency resolved from the
 * running container.
 */
package com.talnenia.marketplace.di

import com.talnenia.marketplace.ui.cart.viewmodel.CartViewModel
import com.talnenia.marketplace.ui.mycourses.MyCourseViewModel
import com.talnenia.marketplace.ui.privatestore.viewmodel.PublicStoreViewModel
import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.core.Koin
import org.koin.dsl.module.module
import org.koin.standalone.StandAloneContext

/** The split's own definitions; the base app's (repositories, Utils) come from its AppModule. */
val marketplaceModule = module {
    // get() resolves the constructor argument from Koin, so the base app's definitions must
    // already be loaded.
    viewModel { PublicStoreViewModel(get()) }
    viewModel { MyCourseViewModel(get()) }
    viewModel { CartViewModel(get()) }
}

/** Adds the split's definitions to the running Koin. */
fun loadMarketplaceModules(): Koin = StandAloneContext.loadKoinModules(marketplaceModule)
