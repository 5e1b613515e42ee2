/*
 * Holds the items behind a RecyclerView in an in-memory list and lets callers replace or append
 * them, with optional sorting and change notification. Subclasses that override onBindViewHolder
 * need to call this version to get click handling, which passes the bound position and its view
 * type to whichever listeners are set.
 */
package ucux.app.adapters.base

import android.support.v7.widget.RecyclerView
import android.view.View

import java.util.Collections
import java.util.Comparator

abstract class BaseRecyclerAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    var onItemClickListener: OnItemClickListener? = null
    var onItemLongClickListener: OnItemLongClickListener? = null

    val data: MutableList<T> by lazy {
        mutableListOf<T>()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Handlers are set again on every bind, so a recycled view reports the position given to its
     * latest bind.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(holder.itemView, position, getItemViewType(position))
        }
        holder.itemView.setOnLongClickListener {
            onItemLongClickListener?.onItemLongClick(holder.itemView, position, getItemViewType(position))
            // Returning true marks the long click as handled.
            true
        }
    }

    fun getItem(pos: Int): T {
        return data[pos]
    }

    fun refreshList(list: List<T>?, notify: Boolean = true) {
        refreshListAndSort(list, notify)
    }

    /**
     * A null list leaves the adapter empty; a comparator sorts the copied items before one full
     * refresh.
     */
    fun refreshListAndSort(list: List<T>?, notify: Boolean = true, comparator: Comparator<T>? = null) {
        data.clear()
        if (list != null)
            data.addAll(list)
        if (comparator != null)
            Collections.sort(data, comparator)
        if (notify)
            notifyDataSetChanged()
    }

    fun addList(list: List<T>?, notify: Boolean = true) {
        addListAndSort(list, notify)
    }

    /**
     * The sort covers old and new items together, so appended items need not stay at the end.
     */
    fun addListAndSort(list: List<T>?, notify: Boolean = true, comparator: Comparator<T>? = null) {
        if (list != null)
            data.addAll(list)
        if (comparator != null)
            Collections.sort(data, comparator)
        if (notify)
            notifyDataSetChanged()
    }

    private fun remove(pos: Int, notify: Boolean = true) {
        data.removeAt(pos)
        if (notify)
            notifyItemRemoved(pos)
    }

    private fun clear(notify: Boolean = true) {
        data.clear()
        if (notify)
            notifyDataSetChanged()
    }

    fun isEmpty(): Boolean {
        return data.size == 0
    }

    interface OnItemClickListener {
        fun onItemClick(itemView: View, position: Int, itemViewType: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(itemView: View, position: Int, itemViewType: Int)
    }
}
