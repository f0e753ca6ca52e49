// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): there is no FCM server; the registration token
// is made here, once per process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        System.out.println("[FirebaseMessaging] token " + token);
        return Tasks.forResult(token);
    }
}
