/*
 * Shows a screen whose button asks for fine location access and notifies a host activity that
 * implements Listener. If the permission is already held, a toast says so and the host is notified
 * at once. Otherwise the system request is made, and the host is notified from
 * onRequestPermissionsResult.
 */
package com.telletra.navigator.onboarding.view

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.util.hasLocationPermission
import com.telletra.navigator.util.showToast

class LocationPermissionFragment : Fragment() {

    interface Listener {
        fun onLocationPermissionGranted()
    }

    private var listener: Listener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // listener is set only for hosts that implement Listener, so with any other host both
        // notify calls do nothing.
        if (activity is Listener) {
            listener = activity as Listener
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_location_permission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(ViewIds.btnEnableLocation).setOnClickListener {
            if (requireContext().hasLocationPermission()) {
                showToast(requireContext(), getString(R.string.location_permission_already_granted))
                listener?.onLocationPermissionGranted()
            } else {
                // The request uses code 1001, the same code that onRequestPermissionsResult
                // matches. If this check finds fine location already granted, the click makes no
                // request and notifies nothing.
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1001)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the result for code 1001 from the click handler reaches the listener; the
        // superclass call above receives every result first.
        if (requestCode == 1001) {
            listener?.onLocationPermissionGranted()
        }
    }

}
