/*
 * Binds a native ad into a layout: renderAd looks up the title, description, image, icon, media
 * and action views in the group by id, fills them from the ad data, loads the main image with
 * Glide and starts a pulse on the action button. The data and animator are kept in fields so that
 * onDestroy can cancel the pulse and drop the data. A finished image load fires the inherited
 * image-render callback.
 */
package decode

import android.animation.Animator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.meltezo.adbase.R
import com.meltezo.base.sdk.R as SdkR
import com.meltezo.base.sdk.ad.api.CAdData
import com.meltezo.base.sdk.ad.delegate.IAdDelegate
import com.qq.e.ads.nativ.MediaView
import com.velvidex.base.library.widget.RadiusImageView
import com.velvidex.base.library.widget.RadiusRelativeLayout
import datetime.Base64BitmapDecoder
import datetime.PulseAnimator

class NativeAdDelegate : IAdDelegate() {

    private var adData: CAdData<*>? = null
    /**
     * Pulse on the action button, or null when the layout has none; replaced by each renderAd
     * call.
     */
    private var animator: Animator? = null
    private var mediaView: MediaView? = null

    override fun onDestroy() {
        super.onDestroy()
        // cancelAnimators accepts null, so no check is needed here.
        PulseAnimator.cancelAnimators(animator)
        adData = null
    } 

    override fun renderAd(
        data: CAdData<*>?,
        activity: Activity,
        group: ViewGroup?
    ) {
        super.renderAd(data, activity, group)
        // With no group nothing is bound, though the super call has already run.
        if (group != null) {
            val adData = data
            this.adData = adData
            group.visibility = View.VISIBLE
            val mContainer =
                group.findViewById<RelativeLayout?>(SdkR.id.unique_ad_container)
            val mImageContainer =
                group.findViewById<RadiusRelativeLayout?>(R.id.image_container)
            val mTitle = group.findViewById<TextView?>(R.id.ad_title)
            val mSubTitle = group.findViewById<TextView?>(R.id.ad_desc)
            val mIvImage =
                group.findViewById<RadiusImageView?>(R.id.ad_image)
            val mIvIcon = group.findViewById<ImageView?>(R.id.ad_icon)
            val mMediaView = group.findViewById<MediaView?>(R.id.gdt_mediaView)
            this.mediaView = mMediaView
            val mActionBtn = group.findViewById<ImageView?>(R.id.ad_action)
            val clickAbleViews: MutableList<View?> = ArrayList()
            val dislikeViews: MutableList<View?> = ArrayList()
            clickAbleViews.add(mIvIcon)
            clickAbleViews.add(mImageContainer)
            dislikeViews.add(mContainer)
            // The pulse starts before the data is checked, so it runs even when data is null.
            animator = if (mActionBtn != null) PulseAnimator.createPulseAnimator(mActionBtn) else null
            if (adData != null) { 
                mSubTitle?.text = adData.desc
                mTitle?.text = adData.title
                val adType: Int = adData.adType
                try {
                    adType.toString().substring(0, 4).toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The icon is hidden for every ad that has data.
                mIvIcon?.visibility = View.GONE
                // For any material type other than 10001 the media view is hidden and the static
                // image is loaded; for 10001 both keep the visibility the layout gave them.
                if (mIvImage != null && adData.materialType != 10001) {
                    mMediaView?.visibility = View.GONE
                    // Loading into a custom target instead of straight into the view lets the
                    // callback fire right after the bitmap is set; Glide ties the request to the
                    // activity's lifecycle.
                    Glide.with(activity).asBitmap().load(adData.imageUrl)
                        .into(object : CustomTarget<Bitmap?>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap?>?
                            ) {
                                mIvImage.setImageBitmap(resource)
                                //刷新外部图片状态
                                invokeRenderImageCall()
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                            }
                        })
                }
                if (mActionBtn != null) {
                    // DOWNLOAD ads get getBlankBitmap on the action button, and every other
                    // interaction type gets getPlaceholderBitmap.
                    when (adData.interactionType) {
                        CAdData.InteractionType.DOWNLOAD -> mActionBtn.setImageBitmap(
                            Base64BitmapDecoder.getBlankBitmap()
                        )

                        else -> mActionBtn.setImageBitmap(
                            Base64BitmapDecoder.getPlaceholderBitmap()
                        )
                    }
                }
            }
        }
    }
}
