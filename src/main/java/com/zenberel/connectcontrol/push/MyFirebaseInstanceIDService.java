/*
 * Reacts to a new Firebase messaging token by logging it and asking the model to register for
 * push. The token string itself is not handed to the model; registerForPush takes no arguments.
 */
package com.zenberel.connectcontrol.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.zenberel.connectcontrol.model.Model;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService{

    private static final Logger Log = LoggerFactory.getLogger(MyFirebaseInstanceIDService.class);

    @Override
    public void onNewToken(String token) {
        Log.debug("Refreshed token received");

        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String refreshedToken){
        Model.Static.getInstance().registerForPush();
    }
}
