package com.telletra.navigator.data.web

/**
 * Reply of DestinationAPI.getToken. Nothing reads one yet, so no fields are joined.
 */
class TokenResponse
