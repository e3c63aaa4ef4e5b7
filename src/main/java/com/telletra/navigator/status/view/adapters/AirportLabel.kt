/*
 * Pairs an airport's display name with its code for name lookups.
 */
package com.telletra.navigator.status.view.adapters

class AirportLabel(val name: String, val code: String)
