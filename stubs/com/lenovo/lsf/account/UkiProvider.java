/* Stand-in for the Lenovo account app's user-info provider, content://com.lenovo.lsf.data.uki (the
 * account app is not here). For the signed-in account, "uki" is its alias and gender, a line each
 * as UkiCacheStore reads them (an account that set no alias goes by its name; no gender is set), and
 * "avatar" a PNG of its avatar, a plain placeholder: one solid square. Signed out, or for another
 * path, there is no such file. */
package com.lenovo.lsf.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class UkiProvider extends ContentProvider {
    public static final String AUTHORITY = "com.lenovo.lsf.data.uki";
    private static final int AVATAR_SIZE = 96;
    private static final int AVATAR_COLOR = 0xFF2E7D9A;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Account[] accounts = AccountManager.get(getContext()).getAccountsByType(AccountApp.ACCOUNT_TYPE);
        String path = uri.getLastPathSegment();
        if (accounts.length == 0) {
            throw new FileNotFoundException("signed out: " + uri);
        }
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        if ("uki".equals(path)) {
            byte[] lines = (accounts[0].name + "\n\n").getBytes(StandardCharsets.UTF_8);
            content.write(lines, 0, lines.length);
        } else if ("avatar".equals(path)) {
            Bitmap avatar = Bitmap.createBitmap(AVATAR_SIZE, AVATAR_SIZE, Bitmap.Config.ARGB_8888);
            avatar.eraseColor(AVATAR_COLOR);
            avatar.compress(Bitmap.CompressFormat.PNG, 100, content);
        } else {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(getContext().getCacheDir(), "uki_" + path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            content.writeTo(out);
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
