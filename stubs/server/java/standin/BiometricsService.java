/*
 * Requests are routed first by host and then by path and method, and each one runs under the
 * instance lock, which expireSessions also takes. Every route under the secured prefix needs a
 * Bearer token that maps to a session not marked expired; the only way to get a first session is a
 * device login with a tenant's password, and member login needs that generic session and returns a
 * member session for the same tenant. A refresh token is single-use: renewal removes it and its
 * session, and issues a fresh pair of tokens. Correct security answers return a hash key, which
 * the PIN reset consumes once, matched or not, and which must name the member given by reference.
 * Devices, sessions, members and keys live only in this instance's maps, while the data files are
 * read again on every request that needs them.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.security.KeyPairGenerator;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the biometric enrolment server (the SDK's domain, named by the asset nec_sdk.json)
 * and for the data-unlock host of the deep links. It holds devices, sessions and members in memory:
 * device login and registration, device configuration, consent template and member consent,
 * security questions, sign-up, login, account status, change and reset of the PIN, deletion,
 * logout, member lookup and token renewal. The face engine's licence endpoint always refuses.
 * Tenants, the configuration, the consent templates, the question list and the unlock data are
 * data files under {@code data/biometrics}.
 */
public final class BiometricsService implements StandInServer.Service {

    static final String SDK_HOST = "api.biometrics.example";
    static final String UNLOCK_HOST = "api-prod.example";
    private static final String SECURED = "/secured/v1/api/NEC";
    private static final Pattern MEMBER_PATH = Pattern.compile(SECURED + "/member/([^/]+)(/.*)?");
    private static final Pattern MEMBER_REF_PATH = Pattern.compile(SECURED + "/member/memberRef/([^/]+)/source/([^/]+)(/securityQuestions)?");
    private static final Pattern TOTP_PATH = Pattern.compile(SECURED + "/unmanaged/devices/([^/]+)/totp");

    /** deviceHostKey -> device. */
    private final Map<String, JsonObject> devices = new HashMap<>();
    /** token -> session (generic: tenantId; member: memberId). */
    private final Map<String, Session> sessions = new HashMap<>();
    /** refresh token -> session it renews. */
    private final Map<String, Session> refreshTokens = new HashMap<>();
    /** memberId -> member. */
    private final Map<String, Member> members = new HashMap<>();
    /** hash keys handed out by verifySecurityAnswers -> memberId. */
    private final Map<String, String> resetKeys = new HashMap<>();
    private int nextDeviceId = 1;

    private static final class Session {
        final String tenantId;
        final String memberId;
        boolean expired;

        Session(String tenantId, String memberId) {
            this.tenantId = tenantId;
            this.memberId = memberId;
        }
    }

    private static final class Member {
        String memberId;
        JsonObject memberInfo;
        JsonObject memberRefInfo;
        String pin;
        JsonArray securityQuestions;
        String preferredLanguage;
        String registrationDate;
        JsonObject consent;
    }

    private static BiometricsService current;

    public BiometricsService() {
        current = this;
    }

    /** Lets a test age every session the stand-in handed out, as time would. */
    public static void expireSessions() {
        if (current == null) return;
        synchronized (current) {
            for (Session session : current.sessions.values()) session.expired = true;
        }
    }

    @Override
    public List<String> hosts() {
        return List.of(SDK_HOST, UNLOCK_HOST);
    }

    @Override
    public synchronized void handle(StandInServer.Call call) throws IOException {
        if (call.host().equals(UNLOCK_HOST)) {
            unlock(call);
            return;
        }
        String path = call.path();
        String method = call.method();
        if (path.equals("/v1/api/NEC/unmanaged/devices/login") && method.equals("POST")) {
            deviceLogin(call);
        } else if (path.equals("/v1/api/NEC/unmanaged/devices/renew/token") || path.equals("/v1/api/NEC/member/renew/token")) {
            renew(call, path.contains("/member/"));
        } else if (path.equals("/v1/api/NEC/securityQuestions")) {
            call.json(questionList(call.param("language")).toString());
        } else if (path.startsWith(SECURED)) {
            secured(call, path, method);
        }
    }

    private void secured(StandInServer.Call call, String path, String method) throws IOException {
        Session session = session(call);
        if (session == null) {
            error(call, 401, "UNAUTHORIZED", "token missing, unknown or expired");
            return;
        }
        Matcher totp = TOTP_PATH.matcher(path);
        Matcher memberRef = MEMBER_REF_PATH.matcher(path);
        Matcher member = MEMBER_PATH.matcher(path);
        if (path.equals(SECURED + "/unmanaged/devices") && method.equals("POST")) {
            registerDevice(call);
        } else if (path.startsWith(SECURED + "/unmanaged/devices/deviceHostKey/")) {
            JsonObject device = devices.get(path.substring(path.lastIndexOf('/') + 1));
            if (device == null) error(call, 404, "DEVICE_NOT_FOUND", "no such device");
            else call.json(device.toString());
        } else if (path.equals(SECURED + "/unmanaged/devices/configuration")) {
            // The configuration travels as a JSON text inside the "config" field.
            JsonObject reply = new JsonObject();
            reply.addProperty("config", JsonParser.parseString(StandInServer.data("biometrics/device-configuration.json")).toString());
            call.json(reply.toString());
        } else if (totp.matches()) {
            // The face engine's licence is never granted here.
            error(call, 403, "LICENSE_REFUSED", "no face engine licence for device " + totp.group(1));
        } else if (path.equals(SECURED + "/consent") || path.equals(SECURED + "/consent/latest")) {
            call.json(consentTemplate(call.param("consentLanguage")).toString());
        } else if (path.equals(SECURED + "/member/signup") && method.equals("POST")) {
            signUp(call);
        } else if (path.equals(SECURED + "/member/login") && method.equals("POST")) {
            login(call);
        } else if (path.equals(SECURED + "/member/verifySecurityAnswers") && method.equals("POST")) {
            verifyAnswers(call);
        } else if (path.equals(SECURED + "/member/resetPassword") && method.equals("PATCH")) {
            resetPassword(call);
        } else if (memberRef.matches()) {
            Member found = byRef(memberRef.group(1), memberRef.group(2));
            if (found == null) error(call, 404, "MEMBER_NOT_FOUND", "no member " + memberRef.group(1));
            else if (memberRef.group(3) == null) call.reply(200, "application/json", "");
            else call.json(questionsWithoutAnswers(found).toString());
        } else if (member.matches()) {
            memberCall(call, session, member.group(1), member.group(2) == null ? "" : member.group(2), method);
        }
    }

    private void memberCall(StandInServer.Call call, Session session, String memberId, String action, String method) throws IOException {
        Member member = members.get(memberId);
        if (member == null || !memberId.equals(session.memberId)) {
            error(call, 401, "UNAUTHORIZED", "not logged in as member " + memberId);
            return;
        }
        if (action.isEmpty() && method.equals("DELETE")) {
            members.remove(memberId);
            sessions.values().removeIf(s -> memberId.equals(s.memberId));
            call.reply(200, "application/json", "");
        } else if (action.equals("/logout") && method.equals("POST")) {
            sessions.values().removeIf(s -> memberId.equals(s.memberId));
            call.reply(200, "application/json", "");
        } else if (action.equals("/account/status")) {
            call.json(accountStatus(member).toString());
        } else if (action.equals("/changePassword") && method.equals("PATCH")) {
            JsonObject form = JsonParser.parseString(call.body()).getAsJsonObject();
            if (!member.pin.equals(string(form, "currentPassword"))) {
                error(call, 400, "INVALID_CREDENTIALS", "The current PIN is wrong");
            } else {
                member.pin = string(form, "newPassword");
                call.reply(200, "application/json", "");
            }
        } else if (action.equals("/consent")) {
            call.json((member.consent == null ? noConsent(member) : memberConsent(member)).toString());
        } else if (action.equals("/saveConsent") && method.equals("PATCH")) {
            member.consent = JsonParser.parseString(call.body()).getAsJsonObject();
            call.reply(200, "application/json", "");
        }
    }

    private void deviceLogin(StandInServer.Call call) throws IOException {
        JsonObject form = JsonParser.parseString(call.body()).getAsJsonObject();
        JsonObject tenants = JsonParser.parseString(StandInServer.data("biometrics/tenants.json")).getAsJsonObject();
        String tenantId = string(form, "userId");
        JsonElement password = tenants.get(tenantId);
        if (password == null || !password.getAsString().equals(string(form, "password"))) {
            error(call, 403, "INVALID_TENANT", "unknown tenant or wrong password");
            return;
        }
        call.json(newSession(tenantId, null, tenantId, "", "").toString());
    }

    private void registerDevice(StandInServer.Call call) throws IOException {
        JsonObject device = JsonParser.parseString(call.body()).getAsJsonObject();
        String hostKey = string(device, "deviceHostKey");
        if (hostKey == null || hostKey.isEmpty()) {
            error(call, 400, "INVALID_DEVICE", "deviceHostKey is required");
        } else if (devices.containsKey(hostKey)) {
            error(call, 409, "DEVICE_EXISTS", "device already registered");
        } else {
            device.addProperty("deviceId", nextDeviceId++);
            JsonObject key = new JsonObject();
            key.addProperty("publicKey", publicKey());
            device.add("key", key);
            devices.put(hostKey, device);
            call.reply(201, "application/json", "");
        }
    }

    private void renew(StandInServer.Call call, boolean member) throws IOException {
        JsonObject form = JsonParser.parseString(call.body()).getAsJsonObject();
        Session old = refreshTokens.remove(string(form, "refreshToken"));
        if (old == null || (old.memberId != null) != member) {
            error(call, 401, "INVALID_REFRESH_TOKEN", "unknown refresh token");
            return;
        }
        sessions.values().remove(old);
        if (member) {
            Member m = members.get(old.memberId);
            call.json(newSession(old.tenantId, old.memberId, string(m.memberRefInfo, "memberRef"),
                    string(m.memberInfo, "firstName"), string(m.memberInfo, "lastName")).toString());
        } else {
            call.json(newSession(old.tenantId, null, old.tenantId, "", "").toString());
        }
    }

    private void signUp(StandInServer.Call call) throws IOException {
        JsonObject form = JsonParser.parseString(call.body()).getAsJsonObject();
        JsonObject ref = form.getAsJsonObject("memberRefInfo");
        if (byRef(string(ref, "memberRef"), string(ref, "sourceCode")) != null) {
            error(call, 500, "IDMS-5012", "An account already exists for this member reference");
            return;
        }
        JsonObject credentials = form.getAsJsonObject("credentials");
        String pin = string(credentials, "password");
        JsonArray questions = form.getAsJsonArray("securityQuestionsBos");
        if (pin == null || !pin.matches("\\d{6}") || questions == null || questions.size() < 2) {
            error(call, 400, "INVALID_SIGNUP", "A 6-digit PIN and two answered security questions are required");
            return;
        }
        Member member = new Member();
        member.memberId = UUID.randomUUID().toString();
        member.memberInfo = form.getAsJsonObject("memberInfo");
        member.memberRefInfo = ref;
        member.pin = pin;
        member.securityQuestions = questions;
        member.preferredLanguage = string(form, "preferredLanguage");
        member.registrationDate = LocalDate.now().toString();
        members.put(member.memberId, member);
        call.reply(201, "application/json", "");
    }

    private void login(StandInServer.Call call) throws IOException {
        JsonObject form = JsonParser.parseString(call.body()).getAsJsonObject();
        JsonObject ref = form.getAsJsonObject("memberRefInfo");
        Member member = byRef(string(ref, "memberRef"), string(ref, "sourceCode"));
        JsonObject credentials = form.getAsJsonObject("credentialsBo");
        if (member == null || !member.pin.equals(string(credentials, "password"))) {
            error(call, 400, "INVALID_CREDENTIALS", "Invalid member reference or PIN");
            return;
        }
        Session generic = session(call);
        call.json(newSession(generic.tenantId, member.memberId, string(ref, "memberRef"),
                string(member.memberInfo, "firstName"), string(member.memberInfo, "lastName")).toString());
    }

    private void verifyAnswers(StandInServer.Call call) throws IOException {
        JsonObject form = JsonParser.parseString(call.body()).getAsJsonObject();
        JsonObject ref = form.getAsJsonObject("memberRefInfo");
        Member member = byRef(string(ref, "memberRef"), string(ref, "sourceCode"));
        if (member == null) {
            error(call, 404, "MEMBER_NOT_FOUND", "no such member");
            return;
        }
        boolean valid = true;
        for (JsonElement given : form.getAsJsonArray("securityQuestionsBos")) {
            JsonObject answer = given.getAsJsonObject();
            JsonObject stored = storedQuestion(member, string(answer, "questionCode"));
            valid &= stored != null && string(stored, "answer").trim().equalsIgnoreCase(String.valueOf(string(answer, "answer")).trim());
        }
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.addProperty("valid", valid);
        String hashKey = valid ? UUID.randomUUID().toString() : "";
        if (valid) resetKeys.put(hashKey, member.memberId);
        result.addProperty("hashKey", hashKey);
        call.json(result.toString());
    }

    private void resetPassword(StandInServer.Call call) throws IOException {
        JsonObject form = JsonParser.parseString(call.body()).getAsJsonObject();
        JsonObject ref = form.getAsJsonObject("memberRefInfo");
        Member member = byRef(string(ref, "memberRef"), string(ref, "sourceCode"));
        String memberId = resetKeys.remove(string(form, "hashKey"));
        if (member == null || !member.memberId.equals(memberId)) {
            error(call, 400, "INVALID_HASH_KEY", "The answers were not verified for this member");
            return;
        }
        member.pin = string(form.getAsJsonObject("credentials"), "password");
        call.reply(200, "application/json", "");
    }

    private void unlock(StandInServer.Call call) throws IOException {
        String authorization = call.header("Authorization");
        if (!call.path().equals("/api/exchangeStorage/v1/dataUnlock")) return;
        if (authorization == null || !authorization.startsWith("Bearer ") || authorization.length() <= 7
                || authorization.equals("Bearer null")) {
            call.reply(401, "application/json", "{\"error\":\"unauthorized\"}");
            return;
        }
        JsonObject byKey = JsonParser.parseString(StandInServer.data("biometrics/unlock.json")).getAsJsonObject();
        JsonObject payload = byKey.getAsJsonObject(String.valueOf(call.param("key")));
        if (payload == null || !"BM".equals(call.param("identifier"))) {
            call.reply(404, "application/json", "{\"error\":\"no data for this key\"}");
            return;
        }
        JsonObject reply = new JsonObject();
        reply.add("payload", payload);
        call.json(reply.toString());
    }

    private JsonObject accountStatus(Member member) {
        JsonObject status = new JsonObject();
        status.addProperty("photoStatus", "NOT_AVAILABLE");
        status.addProperty("consentStatus", member.consent == null ? "NOT_AVAILABLE" : "AVAILABLE");
        status.addProperty("memberStatus", "NEW");
        status.addProperty("registrationDate", member.registrationDate);
        status.addProperty("accountExpiryDate", LocalDate.parse(member.registrationDate).plusYears(5).toString());
        JsonArray refs = new JsonArray();
        refs.add(member.memberRefInfo);
        status.add("memberRefList", refs);
        status.add("inbox", new JsonArray());
        return status;
    }

    private JsonObject memberConsent(Member member) {
        JsonObject consent = new JsonObject();
        for (String field : new String[] {"consentTemplateId", "termsOfUse", "consentTemplateVersion", "consentTemplateLanguage"}) {
            consent.add(field, member.consent.get(field));
        }
        consent.add("currentMemberConsent", member.consent.get("memberConsent"));
        JsonObject history = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(member.consent);
        history.add("memberConsents", list);
        consent.add("consentHistory", history);
        return consent;
    }

    /** A member who has given no consent yet: the current template's terms with nothing chosen. */
    private JsonObject noConsent(Member member) throws IOException {
        JsonObject template = consentTemplate(member.preferredLanguage);
        JsonObject consent = new JsonObject();
        consent.add("consentTemplateId", template.get("templateId"));
        consent.add("termsOfUse", template.get("termsOfUse"));
        consent.add("consentTemplateVersion", template.get("version"));
        consent.add("consentTemplateLanguage", template.get("language"));
        JsonObject chosen = new JsonObject();
        chosen.add("memberConsentOptions", new JsonArray());
        consent.add("currentMemberConsent", chosen);
        JsonObject history = new JsonObject();
        history.add("memberConsents", new JsonArray());
        consent.add("consentHistory", history);
        return consent;
    }

    private JsonObject consentTemplate(String language) throws IOException {
        JsonObject templates = JsonParser.parseString(StandInServer.data("biometrics/consent-templates.json")).getAsJsonObject();
        JsonObject template = templates.getAsJsonObject(language);
        return template != null ? template : templates.getAsJsonObject("ENGLISH");
    }

    private JsonArray questionList(String language) throws IOException {
        JsonObject lists = JsonParser.parseString(StandInServer.data("biometrics/security-questions.json")).getAsJsonObject();
        String lang = lists.has(language == null ? "" : language) ? language : "ENGLISH";
        JsonArray questions = new JsonArray();
        int index = 0;
        for (Map.Entry<String, JsonElement> entry : lists.getAsJsonObject(lang).entrySet()) {
            JsonObject question = new JsonObject();
            question.addProperty("index", index++);
            question.addProperty("answer", "");
            question.addProperty("questionCode", entry.getKey());
            question.addProperty("questionDescription", entry.getValue().getAsString());
            question.addProperty("language", lang);
            questions.add(question);
        }
        return questions;
    }

    private JsonArray questionsWithoutAnswers(Member member) {
        JsonArray questions = new JsonArray();
        for (JsonElement element : member.securityQuestions) {
            JsonObject question = element.getAsJsonObject().deepCopy();
            question.addProperty("answer", "");
            questions.add(question);
        }
        return questions;
    }

    private JsonObject storedQuestion(Member member, String code) {
        for (JsonElement element : member.securityQuestions) {
            if (code != null && code.equals(string(element.getAsJsonObject(), "questionCode"))) return element.getAsJsonObject();
        }
        return null;
    }

    private Member byRef(String memberRef, String sourceCode) {
        for (Member member : members.values()) {
            if (member.memberRefInfo != null && String.valueOf(memberRef).equals(string(member.memberRefInfo, "memberRef"))
                    && String.valueOf(sourceCode).equals(string(member.memberRefInfo, "sourceCode"))) {
                return member;
            }
        }
        return null;
    }

    private Session session(StandInServer.Call call) {
        String authorization = call.header("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        Session session = sessions.get(authorization.substring(7));
        return session == null || session.expired ? null : session;
    }

    private JsonObject newSession(String tenantId, String memberId, String userName, String firstName, String lastName) {
        Session session = new Session(tenantId, memberId);
        String token = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        sessions.put(token, session);
        refreshTokens.put(refresh, session);
        JsonObject userSession = new JsonObject();
        userSession.addProperty("userId", memberId != null ? memberId : tenantId);
        userSession.addProperty("token", token);
        userSession.addProperty("refreshToken", refresh);
        userSession.addProperty("tokenExpiry", 3600);
        userSession.addProperty("tenantId", tenantId);
        JsonObject auth = new JsonObject();
        auth.add("userSession", userSession);
        auth.addProperty("userName", userName);
        auth.addProperty("firstName", firstName);
        auth.addProperty("lastName", lastName);
        auth.addProperty("memberId", memberId);
        auth.addProperty("preferredLanguage", "ENGLISH");
        return auth;
    }

    private static String publicKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static void error(StandInServer.Call call, int status, String code, String message) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("hostName", SDK_HOST);
        data.addProperty("message", message);
        data.addProperty("originalMessage", message);
        JsonObject body = new JsonObject();
        body.add("errorMessage", data);
        call.reply(status, "application/json", body.toString());
    }
}
