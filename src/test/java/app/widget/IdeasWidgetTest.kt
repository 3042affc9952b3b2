/*
 * Each test runs IdeasWidgetWorker through Launcher, which waits for a fresh view and returns its
 * texts in order: first a timestamp, then one text per card. The tap and quick-new tests instead
 * read the activity intent that Robolectric records.
 */
package app.widget

import android.content.Intent
import app.widget.Launcher.runWorker
import app.widget.Launcher.tapCard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The widget as the app and the launcher use it: one placed widget, redrawn by the app's worker. */
@RunWith(RobolectricTestRunner::class)
class IdeasWidgetTest {
    /** Glance keeps its sessions process-wide, by widget id, so each test places a widget of its own. */
    private val widgetId = nextWidgetId++

    @Before
    fun placeWidget() = Launcher.placeWidget(widgetId)

    @Test
    fun workerStoresIdeasAndWidgetShowsThem() {
        val shown = runWorker(widgetId, "lastUpdated" to "2026-12-12T10:00", "ideas" to IDEAS)
        // The timestamp's value isn't pinned down, so only its form is checked: a date, a T, then
        // hours and minutes, then anything.
        assertTrue(shown[0], shown[0].matches(Regex("""\d{4}-\d\d-\d\dT\d\d:\d\d.*""")))
        assertEquals(listOf("Solar kettle", "Bike lane map"), shown.drop(1))
    }

    @Test
    fun workerReplacesStateOnlyWithBothInputsAndAlwaysRedraws() {
        val first = runWorker(widgetId, "lastUpdated" to "2026-12-12T10:00", "ideas" to IDEAS)
        // One input alone leaves the stored state untouched, yet runWorker still sees a new view,
        // so the texts equal the first run's.
        assertEquals(first, runWorker(widgetId, "lastUpdated" to "2026-12-12T11:00"))
        assertEquals(first, runWorker(widgetId, "ideas" to KITE))
        // Both inputs together replace the state, so the two cards give way to the single KITE
        // card.
        assertEquals(listOf("Kite drone"), runWorker(widgetId, "lastUpdated" to "2026-12-12T12:00", "ideas" to KITE).drop(1))
    }

    @Test
    fun noIdeasShowsEmptyState() {
        // An empty array draws one placeholder text after the timestamp instead of any card.
        assertEquals("No ideas yet", runWorker(widgetId, "lastUpdated" to "2026-12-12T10:00", "ideas" to "[]")[1])
    }

    @Test
    fun editIdeaActionOpensStoredIdeaOrTheApp() {
        runWorker(widgetId, "lastUpdated" to "2026-12-12T10:00", "ideas" to IDEAS)
        // b2 is stored, so the tap opens it for viewing as a content URI in full mode.
        val intent = tapCard(widgetId, "b2")
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("content://idea/b2", intent.dataString)
        assertEquals("com.appshive.idea_builder.MainActivity", intent.component?.className)
        assertEquals("idea", intent.getStringExtra("entity"))
        assertEquals("full", intent.getStringExtra("mode"))

        // An id not among the stored ideas falls back to a plain launcher start.
        val gone = tapCard(widgetId, "deleted")
        assertEquals(Intent.ACTION_MAIN, gone.action)
        assertTrue(gone.hasCategory(Intent.CATEGORY_LAUNCHER))
    }

    @Test
    fun quickNewOpensQuickMode() {
        val context = RuntimeEnvironment.getApplication()
        // Called directly with no idea; isQuickNew gives an insert intent in quick mode.
        IdeasAppWidget().launchApp(context, isQuickNew = true)
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, intent.action)
        assertEquals("quick", intent.getStringExtra("mode"))
    }

    companion object {
        /**
         * Kept in the companion so that it outlives each per-test instance that JUnit creates.
         */
        private var nextWidgetId = 1
        const val IDEAS = """[{"id":"a1","title":"Solar kettle"},{"id":"b2","title":"Bike lane map"}]"""
        const val KITE = """[{"id":"c3","title":"Kite drone"}]"""
    }
}
