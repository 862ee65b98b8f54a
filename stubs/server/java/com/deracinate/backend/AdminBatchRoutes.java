// Part of the backend stand-in: an institute's batches and their members, student profiles as an
// admin edits them, signed-in devices, and students' fee instalments with the bank account they
// are paid into. Batches keep their members' user ids in "users".
package com.deracinate.backend;

import static com.deracinate.backend.Store.message;
import static com.deracinate.backend.Store.str;
import static com.deracinate.backend.Store.bool;
import static com.deracinate.backend.Store.ids;
import static com.deracinate.backend.Store.strings;
import static com.deracinate.backend.Store.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class AdminBatchRoutes {
    private AdminBatchRoutes() {
    }

    static void register(Backend b) {
        Store store = b.store;

        // ----- Batches -----
        b.route("admin/batch/orgBatches", request -> {
            request.user();
            String orgId = request.field("orgId");
            JsonObject org = store.find("organisations", "_id", orgId);
            JsonArray batches = new JsonArray();
            for (JsonObject batch : store.where("batches", x -> orgId.equals(str(x, "orgId")))) {
                JsonObject item = new JsonObject();
                item.addProperty("_id", str(batch, "_id"));
                item.addProperty("name", str(batch, "name"));
                item.addProperty("orgName", org == null ? "" : str(org, "name"));
                item.add("deletedAt", batch.get("deletedAt"));
                batches.add(item);
            }
            return answer("batches", batches);
        });
        b.route("admin/batch/batchesInOrganisation", request -> {
            request.user();
            String orgId = request.field("organisation");
            JsonArray batches = new JsonArray();
            for (JsonObject batch : store.where("batches", x -> orgId.equals(str(x, "orgId")))) {
                JsonObject item = batch.deepCopy();
                item.remove("orgId");
                item.remove("faculty");
                item.addProperty("users", ids(batch, "users").size());
                batches.add(item);
            }
            return answer("batches", batches);
        });
        // A student's batches in the organisation become exactly the given ones.
        b.route("admin/batch/updateStudentBatches", request -> {
            request.user();
            String orgId = request.field("orgId");
            String userId = request.field("userId");
            user(store, userId);
            List<String> wanted = strings(request.body().getAsJsonArray("batches"));
            for (String id : wanted) {
                JsonObject batch = store.find("batches", "_id", id);
                if (batch == null || !orgId.equals(str(batch, "orgId"))) throw new Backend.Failure(404, "No such batch");
            }
            for (JsonObject batch : store.where("batches", x -> orgId.equals(str(x, "orgId")))) {
                JsonArray users = batch.getAsJsonArray("users");
                if (users == null) batch.add("users", users = new JsonArray());
                boolean member = ids(batch, "users").contains(userId);
                boolean should = wanted.contains(str(batch, "_id"));
                if (should && !member) users.add(userId);
                if (!should && member) users.remove(ids(batch, "users").indexOf(userId));
            }
            return message("Batches updated");
        });

        // ----- Creating, editing, cloning, archiving and restoring batches -----
        b.route("admin/batch/linkedCourses", request -> {
            request.user();
            String orgId = request.field("orgId");
            JsonArray courses = new JsonArray();
            for (JsonObject course : store.where("courses", x -> orgId.equals(str(x, "orgId")))) {
                courses.add(course(course));
            }
            return answer("courseOffered", courses);
        });
        b.route("admin/batch/batchesInOrganisationV2", request -> {
            request.user();
            String orgId = request.field("organisation");
            JsonArray batches = new JsonArray();
            for (JsonObject batch : store.where("batches", x -> orgId.equals(str(x, "orgId")))) {
                JsonObject item = new JsonObject();
                item.addProperty("_id", str(batch, "_id"));
                item.addProperty("name", str(batch, "name"));
                JsonArray courses = new JsonArray();
                for (String id : ids(batch, "courseOffered")) {
                    JsonObject course = store.find("courses", "_id", id);
                    if (course != null) courses.add(course(course));
                }
                item.add("courseOffered", courses);
                batches.add(item);
            }
            return answer("batches", batches);
        });
        b.route("admin/batch/registerBatch", request -> {
            request.user();
            String orgId = request.field("orgId");
            JsonObject batch = new JsonObject();
            batch.addProperty("orgId", orgId);
            batch.addProperty("name", batchName(store, orgId, request.field("name"), null));
            batch.addProperty("batchCode", code(request.field("name")));
            batch.add("courseOffered", courses(store, orgId, request.body().get("courseOffered")));
            batch.add("deletedAt", com.google.gson.JsonNull.INSTANCE);
            batch.addProperty("instantApprove", bool(request.body(), "isInstantApprove"));
            batch.addProperty("isPublic", bool(request.body(), "isPublic"));
            batch.add("users", new JsonArray());
            batch.add("faculty", new JsonArray());
            store.add("batches", batch);
            JsonObject answer = message("Batch created successfully");
            answer.addProperty("batchId", str(batch, "_id"));
            return answer;
        });
        b.route("admin/batch/editBatch", request -> {
            request.user();
            JsonObject batch = batch(store, request.field("batchId"));
            String orgId = str(batch, "orgId");
            batch.addProperty("name", batchName(store, orgId, request.field("name"), str(batch, "_id")));
            batch.add("courseOffered", courses(store, orgId, request.body().get("courseOffered")));
            batch.addProperty("instantApprove", bool(request.body(), "isInstantApprove"));
            batch.addProperty("isPublic", bool(request.body(), "isPublic"));
            return message("Batch updated successfully");
        });
        // A clone has the original's courses, settings and members under a new name and code.
        b.route("admin/batch/cloneBatch", request -> {
            request.user();
            JsonObject original = batch(store, request.field("batchId"));
            String orgId = request.field("orgId");
            if (!orgId.equals(str(original, "orgId"))) throw new Backend.Failure(404, "No such batch");
            JsonObject clone = original.deepCopy();
            clone.remove("_id");
            clone.addProperty("name", batchName(store, orgId, request.field("name"), null));
            clone.addProperty("batchCode", code(request.field("name")));
            clone.add("deletedAt", com.google.gson.JsonNull.INSTANCE);
            store.add("batches", clone);
            JsonObject answer = message("Batch cloned successfully");
            answer.addProperty("batchId", str(clone, "_id"));
            return answer;
        });
        b.route("admin/batch/deleteBatch", request -> {
            request.user();
            List<String> wanted = strings(request.body().getAsJsonArray("batches"));
            if (wanted.isEmpty()) throw new Backend.Failure(400, "No batch given");
            for (String id : wanted) batch(store, id);
            for (String id : wanted) batch(store, id).addProperty("deletedAt", Store.now());
            return message("Batch archived successfully");
        });
        b.route("admin/batch/restoreBatch", request -> {
            request.user();
            List<String> wanted = strings(request.body().getAsJsonArray("batches"));
            if (wanted.isEmpty()) throw new Backend.Failure(400, "No batch given");
            for (String id : wanted) {
                if (str(batch(store, id), "deletedAt").isEmpty()) throw new Backend.Failure(409, "Batch is not archived");
            }
            for (String id : wanted) batch(store, id).add("deletedAt", com.google.gson.JsonNull.INSTANCE);
            return message("Batch restored successfully");
        });
        b.route("admin/batch/createAnnouncement", request -> {
            request.user();
            String title = str(request.body(), "title"), description = str(request.body(), "description");
            if (title.isEmpty() || description.isEmpty()) throw new Backend.Failure(400, "Title and description are required");
            List<String> batches = strings(request.body().getAsJsonArray("batches"));
            if (batches.isEmpty()) throw new Backend.Failure(400, "No batch given");
            for (String id : batches) batch(store, id);
            store.add("events", request.body().deepCopy());
            return message("Announcement created successfully");
        });

        // ----- A batch's members: listed, added one by one or from a sheet -----
        b.route("admin/batch/studentsInBatch", request -> {
            request.user();
            return members(store, batch(store, request.field("batchId")), "users");
        });
        b.route("admin/batch/facultyInBatch", request -> {
            request.user();
            return members(store, batch(store, request.field("batchId")), "faculty");
        });
        b.route("admin/batch/registerStudent", request -> {
            request.user();
            JsonObject batch = batch(store, request.field("batchId"));
            JsonObject user = member(store, request.body(), request.field("orgId"), 1);
            join(batch, "users", str(user, "_id"));
            JsonObject answer = message("Student added successfully");
            answer.addProperty("userId", str(user, "_id"));
            return answer;
        });
        b.route("admin/batch/registerFaculty", request -> {
            request.user();
            JsonObject batch = batch(store, request.field("batchId"));
            JsonObject user = member(store, request.body(), request.field("orgId"), 3);
            join(batch, "faculty", str(user, "_id"));
            JsonObject answer = message("Faculty added successfully");
            answer.addProperty("userId", str(user, "_id"));
            return answer;
        });
        // The sheet's rows are name, phone, password (a first row naming the columns is skipped).
        b.route("admin/batch/uploadExcel", request -> {
            request.user();
            JsonObject batch = batch(store, request.query("batchId"));
            String orgId = request.query("orgId");
            List<List<String>> rows = Sheets.rows(ContentRoutes.filePart(request.raw, request.contentType).bytes);
            int added = 0;
            for (List<String> row : rows) {
                if (row.size() < 3 || row.get(0).trim().equalsIgnoreCase("name")) continue;
                JsonObject person = new JsonObject();
                person.addProperty("name", row.get(0).trim());
                person.addProperty("phone", row.get(1).trim());
                person.addProperty("password", row.get(2).trim());
                JsonObject user = member(store, person, orgId, 1);
                if (join(batch, "users", str(user, "_id"))) added++;
            }
            if (added == 0) throw new Backend.Failure(400, "No new students in the sheet");
            return message(added + " student(s) added successfully");
        });

        // ----- Join requests: pending ones approved or rejected, rejected ones restored -----
        b.route("admin/batch/pendingStudents", request -> {
            request.user();
            String batchId = request.field("batchId");
            JsonElement pending = request.body().get("pendingStudent");
            String status = pending != null && !pending.isJsonNull() && pending.getAsBoolean() ? "pending" : "rejected";
            JsonArray users = new JsonArray();
            for (JsonObject join : store.where("joinRequests", x -> batchId.equals(str(x, "batchId")) && status.equals(str(x, "status")))) {
                JsonObject user = store.find("users", "_id", str(join, "userId"));
                if (user != null) users.add(memberEntry(user));
            }
            return answer("users", users);
        });
        b.route("admin/batch/approvePending", request -> {
            request.user();
            String orgId = request.field("orgId");
            int count = 0;
            for (JsonObject join : requests(store, request.body(), orgId, null)) {
                join(batch(store, str(join, "batchId")), "users", str(join, "userId"));
                for (JsonElement o : user(store, str(join, "userId")).getAsJsonArray("organisations")) {
                    if (orgId.equals(str(o.getAsJsonObject(), "orgId"))) {
                        o.getAsJsonObject().addProperty("active", true);
                        o.getAsJsonObject().addProperty("isSelfRegistered", false);
                    }
                }
                store.remove("joinRequests", str(join, "_id"));
                count++;
            }
            return message(count + " request(s) approved");
        });
        b.route("admin/batch/rejectPending", request -> {
            request.user();
            List<JsonObject> found = requests(store, request.body(), request.field("orgId"), "pending");
            for (JsonObject join : found) join.addProperty("status", "rejected");
            return message(found.size() + " request(s) rejected");
        });
        b.route("admin/batch/restorePending", request -> {
            request.user();
            List<JsonObject> found = requests(store, request.body(), request.field("orgId"), "rejected");
            for (JsonObject join : found) join.addProperty("status", "pending");
            return message(found.size() + " request(s) restored");
        });

        // The batches of the organisation that a student is in (the change-batches sheet starts from them).
        b.route("user/fetchBatchesInOrganisation", request -> {
            request.user();
            String userId = request.field("userId"), orgId = request.field("orgId");
            JsonArray answer = new JsonArray();
            for (JsonObject batch : store.where("batches", x -> orgId.equals(str(x, "orgId")) && ids(x, "users").contains(userId))) {
                JsonObject item = new JsonObject();
                item.addProperty("_id", str(batch, "_id"));
                item.addProperty("name", str(batch, "name"));
                JsonObject entry = new JsonObject();
                entry.add("batches", item);
                answer.add(entry);
            }
            return answer;
        });

        // ----- A student's or faculty member's profile -----
        b.route("admin/batch/userProfileDetail", request -> {
            request.user();
            JsonObject user = user(store, request.field("userId"));
            JsonObject answer = new JsonObject();
            answer.addProperty("id", str(user, "_id"));
            answer.add("name", user.get("name"));
            answer.add("phone", user.get("phone"));
            answer.add("extras", ProfileRoutes.extras(user));
            return answer;
        });
        b.route("admin/batch/updateStudentProfile", request -> {
            request.user();
            JsonObject user = user(store, request.field("userId"));
            updateProfile(user, request.body());
            JsonElement roll = request.body().get("rollNumber");
            if (roll != null && !roll.isJsonNull()) user.add("rollNumber", roll);
            return message("Profile Updated Successfully");
        });
        b.route("admin/batch/updateFacultyProfile", request -> {
            request.user();
            JsonObject user = user(store, request.field("userId"));
            updateProfile(user, request.body());
            return message("Profile Updated Successfully");
        });
        b.route("admin/batch/changeStudentPassword", request -> {
            request.user();
            String password = request.field("password");
            if (password.isEmpty()) throw new Backend.Failure(400, "Enter password");
            List<String> users = strings(request.body().getAsJsonArray("users"));
            for (String id : users) user(store, id).addProperty("password", password);
            JsonElement notify = request.body().get("sendNotification");
            if (notify != null && !notify.isJsonNull() && notify.getAsBoolean()) {
                for (String id : users) {
                    notification(store, request.field("orgId"), id, "Your password was changed by your institute");
                }
            }
            return message("Password changed successfully");
        });
        // Deleted users are gone, with their memberships, devices and instalments.
        b.route("admin/batch/deleteUser", request -> {
            request.user();
            List<String> users = strings(request.body().getAsJsonArray("users"));
            for (String id : users) {
                user(store, id);
                store.remove("users", id);
                for (JsonObject batch : store.list("batches")) {
                    for (String field : new String[] {"users", "faculty"}) {
                        int at = ids(batch, field).indexOf(id);
                        if (at >= 0) batch.getAsJsonArray(field).remove(at);
                    }
                }
                store.list("devices").removeIf(d -> id.equals(str(d, "userId")));
                store.list("installments").removeIf(i -> id.equals(str(i, "studentId")));
            }
            return message("User deleted successfully");
        });
        // Text messages are recorded as sent (there is no SMS gateway here).
        b.route("admin/batch/sendMessage", request -> {
            request.user();
            String text = request.field("message");
            List<String> contacts = strings(request.body().getAsJsonArray("contacts"));
            if (contacts.isEmpty()) throw new Backend.Failure(400, "No recipients");
            JsonObject sms = new JsonObject();
            sms.addProperty("orgId", request.field("organization"));
            sms.addProperty("message", text);
            sms.add("contacts", request.body().get("contacts"));
            store.add("messages", sms);
            return message("Message sent to " + contacts.size() + " contact(s)");
        });
        b.route("admin/batch/notifyStudent", request -> {
            request.user();
            String userId = request.field("userId");
            user(store, userId);
            notification(store, request.field("orgId"), userId, request.field("message"));
            return message("Notification sent successfully");
        });

        // ----- Devices -----
        b.route("admin/device/userDevices", request -> {
            request.user();
            String userId = request.query("userId");
            return Store.array(devicesOf(store, userId));
        });
        b.route("admin/device/batchDevices", request -> {
            request.user();
            JsonObject batch = store.find("batches", "_id", request.query("batchId"));
            if (batch == null) throw new Backend.Failure(404, "No such batch");
            JsonArray answer = new JsonArray();
            for (String id : ids(batch, "users")) {
                JsonObject user = store.find("users", "_id", id);
                List<JsonObject> devices = devicesOf(store, id);
                if (user == null || devices.isEmpty()) continue;
                JsonObject item = new JsonObject();
                item.addProperty("userId", id);
                item.add("name", user.get("name"));
                item.add("phone", user.get("phone"));
                item.add("response", Store.array(devices));
                answer.add(item);
            }
            return answer;
        });
        b.route("admin/device/remove", request -> {
            request.user();
            String userId = request.field("userId");
            String name = request.field("deviceName");
            boolean removed = store.list("devices").removeIf(d -> userId.equals(str(d, "userId")) && name.equals(str(d, "deviceName")));
            if (!removed) throw new Backend.Failure(404, "No such device");
            return message("Device removed");
        });

        // ----- Fees -----
        b.route("admin/fees/individualFees", request -> {
            request.user();
            String studentId = request.field("studentId");
            String orgId = request.field("orgId");
            JsonArray answer = new JsonArray();
            for (JsonObject fee : store.where("installments", x -> studentId.equals(str(x, "studentId")) && orgId.equals(str(x, "orgId")))) {
                JsonObject item = fee.deepCopy();
                item.addProperty("id", str(fee, "_id"));
                item.remove("_id");
                answer.add(item);
            }
            return answer;
        });
        b.route("admin/fees/deleteStudentInstallment", request -> {
            request.user();
            if (!store.remove("installments", request.field("studentFeeId"))) throw new Backend.Failure(404, "No such installment");
            return message("Installment deleted");
        });
        // 404 while the organisation has no bank account: the app then asks for one.
        b.route("admin/fees/bankAccountValidity", request -> {
            request.user();
            if (store.find("bankAccounts", "orgId", request.field("orgId")) == null) {
                throw new Backend.Failure(404, "No bank account added");
            }
            return message("Bank account added");
        });
        b.route("admin/fees/accountApproval", request -> {
            request.user();
            JsonObject account = store.find("bankAccounts", "orgId", request.field("orgId"));
            if (account == null) throw new Backend.Failure(404, "No bank account added");
            if (!account.get("approved").getAsBoolean()) throw new Backend.Failure(403, "Account approval pending");
            return message("Account approved");
        });
        // A new account waits for approval; it replaces the organisation's earlier one.
        b.route("admin/fees/addBankAccount", request -> {
            request.user();
            String orgId = request.field("orgId");
            JsonObject account = new JsonObject();
            account.addProperty("orgId", orgId);
            for (String field : new String[] {"accountNumber", "accountType", "ifscCode", "beneficiaryName"}) {
                String value = request.field(field);
                if (value.isEmpty()) throw new Backend.Failure(400, "Missing " + field);
                account.addProperty(field, value);
            }
            account.addProperty("approved", false);
            store.list("bankAccounts").removeIf(a -> orgId.equals(str(a, "orgId")));
            store.add("bankAccounts", account);
            return message("Bank account added, approval pending");
        });
    }

    private static JsonObject batch(Store store, String id) {
        JsonObject batch = store.find("batches", "_id", id);
        if (batch == null) throw new Backend.Failure(404, "No such batch");
        return batch;
    }

    private static JsonObject course(JsonObject course) {
        JsonObject item = new JsonObject();
        item.add("_id", course.get("_id"));
        item.add("name", course.get("name"));
        item.add("logo", course.get("logo"));
        return item;
    }

    /** A batch needs at least one of the organisation's courses. */
    private static JsonArray courses(Store store, String orgId, JsonElement given) {
        List<String> ids = given != null && given.isJsonArray() ? strings(given.getAsJsonArray()) : new ArrayList<>();
        if (ids.isEmpty()) throw new Backend.Failure(400, "Select at least 1 course");
        for (String id : ids) {
            JsonObject course = store.find("courses", "_id", id);
            if (course == null || !orgId.equals(str(course, "orgId"))) throw new Backend.Failure(404, "No such course");
        }
        JsonArray array = new JsonArray();
        ids.forEach(array::add);
        return array;
    }

    /** Batch names are unique within an organisation (except for the batch itself when editing). */
    private static String batchName(Store store, String orgId, String name, String self) {
        String trimmed = name.trim();
        if (trimmed.isEmpty()) throw new Backend.Failure(400, "Enter Batch Name");
        for (JsonObject other : store.where("batches", x -> orgId.equals(str(x, "orgId")))) {
            if (!str(other, "_id").equals(self) && str(other, "name").equalsIgnoreCase(trimmed)) {
                throw new Backend.Failure(409, "A batch with this name already exists");
            }
        }
        return trimmed;
    }

    private static String code(String name) {
        String letters = name.replaceAll("[^A-Za-z0-9]", "").toUpperCase();
        return (letters.length() > 6 ? letters.substring(0, 6) : letters) + (int) (Math.random() * 9000 + 1000);
    }

    /** Adds the user to the batch's list; false when they were in it already. */
    private static boolean join(JsonObject batch, String field, String userId) {
        JsonArray list = batch.getAsJsonArray(field);
        if (list == null) batch.add(field, list = new JsonArray());
        if (ids(batch, field).contains(userId)) return false;
        list.add(userId);
        return true;
    }

    private static JsonObject members(Store store, JsonObject batch, String field) {
        JsonArray users = new JsonArray();
        for (String id : ids(batch, field)) {
            JsonObject user = store.find("users", "_id", id);
            if (user != null) users.add(memberEntry(user));
        }
        return answer("users", users);
    }

    private static JsonObject memberEntry(JsonObject user) {
        JsonObject users = new JsonObject();
        users.add("_id", user.get("_id"));
        users.add("name", user.get("name"));
        users.add("phone", user.get("phone"));
        users.add("organisations", user.get("organisations") == null ? new JsonArray() : user.get("organisations"));
        JsonObject entry = new JsonObject();
        entry.add("userId", user.get("_id"));
        entry.add("users", users);
        return entry;
    }

    /**
     * The person with this phone number, made a member of the organisation with the role if they
     * were not yet; a new person is created with the given name and password.
     */
    private static JsonObject member(Store store, JsonObject body, String orgId, int role) {
        String name = str(body, "name").trim(), phone = str(body, "phone").trim(), password = str(body, "password");
        if (name.isEmpty() || phone.isEmpty() || password.isEmpty()) throw new Backend.Failure(400, "Name, phone and password are required");
        if (!phone.matches("\\d{10}")) throw new Backend.Failure(400, "Enter a valid 10 digit phone number");
        JsonObject user = store.find("users", "phone", phone);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("name", name);
            user.addProperty("phone", phone);
            user.addProperty("password", password);
            JsonObject extras = new JsonObject();
            JsonElement given = body.get("extras");
            if (given != null && given.isJsonObject()) {
                for (String field : given.getAsJsonObject().keySet()) {
                    if (!given.getAsJsonObject().get(field).isJsonNull()) extras.add(field, given.getAsJsonObject().get(field));
                }
            }
            user.add("extras", extras);
            JsonElement roll = body.get("rollNumber");
            if (roll != null && !roll.isJsonNull()) user.add("rollNumber", roll);
            user.add("organisations", new JsonArray());
            store.add("users", user);
        }
        boolean member = false;
        for (JsonElement o : user.getAsJsonArray("organisations")) {
            if (orgId.equals(str(o.getAsJsonObject(), "orgId"))) member = true;
        }
        if (!member) {
            JsonObject membership = new JsonObject();
            membership.addProperty("orgId", orgId);
            membership.addProperty("role", role);
            membership.addProperty("active", true);
            membership.addProperty("isSelfRegistered", false);
            user.getAsJsonArray("organisations").add(membership);
        }
        return user;
    }

    /** The join requests of the given students to batches of the organisation (in a state, or any). */
    private static List<JsonObject> requests(Store store, JsonObject body, String orgId, String status) {
        List<String> students = strings(body.getAsJsonArray("students"));
        if (students.isEmpty()) throw new Backend.Failure(400, "No students given");
        List<JsonObject> found = store.where("joinRequests", x -> students.contains(str(x, "userId"))
                && (status == null || status.equals(str(x, "status")))
                && store.find("batches", "_id", str(x, "batchId")) != null
                && orgId.equals(str(store.find("batches", "_id", str(x, "batchId")), "orgId")));
        if (found.isEmpty()) throw new Backend.Failure(404, "No such request");
        return found;
    }


    private static JsonObject user(Store store, String id) {
        JsonObject user = store.find("users", "_id", id);
        if (user == null) throw new Backend.Failure(404, "No such user");
        return user;
    }

    /** Name and phone, and the extras fields the edit sent (fields it left null stay as they were). */
    private static void updateProfile(JsonObject user, JsonObject body) {
        String name = str(body, "name");
        String phone = str(body, "phone");
        if (name.isEmpty() || phone.isEmpty()) throw new Backend.Failure(400, "Name and phone are required");
        user.addProperty("name", name);
        user.addProperty("phone", phone);
        JsonElement edited = body.get("extras");
        if (edited != null && edited.isJsonObject()) {
            JsonObject extras = ProfileRoutes.extras(user);
            for (String field : edited.getAsJsonObject().keySet()) {
                JsonElement value = edited.getAsJsonObject().get(field);
                if (!value.isJsonNull()) extras.add(field, value);
            }
        }
    }

    private static void notification(Store store, String orgId, String userId, String text) {
        JsonObject note = new JsonObject();
        note.addProperty("orgId", orgId);
        note.addProperty("userId", userId);
        note.addProperty("message", text);
        store.add("notifications", note);
    }

    private static List<JsonObject> devicesOf(Store store, String userId) {
        List<JsonObject> devices = new ArrayList<>();
        for (JsonObject d : store.where("devices", x -> userId.equals(str(x, "userId")))) {
            JsonObject item = new JsonObject();
            item.addProperty("userId", userId);
            item.add("deviceName", d.get("deviceName"));
            item.add("deviceType", d.get("deviceType"));
            devices.add(item);
        }
        return devices;
    }

    /** Reads an uploaded sheet: the multipart "file" part, as .xlsx (first sheet) or as CSV text. */
    static final class Sheets {
        static List<List<String>> rows(byte[] file) {
            List<List<String>> rows = new ArrayList<>();
            if (file.length > 1 && file[0] == 'P' && file[1] == 'K') {
                java.util.Map<String, String> entries = new java.util.HashMap<>();
                try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(file))) {
                    for (java.util.zip.ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                        entries.put(e.getName(), new String(zip.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
                    }
                } catch (java.io.IOException e) {
                    throw new Backend.Failure(400, "The sheet could not be read");
                }
                List<String> shared = new ArrayList<>();
                java.util.regex.Matcher si = java.util.regex.Pattern.compile("<si>(.*?)</si>", java.util.regex.Pattern.DOTALL)
                        .matcher(entries.getOrDefault("xl/sharedStrings.xml", ""));
                while (si.find()) shared.add(si.group(1).replaceAll("<[^>]+>", ""));
                String sheet = entries.getOrDefault("xl/worksheets/sheet1.xml", "");
                java.util.regex.Matcher row = java.util.regex.Pattern.compile("<row[^>]*>(.*?)</row>", java.util.regex.Pattern.DOTALL).matcher(sheet);
                while (row.find()) {
                    List<String> cells = new ArrayList<>();
                    java.util.regex.Matcher c = java.util.regex.Pattern.compile("<c([^>]*?)(?:/>|>(.*?)</c>)", java.util.regex.Pattern.DOTALL).matcher(row.group(1));
                    while (c.find()) {
                        String body = c.group(2) == null ? "" : c.group(2);
                        java.util.regex.Matcher v = java.util.regex.Pattern.compile("<(?:v|t)[^>]*>(.*?)</(?:v|t)>", java.util.regex.Pattern.DOTALL).matcher(body);
                        String value = v.find() ? v.group(1) : "";
                        if (c.group(1).contains("t=\"s\"")) value = shared.get(Integer.parseInt(value.trim()));
                        if (value.matches("\\d+\\.0+")) value = value.substring(0, value.indexOf('.'));
                        cells.add(value);
                    }
                    rows.add(cells);
                }
            } else {
                for (String line : new String(file, java.nio.charset.StandardCharsets.UTF_8).split("\r?\n")) {
                    if (!line.trim().isEmpty()) rows.add(java.util.Arrays.asList(line.split(",")));
                }
            }
            return rows;
        }
    }
}
