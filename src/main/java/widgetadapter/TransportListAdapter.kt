/*
 * Shows up to maxCount departures in a RecyclerView, optionally led by one progress row that
 * shifts every departure down one position. Both setters replace their state and rebind the whole
 * list.
 */
package widgetadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitanix.component_transport.data.json.response.PublicTransportJson
import eu.sharry.swp.lexington420.R

/** The next departures, at most [maxCount], below a progress row shown while they are being updated. */
class TransportListAdapter(private val maxCount: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var times = emptyList<PublicTransportJson>()
    private var progressVisible = false

    fun updateItems(times: List<PublicTransportJson>) {
        this.times = times.take(maxCount)
        notifyDataSetChanged()
    }

    fun setProgressVisible(visible: Boolean) {
        progressVisible = visible
        notifyDataSetChanged()
    }

    /**
     * One row is reserved at the top while progress shows. For example, 5 departures with maxCount
     * 3 and progress on give 4 rows: row 0 is progress and row 1 is the first departure.
     */
    private val offset get() = if (progressVisible) 1 else 0

    override fun getItemCount() = times.size + offset

    /**
     * The layout id doubles as the view type, so onCreateViewHolder inflates it directly.
     */
    override fun getItemViewType(position: Int) = if (position < offset) R.layout.item_transport_progress else R.layout.item_transport_time

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The progress row has nothing to bind; departures are indexed back past it.
        if (position < offset) return
        val time = times[position - offset]
        holder.itemView.findViewById<TextView>(R.id.txt_line).text = time.line
        holder.itemView.findViewById<TextView>(R.id.txt_destination).text = time.destination
        holder.itemView.findViewById<TextView>(R.id.txt_time).text = time.departure
    }
}
