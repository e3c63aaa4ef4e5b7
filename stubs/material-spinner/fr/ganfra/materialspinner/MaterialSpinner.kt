// Stands in for fr.ganfra.materialspinner.MaterialSpinner (library not served): a spinner whose first
// row is a hint (here the spinner's android:prompt). Callers give it their own adapter, select rows counting the hint (setSelection(index + 1)),
// and get positions in their own adapter in onItemSelected (-1 for the hint).
package fr.ganfra.materialspinner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner

class MaterialSpinner(context: Context, attrs: AttributeSet?) : AppCompatSpinner(context, attrs) {

    private var items: SpinnerAdapter? = null

    private inner class HintAdapter(val wrapped: SpinnerAdapter) : BaseAdapter() {
        override fun getCount() = wrapped.count + 1
        override fun getItem(position: Int): Any? = if (position == 0) prompt else wrapped.getItem(position - 1)
        override fun getItemId(position: Int) = if (position == 0) -1L else wrapped.getItemId(position - 1)
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            if (position == 0) hintView(parent) else wrapped.getView(position - 1, null, parent)
        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
            if (position == 0) hintView(parent) else wrapped.getDropDownView(position - 1, null, parent)

        private fun hintView(parent: ViewGroup) = TextView(parent.context).apply {
            text = prompt ?: ""
            setPadding(16, 16, 16, 16)
        }
    }

    override fun setAdapter(adapter: SpinnerAdapter?) {
        items = adapter
        super.setAdapter(adapter?.let { HintAdapter(it) })
    }

    override fun getAdapter(): SpinnerAdapter = items ?: super.getAdapter()

    override fun setOnItemSelectedListener(listener: AdapterView.OnItemSelectedListener?) {
        super.setOnItemSelectedListener(listener?.let {
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) =
                    it.onItemSelected(parent, view, position - 1, id)

                override fun onNothingSelected(parent: AdapterView<*>) = it.onNothingSelected(parent)
            }
        })
    }
}
