/*
 * Lists journey modes with their string value; only Flight is defined.
 */
package com.telletra.navigator.flightsearchv2.data.model

enum class JourneyMode(val value: String)
{
    Flight("Flight");
    companion object {}
}
