// Stand-in for the cloud HTTP service the app talks to: the API behind
// https://connect-api.service.example/api (model/Cloud.java over network/http/Http.java: sign-in
// with X-AUTH-TOKEN, support PINs, push registration, documents, cloud enabling, buildings, device
// product serials) and the B2C sign-in service (model/AzureRequests.kt's /token, the authorize page
// AzureAuthActivity.kt and AzureAuthenticationFragment.kt open). One HTTPS server on 127.0.0.1 at
// the URLs' port (443, none given), routed by Host header, method and path; the certificate is
// stubs/cloud/keystore.p12's, whose DER the app bundles as src/main/resources/52dn.nl.der.
//
// It answers from its own state, loaded from a cloud file (stubs/sites/cloud.json) and changed by
// what the app sends: users and their sessions, sign-in accounts, codes and tokens, sites,
// buildings, product serials, support PINs, push registrations. Routes: see the table in the
// constructor; an unknown path gives 404, a known path with another method 405.
//
// Trust: Http.java hands a pinned trust manager to Ion, but the AndroidAsync it runs on (3.1.0)
// never calls it, so the JVM's default SSLContext decides: the JVM runs with keystore.p12 (it holds
// the certificate as a trusted entry too) as its trust store (pom.xml: surefire and the driver);
// start() checks and says so if not.
//
// Run alone: java -cp <test classpath> com.zenberel.connectcontrol.cloud.CloudStandIn stubs/sites/cloud.json
// (-Dcloud.trace=true prints every request answered).
package com.zenberel.connectcontrol.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

public final class CloudStandIn {
    private static final String API_HOST = "connect-api.service.example";
    private static final Set<String> API = Set.of(API_HOST);
    private static final Set<String> TOKEN = Set.of("login.example");
    private static final Set<String> PAGES = Set.of("login.example", "sampletenant.example", "authtenant.example");
    /** Password of keystore.p12 and of its key: a test key. */
    private static final String PASSWORD = "cloudstandin";
    private static final boolean TRACE = Boolean.getBoolean("cloud.trace");
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final JsonObject state;
    private final Random random;
    private final long lifetimeMs;
    /** Access token → session, for both kinds: "api" (X-AUTH-TOKEN, users) and "signin" (Bearer, accounts). */
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Session> refreshTokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final List<Route> routes;
    private HttpsServer server;
    private SSLContext tls;

    private record Session(String kind, JsonObject who, String access, String refresh, long expires) {
    }

    private record Code(JsonObject account, String redirectUri, long expires) {
    }

    private record Route(Set<String> hosts, String method, Pattern path, Handler handler) {
    }

    private interface Handler {
        Reply handle(Request r) throws Exception;
    }

    private record Reply(int status, String type, String body, String location) {
    }

    /** A refusal: status and message, answered as a JSON error body. */
    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private CloudStandIn(JsonObject state) {
        this.state = state;
        this.random = new Random(state.has("seed") ? state.get("seed").getAsLong() : 1);
        this.lifetimeMs = (state.has("tokenLifetimeSeconds") ? state.get("tokenLifetimeSeconds").getAsLong() : 3600) * 1000;
        for (JsonElement u : arr("users")) {
            JsonObject user = u.getAsJsonObject();
            if (user.has("expires") && !user.get("expires").isJsonNull()) user.addProperty("expires", time(user.get("expires")));
        }
        String hex = "([0-9a-fA-F]{32})";
        String oauth = "/[^/]+/[^/]+/oauth2/v2\\.0/";
        routes = List.of(
                route(API, "POST", "/api/login", this::login),
                route(API, "GET", "/api/users/current", r -> json(200, withoutPassword(user(r)))),
                route(API, "GET", "/api/firmware/update", r -> installerThen(r, x -> json(200, state.get("firmwareUpdates")))),
                route(API, "GET", "/api/documents", this::documents),
                route(API, "POST", "/api/supportuuid", this::setSupport),
                route(API, "GET", "/api/supportuuid/(\\d+)", this::getSupport),
                route(API, "DELETE", "/api/supportuuid/" + hex, this::clearSupport),
                route(API, "POST", "/api/alarm/register", this::registerPush),
                route(API, "POST", "/api/cloud/linkGateway", this::linkGateway),
                route(API, "GET", "/api/cloud/check/latestStatus", this::systemStatus),
                route(API, "POST", "/api/cloud/enable", this::enable),
                route(API, "POST", "/api/cloud/disable", this::disable),
                route(API, "GET", "/api/cloud/sitestates", this::sitesOfAccount),
                route(API, "GET", "/api/cloud/sitestates/" + hex, this::siteState),
                route(API, "GET", "/api/cloud/deviceproductserials", this::sitesOfGateway),
                route(API, "POST", "/api/cloud/setsitedeviceproductserials/" + hex, this::setSerials),
                route(API, "GET", "/api/cloud/forward/api/devices/checkforcloudenabling", this::checkCountry),
                route(API, "GET", "/api/cloud/forward/api/customers/buildings", this::buildings),
                route(API, "GET", "/api/cloud/forward/api/devices/byserial/([^/]+)/exists", this::byMainboardSerial),
                route(API, "GET", "/api/cloud/forward/api/devices/([^/]+)/exists", this::productSerialExists),
                route(API, "POST", "/api/cloud/forward/api/devices/allocateserialnumber", this::allocateSerial),
                route(API, "POST", "/api/cloud/forward/api/users/createCustomerOid", this::createCustomerOid),
                route(PAGES, "GET", oauth + "authorize", r -> authorizePage(r, null)),
                route(PAGES, "POST", oauth + "authorize", this::authorize),
                route(TOKEN, "POST", oauth + "token", this::token));
    }

    private static Route route(Set<String> hosts, String method, String path, Handler handler) {
        return new Route(hosts, method, Pattern.compile(path), handler);
    }

    // ---------------------------------------------------------------- start, stop, state

    public static CloudStandIn start(Path cloudFile) throws Exception {
        JsonObject state = JsonParser.parseString(Files.readString(cloudFile)).getAsJsonObject();
        CloudStandIn s = new CloudStandIn(state);
        Path keystore = cloudFile.toAbsolutePath().getParent().resolve(state.get("keystore").getAsString()).normalize();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        s.tls = tls;
        s.reopen();
        checkTrusted(s.server.getAddress().getPort(), keystore);
        return s;
    }

    /** Listens (again, after stop()) on the cloud file's port, with the state it holds. */
    public void reopen() throws java.io.IOException {
        stop();
        int port = state.has("port") ? state.get("port").getAsInt() : 443;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::exchange);
        server.start();
    }

    /** Out of reach: the port closes (state kept). */
    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws Exception {
        CloudStandIn s = start(Paths.get(args.length > 0 ? args[0] : "stubs/sites/cloud.json"));
        System.out.print(s.printState());
        Thread.currentThread().join();
    }

    /** Handshakes with the JVM's default SSLContext, the one the app's Ion client uses. */
    private static void checkTrusted(int port, Path keystore) {
        try (SSLSocket socket = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket(InetAddress.getLoopbackAddress(), port)) {
            socket.startHandshake();
        } catch (SSLException e) {
            System.err.println("cloud stand-in: this JVM's default SSLContext does not trust the stand-in; "
                    + "run the JVM with -Djavax.net.ssl.trustStore=" + keystore + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD + ": " + e);
        } catch (Exception e) {
            System.err.println("cloud stand-in: trust check failed: " + e);
        }
    }

    /** The state, compactly, as text. */
    public synchronized String printState() {
        StringBuilder b = new StringBuilder("cloud https://127.0.0.1:" + (server == null ? "-" : server.getAddress().getPort()) + "\n");
        b.append("  users:");
        for (JsonObject u : objects("users")) {
            long n = sessions.values().stream().filter(s -> s.who == u && s.expires > System.currentTimeMillis()).count();
            b.append(' ').append(str(u, "username")).append(u.get("roles")).append(n > 0 ? " " + n + " session(s)" : "")
                    .append(canSignIn(u) ? "" : " refused").append(';');
        }
        b.append("\n  sign-in accounts:");
        for (JsonObject a : accounts()) {
            long n = sessions.values().stream().filter(s -> s.who == a && s.expires > System.currentTimeMillis()).count();
            b.append(' ').append(str(a, "email")).append(n > 0 ? " " + n + " token(s)" : "").append(';');
        }
        b.append('\n');
        for (JsonObject bl : objects("buildings")) {
            b.append("  building ").append(bl.get("id")).append(' ').append(str(bl, "name")).append(": ").append(str(bl, "street")).append(' ')
                    .append(str(bl, "streetNumber")).append(", ").append(str(bl, "postcode")).append(' ').append(str(bl, "city")).append(' ')
                    .append(str(bl, "countryIsoCode")).append(" of ").append(email(str(bl, "owner"))).append('\n');
        }
        for (JsonObject s : objects("sites")) {
            b.append("  site ").append(str(s, "siteId")).append(bool(s, "enabled") ? " enabled" : " disabled").append(" remote=").append(str(s, "remoteUUID"))
                    .append(" web=").append(str(s, "webUUID")).append(' ').append(s.has("owner") && !s.get("owner").isJsonNull() ? email(str(s, "owner")) : "anonymous " + str(s, "anonymousID"))
                    .append(" building=").append(s.get("buildingId")).append(" serials=").append(serials(s.getAsJsonArray("radDeviceProductSerials"))).append('\n');
        }
        b.append("  product serials:");
        for (JsonObject d : objects("devices")) {
            b.append(' ').append(str(d, "productSerial")).append(d.has("mainboardSerial") ? "(" + str(d, "mainboardSerial") + ")" : "")
                    .append(d.has("allocatedTo") ? "[" + str(d, "allocatedTo") + "]" : "").append(';');
        }
        b.append("\n  customer oids: ").append(arr("customerOids")).append('\n');
        for (JsonObject s : objects("support")) {
            b.append("  support remote=").append(str(s, "remoteuuid")).append(" support=").append(str(s, "supportuuid")).append(" pin=").append(s.get("pin")).append('\n');
        }
        for (JsonObject p : objects("pushRegistrations")) {
            b.append("  push ").append(str(p, "uuid")).append(' ').append(str(p, "platform")).append(" token=").append(str(p, "token"))
                    .append(" bundle=").append(str(p, "bundle_identifier")).append(" links=")
                    .append(objects("pushLinks").stream().filter(l -> str(l, "pushUUID").equals(str(p, "uuid"))).map(l -> str(l, "remoteUUID")).collect(Collectors.toList())).append('\n');
        }
        return b.toString();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static final class Request {
        final String method, host, path, body;
        final Map<String, String> query = new LinkedHashMap<>();
        final HttpExchange x;
        Matcher m;

        Request(HttpExchange x) throws Exception {
            this.x = x;
            method = x.getRequestMethod();
            String h = Objects.requireNonNullElse(x.getRequestHeaders().getFirst("Host"), "");
            host = h.replaceFirst(":\\d+$", "").toLowerCase();
            path = x.getRequestURI().getPath();
            body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            parse(x.getRequestURI().getRawQuery(), query);
        }

        String header(String name) {
            return x.getRequestHeaders().getFirst(name);
        }

        String q(String name) {
            String v = query.get(name);
            if (v == null || v.isEmpty()) throw new Fail(400, "missing query parameter " + name);
            return v;
        }

        JsonObject json() {
            try {
                return JsonParser.parseString(body).getAsJsonObject();
            } catch (Exception e) {
                throw new Fail(400, "body is not a JSON object");
            }
        }

        Map<String, String> form() {
            Map<String, String> f = new LinkedHashMap<>();
            parse(body, f);
            return f;
        }

        static void parse(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private void exchange(HttpExchange x) {
        Reply reply;
        String what = x.getRequestMethod() + " " + x.getRequestURI();
        try {
            Request r = new Request(x);
            what = r.method + " " + r.host + x.getRequestURI();
            synchronized (this) {
                reply = dispatch(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, e.toString());
        }
        try {
            byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", reply.type);
            x.getResponseHeaders().set("Cache-Control", "no-store");
            if (reply.location != null) x.getResponseHeaders().set("Location", reply.location);
            x.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) x.getResponseBody().write(bytes);
        } catch (Exception e) {
            System.err.println("cloud stand-in: " + what + ": " + e);
        } finally {
            x.close();
        }
        if (TRACE) System.out.println("cloud: " + what + " -> " + reply.status + " " + reply.body.replaceAll("\\s+", " "));
    }

    private Reply dispatch(Request r) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.path.matcher(r.path);
            if (!route.hosts.contains(r.host) || !m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(r.method)) continue;
            r.m = m;
            try {
                return route.handler.handle(r);
            } catch (Fail f) {
                return error(f.status, f.getMessage());
            }
        }
        return pathKnown ? error(405, "method not allowed") : error(404, "no such path");
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body), null);
    }

    private static Reply text(String body) {
        return new Reply(200, "text/plain; charset=utf-8", body, null);
    }

    private static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("error", message);
        return json(status, o);
    }

    private static Reply ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", "OK");
        return json(200, o);
    }

    // ---------------------------------------------------------------- sign-in (X-AUTH-TOKEN)

    /** POST /login: {username, password} or {refresh_token} → token pair; 401 unknown, 403 account off or expired. */
    private Reply login(Request r) {
        JsonObject b = r.json();
        JsonObject user;
        if (b.has("refresh_token")) {
            Session old = refreshTokens.get(str(b, "refresh_token"));
            if (old == null || !old.kind.equals("api")) throw new Fail(401, "unknown refresh token");
            end(old);
            user = old.who;
        } else {
            user = first(objects("users"), u -> str(u, "username").equals(str(b, "username")) && str(u, "password").equals(str(b, "password")));
            if (user == null) throw new Fail(401, "bad credentials");
        }
        if (!canSignIn(user)) throw new Fail(403, "account disabled or expired");
        Session s = issue("api", user);
        JsonObject t = new JsonObject();
        t.addProperty("access_token", s.access);
        t.addProperty("refresh_token", s.refresh);
        t.addProperty("token_type", "bearer");
        t.addProperty("expires_in", lifetimeMs / 1000);
        return json(200, t);
    }

    private boolean canSignIn(JsonObject user) {
        return bool(user, "accountEnabled") && (!user.has("expires") || user.get("expires").isJsonNull() || user.get("expires").getAsLong() > System.currentTimeMillis());
    }

    private Session issue(String kind, JsonObject who) {
        Session s = new Session(kind, who, token(), token(), System.currentTimeMillis() + lifetimeMs);
        sessions.put(s.access, s);
        refreshTokens.put(s.refresh, s);
        return s;
    }

    private void end(Session s) {
        sessions.remove(s.access);
        refreshTokens.remove(s.refresh);
    }

    private JsonObject session(String kind, String access) {
        Session s = access == null ? null : sessions.get(access);
        if (s == null || !s.kind.equals(kind) || s.expires <= System.currentTimeMillis()) throw new Fail(401, "not signed in");
        return s.who;
    }

    /** The user of the request's X-AUTH-TOKEN, else 401. */
    private JsonObject user(Request r) {
        return session("api", r.header("X-AUTH-TOKEN"));
    }

    private Reply installerThen(Request r, Handler then) throws Exception {
        if (!strings(user(r).getAsJsonArray("roles")).contains("INSTALLER")) throw new Fail(403, "installers only");
        return then.handle(r);
    }

    private static JsonObject withoutPassword(JsonObject user) {
        JsonObject u = user.deepCopy();
        u.remove("password");
        return u;
    }

    // ---------------------------------------------------------------- B2C sign-in service

    /** The sign-in account of an access token (Bearer header or azureAccessToken), else 401. */
    private JsonObject account(String accessToken) {
        return session("signin", accessToken);
    }

    private JsonObject bearer(Request r) {
        String h = r.header("Authorization");
        return account(h != null && h.startsWith("Bearer ") ? h.substring(7) : null);
    }

    private void checkClient(String clientId) {
        if (!state.getAsJsonObject("signIn").get("clientId").getAsString().equals(clientId)) throw new Fail(401, "invalid_client");
    }

    /** GET …/authorize?client_id&response_type=code&redirect_uri: the sign-in form (the browser's page). */
    private Reply authorizePage(Request r, String message) {
        checkClient(r.query.get("client_id"));
        if (!"code".equals(r.query.get("response_type")) || r.query.get("redirect_uri") == null) throw new Fail(400, "unsupported_response_type");
        String action = r.path + "?" + r.x.getRequestURI().getRawQuery();
        return new Reply(200, "text/html; charset=utf-8", "<html><body><form method=\"post\" action=\"" + action.replace("&", "&amp;") + "\">"
                + (message == null ? "" : "<p class=\"error\">" + message + "</p>")
                + "<input name=\"email\" type=\"email\"><input name=\"password\" type=\"password\"><button type=\"submit\">Sign in</button></form></body></html>", null);
    }

    /** POST …/authorize (form email, password): 302 to redirect_uri?code=…, or the form again with an error. */
    private Reply authorize(Request r) {
        Reply page = authorizePage(r, "Your password is incorrect.");
        Map<String, String> f = r.form();
        JsonObject account = first(accounts(), a -> str(a, "email").equalsIgnoreCase(f.getOrDefault("email", "")) && str(a, "password").equals(f.get("password")));
        if (account == null) return page;
        String code = token();
        String redirect = r.query.get("redirect_uri");
        codes.put(code, new Code(account, redirect, System.currentTimeMillis() + 10 * 60 * 1000));
        String state = r.query.get("state");
        return new Reply(302, "text/plain", "", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                + (state == null ? "" : "&state=" + URLEncoder.encode(state, StandardCharsets.UTF_8)));
    }

    /** POST …/token (form): authorization_code or refresh_token grant → {access_token, id_token, refresh_token, …}. */
    private Reply token(Request r) {
        Map<String, String> f = r.form();
        checkClient(f.get("client_id"));
        JsonObject account;
        switch (f.getOrDefault("grant_type", "")) {
            case "authorization_code": {
                Code c = codes.remove(f.getOrDefault("code", ""));
                if (c == null || c.expires <= System.currentTimeMillis()) return oauthError("invalid_grant", "unknown or expired code");
                // OAuth 2.0 requires a token request whose redirect_uri differs from the authorize
                // request's to be refused with invalid_grant. This stub refuses it only when
                // signIn.checkRedirectUri is true; otherwise it prints a warning and issues the
                // tokens anyway.
                if (!Objects.equals(c.redirectUri, f.get("redirect_uri"))) {
                    if (bool(state.getAsJsonObject("signIn"), "checkRedirectUri")) return oauthError("invalid_grant", "redirect_uri differs from the authorize request's");
                    System.err.println("cloud stand-in: token request's redirect_uri " + f.get("redirect_uri") + " differs from the authorize request's " + c.redirectUri);
                }
                account = c.account;
                break;
            }
            case "refresh_token": {
                Session old = refreshTokens.get(f.getOrDefault("refresh_token", ""));
                if (old == null || !old.kind.equals("signin")) return oauthError("invalid_grant", "unknown refresh token");
                end(old);
                account = old.who;
                break;
            }
            default:
                return oauthError("unsupported_grant_type", f.get("grant_type"));
        }
        Session s = issue("signin", account);
        JsonObject t = new JsonObject();
        t.addProperty("access_token", s.access);
        // The B2C service's id_token is a signed JWT. Here it is only "id." followed by the opaque
        // access token, so nothing can decode claims from it.
        t.addProperty("id_token", "id." + s.access);
        t.addProperty("token_type", "Bearer");
        t.addProperty("expires_in", lifetimeMs / 1000);
        t.addProperty("refresh_token", s.refresh);
        return json(200, t);
    }

    private static Reply oauthError(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return json(400, o);
    }

    // ---------------------------------------------------------------- documents, status, countries

    /** GET /documents?model=EVALVE|T400&country=NL → the documents for both, by position. */
    private Reply documents(Request r) {
        String model = r.q("model"), country = r.q("country");
        JsonArray out = new JsonArray();
        objects("documents").stream().filter(d -> str(d, "model").equalsIgnoreCase(model) && str(d, "country").equalsIgnoreCase(country))
                .sorted(Comparator.comparingInt(d -> d.get("position").getAsInt())).forEach(out::add);
        return json(200, out);
    }

    /** GET /cloud/check/latestStatus: the service flags, checked now. */
    private Reply systemStatus(Request r) {
        JsonObject s = state.getAsJsonObject("systemStatus").deepCopy();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSZZZZ");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        s.addProperty("createdOn", f.format(new Date()));
        return json(200, s);
    }

    /** GET …/devices/checkforcloudenabling?countrycode=NLD&… → {enabled, countryCode}. */
    private Reply checkCountry(Request r) {
        String country = r.q("countrycode").toUpperCase();
        JsonObject o = new JsonObject();
        o.addProperty("enabled", strings(arr("cloudCountries")).contains(country));
        o.addProperty("countryCode", country);
        return json(200, o);
    }

    // ---------------------------------------------------------------- support, push

    /** POST /supportuuid {remoteuuid, supportuuid} → {pin}; replaces the gateway's earlier one. */
    private Reply setSupport(Request r) {
        JsonObject b = r.json();
        String remote = hex(b, "remoteuuid"), support = hex(b, "supportuuid");
        objects("support").stream().filter(s -> str(s, "remoteuuid").equals(remote)).forEach(s -> arr("support").remove(s));
        int pin;
        do {
            pin = 100000 + random.nextInt(900000);
        } while (pinInUse(pin));
        JsonObject s = new JsonObject();
        s.addProperty("remoteuuid", remote);
        s.addProperty("supportuuid", support);
        s.addProperty("pin", pin);
        arr("support").add(s);
        JsonObject o = new JsonObject();
        o.addProperty("pin", pin);
        return json(200, o);
    }

    private boolean pinInUse(int pin) {
        return objects("support").stream().anyMatch(s -> s.get("pin").getAsInt() == pin);
    }

    /** GET /supportuuid/{pin} (installers) → {remoteuuid, supportuuid}. */
    private Reply getSupport(Request r) throws Exception {
        return installerThen(r, x -> {
            JsonObject s = first(objects("support"), o -> o.get("pin").getAsString().equals(r.m.group(1)));
            if (s == null) throw new Fail(404, "no support session with this PIN");
            JsonObject o = new JsonObject();
            o.addProperty("remoteuuid", str(s, "remoteuuid"));
            o.addProperty("supportuuid", str(s, "supportuuid"));
            return json(200, o);
        });
    }

    /** DELETE /supportuuid/{hex}: ends the support session of that gateway (remote uuid) or support uuid. */
    private Reply clearSupport(Request r) {
        String id = r.m.group(1).toLowerCase();
        List<JsonObject> gone = objects("support").stream().filter(s -> str(s, "remoteuuid").equals(id) || str(s, "supportuuid").equals(id)).collect(Collectors.toList());
        if (gone.isEmpty()) throw new Fail(404, "no support session");
        gone.forEach(s -> arr("support").remove(s));
        return ok();
    }

    /** POST /alarm/register {uuid, token, platform, …}: adds or replaces the registration of uuid. */
    private Reply registerPush(Request r) {
        JsonObject b = r.json();
        String uuid = hex(b, "uuid");
        if (str(b, "token").isEmpty()) throw new Fail(400, "token missing");
        objects("pushRegistrations").stream().filter(p -> str(p, "uuid").equals(uuid)).forEach(p -> arr("pushRegistrations").remove(p));
        b.addProperty("uuid", uuid);
        arr("pushRegistrations").add(b);
        return ok();
    }

    /** POST /cloud/linkGateway {pushUUID, remoteUUID}: the registered app gets the gateway's alarms. */
    private Reply linkGateway(Request r) {
        JsonObject b = r.json();
        String push = hex(b, "pushUUID"), remote = hex(b, "remoteUUID");
        if (first(objects("pushRegistrations"), p -> str(p, "uuid").equals(push)) == null) throw new Fail(404, "push uuid not registered");
        if (first(objects("pushLinks"), l -> str(l, "pushUUID").equals(push) && str(l, "remoteUUID").equals(remote)) == null) {
            JsonObject l = new JsonObject();
            l.addProperty("pushUUID", push);
            l.addProperty("remoteUUID", remote);
            arr("pushLinks").add(l);
        }
        return ok();
    }

    // ---------------------------------------------------------------- sites, buildings, serials

    /** POST /cloud/enable {remoteUUID, webUUID, gatewayType, siteID?, azureAccessToken | anonymousID, deviceProductSerials, building?} → {result, email}. */
    private Reply enable(Request r) {
        JsonObject b = r.json();
        String remote = hex(b, "remoteUUID"), web = hex(b, "webUUID");
        JsonObject account = null;
        String anonymous = null;
        if (has(b, "azureAccessToken")) {
            account = account(str(b, "azureAccessToken"));
        } else if (has(b, "anonymousID") && strings(arr("customerOids")).contains(str(b, "anonymousID"))) {
            anonymous = str(b, "anonymousID");
        } else {
            throw new Fail(401, "neither a valid azureAccessToken nor a known anonymousID");
        }
        String owner = account == null ? null : str(account, "oid");
        JsonObject site;
        if (has(b, "siteID")) {
            site = first(objects("sites"), s -> str(s, "siteId").equals(str(b, "siteID")) && str(s, "owner").equals(owner == null ? "" : owner));
            if (site == null) throw new Fail(404, "no such site of this account");
        } else {
            site = first(objects("sites"), s -> str(s, "remoteUUID").equals(remote));
        }
        if (site != null && bool(site, "enabled") && !(owner != null ? str(site, "owner").equals(owner) : str(site, "anonymousID").equals(anonymous))) {
            throw new Fail(409, "gateway is linked to another account");
        }
        Integer buildingId = null;
        if (account != null) {
            JsonObject bl = has(b, "building") ? b.getAsJsonObject("building") : null;
            JsonObject building = bl != null && has(bl, "id") ? first(objects("buildings"), x -> x.get("id").getAsInt() == bl.get("id").getAsInt() && str(x, "owner").equals(owner)) : null;
            if (bl != null && has(bl, "id") && building == null) throw new Fail(404, "no such building of this account");
            if (building == null) building = newBuilding(owner, bl);
            buildingId = building.get("id").getAsInt();
        }
        if (site == null) {
            site = new JsonObject();
            site.addProperty("siteId", String.valueOf(nextId("sites", "siteId")));
            site.add("csyDeviceProductSerials", new JsonArray());
            site.add("radDeviceProductSerials", new JsonArray());
            arr("sites").add(site);
        }
        site.addProperty("remoteUUID", remote);
        site.addProperty("webUUID", web);
        site.addProperty("gatewayType", str(b, "gatewayType"));
        site.add("owner", owner == null ? JsonNull.INSTANCE : new JsonPrimitive(owner));
        site.add("anonymousID", anonymous == null ? JsonNull.INSTANCE : new JsonPrimitive(anonymous));
        site.add("buildingId", buildingId == null ? JsonNull.INSTANCE : new JsonPrimitive(buildingId));
        site.addProperty("enabled", true);
        JsonArray rad = site.getAsJsonArray("radDeviceProductSerials");
        for (JsonElement e : has(b, "deviceProductSerials") ? b.getAsJsonArray("deviceProductSerials") : new JsonArray()) {
            JsonObject d = e.getAsJsonObject();
            StreamSupport.stream(rad.spliterator(), false).map(JsonElement::getAsJsonObject)
                    .filter(x -> str(x, "deviceSerial").equals(str(d, "deviceSerial")) && x.get("deviceType").equals(d.get("deviceType")))
                    .collect(Collectors.toList()).forEach(rad::remove);
            rad.add(d);
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", "OK");
        o.add("email", account == null ? JsonNull.INSTANCE : account.get("email"));
        return json(200, o);
    }

    /** A building from the app's form (all fields needed), or the placeholder one when none is sent. */
    private JsonObject newBuilding(String owner, JsonObject form) {
        JsonObject bl = new JsonObject();
        bl.addProperty("id", nextId("buildings", "id"));
        bl.addProperty("owner", owner);
        for (String k : List.of("name", "street", "streetNumber", "postcode", "city", "countryIsoCode")) {
            if (form != null && str(form, k).isEmpty()) throw new Fail(400, "building " + k + " missing");
            bl.addProperty(k, form == null ? "unknown" : str(form, k));
        }
        arr("buildings").add(bl);
        return bl;
    }

    /** POST /cloud/disable {remoteUUID}: the gateway's site no longer linked; 404 when it is not. */
    private Reply disable(Request r) {
        String remote = hex(r.json(), "remoteUUID");
        JsonObject site = first(objects("sites"), s -> bool(s, "enabled") && str(s, "remoteUUID").equals(remote));
        if (site == null) throw new Fail(404, "gateway not linked");
        site.addProperty("enabled", false);
        site.remove("webUUID");
        return ok();
    }

    /** GET /cloud/sitestates/{web uuid (or remote uuid)} → {siteId, email, anonymous}; 404 when not linked. */
    private Reply siteState(Request r) {
        String id = r.m.group(1).toLowerCase();
        JsonObject site = first(objects("sites"), s -> bool(s, "enabled") && (str(s, "webUUID").equals(id) || str(s, "remoteUUID").equals(id)));
        if (site == null) throw new Fail(404, "not linked");
        JsonObject o = new JsonObject();
        o.addProperty("siteId", str(site, "siteId"));
        boolean anonymous = !has(site, "owner");
        o.add("email", anonymous ? JsonNull.INSTANCE : new JsonPrimitive(email(str(site, "owner"))));
        o.addProperty("anonymous", anonymous);
        return json(200, o);
    }

    /** GET /cloud/sitestates?azureToken= → the account's sites, linked or not. */
    private Reply sitesOfAccount(Request r) {
        String owner = str(account(r.q("azureToken")), "oid");
        return siteList(s -> str(s, "owner").equals(owner));
    }

    /** GET /cloud/deviceproductserials?remoteUUID= → the linked site(s) of the gateway. */
    private Reply sitesOfGateway(Request r) {
        String remote = r.q("remoteUUID").toLowerCase();
        return siteList(s -> bool(s, "enabled") && str(s, "remoteUUID").equals(remote));
    }

    private Reply siteList(Predicate<JsonObject> which) {
        JsonArray out = new JsonArray();
        for (JsonObject s : objects("sites")) {
            if (!which.test(s)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("siteId", str(s, "siteId"));
            o.add("csyDeviceProductSerials", s.get("csyDeviceProductSerials"));
            o.add("radDeviceProductSerials", s.get("radDeviceProductSerials"));
            out.add(o);
        }
        return json(200, out);
    }

    /** POST /cloud/setsitedeviceproductserials/{remote} {deviceProductSerials} → the site id (a JSON string). */
    private Reply setSerials(Request r) {
        String remote = r.m.group(1).toLowerCase();
        JsonObject site = first(objects("sites"), s -> bool(s, "enabled") && str(s, "remoteUUID").equals(remote));
        if (site == null) throw new Fail(404, "gateway not linked");
        JsonObject b = r.json();
        if (!b.has("deviceProductSerials") || !b.get("deviceProductSerials").isJsonArray()) throw new Fail(400, "deviceProductSerials missing");
        site.add("radDeviceProductSerials", b.getAsJsonArray("deviceProductSerials"));
        return json(200, new JsonPrimitive(str(site, "siteId")));
    }

    /** GET …/customers/buildings (Bearer) → the account's buildings. */
    private Reply buildings(Request r) {
        String owner = str(bearer(r), "oid");
        JsonArray out = new JsonArray();
        objects("buildings").stream().filter(b -> str(b, "owner").equals(owner)).map(b -> {
            JsonObject o = b.deepCopy();
            o.remove("owner");
            return o;
        }).forEach(out::add);
        return json(200, out);
    }

    /** GET …/devices/byserial/{mainboard serial}/exists → the device's product serial (a JSON string); 404 with no body unknown. */
    private Reply byMainboardSerial(Request r) {
        JsonObject d = first(objects("devices"), x -> str(x, "mainboardSerial").equals(r.m.group(1)) && has(x, "productSerial"));
        if (d == null) return new Reply(404, "text/plain", "", null);
        return json(200, d.get("productSerial"));
    }

    /** GET …/devices/{product serial}/exists (Bearer, or ?remoteUUID= of a linked gateway) → the device; 404 unknown. */
    private Reply productSerialExists(Request r) {
        caller(r);
        JsonObject d = first(objects("devices"), x -> str(x, "productSerial").equals(r.m.group(1)));
        if (d == null) throw new Fail(404, "unknown serial");
        JsonObject o = new JsonObject();
        o.addProperty("productSerial", str(d, "productSerial"));
        o.addProperty("exists", true);
        return json(200, o);
    }

    /**
     * The e-mail of who calls a serial route: the Bearer's account; without an Authorization header,
     * the owner of the linked site of ?remoteUUID= (the app sends no token it does not hold); else 401.
     */
    private String caller(Request r) {
        if (r.header("Authorization") != null || !r.query.containsKey("remoteUUID")) return str(bearer(r), "email");
        String remote = r.query.get("remoteUUID").toLowerCase();
        JsonObject site = first(objects("sites"), s -> bool(s, "enabled") && str(s, "remoteUUID").equals(remote));
        if (site == null) throw new Fail(401, "not signed in and gateway not linked");
        return has(site, "owner") ? email(str(site, "owner")) : "anonymous";
    }

    /** POST …/devices/allocateserialnumber?gatewayType=RAD[&remoteUUID=][&anonymous=1] (as caller() unless anonymous) → a new serial (text). */
    private Reply allocateSerial(Request r) {
        String gatewayType = r.q("gatewayType");
        String to = "1".equals(r.query.get("anonymous")) ? "anonymous" : caller(r);
        JsonObject alloc = state.getAsJsonObject("serialAllocation");
        int n = alloc.get("next").getAsInt();
        alloc.addProperty("next", n + 1);
        JsonObject d = new JsonObject();
        d.addProperty("productSerial", str(alloc, "prefix") + n);
        d.addProperty("gatewayType", gatewayType);
        d.addProperty("allocatedTo", to);
        if (r.query.containsKey("remoteUUID")) d.addProperty("remoteUUID", r.query.get("remoteUUID"));
        arr("devices").add(d);
        return text(str(d, "productSerial"));
    }

    /** POST …/users/createCustomerOid → a new anonymous customer id (text). */
    private Reply createCustomerOid(Request r) {
        String oid = new UUID(random.nextLong(), random.nextLong()).toString();
        arr("customerOids").add(oid);
        return text(oid);
    }

    // ---------------------------------------------------------------- helpers

    private JsonArray arr(String name) {
        if (!state.has(name)) state.add(name, new JsonArray());
        return state.getAsJsonArray(name);
    }

    private List<JsonObject> objects(String name) {
        return StreamSupport.stream(arr(name).spliterator(), false).map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    private List<JsonObject> accounts() {
        return StreamSupport.stream(state.getAsJsonObject("signIn").getAsJsonArray("accounts").spliterator(), false).map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    private String email(String oid) {
        JsonObject a = first(accounts(), x -> str(x, "oid").equals(oid));
        return a == null ? oid : str(a, "email");
    }

    private int nextId(String list, String key) {
        return objects(list).stream().mapToInt(o -> Integer.parseInt(str(o, key))).max().orElse(0) + 1;
    }

    private static <T> T first(List<T> list, Predicate<T> p) {
        return list.stream().filter(p).findFirst().orElse(null);
    }

    private static boolean has(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull();
    }

    /** The string value, "" when missing or null. */
    private static String str(JsonObject o, String k) {
        return has(o, k) ? o.get(k).getAsString() : "";
    }

    private static boolean bool(JsonObject o, String k) {
        return has(o, k) && o.get(k).getAsBoolean();
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        if (a != null) a.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    /** A UUID field as 32 lower-case hex digits (dashes dropped), else 400. */
    private static String hex(JsonObject o, String k) {
        String v = str(o, k).replace("-", "").toLowerCase();
        if (!v.matches("[0-9a-f]{32}")) throw new Fail(400, k + " is not a UUID");
        return v;
    }

    private static String serials(JsonArray a) {
        List<String> out = new ArrayList<>();
        if (a != null) a.forEach(e -> out.add(str(e.getAsJsonObject(), "deviceSerial") + "=" + str(e.getAsJsonObject(), "productSerial") + "/" + e.getAsJsonObject().get("deviceType")));
        return out.toString();
    }

    private String token() {
        // Access tokens, refresh tokens and codes are 32 hex digits from a Random seeded by the
        // cloud file's seed, with 1 as the default. They are opaque, unlike the B2C service's JWT
        // access tokens, and the same seed gives the same sequence on every run.
        return String.format("%016x%016x", random.nextLong(), random.nextLong());
    }

    /** Epoch ms, or "+365d"/"-1d"/"+2h"/"+30m"/"+10s" relative to now. */
    private static long time(JsonElement e) {
        String s = e.getAsString();
        Matcher m = Pattern.compile("([+-]\\d+)([dhms])").matcher(s);
        if (!m.matches()) return Long.parseLong(s);
        long unit = Map.of("d", 86400000L, "h", 3600000L, "m", 60000L, "s", 1000L).get(m.group(2));
        return System.currentTimeMillis() + Long.parseLong(m.group(1)) * unit;
    }
}
