/*
 * Value type for an airport offered for biometric consent. Equality and hashing use both code and
 * name, although BiometricsRepository matches airports by code alone.
 */
package com.telletra.navigator.biometrics.model.consent

class ConsentAirport(val code: String, private val name: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConsentAirport) return false
        return code == other.code && name == other.name
    }

    override fun hashCode(): Int {
        var result = code.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "BiometricsConsentAirport(code=$code, name=$name)"
    }
}
