// Part of the backend stand-in: practice and challenges. Courses of a batch, their subjects, chapters and
// sub-topics; practice attempts that serve questions one by one and score the answers; reference material
// of a sub-topic; feedback; challenges between followers, answered by each side and compared.
package com.deracinate.backend;

import static com.deracinate.backend.Store.contains;
import static com.deracinate.backend.Store.isNull;
import static com.deracinate.backend.Store.str;
import static com.deracinate.backend.Store.answer;
import static com.deracinate.backend.Store.bool;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

final class PracticeRoutes {
    private PracticeRoutes() {
    }

    static void register(Backend b) {
        Store store = b.store;

        // The courses a batch offers, each with its first faculty member as author.
        b.route("user/getBatchWiseCourse", request -> {
            request.user();
            JsonObject batch = store.find("batches", "_id", request.field("batchId"));
            if (batch == null) throw new Backend.Failure(404, "Batch not found");
            JsonObject author = new JsonObject();
            JsonArray faculty = batch.has("faculty") ? batch.getAsJsonArray("faculty") : new JsonArray();
            JsonObject teacher = faculty.size() > 0 ? store.find("users", "_id", faculty.get(0).getAsString()) : null;
            author.addProperty("name", teacher == null ? "" : str(teacher, "name", null));
            JsonArray offered = new JsonArray();
            for (JsonElement id : batch.getAsJsonArray("courseOffered")) {
                JsonObject course = store.find("courses", "_id", id.getAsString());
                if (course == null) continue;
                JsonObject c = new JsonObject();
                c.addProperty("_id", str(course, "_id"));
                c.addProperty("name", str(course, "name", null));
                c.addProperty("description", str(course, "description", null));
                c.addProperty("logo", str(course, "logo", null));
                c.add("author", author);
                JsonObject item = new JsonObject();
                item.add("course", c);
                offered.add(item);
            }
            return answer("courseOffered", offered);
        });

        // The courses the batches of the user offer (each once, in batch order), as ids.
        b.route("user/getUserCourses", request -> {
            String userId = str(request.user(), "_id");
            List<String> ids = new ArrayList<>();
            for (JsonObject batch : store.where("batches", x -> x.has("users") && x.getAsJsonArray("users").contains(new com.google.gson.JsonPrimitive(userId)))) {
                for (JsonElement id : batch.getAsJsonArray("courseOffered")) {
                    if (!ids.contains(id.getAsString())) ids.add(id.getAsString());
                }
            }
            JsonArray offered = new JsonArray();
            for (String id : ids) {
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                offered.add(item);
            }
            return answer("courseOffered", offered);
        });

        // The subjects of a course.
        b.route("user/getUserSubjects", request -> {
            request.user();
            String courseId = request.field("courseId");
            JsonArray subjects = new JsonArray();
            for (JsonObject s : store.where("subjects", s -> courseId.equals(str(s, "courseId")))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", str(s, "_id"));
                item.addProperty("name", str(s, "name"));
                subjects.add(item);
            }
            return answer("subjects", subjects);
        });

        // The chapters of a subject.
        b.route("getChapter", request -> {
            request.user();
            JsonObject subject = store.find("subjects", "_id", request.field("subjectId").trim());
            if (subject == null) throw new Backend.Failure(404, "Subject not found");
            JsonObject data = new JsonObject();
            data.addProperty("_id", str(subject, "_id"));
            data.addProperty("name", str(subject, "name"));
            data.add("chapters", named(store.where("chapters", c -> str(subject, "_id").equals(str(c, "subjectId")))));
            return answer("subjectData", data);
        });

        // The sub-topics of a chapter (the screen's call and the view model's).
        Backend.Route subtopics = request -> {
            request.user();
            String chapterId = request.body().has("chapterId") ? request.field("chapterId") : request.query("chapterId");
            JsonObject chapter = store.find("chapters", "_id", chapterId);
            if (chapter == null) throw new Backend.Failure(404, "Chapter not found");
            JsonObject answer = new JsonObject();
            answer.addProperty("chapter", str(chapter, "name"));
            answer.add("subTopics", named(store.where("subTopics", s -> chapterId.equals(str(s, "chapterId")))));
            return answer;
        };
        b.route("getSubtopic", subtopics);
        b.route("user/getSubtopics", subtopics);

        // A practice attempt over the questions of a chapter or a sub-topic.
        b.route("user/beginPracticeAttempt", request -> {
            String userId = str(request.user(), "_id");
            String type = request.field("practicableType");
            String id = request.field("practicableId");
            List<JsonObject> questions = questionsOf(store, type, id);
            if (questions.isEmpty()) throw new Backend.Failure(404, "No Questions found");
            JsonObject attempt = newAttempt(store, userId, request.field("orgId"), questions);
            attempt.addProperty("practicableType", type);
            attempt.addProperty("practicableId", id);
            JsonObject answer = new JsonObject();
            answer.addProperty("practiceAttemptId", str(attempt, "_id"));
            answer.addProperty("noq", questions.size());
            return answer;
        });

        // The attempt's next unanswered question; none once all are answered.
        b.route("user/fetchPracticeQuestion", request -> {
            JsonObject attempt = ownAttempt(store, request, request.query("practiceAttemptId"));
            JsonArray ids = attempt.getAsJsonArray("questionIds");
            JsonObject answer = new JsonObject();
            int answered = attempt.getAsJsonArray("responses").size();
            answer.addProperty("total", ids.size());
            if (answered < ids.size()) {
                answer.add("questionId", question(store.find("practiceQuestions", "_id", ids.get(answered).getAsString())));
                answer.addProperty("number", answered + 1);
            }
            return answer;
        });

        // An answer of a practice or challenge attempt, scored against the question's correct options.
        b.route("setChallengeAnswers", request -> {
            JsonObject attempt = ownAttempt(store, request, request.field("practiceAttemptId"));
            String questionId = request.field("questionId");
            if (!contains(attempt.getAsJsonArray("questionIds"), questionId)) throw new Backend.Failure(400, "Question not in this attempt");
            for (JsonElement r : attempt.getAsJsonArray("responses")) {
                if (questionId.equals(str(r.getAsJsonObject(), "questionId"))) throw new Backend.Failure(409, "Already answered");
            }
            JsonObject q = store.find("practiceQuestions", "_id", questionId);
            List<String> chosen = new ArrayList<>();
            for (JsonElement o : request.body().getAsJsonArray("options")) if (!o.getAsString().isEmpty()) chosen.add(o.getAsString());
            List<String> right = new ArrayList<>();
            for (JsonElement o : q.getAsJsonArray("options")) {
                if (o.getAsJsonObject().get("correct").getAsBoolean()) right.add(str(o.getAsJsonObject(), "_id"));
            }
            boolean correct = !chosen.isEmpty() && chosen.size() == right.size() && right.containsAll(chosen);
            JsonObject response = new JsonObject();
            response.addProperty("questionId", questionId);
            response.addProperty("correct", correct);
            response.addProperty("skipped", chosen.isEmpty());
            response.addProperty("responseTime", request.body().has("responseTime") ? request.body().get("responseTime").getAsLong() : 0);
            attempt.getAsJsonArray("responses").add(response);
            attempt.addProperty("timeTaken", attempt.get("timeTaken").getAsInt() + response.get("responseTime").getAsInt());
            if (correct) attempt.addProperty("correct", attempt.get("correct").getAsInt() + 1);
            else if (!chosen.isEmpty()) attempt.addProperty("incorrect", attempt.get("incorrect").getAsInt() + 1);
            if (attempt.getAsJsonArray("responses").size() == attempt.getAsJsonArray("questionIds").size()) {
                attempt.addProperty("finishedAt", Store.now());
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("correct", correct);
            return answer;
        });

        // The reference material (videos and contents) of a sub-topic.
        b.route("user/getContentForSubTopicId", request -> {
            request.user();
            String subTopicId = request.query("subTopicId");
            JsonArray videos = new JsonArray(), contents = new JsonArray();
            for (JsonObject r : store.where("references", r -> subTopicId.equals(str(r, "subTopicId")))) {
                ("video".equals(str(r, "kind")) ? videos : contents).add(r);
            }
            JsonObject answer = new JsonObject();
            answer.add("videos", videos);
            answer.add("contents", contents);
            return answer;
        });

        // A rating (1-5) with a comment on a practice session or a challenge.
        b.route("postFeedback", request -> {
            String userId = str(request.user(), "_id");
            String rating = request.field("rating");
            if (!rating.matches("[1-5]")) throw new Backend.Failure(400, "Please pick a rating");
            JsonObject feedback = request.body().deepCopy();
            feedback.remove("_id");
            feedback.addProperty("userId", userId);
            feedback.addProperty("createdAt", Store.now());
            store.add("feedbacks", feedback);
            JsonObject answer = new JsonObject();
            answer.addProperty("_id", str(feedback, "_id"));
            return answer;
        });

        // The people the user follows (accepted), whom they can challenge.
        b.route("getFollowersList", request -> {
            String userId = str(request.user(), "_id");
            JsonArray following = new JsonArray();
            for (JsonObject f : store.where("follows", f -> userId.equals(str(f, "followerId")) && bool(f, "accepted"))) {
                JsonObject user = store.find("users", "_id", str(f, "followingId"));
                if (user == null) continue;
                JsonObject item = new JsonObject();
                item.add("to", person(user));
                following.add(item);
            }
            return answer("following", following);
        });

        // A challenge on a chapter or sub-topic against followed people: its questions are picked now.
        b.route("storeChallenge", request -> {
            String userId = str(request.user(), "_id");
            String id = request.field("practicableId");
            int noq = request.body().get("noq").getAsInt();
            List<JsonObject> questions = questionsOf(store, request.field("practicableType"), id);
            if (questions.isEmpty() || noq < 1) throw new Backend.Failure(404, "No Questions found");
            JsonArray users = new JsonArray();
            users.add(challenger(userId));
            for (JsonElement e : request.body().getAsJsonArray("userDetails")) {
                String opponent = str(e.getAsJsonObject(), "userId", null);
                if (store.where("follows", f -> userId.equals(str(f, "followerId")) && opponent.equals(str(f, "followingId"))
                        && bool(f, "accepted")).isEmpty()) {
                    throw new Backend.Failure(403, "You can only challenge people you follow");
                }
                users.add(challenger(opponent));
            }
            JsonArray ids = new JsonArray();
            for (JsonObject q : questions.subList(0, Math.min(noq, questions.size()))) ids.add(str(q, "_id"));
            JsonObject challenge = new JsonObject();
            challenge.addProperty("orgId", request.field("orgId"));
            challenge.addProperty("createdBy", userId);
            challenge.addProperty("practicableType", request.field("practicableType"));
            challenge.addProperty("practicableId", id);
            challenge.add("questions", ids);
            challenge.add("userDetails", users);
            challenge.addProperty("createdAt", Store.now());
            store.add("challenges", challenge);
            JsonObject answer = new JsonObject();
            answer.addProperty("_id", str(challenge, "_id"));
            return answer;
        });

        // The user takes up a challenge: an attempt over its questions, and the time they accepted.
        b.route("initChallenge", request -> {
            String userId = str(request.user(), "_id");
            JsonObject challenge = store.find("challenges", "_id", request.field("challengeId"));
            if (challenge == null) throw new Backend.Failure(404, "Challenge not found");
            JsonObject entry = entryOf(challenge, userId);
            if (!isNull(entry, "finishedAt")) throw new Backend.Failure(409, "You have already taken this challenge");
            List<JsonObject> questions = new ArrayList<>();
            for (JsonElement id : questionIds(challenge)) questions.add(store.find("practiceQuestions", "_id", id.getAsString()));
            JsonObject attempt = newAttempt(store, userId, str(challenge, "orgId"), questions);
            attempt.addProperty("challengeId", str(challenge, "_id"));
            entry.addProperty("acceptedAt", Store.now());
            entry.addProperty("accepted", true);
            entry.addProperty("practiceAttemptId", str(attempt, "_id"));
            JsonObject answer = new JsonObject();
            answer.addProperty("practiceAttemptId", str(attempt, "_id"));
            return answer;
        });

        // The questions of a challenge, with their options.
        b.route("getPracticeQuestions", request -> {
            String userId = str(request.user(), "_id");
            JsonObject challenge = store.find("challenges", "_id", request.field("challengeId"));
            if (challenge == null) throw new Backend.Failure(404, "Challenge not found");
            entryOf(challenge, userId);
            JsonArray questions = new JsonArray();
            for (JsonElement id : questionIds(challenge)) {
                JsonObject item = new JsonObject();
                item.add("questionId", question(store.find("practiceQuestions", "_id", id.getAsString())));
                questions.add(item);
            }
            return answer("questions", questions);
        });

        // The challenges of the institute the user is part of.
        b.route("fetchMyChallenges", request -> {
            String userId = str(request.user(), "_id");
            String orgId = request.field("orgId");
            JsonArray answer = new JsonArray();
            for (JsonObject c : store.where("challenges", c -> orgId.equals(str(c, "orgId")))) {
                // Only challenges made here (with something to practise) can be played.
                if (!hasUser(c, userId) || !c.has("practicableType")) continue;
                JsonObject item = new JsonObject();
                item.addProperty("_id", str(c, "_id"));
                item.addProperty("practicableType", str(c, "practicableType"));
                item.addProperty("practicableId", str(c, "practicableId", null));
                item.add("users", users(store, c));
                answer.add(item);
            }
            return answer;
        });

        // Each side of a challenge: right and wrong answers and the times they took it.
        b.route("getChallengeComparison", request -> {
            String userId = str(request.user(), "_id");
            JsonObject challenge = store.find("challenges", "_id", request.field("challengeId"));
            if (challenge == null) throw new Backend.Failure(404, "Challenge not found");
            entryOf(challenge, userId);
            return answer("users", users(store, challenge));
        });
    }

    /** The questions of a chapter (its sub-topics' too) or of a sub-topic. */
    private static List<JsonObject> questionsOf(Store store, String type, String id) {
        return store.where("practiceQuestions", q -> "Subtopic".equals(type) ? id.equals(str(q, "subTopicId"))
                : id.equals(str(q, "chapterId")) || id.equals(str(q, "subTopicId")));
    }

    private static JsonObject newAttempt(Store store, String userId, String orgId, List<JsonObject> questions) {
        JsonObject attempt = new JsonObject();
        attempt.addProperty("userId", userId);
        attempt.addProperty("orgId", orgId);
        JsonObject chapter = questions.isEmpty() ? null : store.find("chapters", "_id", str(questions.get(0), "chapterId"));
        JsonObject subject = chapter == null ? null : store.find("subjects", "_id", str(chapter, "subjectId"));
        attempt.addProperty("chapter", chapter == null ? "" : str(chapter, "name"));
        attempt.addProperty("subject", subject == null ? "" : str(subject, "name"));
        JsonArray ids = new JsonArray();
        for (JsonObject q : questions) ids.add(str(q, "_id"));
        attempt.add("questionIds", ids);
        attempt.addProperty("questions", ids.size());
        attempt.addProperty("timeTaken", 0);
        attempt.add("responses", new JsonArray());
        attempt.addProperty("correct", 0);
        attempt.addProperty("incorrect", 0);
        attempt.addProperty("startedAt", Store.now());
        return store.add("practiceAttempts", attempt);
    }

    private static JsonObject ownAttempt(Store store, Backend.Request request, String id) {
        String userId = str(request.user(), "_id");
        JsonObject attempt = store.find("practiceAttempts", "_id", id);
        if (attempt == null || !userId.equals(str(attempt, "userId"))) throw new Backend.Failure(404, "Attempt not found");
        return attempt;
    }

    /** A question as the app reads it: body, solution and options with their correct flags. */
    private static JsonObject question(JsonObject q) {
        JsonObject copy = q.deepCopy();
        copy.remove("chapterId");
        copy.remove("subTopicId");
        return copy;
    }

    private static JsonObject challenger(String userId) {
        JsonObject entry = new JsonObject();
        entry.addProperty("userId", userId);
        entry.add("acceptedAt", null);
        entry.addProperty("accepted", false);
        return entry;
    }

    private static JsonArray details(JsonObject challenge) {
        return challenge.has("userDetails") ? challenge.getAsJsonArray("userDetails") : new JsonArray();
    }

    private static JsonArray questionIds(JsonObject challenge) {
        return challenge.has("questions") ? challenge.getAsJsonArray("questions") : new JsonArray();
    }

    private static boolean hasUser(JsonObject challenge, String userId) {
        for (JsonElement e : details(challenge)) if (userId.equals(str(e.getAsJsonObject(), "userId"))) return true;
        return false;
    }

    private static JsonObject entryOf(JsonObject challenge, String userId) {
        for (JsonElement e : details(challenge)) {
            if (userId.equals(str(e.getAsJsonObject(), "userId"))) return e.getAsJsonObject();
        }
        throw new Backend.Failure(403, "This challenge is not yours");
    }

    /** The sides of a challenge with each one's scores from their attempt. */
    private static JsonArray users(Store store, JsonObject challenge) {
        JsonArray list = new JsonArray();
        for (JsonElement e : details(challenge)) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject user = store.find("users", "_id", str(entry, "userId"));
            JsonObject item = new JsonObject();
            item.add("userId", user == null ? null : person(user));
            item.addProperty("acceptedAt", str(entry, "acceptedAt", null));
            JsonObject attempt = isNull(entry, "practiceAttemptId") ? null : store.find("practiceAttempts", "_id", str(entry, "practiceAttemptId"));
            if (attempt != null) {
                item.addProperty("correct", attempt.get("correct").getAsInt());
                item.addProperty("incorrect", attempt.get("incorrect").getAsInt());
                item.addProperty("finishedAt", str(attempt, "finishedAt", null));
            }
            list.add(item);
        }
        return list;
    }

    private static JsonObject person(JsonObject user) {
        JsonObject p = new JsonObject();
        p.addProperty("_id", str(user, "_id"));
        p.addProperty("name", str(user, "name", null));
        JsonObject extras = new JsonObject();
        extras.addProperty("avatar", user.has("extras") ? str(user.getAsJsonObject("extras"), "avatar", null) : "");
        p.add("extras", extras);
        return p;
    }

    private static JsonArray named(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            JsonObject o = new JsonObject();
            o.addProperty("_id", str(item, "_id"));
            o.addProperty("name", str(item, "name"));
            array.add(o);
        }
        return array;
    }
}
