/*
 * Sends battery reports to the cloud service and parses its reply. sendReport turns a BattrReport
 * into JSON via toJson and adds the method name; cloudPost prepends the ServiceConst key pair,
 * posts the form and reads the body; convertServerResponse turns that body into a ServerResponse
 * with AvgApp and AvgDevice lists. Failures do not escape sendReport: they come back as a
 * ServerResponse with error 100, or 200 when the report could not be serialized.
 */
package com.belrolia.bstats.cloud;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.belrolia.bstats.BattrStatPlusApp;
import com.belrolia.bstats.util.Config;
import com.belrolia.bstats.util.L;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BattrAPI extends ContextWrapper {

    private static BattrAPI INSTANCE;

    private BattrAPI(Context base) {
        super(base);
    }

    /**
     * The key parameter always goes first, ahead of the caller's. A non-200 status throws
     * ServerException with code 100; otherwise the whole body is read into memory in 512-byte
     * chunks. Errors other than those from closing the streams propagate to sendReport.
     */
    private ServerResponse cloudPost(ArrayList<NameValuePair> params) throws Exception {
        byte[] result;
        ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
        requestParams.add(new BasicNameValuePair(ServiceConst.EXTRA_KEY, ServiceConst.KEY));
        requestParams.addAll(params);
        HttpClient client = new DefaultHttpClient();
        // system property "bstats.endpoint" points the upload at another server, e.g. http://127.0.0.1:8080/api
        HttpPost post = new HttpPost(System.getProperty("bstats.endpoint", ServiceConst.ENDPOINT));
        HttpEntity entity;
        post.setEntity(new UrlEncodedFormEntity(requestParams, HTTP.UTF_8));
        HttpResponse response;
        try {
            response = client.execute(post);
            StatusLine status = response.getStatusLine();
            if (status.getStatusCode() != HttpStatus.SC_OK) {
                throw new ServerException(100, status.getReasonPhrase());
            }
            entity = response.getEntity();
            InputStream in = entity.getContent();
            ByteArrayOutputStream contentBuffer = new ByteArrayOutputStream();
            int read;
            byte[] buff = new byte[512];
            while ((read = in.read(buff)) != -1) {
                contentBuffer.write(buff, 0, read);
            }
            result = contentBuffer.toByteArray();
            try {
                in.close();
                contentBuffer.close();
            } catch (Throwable t) {
                BattrStatPlusApp.print(t);
            }
        } finally {
            // closes the connection and its stream, also when the status or a read fails
            client.getConnectionManager().shutdown();
        }
        // result is only assigned on the success path, since every failure above has already
        // thrown.
        String strResult = new String(result, HTTP.UTF_8);
        L.e("cloudPost: " + strResult);
        return convertServerResponse(strResult);
    }

    /**
     * Blank text yields error 100 "Empty response". Otherwise "error", "message" and "method" are
     * required; a missing one sends control to the JSONException branch, which replaces the whole
     * response with error 100 and the exception message.
     */
    private ServerResponse convertServerResponse(String str) {
        ServerResponse resp;
        if (TextUtils.isEmpty(str)) {
            resp = new ServerResponse(100, "Empty response");
        } else {
            resp = new ServerResponse();
            try {
                final JSONObject j = new JSONObject(str);
                resp.setError(j.getInt("error"));
                resp.setMessage(j.getString("message"));
                resp.setMethod(j.getString("method"));

                // Lists are read only when the server reports error 0; a nonzero error is returned
                // with just its message and method.
                if (resp.getError() == 0) { //OK
                    // Android's getString returns an array value as its JSON text, which is
                    // reparsed below. A missing "apps" key throws and discards the whole response,
                    // devices included; "{}" counts as empty, and any other non-array text fails
                    // the JSONArray parse the same way.
                    final String stringApps = j.getString("apps");
                    if (!TextUtils.isEmpty(stringApps) && !stringApps.equals("{}")) {
                        final JSONArray jsonApps = new JSONArray(stringApps);
                        final ArrayList<AvgApp> apps = resp.getApps();
                        if (jsonApps != null && jsonApps.length() > 0) {
                            //Apps
                            final int appCount = jsonApps.length();
                            for (int i = 0; i < appCount; ++i) {
                                // A bad element is logged and skipped, e.g. three entries with the
                                // second lacking "usage_gps" give two AvgApps.
                                try {
                                    AvgApp app = AvgApp.fromJson(jsonApps.getJSONObject(i));
                                    if (app != null) {
                                        apps.add(app);
                                    }
                                } catch (JSONException e) {
                                    BattrStatPlusApp.print(e);
                                }
                            }
                        }
                    }
                    // "devices" is handled like "apps" and is likewise required whenever error is
                    // 0.
                    final String stringDevices = j.getString("devices");
                    if (!TextUtils.isEmpty(stringDevices) && !stringDevices.equals("{}")) {
                        final JSONArray jsonDevices = new JSONArray(stringDevices);
                        final ArrayList<AvgDevice> devices = resp.getDevices();
                        if (jsonDevices != null && jsonDevices.length() > 0) {
                            //Devices
                            final int deviceCount = jsonDevices.length();
                            for (int i = 0; i < deviceCount; ++i) {
                                try {
                                    AvgDevice device = AvgDevice.fromJson(jsonDevices.getJSONObject(i));
                                    if (device != null) {
                                        devices.add(device);
                                    }
                                } catch (JSONException e) {
                                    BattrStatPlusApp.print(e);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                BattrStatPlusApp.print(e);
                resp = new ServerResponse(100, e.getMessage());
            } catch (Throwable t) {
                BattrStatPlusApp.print(t);
                resp = new ServerResponse(100, t.getMessage());
            }
        }
        return resp;
    }

    /**
     * The context from the first call is kept; later calls return that instance and ignore ctx.
     */
    public static BattrAPI getInstance(Context ctx) {
        if (INSTANCE == null) {
            synchronized (BattrAPI.class) {
                INSTANCE = new BattrAPI(ctx);
            }
        }
        return INSTANCE;
    }

    /**
     * With isDivide every app's sums are divided by the configured aggregation count, otherwise by
     * 1. "apps" is written only for a non-empty list and "device" only when its timelife lies
     * strictly between the two bounds, so a report can serialize to {}.
     */
    private JSONObject toJson(BattrReport report, boolean isDivide) throws JSONException {
        final Config config = Config.get(this);
        final int divider = isDivide ? config.getAggregationCount() : 1;

        JSONObject reportObj = new JSONObject();
        if (report.mDevice != null && report.mDevice.mTimelife > 1.44E07F && report.mDevice.mTimelife < 1.0368E09F) {
            reportObj.put("device", report.mDevice.toJson());
        }
        final ArrayList<App> apps = report.mApps;
        if (apps != null && apps.size() > 0) {
            JSONArray appsArray = new JSONArray();
            for (App app : apps) {
                // Apps whose averaged battery value is 50 or more are left out: mUsageBattery 120
                // with divider 3 gives 40 and is sent, with divider 2 gives 60 and is dropped.
                if (app.mUsageBattery / divider < 50.0f) {
                    appsArray.put(app.toJson(divider));
                }
            }
            reportObj.put("apps", appsArray);
        }
        return reportObj;
    }

    /**
     * Serialization errors return code 200 and other exceptions, such as network failures in
     * cloudPost, return code 100, so callers read the outcome from the response instead of
     * catching.
     */
    public ServerResponse sendReport(BattrReport report, boolean isDivide) {
        ServerResponse response;
        final ArrayList<NameValuePair> params;
        try {
            params = new ArrayList<NameValuePair>();
            String jsonReport = toJson(report, isDivide).toString();
            L.e("sendReport: " + jsonReport);
            params.add(new BasicNameValuePair(ServiceConst.EXTRA_METHOD, ServiceConst.METHOD_SEND_REPORT));
            params.add(new BasicNameValuePair(ServiceConst.EXTRA_JSON_DATA, jsonReport));
            response = cloudPost(params);
        } catch (JSONException e) {
            BattrStatPlusApp.print(e);
            response = new ServerResponse(200, e.getMessage());
        } catch (Exception e) {
            BattrStatPlusApp.print(e);
            response = new ServerResponse(100, e.getMessage());
        }
        return response;
    }
}
