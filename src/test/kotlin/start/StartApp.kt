/*
 * Runs the app once for inspection. The local ApiStandIn server starts with the instance, and the
 * launcher activity is built from the manifest's launch intent. The visible texts of its screen
 * are printed and a PNG of it is written.
 */
package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.apistub.ApiStandIn
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start, with Robolectric as its host (not a test: the name keeps it out of `mvn test`).
 * Robolectric creates App from the manifest; this starts the API stand-in on 127.0.0.1, points the
 * app at it, launches the manifest's launcher activity, lets the main looper run, prints the texts
 * on the screen and writes a screenshot (-Dstart.screenshot, default target/start.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    /**
     * The server is started with the instance, so its ephemeral port is known when start() sets
     * api.url.
     */
    private val api = ApiStandIn().start()

    @After
    fun tearDown() {
        stopKoin()
        api.stop()
    }

    @Test
    fun start() {
        System.setProperty("api.url", api.url)
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        println("started ${app.javaClass.name}; API stand-in at ${api.url}; launching ${launch.component!!.className}")
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, Intent(launch)).setup().get()
        // answers of the stand-in arrive on other threads: let them reach the main looper
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        shadowOf(Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        println("screen of ${activity.javaClass.simpleName}:")
        printTexts(root)
        // The bitmap takes the laid-out size of the decor view; a zero width or height would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File(System.getProperty("start.screenshot", "target/start.png")).absoluteFile
        out.parentFile.mkdirs()
        // PNG is lossless, so the quality of 100 is ignored.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot ${out.path} (${bitmap.width}x${bitmap.height})")
    }

    private fun printTexts(view: View) {
        // isShown is false when the view or any ancestor is hidden, so hidden subtrees print
        // nothing.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
