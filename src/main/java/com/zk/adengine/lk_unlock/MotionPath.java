/*
 * Reads an offset and a list of "Position" points from XML and then turns one scalar movement
 * value into an (x, y) point on that polyline. When the closing tag is reached, parse fixes the
 * main axis by comparing the extents between the first and last point. move sends each call to
 * moveAlongX or moveAlongY. Either one pins the result to an endpoint when the path is not cyclic,
 * or otherwise interpolates linearly on a segment, and stores the result plus the offsets in
 * positionX and positionY for the getters. parse must succeed before move is called, and
 * interpolation needs at least two points.
 */
package com.zk.adengine.lk_unlock;

import com.zk.adengine.lk_expression.Expression;
import com.zk.adengine.lk_sdk.EngineContext;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Polyline built from "Position" points. A movement value is taken along the
 * path's main axis and the other coordinate is interpolated between points.
 */
public class MotionPath {
	public EngineContext context;
	public ArrayList<PathPoint> points;
	/**
	 * Set once at the end of parse; it decides whether move reads its X input or its Y input.
	 */
	public boolean vertical;
	/**
	 * The last computed coordinates, offsets included, as returned by getPosition and
	 * getPositionY.
	 */
	public float positionX, positionY;
	/**
	 * Shifts added to every computed position; both default to 0 and are read again through
	 * getValue on each move.
	 */
	public Expression xOffset, yOffset;
	
	public static class PathPoint {
		public Expression xExpr;
		public Expression yExpr;
		
		public PathPoint(Expression xExpr, Expression yExpr) {
			this.xExpr = xExpr;
			this.yExpr = yExpr;
		}
	}
	
	public MotionPath(EngineContext context) {
		this.context = context;
		points = new ArrayList<PathPoint>();
	}
	
	public boolean parse(XmlPullParser parser, String endTag) {
		try {
			// The offsets come from the x and y attributes of the path element itself, before any
			// child is read.
			xOffset = new Expression(context, null, parser.getAttributeValue(null, "x"), 0.0f, null, true);
	        yOffset = new Expression(context, null, parser.getAttributeValue(null, "y"), 0.0f, null, true);
	        
			while(true) {
				int event = parser.next();
				if(event == XmlPullParser.END_DOCUMENT) {
	                break;
	            }
	              
	            switch (event) {
		            case XmlPullParser.START_TAG:
		            	String name = parser.getName();
		            	
		            	// Other child tags are skipped; the points keep document order, which sets
		            	// the order of the segments used for interpolation.
		            	if(name.equals("Position")) {
		            		PathPoint point = new PathPoint(new Expression(context, null, parser.getAttributeValue(null, "x"), 0.0f, null, true),
		            										new Expression(context, null, parser.getAttributeValue(null, "y"), 0.0f, null, true));
		            		points.add(point);
		            	}
		            	
		            	break;
		            case XmlPullParser.END_TAG:
		            	if(parser.getName().equals(endTag)) {
		            		// At least one Position is required here; with none, get(0) throws
		            		// IndexOutOfBoundsException, which the two catch clauses below do not
		            		// handle.
		            		PathPoint first = points.get(0);
		            		PathPoint last = points.get(points.size() - 1);
		            		// The path runs along Y when its vertical extent exceeds the horizontal one
		            		if(Math.abs(first.xExpr.getValue() - last.xExpr.getValue()) < Math.abs(first.yExpr.getValue() - last.yExpr.getValue())) {
		            			// For example, first (0,0) and last (30,100) give 30 < 100, so the
		            			// path is vertical; equal extents leave it horizontal.
		            			vertical = true;
		            		}
		            		
		            		return true;
		            	}
		            	
		            	break;
	            }
			}
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
           e.printStackTrace();
        }
		
		return false;
	}
	
	public final void moveAlongX(float value, boolean cyclic) {
		// The value is measured from the x of the first listed point, taken before the swap below.
		float positionX = points.get(0).xExpr.getValue() + value;
		PathPoint first = points.get(0);
		float firstX = first.xExpr.getValue();
		PathPoint last = points.get(points.size() - 1);
		float lastX = last.xExpr.getValue();
		
		// Swapping makes firstX the smaller end, so the clamp tests work for paths drawn right to
		// left; the points list itself is not reordered.
		if(firstX > lastX) {
			PathPoint tmp = last;
			last = first;
			first = tmp;
			
			float tmpx = lastX;
			lastX = firstX;
			firstX = tmpx;
		}
		
		float positionY = 0.0f;
		
		// Example of a non-cyclic path with x from 0 to 100: a value of 150 gives 150, which is at
		// least lastX, so the result is pinned to the last point's x plus xOffset and that point's
		// y.
		if(positionX <= firstX && !cyclic) {
			this.positionX = first.xExpr.getValue() + xOffset.getValue();
			positionY = first.yExpr.getValue();
		}else if(positionX >= lastX && !cyclic) {
			this.positionX = last.xExpr.getValue() + xOffset.getValue();
			positionY = last.yExpr.getValue();
		}else {
			PathPoint pre = null, next = null;
			
			// Past the ends the first or last segment is extended, otherwise the enclosing segment is used
			if(positionX <= firstX && cyclic) {
				pre = points.get(0);
				next = points.get(1);
			}else if(positionX >= lastX && cyclic) {
				pre = points.get(points.size() - 2);
				next = points.get(points.size() - 1);
			}else {
				for (int i = 0; i < points.size() - 1; i++) {
					pre = points.get(i);
					next = points.get(i + 1);
					
					// A product of zero or less means positionX lies between the two x values,
					// ends included. For points at x 0, 50 and 100 and positionX 70, the first
					// segment gives 70*20 > 0, the second gives 20*(-30) <= 0, and the loop stops
					// there.
					if((positionX - pre.xExpr.getValue()) * (positionX - next.xExpr.getValue()) <= 0) {
						break;
					}
				}
			}
			
			// Linear interpolation on the chosen segment: for pre (50,10), next (100,30) and
			// positionX 70, y = 20/50*20+10 = 18. Equal x values on the segment make the divisor
			// zero, which in float arithmetic gives NaN or infinity rather than an exception.
			positionY = (positionX - pre.xExpr.getValue()) / (next.xExpr.getValue() - pre.xExpr.getValue())
					* (next.yExpr.getValue() - pre.yExpr.getValue()) + pre.yExpr.getValue();
			this.positionX = positionX + xOffset.getValue();
		}
		
		this.positionY = positionY + yOffset.getValue();
	}
	
	public final void moveAlongY(float value, boolean cyclic) {
		// Mirrors moveAlongX with the axes exchanged: the value is measured from the y of the
		// first listed point.
		float positionY = points.get(0).yExpr.getValue() + value;
		PathPoint first = points.get(0);
		float firstY = first.yExpr.getValue();
		PathPoint last = points.get(points.size() - 1);
		float lastY = last.yExpr.getValue();
		
		if(firstY > lastY) {
			PathPoint tmp = last;
			last = first;
			first = tmp;
			
			float tmpy = lastY;
			lastY = firstY;
			firstY = tmpy;
		}
		
		float positionX = 0.0f;
		
		if(positionY <= firstY && !cyclic) {
			positionX = first.xExpr.getValue();
			this.positionY = first.yExpr.getValue();
		}else if(positionY >= lastY && !cyclic) {
			positionX = last.xExpr.getValue();
			this.positionY = last.yExpr.getValue();
		}else {
			PathPoint pre = null, next = null;
			
			// Past the ends the first or last segment is extended, otherwise the enclosing segment is used
			if(positionY <= firstY && cyclic) {
				pre = points.get(0);
				next = points.get(1);
			}else if(positionY >= lastY && cyclic) {
				pre = points.get(points.size() - 2);
				next = points.get(points.size() - 1);
			}else {
				for (int i = 0; i < points.size() - 1; i++) {
					pre = points.get(i);
					next = points.get(i + 1);
					
					if((positionY - pre.yExpr.getValue()) * (positionY - next.yExpr.getValue()) <= 0) {
						break;
					}
				}
			}
			
			positionX = (positionY - pre.yExpr.getValue()) / (next.yExpr.getValue() - pre.yExpr.getValue())
					* (next.xExpr.getValue() - pre.xExpr.getValue()) + pre.xExpr.getValue();			
			this.positionY = positionY;
		}
		
		this.positionX = positionX + xOffset.getValue();
		// Uses += because every branch above has already stored the unshifted y in this.positionY.
		this.positionY += yOffset.getValue();
	}
	
	public void move(float valueX, float valueY, boolean cyclic) {
		// Only one of valueX or valueY is used, chosen by the orientation fixed in parse.
		if(!vertical) {
			moveAlongX(valueX, cyclic);
		}else {
			moveAlongY(valueY, cyclic);
		}
	}
	
	public float getPosition() {
		// Returns the x coordinate, including xOffset.
		return positionX;
	}
	
	public float getPositionY() {
		return positionY;
	}
}
