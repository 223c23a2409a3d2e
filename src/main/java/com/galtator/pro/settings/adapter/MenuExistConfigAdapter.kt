/*
 * RecyclerView adapter that shows WindowMenuItemBean entries as menu tiles; tapping a tile passes
 * its bean to MenuItemClickDel. load replaces the whole list and rebinds every row. Each holder
 * then reads its own bean from dataList by layout position in initView. The nested decoration pads
 * every tile, and holders carry the canRunMoveAnimation flag that GridLayoutManagerAnimation
 * reads.
 */
package com.galtator.pro.settings.adapter

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galtator.pro.R
import com.galtator.pro.bean.window.WindowMenuItemBean

class MenuExistConfigAdapter(private val context: Context, private val onItemClickDel: MenuItemClickDel) :
    RecyclerView.Adapter<MenuExistConfigAdapter.MenuExistConfigViewHolder>() {

    /**
     * Null until load is called, and getItemCount reports 0 while it is null.
     */
    private var dataList: List<WindowMenuItemBean?>? = null

    /**
     * Adds span pixels on all four sides, so adjacent tiles end up 2 × span apart; for example, a
     * span of 8 gives a 16 px gap.
     */
    class MenuExistConfigDecoration(private val span: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.left += span
            outRect.right += span
            outRect.bottom += span
            outRect.top += span
        }
    }

    /**
     * The list is kept by reference, not copied.
     */
    fun load(list: List<WindowMenuItemBean?>) {
        this.dataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuExistConfigViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_now_menu, parent, false)
        return MenuExistConfigViewHolder(view)
    }

    /**
     * initView looks up the bean by layoutPosition instead of using the position argument.
     */
    override fun onBindViewHolder(holder: MenuExistConfigViewHolder, position: Int) {
        holder.initView()
    }

    override fun getItemCount(): Int {
        return if (dataList == null) 0 else dataList!!.size
    }

    inner class MenuExistConfigViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var itemBean: WindowMenuItemBean? = null
        /**
         * Read by GridLayoutManagerAnimation.animateMove, which queues a slide only while this is
         * true, and set to false there after the slide ends.
         */
        var canRunMoveAnimation = false
        fun getBean(): WindowMenuItemBean? {
            return itemBean
        }

        fun initView() {
            // Stays null when no list has been loaded.
            itemBean = dataList?.get(layoutPosition)
            itemView.background = ContextCompat.getDrawable(context, R.drawable.item_menu_background)
            itemView.findViewById<TextView>(R.id.tv_item).apply {
                if (null != itemBean) {
                    visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_item).visibility = View.VISIBLE
                    itemView.findViewById<Group>(R.id.group).visibility = View.VISIBLE
                    val item = itemBean!!
                    text = item.itemName
                    val adapterContext = this@MenuExistConfigAdapter.context
                    // The icon is looked up by name from itemIcon as a mipmap in the app's own
                    // package.
                    val id = adapterContext.resources.getIdentifier(item.itemIcon, "mipmap", adapterContext.packageName)
                    val drawable = ContextCompat.getDrawable(adapterContext, id)!!
                    // setCompoundDrawables draws nothing unless the bounds are set explicitly.
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

                    itemView.findViewById<TextView>(R.id.tv_item)
                        .setCompoundDrawables(null, drawable, null, null)

                    // The listener reads itemBean when the tile is tapped, so it always uses the
                    // latest bind.
                    itemView.setOnClickListener {
                        if (null == itemBean) {
                            return@setOnClickListener
                        }
                        onItemClickDel.onClickItemDel(itemBean!!)
                    }
                } else {
                    // A null bean hides the text, the icon and the group, leaving only the
                    // background.
                    itemView.findViewById<Group>(R.id.group).visibility = View.GONE
                    visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.iv_item).visibility = View.GONE
                }
            }
        }
    }
}
