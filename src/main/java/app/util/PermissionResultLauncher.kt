package app.util

import androidx.activity.result.ActivityResultLauncher

/**
 * Pairs a permission request launcher with the callback
 * that receives the granted state of each permission
 */
data class PermissionResultLauncher(val activityResultLauncher: ActivityResultLauncher<Array<String>>,
                                    val onGranted: (Map<String, Boolean>) -> Unit)
