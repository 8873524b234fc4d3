// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: this device's token (one per process) and the topics
// it subscribed to, which whatever delivers messages here reads through getSubscribedTopics().
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");
    private static final Set<String> TOPICS = new TreeSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(TOKEN);
    }

    /** Records the topic; a "/topics/" prefix is dropped, so "/topics/news" and "news" are one topic. */
    public Task<Void> subscribeToTopic(String topic) {
        synchronized (TOPICS) {
            TOPICS.add(bareTopic(topic));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        synchronized (TOPICS) {
            TOPICS.remove(bareTopic(topic));
        }
        return Tasks.forResult(null);
    }

    /** The topics this device is subscribed to, without the "/topics/" prefix. */
    public static Set<String> getSubscribedTopics() {
        synchronized (TOPICS) {
            return new TreeSet<>(TOPICS);
        }
    }

    private static String bareTopic(String topic) {
        return topic.startsWith("/topics/") ? topic.substring("/topics/".length()) : topic;
    }
}
