/*
 * Shows ClassType items in a spinner: the closed view and each dropdown row are inflated from
 * their own layouts on every call and then filled by bindView. bindView sets the single text view
 * to the item's label resource.
 */
package com.telletra.navigator.trips.view.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.telletra.navigator.R
import com.telletra.navigator.data.model.ClassType

class ClassTypeSpinnerAdapter(context: Context, resource: Int, objects: List<Any>) :
    ArrayAdapter<Any>(context, resource, objects) {

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        return LayoutInflater.from(context).inflate(R.layout.item_class_type_spinner_dropdown, parent, false).apply { bindView(this, position) }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.item_class_type_spinner, parent, false).apply { bindView(this, position) }
    }

    private fun bindView(view: View, position: Int) {
        // Every item must be a ClassType even though the list is typed Any; any other object
        // throws ClassCastException here.
        val classType = getItem(position) as ClassType
        view.findViewById<TextView>(R.id.classTypeTextView).text = context.getString(classType.labelRes)
    }
}
