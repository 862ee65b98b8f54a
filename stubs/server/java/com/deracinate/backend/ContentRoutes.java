// Part of the backend stand-in: a batch's attendance per date; content folders shown to batches,
// with their sub-folders and files (uploaded bytes are kept in memory and served under files/);
// video classes, their sections and lectures, and how often students viewed each lecture.
package com.deracinate.backend;

import static com.deracinate.backend.Store.message;
import static com.deracinate.backend.Store.str;
import static com.deracinate.backend.Store.newId;
import static com.deracinate.backend.Store.strings;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

final class ContentRoutes {
    private ContentRoutes() {
    }

    static void register(Backend b) {
        Store store = b.store;

        // ----- Attendance: one record per student, batch and day (the student's own view reads the same) -----
        b.route("admin/attendance/fetchBatchAttendance", request -> {
            request.user();
            String batchId = request.field("batchId");
            String start = request.field("startDate");
            String end = request.field("endDate");
            Map<String, JsonArray> perDay = new TreeMap<>();
            for (JsonObject record : store.where("attendance", x -> batchId.equals(str(x, "batchId"))
                    && day(x).compareTo(start) >= 0 && day(x).compareTo(end) <= 0)) {
                JsonObject entry = new JsonObject();
                entry.add("_id", record.get("_id"));
                entry.add("userId", record.get("userId"));
                entry.add("present", record.get("present"));
                perDay.computeIfAbsent(day(record), k -> new JsonArray()).add(entry);
            }
            JsonArray answer = new JsonArray();
            perDay.forEach((day, entries) -> {
                JsonObject item = new JsonObject();
                item.addProperty("date", day);
                item.add("userDetails", entries);
                answer.add(item);
            });
            return answer;
        });
        b.route("admin/attendance/storeBatchAttendance", request -> {
            request.user();
            String batchId = request.field("batchId");
            String date = request.field("date");
            if (store.find("batches", "_id", batchId) == null) throw new Backend.Failure(404, "Batch not found");
            if (!store.where("attendance", x -> batchId.equals(str(x, "batchId")) && date.equals(day(x))).isEmpty()) {
                throw new Backend.Failure(400, "Attendance is already marked for " + date);
            }
            for (JsonElement e : request.body().getAsJsonArray("userDetails")) {
                JsonObject given = e.getAsJsonObject();
                JsonObject record = new JsonObject();
                record.add("userId", given.get("userId"));
                record.addProperty("batchId", batchId);
                record.add("orgId", request.body().get("orgId"));
                record.addProperty("date", date + "T00:00:00.000Z");
                record.addProperty("present", given.has("present") && given.get("present").getAsBoolean());
                store.add("attendance", record);
            }
            return message("Attendance marked successfully");
        });
        b.route("admin/attendance/updateBatchAttendance", request -> {
            request.user();
            List<String> ids = strings(request.body().getAsJsonArray("ids"));
            boolean present = request.body().get("present").getAsBoolean();
            List<JsonObject> records = store.where("attendance", x -> ids.contains(str(x, "_id")));
            if (records.isEmpty()) throw new Backend.Failure(404, "Attendance record not found");
            for (JsonObject record : records) record.addProperty("present", present);
            return message("Attendance updated successfully");
        });

        // ----- Content folders (shown to batches), their sub-folders and files -----
        b.route("admin/content/batchFolders", request -> {
            request.user();
            String batchId = request.field("batchId");
            JsonArray answer = new JsonArray();
            for (JsonObject folder : store.where("contentFolders", x -> !x.has("parentFolderId")
                    && strings(x.getAsJsonArray("batches")).contains(batchId))) {
                String id = str(folder, "_id");
                JsonObject item = new JsonObject();
                item.addProperty("folderId", id);
                item.add("name", folder.get("name"));
                JsonArray batches = new JsonArray();
                for (String bid : strings(folder.getAsJsonArray("batches"))) {
                    JsonObject batch = store.find("batches", "_id", bid);
                    if (batch == null) continue;
                    JsonObject tag = new JsonObject();
                    tag.addProperty("_id", bid);
                    tag.add("name", batch.get("name"));
                    batches.add(tag);
                }
                item.add("batches", batches);
                item.addProperty("files", store.where("contentFiles", x -> id.equals(str(x, "folderId"))).size());
                item.addProperty("subFolder", store.where("contentFolders", x -> id.equals(str(x, "parentFolderId"))).size());
                answer.add(item);
            }
            return answer;
        });
        b.route("admin/content/storeFolder", request -> {
            request.user();
            String name = request.field("name").trim();
            if (name.isEmpty()) throw new Backend.Failure(400, "Folder name is required");
            JsonObject folder = new JsonObject();
            folder.addProperty("name", name);
            folder.add("orgId", request.body().get("orgId"));
            folder.add("batches", new JsonArray());
            store.add("contentFolders", folder);
            JsonObject answer = message("Folder created successfully");
            answer.add("_id", folder.get("_id"));
            return answer;
        });
        b.route("admin/content/updateFolder", request -> {
            request.user();
            JsonObject folder = folder(store, request.field("folderId"));
            JsonArray batches = request.body().getAsJsonArray("batches");
            if (batches == null || batches.size() == 0) throw new Backend.Failure(400, "Select at least 1 batch");
            folder.addProperty("name", request.field("name"));
            folder.add("batches", batches.deepCopy());
            return message("Folder updated successfully");
        });
        b.route("admin/content/deleteFolder", request -> {
            request.user();
            deleteFolder(store, folder(store, request.field("folderId")));
            return message("Folder deleted successfully");
        });
        b.route("admin/content/folderContent", request -> {
            request.user();
            return folderContent(store, folder(store, request.field("folderId")), (x, y) -> 0, file -> file.get("url"));
        });
        b.route("admin/content/subFolderContent", request -> {
            request.user();
            return folderContent(store, folder(store, request.field("folderId")), (x, y) -> 0, file -> file.get("url"));
        });
        b.route("admin/content/addSubFolder", request -> {
            request.user();
            JsonObject parent = folder(store, request.field("folderId"));
            String name = request.field("name").trim();
            if (name.isEmpty()) throw new Backend.Failure(400, "Folder name is required");
            JsonObject folder = new JsonObject();
            folder.addProperty("name", name);
            folder.add("orgId", request.body().get("orgId"));
            folder.addProperty("parentFolderId", str(parent, "_id"));
            folder.add("batches", new JsonArray());
            store.add("contentFolders", folder);
            return message("Folder added successfully");
        });
        b.route("admin/content/editSubFolder", request -> {
            request.user();
            JsonObject folder = folder(store, request.field("folderId"));
            String name = request.field("name").trim();
            if (name.isEmpty()) throw new Backend.Failure(400, "Folder name is required");
            folder.addProperty("name", name);
            return message("Folder updated successfully");
        });
        b.route("admin/content/deleteSubFolder", request -> {
            request.user();
            deleteFolder(store, folder(store, request.field("folderId")));
            return message("Folder deleted successfully");
        });
        // The uploaded bytes are kept in memory and served back at the returned address.
        b.route("admin/content/uploadContent", request -> {
            request.user();
            Upload upload = filePart(request.raw, request.contentType);
            String path = "files/content/" + newId() + "/" + upload.name;
            return served(b, request, path, upload.bytes);
        });
        b.route("admin/content/storeFile", request -> {
            request.user();
            JsonObject folder = folder(store, request.field("folderId"));
            for (JsonElement e : request.body().getAsJsonArray("files")) {
                JsonObject given = e.getAsJsonObject();
                JsonObject file = new JsonObject();
                file.addProperty("folderId", str(folder, "_id"));
                file.add("name", given.get("file_name"));
                file.add("url", given.get("link"));
                file.add("contentType", given.get("file_type"));
                file.add("size", given.get("file_size"));
                file.add("downloadable", given.get("isDownloadable"));
                file.add("orgId", given.get("org_id"));
                store.add("contentFiles", file);
            }
            return message("File added successfully");
        });
        b.route("admin/content/editFileName", request -> {
            request.user();
            JsonObject file = file(store, request.field("fid"));
            String name = request.field("newName").trim();
            if (name.isEmpty()) throw new Backend.Failure(400, "Enter new name");
            file.addProperty("name", name);
            return message("File renamed successfully");
        });
        b.route("admin/content/deleteFile", request -> {
            request.user();
            store.remove("contentFiles", str(file(store, request.field("fileID")), "_id"));
            return message("File deleted successfully");
        });

        // ----- Video classes (shown to batches) → sections → lectures -----
        b.route("admin/content/videoClasses", request -> {
            request.user();
            String orgId = request.field("orgId");
            JsonArray answer = new JsonArray();
            for (JsonObject cls : store.where("videoClasses", x -> orgId.equals(str(x, "orgId")))) {
                JsonObject item = new JsonObject();
                item.add("_id", cls.get("_id"));
                item.add("name", cls.get("name"));
                item.add("description", cls.get("description"));
                JsonArray batches = new JsonArray();
                for (String bid : strings(cls.getAsJsonArray("batches"))) {
                    JsonObject batch = store.find("batches", "_id", bid);
                    if (batch == null) continue;
                    JsonObject tag = new JsonObject();
                    tag.addProperty("_id", bid);
                    tag.add("name", batch.get("name"));
                    batches.add(tag);
                }
                item.add("batches", batches);
                answer.add(item);
            }
            return answer;
        });
        b.route("admin/content/addVideoClass", request -> {
            request.user();
            JsonObject cls = new JsonObject();
            cls.addProperty("name", request.field("name"));
            cls.addProperty("description", request.field("description"));
            cls.addProperty("orgId", request.field("orgId"));
            cls.add("batches", batches(request));
            store.add("videoClasses", cls);
            return message("Class created successfully");
        });
        b.route("admin/content/updateVideoClass", request -> {
            request.user();
            JsonObject cls = find(store, "videoClasses", request.field("classId"), "Class not found");
            cls.addProperty("name", request.field("name"));
            cls.add("batches", batches(request));
            return message("Class updated successfully");
        });
        b.route("admin/content/deleteVideoClass", request -> {
            request.user();
            String classId = str(find(store, "videoClasses", request.field("classId"), "Class not found"), "_id");
            for (JsonObject section : store.where("videoSections", x -> classId.equals(str(x, "classId")))) {
                deleteSection(store, str(section, "_id"));
            }
            store.remove("videoClasses", classId);
            return message("Class deleted successfully");
        });
        b.route("admin/content/videoSections", request -> {
            request.user();
            String classId = request.field("classId");
            JsonArray answer = new JsonArray();
            for (JsonObject section : store.where("videoSections", x -> classId.equals(str(x, "classId")))) {
                JsonObject item = new JsonObject();
                item.add("_id", section.get("_id"));
                item.add("name", section.get("name"));
                answer.add(item);
            }
            return answer;
        });
        b.route("admin/content/addVideoSection", request -> {
            request.user();
            String classId = str(find(store, "videoClasses", request.field("classId"), "Class not found"), "_id");
            JsonObject section = new JsonObject();
            section.addProperty("classId", classId);
            section.addProperty("name", request.field("name"));
            section.addProperty("description", request.field("description"));
            store.add("videoSections", section);
            return message("Section created successfully");
        });
        b.route("admin/content/updateVideoSection", request -> {
            request.user();
            find(store, "videoSections", request.field("sectionId"), "Section not found").addProperty("name", request.field("name"));
            return message("Section updated successfully");
        });
        b.route("admin/content/deleteVideoSection", request -> {
            request.user();
            deleteSection(store, str(find(store, "videoSections", request.field("sectionId"), "Section not found"), "_id"));
            return message("Section deleted successfully");
        });
        b.route("admin/content/videoLectures", request -> {
            request.user();
            String sectionId = request.field("sectionId");
            JsonArray answer = new JsonArray();
            for (JsonObject lecture : store.where("videoLectures", x -> sectionId.equals(str(x, "sectionId")))) {
                JsonObject item = new JsonObject();
                item.add("id", lecture.get("_id"));
                item.add("name", lecture.get("name"));
                item.add("duration", lecture.get("duration"));
                item.add("created_at", lecture.get("created_at"));
                item.add("videoUrl", lecture.get("videoUrl"));
                answer.add(item);
            }
            return answer;
        });
        b.route("admin/content/addVideoLecture", request -> {
            request.user();
            JsonObject section = find(store, "videoSections", request.field("sectionId"), "Section not found");
            if (!str(section, "classId").equals(request.field("classId"))) throw new Backend.Failure(400, "The section is not in this class");
            JsonObject lecture = new JsonObject();
            lecture.addProperty("classId", str(section, "classId"));
            lecture.addProperty("sectionId", str(section, "_id"));
            lecture.addProperty("name", request.field("name"));
            lecture.addProperty("videoUrl", request.field("videoUrl"));
            lecture.addProperty("duration", request.field("duration"));
            lecture.add("orgId", request.body().get("orgId"));
            lecture.addProperty("created_at", Store.now());
            store.add("videoLectures", lecture);
            return message("Lecture added successfully");
        });
        b.route("admin/content/updateVideoLecture", request -> {
            request.user();
            find(store, "videoLectures", request.field("id"), "Lecture not found").addProperty("name", request.field("name"));
            return message("Lecture updated successfully");
        });
        b.route("admin/content/deleteVideoLecture", request -> {
            request.user();
            String id = str(find(store, "videoLectures", request.field("id"), "Lecture not found"), "_id");
            store.remove("videoLectures", id);
            store.list("lectureViews").removeIf(x -> id.equals(str(x, "lectureId")));
            return message("Lecture deleted successfully");
        });
        // Who viewed the lecture and how many times.
        b.route("admin/content/lectureLog", request -> {
            request.user();
            String lectureId = request.field("lectureId");
            JsonArray answer = new JsonArray();
            for (JsonObject view : store.where("lectureViews", x -> lectureId.equals(str(x, "lectureId")))) {
                JsonObject user = store.find("users", "_id", str(view, "userId"));
                JsonObject visitBy = new JsonObject();
                visitBy.add("_id", view.get("userId"));
                visitBy.add("name", user == null ? null : user.get("name"));
                JsonObject item = new JsonObject();
                item.add("visitBy", visitBy);
                item.add("count", view.get("count"));
                answer.add(item);
            }
            return answer;
        });
    }

    private static JsonArray batches(Backend.Request request) {
        JsonArray batches = request.body().getAsJsonArray("batches");
        if (batches == null || batches.size() == 0) throw new Backend.Failure(400, "Select at least 1 batch");
        return batches.deepCopy();
    }

    /** A folder's files and sub-folders, each in the given order, a file's address as `url` gives it. */
    static JsonArray folderContent(Store store, JsonObject folder, Comparator<JsonObject> order, Function<JsonObject, JsonElement> url) {
        String id = str(folder, "_id");
        JsonArray files = new JsonArray();
        List<JsonObject> found = store.where("contentFiles", x -> id.equals(str(x, "folderId")));
        found.sort(order);
        for (JsonObject file : found) {
            JsonObject item = new JsonObject();
            item.add("_id", file.get("_id"));
            item.add("name", file.get("name"));
            item.add("url", url.apply(file));
            item.add("contentType", file.get("contentType"));
            item.add("downloadable", file.get("downloadable"));
            files.add(item);
        }
        JsonArray subFolders = new JsonArray();
        List<JsonObject> subs = store.where("contentFolders", x -> id.equals(str(x, "parentFolderId")));
        subs.sort(order);
        for (JsonObject sub : subs) {
            JsonObject item = new JsonObject();
            item.add("_id", sub.get("_id"));
            item.add("name", sub.get("name"));
            item.addProperty("parentFolderId", id);
            subFolders.add(item);
        }
        JsonObject content = new JsonObject();
        content.add("files", files);
        content.add("subFolder", subFolders);
        JsonArray answer = new JsonArray();
        answer.add(content);
        return answer;
    }

    /** Removes a folder with its files and, in turn, its sub-folders. */
    private static void deleteFolder(Store store, JsonObject folder) {
        String id = str(folder, "_id");
        for (JsonObject sub : store.where("contentFolders", x -> id.equals(str(x, "parentFolderId")))) deleteFolder(store, sub);
        store.list("contentFiles").removeIf(x -> id.equals(str(x, "folderId")));
        store.remove("contentFolders", id);
    }

    private static void deleteSection(Store store, String sectionId) {
        for (JsonObject lecture : store.where("videoLectures", x -> sectionId.equals(str(x, "sectionId")))) {
            String id = str(lecture, "_id");
            store.list("lectureViews").removeIf(x -> id.equals(str(x, "lectureId")));
            store.remove("videoLectures", id);
        }
        store.remove("videoSections", sectionId);
    }

    private static JsonObject folder(Store store, String id) {
        return find(store, "contentFolders", id, "Folder not found");
    }

    private static JsonObject file(Store store, String id) {
        return find(store, "contentFiles", id, "File not found");
    }

    private static JsonObject find(Store store, String collection, String id, String missing) {
        JsonObject item = store.find(collection, "_id", id);
        if (item == null) throw new Backend.Failure(404, missing);
        return item;
    }

    static final class Upload {
        final String name;
        final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    /** Keeps the bytes in memory, served back at the answer's "url". */
    static JsonObject served(Backend b, Backend.Request request, String path, byte[] bytes) {
        b.uploads.put(path, bytes);
        JsonObject answer = new JsonObject();
        answer.addProperty("url", "http://" + request.host + "/" + path);
        return answer;
    }

    /** The multipart "file" part: its file name and bytes. */
    static Upload filePart(byte[] raw, String contentType) {
        if (raw == null || contentType == null || !contentType.contains("boundary=")) throw new Backend.Failure(400, "No file uploaded");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String headers = part.substring(0, end);
            if (!headers.contains("name=\"file\"")) continue;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            String name = m.find() ? m.group(1) : "file";
            String content = part.substring(end + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            // The name goes into an address: keep it to one plain path segment.
            name = new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).replaceAll("[^A-Za-z0-9._-]", "_");
            return new Upload(name.isEmpty() ? "file" : name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        throw new Backend.Failure(400, "No file uploaded");
    }

    /** The day of an attendance record, e.g. "2025-03-03". */
    private static String day(JsonObject record) {
        String date = str(record, "date");
        return date.length() >= 10 ? date.substring(0, 10) : date;
    }
}
