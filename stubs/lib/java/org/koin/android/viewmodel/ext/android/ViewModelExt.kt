// Stand-in for Koin 1.x: `by viewModel()` keeps the ViewModel in the owner's store;
// `by sharedViewModel()` keeps it in the fragment's activity.
package org.koin.android.viewmodel.ext.android

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.core.Koin

fun <T : ViewModel> ViewModelStoreOwner.koinViewModel(type: Class<T>): T =
    ViewModelProvider(this, object : ViewModelProvider.Factory {
        override fun <V : ViewModel> create(modelClass: Class<V>): V = Koin.current.get(modelClass)
    }).get(type)

inline fun <reified T : ViewModel> ViewModelStoreOwner.viewModel(): Lazy<T> =
    lazy { koinViewModel(T::class.java) }

inline fun <reified T : ViewModel> Fragment.sharedViewModel(): Lazy<T> =
    lazy { requireActivity().koinViewModel(T::class.java) }
