/*
 * Calls a REST API under a base URL through a named Ion client, and can pin the server's public
 * key from a bundled certificate when it is built. Every request method resolves its path with
 * getAbsoluteUrl and sends the current access token in the X-AUTH-TOKEN header. It then turns
 * Ion's future into one of the nested callback interfaces. On success the callback gets the
 * result, the HTTP status, the header multimap and the Response's exception; on failure it gets
 * status 0 and null headers. Each call returns an HttpCancellable over the Ion future, and
 * setAccessToken must run before a request is built for that request to carry the token.
 */
package com.zenberel.connectcontrol.network.http;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Cancellable;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.zenberel.connectcontrol.model.Cloud;
import com.zenberel.connectcontrol.utils.MD5;
import com.zenberel.connectcontrol.utils.PubKeyPinManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.net.ssl.TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Http {
    private static final Logger Log = LoggerFactory.getLogger(Http.class);
    private static final String XAUTHTOKEN_HEADER = "X-AUTH-TOKEN";
    private final Ion ion;
    /**
     * Read when each request is built, so a later setAccessToken does not change requests already
     * built; null until setAccessToken is called.
     */
    private String accessToken;
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    private String BASE_URL;
    private Context context;
    /**
     * Gets the byte counts from Ion's progress callback while downloadFile writes the body.
     */
    public interface IDownloadProgress {
        void progress(long downloaded, long total);
    }

    /**
     * Callback for requests that return a parsed body; on a transport failure result and headers
     * are null and statusCode is 0, so 0 marks "no HTTP response" rather than a server code.
     */
    public interface HttpResponse<T> {
        void handleResponse(T result, int statusCode, Multimap headers, Exception e);
    }
    /**
     * Same contract as HttpResponse for calls whose body is not handed back, with statusCode 0 and
     * null headers on failure.
     */
    public interface EmptyHttpResponse {
        void handleResponse(int statusCode, Multimap headers, Exception e);
    }
    /**
     * Used by downloadFile: result is true when the file was written and, if an MD5 was given,
     * matched it; false comes with the Throwable that stopped it.
     */
    public interface FileHttpResponse<T> {
        void handleResponse(Boolean result, Throwable e);
    }
    /**
     * Uses the default base URL, certificate resource and Ion instance name, so this constructor
     * always attempts key pinning.
     */
    public Http(Context context) {
        this(context, "https://connect-api.service.example/api", "52dn.nl.der", "http");
    }
    /**
     * resourceName is a classpath resource holding an X.509 certificate; null or empty skips
     * pinning and leaves the Ion instance's trust managers as they were. Any failure while loading
     * or parsing the certificate, including a missing resource, is logged and rethrown as
     * IllegalStateException, so construction either installs the pin or throws.
     */
    public Http(Context context, String baseUrl, String resourceName, String ionName) {
        this.BASE_URL = baseUrl;
        this.context = context;
        // Ion.getInstance shares one instance per name, so the trust managers set below also apply
        // to other Http objects and callers that use the same ionName.
        this.ion = Ion.getInstance(context, ionName);

        if (resourceName != null && !resourceName.isEmpty()) {
            InputStream certificate = null;
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                // Resolved through a class loader, so resourceName is a path from the classpath
                // root with no leading slash.
                certificate = new BufferedInputStream(Cloud.class.getClassLoader().getResourceAsStream(resourceName));

                // Pin the public key of the bundled certificate
                X509Certificate ca =
                        (X509Certificate) certificateFactory.generateCertificate(certificate);
                PublicKey pk = ca.getPublicKey();
                PubKeyPinManager pinManager = new PubKeyPinManager(pk);

                // Installs a single trust manager built from the certificate's key, so TLS server
                // checks on this Ion instance go through PubKeyPinManager.
                ion.getHttpClient().getSSLSocketMiddleware().setTrustManagers(new TrustManager[]{pinManager});
            } catch (Exception e) {
                Log.error("Error initializing TLS: ", e);
                throw new IllegalStateException("Error initializing TLS", e);
            } finally {
                // Close errors are ignored because by then the certificate has either been parsed
                // or the constructor is already throwing.
                if (certificate != null) {
                    try {
                        certificate.close();
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    /**
     * Joins BASE_URL and relativeUrl with one slash at the seam: base "x/" with "/devices" drops a
     * slash, giving "x/devices"; base "x" with "devices" adds one. Mixed cases concatenate as they
     * are. relativeUrl must not be null, and "" against a base with no trailing slash yields the
     * base plus "/".
     */
    private String getAbsoluteUrl(String relativeUrl) {
        if(BASE_URL.endsWith("/") && relativeUrl.startsWith("/"))
            return BASE_URL + relativeUrl.substring(1);
        if(!BASE_URL.endsWith("/") && !relativeUrl.startsWith("/"))
            return BASE_URL + "/" + relativeUrl;

        return BASE_URL + relativeUrl;
    }

    /**
     * Returns the body as text; success forwards status, headers and the Response's exception,
     * fail reports a transport error as status 0.
     */
    public HttpCancellable get(String url, HttpResponse<String> response) {
        return new HttpCancellable(ion.build(context)
                .load(getAbsoluteUrl(url))
                .setHeader(XAUTHTOKEN_HEADER, accessToken)
                .asString()
                .withResponse()
                .success(ionResponse -> {
                    ionResponse.getHeaders().code();
                    response.handleResponse(ionResponse.getResult(), ionResponse.getHeaders().code(), ionResponse.getHeaders().getHeaders().getMultiMap(), ionResponse.getException());
                }).fail(e -> {
                    if(e != null) {
                        Log.error("GET FAILED: " + e);
                        response.handleResponse(null, 0, null, e);
                    }
                }));
    }

    /**
     * Like the text GET, but adds the caller's headers after the token; headers is a multimap, so
     * one name can carry several values.
     */
    public HttpCancellable get(String url, Map<String, List<String>> headers, HttpResponse<String> response) {
        return new HttpCancellable(ion.build(context)
                .load(getAbsoluteUrl(url))
                .setHeader(XAUTHTOKEN_HEADER, accessToken)
                .addHeaders(headers)
                .asString()
                .withResponse()
                .success(ionResponse -> {
                    ionResponse.getHeaders().code();
                    response.handleResponse(ionResponse.getResult(), ionResponse.getHeaders().code(), ionResponse.getHeaders().getHeaders().getMultiMap(), ionResponse.getException());
                }).fail(e -> {
                    Log.error("GET FAILED: " + e);
                    response.handleResponse(null, 0, null, e);
                }));
    }

    /**
     * The result type is picked at call time by clazz, and Ion deserializes the body into it.
     */
    public <T> HttpCancellable get(String url, Class<T> clazz, HttpResponse<T> response) {
        return new HttpCancellable(ion.build(context)
                .load(getAbsoluteUrl(url))
                .setHeader(XAUTHTOKEN_HEADER, accessToken)
                .as(clazz)
                .withResponse()
                .success(ionResponse -> {
                    ionResponse.getHeaders().code();
                    response.handleResponse(ionResponse.getResult(), ionResponse.getHeaders().code(), ionResponse.getHeaders().getHeaders().getMultiMap(), ionResponse.getException());
                }).fail(e -> {
                    if(e != null) {
                        Log.error("GET FAILED: " + e);
                        response.handleResponse(null, 0, null, e);
                    }
                }));
    }

    /**
     * Reads the body as a Gson JsonArray, for endpoints whose top-level JSON is an array, and adds
     * the caller's headers like the other header-taking GET.
     */
    public <T> HttpCancellable getArray(String url, Map<String, List<String>> headers, HttpResponse<JsonArray> response) {
        return new HttpCancellable(ion.build(context)
                .load(getAbsoluteUrl(url))
                .setHeader(XAUTHTOKEN_HEADER, accessToken)
                .addHeaders(headers)
                .asJsonArray()
                .withResponse()
                .success(ionResponse -> {
                    ionResponse.getHeaders().code();
                    response.handleResponse(ionResponse.getResult(), ionResponse.getHeaders().code(), ionResponse.getHeaders().getHeaders().getMultiMap(), ionResponse.getException());
                }).fail(e -> {
                    if(e != null) {
                        Log.error("GET FAILED: " + e);
                        response.handleResponse(null, 0, null, e);
                    }
                }));
    }

    /**
     * Sends formFields as URL-encoded body parameters and deserializes the reply into clazz. The
     * map is copied into a Hashtable of one-element lists because setBodyParameters takes a
     * multimap, so a null key throws NullPointerException from Hashtable.put before any request is
     * made.
     */
    public <T> HttpCancellable post(String url, Map<String, String> formFields, Class<T> clazz, HttpResponse<T> response) {

        Hashtable<String, List<String>> postParams = new Hashtable<>();
        for (String key : formFields.keySet()) {
            // For example {"user": "a"} becomes {"user": ["a"]}.
            postParams.put(key, Arrays.asList(formFields.get(key)));
        }

        return new HttpCancellable(ion.build(context)
                .load(getAbsoluteUrl(url))
                .setHeader(XAUTHTOKEN_HEADER, accessToken)
                .setBodyParameters(postParams)
                .as(clazz)
                .withResponse()
                .fail(e -> {
                    Log.error("POST FAILED: " + e);
                    response.handleResponse(null, 0, null, e);
                })
                .success(ionResponse -> {
                    int statusCode = ionResponse.getHeaders().code();
                    response.handleResponse(ionResponse.getResult(), statusCode, ionResponse.getHeaders().getHeaders().getMultiMap(), ionResponse.getException());
                }));
    }

    /**
     * This request carries only headers and no body, so the method is named in load, and the reply
     * is returned as text.
     */
    public HttpCancellable post(String url, Map<String, List<String>> headers, HttpResponse<String> response) {
        return new HttpCancellable(ion.build(context)
                .load("POST", getAbsoluteUrl(url))
                .setHeader(XAUTHTOKEN_HEADER, accessToken)
                .addHeaders(headers)
                .asString()
                .withResponse()
                .fail(e -> {
                    if(e != null) {
                        Log.error("POST FAILED: " + e);
                        response.handleResponse(null, 0, null, e);
                    }
                })
                .success(ionResponse -> {
                    response.handleResponse(ionResponse.getResult(), ionResponse.getHeaders().code(), ionResponse.getHeaders().getHeaders().getMultiMap(), ionResponse.getException());
                }));
    }

    /**
     * Posts a JSON object; the reply body is read as a string but only status, headers and
     * exception reach the callback.
     */
    public HttpCancellable post(String url, JsonObject postData, EmptyHttpResponse response) {
        return new HttpCancellable(ion.build(context)
                .load(getAbsoluteUrl(url))
                .setHeader(XAUTHTOKEN_HEADER, accessToken)
                .setJsonObjectBody(postData)
                .asString()
                .withResponse()
                .success(ionResponse -> {
                    ionResponse.getHeaders().code();
                    response.handleResponse(ionResponse.getHeaders().code(), ionResponse.getHeaders().getHeaders().getMultiMap(), ionResponse.getException());
                }).fail(e -> {
                    if(e != null) {
                        Log.error("POST FAILED: " + e);
                        response.handleResponse(0, null, e);
                    }
                }));
    }

    /**
     * Posts a JSON object and deserializes the reply into clazz.
     */
    public <T> HttpCancellable post(String url, JsonObject postData, Class<T> clazz, HttpResponse<T> response) {
        return new HttpCancellable(ion.build(context)
                .load(getAbsoluteUrl(url))
                .setHeader(XAUTHTOKEN_HEADER, accessToken)
                .setJsonObjectBody(postData)
                .as(clazz)
                .withResponse()
                .success(ionResponse -> {
                    ionResponse.getHeaders().code();
                    response.handleResponse(ionResponse.getResult(), ionResponse.getHeaders().code(), ionResponse.getHeaders().getHeaders().getMultiMap(), ionResponse.getException());
                }).fail(e -> {
                    if(e != null) {
                        Log.error("POST FAILED: " + e);
                        response.handleResponse(null, 0, null, e);
                    }
                }));
    }

    /**
     * Serializes any object to JSON with Gson through setJsonPojoBody. It uses setCallback, which
     * gets both the exception and the response, and returns early when the exception is set, so
     * the response fields are only read after a completed request.
     */
    public <T> HttpCancellable post(String url, Object postData, Class<T> clazz, HttpResponse<T> response) {
        Future<Response<T>> future = ion.build(context)
                .load(getAbsoluteUrl(url))
                .setHeader(XAUTHTOKEN_HEADER, accessToken)
                .setJsonPojoBody(postData)
                .as(clazz)
                .withResponse();

        future.setCallback((e, ionResponse) -> {
            if(e != null) {
                Log.error("POST FAILED: " + e);
                response.handleResponse(null, 0, null, e);
                return;
            }

            int statusCode = ionResponse.getHeaders().code();
            response.handleResponse(ionResponse.getResult(), statusCode, ionResponse.getHeaders().getHeaders().getMultiMap(), ionResponse.getException());
        });

        // The request future itself is wrapped, so cancel acts on it directly.
        return new HttpCancellable(future);
    }

    /**
     * DELETE is named in load because no body is set; the callback gets only status, headers and
     * exception.
     */
    public HttpCancellable delete(String url, EmptyHttpResponse response) {
        return new HttpCancellable(ion.build(context)
                .load("DELETE", getAbsoluteUrl(url))
                .setHeader(XAUTHTOKEN_HEADER, accessToken)
                .asString()
                .withResponse()
                .success(ionResponse -> {
                    ionResponse.getHeaders().code();
                    response.handleResponse(ionResponse.getHeaders().code(), ionResponse.getHeaders().getHeaders().getMultiMap(), ionResponse.getException());
                }).fail(e -> {
                    if(e != null) {
                        Log.error("DELETE FAILED: " + e);
                        response.handleResponse(0, null, e);
                    }
                }));
    }

    /**
     * Streams the body into destination and passes progress to cb only when cb is non-null. After
     * the write succeeds, the file's MD5 is computed on an RxJava io thread and compared with md5
     * by String.equals, so md5 must match exactly the form MD5.getMd5OfFile returns; a null md5
     * skips the check and reports true. The outcome reaches response on the Android main thread,
     * and a hashing error or a failed write reports false with the exception.
     */
    public HttpCancellable downloadFile(String url, File destination, IDownloadProgress cb, String md5, FileHttpResponse response) {
        return new HttpCancellable(ion.build(context)
                .load(getAbsoluteUrl(url))
                .setHeader(XAUTHTOKEN_HEADER, accessToken)
                .progress((downloaded, total) -> {
                    if (cb != null) {
                        cb.progress(downloaded, total);
                    }
                })
                .write(destination)
                .success(file -> {
                    if (file != null) {
                        Single.create(subscriber -> {
                            if (md5 != null) {
                                try {
                                    subscriber.onSuccess(MD5.getMd5OfFile(file.getPath()).equals(md5));
                                } catch (Exception e) {
                                    Log.error("md5 failed:", e);
                                    subscriber.onError(e);
                                }
                            } else {
                                subscriber.onSuccess(true);
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(success -> {
                                    response.handleResponse((Boolean) success, null);
                                }, e -> {
                                    response.handleResponse(false, e);
                                });
                    }
                })
                .fail(e -> {
                    response.handleResponse(false, e);
                }));
    }

    /**
     * Thin handle over an Ion Cancellable, built only inside Http because its constructor is
     * private. With a null cancellable, isDone and isCancelled both return true and cancel does
     * nothing.
     */
    public class HttpCancellable<T> {
        private Cancellable cancellable;
        private HttpCancellable(Cancellable cancellable) {
            this.cancellable = cancellable;
        }

        public void cancel() {
            if(cancellable != null) {
                cancellable.cancel();
            }
        }

        public boolean isDone() {
            if(cancellable != null) {
                return cancellable.isDone();
            }

            return true;
        }

        public boolean isCancelled() {
            if(cancellable != null) {
                return cancellable.isCancelled();
            }
            return true;
        }
    }
}
