/*
 * Shows menu items, each with an icon resource, a title and an enabled flag. A tap reports the
 * item's own id rather than its position, so the receiver does not depend on the row order.
 */
package bc

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galtalio.selfcare.R
import tc.MenuItemModel

/** The side menu: one row per item; a disabled row is dimmed and does not react to taps. */
class MenuAdapter(
    private val context: Context,
    private val items: MutableList<MenuItemModel>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<MenuAdapter.Holder>() {

    interface OnItemClickListener {
        fun onDrawerItemClick(id: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.menu_item_icon)
        val title: TextView = view.findViewById(R.id.menu_item_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(item.icon)
        holder.title.text = item.title
        holder.itemView.isEnabled = item.enabled
        // Enabled rows must get 1f back explicitly, because a recycled holder may still carry 0.4
        // from a disabled item.
        holder.itemView.alpha = if (item.enabled) 1f else 0.4f
        // The listener is replaced on every bind, so it always refers to the item shown now, not
        // one from before the holder was recycled.
        holder.itemView.setOnClickListener { if (item.enabled) listener.onDrawerItemClick(item.id) }
    }

    override fun getItemCount(): Int = items.size
}
