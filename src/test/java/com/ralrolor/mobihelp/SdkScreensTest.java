/*
 * Drives the SDK's activities through Robolectric as a user would and checks both what the screens
 * show and what reached the HelpDeskServer. Native graphics lets the tests draw and compress a
 * real bitmap. setUp registers the device before each test, so every screen starts with an API
 * key. runService feeds each service start through MobihelpService.onHandleIntent by reflection.
 * waitFor repeats that with main looper idling, because loaders and tasks finish on other threads;
 * rows are compared as text, and serverCall reads the server's copy directly.
 */
package com.ralrolor.mobihelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolor.mobihelp.activity.AttachmentHandlerActivity;
import com.ralrolor.mobihelp.activity.ConversationActivity;
import com.ralrolor.mobihelp.activity.FeedbackActivity;
import com.ralrolor.mobihelp.activity.SolutionArticleActivity;
import com.ralrolor.mobihelp.activity.SolutionArticleListActivity;
import com.ralrolor.mobihelp.activity.TicketListActivity;
import com.ralrolor.mobihelp.core.ConfigStore;
import com.ralrolor.mobihelp.core.DebugDataManager;
import com.ralrolor.mobihelp.server.HelpDeskServer;
import com.ralrolor.mobihelp.service.MobihelpService;
import com.ralrolor.mobihelp.service.request.AppCredentials;
import com.ralrolor.mobihelp.service.request.SetupRequest;
import com.ralrolor.mobihelp.service.runner.ServiceLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK's screens as the SDK example opens them, SolutionArticleListActivity first, against the
 * replacement help desk server on loopback. The service's requests are run as the platform would
 * run them, one after another.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkScreensTest {

    private static final File DATA = new File("stubs/com/ralrolor/mobihelp/server/helpdesk.json");

    private Application mApp;
    private HelpDeskServer mServer;

    @Before
    public void setUp() throws Exception {
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        // the SDK's singletons keep the first context they see; each test has a new application
        clear(ConfigStore.class, "preferences");
        clear(DebugDataManager.class, "instance");
        mApp = RuntimeEnvironment.getApplication();
        // a phone always has the sticky battery broadcast, which the ticket's device data reads
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        mServer = new HelpDeskServer(0, DATA);
        // Registration runs before every test, so each test starts from a registered device whose
        // API key serverCall can read.
        ServiceLauncher.startRequest(mApp, new AppCredentials(mServer.getUrl(), "bstats-android", "bstats-app-key"));
        runService();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void browseSolutionsOpensTheTappedArticle() throws Exception {
        // setup() runs create, start and resume; the requests the screen starts are then run by
        // runService.
        SolutionArticleListActivity home = Robolectric.buildActivity(SolutionArticleListActivity.class).setup().get();
        runService();
        final ListView list = (ListView) home.findViewById(R.id.list);
        // The folder list fills in the background, so the test waits for the folder's row.
        waitFor(rowsContain(list, "Battery readings"));

        clickRow(list, "Battery readings");
        // Tapping a folder shows its articles in the same list; tapping an article starts
        // SolutionArticleActivity with the article's id, 102.
        waitFor(rowsContain(list, "What is a wake lock?"));
        clickRow(list, "What is a wake lock?");
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("102", open.getStringExtra("articleId"));
        SolutionArticleActivity article = Robolectric.buildActivity(SolutionArticleActivity.class, open).setup().get();
        assertEquals("What is a wake lock?", article.getSupportActionBar().getTitle());
        WebView web = (WebView) article.findViewById(R.id.mobihelp_article_webview);
        // The article body is loaded into the WebView as HTML, and Robolectric records the last
        // loadDataWithBaseURL call.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("keeps the phone awake"));

        // Back from the article list returns to the folder list instead of finishing the screen,
        // which the folder row appearing again shows.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertTrue(rows(list).toString(), rowsContain(list, "Using the app").call());
    }

    @Test
    public void searchListsTheFoldersWithAMatchingArticle() throws Exception {
        SolutionArticleListActivity home = Robolectric.buildActivity(SolutionArticleListActivity.class).setup().get();
        runService();
        final ListView list = (ListView) home.findViewById(R.id.list);
        waitFor(rowsContain(list, "Using the app"));

        // Opening the search action shows the search view's text field; IME_ACTION_SEARCH submits
        // the query as the keyboard's search key would.
        home.findViewById(R.id.mobihelp_menu_item_search_solutions).performClick();
        EditText query = (EditText) home.findViewById(R.id.search_src_text);
        query.setText("wake lock");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the folder holding a matching article remains, listed by its name.
                return rows(list).equals(Arrays.asList("Battery readings"));
            }
        });
    }

    @Test
    public void feedbackCreatesTheTicketAndOpensItsConversation() throws Exception {
        SolutionArticleListActivity home = Robolectric.buildActivity(SolutionArticleListActivity.class).setup().get();
        runService();
        shadowOf(home).clickMenuItem(R.id.mobihelp_menu_item_contact_us);
        FeedbackActivity feedback = next(home, FeedbackActivity.class).get();

        EditText email = (EditText) feedback.findViewById(R.id.mobihelp_feedback_email);
        // The email has no domain, so submitting must set the field's error and start no service.
        fill(feedback, "Ann", "ann@", "Battery drain", "It drains at night");
        shadowOf(feedback).clickMenuItem(R.id.mobihelp_menu_item_submit);
        assertEquals(mApp.getString(R.string.mobihelp_error_email_not_valid), String.valueOf(email.getError()));
        assertEquals(null, shadowOf(mApp).getNextStartedService());

        email.setText("ann@example.com");
        shadowOf(feedback).clickMenuItem(R.id.mobihelp_menu_item_submit);
        runService();
        assertTrue(feedback.isFinishing());
        ConversationActivity conversation = next(feedback, ConversationActivity.class).get();
        // The conversation is titled with the ticket's description, while the server keeps the
        // subject.
        assertEquals("It drains at night", conversation.getSupportActionBar().getTitle());
        assertEquals("Battery drain", serverTicket("1").getString("subject"));
    }

    @Test
    public void replyIsSentToTheTicket() throws Exception {
        ConversationActivity conversation = openNewTicket();
        final ListView notes = (ListView) conversation.findViewById(R.id.list);

        ((EditText) conversation.findViewById(R.id.mobihelp_conversation_reply_text)).setText("Still draining");
        conversation.findViewById(R.id.mobihelp_conversation_send_image_view).performClick();
        // A row's text is the note's body followed by its relative time, so the reply shows as
        // sent just now.
        waitFor(rowsContain(notes, "Still draining" + mApp.getString(R.string.mobihelp_time_just_now)));
        assertEquals("Still draining", serverTicket("1").getJSONArray("notes").getJSONObject(0).getString("body"));
    }

    @Test
    public void imageIsSentWithTheReply() throws Exception {
        ConversationActivity conversation = openNewTicket();
        File picture = new File(mApp.getCacheDir(), "picked.png");
        // A real 640 x 480 bitmap, possible under native graphics, gives the attachment screen an
        // image to decode and show.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        conversation.findViewById(R.id.mobihelp_conversation_attach_image).performClick();
        // Picking is simulated by answering the chooser's request with a file URI, after which the
        // conversation opens AttachmentHandlerActivity.
        Intent chooser = shadowOf(conversation).getNextStartedActivityForResult().intent;
        shadowOf(conversation).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        final AttachmentHandlerActivity attachment = next(conversation, AttachmentHandlerActivity.class).get();
        final View send = attachment.findViewById(R.id.mobihelp_conversation_send_image_view);
        // The send button is enabled only once the image has loaded in the background.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return send.isEnabled();
            }
        });
        assertNotNull(((ImageView) attachment.findViewById(R.id.mobihelp_attachment_image)).getDrawable());

        send.performClick();
        // The attachment screen closes on send; with no text typed, the note carries the SDK's
        // default attachment message, and the server reports an attachment of non-zero size.
        assertTrue(attachment.isFinishing());
        waitFor(rowsContain((ListView) conversation.findViewById(R.id.list),
                mApp.getString(R.string.mobihelp_attachment_default_message) + mApp.getString(R.string.mobihelp_time_just_now)));
        JSONObject note = serverTicket("1").getJSONArray("notes").getJSONObject(0);
        assertEquals(mApp.getString(R.string.mobihelp_attachment_default_message), note.getString("body"));
        assertTrue(note.getJSONArray("attachments").getJSONObject(0).getInt("size") > 0);
    }

    @Test
    public void ticketListShowsTheAgentsUnreadReply() throws Exception {
        // The ticket is created through the service alone, without the screens.
        ServiceLauncher.startRequest(mApp, new SetupRequest("Ann", "ann@example.com", "Battery drain", "It drains at night"));
        runService();
        // The agent's reply is posted straight to the server as a form with incoming=false, so the
        // app sees it only at its next sync.
        serverCall("support/mobihelp/tickets/1/notes?format=json",
                "helpdesk_note[note_body_attributes][body]=Please+send+a+screenshot&helpdesk_note[incoming]=false");
        // a ticket sync waits for the clock to pass the last sync's second
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        // The controller is kept so the home screen can be paused and resumed later.
        ActivityController<SolutionArticleListActivity> homeController = Robolectric.buildActivity(SolutionArticleListActivity.class).setup();
        SolutionArticleListActivity home = homeController.get();
        runService();
        View myConversations = home.findViewById(R.id.mobihelp_support_my_conversations_group);
        // The conversations group is shown because the device now has a ticket.
        assertEquals(View.VISIBLE, myConversations.getVisibility());
        myConversations.performClick();
        TicketListActivity tickets = next(home, TicketListActivity.class).get();
        runService();
        final ListView list = (ListView) tickets.findViewById(R.id.list);
        // The ticket row reads subject, then time, then an unread count of 1 for the agent's
        // reply.
        waitFor(rowsContain(list, "Battery drain" + mApp.getString(R.string.mobihelp_time_just_now) + "1"));
        final TextView badge = (TextView) home.findViewById(R.id.mobihelp_support_unread_count_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("1");
            }
        });

        clickRow(list, "Battery drain");
        ConversationActivity conversation = next(tickets, ConversationActivity.class).get();
        // The opened conversation shows the agent's note, its text after the agent label.
        waitFor(rowsContain((ListView) conversation.findViewById(R.id.list),
                mApp.getString(R.string.mobihelp_message_support_agent) + "Please send a screenshot"));
        // After the note has been seen, pausing and resuming the home screen must leave the badge
        // hidden.
        homeController.pause().resume();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return badge.getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void suspendedAccountClosesFeedbackWithTheSdkMessage() throws Exception {
        SolutionArticleListActivity home = Robolectric.buildActivity(SolutionArticleListActivity.class).setup().get();
        runService();
        shadowOf(home).clickMenuItem(R.id.mobihelp_menu_item_contact_us);
        FeedbackActivity feedback = next(home, FeedbackActivity.class).get();
        fill(feedback, "Ann", "ann@example.com", "Battery drain", "It drains at night");

        // the help desk suspends the account meanwhile: the same server, its state now suspended
        int port = Integer.parseInt(mServer.getUrl().substring(mServer.getUrl().lastIndexOf(':') + 1));
        mServer.stop();
        // The changed data is written into the app's cache dir, with every "active" replaced by
        // "suspended".
        File suspended = new File(mApp.getCacheDir(), "suspended.json");
        Files.write(suspended.toPath(), new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8)
                .replace("\"active\"", "\"suspended\"").getBytes(StandardCharsets.UTF_8));
        mServer = new HelpDeskServer(port, suspended);

        shadowOf(feedback).clickMenuItem(R.id.mobihelp_menu_item_submit);
        runService();
        assertTrue(feedback.isFinishing());
        // The feedback screen closes and the SDK's toast says the support section is disabled.
        assertEquals(mApp.getString(R.string.mobihelp_error_support_section_disabled), ShadowToast.getTextOfLatestToast());
    }

    /** Opens a new ticket's conversation the way a user does: contact us, then submit. */
    private ConversationActivity openNewTicket() throws Exception {
        SolutionArticleListActivity home = Robolectric.buildActivity(SolutionArticleListActivity.class).setup().get();
        runService();
        shadowOf(home).clickMenuItem(R.id.mobihelp_menu_item_contact_us);
        FeedbackActivity feedback = next(home, FeedbackActivity.class).get();
        fill(feedback, "Ann", "ann@example.com", "Battery drain", "It drains at night");
        shadowOf(feedback).clickMenuItem(R.id.mobihelp_menu_item_submit);
        runService();
        return next(feedback, ConversationActivity.class).get();
    }

    private static void fill(Activity feedback, String name, String email, String subject, String description) {
        ((EditText) feedback.findViewById(R.id.mobihelp_feedback_name)).setText(name);
        ((EditText) feedback.findViewById(R.id.mobihelp_feedback_email)).setText(email);
        ((EditText) feedback.findViewById(R.id.mobihelp_feedback_subject)).setText(subject);
        ((EditText) feedback.findViewById(R.id.mobihelp_feedback_description)).setText(description);
    }

    /** Brings up the activity that the given one started last, which must be of the given class. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each start can be brought
        // up only once; the class check fails the test if a different screen opened.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Runs the requests started so far through MobihelpService, one after another. */
    private void runService() throws Exception {
        // onHandleIntent is protected, so it is called by reflection on a service that is created
        // but never started; each request runs on this thread.
        Method handle = MobihelpService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        Intent intent;
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            MobihelpService service = Robolectric.buildService(MobihelpService.class, intent).create().get();
            handle.invoke(service, intent);
            // Idling after each request delivers its broadcasts before the next one runs.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Runs the main looper and the requests started meanwhile until the condition holds, while
     * loaders and tasks work in the background.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds with a 20 ms sleep each, so a condition that never holds fails after
        // at least about 10 seconds.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            runService();
            if (condition.call()) {
                return;
            }
            // The sleep gives background threads time to finish, which idling the main looper does
            // not do.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The texts of the list's rows, each row's texts run together, footers left out. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        // getView(i, null, list) builds a fresh row view for each position; subtracting the footer
        // count drops the footer rows at the end.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** Whether a row's texts start with the given ones. */
    private static Callable<Boolean> rowsContain(final ListView list, final String startingWith) {
        return new Callable<Boolean>() {
            public Boolean call() {
                for (String row : rows(list)) {
                    if (row.startsWith(startingWith)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    private static String text(View view) {
        // Hidden or gone views add nothing, so a row's text is only what the user sees; a ticket
        // row with subject, time and count gives those three strings joined with no separator.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        } else if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        } else if (view instanceof ViewGroup) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
            return text.toString();
        }
        return "";
    }

    private static void clickRow(ListView list, String startingWith) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(startingWith)) {
                // The click passes a freshly built row view and the adapter's id for that position
                // to the list's item click listener.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + startingWith + " in " + rows);
    }

    /** The server's copy of a ticket, as this device's API key reads it. */
    private JSONObject serverTicket(String displayId) throws Exception {
        return serverCall("support/mobihelp/tickets/" + displayId + "?format=json", null).getJSONObject("helpdesk_ticket");
    }

    /** Calls the help desk with this device's API key; a form makes it a POST. */
    private JSONObject serverCall(String path, String form) throws Exception {
        // The path is joined to the server URL with a '/'.
        HttpURLConnection connection = (HttpURLConnection) new URL(mServer.getUrl() + "/" + path).openConnection();
        // Authenticates as this device, with the app id header and Basic credentials built from
        // the stored API key followed by ":x".
        connection.setRequestProperty("X-FD-Mobihelp-AppId", "bstats-android");
        String apiKey = new ConfigStore(mApp).getApiKey();
        connection.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString((apiKey + ":x").getBytes(StandardCharsets.UTF_8)));
        if (form != null) {
            // setDoOutput makes HttpURLConnection send a POST; with no form, the request stays a
            // GET.
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException for an error status, so a failed server call fails the
        // test.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Sets the static field to null, so the SDK sets it up again with this test's application.
     */
    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
