/*
 * Turns incoming FCM notification messages into an in-app alert. Messages that carry a
 * notification payload are handed to the main thread, where a localized alert is built from the
 * payload's body key and arguments; messages without one are only logged.
 */
package com.zenberel.evalvecontrol.push;

import com.minelix.evalvecommon.localization.LocalizedMessage;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenberel.evalvecontrol.dialogs.AlertDialogs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final Logger log = LoggerFactory.getLogger(MyFirebaseMessagingService.class);

    /**
     * Only defers to the base class; nothing here reacts when pending messages are dropped.
     */
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        log.error("From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // observeOn moves the alert onto the Android main thread, because FCM delivers this
            // callback on a background thread. The emitted value itself is ignored.
            Observable.just(true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(unused -> showLocalizedNotification(remoteMessage, unused));
        }
    }

    private static void showLocalizedNotification(RemoteMessage message, Boolean unused) {
        // The title is the localized text for key CFBundleDisplayName, and doNothing is passed as
        // the callback, so responding to the alert runs no code.
        AlertDialogs.getInstance().showAlert(new LocalizedMessage("CFBundleDisplayName"), new LocalizedMessage(message.getNotification().getBodyLocalizationKey(), message.getNotification().getBodyLocalizationArgs()), MyFirebaseMessagingService::doNothing, null, null);
    }

    private static void doNothing() {

    }

}
