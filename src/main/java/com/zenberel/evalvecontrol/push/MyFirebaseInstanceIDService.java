package com.zenberel.evalvecontrol.push;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zenberel.evalvecontrol.agent.AgentHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reacts to push token creation and rotation by asking the agent to upload the token.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final Logger log = LoggerFactory.getLogger(MyFirebaseInstanceIDService.class);

    /**
     * Called if InstanceID token is updated. Note that this is also called when the InstanceID token
     * is initially generated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token value itself is kept out of the log.
        log.debug("Refreshed token received");

        // sendRegistrationToServer ignores its argument and triggers the agent's own upload.
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Triggers the upload of the current push token.
     */
    private void sendRegistrationToServer(String token) {
        AgentHolder.AgentProvider.getAgent().uploadPushToken();
    }
}
