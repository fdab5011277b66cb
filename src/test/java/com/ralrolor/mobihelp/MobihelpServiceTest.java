/*
 * Runs the SDK's service requests end to end against a HelpDeskServer on a free port, fed from the
 * helpdesk.json data. It checks their effects in the SDK's preferences, its SQLite database and
 * the local broadcasts it sends. Each request goes through ServiceLauncher.startRequest, and every
 * service start that follows is run as an IntentService in turn, so chains of requests are
 * followed to the end. setUp resets the SDK's static singletons, records the result broadcasts in
 * mBroadcasts and starts the server. Most tests call configure first, which registers the device
 * and stores its API key and domain; the last tests check single rules such as error handling and
 * timing limits.
 */
package com.ralrolor.mobihelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.Time;

import com.ralrolor.mobihelp.core.ApiClient;
import com.ralrolor.mobihelp.core.ApiResponse;
import com.ralrolor.mobihelp.core.ConfigStore;
import com.ralrolor.mobihelp.core.DebugDataManager;
import com.ralrolor.mobihelp.core.EncryptedPreferences;
import com.ralrolor.mobihelp.core.IssueReport;
import com.ralrolor.mobihelp.core.ServerErrorType;
import com.ralrolor.mobihelp.data.ConversationSender;
import com.ralrolor.mobihelp.data.DatabaseHelper;
import com.ralrolor.mobihelp.error.InvalidAppException;
import com.ralrolor.mobihelp.model.AutoReplyMessage;
import com.ralrolor.mobihelp.receiver.ConnectivityReceiver;
import com.ralrolor.mobihelp.server.HelpDeskServer;
import com.ralrolor.mobihelp.service.MobihelpService;
import com.ralrolor.mobihelp.service.model.ServiceResult;
import com.ralrolor.mobihelp.service.request.AppCredentials;
import com.ralrolor.mobihelp.service.request.ClearUserDataRequest;
import com.ralrolor.mobihelp.service.request.ConfigRequest;
import com.ralrolor.mobihelp.service.request.PostNoteRequest;
import com.ralrolor.mobihelp.service.request.SaveDataRequest;
import com.ralrolor.mobihelp.service.request.ServiceRequest;
import com.ralrolor.mobihelp.service.request.SetupRequest;
import com.ralrolor.mobihelp.service.request.SolutionsUpdateRequest;
import com.ralrolor.mobihelp.service.request.TicketListRequest;
import com.ralrolor.mobihelp.service.runner.ServiceLauncher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class MobihelpServiceTest {

    /**
     * Resolved against the working directory the tests run in; each HelpDeskServer is given this
     * file unless a test writes a changed copy.
     */
    private static final File DATA = new File("stubs/com/ralrolor/mobihelp/server/helpdesk.json");

    private Application mApp;
    private HelpDeskServer mServer;
    /**
     * The active network as found in setUp, kept so setOnline(true) can put it back after
     * setOnline(false) removed it.
     */
    private NetworkInfo mNetwork;
    /**
     * Every local broadcast caught for the four result actions, in arrival order; lastResult
     * searches it.
     */
    private final List<Intent> mBroadcasts = new ArrayList<Intent>();

    @Before
    public void setUp() throws Exception {
        // a phone's platform has the "BC" provider that EncryptedPreferences asks for
        if (Security.getProvider("BC") == null) {
            // Added only when missing, so the provider is registered once however many tests run
            // in the JVM.
            Security.addProvider(new BouncyCastleProvider());
        }
        // the SDK's singletons keep the first context they see; each test has a new application
        clear(ConfigStore.class, "preferences");
        clear(EncryptedPreferences.class, "delegate");
        clear(DebugDataManager.class, "instance");
        mApp = RuntimeEnvironment.getApplication();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mBroadcasts.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"SolutionsUpdatedAction", "TicketListUpdatedAction",
                "TicketResponseAction", "AccountSuspensionResponseAction"}) {
            filter.addAction("com.ralrolor.mobihelp.actions." + action);
        }
        // Local broadcasts are posted to the main looper, so they reach mBroadcasts only when a
        // helper idles it.
        LocalBroadcastManager.getInstance(mApp).registerReceiver(receiver, filter);
        // Port 0 lets the server take any free port; getUrl gives the address the tests hand to
        // the SDK.
        mServer = new HelpDeskServer(0, DATA);
        mNetwork = ((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    @After
    public void tearDown() {
        // setUp starts a new server for each test, so each one is stopped here; a test that
        // replaces mServer stops the old one itself.
        mServer.stop();
    }

    /**
     * Sets a static field to null by reflection, whatever its access, so the SDK treats the
     * singleton as unset.
     */
    private static void clear(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Starts the request as the SDK does and runs it and every service start that follows. */
    private void send(ServiceRequest request) {
        ServiceLauncher.startRequest(mApp, request);
        runStartedServices();
    }

    private void runStartedServices() {
        // A handled intent may start further services, and the loop keeps pulling starts until the
        // queue is empty.
        for (Intent i; (i = shadowOf(mApp).getNextStartedService()) != null; ) {
            // handleIntent runs onHandleIntent on this thread, so the request is finished before
            // the next line runs; destroy then ends the service's life cycle.
            Robolectric.buildIntentService(MobihelpService.class, i).create().handleIntent().destroy();
        }
        // Idling once all services have run delivers the local broadcasts they sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void configure() {
        // The app id and key that the server's data accepts; wrongAppKeyIsRefused shows that
        // another key leaves no API key.
        send(new AppCredentials(mServer.getUrl(), "bstats-android", "bstats-app-key"));
    }

    private ConfigStore settings() {
        return new ConfigStore(mApp);
    }

    private ServiceResult lastResult(String action) {
        ServiceResult found = null;
        for (Intent i : mBroadcasts) {
            // Later matches overwrite earlier ones, so the most recent result for the action wins;
            // intents without the result extra are skipped, and null comes back when none matched.
            if (i.getAction().equals("com.ralrolor.mobihelp.actions." + action) && i.hasExtra("MobihelpServiceResult")) {
                found = i.getParcelableExtra("MobihelpServiceResult");
            }
        }
        return found;
    }

    private int count(String sql) {
        // Each call opens a new helper on the same database file; the query must give one row
        // whose first column is an integer, as COUNT(*) does.
        Cursor c = new DatabaseHelper(mApp).getReadableDatabase().rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** Moves the clock that the SDK's times read. */
    private static void later(int minutes) {
        ShadowSystemClock.advanceBy(minutes, TimeUnit.MINUTES);
    }

    private String createTicket() {
        // a phone always has the sticky battery broadcast that the ticket's device data reads
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Needs configure first; the ticket id comes from the result broadcast, so a create that
        // sends no result makes this helper throw.
        send(new SetupRequest("Ann", "ann@example.com", "Drain", "The battery drains overnight"));
        return lastResult("TicketResponseAction").getData().optString("ticket_id");
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, ConnectivityManager reports the device as offline.
        shadowOf(cm).setActiveNetworkInfo(online ? mNetwork : null);
    }

    /** Stores a reply as the conversation screen does before sending it. */
    private PostNoteRequest reply(String ticketId, String text) {
        AutoReplyMessage message = new AutoReplyMessage();
        message.setBody(text);
        message.setTicketId(ticketId);
        message.setFromUser(true);
        message.setPending(true);
        message.setSynced(false);
        PostNoteRequest request = new PostNoteRequest();
        request.setTicketId(ticketId);
        request.setMessage(text);
        // The stored note's database id becomes the request's note id, which ties the post to this
        // row instead of a new one.
        request.setNoteId(String.valueOf(new ConversationSender(mApp).saveNote(message)));
        return request;
    }

    // --- one test a job ---

    @Test
    public void credentialsRegisterTheDevice() {
        configure();
        assertTrue(settings().getBooleanValue("CONFIG_REGISTERED"));
        assertFalse(settings().getApiKey().isEmpty());
        assertEquals(mServer.getUrl(), settings().getDomain());
    }

    @Test
    public void configFetchRefreshesAStaleConfig() {
        configure();
        Time registered = settings().getTime("CONFIG_LAST_UPDATE_TIME");
        // Twenty-three hours after registration, a config request leaves the stored time
        // unchanged.
        later(23 * 60);
        send(new ConfigRequest());
        assertEquals(registered.toMillis(true), settings().getTime("CONFIG_LAST_UPDATE_TIME").toMillis(true));
        later(2 * 60);
        send(new ConfigRequest());
        // Two hours later, 25 hours in, the stored time becomes the registration time plus 25 *
        // 3600000 = 90,000,000 ms, so the refresh limit lies after 23 hours and by 25.
        assertEquals(registered.toMillis(true) + 25 * 3600000L, settings().getTime("CONFIG_LAST_UPDATE_TIME").toMillis(true));
        // The refreshed config from the server data marks the customer type as not free.
        assertFalse(settings().isCustomerTypeFree());
    }

    @Test
    public void solutionsUpdateStoresFoldersAndArticles() {
        configure();
        SolutionsUpdateRequest request = new SolutionsUpdateRequest();
        // Forced, so the fetch does not wait for the usual interval; the data holds 2 folders and
        // 3 articles, one of them with id 102.
        request.setForceUpdate(true);
        send(request);
        assertEquals(2, count("SELECT COUNT(*) FROM folders"));
        assertEquals(3, count("SELECT COUNT(*) FROM articles"));
        assertEquals(1, count("SELECT COUNT(*) FROM articles WHERE _id = 102 AND title = 'What is a wake lock?'"));
        // Code 0 marks success in the result broadcast, as the ticket test also expects.
        assertEquals(0, lastResult("SolutionsUpdatedAction").getCode());
    }

    @Test
    public void ticketCreateStoresTheTicketAndAnswers() {
        configure();
        String id = createTicket();
        ServiceResult result = lastResult("TicketResponseAction");
        assertEquals(0, result.getCode());
        // "1" is the first display id the server gives out from its data.
        assertEquals("1", id);
        assertEquals("The battery drains overnight", result.getData().optString("ticket_desc"));
        assertEquals(1, count("SELECT COUNT(*) FROM tickets WHERE _id = 1 AND subject = 'Drain'"));
        // Creating a ticket also records in the config that the device has tickets.
        assertTrue(settings().hasTickets());
    }

    @Test
    public void ticketIsCreatedWhenTheDebugReportCannotBeWritten() throws Exception {
        configure();
        // the cache folder, where the report is written, is a plain file
        File cache = mApp.getCacheDir();
        // Children are deleted first because File.delete fails on a directory that is not empty.
        for (File f : cache.listFiles()) {
            f.delete();
        }
        // Both steps must succeed, or the cache would still be a folder and the test would prove
        // nothing.
        assertTrue(cache.delete() && cache.createNewFile());
        assertEquals("1", createTicket());
    }

    @Test
    public void ticketSyncBringsBackTheDevicesTickets() {
        configure();
        createTicket();
        // Clearing the local tables leaves the ticket only on the server, so the row found after
        // the sync can come only from the sync.
        new DatabaseHelper(mApp).deleteAll();
        // A ticket sync waits for the clock to pass the last sync's second, so the clock is moved
        // on a minute.
        later(1);
        send(new TicketListRequest());
        assertEquals(1, count("SELECT COUNT(*) FROM tickets WHERE _id = 1"));
        assertFalse(lastResult("TicketListUpdatedAction") == null);
    }

    @Test
    public void postNoteSendsTheReplyWithItsAttachment() throws Exception {
        configure();
        String ticketId = createTicket();
        // The file holds a few bytes under a .jpg name, enough to be sent as an attachment.
        File picture = new File(mApp.getDir("notes", Context.MODE_PRIVATE), "IMG_1.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        out.close();
        PostNoteRequest request = reply(ticketId, "Still draining");
        request.setAttachmentPath(picture.getPath());
        send(request);
        // After the post, the stored row carries the server's note id 1, marked synced and no
        // longer pending.
        assertEquals(1, count("SELECT COUNT(*) FROM notes WHERE remote_id = '1' AND synced = 1 AND pending = 0"));

        // the synced note is the same note: not stored twice, and the user's own is not unread
        later(1);
        send(new TicketListRequest());
        // Exactly one note exists and it is read; the -1 default would show if the unread count
        // had never been written.
        assertEquals(1, count("SELECT COUNT(*) FROM notes WHERE unread = 0"));
        assertEquals(0, settings().getInt("CONFIG_UNREAD_COUNT", -1));
    }

    @Test
    public void offlineReplyIsResentWhenTheNetworkReturns() {
        configure();
        String ticketId = createTicket();
        // Offline, the reply is kept with to_be_sent = 1 instead of being posted.
        setOnline(false);
        send(reply(ticketId, "Sent offline"));
        assertEquals(1, count("SELECT COUNT(*) FROM notes WHERE to_be_sent = 1"));

        setOnline(true);
        // The receiver is called directly with the platform's connectivity action, as the system
        // would call it; any service it starts is run next.
        new ConnectivityReceiver().onReceive(mApp, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runStartedServices();
        // The resend clears the flag, and the row gets the server's note id 1.
        assertEquals(1, count("SELECT COUNT(*) FROM notes WHERE to_be_sent = 0 AND remote_id = '1'"));
    }

    @Test
    public void saveDataStoresTicketsAndCountsUnreadAgentNotes() {
        // No configure is needed because the JSON is stored locally. Of the three notes, id 1 is
        // incoming and ids 2 and 3 are not, so an unread count of 2 counts the two with incoming
        // false.
        send(new SaveDataRequest("[{\"helpdesk_ticket\": {\"display_id\": 5, \"subject\": \"Drain\", \"notes\": ["
                + "{\"id\": 1, \"body\": \"Hi\", \"incoming\": true},"
                + "{\"id\": 2, \"body\": \"Which phone?\", \"incoming\": false},"
                + "{\"id\": 3, \"body\": \"And which version?\", \"incoming\": false}]}}]"));
        assertEquals(1, count("SELECT COUNT(*) FROM tickets WHERE _id = 5"));
        assertEquals(2, settings().getInt("CONFIG_UNREAD_COUNT", -1));

        // notes already stored are not counted twice
        send(new SaveDataRequest("[{\"helpdesk_ticket\": {\"display_id\": 5, \"notes\": [{\"id\": 3, \"incoming\": false}]}}]"));
        // Sending note 3 again leaves the count at 2, not 3.
        assertEquals(2, settings().getInt("CONFIG_UNREAD_COUNT", -1));
    }

    @Test
    public void clearUserDataDropsTheKeyAndTheStore() {
        configure();
        createTicket();
        send(new ClearUserDataRequest());
        // The API key and the stored tickets are gone, while the app id from the credentials
        // stays.
        assertTrue(settings().getApiKey().isEmpty());
        assertEquals(0, count("SELECT COUNT(*) FROM tickets"));
        assertEquals("bstats-android", settings().getAppId());
    }

    @Test
    public void suspendedAccountDisablesTheSupportSection() throws Exception {
        // The default server is stopped and replaced by one whose data, in a temp file, has every
        // "active" replaced by "suspended".
        mServer.stop();
        File data = File.createTempFile("helpdesk", ".json");
        String json = new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8);
        Files.write(data.toPath(), json.replace("\"active\"", "\"suspended\"").getBytes(StandardCharsets.UTF_8));
        mServer = new HelpDeskServer(0, data);
        configure();
        assertTrue(settings().isAccountSuspended());
        // -1 is the code the suspension broadcast carries, unlike the 0 of a success.
        assertEquals(-1, lastResult("AccountSuspensionResponseAction").getCode());

        // while suspended only config and credentials requests reach the service
        ServiceLauncher.startRequest(mApp, new TicketListRequest());
        // Checked straight after startRequest, without running services, so any start here would
        // have come from the launcher itself.
        assertNull(shadowOf(mApp).getNextStartedService());
    }

    // --- rules ---

    @Test
    public void apiResponseErrors() {
        // APP_DELETED makes handleErrors throw InvalidAppException carrying that reason; fail()
        // covers the case where nothing is thrown.
        try {
            new ApiResponse("{\"error\": \"APP_DELETED\", \"message\": \"gone\"}").handleErrors();
            fail();
        } catch (InvalidAppException e) {
            assertEquals(ServerErrorType.APP_DELETED, e.getReason());
        }
        // A null body is not an error: handleErrors does not throw, and the response reads as
        // absent but not as an invalid config.
        ApiResponse missing = new ApiResponse(null);
        missing.handleErrors();
        assertFalse(missing.hasResponse());
        assertFalse(missing.isInvalidConfig());

        // A body that is not the help desk's JSON, such as HTML, counts as an invalid config, and
        // so does INVALID_APP_CREDENTIALS.
        assertTrue(new ApiResponse("<html>not the help desk</html>").isInvalidConfig());
        assertTrue(new ApiResponse("{\"error\": \"INVALID_APP_CREDENTIALS\"}").isInvalidConfig());
        // NOT_FOUND is an error, but handleErrors does not throw for it and it is not an invalid
        // config.
        ApiResponse notFound = new ApiResponse("{\"error\": \"NOT_FOUND\"}");
        notFound.handleErrors();
        assertTrue(notFound.hasError());
        assertFalse(notFound.isInvalidConfig());
    }

    @Test
    public void getSendsTheCustomFieldsAndTheApiKeyInStandardBase64() throws Exception {
        // a server that answers with the query and the Authorization header it was sent
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The reply is JSON built with JSONObject.quote, so the received query and header
                // come back as string values.
                byte[] b = ("{\"query\": " + JSONObject.quote(ex.getRequestURI().getQuery()) + ", \"auth\": "
                        + JSONObject.quote(ex.getRequestHeaders().getFirst("Authorization")) + "}").getBytes("UTF-8");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            }
        });
        echo.start();
        try {
            // Base URL and key are set on the client directly, with no registration step.
            ApiClient.INSTANCE.setBaseUrl("http://127.0.0.1:" + echo.getAddress().getPort());
            ApiClient.INSTANCE.setApiKey("ab?");
            // The path already carries format=json; the custom field is expected after it,
            // followed by '&', hence the trailing '&' below.
            IssueReport report = new IssueReport("mobihelp/solutions/articles?format=json");
            report.setStateActive();
            report.addCustomField("updated_since", "2026-12-01");
            JSONObject sent = ApiClient.INSTANCE.get(report).getJsonObject();
            assertEquals("format=json&updated_since=2026-12-01&", sent.getString("query"));
            // The '/' in the expected value occurs only in the standard Base64 alphabet; the
            // URL-safe alphabet writes '_' there.
            assertEquals("Basic YWI/Ong=", sent.getString("auth"));
        } finally {
            // Stopped in finally, so a failed assertion still releases the port.
            echo.stop(0);
        }
    }

    @Test
    public void wrongAppKeyIsRefused() {
        // A wrong app key leaves no API key stored, and the refusal is not taken for a suspension.
        send(new AppCredentials(mServer.getUrl(), "bstats-android", "wrong-key"));
        assertTrue(settings().getApiKey().isEmpty());
        assertFalse(settings().isAccountSuspended());
    }

    @Test
    public void registrationRetriesWithANewDeviceIdOnStatus40() {
        // A stored device id that is not a UUID, set before registration.
        settings().setString("CONFIG_DEVICE_ID", "not-a-device-id");
        configure();
        assertTrue(settings().getBooleanValue("CONFIG_REGISTERED"));
        String deviceId = settings().getDeviceId();
        assertNotEquals("not-a-device-id", deviceId);
        // UUID.toString writes canonical lowercase text, so this round trip proves the new id is a
        // well-formed UUID in that form.
        assertEquals(deviceId, UUID.fromString(deviceId).toString());
    }

    @Test
    public void solutionsUpdateIsDueAfterFiveMinutesWhenForcedAndSevenDaysOtherwise() {
        configure();
        SolutionsUpdateRequest forced = new SolutionsUpdateRequest();
        forced.setForceUpdate(true);
        send(forced);
        // The first forced run stores the 3 articles; deleting them shows whether a later run
        // fetches again.
        new DatabaseHelper(mApp).deleteAll();

        // A second forced run right away fetches nothing.
        send(forced);
        assertEquals(0, count("SELECT COUNT(*) FROM articles"));

        // Six minutes later an unforced run still fetches nothing, while the forced run after it
        // does.
        later(6);
        send(new SolutionsUpdateRequest());
        assertEquals(0, count("SELECT COUNT(*) FROM articles"));
        send(forced);
        assertEquals(3, count("SELECT COUNT(*) FROM articles"));
    }
}
