/*
 * Declares a Room database whose generated subclass supplies accessors for the AirlineApi,
 * AirportApi and CountryApi interfaces.
 */
package com.telletra.baggagelocator.data.room.db

import androidx.room.RoomDatabase
import airline.api.AirlineApi
import airline.api.AirportApi
import airline.api.CountryApi

abstract class CoreDB : RoomDatabase() {

    abstract fun airlineDao(): AirlineApi

    abstract fun airportDao(): AirportApi

    abstract fun countryDao(): CountryApi
}
