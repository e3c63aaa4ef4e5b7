package com.telletra.baggagelocator.util

import app.util.getDisplayDate
import java.util.Date

/**
 * The date as the library shows it, e.g. "Mar 5, 2024" in English.
 */
fun Date.formatDisplayDate(): String = getDisplayDate()
