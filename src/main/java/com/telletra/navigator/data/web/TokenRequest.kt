package com.telletra.navigator.data.web

/**
 * Body of DestinationAPI.getToken. Nothing builds one yet, so no fields are joined.
 */
class TokenRequest
