// Part of the backend stand-in: chat partners, push requests (recorded, not delivered) and the
// admin's push notifications: composed, scheduled, sent to batches or courses, templated, listed and
// deleted. A notification sent now reaches the inbox ("notifications") of each member.
package com.deracinate.backend;

import static com.deracinate.backend.Store.message;
import static com.deracinate.backend.Store.str;
import static com.deracinate.backend.Store.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class ChatRoutes {
    private ChatRoutes() {
    }

    static void register(Backend b) {
        Store store = b.store;

        // Students chat with the institute's staff, staff with its students.
        b.route("fetchChatUsers", request -> {
            JsonObject me = request.user();
            String orgId = request.query("orgId");
            int myRole = AdminHomeRoutes.roleIn(me, orgId);
            if (myRole == 0) throw new Backend.Failure(403, "You are not a member of this institute");
            List<JsonObject> people = new ArrayList<>();
            for (JsonObject u : store.list("users")) {
                int role = AdminHomeRoutes.roleIn(u, orgId);
                if (role == 0 || u == me || (role == 1) == (myRole == 1)) continue;
                JsonObject person = new JsonObject();
                person.add("_id", u.get("_id"));
                person.add("name", u.get("name"));
                person.add("extras", u.get("extras"));
                person.add("organisations", u.get("organisations"));
                if (u.has("firebaseToken")) person.add("firebaseToken", u.get("firebaseToken"));
                people.add(person);
            }
            return Store.array(people);
        });

        // Push can't be delivered here: each request is kept, with its sender.
        b.route("sendPushNotifications", request -> {
            JsonObject push = request.body().deepCopy();
            push.addProperty("sender", str(request.user(), "_id"));
            store.add("pushRequests", push);
            return message("Notification sent");
        });

        registerNotifications(b);
    }

    /** The admin's push notifications. */
    static void registerNotifications(Backend b) {
        Store store = b.store;

        b.route("admin/getMarketplaceProductsList", request -> {
            request.user();
            String orgId = request.query("orgId");
            List<JsonObject> products = new ArrayList<>();
            for (JsonObject p : store.where("storeProducts", x -> orgId.equals(str(x, "orgId")))) {
                JsonObject item = new JsonObject();
                item.add("_id", p.get("_id"));
                item.add("title", p.get("title"));
                item.addProperty("usersCount", p.has("buyers") ? p.getAsJsonArray("buyers").size() : 0);
                products.add(item);
            }
            return answer("message", Store.array(products));
        });

        b.route("admin/getNotificationRedirects", request -> {
            request.user();
            JsonObject answer = new JsonObject();
            answer.add("redirectTo", Store.array(store.list("notificationRedirects")));
            JsonArray banners = new JsonArray();
            for (JsonObject banner : store.list("notificationBanners")) banners.add(banner.get("url"));
            answer.add("imageBanner", banners);
            return answer;
        });

        // Sent now: recorded as sent and put in the inbox of each member of the batches chosen;
        // with a time: kept as scheduled.
        b.route("admin/sendDeeplinkNotification", request -> {
            request.user();
            JsonObject body = request.body();
            JsonObject note = notification(body);
            if (str(body, "scheduleAt").isEmpty()) {
                note.addProperty("createdAt", Store.now());
                note.addProperty("totalUsers", deliver(store, body));
                store.add("sentNotifications", note);
                return sent("Notification sent");
            }
            note.addProperty("scheduleAt", str(body, "scheduleAt"));
            store.add("scheduledNotifications", note);
            return sent("Notification scheduled");
        });

        b.route("admin/editScheduledNotification", request -> {
            request.user();
            JsonObject old = owned(store, "scheduledNotifications", request.query("requestId"), request.query("orgId"));
            JsonObject note = notification(request.body());
            note.addProperty("scheduleAt", str(request.body(), "scheduleAt"));
            note.addProperty("_id", str(old, "_id"));
            store.remove("scheduledNotifications", str(old, "_id"));
            store.add("scheduledNotifications", note);
            return message("Notification updated");
        });

        b.route("admin/getSelectedBatchesCourses", request -> {
            request.user();
            JsonObject note = owned(store, "scheduledNotifications", request.query("requestId"), request.query("orgId"));
            boolean batches = note.has("batches") && note.get("batches").isJsonArray();
            JsonObject answer = new JsonObject();
            answer.addProperty("type", batches ? "batches" : "courses");
            answer.add("details", note.get(batches ? "batches" : "courses"));
            return answer;
        });

        b.route("admin/fetchScheduledNotifications", request -> list(store, request, "scheduledNotifications"));

        b.route("admin/deleteScheduledNotification", request -> {
            request.user();
            JsonObject note = owned(store, "scheduledNotifications", request.query("requestId"), request.query("orgId"));
            store.remove("scheduledNotifications", str(note, "_id"));
            return message("Scheduled notification deleted");
        });

        // Newest first.
        b.route("admin/fetchSentNotifications", request -> {
            JsonArray sent = list(store, request, "sentNotifications");
            List<JsonElement> items = new ArrayList<>();
            sent.forEach(items::add);
            items.sort((x, y) -> str(y.getAsJsonObject(), "createdAt").compareTo(str(x.getAsJsonObject(), "createdAt")));
            JsonArray answer = new JsonArray();
            items.forEach(answer::add);
            return answer;
        });

        b.route("admin/fetchTemplateNotifications", request -> list(store, request, "notificationTemplates"));

        b.route("admin/addNotificationTemplate", request -> {
            request.user();
            JsonObject template = notification(request.body());
            template.addProperty("orgId", request.query("orgId"));
            store.add("notificationTemplates", template);
            return message("Template saved");
        });

        b.route("admin/updateNotificationTemplate", request -> {
            request.user();
            JsonObject template = owned(store, "notificationTemplates", request.query("draftId"), request.query("orgId"));
            template.add("notificationObject", notification(request.body()).get("notificationObject"));
            return message("Template updated");
        });

        b.route("admin/deleteNotificationTemplate", request -> {
            request.user();
            JsonObject template = owned(store, "notificationTemplates", request.query("draftId"), request.query("orgId"));
            store.remove("notificationTemplates", str(template, "_id"));
            return message("Template deleted");
        });
    }

    /** A notification's record: its institute, content and receivers; a title is required. */
    private static JsonObject notification(JsonObject body) {
        if (str(body, "title").isBlank()) throw new Backend.Failure(400, "Please enter a title");
        JsonObject content = new JsonObject();
        for (String field : new String[]{"title", "text", "imageBanner", "redirectTo"}) {
            if (body.has(field)) content.add(field, body.get(field));
        }
        JsonObject note = new JsonObject();
        note.addProperty("orgId", str(body, "orgId"));
        note.add("notificationObject", content);
        if (body.has("batches")) note.add("batches", body.get("batches"));
        if (body.has("courses")) note.add("courses", body.get("courses"));
        return note;
    }

    /** Puts the notification in the inbox of each member of its batches; how many got it. */
    private static int deliver(Store store, JsonObject body) {
        JsonArray batches = body.has("batches") && body.get("batches").isJsonArray() ? body.getAsJsonArray("batches") : new JsonArray();
        JsonArray courses = body.has("courses") && body.get("courses").isJsonArray() ? body.getAsJsonArray("courses") : new JsonArray();
        if (batches.size() + courses.size() == 0) throw new Backend.Failure(400, "Please choose a batch or a course");
        String orgId = str(body, "orgId");
        Set<String> users = new LinkedHashSet<>();
        for (JsonElement chosen : batches) {
            JsonObject batch = store.find("batches", "_id", str(chosen.getAsJsonObject(), "_id"));
            if (batch == null || !orgId.equals(str(batch, "orgId")) || !batch.has("users")) continue;
            for (JsonElement u : batch.getAsJsonArray("users")) users.add(u.isJsonObject() ? str(u.getAsJsonObject(), "_id") : u.getAsString());
        }
        for (JsonElement chosen : courses) {
            JsonObject product = store.find("storeProducts", "_id", str(chosen.getAsJsonObject(), "_id"));
            if (product != null && product.has("buyers")) product.getAsJsonArray("buyers").forEach(u -> users.add(u.getAsString()));
        }
        for (String userId : users) {
            JsonObject inbox = new JsonObject();
            inbox.addProperty("orgId", orgId);
            inbox.addProperty("userId", userId);
            inbox.addProperty("message", str(body, "title") + (str(body, "text").isEmpty() ? "" : ": " + str(body, "text")));
            inbox.addProperty("createdAt", Store.now());
            store.add("notifications", inbox);
        }
        return users.size();
    }

    private static JsonArray list(Store store, Backend.Request request, String collection) {
        request.user();
        String orgId = request.query("orgId");
        return Store.array(store.where(collection, x -> orgId.equals(str(x, "orgId"))));
    }

    /** The institute's item with this id; 404 otherwise. */
    private static JsonObject owned(Store store, String collection, String id, String orgId) {
        JsonObject item = store.find(collection, "_id", id);
        if (item == null || !orgId.equals(str(item, "orgId"))) throw new Backend.Failure(404, "Notification not found");
        return item;
    }

    private static JsonObject sent(String text) {
        return answer("response", message(text));
    }
}
