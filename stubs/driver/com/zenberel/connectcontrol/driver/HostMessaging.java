// Host side of the app's run under Robolectric: the phone's push messaging (Play services and the
// FCM connection), which no registry serves and which cannot be reached from here. The phone holds
// an FCM token once the host gives it one (the driver's "push token" step); FirebaseMessaging's
// getToken answers with it, as Play services would (before: SERVICE_NOT_AVAILABLE). Deliveries go
// the way the firebase-messaging library takes an intent from Play services: FcmBroadcastProcessor
// queues it and starts the app's MESSAGING_EVENT service, which the host then runs as the system
// does (onStartCommand; the library hands it to onNewToken / onMessageReceived).
package com.zenberel.connectcontrol.driver;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

@Implements(FirebaseMessaging.class)
public class HostMessaging {
    /** The phone's FCM token, null until the host gives one. */
    private static volatile String token;

    @Implementation
    protected Task<String> getToken() {
        String t = token;
        return t != null ? Tasks.forResult(t) : Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }

    /**
     * "push token &lt;token&gt;": FCM gives the phone a new token (NEW_TOKEN); "push {json}": a message
     * arrives (RECEIVE) with the JSON's members as its data, e.g. the notification's
     * {"gcm.n.e": "1", "gcm.notification.body_loc_key": "...", "gcm.notification.body_loc_args": "[...]"}.
     */
    public static void push(Application app, String arg) throws Exception {
        Intent intent;
        if (arg.startsWith("token ")) {
            token = arg.substring(6).trim();
            intent = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token);
        } else {
            JsonObject data = JsonParser.parseString(arg).getAsJsonObject();
            Bundle extras = new Bundle();
            extras.putString("google.message_id", "0:" + UUID.randomUUID());
            extras.putString("from", "000000000000");
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                extras.putString(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
            intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras);
        }
        intent.setPackage(app.getPackageName()).addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        Task<Integer> queued = new FcmBroadcastProcessor(app).process(intent);
        for (int i = 0; i < 250 && !queued.isComplete(); i++) {
            Thread.sleep(20);
            shadowMainLooper().idle();
        }
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            String name = started.getComponent() != null ? started.getComponent().getClassName()
                    : app.getPackageManager().resolveService(started, 0).serviceInfo.name;
            Class<?> cls = Class.forName(name);
            if (FirebaseMessagingService.class.isAssignableFrom(cls)) {
                Robolectric.buildService(cls.asSubclass(Service.class), started).create().startCommand(0, 1);
            }
        }
    }
}
