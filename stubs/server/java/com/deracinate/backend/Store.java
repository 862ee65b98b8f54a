// Part of the backend stand-in: the in-memory store, collections of JSON objects by name.
package com.deracinate.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public final class Store {
    private final Map<String, List<JsonObject>> collections = new HashMap<>();
    /** Session tokens to user ids. */
    final Map<String, String> sessions = new HashMap<>();

    synchronized void seed(JsonObject data) {
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            for (JsonElement item : entry.getValue().getAsJsonArray()) {
                list(entry.getKey()).add(item.getAsJsonObject());
            }
        }
    }

    public synchronized List<JsonObject> list(String collection) {
        return collections.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    public synchronized List<JsonObject> where(String collection, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : list(collection)) if (test.test(item)) found.add(item);
        return found;
    }

    public synchronized JsonObject find(String collection, String field, String value) {
        for (JsonObject item : list(collection)) {
            JsonElement v = item.get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) return item;
        }
        return null;
    }

    /** Adds an item, giving it a fresh "_id" when it has none. */
    public synchronized JsonObject add(String collection, JsonObject item) {
        if (!item.has("_id")) item.addProperty("_id", newId());
        list(collection).add(item);
        return item;
    }

    public synchronized boolean remove(String collection, String id) {
        return list(collection).removeIf(item -> id.equals(item.get("_id").getAsString()));
    }

    public synchronized String newSession(JsonObject user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.get("_id").getAsString());
        return token;
    }

    public synchronized JsonObject userByToken(String token) {
        String id = sessions.get(token);
        return id == null ? null : find("users", "_id", id);
    }

    public synchronized void endSession(String token) {
        sessions.remove(token);
    }

    public static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** A moment as the app reads it: UTC, with milliseconds. */
    public static String iso(Instant at) {
        return ISO.format(at);
    }

    /** Now, as the app reads it. */
    public static String now() {
        return iso(Instant.now());
    }

    /** A field as text; "" when it (or the item) is missing or null. */
    public static String str(JsonObject item, String field) {
        return str(item, field, "");
    }

    /** A field as text; {@code otherwise} when it (or the item) is missing or null. */
    public static String str(JsonObject item, String field, String otherwise) {
        JsonElement v = item == null ? null : item.get(field);
        return v == null || v.isJsonNull() ? otherwise : v.getAsString();
    }

    /** A field as a flag; false when it is missing or null. */
    public static boolean bool(JsonObject item, String field) {
        JsonElement v = item.get(field);
        return v != null && !v.isJsonNull() && v.getAsBoolean();
    }

    /** Whether a field is missing or null. */
    public static boolean isNull(JsonObject item, String field) {
        JsonElement v = item.get(field);
        return v == null || v.isJsonNull();
    }

    /** The texts of a JSON array; empty when it is missing or not an array. */
    public static List<String> strings(JsonElement array) {
        List<String> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) for (JsonElement e : array.getAsJsonArray()) list.add(e.getAsString());
        return list;
    }

    /** The texts of an item's array field. */
    public static List<String> ids(JsonObject item, String field) {
        return strings(item.get(field));
    }

    /** Whether a JSON array (none counts as empty) holds the text. */
    public static boolean contains(JsonArray array, String value) {
        if (array == null) return false;
        for (JsonElement e : array) if (value.equals(e.getAsString())) return true;
        return false;
    }

    /** A fresh id of 24 hex digits, like the ids the store gives. */
    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    /** An answer with the one field. */
    public static JsonObject answer(String field, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.add(field, value);
        return answer;
    }

    /** The answer the app shows as a message. */
    public static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return answer;
    }
}
