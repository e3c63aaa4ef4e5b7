/*
 * OkHttp interceptor that copies each outgoing request and sets its Authorization header to the
 * token type and the token joined by one space, for example "Bearer abc", replacing any earlier
 * value.
 */
package com.telletra.navigator.data.web

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class BearerTokenInterceptor(
    private val tokenType: String,
    private val acceessToken: String
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        request.header("Authorization" , "$tokenType $acceessToken")
        return chain.proceed(request.build())
    }
}
