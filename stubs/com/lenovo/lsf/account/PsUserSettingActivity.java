/* Stand-in for the Lenovo account app's settings page (com.lenovo.lsf/com.lenovo.lsf.account.
 * PsUserSettingActivity, which the SDK's openUserSettings starts by class name; the account app is
 * not here): it shows the account it was opened for and a sign-out button (android.R.id.button1),
 * which signs out as AccountApp.signOut does and closes the page. */
package com.lenovo.lsf.account;

import android.accounts.Account;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PsUserSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        Account account = getIntent().getParcelableExtra("account");
        TextView name = new TextView(this);
        name.setText(account == null ? "" : account.name);
        page.addView(name);
        Button signOut = new Button(this);
        signOut.setId(android.R.id.button1);
        signOut.setText("Sign out");
        signOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountApp.signOut(PsUserSettingActivity.this);
                finish();
            }
        });
        page.addView(signOut);
        setContentView(page);
    }
}
