package com.mitanix.feature_dashboard.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.databinding.DashboardBinding
import com.mitanix.feature_dashboard.ui.viewmodel.DashboardViewModel
import eu.sharry.swp.lexington420.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The dashboard, the shell's first screen: a collapsing header above a pager of the dashboard's pages. */
class DashboardFragment : Fragment() {
    private val viewModel: DashboardViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DashboardBinding(null, inflater.inflate(R.layout.fragment_dashboard, container, false))
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setDashboardViewModel(viewModel)
        val pages = PagesAdapter()
        binding.viewPagerDashboard.adapter = pages
        viewModel.pages.observe(viewLifecycleOwner) { pages.submit(it) }
        // pull-to-refresh only while the header is fully open, so a drag inside the list scrolls it
        binding.appBar.addOnOffsetChangedListener { _, offset -> viewModel.swipeRefreshEnabled.value = offset == 0 }
        binding.swipeRefreshLayout.setOnRefreshListener {
            viewModel.load()
            binding.swipeRefreshLayout.isRefreshing = false
        }
        return binding.root
    }

    /** One page per dashboard page of the view model, shown by its title. */
    private class PagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var titles = emptyList<Int>()

        fun submit(pages: List<Int>) {
            titles = pages
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_dashboard_page, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).setText(titles[position])
        }

        override fun getItemCount() = titles.size
    }
}
