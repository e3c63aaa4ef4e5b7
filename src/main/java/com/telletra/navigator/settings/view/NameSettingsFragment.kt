/*
 * Lets the user edit a first and last name kept in SettingsStore. The fields are filled from the
 * store once the activity is created. The done menu item writes both fields back and pops the back
 * stack. A "showToolbar" argument chooses between the fragment's own toolbar, with a back arrow,
 * and the host's options menu.
 */
package com.telletra.navigator.settings.view

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.storage.SettingsStore

class NameSettingsFragment : Fragment() {

    /**
     * Only called when showToolbar is true; menu clicks are sent to onOptionsItemSelected, so both
     * paths save the same way.
     */
    private fun setupToolbar() {
        val toolbar =
                requireView().findViewById<Toolbar>(ViewIds.toolbar)
        // If the layout has no such toolbar, nothing is set up.
        if (toolbar != null) {
            toolbar.inflateMenu(R.menu.menu_save_name)
            toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {

                override fun onMenuItemClick(item: MenuItem): Boolean {
                    return onOptionsItemSelected(item)
                }

            })
            toolbar.setTitle(R.string.name_settings_screen_title)
            // The ?.apply skips the tint when the drawable can't be loaded; the tint is applied
            // before the drawable is assigned.
            toolbar.navigationIcon = androidx.core.content.res.ResourcesCompat.getDrawable(
                    toolbar.resources,
                    R.drawable.abc_ic_ab_back_material,
                    toolbar.context.theme
            )
                    ?.apply {
                        androidx.core.graphics.drawable.DrawableCompat.setTint(
                                this,
                                Color.WHITE
                        )
                    }
            toolbar.setNavigationOnClickListener(object : View.OnClickListener {

                override fun onClick(view: View) {
                    // Back from the toolbar leaves without saving the fields.
                    activity?.supportFragmentManager?.popBackStack()
                }

            })
        }
    }

    companion object {

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_name, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each read creates a new SettingsStore; this runs after onViewCreated, so the views
        // exist.
        requireView().findViewById<EditText>(ViewIds.editFirstName).setText(SettingsStore().getFirstName())
        requireView().findViewById<EditText>(ViewIds.editLastName).setText(SettingsStore().getLastName())
    }

    override fun onCreateOptionsMenu(
            menu: Menu,
            inflater: MenuInflater
    ) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_save_name, menu)
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument bundle or key counts as false, which hides the fragment's app bar.
        val showToolbar = arguments?.getBoolean("showToolbar", false) ?: false
        requireView().findViewById<AppBarLayout>(ViewIds.appBarLayout).setVisibility(if (showToolbar == false) View.GONE else View.VISIBLE)
        // Overrides the true set in onCreate, so the save item appears either in the host's bar or
        // in this toolbar, never in both.
        setHasOptionsMenu(showToolbar == false)
        if (showToolbar == true) {
            setupToolbar()
        }
    }

    override fun onResume() {
        super.onResume()
        requireActivity().title = getString(R.string.name_settings_screen_title)
    }

    /**
     * Returns true for every item, marking it handled; only done_action_name saves.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.done_action_name) {
            // The text is stored exactly as typed, empty or with spaces included.
            SettingsStore().setFirstName(requireView().findViewById<EditText>(ViewIds.editFirstName).text.toString())
            SettingsStore().setLastName(requireView().findViewById<EditText>(ViewIds.editLastName).text.toString())
            activity?.supportFragmentManager?.popBackStack()
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
