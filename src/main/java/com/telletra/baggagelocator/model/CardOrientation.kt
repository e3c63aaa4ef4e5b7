package com.telletra.baggagelocator.model

import app.state.Orientation

/**
 * The card orientation of the bag summary is the library's Orientation.
 */
typealias CardOrientation = Orientation
