package com.selrorex.rangedatepicker

import android.view.View

/**
 * Bind does nothing, so actionListener is never called for this row.
 */
class ItemActionViewHolder(view: View): BaseViewHolder(view) {
    override fun bind(
        item: PickerItem,
        actionListener: (item: PickerItem, holderAdapterPosition: Int) -> Unit
    ) {
        // Nothing is bound for this item type
    }
}
