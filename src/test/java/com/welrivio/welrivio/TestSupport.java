package com.welrivio.welrivio;

import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Shared test setup: a fresh database for each test. */
final class TestSupport {

    private TestSupport() {
    }

    /**
     * DatabaseHelper keeps one static instance; Robolectric gives each test a new application,
     * so the instance of an earlier test is dropped before the test starts.
     */
    static DatabaseHelper freshDatabase() {
        try {
            Field field = DatabaseHelper.class.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The value of a setting row, or null when there is none. */
    static String setting(DatabaseHelper db, String name) {
        Cursor c = db.getSetting(name);
        try {
            return c.moveToFirst() ? c.getString(c.getColumnIndex("value")) : null;
        } finally {
            c.close();
        }
    }
}
