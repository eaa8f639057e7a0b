package com.valrovan.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.UUID;

/**
 * Stand-in for the device's OAID service, which offers the device's anonymous advertising id as a
 * content provider (authority "device.oaid": one row, column "value"). The id is made once per
 * device and kept until the user resets it. A run registers it with
 * Robolectric.setupContentProvider(OaidServiceProvider.class, "device.oaid").
 */
public class OaidServiceProvider extends ContentProvider {
    private static String sOaid;

    /** The device's current OAID. */
    public static synchronized String oaid() {
        if (sOaid == null) {
            sOaid = UUID.randomUUID().toString();
        }
        return sOaid;
    }

    /** The user resets the advertising id: a new one is made. */
    public static synchronized void reset() {
        sOaid = null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        cursor.addRow(new Object[]{oaid()});
        return cursor;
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
