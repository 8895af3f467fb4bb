/*
 * Binds popular help messages to cards and loads each imageUrl through Glide, showing a
 * placeholder while it loads. The list is read directly on each bind, so the owner changes it in
 * place and then calls refresh. A tap reports only the position, which the listener maps back to
 * the list.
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
import com.galtalio.selfcare.network.response.ayudaCategories.HelpMessage

/** The popular questions as cards (image and title); a tap reports the card to the listener. */
class PopularsAdapter(
    private val context: Context,
    private val items: MutableList<HelpMessage>,
    private val listener: Listener
) : RecyclerView.Adapter<PopularsAdapter.Holder>() {

    interface Listener {
        fun onPopularClick(position: Int)
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.popular_image)
        val title: TextView = view.findViewById(R.id.popular_title)

        init {
            // Set once per holder. The position is read at tap time, so a recycled card reports
            // its current row, or NO_POSITION (-1) while the row is being removed.
            view.setOnClickListener { listener.onPopularClick(adapterPosition) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_ayuda_popular, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = items[position].title
        Glide.with(context).load(items[position].imageUrl)
            .placeholder(R.drawable.ic_help_placeholder).into(holder.image)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Rebinds every visible card after the owner has changed items, without per-row animations.
     */
    fun refresh() = notifyDataSetChanged()
}
