/*
 * Custom RecyclerView item animator that turns add, remove, change and move requests into alpha
 * fades and translation slides. Each animate call only records the holder in a pending list.
 * runPendingAnimations then drains those lists in the order change, remove, add, move, starting
 * one animator per holder and placing it in a matching in-flight list. Each end listener removes
 * its entry, reports back through the dispatch methods and calls dispatchAnimationsFinished once
 * isRunning finds every list empty. The AnimationCallBack hears the start and end of every fade,
 * but not of moves.
 */
package com.galtator.pro.settings.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.recyclerview.widget.SimpleItemAnimator
import kotlin.math.abs

/**
 * When needMove is false, animateMove records nothing, and adds never clear queued moves.
 */
class GridLayoutManagerAnimation(private val callback: AnimationCallBack, private val needMove: Boolean) :
    SimpleItemAnimator() {

    /**
     * Layout positions before and after a move; moveHolder turns their difference into the
     * starting translation.
     */
    data class MoveInfo(val viewHolder: ViewHolder, val fromX: Int, val fromY: Int, val toX: Int, val toY: Int)

    /**
     * Called at the start and the end of each fade animator, so one batch can produce several
     * calls.
     */
    interface AnimationCallBack {
        fun onStart()
        fun onEndOrCancel()
    }

    /**
     * Pending queues filled by the animate methods and emptied by runPendingAnimations.
     */
    private val oldHolderList = mutableListOf<ViewHolder>()
    private val newHolderList = mutableListOf<ViewHolder>()
    private val removedList = mutableListOf<ViewHolder>()
    private val addList = mutableListOf<ViewHolder>()
    private val moveInfoList = mutableListOf<MoveInfo>()

    /**
     * In-flight lists: a holder joins when its animator is built and leaves in that animator's end
     * listener.
     */
    private val oldHolderAnimators = mutableListOf<ViewHolder>()
    private val newHolderAnimators = mutableListOf<ViewHolder>()
    private val removedAnimators = mutableListOf<ViewHolder>()
    private val addAnimators = mutableListOf<ViewHolder>()
    private val moveInfoAnimators = mutableListOf<MoveInfo>()
    /**
     * The old view starts fully visible and the new one hidden, so the cross-fade in
     * runPendingAnimations starts from these alphas; returning true makes RecyclerView call
     * runPendingAnimations later.
     */
    override fun animateChange(
        oldHolder: ViewHolder?,
        newHolder: ViewHolder?,
        fromLeft: Int,
        fromTop: Int,
        toLeft: Int,
        toTop: Int
    ): Boolean {
        oldHolder?.itemView?.alpha = 1f
        newHolder?.itemView?.alpha = 0f
        resetAnimation(oldHolder)
        resetAnimation(newHolder)
        oldHolderList.add(oldHolder!!)
        newHolderList.add(newHolder!!)
        return true
    }

    override fun runPendingAnimations() {
        // The flags are read before any list is cleared.
        val changeAnimations = oldHolderList.isNotEmpty() || newHolderList.isNotEmpty()
        val removesAnimations = removedList.isNotEmpty()
        val addAnimations = addList.isNotEmpty()
        val moveAnimations = moveInfoList.isNotEmpty()
        if (changeAnimations) {
            oldHolderList.forEach {
                hideView(it)
            }
            oldHolderList.clear()

            newHolderList.forEach {
                showView(it)
            }
            newHolderList.clear()
        }

        if (removesAnimations) {
            removedList.forEach {
                removeHolder(it)
            }
            removedList.clear()
        }

        if (addAnimations) {
            addList.forEach {
                addHolder(it)
            }
            addList.clear()
            // Pending moves are dropped when items were added in the same pass
            if (needMove) {
                moveInfoList.forEach { dispatchMoveFinished(it.viewHolder) }
                moveInfoList.clear()
            }
        }

        if (moveAnimations) {
            moveInfoList.forEach {
                moveHolder(it)
            }
            moveInfoList.clear()
        }
    }

    override fun isRunning(): Boolean {
        // True while anything is queued or still animating. End listeners check it, so
        // dispatchAnimationsFinished fires only after the last animator ends: with two removals,
        // the first end still leaves one entry in removedAnimators.
        return oldHolderList.isNotEmpty() or newHolderList.isNotEmpty() or removedList.isNotEmpty() or addList.isNotEmpty() or moveInfoList.isNotEmpty() or oldHolderAnimators.isNotEmpty() or newHolderAnimators.isNotEmpty() or removedAnimators.isNotEmpty() or addAnimators.isNotEmpty() or moveInfoAnimators.isNotEmpty()
    }

    override fun endAnimation(item: ViewHolder) {
    }

    override fun endAnimations() {
    }

    /**
     * Alpha is left as it is; removeHolder fades from 1 to 0.
     */
    override fun animateRemove(holder: ViewHolder?): Boolean {
        removedList.add(holder!!)
        return true
    }

    /**
     * The view stays invisible at alpha 0 until addHolder fades it in.
     */
    override fun animateAdd(holder: ViewHolder?): Boolean {
        holder?.itemView?.alpha = 0f
        addList.add(holder!!)
        return true
    }

    /**
     * A move is recorded only when needMove is true. For existing-config holders it is also
     * recorded only while canRunMoveAnimation is set, and moveHolder clears that flag after the
     * slide.
     */
    override fun animateMove(holder: ViewHolder?, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean {
        if (!needMove) {
            holder?.let { dispatchMoveFinished(it) }
            return false
        }
        if (holder is MenuExistConfigAdapter.MenuExistConfigViewHolder) {
            if (holder.canRunMoveAnimation) {
                moveInfoList.add(MoveInfo(holder!!, fromX, fromY, toX, toY))
            } else {
                dispatchMoveFinished(holder)
                return false
            }
        } else {
            // Small horizontal shifts of system tool items are not animated
            if (holder is MenuSystemToolAdapter.MenuSystemToolViewHolder && abs(fromX - toX) < 50) {
                dispatchMoveFinished(holder)
                return false
            }
            // Example: a system tool item going from fromX 0 to toX 40 has a difference of 40,
            // which is under 50, so it is skipped; going to toX 200 is queued here.
            moveInfoList.add(MoveInfo(holder!!, fromX, fromY, toX, toY))
        }
        return true
    }

    /**
     * Fades the outgoing holder from 1 to 0 over a fixed 300 ms and reports it as a change.
     */
    private fun hideView(holder: ViewHolder) {
        oldHolderAnimators.add(holder)
        val animator = ObjectAnimator.ofFloat(holder.itemView, View.ALPHA, 1f, 0f)
            .apply { duration = 300 }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                callback.onStart()
                dispatchChangeStarting(holder, true)
            }

            override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                callback.onEndOrCancel()
                holder.itemView.alpha = 1f
                dispatchChangeFinished(holder, true)
                oldHolderAnimators.remove(holder)
                if (!isRunning) dispatchAnimationsFinished()
            }
        })
        animator.start()
    }

    /**
     * Same as hideView in reverse: a fade from 0 to 1 over 300 ms for the incoming holder.
     */
    private fun showView(holder: ViewHolder) {
        newHolderAnimators.add(holder)
        val animator = ObjectAnimator.ofFloat(holder.itemView, View.ALPHA, 0f, 1f)
            .apply { duration = 300 }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                callback.onStart()
                dispatchChangeStarting(holder, false)
            }

            override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                callback.onEndOrCancel()
                dispatchChangeFinished(holder, false)
                newHolderAnimators.remove(holder)
                if (!isRunning) dispatchAnimationsFinished()
            }
        })
        animator.start()
    }

    /**
     * Uses a fixed 300 ms, unlike addHolder, which uses addDuration.
     */
    private fun removeHolder(holder: ViewHolder) {
        removedAnimators.add(holder)
        val animator = ObjectAnimator.ofFloat(holder.itemView, View.ALPHA, 1f, 0f)
            .apply { duration = 300 }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                callback.onStart()
                // Forces the view visible so the fade can be seen.
                holder.itemView.visibility = View.VISIBLE
                dispatchRemoveStarting(holder)
            }

            override fun onAnimationEnd(animation: Animator) {
                callback.onEndOrCancel()
                holder.itemView.alpha = 1f
                dispatchRemoveFinished(holder)
                removedAnimators.remove(holder)
                if (!isRunning) dispatchAnimationsFinished()
            }
        })
        animator.start()
    }

    /**
     * The duration comes from the animator's addDuration setting.
     */
    private fun addHolder(holder: ViewHolder) {
        addAnimators.add(holder)
        val animator = ObjectAnimator.ofFloat(holder.itemView, View.ALPHA, 0f, 1f)
            .apply { duration = addDuration }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                callback.onStart()
                holder.itemView.visibility = View.VISIBLE
                dispatchAddStarting(holder)
            }

            override fun onAnimationEnd(animation: Animator) {
                callback.onEndOrCancel()
                dispatchAddFinished(holder)
                addAnimators.remove(holder)
                if (!isRunning) dispatchAnimationsFinished()
            }
        })
        animator.start()
    }

    /**
     * The view has already been laid out at its destination. The translation starts at from minus
     * to and runs to 0, so the item slides out of its old spot. Example: fromX 300 and toX 100
     * give a start of 200 px to the right, ending at 0.
     */
    private fun moveHolder(moveInfo: MoveInfo) {
        moveInfoAnimators.add(moveInfo)
        val holder = moveInfo.viewHolder
        val view = holder.itemView
        val animator = AnimatorSet()
        animator.duration = moveDuration
        val translateX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, (moveInfo.fromX - moveInfo.toX).toFloat(), 0f)
        val translateY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, (moveInfo.fromY - moveInfo.toY).toFloat(), 0f)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                dispatchMoveStarting(moveInfo.viewHolder)
            }

            override fun onAnimationEnd(animation: Animator) {
                dispatchMoveFinished(moveInfo.viewHolder)
                moveInfoAnimators.remove(moveInfo)
                // With the flag cleared, animateMove ignores further moves of this holder while it
                // stays false.
                if (moveInfo.viewHolder is MenuExistConfigAdapter.MenuExistConfigViewHolder) {
                    val viewHolder = moveInfo.viewHolder as MenuExistConfigAdapter.MenuExistConfigViewHolder
                    viewHolder.canRunMoveAnimation = false
                }
                if (!isRunning) dispatchAnimationsFinished()
            }
        })
        animator.playTogether(translateX, translateY)
        animator.start()
    }

    /**
     * Cancels any ViewPropertyAnimator running on the holder's view so it cannot override the
     * alpha set in animateChange; a null holder does nothing.
     */
    private fun resetAnimation(holder: ViewHolder?) {
        val interpolator = ValueAnimator().interpolator
        holder?.itemView?.animate()?.setInterpolator(interpolator)
        holder?.itemView?.animate()?.cancel()
    }
}
