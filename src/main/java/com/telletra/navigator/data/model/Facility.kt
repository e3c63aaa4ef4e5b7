/*
 * Maps facility names from data to an icon and a localized title, using a fixed catalogue of
 * shared instances held in the companion object. Lookup goes through fromName, which scans the
 * catalogue list for an exact name match and otherwise builds a fallback object. For example,
 * fromName("Fax") returns the shared fax entry. By contrast, fromName("Sauna") returns a new
 * Facility named Sauna, with the flight information icon and a null title, and it creates that
 * object again on each call.
 */
package com.telletra.navigator.data.model

import androidx.annotation.StringRes
import com.telletra.navigator.R

/**
 * The constructor is private, so code outside the class gets instances only through fromName. Only
 * fallback objects leave titleResId null, since every catalogue entry sets it.
 */
class Facility private constructor(
    val name: String = "",
    val icon: Int = R.drawable.ic_flight_information,
    @StringRes val titleResId: Int? = null
) {
    companion object {
        /**
         * Names must match exactly and case-sensitively, so "baggage storage" or "Pc desktop"
         * would fall through to the fallback.
         */
        private val baggageStorage = Facility(name = "Baggage Storage", icon = R.drawable.ic_luggage_storage, titleResId = R.string.facility_baggage_storage)
        private val disabledPassenger = Facility(name = "Disabled Passenger", icon = R.drawable.ic_disabled, titleResId = R.string.facility_disabled)
        private val alcoholicDrinks = Facility(name = "Alcoholic Drinks", icon = R.drawable.ic_drinks, titleResId = R.string.facility_drinks)
        private val childrenArea = Facility(name = "Children's Area", icon = R.drawable.ic_children_area, titleResId = R.string.facility_children_area)
        private val conferenceRooms = Facility(name = "Conference Rooms", icon = R.drawable.ic_conference_rooms, titleResId = R.string.facility_conference_rooms)
        private val pcDesktop = Facility(name = "Pc Desktop", icon = R.drawable.ic_desktop, titleResId = R.string.facility_desktop)
        private val fax = Facility(name = "Fax", icon = R.drawable.ic_fax, titleResId = R.string.facility_fax)
        private val foodSelection = Facility(name = "Food Selection", icon = R.drawable.ic_food, titleResId = R.string.facility_food)
        private val snacks = Facility(name = "Snacks", icon = R.drawable.ic_snacks, titleResId = R.string.facility_snacks)
        private val hotAndColdBeverages = Facility(name = "Hot And Cold Beverages", icon = R.drawable.ic_beverages, titleResId = R.string.facility_beverages)
        private val magazines = Facility(name = "Magazines", icon = R.drawable.ic_magazines, titleResId = R.string.facility_maganizes)
        private val telephoneAccess = Facility(name = "Telephone Access", icon = R.drawable.ic_phone, titleResId = R.string.facility_phone)
        private val printer = Facility(name = "Printer", icon = R.drawable.ic_print, titleResId = R.string.facility_printers)
        private val showers = Facility(name = "Showers", icon = R.drawable.ic_shower, titleResId = R.string.facility_showers)
        private val tvArea = Facility(name = "TV Area", icon = R.drawable.ic_tv_area, titleResId = R.string.facility_tv_area)
        private val toiletFacilities = Facility(name = "Toilet Facilities", icon = R.drawable.ic_toilet, titleResId = R.string.facility_toilet)
        /**
         * Three internet entries share the wifi icon and differ only in name and title; WLAN
         * Access uses its own icon.
         */
        private val internetFree = Facility(name = "Internet Free", icon = R.drawable.ic_wifi, titleResId = R.string.facility_wifi_free)
        private val internetChargeable = Facility(name = "Internet Chargeable", icon = R.drawable.ic_wifi, titleResId = R.string.facility_wifi_chargeable)
        private val workstationArea = Facility(name = "Workstation Area", icon = R.drawable.ic_workstation, titleResId = R.string.facility_workstation)
        private val internetAccess = Facility(name = "Internet Access", icon = R.drawable.ic_wifi, titleResId = R.string.facility_wifi)
        /**
         * This entry uses the same icon as the constructor default, so the icon alone does not
         * tell a fallback apart from it.
         */
        private val flightInformation = Facility(name = "Flight Information", icon = R.drawable.ic_flight_information, titleResId = R.string.facility_flight_information)
        private val wlanAccess = Facility(name = "WLAN Access", icon = R.drawable.ic_wlan, titleResId = R.string.facility_wlan)
        private val privateRooms = Facility(name = "Private Rooms", icon = R.drawable.ic_private_room, titleResId = R.string.facility_private_room)

        /**
         * Only entries in this list can be found by fromName; a constant declared above but left
         * out here could never be returned. All names are distinct, so firstOrNull returns the
         * single match.
         */
        private val facilities = listOf(
            baggageStorage,
            disabledPassenger,
            alcoholicDrinks,
            childrenArea,
            conferenceRooms,
            pcDesktop,
            fax,
            foodSelection,
            snacks,
            hotAndColdBeverages,
            magazines,
            telephoneAccess,
            printer,
            showers,
            tvArea,
            toiletFacilities,
            internetFree,
            internetChargeable,
            workstationArea,
            internetAccess,
            flightInformation,
            wlanAccess,
            privateRooms
        )

        // Unknown names get a facility with the default icon and no title
        fun fromName(name: String) = facilities.firstOrNull { name == it.name } ?: Facility(name = name)
    }
}
