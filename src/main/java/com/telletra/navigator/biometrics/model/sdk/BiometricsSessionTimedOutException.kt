/*
 * Exception with no message or fields, marking a timed-out biometrics session.
 */
package com.telletra.navigator.biometrics.model.sdk

class BiometricsSessionTimedOutException : Exception()
