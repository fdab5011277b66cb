/*
 * Shows a crash screen for a caught Throwable and lets the user email a report or open the help
 * screen. The static startActivity call turns the throwable into its simple class name and full
 * stack trace and passes both as intent extras. onCreate reads them back, and the report button
 * combines them with device and app details into an email subject and body. The public static
 * helpers for device, app and version text need only a Context, so other classes can call them.
 */
package com.belrolia.bstats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionActivity extends Activity implements OnClickListener
{
    public static final String EXCEPTION = "EXCEPTION";
    public static final String STACKTRACE = "STACKTRACE";
    public static final String LAUNCHER_DOUBT = "LAUNCHER_DOUBT";

    private String mExceptionName;
    private String mStackTrace;

    /**
     * Starts the crash screen with the launcher-doubt extra set to false.
     */
    public static void startActivity(Context caller, Throwable ex)
    {
        startActivity(caller, ex, false);
    }

    public static void startActivity(Context caller, Throwable ex, boolean launcherDoubt)
    {
        // The stack trace is rendered to text here because only strings travel in the intent, not
        // the Throwable itself.
        StringWriter stack = new StringWriter();
        ex.printStackTrace(new PrintWriter(stack));

        Intent intent = new Intent(caller, ExceptionActivity.class);
        // NEW_TASK lets a non-Activity context, such as the application or a service, start this
        // screen; Android requires it when the caller is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXCEPTION, ex.getClass().getSimpleName());
        intent.putExtra(STACKTRACE, stack.toString());
        intent.putExtra(LAUNCHER_DOUBT, launcherDoubt);
        caller.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exception);
        // Both extras are null if the screen is started without the static helper, and
        // String.format then writes "null" into the subject and body.
        mExceptionName = getIntent().getStringExtra(EXCEPTION);
        mStackTrace = getIntent().getStringExtra(STACKTRACE);
        findViewById(R.id.btn_report).setOnClickListener(this);
        findViewById(R.id.btn_guide).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.btn_report)
        {
            // finish() follows the hand-off, so the exception screen does not remain on the back
            // stack. With no mail app the screen stays, so the report is not lost.
            if (startEmailIntent(this, getString(R.string.feedback_email), buildTitle(mExceptionName), buildReport(mStackTrace)))
                finish();
            else
                Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
        }
        else if(v.getId() == R.id.btn_guide)
        {
            startActivity(new Intent(this, HelpActivity.class));
        }
    }

    /**
     * The body holds a device section (manufacturer, model and Android release, then app name,
     * version and package), two blank lines, and the raw stack trace.
     */
    private String buildReport(String stackTrace)
    {
        return String.format("DEVICE INFORMATION:\n%s\n%s\n\n\nEXCEPTION DETAILS:\n%s",
                getDeviceInfo(),
                getAppInfo(this),
                stackTrace);
    }

    /**
     * For example, an app name "Stats", version "1.0" and a NullPointerException give the subject
     * "[Stats 1.0] Exception report - NullPointerException".
     */
    private String buildTitle(String title)
    {
        String app = getString(R.string.app_name);
        String version = getAppVersionName(this.getPackageName(), this);
        return String.format("[%s %s] Exception report - %s", app, version, title);
    }

    public static String getDeviceInfo()
    {
        String manufacturer = "Manufactor: " + android.os.Build.MANUFACTURER;
        String device = "Model: " + android.os.Build.MODEL;
        String version = "Android version: " + android.os.Build.VERSION.RELEASE;
        return manufacturer + "\n" + device + "\n" + version;
    }

    public static String getAppInfo(Context context)
    {
        String app = "Application: " + context.getString(R.string.app_name);
        String version = getAppVersionName(context.getPackageName(), context);
        String packageName = "Package: " + context.getPackageName();
        return app + " " + version + "\n" + packageName;
    }

    /**
     * Looks up the versionName of ctx's own package. Any exception in the lookup leaves the empty
     * string as the result.
     */
    public static String getAppVersionName(String packageName, Context ctx)
    {
        String version = "";
        try
        {
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = pinfo.versionName;
        }
        catch (Exception e)
        {

        }
        return version;
    }

    /**
     * Returns true once the send intent has been handed to startActivity. It returns false if that
     * call threw, for example when no app handles text/plain sends. onClick uses the result to
     * decide whether to finish the screen.
     */
    public static boolean startEmailIntent(Context context, String email, String subject, String message)
    {
        try
        {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            // EXTRA_EMAIL expects an array of recipients, so the single address is wrapped in a
            // one-element array.
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(emailIntent);
            return true;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return false;
    }
}
