// Part of the backend stand-in: the institute's quizzes as the admin manages them (lists by
// schedule, delete, restore and clone, publishing per batch, resuming students' unfinished
// attempts, reports computed from the stored attempts) and the admin's side of homework
// (assignments set, changed and deleted, their attachments, submissions evaluated with marks and
// remarks, reminders recorded).
package com.deracinate.backend;

import static com.deracinate.backend.Store.message;
import static com.deracinate.backend.Store.str;
import static com.deracinate.backend.Store.bool;
import static com.deracinate.backend.Store.answer;
import static com.deracinate.backend.Store.iso;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AdminQuizRoutes {
    private static final int PAGE = 10;

    private AdminQuizRoutes() {
    }

    static void register(Backend b) {
        Store store = b.store;

        // One page of the institute's quizzes of a kind: each schedule of a quiz for a batch is an
        // item, upcoming (not started), ongoing (running now) or completed (ended); deleted
        // quizzes by name.
        b.route("admin/quiz/getAllQuizInOrg", request -> {
            String orgId = request.field("orgId");
            staff(request, orgId);
            String type = request.field("quizType");
            int page = Integer.parseInt(request.query("page"));
            Instant now = Instant.now();
            List<JsonObject> items = new ArrayList<>();
            if (type.equals("deleted")) {
                for (JsonObject quiz : store.where("deletedQuizzes", q -> orgId.equals(str(q, "orgId")))) {
                    JsonObject item = new JsonObject();
                    item.add("_id", quiz.get("_id"));
                    item.add("name", quiz.get("name"));
                    items.add(item);
                }
            } else {
                for (JsonObject quiz : store.where("quizzes", q -> orgId.equals(str(q, "orgId")))) {
                    for (JsonElement e : schedules(quiz)) {
                        JsonObject schedule = e.getAsJsonObject();
                        boolean upcoming = now.isBefore(instant(str(schedule, "scheduleStart")));
                        boolean completed = now.isAfter(instant(str(schedule, "scheduleEnd")));
                        boolean ongoing = !upcoming && !completed;
                        if (type.equals("upcoming") ? upcoming : type.equals("completed") ? completed : type.equals("ongoing") && ongoing) {
                            JsonObject details = new JsonObject();
                            details.add("_id", quiz.get("_id"));
                            details.add("name", quiz.get("name"));
                            details.add("instructions", quiz.has("instructions") ? quiz.get("instructions") : new JsonArray());
                            JsonObject item = new JsonObject();
                            item.add("quizDetails", details);
                            item.add("scheduleStart", schedule.get("scheduleStart"));
                            item.add("scheduleEnd", schedule.get("scheduleEnd"));
                            items.add(item);
                        }
                    }
                }
                items.sort(Comparator.comparing((JsonObject x) -> str(x, "scheduleStart")));
            }
            JsonObject lists = new JsonObject();
            lists.add("ongoing", new JsonArray());
            lists.add("upcoming", new JsonArray());
            lists.add("completed", new JsonArray());
            lists.add("deleted", new JsonArray());
            if (lists.has(type)) {
                for (int i = (page - 1) * PAGE; i >= 0 && i < Math.min(items.size(), page * PAGE); i++) {
                    lists.getAsJsonArray(type).add(items.get(i));
                }
            }
            return answer("quiz", lists);
        });

        // Deleting moves a quiz out of the students' lists; restoring brings it back.
        b.route("admin/quiz/deleteQuiz", request -> {
            JsonObject quiz = ownQuiz(store, request, "quizzes");
            if (!store.where("attempts", a -> str(a, "quizId").equals(str(quiz, "_id"))).isEmpty()) {
                throw new Backend.Failure(400, "Students have attempted this quiz, it cannot be deleted");
            }
            store.remove("quizzes", str(quiz, "_id"));
            quiz.addProperty("deletedAt", Store.now());
            store.add("deletedQuizzes", quiz);
            return message("Quiz deleted successfully");
        });
        b.route("admin/quiz/restoreQuiz", request -> {
            JsonObject quiz = ownQuiz(store, request, "deletedQuizzes");
            store.remove("deletedQuizzes", str(quiz, "_id"));
            quiz.remove("deletedAt");
            store.add("quizzes", quiz);
            return message("Quiz restored successfully");
        });

        // A copy of a quiz to run again: the same questions and batches, each window of the
        // original's length, starting a day from now.
        b.route("admin/quiz/cloneQuiz", request -> {
            JsonObject quiz = ownQuiz(store, request, "quizzes");
            JsonObject copy = quiz.deepCopy();
            copy.remove("_id");
            copy.addProperty("name", str(quiz, "name") + " (Copy)");
            JsonArray schedules = new JsonArray();
            Instant start = Instant.now().plus(Duration.ofDays(1));
            for (JsonElement e : schedules(quiz)) {
                JsonObject old = e.getAsJsonObject();
                Duration length = Duration.between(instant(str(old, "scheduleStart")), instant(str(old, "scheduleEnd")));
                JsonObject schedule = new JsonObject();
                schedule.add("batchId", old.get("batchId"));
                schedule.addProperty("scheduleStart", iso(start));
                schedule.addProperty("scheduleEnd", iso(start.plus(length)));
                schedules.add(schedule);
            }
            copy.add("schedules", schedules);
            store.add("quizzes", copy);
            JsonObject answer = message("Quiz cloned successfully");
            answer.add("quizId", copy.get("_id"));
            return answer;
        });

        // The batches a quiz is published to, each with its window.
        b.route("admin/quiz/getBatchByQuiz", request -> {
            JsonObject quiz = ownQuiz(store, request, "quizzes");
            JsonArray answer = new JsonArray();
            for (JsonElement e : schedules(quiz)) {
                JsonObject schedule = e.getAsJsonObject();
                JsonObject batch = store.find("batches", "_id", str(schedule, "batchId"));
                JsonObject details = new JsonObject();
                details.add("_id", quiz.get("_id"));
                details.add("name", quiz.get("name"));
                details.add("duration", quiz.get("duration"));
                details.addProperty("published", true);
                details.add("settings", quiz.get("settings"));
                JsonObject entry = new JsonObject();
                entry.add("quizId", details);
                entry.add("scheduleStart", schedule.get("scheduleStart"));
                entry.add("scheduleEnd", schedule.get("scheduleEnd"));
                JsonArray quizzes = new JsonArray();
                quizzes.add(entry);
                JsonObject item = new JsonObject();
                item.add("batchId", schedule.get("batchId"));
                item.addProperty("batchName", batch == null ? "" : str(batch, "name"));
                item.add("quizzes", quizzes);
                answer.add(item);
            }
            return answer;
        });

        // Name, duration, settings and each batch's window, as the admin edited them.
        b.route("admin/quiz/publishQuiz", request -> {
            JsonObject quiz = ownQuiz(store, request, "quizzes");
            JsonObject body = request.body();
            String name = request.field("name").trim();
            if (name.isEmpty()) throw new Backend.Failure(400, "The quiz needs a name");
            int duration = body.get("duration").getAsInt();
            if (duration <= 0) throw new Backend.Failure(400, "The duration must be more than zero");
            JsonArray schedules = new JsonArray();
            for (JsonElement e : body.getAsJsonArray("batches")) {
                JsonObject given = e.getAsJsonObject();
                String batchId = str(given, "batchId");
                JsonObject batch = store.find("batches", "_id", batchId);
                if (batch == null || !str(batch, "orgId").equals(str(quiz, "orgId"))) throw new Backend.Failure(404, "Batch not found");
                Instant start = instant(str(given, "scheduleStart"));
                Instant end = instant(str(given, "scheduleEnd"));
                if (!end.isAfter(start)) throw new Backend.Failure(400, "The quiz must end after it starts");
                JsonObject schedule = new JsonObject();
                schedule.addProperty("batchId", batchId);
                schedule.addProperty("scheduleStart", iso(start));
                schedule.addProperty("scheduleEnd", iso(end));
                schedules.add(schedule);
            }
            quiz.addProperty("name", name);
            quiz.addProperty("duration", duration);
            if (body.has("settings") && !body.get("settings").isJsonNull()) quiz.add("settings", body.get("settings"));
            quiz.add("schedules", schedules);
            return message("Quiz modified successfully");
        });

        // Takes a quiz off one batch.
        b.route("admin/quiz/unPublishQuiz", request -> {
            JsonObject quiz = ownQuiz(store, request, "quizzes");
            String batchId = request.field("batchId");
            JsonArray kept = new JsonArray();
            for (JsonElement e : schedules(quiz)) if (!batchId.equals(str(e.getAsJsonObject(), "batchId"))) kept.add(e);
            if (kept.size() == schedules(quiz).size()) throw new Backend.Failure(404, "The quiz is not published to this batch");
            quiz.add("schedules", kept);
            return message("Quiz unpublished successfully");
        });

        // Students with an unfinished attempt of the quiz.
        b.route("admin/quiz/getActiveStudents", request -> {
            JsonObject quiz = ownQuiz(store, request, "quizzes");
            Set<String> seen = new LinkedHashSet<>();
            JsonArray answer = new JsonArray();
            for (JsonObject a : store.where("attempts", a -> str(a, "quizId").equals(str(quiz, "_id")) && !bool(a, "finished"))) {
                if (!seen.add(str(a, "userId"))) continue;
                JsonObject user = store.find("users", "_id", str(a, "userId"));
                JsonObject users = new JsonObject();
                users.addProperty("_id", str(a, "userId"));
                users.addProperty("name", user == null ? "" : str(user, "name"));
                JsonObject item = new JsonObject();
                item.add("users", users);
                answer.add(item);
            }
            return answer;
        });

        // Lets the listed students go on with their unfinished attempts.
        b.route("admin/quiz/resumeAttempts", request -> {
            JsonObject quiz = ownQuiz(store, request, "quizzes");
            JsonArray users = request.body().getAsJsonArray("userId");
            if (users == null || users.size() == 0) throw new Backend.Failure(400, "No students chosen");
            int resumed = 0;
            for (JsonElement u : users) {
                for (JsonObject a : store.where("attempts", a -> str(a, "quizId").equals(str(quiz, "_id"))
                        && str(a, "userId").equals(u.getAsString()) && !bool(a, "finished"))) {
                    a.addProperty("resumeAllowed", true);
                    resumed++;
                }
            }
            if (resumed == 0) throw new Backend.Failure(404, "No unfinished attempts to resume");
            return message("Attempts resumed");
        });

        // The quiz's summary: its batches' students, how many finished an attempt, the scores, its questions.
        b.route("admin/quiz/getQuizReport", request -> {
            JsonObject quiz = ownQuiz(store, request, "quizzes");
            List<JsonObject> finished = store.where("attempts", a -> str(a, "quizId").equals(str(quiz, "_id")) && bool(a, "finished"));
            Set<String> attempted = new LinkedHashSet<>();
            int highest = 0, total = 0;
            for (JsonObject a : finished) {
                attempted.add(str(a, "userId"));
                int score = a.has("score") ? a.get("score").getAsInt() : 0;
                highest = a == finished.get(0) ? score : Math.max(highest, score);
                total += score;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("totalStudents", students(store, quiz).size());
            answer.addProperty("attempted", attempted.size());
            answer.addProperty("attempts", finished.size());
            answer.addProperty("averageScore", finished.isEmpty() ? 0.0 : (double) total / finished.size());
            answer.addProperty("highestScore", highest);
            answer.add("questions", quiz.get("questions"));
            return answer;
        });

        // The students of the quiz's batches who have not finished an attempt.
        b.route("admin/quiz/getUnattemptedReport", request -> {
            JsonObject quiz = ownQuiz(store, request, "quizzes");
            JsonArray answer = new JsonArray();
            for (Map.Entry<String, JsonObject> s : students(store, quiz).entrySet()) {
                boolean done = !store.where("attempts", a -> str(a, "quizId").equals(str(quiz, "_id"))
                        && str(a, "userId").equals(s.getKey()) && bool(a, "finished")).isEmpty();
                if (done) continue;
                JsonObject item = new JsonObject();
                item.addProperty("name", str(s.getValue(), "name"));
                item.addProperty("phone", str(s.getValue(), "phone"));
                answer.add(item);
            }
            return answer;
        });

        // Homework of a batch, split by its dates.
        b.route("admin/assignment/getAllAssignmentsInOrg", request -> {
            String orgId = request.field("orgId");
            staff(request, orgId);
            String batchId = request.field("batchId");
            JsonArray upcoming = new JsonArray(), ongoing = new JsonArray(), completed = new JsonArray();
            Instant now = Instant.now();
            List<JsonObject> all = store.where("assignments", x -> orgId.equals(str(x, "orgId")) && batchIds(x).contains(batchId));
            all.sort(Comparator.comparing((JsonObject x) -> str(x, "endDate")));
            for (JsonObject a : all) {
                JsonObject item = new JsonObject();
                item.add("assignmentId", a.get("_id"));
                for (String f : new String[]{"title", "description", "startDate", "endDate", "marks"}) if (a.has(f)) item.add(f, a.get(f));
                if (now.isBefore(instant(str(a, "startDate")))) upcoming.add(item);
                else if (now.isAfter(instant(str(a, "endDate")))) completed.add(item);
                else ongoing.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("upcoming", upcoming);
            answer.add("ongoing", ongoing);
            answer.add("completed", completed);
            return answer;
        });

        // Each student of the assignment's batches with their submission, if any.
        b.route("admin/assignment/getAssignmentDetails", request -> {
            JsonObject assignment = ownAssignment(store, request, request.field("assignmentId"));
            JsonArray answer = new JsonArray();
            Set<String> students = new LinkedHashSet<>();
            for (String batchId : batchIds(assignment)) {
                JsonObject batch = store.find("batches", "_id", batchId);
                if (batch != null && batch.has("users")) for (JsonElement u : batch.getAsJsonArray("users")) students.add(u.getAsString());
            }
            for (JsonObject s : store.where("submissions", x -> str(x, "assignmentId").equals(str(assignment, "_id")))) students.add(str(s, "userId"));
            for (String userId : students) {
                JsonObject user = store.find("users", "_id", userId);
                JsonObject who = new JsonObject();
                who.addProperty("_id", userId);
                who.addProperty("name", user == null ? "" : str(user, "name"));
                JsonArray submissions = new JsonArray();
                for (JsonObject s : store.where("submissions", x -> str(x, "assignmentId").equals(str(assignment, "_id")) && str(x, "userId").equals(userId))) {
                    JsonObject item = new JsonObject();
                    item.add("_id", s.get("_id"));
                    item.addProperty("createdAt", iso(instant(str(s, "submittedAt"))));
                    if (s.has("marks")) item.add("marks", s.get("marks"));
                    if (s.has("remarks")) item.add("remarks", s.get("remarks"));
                    item.addProperty("evaluated", bool(s, "evaluated"));
                    JsonObject marks = new JsonObject();
                    if (assignment.has("marks")) marks.add("marks", assignment.get("marks"));
                    item.add("assignmentId", marks);
                    submissions.add(item);
                }
                JsonObject entry = new JsonObject();
                entry.add("user", who);
                entry.add("submissions", submissions);
                answer.add(entry);
            }
            return answer;
        });

        // The files of one student's submission.
        b.route("admin/assignment/getStudentAssignmentDetail", request -> {
            JsonObject submission = ownSubmission(store, request, request.field("submissionId"));
            if (!str(submission, "userId").equals(request.field("studentId"))) throw new Backend.Failure(404, "Submission not found");
            JsonArray files = new JsonArray();
            if (submission.has("attachements")) for (JsonElement e : submission.getAsJsonArray("attachements")) {
                JsonObject file = e.getAsJsonObject().deepCopy();
                file.addProperty("createdAt", iso(instant(str(submission, "submittedAt"))));
                files.add(file);
            }
            JsonObject item = new JsonObject();
            item.add("attachements", files);
            JsonArray answer = new JsonArray();
            answer.add(item);
            return answer;
        });

        // Marks (out of the assignment's marks, when it has them) and remarks on a submission.
        b.route("admin/assignment/evaluateAssignment", request -> {
            JsonObject submission = ownSubmission(store, request, request.field("submissionId"));
            JsonObject assignment = store.find("assignments", "_id", str(submission, "assignmentId"));
            JsonElement given = request.body().get("marks");
            double marks = given == null || given.isJsonNull() ? 0.0 : given.getAsDouble();
            if (marks < 0) throw new Backend.Failure(400, "Marks cannot be negative");
            if (assignment != null && assignment.has("marks") && !assignment.get("marks").isJsonNull()
                    && marks > assignment.get("marks").getAsDouble()) {
                throw new Backend.Failure(400, "Marks cannot be more than " + assignment.get("marks").getAsDouble());
            }
            submission.addProperty("marks", marks);
            submission.addProperty("remarks", request.body().has("remarks") ? request.field("remarks") : "");
            submission.addProperty("evaluated", true);
            submission.addProperty("evaluatedAt", Store.now());
            return message("Assignment evaluated successfully");
        });

        // A new assignment for the chosen batches.
        b.route("admin/assignment/storeAssignment", request -> {
            String orgId = request.field("orgId");
            staff(request, orgId);
            JsonObject body = request.body();
            JsonObject assignment = new JsonObject();
            assignment.addProperty("orgId", orgId);
            fill(store, assignment, body, orgId);
            JsonArray files = new JsonArray();
            if (body.has("attachements") && !body.get("attachements").isJsonNull()) {
                for (JsonElement e : body.getAsJsonArray("attachements")) files.add(file(e.getAsJsonObject()));
            }
            assignment.add("attachements", files);
            store.add("assignments", assignment);
            return message("Assignment created successfully");
        });

        b.route("admin/assignment/updateAssignment", request -> {
            JsonObject assignment = ownAssignment(store, request, request.field("assignmentId"));
            fill(store, assignment, request.body(), str(assignment, "orgId"));
            return message("Assignment updated successfully");
        });

        // Deletes an assignment with its submissions.
        b.route("admin/assignment/deleteAssignment", request -> {
            JsonObject assignment = ownAssignment(store, request, request.field("assignmentId"));
            String id = str(assignment, "_id");
            for (JsonObject s : store.where("submissions", x -> str(x, "assignmentId").equals(id))) store.remove("submissions", str(s, "_id"));
            store.remove("assignments", id);
            return message("Assignment deleted successfully");
        });

        b.route("admin/assignment/unlinkAttachment", request -> {
            JsonObject assignment = ownAssignment(store, request, request.field("assignmentId"));
            String attachmentId = request.field("attachementId");
            JsonArray kept = new JsonArray();
            JsonArray files = assignment.has("attachements") ? assignment.getAsJsonArray("attachements") : new JsonArray();
            for (JsonElement e : files) if (!attachmentId.equals(str(e.getAsJsonObject(), "_id"))) kept.add(e);
            if (kept.size() == files.size()) throw new Backend.Failure(404, "Attachment not found");
            assignment.add("attachements", kept);
            return message("Attachment removed");
        });

        // Uploaded files kept as attachments, then linked to an assignment by their ids.
        b.route("admin/assignment/storeAssignmentAttachments", request -> {
            staff(request, request.field("orgId"));
            JsonArray ids = new JsonArray();
            for (JsonElement e : request.body().getAsJsonArray("attachement")) {
                JsonObject file = file(e.getAsJsonObject());
                file.addProperty("orgId", request.field("orgId"));
                store.add("assignmentAttachments", file);
                ids.add(str(file, "_id"));
            }
            return answer("attachement", ids);
        });
        b.route("admin/assignment/updateAssignmentAttachments", request -> {
            JsonObject assignment = ownAssignment(store, request, request.field("assignmentId"));
            if (!assignment.has("attachements")) assignment.add("attachements", new JsonArray());
            for (JsonElement e : request.body().getAsJsonArray("attachement")) {
                JsonObject file = store.find("assignmentAttachments", "_id", e.getAsString());
                if (file == null) throw new Backend.Failure(404, "Attachment not found");
                JsonObject linked = new JsonObject();
                linked.add("_id", file.get("_id"));
                linked.add("name", file.get("name"));
                linked.add("url", file.get("url"));
                assignment.getAsJsonArray("attachements").add(linked);
            }
            return message("Attachments updated");
        });

        b.route("admin/assignment/fetchAssignmentDetails", request -> {
            JsonObject assignment = ownAssignment(store, request, request.field("assignmentId"));
            JsonObject answer = new JsonObject();
            for (String f : new String[]{"title", "description", "startDate", "endDate", "marks"}) if (assignment.has(f)) answer.add(f, assignment.get(f));
            JsonArray batches = new JsonArray();
            batchIds(assignment).forEach(batches::add);
            answer.add("batches", batches);
            answer.add("attachements", assignment.has("attachements") ? assignment.get("attachements") : new JsonArray());
            return answer;
        });

        // Reminders to hand in homework, to one student or to all who have not.
        b.route("sendIndividualNotifications", request -> {
            JsonObject assignment = ownAssignment(store, request, request.field("assignmentId"));
            notify(store, request, assignment, request.field("studentId"));
            return message("Student notified successfully");
        });
        b.route("sendNotificationToAll", request -> {
            JsonObject assignment = ownAssignment(store, request, request.field("assignmentId"));
            for (String batchId : batchIds(assignment)) {
                JsonObject batch = store.find("batches", "_id", batchId);
                if (batch == null || !batch.has("users")) continue;
                for (JsonElement u : batch.getAsJsonArray("users")) {
                    boolean submitted = !store.where("submissions", x -> str(x, "assignmentId").equals(str(assignment, "_id"))
                            && str(x, "userId").equals(u.getAsString())).isEmpty();
                    if (!submitted) notify(store, request, assignment, u.getAsString());
                }
            }
            return message("Students notified successfully");
        });
    }

    /** The signed-in user, who must be the institute's admin or faculty. */
    private static JsonObject staff(Backend.Request request, String orgId) {
        JsonObject user = request.user();
        if (user.has("organisations")) for (JsonElement e : user.getAsJsonArray("organisations")) {
            JsonObject m = e.getAsJsonObject();
            if (orgId.equals(str(m, "orgId")) && m.has("role") && m.get("role").getAsInt() >= 2) return user;
        }
        throw new Backend.Failure(403, "Only the institute's staff may do this");
    }

    /** The quiz the call names (in the given collection), of an institute the user runs. */
    private static JsonObject ownQuiz(Store store, Backend.Request request, String collection) {
        JsonObject quiz = store.find(collection, "_id", request.field("quizId"));
        if (quiz == null) throw new Backend.Failure(404, "Quiz not found");
        staff(request, str(quiz, "orgId"));
        return quiz;
    }

    private static JsonObject ownAssignment(Store store, Backend.Request request, String id) {
        JsonObject assignment = store.find("assignments", "_id", id);
        if (assignment == null) throw new Backend.Failure(404, "Assignment not found");
        staff(request, str(assignment, "orgId"));
        return assignment;
    }

    private static JsonObject ownSubmission(Store store, Backend.Request request, String id) {
        JsonObject submission = store.find("submissions", "_id", id);
        if (submission == null) throw new Backend.Failure(404, "Submission not found");
        ownAssignment(store, request, str(submission, "assignmentId"));
        return submission;
    }

    /** Title, description, dates, marks and batches from a create or update call. */
    private static void fill(Store store, JsonObject assignment, JsonObject body, String orgId) {
        String title = body.has("title") && !body.get("title").isJsonNull() ? body.get("title").getAsString().trim() : "";
        if (title.isEmpty()) throw new Backend.Failure(400, "The assignment needs a title");
        Instant start = instant(str(body, "startDate"));
        Instant end = instant(str(body, "endDate"));
        if (!end.isAfter(start)) throw new Backend.Failure(400, "The due date must be after the start");
        JsonArray batches = body.has("batches") && !body.get("batches").isJsonNull() ? body.getAsJsonArray("batches") : new JsonArray();
        if (batches.size() == 0) throw new Backend.Failure(400, "Choose at least one batch");
        for (JsonElement e : batches) {
            JsonObject batch = store.find("batches", "_id", e.getAsString());
            if (batch == null || !orgId.equals(str(batch, "orgId"))) throw new Backend.Failure(404, "Batch not found");
        }
        JsonElement marks = body.get("marks");
        if (marks != null && !marks.isJsonNull() && marks.getAsDouble() < 0) throw new Backend.Failure(400, "Marks cannot be negative");
        assignment.addProperty("title", title);
        assignment.addProperty("description", str(body, "description"));
        assignment.addProperty("startDate", iso(start));
        assignment.addProperty("endDate", iso(end));
        if (marks != null && !marks.isJsonNull()) assignment.add("marks", marks);
        else assignment.remove("marks");
        assignment.add("batches", batches);
        assignment.add("batchId", batches.get(0));
    }

    private static JsonObject file(JsonObject given) {
        if (str(given, "url").isEmpty()) throw new Backend.Failure(400, "A file has not been uploaded");
        JsonObject file = new JsonObject();
        file.addProperty("_id", java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 24));
        file.addProperty("name", str(given, "name"));
        file.addProperty("url", str(given, "url"));
        return file;
    }

    private static void notify(Store store, Backend.Request request, JsonObject assignment, String studentId) {
        JsonObject note = new JsonObject();
        note.addProperty("userId", studentId);
        note.addProperty("orgId", str(assignment, "orgId"));
        note.addProperty("title", "Homework reminder");
        note.addProperty("body", "Please submit \"" + str(assignment, "title") + "\"");
        note.add("assignmentId", assignment.get("_id"));
        note.addProperty("sentBy", str(request.user(), "_id"));
        note.addProperty("createdAt", Store.now());
        store.add("notifications", note);
    }

    /** The students of the batches a quiz is published to, by id. */
    private static Map<String, JsonObject> students(Store store, JsonObject quiz) {
        Map<String, JsonObject> students = new LinkedHashMap<>();
        for (JsonElement e : schedules(quiz)) {
            JsonObject batch = store.find("batches", "_id", str(e.getAsJsonObject(), "batchId"));
            if (batch == null || !batch.has("users")) continue;
            for (JsonElement u : batch.getAsJsonArray("users")) {
                JsonObject user = store.find("users", "_id", u.getAsString());
                if (user != null) students.put(u.getAsString(), user);
            }
        }
        return students;
    }

    private static List<String> batchIds(JsonObject assignment) {
        List<String> ids = new ArrayList<>();
        if (assignment.has("batches")) for (JsonElement e : assignment.getAsJsonArray("batches")) ids.add(e.getAsString());
        else ids.add(str(assignment, "batchId"));
        return ids;
    }

    private static JsonArray schedules(JsonObject quiz) {
        return quiz.has("schedules") ? quiz.getAsJsonArray("schedules") : new JsonArray();
    }

    /** A moment as the app sends it: ISO with a zone, or a UTC date-time without one. */
    private static Instant instant(String text) {
        if (text.isEmpty()) throw new Backend.Failure(400, "Missing date");
        try {
            return Instant.parse(text);
        } catch (DateTimeParseException e) {
            try {
                return LocalDateTime.parse(text).toInstant(ZoneOffset.UTC);
            } catch (DateTimeParseException again) {
                throw new Backend.Failure(400, "Invalid date: " + text);
            }
        }
    }
}
