// Leads, enquiries, events and complaints: the admin's leads (added one by one or from the phone's
// contacts, listed by type, updated), enquiries (stored, listed, deleted, answered by text message,
// recorded rather than sent), the institute's events (listed, created, deleted) and the students'
// complaints with the admin's replies.
package com.deracinate.backend;

import static com.deracinate.backend.Store.message;
import static com.deracinate.backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class LeadRoutes {
    private LeadRoutes() {
    }

    private static final List<String> LEAD_TYPES = Arrays.asList("PotentialLead", "ClaimedLead", "LostLead");

    static void register(Backend b) {
        Store store = b.store;

        // ----- Leads -----
        b.route("admin/leads/fetchLeads", request -> {
            request.user();
            return Store.array(leads(store, request.query("orgId"), LEAD_TYPES));
        });
        b.route("admin/leads/filteredLeads", request -> {
            request.user();
            String filter = request.query("filter");
            return Store.array(leads(store, request.query("orgId"),
                    filter.isEmpty() ? LEAD_TYPES : Arrays.asList(filter.split(","))));
        });
        b.route("admin/leads/addLead", request -> {
            request.user();
            String orgId = request.field("organizationId");
            addLead(store, orgId, str(request.body(), "leadName"), str(request.body(), "leadContact"), str(request.body(), "leadType"));
            return message("Lead added successfully");
        });
        b.route("admin/leads/addMultipleLeads", request -> {
            request.user();
            JsonElement leads = request.body().get("leads");
            if (leads == null || !leads.isJsonArray() || leads.getAsJsonArray().size() == 0) throw new Backend.Failure(400, "No contacts chosen");
            int added = 0, skipped = 0;
            for (JsonElement e : leads.getAsJsonArray()) {
                JsonObject lead = e.getAsJsonObject();
                String orgId = str(lead, "organizationId"), contact = str(lead, "leadContact");
                if (findByContact(store, orgId, contact, null) != null) {
                    skipped++;
                    continue;
                }
                addLead(store, orgId, str(lead, "leadName"), contact, str(lead, "leadType"));
                added++;
            }
            return message(added + " leads added" + (skipped > 0 ? ", " + skipped + " already present" : ""));
        });
        b.route("admin/leads/updateLead", request -> {
            request.user();
            String orgId = request.field("orgId");
            JsonObject lead = store.find("leads", "_id", request.field("leadId"));
            if (lead == null || !orgId.equals(str(lead, "orgId")) || lead.has("deletedAt")) throw new Backend.Failure(404, "Lead not found");
            String name = str(request.body(), "name").trim(), contact = str(request.body(), "contact").trim();
            String type = str(request.body(), "leadType");
            check(name, contact, type);
            if (findByContact(store, orgId, contact, str(lead, "_id")) != null) throw new Backend.Failure(409, "A lead with this contact already exists");
            synchronized (store) {
                lead.addProperty("name", name);
                lead.addProperty("contact", contact);
                lead.addProperty("leadType", type);
                lead.addProperty("description", str(request.body(), "description"));
                JsonElement course = request.body().get("course");
                lead.add("course", course != null && course.isJsonArray() ? course.deepCopy() : new JsonArray());
                lead.addProperty("updated_at", Store.now());
                lead.addProperty("__v", lead.has("__v") ? lead.get("__v").getAsInt() + 1 : 1);
            }
            JsonObject answer = message("Lead updated successfully");
            answer.add("updatedLead", lead.deepCopy());
            return answer;
        });

        // ----- Enquiries -----
        b.route("admin/enquiry/fetchEnquiries", request -> {
            request.user();
            String orgId = request.field("orgId");
            List<JsonObject> found = store.where("enquiries", e -> orgId.equals(str(e, "orgId")));
            found.sort(Comparator.comparing((JsonObject e) -> str(e, "createdAt")).reversed());
            return Store.array(found);
        });
        b.route("admin/enquiry/storeEnquiry", request -> {
            request.user();
            String orgId = request.field("orgId");
            JsonElement details = request.body().get("details");
            if (details == null || !details.isJsonObject()) throw new Backend.Failure(400, "Missing details");
            JsonObject d = details.getAsJsonObject();
            if (str(d, "name").trim().isEmpty() || str(d, "phone").trim().isEmpty()) throw new Backend.Failure(400, "Name and phone are required");
            String course = str(d, "course");
            if (course.isEmpty()) throw new Backend.Failure(400, "Select a course for the enquiry");
            if (store.where("courses", c -> orgId.equals(str(c, "orgId")) && course.equals(str(c, "name"))).isEmpty()) {
                throw new Backend.Failure(400, "The institute offers no course " + course);
            }
            JsonElement status = request.body().get("status");
            if (status == null || status.isJsonNull() || status.getAsInt() < 0 || status.getAsInt() > 2) throw new Backend.Failure(400, "Unknown status");
            JsonObject enquiry = request.body().deepCopy();
            enquiry.addProperty("createdAt", Store.now());
            store.add("enquiries", enquiry);
            return message("Enquiry stored");
        });
        b.route("admin/enquiry/deleteEnquiry", request -> {
            request.user();
            if (!store.remove("enquiries", request.field("enquiryId"))) throw new Backend.Failure(404, "Enquiry not found");
            return message("Enquiry deleted successfully");
        });
        // Text messages are recorded as sent (there is no SMS gateway here).
        b.route("admin/enquiry/sendSms", request -> {
            request.user();
            String contact = str(request.body(), "contact").trim(), text = str(request.body(), "message");
            if (contact.isEmpty()) throw new Backend.Failure(400, "No phone number");
            if (text.trim().isEmpty()) throw new Backend.Failure(400, "Message is empty");
            JsonObject sms = new JsonObject();
            sms.addProperty("orgId", str(request.body(), "orgId"));
            sms.addProperty("message", text);
            JsonArray contacts = new JsonArray();
            contacts.add(contact);
            sms.add("contacts", contacts);
            store.add("messages", sms);
            return message("Message sent to " + contact);
        });

        // ----- Events -----
        b.route("admin/events/fetchEvents", request -> {
            request.user();
            String orgId = request.field("orgId");
            List<JsonObject> found = store.where("events", e -> orgId.equals(str(e, "orgId"))
                    && !str(e, "scheduleStart").isEmpty() && !str(e, "scheduleEnd").isEmpty());
            found.sort(Comparator.comparing(e -> str(e, "scheduleStart")));
            return Store.array(found);
        });
        b.route("admin/events/createEvent", request -> {
            request.user();
            request.field("orgId");
            String title = str(request.body(), "title"), start = str(request.body(), "scheduleStart"), end = str(request.body(), "scheduleEnd");
            if (title.trim().isEmpty()) throw new Backend.Failure(400, "Title is required");
            if (start.isEmpty() || end.isEmpty()) throw new Backend.Failure(400, "Start and end are required");
            if (end.compareTo(start) <= 0) throw new Backend.Failure(400, "The event must end after it starts");
            store.add("events", request.body().deepCopy());
            return message("Event created successfully");
        });
        b.route("admin/events/deleteEvents", request -> {
            request.user();
            JsonElement ids = request.body().get("events");
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) throw new Backend.Failure(400, "No event given");
            for (JsonElement id : ids.getAsJsonArray()) {
                if (store.find("events", "_id", id.getAsString()) == null) throw new Backend.Failure(404, "Event not found");
            }
            for (JsonElement id : ids.getAsJsonArray()) store.remove("events", id.getAsString());
            return message("Event deleted successfully");
        });

        // ----- Complaints -----
        b.route("admin/complaints/orgComplaints", request -> {
            request.user();
            String orgId = request.field("orgId");
            List<JsonObject> found = store.where("complaints", c -> orgId.equals(str(c, "orgId")));
            found.sort(Comparator.comparing((JsonObject c) -> str(c, "createdAt")).reversed());
            JsonArray answer = new JsonArray();
            for (JsonObject c : found) {
                JsonObject item = c.deepCopy();
                item.remove("userId");
                JsonObject user = store.find("users", "_id", str(c, "userId"));
                boolean anonymous = c.has("anonymous") && c.get("anonymous").getAsBoolean();
                item.addProperty("userName", anonymous || user == null ? "" : str(user, "name"));
                answer.add(item);
            }
            return answer;
        });
        b.route("admin/complaints/reply", request -> {
            request.user();
            String text = request.field("body");
            if (text.trim().isEmpty()) throw new Backend.Failure(400, "Reply is empty");
            JsonObject complaint = store.find("complaints", "_id", request.field("complainId"));
            if (complaint == null) throw new Backend.Failure(404, "Complaint not found");
            JsonObject reply = new JsonObject();
            reply.addProperty("body", text);
            reply.addProperty("createdAt", Store.now());
            synchronized (store) {
                if (!complaint.has("replies")) complaint.add("replies", new JsonArray());
                complaint.getAsJsonArray("replies").add(reply);
            }
            return message("Reply sent");
        });
    }

    private static List<JsonObject> leads(Store store, String orgId, List<String> types) {
        List<JsonObject> found = store.where("leads", l -> orgId.equals(str(l, "orgId")) && !l.has("deletedAt")
                && types.contains(str(l, "leadType")));
        found.sort(Comparator.comparing((JsonObject l) -> str(l, "created_at")).reversed());
        return found;
    }

    private static void check(String name, String contact, String type) {
        if (name.isEmpty() || contact.isEmpty()) throw new Backend.Failure(400, "Name and contact are required");
        if (!LEAD_TYPES.contains(type)) throw new Backend.Failure(400, "Unknown lead type");
    }

    private static JsonObject findByContact(Store store, String orgId, String contact, String except) {
        for (JsonObject l : store.where("leads", l -> orgId.equals(str(l, "orgId")) && !l.has("deletedAt")
                && contact.trim().equals(str(l, "contact")))) {
            if (!str(l, "_id").equals(except)) return l;
        }
        return null;
    }

    private static void addLead(Store store, String orgId, String name, String contact, String type) {
        name = name.trim();
        contact = contact.trim();
        check(name, contact, type);
        if (orgId.isEmpty()) throw new Backend.Failure(400, "Missing organizationId");
        if (findByContact(store, orgId, contact, null) != null) throw new Backend.Failure(409, "A lead with this contact already exists");
        JsonObject lead = new JsonObject();
        lead.addProperty("orgId", orgId);
        lead.addProperty("name", name);
        lead.addProperty("contact", contact);
        lead.addProperty("leadType", type);
        lead.addProperty("description", "");
        lead.add("course", new JsonArray());
        String now = Store.now();
        lead.addProperty("created_at", now);
        lead.addProperty("updated_at", now);
        lead.addProperty("__v", 0);
        store.add("leads", lead);
    }
}
