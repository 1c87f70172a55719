/*
 * Sends unauthenticated requests to a fixed local base URL through Ion's default instance. It uses
 * the same callback shapes as Http but declares its own interface types. Each method builds an Ion
 * request, reads text bodies as UTF-8, and passes the status, header multimap and Response
 * exception on success, or status 0 with null headers on failure. The returned HttpCancellable
 * wraps the Ion future; its methods are package-private, so only this package can cancel or poll
 * it.
 */
package com.zenberel.connectcontrol.network.http;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Cancellable;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.ion.Ion;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpLocal {
    private final static Logger Log = LoggerFactory.getLogger(HttpLocal.class);
    /**
     * The base ends in a slash and getAbsoluteUrl only concatenates, so "devices" resolves under
     * the base while "/devices" gives a double slash.
     */
    private static final String BASE_URL =  "http://10.0.1.117:3000/";

    public interface HttpResponse<T> {
        void handleResponse(T result, int statusCode, Multimap headers, Exception e);
    }
    public interface EmptyHttpResponse {
        void handleResponse(int statusCode, Multimap headers, Exception e);
    }

    private Context context;
    public HttpLocal(Context context) {
        this.context = context;
    }

    /**
     * No slash handling, unlike Http; relativeUrl is appended as given.
     */
    private static String getAbsoluteUrl(String relativeUrl) {

        return BASE_URL + relativeUrl;
    }

    /**
     * Decodes the body as UTF-8 whatever charset the response declares.
     */
    public HttpCancellable get(String url, HttpResponse<String> response) {
        return new HttpCancellable(Ion.with(context)
                .load(getAbsoluteUrl(url))
                .asString(StandardCharsets.UTF_8)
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
     * Ion deserializes the body into clazz; no auth header is sent by any method here.
     */
    public <T> HttpCancellable get(String url, Class<T> clazz, HttpResponse<T> response) {
        return new HttpCancellable(Ion.with(context)
                .load(getAbsoluteUrl(url))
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
     * Posts a JSON object; the reply is read as UTF-8 text, but only status, headers and exception
     * reach the callback.
     */
    public HttpCancellable post(String url, JsonObject postData, EmptyHttpResponse response) {

        return new HttpCancellable(Ion.with(context)
                .load(getAbsoluteUrl(url))
                .setJsonObjectBody(postData)
                .asString(StandardCharsets.UTF_8)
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
        return new HttpCancellable(Ion.with(context)
                .load(getAbsoluteUrl(url))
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
     * DELETE is named in load because no body is set.
     */
    public HttpCancellable delete(String url, EmptyHttpResponse response) {
        return new HttpCancellable(Ion.with(context)
                .load("DELETE", getAbsoluteUrl(url))
                .asString(StandardCharsets.UTF_8)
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
     * Same null handling as Http's handle: with no cancellable, isDone and isCancelled return true
     * and cancel does nothing.
     */
    public class HttpCancellable<T> {
        private Cancellable cancellable;
        private HttpCancellable(Cancellable cancellable) {
            this.cancellable = cancellable;
        }

        void cancel() {
            if(cancellable != null) {
                cancellable.cancel();
            }
        }

        boolean isDone() {
            if(cancellable != null) {
                return cancellable.isDone();
            }

            return true;
        }

        boolean isCancelled() {
            if(cancellable != null) {
                return cancellable.isCancelled();
            }
            return true;
        }
    }
}
