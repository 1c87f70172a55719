/*
 * Turns incoming push messages that carry a notification payload into an in-app alert; data-only
 * messages are only logged. The alert title is the localized app display name, and the body comes
 * from the notification's body localization key and its arguments. Because Firebase delivers
 * messages off the main thread, the alert is posted to the main thread before it is shown.
 */
package com.zenberel.connectcontrol.push;

import com.minelix.connectcommon.utils.LocalizedString;
import com.google.firebase.messaging.RemoteMessage;
import com.zenberel.connectcontrol.alert.AlertFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

// It owns MESSAGING_EVENT, so new tokens come here too: MyFirebaseInstanceIDService registers them.
public class MyFirebaseMessagingService extends MyFirebaseInstanceIDService{

    private static final Logger Log = LoggerFactory.getLogger(MyFirebaseMessagingService.class);

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The sender is logged at error level for every message, with or without a notification.
        Log.error("From: " + remoteMessage.getFrom());

        // Message received, show alert
        if (remoteMessage.getNotification() != null){
            // A one-item Observable serves only to hop onto the main thread, where AlertFactory
            // can show UI; the dismiss action is empty and the two remaining arguments are null.
            Observable.just(true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bool ->
                    AlertFactory.getInstance().show(
                            new LocalizedString("CFBundleDisplayName"),
                            new LocalizedString(remoteMessage.getNotification().getBodyLocalizationKey(), remoteMessage.getNotification().getBodyLocalizationArgs()),
                            () -> {},null , null));
        }
    }
}
