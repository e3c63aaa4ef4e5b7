package com.telletra.navigator.data.web

/**
 * Reply of DestinationAPI.getToken: the token that DestinationInfoRepository sends as auth-token.
 */
class TokenResponse(val token: String? = null)
