// Part of the backend stand-in: the new quiz engine's answers and finish, the analysis of a
// finished attempt computed from its stored answers (by question, subject, chapter and subtopic,
// and beside the quiz's best attempts), and the preview of a quiz's questions. Quizzes and attempts
// are QuizRoutes' collections.
package com.deracinate.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AnalysisRoutes {
    private AnalysisRoutes() {
    }

    static void register(Backend b) {
        Store store = b.store;

        // One answer of an unfinished attempt; a later answer to the same question replaces it.
        b.route("practice/saveResponseOnServer", request -> {
            QuizRoutes.storeAnswer(store, request);
            JsonObject answer = Store.message("Response saved");
            answer.addProperty("questionId", request.field("questionId"));
            return answer;
        });

        // Scores the attempt from its stored answers and closes it.
        b.route("practice/finishAttempt", request -> {
            JsonObject attempt = QuizRoutes.ownAttempt(store, request, request.query("attemptId"));
            if (Store.bool(attempt, "finished")) throw new Backend.Failure(400, "This attempt is already finished");
            QuizRoutes.finish(store, attempt);
            JsonObject answer = Store.message("Quiz finished");
            answer.addProperty("attemptId", Store.str(attempt, "_id"));
            return answer;
        });

        // The attempt question by question, with its totals.
        b.route("practice/getDetailedAnalysis", request -> {
            Result result = evaluate(store, QuizRoutes.ownAttempt(store, request, request.query("attemptId")));
            JsonObject answer = result.totals();
            answer.addProperty("message", "");
            answer.addProperty("quizName", Store.str(result.quiz, "name"));
            JsonArray questions = new JsonArray();
            for (Item item : result.items) questions.add(item.review());
            answer.add("questions", questions);
            return answer;
        });

        // Each subject's right, wrong and unanswered questions.
        b.route("practice/getSubjectWiseAnalysis", request -> {
            Result result = evaluate(store, QuizRoutes.ownAttempt(store, request, request.query("attemptId")));
            JsonArray answer = new JsonArray();
            for (Map.Entry<String, List<Leaf>> subject : group(result.leaves(), l -> l.subject).entrySet()) {
                Count count = new Count(subject.getValue());
                JsonObject item = new JsonObject();
                item.addProperty("subject", subject.getKey());
                item.addProperty("correct", count.correct);
                item.addProperty("incorrect", count.incorrect);
                item.addProperty("unattempted", count.unattempted);
                item.addProperty("marks", count.marks);
                answer.add(item);
            }
            return answer;
        });

        // Each subject's chapters: right and wrong answers, marks and time.
        b.route("practice/getChapterAnalysis", request -> {
            Result result = evaluate(store, QuizRoutes.ownAttempt(store, request, request.query("attemptId")));
            JsonArray answer = new JsonArray();
            for (Map.Entry<String, List<Leaf>> subject : group(result.leaves(), l -> l.subject).entrySet()) {
                JsonArray chapters = new JsonArray();
                for (Map.Entry<String, List<Leaf>> chapter : group(subject.getValue(), l -> l.chapter).entrySet()) {
                    chapters.add(new Count(chapter.getValue()).asChapter(chapter.getKey()));
                }
                JsonObject item = new JsonObject();
                item.addProperty("subject", subject.getKey());
                item.add("chapters", chapters);
                answer.add(item);
            }
            return answer;
        });

        // The same, as the chapter screen asks for it (by attempt in the body, marks as a number
        // that may be fractional, the chapter named under "_id").
        b.route("getChapterAnalysis", request -> {
            Result result = evaluate(store, QuizRoutes.ownAttempt(store, request, request.field("attemptId")));
            JsonArray answer = new JsonArray();
            for (Map.Entry<String, List<Leaf>> subject : group(result.leaves(), l -> l.subject).entrySet()) {
                JsonArray chapters = new JsonArray();
                for (Map.Entry<String, List<Leaf>> chapter : group(subject.getValue(), l -> l.chapter).entrySet()) {
                    Count count = new Count(chapter.getValue());
                    JsonObject name = new JsonObject();
                    name.addProperty("id", chapter.getValue().get(0).chapterId);
                    name.addProperty("name", chapter.getKey());
                    JsonObject item = new JsonObject();
                    item.add("_id", name);
                    item.addProperty("correct", count.correct);
                    item.addProperty("inCorrect", count.incorrect);
                    item.addProperty("marks", (double) count.marks);
                    item.addProperty("responseTime", count.time);
                    chapters.add(item);
                }
                JsonObject item = new JsonObject();
                item.addProperty("subject", subject.getKey());
                item.add("chapters", chapters);
                answer.add(item);
            }
            return answer;
        });

        // Each subject's chapters, each with its subtopics' results.
        b.route("practice/getSubtopicAnalysis", request -> {
            Result result = evaluate(store, QuizRoutes.ownAttempt(store, request, request.query("attemptId")));
            JsonArray answer = new JsonArray();
            for (Map.Entry<String, List<Leaf>> subject : group(result.leaves(), l -> l.subject).entrySet()) {
                JsonArray chapters = new JsonArray();
                for (Map.Entry<String, List<Leaf>> chapter : group(subject.getValue(), l -> l.chapter).entrySet()) {
                    JsonArray subtopics = new JsonArray();
                    for (Map.Entry<String, List<Leaf>> subtopic : group(chapter.getValue(), l -> l.subtopic).entrySet()) {
                        JsonObject item = new Count(subtopic.getValue()).asChapter(subtopic.getKey());
                        item.add("subtopic", item.remove("id"));
                        subtopics.add(item);
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("chapter", chapter.getKey());
                    item.add("subtopic", subtopics);
                    chapters.add(item);
                }
                JsonObject item = new JsonObject();
                item.addProperty("subject", subject.getKey());
                item.add("responses", chapters);
                answer.add(item);
            }
            return answer;
        });

        // The attempt beside the quiz's three best: each student's best finished attempt, best
        // score first (less time first among equal scores). With fewer than three such students
        // there are no toppers to show.
        b.route("getComparisonData", request -> {
            JsonObject attempt = QuizRoutes.ownAttempt(store, request, request.field("attemptId"));
            String quizId = Store.str(attempt, "quizId");
            Map<String, JsonObject> best = new HashMap<>();
            for (JsonObject other : store.where("attempts", a -> quizId.equals(Store.str(a, "quizId")) && Store.bool(a, "finished"))) {
                JsonObject settings = evaluate(store, other).settings();
                JsonObject known = best.get(Store.str(other, "userId"));
                if (known == null || better(settings, known.getAsJsonObject("settings"))) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("_id", Store.str(other, "_id"));
                    entry.add("settings", settings);
                    best.put(Store.str(other, "userId"), entry);
                }
            }
            List<Map.Entry<String, JsonObject>> ranked = new ArrayList<>(best.entrySet());
            ranked.sort((x, y) -> better(x.getValue().getAsJsonObject("settings"), y.getValue().getAsJsonObject("settings")) ? -1
                    : better(y.getValue().getAsJsonObject("settings"), x.getValue().getAsJsonObject("settings")) ? 1 : 0);
            JsonObject answer = new JsonObject();
            if (ranked.size() >= 3) {
                JsonArray users = new JsonArray();
                for (Map.Entry<String, JsonObject> entry : ranked.subList(0, 3)) {
                    JsonObject user = new JsonObject();
                    user.addProperty("name", Store.str(store.find("users", "_id", entry.getKey()) == null ? new JsonObject()
                            : store.find("users", "_id", entry.getKey()), "name"));
                    user.add("attemptId", entry.getValue());
                    users.add(user);
                }
                JsonObject toppers = new JsonObject();
                toppers.add("users", users);
                answer.add("toppersData", toppers);
            }
            JsonObject mine = new JsonObject();
            mine.addProperty("_id", Store.str(attempt, "_id"));
            mine.add("settings", evaluate(store, attempt).settings());
            answer.add("userData", mine);
            return answer;
        });

        // A quiz's questions without their answers, as shown before taking it; each question of a
        // passage comes after the passage's text.
        b.route("market/getQuizPreviewById", request -> {
            JsonObject quiz = QuizRoutes.quiz(store, request.query("quizId"));
            JsonArray data = new JsonArray();
            for (JsonElement e : quiz.getAsJsonArray("questions")) {
                JsonObject question = e.getAsJsonObject();
                if (question.has("questions")) {
                    for (JsonElement inner : question.getAsJsonArray("questions")) {
                        JsonObject sub = inner.getAsJsonObject();
                        data.add(preview(sub, Store.str(question, "body") + "<br/><br/>" + Store.str(sub, "body"), Store.str(question, "questionType")));
                    }
                } else {
                    data.add(preview(question, Store.str(question, "body"), Store.str(question, "questionType")));
                }
            }
            return Store.answer("data", data);
        });
    }

    private static JsonObject preview(JsonObject question, String body, String type) {
        JsonObject item = new JsonObject();
        item.addProperty("id", Store.str(question, "id"));
        item.addProperty("body", body);
        item.addProperty("questionType", type);
        JsonArray options = new JsonArray();
        if (question.has("options")) {
            for (JsonElement o : question.getAsJsonArray("options")) {
                JsonObject option = new JsonObject();
                option.addProperty("id", Store.str(o.getAsJsonObject(), "id"));
                option.addProperty("value", Store.str(o.getAsJsonObject(), "value"));
                options.add(option);
            }
        }
        item.add("options", options);
        return item;
    }

    /** Whether attempt x ranks above y: a higher score, or the same score in less time. */
    private static boolean better(JsonObject x, JsonObject y) {
        int xs = x.get("score").getAsInt(), ys = y.get("score").getAsInt();
        return xs > ys || (xs == ys && x.get("totalTime").getAsInt() < y.get("totalTime").getAsInt());
    }

    private interface Key {
        String of(Leaf leaf);
    }

    /** Leaves grouped by a name, in the order the names first come. */
    private static Map<String, List<Leaf>> group(List<Leaf> leaves, Key key) {
        Map<String, List<Leaf>> groups = new LinkedHashMap<>();
        for (Leaf leaf : leaves) groups.computeIfAbsent(key.of(leaf), k -> new ArrayList<>()).add(leaf);
        return groups;
    }

    /** Every question of the attempt's quiz with what was answered to it. */
    static Result evaluate(Store store, JsonObject attempt) {
        JsonObject quiz = QuizRoutes.quiz(store, Store.str(attempt, "quizId"));
        Map<String, JsonObject> responses = new HashMap<>();
        for (JsonElement r : attempt.getAsJsonArray("responses")) {
            responses.put(Store.str(r.getAsJsonObject(), "questionId"), r.getAsJsonObject());
        }
        Result result = new Result(quiz);
        for (JsonElement e : quiz.getAsJsonArray("questions")) {
            JsonObject question = e.getAsJsonObject();
            Item item = new Item(question);
            if (question.has("questions")) {
                for (JsonElement inner : question.getAsJsonArray("questions")) {
                    item.parts.add(new Leaf(inner.getAsJsonObject(), question, responses.get(Store.str(inner.getAsJsonObject(), "id"))));
                }
            } else {
                item.parts.add(new Leaf(question, question, responses.get(Store.str(question, "id"))));
            }
            result.items.add(item);
        }
        return result;
    }

    /** A question that takes an answer (a passage's question too), and how it was answered. */
    static final class Leaf {
        final JsonObject question;
        final JsonObject response;
        final String subject, chapter, chapterId, subtopic;
        final boolean visited, answered, right;
        final int marks, time;

        Leaf(JsonObject question, JsonObject outer, JsonObject response) {
            this.question = question;
            this.response = response;
            subject = name(question, outer, "subject", "General");
            chapter = name(question, outer, "chapter", "General");
            chapterId = id(question, outer, "chapter");
            subtopic = name(question, outer, "subtopic", chapter);
            visited = response != null;
            answered = visited && QuizRoutes.answered(response);
            right = answered && QuizRoutes.isRight(question, response);
            marks = !answered ? 0 : right ? number(question, "marks") : -number(question, "negativeMarks");
            time = visited && response.has("responseTime") && !response.get("responseTime").isJsonNull()
                    ? response.get("responseTime").getAsInt() : 0;
        }

        private static String name(JsonObject question, JsonObject outer, String field, String otherwise) {
            JsonObject named = question.has(field) ? question.getAsJsonObject(field) : outer.has(field) ? outer.getAsJsonObject(field) : null;
            return named == null || Store.str(named, "name").isEmpty() ? otherwise : Store.str(named, "name");
        }

        private static String id(JsonObject question, JsonObject outer, String field) {
            JsonObject named = question.has(field) ? question.getAsJsonObject(field) : outer.has(field) ? outer.getAsJsonObject(field) : null;
            return named == null ? "" : Store.str(named, "id");
        }

        /** The option ids picked. */
        JsonArray picked() {
            return answered && response.has("options") ? response.getAsJsonArray("options") : new JsonArray();
        }

        /** The question's options, each saying whether it is right. */
        JsonArray options() {
            JsonArray options = new JsonArray();
            if (!question.has("options")) return options;
            for (JsonElement o : question.getAsJsonArray("options")) {
                JsonObject option = new JsonObject();
                option.addProperty("id", Store.str(o.getAsJsonObject(), "id"));
                option.addProperty("value", Store.str(o.getAsJsonObject(), "value"));
                option.addProperty("correct", Store.bool(o.getAsJsonObject(), "isCorrect"));
                options.add(option);
            }
            return options;
        }
    }

    private static int number(JsonObject item, String field) {
        return item.has(field) && !item.get(field).isJsonNull() ? item.get(field).getAsInt() : 0;
    }

    /** A question of the quiz: itself, or a passage with its questions. */
    static final class Item {
        final JsonObject question;
        final List<Leaf> parts = new ArrayList<>();

        Item(JsonObject question) {
            this.question = question;
        }

        /** The question as the review screens show it. */
        JsonObject review() {
            Leaf first = parts.isEmpty() ? null : parts.get(0);
            JsonObject item = new JsonObject();
            item.addProperty("id", Store.str(question, "id"));
            item.addProperty("body", Store.str(question, "body"));
            item.addProperty("questionType", Store.str(question, "questionType"));
            item.addProperty("solution", Store.str(question, "solution"));
            if (first != null) {
                item.addProperty("subject", first.subject);
                item.addProperty("chapter", first.chapter);
            }
            int marks = 0, time = 0;
            boolean visited = false, right = true, anyAnswered = false;
            for (Leaf leaf : parts) {
                marks += leaf.marks;
                time += leaf.time;
                visited |= leaf.visited;
                anyAnswered |= leaf.answered;
                right &= leaf.right || !leaf.answered;
            }
            item.addProperty("marks", marks);
            item.addProperty("responseTime", time);
            item.addProperty("isVisit", visited);
            item.addProperty("isCorrect", anyAnswered && right);
            if (question.has("questions")) {
                item.add("options", new JsonArray());
                item.add("responses", new JsonArray());
                JsonArray subs = new JsonArray();
                for (Leaf leaf : parts) {
                    JsonObject sub = new JsonObject();
                    sub.addProperty("id", Store.str(leaf.question, "id"));
                    sub.addProperty("body", Store.str(leaf.question, "body"));
                    sub.add("options", leaf.options());
                    sub.add("responses", leaf.picked());
                    sub.addProperty("isVisit", leaf.visited);
                    sub.addProperty("isCorrect", leaf.right);
                    sub.addProperty("marks", leaf.marks);
                    sub.addProperty("responseTime", leaf.time);
                    subs.add(sub);
                }
                item.add("questions", subs);
            } else {
                item.add("options", first.options());
                item.add("responses", first.picked());
                item.add("questions", new JsonArray());
                if (first.answered && !Store.str(first.response, "answer").isEmpty()) {
                    item.addProperty("attmptedAnswer", Store.str(first.response, "answer"));
                }
                if (question.has("answer")) item.addProperty("answer", Store.str(question, "answer"));
            }
            return item;
        }
    }

    /** Right, wrong and unanswered counts of some questions, with their marks and time. */
    static final class Count {
        int correct, incorrect, unattempted, marks, time, maxMarks;

        Count(List<Leaf> leaves) {
            for (Leaf leaf : leaves) {
                if (!leaf.answered) unattempted++;
                else if (leaf.right) correct++;
                else incorrect++;
                marks += leaf.marks;
                time += leaf.time;
                maxMarks += number(leaf.question, "marks");
            }
        }

        /** A chapter's (or subtopic's) results, named under "id". */
        JsonObject asChapter(String name) {
            JsonObject item = new JsonObject();
            item.addProperty("id", name);
            item.addProperty("correct", correct);
            item.addProperty("inCorrect", incorrect);
            item.addProperty("marks", marks);
            item.addProperty("responseTime", time);
            return item;
        }
    }

    /** An attempt's quiz with its questions as answered. */
    static final class Result {
        final JsonObject quiz;
        final List<Item> items = new ArrayList<>();

        Result(JsonObject quiz) {
            this.quiz = quiz;
        }

        List<Leaf> leaves() {
            List<Leaf> leaves = new ArrayList<>();
            for (Item item : items) leaves.addAll(item.parts);
            return leaves;
        }

        JsonObject totals() {
            Count count = new Count(leaves());
            JsonObject totals = new JsonObject();
            totals.addProperty("score", count.marks);
            totals.addProperty("maxScore", count.maxMarks);
            totals.addProperty("correct", count.correct);
            totals.addProperty("incorrect", count.incorrect);
            totals.addProperty("unattempted", count.unattempted);
            totals.addProperty("totalTime", count.time);
            return totals;
        }

        /** The counts the comparison sets side by side. */
        JsonObject settings() {
            JsonObject totals = totals();
            JsonObject settings = new JsonObject();
            settings.add("totalCorrect", totals.get("correct"));
            settings.add("totalIncorrect", totals.get("incorrect"));
            settings.add("totalUnattempted", totals.get("unattempted"));
            settings.add("totalTime", totals.get("totalTime"));
            settings.add("score", totals.get("score"));
            return settings;
        }
    }
}
