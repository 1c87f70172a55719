/*
 * Keeps the login session for a remote cloud service, calls its HTTP endpoints and publishes
 * whether the cloud can be used for the current gateway. One shared Http client carries the access
 * token. setTokenAndUser is the single place that accepts or clears the token and user, and it
 * updates that client, SharedPreferences and the status relay together. The constructor only
 * starts the availability and what's-new pipelines, so load() must run separately to restore a
 * saved session. Installer-only calls check the latest status value before sending anything, and
 * several calls answer a 401 by trying a token refresh. Every request reports back through a
 * callback handler rather than a return value.
 */
package com.zenberel.connectcontrol.model;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.enums.Location;
import com.minelix.connectcommon.utils.Utils;
import com.google.common.io.BaseEncoding;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.hbb20.countrypicker.datagenerator.CPFileReader;
import com.hbb20.countrypicker.models.CPCountry;
import com.hbb20.countrypicker.models.CPDataStore;
import com.jakewharton.rxrelay.BehaviorRelay;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.network.http.Http;
import com.zenberel.connectcontrol.utils.Formatters;
import com.zenberel.connectcontrol.utils.function.Function2;
import com.zenberel.connectcontrol.utils.function.Function3;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.javatuples.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;

/**
 * One instance belongs to a Model and reads its Application for preferences, resources and the
 * Http client, and its current gateway for availability monitoring.
 */
public class Cloud {
    private static final Logger Log = LoggerFactory.getLogger(Cloud.class);

    /**
     * One preferences file holds the token JSON, the user JSON and the last what's-new version
     * shown.
     */
    private static final String PREFS_NAME = "Cloud";
    private static final String TOKEN_PREF = "Token";
    private static final String USER_PREF = "User";

    private static final String ROLE_INSTALLER = "INSTALLER";
    private static final String ROLE_USER = "USER";

    /**
     * 3 * 24 * 3600 * 1000 = 259,200,000 ms, which is three days and still fits in an int.
     * isExpiredOffline adds it to the long expiry time.
     */
    private static final int EXPIRED_DELAY = 3 * 24 * 3600 * 1000;

    /**
     * setTokenAndUser emits NOT_LOGGED_IN or a LOGGED_IN_ value. login and tryRefreshToken emit
     * the LOGIN_FAILED_ values after it. A user with no known role also ends up as NOT_LOGGED_IN.
     */
    public enum Status {
        NOT_LOGGED_IN,
        LOGIN_FAILED,
        LOGIN_FAILED_CREDENTIALS,
        LOGIN_FAILED_EXPIRED,
        LOGIN_FAILED_SERVER,
        LOGGED_IN_CONSUMER,
        LOGGED_IN_INSTALLER;

        /**
         * Enum constants are single instances, so a value stored here is seen by every holder of
         * that constant.
         */
        public String userName;
    }

    /**
     * A BehaviorRelay replays its latest value to each new subscriber, so late observers still
     * learn the current session state. Installer-only calls also read it through getValue().
     */
    public final BehaviorRelay<Status> status = BehaviorRelay.create(Status.NOT_LOGGED_IN);

    /**
     * Holds the body of a successful POST to /supportuuid. Only the pin field is read, and it is
     * passed to the handler.
     */
    private class SupportResponse {
        Integer pin;
    }

    /**
     * Gson fills this from the /login response. It is also written to preferences in full, so a
     * computed expires value is kept across restarts.
     */
    private class Token {
        String access_token;
        String refresh_token;
        String token_type;
        Long expires_in;
        Long expires;

        /**
         * Turns the relative lifetime into an absolute time only once, and only while expires is
         * unset. For example, expires_in 3600 read at time T gives expires = T + 3,600,000 ms. A
         * token loaded from preferences keeps its stored expires instead of restarting the clock.
         */
        private void calculateExpires() {
            if (expires_in != null && expires == null) {
                expires = System.currentTimeMillis() + expires_in * 1000;
            }
        }

        /**
         * Counts as expired when no expiry can be computed, as well as once the expiry time has
         * been reached.
         */
        public boolean isExpired() {
            calculateExpires();

            return expires == null || expires <= System.currentTimeMillis();
        }

        /**
         * Adds three days of grace to the expiry. A token that expired at E is rejected only from
         * E + 259,200,000 ms onward, which lets load() keep a recently expired token and try to
         * refresh it.
         */
        public boolean isExpiredOffline() {
            calculateExpires();

            return expires == null || expires + EXPIRED_DELAY <= System.currentTimeMillis();
        }

        /**
         * A usable token needs both the access and refresh strings and an unexpired lifetime.
         * login and tryRefreshToken reject a /login response that fails this check.
         */
        public boolean isValid() {
            calculateExpires();

            return access_token != null && refresh_token != null && !isExpired();
        }
    }

    /**
     * Gson fills this from /users/current, and setTokenAndUser stores it as JSON under USER_PREF.
     * The roles list decides between consumer and installer status.
     */
    public class User {
        String username;
        String email;

        Long expires;
        Integer id;
        Boolean beta;
        Boolean accountEnabled;
        ArrayList<String> roles;

        public String getUsername() {
            return username;
        }

        User() {}

        /**
         * Requires accountEnabled to be true and roles to be present. An empty roles list passes
         * here but is rejected later by setTokenAndUser.
         */
        public boolean isValid() {
            return username != null && accountEnabled && roles != null;
        }
    }

    /**
     * Country master data read once at startup. It is used to map a site's alpha-2 country
     * abbreviation to an alpha-3 code.
     */
    private CPDataStore cpDataStore;

    /**
     * The final result that combines the server's country answer with the gateway's own cloud
     * state. setupCloudWhatsNew listens to it.
     */
    public BehaviorRelay<CloudAvailable> cloudAvailable = BehaviorRelay.create(CloudAvailable.NOT_AVAILABLE());
    /**
     * Holds the latest server answer to the country check. A freshly constructed response means
     * not available. Its initial value lets combineLatest emit before any HTTP reply arrives.
     */
    private final BehaviorRelay<CloudAvailableResponse> cloudAvailableResponse = BehaviorRelay.create(new CloudAvailableResponse());

    /**
     * setTokenAndUser keeps token and user either both set or both null.
     */
    private Token token;
    public User user;

    private Model model;
    private Http http;

    /**
     * Only starts the monitoring pipelines. The saved session is restored by load(), which callers
     * invoke themselves.
     */
    public Cloud(Model model) {
        this.model = model;

        this.http = new Http(model.getApplication());

        setupCloudAvailabilityMonitoring();
        setupCloudWhatsNew();
    }

    /**
     * Restores a saved session from preferences. A token that is more than three days past its
     * expiry is dropped. Otherwise the token and a valid user are reinstated without rewriting
     * preferences, and a refresh is started. Every other case clears the session and the stored
     * entries.
     */
    public void load() {
        Gson gson = new Gson();

        SharedPreferences prefs = model.getApplication().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String tokenJson = prefs.getString(TOKEN_PREF, null);

        // Gson returns null for a null JSON string, so a missing preference takes the NO TOKEN
        // branch.
        Token loadedToken = gson.fromJson(tokenJson, Token.class);
        if (loadedToken != null) {
            if (loadedToken.isExpiredOffline()) {
                // Token expired already more than 3 days ago -> need new login anyway
                // We loaded an expired token, remove it to be safe, and inform user
                Log.debug("Token expired");
                logout();
            } else {
                // Try this token
                String userJson = prefs.getString(USER_PREF, null);
                if (userJson != null) {
                    User loadedUser = gson.fromJson(userJson, User.class);
                    if (loadedUser != null && loadedUser.isValid()) {
                        Log.debug("User and token found");

                        // Passes false because these values were just read from preferences, so
                        // there is nothing new to write.
                        setTokenAndUser(loadedToken, loadedUser, false);

                        // Refresh token: Going to check if we have a new token before expiring
                        // This will also check if we still have the correct roles
                        tryRefreshToken();
                    } else {
                        Log.debug("INVALID USER");
                        // Passes true so that a stored token with no usable user is also removed
                        // from preferences.
                        setTokenAndUser(null, null, true);
                    }
                } else {
                    Log.debug("NO USER");
                    setTokenAndUser(null, null, true);
                }
            }
        } else {
            Log.debug("NO TOKEN");
            setTokenAndUser(null, null, true);
        }
    }

    /**
     * Clears the token and user, removes both preferences and emits NOT_LOGGED_IN through the
     * shared setter.
     */
    public void logout() {
        setTokenAndUser(null, null, true);
    }

    /**
     * The only place that accepts or clears a session. A pair is kept only when both parts are
     * non-null and the user has a known role. The Http client's token, the preferences (when
     * savePrefs is true) and the status relay are then updated in that order. It returns whether a
     * session remains.
     */
    private boolean setTokenAndUser(Token t, User u, boolean savePrefs) {
        Status newStatus = Status.NOT_LOGGED_IN;

        if (u != null && t != null) {
            token = t;
            user = u;
        } else {
            token = null;
            user = null;
        }

        // INSTALLER wins over USER. For example, roles ["USER","INSTALLER"] give
        // LOGGED_IN_INSTALLER, while roles ["ADMIN"] clear both fields and leave NOT_LOGGED_IN.
        if (user != null) {
            if (user.roles != null) {
                if (user.roles.contains(ROLE_INSTALLER)) {
                    newStatus = Status.LOGGED_IN_INSTALLER;
                } else if (user.roles.contains(ROLE_USER)) {
                    newStatus = Status.LOGGED_IN_CONSUMER;
                } else {
                    token = null;
                    user = null;
                }
            } else {
                token = null;
                user = null;
            }
        }

        // Every later request uses this token, so clearing it here stops authenticated calls right
        // after a logout or a rejected user.
        if (token != null) {
            http.setAccessToken(token.access_token);
        } else {
            http.setAccessToken(null);
        }

        if (savePrefs) {
            SharedPreferences prefs = model.getApplication().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            if (token != null) {
                String json = new Gson().toJson(token);

                editor.putString(TOKEN_PREF, json);
            } else {
                editor.remove(TOKEN_PREF);
            }

            if (user != null) {
                String json = new Gson().toJson(user);

                editor.putString(USER_PREF, json);
            } else {
                editor.remove(USER_PREF);
            }

            // commit() writes synchronously, so the stored session matches the fields before the
            // new status is emitted.
            editor.commit();
        }

        // Emitted last, so observers that react to the status already see the updated Http token
        // and preferences.
        status.call(newStatus);

        return token != null && user != null;
    }

    /**
     * Receives whether login succeeded, together with the status value current at that moment.
     */
    public interface ILoginResultHandler {
        void handleResult(boolean ok, Status status);
    }

    /**
     * Clears and unstores any current session, then posts the credentials to /login. A valid token
     * is installed on the Http client and used to fetch /users/current. setTokenAndUser then
     * accepts or rejects the pair, and saveUser decides whether it is persisted. Every path ends
     * in exactly one call to result.
     */
    public void login(final String username, String password, final boolean saveUser, @NonNull final ILoginResultHandler result) {
        setTokenAndUser(null, null, true);

        JsonObject json = new JsonObject();
        json.addProperty("username", username);
        json.addProperty("password", password);

        Log.debug("LOGIN");

        // Replies are handled by HTTP status: 200 goes on to fetch the user, 401 means bad
        // credentials, 403 means expired, and any other code or an exception is a plain
        // LOGIN_FAILED.
        http.post("/login", json, Token.class, (t, status, headers, e) -> {
            if (e == null) {
                switch (status) {
                    case 200:
                        if (t != null && t.isValid()) {
                            final Token token = t;

                            // Set before the user request so that /users/current is sent with the
                            // new token.
                            http.setAccessToken(token.access_token);
                            http.get("/users/current", User.class, (u, status1, headers1, e1) -> {
                                if (e1 == null) {
                                    if (u != null) {
                                        if (u.isValid()) {
                                            // A false return means the user had no known role.
                                            // Control then falls through to the failure report
                                            // with the NOT_LOGGED_IN status that setTokenAndUser
                                            // just emitted.
                                            if (setTokenAndUser(token, u, saveUser)) {
                                                Log.debug("LOGGED IN");
                                                result.handleResult(true, this.status.getValue());
                                                return;
                                            }
                                        } else {
                                            Log.debug("FAILED SERVER");
                                            this.status.call(Status.LOGIN_FAILED_SERVER);
                                        }
                                    } else {
                                        Log.debug("FAILED SERVER");
                                        this.status.call(Status.LOGIN_FAILED_SERVER);
                                    }
                                } else {
                                    Log.error("LOGIN FAILED: " + e1);
                                    this.status.call(Status.LOGIN_FAILED);
                                }
                                // Reached by every inner failure path, so each one reports false
                                // along with the status emitted just before.
                                result.handleResult(false, this.status.getValue());
                            });
                        } else {
                            Log.error("LOGIN FAILED, token invalid:" + t);
                            this.status.call(Status.LOGIN_FAILED_SERVER);
                            result.handleResult(false, this.status.getValue());
                        }
                        break;
                    case 401:
                        Log.error("LOGIN FAILED: " + status);
                        this.status.call(Status.LOGIN_FAILED_CREDENTIALS);
                        result.handleResult(false, this.status.getValue());
                        break;
                    case 403:
                        Log.error("LOGIN FAILED: " + status);
                        this.status.call(Status.LOGIN_FAILED_EXPIRED);
                        result.handleResult(false, this.status.getValue());
                        break;
                    default:
                        Log.error("LOGIN FAILED: " + status);
                        this.status.call(Status.LOGIN_FAILED);
                        result.handleResult(false, this.status.getValue());
                        break;
                }
            } else {
                Log.error("LOGIN FAILED: " + e);
                this.status.call(Status.LOGIN_FAILED);
                result.handleResult(false, this.status.getValue());
            }
        });
    }

    /**
     * Exchanges the stored refresh_token at /login for a new token and re-reads the user. On
     * success the new pair is always persisted. A 401, 403, an invalid token or a failed user
     * fetch logs out and then emits the specific failure status. Other status codes and network
     * errors leave the session in place.
     */
    private void tryRefreshToken() {
        if (token != null && token.refresh_token != null) {
            JsonObject json = new JsonObject();
            json.addProperty("refresh_token", token.refresh_token);

            Log.debug("REFRESH");

            // Uses the same endpoint as login, but the body carries only refresh_token.
            http.post("/login", json, Token.class, (t, status, headers, e) -> {
                Log.debug("Refresh result: " + status + "/" + e);
                if (e == null) {
                    switch (status) {
                        case 200:
                            if (t != null && t.isValid()) {
                                final Token token = t;

                                http.setAccessToken(token.access_token);
                                http.get("/users/current", User.class, (u, status1, headers1, e1) -> {
                                    if (e1 == null) {
                                        if (u != null) {
                                            if (u.isValid()) {
                                                // Persisted unconditionally, unlike login, so the
                                                // refreshed session survives a restart.
                                                if (setTokenAndUser(token, u, true)) {
                                                    Log.debug("REFRESHED");
                                                    return;
                                                }
                                            } else {
                                                Log.debug("FAILED SERVER");
                                                // logout() emits NOT_LOGGED_IN first. The failure
                                                // status sent right after it becomes the relay's
                                                // latest value.
                                                logout();
                                                this.status.call(Status.LOGIN_FAILED_SERVER);
                                            }
                                        } else {
                                            Log.debug("FAILED SERVER");
                                            logout();
                                            this.status.call(Status.LOGIN_FAILED_SERVER);
                                        }
                                    } else {
                                        Log.error("LOGIN FAILED: " + e1);
                                        logout();
                                        this.status.call(Status.LOGIN_FAILED);
                                    }
                                });
                            } else {
                                Log.error("Invalid token");
                                logout();
                                this.status.call(Status.LOGIN_FAILED_SERVER);
                            }
                            break;
                        case 401:
                            Log.error("Refresh 401");
                            logout();
                            this.status.call(Status.LOGIN_FAILED_CREDENTIALS);
                            break;
                        case 403:
                            Log.error("Refresh 403");
                            logout();
                            this.status.call(Status.LOGIN_FAILED_EXPIRED);
                            break;
                        // Other status codes leave the current token, user and status untouched.
                        default:
                            break;
                    }
                } else {
                    // A network error keeps the current session, which lets a device without a
                    // connection keep using its stored login.
                    Log.error("LOGIN FAILED: " + e);
                    if (token.isExpired()) {
                        token.isExpiredOffline();
                    }
                }
            });
        } else {
            // Reached when there is no session to refresh, for example when a 401 arrives after
            // logout.
            Log.error("Missing refresh_token!");
        }
    }

    /**
     * Helper for the API calls: only a 401 reply starts a token refresh. Other codes are ignored
     * here and handled by the caller.
     */
    private void checkAuthentication(int status) {
        switch (status) {
            case 401:
                tryRefreshToken();
                break;
            default:
                break;
        }
    }

    /* Cloud API Functions */

    public interface IResultHandler {
        void handleResult(boolean ok);
    }

    /**
     * Posts the push registration fields as JSON, with the push UUID converted to a hex string by
     * Utils. Any 2xx reply counts as success. Other codes and exceptions report false.
     */
    public void registerPushToken(UUID pushUUID, String token, String version, String build, String device, String osVersion, String locale, String lang, String bundleIdentifier, @NonNull final IResultHandler handler) {
        JsonObject json = new JsonObject();

        json.addProperty("uuid", Utils.bytesToHex(Utils.UUIDtoBytes(pushUUID), false));
        json.addProperty("token", token);
        json.addProperty("platform", "ANDROID");
        json.addProperty("version", version);
        json.addProperty("build", build);
        json.addProperty("device", device);
        json.addProperty("osversion", osVersion);
        json.addProperty("locale", locale);
        json.addProperty("lang", lang);
        json.addProperty("bundle_identifier", bundleIdentifier);

        Log.debug("REGISTERPUSHTOKEN: " + json);

        http.post("/alarm/register", json, (status, headers, e) -> {
            if (e == null) {
                if (status >= 200 && status < 300) {
                    // OK
                    handler.handleResult(true);
                } else {
                    Log.error("REGISTER PUSH FAILED with status: " + status);
                    handler.handleResult(false);
                }
            } else {
                Log.error("REGISTER PUSH FAILED: " +  e);
                handler.handleResult(false);
            }
        });
    }

    /**
     * Posts the push UUID and the remote UUID, both as hex strings, to link them on the server.
     * Only a 2xx reply without an exception reports true.
     */
    public void linkGateway(UUID pushUUID, UUID remoteUUID, @NonNull final IResultHandler handler) {
        JsonObject json = new JsonObject();

        json.addProperty("pushUUID", Utils.bytesToHex(Utils.UUIDtoBytes(pushUUID), false));
        json.addProperty("remoteUUID", Utils.bytesToHex(Utils.UUIDtoBytes(remoteUUID), false));

        Log.debug("LINKGATEWAY: " + json);

        http.post("/cloud/linkGateway", json, (status, headers, e) -> {
            if (e == null) {
                if (status >= 200 && status < 300) {
                    // OK
                    handler.handleResult(true);
                } else {
                    Log.error("LINK GATEWAY FAILED with status: " + status);
                    handler.handleResult(false);
                }
            } else {
                Log.error("LINK GATEWAY FAILED: " +  e);
                handler.handleResult(false);
            }
        });
    }

    /**
     * Gson maps the remoteuuid and supportuuid hex strings into these fields. The accessor methods
     * turn them back into UUIDs.
     */
    private class SupportUUIDs {
        @SerializedName("remoteuuid")
        public String remoteUUIDString;
        @SerializedName("supportuuid")
        public String supportUUIDString;

        public UUID remoteUUID() {
            // Guava's base16() decodes only upper-case hex, so lower-case server strings are
            // upper-cased first.
            return Utils.bytesToUUID(BaseEncoding.base16().decode(remoteUUIDString.toUpperCase()));
        }

        public UUID supportUUID() {
            return Utils.bytesToUUID(BaseEncoding.base16().decode(supportUUIDString.toUpperCase()));
        }
    }

    /**
     * Registers a support UUID for a remote UUID and passes the pin from the reply to the handler.
     * Success needs a 2xx status and a parsed body, but the pin inside it may still be null.
     */
    public void setSupportUUID(UUID remoteUUID, UUID supportUUID, @NonNull final Gateway.ISetCloudSupportUUIDResultHandler handler) {
        JsonObject json = new JsonObject();
        json.addProperty("remoteuuid", Utils.bytesToHex(Utils.UUIDtoBytes(remoteUUID), false));
        json.addProperty("supportuuid", Utils.bytesToHex(Utils.UUIDtoBytes(supportUUID), false));

        http.post("/supportuuid", json, SupportResponse.class, (t, status, headers, e) -> {
            if (e == null) {
                if (status >= 200 && status < 300 && t != null) {
                    handler.handleResult(true, t.pin);
                } else {
                    handler.handleResult(false, null);
                }
            } else {
                Log.error("SETSUPPORTUUID FAILED: " +  e);
                handler.handleResult(false, null);
            }
        });
    }

    /**
     * Deletes the support UUID given as hex in the path. Only a 2xx reply without an exception
     * reports true.
     */
    public void clearSupportUUID(UUID supportUUID, @NonNull final Gateway.IClearCloudSupportUUIDResultHandler handler) {
        String url = "/supportuuid/" + Utils.bytesToHex(Utils.UUIDtoBytes(supportUUID), false);

        http.delete(url, (status, headers, e) -> {
            if (e == null) {
                if (status >= 200 && status < 300) {
                    handler.handleResult(true);
                } else {
                    handler.handleResult(false);
                }
            } else {
                Log.error("CLEARSUPPORTUUID FAILED: " +  e);
                handler.handleResult(false);
            }
        });
    }

    /**
     * Receives a success flag and, on success, the raw JSON text of the reply.
     */
    public interface IJsonResultHandler {
        void handleResult(boolean ok, String json);
    }

    /**
     * Fetches /firmware/update as raw JSON, but only while the latest status is
     * LOGGED_IN_INSTALLER. Every other status answers false at once without a request.
     */
    public void getComfoNetUpdates(@NonNull final IJsonResultHandler handler) {
        switch (status.getValue()) {
            case LOGGED_IN_INSTALLER:
                http.get("/firmware/update", (result, status, headers, e) -> {
                    if (status >= 200 && status < 300) {
                        handler.handleResult(true, result);
                    } else {
                        // A 401 here starts a token refresh, but this call still reports failure.
                        // The caller has to retry.
                        checkAuthentication(status);
                        Log.error("GetcomfoNetUpdates failed");
                        handler.handleResult(false, null);
                    }
                });
                break;
            case NOT_LOGGED_IN:
            case LOGIN_FAILED:
            case LOGGED_IN_CONSUMER:
            default:
                handler.handleResult(false, null);
                break;
        }
    }

    /**
     * Starts an authenticated download only for installers and returns its cancel handle. For any
     * other status the handler is called with false immediately and null is returned, so callers
     * must check for null before cancelling.
     */
    public Http.HttpCancellable downloadFile(final String url, final File file, final Http.IDownloadProgress progress, final String expectedMd5, @NonNull final IResultHandler handler) {
        switch (status.getValue()) {
            case LOGGED_IN_INSTALLER:
                // A non-null result counts as success, whatever value it holds.
                return http.downloadFile(url, file, progress, expectedMd5, (result, e) -> {
                    if (result != null) {
                        handler.handleResult(true);
                    } else {
                        Log.error("Download failed", e);
                        handler.handleResult(false);
                    }
                });
            case NOT_LOGGED_IN:
            case LOGIN_FAILED:
            case LOGGED_IN_CONSUMER:
            default:
                Log.error("Not logged in");
                handler.handleResult(false);
                return null;
        }
    }

    /**
     * One entry of the /documents array. Gson fills it by the serialized names.
     */
    public class Document {
        @SerializedName("id")
        public int id;
        @SerializedName("model")
        public String model;
        @SerializedName("country")
        public String country;
        @SerializedName("type")
        public String type;
        @SerializedName("name")
        public String name;
        @SerializedName("url")
        public String url;
        @SerializedName("position")
        public int position;
        @SerializedName("description")
        public String description;
        @SerializedName("situation")
        public String situation;
    }

    /**
     * Builds the documents query from the gateway type and the site's country abbreviation. A 200
     * reply is parsed into Document objects. When location or gatewayType is null, no request is
     * sent and result is not called.
     */
    public void getDocuments(final Location location, final Gateway.GatewayType gatewayType, @NonNull final Function2<Boolean, ArrayList<Document>> result) {
        if (location != null && gatewayType != null) {
            String url = "/documents?model=";
            // For example, a ConnectBox gateway at a location whose abbreviation is XX gives
            // "/documents?model=EVALVE&country=XX". Any other gateway type uses T400.
            url += gatewayType == Gateway.GatewayType.ConnectBox ? "EVALVE" : "T400";
            url += "&country=";
            url += location.getAbbreviation();

            http.getArray(url, null, (json, status, headers, e) -> {
                if (e == null) {
                    if (status == 200) {
                        // An empty JSON array parses to an empty list and counts as success. Only
                        // a null parse result is reported as a bad response.
                        ArrayList<Document> documents = new Gson().fromJson(json, new TypeToken<List<Document>>() {}.getType());
                        if (documents != null) {
                            result.call(true, documents);
                        } else {
                            // 0 is valid, so returned empty array will look like success
                            Log.error("Bad response");
                            result.call(false, null);
                        }
                    } else {
                        checkAuthentication(status);
                        result.call(false, null);
                    }
                } else {
                    Log.error("getDocuments failed:", e);
                    result.call(false, null);
                }
            });
        }
    }

    /**
     * Installer-only lookup of the remote and support UUIDs for a site ID. A 200 reply with both
     * hex strings decodes them through SupportUUIDs. Every other case calls result with false and
     * two nulls.
     */
    public void getSupportUUID(int siteID, @NonNull final Function3<Boolean, UUID, UUID> result) {
        switch (status.getValue()) {
            case LOGGED_IN_INSTALLER:
                http.get("/supportuuid/" + siteID, SupportUUIDs.class, (output, status, headers, e) -> {
                    if (e == null) {
                        if (status == 200) {
                            // Both strings are checked before the accessors run, because decoding
                            // a null string would throw inside the callback.
                            if (output != null && output.remoteUUIDString != null && output.supportUUIDString != null) {
                                result.call(true, output.remoteUUID(), output.supportUUID());
                            } else {
                                Log.error("Bad response");
                                result.call(false, null, null);
                            }
                        } else {
                            checkAuthentication(status);
                            result.call(false, null, null);
                        }
                    } else {
                        Log.error("getSupportUUID failed:", e);
                        result.call(false, null, null);
                    }
                });
                break;
            case NOT_LOGGED_IN:
            case LOGIN_FAILED:
            case LOGGED_IN_CONSUMER:
            default:
                Log.error("Not logged in");
                result.call(false, null, null);
                break;
        }
    }

    /* Cloud available detector */

    private class CloudAvailableResponse {

        /**
         * A CloudAvailableResponse built with new has available false and country null. This class
         * uses that state to mean the cloud is not available.
         */
        @SerializedName("enabled")
        public Boolean available = false;
        @SerializedName("countryCode")
        public String country = null;

        @Override
        public String toString() {
            return "CloudAvailableResponse{" +
                    "available=" + available +
                    ", country='" + country + '\'' +
                    '}';
        }
    }

    /**
     * The value published on cloudAvailable. The country is set only when the server confirmed
     * availability. An availability that comes only from the gateway's own cloud state carries a
     * null country.
     */
    public static class CloudAvailable {
        public boolean available;
        public String country;

        private CloudAvailable(boolean available, String country) {
            this.available = available;
            this.country = country;
        }

        /**
         * Each call returns a new instance, so subscribers should compare fields rather than
         * references.
         */
        public static CloudAvailable NOT_AVAILABLE() {
            return new CloudAvailable(false, null);
        }

        public static CloudAvailable AVAILABLE(String country) {
            return new CloudAvailable(true, country);
        }

        @Override
        public String toString() {
            return "CloudAvailable{" +
                    "available=" + available +
                    ", country='" + country + '\'' +
                    '}';
        }
    }

    /**
     * Builds two streams from the current gateway and combines them. One asks the server whether
     * cloud is enabled for the site's country. The other reports whether the gateway itself is in
     * an online cloud state. switchMap drops the previous gateway's streams when the gateway
     * changes.
     */
    private void setupCloudAvailabilityMonitoring() {
        // Read once, before the subscription below uses cpDataStore in its mapping.
        cpDataStore = CPFileReader.INSTANCE.readMasterDataFromFiles(model.getApplication());

        model.getCurrentGateway()
                .switchMap(gateway -> {
                    // Only a gateway that supports internet connection gets a country lookup. Any
                    // other gateway, or none, yields an empty country.
                    if (gateway != null && gateway.getGatewayFeatures().getSupportsConnectToInternet()) {
                        return gateway.getModel().getSiteLocation().map(location -> {
                            // Matches the site's alpha-2 abbreviation without regard to case and
                            // takes the alpha-3 code. For example, "de" matches DE and gives
                            // "DEU". No match gives an empty Optional.
                            Optional<CPCountry> country = Stream.of(cpDataStore.getCountryList())
                                    .filter(c -> c.getAlpha2().equalsIgnoreCase(location.getAbbreviation()))
                                    .findFirst();

                            if (country.isPresent()) {
                                return Optional.of(country.get().getAlpha3());
                            } else {
                                return Optional.<String>empty();
                            }
                        });
                    } else {
                        return Observable.just(Optional.<String>empty());
                    }
                })
                .subscribe(country -> {
                    if (country.isPresent()) {
                        cloudAvailable(country.get());
                    } else {
                        // Without a country, the server answer is reset to not available, so a
                        // previous gateway's positive result does not remain.
                        cloudAvailableResponse.call(new CloudAvailableResponse());
                    }
                });

        // Treats ANONYMOUS and ENABLED cloud states as online. Every other state, or no gateway at
        // all, maps to false.
        Observable<Boolean> gatewayOnline = model.getCurrentGateway()
                .switchMap(gateway -> {
                    if (gateway != null) {
                        return gateway.cloudState.map(state -> {
                            switch (state) {
                                case ANONYMOUS:
                                case ENABLED:
                                    return true;
                                default:
                                    return false;
                            }
                        });
                    } else {
                        return Observable.just(false);
                    }
                });

        // combineLatest emits only after both sources have produced a value, and then again on
        // each change of either one. cloudAvailableResponse already holds an initial value.
        Observable
                .combineLatest(cloudAvailableResponse, gatewayOnline, Pair::new)
                .map(input -> {
                    Log.debug("CLOUDAVAILABLE: combine: " + input.getValue0() + " / " + input.getValue1());
                    // A positive server answer wins and carries its country. Otherwise an online
                    // gateway still counts as available with a null country. For example, server
                    // false with gateway ENABLED gives AVAILABLE(null).
                    if (input.getValue0().available) {
                        return CloudAvailable.AVAILABLE(input.getValue0().country);
                    } else if (input.getValue1()) {
                        // Gateway cloud state already is online -> indicate available anyway
                        return CloudAvailable.AVAILABLE(null);
                    } else {
                        return CloudAvailable.NOT_AVAILABLE();
                    }
                })
                .subscribe(available -> {
                    Log.debug("CLOUDAVAILABLE: " + available);
                    this.cloudAvailable.call(available);
                });
    }

    /**
     * Asks the server whether cloud can be enabled for an alpha-3 country code. The reply, or a
     * default not-available response on failure, is pushed into cloudAvailableResponse.
     */
    private void cloudAvailable(@NonNull String countryCode) {
        Log.debug("CLOUDAVAILABLE: check country " + countryCode);

        String query = "countrycode=" + countryCode + "&applicationversion=1.9.4&applicationid=com.zenberel.evalvecontrol";

        http.get("/cloud/forward/api/devices/checkforcloudenabling?" + query, CloudAvailableResponse.class, (result, status, headers, e) -> {
            // Integer division checks for 2xx. For example, 204 / 100 == 2, while 404 / 100 == 4.
            if (status / 100 == 2 && result != null) {
                cloudAvailableResponse.call(result);
            } else {
                Log.error("Get status failed:" + e);
                cloudAvailableResponse.call(new CloudAvailableResponse());
            }
        });
    }

    /* My Buildings */

    public static class CloudBuilding {
        @SerializedName("id")
        public Integer id;
        @SerializedName("name")
        public String name;
        @SerializedName("street")
        public String street;
        @SerializedName("streetNumber")
        public String streetNumber;
        @SerializedName("postcode")
        public String postcode;
        @SerializedName("city")
        public String city;
        @SerializedName("countryIsoCode")
        public String countryIsoCode;

        /**
         * Builds a building from its parts, for example to send in CloudEnableBody.
         */
        public CloudBuilding(Integer id, String name, String street, String streetNumber, String postcode, String city, String countryIsoCode) {
            this.id = id;
            this.name = name;
            this.street = street;
            this.streetNumber = streetNumber;
            this.postcode = postcode;
            this.city = city;
            this.countryIsoCode = countryIsoCode;
        }

        @Override
        public String toString() {
            // Street and number are joined with no separator, and then city and country follow
            // with commas. For example, street "Main", number "5", city "Town" and country "NL"
            // give "Main5, Town, NL".
            return String.join(", ", String.join("", street, streetNumber), city, countryIsoCode);
        }
    }

    public interface ICloudBuildingResultHandler {
        void handleResult(Boolean ok, List<CloudBuilding> buildings);
    }

    /**
     * Fetches the buildings of the customer behind the given bearer token. The list is parsed and
     * entries that are entirely placeholders are dropped. Failure reports false with a null list.
     * Any exception thrown inside the try is reported the same way.
     */
    public void getMyBuildings(String azureAccessToken, @NonNull final ICloudBuildingResultHandler handler) {
        try {
            Map<String, List<String>> headers = new HashMap<>();
            headers.put("Authorization", Arrays.asList("Bearer " + azureAccessToken));

            http.getArray("/cloud/forward/api/customers/buildings", headers, (json, status, responseHeaders, e) -> {
                if (status / 100 == 2 && json != null) {
                    Type t = new TypeToken<List<CloudBuilding>>() {}.getType();

                    // Keeps a building unless name, street, postcode and city are all "unknown".
                    // One real field is enough to keep it.
                    Stream<CloudBuilding> buildings =
                            Stream.of((List<CloudBuilding>)new Gson().fromJson(json, t))
                                    .filter(b -> !b.name.equals("unknown") || !b.street.equals("unknown") || !b.postcode.equals("unknown") || !b.city.equals("unknown"));

                    handler.handleResult(true, buildings.collect(Collectors.toList()));
                } else {
                    // Failed
                    Log.error("Cannot get buildings: " + status, e);

                    handler.handleResult(false, null);
                }
            });
        } catch (Exception e) {
            Log.error("getMyBuildings error: ", e);
            handler.handleResult(false, null);
        }
    }

    /* Cloud Enable */

    private static class CloudEnableBody {
        /**
         * Gson serializes this body by the names shown. enableCloud fills every field before
         * posting.
         */
        @SerializedName("remoteUUID")
        public String remoteUUID;
        @SerializedName("webUUID")
        public String webUUID;
        /**
         * enableCloud replaces this empty default with "RAD".
         */
        @SerializedName("gatewayType")
        public String gatewayType = "";
        @SerializedName("siteID")
        public String siteID;
        @SerializedName("azureAccessToken")
        public String azureAccessToken;
        @SerializedName("azureRefreshToken")
        public String azureRefreshToken;
        @SerializedName("anonymousID")
        public String anonymousID;
        @SerializedName("deviceProductSerials")
        public List<DeviceProductSerial> deviceProductSerials;
        @SerializedName("building")
        public CloudBuilding building;
    }

    private static class CloudEnableResult {
        /**
         * The /cloud/enable reply. The email is passed on to the gateway on success, and the
         * result text is only logged on failure.
         */
        @SerializedName("result")
        public String result = "";
        @SerializedName("email")
        public String email;
    }

    /**
     * First enables cloud on the gateway, because the request needs its remote UUID. It then sends
     * the gateway's UUIDs, the tokens, the serials and the building to /cloud/enable. The gateway
     * is told whether this succeeded or failed. Every path calls handler exactly once.
     */
    public void enableCloud(Gateway gateway, String siteID, String accessToken, String refreshToken, String anonymousID, List<DeviceProductSerial> deviceProductSerials, CloudBuilding building, @NonNull final IResultHandler handler) {
        // Enable cloud on the gateway first, so we have a remote uuid
        gateway.enableCloud(ok -> {
            if (ok) {
                CloudEnableBody body = new CloudEnableBody();

                // Read only after the gateway reports success, since the remote UUID may be set as
                // part of enabling.
                UUID remoteUUID = gateway.remoteUUID.getValue();
                if (remoteUUID != null) {
                    // UUID.toString is lower-case already. Removing the dashes turns
                    // "123e4567-e89b-12d3-a456-426614174000" into
                    // "123e4567e89b12d3a456426614174000".
                    body.remoteUUID = remoteUUID.toString().toLowerCase().replace("-", "");
                } else {
                    Log.error("No remoteUUID");
                    handler.handleResult(false);
                    return;
                }

                UUID webUUID = gateway.webUUID.getValue();
                if (webUUID != null) {
                    body.webUUID = webUUID.toString().toLowerCase().replace("-", "");
                } else {
                    Log.error("No webUUID");
                    handler.handleResult(false);
                    return;
                }

                body.gatewayType = "RAD";
                body.siteID = siteID;
                body.azureAccessToken = accessToken;
                body.azureRefreshToken = refreshToken;
                body.anonymousID = anonymousID;
                body.deviceProductSerials = deviceProductSerials;
                body.building = building;

                // Enable cloud data to server
                http.post("/cloud/enable", body, CloudEnableResult.class, (result, status, headers, e) -> {
                    // A missing reply body counts as failure even with a 2xx status, because the
                    // email comes from that body.
                    if (result != null) {
                        if (status / 100 == 2) {
                            Log.debug("Enable cloud ok");
                            gateway.cloudEnabled(accessToken, refreshToken, result.email);
                            handler.handleResult(true);
                        } else {
                            Log.error("Enable cloud failed:" + status + " / " + result.result);
                            gateway.cloudEnableFailed();
                            handler.handleResult(false);
                        }
                    } else {
                        Log.error("Enable cloud failed:" + status + " / " + e);
                        gateway.cloudEnableFailed();
                        handler.handleResult(false);
                    }
                });
            } else {
                handler.handleResult(false);
            }
        });
    }


    /* Cloud Disable */

    public void disableCloud(Gateway gateway, @NonNull final Gateway.IResultHandler handler) {
        // Tells the server to disable cloud for the gateway's remote UUID, then disables it on the
        // gateway. Without a remote UUID, it fails at once and sends no request.
        UUID remoteUUID = gateway.remoteUUID.getValue();

        if (remoteUUID != null) {
            JsonObject json = new JsonObject();
            json.addProperty("remoteUUID", remoteUUID.toString().toLowerCase().replace("-", ""));

            http.post("/cloud/disable", json, (status, headers, e) -> {
                // A 404 is accepted like a 2xx reply, so the local disable still runs when the
                // server no longer knows the site.
                if (status / 100 != 2 && status != 404) {
                    Log.error("Disable cloud failed: " + status);
                    handler.handleResult(false);
                    return;
                }

                Log.debug("Disable cloud ok");

                // Disable locally too; the result of the local disable is not used
                gateway.disableCloud(localDisableOk -> handler.handleResult(true));
            });
        } else {
            Log.error("No remoteUUID");
            handler.handleResult(false);
        }
    }

    /* Status */

    private class CloudSiteStatus {
        /**
         * Gson fills this from the site state reply. The anonymous flag chooses between ANONYMOUS
         * and ENABLED.
         */
        @SerializedName("email")
        public String email;
        @SerializedName("anonymous")
        public Boolean anonymous = true;
    }

    public void getCloudStatus(UUID remoteUUID, @NonNull final Gateway.IGetCloudStatusResultHandler handler) {
        // Maps the server's site state to a gateway cloud state: 2xx with a body gives ANONYMOUS
        // or ENABLED plus the email, 404 gives DISABLED, and anything else gives UNKNOWN.
        http.get("/cloud/sitestates/" + remoteUUID.toString().toLowerCase().replace("-", ""), CloudSiteStatus.class, (s, status, headers, e) -> {
            if (status / 100 == 2 && s != null) {
                handler.handleResult(s.anonymous ? Gateway.CloudState.ANONYMOUS : Gateway.CloudState.ENABLED, s.email);
            } else if (status == 404) {
                handler.handleResult(Gateway.CloudState.DISABLED, null);
            } else {
                Log.error("Get sitestate failed:" + e);
                handler.handleResult(Gateway.CloudState.UNKNOWN, null);
            }
        });
    }

    /**
     * Health report of the cloud backend from /cloud/check/latestStatus. isAvailable() turns it
     * into a single yes or no.
     */
    public class CloudStatus {
        @SerializedName("createdOn")
        public String createdOn;
        @SerializedName("api")
        public Boolean api = false;
        @SerializedName("sitemanager")
        public Boolean sitemanager = false;
        @SerializedName("db")
        public Boolean db = false;
        @SerializedName("rabbitOnline")
        public Boolean rabbitOnline = false;
        @SerializedName("rabbitWorking")
        public Boolean rabbitWorking = false;
        @SerializedName("csyGatewayConnected")

        public Boolean csyGatewayConnected = false;
        @SerializedName("csyGatewayDisconnected")
        public Boolean getCsyGatewayDisconnected = false;
        @SerializedName("rabbitRemark")
        public String rabbitRemark;
        @SerializedName("csyRemark")
        public String csyRemark;

        /**
         * True only when the report is younger than ten minutes (600,000 ms) and the api,
         * sitemanager, db, rabbitOnline and rabbitWorking flags are all true. The remaining flags
         * and remarks are not considered. A missing or unparsable createdOn gives false.
         */
        public Boolean isAvailable() {
            if (createdOn != null) {
                try {
                    Date d = Formatters.INSTANCE.getUtcTimeFormatter().parse(createdOn);
                    Date now = new Date();
                    long age = now.getTime() - d.getTime();
                    // For example, a report created 9 minutes ago (540,000 ms) is checked further,
                    // while one created 11 minutes ago returns false.
                    if (age < 10 * 60 * 1000) {
                        return api && sitemanager && db && rabbitOnline && rabbitWorking;
                    }
                } catch (Exception e) {
                    Log.error("Parse error", e);
                }
            }

            return false;
        }

    }

    public interface IGetCloudSystemStatusResultHandler {
        void handleResult(CloudStatus status);
    }

    /**
     * Passes the parsed health report to the handler, or null when the reply is not 2xx or has no
     * body.
     */
    public void getCloudSystemStatus(@NonNull final IGetCloudSystemStatusResultHandler handler) {
        http.get("/cloud/check/latestStatus", CloudStatus.class, (result, status, headers, e) -> {
            if (status / 100 == 2 && result != null) {
                handler.handleResult(result);
            } else {
                Log.error("Get status failed:" + e);
                handler.handleResult(null);
            }
        });
    }

    /* Serials */

    public enum CheckSerialResult {
        /**
         * OK means a 2xx reply with a body, NOT_FOUND means 404, and FAILED covers every other
         * outcome.
         */
        OK,
        NOT_FOUND,
        FAILED
    }

    public interface ICheckSerialResultHandler {
        void handleResult(CheckSerialResult ok, String detail);
    }
    /**
     * Asks whether a device serial exists, sending the bearer token when one is given. A 2xx reply
     * with a body gives OK, and a 404 gives NOT_FOUND. Any other status gives FAILED with a detail
     * such as "Code: 500".
     */
    public void checkSerialNumber(String accessToken, UUID remoteUUID, @NonNull String serialNumber, @NonNull final ICheckSerialResultHandler handler) {
        Map<String, List<String>> headers = new HashMap<>();

        if (accessToken != null) {
            headers.put("Authorization", Arrays.asList("Bearer " + accessToken));
        }

        String param = "";
        if (remoteUUID != null) {
            // Starts with "?" because the path has no query yet.
            param = "?remoteUUID=" + Utils.bytesToHex(Utils.UUIDtoBytes(remoteUUID), false);
        }

        String query = "/cloud/forward/api/devices/" + serialNumber + "/exists" + param;

        http.get(query, headers, (result, status, responseHeaders, e) -> {
            if (status / 100 == 2 && result != null) {
                handler.handleResult(CheckSerialResult.OK, null);
            } else if (status == 404) {
                handler.handleResult(CheckSerialResult.NOT_FOUND, null);
            } else {
                handler.handleResult(CheckSerialResult.FAILED, "Code: " + status);
            }
        });
    }

    public interface IStringResultHandler {
        void handleResult(String result, String detail);
    }
    /**
     * Requests a new serial number for gatewayType RAD, sending the bearer token when one is
     * given. On success the reply string is passed on. On failure the result is null and the
     * detail is "Code: " plus the status.
     */
    public void allocateSerialNumber(String accessToken, UUID remoteUUID, @NonNull final IStringResultHandler handler) {
        Map<String, List<String>> headers = new HashMap<>();

        if (accessToken != null) {
            headers.put("Authorization", Arrays.asList("Bearer " + accessToken));
        }

        String param = "";
        if (remoteUUID != null) {
            // Starts with "&" because the query already begins with gatewayType.
            param = "&remoteUUID=" + Utils.bytesToHex(Utils.UUIDtoBytes(remoteUUID), false);
        }

        String query = "/cloud/forward/api/devices/allocateserialnumber?gatewayType=RAD" + param;

        http.post(query, headers, (serial, status, responseHeaders, e) -> {
            if (status / 100 == 2 && serial != null) {
                handler.handleResult(serial, null);
            } else {
                Log.error("Allocate serial failed", e);
                handler.handleResult(null, "Code: " + status);
            }
        });
    }

    /**
     * Same request as allocateSerialNumber but with anonymous=1, no headers and no remote UUID.
     */
    public void allocateAnonymousSerialNumber(@NonNull final IStringResultHandler handler) {
        String query = "/cloud/forward/api/devices/allocateserialnumber?gatewayType=RAD&anonymous=1";

        http.post(query, null, (serial, status, responseHeaders, e) -> {
            if (status / 100 == 2 && serial != null) {
                handler.handleResult(serial, null);
            } else {
                Log.error("Allocate serial failed", e);
                handler.handleResult(null, "Code: " + status);
            }
        });
    }

    /**
     * Posts with no headers and passes the returned string as the result, or null with a "Code: "
     * detail on failure.
     */
    public void createAnonymousCustomerOID(@NonNull final IStringResultHandler handler) {
        String query = "/cloud/forward/api/users/createCustomerOid";

        http.post(query, null, (serial, status, responseHeaders, e) -> {
            if (status / 100 == 2 && serial != null) {
                handler.handleResult(serial, null);
            } else {
                Log.error("Allocate serial failed", e);
                handler.handleResult(null, "Code: " + status);
            }
        });
    }

    /* Linked site states */

    public class CloudSiteState {
        /**
         * One site from /cloud/sitestates or /cloud/deviceproductserials, with its serial lists
         * for each kind of device.
         */
        @SerializedName("siteId")
        public String siteId;
        @SerializedName("csyDeviceProductSerials")
        public List<DeviceProductSerial> csyDeviceProductSerials;
        @SerializedName("radDeviceProductSerials")
        public List<DeviceProductSerial> radDeviceProductSerials;
    }

    public interface IGetCloudSitesResultHandler {
        void handleResult(List<CloudSiteState> sites, String message);
    }

    /**
     * Lists the cloud sites for a token sent in the query string. The token is URL-encoded because
     * it goes into the URL. On failure the handler gets null sites and a "Code: " or "Query error"
     * message.
     */
    public void getCloudSites(String azureAccessToken, IGetCloudSitesResultHandler handler) {
        try {
            // URLEncoder.encode with a charset name declares UnsupportedEncodingException, which
            // the surrounding catch handles.
            String query = "azureToken=" + URLEncoder.encode(azureAccessToken, "utf-8");

            http.getArray("/cloud/sitestates?" + query, null, (json, status, responseHeaders, e) -> {
                if (status / 100 == 2 && json != null) {
                    Type t = new TypeToken<List<CloudSiteState>>() {}.getType();
                    handler.handleResult(new Gson().fromJson(json, t), null);
                } else {
                    // Failed
                    Log.error("Cannot get sitestates: " + status, e);

                    handler.handleResult(null, "Code: " + status);
                }
            });
        } catch (Exception e) {
            Log.error("getCloudSites error: ", e);
            handler.handleResult(null, "Query error");
        }
    }

    /* Device product serials */

    public static class DeviceProductSerial {
        @SerializedName("deviceSerial")
        public String deviceSerial;
        @SerializedName("productSerial")
        public String productSerial;
        @SerializedName("deviceType")
        public int deviceType;

        /**
         * Used both to fill the serials in CloudEnableBody and as input to
         * setSiteDeviceProductSerials.
         */
        public DeviceProductSerial(String deviceSerial, String productSerial, int deviceType) {
            this.deviceSerial = deviceSerial;
            this.productSerial = productSerial;
            this.deviceType = deviceType;
        }
    }

    /**
     * Posts the serial list for a site, addressed by the remote UUID in hex in the path, and
     * passes on the server's string reply. An empty list sends an empty deviceProductSerials
     * array.
     */
    public void setSiteDeviceProductSerials(UUID remoteUUID, List<DeviceProductSerial> serials, @NonNull final IStringResultHandler handler) {
        JsonObject body = new JsonObject();
        JsonArray array = new JsonArray();

        // Each item is written with its three fields by hand rather than through Gson
        // serialization of the class.
        for (DeviceProductSerial serial : serials) {
            JsonObject item = new JsonObject();
            item.addProperty("deviceSerial", serial.deviceSerial);
            item.addProperty("productSerial", serial.productSerial);
            item.addProperty("deviceType", serial.deviceType);
            array.add(item);
        }

        body.add("deviceProductSerials", array);

        http.post("/cloud/setsitedeviceproductserials/" + Utils.bytesToHex(Utils.UUIDtoBytes(remoteUUID), false), body, String.class, (result, status, headers, e) -> {
            if (status / 100 == 2 && result != null) {
                handler.handleResult(result, null);
            } else {
                Log.error("Allocate serial failed", e);
                handler.handleResult(null, "Code: " + status);
            }
        });
    }

    /**
     * Fetches the serial lists for one remote UUID and parses them into the same CloudSiteState
     * shape and handler as getCloudSites. A failure is logged only at info level.
     */
    public void getDeviceProductSerials(UUID remoteUUID, IGetCloudSitesResultHandler handler) {
        try {
            String query = "remoteUUID=" + URLEncoder.encode(Utils.bytesToHex(Utils.UUIDtoBytes(remoteUUID), false), "utf-8");

            http.getArray("/cloud/deviceproductserials?" + query, null, (json, status, responseHeaders, e) -> {
                if (status / 100 == 2 && json != null) {
                    Type t = new TypeToken<List<CloudSiteState>>() {}.getType();
                    handler.handleResult(new Gson().fromJson(json, t), null);
                } else {
                    Log.info("Cannot get getDeviceProductSerials: " + status, e);

                    handler.handleResult(null, "Code: " + status);
                }
            });
        } catch (Exception e) {
            Log.error("getDeviceProductSerials error: ", e);
            handler.handleResult(null, "Query error");
        }
    }

    /**
     * Looks up a string for a mainboard serial placed in the path. A 2xx reply with a body is
     * passed on. Anything else gives null and a "Code: " detail.
     */
    public void getSapSerialByMainboardSerial(String ccSerialNumber, @NonNull final IStringResultHandler handler) {
        String query = "/cloud/forward/api/devices/byserial/" + ccSerialNumber + "/exists";

        http.get(query, String.class, (serial, status, responseHeaders, e) -> {
            if (status / 100 == 2 && serial != null) {
                handler.handleResult(serial, null);
            } else {
                Log.error("Allocate serial failed", e);
                handler.handleResult(null, "Code: " + status);
            }
        });
    }

    /* What's new */

    public class CloudWhatsNewItem {
        @SerializedName("image")
        public String image;
        @SerializedName("title")
        public String title;
        @SerializedName("body")
        public String body;
    }

    /**
     * Bundled what's-new content. version is compared with the last version shown, which is stored
     * in preferences.
     */
    public class CloudWhatsNew {
        @SerializedName("version")
        public int version;
        @SerializedName("title")
        public String title;
        @SerializedName("items")
        public List<CloudWhatsNewItem> items;
    }

    /**
     * Parsed from the raw resource at construction. It stays null if reading or parsing failed,
     * and cloudWhatsNewShown reads its version.
     */
    public CloudWhatsNew wizard;
    /**
     * Set only while a newer what's-new version is waiting to be shown, and cleared once it has
     * been shown.
     */
    private Subscription wizardDisposable;
    /**
     * Stored in the same preferences file as the session, under its own key.
     */
    private final String VERSIONSHOWN_KEY = "CloudWhatsNewVersionShown";

    /**
     * A PublishSubject does not replay, so only subscribers present when the cloud becomes
     * available receive the signal.
     */
    public PublishSubject<Boolean> showCloudWhatsNew = PublishSubject.create();

    /**
     * Reads the bundled what's-new JSON. If its version is newer than the one stored (0 when
     * none), it emits on showCloudWhatsNew each time cloudAvailable reports available. Any read or
     * parse error is logged and leaves the prompt off.
     */
    private void setupCloudWhatsNew() {
        try {
            final Resources resources = model.getApplication().getResources();
            final InputStream inputStream = resources.openRawResource(R.raw.whatsnewincloud);
            StringBuilder sb = new StringBuilder();
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
                String line;
                // Lines are joined without separators. Newlines between JSON tokens are only
                // whitespace, so parsing is unaffected.
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
            }

            wizard = new Gson().fromJson(sb.toString(), CloudWhatsNew.class);

            SharedPreferences prefs = model.getApplication().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            // For example, a stored 2 and a bundled version of 3 arm the prompt. A stored 3 leaves
            // it off.
            Integer version = prefs.getInt(VERSIONSHOWN_KEY, 0);

            if (wizard.version > version) {
                // cloudAvailable is a BehaviorRelay, so its current value is checked right away on
                // subscribe, and each later change is checked as well.
                wizardDisposable = cloudAvailable.subscribe(available -> {
                    if (available.available) {
                        showCloudWhatsNew.onNext(true);
                    }
                });
            }
        } catch (Exception e) {
            Log.error("Cannot read json", e);
        }
    }

    /**
     * Stops further prompts and stores the bundled version, so later starts with the same resource
     * skip the prompt. wizard must have been read by setupCloudWhatsNew before this is called.
     */
    public void cloudWhatsNewShown() {
        if (wizardDisposable != null) {
            wizardDisposable.unsubscribe();
            wizardDisposable = null;
        }

        SharedPreferences prefs = model.getApplication().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // commit() writes at once, so the stored version is in place before the next startup reads
        // it.
        prefs.edit().putInt(VERSIONSHOWN_KEY, wizard.version).commit();
    }
}
