/*
 * Handles the ContentProviderBinder element. parse reads its Variable children up to the end tag,
 * then queries the provider once and writes the first row's matching columns into the engine's
 * variables.
 */
package com.zk.adengine.lk_variable;

import android.database.Cursor;
import android.net.Uri;

import com.zk.adengine.lk_sdk.EngineContext;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * The "ContentProviderBinder" element: queries the provider at uri and copies the first row's
 * columns into the variables its "Variable" children name (name, column).
 */
public class ContentProviderParser {
    public final EngineContext engine;

    public ContentProviderParser(EngineContext engine) {
        this.engine = engine;
    }

    public boolean parse(XmlPullParser parser, String endTag) {
        String uri = parser.getAttributeValue(null, "uri");
        // Each entry is {variable name, column name}.
        ArrayList<String[]> bindings = new ArrayList<>();
        try {
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.END_DOCUMENT) {
                    // A document that ends before endTag is a failed parse.
                    return false;
                }
                if (event == XmlPullParser.START_TAG && "Variable".equals(parser.getName())) {
                    bindings.add(new String[]{parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "column")});
                } else if (event == XmlPullParser.END_TAG && endTag.equals(parser.getName())) {
                    break;
                }
            }
            // The query has no projection, selection or sort, so all columns come back, and only
            // the first row is read; try-with-resources closes the cursor.
            try (Cursor cursor = engine.context.getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
                // A null or empty result still counts as success, with no variables changed.
                if (cursor == null || !cursor.moveToFirst()) {
                    return true;
                }
                for (String[] binding : bindings) {
                    int index = cursor.getColumnIndex(binding[1]);
                    // Columns the row lacks are skipped, leaving their variables as they were.
                    if (index >= 0) {
                        engine.variables.setValue(binding[0], cursor.getString(index));
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
