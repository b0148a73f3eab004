/*
 * Builds and drives one piece of engine content. createView makes the EngineContext and registers
 * parsers for "Var" and "VariableBinders" on the ElementSet. It then parses manifest.xml from the
 * content directory and returns the context's container, and the listener gets "success" or a
 * "fail: ..." reason. resume shows the elements and starts the bound sensors through the callback,
 * pause only marks the content paused, and destroy hides and empties everything. createView must
 * run first: before it, engineContext, dataCenter and elements are null, and the other methods do
 * nothing or return null or 0.
 */
package com.zk.adengine.lk_sdk;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Xml;
import android.view.View;

import com.zk.adengine.lk_interfaces.AdListener;
import com.zk.adengine.lk_interfaces.BitmapResource;
import com.zk.adengine.lk_interfaces.EngineCallback;
import com.zk.adengine.lk_sdk.interfaces.Callback;
import com.zk.adengine.lk_unlock.ElementSet;
import com.zk.adengine.lk_variable.VariableManager;
import com.zk.adengine.lk_variable.VariableParser;
import com.zk.adengine.lk_view.AdContainerView;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.Map;

/**
 * Loads one piece of engine content: the directory's manifest.xml, whose root element holds "Var"
 * (name, value) initial variables, "VariableBinders" and the elements ElementSet parses. The
 * content is shown (its Trigger run, its sensors started) when the engine is first resumed.
 */
public class EngineUtil {
    public static final String LOAD_SUCCESS = "success";
    public static final String MANIFEST = "manifest.xml";

    public final Context context;
    public final EngineCallback callback;
    public String channelName;
    public VariableManager dataCenter;
    public int blockValue;
    public float applicationValue;
    public int blobValue;
    public int changeValue;
    public int loadType;
    public int cacheFlag;
    public BitmapResource bitmapResource;
    public EngineContext engineContext;
    public ElementSet elements;
    /**
     * Starts true so the first resume after createView shows the content; resume only acts while
     * this is true.
     */
    public boolean paused = true;
    /**
     * Set once, so sensors are started through the callback at most once for this instance,
     * however often resume runs.
     */
    public boolean sensorsStarted;

    public EngineUtil(Context context, EngineCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public void setCacheFlag(int flag) {
        cacheFlag = flag;
    }

    /** A host image shown behind the content. */
    public void setBitmapResource(BitmapResource resource) {
        bitmapResource = resource;
        // The drawable is applied only once a container exists and the resource has a bitmap;
        // otherwise the resource is only stored, and createView applies it later.
        if (engineContext != null && resource != null && resource.getBitmap() != null) {
            engineContext.container.setBackground(new BitmapDrawable(context.getResources(), resource.getBitmap()));
        }
    }

    /** Parses the content at uri and tells the listener whether it loaded. */
    public View createView(String uri, AdListener listener) {
        // Each call builds a fresh context, variable store and element set, replacing those of any
        // earlier call.
        engineContext = new EngineContext(context, callback, uri);
        dataCenter = engineContext.variables;
        elements = new ElementSet(engineContext);
        // A "Var" tag sets its variable to the tag's value attribute, e.g. <Var name="score"
        // value="3"/> makes score "3".
        elements.parsers.put("Var", (Callback) data -> {
            XmlPullParser parser = (XmlPullParser) data;
            String name = parser.getAttributeValue(null, "name");
            dataCenter.getValue(name);
            dataCenter.getVariable(name).setValue(parser.getAttributeValue(null, "value"));
            return null;
        });
        elements.parsers.put("VariableBinders", (Callback) data -> new VariableParser(engineContext).parse((XmlPullParser) data, "VariableBinders"));
        String status;
        try (Reader reader = new FileReader(new File(uri, MANIFEST))) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(reader);
            // Advances past the prolog to the root start tag, whose name then bounds
            // parseChildren.
            while (parser.next() != XmlPullParser.START_TAG) {
                // skip to the root element
            }
            status = elements.parseChildren(parser, parser.getName()) ? LOAD_SUCCESS : "fail: bad content";
        } catch (Exception e) {
            // Any failure opening or reading the manifest, e.g. a missing file, is reported as
            // "fail: " plus the exception's message instead of being thrown.
            status = "fail: " + e.getMessage();
        }
        // Reapplies a resource set before createView now that the container exists.
        setBitmapResource(bitmapResource);
        if (listener != null) {
            listener.onLoad(status);
        }
        return engineContext.container;
    }

    /** A variable as a number; 0 when unset or not a number. */
    public float getFloatValue(String name) {
        // Values are trimmed before parsing, so " 2.5 " gives 2.5, while "abc" or an unset name
        // gives 0.
        String value = dataCenter == null ? null : dataCenter.getValue(name);
        try {
            return value == null ? 0f : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public View findView(String name) {
        return engineContext == null ? null : engineContext.findViewByName(name);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        // Returns when already running or before createView, so repeated resume calls show the
        // content once per pause.
        if (!paused || elements == null) {
            return;
        }
        paused = false;
        elements.show();
        if (!sensorsStarted && callback != null) {
            sensorsStarted = true;
            // Each sensorBinder entry maps an event type to its argument names, which are passed
            // unchanged to the callback.
            for (Map.Entry<String, String[]> binding : engineContext.sensorBinder.bindings.entrySet()) {
                callback.startSensor(binding.getKey(), binding.getValue());
            }
        }
    }

    public void setMute(boolean mute) {
        if (engineContext == null) {
            return;
        }
        // Only direct children of the container that are AdContainerView are muted; deeper views
        // are not visited.
        for (int i = 0; i < engineContext.container.getChildCount(); i++) {
            View child = engineContext.container.getChildAt(i);
            if (child instanceof AdContainerView) {
                ((AdContainerView) child).setVideoMute(mute);
            }
        }
    }

    public void destroy() {
        if (engineContext == null) {
            return;
        }
        // Hides the elements before their views are removed, then clears the variables and
        // releases the context.
        elements.setShown(false);
        engineContext.container.removeAllViews();
        dataCenter.clear();
        engineContext.release();
    }
}
