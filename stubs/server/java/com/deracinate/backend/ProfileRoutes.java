// Part of the backend stand-in: the signed-in user's own profile (name, address, photo, email and
// phone after an OTP, password), statistics and scores computed from the stored quiz and practice
// attempts, follow requests sent, accepted and listed, and other users' public profiles.
package com.deracinate.backend;

import static com.deracinate.backend.Store.message;
import static com.deracinate.backend.Store.str;
import static com.deracinate.backend.LoginRoutes.phone;
import static com.deracinate.backend.Store.bool;
import static com.deracinate.backend.Store.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ProfileRoutes {
    private ProfileRoutes() {
    }

    static void register(Backend b) {
        Store store = b.store;

        // ----- The own profile -----
        b.route("updateUserInfo", request -> {
            JsonObject user = request.user();
            JsonObject body = request.body();
            String name = str(body, "name").trim();
            if (name.isEmpty()) throw new Backend.Failure(400, "Name is required");
            user.addProperty("name", name);
            JsonObject extras = extras(user);
            if (body.has("extras") && body.get("extras").isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("extras").entrySet()) extras.add(e.getKey(), e.getValue());
            }
            return message("Profile updated");
        });
        // A new email is taken as given (when no one else has it); a new phone needs the OTP last sent to it.
        b.route("updateEmailAndPhone", request -> {
            JsonObject user = request.user();
            JsonObject body = request.body();
            String email = str(body, "email");
            String phone = phone(str(body, "phone"));
            if (email.isEmpty() && phone.isEmpty()) throw new Backend.Failure(400, "Nothing to update");
            if (!email.isEmpty()) {
                JsonObject other = store.find("users", "email", email);
                if (other != null && other != user) throw new Backend.Failure(409, "This email is already in use");
                user.addProperty("email", email);
                extras(user).addProperty("email", email);
            }
            if (!phone.isEmpty()) {
                JsonObject otp = store.find("otps", "phone", phone);
                if (otp == null || !str(body, "otp").equals(str(otp, "otp"))) throw new Backend.Failure(400, "Invalid OTP");
                JsonObject other = store.find("users", "phone", phone);
                if (other != null && other != user) throw new Backend.Failure(409, "This phone number is already in use");
                store.list("otps").remove(otp);
                user.addProperty("phone", phone);
            }
            return message(email.isEmpty() ? "Phone number updated" : "Email updated");
        });
        b.route("user/changePassword", request -> {
            JsonObject user = request.user();
            if (!str(user, "password").equals(request.field("oldPassword"))) throw new Backend.Failure(400, "Old password is incorrect");
            String password = request.field("password");
            if (password.length() < 6) throw new Backend.Failure(400, "Password should be at least 6 characters");
            user.addProperty("password", password);
            return message("Password changed successfully");
        });
        // A multipart "file" part, kept in memory and served back from files/.
        b.route("user/uploadImage", request -> {
            request.user();
            byte[] bytes = ContentRoutes.filePart(request.raw, request.contentType).bytes;
            String path = "files/avatars/" + java.util.UUID.randomUUID() + ".jpg";
            return ContentRoutes.served(b, request, path, bytes);
        });

        // The own counts, as the hub shows them, with the doubts, practice and challenge figures added.
        Backend.Route counts = b.routeFor("fetchProfileDetails");
        b.route("fetchProfileDetails", request -> {
            JsonObject user = request.user();
            JsonObject answer = (JsonObject) counts.handle(request);
            answer.getAsJsonObject("personalData").add("name", user.get("name"));
            addActivity(store, answer, str(user, "_id"));
            return answer;
        });

        // ----- Statistics and scores -----
        // Per subject: the share of practice questions answered right (0..1).
        b.route("fetchWebChartValues", request -> {
            JsonArray rows = new JsonArray();
            for (Map.Entry<String, int[]> e : bySubject(store, str(request.user(), "_id"), null).entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("subject", e.getKey());
                row.addProperty("acc", e.getValue()[1] / (double) e.getValue()[0]);
                rows.add(row);
            }
            return rows;
        });
        // Per subject: seconds per question and accuracy in percent.
        b.route("fetchCombinedChartData", request -> {
            JsonArray rows = new JsonArray();
            for (Map.Entry<String, int[]> e : bySubject(store, str(request.user(), "_id"), null).entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("name", e.getKey());
                row.addProperty("responseTime", e.getValue()[2] / (double) e.getValue()[0]);
                row.addProperty("accuracy", 100.0 * e.getValue()[1] / e.getValue()[0]);
                rows.add(row);
            }
            return rows;
        });
        // Per subject, a point per chapter practised: questions a minute (speed) against the percentage right (marks).
        b.route("fetchWebChart", request -> {
            String userId = str(request.user(), "_id");
            JsonArray rows = new JsonArray();
            for (String subject : bySubject(store, userId, null).keySet()) {
                JsonArray points = new JsonArray();
                bySubject(store, userId, subject).forEach((chapter, t) -> {
                    JsonObject point = new JsonObject();
                    point.addProperty("subtopic", chapter);
                    point.addProperty("speed", 60.0 * t[0] / Math.max(1, t[2]));
                    point.addProperty("marks", 100.0 * t[1] / t[0]);
                    points.add(point);
                });
                JsonObject row = new JsonObject();
                row.addProperty("subject", subject);
                row.add("response", points);
                rows.add(row);
            }
            return rows;
        });
        // Per chapter: the percentage of practice questions answered right.
        b.route("fetchPracticeScore", request -> {
            String userId = str(request.user(), "_id");
            String orgId = request.field("orgId");
            Map<String, int[]> chapters = new LinkedHashMap<>();
            for (JsonObject p : store.where("practiceAttempts", p -> userId.equals(str(p, "userId")) && orgId.equals(str(p, "orgId")))) {
                int[] t = chapters.computeIfAbsent(str(p, "chapter"), k -> new int[2]);
                t[0] += p.get("questions").getAsInt();
                t[1] += p.get("correct").getAsInt();
            }
            JsonArray rows = new JsonArray();
            chapters.forEach((chapter, t) -> {
                JsonObject row = new JsonObject();
                row.addProperty("chapter", chapter);
                row.addProperty("percent", 100.0 * t[1] / t[0]);
                rows.add(row);
            });
            return rows;
        });
        // The organisation's quizzes the user has finished at least once.
        b.route("getQuizList", request -> {
            String userId = str(request.user(), "_id");
            String orgId = request.field("orgId");
            Map<String, JsonObject> quizzes = new LinkedHashMap<>();
            for (JsonObject a : store.where("attempts", a -> userId.equals(str(a, "userId")) && bool(a, "finished"))) {
                JsonObject quiz = store.find("quizzes", "_id", str(a, "quizId"));
                if (quiz == null || !orgId.equals(str(quiz, "orgId")) || quizzes.containsKey(str(quiz, "_id"))) continue;
                JsonObject row = new JsonObject();
                row.addProperty("quizId", str(quiz, "_id"));
                row.addProperty("name", str(quiz, "name"));
                quizzes.put(str(quiz, "_id"), row);
            }
            return Store.array(new ArrayList<>(quizzes.values()));
        });
        // The user's finished attempts of one quiz, oldest first, against the quiz's total marks.
        b.route("getQuizDetailsList", request -> {
            String userId = str(request.user(), "_id");
            JsonObject quiz = store.find("quizzes", "_id", request.field("quizId"));
            if (quiz == null) throw new Backend.Failure(404, "Quiz not found");
            int total = 0;
            for (JsonElement q : quiz.getAsJsonArray("questions")) total += q.getAsJsonObject().has("marks") ? q.getAsJsonObject().get("marks").getAsInt() : 0;
            List<JsonObject> attempts = store.where("attempts", a -> userId.equals(str(a, "userId"))
                    && str(quiz, "_id").equals(str(a, "quizId")) && bool(a, "finished"));
            attempts.sort(java.util.Comparator.comparing(a -> str(a, "createdAt")));
            JsonArray rows = new JsonArray();
            for (int i = 0; i < attempts.size(); i++) {
                JsonObject row = new JsonObject();
                row.addProperty("name", "Attempt " + (i + 1));
                row.addProperty("marks", attempts.get(i).has("score") && !attempts.get(i).get("score").isJsonNull() ? attempts.get(i).get("score").getAsDouble() : 0);
                row.addProperty("totalScores", total);
                rows.add(row);
            }
            return rows;
        });

        // ----- Following -----
        b.route("getFollowUsers", request -> {
            String userId = str(request.user(), "_id");
            JsonArray rows = new JsonArray();
            for (JsonObject f : store.where("follows", f -> userId.equals(str(f, "followingId")) && bool(f, "accepted"))) {
                JsonObject row = new JsonObject();
                row.add("by", summary(store, str(f, "followerId")));
                rows.add(row);
            }
            return answer("followers", rows);
        });
        b.route("getFollowingUsers", request -> {
            String userId = str(request.user(), "_id");
            JsonArray rows = new JsonArray();
            for (JsonObject f : store.where("follows", f -> userId.equals(str(f, "followerId")) && bool(f, "accepted"))) {
                JsonObject row = new JsonObject();
                row.add("to", summary(store, str(f, "followingId")));
                rows.add(row);
            }
            return answer("following", rows);
        });
        // Requests to follow the user that are still waiting for an answer.
        b.route("getPendingUser", request -> {
            String userId = str(request.user(), "_id");
            JsonArray rows = new JsonArray();
            for (JsonObject f : store.where("follows", f -> userId.equals(str(f, "followingId")) && !bool(f, "accepted"))) {
                JsonObject row = new JsonObject();
                row.addProperty("_id", str(f, "_id"));
                row.add("by", summary(store, str(f, "followerId")));
                rows.add(row);
            }
            return answer("following", rows);
        });
        b.route("acceptUser", request -> {
            String userId = str(request.user(), "_id");
            JsonObject f = store.find("follows", "_id", request.field("followRequestId"));
            if (f == null || !userId.equals(str(f, "followingId"))) throw new Backend.Failure(404, "Follow request not found");
            f.addProperty("accepted", true);
            return message("Request accepted");
        });
        // Users of the organisation whose name holds the text, with how the caller follows each.
        b.route("searchUser", request -> {
            String userId = str(request.user(), "_id");
            String orgId = request.field("orgId");
            String text = str(request.body(), "name").toLowerCase();
            JsonArray rows = new JsonArray();
            for (JsonObject u : store.where("users", u -> !userId.equals(str(u, "_id")) && inOrg(u, orgId)
                    && str(u, "name").toLowerCase().contains(text))) {
                JsonObject row = summary(store, str(u, "_id"));
                JsonObject f = follow(store, userId, str(u, "_id"));
                row.addProperty("status", f == null ? 2 : bool(f, "accepted") ? 0 : 1);
                rows.add(row);
            }
            return rows;
        });
        b.route("followUser", request -> {
            String userId = str(request.user(), "_id");
            String other = request.field("userId");
            if (store.find("users", "_id", other) == null) throw new Backend.Failure(404, "User not found");
            if (follow(store, userId, other) != null) throw new Backend.Failure(409, "Already requested");
            JsonObject f = new JsonObject();
            f.addProperty("followerId", userId);
            f.addProperty("followingId", other);
            f.addProperty("accepted", false);
            store.add("follows", f);
            return message("Follow request sent");
        });
        b.route("unfollowUser", request -> {
            JsonObject f = follow(store, str(request.user(), "_id"), request.field("userId"));
            if (f == null) throw new Backend.Failure(404, "Not following");
            store.remove("follows", str(f, "_id"));
            return message("Unfollowed");
        });
        b.route("fetchOtherUserData", request -> {
            request.user();
            JsonObject user = store.find("users", "_id", request.field("userId"));
            if (user == null) throw new Backend.Failure(404, "User not found");
            String id = str(user, "_id");
            String orgId = str(request.body(), "orgId");
            JsonObject personal = new JsonObject();
            personal.add("name", user.get("name"));
            personal.addProperty("avatar", str(extras(user), "avatar"));
            personal.addProperty("following", store.where("follows", f -> id.equals(str(f, "followerId")) && bool(f, "accepted")).size());
            JsonObject answer = new JsonObject();
            answer.add("personalData", personal);
            answer.addProperty("followers", store.where("follows", f -> id.equals(str(f, "followingId")) && bool(f, "accepted")).size());
            answer.addProperty("batches", store.where("batches", x -> orgId.equals(str(x, "orgId")) && x.has("users")
                    && x.get("users").toString().contains("\"" + id + "\"")).size());
            addActivity(store, answer, id);
            return answer;
        });

        // ----- Bookmarks and the streak -----
        // Bookmarks by category: the app bookmarks doubts (user/doubts/bookmark).
        b.route("user/getAllBookmarkCount", request -> {
            String userId = str(request.user(), "_id");
            JsonObject doubt = new JsonObject();
            doubt.addProperty("id", "doubt");
            doubt.addProperty("count", bookmarkedDoubts(store, userId).size());
            JsonArray answer = new JsonArray();
            answer.add(doubt);
            return answer;
        });
        b.route("user/getCategoryWiseBookmarks", request -> {
            String userId = str(request.user(), "_id");
            JsonArray answer = new JsonArray();
            if ("doubt".equals(request.query("category"))) {
                for (JsonObject d : bookmarkedDoubts(store, userId)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("title", str(d, "title"));
                    answer.add(item);
                }
            }
            return answer;
        });
        // A day of study: the quiz list stores it; a daily dose done counts too.
        b.route("user/storeStreak", request -> {
            String userId = str(request.user(), "_id");
            String today = java.time.LocalDate.now().toString();
            if (store.where("streaks", x -> userId.equals(str(x, "userId")) && today.equals(str(x, "date"))).isEmpty()) {
                JsonObject day = new JsonObject();
                day.addProperty("userId", userId);
                day.addProperty("orgId", request.query("orgId"));
                day.addProperty("date", today);
                store.add("streaks", day);
            }
            return message("Streak stored");
        });
        // The streak: how many days in a row, up to today, the user has studied.
        b.route("user/getStreakData", request -> {
            String userId = str(request.user(), "_id");
            java.util.Set<String> days = new java.util.HashSet<>();
            for (JsonObject x : store.where("streaks", x -> userId.equals(str(x, "userId")))) days.add(str(x, "date"));
            for (JsonObject x : store.where("dailyActivities", x -> userId.equals(str(x, "userId")))) days.add(str(x, "date"));
            int streak = 0;
            java.time.LocalDate day = java.time.LocalDate.now();
            while (days.contains(day.toString())) {
                streak++;
                day = day.minusDays(1);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("streak", streak);
            return answer;
        });
    }

    private static List<JsonObject> bookmarkedDoubts(Store store, String userId) {
        return store.where("doubts", d -> d.has("bookmarkedBy")
                && d.getAsJsonArray("bookmarkedBy").contains(new com.google.gson.JsonPrimitive(userId)));
    }

    /** Doubts asked and answered, practice done and challenges created and accepted by the user. */
    private static void addActivity(Store store, JsonObject answer, String userId) {
        JsonObject doubts = new JsonObject();
        doubts.addProperty("asked", store.where("doubts", d -> userId.equals(str(d, "userId"))).size());
        int answered = 0;
        for (JsonObject d : store.list("doubts")) {
            if (d.has("answers") && d.get("answers").isJsonArray()) {
                for (JsonElement a : d.getAsJsonArray("answers")) {
                    if (a.isJsonObject() && userId.equals(str(a.getAsJsonObject(), "userId"))) answered++;
                }
            }
        }
        doubts.addProperty("answered", answered);
        List<JsonObject> practice = store.where("practiceAttempts", p -> userId.equals(str(p, "userId")));
        JsonObject pr = new JsonObject();
        pr.addProperty("practiceAttempted", practice.size());
        pr.addProperty("noOfquestions", practice.stream().mapToInt(p -> p.get("questions").getAsInt()).sum());
        int accepted = 0;
        for (JsonObject c : store.list("challenges")) {
            if (c.has("userDetails") && c.get("userDetails").isJsonArray()) {
                for (JsonElement u : c.getAsJsonArray("userDetails")) {
                    JsonObject o = u.getAsJsonObject();
                    if (userId.equals(str(o, "userId")) && bool(o, "accepted")) accepted++;
                }
            }
        }
        JsonObject ch = new JsonObject();
        ch.addProperty("challengeCreated", store.where("challenges", c -> userId.equals(str(c, "createdBy"))).size());
        ch.addProperty("accepted", accepted);
        answer.add("doubts", doubts);
        answer.add("practice", pr);
        answer.add("challengeData", ch);
    }

    /**
     * Per subject (or, given a subject, per chapter of it): questions, right answers and seconds spent,
     * over the user's practice attempts.
     */
    private static Map<String, int[]> bySubject(Store store, String userId, String subject) {
        Map<String, int[]> subjects = new LinkedHashMap<>();
        for (JsonObject p : store.where("practiceAttempts", p -> userId.equals(str(p, "userId"))
                && (subject == null || subject.equals(str(p, "subject"))))) {
            int[] t = subjects.computeIfAbsent(str(p, subject == null ? "subject" : "chapter"), k -> new int[3]);
            t[0] += p.get("questions").getAsInt();
            t[1] += p.get("correct").getAsInt();
            t[2] += p.get("timeTaken").getAsInt();
        }
        return subjects;
    }

    private static JsonObject follow(Store store, String from, String to) {
        for (JsonObject f : store.list("follows")) {
            if (from.equals(str(f, "followerId")) && to.equals(str(f, "followingId"))) return f;
        }
        return null;
    }

    private static JsonObject summary(Store store, String userId) {
        JsonObject user = store.find("users", "_id", userId);
        JsonObject row = new JsonObject();
        row.addProperty("_id", userId);
        row.addProperty("name", user == null ? "" : str(user, "name"));
        JsonObject extras = new JsonObject();
        extras.addProperty("avatar", user == null ? "" : str(extras(user), "avatar"));
        row.add("extras", extras);
        return row;
    }

    private static boolean inOrg(JsonObject user, String orgId) {
        if (!user.has("organisations")) return false;
        for (JsonElement o : user.getAsJsonArray("organisations")) {
            if (orgId.equals(str(o.getAsJsonObject(), "orgId"))) return true;
        }
        return false;
    }

    static JsonObject extras(JsonObject user) {
        if (!user.has("extras") || !user.get("extras").isJsonObject()) user.add("extras", new JsonObject());
        return user.getAsJsonObject("extras");
    }
}
