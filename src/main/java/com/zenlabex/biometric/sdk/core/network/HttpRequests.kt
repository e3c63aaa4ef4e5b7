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
import f.a.a.a.g_2
import f.a.a.c.d_2
import g.a0
import g.b0
import g.c0
import g.v
import java.lang.reflect.Type
import java.util.ArrayList

class HttpRequests {

    private lateinit var deviceManager: DeviceManager
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    /**
     * Every request body in this class is built with this single value.
     */
    private val JSON_TYPE = v.f.a("application/json")

    companion object {

        // deviceManager is lateinit, so instances must come from here. On an instance built with
        // HttpRequests() directly, the calls that use getAdvertId throw
        // UninitializedPropertyAccessException.
        fun newInstance(ctx: Context): HttpRequests {
            return HttpRequests().apply {
                deviceManager = DeviceManager.newInstance(ctx)
            }
        }

        // Any exception while building is swallowed and yields null. Callers pass that null on
        // through let, not ?.let, so request(...) receives it unchanged.
        fun newRequestBuilder(endpoint: String) : a0.a? {
            try {
                val baseUrl = State.networkDomain
                val serviceUrl = endpoint
                val requestBuilder = a0.a()
                // The full URL is logged at INFO, including any member id, memberRef or query
                // values placed in the path.
                LogObserver.log(LogLevel.INFO, "request: $baseUrl$serviceUrl")
                requestBuilder.b("$baseUrl$serviceUrl")
                return requestBuilder
            }
            catch (ignored: Exception) {}
            return null
        }
    }

    /**
     * Generic in T because no success value is produced, so any typed chain can return it. The
     * first flag is true, and i() is copied into NECErrorResponse.
     */
    internal fun <T> getErrorFromAPIResponse(httpResponse: c0): APIResponse<T> {

        var json = httpResponse.a()?.string()

        // Parse as NECErrorResponseBody, falling back to NECErrorData; the raw text is passed on when parsing fails
        var rawJson: String? = null
        // If the first parse succeeds, rawJson is still null. Either the assignment at 96 or the
        // one at 100 then replaces json with null, so the NECErrorResponse carries only the parsed
        // body and no raw text.
        var errorBody: NECErrorResponseBody? = try {
            gson.fromJson(json, NECErrorResponseBody::class.java)
        } catch (error:Exception) {
            rawJson = json
            null
        }
        if (errorBody != null && errorBody.errorMessage != null) {
            json = rawJson
        } else {
            // This branch is reached when the first parse threw, returned null, or gave an object
            // whose errorMessage is null. The NECErrorData attempt is then made on the same text.
            try {
                errorBody = NECErrorResponseBody(gson.fromJson(json, NECErrorData::class.java))
                json = rawJson
            } catch (error:Exception) {}
        }

        return APIResponse(true, null, NECErrorResponse(httpResponse.i(), errorBody, json))
    }

    /**
     * Gson returns null for null or empty input, so an empty body yields a null successResponse
     * with the first flag still false.
     */
    private fun <T> getSuccessFromAPIResponse(httpResponse: c0, responseClass: Class<T>): APIResponse<T> {
        val json = httpResponse.a()?.string()
        httpResponse.a()?.close()
        return APIResponse(false, gson.fromJson(json, responseClass))
    }

    /**
     * Same as the Class overload, but it takes a full Type so generic collections such as
     * ArrayList<SecurityQuestion> keep their element type.
     */
    private fun <T> getSuccessFromAPIResponse(httpResponse: c0, responseType: Type): APIResponse<T> {
        val json = httpResponse.a()?.string()
        httpResponse.a()?.close()
        return APIResponse(false, gson.fromJson<T>(json, responseType))
    }

    /**
     * An i() of 299 or less counts as success and is returned as the value. For example, 299 is
     * returned while 300 goes to the error path.
     */
    internal fun toHttpCodeResponse(httpResponse: c0) : APIResponse<Int> {
        if (httpResponse.i() > 299) return getErrorFromAPIResponse(httpResponse)
        httpResponse.a()?.close()
        return APIResponse(false, httpResponse.i())
    }

    fun v1LoginGenericPost(
        request: MemberLoginRequest? = null,
        tenant: Pair<String, String>? = null
    ) : g_2<APIResponse<Int>> {

        return deviceManager.getAdvertId().a(object : d_2<String, g_2<APIResponse<Int>>> {
            override fun apply(advertId: String?): g_2<APIResponse<Int>> {

                // A missing tenant or advert id is sent as an empty string rather than being
                // omitted.
                val entity = AuthenticationRequest(tenant?.first ?: "", tenant?.second ?: "", advertId ?: "")

                val body = b0.a(gson.toJson(entity), JSON_TYPE)
                return newRequestBuilder("/v1/api/NEC/unmanaged/devices/login")?.c(body)?.a().let {
                    GenericHttp.request(it).b(object : d_2<c0, APIResponse<Int>> {
                        override fun apply(httpResponse: c0): APIResponse<Int> {
                            // State.apply runs only for its side effect: genericAuth is replaced
                            // with the parsed body before the value of i() is returned. An empty
                            // body makes Gson return null, so genericAuth becomes null.
                            return if (httpResponse.i() > 299) getErrorFromAPIResponse(httpResponse)
                            else APIResponse(false, State.apply { genericAuth = gson.fromJson(httpResponse.a()?.string(), AuthenticationResponse::class.java)
                            }.let { httpResponse.i() })
                        }
                    })
                }
            }
        })
    }

    fun v1LoginMemberPost(
        request: MemberLoginRequest? = null,
        tenant: Pair<String, String>? = null
    ) : g_2<APIResponse<Int>> {
        // request is serialised as given. Gson writes the text null when request is null.
        return newRequestBuilder("/secured/v1/api/NEC/member/login")?.c(
            b0.a(gson.toJson(request), JSON_TYPE))?.a().let {
            GenericHttp.request(it).b(object : d_2<c0, APIResponse<Int>> {
                override fun apply(httpResponse: c0): APIResponse<Int> {
                    // On success, State.userAuth is overwritten, the same way the generic login
                    // sets genericAuth.
                    return if (httpResponse.i() > 299) getErrorFromAPIResponse(httpResponse)
                    else APIResponse(false, State.apply { userAuth = gson.fromJson(httpResponse.a()?.string(), AuthenticationResponse::class.java)
                    }.let { httpResponse.i() })
                }
            })
        }
    }

    fun v1GenericConsentGet(
        lang: LanguageCode
    )  : g_2<APIResponse<ConsentTemplateConfig>>
    {
        return newRequestBuilder("/secured/v1/api/NEC/consent?consentLanguage=${lang.value}")?.b()?.a().let {

            GenericHttp.request(it).b(object : d_2<c0, APIResponse<ConsentTemplateConfig>> {
                override fun apply(httpResponse: c0): APIResponse<ConsentTemplateConfig> {
                    return if (httpResponse.i() > 299) getErrorFromAPIResponse(httpResponse)
                        else getSuccessFromAPIResponse(httpResponse, ConsentTemplateConfig::class.java)
                }
            })
        }
    }

    fun v1GenericConsentLatestGet(
        lang: LanguageCode
    )  : g_2<APIResponse<ConsentTemplateConfig>>
    {
        return newRequestBuilder("/secured/v1/api/NEC/consent/latest?consentLanguage=${lang.value}")?.b()?.a().let {

            GenericHttp.request(it).b(object : d_2<c0, APIResponse<ConsentTemplateConfig>> {
                override fun apply(httpResponse: c0): APIResponse<ConsentTemplateConfig> {
                    return if (httpResponse.i() > 299) getErrorFromAPIResponse(httpResponse)
                    else getSuccessFromAPIResponse(httpResponse, ConsentTemplateConfig::class.java)
                }
            })
        }
    }

    fun v1GenericSecurityQuestionsGet (
        language: LanguageCode
    ) : g_2<APIResponse<ArrayList<SecurityQuestion>>> {
        return newRequestBuilder("/v1/api/NEC/securityQuestions?language=${language.value}")?.b()?.a().let {
            GenericHttp.request(it).b(object : d_2<c0, APIResponse<java.util.ArrayList<SecurityQuestion>>> {
                override fun apply(httpResponse: c0): APIResponse<java.util.ArrayList<SecurityQuestion>> {
                    return if (httpResponse.i() > 299) getErrorFromAPIResponse(httpResponse)
                    else getSuccessFromAPIResponse(httpResponse, object: TypeToken<ArrayList<SecurityQuestion>>() {}.type)
                }
            })
        }
    }

    fun v1MagicNumberGET () : g_2<APIResponse<TotpMagicNumberBo>> {
        // When State.device is not set, the template renders the text null into the path.
        // State.device is filled by v1UnmanagedDeviceHostKeyGet.
        return newRequestBuilder("/secured/v1/api/NEC/unmanaged/devices/${State.device?.deviceId}/totp")?.b()?.a().let { request ->
            GenericHttp.request(request).b(object : d_2<c0, APIResponse<TotpMagicNumberBo>> {
                override fun apply(httpResponse: c0): APIResponse<TotpMagicNumberBo> {
                    return if (httpResponse.i() > 299) getErrorFromAPIResponse(httpResponse)
                    else getSuccessFromAPIResponse(httpResponse, TotpMagicNumberBo::class.java)
                }
            })
        }
    }

    fun v1MemberAcknowledgeMessagePatch(
        indicator: MessageStateIndicator,
        list: ArrayList<String>
    ) : g_2<APIResponse<Int>> {
        // Member-scoped calls return g_2.b(...) with a MEMBER_NOT_FOUND throwable before any
        // request is built when State.memberId is null.
        val member = State.memberId ?: return g_2.b(Throwable("MEMBER_NOT_FOUND"))
        val body = b0.a(gson.toJson(MemberMessageAckRequest(indicator.value, list)), JSON_TYPE)
        return newRequestBuilder("/secured/v1/api/NEC/member/$member/ackMessage")
            ?.b(body)?.a().let {
                MemberHttp.request(it).b(object : d_2<c0, APIResponse<Int>> {
                    override fun apply(httpResponse: c0): APIResponse<Int> {
                        return  toHttpCodeResponse(httpResponse)
                    }
                })
            }
    }

    fun v1MemberActivate() : g_2<APIResponse<Int>> {

        val member = State.memberId ?: return g_2.b(Throwable("MEMBER_NOT_FOUND"))

        // There is no payload, but this b(...) call takes a body, so an empty JSON-typed body is
        // built.
        val body = b0.a("", JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/account/activate")?.b(body)?.a().let { httpRequest ->
            MemberHttp.request(httpRequest).b(object : d_2<c0, APIResponse<Int>> {
                override fun apply(httpResponse: c0): APIResponse<Int> {

                    return  toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    fun v1MemberAddCredential(form: MemberCredentials) : g_2<APIResponse<Int>> {

        val member = State.memberId ?: return g_2.b(Throwable("MEMBER_NOT_FOUND"))


        val body = b0.a(gson.toJson(form), JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/addCredentials")?.c(body)?.a().let {
            MemberHttp.request(it).b(object : d_2<c0, APIResponse<Int>> {
                override fun apply(httpResponse: c0): APIResponse<Int> {

                    return toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    /**
     * This member-scoped call goes through GenericHttp, unlike its neighbours, which use
     * MemberHttp.
     */
    fun v1MemberAddRefIdPatch(newMemberRef: String, sourceCode: String) : g_2<APIResponse<Int>> {

        val member = State.memberId ?: return g_2.b(Throwable("MEMBER_NOT_FOUND"))

        val body = b0.a(gson.toJson(JsonObject().apply {
            addProperty("memberRef", newMemberRef)
            addProperty("sourceCode", sourceCode)
        }), JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/addMemberRef")?.b(body)?.a().let {
            GenericHttp.request(it).b(object : d_2<c0, APIResponse<Int>> {
                override fun apply(httpResponse: c0): APIResponse<Int> {

                    return toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    fun v1MemberChangePasswordPatch(form: ChangePasswordRequest) : g_2<APIResponse<Int>> {

        val member = State.memberId ?: return g_2.b(Throwable("MEMBER_NOT_FOUND"))

        val body = b0.a(gson.toJson(form), JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/changePassword")?.b(body)?.a().let {
            MemberHttp.request(it).b(object : d_2<c0, APIResponse<Int>> {
                override fun apply(httpResponse: c0): APIResponse<Int> {

                    return toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    fun v1MemberConsentGet() : g_2<APIResponse<GetMemberConsentResponse>> {

        val member = State.memberId ?: return g_2.b(Throwable("MEMBER_NOT_FOUND"))

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/consent")?.b()?.a().let{
            MemberHttp.request(it).b(object : d_2<c0, APIResponse<GetMemberConsentResponse>> {
                override fun apply(httpResponse: c0): APIResponse<GetMemberConsentResponse> {
                    return if (httpResponse.i() > 299) getErrorFromAPIResponse(httpResponse)
                    else getSuccessFromAPIResponse(httpResponse, GetMemberConsentResponse::class.java)
                }
            })
        }
    }

    fun v1MemberDeactivate() : g_2<APIResponse<Int>> {

        val member = State.memberId ?: return g_2.b(Throwable("MEMBER_NOT_FOUND"))

        val body = b0.a("", JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/account/deactivate")?.b(body)?.a().let{
            MemberHttp.request(it).b(object : d_2<c0, APIResponse<Int>> {
                override fun apply(httpResponse: c0): APIResponse<Int> {

                    return  toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    fun v1MemberDelete() : g_2<APIResponse<Int>> {

        val member = State.memberId ?: return g_2.b(Throwable("MEMBER_NOT_FOUND"))

        // The explicit b0? type on null selects which overload of a(...) receives it.
        return newRequestBuilder("/secured/v1/api/NEC/member/$member")?.a(null as b0?)?.a().let { httpRequest ->

            MemberHttp.request(httpRequest).b(object : d_2<c0, APIResponse<Int>> {
                override fun apply(httpResponse: c0): APIResponse<Int> {

                    return  toHttpCodeResponse(httpResponse)

                }
            })
        }
    }

    /**
     * memberRef and sourceCode are placed into the path as given.
     */
    fun v1MemberIsRegisteredGet(checkMemberRef: String, sourceCode: String): g_2<APIResponse<Boolean>> {
        return newRequestBuilder("/secured/v1/api/NEC/member/memberRef/$checkMemberRef/source/$sourceCode")?.c()?.a().let { httpRequest ->
            GenericHttp.request(httpRequest).b(object : d_2<c0, APIResponse<Boolean>> {
                override fun apply(httpResponse: c0): APIResponse<Boolean> {
                    // 404 means the member is not registered; other codes are errors whose body is still read
                    return if (httpResponse.i() == 200) {
                        httpResponse.a()?.close()
                        APIResponse(false, true)
                    } else if (httpResponse.i() == 404) {
                        httpResponse.a()?.close()
                        APIResponse(false, false)
                    } else {
                        getErrorFromAPIResponse(httpResponse)
                    }
                }
            })
        }
    }

    fun v1MemberLogoutPost() : g_2<APIResponse<Int>> {

        val member = State.memberId ?: return g_2.b(Throwable("MEMBER_NOT_FOUND"))

        val body = b0.a("", JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/logout")?.c(body)?.a().let { httpRequest ->
            MemberHttp.request(httpRequest).b(object : d_2<c0, APIResponse<Int>> {
                override fun apply(httpResponse: c0): APIResponse<Int> {

                    return  toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    fun v1MemberNotificationServerKeyPatch(pushKey: String) : g_2<APIResponse<Int>> {

        val member = State.memberId ?: return g_2.b(Throwable("MEMBER_NOT_FOUND"))

        // The key is Base64 encoded from its UTF-8 bytes. NO_WRAP keeps it on one line with no
        // trailing newline, so "abc" becomes "YWJj".
        val key = Base64.encodeToString(pushKey.toByteArray(), Base64.NO_WRAP)
        val body = b0.a(gson.toJson(NotificationServerKey(key)), JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/notificationServerKey")?.b(body)?.a().let { httpRequest ->
            MemberHttp.request(httpRequest).b(object : d_2<c0, APIResponse<Int>> {
                override fun apply(httpResponse: c0): APIResponse<Int> {

                    return  toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    fun v1MemberNotificationServerKeyPost(pushKey: String) : g_2<APIResponse<Int>> {

        val member = State.memberId ?: return g_2.b(Throwable("MEMBER_NOT_FOUND"))

        // This uses the same encoding as the patch variant, so both endpoints receive identical
        // key text.
        val key = Base64.encodeToString(pushKey.toByteArray(), Base64.NO_WRAP)
        val body = b0.a(gson.toJson(NotificationServerKey(key)), JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/notificationServerKey")?.c(body)?.a().let {
            MemberHttp.request(it).b(object : d_2<c0, APIResponse<Int>> {
                override fun apply(httpResponse: c0): APIResponse<Int> {

                    return toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    fun v1MemberResetPasswordPatch(form: ResetPasswordRequest) : g_2<APIResponse<Int>> {

        val body = b0.a(gson.toJson(form), JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/resetPassword")?.b(body)?.a().let {
            GenericHttp.request(it).b(object : d_2<c0, APIResponse<Int>> {
                override fun apply(httpResponse: c0): APIResponse<Int> {

                    return toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    fun v1MemberSaveConsentPatch(memberConsent: MemberConsentInfo) : g_2<APIResponse<Int>> {

        val member = State.memberId ?: return g_2.b(Throwable("MEMBER_NOT_FOUND"))

        val body = b0.a(gson.toJson(memberConsent), JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/saveConsent")?.b(body)?.a().let {
            MemberHttp.request(it).b(object : d_2<c0, APIResponse<Int>> {
                override fun apply(httpResponse: c0): APIResponse<Int> {

                    return toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    /**
     * The same URL goes through MemberHttp when State.userJWT is set and through GenericHttp
     * otherwise. The elvis also falls back to GenericHttp if the MemberHttp chain itself yields
     * null. The trailing !! throws NullPointerException if the fallback is null too.
     */
    fun v1MemberSecurityQuestionsGet(memberRef: String, sourceCode: String) : g_2<APIResponse<java.util.ArrayList<SecurityQuestion>>> {
        val securityQuestionListType = object: TypeToken<ArrayList<SecurityQuestion>>() {}.type
        return (State.userJWT?.let {
            newRequestBuilder("/secured/v1/api/NEC/member/memberRef/$memberRef/source/$sourceCode/securityQuestions")?.b()?.a().let { request ->
                MemberHttp.request(request).b(object : d_2<c0, APIResponse<java.util.ArrayList<SecurityQuestion>>> {
                    override fun apply(httpResponse: c0): APIResponse<java.util.ArrayList<SecurityQuestion>> {
                        return if (httpResponse.i() > 299) getErrorFromAPIResponse(httpResponse)
                        else getSuccessFromAPIResponse(httpResponse, securityQuestionListType)
                    }
                })
            }

        } ?: newRequestBuilder("/secured/v1/api/NEC/member/memberRef/$memberRef/source/$sourceCode/securityQuestions")?.b()?.a().let { request ->
            GenericHttp.request(request).b(object : d_2<c0, APIResponse<java.util.ArrayList<SecurityQuestion>>> {
                override fun apply(httpResponse: c0): APIResponse<java.util.ArrayList<SecurityQuestion>> {
                    return if (httpResponse.i() > 299) getErrorFromAPIResponse(httpResponse)
                    else getSuccessFromAPIResponse(httpResponse, securityQuestionListType)
                }
            })
        })!!
    }

    fun v1MemberSignUpPost(signUpForm: AddMemberRequest) : g_2<APIResponse<Int>> {

        val body = b0.a(gson.toJson(signUpForm), JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/signup")?.c(body)?.a().let {
            GenericHttp.request(it).b(object : d_2<c0, APIResponse<Int>> {
                override fun apply(httpResponse: c0): APIResponse<Int> {

                    return  toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    fun v1MemberStatusGet() : g_2<APIResponse<MemberAccountStatus>> {

        val member = State.memberId ?: return g_2.b(Throwable("MEMBER_NOT_FOUND"))

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/account/status")?.b()?.a().let {
            MemberHttp.request(it).b(object : d_2<c0, APIResponse<MemberAccountStatus>> {
                override fun apply(httpResponse: c0): APIResponse<MemberAccountStatus> {
                    if (httpResponse.i() > 299) return getErrorFromAPIResponse(httpResponse)
                    else {
                        // The third argument is passed as null explicitly. The result is parsed
                        // straight from the body rather than through getSuccessFromAPIResponse.
                        return APIResponse(false, gson.fromJson(httpResponse.a()?.string(), MemberAccountStatus::class.java), null)
                    }
                }
            })
        }
    }

    fun v1MemberUpdateSecurityQuestions(form: ArrayList<SecurityQuestion>) : g_2<APIResponse<Int>>  {

        val member = State.memberId ?: return g_2.b(Throwable("MEMBER_NOT_FOUND"))

        val body = b0.a(gson.toJson(form), JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/securityAnswers")?.b(body)?.a().let {
            MemberHttp.request(it).b(object : d_2<c0, APIResponse<Int>> {
                override fun apply(httpResponse: c0): APIResponse<Int> {

                    return toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    fun v1MemberVerifySecurityAnswersPost(form: MemberVerifySecurityQAnswers) : g_2<APIResponse<VerifyCredentialsResponse>> {

        val body = b0.a(gson.toJson(form), JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/verifySecurityAnswers")?.c(body)?.a().let {
            GenericHttp.request(it).b(object : d_2<c0, APIResponse<VerifyCredentialsResponse>> {
                override fun apply(httpResponse: c0): APIResponse<VerifyCredentialsResponse> {
                    return if (httpResponse.i() > 299) getErrorFromAPIResponse(httpResponse)
                    else getSuccessFromAPIResponse(httpResponse, VerifyCredentialsResponse::class.java)
                }
            })
        }
    }

    fun v1RenewGenericTokenPost() : g_2<APIResponse<Int>> {

        // A missing refresh token is sent as an empty string instead of skipping the call. On
        // success, genericAuth is replaced.
        val body = b0.a(gson.toJson(RenewTokenRequest(State.genericRefreshToken ?: "")), JSON_TYPE)

        return newRequestBuilder("/v1/api/NEC/unmanaged/devices/renew/token")?.c(body)?.a().let {
            GenericHttp.request(it).b(object : d_2<c0, APIResponse<Int>> {
                override fun apply(httpResponse: c0): APIResponse<Int> {
                    return if (httpResponse.i() > 299) getErrorFromAPIResponse(httpResponse)
                    else APIResponse(false, State.apply { genericAuth = gson.fromJson(httpResponse.a()?.string(), AuthenticationResponse::class.java)
                    }.let { httpResponse.i() })
                }
            })
        }
    }

    fun v1RenewUserTokenPost() : g_2<APIResponse<Int>> {

        // The user token renewal goes through MemberHttp, and on success it replaces
        // State.userAuth.
        val body = b0.a(gson.toJson(RenewTokenRequest(State.userRefreshToken ?: "")), JSON_TYPE)

        return newRequestBuilder("/v1/api/NEC/member/renew/token")?.c(body)?.a().let {
            MemberHttp.request(it).b(object : d_2<c0, APIResponse<Int>> {
                override fun apply(httpResponse: c0): APIResponse<Int> {
                    return if (httpResponse.i() > 299) getErrorFromAPIResponse(httpResponse)
                    else APIResponse(false, State.apply { userAuth = gson.fromJson(httpResponse.a()?.string(), AuthenticationResponse::class.java)
                    }.let { httpResponse.i() })
                }
            })
        }
    }

    fun v1SetMemberAccountExpiryDate(expiryDate: MemberExpiryUpdate) : g_2<APIResponse<Int>> {

        val member = State.memberId ?: return g_2.b(Throwable("MEMBER_NOT_FOUND"))

        val body = b0.a(gson.toJson(expiryDate), JSON_TYPE)

        return newRequestBuilder("/secured/v1/api/NEC/member/$member/updateAccountExpiry")?.b(body)?.a().let {
            MemberHttp.request(it).b(object : d_2<c0, APIResponse<Int>> {
                override fun apply(httpResponse: c0): APIResponse<Int> {

                    return toHttpCodeResponse(httpResponse)
                }
            })
        }
    }

    fun v1TotpPost(key: String) : g_2<APIResponse<TotpResponseBo>> {
        // This reads the same State.device as v1MagicNumberGET, so it depends on
        // v1UnmanagedDeviceHostKeyGet having run first.
        return newRequestBuilder("/secured/v1/api/NEC/unmanaged/devices/${State.device?.deviceId}/totp")?.c(b0.a(gson.toJson(TotpRequestBo(key)), JSON_TYPE))?.a().let { request ->
            GenericHttp.request(request).b(object : d_2<c0, APIResponse<TotpResponseBo>> {
                override fun apply(httpResponse: c0): APIResponse<TotpResponseBo> {
                    return if (httpResponse.i() > 299) getErrorFromAPIResponse(httpResponse)
                    else getSuccessFromAPIResponse(httpResponse, TotpResponseBo::class.java)
                }
            })
        }
    }

    fun v1UnmanagedDeviceConfigurationGet() : g_2<APIResponse<DeviceConfiguration>> {
        return newRequestBuilder("/secured/v1/api/NEC/unmanaged/devices/configuration")?.b()?.a().let {
            GenericHttp.request(it).b(object : d_2<c0, APIResponse<DeviceConfiguration>> {
                override fun apply(httpResponse: c0): APIResponse<DeviceConfiguration> {
                    return if (httpResponse.i() > 299) getErrorFromAPIResponse(httpResponse)
                    else {
                        val rawConfig = httpResponse.a()?.string()
                        httpResponse.a()?.close()
                        // Strip escaped line breaks, backslashes and quotes before parsing; "ttttt" becomes a space
                        val replacer = rawConfig?.replace("\\r", "")
                            ?.replace("\\n", "")
                            ?.replace("\\", "")
                            ?.replace("\"", "")
                            ?.replace("ttttt", " ")
                        // Only the config field of the parsed Configuration is returned, and the
                        // same value is cached in State.deviceConfiguration.
                        APIResponse(false, gson.fromJson(replacer, Configuration::class.java).config).also {
                            State.deviceConfiguration = it.successResponse as DeviceConfiguration?
                        }
                    }
                }
            })
        }
    }

    fun v1UnmanagedDeviceHostKeyGet() : g_2<APIResponse<Device>> {

        return deviceManager.getAdvertId().a(object : d_2<String, g_2<APIResponse<Device>>> {
            override fun apply(deviceKey: String?): g_2<APIResponse<Device>> {
                // A null key still builds a request, with the path ending in /deviceHostKey/.
                val endpoint = "/secured/v1/api/NEC/unmanaged/devices/deviceHostKey/" + (deviceKey ?: "")
                return newRequestBuilder(endpoint)?.b()?.a().let {
                    GenericHttp.request(it).b(object : d_2<c0, APIResponse<Device>> {
                        override fun apply(httpResponse: c0): APIResponse<Device> {
                            return if (httpResponse.i() > 299) getErrorFromAPIResponse(httpResponse)
                            else getSuccessFromAPIResponse(httpResponse, Device::class.java).also {
                                // Stored for the totp calls, which read deviceId from
                                // State.device.
                                State.device = it.successResponse as Device?
                            }
                        }
                    })
                }
            }
        })
    }

    /**
     * The local copy is read once, so the inner object uses the same DeviceManager. Because the
     * lateinit property is read at call time, a missing newInstance setup throws
     * UninitializedPropertyAccessException here rather than inside apply.
     */
    fun v1UnmanagedDevicePost() : g_2<APIResponse<Int>> {
        val deviceManager = deviceManager
        return deviceManager.getAdvertId().a(object : d_2<String, g_2<APIResponse<Int>>> {
            override fun apply(deviceId: String?): g_2<APIResponse<Int>> {
                val deviceId = deviceId ?: ""
                // The platform is sent as the fixed text ANDROID, and a null advert id becomes an
                // empty deviceId.
                val device = Device(
                    deviceId,
                    deviceManager.getDeviceName(),
                    "ANDROID"
                )
                val body = b0.a(gson.toJson(device), JSON_TYPE)
                return newRequestBuilder("/secured/v1/api/NEC/unmanaged/devices")?.c(body)?.a().let {
                    GenericHttp.request(it).b(object : d_2<c0, APIResponse<Int>> {
                        override fun apply(httpResponse: c0): APIResponse<Int> {
                            return  toHttpCodeResponse(httpResponse)
                        }
                    })
                }
            }
        })
    }

    fun v1ValidatePrecheckedSaveDocument(toValidate: DocumentPrecheckValidationRequestBo) : g_2<APIResponse<ValidationResponse>> {
        // Unlike the other member calls, the body is serialised before the memberId check.
        val memberRefId = State.memberId
        val body = gson.toJson(toValidate)
        if (memberRefId == null)
            return g_2.b(Throwable("MEMBER_NOT_FOUND"))
        // The extra b("targetSystem", ...) call pins this validation to a fixed
        // DocumentProcessorSystem value.
        return newRequestBuilder("/secured/v1/api/NEC/member/$memberRefId/validatePrecheckedSaveDocument")?.c(b0.a(body, JSON_TYPE))?.b("targetSystem", DocumentProcessorSystem.REGULA.value)?.a().let { request ->
            MemberHttp.request(request).b(object : d_2<c0, APIResponse<ValidationResponse>> {
                override fun apply(httpResponse: c0): APIResponse<ValidationResponse> {
                    return if (httpResponse.i() > 299) getErrorFromAPIResponse(httpResponse)
                    else getSuccessFromAPIResponse(httpResponse, ValidationResponse::class.java)
                }
            })
        }
    }
}
