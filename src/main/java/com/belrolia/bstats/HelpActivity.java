/*
 * Shows a help screen with three pages (FAQ, contact, changelog) inside a Workspace, each page a
 * WebView filled from a raw HTML resource. The tab buttons and the workspace stay in step in both
 * directions: a tap snaps the workspace to a page, and a screen change marks the matching button
 * as selected. The indexes 0, 1 and 2 used in onClick and onScreenChanged must match the child
 * order of workspace_help in the layout.
 */
package com.belrolia.bstats;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;

import com.mivavan.common.utils.LocaleUtil;
import com.belrolia.bstats.view.Workspace;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class HelpActivity extends Activity implements OnClickListener, Workspace.OnScreenChangeListener
{
    private Workspace mHelpWorkspace;
    private View mFAQBtn;
    private View mChangelogBtn;
    private View mContactBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LocaleUtil.setLocale(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help);

        mHelpWorkspace = (Workspace) findViewById(R.id.workspace_help);
        mFAQBtn = findViewById(R.id.btn_faq);
        mChangelogBtn = findViewById(R.id.btn_changelog);
        mContactBtn = findViewById(R.id.btn_contact);

        mHelpWorkspace.setOnScreenChangeListener(this);
        mFAQBtn.setOnClickListener(this);
        mChangelogBtn.setOnClickListener(this);
        mContactBtn.setOnClickListener(this);

        bindPage(R.id.web_faq, R.raw.faqs);
        bindPage(R.id.web_contact, R.raw.contact);
        bindPage(R.id.web_changelog, R.raw.changelogs);
    }

    private void bindPage(int webId, int resId)
    {
        WebView faqWeb = (WebView) findViewById(webId);
        faqWeb.getSettings().setDefaultTextEncodingName("utf-8");
        // The HTML is passed as a string, with a placeholder base URL and an empty history URL.
        // Relative links in the page resolve against that base.
        faqWeb.loadDataWithBaseURL("fake://not/needed", readRawFile(resId), "text/html", "utf-8", "");
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_faq)
        {
            mHelpWorkspace.snapToScreen(0);
        }
        else if (v.getId() == R.id.btn_contact)
        {
            mHelpWorkspace.snapToScreen(1);
        }
        else if (v.getId() == R.id.btn_changelog)
        {
            mHelpWorkspace.snapToScreen(2);
        }
    }

    @Override
    public void onScreenChanged(View newScreen, int newScreenIndex)
    {
        // Exactly one button is selected for indexes 0 to 2; any other index clears all three.
        mFAQBtn.setSelected(newScreenIndex == 0);
        mContactBtn.setSelected(newScreenIndex == 1);
        mChangelogBtn.setSelected(newScreenIndex == 2);
    }

    @Override
    public void onScreenChanging(View newScreen, int newScreenIndex)
    {

    }

    /**
     * Reads the resource as UTF-8, line by line. readLine strips line terminators and none are
     * added back, so the lines are joined directly. Any error is passed to BattrStatPlusApp.print,
     * and whatever was read up to that point is returned, which may be empty.
     */
    private String readRawFile(int fileId)
    {
        StringBuffer buff = new StringBuffer("");
        try
        {
            InputStream is = getResources().openRawResource(fileId);
            BufferedReader br =
                    new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            String line = null;
            while ((line = br.readLine()) != null)
            {
                buff.append(line);
            }
            br.close();
        }
        catch (Throwable e)
        {
            BattrStatPlusApp.print(e);
        }
        return buff.toString();
    }
}
