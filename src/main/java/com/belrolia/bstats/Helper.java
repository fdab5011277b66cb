/*
 * Lets the user install, update or remove the app as a system app. The screen text and the action
 * of its single button depend on the state that SystemAppUtilities.hasBatteryStatsPermission
 * reports. In the installed state the instructions and prerequisites are hidden and the button
 * uninstalls. In the update state the instructions are hidden and the button reinstalls. In any
 * other state the layout stays as inflated and the button installs. Failures from these calls
 * arrive as SystemAppManagementException and appear in a dialog whose only button closes it.
 */
package com.belrolia.bstats;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Helper extends BaseActivity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_helper);
        
        // 1: installed as system app, 2: installed but needs an update
        int state = SystemAppUtilities.hasBatteryStatsPermission(this);
        // State 1 never checks root, so the root value view keeps whatever the layout gives it.
        if (state == 1) {
            TextView textView = (TextView) findViewById(R.id.idIntroText);
            textView.setText(R.string.main_intro_installed);

            // Remove the instructions
            findViewById(R.id.idInstructionsHeader)
                    .setVisibility(View.GONE);
            findViewById(R.id.idInstructionsDetail)
                    .setVisibility(View.GONE);
            findViewById(R.id.idPreReq).setVisibility(View.GONE);
            // Only this state also hides the prerequisite layout.
            findViewById(R.id.idPrereqLayout).setVisibility(View.GONE);

            // Change install button to uninstall button
            Button btn = (Button) findViewById(R.id.idInstallButton);

            btn.setText(R.string.main_install_button_uninstall);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Uninstall errors show only the exception message, without the
                        // error_occurred text that the install paths add.
                        SystemAppUtilities.uninstallApp(Helper.this);
                    } catch (final SystemAppManagementException sme) {
                        new AlertDialog.Builder(Helper.this)
                        .setMessage(sme.getMessage())
                        .setNeutralButton(android.R.string.ok, null)
                        .show();
                    }
                }
            });
        }else if (state == 2){
            TextView textView = (TextView) findViewById(R.id.idIntroText);
            textView.setText(R.string.main_intro_update);

            findViewById(R.id.idInstructionsHeader)
                    .setVisibility(View.GONE);
            findViewById(R.id.idInstructionsDetail)
                    .setVisibility(View.GONE);
            // Unlike state 1, idPrereqLayout is left visible here.
            findViewById(R.id.idPreReq).setVisibility(View.GONE);

            // Change install button to update button
            Button btn = (Button) findViewById(R.id.idInstallButton);
            // Update calls the same installAsSystemApp as a fresh install; only the button label
            // differs.
            btn.setText(R.string.main_install_button_update);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SystemAppUtilities.installAsSystemApp(Helper.this);
                    } catch (SystemAppManagementException pme) {
                        new AlertDialog.Builder(Helper.this)
                        .setMessage(pme.getMessage() + "\n\n" + getString(R.string.error_occurred))
                        .setNeutralButton(android.R.string.ok, null)
                        .show(); 
                    }
                }
            });
            
            // Show whether root is available
            textView = (TextView) findViewById(R.id.idIsRootValue); 
            // The yes or no answer is taken once in onCreate and is not refreshed while the screen
            // stays open.
            textView.setText((SystemAppUtilities.isRootAvailable()) ? R.string.yes : R.string.no);
        }else{
            
            // Set install button text and listener
            Button btn = (Button) findViewById(R.id.idInstallButton);
            // Any state other than 1 or 2 lands here and keeps the layout's install instructions.
            btn.setText(R.string.main_install_button);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SystemAppUtilities.installAsSystemApp(Helper.this);
                    } catch (SystemAppManagementException pme) {
                        new AlertDialog.Builder(Helper.this)
                        .setMessage(pme.getMessage() + "\n\n" + getString(R.string.error_occurred))
                        .setNeutralButton(android.R.string.ok, null)
                        .show(); 
                    }
                }
            });

            // Show whether root is available
            TextView textView = (TextView) findViewById(R.id.idIsRootValue); 
            textView.setText((SystemAppUtilities.isRootAvailable()) ? R.string.yes : R.string.no);
        }
    }
}
