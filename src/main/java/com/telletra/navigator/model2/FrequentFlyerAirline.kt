package com.telletra.navigator.model2

/**
 * One airline of the frequent-flyer list that App keeps (filled by FFPRepository for FfpListActivity).
 * Only the type is joined so far; its fields follow its callers when the ffp screens come in.
 */
class FrequentFlyerAirline
