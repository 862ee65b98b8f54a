// Stand-in for Koin 1.x: the Android context given to startKoin, read inside definitions.
package org.koin.android.ext.koin

import android.content.Context
import org.koin.dsl.module.ModuleDefinition

fun ModuleDefinition.androidContext(): Context = koin.androidContext
