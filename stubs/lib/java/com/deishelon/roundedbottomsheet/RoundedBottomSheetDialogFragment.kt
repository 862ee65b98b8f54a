// Stand-in for com.deishelon:roundedbottomsheet (not served by the registry): a plain material bottom sheet.
package com.deishelon.roundedbottomsheet

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class RoundedBottomSheetDialogFragment : BottomSheetDialogFragment()
