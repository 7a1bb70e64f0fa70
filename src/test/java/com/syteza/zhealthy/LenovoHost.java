package com.syteza.zhealthy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;

import com.lenovo.lsf.account.AccountApp;
import com.lenovo.lsf.account.PsUserSettingActivity;
import com.lenovo.lsf.account.UkiProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import localserver.IdServer;

/**
 * The phone's side of Lenovo ID, set up as a Lenovo phone has it preinstalled: the account app
 * (package com.lenovo.lsf with its settings page and user-info provider), and the
 * com.lenovo.ChangeServerAddress package whose files/lds.cfg points the SDK at the ID server
 * stand-in on loopback. The account "zhealthy_user" (user id 10000001) signs in unless a test sets
 * another.
 */
final class LenovoHost {

    private static IdServer server;

    private LenovoHost() {
    }

    static void install(Application app) {
        try {
            if (server == null) {
                server = new IdServer();
                server.start(0);
            }
            ShadowPackageManager packages = shadowOf(app.getPackageManager());
            PackageInfo lsf = newPackage(AccountApp.PACKAGE);
            lsf.versionName = "V5.2.0";
            ProviderInfo uki = new ProviderInfo();
            uki.authority = UkiProvider.AUTHORITY;
            uki.name = UkiProvider.class.getName();
            uki.packageName = AccountApp.PACKAGE;
            uki.applicationInfo = lsf.applicationInfo;
            lsf.providers = new ProviderInfo[] {uki};
            ActivityInfo settings = new ActivityInfo();
            settings.name = PsUserSettingActivity.class.getName();
            settings.packageName = AccountApp.PACKAGE;
            settings.applicationInfo = lsf.applicationInfo;
            lsf.activities = new ActivityInfo[] {settings};
            packages.installPackage(lsf);

            PackageInfo change = newPackage("com.lenovo.ChangeServerAddress");
            change.applicationInfo.dataDir = RuntimeEnvironment.getTempDirectory()
                    .createIfNotExists(change.packageName).toString();
            packages.installPackage(change);
            File files = new File(change.applicationInfo.dataDir, "files");
            files.mkdirs();
            try (Writer cfg = new FileWriter(new File(files, "lds.cfg"))) {
                cfg.write(server.getBaseUrl() + "\n");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        setAccount("zhealthy_user", "10000001");
    }

    /** The account the user signs in with next: kept by the ID server, typed at the login page. */
    static void setAccount(String name, String userId) {
        server.putAccount(name, userId);
        AccountApp.setLocalAccount(name);
    }

    private static PackageInfo newPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.enabled = true;
        return info;
    }
}
