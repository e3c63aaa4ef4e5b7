/*
 * MemberManager is the member-account entry point: it forwards each member operation to
 * HttpRequests and hands back an Observable of APIResponse. Most operations also have a second
 * overload that takes a ResponseHandler, subscribes to that Observable and routes the result to
 * onSuccess or onFailure. deleteMember and logout clear the current member in State once the
 * server answers. signUp chains a login after a successful sign-up. isMemberSessionValid makes no
 * request and only reads the token already held in State; no schedulers are applied here, so
 * handlers run on whichever thread the HttpRequests Observable emits on.
 */
package com.zenlabex.biometric.sdk

import android.content.Context

import com.auth0.android.jwt.JWT
import com.zenlabex.biometric.sdk.core.State
import com.zenlabex.biometric.sdk.core.network.HttpRequests
import com.zenlabex.biometric.sdk.data.APIResponse
import com.zenlabex.biometric.sdk.data.AddMemberRequest
import com.zenlabex.biometric.sdk.data.ChangePasswordRequest
import com.zenlabex.biometric.sdk.data.LanguageCode
import com.zenlabex.biometric.sdk.data.MemberCredentials
import com.zenlabex.biometric.sdk.data.MemberExpiryUpdate
import com.zenlabex.biometric.sdk.data.MemberLoginRequest
import com.zenlabex.biometric.sdk.data.MemberVerifySecurityQAnswers
import com.zenlabex.biometric.sdk.data.NECErrorResponse
import com.zenlabex.biometric.sdk.data.ResetPasswordRequest
import com.zenlabex.biometric.sdk.data.ResponseHandler
import com.zenlabex.biometric.sdk.data.SecurityQuestion
import com.zenlabex.biometric.sdk.data.VerifyCredentialsResponse

import io.reactivex.rxjava3.core.Observable

import java.util.ArrayList

/**
 * The constructor is private, so instances come only from newInstance, and each instance holds one
 * HttpRequests that all of its calls share.
 */
class MemberManager private constructor(ctx: Context, private val mHttpApi: HttpRequests) {
    companion object {
        fun newInstance(ctx: Context): MemberManager {
            // Every call builds a fresh MemberManager with its own HttpRequests from the given
            // context; nothing is cached here.
            return MemberManager(ctx, HttpRequests.newInstance(ctx))
        }
    }

    /**
     * Internal pass-through with no ResponseHandler overload, so only code in this module can
     * attach a reference id and must subscribe itself.
     */
    internal fun addMemberReferenceId(memberRefId: String, sourceCode: String): Observable<APIResponse<Int>> {
        return mHttpApi.v1MemberAddRefIdPatch(memberRefId, sourceCode)
    }

    /**
     * Each handler overload follows the same pattern: it subscribes to the Observable overload of
     * the same name and throws away the Disposable, so the caller cannot cancel the request once
     * started.
     */
    fun activateMember(handler : ResponseHandler<NECErrorResponse,Int>) {
        activateMember().subscribe(
            { response ->
                if (response.error)
                    // The error flag picks which field is read, and that field is assumed
                    // non-null. With RxJava's lambda subscriber, an exception thrown in this
                    // callback (a null field or a throwing handler) goes to the error lambda
                    // below, so the handler then gets onFailure with code -1000.
                    handler.onFailure(response.failureResponse!!)
                else
                    handler.onSuccess(response.successResponse!!)
            },
            { throwable ->
                handler.onFailure(NECErrorResponse(-1000,null, throwable.message))
            }
        )
    }

    /**
     * Sends the MemberCredentials form unchanged; the Int result is whatever HttpRequests puts in
     * successResponse.
     */
    fun addMemberCredential(form: MemberCredentials, handler : ResponseHandler<NECErrorResponse,Int>) {
        addMemberCredential(form).subscribe(
            { response ->
                if (response.error)
                    handler.onFailure(response.failureResponse!!)
                else
                    handler.onSuccess(response.successResponse!!)
            },
            { throwable ->
                handler.onFailure(NECErrorResponse(-1000,null, throwable.message))
            }
        )
    }

    /**
     * Change-password form goes out as a PATCH through HttpRequests; failures in the stream itself
     * come back as code -1000 with the throwable's message, which may be null.
     */
    fun changePassword(form: ChangePasswordRequest, handler : ResponseHandler<NECErrorResponse,Int>) {
        changePassword(form).subscribe(
            { response ->
                if (response.error)
                    handler.onFailure(response.failureResponse!!)
                else
                    handler.onSuccess(response.successResponse!!)
            },
            { throwable ->
                handler.onFailure(NECErrorResponse(-1000,null, throwable.message))
            }
        )
    }

    /**
     * Takes no member argument; which member is deactivated is decided below this class.
     */
    fun deactivateMember(handler : ResponseHandler<NECErrorResponse,Int>) {
        deactivateMember().subscribe(
            { response ->
                if (response.error)
                    handler.onFailure(response.failureResponse!!)
                else
                    handler.onSuccess(response.successResponse!!)
            },
            { throwable ->
                handler.onFailure(NECErrorResponse(-1000,null, throwable.message))
            }
        )
    }

    /**
     * Going through the Observable overload means State's current member is cleared whenever the
     * server returns any APIResponse, even one with error set.
     */
    fun deleteMember(handler : ResponseHandler<NECErrorResponse,Int>) {
        deleteMember().subscribe(
            { response ->
                if (response.error)
                    handler.onFailure(response.failureResponse!!)
                else
                    handler.onSuccess(response.successResponse!!)
            },
            { throwable ->
                handler.onFailure(NECErrorResponse(-1000,null, throwable.message))
            }
        )
    }

    /**
     * Looks up the questions for the member named by memberRef and sourceCode, both passed through
     * unchanged.
     */
    fun getMemberSecurityQuestions(memberRef: String, sourceCode: String,
                                   handler : ResponseHandler<NECErrorResponse,
                                           ArrayList<SecurityQuestion>>) {
        getMemberSecurityQuestions(memberRef,sourceCode).subscribe(
            { response ->
                if (response.error)
                    handler.onFailure(response.failureResponse!!)
                else
                    handler.onSuccess(response.successResponse!!)
            },
            { throwable ->
                handler.onFailure(NECErrorResponse(-1000,null, throwable.message))
            }
        )
    }

    /**
     * Fetches the generic question list for the given language, not a member's chosen questions.
     */
    fun getSecurityQuestionsList(language: LanguageCode,
                                 handler : ResponseHandler<NECErrorResponse,
                                         ArrayList<SecurityQuestion>>) {
        getSecurityQuestionsList(language).subscribe(
            { response ->
                if (response.error)
                    handler.onFailure(response.failureResponse!!)
                else
                    handler.onSuccess(response.successResponse!!)
            },
            { throwable ->
                handler.onFailure(NECErrorResponse(-1000,null, throwable.message))
            }
        )
    }

    /**
     * The handler's Boolean comes straight from successResponse; a false answer is a success, not
     * a failure.
     */
    fun isMemberRegistered(memberRef: String, sourceCode: String,
                           handler : ResponseHandler<NECErrorResponse,Boolean>) {
        isMemberRegistered(memberRef,sourceCode).subscribe(
            { response ->
                if (response.error)
                    handler.onFailure(response.failureResponse!!)
                else
                    handler.onSuccess(response.successResponse!!)
            },
            { throwable ->
                handler.onFailure(NECErrorResponse(-1000,null, throwable.message))
            }
        )
    }

    /**
     * Works offline from State.userJWT alone; a missing token means not valid, and nothing here
     * contacts the server or refreshes the token.
     */
    fun isMemberSessionValid(): Boolean {
        val userJWT = State.userJWT ?: return false

        val jwt = JWT(userJWT)

        // 10 seconds of leeway
        return !jwt.isExpired(10)
    }

    /**
     * Unlike logout, this wrapper does not touch State itself.
     */
    fun login(form: MemberLoginRequest, handler : ResponseHandler<NECErrorResponse,Int>) {
        login(form).subscribe(
            { response ->
                if (response.error)
                    handler.onFailure(response.failureResponse!!)
                else
                    handler.onSuccess(response.successResponse!!)
            },
            { throwable ->
                handler.onFailure(NECErrorResponse(-1000,null, throwable.message))
            }
        )
    }

    /**
     * State is cleared inside the Observable overload before this handler runs, whether the
     * response reports an error or not.
     */
    fun logout(handler : ResponseHandler<NECErrorResponse,Int>) {
        logout().subscribe(
            { response ->
                if (response.error)
                    handler.onFailure(response.failureResponse!!)
                else
                    handler.onSuccess(response.successResponse!!)
            },
            { throwable ->
                handler.onFailure(NECErrorResponse(-1000,null, throwable.message))
            }
        )
    }

    /**
     * Calls the token-renew endpoint; what happens to State on success depends on HttpRequests.
     */
    fun refreshMemberSessionToken(handler : ResponseHandler<NECErrorResponse,Int>) {
        refreshMemberSessionToken().subscribe(
            { response ->
                if (response.error)
                    handler.onFailure(response.failureResponse!!)
                else
                    handler.onSuccess(response.successResponse!!)
            },
            { throwable ->
                handler.onFailure(NECErrorResponse(-1000,null, throwable.message))
            }
        )
    }

    /**
     * Reset form goes out as a PATCH; the result is routed exactly as in the other wrappers.
     */
    fun resetPassword(form: ResetPasswordRequest, handler : ResponseHandler<NECErrorResponse,Int>) {
        resetPassword(form).subscribe(
            { response ->
                if (response.error)
                    handler.onFailure(response.failureResponse!!)
                else
                    handler.onSuccess(response.successResponse!!)
            },
            { throwable ->
                handler.onFailure(NECErrorResponse(-1000,null, throwable.message))
            }
        )
    }

    /**
     * The date string is passed on without any format check; it is wrapped into a
     * MemberExpiryUpdate by the Observable overload.
     */
    fun setMemberAccountExpiryDate(expiryDate: String,
                                   handler : ResponseHandler<NECErrorResponse,Int>) {
        setMemberAccountExpiryDate(expiryDate).subscribe(
            { response ->
                if (response.error)
                    handler.onFailure(response.failureResponse!!)
                else
                    handler.onSuccess(response.successResponse!!)
            },
            { throwable ->
                handler.onFailure(NECErrorResponse(-1000,null, throwable.message))
            }
        )
    }

    /**
     * On a successful sign-up the handler receives the login response, not the sign-up response,
     * so a login failure after an account was created still reaches onFailure.
     */
    fun signUp(form: AddMemberRequest, handler : ResponseHandler<NECErrorResponse,Int>) {
        signUp(form).subscribe(
            { response ->
                if (response.error)
                    handler.onFailure(response.failureResponse!!)
                else
                    handler.onSuccess(response.successResponse!!)
            },
            { throwable ->
                handler.onFailure(NECErrorResponse(-1000,null, throwable.message))
            }
        )
    }

    /**
     * The whole list is sent in one request; an empty list is passed through as is.
     */
    fun updateMemberSecurityQuestions(form: ArrayList<SecurityQuestion>,
                                      handler : ResponseHandler<NECErrorResponse,Int>) {
        updateMemberSecurityQuestions(form).subscribe(
            { response ->
                if (response.error)
                    handler.onFailure(response.failureResponse!!)
                else
                    handler.onSuccess(response.successResponse!!)
            },
            { throwable ->
                handler.onFailure(NECErrorResponse(-1000,null, throwable.message))
            }
        )
    }

    /**
     * This is the only wrapper whose success value is a VerifyCredentialsResponse rather than a
     * number or flag.
     */
    fun verifyMemberFromSecurityAnswers(form: MemberVerifySecurityQAnswers,
                                        handler : ResponseHandler<NECErrorResponse,VerifyCredentialsResponse>) {
        verifyMemberFromSecurityAnswers(form).subscribe(
            { response ->
                if (response.error)
                    handler.onFailure(response.failureResponse!!)
                else
                    handler.onSuccess(response.successResponse!!)
            },
            { throwable ->
                handler.onFailure(NECErrorResponse(-1000,null, throwable.message))
            }
        )
    }

    /**
     * The overloads from here on return the Observable from HttpRequests directly, for callers that chain
     * it rather than pass a ResponseHandler.
     */
    fun activateMember(): Observable<APIResponse<Int>> {
        // No State change here; activation only forwards to HttpRequests.
        return mHttpApi.v1MemberActivate()
    }

    fun addMemberCredential(form: MemberCredentials): Observable<APIResponse<Int>> {
        return mHttpApi.v1MemberAddCredential(form)
    }

    fun changePassword(form: ChangePasswordRequest): Observable<APIResponse<Int>> {
        return mHttpApi.v1MemberChangePasswordPatch(form)
    }

    fun deactivateMember(): Observable<APIResponse<Int>> {
        return mHttpApi.v1MemberDeactivate()
    }

    fun deleteMember(): Observable<APIResponse<Int>> {
        // map is lazy, so State is cleared only once a subscriber exists and the server emits a
        // response. If the stream errors instead, map is skipped and the current member stays in
        // State.
        return mHttpApi.v1MemberDelete().map { response -> //it: APIResponse<Int>
            State.clearCurrentMember()

            response
        }
    }

    /**
     * Both identifiers go to HttpRequests untouched; this class does no validation of empty
     * strings.
     */
    fun getMemberSecurityQuestions(memberRef: String, sourceCode: String): Observable<APIResponse<ArrayList<SecurityQuestion>>> {
        return mHttpApi.v1MemberSecurityQuestionsGet(memberRef, sourceCode)
    }

    fun getSecurityQuestionsList(language: LanguageCode): Observable<APIResponse<ArrayList<SecurityQuestion>>> {
        // Thin pass-through; the language code is forwarded as given.
        return mHttpApi.v1GenericSecurityQuestionsGet(language)
    }

    fun isMemberRegistered(memberRef: String, sourceCode: String): Observable<APIResponse<Boolean>> {
        // Pass-through; the Boolean answer is wrapped in APIResponse by HttpRequests.
        return mHttpApi.v1MemberIsRegisteredGet(memberRef, sourceCode)
    }

    fun login(form: MemberLoginRequest): Observable<APIResponse<Int>> {
        // The form is sent unchanged; this is the same call signUp chains into after a successful
        // sign-up.
        return mHttpApi.v1LoginMemberPost(form)
    }

    fun logout(): Observable<APIResponse<Int>> {
        // Same clearing rule as deleteMember: any emitted response, error or not, clears State
        // before it reaches the subscriber.
        return mHttpApi.v1MemberLogoutPost().map {response -> //it: APIResponse<Int>
            State.clearCurrentMember()

            response
        }
    }

    fun refreshMemberSessionToken(): Observable<APIResponse<Int>> {
        // Forwards the renew request; no check of the current token's expiry is made first.
        return mHttpApi.v1RenewUserTokenPost()
    }

    fun resetPassword(form: ResetPasswordRequest): Observable<APIResponse<Int>> {
        // Pass-through PATCH of the reset form.
        return mHttpApi.v1MemberResetPasswordPatch(form)
    }

    fun setMemberAccountExpiryDate(expiryDate: String): Observable<APIResponse<Int>> {
        // The raw string becomes the only payload field; an invalid date is left for the server to
        // reject.
        return mHttpApi.v1SetMemberAccountExpiryDate(MemberExpiryUpdate(expiryDate))
    }

    // On successful sign-up the new member is logged in right away
    fun signUp(form: AddMemberRequest): Observable<APIResponse<Int>> {
        // flatMap replaces the sign-up response with the login stream when error is false. For
        // example, if sign-up succeeds and login then fails, the subscriber sees only the login
        // failure. When error is true, the sign-up response is re-emitted unchanged through
        // Observable.just.
        return mHttpApi.v1MemberSignUpPost(form).flatMap {response -> //it: APIResponse<Int>
            if (!response.error)
                // Login reuses the member reference and credentials from the sign-up form, so no
                // extra input is needed from the caller.
                login(MemberLoginRequest(form.memberRefInfo, form.credentials))
            else
                Observable.just(response)
        }
    }

    fun updateMemberSecurityQuestions(form: ArrayList<SecurityQuestion>): Observable<APIResponse<Int>> {
        // The list goes to HttpRequests as given; ordering and duplicates are not checked here.
        return mHttpApi.v1MemberUpdateSecurityQuestions(form)
    }

    fun verifyMemberFromSecurityAnswers(form: MemberVerifySecurityQAnswers): Observable<APIResponse<VerifyCredentialsResponse>> {
        // The VerifyCredentialsResponse is returned untouched; this class stores nothing from it.
        return mHttpApi.v1MemberVerifySecurityAnswersPost(form)
    }
}
