/*
 * Walks a variable section of the XML and gives each ContentProviderBinder or SensorBinder child
 * to a new sub-parser. Each sub-parser consumes the stream up to its own closing tag, and then
 * this loop resumes. Returns true at endTag.
 */
package com.zk.adengine.lk_variable;

import com.zk.adengine.lk_sdk.EngineContext;

import org.xmlpull.v1.XmlPullParser;

public class VariableParser {

	public EngineContext engine;

	public VariableParser(EngineContext engine) {
		this.engine = engine;
	}

	public boolean parse(XmlPullParser parser, String endTag) {

		try {
			for (int eventType = parser
					.next(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
							.next()) {

				switch (eventType) {
				case XmlPullParser.START_TAG:

					if (parser.getName().equals("ContentProviderBinder")) {
						new ContentProviderParser(engine).parse(parser,
								"ContentProviderBinder");
					}

					else if (parser.getName().equals("SensorBinder")) {
						// A new SensorParser per element keeps index slots from carrying over
						// between sensors; its return value is ignored.
						new SensorParser(engine).parse(parser, "SensorBinder");
					}
					break;

				case XmlPullParser.END_TAG:
					if (parser.getName().equals(endTag)) {
						return true;
					}
					break;

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// False when the document ends before endTag or parsing throws.
		return false;
	}

}
