package com.talnenia.connect.utils;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * The realtime database that tracks quiz attempts: "active-attempts/quizId/userId/0" while a
 * student takes a quiz, "quizLiveStats/quizId/userId/0" for the admin's live view.
 */
public final class FirebaseHelper {
    public static final DatabaseReference ref = FirebaseDatabase.getInstance().getReference();

    private FirebaseHelper() {
    }

    public static DatabaseReference getRef() {
        return ref;
    }

    /** Push topics this device listens to, as "type:id" (push can't run here, so they are only kept). */
    public static final java.util.Set<String> subscribedTopics = new java.util.LinkedHashSet<>();

    /** Subscribes this device to the push notifications of a topic, e.g. ("Organisation", orgId). */
    public static void subscribeUserToNotifications(String topicType, String id) {
        subscribedTopics.add(topicType + ":" + id);
    }

    /** Drops a user's unfinished attempt of a quiz, so it is no longer offered for resuming. */
    public static void deleteQuizValuesonFirebase(String quizId, String userId) {
        ref.child("active-attempts").child(quizId).child(userId).setValue(null);
    }

    /** Marks the current attempt as finished, so it is neither resumed nor shown as running. */
    public static void setUserExamEndOnFirebase(Utils utils) {
        String userId = utils.getUserId();
        ref.child("active-attempts").child(utils.getCurrentQuizId()).child(userId).setValue(null);
        ref.child("quizLiveStats").child(utils.getCurrentQuizId()).child(userId).child("0").child("finished").setValue(true);
    }
}
