/*
 * Shows a list of widgets by inflating and binding, for each row, the holder chosen for the row's
 * widget kind. Each row is a widget model paired with its item list. The kind's enum ordinal is
 * the view type: getItemViewType gives it, and onCreateViewHolder maps it back through the enum's
 * entries to a layout and a holder class. Whether the list sits directly in a ViewPager2 is
 * learned on attach, and it decides both which pool is used and whether created views fill the
 * page. Every slider and transport holder made here gets the same pool, scroll-state map and
 * update event.
 */
package widgetadapter

import analytics.AnalyticsEventSender
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.about.widgets.*
import com.mitanix.baseapp.data.json.entity.WidgetTypeJson
import com.mitanix.baseapp.data.json.entity.WidgetTypeJson.*
import com.mitanix.baseapp.domain.entity.DashboardType
import eu.sharry.swp.lexington420.R
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel

/**
 * A list of widgets, each shown by its kind's card: a dashboard page's widgets ([submit]) or, inside a
 * slider's pager, the slider's items as pages ([submitPages]). Lists nested in its cards share
 * [outerRecycledViewPool]; [updateEvent] is the screen's update event that its sliders and transport card follow.
 */
class WidgetAdapter(
    private val dashboardType: DashboardType?,
    private val lifecycleOwnerCallback: () -> LifecycleOwner?,
    private val outerRecycledViewPool: RecyclerView.RecycledViewPool,
    private val onActionClickListener: WidgetActions.OnActionClickListener,
) : RecyclerView.Adapter<BaseWidgetHolder>() {

    /**
     * Builds an adapter with no dashboard type and a lifecycle owner callback that yields null. A
     * LUNCHMENU row would then fail checkNotNull in onCreateViewHolder, and the owner lambda given
     * to PUBLIC_TRANSPORT and ABOUT_GUIDES holders would throw when called.
     */
    constructor(
        sliderType: WidgetTypeJson,
        outerRecycledViewPool: RecyclerView.RecycledViewPool,
        onActionClickListener: WidgetActions.OnActionClickListener,
    ) : this(null, { null }, outerRecycledViewPool, onActionClickListener)

    /**
     * Passed to every holder in bind, so it must be set before rows are bound; by default it
     * ignores header clicks.
     */
    var onHeaderClickListener: (HeaderClick) -> Unit = {}
    /**
     * One sender for all holders that take it (ONBOARDING, PUBLIC_TRANSPORT, ABOUT_GUIDES,
     * LUNCHMENU). Setting its value to true turns sliders back to their first page and makes the
     * transport card show progress.
     */
    val updateEvent = AnalyticsEventSender()
    /**
     * Keyed by widget kind and handed to the slider holders, so two widgets of the same kind share
     * one saved entry.
     */
    private val widgetScrollStates = mutableMapOf<WidgetTypeJson, Parcelable>()
    /**
     * Each entry is a widget and the items its card is bound from; submit replaces the whole list.
     */
    private var widgets = emptyList<Pair<WidgetModel, List<WidgetItem>>>()
    /**
     * Decided in onAttachedToRecyclerView and read in onCreateViewHolder.
     */
    private var inPager = false

    /**
     * Stores the list as given and calls notifyDataSetChanged, so every row is rebound and no
     * per-item change animation runs.
     */
    fun submit(widgets: List<Pair<WidgetModel, List<WidgetItem>>>) {
        this.widgets = widgets
        notifyDataSetChanged()
    }

    /** One page per item, each shown by the card of its item's kind. */
    fun submitPages(items: List<WidgetItem>) = submit(items.map { WidgetModel(typeOf(it)) to listOf(it) })

    /** A screen's widget lists share the screen's pool; a slider's pages (which fill its pager) keep their own. */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // True only when the list's direct parent is a ViewPager2, that is, when this adapter
        // feeds a pager's internal RecyclerView.
        inPager = recyclerView.parent is ViewPager2
        // Sharing one pool is possible because every WidgetAdapter uses the kind's ordinal as view
        // type, so a pooled holder always matches the kind it was made for.
        if (!inPager) recyclerView.setRecycledViewPool(outerRecycledViewPool)
    }

    override fun getItemCount() = widgets.size

    /**
     * For example, the third entry of WidgetTypeJson gives view type 2; onCreateViewHolder relies
     * on this to get the kind back.
     */
    override fun getItemViewType(position: Int) = widgets[position].first.type.ordinal

    override fun onBindViewHolder(holder: BaseWidgetHolder, position: Int) {
        // The holder receives the whole item list and chooses what it uses from it.
        val (widget, data) = widgets[position]
        holder.bind(widget, data, onHeaderClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseWidgetHolder {
        // Reverses getItemViewType, because entries is indexed by ordinal: viewType 0 gives the
        // first kind.
        val type = WidgetTypeJson.entries[viewType]
        // Passing the parent gives the layout's params their proper type; attachToRoot is false
        // because RecyclerView adds item views itself.
        val view = LayoutInflater.from(parent.context).inflate(layoutOf(type), parent, false)
        // ViewPager2 requires its pages to fill the pager, so pager rows get MATCH_PARENT in both
        // directions whatever the layout sets.
        if (inPager) view.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        val listener = onActionClickListener
        // Lazy: the callback is only asked when a holder calls this lambda, and checkNotNull
        // throws IllegalStateException if no owner is available then.
        val owner = { checkNotNull(lifecycleOwnerCallback()) }
        // The when is exhaustive over WidgetTypeJson, so a new kind fails to compile until it has
        // a holder here and a layout in layoutOf. ONBOARDING and LUNCHMENU take the raw, nullable
        // callback rather than owner.
        return when (type) {
            USER_PROFILE -> UserProfileViewHolder(view, listener)
            CARDS -> CardsHeaderViewHolder(view, listener)
            BOOKING -> BookingWidgetHolder(view)
            PARKING -> ParkingWidgetHolder(view)
            AVAILABILITY -> AvailabilityWidgetHolder(view)
            COMPANY -> CompanyWidgetHolder(view)
            ONBOARDING -> OnboardingWidgetHolder(view, lifecycleOwnerCallback, listener, outerRecycledViewPool, widgetScrollStates, updateEvent)
            IMAGE_GALLERY -> ImageGalleryHolder(view, listener)
            ACTION_CARDS -> ActionCardsViewHolder(view, listener)
            WHAT_NOW -> ActionTextViewHolder(view)
            PUBLIC_TRANSPORT -> PublicTransportViewHolder(view, owner, updateEvent)
            ABOUT_CARD -> AboutCardViewHolder(view, listener)
            ABOUT_PHOTO -> AboutPhotoViewHolder(view)
            ABOUT_GUIDES -> AboutGuidesViewHolder(view, owner, listener, outerRecycledViewPool, widgetScrollStates, updateEvent)
            INFO_CARD -> InfoCardViewHolder(view)
            DATE_INTERVAL -> DateIntervalViewHolder(view)
            PHOTO_TEXT -> PhotoTextViewHolder(view)
            GALLERY -> GalleryViewHolder(view, listener)
            // Needs a dashboard type; checkNotNull throws for adapters made through the secondary
            // constructor.
            LUNCHMENU -> LunchMenuViewHolder(
                view, checkNotNull(dashboardType), lifecycleOwnerCallback, listener, outerRecycledViewPool,
                widgetScrollStates, updateEvent
            )
            AMENITIES_EMPTY -> OpenMapsViewHolder(view)
        }
    }

    /**
     * Several kinds share one layout: BOOKING and COMPANY use widget_home_card, the two sliders
     * use widget_slider, and the three info kinds use widget_info_card; only their holders differ.
     */
    private fun layoutOf(type: WidgetTypeJson) = when (type) {
        USER_PROFILE -> R.layout.widget_user_profile
        CARDS -> R.layout.widget_cards_header
        BOOKING, COMPANY -> R.layout.widget_home_card
        PARKING -> R.layout.widget_parking
        AVAILABILITY -> R.layout.widget_availability
        ONBOARDING -> R.layout.widget_onboarding
        IMAGE_GALLERY -> R.layout.widget_image_gallery
        ACTION_CARDS -> R.layout.widget_action_cards
        WHAT_NOW -> R.layout.widget_action_text
        PUBLIC_TRANSPORT -> R.layout.widget_public_transport
        ABOUT_CARD -> R.layout.widget_about_card
        ABOUT_PHOTO -> R.layout.widget_about_photo
        ABOUT_GUIDES, LUNCHMENU -> R.layout.widget_slider
        INFO_CARD, DATE_INTERVAL, PHOTO_TEXT -> R.layout.widget_info_card
        GALLERY -> R.layout.widget_gallery
        AMENITIES_EMPTY -> R.layout.widget_open_maps
    }

    /**
     * Maps an item to the kind that shows it alone as a page, exhaustive over the sealed
     * WidgetItem. Gallery maps to GALLERY, while its elements, GalleryItem, map to IMAGE_GALLERY.
     * No item maps to CARDS, ONBOARDING, ACTION_CARDS, PUBLIC_TRANSPORT, ABOUT_GUIDES, LUNCHMENU
     * or AMENITIES_EMPTY.
     */
    private fun typeOf(item: WidgetItem) = when (item) {
        is WidgetItem.AboutCard -> ABOUT_CARD
        is WidgetItem.AboutPhoto -> ABOUT_PHOTO
        is WidgetItem.WhatNowItem -> WHAT_NOW
        is WidgetItem.AvailabilityItem -> AVAILABILITY
        is WidgetItem.BookingItem -> BOOKING
        is WidgetItem.CompanyItem -> COMPANY
        is WidgetItem.DateInterval -> DATE_INTERVAL
        is WidgetItem.Gallery -> GALLERY
        is WidgetItem.GalleryItem -> IMAGE_GALLERY
        is WidgetItem.InfoCard -> INFO_CARD
        is WidgetItem.ParkingItem -> PARKING
        is WidgetItem.PhotoText -> PHOTO_TEXT
        is WidgetItem.UserProfile -> USER_PROFILE
    }
}
