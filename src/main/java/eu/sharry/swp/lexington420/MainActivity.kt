package eu.sharry.swp.lexington420

import android.os.Bundle
import android.view.View
import com.mitanix.baseapp.ui.activity.BaseActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.MenuBinding
import app.menu.MenuAdapter
import app.menu.MenuEntry
import app.menu.MenuViewModel
import booking.assetlist.BookingAssetListFragment
import com.mitanix.component_access.ui.view.fragment.AccessCardFragment
import com.mitanix.component_access.ui.view.fragment.ParkingCustomReleaseFragment
import com.mitanix.feature_auth.ui.fragment.SignInFragment
import com.mitanix.feature_dashboard.ui.fragment.DashboardFragment
import com.mitanix.swp.ui.fragment.DeveloperModeFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The launcher Activity, the app shell: screens show in its content frame above the bottom navigation; the
 * menu button opens the menu, whose entries open the other screens. The dashboard shows first.
 */
class MainActivity : BaseActivity() {
    private val menuViewModel: MenuViewModel by viewModel()
    lateinit var binding: MenuBinding
        private set

    /** The menu's entries; a screen joins the app by adding its entry here (or by a call to [open]). */
    private val menuEntries = listOf(
        MenuEntry(R.string.menu_dashboard) { DashboardFragment() },
        MenuEntry(R.string.menu_developer_mode) { DeveloperModeFragment() },
        MenuEntry(R.string.menu_sign_in) { SignInFragment() },
        MenuEntry(R.string.menu_booking) { BookingAssetListFragment() },
        MenuEntry(R.string.menu_parking_release) { ParkingCustomReleaseFragment() },
        MenuEntry(R.string.menu_access_card) { AccessCardFragment() },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MenuBinding(null, layoutInflater.inflate(R.layout.activity_main, null))
        setContentView(binding.root)
        binding.lifecycleOwner = this
        binding.setMenuViewModel(menuViewModel)
        binding.recyclerViewMenu.layoutManager = LinearLayoutManager(this)
        binding.recyclerViewMenu.adapter = MenuAdapter(menuEntries) { entry ->
            showMenu(false)
            open(entry.screen())
        }
        binding.fabMenu.setOnClickListener { showMenu(binding.bottomSheet.visibility != View.VISIBLE) }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.contentFrame, DashboardFragment()).commit()
        }
    }

    /** Shows [screen] in the content frame; Back returns to the screen before it. */
    fun open(screen: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.contentFrame, screen)
            .addToBackStack(null)
            .commit()
    }

    private fun showMenu(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        binding.bottomSheet.visibility = visibility
        binding.blurViewOuter.visibility = visibility
    }
}
