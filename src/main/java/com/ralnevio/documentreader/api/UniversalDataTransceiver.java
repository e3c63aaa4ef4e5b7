/*
 * Answers requests from the native core. send dispatches on a numeric command to forward an APDU
 * to the NFC tag, report an extra result, ask the app's RfidCommandHandler for certificates or a
 * signature, run an HTTP request, or create a session id. Every call registers a CountDownLatch
 * and a response object with RequestTracker under a fresh UUID hash. Commands 100, 101 and 400
 * fill the response in place; the others wait up to ten seconds for a handler callback, the HTTP
 * thread or notifyCommandExecuted to fill it and count down. The stored response is returned and
 * both entries are removed, filled or not.
 */
package com.ralnevio.documentreader.api;

import android.util.Base64;

import androidx.annotation.Keep;

import com.ralnevio.common.http.HttpUtils;
import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.core.log.Logger;
import com.ralnevio.documentreader.api.callbacks.RfidCallback;
import com.ralnevio.documentreader.api.callbacks.RfidCommandHandler;
import com.ralnevio.documentreader.api.callbacks.RfidResultCallback;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.params.rfid.PKDCertificate;
import com.ralnevio.documentreader.api.params.rfid.parsed.RfidAuthInfo;
import com.ralnevio.documentreader.api.params.rfid.parsed.RfidInfo;
import com.ralnevio.documentreader.api.parsing2.ExtraResult;
import com.ralnevio.documentreader.api.parsing2.DocumentReaderResults;
import com.ralnevio.documentreader.api.utils.FileUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UniversalDataTransceiver implements CoreWrapper.DataTransceiver {
    static final String UNIVERSAL_DATA_TRANSCEIVER = "UDT_ExtraParam";
    static final String UNIVERSAL_DATA_TRANSCEIVER_SYNC = "UDT_ExtraParam_Sync";
    static final String UNIVERSAL_DATA_TRANSCEIVER_HASH = "UDT_ExtraParam_Hash";

    private final String RFID_RESOURCES_TYPE_PA_RESOURCES = "PA_Resources";
    private final String RFID_RESOURCES_TYPE_TA_RESOURCES = "TA_Resources";
    private final String RFID_RESOURCES_TYPE_TA_SIGNATURE = "TA_Signature";
    private final String RFID_RESOURCES_TYPE_KEY_MANAGEMENT = "KeyManagement";

    /**
     * When null, command 100 sends nothing and leaves the response's command at 1.
     */
    IUniversalNfcTag nfcTag;

    /**
     * Reads url, method and optional headers from the request JSON, keeping whatever was read if
     * parsing fails part-way. A method other than exactly POST, including a missing one (optString
     * gives ""), is sent as GET.
     */
    private RequestResponseData executeHttpRequest(RequestResponseData request){
        String url = "";
        String method = "GET";
        Map<String, String> headers = null;
        try {
            JSONObject json = new JSONObject(request.getJson());
            url = json.optString("url");
            method = json.optString("method");

            if(json.has("http_headers")){
                headers = new HashMap<>();
                JSONArray headersJson = json.getJSONArray("http_headers");
                for (int i = 0; i < headersJson.length(); i++) {
                    // Each header is one "Name: value" string split at its first ": ", so "Accept:
                    // a: b" maps Accept to "a: b". Entries without the separator are skipped.
                    String[] splittedHeader = (headersJson.optString(i)).split(": ", 2);
                    if (splittedHeader.length < 2) {
                        continue;
                    }
                    headers.put(splittedHeader[0], splittedHeader[1]);
                }
            }
        } catch (JSONException e) {
            Logger.logException(e);
        }

        if(method.equals("POST")){
            return HttpUtils.post(url, request.getBuffer(), headers);
        }

        return HttpUtils.get(url, headers);
    }

    /**
     * Builds {"SDK_Scenario_Step": {key: [...]}} with one object per element. PA certificates
     * carry Data under PA_Certificate, TA certificates carry Data and PrivateKey under
     * TA_Certificate, and a raw signature carries Data under TA_Signature, all Base64 without line
     * wraps. A JSON error is logged and the outer object is returned as built so far.
     */
    private String getCertificatesJson(Object[] data, String type) {
        String resultKey = "";
        JSONObject json = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (Object object : data) {
                JSONObject certificate = new JSONObject();

                if (type.equals(RFID_RESOURCES_TYPE_PA_RESOURCES) || type.equals(RFID_RESOURCES_TYPE_TA_RESOURCES)) {
                    certificate.put("Data", Base64.encodeToString(((PKDCertificate) object).binaryData, Base64.NO_WRAP));
                }

                switch (type) {
                    case RFID_RESOURCES_TYPE_PA_RESOURCES:
                        resultKey = "PA_Certificate";
                        break;
                    case RFID_RESOURCES_TYPE_TA_RESOURCES:
                        certificate.put("PrivateKey", Base64.encodeToString(((PKDCertificate) object).privateKey, Base64.NO_WRAP));
                        resultKey = "TA_Certificate";
                        break;
                    case RFID_RESOURCES_TYPE_TA_SIGNATURE:
                        certificate.put("Data", Base64.encodeToString((byte[]) object, Base64.NO_WRAP));
                        resultKey = RFID_RESOURCES_TYPE_TA_SIGNATURE;
                        break;
                }

                jsonArray.put(certificate);
            }

            JSONObject stepJson = new JSONObject();
            stepJson.put(resultKey, jsonArray);

            json.put("SDK_Scenario_Step", stepJson);
        } catch (JSONException e) {
            Logger.logError(e);
        }

        return json.toString();
    }

    @Keep
    @Override
    public RequestResponseData send(RequestResponseData request) {
        // This UUID string keys the call's latch and response in RequestTracker;
        // notifyCommandExecuted finds them by the same hash.
        String hash = UUID.randomUUID().toString();
        CountDownLatch latch = new CountDownLatch((1));
        // Computed before the switch; the 102 branch clears it when no handler call is made.
        boolean asyncRequest = isAsyncRequest(request.command);

        // Registering before dispatch means a countDown from another thread that lands before the
        // await below is not lost, since the latch keeps its count.
        RequestTracker.getInstance().register(latch, hash);

        Logger.log("Core code command: " + request.command + ", hash: " + hash);
        switch (request.command) {
            case 100:
                // Starts as 1 and becomes 0 only when the tag returns a non-empty reply.
                RequestTracker.getInstance().getResponse(hash).command = 1;

                if (nfcTag != null) {
                    byte[] response = nfcTag.sendApduCommand(request.buffer);
                    RequestResponseData data = RequestTracker.getInstance().getResponse(hash);

                    if (response == null || response.length == 0) {
                        // empty answer from the tag is reported as status word 6F00
                        if (data != null) {
                            data.buffer = new byte[]{(byte) 0x6f, (byte) 0x00};
                        }

                        DocumentReader.getInstance().nfcInProgress = true;
                    } else {
                        if (data != null) {
                            data.command = 0;
                            data.buffer = response;
                        }
                    }
                }

                break;
            case 101:
                // If code or value cannot be read, the ExtraResult keeps its defaults and is still
                // reported.
                ExtraResult extraResult = new ExtraResult();
                try {
                    JSONObject json = new JSONObject(request.getJson());
                    int code = json.getInt("code");
                    int value = json.getInt("value");
                    Logger.log("Core code command: " + request.command + " | code: " + code + " | value: " + value);
                    extraResult.code = code;
                    extraResult.value = value;
                } catch (JSONException e) {
                    Logger.logException(e);
                }

                // The extra result is attached to the current results if there are any, otherwise
                // to a new empty results object, and reported with action 5 either way.
                if (DocumentReader.getInstance().results != null) {
                    DocumentReader.getInstance().results.extraResult = extraResult;
                    DocumentReader.getInstance().notifyCompleted(5, DocumentReader.getInstance().results, null);
                } else {
                    DocumentReaderResults results = new DocumentReaderResults();
                    results.extraResult = extraResult;
                    DocumentReader.getInstance().notifyCompleted(5, results, null);
                }
                break;
            case 102:
                String type = null;

                JSONObject jsonRequest = null;
                try {
                    JSONObject stepJson = (new JSONObject(request.getJson())).optJSONObject("SDK_Scenario_Step");
                    jsonRequest = stepJson != null ? stepJson.optJSONObject("SDK_Request") : null;
                    type = jsonRequest != null ? jsonRequest.optString("@Type") : null;
                } catch (JSONException e) {
                    Logger.logError(e);
                }
                Logger.log("Certificate type: " + type);

                // The response defaults to command 0 carrying the SDK_Request itself. The core
                // receives this if no handler replaces it or the wait times out.
                RequestTracker.getInstance().getResponse(hash).command = 0;
                if (jsonRequest != null) {
                    RequestTracker.getInstance().getResponse(hash).json = jsonRequest.toString().getBytes();
                }
                RfidCommandHandler commandHandler = DocumentReader.getInstance().nfcCallback;
                // With no type or no registered nfcCallback, nothing is requested and the call
                // returns without waiting.
                if (type != null && commandHandler != null) {
                    switch (type) {
                        case RFID_RESOURCES_TYPE_PA_RESOURCES:
                            // type is assigned more than once, so it is not effectively final and
                            // must be copied for the anonymous callback to capture it.
                            String finalType = type;
                            // The serial number text is sent as bytes in the platform default
                            // charset, together with the Issuer parsed into RfidInfo.
                            commandHandler.transmit(jsonRequest.optJSONObject("SerialNumber").optString("#text").getBytes(),
                                    RfidInfo.fromJson(jsonRequest.optJSONObject("Issuer")),
                                    new RfidCallback() {
                                        @Override
                                        public void onCertificatesReceived(PKDCertificate[] certificates) {
                                            RequestResponseData data = RequestTracker.getInstance().getResponse(hash);
                                            // If send already returned and removed the entry, the
                                            // late answer is dropped.
                                            if(data == null) return;
                                            // A null certificate array leaves the echoed request
                                            // in place but still releases the waiting send.
                                            if (certificates != null) {
                                                data.json = getCertificatesJson(certificates, finalType).getBytes();
                                            }

                                            CountDownLatch latch = RequestTracker.getInstance().getLatch(hash);
                                            if(latch != null) {
                                                latch.countDown();
                                            }
                                        }
                                    });
                            break;
                        case RFID_RESOURCES_TYPE_TA_RESOURCES:
                            String finalType1 = type;
                            commandHandler.transmit(jsonRequest.optString("CAR"),
                                    new RfidCallback() {
                                        @Override
                                        public void onCertificatesReceived(PKDCertificate[] certificates) {
                                            RequestResponseData data = RequestTracker.getInstance().getResponse(hash);
                                            if(data == null) return;
                                            if (certificates != null) {
                                                data.json = getCertificatesJson(certificates, finalType1).getBytes();
                                            }

                                            CountDownLatch latch = RequestTracker.getInstance().getLatch(hash);
                                            if(latch != null) {
                                                latch.countDown();
                                            }
                                        }
                                    });
                            break;
                        case RFID_RESOURCES_TYPE_TA_SIGNATURE:
                            String finalType2 = type;
                            // The Challenge object becomes an RfidAuthInfo, and the handler
                            // answers with a signature instead of certificates.
                            commandHandler.transmit(RfidAuthInfo.fromJson(jsonRequest.optJSONObject("Challenge")),
                                    new RfidResultCallback() {
                                        @Override
                                        public void onSignatureReceived(byte[] signature) {
                                            RequestResponseData data = RequestTracker.getInstance().getResponse(hash);
                                            if(data == null) return;
                                            if (signature != null) {
                                                data.json = getCertificatesJson(new Object[]{signature}, finalType2).getBytes();
                                            }

                                            CountDownLatch latch = RequestTracker.getInstance().getLatch(hash);
                                            if(latch != null) {
                                                latch.countDown();
                                            }
                                        }
                                    });
                            break;
                        default:
                            // Unknown types, KeyManagement included, get no handler call and no
                            // wait.
                            asyncRequest = false;
                            break;
                    }
                } else {
                    asyncRequest = false;
                }
                break;
            case 300:
                // The request runs on its own thread so send can block on the latch meanwhile.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RequestResponseData responseData = executeHttpRequest(request);
                        RequestResponseData localData = RequestTracker.getInstance().getResponse(hash);

                        // A null HTTP result or an already removed response skips countDown, so
                        // send waits the full ten seconds.
                        if(responseData == null || localData == null) return;

                        localData.command = responseData.command;
                        localData.json = responseData.json;
                        localData.buffer = responseData.buffer;

                        CountDownLatch latch = RequestTracker.getInstance().getLatch(hash);
                        if (latch == null) return;

                        latch.countDown();
                    }
                }).start();

                break;
            case 400:
                // Joins the high bits of one random UUID with the low bits of a second, and is
                // answered without waiting.
                byte[] sessionId = FileUtils.concat(
                        FileUtils.longToBytes(UUID.randomUUID().getMostSignificantBits()),
                        FileUtils.longToBytes(UUID.randomUUID().getLeastSignificantBits())
                );
                RequestTracker.getInstance().getResponse(hash).command = 0;
                RequestTracker.getInstance().getResponse(hash).buffer = sessionId;
                break;
        }

        if (asyncRequest) {
            try {
                // await returns false on timeout, and that is not checked. A timed-out call
                // returns the response as it stands, possibly still holding its defaults; an
                // interrupt is logged and also ends the wait.
                latch.await(10L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Logger.logException(e);
            }
        }

        RequestResponseData data = RequestTracker.getInstance().getResponse(hash);
        // Once removed, late callbacks and notifyCommandExecuted find no entry, and both check for
        // null.
        RequestTracker.getInstance().removeResponse(hash);
        RequestTracker.getInstance().removeLatch(hash);

        Logger.log("Return async value for hash: " + hash);
        return data;
    }

    /**
     * Entry point for answers that arrive outside send, matched by hash. A hash longer than 36
     * characters, the length of a UUID string, is cut to its first 36 so trailing extras still
     * match the registered key. A null request only releases the wait; otherwise its command, json
     * and buffer are copied in first. Synchronized on the class, so concurrent answers apply one
     * at a time.
     */
    static synchronized void notifyCommandExecuted(RequestResponseData request, String hash) {
        if (hash.length() > 36) {
            hash = hash.substring(0, 36);
        }

        Logger.log("notifyCommandExecuted: " + hash);

        RequestResponseData data = RequestTracker.getInstance().getResponse(hash);
        CountDownLatch latch = RequestTracker.getInstance().getLatch(hash);
        if (request == null) {
            if (latch != null) {
                latch.countDown();
            }
            return;
        }
        if (data != null) {
            data.command = request.command;
            data.json = request.json;
            data.buffer = request.buffer;
        }
        if (latch != null) {
            latch.countDown();
        }
    }

    /**
     * Only 100, 101 and 400 are answered in place. Every other value, including commands with no
     * case in send, waits on the latch.
     */
    private boolean isAsyncRequest(int command){
        return command != 100
                && command != 101
                && command != 400;
    }
}
