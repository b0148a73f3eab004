/*
 * Plays a circular-reveal animation on a view, hides the view when it ends and then runs a
 * follow-up action, and uses this to move an ad onto the activity's decor view before handing over
 * to a floating container. show builds the FloatingContainer first. For TYPE_ANIMATED it lets an
 * AnimatedAdView play and circles it away when that view's own animation ends; otherwise it moves
 * the given AdView into the decor view and circles that away. In both cases the end action shows
 * the floating container, and for TYPE_PLAIN it also destroys the AdView. getInstance creates the
 * single shared instance on its first call.
 */
package com.zk.adengine.lk_sdkwrapper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public class CircularRevealHelper {
    public static CircularRevealHelper instance = null;
    /**
     * Values for AnimConfig.type; show treats any value other than TYPE_ANIMATED like the plain
     * path, but only exactly TYPE_PLAIN destroys the ad afterwards.
     */
    public static int TYPE_PLAIN = 0,TYPE_ANIMATED = 1;
    public static class AnimConfig{
        public int type = 0;
        public float density = 1.0f;
        /**
         * Five comma-separated integers in the form revealCircle parses; null or empty keeps that
         * method's defaults.
         */
        public String circleParams = null;
        public String basePath;
        public int priority = 0;
        public boolean autoStart = false,keepVisible = false,cancelable = false,recycle = false;
    }
    public static CircularRevealHelper getInstance(){
        if(instance == null){instance = new CircularRevealHelper();}
        return instance;
    }
    public void reveal(final View target,final AnimConfig config,final Runnable endAction){
        try{
            revealCircle(target,config.circleParams,config.density,endAction);
        }catch (Throwable e){e.printStackTrace();}
    }
    // param holds five comma-separated values; all but the last (duration in ms) are scaled
    public final void revealCircle(final View target,String param,float scale,final Runnable endAction){
        try{
            int centerX = 0;
            int centerY = 0;
            int startRadius = 0;
            int endRadius = 2500;
            int duration = 1000;
            if(!TextUtils.isEmpty(param)) {
                String[] revalParams = param.split(",");
                // Any other count of values, for example four, keeps every default: centre 0,0,
                // radius 2500 down to 0, and one second.
                if(revalParams!=null&&revalParams.length==5){
                    try {
                        // Each value is multiplied by scale and rounded by adding 0.5 and
                        // truncating: "100,200,300,0,500" at scale 2.0 gives centre 200,400,
                        // radius 600 to 0 and 500 ms. A bad number stops parsing there, so the
                        // values before it stay parsed and the rest keep their defaults.
                        centerX = (int)(Integer.parseInt(revalParams[0])*scale + 0.5f);
                        centerY = (int)(Integer.parseInt(revalParams[1])*scale + 0.5f);
                        endRadius = (int)(Integer.parseInt(revalParams[2])*scale + 0.5f);
                        startRadius = (int)(Integer.parseInt(revalParams[3])*scale + 0.5f);
                        duration = Integer.parseInt(revalParams[4]);
                    }catch (NumberFormatException ne){
                        ne.printStackTrace();
                    }
                }
            }
            // The third value is passed as the starting radius and the fourth as the final one, so
            // with defaults the circle shrinks from 2500 to 0 around the view's top-left corner.
            Animator animator = ViewAnimationUtils.createCircularReveal(target,centerX,centerY,endRadius,startRadius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(duration);
            animator.setStartDelay(0l);
            // Made visible so the animation can be seen; the end listener sets it invisible again
            // before running endAction.
            target.setVisibility(View.VISIBLE);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        target.setVisibility(View.INVISIBLE);
                        if(endAction!=null){
                            endAction.run();
                        }
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Throwable e){e.printStackTrace();}
    }

    public void show(final AdView adView, final Context appContext, Activity activity, final CircularRevealHelper.AnimConfig config){
        try{
            // activity must be non-null; a null activity ends in the outer catch and nothing is
            // shown.
            final ViewGroup rootView = (ViewGroup)((activity.getWindow()).getDecorView());
            final FloatingContainer floating = new FloatingContainer(appContext,rootView,config.basePath);
            final Runnable afterHide = new Runnable() {
                @Override
                public void run() {
                    if(floating!=null) {
                        floating.show();
                    }
                    if(config.type == CircularRevealHelper.TYPE_PLAIN&&adView!=null){
                        adView.destroy();
                    }
                }
            };
            if(config.type == CircularRevealHelper.TYPE_ANIMATED) {
                final AnimatedAdView animView = new AnimatedAdView(appContext,rootView,config.basePath);
                animView.setAnimEndRunable(new Runnable(){
                    @Override
                    public void run() {
                        CircularRevealHelper.this.reveal(animView, config,afterHide);
                    }
                });
                animView.resume();
            }else{
                // Any existing parent is removed first because a view can have only one parent,
                // and addView would throw otherwise.
                if(adView!=null) {
                    ViewGroup adParent = (ViewGroup)adView.getParent();
                    if(adParent!=null){
                        adParent.removeView(adView);
                    }
                    rootView.addView(adView);
                    CircularRevealHelper.this.reveal(adView, config,afterHide);
                }
            }
        }catch (Throwable e){e.printStackTrace();}
    }
}
