/*
 * Binds a mutable list of help categories to rows and loads each icon from its URL through Glide,
 * showing a placeholder while it loads. The list is read directly on each bind, so the owner
 * changes it in place and then calls refresh to redraw. A tap reports only the position, which the
 * listener must map back to the list.
 */
package bc

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galtalio.selfcare.R
import com.galtalio.selfcare.network.response.ayudaCategories.AyudaCategories

/** The help categories: icon and title; a tap reports the row to the listener. */
class CategoriesAdapter(
    private val context: Context,
    private val items: MutableList<AyudaCategories>,
    private val listener: Listener
) : RecyclerView.Adapter<CategoriesAdapter.Holder>() {

    interface Listener {
        fun onCategoryClick(position: Int)
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.category_icon)
        val title: TextView = view.findViewById(R.id.category_title)

        init {
            // Set once per holder rather than on each bind. adapterPosition is read at tap time,
            // so a recycled holder reports the row it shows now, or NO_POSITION (-1) while its row
            // is being removed.
            view.setOnClickListener { listener.onCategoryClick(adapterPosition) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_ayuda_category, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = items[position].title
        Glide.with(context).load(items[position].iconUrl)
            .placeholder(R.drawable.ic_help_placeholder).into(holder.icon)
    }

    override fun getItemCount(): Int = items.size

    /**
     * notifyDataSetChanged rebinds every visible row, without per-row animations.
     */
    fun refresh() = notifyDataSetChanged()
}
