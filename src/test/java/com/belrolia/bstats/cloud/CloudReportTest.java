/*
 * Drives the cloud upload path from start to finish under Robolectric. uploadData only queues a
 * start of BattrDataPusher, and runPusher then runs that service's whole lifecycle so the report
 * reaches a local server. The endpoint comes from the bstats.endpoint system property: setUp
 * points it at a ReportServer on a free port, and reply repoints it at a canned HttpServer that
 * answers every post with one fixed body. Results are read back from notification 111, the
 * averages DbHelper stores, Config's cloud fields and the CLOUD_UPDATE broadcast. replyTo skips
 * the service and calls BattrAPI.sendReport directly to check how a reply is parsed, and the tests
 * expect error 100 for any reply that cannot be read.
 */
package com.belrolia.bstats.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.belrolia.bstats.HelperApp;
import com.belrolia.bstats.R;
import com.belrolia.bstats.db.DbHelper;
import com.belrolia.bstats.model.BatterySipperParcel;
import com.belrolia.bstats.model.DrainType;
import com.belrolia.bstats.model.UsageStat;
import com.belrolia.bstats.server.ReportServer;
import com.belrolia.bstats.util.Config;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudReportTest {

    /**
     * The same package is stored by storeUsage, put into each sipper and looked up with getAvgApp,
     * so reports and stored averages meet on it.
     */
    private static final String PKG = "com.example.mail";

    private Application mApp;
    private ReportServer mServer;
    /**
     * Created lazily by reply, and stopped in tearDown only when a test made one.
     */
    private HttpServer mCanned;
    /**
     * Read by the handler on every request, so a second reply call changes the body without
     * starting another server.
     */
    private String mCannedReply;

    @Before
    public void setUp() throws Exception {
        HelperApp.resetSingletons();
        mApp = RuntimeEnvironment.getApplication();
        // Port 0 lets the server take any free port, and getPort reports the one chosen for the
        // endpoint URL.
        mServer = new ReportServer(0);
        System.setProperty("bstats.endpoint", "http://127.0.0.1:" + mServer.getPort() + "/api");
    }

    @After
    public void tearDown() {
        // Cleared so a later test does not inherit an endpoint, including one repointed by reply
        // or serverError.
        System.clearProperty("bstats.endpoint");
        mServer.stop();
        if (mCanned != null) {
            mCanned.stop(0);
        }
    }

    @Test
    public void uploadDeviceReport() throws Exception {
        Config cfg = Config.get(mApp);
        cfg.setAvgVoltage(4000f);
        cfg.setAvgTemperature(300f);
        cfg.setAvgBatteryTimeLife(36000000L);
        // Twenty stored over an aggregation count of 2 is sent as an average of 10, which the
        // assertion below expects back from the server.
        cfg.setAggregationCount(2);
        storeUsage(20f);

        // uploadData only records a start of the service, and nothing is sent until runPusher runs
        // it.
        BattrDataPusher.uploadData(mApp);
        runPusher();

        assertNotification(R.string.upload_data_success);
        assertEquals(10f, DbHelper.getInstance(mApp).getAvgApp(PKG).mUsageBattery, 0.001f);
        // The cloud voltage and lifetime are expected to equal the values just sent.
        assertEquals(4000f, cfg.getAvgCloudVoltage(), 0.001f);
        assertEquals(36000000f, cfg.getAvgCloudBatteryTimeLife(), 1f);
        assertTrue(cfg.getLastDeviceUpload() > 0);
        assertFalse(cfg.isUploading());
        assertCloudUpdate();
    }

    @Test
    public void reportOneAppAveragesTheReports() {
        // Two single-app reports of 30 and 10 are expected to average to (30 + 10) / 2 = 20.
        BattrDataPusher.uploadData(mApp, sipper(30));
        runPusher();
        BattrDataPusher.uploadData(mApp, sipper(10));
        runPusher();

        assertNotification(R.string.upload_data_success);
        assertEquals(20f, DbHelper.getInstance(mApp).getAvgApp(PKG).mUsageBattery, 0.001f);
        assertCloudUpdate();
    }

    @Test
    public void reportOneAppWithoutDeviceAveragesKeepsTheDeviceDue() {
        BattrDataPusher.uploadData(mApp, sipper(30));
        runPusher();

        assertNotification(R.string.upload_data_success);
        // no device went along, so the next report still gathers it
        assertEquals(0, Config.get(mApp).getLastDeviceUpload());
    }

    @Test
    public void rowWithoutPackageIsSkipped() {
        BatterySipperParcel screen = sipper(30);
        // A null package stands for a row that names no app.
        screen.defaultPackageName = null;
        BattrDataPusher.uploadData(mApp, screen);
        runPusher();

        // no failure shown
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 111 is the one assertNotification reads, so null means neither a success nor a
        // failure was posted.
        assertNull(shadowOf(nm).getNotification(111));
    }

    @Test
    public void helperBindNotYetConnectedIsReleased() {
        // get() builds the service without calling any lifecycle method, so onCreate and onDestroy
        // run back to back below with no looper turn between them.
        BattrDataPusher pusher = Robolectric.buildIntentService(BattrDataPusher.class, new Intent(mApp, BattrDataPusher.class)).get();
        // destroyed before the main looper delivers the helper's connection
        pusher.onCreate();
        pusher.onDestroy();

        // An empty list means onDestroy dropped the bind that onCreate made, even though it never
        // connected.
        assertTrue(shadowOf(mApp).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void noConnection() {
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);

        BattrDataPusher.uploadData(mApp, sipper(30));
        runPusher();

        assertNotification(R.string.upload_data_no_connection);
        // a report that was never sent leaves the dashboard's two-day upload limit alone
        assertEquals(0, Config.get(mApp).getLastDeviceUpload());
    }

    @Test
    public void serverError() {
        // A path other than /api, which the other tests use, is expected to make the upload fail.
        System.setProperty("bstats.endpoint", "http://127.0.0.1:" + mServer.getPort() + "/missing");
        storeUsage(20f);
        Config.get(mApp).setAggregationCount(1);

        BattrDataPusher.uploadData(mApp);
        runPusher();

        assertNotification(R.string.upload_data_error);
        // The uploading flag is expected back at false after a failure as well as after a success.
        assertFalse(Config.get(mApp).isUploading());
    }

    @Test
    public void malformedReply() throws Exception {
        // An HTML page is a reply that cannot be parsed as JSON.
        reply("<html>Service Unavailable</html>");

        BattrDataPusher.uploadData(mApp, sipper(30));
        runPusher();

        assertNotification(R.string.upload_data_error);
        // Nothing from a failed reply may reach the database.
        assertEquals(null, DbHelper.getInstance(mApp).getAvgApp(PKG));
    }

    @Test
    public void errorCodes() throws Exception {
        // The error field of a well-formed reply is passed through, while an empty body and a JSON
        // array, which is not an object, both give 100.
        assertEquals(7, replyTo("{\"error\":7,\"message\":\"Invalid key\",\"method\":\"send_report\"}").getError());
        assertEquals(100, replyTo("").getError());
        assertEquals(100, replyTo("[1,2]").getError());
    }

    @Test
    public void missingKeys() throws Exception {
        // A success reply missing devices, one missing method and one whose apps is null each give
        // 100.
        assertEquals(100, replyTo("{\"error\":0,\"message\":\"ok\",\"method\":\"send_report\",\"apps\":[]}").getError());
        assertEquals(100, replyTo("{\"error\":0,\"message\":\"ok\",\"apps\":[],\"devices\":[]}").getError());
        assertEquals(100, replyTo("{\"error\":0,\"message\":\"ok\",\"method\":\"send_report\",\"apps\":null,\"devices\":[]}").getError());
        // an error reply needs no lists
        assertEquals(3, replyTo("{\"error\":3,\"message\":\"bad\",\"method\":\"send_report\"}").getError());
    }

    @Test
    public void badElementsSkipped() throws Exception {
        // The first app carries only usage_battery and is dropped, while the second, which has
        // every usage field, is kept; devices is an object here, and the test expects it read as
        // no devices rather than as an error.
        ServerResponse resp = replyTo("{\"error\":0,\"message\":\"ok\",\"method\":\"send_report\","
                + "\"apps\":[{\"pkg\":\"a.b\",\"usage_battery\":1},{\"pkg\":\"" + PKG + "\",\"usage_battery\":2,"
                + "\"usage_cpu\":0,\"usage_cpu_foreground\":0,\"usage_data_received\":0,\"usage_data_sent\":0,"
                + "\"usage_gps\":0,\"usage_sensor\":0,\"usage_wake_lock\":0,\"usage_full_wake_lock\":0,"
                + "\"usage_window_wake_lock\":0,\"usage_wifi_running\":0,\"stat_count\":4}],"
                + "\"devices\":{}}");
        assertEquals(0, resp.getError());
        assertEquals(1, resp.getApps().size());
        AvgApp app = (AvgApp) resp.getApps().get(0);
        assertEquals(PKG, app.mName);
        assertEquals(4, app.mStatCount);
        assertEquals(0, resp.getDevices().size());
    }


    /**
     * Stores one app row for uid 10001 under PKG through updateAppUsages, whose map is keyed by
     * uid.
     */
    private void storeUsage(float usageBattery) {
        App app = new App();
        app.mUid = 10001;
        app.mName = "Mail";
        app.mPackage = PKG;
        app.mUsageBattery = usageBattery;
        app.mUsageCpu = 60000f;
        HashMap<Integer, App> apps = new HashMap<Integer, App>();
        apps.put(app.mUid, app);
        DbHelper.getInstance(mApp).updateAppUsages(apps);
    }

    private BatterySipperParcel sipper(double percent) {
        // The percentage goes in as the only element of the value array.
        UsageStat stat = new UsageStat(mApp, null, null, "Mail", DrainType.APP, 0, null, new double[]{percent});
        stat.defaultPackageName = PKG;
        stat.cpuTime = 60000;
        return new BatterySipperParcel(stat);
    }

    /** Runs the service the way the platform would for the intent the app started (its helper bind is skipped). */
    private void runPusher() {
        Intent intent = shadowOf(mApp).getNextStartedService();
        // Started intents without a component are passed over until the explicit one is found.
        while (intent.getComponent() == null) {
            intent = shadowOf(mApp).getNextStartedService();
        }
        assertEquals(BattrDataPusher.class.getName(), intent.getComponent().getClassName());
        // create, handleIntent and destroy run the service's whole lifecycle before this method
        // returns.
        Robolectric.buildIntentService(BattrDataPusher.class, intent).create().handleIntent().destroy();
    }

    private void assertNotification(int textId) {
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Compares the ticker text of notification 111 with the string resource.
        assertEquals(mApp.getString(textId), shadowOf(nm).getNotification(111).tickerText.toString());
    }

    private void assertCloudUpdate() {
        boolean sent = false;
        for (Intent i : shadowOf(mApp).getBroadcastIntents()) {
            // The |= keeps the flag set once any broadcast carries the action, so other broadcasts
            // around it do not matter.
            sent |= "com.belrolia.bstats.action.CLOUD_UPDATE".equals(i.getAction());
        }
        assertTrue(sent);
    }

    /** Points the endpoint at a server that answers every post with the given body. */
    private void reply(String body) throws IOException {
        mCannedReply = body;
        // The server is made once per test, and later calls only swap the body and repoint the
        // property.
        if (mCanned == null) {
            // Port 0 picks a free port, and a backlog of 0 takes the system default.
            mCanned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            mCanned.createContext("/api", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    byte[] b = mCannedReply.getBytes("UTF-8");
                    // For this server a length of 0 means a chunked body and -1 means no body, so
                    // an empty reply is sent as -1.
                    ex.sendResponseHeaders(200, b.length > 0 ? b.length : -1);
                    OutputStream out = ex.getResponseBody();
                    out.write(b);
                    out.close();
                }
            });
            mCanned.start();
        }
        System.setProperty("bstats.endpoint", "http://127.0.0.1:" + mCanned.getAddress().getPort() + "/api");
    }

    private ServerResponse replyTo(String body) throws IOException {
        reply(body);
        // An empty report is enough, as only the parsing of the canned reply is checked.
        return BattrAPI.getInstance(mApp).sendReport(new BattrReport(), false);
    }
}
