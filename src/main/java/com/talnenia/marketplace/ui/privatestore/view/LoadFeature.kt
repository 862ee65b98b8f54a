package com.talnenia.marketplace.ui.privatestore.view

import com.talnenia.marketplace.di.loadMarketplaceModules
import org.koin.core.Koin

/** The store screens' entry into the split's Koin definitions. */
fun loadFeature(): Koin = loadMarketplaceModules()
