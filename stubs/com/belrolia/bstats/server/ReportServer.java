/*
 * Stands in for the stats server behind ServiceConst.ENDPOINT, which cannot be had. It takes the form
 * POST that BattrAPI sends (k, m=send_report, json_data), keeps every report it receives in memory and
 * answers with the averages of the reported packages and device models, in the format that
 * BattrAPI.convertServerResponse, AvgApp.fromJson and AvgDevice.fromJson parse. Plain http on 127.0.0.1.
 */
package com.belrolia.bstats.server;

import com.belrolia.bstats.cloud.ServiceConst;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportServer {

    /** Per-app usage keys: the request and the reply share them. */
    private static final String[] APP_KEYS = {
        "usage_battery", "usage_cpu", "usage_cpu_foreground", "usage_wake_lock",
        "usage_full_wake_lock", "usage_window_wake_lock", "usage_wifi_running",
        "usage_data_sent", "usage_data_received", "usage_gps", "usage_sensor"
    };
    /** Device keys as sent (Device.toJson) and as answered (AvgDevice.fromJson). */
    private static final String[] DEVICE_IN = {"voltage", "temperature", "timelife", "appcount"};
    private static final String[] DEVICE_OUT = {"voltage", "temperature", "timelife", "app_count"};

    /** Running sums per package and per device model, each with the report count in its last slot. */
    private final Map<String, double[]> mApps = new HashMap<String, double[]>();
    private final Map<String, String> mAppNames = new HashMap<String, String>();
    private final Map<String, double[]> mDevices = new HashMap<String, double[]>();

    private final HttpServer mServer;

    /** Binds 127.0.0.1:port (0 = any free port) and serves /api until stop(). */
    public ReportServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/api", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                if (!"POST".equals(ex.getRequestMethod())) {
                    ex.sendResponseHeaders(405, -1);
                    ex.close();
                    return;
                }
                byte[] body = answer(readForm(ex.getRequestBody())).getBytes(ServiceConst.ENCODING);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[512];
        int read;
        while ((read = in.read(chunk)) != -1) {
            buf.write(chunk, 0, read);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : buf.toString(ServiceConst.ENCODING).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), ServiceConst.ENCODING),
                        URLDecoder.decode(pair.substring(eq + 1), ServiceConst.ENCODING));
            }
        }
        return form;
    }

    /** Error 0 with the averages, 1 for a wrong key, 2 for an unknown method, 3 for a report that does not parse. */
    private synchronized String answer(Map<String, String> form) {
        String method = form.containsKey(ServiceConst.EXTRA_METHOD) ? form.get(ServiceConst.EXTRA_METHOD) : "";
        try {
            if (!ServiceConst.KEY.equals(form.get(ServiceConst.EXTRA_KEY))) {
                return reply(1, "Invalid key", method).toString();
            }
            if (!ServiceConst.METHOD_SEND_REPORT.equals(method)) {
                return reply(2, "Unknown method " + method, method).toString();
            }
            Map<String, double[]> apps = new LinkedHashMap<String, double[]>();
            Map<String, String> names = new HashMap<String, String>();
            double[] device = null;
            String model = null;
            try {
                JSONObject report = new JSONObject(form.get(ServiceConst.EXTRA_JSON_DATA));
                JSONArray jsonApps = report.optJSONArray("apps");
                for (int i = 0; jsonApps != null && i < jsonApps.length(); i++) {
                    JSONObject app = jsonApps.getJSONObject(i);
                    apps.put(app.getString("package"), values(app, APP_KEYS));
                    names.put(app.getString("package"), app.optString("name", null));
                    model = app.optString("model", null);
                }
                JSONObject jsonDevice = report.optJSONObject("device");
                if (jsonDevice != null) {
                    device = values(jsonDevice, DEVICE_IN);
                    model = jsonDevice.getString("model");
                }
            } catch (Exception e) {
                return reply(3, "Invalid json_data: " + e.getMessage(), method).toString();
            }

            JSONArray outApps = new JSONArray();
            for (Map.Entry<String, double[]> entry : apps.entrySet()) {
                double[] sums = add(mApps, entry.getKey(), entry.getValue());
                if (names.get(entry.getKey()) != null) {
                    mAppNames.put(entry.getKey(), names.get(entry.getKey()));
                }
                outApps.put(average(sums, APP_KEYS).put("pkg", entry.getKey()).putOpt("name", mAppNames.get(entry.getKey())));
            }
            if (device != null) {
                add(mDevices, model, device);
            }
            // the reporting device's model, or for an app-only report the model the apps name
            JSONArray outDevices = new JSONArray();
            if (model != null && mDevices.containsKey(model)) {
                outDevices.put(average(mDevices.get(model), DEVICE_OUT).put("model", model));
            }
            return reply(0, "ok", method).put("apps", outApps).put("devices", outDevices).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject reply(int error, String message, String method) throws JSONException {
        return new JSONObject().put("error", error).put("message", message).put("method", method);
    }

    private static double[] values(JSONObject obj, String[] keys) throws JSONException {
        double[] figures = new double[keys.length];
        for (int k = 0; k < keys.length; k++) {
            figures[k] = obj.getDouble(keys[k]);
        }
        return figures;
    }

    /** Adds one report's values to the sums kept under key; the last slot counts the reports. */
    private static double[] add(Map<String, double[]> all, String key, double[] figures) {
        double[] sums = all.get(key);
        if (sums == null) {
            sums = new double[figures.length + 1];
            all.put(key, sums);
        }
        for (int k = 0; k < figures.length; k++) {
            sums[k] += figures[k];
        }
        sums[figures.length]++;
        return sums;
    }

    private static JSONObject average(double[] sums, String[] names) throws JSONException {
        int count = (int) sums[names.length];
        JSONObject avg = new JSONObject();
        for (int k = 0; k < names.length; k++) {
            avg.put(names[k], sums[k] / count);
        }
        return avg.put("stat_count", count);
    }

    /** Runs the server standalone: java ... com.belrolia.bstats.server.ReportServer [port] */
    public static void main(String[] args) throws IOException {
        ReportServer server = new ReportServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Report server on http://127.0.0.1:" + server.getPort() + "/api");
    }
}
