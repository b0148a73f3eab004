/*
 * Reads the identifier from a vendor content provider. isSupported reports whether the provider
 * authority resolves, computing the answer through LazyHolder.get. fetch queries the provider with
 * "oaid" as the selection argument and reads the "value" column of the first row. Any Throwable
 * during the query is printed and yields null. Once a cursor is obtained, it is closed on every
 * path.
 */
package core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import copy.OaidProvider;
import count.LazyHolder;

public final class MeizuProvider implements OaidProvider {
    /**
     * Any exception, or a missing PackageManager, makes the check return false.
     */
    public LazyHolder checker = new LazyHolder() {
        @Override
        public Object create(Object[] args) {
            boolean found = false;

            try {
                PackageManager packageManager = ((Context)args[0]).getPackageManager();
                if (packageManager != null) {
                    // Returns true when the authority resolves; otherwise it returns the local
                    // found flag, which is false.
                    return packageManager.resolveContentProvider("com.meizu.flyme.openidsdk", 0) != null ? true : found;
                }
            } catch (Exception e) {
            }

            return Boolean.FALSE;
        }
    };

    public MeizuProvider() {
    }

    @Override
    public boolean isSupported(Context context) {
        // A null context short-circuits to false before the checker runs.
        return context != null && (Boolean)this.checker.get(context);
    }

    @Override
    public OaidResult fetch(Context context) {
        Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;

        OaidResult result;
        try {
            // Passes "oaid" as the selection arguments, with a null projection, selection and sort
            // order.
            cursor = resolver.query(uri, null, null, new String[]{"oaid"}, null);
            if (cursor == null) {
                return null;
            }

            OaidResult fetched = new OaidResult();
            String value = null;
            if (!cursor.isClosed()) {
                // On an empty cursor the later getString throws, and the Throwable catch then
                // returns null.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex("value");
                if (columnIndex >= 0) {
                    value = cursor.getString(columnIndex);
                }
            }

            // A closed cursor or a missing "value" column still produces a result, with oaid null;
            // limited is never set, so it stays false.
            fetched.oaid = value;
            result = fetched;
        } catch (Throwable e) {
            e.printStackTrace();
            result = null;
            return result;
        } finally {
            // The finally block closes the cursor on every path, including the early return from
            // the catch.
            if (cursor != null) {
                cursor.close();
            }

        }

        return result;
    }
}
