/*
 * Creates ad views for an activity, keeps each one in a map keyed by its view id, and passes later
 * commands on a returned View to it only when it is an AdView, ignoring any other view. setContext
 * must run before creation, since both create methods return null while context is null. release
 * destroys every registered view, empties the map and clears context, so creation returns null
 * again until setContext is called. createViewAsync builds the view at once but prepares,
 * registers and optionally triggers it on the main looper. Each command catches and prints any
 * Throwable instead of passing it to the caller.
 */
package com.zk.adengine.lk_sdkwrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.wrapper.ZkViewSDK;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class AdViewManager {
    /**
     * Raw map from view id to AdView; release casts its values to AdView, so only AdView entries
     * may be put here.
     */
    public HashMap views = new HashMap<>();
    public Context context;
    public View createView(Activity activity, String widgetName, int x, int y, boolean needTrigger,HashMap parameters, ZkViewSDK.ActionCallBack clickCallBack,int priority, Map expandParams,int type) {
        if(context== null){
            return null;
        }
       final AdView view = new AdView(activity,context,type,widgetName,parameters,priority, expandParams, clickCallBack);
        // The order is position first, then registration, then the optional trigger; if prepare
        // throws, the exception leaves createView and the view is never registered.
        view.prepare(x,y);
        if(views!=null) {
            views.put(view.getViewId(), view);
        }
        if(needTrigger){
            view.trigger();
        }
        return view;
    }

    public void release(){
        try {
            if(views!=null) {
                for (AdView adView : (Collection<AdView>) views.values()) {
                    adView.destroy();
                }
                // Emptied only after the loop, so destroy runs on every registered view first; a
                // throw from any destroy skips both this clear and the context reset and lands in
                // the catch.
                views.clear();
            }
            context = null;
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
    public synchronized void setContext(Context context){
        this.context = context;
    }
    public synchronized void refreshView(View ref){
        try{
            if(ref!=null&&ref instanceof AdView){
                ((AdView)ref).refresh();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
    public synchronized void removeView(View ref){
        try{
            if(ref!=null&&ref instanceof AdView){
                ((AdView)ref).detach();
                // Detach runs even for a view that was never registered, such as an async view
                // whose main-thread setup has not run yet.
                if(views!=null&&views.containsKey(((AdView)ref).getViewId())){
                    views.remove(((AdView)ref).getViewId());
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
    public synchronized void checkView(View ref){
        try{
            if(ref!=null&&ref instanceof AdView){
                ((AdView)ref).trigger();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public void setCountDown(View ref,int countdown){
        try{
            if(ref!=null&&ref instanceof AdView){
                ((AdView)ref).setCountDownTime(countdown);
                ((AdView)ref).startCountDown();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
    public void applyBackup(View ref,int location,int locationExtra) {
        try {
            if (ref != null && ref instanceof AdView) {
                ((AdView) ref).update(location,locationExtra);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void applyBenchmark(View ref,HashMap params) {
        try{
            if(ref!=null&&ref instanceof AdView){
                ((AdView)ref).updateParams(params);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
    public View broadcastTo(View ref,String payload){
        try{
            if(ref!=null&&ref instanceof AdView){
              // Gives whatever findChildView returns for payload, or null when ref is null, is not
              // an AdView, or the lookup throws.
              return ((AdView)ref).findChildView(payload);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return null;
    }
    public void setMute(View ref,boolean isMute){
        try{
            if(ref!=null&&ref instanceof AdView){
                ((AdView)ref).setVideoMute(isMute);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
    public View createViewAsync (final Activity activity, final String widgetName, final int x, final int y, final boolean checker,  final HashMap params, final ZkViewSDK.ActionCallBack adClickCallBack,final int priority,  final Map expandParams,final int layoutParamsType) {
        if(context== null){
            return null;
        }
        // Built on the calling thread, so the view handed back is not yet prepared or registered
        // when this method returns.
        final AdView view = new MainThreadAdView(activity,context,layoutParamsType,widgetName,params,priority,expandParams,adClickCallBack);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable(){
            @Override
            public void run() {
                try{
                    // Checks context again because release may run between posting and execution;
                    // in that case the view is dropped without being prepared or registered.
                    if(view==null||context==null){return;}
                    view.prepare(x, y);
                    if(views!=null) {
                        views.put(view.getViewId(), view);
                    }
                    if(checker){
                        view.trigger();
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        });
        return view;
    }
};
