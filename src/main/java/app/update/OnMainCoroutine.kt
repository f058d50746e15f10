package app.update

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs [block] on the main thread within this ViewModel's scope.
 */
fun ViewModel.onMain(block: () -> Unit) {
    // Main.immediate runs at once when already on the main thread. The block is dropped if the
    // ViewModel is cleared first.
    viewModelScope.launch(Dispatchers.Main.immediate) {
        block()
    }
}
