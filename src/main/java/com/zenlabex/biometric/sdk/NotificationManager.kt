/*
 * Exposes member notification calls backed by an HttpRequests instance: registering or removing a
 * push key, fetching inbox messages and marking their state. Instances come only from newInstance,
 * which builds the HttpRequests from the context. Each handler form subscribes to its Observable
 * form and sends the wrapped result to onSuccess or onFailure. A stream error becomes an
 * NECErrorResponse with code -1000 and the throwable's message, and the subscription is not kept.
 */
package com.zenlabex.biometric.sdk

import android.content.Context
import com.zenlabex.biometric.sdk.core.network.HttpRequests
import com.zenlabex.biometric.sdk.data.APIResponse
import com.zenlabex.biometric.sdk.data.InboxMessage
import com.zenlabex.biometric.sdk.data.MessageStateIndicator
import com.zenlabex.biometric.sdk.data.NECErrorResponse
import com.zenlabex.biometric.sdk.data.ResponseHandler
import io.reactivex.rxjava3.core.Observable

/**
 * Each request has two forms: one returning the Observable from HttpRequests, and one that passes the
 * result to a ResponseHandler.
 */
class NotificationManager private constructor(ctx: Context, httpApi: HttpRequests) {

    private val mHttpApi = httpApi

    companion object {
        private val where: String = NotificationManager::class.java.name
        @JvmStatic
        fun newInstance(ctx: Context): NotificationManager {
            return NotificationManager(ctx, HttpRequests.newInstance(ctx))
        }
    }

    fun registerPushNotificationKey(pushId: String): Observable<APIResponse<Int>> {
        // The same key endpoint is added with POST and removed with PATCH in
        // removePushNotificationKey.
        return mHttpApi.v1MemberNotificationServerKeyPost(pushId)
    }

    fun removePushNotificationKey(pushId: String): Observable<APIResponse<Int>> {
        return mHttpApi.v1MemberNotificationServerKeyPatch(pushId)
    }

    fun getInAppMessages(): Observable<APIResponse<ArrayList<InboxMessage>>> {
        // Reduces the member status reply to its inbox list, passing failureResponse through
        // unchanged on error.
        return mHttpApi.v1MemberStatusGet().map {
            // error is nullable, so a null value is treated as success.
            if(it.error == true) {
                return@map APIResponse(true, null, it.failureResponse)
            } else {
                return@map APIResponse(false, it.successResponse?.inbox)
            }
        }
    }

    fun updateInAppMessagesState(indicator: MessageStateIndicator, messageIds: ArrayList<String>): Observable<APIResponse<Int>> {
        return mHttpApi.v1MemberAcknowledgeMessagePatch(indicator, messageIds)
    }

    fun registerPushNotificationKey(pushId: String, handler: ResponseHandler<NECErrorResponse, Int>) {
        registerPushNotificationKey(pushId).subscribe({
            if(it.error == true) {
                // The !! calls require failureResponse to be set when error is true and
                // successResponse to be set otherwise; a null in either place throws inside the
                // subscriber.
                handler.onFailure(it.failureResponse!!)
            } else {
                handler.onSuccess(it.successResponse!!)
            }
        }, {
            // -1000 is not one of the ResponseCodes constants, so it stays separate from
            // server-mapped codes.
            handler.onFailure(NECErrorResponse(-1000, null, it.message))
        })
    }

    fun removePushNotificationKey(pushId: String, handler: ResponseHandler<NECErrorResponse, Int>) {
        removePushNotificationKey(pushId).subscribe({
            if(it.error == true) {
                handler.onFailure(it.failureResponse!!)
            } else {
                handler.onSuccess(it.successResponse!!)
            }
        }, {
            handler.onFailure(NECErrorResponse(-1000, null, it.message))
        })
    }

    /**
     * If the status reply or its inbox is null, the success branch reaches !! on a null list.
     */
    fun getInAppMessages(handler: ResponseHandler<NECErrorResponse, ArrayList<InboxMessage>>) {
        getInAppMessages().subscribe({
            if(it.error == true) {
                handler.onFailure(it.failureResponse!!)
            } else {
                handler.onSuccess(it.successResponse!!)
            }
        }, {
            handler.onFailure(NECErrorResponse(-1000, null, it.message))
        })
    }

    fun updateInAppMessagesState(indicator: MessageStateIndicator, messageIds: ArrayList<String>, handler: ResponseHandler<NECErrorResponse, Int>) {
        updateInAppMessagesState(indicator, messageIds).subscribe({
            if(it.error == true) {
                handler.onFailure(it.failureResponse!!)
            } else {
                handler.onSuccess(it.successResponse!!)
            }
        }, {
            handler.onFailure(NECErrorResponse(-1000, null, it.message))
        })
    }
}
