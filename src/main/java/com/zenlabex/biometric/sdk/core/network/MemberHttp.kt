/*
 * Sends member requests through a shared OkHttp client that attaches the user token via
 * AuthInterceptorUserToken and caps each timeout at 60 seconds. request turns one enqueued call
 * into an RxJava Observable that yields the Response and completes, or errors. The same client
 * instance serves as the monitor the interceptor locks during user token renewal.
 */
package com.zenlabex.biometric.sdk.core.network

import android.util.Log
import com.zenlabex.biometric.sdk.core.State
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Supplier
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class MemberHttp {
    companion object {

        @JvmStatic
        val client: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(AuthInterceptorUserToken())
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .callTimeout(60, TimeUnit.SECONDS)
            .build()

        /**
         * Tag passed to Log.e when a call fails.
         */
        val where = "NECBiometric" + MemberHttp::class.java.name

        /**
         * Each subscription gets its own Observable through defer and so sends its own call, and
         * take(1) limits the stream to one item. Without a request, the error reads
         * SDK_NOT_INITIALIZED or HTTP_FAILED_TO_SEND_REQUEST depending on State.SDKIsInitialized.
         */
        fun request(request: Request?): Observable<Response> {
            return Observable.defer<Response>(Supplier<ObservableSource<out Response>> {
                Observable.create<Response>(ObservableOnSubscribe { emitter: ObservableEmitter<Response> ->
                    if (request != null) {
                        val call = client.newCall(request)
                        // The flag is shared by the cancellable and onResponse so that only one of
                        // them acts: either the call is cancelled or the response is emitted.
                        val settled = AtomicBoolean(false)
                        emitter.setCancellable { if (settled.compareAndSet(false, true)) call.cancel() }
                        call.enqueue(object : Callback {
                            override fun onFailure(call: Call, e: IOException) {
                                e.printStackTrace()
                                Log.e(where, e.message ?: "Http Error in NECBiometric SDK")
                                // Timeout messages are mapped to HTTP_REQUEST_TIMEOUT, and
                                // tryOnError avoids throwing when the emitter is already disposed.
                                if (e.message?.contains("timeout") == true) emitter.tryOnError(IOException("HTTP_REQUEST_TIMEOUT")) else emitter.tryOnError(e)
                            }

                            override fun onResponse(call: Call, response: Response) {
                                // The response is closed and not emitted if the flag was already
                                // taken or the emitter reports it is disposed, which releases the
                                // connection.
                                if (!settled.compareAndSet(false, true) || emitter.isDisposed) {
                                    response.close()
                                    return
                                }
                                // The body stays open for the subscriber, who must close it.
                                emitter.onNext(response)
                                emitter.onComplete()
                            }
                        })
                    } else if (State.SDKIsInitialized) emitter.onError(Throwable("HTTP_FAILED_TO_SEND_REQUEST")) else emitter.onError(Throwable("SDK_NOT_INITIALIZED"))
                })
            }).take(1)
        }
    }
}
