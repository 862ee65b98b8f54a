// Doubts: the subjects and chapters a doubt can be asked under, doubts posted with an optional image
// (uploaded through the multipart "file" field), listing, sorting and filtering by subject, chapter
// and answered state, answers posted and listed under a doubt, and bookmarks.
package com.deracinate.backend;

import static com.deracinate.backend.Store.message;
import static com.deracinate.backend.Store.str;
import static com.deracinate.backend.Store.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class DoubtRoutes {
    private DoubtRoutes() {
    }

    static void register(Backend b) {
        registerAdmin(b);
        Store store = b.store;

        // The organisation's courses, each with its subjects.
        b.route("user/doubts/subjects", request -> {
            request.user();
            String orgId = request.query("orgId");
            JsonArray answer = new JsonArray();
            for (JsonObject course : store.where("courses", c -> orgId.equals(str(c, "orgId")))) {
                JsonArray subjects = new JsonArray();
                for (JsonObject s : store.where("subjects", s -> str(course, "_id").equals(str(s, "courseId")))) {
                    subjects.add(named(s));
                }
                JsonObject item = new JsonObject();
                item.addProperty("courseId", str(course, "_id"));
                item.addProperty("name", str(course, "name"));
                item.add("subjects", subjects);
                answer.add(item);
            }
            return answer;
        });

        // The chapters of a subject.
        b.route("user/doubts/chapters", request -> {
            request.user();
            JsonObject subject = store.find("subjects", "_id", request.query("subjectId"));
            if (subject == null) throw new Backend.Failure(404, "Subject not found");
            JsonObject data = named(subject);
            JsonArray chapters = new JsonArray();
            for (JsonObject c : store.where("chapters", c -> str(subject, "_id").equals(str(c, "subjectId")))) {
                chapters.add(named(c));
            }
            data.add("chapters", chapters);
            return answer("subjectData", data);
        });

        // A doubt's picture: the multipart "file" part, kept in memory and served back from files/.
        b.route("user/doubts/uploadImage", request -> {
            request.user();
            byte[] bytes = ContentRoutes.filePart(request.raw, request.contentType).bytes;
            String path = "files/doubts/" + java.util.UUID.randomUUID() + ".jpg";
            return ContentRoutes.served(b, request, path, bytes);
        });

        b.route("user/doubts/post", request -> {
            JsonObject user = request.user();
            String title = request.field("title").trim();
            String description = request.field("description").trim();
            if (title.isEmpty() || description.isEmpty()) throw new Backend.Failure(400, "Title and description are required");
            JsonObject subject = store.find("subjects", "_id", request.field("subject"));
            if (subject == null) throw new Backend.Failure(404, "Subject not found");
            JsonObject chapter = store.find("chapters", "_id", request.field("chapter"));
            if (chapter == null || !str(chapter, "subjectId").equals(str(subject, "_id"))) {
                throw new Backend.Failure(400, "The chapter is not part of the subject");
            }
            JsonObject body = request.body();
            JsonObject doubt = new JsonObject();
            doubt.addProperty("userId", str(user, "_id"));
            doubt.addProperty("orgId", request.field("orgId"));
            doubt.addProperty("title", title);
            doubt.addProperty("description", description);
            doubt.addProperty("subjectId", str(subject, "_id"));
            doubt.addProperty("chapterId", str(chapter, "_id"));
            doubt.addProperty("image", str(body, "image"));
            doubt.addProperty("createdAt", System.currentTimeMillis());
            doubt.add("answers", new JsonArray());
            doubt.add("bookmarkedBy", new JsonArray());
            store.add("doubts", doubt);
            return message("Doubt posted successfully");
        });

        // The organisation's doubts, of one subject when subjectId is given.
        b.route("user/doubts/bySubject", request -> {
            JsonObject user = request.user();
            String orgId = request.query("orgId");
            String subjectId = request.query.get("subjectId");
            return list(store, user, d -> orgId.equals(str(d, "orgId"))
                    && (subjectId == null || subjectId.equals(str(d, "subjectId"))));
        });

        // Sorted by answered state (type 0 all, 1 answered, 2 unanswered), optionally within a
        // subject and chapter.
        b.route("user/doubts/sorted", request -> {
            JsonObject user = request.user();
            String orgId = request.query("orgId");
            int type = Integer.parseInt(request.query("type"));
            String subjectId = request.query.get("subjectId");
            String chapterId = request.query.get("chapterId");
            return list(store, user, d -> orgId.equals(str(d, "orgId"))
                    && (subjectId == null || subjectId.isEmpty() || subjectId.equals(str(d, "subjectId")))
                    && (chapterId == null || chapterId.isEmpty() || chapterId.equals(str(d, "chapterId")))
                    && answeredState(d, type));
        });

        // The screen's sort call: the subject and chapter in the body, the answered state as value.
        b.route("sortDoubts", request -> {
            JsonObject user = request.user();
            int type = Integer.parseInt(request.query("value"));
            JsonObject body = request.body();
            String subjectId = str(body, "subjectId");
            String chapterId = str(body, "chapterId");
            String orgId = request.query.get("orgId");
            return list(store, user, d -> (orgId == null || orgId.equals(str(d, "orgId")))
                    && (subjectId.isEmpty() || subjectId.equals(str(d, "subjectId")))
                    && (chapterId.isEmpty() || chapterId.equals(str(d, "chapterId")))
                    && answeredState(d, type));
        });

        b.route("user/doubts/mine", request -> {
            JsonObject user = request.user();
            String userId = str(user, "_id");
            return list(store, user, d -> userId.equals(str(d, "userId")));
        });

        // One doubt with its answers, oldest first.
        b.route("user/doubts/detail", request -> {
            JsonObject user = request.user();
            JsonObject doubt = store.find("doubts", "_id", request.query("doubtId"));
            if (doubt == null) throw new Backend.Failure(404, "Doubt not found");
            JsonArray solutions = new JsonArray();
            for (JsonElement e : answers(doubt)) {
                JsonObject a = e.getAsJsonObject();
                JsonObject by = new JsonObject();
                JsonObject author = store.find("users", "_id", str(a, "userId"));
                by.addProperty("name", author == null ? "" : str(author, "name"));
                String avatar = author != null && author.has("extras") ? str(author.getAsJsonObject("extras"), "avatar") : "";
                by.addProperty("avatar", avatar);
                JsonObject s = new JsonObject();
                s.addProperty("solution", str(a, "solution"));
                s.addProperty("image", str(a, "image"));
                s.add("answeredBy", by);
                solutions.add(s);
            }
            JsonObject answer = new JsonObject();
            answer.add("doubt", view(store, doubt, user));
            answer.add("solutions", solutions);
            return answer;
        });

        b.route("user/doubts/answer", request -> {
            JsonObject user = request.user();
            JsonObject doubt = store.find("doubts", "_id", request.field("doubtId"));
            if (doubt == null) throw new Backend.Failure(404, "Doubt not found");
            String solution = request.field("solution").trim();
            String image = str(request.body(), "image");
            if (solution.isEmpty() && image.isEmpty()) throw new Backend.Failure(400, "The answer is empty");
            JsonObject a = new JsonObject();
            a.addProperty("userId", str(user, "_id"));
            a.addProperty("solution", solution);
            a.addProperty("image", image);
            a.addProperty("createdAt", System.currentTimeMillis());
            synchronized (store) {
                answers(doubt).add(a);
            }
            return message("Answer posted successfully");
        });

        // Bookmarks a doubt for the user, or removes the bookmark when it is there.
        b.route("user/doubts/bookmark", request -> {
            JsonObject user = request.user();
            JsonObject doubt = store.find("doubts", "_id", request.field("doubtId"));
            if (doubt == null) throw new Backend.Failure(404, "Doubt not found");
            String userId = str(user, "_id");
            synchronized (store) {
                if (!doubt.has("bookmarkedBy")) doubt.add("bookmarkedBy", new JsonArray());
                JsonArray by = doubt.getAsJsonArray("bookmarkedBy");
                for (int i = 0; i < by.size(); i++) {
                    if (userId.equals(by.get(i).getAsString())) {
                        by.remove(i);
                        return message("Bookmark removed");
                    }
                }
                by.add(userId);
            }
            return message("Doubt bookmarked");
        });
    }

    /** The admin's calls: the organisation's doubts and the subjects to filter them by. */
    private static void registerAdmin(Backend b) {
        Store store = b.store;
        b.route("admin/doubts/all", request -> {
            request.user();
            String orgId = request.field("orgId");
            String subjectId = str(request.body(), "subjectId");
            List<JsonObject> found = new ArrayList<>(store.where("doubts", d -> orgId.equals(str(d, "orgId"))
                    && (subjectId.isEmpty() || subjectId.equals(str(d, "subjectId")))));
            found.sort(Comparator.comparingLong((JsonObject d) -> d.has("createdAt") ? d.get("createdAt").getAsLong() : 0).reversed());
            java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US);
            iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            JsonArray data = new JsonArray();
            for (JsonObject d : found) {
                JsonObject v = new JsonObject();
                v.addProperty("id", str(d, "_id"));
                v.addProperty("description", str(d, "description"));
                v.addProperty("image", str(d, "image"));
                JsonObject author = store.find("users", "_id", str(d, "userId"));
                JsonObject by = new JsonObject();
                by.addProperty("name", author == null ? "" : str(author, "name"));
                by.addProperty("avatar", author != null && author.has("extras") ? str(author.getAsJsonObject("extras"), "avatar") : "");
                v.add("askedBy", by);
                v.addProperty("created_at", iso.format(new java.util.Date(d.has("createdAt") ? d.get("createdAt").getAsLong() : 0)));
                v.addProperty("visits", d.has("visits") ? d.get("visits").getAsInt() : 0);
                v.addProperty("totalSolution", answers(d).size());
                v.addProperty("subject", str(d, "subjectId"));
                v.addProperty("chapter", str(d, "chapterId"));
                data.add(v);
            }
            return answer("data", data);
        });

        b.route("admin/doubts/subjects", request -> {
            request.user();
            String orgId = request.query("orgId");
            JsonArray answer = new JsonArray();
            for (JsonObject course : store.where("courses", c -> orgId.equals(str(c, "orgId")))) {
                for (JsonObject s : store.where("subjects", s -> str(course, "_id").equals(str(s, "courseId")))) {
                    answer.add(named(s));
                }
            }
            return answer;
        });
    }

    private static boolean answeredState(JsonObject doubt, int type) {
        int count = answers(doubt).size();
        if (type == 1) return count > 0;
        if (type == 2) return count == 0;
        return true;
    }

    /** The doubts that pass the test, newest first, as {"data": [...]}. */
    private static JsonObject list(Store store, JsonObject user, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>(store.where("doubts", test));
        found.sort(Comparator.comparingLong((JsonObject d) -> d.has("createdAt") ? d.get("createdAt").getAsLong() : 0).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject d : found) data.add(view(store, d, user));
        return answer("data", data);
    }

    private static JsonObject view(Store store, JsonObject doubt, JsonObject user) {
        JsonObject v = new JsonObject();
        v.addProperty("id", str(doubt, "_id"));
        v.addProperty("title", str(doubt, "title"));
        v.addProperty("description", str(doubt, "description"));
        v.addProperty("image", str(doubt, "image"));
        v.addProperty("subjectId", str(doubt, "subjectId"));
        v.addProperty("chapterId", str(doubt, "chapterId"));
        JsonObject subject = store.find("subjects", "_id", str(doubt, "subjectId"));
        JsonObject chapter = store.find("chapters", "_id", str(doubt, "chapterId"));
        v.addProperty("subjectName", subject == null ? "" : str(subject, "name"));
        v.addProperty("chapterName", chapter == null ? "" : str(chapter, "name"));
        JsonObject author = store.find("users", "_id", str(doubt, "userId"));
        v.addProperty("askedBy", author == null ? "" : str(author, "name"));
        v.addProperty("answers", answers(doubt).size());
        boolean bookmarked = false;
        if (doubt.has("bookmarkedBy")) {
            for (JsonElement e : doubt.getAsJsonArray("bookmarkedBy")) {
                if (e.getAsString().equals(str(user, "_id"))) bookmarked = true;
            }
        }
        v.addProperty("bookmarked", bookmarked);
        return v;
    }

    private static JsonArray answers(JsonObject doubt) {
        if (!doubt.has("answers") || !doubt.get("answers").isJsonArray()) doubt.add("answers", new JsonArray());
        return doubt.getAsJsonArray("answers");
    }

    private static JsonObject named(JsonObject item) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(item, "_id"));
        o.addProperty("name", str(item, "name"));
        return o;
    }


}
