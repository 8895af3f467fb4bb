/*
 * Flattens the sections into one row list when the adapter is built, then serves it to a
 * RecyclerView as two view types chosen by each row's runtime class. Header rows only show a
 * title. Question rows open the answer screen when tapped. getItemViewType and onCreateViewHolder
 * must agree on the type constants so each row gets the matching layout. Both layouts need a
 * TextView as their root view, because the inflated view is cast to one. The row list is built
 * once, so changes made later to the passed list are not shown.
 */
package adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galtalio.selfcare.R
import com.galtalio.selfcare.activities.AyudaItemAnswer
import com.galtalio.selfcare.network.response.ayudaCategories.HelpMessage
import models.AyudaSection

/**
 * The questions of one help category: each section's title followed by its questions. A tap on a
 * question opens its answer (AyudaItemAnswer with "title" and "description").
 */
class AyudaItemsAdapter(items: ArrayList<AyudaSection>) : RecyclerView.Adapter<AyudaItemsAdapter.Holder>() {

    /** Flattened rows: a String is a section header, a HelpMessage a question. */
    private val rows: List<Any> = items.flatMap { listOf<Any>(it.title) + it.items }

    /**
     * The whole row is the TextView itself, so no child lookup is needed.
     */
    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * Example: two sections with 1 and 2 questions give the rows header, question, header,
     * question, question, so positions 0 and 2 get HEADER and the rest get QUESTION.
     */
    override fun getItemViewType(position: Int): Int = if (rows[position] is HelpMessage) QUESTION else HEADER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (viewType == QUESTION) R.layout.item_ayuda_question else R.layout.item_ayuda_section
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false) as TextView)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        if (row is HelpMessage) {
            holder.text.text = row.title
            holder.text.setOnClickListener {
                // The context is taken from the tapped view, so the adapter does not hold a
                // context of its own.
                val context = it.context
                context.startActivity(
                    Intent(context, AyudaItemAnswer::class.java)
                        .putExtra("title", row.title)
                        .putExtra("description", row.description)
                )
            }
        } else {
            holder.text.text = row as String
            // Holders are recycled, so this clear is needed: a header bound into a holder that
            // last showed a question would otherwise still open that old answer.
            holder.text.setOnClickListener(null)
        }
    }

    override fun getItemCount(): Int = rows.size

    private companion object {
        const val HEADER = 0
        const val QUESTION = 1
    }
}
