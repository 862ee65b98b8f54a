// Part of the backend stand-in: quizzes of a batch, their attempts (answers stored one by one,
// scored on finishing), flagged questions and the daily dose (quiz, question and concept of the
// day, and the days a student has done).
package com.deracinate.backend;

import static com.deracinate.backend.Store.message;
import static com.deracinate.backend.Store.bool;
import static com.deracinate.backend.Store.contains;
import static com.deracinate.backend.Store.isNull;
import static com.deracinate.backend.Store.str;
import static com.deracinate.backend.Store.answer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registers named routes on a Backend that read and change records in its Store and reply with
 * Gson trees. Attempts are the state the routes share. getAttemptId creates an unfinished attempt.
 * storeAnswer checks that the caller owns the attempt and that it is not finished, then keeps at
 * most one response per question id in it. finish scores those responses against the quiz's
 * questions, including those nested inside passages, and marks the attempt finished, so
 * storeAnswer afterwards fails with 400. Daily-dose lookups pick the course's item dated that day,
 * or else cycle through the course's items by epoch day. A user's completed doses are recorded
 * once per date and type.
 */
final class QuizRoutes {
    private QuizRoutes() {
    }

    static void register(Backend b) {
        Store store = b.store;

        // The batches of an institute that the user is in.
        b.route("fetchBatchByOrgId", request -> {
            String userId = str(request.user(), "_id");
            String orgId = request.field("orgId");
            JsonArray answer = new JsonArray();
            for (JsonObject batch : store.where("batches", x -> orgId.equals(str(x, "orgId")) && isNull(x, "deletedAt")
                    && contains(x.getAsJsonArray("users"), userId))) {
                JsonObject item = new JsonObject();
                JsonObject inner = new JsonObject();
                inner.addProperty("_id", str(batch, "_id"));
                inner.addProperty("name", str(batch, "name"));
                item.add("batches", inner);
                answer.add(item);
            }
            return answer;
        });

        // A batch's quizzes, split by their schedule for the batch into ongoing, upcoming and completed.
        b.route("user/getQuizzesForBatch", request -> {
            request.user();
            String batchId = request.field("batchId");
            JsonArray ongoing = new JsonArray(), upcoming = new JsonArray(), completed = new JsonArray();
            Instant now = Instant.now();
            for (JsonObject quiz : store.list("quizzes")) {
                for (JsonElement e : quiz.getAsJsonArray("schedules")) {
                    JsonObject schedule = e.getAsJsonObject();
                    if (!batchId.equals(str(schedule, "batchId"))) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("scheduleStart", str(schedule, "scheduleStart"));
                    item.addProperty("scheduleEnd", str(schedule, "scheduleEnd"));
                    JsonArray details = new JsonArray();
                    details.add(details(quiz));
                    item.add("quizDetails", details);
                    if (now.isBefore(Instant.parse(str(schedule, "scheduleStart")))) upcoming.add(item);
                    else if (now.isAfter(Instant.parse(str(schedule, "scheduleEnd")))) completed.add(item);
                    else ongoing.add(item);
                }
            }
            JsonObject batch = new JsonObject();
            batch.add("ongoing", ongoing);
            batch.add("upcoming", upcoming);
            batch.add("completed", completed);
            return answer("batch", batch);
        });

        // Whether the user left an attempt of the quiz unfinished; it may be resumed only once an admin allowed it.
        b.route("getQuizStatus", request -> {
            String userId = str(request.user(), "_id");
            JsonObject quiz = quiz(store, request.field("quizId"));
            JsonObject answer = new JsonObject();
            JsonObject open = null;
            for (JsonObject a : attempts(store, userId, str(quiz, "_id"))) if (!bool(a, "finished")) open = a;
            answer.addProperty("status", open != null);
            if (open != null) {
                answer.addProperty("attemptId", str(open, "_id"));
                long minutes = (Instant.now().toEpochMilli() - Instant.parse(str(open, "createdAt")).toEpochMilli()) / 60000;
                answer.addProperty("timeSpent", (int) Math.min(minutes, quiz.get("duration").getAsInt()));
                answer.addProperty("isResume", bool(open, "resumeAllowed"));
            }
            return answer;
        });

        // Starts an attempt of a quiz.
        b.route("practice/getAttemptId", request -> {
            JsonObject user = request.user();
            JsonObject quiz = quiz(store, request.field("quizId"));
            JsonObject attempt = new JsonObject();
            attempt.addProperty("quizId", str(quiz, "_id"));
            attempt.addProperty("userId", str(user, "_id"));
            attempt.addProperty("type", request.body().has("type") ? request.field("type") : "");
            attempt.addProperty("createdAt", Store.now());
            attempt.addProperty("finished", false);
            attempt.add("responses", new JsonArray());
            store.add("attempts", attempt);
            JsonObject answer = new JsonObject();
            answer.addProperty("attemptId", str(attempt, "_id"));
            answer.addProperty("message", "Attempt started");
            return answer;
        });

        // The answers given so far in an unfinished attempt.
        b.route("getResumeAttemptResponse", request -> {
            JsonObject attempt = ownAttempt(store, request, request.field("attemptId"));
            JsonObject quiz = quiz(store, str(attempt, "quizId"));
            JsonObject item = new JsonObject();
            JsonArray responses = new JsonArray();
            for (JsonElement r : attempt.getAsJsonArray("responses")) {
                JsonObject response = r.getAsJsonObject().deepCopy();
                JsonObject question = question(quiz, str(response, "questionId"));
                if (question != null) response.addProperty("subjectId", str(question.getAsJsonObject("subject"), "id"));
                responses.add(response);
            }
            item.add("responses", responses);
            item.add("jeePatternVersion", quiz.get("jeePatternVersion"));
            JsonArray answer = new JsonArray();
            answer.add(item);
            return answer;
        });

        // A quiz's questions, without which options are right.
        b.route("fetchQuizQuestions", request -> {
            request.user();
            JsonObject quiz = quiz(store, request.field("quizId"));
            JsonArray data = new JsonArray();
            for (JsonElement q : quiz.getAsJsonArray("questions")) {
                JsonObject question = q.getAsJsonObject().deepCopy();
                question.remove("answer");
                if (question.has("options")) {
                    for (JsonElement o : question.getAsJsonArray("options")) o.getAsJsonObject().remove("isCorrect");
                }
                // A passage's questions keep their answers to themselves too.
                if (question.has("questions")) {
                    for (JsonElement inner : question.getAsJsonArray("questions")) {
                        JsonObject sub = inner.getAsJsonObject();
                        sub.remove("answer");
                        if (sub.has("options")) {
                            for (JsonElement o : sub.getAsJsonArray("options")) o.getAsJsonObject().remove("isCorrect");
                        }
                    }
                }
                data.add(question);
            }
            JsonObject settings = new JsonObject();
            settings.addProperty("isSuffle", bool(quiz, "isSuffle"));
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            answer.add("quiz", settings);
            return answer;
        });

        // Keeps one answer of an unfinished attempt; a later answer to the same question replaces it.
        b.route("storeQuizAnswer", request -> {
            storeAnswer(store, request);
            return message("Response saved");
        });

        // Answers given while the device was offline, sent again before finishing.
        b.route("attempt/response/submit", request -> {
            storeAnswer(store, request);
            return message("Response saved");
        });

        // Keeps the last answer, then scores the attempt from its stored answers and closes it.
        b.route("finishQuiz", request -> {
            JsonObject attempt = storeAnswer(store, request);
            int score = finish(store, attempt);
            JsonObject answer = message("Quiz finished");
            answer.addProperty("score", score);
            return answer;
        });

        // The user's finished attempts of a quiz, oldest first.
        b.route("getAttemptList", request -> attemptList(store, request, request.field("quizId")));
        b.route("user/getAttemptList", request -> attemptList(store, request, request.query("quizId")));

        // A question reported as wrong, with the user's comment.
        b.route("flagQuestions", request -> {
            JsonObject user = request.user();
            JsonObject flag = new JsonObject();
            flag.addProperty("userId", str(user, "_id"));
            flag.addProperty("comment", request.field("comment"));
            flag.addProperty("flagableId", request.field("flagableId"));
            flag.addProperty("flagableType", request.field("flagableType"));
            flag.addProperty("status", request.body().has("status") && request.body().get("status").getAsBoolean());
            flag.addProperty("orgId", request.body().has("orgId") ? request.field("orgId") : "");
            flag.addProperty("createdAt", Store.now());
            store.add("flaggedQuestions", flag);
            return message("Question flagged");
        });

        // The daily dose of a course: each day the next of its questions, concepts and quizzes in turn.
        b.route("fetchQuestionOfDay", request -> {
            request.user();
            return named(store, ofTheDay(store, "questionsOfDay", request.field("courseId"), request.field("date")));
        });
        b.route("fetchConceptOfDay", request -> {
            request.user();
            return named(store, ofTheDay(store, "conceptsOfDay", request.field("courseId"), request.field("date")));
        });
        b.route("fetchQod", request -> {
            request.user();
            JsonObject qod = ofTheDay(store, "quizzesOfDay", request.field("courseId"), request.field("date"));
            JsonObject answer = new JsonObject();
            answer.addProperty("quizId", str(qod, "quizId"));
            return answer;
        });

        // The last seven days, newest first ("dd-MM-yyyy"), each with the daily doses done on it.
        b.route("fetchDailyActivity", request -> {
            String userId = str(request.user(), "_id");
            JsonArray answer = new JsonArray();
            java.time.LocalDate today = java.time.LocalDate.now();
            for (int back = 0; back < 7; back++) {
                java.time.LocalDate day = today.minusDays(back);
                JsonObject item = new JsonObject();
                item.addProperty("_id", day.format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")));
                JsonArray done = new JsonArray();
                for (JsonObject a : store.where("dailyActivities", a -> userId.equals(str(a, "userId")) && day.toString().equals(str(a, "date")))) {
                    JsonObject d = new JsonObject();
                    d.add("dailyDoseType", a.get("dailyDoseType"));
                    done.add(d);
                }
                item.add("response", done);
                answer.add(item);
            }
            return answer;
        });

        // Marks a daily dose (1 quiz, 2 question, 3 concept of the day) done on a day, once.
        b.route("storeDailyActivity", request -> {
            String userId = str(request.user(), "_id");
            String date = request.field("date");
            int type = request.body().get("dailyDoseType").getAsInt();
            String courseId = request.body().has("courseId") && !request.body().get("courseId").isJsonNull() ? request.field("courseId") : "";
            boolean known = !store.where("dailyActivities", a -> userId.equals(str(a, "userId")) && date.equals(str(a, "date"))
                    && type == a.get("dailyDoseType").getAsInt()).isEmpty();
            if (!known) {
                JsonObject activity = new JsonObject();
                activity.addProperty("userId", userId);
                activity.addProperty("courseId", courseId);
                activity.addProperty("dailyDoseType", type);
                activity.addProperty("date", date);
                store.add("dailyActivities", activity);
            }
            return message("Daily activity stored");
        });
    }

    /** The item of a course for a day ("yyyy-MM-dd"): one dated that day, else the course's items taken in turn by day. */
    private static JsonObject ofTheDay(Store store, String collection, String courseId, String date) {
        List<JsonObject> items = store.where(collection, x -> courseId.equals(str(x, "courseId")));
        if (items.isEmpty()) throw new Backend.Failure(404, "Nothing for this course today");
        for (JsonObject item : items) if (date.equals(str(item, "date"))) return item;
        long day = java.time.LocalDate.parse(date).toEpochDay();
        return items.get((int) Math.floorMod(day, (long) items.size()));
    }

    /** The item with its course, subject, chapter and subtopics named. */
    private static JsonObject named(Store store, JsonObject item) {
        JsonObject answer = item.deepCopy();
        JsonObject course = store.find("dailyCourses", "_id", str(item, "courseId"));
        JsonObject named = new JsonObject();
        named.addProperty("_id", str(item, "courseId"));
        named.addProperty("name", str(course, "name"));
        answer.add("courseId", named);
        return answer;
    }

    /** Scores an attempt from its stored answers and closes it; returns the score. */
    static int finish(Store store, JsonObject attempt) {
        JsonObject quiz = quiz(store, str(attempt, "quizId"));
        int score = 0, correct = 0, incorrect = 0;
        for (JsonElement r : attempt.getAsJsonArray("responses")) {
            JsonObject response = r.getAsJsonObject();
            JsonObject question = question(quiz, str(response, "questionId"));
            if (question == null || !answered(response)) continue;
            if (isRight(question, response)) {
                correct++;
                score += question.get("marks").getAsInt();
            } else {
                incorrect++;
                score -= question.get("negativeMarks").getAsInt();
            }
        }
        attempt.addProperty("finished", true);
        attempt.addProperty("finishedAt", Store.now());
        attempt.addProperty("score", score);
        attempt.addProperty("correct", correct);
        attempt.addProperty("incorrect", incorrect);
        return score;
    }

    private static JsonArray attemptList(Store store, Backend.Request request, String quizId) {
        String userId = str(request.user(), "_id");
        List<JsonObject> finished = new ArrayList<>();
        for (JsonObject a : attempts(store, userId, quizId)) if (bool(a, "finished")) finished.add(a);
        finished.sort((x, y) -> str(x, "createdAt").compareTo(str(y, "createdAt")));
        JsonArray answer = new JsonArray();
        for (JsonObject a : finished) {
            JsonObject item = new JsonObject();
            item.addProperty("_id", str(a, "_id"));
            item.addProperty("id", str(a, "_id"));
            item.addProperty("created_at", str(a, "createdAt"));
            item.addProperty("createdAt", str(a, "createdAt"));
            item.add("score", a.get("score"));
            answer.add(item);
        }
        return answer;
    }

    static JsonObject storeAnswer(Store store, Backend.Request request) {
        JsonObject attempt = ownAttempt(store, request, request.field("attemptId"));
        if (bool(attempt, "finished")) throw new Backend.Failure(400, "This attempt is already finished");
        String questionId = request.field("questionId");
        JsonObject response = new JsonObject();
        response.addProperty("questionId", questionId);
        response.addProperty("questionType", request.body().has("questionType") ? request.field("questionType") : "");
        response.add("options", request.body().has("options") ? request.body().get("options") : new JsonArray());
        response.addProperty("answer", request.body().has("answer") && !request.body().get("answer").isJsonNull() ? request.field("answer") : "");
        response.add("responseTime", request.body().get("responseTime"));
        JsonArray responses = attempt.getAsJsonArray("responses");
        synchronized (store) {
            for (int i = responses.size() - 1; i >= 0; i--) {
                if (questionId.equals(str(responses.get(i).getAsJsonObject(), "questionId"))) responses.remove(i);
            }
            responses.add(response);
        }
        return attempt;
    }

    static boolean answered(JsonObject response) {
        return response.getAsJsonArray("options").size() > 0 || !str(response, "answer").isEmpty();
    }

    /** An option question is right when exactly its right options were picked; a numeric one when the value matches. */
    static boolean isRight(JsonObject question, JsonObject response) {
        if ("Numeric".equals(str(question, "questionType"))) {
            try {
                return Double.parseDouble(str(response, "answer")) == question.get("answer").getAsDouble();
            } catch (NumberFormatException e) {
                return false;
            }
        }
        Set<String> right = new HashSet<>(), picked = new HashSet<>();
        for (JsonElement o : question.getAsJsonArray("options")) {
            if (bool(o.getAsJsonObject(), "isCorrect")) right.add(str(o.getAsJsonObject(), "id"));
        }
        for (JsonElement o : response.getAsJsonArray("options")) picked.add(o.getAsString());
        return right.equals(picked);
    }

    private static JsonObject details(JsonObject quiz) {
        JsonObject detail = new JsonObject();
        detail.addProperty("id", str(quiz, "_id"));
        detail.addProperty("name", str(quiz, "name"));
        detail.add("instructions", quiz.get("instructions"));
        detail.add("duration", quiz.get("duration"));
        detail.add("settings", quiz.get("settings"));
        detail.add("jeePatternVersion", quiz.get("jeePatternVersion"));
        return detail;
    }

    static JsonObject quiz(Store store, String id) {
        JsonObject quiz = store.find("quizzes", "_id", id);
        if (quiz == null) throw new Backend.Failure(404, "Quiz not found");
        return quiz;
    }

    static JsonObject question(JsonObject quiz, String id) {
        for (JsonElement q : quiz.getAsJsonArray("questions")) {
            JsonObject question = q.getAsJsonObject();
            if (id.equals(str(question, "id"))) return question;
            if (question.has("questions")) {
                for (JsonElement inner : question.getAsJsonArray("questions")) {
                    if (id.equals(str(inner.getAsJsonObject(), "id"))) return inner.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static List<JsonObject> attempts(Store store, String userId, String quizId) {
        return store.where("attempts", a -> userId.equals(str(a, "userId")) && quizId.equals(str(a, "quizId")));
    }

    static JsonObject ownAttempt(Store store, Backend.Request request, String attemptId) {
        String userId = str(request.user(), "_id");
        JsonObject attempt = store.find("attempts", "_id", attemptId);
        if (attempt == null || !userId.equals(str(attempt, "userId"))) throw new Backend.Failure(404, "Attempt not found");
        return attempt;
    }
}
