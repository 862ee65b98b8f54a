// Stand-in for com.github.abumoallim:Android-Multi-Select-Dialog (not served by the registry):
// a DialogFragment listing the entries with check boxes; Done reports the checked ids and names.
package com.abdeveloper.library

import android.app.Dialog
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class MultiSelectDialog : DialogFragment() {

    interface SubmitCallbackListener {
        fun onSelected(selectedIds: ArrayList<Int>?, selectedNames: ArrayList<String>?, dataString: String?)
        fun onCancel()
    }

    private var title = ""
    private var positiveText = "Done"
    private var negativeText = "Cancel"
    private var minSelection = 1
    private var preSelected = ArrayList<Int>()
    private var list = ArrayList<MultiSelectModel>()
    private var callback: SubmitCallbackListener? = null

    fun title(title: String) = apply { this.title = title }
    /**
     * The size is ignored here, whereas the library's dialog applies it to its title text.
     */
    fun titleSize(size: Float) = this
    fun positiveText(text: String) = apply { positiveText = text }
    fun negativeText(text: String) = apply { negativeText = text }
    fun setMinSelectionLimit(limit: Int) = apply { minSelection = limit }
    fun preSelectIDsList(ids: ArrayList<Int>) = apply { preSelected = ids }
    fun multiSelectList(list: ArrayList<MultiSelectModel>) = apply { this.list = list }
    fun onSubmit(callback: SubmitCallbackListener) = apply { this.callback = callback }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val checked = BooleanArray(list.size) { preSelected.contains(list[it].id) }
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMultiChoiceItems(list.map { it.name.orEmpty() }.toTypedArray(), checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(positiveText, null)
            .setNegativeButton(negativeText) { _, _ -> callback?.onCancel() }
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val chosen = list.filterIndexed { i, _ -> checked[i] }
                if (chosen.size < minSelection) {
                    Toast.makeText(requireContext(), "Select at least $minSelection", Toast.LENGTH_SHORT).show()
                } else {
                    callback?.onSelected(ArrayList(chosen.map { it.id }), ArrayList(chosen.map { it.name.orEmpty() }),
                        chosen.joinToString(", ") { it.name.orEmpty() })
                    dismiss()
                }
            }
        }
        return dialog
    }
}
