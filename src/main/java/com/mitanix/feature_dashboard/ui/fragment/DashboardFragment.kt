/*
 * Hosts the dashboard pager. PagesAdapter makes one page per DashboardPage, and each page's
 * RecyclerView shows that page's WidgetAdapter. Data goes from the view model's pages LiveData,
 * through submit, into the page adapters. Pull-to-refresh reloads through the view model, with the
 * page adapters' updateEvent set around that call. This fragment is the click listener for every
 * widget adapter, and it opens the booking and access screens through MainActivity.
 */
package com.mitanix.feature_dashboard.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.RecyclerView
import app.databinding.DashboardBinding
import booking.assetlist.BookingAssetListFragment
import booking.assetlist.BookingListFragment
import com.mitanix.component_access.ui.view.fragment.AccessCardFragment
import com.mitanix.baseapp.domain.entity.Image
import com.mitanix.feature_dashboard.ui.viewmodel.DashboardViewModel
import eu.sharry.swp.lexington420.MainActivity
import eu.sharry.swp.lexington420.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import widgetadapter.WidgetActions
import widgetadapter.WidgetAdapter

/**
 * The dashboard, the shell's first screen: a collapsing header above a pager of the dashboard's pages, each a
 * list of widget cards. The cards' actions open their screens where the app has them; the others end here.
 */
class DashboardFragment : Fragment(), WidgetActions.OnActionClickListener {
    private val viewModel: DashboardViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DashboardBinding(null, inflater.inflate(R.layout.fragment_dashboard, container, false))
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setDashboardViewModel(viewModel)
        val pages = PagesAdapter()
        binding.viewPagerDashboard.adapter = pages
        // Each new pages value is pushed into the pager adapter, whose page adapters rebind their
        // widgets.
        viewModel.pages.observe(viewLifecycleOwner) { pages.submit(it) }
        // pull-to-refresh only while the header is fully open, so a drag inside the list scrolls it
        binding.appBar.addOnOffsetChangedListener { _, offset -> viewModel.swipeRefreshEnabled.value = offset == 0 }
        binding.swipeRefreshLayout.setOnRefreshListener {
            // Each page adapter's updateEvent is set to true, the view model reloads, and then
            // updateEvent is set back to false. The spinner is stopped right away in the same
            // call.
            pages.adapters.forEach { it.updateEvent.value = true }
            viewModel.load()
            pages.adapters.forEach { it.updateEvent.value = false }
            binding.swipeRefreshLayout.isRefreshing = false
        }
        return binding.root
    }

    /**
     * The cast assumes the host activity is MainActivity.
     */
    private fun open(screen: Fragment) = (requireActivity() as MainActivity).open(screen)

    /** One page per dashboard page of the view model: its widgets' list; the pages' lists share one pool. */
    private inner class PagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // All pages' lists share this pool, so widget views scrolled out on one page can be reused
        // on another.
        private val pool = RecyclerView.RecycledViewPool()
        private var pages = emptyList<DashboardViewModel.DashboardPage>()
        var adapters = emptyList<WidgetAdapter>()
            private set

        fun submit(pages: List<DashboardViewModel.DashboardPage>) {
            // Page adapters are rebuilt only when the list of page types changes. For example, a
            // second submit with types [A, B] again reuses both adapters and only resubmits their
            // widgets.
            if (pages.map { it.type } != this.pages.map { it.type }) {
                adapters = pages.map { WidgetAdapter(it.type, { viewLifecycleOwner }, pool, this@DashboardFragment) }
            }
            this.pages = pages
            // This relies on adapters matching pages index for index, which the rebuild above
            // keeps true.
            pages.forEachIndexed { index, page -> adapters[index].submit(page.widgets) }
            // The whole pager is rebound. onBindViewHolder then leaves a list's adapter alone when
            // it is already the right one.
            notifyDataSetChanged()
        }

        // The inflated page layout must be a RecyclerView at its root, because onBindViewHolder
        // casts itemView to one.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_dashboard_page, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val list = holder.itemView as RecyclerView
            // The adapter is set only when it differs, so a rebind does not reset the list's
            // scroll position.
            if (list.adapter !== adapters[position]) list.adapter = adapters[position]
        }

        override fun getItemCount() = pages.size
    }

    /**
     * These callbacks are handled here as no-ops; navigate, onViewAll and the two card callbacks
     * open their screens.
     */
    override fun onAboutCardClicked(extras: FragmentNavigator.Extras) = Unit
    override fun navigate(extras: FragmentNavigator.Extras) = open(BookingAssetListFragment())
    override fun onViewAll() = open(BookingListFragment())
    override fun onCardProviderClicked() = open(AccessCardFragment())
    override fun onIssueCardClicked() = open(AccessCardFragment())
    override fun onImageClick(source: Class<*>, image: Image, images: List<Image>) = Unit
    override fun onActionButtonClick() = Unit
    override fun onMyProfileClick(extras: FragmentNavigator.Extras) = Unit
}
