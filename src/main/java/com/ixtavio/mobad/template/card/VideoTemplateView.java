/*
 * Builds a video ad card as a stack of child views. From bottom to top these are a background, a
 * dimmed layer that holds the player's view, an optional finish strip, a bottom bar with app info
 * and sound/close controls, the renderer container, a buffering spinner and an end page, plus a
 * blur mask and thin progress bar for some types. The host drives it through chained setters and
 * setPlayState. setMaterialData creates the renderer on its first non-null call and then
 * re-applies any listeners stored earlier. While playing, a main-thread runnable polls the player
 * once a second and feeds the listener, renderer and bar, and detaching stops it.
 */
package com.ixtavio.mobad.template.card;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.ixtavio.cmn.an.ui.display.DisplayUtils;
import com.ixtavio.mobad.cmn.click.binder.ViewBinder;
import com.ixtavio.mobad.common.AdContext;
import com.ixtavio.mobad.common.player.VideoPlayer;
import com.ixtavio.mobad.common.thread.ThreadUtils;
import com.ixtavio.mobad.template.AdTemplate.AdExtra;
import com.ixtavio.mobad.template.cmn.BlurUtils;
import com.ixtavio.mobad.template.cmn.MaskUtils;
import com.ixtavio.mobad.template.cmn.PlayState;
import com.ixtavio.mobad.template.cmn.ShowListener;
import com.ixtavio.mobad.template.cmn.TemplateUtils;
import com.ixtavio.mobad.template.cmn.baseview.BaseLinearLayout;
import com.ixtavio.mobad.template.cmn.baseview.BaseRelativeLayout;
import com.ixtavio.mobad.template.cmn.baseview.OverlayView;
import com.ixtavio.mobad.template.data.MaterialData;

/**
 * videoType selects variants: 1, 2 and 3 add the finish strip; 2 and 3 add the blur mask; 3 uses
 * the alternate controls, the full-screen renderer and the progress bar; 0 gets the standard
 * renderer with the minigame flag.
 */
public class VideoTemplateView extends BaseRelativeLayout implements VideoTemplate {

   /**
    * Holds the application context, not the one passed in; every child view is built from it.
    */
   protected Context context;
   protected VideoTemplate.ProgressListener progressListener;
   protected RelativeLayout videoContainer;
   protected RelativeLayout contentLayout;
   protected View maskView;
   protected View endCardView;
   protected BaseLinearLayout bottomBar;
   protected LinearLayout.LayoutParams rightLayoutParams;
   protected LinearLayout.LayoutParams leftLayoutParams;
   protected LinearLayout leftContainer;
   protected RightControlView rightControl;
   protected LeftControlView leftControl;
   protected AdContext adData;
   /**
    * The player supplies position and duration, the view placed in the dimmed layer, volume
    * control and the bitmap loader used for the blurred background.
    */
   protected VideoPlayer playProgress;
   protected EndPageView overlayView;
   protected MaterialData materialData;
   protected AdExtra interactionListener;
   protected ViewBinder clickListener;
   protected int videoType = 0;
   /**
    * Set only by initRenderer, so setMaterialData creates the renderer just once.
    */
   protected boolean rendererInited = false;

   protected RelativeLayout finishLayout;
   private ProgressBar progressBar;
   /**
    * True from onDetachedFromWindow until the next attach; the ticker and the blur post check it
    * and do nothing while it is set.
    */
   protected boolean detached;
   /**
    * One-shot latch so the close button and finish strip are revealed at most once per view.
    */
   private boolean exposureReported;
   private Handler mainHandler;

   /**
    * Last source bitmap handed to setBlurredBackground, kept so it can be recycled on detach.
    */
   private Bitmap blurBitmap;

   private View backgroundView;
   private View bufferingView;

   /**
    * Reposts itself every 1000 ms only while both the listener and the player are non-null; if
    * either is missing it stops without reposting, and only a later START or RESUME restarts it.
    */
   private Runnable progressTicker = new Runnable() {
      @Override
      public void run() {
         if (VideoTemplateView.this.detached) {
            return;
         }
         if (VideoTemplateView.this.progressListener != null
                 && VideoTemplateView.this.playProgress != null) {
            long position = VideoTemplateView.this.playProgress.getCurrentPosition();
            long duration = VideoTemplateView.this.playProgress.getDuration();
            VideoTemplateView.this.progressListener.onProgress(position, duration);
            // Exposure is checked against the same position that was just reported, so the close
            // reveal lines up with the progress the listener saw.
            VideoTemplateView.this.checkExposure(position);

            VideoTemplateView.this.updateProgress(position, duration);

            if (VideoTemplateView.this.progressBar != null) {
               // getProgressPercent divides by the player's duration; this is reached only after
               // the null check above.
               VideoTemplateView.this.progressBar.setProgress(VideoTemplateView.this.getProgressPercent());
            }
            VideoTemplateView.this.mainHandler.postDelayed(this, 1000);
         }
      }
   };
   public boolean useNewRenderer;
   protected VideoRenderer videoRenderer;
   private AnimatorSet fadeAnimator;

   @Override
   public View getView() {
      return this;
   }

   public VideoTemplateView(Context context, AdContext adData,
                            VideoPlayer playProgress, boolean useNewRenderer){
      this(context, adData, playProgress, useNewRenderer, 0);
   }

   public VideoTemplateView(Context context, AdContext adData,
                            VideoPlayer playProgress, boolean useNewRenderer, int videoType) {
      super(context);
      this.context = context.getApplicationContext();
      this.adData = adData;
      this.useNewRenderer = useNewRenderer;
      this.playProgress = playProgress;
      this.videoType = videoType;
      // Handler bound to the main looper, so ticks always run on the UI thread whichever thread
      // calls setPlayState.
      this.mainHandler = new Handler(Looper.getMainLooper());
      // Runs inside the constructor, so overrides of initBottomBar or onLayoutReady in a subclass
      // execute before that subclass's own field initializers.
      this.initViews();
   }

   @Override
   public VideoTemplate setEndCardClickListener(ViewBinder l) {
      // endCardView exists only if a player was given at construction; otherwise the listener is
      // dropped.
      if (endCardView != null) {
         ViewBinder.bind(endCardView, l);
      }
      return this;
   }

   @Override
   public VideoTemplate setFinishClickListener(ViewBinder l) {
      if (finishLayout != null && (videoType == 1 || videoType == 2 || videoType == 3)) {
         ViewBinder.bind(finishLayout, l);
      }
      return this;
   }

   public void addEndPage() {
      // Added after the video container, so it draws above the renderer; START hides it again.
      overlayView = EndPageView.create(this.context);
      this.addView(overlayView);
   }

   @Override
   public VideoTemplate setCoverImage(Bitmap bitmap) {
      if (videoRenderer != null) {
         this.videoRenderer.setCoverImage(bitmap);
      }
      return this;
   }

   public void initBottomBar() {
      if ( videoType == 1 || videoType == 2 || videoType == 3) {
         finishLayout = new RelativeLayout(this.context);
         // A 56 by 94 dp strip on the right, matching the bar height; it stays GONE until
         // checkExposure shows it.
         RelativeLayout.LayoutParams finishParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 56f), DisplayUtils.dpToPx(context, 94f));
         finishParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
         finishLayout.setLayoutParams(finishParams);
         finishLayout.setVisibility(View.GONE);
         this.addView(finishLayout);
      }
      bottomBar = new BaseLinearLayout(this.context);
      bottomBar.setBackgroundColor(Color.BLACK);
      RelativeLayout.LayoutParams bottomBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
              DisplayUtils.dpToPx(context, 94f));
      bottomBar.setLayoutParams(bottomBarLayoutParams);
      //设置一个id
      bottomBar.setId(View.generateViewId());
      // Type 3 uses variant 1 of both control views; every other type uses the default ones.
      if (videoType == 3){
         leftControl = LeftControlView.create(this.context, 1);
         rightControl = RightControlView.create(this.context, 1);
      } else {
         leftControl = LeftControlView.create(this.context);
         rightControl = RightControlView.create(this.context);
      }

      int controlHeight = DisplayUtils.dpToPx(context, 28f);
      int margin = DisplayUtils.dpToPx(context, 16f);
      {
         leftContainer = new LinearLayout(context);
         leftLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, controlHeight);
         leftLayoutParams.gravity = Gravity.BOTTOM;
         leftLayoutParams.leftMargin = margin;
         leftLayoutParams.bottomMargin = margin;
         leftLayoutParams.rightMargin = DisplayUtils.dpToPx(context, 12f);
         // Weight 1 lets the left container take the leftover width, which pushes the right
         // control to the far end of the bar.
         leftLayoutParams.weight = 1.0f;
         LinearLayout.LayoutParams leftContentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, controlHeight);

         leftContainer.addView(leftControl, leftContentLayoutParams);
      }

      rightControl.setId(View.generateViewId());
      {
         rightLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, controlHeight);
         rightLayoutParams.gravity = Gravity.BOTTOM;
         rightLayoutParams.rightMargin = margin;
         rightLayoutParams.bottomMargin = margin;
         // The sound toggle goes straight to the player's volume, not through setMuted and the
         // renderer.
         rightControl.setSoundChangeListener(new RightControlView.OnSoundChangeListener() {
            @Override
            public void onSoundChanged(int state) {
               if (VideoTemplateView.this.playProgress == null) {
                  return;
               }
               // State 1 means full volume; any other state mutes.
               VideoTemplateView.this.playProgress.setVolume(state == 1 ? 1.0f : 0);
            }
         });
      }
      bottomBar.addView(leftContainer, leftLayoutParams);
      bottomBar.addView(rightControl, rightLayoutParams);
      this.addView(bottomBar);
   }


   public void onLayoutReady() {
   }


   @Override
   public VideoTemplate setClickListener(ViewBinder l) {
      this.clickListener = l;
      return this;
   }

   public void setBlurredBackground(Bitmap bitmap) {
      this.blurBitmap = bitmap;
      // A null bitmap is still stored, which clears the field; a null or recycled bitmap leaves
      // the current background unchanged.
      if (this.blurBitmap == null) return;
      if (this.blurBitmap.isRecycled()) {
         return;
      }
      // The blur runs on the calling thread; only the assignment of the background is posted to
      // the main thread.
      final Bitmap blurred = BlurUtils.blur(this.context, this.blurBitmap, 75, 0.25f, 60);
      ThreadUtils.runOnMainThread(new Runnable() {
         @Override
         public void run() {
            if (VideoTemplateView.this.detached) {
               return;
            }
            VideoTemplateView.this.backgroundView.setBackground(new BitmapDrawable(blurred));
         }
      });
   }

   @Override
   public VideoTemplate setInteractionListener(AdExtra l) {
      // A null listener is ignored and the previous one is kept. The renderer may not exist yet,
      // so setMaterialData applies the stored listener again when it is created.
      if (l != null) {
         this.interactionListener = l;
         rightControl.setInteractionListener(this.interactionListener);
         leftControl.setInteractionListener(this.interactionListener);
         if (videoRenderer != null) {
            this.videoRenderer.setInteractionListener(this.interactionListener);
         }
         if (this.overlayView != null) {
            this.overlayView.setInteractionListener(interactionListener);
         }
      }
      return this;
   }

   private ShowListener stateListener;

   @Override
   public VideoTemplate setStateListener(ShowListener l) {
      this.stateListener = l;
      return this;
   }

   @Override
   public VideoTemplate setPlayState(PlayState state) {
      switch (state) {
         case START:
            if (progressBar != null) {
               this.progressBar.setProgress(0);
               this.progressBar.setVisibility(View.VISIBLE);
            }
            // Removing before posting keeps a single tick chain even if START arrives twice.
            mainHandler.removeCallbacks(this.progressTicker);
            mainHandler.post(this.progressTicker);
            if (progressListener != null && this.playProgress != null) {
               progressListener.onProgress(0L, this.playProgress.getDuration());
            }
            if (this.playProgress != null) {
               // Clips shorter than 5000 ms start muted: 4000 ms is muted, while 5000 ms is not.
               this.setMuted(this.playProgress.getDuration() < 5000);
            }
            this.bufferingView.setVisibility(View.GONE);
            if (this.overlayView != null) {
               this.overlayView.setVisibility(View.GONE);
            }
            break;
         case RESUME:
            if (progressBar != null) {
               this.progressBar.setVisibility(View.VISIBLE);
            }
            mainHandler.post(this.progressTicker);
            break;
         case PAUSE:
            if (progressBar != null) {
               this.progressBar.setVisibility(View.VISIBLE);
            }
            // The bar stays visible but polling stops, so it freezes at the last percent.
            mainHandler.removeCallbacks(this.progressTicker);
            break;
         case COMPLETE:
            if (progressBar != null) {
               this.progressBar.setVisibility(View.GONE);
            }
            mainHandler.removeCallbacks(this.progressTicker);
            // Polling stops before the fade, so no tick updates views while they fade out.
            this.startFadeOut();
            break;
         case RENDERFIRSTFRAME:
            if (this.materialData == null) break;
            if (this.materialData.video == null) break;
            // The first rendered frame triggers loading the video URL through the player's loader
            // to build the blurred background.
            this.loadBlurImage(this.materialData.video.url);
            break;
         case BUFFERINGSTART:
            this.bufferingView.setVisibility(View.VISIBLE);
            break;
         case BUFFERINGEND:
            this.bufferingView.setVisibility(View.GONE);
            break;
      }
      return this;
   }

   @Override
   public VideoTemplate setMaterialData(MaterialData data) {
      this.materialData = data;
      //页面更新
      if (materialData != null) {
         leftControl.setAppInfo(materialData.title, materialData.icon);
         rightControl.setCloseInfo(materialData.closeInfo);
         //渲染器首次初始化
         if (!rendererInited) {
            // The minigame flag is 1 only when the ext param is present and equals "1"; any other
            // value gives 0.
            boolean isShouyou = materialData.extParams.containsKey("EXT_PARAM_KEY_TYPE_MINIGAME")
                    && TextUtils.equals(materialData.extParams.get("EXT_PARAM_KEY_TYPE_MINIGAME"), "1");
            //初始化渲染器
            initRenderer(isShouyou ? 1 : 0);
         }
         // The material and all stored listeners go to the renderer on every call, not just the
         // first.
         if (videoRenderer != null) {
            //设置物料
            videoRenderer.setMaterialData(materialData);
            //设置事件监听
            if (interactionListener != null) {
               videoRenderer.setInteractionListener(interactionListener);
            }
            if (clickListener != null) {
               videoRenderer.setClickListener(clickListener);
            }
            //设置状态监听
            if (stateListener != null) {
               videoRenderer.setStateListener(stateListener);
            }
            if (overlay != null) {
               videoRenderer.setOverlay(overlay);
            }
         }

      }
      return this;
   }

   @Override
   public VideoTemplate setProgressListener(VideoTemplate.ProgressListener listener) {
      this.progressListener = listener;
      return this;
   }

   /**
    * With the new renderer, type 3 gets FullScreenVideoRenderer, type 0 gets StandardVideoRenderer
    * with the flag, and all other types get StandardVideoRenderer without it. With the old
    * renderer the flag is ignored.
    */
   public void initRenderer(int isShouyou) {
      if (useNewRenderer) {
         if (videoType == 3){
            this.videoRenderer = new FullScreenVideoRenderer(this.context, this.adData);
         }
         else if (videoType == 0) {
            this.videoRenderer = new StandardVideoRenderer(this.context, this.adData, isShouyou);
         }
         else {
            this.videoRenderer = new StandardVideoRenderer(this.context, this.adData);
         }
      } else {
         this.videoRenderer = new LegacyVideoRenderer(this.context, this.adData);
      }
      videoContainer.addView(this.videoRenderer);
      rendererInited = true;
   }

   /**
    * Without material it returns without latching, so a later tick can still reveal the controls.
    */
   private void checkExposure(long position) {
      if (this.materialData == null) return;
      if (exposureReported) return;
      long exposeAt = materialData.closeShowTime;
      // A closeShowTime of zero or less reveals on the first tick. With 5000, a tick at 4000
      // returns and the first tick at or after 5000 reveals the controls.
      if (exposeAt > 0 && position < exposeAt) {
         return;
      }
      exposureReported = true;
      rightControl.showClose();
      if (finishLayout != null) {
         finishLayout.setVisibility(View.VISIBLE);
      }
   }

   //位置更新
   public void updateProgress(long position, long duration) {
      if (this.videoRenderer != null) {
         this.videoRenderer.updateProgress(position, duration);
      }
   }

   /**
    * A 2 dp bar along the bottom: a white clip drawable on a white background at alpha 77 of 255.
    */
   private void addProgressBar(RelativeLayout container) {
      progressBar = new ProgressBar(context);
      progressBar.setId(View.generateViewId());
      // A plain ProgressBar is indeterminate-only, so this internal flag is cleared by reflection
      // first; otherwise setIndeterminate(false) has no effect.
      TemplateUtils.setFieldValue(progressBar, "mOnlyIndeterminate", new Boolean(false));
      progressBar.setIndeterminate(false);
      // ClipDrawable shows a share of its width in proportion to its level, which ProgressBar sets
      // from progress over the default max of 100.
      ClipDrawable d = new ClipDrawable(new ColorDrawable(0xFFFFFFFF), Gravity.LEFT, ClipDrawable.HORIZONTAL);
      progressBar.setProgressDrawable(d);
      progressBar.setBackgroundColor(Color.argb(77, 255, 255, 255));
      RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
              DisplayUtils.dpToPx(context, 2f));
      progressBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      this.progressBar.setVisibility(View.VISIBLE);
      if (container != null) {
         container.addView(progressBar, progressBarLayoutParams);
      }
   }

   private void loadBlurImage(String url) {
      // An empty URL or a missing player leaves the background as it was.
      if (TextUtils.isEmpty(url)) return;
      if (this.playProgress == null) return;
      TemplateUtils.loadBitmap(this.playProgress, url, new TemplateUtils.BitmapCallback() {
         @Override
         public void onFailed() {
         }

         @Override
         public void onLoaded(Bitmap bitmap) {
            VideoTemplateView.this.setBlurredBackground(bitmap);
         }
      });
   }

   public void setMuted(boolean ismuted) {
      if (this.playProgress == null) {
         return;
      }
      // Muting works through the renderer, so nothing happens until setMaterialData has created
      // it.
      if (this.videoRenderer == null) {
         return;
      }
      this.videoRenderer.setMuted(ismuted);
   }

   /**
    * Children stack in the order they are added: background, dimmed layer, finish strip, bottom
    * bar, renderer container, spinner, end page, then the mask and progress bar where the type has
    * them.
    */
   private void initViews() {
      this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      backgroundView = new View(context);
      backgroundView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
      this.addView(backgroundView);
      contentLayout = new RelativeLayout(context);
      RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(-1, -1);
      contentLayout.setLayoutParams(containerParams);
      this.initMask();
      // bottom bar
      this.initBottomBar();
      // 预留接口
      this.onLayoutReady();

      videoContainer = new RelativeLayout(this.context);
      RelativeLayout.LayoutParams vclp = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      this.addView(videoContainer, vclp);
      this.addLoadingView();

      this.addEndPage();
      if (videoType == 2 || videoType == 3){
         this.enableBlurMask();
      }
      if (this.videoType == 3) {
         addProgressBar(this);
      }
   }

   private void addLoadingView() {
      // The spinner starts visible; START or BUFFERINGEND hides it.
      bufferingView = new ProgressBar(this.context);
      RelativeLayout.LayoutParams bufferingLp = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 20f),
              DisplayUtils.dpToPx(context, 29f));
      bufferingLp.addRule(RelativeLayout.CENTER_IN_PARENT);
      bufferingView.setVisibility(View.VISIBLE);
      this.addView(bufferingView, bufferingLp);
   }

   /**
    * For example, 30000 of 120000 ms gives 25. A zero duration returns 0 instead of dividing, and
    * the result is clamped to 0 through 100. The player must be non-null.
    */
   private int getProgressPercent() {
      if (0 == this.playProgress.getDuration()) {
         return 0;
      }
      long ret = this.playProgress.getCurrentPosition() * 100 / this.playProgress.getDuration();
      return (int) Math.min(100, Math.max(0, ret));
   }


   @Override
   public VideoTemplate setOverlayView(OverlayView view) {
      this.setOverlay(view);
      return this;
   }

   public void enableBlurMask() {
      // Added on top of the views already placed, so the mask covers the card.
      MaskUtils.addMask(context, this, true);
   }

   public void initMask() {
      contentLayout = new RelativeLayout(context);
      RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      contentLayout.setLayoutParams(containerParams);
      // mask view
      maskView = new View(context);
      RelativeLayout.LayoutParams mpLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      this.maskView.setLayoutParams(mpLayoutParams);
      // 0.3 times 255 truncates to 76, about 30% black; the same color is used behind the player
      // view.
      int alpha = (int) (0.3 * 255);
      int maskColor = ColorUtils.setAlphaComponent(Color.BLACK, alpha);
      maskView.setBackgroundColor(maskColor);
      contentLayout.addView(maskView);
      // The player's view is centered at full height and aligned to the bottom inside the dimmed
      // layer.
      if (this.playProgress != null) {
         endCardView = this.playProgress.getView();
         RelativeLayout.LayoutParams endCardLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                 RelativeLayout.LayoutParams.MATCH_PARENT);
         endCardLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
         endCardLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
         endCardView.setBackgroundColor(maskColor);
         contentLayout.addView(endCardView, endCardLayoutParams);
      }
      this.addView(contentLayout);
   }

   public void startFadeOut() {
      // Complete mode 1 skips the fade and leaves the card fully visible after playback.
      if (materialData != null && materialData.completeMode == 1) {
         return;
      }
      fadeAnimator = new AnimatorSet();
      // A 500 ms ease-out curve that fades the dimmed layer, the renderer and the bottom bar
      // together to alpha 0; the finish strip and end page are left unchanged.
      Interpolator interpolator = PathInterpolatorCompat.create(0.3f, 0f, 0.2f, 1f);
      fadeAnimator.setDuration(500);
      fadeAnimator.setInterpolator(interpolator);
      ObjectAnimator maskFade = ObjectAnimator.ofFloat(contentLayout, "alpha", 1f, 0f);
      ObjectAnimator videoFade = ObjectAnimator.ofFloat(videoRenderer, "alpha", 1f, 0f);
      ObjectAnimator controlFade = ObjectAnimator.ofFloat(bottomBar, "alpha", 1f, 0f);
      fadeAnimator.play(maskFade).with(videoFade).with(controlFade);
      fadeAnimator.start();
   }

   @Override
   public void onAttachedToWindow() {
      // Clears the flag so posts made after reattaching take effect; the ticker is not restarted
      // until the next setPlayState.
      detached = false;
      super.onAttachedToWindow();
   }

   @Override
   public void onDetachedFromWindow() {
      // Only the source bitmap is recycled here, so a later blur call must receive a new bitmap.
      if (blurBitmap != null) {
         blurBitmap.recycle();
         blurBitmap = null;
      }
      if (fadeAnimator != null) {
         // end() jumps the fade to its final values at alpha 0 instead of leaving it mid-way.
         fadeAnimator.end();
      }

      // The ticker is removed before the flag is set, so no queued tick remains to run after
      // detaching.
      mainHandler.removeCallbacks(progressTicker);
      detached = true;
      super.onDetachedFromWindow();

   }
}
