package com.telletra.navigator.pushNotification

import java.util.concurrent.atomic.AtomicInteger

/**
 * Ids for the system notifications of push messages that carry no numeric id of their own
 * (MyFirebaseMessagingService.postNotification), under the names that caller uses.
 */
object AirlineFetchTask {
    object AirlineNameComparator {
        private val lastId = AtomicInteger(0)

        fun nextId(): Int = lastId.incrementAndGet()
    }
}
