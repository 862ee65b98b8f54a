// Part of the backend stand-in: live classes on Zoom. The institute's Zoom licences (account
// emails; "active" while a meeting of it is being hosted), meetings scheduled on a licence for some
// batches, listed for the admin and for the students of those batches, started (the licence is
// marked in use), ended one by one or all at once; the Zoom SDK keys handed to a student who joins
// (encrypted as the app decrypts them; the student is then counted as attending); each day's
// meetings of a licence and their attendance; the video classes of the student's batches.
package com.deracinate.backend;

import static com.deracinate.backend.Store.message;
import static com.deracinate.backend.Store.str;
import static com.deracinate.backend.Store.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class LiveRoutes {
    /** The key the app decrypts the SDK keys with, and the one for the host's start link. */
    static final String SDK_KEY = "zoomkey";
    static final String START_KEY = "<GO_ZOOM_KEY>";
    private static final int FREE_LICENCES = 2;
    private static final SecureRandom RANDOM = new SecureRandom();

    private LiveRoutes() {
    }

    static void register(Backend b) {
        Store store = b.store;

        b.route("admin/zoom/getZoomLicense", request -> {
            String orgId = request.field("orgId");
            admin(store, request.user(), orgId);
            JsonArray answer = new JsonArray();
            for (JsonObject licence : store.where("zoomLicenses", x -> orgId.equals(str(x, "orgId")))) answer.add(licence(licence));
            return answer;
        });

        // A meeting on the licence of the given email; an unknown email becomes one of the
        // institute's free licences while there are fewer than two, otherwise a licence must be bought.
        b.route("admin/zoom/scheduleZoomMeeting", request -> {
            JsonObject body = request.body();
            String orgId = request.field("orgId");
            admin(store, request.user(), orgId);
            JsonArray batches = body.has("batches") && body.get("batches").isJsonArray() ? body.getAsJsonArray("batches") : new JsonArray();
            if (batches.size() == 0) throw new Backend.Failure(400, "Select atleast one batch");
            for (JsonElement id : batches) {
                JsonObject batch = store.find("batches", "_id", id.getAsString());
                if (batch == null || !orgId.equals(str(batch, "orgId"))) throw new Backend.Failure(404, "No such batch");
            }
            String email = request.field("email").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Backend.Failure(400, "Invalid email format");
            JsonObject licence = null;
            for (JsonObject x : store.where("zoomLicenses", x -> orgId.equals(str(x, "orgId")))) {
                if (str(x, "email").equalsIgnoreCase(email)) licence = x;
            }
            if (licence == null) {
                long free = store.where("zoomLicenses", x -> orgId.equals(str(x, "orgId")) && "free".equals(str(x, "licenseType"))).size();
                if (free >= FREE_LICENCES) throw new Backend.Failure(402, "No free licence left: buy a licence for this email");
                licence = new JsonObject();
                licence.addProperty("orgId", orgId);
                licence.addProperty("email", email);
                licence.addProperty("licenseType", "free");
                licence.addProperty("active", false);
                store.add("zoomLicenses", licence);
            } else if (licence.get("active").getAsBoolean()) {
                throw new Backend.Failure(409, "License already in use");
            }
            // The meeting number, password, join link and the start link's zak value are all drawn
            // at random here, and no meeting is created on Zoom. A meeting scheduled on Zoom
            // itself gets its number, password and links from Zoom.
            String number = String.valueOf(1_000_000_000L + (long) (RANDOM.nextDouble() * 8_999_999_999L));
            JsonObject meeting = new JsonObject();
            meeting.addProperty("orgId", orgId);
            meeting.addProperty("licenseId", str(licence, "_id"));
            meeting.addProperty("email", str(licence, "email"));
            meeting.addProperty("topic", request.field("topic"));
            meeting.addProperty("description", request.field("description"));
            meeting.addProperty("startsAt", request.field("startsAt"));
            meeting.addProperty("endsAt", request.field("endsAt"));
            meeting.add("duration", body.get("duration"));
            meeting.add("batches", batches);
            meeting.addProperty("meetingNumber", number);
            meeting.addProperty("password", Integer.toString(100000 + RANDOM.nextInt(900000)));
            meeting.addProperty("joinUrl", "https://zoom.us/j/" + number);
            meeting.addProperty("startUrl", "https://zoom.us/s/" + number + "?zak=" + Long.toHexString(RANDOM.nextLong()));
            meeting.addProperty("recurring", false);
            meeting.addProperty("status", "scheduled");
            store.add("zoomMeetings", meeting);
            return message("Meeting scheduled");
        });

        b.route("admin/zoom/fetchAllZoomMeeting", request -> {
            String orgId = request.field("orgId");
            admin(store, request.user(), orgId);
            JsonArray answer = new JsonArray();
            for (JsonObject meeting : open(store, x -> orgId.equals(str(x, "orgId")))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", str(meeting, "_id"));
                for (String field : new String[] {"topic", "startsAt", "endsAt", "email"}) item.add(field, meeting.get(field));
                item.addProperty("streamStartUrl", encrypt(str(meeting, "startUrl"), START_KEY));
                answer.add(item);
            }
            return answer;
        });

        // The host starts (true) or stops (false) hosting: the meeting's licence is in use meanwhile.
        b.route("admin/zoom/updateZoomCredential", request -> {
            JsonObject meeting = meeting(store, request.field("zoomMeetingId"));
            admin(store, request.user(), str(meeting, "orgId"));
            boolean active = request.body().get("active").getAsBoolean();
            store.find("zoomLicenses", "_id", str(meeting, "licenseId")).addProperty("active", active);
            return message(active ? "Licence in use" : "Licence free");
        });

        b.route("UpdateGoZoomMeetings", request -> {
            JsonObject meeting = meeting(store, request.field("zoomMeetingId"));
            admin(store, request.user(), str(meeting, "orgId"));
            if ("finished".equals(str(meeting, "status"))) throw new Backend.Failure(410, "This meeting has ended");
            finish(meeting);
            return message("Meeting ended");
        });

        // Ends every meeting of the institute and frees all its licences.
        b.route("admin/zoom/finishZoomMeeting", request -> {
            String orgId = request.field("orgId");
            admin(store, request.user(), orgId);
            for (JsonObject meeting : open(store, x -> orgId.equals(str(x, "orgId")))) finish(meeting);
            for (JsonObject licence : store.where("zoomLicenses", x -> orgId.equals(str(x, "orgId")))) licence.addProperty("active", false);
            return message("Meetings finished");
        });

        // The meetings of a licence that start within the day beginning at startDate.
        b.route("admin/zoom/fetchMeetingHistoryForDay", request -> {
            JsonObject licence = store.find("zoomLicenses", "_id", request.query("zoomCredentialId"));
            if (licence == null) throw new Backend.Failure(404, "No such licence");
            admin(store, request.user(), str(licence, "orgId"));
            Instant from = Instant.parse(request.query("startDate"));
            Instant to = from.plus(1, ChronoUnit.DAYS);
            List<JsonObject> found = store.where("zoomMeetings", x -> str(licence, "_id").equals(str(x, "licenseId"))
                    && !Instant.parse(str(x, "startsAt")).isBefore(from) && Instant.parse(str(x, "startsAt")).isBefore(to));
            found.sort(Comparator.comparing(x -> str(x, "startsAt")));
            JsonArray answer = new JsonArray();
            for (JsonObject meeting : found) {
                JsonObject item = new JsonObject();
                item.addProperty("meetingId", str(meeting, "_id"));
                for (String field : new String[] {"topic", "startsAt", "endsAt", "description"}) item.add(field, meeting.get(field));
                JsonArray batches = new JsonArray();
                for (JsonElement id : meeting.getAsJsonArray("batches")) {
                    JsonObject batch = store.find("batches", "_id", id.getAsString());
                    JsonObject named = new JsonObject();
                    named.addProperty("_id", id.getAsString());
                    named.addProperty("name", batch == null ? "" : str(batch, "name"));
                    batches.add(named);
                }
                item.add("batches", batches);
                item.addProperty("expanded", false);
                answer.add(item);
            }
            return answer;
        });

        b.route("admin/zoom/fetchMeetingStudentList", request -> {
            JsonObject meeting = meeting(store, request.query("zoomMeetingId"));
            admin(store, request.user(), str(meeting, "orgId"));
            JsonArray answer = new JsonArray();
            for (JsonObject seen : store.where("zoomAttendance", x -> str(meeting, "_id").equals(str(x, "meetingId")))) {
                JsonObject item = new JsonObject();
                item.add("userId", seen.get("userId"));
                JsonObject user = store.find("users", "_id", str(seen, "userId"));
                item.addProperty("userName", user == null ? "" : str(user, "name"));
                answer.add(item);
            }
            return answer;
        });

        // ----- Students -----
        // The video classes shared with any of the student's batches in the institute, with their lecture counts.
        b.route("fetchAllVideos", request -> {
            JsonObject user = request.user();
            String orgId = request.query("orgId");
            List<String> mine = new ArrayList<>();
            for (JsonObject batch : store.where("batches", x -> orgId.equals(str(x, "orgId"))
                    && Store.contains(x.getAsJsonArray("users"), str(user, "_id")))) mine.add(str(batch, "_id"));
            JsonArray answer = new JsonArray();
            for (JsonObject video : store.list("videoClasses")) {
                boolean shared = false;
                for (JsonElement id : video.getAsJsonArray("batches")) shared |= mine.contains(id.getAsString());
                if (!shared) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", str(video, "_id"));
                item.add("name", video.get("name"));
                item.addProperty("files", store.where("videoLectures", x -> str(video, "_id").equals(str(x, "classId"))).size());
                item.add("thumbnailUrl", video.get("thumbnailUrl"));
                answer.add(item);
            }
            return answer;
        });

        b.route("fetchZoomMeetingByBatchV2", request -> {
            JsonObject user = request.user();
            String batchId = request.field("batchId");
            JsonObject batch = store.find("batches", "_id", batchId);
            if (batch == null) throw new Backend.Failure(404, "No such batch");
            if (!Store.contains(batch.getAsJsonArray("users"), str(user, "_id")) && !isAdmin(user, str(batch, "orgId"))) {
                throw new Backend.Failure(403, "You are not in this batch");
            }
            JsonArray response = new JsonArray();
            for (JsonObject meeting : open(store, x -> Store.contains(x.getAsJsonArray("batches"), batchId))) {
                JsonObject item = new JsonObject();
                for (String field : new String[] {"_id", "meetingNumber", "password", "recurring", "topic", "description", "startsAt", "endsAt", "joinUrl"}) {
                    item.add(field, meeting.get(field));
                }
                response.add(item);
            }
            return answer("response", response);
        });

        // The institute's SDK keys, for a meeting the user may join; a student joining is counted.
        b.route("fetchZoomMeetingKeys", request -> {
            JsonObject user = request.user();
            JsonObject meeting = meeting(store, request.field("zoomMeetingId"));
            String orgId = str(meeting, "orgId");
            boolean admin = isAdmin(user, orgId);
            boolean student = false;
            for (JsonElement id : meeting.getAsJsonArray("batches")) {
                JsonObject batch = store.find("batches", "_id", id.getAsString());
                if (batch != null && Store.contains(batch.getAsJsonArray("users"), str(user, "_id"))) student = true;
            }
            if (!admin && !student) throw new Backend.Failure(403, "This meeting is not for your batches");
            if ("finished".equals(str(meeting, "status"))) throw new Backend.Failure(410, "This meeting has ended");
            JsonObject keys = store.find("zoomSdkKeys", "orgId", orgId);
            if (keys == null) throw new Backend.Failure(404, "Live classes are not set up for this institute");
            if (student && store.where("zoomAttendance", x -> str(meeting, "_id").equals(str(x, "meetingId"))
                    && str(user, "_id").equals(str(x, "userId"))).isEmpty()) {
                JsonObject seen = new JsonObject();
                seen.addProperty("meetingId", str(meeting, "_id"));
                seen.addProperty("userId", str(user, "_id"));
                seen.addProperty("joinedAt", Store.now());
                store.add("zoomAttendance", seen);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("tokenA", encrypt(str(keys, "apiKey"), SDK_KEY));
            answer.addProperty("tokenS", encrypt(str(keys, "apiSecret"), SDK_KEY));
            return answer;
        });
    }

    private static JsonObject licence(JsonObject licence) {
        JsonObject item = new JsonObject();
        for (String field : new String[] {"_id", "email", "licenseType", "active"}) item.add(field, licence.get(field));
        return item;
    }

    private static JsonObject meeting(Store store, String id) {
        JsonObject meeting = store.find("zoomMeetings", "_id", id);
        if (meeting == null) throw new Backend.Failure(404, "No such meeting");
        return meeting;
    }

    /** Meetings not yet finished, earliest first. */
    private static List<JsonObject> open(Store store, java.util.function.Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>(store.where("zoomMeetings", x -> !"finished".equals(str(x, "status")) && test.test(x)));
        found.sort(Comparator.comparing(x -> str(x, "startsAt")));
        return found;
    }

    private static void finish(JsonObject meeting) {
        meeting.addProperty("status", "finished");
        String now = Store.now();
        if (Instant.parse(str(meeting, "endsAt")).isAfter(Instant.now())) meeting.addProperty("endsAt", now);
    }

    private static boolean isAdmin(JsonObject user, String orgId) {
        if (!user.has("organisations")) return false;
        for (JsonElement e : user.getAsJsonArray("organisations")) {
            JsonObject membership = e.getAsJsonObject();
            if (orgId.equals(str(membership, "orgId")) && membership.get("role").getAsInt() == 2) return true;
        }
        return false;
    }

    private static void admin(Store store, JsonObject user, String orgId) {
        if (!isAdmin(user, orgId)) throw new Backend.Failure(403, "Only the institute's admins can do this");
    }

    /** As the app's CryptLib expects: AES-256-CBC under the SHA-256 of the key, 16 random characters first, Base64. */
    static String encrypt(String text, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte x : digest) hex.append(String.format("%02x", x));
            StringBuilder prefix = new StringBuilder();
            String alphabet = "abcdefghijklmnopqrstuvwxyz0123456789";
            for (int i = 0; i < 16; i++) prefix.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex.substring(0, 32).getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
            return Base64.getEncoder().encodeToString(cipher.doFinal((prefix + text).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
