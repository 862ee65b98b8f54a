// Part of the backend stand-in: the student's home and records. Dashboard figures are computed from
// the store (quiz attempts, fee instalments, attendance, doubts); announcements and events belong to
// batches; leave requests and complaints are stored and listed back; a student's batches are the
// batches whose "users" hold the student's id.
package com.deracinate.backend;

import static com.deracinate.backend.Store.message;
import static com.deracinate.backend.Store.str;
import static com.deracinate.backend.Store.ids;
import static com.deracinate.backend.Store.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StudentRoutes {
    private StudentRoutes() {
    }

    static void register(Backend b) {
        Store store = b.store;

        // ----- Dashboard -----
        b.route("getDashboardDetails", request -> {
            String userId = str(request.user(), "_id");
            String orgId = request.field("orgId");
            List<JsonObject> attempts = store.where("attempts", a -> userId.equals(str(a, "userId")) && inOrg(store, a, orgId));
            attempts.sort(Comparator.comparing(a -> str(a, "createdAt")));
            // One entry per quiz, counting its attempts.
            Map<String, Integer> perQuiz = new LinkedHashMap<>();
            for (JsonObject a : attempts) perQuiz.merge(str(a, "quizId"), 1, Integer::sum);
            JsonArray attemptCounts = new JsonArray();
            perQuiz.values().forEach(n -> attemptCounts.add(count(n)));
            JsonArray scores = new JsonArray();
            for (JsonObject a : attempts) {
                if (!a.has("score") || a.get("score").isJsonNull()) continue;
                JsonObject s = new JsonObject();
                s.add("totalMarks", a.get("score"));
                scores.add(s);
            }
            List<JsonObject> due = store.where("installments", i -> userId.equals(str(i, "studentId"))
                    && orgId.equals(str(i, "orgId")) && !(i.has("status") && i.get("status").getAsBoolean()));
            due.sort(Comparator.comparing(i -> str(i, "paymentDate")));
            JsonArray fees = new JsonArray();
            for (JsonObject i : due) {
                JsonObject f = new JsonObject();
                f.addProperty("due", Math.round(i.get("amount").getAsDouble()));
                fees.add(f);
            }
            JsonArray attendance = new JsonArray();
            for (JsonObject a : store.where("attendance", a -> userId.equals(str(a, "userId")) && orgId.equals(str(a, "orgId")))) {
                JsonObject e = new JsonObject();
                e.add("present", a.get("present"));
                attendance.add(e);
            }
            List<JsonObject> doubts = store.where("doubts", d -> userId.equals(str(d, "userId")));
            JsonArray doubtCounts = new JsonArray();
            JsonArray answerCounts = new JsonArray();
            if (!doubts.isEmpty()) {
                doubtCounts.add(count(doubts.size()));
                int answers = 0;
                for (JsonObject d : doubts) answers += d.has("answers") ? d.getAsJsonArray("answers").size() : 0;
                answerCounts.add(count(answers));
            }
            JsonObject answer = new JsonObject();
            answer.add("attempts", attemptCounts);
            answer.add("doubts", doubtCounts);
            answer.add("answers", answerCounts);
            answer.add("feesRemaining", fees);
            answer.add("attendance", attendance);
            answer.add("quizScores", scores);
            return answer;
        });

        // ----- Profile hub counts -----
        b.route("fetchProfileDetails", request -> {
            String userId = str(request.user(), "_id");
            String orgId = request.field("orgId");
            JsonObject personal = new JsonObject();
            personal.addProperty("follow", store.where("follows", f -> userId.equals(str(f, "followingId")) && accepted(f)).size());
            personal.addProperty("following", store.where("follows", f -> userId.equals(str(f, "followerId")) && accepted(f)).size());
            JsonObject answer = new JsonObject();
            answer.add("personalData", personal);
            answer.addProperty("batches", batchesOf(store, userId, orgId).size());
            answer.addProperty("followers", store.where("follows", f -> userId.equals(str(f, "followingId")) && !accepted(f)).size());
            return answer;
        });

        // ----- Announcements and events (a student's batches: fetchBatchByOrgId in QuizRoutes) -----
        // The given batch's announcements, or those of all the student's batches when none is given,
        // with the admin's announcements of those batches.
        b.route("user/getAnnouncement", request -> {
            JsonObject user = request.user();
            String batchId = request.body().has("batchId") ? request.field("batchId") : "";
            List<String> batches = new ArrayList<>();
            if (batchId.isEmpty()) {
                for (JsonObject batch : store.where("batches", x -> ids(x, "users").contains(str(user, "_id")))) batches.add(str(batch, "_id"));
            } else {
                batches.add(batchId);
            }
            List<JsonObject> found = store.where("announcements", a -> batches.contains(str(a, "batchId")));
            // An admin's announcement is stored once, as an event of type "Announcements" for its batches.
            for (JsonObject e : store.where("events", e -> "Announcements".equals(str(e, "type")) && ids(e, "batches").stream().anyMatch(batches::contains))) {
                JsonObject a = new JsonObject();
                a.addProperty("title", str(e, "title"));
                a.addProperty("description", str(e, "description"));
                a.addProperty("startDate", str(e, "startTime"));
                found.add(a);
            }
            found.sort(Comparator.comparing((JsonObject a) -> str(a, "startDate")).reversed());
            return Store.array(found);
        });
        b.route("user/getEvents", request -> {
            String userId = str(request.user(), "_id");
            List<String> batches = new ArrayList<>();
            for (JsonObject batch : batchesOf(store, userId, request.query("orgId"))) batches.add(str(batch, "_id"));
            List<JsonObject> found = store.where("events", e -> batches.contains(str(e, "batchId")));
            found.sort(Comparator.comparing(e -> str(e, "scheduleStart")));
            return Store.array(found);
        });

        // ----- Attendance: the student's days in the range, one entry per batch -----
        b.route("user/fetchStudentAttendance", request -> {
            String userId = str(request.user(), "_id");
            String from = request.query("startDate");
            String to = request.query("endDate");
            String batchId = request.query("batchId");
            Map<String, JsonArray> perBatch = new LinkedHashMap<>();
            List<JsonObject> days = store.where("attendance", a -> userId.equals(str(a, "userId"))
                    && (batchId.isEmpty() || batchId.equals(str(a, "batchId")))
                    && str(a, "date").compareTo(from) >= 0 && str(a, "date").compareTo(to) <= 0);
            days.sort(Comparator.comparing(a -> str(a, "date")));
            for (JsonObject a : days) {
                JsonObject day = new JsonObject();
                day.addProperty("date", str(a, "date"));
                day.add("present", a.get("present"));
                perBatch.computeIfAbsent(str(a, "batchId"), k -> new JsonArray()).add(day);
            }
            JsonArray answer = new JsonArray();
            perBatch.forEach((id, list) -> {
                JsonObject batch = store.find("batches", "_id", id);
                JsonObject item = new JsonObject();
                item.addProperty("batch", batch == null ? "" : str(batch, "name"));
                item.add("attendance", list);
                answer.add(item);
            });
            return answer;
        });

        // ----- Leave requests -----
        b.route("requestLeave", request -> {
            JsonObject user = request.user();
            JsonObject leave = new JsonObject();
            for (String field : new String[] {"from", "to", "reason", "orgId"}) {
                if (request.field(field).trim().isEmpty()) throw new Backend.Failure(400, "Start Date , End Date and Reason are Mandatory");
                leave.addProperty(field, request.field(field));
            }
            leave.addProperty("userId", str(user, "_id"));
            leave.addProperty("status", "0");
            leave.addProperty("createdAt", Store.now());
            store.add("leaves", leave);
            return message("Leave request submitted");
        });
        b.route("fetchMyLeaveRequest", request -> {
            request.user();
            String userId = request.field("userId");
            String orgId = request.field("orgId");
            List<JsonObject> leaves = store.where("leaves", l -> userId.equals(str(l, "userId")) && orgId.equals(str(l, "orgId")));
            leaves.sort(Comparator.comparing((JsonObject l) -> str(l, "createdAt")).reversed());
            JsonObject wrapper = new JsonObject();
            wrapper.add("response", Store.array(leaves));
            JsonArray answer = new JsonArray();
            answer.add(wrapper);
            return answer;
        });

        // ----- Complaints -----
        b.route("storeComplain", request -> {
            JsonObject user = request.user();
            String body = request.field("body");
            if (body.trim().isEmpty()) throw new Backend.Failure(400, "Complain body is mandatory");
            JsonObject complaint = new JsonObject();
            complaint.addProperty("userId", str(user, "_id"));
            complaint.addProperty("orgId", request.field("orgId"));
            complaint.addProperty("type", request.body().get("type").getAsInt());
            complaint.addProperty("anonymous", request.body().get("anonymous").getAsBoolean());
            complaint.addProperty("body", body);
            complaint.addProperty("createdAt", Store.now());
            complaint.add("replies", new JsonArray());
            store.add("complaints", complaint);
            return message("Complain submitted");
        });
        b.route("fetchUserComplains", request -> {
            request.user();
            String userId = request.field("userId");
            List<JsonObject> found = store.where("complaints", c -> userId.equals(str(c, "userId")));
            found.sort(Comparator.comparing((JsonObject c) -> str(c, "createdAt")).reversed());
            return answer("response", Store.array(found));
        });
    }

    /** Whether an attempt's quiz belongs to the organisation. */
    private static boolean inOrg(Store store, JsonObject attempt, String orgId) {
        JsonObject quiz = store.find("quizzes", "_id", str(attempt, "quizId"));
        return quiz != null && orgId.equals(str(quiz, "orgId"));
    }

    private static List<JsonObject> batchesOf(Store store, String userId, String orgId) {
        return store.where("batches", x -> orgId.equals(str(x, "orgId")) && ids(x, "users").contains(userId)
                && (!x.has("deletedAt") || x.get("deletedAt").isJsonNull()));
    }

    private static boolean accepted(JsonObject follow) {
        return follow.has("accepted") && follow.get("accepted").getAsBoolean();
    }

    private static JsonObject count(int n) {
        JsonObject c = new JsonObject();
        c.addProperty("quizzes", n);
        return c;
    }
}
