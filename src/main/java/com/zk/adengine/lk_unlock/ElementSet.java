/*
 * Builds a group of view elements from XML child tags and then moves, shows or hides them
 * together. The constructor fills a table that maps tag names to callbacks. parseChildren walks
 * the parser events and hands each start tag to the callback registered for its name, stopping at
 * the given closing tag. Each parse method creates a view and, if that view parses, places it
 * either under parentGroup or directly into the container, then records it in views. show,
 * setShown and move then work over that recorded list, and show also runs the optional trigger.
 */
package com.zk.adengine.lk_unlock;

import com.zk.adengine.lk_command.CommandTrigger;
import com.zk.adengine.lk_sdk.EngineContext;
import com.zk.adengine.lk_sdk.interfaces.Callback;
import com.zk.adengine.lk_sdk.interfaces.ElementView;
import com.zk.adengine.lk_view.AppContainer;
import com.zk.adengine.lk_view.ClickableView;
import com.zk.adengine.lk_view.GroupView;
import com.zk.adengine.lk_view.LabelView;
import com.zk.adengine.lk_view.NumberView;
import com.zk.adengine.lk_view.PictureView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;

public class ElementSet {
	public EngineContext context;
	public AppContainer container;
	/**
	 * Holds every element that parsed successfully, in document order, whether it went into the
	 * container or under parentGroup; move, show and setShown iterate over this list.
	 */
	public ArrayList views;
	/**
	 * Keeps only the most recent Trigger child, because each one replaces the last; a later
	 * Trigger that fails to parse resets it to null, and show runs it only when it is non-null.
	 */
	public CommandTrigger trigger;
	public HashMap parsers;
	public boolean active;
	
	/**
	 * Read at parse time: when it is non-null, new elements go under this group instead of into
	 * the container, so setCurrentGroup must be called before parseChildren for that to take
	 * effect.
	 */
	public GroupView parentGroup;
	
	public ElementSet(EngineContext context) {
		this.context = context;
		container = context.container;
		views = new ArrayList<>();
		
		// The tag table must exist before parseChildren runs, because it is looked up on every
		// start tag.
		registerParsers();
	}
	
	// Maps child tag names to the methods that parse them
	public final void registerParsers() {
		// Each callback casts its argument to XmlPullParser, which parseChildren passes while
		// positioned on the matching start tag, and returns null.
		parsers = new HashMap();
		parsers.put("Image", new Callback() {
			@Override
			public Object call(Object data) {
				parseImage((XmlPullParser) data);
				return null;
			}				
		});
		parsers.put("Frame", new Callback() {
			@Override
			public Object call(Object data) {
				parseFrame((XmlPullParser) data);
				return null;
			}				
		});
		parsers.put("Text", new Callback() {
			@Override
			public Object call(Object data) {
				parseText((XmlPullParser) data);
				return null;
			}				
		});
		parsers.put("ImageNumber", new Callback() {
			@Override
			public Object call(Object data) {
				parseImageNumber((XmlPullParser) data);
				return null;
			}				
		});
		parsers.put("Group", new Callback() {
			@Override
			public Object call(Object data) {
				parseGroup((XmlPullParser) data);
				return null;
			}				
		});
		parsers.put("Trigger", new Callback() {
			@Override
			public Object call(Object data) {
				parseTrigger((XmlPullParser) data);
				return null;
			}				
		});
	}
	
	public void move(float x, float y) {
		for(Iterator it = views.iterator(); it.hasNext(); ) {
			ElementView view = (ElementView) it.next();			
			view.onMove(x, y);
		}
	}
	
	public void setShown(boolean value) {
		for(Iterator it = views.iterator(); it.hasNext(); ) {
			ElementView view = (ElementView) it.next();
			// True hides with reset and false hides plainly; in both cases activity and visibility
			// are then set to zero and the set is marked inactive.
			if(value) {
				view.onHideWithReset();
			}else {
				view.onHide();
			}
			
			view.setActive(0.0f);
			view.setVisibility(0.0f);
		}
		
		active = false;
	}
	
	public void show() {
		for (Iterator it = views.iterator(); it.hasNext(); ) {
			ElementView view = (ElementView) it.next();
			view.setActive(1.0f);
			view.setVisibility(1.0f);
			view.onShow();
		}
		
		// The trigger runs only after every view has been made visible, and only if a Trigger
		// child parsed successfully.
		if(trigger != null) {
			trigger.execute();
		}
		
		active = true;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void setCurrentGroup(GroupView group) {
		parentGroup = group;
	}
	
	public final void parseImage(XmlPullParser parser) {
		PictureView image = new PictureView(context);
		// A view whose parse fails is neither attached nor recorded; the same pattern holds in
		// each parse method below.
		if(image.parseImage(parser, "Image")) {
			if(parentGroup != null) {
				image.setParentGroup(parentGroup);
			}else {
				container.addView(image);
			}
			
			views.add(image);
		}
	}
	
	public final void parseFrame(XmlPullParser parser) {
		ClickableView frame = new ClickableView(context);
		if(frame.parse(parser, "Frame")) {
			if(parentGroup != null) {
				frame.setParentGroup(parentGroup);
			}else {
				container.addView(frame);
			}
			
			views.add(frame);
		}
	}
	
	public final void parseText(XmlPullParser parser) {
		LabelView text = new LabelView(context);
		if(text.parse(parser, "Text")) {
			if(parentGroup != null) {
				text.setParentGroup(parentGroup);
			}else {
				container.addView(text);
			}
			
			views.add(text);
		}
	}
	
	public final void parseImageNumber(XmlPullParser parser) {
		NumberView number = new NumberView(context);
		if(number.parseNumber(parser, "ImageNumber")) {
			if(parentGroup != null) {
				number.setParentGroup(parentGroup);
			}else {
				container.addView(number);
			}
			
			views.add(number);
		}
	}
	
	public final void parseGroup(XmlPullParser parser) {
		GroupView group = new GroupView(context);
		if(group.parseGroup(parser, "Group")) {
			if(parentGroup != null) {
				// A nested group is linked with attachTo, whereas the leaf elements use
				// setParentGroup.
				group.attachTo(parentGroup);
			}else {
				container.addView(group);
			}
			
			views.add(group);
		}
	}
	
	public final void parseTrigger(XmlPullParser parser) {
		trigger = new CommandTrigger(context);
		if(!trigger.parse(parser, "Trigger")) {
			trigger = null;
		}
	}
	
	// Hands each child start tag to its registered parser until the closing tag is reached
	public boolean parseChildren(XmlPullParser parser, String cascadedTag) {
		try {
			while(true) {
				int event = parser.next();
				if(event == XmlPullParser.END_DOCUMENT) {
	                break;
	            }
	              
	            switch (event) {
		            case XmlPullParser.START_TAG:
		            	// Tags with no registered callback are ignored, but the loop keeps reading
		            	// events, so known tags nested inside them are still dispatched at this
		            	// level.
		            	Callback parser1 = (Callback) parsers.get(parser.getName());
		            	if(parser1 != null) {
		            		parser1.call(parser);
		            	}
		            	
		            	break;
		            case XmlPullParser.END_TAG:
		            	// Returns true only when the named closing tag is reached; reaching the
		            	// end of the document, or any Throwable (which is printed), ends with
		            	// false.
		            	if(parser.getName().equals(cascadedTag)) {
		            		return true;
		            	}
		            	
		            	break;
	            }
	        }
		}catch (Throwable e) {
            e.printStackTrace();
        }
		
		return false;
	}
}
