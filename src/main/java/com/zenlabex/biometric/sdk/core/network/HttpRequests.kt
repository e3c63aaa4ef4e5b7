/*
 * Wraps backend endpoints as methods that build an OkHttp request against State.networkDomain,
 * send it through GenericHttp or MemberHttp, and map the raw Response into an APIResponse on an
 * Observable chain. Status codes above 299 go to getErrorFromAPIResponse. Success bodies are
 * decoded with Gson, or only the status code is kept through toHttpCodeResponse. Many calls share
 * the State object: login and renewal calls replace genericAuth or userAuth, device calls store
 * the device and its configuration, and calls keyed on a member need State.memberId before
 * anything is built. Calls that need the advertising id get it from DeviceManager, so instances
 * must come from newInstance.
 */
package com.zenlabex.biometric.sdk.core.network

import android.content.Context
import android.util.Base64
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zenlabex.biometric.sdk.core.State
import com.zenlabex.biometric.sdk.core.utils.DeviceManager
import com.zenlabex.biometric.sdk.core.utils.LogLevel
import com.zenlabex.biometric.sdk.core.utils.LogObserver
import com.zenlabex.biometric.sdk.data.APIResponse
import com.zenlabex.biometric.sdk.data.AddMemberRequest
import com.zenlabex.biometric.sdk.data.AuthenticationRequest
import com.zenlabex.biometric.sdk.data.AuthenticationResponse
import com.zenlabex.biometric.sdk.data.ChangePasswordRequest
import com.zenlabex.biometric.sdk.data.Configuration
import com.zenlabex.biometric.sdk.data.ConsentTemplateConfig
import com.zenlabex.biometric.sdk.data.Device
import com.zenlabex.biometric.sdk.data.DeviceConfiguration
import com.zenlabex.biometric.sdk.data.DocumentPrecheckValidationRequestBo
import com.zenlabex.biometric.sdk.data.DocumentProcessorSystem
import com.zenlabex.biometric.sdk.data.GetMemberConsentResponse
import com.zenlabex.biometric.sdk.data.LanguageCode
import com.zenlabex.biometric.sdk.data.MemberAccountStatus
import com.zenlabex.biometric.sdk.data.MemberConsentInfo
import com.zenlabex.biometric.sdk.data.MemberCredentials
import com.zenlabex.biometric.sdk.data.MemberExpiryUpdate
import com.zenlabex.biometric.sdk.data.MemberLoginRequest
import com.zenlabex.biometric.sdk.data.MemberMessageAckRequest
import com.zenlabex.biometric.sdk.data.MemberVerifySecurityQAnswers
import com.zenlabex.biometric.sdk.data.MessageStateIndicator
import com.zenlabex.biometric.sdk.data.NECErrorData
import com.zenlabex.biometric.sdk.data.NECErrorResponse
import com.zenlabex.biometric.sdk.data.NECErrorResponseBody
import com.zenlabex.biometric.sdk.data.NotificationServerKey
import com.zenlabex.biometric.sdk.data.RenewTokenRequest
import com.zenlabex.biometric.sdk.data.ResetPasswordRequest
import com.zenlabex.biometric.sdk.data.SecurityQuestion
import com.zenlabex.biometric.sdk.data.TotpMagicNumberBo
import com.zenlabex.biometric.sdk.data.TotpRequestBo
import com.zenlabex.biometric.sdk.data.TotpResponseBo
import com.zenlabex.biometric.sdk.data.ValidationResponse
import com.zenlabex.biometric.sdk.data.VerifyCredentialsResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.MediaType.Companion.toMediaType
import java.lang.reflect.Type
import java.util.ArrayList

/**
 * Most methods build their request when called, so State values used in the path or body are read
 * then, not at subscription; the three that need the advertising id build theirs inside flatMap
 * once it arrives.
 */
class HttpRequests {

    /**
     * Set only inside newInstance. An instance made with the bare constructor throws
     * UninitializedPropertyAccessException once v1LoginGenericPost, v1UnmanagedDeviceHostKeyGet or
     * v1UnmanagedDevicePost reaches this field.
     */
    private lateinit var deviceManager: DeviceManager
    /**
     * Shared by every request and response here; with HTML escaping off, characters such as <, >
     * and & in serialized fields are written as they are rather than as unicode escapes.
     */
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    /**
     * Content type for every body built here, including the empty bodies attached to PATCH and
     * POST calls that carry no data.
     */
    private val JSON_TYPE = "application/json".toMediaType()

    companion object {

        // The only place deviceManager is assigned; apply sets it on the fresh instance before it
        // is returned.
        fun newInstance(ctx: Context): HttpRequests {
            return HttpRequests().apply {
                deviceManager = DeviceManager.newInstance(ctx)
            }
        }

        // Any exception while building is logged and yields null. Callers pass that null on
        // through let, not ?.let, so request(...) receives it unchanged.
        fun newRequestBuilder(endpoint: String) : Request.Builder? {
            try {
                // The endpoint is appended with no separator, so the domain must not end with a
                // slash and every endpoint starts with one; a null domain becomes the text null at
                // the front of the URL.
                val baseUrl = State.networkDomain
                val serviceUrl = endpoint
                val requestBuilder = Request.Builder()
                LogObserver.log(LogLevel.INFO, "request: $baseUrl$serviceUrl")
                // Request.Builder.url throws IllegalArgumentException when the joined text is not
                // a valid http or https URL, which is the case the catch turns into a logged null.
                requestBuilder.url("$baseUrl$serviceUrl")
                return requestBuilder
            }
            catch (error: Exception) {
                LogObserver.log(LogLevel.INFO, "request builder failed for $endpoint: $error")
            }
            // Reached only after the catch, since the try returns the builder directly on success.
            return null
        }
    }

    /**
     * Generic in T because no success value is produced, so any typed chain can return it. The
     * first flag is true, and the status code is copied into NECErrorResponse.
     */
    internal fun <T> getErrorFromAPIResponse(httpResponse: Response): APIResponse<T> {

        // ResponseBody.string reads the whole body and can be called once per response, so this
        // text is the only copy both parse attempts below work from.
        var json = httpResponse.body?.string()

        // Parse as NECErrorResponseBody, falling back to NECErrorData; the raw text is passed on when parsing fails
        var rawJson: String? = null
        // A successful parse leaves rawJson null, so the raw text is dropped later; only a thrown
        // parse error keeps it.
        var errorBody: NECErrorResponseBody? = try {
            gson.fromJson(json, NECErrorResponseBody::class.java)
        } catch (error:Exception) {
            rawJson = json
            null
        }
        // A usable errorMessage sets json to rawJson, which is null here because the first parse
        // did not throw; for example a body {"errorMessage":"x"} yields an error body with message
        // x and no raw text.
        if (errorBody != null && errorBody.errorMessage != null) {
            json = rawJson
        } else {
            // The second attempt wraps an NECErrorData parse. If it succeeds, json takes rawJson:
            // null after a successful first parse, the raw text after a failed one. If it throws,
            // errorBody keeps the first result and json keeps the raw text.
            try {
                errorBody = NECErrorResponseBody(gson.fromJson(json, NECErrorData::class.java))
                json = rawJson
            } catch (error:Exception) {}
        }

        // The status code, whichever error body survived and any leftover raw text travel together
        // so callers can inspect each of them.
        return APIResponse(true, null, NECErrorResponse(httpResponse.code, errorBody, json))
    }

    /**
     * Reads the full body, closes it and decodes it to a plain class; an empty body makes Gson
     * return null, so a success can carry a null value.
     */
    private fun <T> getSuccessFromAPIResponse(httpResponse: Response, responseClass: Class<T>): APIResponse<T> {
        val json = httpResponse.body?.string()
        httpResponse.body?.close()
        return APIResponse(false, gson.fromJson(json, responseClass))
    }

    /**
     * Overload for generic targets such as ArrayList<SecurityQuestion>, whose element type a Class
     * would lose to erasure; callers pass a TypeToken's type.
     */
    private fun <T> getSuccessFromAPIResponse(httpResponse: Response, responseType: Type): APIResponse<T> {
        val json = httpResponse.body?.string()
        httpResponse.body?.close()
        return APIResponse(false, gson.fromJson<T>(json, responseType))
    }

    /**
     * A status code of 299 or less counts as success and is returned as the value. For example, 299 is
     * returned while 300 goes to the error path.
     */
    internal fun toHttpCodeResponse(httpResponse: Response) : APIResponse<Int> {
        // Only the error path reads the body; on success it is closed unread and the code itself,
        // for example 204, becomes the value.
        if (httpResponse.code > 299) return getErrorFromAPIResponse(httpResponse)
        httpResponse.body?.close()
        return APIResponse(false, httpResponse.code)
    }

    fun v1LoginGenericPost(
        request: MemberLoginRequest? = null,
        tenant: Pair<String?, String?>? = null
    ) : Observable<APIResponse<Int>> {

        // The advertising id arrives asynchronously from DeviceManager, so the login request is
        // built inside flatMap once the id is known.
        return deviceManager.getAdvertId().flatMap(object : Function<String, Observable<APIResponse<Int>>> {
            override fun apply(advertId: String?): Observable<APIResponse<Int>> {

                // Missing tenant parts and a null advertising id all become empty strings, so all
                // three fields are non-null; for example tenant ("a", null) sends "a" and an empty
                // string.
                val entity = AuthenticationRequest(tenant?.first ?: "", tenant?.second ?: "", advertId ?: "")

                val body = gson.toJson(entity).toRequestBody(JSON_TYPE)
                return newRequestBuilder("/v1/api/NEC/unmanaged/devices/login")?.post(body)?.build().let {
                    GenericHttp.request(it).map(object : Function<Response, APIResponse<Int>> {
                        override fun apply(httpResponse: Response): APIResponse<Int> {
                            // State.apply runs only for its side effect: genericAuth is replaced
                            // with the parsed body before the status code is returned. An empty
                            // body makes Gson return null, so genericAuth becomes null.
                            return if (httpResponse.code > 299) getErrorFromAPIResponse(httpResponse)
                            else APIResponse(false, State.apply { genericAuth = gson.fromJson(httpResponse.body?.string(), AuthenticationResponse::class.java)
                            }.let { httpResponse.code })
                        }
                    })
                }
            }
        })
    }

    fun v1LoginMemberPost(
        request: MemberLoginRequest? = null,
        tenant: Pair<String, String>? = null
    ) : Observable<APIResponse<Int>> {
        // Gson writes a null request as the JSON literal null, so calling with the default
        // argument still sends a body.
        return newRequestBuilder("/secured/v1/api/NEC/member/login")?.post(
            gson.toJson(request).toRequestBody(JSON_TYPE))?.build().let {
            GenericHttp.request(it).map(object : Function<Response, APIResponse<Int>> {
                override fun apply(httpResponse: Response): APIResponse<Int> {
                    // Same mapping as the generic login, but the parsed body goes into
                    // State.userAuth, the field v1RenewUserTokenPost later overwrites.
                    return if (httpResponse.code > 299) getErrorFromAPIResponse(httpResponse)
                    else APIResponse(false, State.apply { userAuth = gson.fromJson(httpResponse.body?.string(), AuthenticationResponse::class.java)
                    }.let { httpResponse.code })
                }
            })
        }
    }

    fun v1GenericConsentGet(
        lang: LanguageCode
    )  : Observable<APIResponse<ConsentTemplateConfig>>
    {
        // The language value is placed into the query string as is, with no URL encoding, so
        // LanguageCode values must already be safe in a URL.
        return newRequestBuilder("/secured/v1/api/NEC/consent?consentLanguage=${lang.value}")?.get()?.build().let {

            GenericHttp.request(it).map(object : Function<Response, APIResponse<ConsentTemplateConfig>> {
                override fun apply(httpResponse: Response): APIResponse<ConsentTemplateConfig> {
                    return if (httpResponse.code > 299) getErrorFromAPIResponse(httpResponse)
                        else getSuccessFromAPIResponse(httpResponse, ConsentTemplateConfig::class.java)
                }
            })
        }
    }

    fun v1GenericConsentLatestGet(
        lang: LanguageCode
    )  : Observable<APIResponse<ConsentTemplateConfig>>
    {
        // Same decoding as v1GenericConsentGet; only the path differs, asking for the latest
        // template in that language.
        return newRequestBuilder("/secured/v1/api/NEC/consent/latest?consentLanguage=${lang.value}")?.get()?.build().let {

            GenericHttp.request(it).map(object : Function<Response, APIResponse<ConsentTemplateConfig>> {
                override fun apply(httpResponse: Response): APIResponse<ConsentTemplateConfig> {
                    return if (httpResponse.code > 299) getErrorFromAPIResponse(httpResponse)
                    else getSuccessFromAPIResponse(httpResponse, ConsentTemplateConfig::class.java)
                }
            })
        }
    }

    fun v1GenericSecurityQuestionsGet (
        language: LanguageCode
    ) : Observable<APIResponse<ArrayList<SecurityQuestion>>> {
        // Sent through GenericHttp with no member or device in the path; the TypeToken lets each
        // element decode as SecurityQuestion.
        return newRequestBuilder("/v1/api/NEC/securityQuestions?language=${language.value}")?.get()?.build().let {
            GenericHttp.request(it).map(object : Function<Response, APIResponse<java.util.ArrayList<SecurityQuestion>>> {
                override fun apply(httpResponse: Response): APIResponse<java.util.ArrayList<SecurityQuestion>> {
                    return if (httpResponse.code > 299) getErrorFromAPIResponse(httpResponse)
                    else getSuccessFromAPIResponse(httpResponse, object: TypeToken<ArrayList<SecurityQuestion>>() {}.type)
                }
            })
        }
    }

    fun v1MagicNumberGET () : Observable<APIResponse<TotpMagicNumberBo>> {
        // The device id is read from State.device when this is called; v1UnmanagedDeviceHostKeyGet
        // fills it, and while it is null the path holds the text null.
        return newRequestBuilder("/secured/v1/api/NEC/unmanaged/devices/${State.device?.deviceId}/totp")?.get()?.build().let { request ->
            GenericHttp.request(request).map(object : Function<Response, APIResponse<TotpMagicNumberBo>> {
                override fun apply(httpResponse: Response): APIResponse<TotpMagicNumberBo> {
                    return if (httpResponse.code > 299) getErrorFromAPIResponse(httpResponse)
                    else getSuccessFromAPIResponse(httpResponse, TotpMagicNumberBo::class.java)
                }
            })
        }
    }

    fun v1MemberAcknowledgeMessagePatch(
        indicator: MessageStateIndicator,
        list: ArrayList<String>
    ) : Observable<APIResponse<Int>> {
        // Member-scoped calls return Observable.just(...) with a MEMBER_NOT_FOUND throwable before any
        // request is built when State.memberId is null.
        val member = State.memberId ?: return Observable.error(Throwable("MEMBER_NOT_FOUND"))
        // The indicator is sent by its value together with the list as given; an empty list is
        // still sent.
        val body = gson.toJson(MemberMessageAckRequest(indicator.value, list)).toRequestBody(JSON_TYPE)
        return newRequestBuilder("/secured/v1/api/NEC/member/$member/ackMessage")
            ?.patch(body)?.build().let {
                // Keyed on the member, so it goes through MemberHttp, and only the status code
                // comes back.
                MemberHttp.request(it).map(object : Function<Response, APIResponse<Int>> {
                    override fun apply(httpResponse: Response): APIResponse<Int> {
                        return  toHttpCodeResponse(httpResponse)
                    }
                })
            }
    }

    fun v1MemberActivate() : Observable<APIResponse<Int>> {

        // Without a member id this returns Observable.error, so subscribers get onError with a
        // Throwable whose message is MEMBER_NOT_FOUND, and no request is sent.
        val member = State.memberId ?: return Observable.error(Throwable("MEMBER_NOT_FOUND"))

        // OkHttp refuses PATCH and POST without a body, so an empty JSON-typed body is attached.
        val body = "".toRequestBody(JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/account/activate")?.patch(body)?.build().let { httpRequest ->
            MemberHttp.request(httpRequest).map(object : Function<Response, APIResponse<Int>> {
                override fun apply(httpResponse: Response): APIResponse<Int> {

                    return  toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    fun v1MemberAddCredential(form: MemberCredentials) : Observable<APIResponse<Int>> {

        val member = State.memberId ?: return Observable.error(Throwable("MEMBER_NOT_FOUND"))


        // The credentials object is serialized whole and posted; the outcome is reduced to the
        // status code.
        val body = gson.toJson(form).toRequestBody(JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/addCredentials")?.post(body)?.build().let {
            MemberHttp.request(it).map(object : Function<Response, APIResponse<Int>> {
                override fun apply(httpResponse: Response): APIResponse<Int> {

                    return toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    fun v1MemberAddRefIdPatch(newMemberRef: String, sourceCode: String) : Observable<APIResponse<Int>> {

        val member = State.memberId ?: return Observable.error(Throwable("MEMBER_NOT_FOUND"))

        // A JsonObject built inline gives a two-field body without a data class, written as
        // {"memberRef":...,"sourceCode":...}.
        val body = gson.toJson(JsonObject().apply {
            addProperty("memberRef", newMemberRef)
            addProperty("sourceCode", sourceCode)
        }).toRequestBody(JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/addMemberRef")?.patch(body)?.build().let {
            // Unlike the other calls keyed on State.memberId, this one is sent through GenericHttp
            // rather than MemberHttp.
            GenericHttp.request(it).map(object : Function<Response, APIResponse<Int>> {
                override fun apply(httpResponse: Response): APIResponse<Int> {

                    return toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    fun v1MemberChangePasswordPatch(form: ChangePasswordRequest) : Observable<APIResponse<Int>> {

        val member = State.memberId ?: return Observable.error(Throwable("MEMBER_NOT_FOUND"))

        // The form is serialized whole as the PATCH body; success or failure is judged only by the
        // status code.
        val body = gson.toJson(form).toRequestBody(JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/changePassword")?.patch(body)?.build().let {
            MemberHttp.request(it).map(object : Function<Response, APIResponse<Int>> {
                override fun apply(httpResponse: Response): APIResponse<Int> {

                    return toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    fun v1MemberConsentGet() : Observable<APIResponse<GetMemberConsentResponse>> {

        val member = State.memberId ?: return Observable.error(Throwable("MEMBER_NOT_FOUND"))

        // Decodes the member's consent record; a 2xx reply with an empty body produces a null
        // success value.
        return newRequestBuilder("/secured/v1/api/NEC/member/$member/consent")?.get()?.build().let{
            MemberHttp.request(it).map(object : Function<Response, APIResponse<GetMemberConsentResponse>> {
                override fun apply(httpResponse: Response): APIResponse<GetMemberConsentResponse> {
                    return if (httpResponse.code > 299) getErrorFromAPIResponse(httpResponse)
                    else getSuccessFromAPIResponse(httpResponse, GetMemberConsentResponse::class.java)
                }
            })
        }
    }

    fun v1MemberDeactivate() : Observable<APIResponse<Int>> {

        val member = State.memberId ?: return Observable.error(Throwable("MEMBER_NOT_FOUND"))

        // Same empty-body rule as v1MemberActivate, since PATCH needs a body.
        val body = "".toRequestBody(JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/account/deactivate")?.patch(body)?.build().let{
            MemberHttp.request(it).map(object : Function<Response, APIResponse<Int>> {
                override fun apply(httpResponse: Response): APIResponse<Int> {

                    return  toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    fun v1MemberDelete() : Observable<APIResponse<Int>> {

        val member = State.memberId ?: return Observable.error(Throwable("MEMBER_NOT_FOUND"))

        // The explicit RequestBody? type on null selects which overload of delete(...) receives it.
        return newRequestBuilder("/secured/v1/api/NEC/member/$member")?.delete(null as RequestBody?)?.build().let { httpRequest ->

            MemberHttp.request(httpRequest).map(object : Function<Response, APIResponse<Int>> {
                override fun apply(httpResponse: Response): APIResponse<Int> {

                    return  toHttpCodeResponse(httpResponse)

                }
            })
        }
    }

    fun v1MemberIsRegisteredGet(checkMemberRef: String, sourceCode: String): Observable<APIResponse<Boolean>> {
        // HEAD asks for the status only; the member reference and source code go into the path
        // without encoding.
        return newRequestBuilder("/secured/v1/api/NEC/member/memberRef/$checkMemberRef/source/$sourceCode")?.head()?.build().let { httpRequest ->
            GenericHttp.request(httpRequest).map(object : Function<Response, APIResponse<Boolean>> {
                override fun apply(httpResponse: Response): APIResponse<Boolean> {
                    // 404 means the member is not registered; other codes are errors whose body is still read
                    return if (httpResponse.code == 200) {
                        // Closing the unread body releases the response before the result is
                        // returned.
                        httpResponse.body?.close()
                        APIResponse(false, true)
                    } else if (httpResponse.code == 404) {
                        httpResponse.body?.close()
                        APIResponse(false, false)
                    } else {
                        getErrorFromAPIResponse(httpResponse)
                    }
                }
            })
        }
    }

    fun v1MemberLogoutPost() : Observable<APIResponse<Int>> {

        val member = State.memberId ?: return Observable.error(Throwable("MEMBER_NOT_FOUND"))

        // Logout carries no data, yet POST needs a body, hence the empty one.
        val body = "".toRequestBody(JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/logout")?.post(body)?.build().let { httpRequest ->
            MemberHttp.request(httpRequest).map(object : Function<Response, APIResponse<Int>> {
                override fun apply(httpResponse: Response): APIResponse<Int> {

                    return  toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    fun v1MemberNotificationServerKeyPatch(pushKey: String) : Observable<APIResponse<Int>> {

        val member = State.memberId ?: return Observable.error(Throwable("MEMBER_NOT_FOUND"))

        // The push key's bytes are Base64 encoded with NO_WRAP, so the value has no line breaks
        // inside the JSON string; for example abc becomes YWJj.
        val key = Base64.encodeToString(pushKey.toByteArray(), Base64.NO_WRAP)
        val body = gson.toJson(NotificationServerKey(key)).toRequestBody(JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/notificationServerKey")?.patch(body)?.build().let { httpRequest ->
            MemberHttp.request(httpRequest).map(object : Function<Response, APIResponse<Int>> {
                override fun apply(httpResponse: Response): APIResponse<Int> {

                    return  toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    fun v1MemberNotificationServerKeyPost(pushKey: String) : Observable<APIResponse<Int>> {

        val member = State.memberId ?: return Observable.error(Throwable("MEMBER_NOT_FOUND"))

        // Same encoding and body as the PATCH variant; only the HTTP method differs.
        val key = Base64.encodeToString(pushKey.toByteArray(), Base64.NO_WRAP)
        val body = gson.toJson(NotificationServerKey(key)).toRequestBody(JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/notificationServerKey")?.post(body)?.build().let {
            MemberHttp.request(it).map(object : Function<Response, APIResponse<Int>> {
                override fun apply(httpResponse: Response): APIResponse<Int> {

                    return toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    fun v1MemberResetPasswordPatch(form: ResetPasswordRequest) : Observable<APIResponse<Int>> {

        // Needs no State.memberId and goes through GenericHttp, so it depends on neither the
        // member id nor MemberHttp.
        val body = gson.toJson(form).toRequestBody(JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/resetPassword")?.patch(body)?.build().let {
            GenericHttp.request(it).map(object : Function<Response, APIResponse<Int>> {
                override fun apply(httpResponse: Response): APIResponse<Int> {

                    return toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    fun v1MemberSaveConsentPatch(memberConsent: MemberConsentInfo) : Observable<APIResponse<Int>> {

        val member = State.memberId ?: return Observable.error(Throwable("MEMBER_NOT_FOUND"))

        // The consent info is serialized whole as the PATCH body.
        val body = gson.toJson(memberConsent).toRequestBody(JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/saveConsent")?.patch(body)?.build().let {
            MemberHttp.request(it).map(object : Function<Response, APIResponse<Int>> {
                override fun apply(httpResponse: Response): APIResponse<Int> {

                    return toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    fun v1MemberSecurityQuestionsGet(memberRef: String, sourceCode: String) : Observable<APIResponse<java.util.ArrayList<SecurityQuestion>>> {
        // Built once and shared by both branches below.
        val securityQuestionListType = object: TypeToken<ArrayList<SecurityQuestion>>() {}.type
        // A present State.userJWT chooses MemberHttp; otherwise the elvis branch sends the same
        // request through GenericHttp. The let block returns the mapped Observable and so is never
        // null, meaning the elvis runs only when userJWT is null.
        return (State.userJWT?.let {
            newRequestBuilder("/secured/v1/api/NEC/member/memberRef/$memberRef/source/$sourceCode/securityQuestions")?.get()?.build().let { request ->
                MemberHttp.request(request).map(object : Function<Response, APIResponse<java.util.ArrayList<SecurityQuestion>>> {
                    override fun apply(httpResponse: Response): APIResponse<java.util.ArrayList<SecurityQuestion>> {
                        return if (httpResponse.code > 299) getErrorFromAPIResponse(httpResponse)
                        else getSuccessFromAPIResponse(httpResponse, securityQuestionListType)
                    }
                })
            }

        } ?: newRequestBuilder("/secured/v1/api/NEC/member/memberRef/$memberRef/source/$sourceCode/securityQuestions")?.get()?.build().let { request ->
            GenericHttp.request(request).map(object : Function<Response, APIResponse<java.util.ArrayList<SecurityQuestion>>> {
                override fun apply(httpResponse: Response): APIResponse<java.util.ArrayList<SecurityQuestion>> {
                    return if (httpResponse.code > 299) getErrorFromAPIResponse(httpResponse)
                    else getSuccessFromAPIResponse(httpResponse, securityQuestionListType)
                }
            })
        })!!
    }

    fun v1MemberSignUpPost(signUpForm: AddMemberRequest) : Observable<APIResponse<Int>> {

        // Posts the form through GenericHttp with no member id in the path.
        val body = gson.toJson(signUpForm).toRequestBody(JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/signup")?.post(body)?.build().let {
            GenericHttp.request(it).map(object : Function<Response, APIResponse<Int>> {
                override fun apply(httpResponse: Response): APIResponse<Int> {

                    return  toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    fun v1MemberStatusGet() : Observable<APIResponse<MemberAccountStatus>> {

        val member = State.memberId ?: return Observable.error(Throwable("MEMBER_NOT_FOUND"))

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/account/status")?.get()?.build().let {
            MemberHttp.request(it).map(object : Function<Response, APIResponse<MemberAccountStatus>> {
                override fun apply(httpResponse: Response): APIResponse<MemberAccountStatus> {
                    // Success is decoded inline instead of through getSuccessFromAPIResponse, with
                    // an explicit null as the error.
                    if (httpResponse.code > 299) return getErrorFromAPIResponse(httpResponse)
                    else {
                        return APIResponse(false, gson.fromJson(httpResponse.body?.string(), MemberAccountStatus::class.java), null)
                    }
                }
            })
        }
    }

    fun v1MemberUpdateSecurityQuestions(form: ArrayList<SecurityQuestion>) : Observable<APIResponse<Int>>  {

        val member = State.memberId ?: return Observable.error(Throwable("MEMBER_NOT_FOUND"))

        // The list is serialized as a JSON array of SecurityQuestion objects in its given order.
        val body = gson.toJson(form).toRequestBody(JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/securityAnswers")?.patch(body)?.build().let {
            MemberHttp.request(it).map(object : Function<Response, APIResponse<Int>> {
                override fun apply(httpResponse: Response): APIResponse<Int> {

                    return toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    fun v1MemberVerifySecurityAnswersPost(form: MemberVerifySecurityQAnswers) : Observable<APIResponse<VerifyCredentialsResponse>> {

        val body = gson.toJson(form).toRequestBody(JSON_TYPE)

        // Posted through GenericHttp with no member id in the path; a 2xx body decodes into
        // VerifyCredentialsResponse.
        return newRequestBuilder("/secured/v1/api/NEC/member/verifySecurityAnswers")?.post(body)?.build().let {
            GenericHttp.request(it).map(object : Function<Response, APIResponse<VerifyCredentialsResponse>> {
                override fun apply(httpResponse: Response): APIResponse<VerifyCredentialsResponse> {
                    return if (httpResponse.code > 299) getErrorFromAPIResponse(httpResponse)
                    else getSuccessFromAPIResponse(httpResponse, VerifyCredentialsResponse::class.java)
                }
            })
        }
    }

    fun v1RenewGenericTokenPost() : Observable<APIResponse<Int>> {

        // A missing refresh token is sent as an empty string rather than skipping the call, so the
        // server decides the outcome.
        val body = gson.toJson(RenewTokenRequest(State.genericRefreshToken ?: "")).toRequestBody(JSON_TYPE)

        return newRequestBuilder("/v1/api/NEC/unmanaged/devices/renew/token")?.post(body)?.build().let {
            GenericHttp.request(it).map(object : Function<Response, APIResponse<Int>> {
                override fun apply(httpResponse: Response): APIResponse<Int> {
                    // On success the new tokens overwrite State.genericAuth, the same field the
                    // generic login fills.
                    return if (httpResponse.code > 299) getErrorFromAPIResponse(httpResponse)
                    else APIResponse(false, State.apply { genericAuth = gson.fromJson(httpResponse.body?.string(), AuthenticationResponse::class.java)
                    }.let { httpResponse.code })
                }
            })
        }
    }

    fun v1RenewUserTokenPost() : Observable<APIResponse<Int>> {

        // Uses State.userRefreshToken, empty when absent, and is sent through MemberHttp instead
        // of GenericHttp.
        val body = gson.toJson(RenewTokenRequest(State.userRefreshToken ?: "")).toRequestBody(JSON_TYPE)

        return newRequestBuilder("/v1/api/NEC/member/renew/token")?.post(body)?.build().let {
            MemberHttp.request(it).map(object : Function<Response, APIResponse<Int>> {
                override fun apply(httpResponse: Response): APIResponse<Int> {
                    // Success overwrites State.userAuth, as the member login does.
                    return if (httpResponse.code > 299) getErrorFromAPIResponse(httpResponse)
                    else APIResponse(false, State.apply { userAuth = gson.fromJson(httpResponse.body?.string(), AuthenticationResponse::class.java)
                    }.let { httpResponse.code })
                }
            })
        }
    }

    fun v1SetMemberAccountExpiryDate(expiryDate: MemberExpiryUpdate) : Observable<APIResponse<Int>> {

        val member = State.memberId ?: return Observable.error(Throwable("MEMBER_NOT_FOUND"))

        // The expiry update goes in the PATCH body as Gson serializes it.
        val body = gson.toJson(expiryDate).toRequestBody(JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/updateAccountExpiry")?.patch(body)?.build().let {
            MemberHttp.request(it).map(object : Function<Response, APIResponse<Int>> {
                override fun apply(httpResponse: Response): APIResponse<Int> {

                    return toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    fun v1TotpPost(key: String) : Observable<APIResponse<TotpResponseBo>> {
        // Posts the key wrapped in TotpRequestBo to the same device path v1MagicNumberGET reads,
        // so it too depends on State.device.
        return newRequestBuilder("/secured/v1/api/NEC/unmanaged/devices/${State.device?.deviceId}/totp")?.post(gson.toJson(TotpRequestBo(key)).toRequestBody(JSON_TYPE))?.build().let { request ->
            GenericHttp.request(request).map(object : Function<Response, APIResponse<TotpResponseBo>> {
                override fun apply(httpResponse: Response): APIResponse<TotpResponseBo> {
                    return if (httpResponse.code > 299) getErrorFromAPIResponse(httpResponse)
                    else getSuccessFromAPIResponse(httpResponse, TotpResponseBo::class.java)
                }
            })
        }
    }

    fun v1UnmanagedDeviceConfigurationGet() : Observable<APIResponse<DeviceConfiguration>> {
        return newRequestBuilder("/secured/v1/api/NEC/unmanaged/devices/configuration")?.get()?.build().let {
            GenericHttp.request(it).map(object : Function<Response, APIResponse<DeviceConfiguration>> {
                override fun apply(httpResponse: Response): APIResponse<DeviceConfiguration> {
                    return if (httpResponse.code > 299) getErrorFromAPIResponse(httpResponse)
                    else {
                        // Read and closed first so the text can be rewritten before Gson sees it.
                        val rawConfig = httpResponse.body?.string()
                        httpResponse.body?.close()
                        // Strip escaped line breaks, backslashes and quotes before parsing; "ttttt" becomes a space
                        val replacer = rawConfig?.replace("\\r", "")
                            ?.replace("\\n", "")
                            ?.replace("\\", "")
                            ?.replace("\"", "")
                            ?.replace("ttttt", " ")
                        // The escaped r and n pairs are removed before bare backslashes, else a
                        // stray r or n would remain; for example {\"a\":1} has become {a:1} by
                        // here. Only the parsed config is kept, and State.deviceConfiguration is
                        // overwritten with it on every success, null included.
                        APIResponse(false, gson.fromJson(replacer, Configuration::class.java).config).also {
                            State.deviceConfiguration = it.successResponse as DeviceConfiguration?
                        }
                    }
                }
            })
        }
    }

    fun v1UnmanagedDeviceHostKeyGet() : Observable<APIResponse<Device>> {

        return deviceManager.getAdvertId().flatMap(object : Function<String, Observable<APIResponse<Device>>> {
            override fun apply(deviceKey: String?): Observable<APIResponse<Device>> {
                // A null advertising id leaves the path ending in a slash with nothing after it.
                val endpoint = "/secured/v1/api/NEC/unmanaged/devices/deviceHostKey/" + (deviceKey ?: "")
                return newRequestBuilder(endpoint)?.get()?.build().let {
                    GenericHttp.request(it).map(object : Function<Response, APIResponse<Device>> {
                        override fun apply(httpResponse: Response): APIResponse<Device> {
                            return if (httpResponse.code > 299) getErrorFromAPIResponse(httpResponse)
                            else getSuccessFromAPIResponse(httpResponse, Device::class.java).also {
                                // The returned device is cached in State.device, where
                                // v1MagicNumberGET and v1TotpPost read its deviceId.
                                State.device = it.successResponse as Device?
                            }
                        }
                    })
                }
            }
        })
    }

    fun v1UnmanagedDevicePost() : Observable<APIResponse<Int>> {
        // Local copy that the anonymous Function below captures for getDeviceName.
        val deviceManager = deviceManager
        return deviceManager.getAdvertId().flatMap(object : Function<String, Observable<APIResponse<Int>>> {
            override fun apply(deviceId: String?): Observable<APIResponse<Int>> {
                // A null advertising id is registered as an empty string.
                val deviceId = deviceId ?: ""
                // The advertising id is used as the device id, paired with the device name and the
                // fixed platform text.
                val device = Device(
                    deviceId,
                    deviceManager.getDeviceName(),
                    "ANDROID"
                )
                val body = gson.toJson(device).toRequestBody(JSON_TYPE)
                return newRequestBuilder("/secured/v1/api/NEC/unmanaged/devices")?.post(body)?.build().let {
                    GenericHttp.request(it).map(object : Function<Response, APIResponse<Int>> {
                        override fun apply(httpResponse: Response): APIResponse<Int> {
                            return  toHttpCodeResponse(httpResponse)
                        }
                    })
                }
            }
        })
    }

    fun v1ValidatePrecheckedSaveDocument(toValidate: DocumentPrecheckValidationRequestBo) : Observable<APIResponse<ValidationResponse>> {
        val memberRefId = State.memberId
        val body = gson.toJson(toValidate)
        // Same MEMBER_NOT_FOUND error as the other member calls, written here as an explicit
        // check.
        if (memberRefId == null)
            return Observable.error(Throwable("MEMBER_NOT_FOUND"))
        // The targetSystem header carries the REGULA value of DocumentProcessorSystem; header
        // replaces any earlier value of the same name.
        return newRequestBuilder("/secured/v1/api/NEC/member/$memberRefId/validatePrecheckedSaveDocument")?.post(body.toRequestBody(JSON_TYPE))?.header("targetSystem", DocumentProcessorSystem.REGULA.value)?.build().let { request ->
            MemberHttp.request(request).map(object : Function<Response, APIResponse<ValidationResponse>> {
                override fun apply(httpResponse: Response): APIResponse<ValidationResponse> {
                    return if (httpResponse.code > 299) getErrorFromAPIResponse(httpResponse)
                    else getSuccessFromAPIResponse(httpResponse, ValidationResponse::class.java)
                }
            })
        }
    }
}
