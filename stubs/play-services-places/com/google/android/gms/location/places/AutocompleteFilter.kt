// Stand-in for the legacy Places AutocompleteFilter (play-services-places).
package com.google.android.gms.location.places

class AutocompleteFilter private constructor(val typeFilter: Int, val country: String?) {
    class Builder {
        private var typeFilter = 0
        private var country: String? = null

        fun setTypeFilter(typeFilter: Int) = apply { this.typeFilter = typeFilter }

        fun setCountry(country: String?) = apply { this.country = country }

        fun build() = AutocompleteFilter(typeFilter, country)
    }
}
