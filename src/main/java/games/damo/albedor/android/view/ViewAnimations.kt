/*
 * Stateless helpers that run 500 ms accelerate-decelerate animations on a view and block its input
 * while they play. fadeTo and rotateTo clear both enabled and clickable at the start and set them
 * back at the end. slideWithCallback toggles only clickable and then runs its callback.
 * animateWidth drives the layout width through a ValueAnimator, optionally shifting translationX,
 * and re-enables the view before calling onEnd.
 */
package games.damo.albedor.android.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.core.view.ViewCompat

import kotlin.jvm.internal.Ref

class ViewAnimations {

    companion object {
        private fun disableView(view: View) {
            view.isEnabled = false
            view.isClickable = false
        }

        private fun enableView(view: View) {
            view.isEnabled = true
            view.isClickable = true
        }

        private fun enableClickThen(view: View, onEnd: (() -> Unit)?) {
            view.isClickable = true
            onEnd?.invoke()
        }

        private fun disableClick(view: View) {
            view.isClickable = false
        }

        private fun disableForAnimation(view: View) {
            view.isEnabled = false
            view.isClickable = false
        }

        private fun enableForAnimation(view: View) {
            view.isEnabled = true
            view.isClickable = true
        }

        fun fadeTo(view: View, alpha: Float) {
            val f = ViewCompat.animate(view)
            f.alpha(alpha)
            f.setDuration(500)
            f.withStartAction {
                disableView(view)
            }
            f.withEndAction {
                enableView(view)
            }
            f.setInterpolator(AccelerateDecelerateInterpolator())
            f.start()
        }

        fun rotateTo(view: View, degrees: Float) {
            val f = ViewCompat.animate(view)
            f.rotation(degrees)
            f.setDuration(500)
            f.withStartAction {
                disableForAnimation(view)
            }
            f.withEndAction {
                enableForAnimation(view)
            }
            f.setInterpolator(AccelerateDecelerateInterpolator())
            f.start()
        }

        fun slideWithCallback(view: View, distance: Float, onEnd: (() -> Unit)?) {
            val f = ViewCompat.animate(view)
            // translationXBy moves the view relative to its current offset, so repeated calls
            // accumulate.
            f.translationXBy(distance)
            f.setDuration(500)
            f.withEndAction {
                // Clickability is restored before the callback runs, so the callback sees an
                // interactive view.
                enableClickThen(view, onEnd)
            }
            f.withStartAction {
                disableClick(view)
            }
            f.setInterpolator(AccelerateDecelerateInterpolator())
            f.start()
        }

        fun animateWidth(
            view: View,
            start: Int,
            end: Int,
            translate: Boolean,
            onEnd: (() -> Unit)?
        ) {
            val animator = ValueAnimator.ofInt(start, end)
            // Holds the width applied by the previous frame, so each update shifts translation
            // only by that frame's change.
            val translation = Ref.IntRef()
            translation.element = start
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.addUpdateListener { updateWidth(view, translate, translation, it) }
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    view.isEnabled = false
                    view.isClickable = false
                }

                // onEnd runs only after enabled and clickable are restored.
                override fun onAnimationEnd(animation: Animator) {
                    view.isEnabled = true
                    view.isClickable = true
                    onEnd?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            animator.setDuration(500)
            animator.start()
        }

        private fun updateWidth(
            view: View,
            translate: Boolean,
            translation: Ref.IntRef,
            animator: ValueAnimator
        ) {
            val layoutParams = view.layoutParams
            // The width is reassigned through layoutParams, which requests a new layout on each
            // animation frame.
            layoutParams.width = animator.animatedValue as Int
            view.layoutParams = layoutParams
            if (translate) {
                // For a view whose layout fixes its left edge, shifting left by the width gained
                // keeps the right edge in place. For example, going from 100 to 300, a frame at
                // 150 moves it left by 50 and stores 150, for a total of -200.
                view.translationX = view.translationX - ((animator.animatedValue as Int) - translation.element)
                translation.element = animator.animatedValue as Int
            }
        }
    }
}
