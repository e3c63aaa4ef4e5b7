package com.telletra.navigator.data.web

import java.io.IOException

class BearerTokenInterceptor(
    private val tokenType: String,
    private val acceessToken: String
) : g.u {

    @Throws(IOException::class)
    override fun intercept(chain: g.u.a): g.c0 {
        val request = chain.request().g()
        // The value is the type and the token joined by one space, for example "Bearer abc".
        request.b("Authorization" , "$tokenType $acceessToken")
        return chain.a(request.a())
    }
}
