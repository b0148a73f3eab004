/*
 * Turns an Android database Cursor into one map keyed by column name. cursorToMap guards and
 * always closes the cursor, readRows walks each row, and readRow converts one row's typed values.
 * Rows merge into a single map, so a later row's value for a column replaces an earlier one.
 */
package extend;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public abstract class ResponseUtil {

    /**
     * 封装Cursor对象
     * */
    public static Map cursorToMap(Cursor cursor) {
        // A null or already-closed cursor yields null, not an empty map.
        if (cursor == null || cursor.isClosed()) {
            return null;
        }

        Map map = null;
        try {
            map = readRows(cursor);
            // The finally block still closes the cursor after this return, so callers must not
            // reuse it.
            return map;
        } catch (Throwable e) {
            Logger.logThrowable("ResponseUtil", e);
        } finally {
            try {
                cursor.close();
            } catch (Throwable e) {
                Logger.logThrowable("ResponseUtil", e);
            }
        }

        // Reached only when reading threw; the error is logged and null returned.
        return null;
    }

    public static Map readRows(Cursor cursor) {
        Map map = new HashMap();

        // moveToFirst also positions the cursor, so the do-while reads row 0 before advancing.
        if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst())
            return map;

        do {
            Map tempMap = readRow(cursor);
            map.putAll(tempMap);
        } while (cursor.moveToNext());

        return map;
    }

    public static Map readRow(Cursor cursor) {
        Map map = new HashMap();

        Object value;
        String[] columns = cursor.getColumnNames();
        int columnIndex;
        for (String column : columns) {
            columnIndex = cursor.getColumnIndex(column);
            // Integer columns become Long and float columns Double; for example, a stored 3 maps
            // to 3L.
            switch (cursor.getType(columnIndex)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    value = cursor.getLong(columnIndex);
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    value = cursor.getDouble(columnIndex);
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    value = cursor.getString(columnIndex);
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    value = cursor.getBlob(columnIndex);
                    break;
                default:
                    // Null columns are not added to the map
                    continue;
            }
            map.put(column, value);
        }

        return map;
    }

}
