package com.telletra.navigator.home.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.telletra.navigator.R

/**
 * The bottom bar of HomeActivity. A tap on an item selects it and hands its id to the listener,
 * and so does selectItem, so that the host shows the screen of the selected tab either way.
 */
class BottomNavFragment : Fragment() {

    private val itemIds = intArrayOf(
        R.id.bottomNavFlightSearch,
        R.id.bottomNavFlightStatus,
        R.id.bottomNavLounges,
        R.id.bottomNavTrips,
        R.id.bottomNavProfile
    )

    private var onItemClicked: ((Int) -> Unit)? = null

    fun setOnItemClickedListener(listener: (Int) -> Unit) {
        onItemClicked = listener
    }

    fun selectItem(itemId: Int) {
        markSelected(itemId)
        onItemClicked?.invoke(itemId)
    }

    private fun markSelected(itemId: Int) {
        itemIds.forEach { requireView().findViewById<View>(it).isSelected = it == itemId }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bottom_nav, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        itemIds.forEach { itemId ->
            view.findViewById<View>(itemId).setOnClickListener { selectItem(itemId) }
        }
        // HomeActivity opens on the search screen.
        markSelected(R.id.bottomNavFlightSearch)
    }
}
