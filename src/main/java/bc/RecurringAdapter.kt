/*
 * Binds recurring purchases to rows, each showing the bundle name and a detail line built from the
 * number the purchase applies to and its vigencia. Deleting goes through a confirmation dialog.
 * After a confirm the adapter only reports the position: it never changes items, so removing the
 * row and notifying is left to the listener.
 */
package bc

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.galtalio.selfcare.R
import com.galtalio.selfcare.network.response.recurringlistresponse.RecurringResponse

/** The rows of RecurringActivity: one recurring purchase each, with a delete button that asks first. */
class RecurringAdapter(
    private val context: Context,
    private val items: MutableList<RecurringResponse>,
    private val listener: Listener
) : RecyclerView.Adapter<RecurringAdapter.Holder>() {

    interface Listener {
        fun onDeleteClicked(pos: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.recurring_item_name)
        val detail: TextView = view.findViewById(R.id.recurring_item_detail)
        val delete: Button = view.findViewById(R.id.recurring_item_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_recurring, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.nombrePaquete
        // recurring_item_detail takes two format arguments in this order: idNumeroAplica, then
        // vigencia.
        holder.detail.text = context.getString(R.string.recurring_item_detail, item.idNumeroAplica, item.vigencia)
        holder.delete.setOnClickListener {
            // Read when the button is tapped rather than taken from position at bind time, so a
            // row that has moved since binding still names the right item.
            val pos = holder.bindingAdapterPosition
            // The confirm text repeats the bundle name. The negative button has no handler, so it
            // only closes the dialog.
            AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.recurring_delete_confirm, items[pos].nombrePaquete))
                .setPositiveButton(R.string.recurring_delete_yes) { _, _ -> listener.onDeleteClicked(pos) }
                .setNegativeButton(R.string.recurring_delete_no, null)
                .show()
        }
    }
}
