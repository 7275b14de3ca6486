/*
 * Shows the user's bookings as a column of image cards inside the shared base layout. The fragment
 * returns a ComposeView whose content observes the repository's list as Compose state and asks the
 * repository to refresh when that content enters composition, so the cards appear once the
 * observed list emits. Each booking passes from the fragment through BookingItemList into one
 * BookingListItem card. The card builds an image, an optional free-instance badge, a display name
 * and a location line from the booking's asset data, and hands the booking id to the click
 * callback.
 */
package booking.assetlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.findViewTreeOnBackPressedDispatcherOwner
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import app.booking.BookingListRepository
import com.mitanix.baseapp.ui.view.view.BaseComposeLayout
import org.koin.android.ext.android.inject
import theme.AppTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import booking.R

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.mitanix.base.domain.BuildingConfig
import com.mitanix.component_booking.data.json.response.Booking

import theme.appColors

/** The user's bookings, from the app's booking list repository; the app has no booking detail screen for a tap. */
class BookingListFragment : Fragment() {
    /**
     * Resolved lazily through Koin, so the lookup first happens when the composed content reads
     * it, not when the fragment is created.
     */
    private val repository: BookingListRepository by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).also {
            it.setContent {
                AppTheme {
                    val bookings = repository.list().observeAsState()
                    BaseComposeLayout(
                        title = stringResource(id = R.string.feature_booking_list_title),
                        thumbnailList = null,
                        labelList = null,
                        onBackPressed = { it.findViewTreeOnBackPressedDispatcherOwner()?.onBackPressedDispatcher?.onBackPressed() }
                    ) {
                        // The observed state holds null until the source emits, so the list
                        // renders as empty rather than failing before the first load. The empty
                        // click lambda means a tap on a card does nothing.
                        BookingItemList(bookingList = bookings.value ?: emptyList(), onItemClick = {})
                    }
                    // Keyed on the repository instance, so refresh runs when the content first
                    // composes and not on every recomposition. It runs again only if the content
                    // leaves and re-enters composition.
                    LaunchedEffect(key1 = repository) { repository.refresh() }
                }
            }
        }
}

@Composable
private fun BookingItemList(
    bookingList : List<Booking>,
    onItemClick: (String) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // Every booking is composed at once in a plain Column. The spacer comes before each card,
        // including the first, so the list opens with a 16dp gap.
        bookingList.forEach { booking ->
            Spacer(modifier = Modifier.height(16.dp))
            BookingListItem(
                booking = booking,
                onItemClick = onItemClick
            )
        }
    }
}

@Composable
private fun BookingListItem(
    booking: Booking,
    onItemClick: (String) -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(top = 0.dp),
        onClick = {
            onItemClick(booking.id)
        },
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = appColors().cardBackground
        )
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp),
        ) {
            Box(
                modifier = Modifier
                    .aspectRatio(16f / 9f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(appColors().imageBackground)
            ) {
                // Uses the URL of the asset's first image. If the asset, its image list, the first
                // image or its file URL is missing, the building's dashboard image is used
                // instead. The image is cropped to fill the 16:9 box.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(
                            booking.bookingAsset?.images?.firstOrNull()?.file?.url
                                ?: BuildingConfig.getBuildingImage(BuildingConfig.BuildingImageType.DASHBOARD)
                        )
                        .crossfade(true)
                        .allowHardware(false)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )

                // Badge with the number of free instances, shown only when more than one is free
                val freeInstances = booking.bookingAsset?.instanceCounts?.free?.takeIf { it.toInt() > 1 }
                // A free count of 1 or less becomes null through takeIf, as does a missing count,
                // so no badge is drawn. With 3 free, the badge text is formatted with 3.
                if(freeInstances != null) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(top = 8.dp, end = 16.dp)
                    ) {
                        Text(
                            text = stringResource(R.string.txt_x_remaining, freeInstances.toInt()),
                            modifier = Modifier
                                .background(
                                    color = appColors().badgeBackground,
                                    shape = RoundedCornerShape(8.dp)
                                )
                                .align(Alignment.TopEnd)
                                .padding(horizontal = 16.dp, vertical = 8.dp),
                            color = appColors().badgeText,
                            fontSize = 14.sp,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }

            val bookingAsset = booking.bookingAsset
            val assetInstance = booking.assetInstance
            // Two lines appear only for a multi-instance asset whose booked instance has a
            // non-blank name. For example, instance "Room 2" of asset "Meeting Room" shows "Room
            // 2\nMeeting Room". A single-instance asset, or a blank instance name, shows just the
            // asset name. A missing asset shows an empty string.
            val name =
                if (bookingAsset != null && !bookingAsset.isSingleInstance && assetInstance?.name?.isNotBlank() == true) {
                    booking.assetInstance?.name + "\n" + booking.bookingAsset?.name
                } else {
                    booking.bookingAsset?.name ?: ""
                }
            Text(
                text = name,
                modifier = Modifier
                    .padding(start = 8.dp, top = 16.dp, end = 0.dp, bottom = 0.dp),
                color = appColors().text,
                fontSize = 18.sp,
                style = MaterialTheme.typography.bodyMedium
            )

            // A missing location still produces this Text with an empty string, so its padding
            // keeps the card height the same.
            Text(
                text = booking.bookingAsset?.location?.name ?: "",
                modifier = Modifier
                    .padding(start = 8.dp, top = 8.dp, end = 0.dp, bottom = 8.dp),
                color = appColors().text,
                fontSize = 14.sp,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
