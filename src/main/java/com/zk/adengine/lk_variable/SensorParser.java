/*
 * Reads one sensor binder element from an XML pull stream. It fills a four-slot array with
 * variable names, placed by each Variable child's index attribute. When the closing tag arrives,
 * it hands the sensor type and the array to the engine's sensor binder.
 */
package com.zk.adengine.lk_variable;

import com.zk.adengine.lk_sdk.EngineContext;

import org.xmlpull.v1.XmlPullParser;

public class SensorParser {
    public String[] variables;
    public EngineContext engine;


    public SensorParser(EngineContext engine) {
        this.engine = engine;
        // There are four slots, so index attributes must be 0 to 3. Any slot with no matching
        // Variable stays null, and a repeated index overwrites the earlier name.
        variables = new String[4];
    }

    // Collects the indexed Variable names until endTag closes, then binds them to the sensor type.
    public boolean parse(XmlPullParser parser, String endTag) {
        // The type is read before the parser advances, so the caller must leave the parser on the
        // opening tag.
        String type = parser.getAttributeValue(null, "type");
        try {
            for (int eventType = parser
                    .next(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
                    .next()) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("Variable")) {
                        // A missing, non-numeric or out-of-range index throws; the catch then ends
                        // parsing without binding.
                        int index = Integer.parseInt(parser.getAttributeValue(
                                null, "index"));
                        variables[index] = parser.getAttributeValue(null,
                                "name");
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals(endTag)) {
                        engine.sensorBinder.bind(type, variables);
                        return true;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when the document ends before endTag or an exception occurs; nothing is bound
        // then.
        return false;
    }
}
