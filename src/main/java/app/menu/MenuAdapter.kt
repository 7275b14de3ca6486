package app.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import eu.sharry.swp.lexington420.R

/** One entry of the app's menu: its title and the screen that it opens. */
class MenuEntry(val title: Int, val screen: () -> Fragment)

/** The menu's list: one row per entry; a tap passes the entry on. */
class MenuAdapter(
    private val entries: List<MenuEntry>,
    private val onEntryClick: (MenuEntry) -> Unit,
) : RecyclerView.Adapter<MenuAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_menu, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val entry = entries[position]
        (holder.itemView as TextView).setText(entry.title)
        holder.itemView.setOnClickListener { onEntryClick(entry) }
    }

    override fun getItemCount() = entries.size
}
