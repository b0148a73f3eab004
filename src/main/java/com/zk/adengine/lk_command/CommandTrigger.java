package com.zk.adengine.lk_command;

import com.zk.adengine.lk_expression.Expression;
import com.zk.adengine.lk_sdk.EngineContext;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * The "Trigger" element: its "Command" children run in order each time the content is shown. A
 * command either sets a variable (target, with a literal value or a numeric expression) or sends
 * an event to the host (event, with value as its result).
 */
public class CommandTrigger {
    public final EngineContext engine;
    public final ArrayList<String[]> commands = new ArrayList<>();

    public CommandTrigger(EngineContext engine) {
        this.engine = engine;
    }

    public boolean parse(XmlPullParser parser, String endTag) {
        try {
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.END_DOCUMENT) {
                    return false;
                }
                if (event == XmlPullParser.START_TAG && "Command".equals(parser.getName())) {
                    commands.add(new String[]{parser.getAttributeValue(null, "target"), parser.getAttributeValue(null, "value"),
                            parser.getAttributeValue(null, "expression"), parser.getAttributeValue(null, "event")});
                } else if (event == XmlPullParser.END_TAG && endTag.equals(parser.getName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    public void execute() {
        for (String[] command : commands) {
            if (command[3] != null) {
                if (engine.callback != null) {
                    engine.callback.onEvent(command[3], 0, command[1]);
                }
            } else if (command[0] != null) {
                String value = command[1];
                if (command[2] != null) {
                    float number = new Expression(engine, null, command[2], 0f, null, true).getValue();
                    value = number == (int) number ? String.valueOf((int) number) : String.valueOf(number);
                }
                engine.variables.setValue(command[0], value);
            }
        }
    }
}
