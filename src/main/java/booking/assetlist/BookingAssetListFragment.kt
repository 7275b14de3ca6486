/*
 * Shows the booking asset list screen as a Compose view inside a fragment. The view model is
 * created lazily through ViewModelCreator. The screen reads asset, tag, interval and selection
 * state from the view model and sends picker, time and tag choices back to it. It also copies the
 * loading flag to the hosting activity and starts loading once the content is composed.
 */
package booking.assetlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.findViewTreeOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import booking.ui.compose.assetPicker
import booking.ui.compose.timeSelector
import com.mitanix.baseapp.ui.activity.BaseActivity
import theme.AppColor
import theme.AppTheme
import theme.appColors
import com.mitanix.baseapp.ui.view.view.BaseComposeLayout
import com.mitanix.feature_booking.R
import com.mitanix.feature_booking.ui.viewmodel.BookingAssetListViewModel
import common.format.DateFormatter
import kotlin.LazyThreadSafetyMode

class BookingAssetListFragment : Fragment() {

	/**
	 * The view model is created on first access, which happens during composition in onCreateView.
	 * NONE skips locking, so it must only be read from the main thread. ViewModelCreator is the
	 * initializer, with no qualifier and no custom extras.
	 */
	private val viewModel: BookingAssetListViewModel by lazy(
		LazyThreadSafetyMode.NONE,
		ViewModelCreator(this, null, FragmentProvider(this), null, NavArgsProvider(this))
	)

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		return requireContext().run {
			ComposeView(this).also {
				it.setContent {
					AppTheme {
						// remember keeps the same flow across recompositions, so collection is not
						// restarted. The list stays empty until the first emission.
						val assets = remember { viewModel.assets }.collectAsState(emptyList())
						val tags = remember { viewModel.tags }.collectAsState(emptyList())
						val selectedInterval = remember { viewModel.interval }.collectAsState()
						val selectedAssetIds = remember { viewModel.selectedIds }.collectAsState()
						// This is null until the LiveData holds a value, so the activity's loading
						// state is left alone until then.
						val loading = viewModel.flag.observeAsState().value

						if (loading != null) {
							(requireActivity() as BaseActivity).setLoading(loading)
						}

						BaseComposeLayout(
							title = stringResource(id = R.string.feature_booking_assetlist_title),
							thumbnailList = null,
							labelList = null,
							onBackPressed = { it.findViewTreeOnBackPressedDispatcherOwner()?.onBackPressedDispatcher?.onBackPressed() }
						) {
							assetPicker(
								assets = assets.value,
								selected = selectedAssetIds.value,
								onSelect = { assetId -> viewModel.selectBookingId(assetId) }
							)
							Divider(
								modifier = Modifier.padding(16.dp),
								color = appColors().color(AppColor.Primary)
							)
							timeSelector(null, interval = selectedInterval.value, onSelectedTimeChanged = { interval -> viewModel.selectInterval(interval) })
							showDateFormatter(DateFormatter.default())
							tagSelector(tags = tags.value, selectAction = { tag -> viewModel.selectTag(tag) })
						}

						// The key is the view model, which does not change, so load runs once each
						// time this enters composition, not on every recomposition.
						LaunchedEffect(key1 = viewModel) {
							viewModel.load()
						}
					}
				}
			}
		}
	}
}
