/*
 * Edits a floating menu using two rows in a RecyclerView: a 3-column grid of the current menu
 * slots and a 5-column pool of system tools. The delete and add callbacks move items between the
 * two lists. Both lists are read from JSON files in the app data dir's conf folder; isDefSelect
 * picks either the default-set or the user-set files. Each edit writes the lists back to those
 * files. Binding the rows assigns the lateinit lists, so both rows must be bound before any click
 * callback runs. Long-press dragging reorders the slot grid and saves it when the drag ends.
 */
package com.galtator.pro.settings.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.galtator.pro.R
import com.galtator.pro.bean.window.WindowMenuItemBean
import com.galtator.pro.utils.FloatMenuDataUtil
import com.galtator.utillibrary.GsonUtil
import java.io.File
import java.util.Collections
import kotlin.math.abs

/**
 * Acts as the outer adapter and also as the click listener passed to both inner adapters. Changing
 * isDefSelect changes which file set every load and save uses.
 */
class MenuStyleAdapter(private val context: Context, private var isDefSelect: Boolean) :
    RecyclerView.Adapter<MenuStyleAdapter.MenuStyleViewHolder>(), MenuItemClickAdd, MenuItemClickDel {

    /**
     * View types that getItemViewType returns per row. onCreateViewHolder inflates the slot-grid
     * layout for NOW_STYLE and the add-item layout for any other type.
     */
    companion object {
        const val NOW_STYLE = 170
        const val SYSTEM_TOOL = 187
        const val USER_INSTALL_APP = 204
    }

    /**
     * Both item animators set this to false on start and back to true on end or cancel. The add
     * and delete callbacks return at once while it is false, so the lists cannot change during an
     * animation.
     */
    var isClickAble: Boolean = true
    /**
     * Pool of tools that are not in the menu. A delete appends to it and an add removes from it.
     */
    private lateinit var systemToolDataList: MutableList<WindowMenuItemBean>
    /**
     * Menu slots in grid order, where null marks an empty slot. Slots are never shrunk away, so
     * each slot keeps its grid position.
     */
    lateinit var menuConfigDataList: MutableList<WindowMenuItemBean?>

    /**
     * Created lazily and reused across rebinds, so the inner RecyclerView keeps the same adapter
     * instance that the callbacks notify.
     */
    private val menuConfigAdapter: MenuExistConfigAdapter by lazy {
        MenuExistConfigAdapter(context, this)
    }

    private val systemToolAdapter: MenuSystemToolAdapter by lazy {
        MenuSystemToolAdapter(context, this)
    }

    /**
     * Replaces the item's slot with null in place, appends the item to the pool, notifies both
     * inner adapters, and then saves both files. Only slot indices 0 to 8 are handled. An item
     * that is not found gives -1 and changes nothing. For example, deleting the item in slot 4 of
     * nine leaves nine entries with null at 4, and the pool gains the item at its end.
     */
    override fun onClickItemDel(itemBean: WindowMenuItemBean) {
        if (!isClickAble) return
        val index = menuConfigDataList.indexOf(itemBean)

        if (index < 0 || index > 8) return

        // remove drops the first equal entry, which is the same one indexOf found, so the null
        // goes back into exactly that slot.
        menuConfigDataList.remove(itemBean)
        menuConfigDataList.add(index, null)
        systemToolDataList.add(itemBean)

        menuConfigAdapter.notifyItemChanged(index)
        systemToolAdapter.notifyItemInserted(systemToolDataList.size - 1)

        val menuFile = File(
            context.applicationInfo.dataDir, if (isDefSelect) "/conf/menu_def.json" else "/conf/menu.json"
        )
        GsonUtil.objToFile(menuFile, menuConfigDataList)

        val toolFile = File(
            context.applicationInfo.dataDir,
            if (isDefSelect) "/conf/def_system_tool.json" else "/conf/system_tool.json"
        )
        GsonUtil.objToFile(toolFile, systemToolDataList)
    }

    /**
     * Moves a tool from the pool into the first empty slot, scanning from slot 0, and then saves
     * both files.
     */
    override fun onClickItemAdd(itemBean: WindowMenuItemBean) {
        if (!isClickAble) return
        if (!menuConfigDataList.contains(null)) return

        // The index is taken before removal because notifyItemRemoved needs the item's old
        // position in the pool.
        val index = systemToolDataList.indexOf(itemBean)

        systemToolDataList.remove(itemBean)
        for (be in menuConfigDataList) {
            if (be == null) {
                // The first null that indexOf finds is the element the loop stopped on.
                val nullIndex = menuConfigDataList.indexOf(be)
                menuConfigDataList.removeAt(nullIndex)
                menuConfigDataList.add(nullIndex, itemBean)
                menuConfigAdapter.notifyItemChanged(nullIndex)
                // The break is required: the loop has changed the list, so advancing its iterator
                // would throw ConcurrentModificationException.
                break
            }
        }

        systemToolAdapter.notifyItemRemoved(index)

        val menuFile = File(
            context.applicationInfo.dataDir, if (isDefSelect) "/conf/menu_def.json" else "/conf/menu.json"
        )
        GsonUtil.objToFile(menuFile, menuConfigDataList)

        val toolFile = File(
            context.applicationInfo.dataDir,
            if (isDefSelect) "/conf/def_system_tool.json" else "/conf/system_tool.json"
        )
        GsonUtil.objToFile(toolFile, systemToolDataList)
    }

    /**
     * Rebinding both rows makes them reload their lists from the files of the newly chosen set.
     */
    fun setIsDefSelect(isDefSelect: Boolean) {
        this.isDefSelect = isDefSelect
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuStyleViewHolder {
        val layout = when (viewType) {
            NOW_STYLE -> {
                R.layout.menu_exist_layout
            }
            else -> {
                R.layout.menu_add_item_layout
            }
        }
        return MenuStyleViewHolder(
            LayoutInflater.from(parent.context).inflate(layout, parent, false)
        )
    }

    /**
     * Every bind reloads the row's list from disk and replaces the shared field.
     */
    override fun onBindViewHolder(holder: MenuStyleViewHolder, position: Int) {
        holder.initView()
    }

    override fun getItemCount(): Int {
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> NOW_STYLE
            1 -> SYSTEM_TOOL
            2 -> USER_INSTALL_APP
            else -> {
                USER_INSTALL_APP
            }
        }
    }

    inner class MenuStyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var isTouchHelperAttached = false

        fun initView() {
            when (itemViewType) {
                NOW_STYLE -> {
                    initNowView()
                }
                SYSTEM_TOOL -> {
                    initSystemToolView()
                }
                else -> {
                    initSystemToolView()
                }
            }
        }

        private fun initNowView() {

            menuConfigDataList = initMenuConfigDataList()

            val rlList = itemView.findViewById<RecyclerView>(R.id.rl_list)

            rlList.layoutManager = GridLayoutManager(context, 3)
            if (rlList.itemDecorationCount == 0) {
                rlList.addItemDecoration(MenuExistConfigAdapter.MenuExistConfigDecoration(30))
            }
            rlList.adapter = menuConfigAdapter

            menuConfigAdapter.load(menuConfigDataList)

            rlList.itemAnimator =
                GridLayoutManagerAnimation(object : GridLayoutManagerAnimation.AnimationCallBack {
                    override fun onStart() {
                        isClickAble = false
                    }

                    override fun onEndOrCancel() {
                        isClickAble = true
                    }
                }, true)

            // fromPosition is the slot where the current drag started, or -1 before the first
            // move. toPosition is the last target swapped with that start slot.
            val mItemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {

                var onSelectItemPosition = -1
                var fromPosition = -1
                var toPosition = -2

                override fun getMovementFlags(
                    recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder
                ): Int {
                    // Only filled slots can be picked up, because an empty slot returns no flags.
                    // Empty slots can still be drop targets.
                    val itemViewHolder =
                        viewHolder as? MenuExistConfigAdapter.MenuExistConfigViewHolder
                            ?: return 0
                    return if (itemViewHolder.getBean() == null) {
                        0
                    } else {
                        // Drag is allowed in all four directions. Swipe flags are 0, so onSwiped
                        // is never triggered.
                        makeMovementFlags(
                            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
                            0
                        )
                    }
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                }

                override fun isLongPressDragEnabled(): Boolean {
                    return true
                }

                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    // Returning true makes ItemTouchHelper go on to call onMoved.
                    onSelectItemPosition = viewHolder.layoutPosition
                    return true
                }

                // Keeps the data at most one swap away from where the drag started. First the
                // previous swap is undone, then the start slot is swapped with the new target.
                // Example: start at 2 and drag to 5, giving swap(2,5). Then drag to 7: swap(2,5)
                // is undone, then swap(2,7) runs, which restores slot 5.
                override fun onMoved(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    fromPos: Int,
                    target: RecyclerView.ViewHolder,
                    toPos: Int,
                    x: Int,
                    y: Int
                ) {
                    setViewHolderCanRunAnimation(fromPos, toPos)
                    val mFromPosition = if ((toPos == fromPosition) or (fromPosition == -1)) fromPos else fromPosition

                    rollbackPosition(fromPos, toPos)
                    if (toPos != fromPosition) {
                    Collections.swap(menuConfigDataList, mFromPosition, toPos)
                    // A single notifyItemMoved only shows a swap for neighbouring slots. For a
                    // wider gap, the second call brings the displaced item back to the start.
                    // Example with swap(2,5): moving 2 to 5 shifts the old item at 5 to position
                    // 4, and moving 4 to 2 completes the swap.
                    menuConfigAdapter.notifyItemMoved(mFromPosition, toPos)
                    if (abs(mFromPosition - toPos) != 1) {
                        if (toPos > mFromPosition) {
                            menuConfigAdapter.notifyItemMoved(toPos - 1, mFromPosition)
                        } else {
                            menuConfigAdapter.notifyItemMoved(toPos + 1, mFromPosition)
                        }
                    }
                    }
                    super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y)
                }

                // On the first move this only records the start and the target. If the last move
                // returned to the start, no swap is outstanding, so only the target is updated.
                private fun rollbackPosition(froPos: Int, toPos: Int) {
                    if (fromPosition == -1) {
                        fromPosition = froPos
                        toPosition = toPos
                        return
                    }
                    if (fromPosition == toPosition) {
                        toPosition = toPos
                        return
                    } else {
                        setViewHolderCanRunAnimation(fromPosition, toPosition)
                        Collections.swap(menuConfigDataList, fromPosition, toPosition)
                        menuConfigAdapter.notifyItemMoved(fromPosition, toPosition)
                        if (abs(fromPosition - toPosition) != 1) {
                            if (toPosition > fromPosition) {
                                menuConfigAdapter.notifyItemMoved(toPosition - 1, fromPosition)
                            } else {
                                menuConfigAdapter.notifyItemMoved(toPosition + 1, fromPosition)
                            }
                        }
                        toPosition = toPos
                    }
                }

                // Flags the holders at these child indices so that their move animation is allowed
                // to run.
                fun setViewHolderCanRunAnimation(vararg positions: Int) {
                    positions.forEach {
                        val view = rlList.getChildAt(it)
                        val viewHolder = rlList.getChildViewHolder(view)
                        if (viewHolder is MenuExistConfigAdapter.MenuExistConfigViewHolder) {
                            viewHolder.canRunMoveAnimation = true
                        }
                    }
                }

                // Saves only the slot file, because dragging never changes the pool.
                override fun clearView(
                    recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder
                ) {
                    val menuFile = File(
                        context.applicationInfo.dataDir, if (isDefSelect) "/conf/menu_def.json" else "/conf/menu.json"
                    )
                    GsonUtil.objToFile(menuFile, menuConfigDataList)

                    super.clearView(recyclerView, viewHolder)
                }

                override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                    // Cleared whenever selection changes, at drag start and at drag end, so that
                    // the next drag records a fresh start slot.
                    fromPosition = -1
                    super.onSelectedChanged(viewHolder, actionState)
                }
            })
            if (!isTouchHelperAttached) {
                mItemTouchHelper.attachToRecyclerView(rlList)
                isTouchHelperAttached = true
            }
        }

        /**
         * Falls back to FloatMenuDataUtil's initial data only when the file does not exist and
         * reading it gave an empty list. An existing file whose list is empty stays empty.
         */
        private fun initMenuConfigDataList(): MutableList<WindowMenuItemBean?> {
            val menuFile = File(
                context.applicationInfo.dataDir, if (isDefSelect) "/conf/menu_def.json" else "/conf/menu.json"
            )
            val isFileEmpty: MutableList<WindowMenuItemBean?> = GsonUtil.toList(menuFile, WindowMenuItemBean::class.java)
            var dataList: MutableList<WindowMenuItemBean?> = isFileEmpty
            if (isFileEmpty.isEmpty() and !menuFile.exists()) {
                dataList = if (isDefSelect) {
                    FloatMenuDataUtil.getDefInitData(context).toMutableList<WindowMenuItemBean?>()
                } else {
                    FloatMenuDataUtil.getInitData(context)
                }
            }
            return dataList
        }

        /**
         * No touch helper is attached here, so the pool cannot be reordered; items only leave it
         * through the add callback.
         */
        private fun initSystemToolView() {
            systemToolDataList = initSystemToolDataList()

            val rlList = itemView.findViewById<RecyclerView>(R.id.rl_list)
            itemView.findViewById<TextView>(R.id.tv_title).text = "系统工具"

            rlList.layoutManager = GridLayoutManager(context, 5)

            rlList.adapter = systemToolAdapter

            systemToolAdapter.load(systemToolDataList)

            rlList.itemAnimator =
                GridLayoutManagerAnimation(object : GridLayoutManagerAnimation.AnimationCallBack {
                    override fun onStart() {
                        isClickAble = false
                    }

                    override fun onEndOrCancel() {
                        isClickAble = true
                    }
                }, true)

        }

        /**
         * When the file is missing and the list read from it is empty, the default set starts with
         * that empty pool, while the user set starts from FloatMenuDataUtil.getSystemToolData. If
         * the file exists, what it holds is used as is.
         */
        private fun initSystemToolDataList(): MutableList<WindowMenuItemBean> {
            val menuFile = File(
                context.applicationInfo.dataDir,
                if (isDefSelect) "/conf/def_system_tool.json" else "/conf/system_tool.json"
            )
            val isFileEmpty: MutableList<WindowMenuItemBean> = GsonUtil.toList(menuFile, WindowMenuItemBean::class.java)
            var dataList = if ((isFileEmpty.isEmpty() and !menuFile.exists())) {
                if (isDefSelect) {
                    isFileEmpty
                } else {
                    FloatMenuDataUtil.getSystemToolData(context)
                }
            } else {
                isFileEmpty
            }

            return dataList
        }
    }
}
