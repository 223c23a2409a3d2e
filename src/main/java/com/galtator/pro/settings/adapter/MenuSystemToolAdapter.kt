/*
 * Lists menu items as rows showing a name, an icon looked up by resource name and an add image,
 * and passes a tapped row's item to the MenuItemClickAdd callback. load replaces the shared
 * dataList and redraws every row. Each bind reads its item from dataList at the holder's
 * layoutPosition. A click is forwarded only while that position still holds the same item.
 */
package com.galtator.pro.settings.adapter

import android.content.Context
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

class MenuSystemToolAdapter(
    private val context: Context,
    private val clickAdd: MenuItemClickAdd
) :
    RecyclerView.Adapter<MenuSystemToolAdapter.MenuSystemToolViewHolder>() {

    /**
     * Stays null until load is called; getItemCount reports 0 meanwhile.
     */
    private var dataList: List<WindowMenuItemBean>? = null

    fun load(list: List<WindowMenuItemBean>) {
        dataList = list
        // The whole list is swapped with no diff, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuSystemToolViewHolder {
        return MenuSystemToolViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_now_menu, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MenuSystemToolViewHolder, position: Int) {
        // The item is taken from layoutPosition inside initView, not from the position argument.
        holder.initView()
    }

    override fun getItemCount() = dataList?.let { it.size } ?: run { 0 }

    inner class MenuSystemToolViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun initView() {
            // Nothing is bound while no list has been loaded.
            val bean = dataList?.let { it[layoutPosition] } ?: run { return }
            itemView.background = null
            itemView.findViewById<TextView>(R.id.tv_item).text = bean.itemName
            // itemIcon must name a mipmap resource in this app's package.
            val id = context.resources.getIdentifier(
                bean.itemIcon,
                "mipmap",
                context.packageName
            )
            val mDrawableLeft = ContextCompat.getDrawable(context, id)!!
            // setCompoundDrawables draws with the drawable's own bounds, so without this the icon
            // would have no size and not appear.
            mDrawableLeft.setBounds(
                0,
                0,
                mDrawableLeft.minimumWidth,
                mDrawableLeft.minimumHeight
            )
            // The icon goes in the second slot, above the text.
            itemView.findViewById<TextView>(R.id.tv_item).setCompoundDrawables(null,
                mDrawableLeft,
                null,
                null
            )
            itemView.findViewById<ImageView>(R.id.iv_item)
                .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_shortcut_add))
            itemView.findViewById<Group>(R.id.group).visibility = View.VISIBLE
            itemView.setOnClickListener {
                // A holder that is no longer laid out reports -1 here, and indexing the list with
                // it would fail.
                if (layoutPosition < 0) {
                    return@setOnClickListener
                }
                // Only react if the holder still shows the same item
                if (dataList?.let { it[layoutPosition] } == bean) {
                    clickAdd.onClickItemAdd(bean)
                }
            }
        }
    }
}
