package app.menu

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The app shell's state: whether the bottom navigation shows (screens without it set false). */
class MenuViewModel : ViewModel() {
    val navigationVisible = MutableLiveData(true)
}
