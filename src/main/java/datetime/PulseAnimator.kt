/*
 * Builds a looping pulse for a view: X and Y scale animators share keyframes, repeat forever and
 * play together in an AnimatorSet that is started before it is returned. It runs until cancelled,
 * for example through cancelAnimators, which skips null entries.
 */
package datetime

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

/**
 * 脉冲动画生成器
 */
object PulseAnimator {

    fun createPulseAnimator(view: View): Animator {
        // 缩放动画
        val scaleXAnimator: ValueAnimator = ObjectAnimator.ofFloat(
            view,
            "scaleX",
            1.0f,
            0.92f,
            1.0f,
            0.92f,
            0.92f,
            0.92f
        )
        val scaleYAnimator: ValueAnimator = ObjectAnimator.ofFloat(
            view,
            "scaleY",
            1.0f,
            0.92f,
            1.0f,
            0.92f,
            0.92f,
            0.92f
        )

        scaleXAnimator.repeatCount = ValueAnimator.INFINITE
        scaleYAnimator.repeatCount = ValueAnimator.INFINITE


        // 动画集合
        val animatorSet = AnimatorSet()
        animatorSet.interpolator = SineInterpolator() // 设置插值器
        // The set's duration overrides each child's, so the five steps between the six keyframes
        // get 450 ms each before interpolation: shrink, grow, shrink, then 900 ms held at 0.92.
        animatorSet.duration = 2250 // 设置动画时长为2250ms
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator)
        animatorSet.start()

        return animatorSet
    }

    fun cancelAnimators(vararg animators: Animator?) {
        for (animator in animators) {
            animator?.cancel()
        }
    }
}
