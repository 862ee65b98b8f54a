// Part of the backend stand-in: an institute's batches and their members, student profiles as an
// admin edits them, signed-in devices, and students' fee instalments with the bank account they
// are paid into. Batches keep their members' user ids in "users".
package com.deracinate.backend;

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
            JsonObject answer = new JsonObject();
            answer.add("batches", batches);
            return answer;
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
            JsonObject answer = new JsonObject();
            answer.add("batches", batches);
            return answer;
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

        // ----- A student's or faculty member's profile -----
        b.route("admin/batch/userProfileDetail", request -> {
            request.user();
            JsonObject user = user(store, request.field("userId"));
            JsonObject answer = new JsonObject();
            answer.addProperty("id", str(user, "_id"));
            answer.add("name", user.get("name"));
            answer.add("phone", user.get("phone"));
            answer.add("extras", extras(user));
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

    private static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return answer;
    }

    private static String str(JsonObject item, String field) {
        JsonElement value = item.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) for (JsonElement e : array) list.add(e.getAsString());
        return list;
    }

    private static List<String> ids(JsonObject item, String field) {
        JsonElement value = item.get(field);
        return value != null && value.isJsonArray() ? strings(value.getAsJsonArray()) : new ArrayList<>();
    }

    private static JsonObject user(Store store, String id) {
        JsonObject user = store.find("users", "_id", id);
        if (user == null) throw new Backend.Failure(404, "No such user");
        return user;
    }

    private static JsonObject extras(JsonObject user) {
        JsonElement extras = user.get("extras");
        if (extras == null || !extras.isJsonObject()) {
            user.add("extras", extras = new JsonObject());
        }
        return extras.getAsJsonObject();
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
            JsonObject extras = extras(user);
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
}
