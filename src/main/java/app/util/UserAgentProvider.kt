/*
 * Builds one user-agent string at construction and returns it on every getUserAgent call. The
 * string combines the app name, version name and code, the installer package, and device and OS
 * details. Version and installer lookups that fail leave marker text in place of a value.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.network.UserAgentInterceptor
import com.wingloryinternational.mydailycash.R

class UserAgentProvider(context: Context) : UserAgentInterceptor.UserAgentProvider {

    private val userAgent: String

    init {
        var appName = context.getString(R.string.app_name)
        val packageManager = context.packageManager

        // If the package info's versionName is null, the string shows "null" rather than this
        // marker.
        var versionName: String? = "nameNotFound"
        try {
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            versionName = packageInfo.versionName
        } catch (ignored: PackageManager.NameNotFoundException) {}

        var versionCode = "versionCodeNotFound"
        try {
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            versionCode = packageInfo.versionCode.toString()
        } catch (ignored: PackageManager.NameNotFoundException) {}

        val ai = context.applicationInfo
        val stringId = ai.labelRes
        // labelRes of 0 means the label has no string resource, so the non-localized label is used
        // instead.
        if (appName == null) {
            appName = if (stringId == 0) ai.nonLocalizedLabel.toString() else context.getString(stringId)
        }

        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL

        val sdkVersion = Build.VERSION.SDK_INT
        val osVersion = Build.VERSION.RELEASE

        var installerPkg: String? = "InstallerNotFound"
        try {
            // API 30 and up use getInstallSourceInfo, older versions the deprecated call. A null
            // result or a failure, caught as Throwable, ends up as "InstallerNotFound".
            if (sdkVersion >= Build.VERSION_CODES.R) {
                val installSourceInfo = packageManager.getInstallSourceInfo(context.packageName)
                installerPkg = installSourceInfo.installingPackageName
            } else {
                @Suppress("DEPRECATION")
                installerPkg = packageManager.getInstallerPackageName(context.packageName)
            }
        } catch (ignored: Throwable) {}
        // Example: "App / 1.2(12); installer.pkg; (Maker; Model; SDK 33; Android 13)".
        userAgent = "${appName} / ${versionName}(${versionCode}); ${installerPkg ?: "InstallerNotFound"}; (${manufacturer}; ${model}; SDK ${sdkVersion}; Android ${osVersion})"

    }

    override fun getUserAgent(): String {
        return userAgent
    }
}
