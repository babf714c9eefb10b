// Stand-in for the 2.x/3.x API of a RecyclerView adapter library (only its 4.x, without these calls, is served):
// a list of items bound by convert, an empty view and an item click listener.
package com.chad.library.adapter.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun setText(viewId: Int, text: CharSequence?) = apply { itemView.findViewById<TextView>(viewId).text = text }
}

abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(private val layoutResId: Int) : RecyclerView.Adapter<VH>() {
    fun interface OnItemClickListener {
        fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    var data: List<T> = ArrayList()
        private set
    private var emptyLayoutResId = 0
    private var onItemClickListener: OnItemClickListener? = null

    protected abstract fun convert(helper: VH, item: T)

    fun setNewData(data: List<T>?) {
        // The list passed in is copied here, while the library keeps that list itself as its data.
        this.data = ArrayList(data ?: emptyList())
        notifyDataSetChanged()
    }

    /** Shown in place of the list while it is empty. */
    fun setEmptyView(layoutResId: Int) {
        emptyLayoutResId = layoutResId
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun getItem(position: Int): T? = data.getOrNull(position)

    private fun showsEmptyView() = data.isEmpty() && emptyLayoutResId != 0

    override fun getItemCount() = if (showsEmptyView()) 1 else data.size

    override fun getItemViewType(position: Int) = if (showsEmptyView()) EMPTY_VIEW else 0

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val layout = if (viewType == EMPTY_VIEW) emptyLayoutResId else layoutResId
        // Always builds a plain BaseViewHolder and casts it to VH, whereas the library finds the
        // adapter's declared holder subclass by reflection and creates that.
        val holder = BaseViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) as VH
        if (viewType != EMPTY_VIEW) {
            holder.itemView.setOnClickListener {
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(this, it, position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (getItemViewType(position) != EMPTY_VIEW) convert(holder, data[position])
    }

    companion object {
        private const val EMPTY_VIEW = 0x555
    }
}
