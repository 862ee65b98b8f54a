package com.talnenia.marketplace.ui.mycourses

import com.talnenia.marketplace.di.loadMarketplaceModules
import org.koin.core.Koin

/** The course screens' entry into the split's Koin definitions. */
fun loadFeatureKoin(): Koin = loadMarketplaceModules()
