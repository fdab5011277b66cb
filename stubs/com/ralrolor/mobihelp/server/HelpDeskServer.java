/*
 * Stands in for the help desk server that the SDK's ApiClient calls (the domain given in
 * AppCredentials), which cannot be had. Plain http on 127.0.0.1. It answers the calls of the SDK
 * from its own state: it registers devices and users and hands out API keys, serves the app's
 * config and the solution folders and articles of its data file (JSON: "app" with app_id, app_key,
 * acc_status and state active/suspended/deleted; "folders" with name and published_articles of
 * id, title, description), and keeps the tickets and notes the devices create. It checks the app
 * id and app key (X-FD-Mobihelp-AppId, X-FD-Mobihelp-Auth, which the SDK encodes as url-safe
 * base64) and the API key (Basic auth, standard base64). As the SDK expects, every answer is HTTP
 * 200 with JSON; a refusal is {"error": CODE, "message": TEXT}.
 */
package com.ralrolor.mobihelp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request goes through answer under the object lock: the form is read, checkApp runs, and
 * then either the app-key routes under /mobihelp/ or the API-key ticket routes apply, with
 * NOT_FOUND for anything else. register creates the device record and the API key that
 * deviceOfApiKey later looks up in mDevicesByKey, so ticket calls only succeed after a
 * registration. Tickets are addressed by their one-based position in mTickets, and ticketOf hides
 * those of other devices.
 */
public class HelpDeskServer {

    /**
     * Group 1 is the optional numeric display id and group 2 the optional notes suffix, so
     * "/support/mobihelp/tickets/3/notes" gives "3" and "/notes", while the bare path gives
     * neither.
     */
    private static final Pattern TICKET_PATH = Pattern.compile("/support/mobihelp/tickets(?:/(\\d+))?(/notes)?");

    private final HttpServer mServer;
    private final JSONObject mApp;
    private final JSONArray mFolders;
    /** Registered devices by device uuid, and the same records by API key. */
    private final Map<String, JSONObject> mDevices = new HashMap<String, JSONObject>();
    private final Map<String, JSONObject> mDevicesByKey = new HashMap<String, JSONObject>();
    /** Every ticket (helpdesk_ticket objects, notes included), in display id order from 1. */
    private final List<JSONObject> mTickets = new ArrayList<JSONObject>();
    private int mNextNoteId = 1;

    /** Binds 127.0.0.1:port (0 = any free port) and serves until stop(). */
    public HelpDeskServer(int port, File dataFile) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        mApp = data.getJSONObject("app");
        mFolders = data.getJSONArray("folders");
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String answer;
                try {
                    answer = answer(ex).toString();
                } catch (JSONException e) {
                    answer = error("BAD_REQUEST", e.getMessage()).toString();
                }
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        mServer.start();
    }

    /** The domain to give AppCredentials. */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private synchronized Object answer(HttpExchange ex) throws IOException, JSONException {
        String path = ex.getRequestURI().getPath();
        boolean post = "POST".equals(ex.getRequestMethod());
        Map<String, String> form = post ? readForm(ex) : new HashMap<String, String>();
        JSONObject refusal = checkApp(ex);
        if (refusal != null) {
            return refusal;
        }
        if (path.startsWith("/mobihelp/")) {
            if (!checkAppKey(ex)) {
                return error("INVALID_APP_CREDENTIALS", "Invalid app id or app key");
            }
            if (post && path.equals("/mobihelp/devices/register")) {
                return register(form);
            } else if (post && path.equals("/mobihelp/devices/register_user")) {
                return register(form);
            } else if (!post && path.equals("/mobihelp/devices/app_config")) {
                return new JSONObject().put("status_code", 0).put("status", "OK").put("config", config());
            } else if (!post && path.equals("/mobihelp/solutions/articles")) {
                JSONArray folders = new JSONArray();
                for (int i = 0; i < mFolders.length(); i++) {
                    folders.put(new JSONObject().put("folder", mFolders.getJSONObject(i)));
                }
                return folders;
            }
        } else {
            Matcher m = TICKET_PATH.matcher(path);
            if (m.matches()) {
                JSONObject device = deviceOfApiKey(ex);
                if (device == null) {
                    return error("INVALID_APP_CREDENTIALS", "Invalid API key");
                }
                JSONObject ticket = m.group(1) != null ? ticketOf(device, Integer.parseInt(m.group(1))) : null;
                if (m.group(1) != null && ticket == null) {
                    return error("NOT_FOUND", "No such ticket");
                }
                if (!post && m.group(2) == null) {
                    return ticket != null ? new JSONObject().put("helpdesk_ticket", ticket) : ticketsOf(device);
                } else if (post && ticket == null && m.group(2) == null) {
                    return createTicket(device, form);
                } else if (post && ticket != null && m.group(2) != null) {
                    return addNote(device, ticket, form);
                }
            }
        }
        return error("NOT_FOUND", "No such call");
    }

    /** Refuses a request for another app, or any request while the app is suspended or deleted. */
    private JSONObject checkApp(HttpExchange ex) throws JSONException {
        if (!mApp.getString("app_id").equals(ex.getRequestHeaders().getFirst("X-FD-Mobihelp-AppId"))) {
            return error("INVALID_APP_CREDENTIALS", "Unknown app id");
        }
        String state = mApp.optString("state", "active");
        if (state.equals("suspended")) {
            return error("ACCOUNT_SUSPENDED", "The help desk account is suspended");
        } else if (state.equals("deleted")) {
            return error("APP_DELETED", "The app has been deleted");
        }
        return null;
    }

    private boolean checkAppKey(HttpExchange ex) throws JSONException {
        String auth = decode(ex.getRequestHeaders().getFirst("X-FD-Mobihelp-Auth"));
        return (mApp.getString("app_id") + ":" + mApp.getString("app_key")).equals(auth);
    }

    private JSONObject deviceOfApiKey(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            return null;
        }
        String credentials = decode(auth.substring(6));
        if (credentials == null || !credentials.endsWith(":x")) {
            return null;
        }
        // The decoded credentials must be "APIKEY:x"; the last two characters are cut off, so
        // "abc:x" looks up the key "abc".
        return mDevicesByKey.get(credentials.substring(0, credentials.length() - 2));
    }

    /** Url-safe or standard base64; null when it is not base64. */
    private static String decode(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Mapping '+' and '/' to their url-safe forms lets the one url decoder read both the
            // url-safe app auth header and the standard base64 of Basic auth.
            return new String(Base64.getUrlDecoder().decode(value.replace('+', '-').replace('/', '_')), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private JSONObject config() throws JSONException {
        return new JSONObject().put("acc_status", mApp.optBoolean("acc_status", true));
    }

    /**
     * Registers a device (and its user, when the user fields are sent) and answers with its API
     * key; a device uuid that is not a UUID gets status 40, to be sent again with a new one.
     */
    private JSONObject register(Map<String, String> form) throws JSONException {
        String uuid = form.get("device_info[device_uuid]");
        if (!isUuid(uuid)) {
            return new JSONObject().put("status_code", 40).put("status", "Invalid device id");
        }
        JSONObject device = mDevices.get(uuid);
        if (device == null) {
            // user_id is the device count plus one, so the first registration gets 1; a uuid
            // registered again keeps its record and API key, and only its fields are overwritten.
            device = new JSONObject().put("device_uuid", uuid).put("user_id", mDevices.size() + 1)
                    .put("api_key", UUID.randomUUID().toString().replace("-", ""));
            mDevices.put(uuid, device);
            mDevicesByKey.put(device.getString("api_key"), device);
        }
        for (String field : new String[]{"make", "model", "platform", "os_ver", "app_ver", "gcm_id"}) {
            device.put(field, form.get("device_info[" + field + "]"));
        }
        if (form.containsKey("user[name]")) {
            device.put("name", form.get("user[name]")).put("email", form.get("user[email]"));
        }
        return new JSONObject().put("status_code", 0).put("status", "Registered")
                .put("api_key", device.getString("api_key")).put("config", config());
    }

    private static boolean isUuid(String value) {
        try {
            // The round trip rejects loose forms that UUID.fromString accepts, since "1-2-3-4-5"
            // comes back as "00000001-0002-0003-0004-000000000005" and no longer matches.
            return value != null && UUID.fromString(value).toString().equalsIgnoreCase(value);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private JSONObject ticketOf(JSONObject device, int displayId) throws JSONException {
        if (displayId < 1 || displayId > mTickets.size()) {
            return null;
        }
        JSONObject ticket = mTickets.get(displayId - 1);
        return ticket.getString("requester").equals(device.getString("device_uuid")) ? ticket : null;
    }

    private JSONArray ticketsOf(JSONObject device) throws JSONException {
        JSONArray tickets = new JSONArray();
        for (JSONObject ticket : mTickets) {
            if (ticket.getString("requester").equals(device.getString("device_uuid"))) {
                tickets.put(new JSONObject().put("helpdesk_ticket", ticket));
            }
        }
        return tickets;
    }

    private JSONObject createTicket(JSONObject device, Map<String, String> form) throws JSONException {
        String subject = form.get("helpdesk_ticket[subject]");
        // the SDK sends the description under this name, brackets nested
        String description = form.get("helpdesk_ticket[ticket_body_attributes[description]]");
        if (description == null || description.trim().isEmpty()) {
            return error("BAD_REQUEST", "A description is required").put("success", false);
        }
        String now = now();
        String prefix = "helpdesk_ticket[mobihelp_ticket_info_attributes][";
        JSONObject info = new JSONObject();
        for (Map.Entry<String, String> field : form.entrySet()) {
            String key = field.getKey();
            if (key.startsWith(prefix) && key.endsWith("]") && !key.contains("[debug_data]")) {
                info.put(key.substring(prefix.length(), key.length() - 1), field.getValue());
            }
        }
        // the debug report comes as a file; its name and size are kept
        String debugData = form.get(prefix + "debug_data][resource]");
        if (debugData != null) {
            info.put("debug_data", new JSONObject().put("name", form.get(prefix + "debug_data][resource].filename"))
                    .put("size", debugData.length()));
        }
        JSONObject ticket = new JSONObject().put("display_id", mTickets.size() + 1)
                .put("subject", subject).put("description", description).put("status", "Open")
                .put("source", form.get("helpdesk_ticket[source]")).put("requester", device.getString("device_uuid"))
                .put("external_id", form.get("helpdesk_ticket[external_id]"))
                .put("mobihelp_ticket_info", info).put("created_at", now).put("updated_at", now)
                .put("notes", new JSONArray());
        mTickets.add(ticket);
        return new JSONObject().put("success", true).put("ticket", new JSONObject().put("helpdesk_ticket", ticket));
    }

    private JSONObject addNote(JSONObject device, JSONObject ticket, Map<String, String> form) throws JSONException {
        String body = form.get("helpdesk_note[note_body_attributes][body]");
        if (body == null || body.trim().isEmpty()) {
            return error("BAD_REQUEST", "A body is required").put("success", false);
        }
        String now = now();
        JSONObject note = new JSONObject().put("id", mNextNoteId++).put("body", body)
                .put("private", Boolean.parseBoolean(form.get("helpdesk_note[private]")))
                .put("incoming", Boolean.parseBoolean(form.get("helpdesk_note[incoming]")))
                .put("source", form.get("helpdesk_note[source]")).put("user_id", device.getInt("user_id"))
                .put("created_at", now);
        if (form.containsKey("helpdesk_note[attachments][resource]")) {
            note.put("attachments", new JSONArray().put(new JSONObject()
                    .put("name", form.get("helpdesk_note[attachments][resource].filename"))
                    .put("size", form.get("helpdesk_note[attachments][resource]").length())));
        }
        ticket.getJSONArray("notes").put(note);
        ticket.put("updated_at", now);
        return new JSONObject().put("success", true).put("item", new JSONObject().put("note", note));
    }

    private static JSONObject error(String code, String message) {
        try {
            return new JSONObject().put("error", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * The fields of a url-encoded or multipart form. A file part's value is its content as
     * ISO-8859-1 text (one char a byte) and its file name is under NAME.filename.
     */
    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) {
            buf.write(b, 0, n);
        }
        String body = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
        Map<String, String> form = new HashMap<String, String>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
            for (String part : body.split(Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                    continue;
                }
                // Drops the CRLF that precedes the next boundary.
                String value = part.substring(headerEnd + 4, part.length() - 2);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headerEnd));
                if (file.find()) {
                    form.put(name.group(1) + ".filename", file.group(1));
                } else {
                    // The body was read one char per byte, so plain fields are turned back into
                    // bytes and decoded as UTF-8, while file content stays byte-per-char.
                    value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                }
                form.put(name.group(1), value);
            }
        } else {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return form;
    }
}
