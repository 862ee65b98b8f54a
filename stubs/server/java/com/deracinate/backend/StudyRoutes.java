// Part of the backend stand-in: what a student studies from. Content folders and files shown to the
// student's batches, video classes with their sections, lectures and sources per quality, the
// institute's old exam papers, and homework: assignments per batch with start and due dates, the
// student's submissions with files uploaded through the multipart "file" field, and reports.
package com.deracinate.backend;

import static com.deracinate.backend.Store.message;
import static com.deracinate.backend.Store.str;
import static com.deracinate.backend.Store.newId;
import static com.deracinate.backend.Store.strings;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.time.Instant;
import java.util.Comparator;
import java.util.List;

final class StudyRoutes {
    private StudyRoutes() {
    }

    static void register(Backend b) {
        Store store = b.store;

        // ----- Content folders of a batch, and a folder's files and sub-folders -----
        b.route("fetchContentFolders", request -> {
            JsonObject user = request.user();
            String batchId = request.field("batchId");
            inBatch(store, user, batchId);
            JsonArray answer = new JsonArray();
            for (JsonObject folder : store.where("contentFolders", x -> !x.has("parentFolderId")
                    && strings(x.getAsJsonArray("batches")).contains(batchId))) {
                String id = str(folder, "_id");
                JsonObject item = new JsonObject();
                item.addProperty("folderId", id);
                item.add("name", folder.get("name"));
                item.addProperty("files", store.where("contentFiles", x -> id.equals(str(x, "folderId"))).size());
                item.addProperty("subFolder", store.where("contentFolders", x -> id.equals(str(x, "parentFolderId"))).size());
                answer.add(item);
            }
            return answer;
        });
        // sort: -1 names A to Z, 1 names Z to A.
        b.route("user/folderContent", request -> {
            JsonObject user = request.user();
            JsonObject folder = visibleFolder(store, user, request.field("folderId"));
            int sort = request.query.containsKey("sort") ? Integer.parseInt(request.query("sort")) : -1;
            Comparator<JsonObject> byName = Comparator.comparing(x -> str(x, "name").toLowerCase());
            if (sort == 1) byName = byName.reversed();
            return ContentRoutes.folderContent(store, folder, byName, file -> new JsonPrimitive(address(request, str(file, "url"))));
        });

        // ----- Video classes of a batch; a class's sections with their lectures -----
        b.route("fetchVideos", request -> {
            JsonObject user = request.user();
            String batchId = request.field("batchId");
            inBatch(store, user, batchId);
            JsonArray answer = new JsonArray();
            for (JsonObject video : store.where("videoClasses", x -> strings(x.getAsJsonArray("batches")).contains(batchId))) {
                String id = str(video, "_id");
                JsonObject item = new JsonObject();
                item.addProperty("_id", id);
                item.add("name", video.get("name"));
                item.addProperty("sections", store.where("videoSections", x -> id.equals(str(x, "classId"))).size());
                item.addProperty("lectures", store.where("videoLectures", x -> id.equals(str(x, "classId"))).size());
                answer.add(item);
            }
            return answer;
        });
        b.route("fetchVideoDetails", request -> {
            JsonObject user = request.user();
            JsonObject video = store.find("videoClasses", "_id", request.field("classId"));
            if (video == null) throw new Backend.Failure(404, "Video not found");
            boolean shown = false;
            for (String batchId : strings(video.getAsJsonArray("batches"))) shown |= isIn(store, user, batchId);
            if (!shown) throw new Backend.Failure(403, "This video is not shared with your batch");
            String classId = str(video, "_id");
            JsonArray answer = new JsonArray();
            for (JsonObject section : store.where("videoSections", x -> classId.equals(str(x, "classId")))) {
                String sectionId = str(section, "_id");
                JsonArray lectures = new JsonArray();
                for (JsonObject lecture : store.where("videoLectures", x -> sectionId.equals(str(x, "sectionId")))) {
                    JsonObject item = new JsonObject();
                    item.add("_id", lecture.get("_id"));
                    item.add("name", lecture.get("name"));
                    item.add("videoUrl", lecture.get("videoUrl"));
                    if (lecture.has("sources")) item.add("sources", lecture.get("sources"));
                    lectures.add(item);
                }
                JsonObject item = new JsonObject();
                item.add("_id", section.get("_id"));
                item.add("name", section.get("name"));
                item.add("lectures", lectures);
                answer.add(item);
            }
            return answer;
        });

        // ----- Old exam papers of the institute, newest first -----
        b.route("user/getOldPapers", request -> {
            request.user();
            String orgId = request.query("orgId");
            List<JsonObject> papers = store.where("oldPapers", x -> orgId.equals(str(x, "orgId")));
            papers.sort(Comparator.comparing((JsonObject x) -> str(x, "year")).reversed());
            JsonArray answer = new JsonArray();
            for (JsonObject paper : papers) {
                JsonObject item = paper.deepCopy();
                item.addProperty("url", address(request, str(paper, "url")));
                answer.add(item);
            }
            return answer;
        });

        // ----- Homework -----
        // The uploaded bytes are kept in memory and served back at the returned address.
        b.route("user/uploadFile", request -> {
            request.user();
            ContentRoutes.Upload upload = ContentRoutes.filePart(request.raw, request.contentType);
            String path = "files/homework/" + newId() + "/" + upload.name;
            return ContentRoutes.served(b, request, path, upload.bytes);
        });
        // Not started yet: upcoming; submitted or past the due date: completed; otherwise ongoing.
        b.route("user/getAllStudentAssignments", request -> {
            JsonObject user = request.user();
            String orgId = request.field("orgId");
            String userId = str(user, "_id");
            JsonArray upcoming = new JsonArray(), ongoing = new JsonArray(), completed = new JsonArray();
            Instant now = Instant.now();
            List<JsonObject> assignments = store.where("assignments", x -> orgId.equals(str(x, "orgId"))
                    && isIn(store, user, str(x, "batchId")));
            assignments.sort(Comparator.comparing(x -> str(x, "endDate")));
            for (JsonObject assignment : assignments) {
                JsonObject item = new JsonObject();
                for (String field : new String[]{"_id", "title", "description", "startDate", "endDate"}) item.add(field, assignment.get(field));
                boolean submitted = submission(store, str(assignment, "_id"), userId) != null;
                if (now.isBefore(Instant.parse(str(assignment, "startDate")))) {
                    upcoming.add(item);
                } else if (submitted || now.isAfter(Instant.parse(str(assignment, "endDate")))) {
                    item.addProperty("submitted", submitted);
                    completed.add(item);
                } else {
                    ongoing.add(item);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("upcoming", upcoming);
            answer.add("ongoing", ongoing);
            answer.add("completed", completed);
            return answer;
        });
        b.route("user/storeSubmission", request -> {
            JsonObject user = request.user();
            JsonObject assignment = open(store, user, request.field("assignmentId"));
            String userId = str(user, "_id");
            if (submission(store, str(assignment, "_id"), userId) != null) throw new Backend.Failure(400, "You have already submitted this assignment");
            JsonArray files = attachments(request.body().getAsJsonArray("attachements"));
            if (files.size() == 0) throw new Backend.Failure(400, "Please attach a file");
            JsonObject submission = new JsonObject();
            submission.add("assignmentId", assignment.get("_id"));
            submission.addProperty("userId", userId);
            submission.add("orgId", assignment.get("orgId"));
            submission.add("attachements", files);
            submission.addProperty("submittedAt", Store.now());
            store.add("submissions", submission);
            return message("Assignment submitted successfully");
        });
        b.route("user/updateStudentSubmission", request -> {
            JsonObject user = request.user();
            JsonObject submission = own(store, user, request.field("submissionId"));
            open(store, user, str(submission, "assignmentId"));
            JsonArray files = attachments(request.body().getAsJsonArray("attachements"));
            if (files.size() == 0) throw new Backend.Failure(400, "Please attach a file");
            submission.getAsJsonArray("attachements").addAll(files);
            submission.addProperty("submittedAt", Store.now());
            return message("Submission updated successfully");
        });
        b.route("user/deleteAttachmentStudent", request -> {
            JsonObject user = request.user();
            JsonObject submission = own(store, user, request.field("submissionId"));
            open(store, user, str(submission, "assignmentId"));
            String attachmentId = request.field("attachmentId");
            JsonArray files = submission.getAsJsonArray("attachements");
            for (int i = 0; i < files.size(); i++) {
                if (attachmentId.equals(str(files.get(i).getAsJsonObject(), "_id"))) {
                    files.remove(i);
                    return message("File deleted successfully");
                }
            }
            throw new Backend.Failure(404, "File not found");
        });
        // The student's own submission; an empty object when there is none yet.
        b.route("user/fetchStudentSubmissions", request -> {
            JsonObject user = request.user();
            JsonObject submission = submission(store, request.field("assignmentId"), str(user, "_id"));
            return submission == null ? new JsonObject() : submission;
        });
        // The student's report for an assignment: when it was submitted and how many files it holds.
        b.route("user/fetchStudentAssignmentReport", request -> {
            JsonObject user = request.user();
            String assignmentId = request.field("assignmentId");
            JsonArray answer = new JsonArray();
            JsonObject submission = submission(store, assignmentId, str(user, "_id"));
            if (submission != null) {
                JsonObject item = new JsonObject();
                item.addProperty("assignmentId", assignmentId);
                item.add("submittedAt", submission.get("submittedAt"));
                item.addProperty("files", submission.getAsJsonArray("attachements").size());
                answer.add(item);
            }
            return answer;
        });
    }

    /** An assignment of one of the student's batches that is open for submissions now. */
    private static JsonObject open(Store store, JsonObject user, String assignmentId) {
        JsonObject assignment = store.find("assignments", "_id", assignmentId);
        if (assignment == null || !isIn(store, user, str(assignment, "batchId"))) throw new Backend.Failure(404, "Assignment not found");
        Instant now = Instant.now();
        if (now.isBefore(Instant.parse(str(assignment, "startDate")))) throw new Backend.Failure(400, "This assignment has not started yet");
        if (now.isAfter(Instant.parse(str(assignment, "endDate")))) throw new Backend.Failure(400, "The due date of this assignment has passed");
        return assignment;
    }

    private static JsonObject own(Store store, JsonObject user, String submissionId) {
        JsonObject submission = store.find("submissions", "_id", submissionId);
        if (submission == null || !str(user, "_id").equals(str(submission, "userId"))) throw new Backend.Failure(404, "Submission not found");
        return submission;
    }

    private static JsonObject submission(Store store, String assignmentId, String userId) {
        List<JsonObject> found = store.where("submissions", x -> assignmentId.equals(str(x, "assignmentId")) && userId.equals(str(x, "userId")));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The files given, each with a name, an address and a fresh id. */
    private static JsonArray attachments(JsonArray given) {
        JsonArray files = new JsonArray();
        if (given == null) return files;
        for (JsonElement e : given) {
            JsonObject file = e.getAsJsonObject();
            if (str(file, "url").isEmpty()) throw new Backend.Failure(400, "A file has not been uploaded");
            JsonObject item = new JsonObject();
            item.addProperty("_id", newId());
            item.addProperty("name", str(file, "name"));
            item.addProperty("url", str(file, "url"));
            files.add(item);
        }
        return files;
    }

    /** A folder the student may open: it, or the folder it sits in, is shown to one of the student's batches. */
    private static JsonObject visibleFolder(Store store, JsonObject user, String folderId) {
        JsonObject folder = store.find("contentFolders", "_id", folderId);
        if (folder == null) throw new Backend.Failure(404, "Folder not found");
        JsonObject top = folder;
        while (top != null && top.has("parentFolderId")) top = store.find("contentFolders", "_id", str(top, "parentFolderId"));
        boolean shown = false;
        if (top != null) for (String batchId : strings(top.getAsJsonArray("batches"))) shown |= isIn(store, user, batchId);
        if (!shown) throw new Backend.Failure(403, "This folder is not shared with your batch");
        return folder;
    }

    private static void inBatch(Store store, JsonObject user, String batchId) {
        if (!isIn(store, user, batchId)) throw new Backend.Failure(403, "You are not in this batch");
    }

    private static boolean isIn(Store store, JsonObject user, String batchId) {
        JsonObject batch = store.find("batches", "_id", batchId);
        return batch != null && strings(batch.getAsJsonArray("users")).contains(str(user, "_id"));
    }

    /** Seeded files are stored as "files/..."; the app gets a full address on this server. */
    private static String address(Backend.Request request, String url) {
        return url.startsWith("files/") ? "http://" + request.host + "/" + url : url;
    }
}
