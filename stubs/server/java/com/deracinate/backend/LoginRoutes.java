// Part of the backend stand-in: password log-in, device registration and rights per institute,
// OTPs and students' self-registration into open batches.
package com.deracinate.backend;

import static com.deracinate.backend.Store.message;
import static com.deracinate.backend.Store.str;
import static com.deracinate.backend.Store.bool;
import static com.deracinate.backend.Store.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

final class LoginRoutes {
    private LoginRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store;

        backend.route("user/makeLogin", request -> {
            String name = request.query("userName").trim();
            // Log-in by OTP, password reset, log-out.
            if ("loginviaotp".equals(request.query("loginType"))) return session(store, otpLogin(store, phone(name), request.query("password")));
            String field = "loginviaemail".equals(request.query("loginType")) ? "email" : "phone";
            JsonObject user = store.find("users", field, field.equals("email") ? name.toLowerCase() : phone(name));
            if (user == null || !request.query("password").equals(str(user, "password"))) {
                throw new Backend.Failure(401, "Username/password is incorrect");
            }
            return session(store, user);
        });

        backend.route("user/sendFirebaseToken", request -> {
            request.user().addProperty("firebaseToken", request.query("firebaseToken"));
            return message("Token saved");
        });

        // Registers the device for the user at an institute the user belongs to.
        backend.route("multipleOrgDevice", request -> {
            JsonObject user = request.user();
            String userId = str(user, "_id"), orgId = request.field("orgId"), apiKey = request.field("apiKey");
            if (role(user, orgId) == null) throw new Backend.Failure(403, "You are not a part of this institution");
            if (store.where("devices", d -> userId.equals(str(d, "userId")) && apiKey.equals(str(d, "apiKey"))).isEmpty()) {
                JsonObject device = new JsonObject();
                device.addProperty("userId", userId);
                device.addProperty("orgId", orgId);
                device.addProperty("apiKey", apiKey);
                device.addProperty("deviceName", request.field("deviceName"));
                device.addProperty("deviceType", request.field("deviceType"));
                store.add("devices", device);
            }
            return message("Device registered");
        });

        backend.route("fetchUserRights", request -> {
            request.user();
            String orgId = request.field("orgId"), role = request.field("role");
            JsonObject answer = new JsonObject();
            JsonArray rights = new JsonArray();
            for (JsonObject r : store.where("userRights", x -> orgId.equals(str(x, "orgId")) && role.equals(str(x, "role")))) {
                rights.addAll(r.getAsJsonArray("right"));
            }
            answer.add("right", rights);
            return answer;
        });

        // Adds products to the user's cart at an institute.
        backend.route("storeCart", request -> {
            String userId = str(request.user(), "_id"), orgId = request.field("orgId");
            JsonObject cart = null;
            for (JsonObject c : store.where("carts", x -> userId.equals(str(x, "userId")) && orgId.equals(str(x, "orgId")))) cart = c;
            if (cart == null) {
                cart = new JsonObject();
                cart.addProperty("userId", userId);
                cart.addProperty("orgId", orgId);
                cart.add("products", new JsonArray());
                store.add("carts", cart);
            }
            JsonArray products = cart.getAsJsonArray("products");
            for (JsonElement p : request.body().getAsJsonArray("products")) if (!products.contains(p)) products.add(p);
            return message("Added to cart");
        });

        // The institute's batches that are open for self-registration.
        backend.route("fetchOrgBatches", request -> {
            String orgId = request.field("orgId");
            JsonObject org = store.find("organisations", "_id", orgId);
            JsonArray batches = new JsonArray();
            for (JsonObject b : store.where("batches", x -> orgId.equals(str(x, "orgId")) && bool(x, "isPublic")
                    && (!x.has("deletedAt") || x.get("deletedAt").isJsonNull()))) {
                JsonObject item = new JsonObject();
                item.addProperty("_id", str(b, "_id"));
                item.addProperty("name", str(b, "name"));
                item.addProperty("orgName", org == null ? "" : str(org, "name"));
                batches.add(item);
            }
            return answer("batches", batches);
        });

        // Issues a 4-digit OTP for a phone; the latest one issued is the one that counts.
        backend.route("user/getOtpFromMob", request -> {
            String phone = phone(request.query("phone"));
            store.list("otps").removeIf(o -> phone.equals(str(o, "phone")));
            JsonObject otp = new JsonObject();
            otp.addProperty("phone", phone);
            otp.addProperty("otp", String.format("%04d", ThreadLocalRandom.current().nextInt(10000)));
            otp.addProperty("verified", false);
            store.add("otps", otp);
            return message("OTP sent");
        });

        backend.route("user/verifyOtp", request -> {
            JsonObject otp = store.find("otps", "phone", phone(request.query("phone")));
            JsonObject answer = new JsonObject();
            if (otp != null && request.query("otp").equals(str(otp, "otp"))) {
                otp.addProperty("verified", true);
                answer.addProperty("type", "success");
                answer.addProperty("message", "OTP verified");
            } else {
                answer.addProperty("type", "error");
                answer.addProperty("message", "Invalid OTP");
            }
            return answer;
        });

        backend.route("user/registerStudentV2", request -> {
            String phone = phone(request.query("phone"));
            JsonObject otp = store.find("otps", "phone", phone);
            if (otp == null || !bool(otp, "verified")) throw new Backend.Failure(403, "Please verify your phone number first");
            if (store.find("users", "phone", phone) != null) throw new Backend.Failure(409, "This phone number is already registered");
            store.list("otps").remove(otp);
            return session(store, registerStudent(store, request, "phone", phone));
        });

        backend.route("user/registerStudentWithEmailV2", request -> {
            String email = request.query("email").trim().toLowerCase();
            if (store.find("users", "email", email) != null) throw new Backend.Failure(409, "This email is already registered");
            return session(store, registerStudent(store, request, "email", email));
        });
    }

    // Log-in by OTP, password reset, log-out.
    static void registerOtpAndReset(Backend backend) {
        Store store = backend.store;

        // Whether a phone number still has to register before it can log in by OTP.
        backend.route("user/verifyUserByPhone", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("shouldRegister", store.find("users", "phone", phone(request.query("phone"))) == null);
            return answer;
        });

        // Issues a 4-digit OTP to a registered user's phone or email; the temporary token names the request.
        backend.route("user/sendForgotPasswordOtp", request -> {
            String cred = request.query("cred").trim();
            JsonObject user = "email".equals(request.query("mode"))
                    ? store.find("users", "email", cred.toLowerCase()) : store.find("users", "phone", phone(cred));
            if (user == null) throw new Backend.Failure(404, "No account with these details");
            store.list("passwordResets").removeIf(r -> str(user, "_id").equals(str(r, "userId")));
            JsonObject reset = new JsonObject();
            reset.addProperty("userId", str(user, "_id"));
            reset.addProperty("cred", cred);
            reset.addProperty("otp", String.format("%04d", ThreadLocalRandom.current().nextInt(10000)));
            reset.addProperty("tempToken", UUID.randomUUID().toString());
            reset.addProperty("verified", false);
            store.add("passwordResets", reset);
            JsonObject answer = message("OTP sent");
            answer.addProperty("tempToken", str(reset, "tempToken"));
            return answer;
        });

        backend.route("user/verifyForgotPasswordOtp", request -> {
            JsonObject reset = store.find("passwordResets", "tempToken", request.token);
            if (reset == null) throw new Backend.Failure(401, "Session expired, please request a new OTP");
            if (!request.field("otp").equals(str(reset, "otp"))) throw new Backend.Failure(400, "Invalid OTP");
            reset.addProperty("verified", true);
            JsonObject answer = message("OTP verified");
            answer.addProperty("tempToken", str(reset, "tempToken"));
            return answer;
        });

        // Sets the new password once the OTP behind the temporary token was verified; the token is then spent.
        backend.route("user/resetPassword", request -> {
            JsonObject reset = store.find("passwordResets", "tempToken", request.token);
            if (reset == null || !bool(reset, "verified")) throw new Backend.Failure(401, "Please verify the OTP first");
            String password = request.field("password");
            if (password.length() < 6) throw new Backend.Failure(400, "Password must be at least 6 characters");
            store.find("users", "_id", str(reset, "userId")).addProperty("password", password);
            store.list("passwordResets").remove(reset);
            return message("Password changed successfully");
        });
    }

    /** The user of a phone whose latest OTP matches; the OTP is spent. */
    private static JsonObject otpLogin(Store store, String phone, String code) {
        JsonObject user = store.find("users", "phone", phone);
        if (user == null) throw new Backend.Failure(404, "Not Registered");
        JsonObject otp = store.find("otps", "phone", phone);
        if (otp == null || !code.equals(str(otp, "otp"))) throw new Backend.Failure(401, "Invalid OTP");
        store.list("otps").remove(otp);
        return user;
    }

    /** A new student of the institute, joined to the chosen batch. */
    private static JsonObject registerStudent(Store store, Backend.Request request, String field, String value) {
        String orgId = request.query("orgId"), batchId = request.query("batchId");
        if (store.find("organisations", "_id", orgId) == null) throw new Backend.Failure(404, "No such institute");
        JsonObject batch = store.find("batches", "_id", batchId);
        if (batch == null || !orgId.equals(str(batch, "orgId"))) throw new Backend.Failure(404, "No such batch");
        if (request.query("password").length() < 6) throw new Backend.Failure(400, "Password must be at least 6 characters");
        JsonObject user = newStudent(store, orgId, request.query("name"), field, value);
        user.addProperty("password", request.query("password"));
        JsonArray members = batch.getAsJsonArray("users");
        if (members == null) batch.add("users", members = new JsonArray());
        members.add(str(user, "_id"));
        return user;
    }

    /** A new self-registered student of the institute, known by the phone or email ("field"), stored. */
    static JsonObject newStudent(Store store, String orgId, String name, String field, String value) {
        JsonObject user = new JsonObject();
        user.addProperty("name", name);
        user.addProperty(field, value);
        JsonObject extras = new JsonObject();
        extras.addProperty("email", field.equals("email") ? value : "");
        user.add("extras", extras);
        JsonArray orgs = new JsonArray();
        JsonObject role = new JsonObject();
        role.addProperty("orgId", orgId);
        role.addProperty("role", 1);
        role.addProperty("active", true);
        role.addProperty("isSelfRegistered", true);
        orgs.add(role);
        user.add("organisations", orgs);
        return store.add("users", user);
    }

    /** A new session for the user: the token, the user with roles and the institutes behind them. */
    private static JsonObject session(Store store, JsonObject user) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", str(user, "_id"));
        u.addProperty("name", str(user, "name"));
        u.addProperty("email", str(user, "email"));
        u.addProperty("phone", str(user, "phone"));
        u.add("extras", user.has("extras") ? user.get("extras") : new JsonObject());
        JsonArray roles = new JsonArray(), organisations = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("organisations")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject role = new JsonObject();
            role.addProperty("orgId", str(r, "orgId"));
            role.addProperty("role", r.get("role").getAsInt());
            role.addProperty("active", bool(r, "active"));
            roles.add(role);
            JsonObject org = store.find("organisations", "_id", str(r, "orgId"));
            if (org != null) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(org, "_id"));
                o.addProperty("name", str(org, "name"));
                o.addProperty("logo", str(org, "appLogo"));
                o.addProperty("amount", r.has("amount") ? r.get("amount").getAsInt() : 0);
                organisations.add(o);
            }
        }
        u.add("roles", roles);
        u.add("organisations", organisations);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", store.newSession(user));
        answer.add("user", u);
        return answer;
    }

    /** The last ten digits of a phone number, so "+919000000011" and "9000000011" match. */
    static String phone(String text) {
        String digits = text.replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    private static JsonObject role(JsonObject user, String orgId) {
        for (JsonElement e : user.getAsJsonArray("organisations")) {
            if (orgId.equals(str(e.getAsJsonObject(), "orgId"))) return e.getAsJsonObject();
        }
        return null;
    }
}
