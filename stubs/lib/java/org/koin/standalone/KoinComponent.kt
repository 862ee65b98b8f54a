// Stand-in for Koin 1.x: `by inject()` outside Android components.
package org.koin.standalone

import org.koin.core.Koin

interface KoinComponent

inline fun <reified T : Any> KoinComponent.inject(): Lazy<T> = lazy { Koin.current.get(T::class.java) }
