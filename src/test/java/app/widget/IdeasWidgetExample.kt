package app.widget

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the widget the way Android does, with Robolectric standing for the launcher:
 * `mvn -q test -Dtest=IdeasWidgetExample`. Prints what the widget shows and what a tap on a card starts.
 */
@RunWith(RobolectricTestRunner::class)
class IdeasWidgetExample {
    @Test
    fun run() {
        // The widget id must be bound to the receiver before the worker runs.
        Launcher.placeWidget(1)
        val ideas = """[{"id":"a1","title":"Solar kettle"},{"id":"b2","title":"Bike lane map"},{"id":"c3","title":"Kite drone"}]"""
        println("IdeasWidgetWorker input: lastUpdated=2026-12-12T10:00, ideas=$ideas")
        // Both inputs are given: the tests show that with either one missing, the stored state
        // stays as it was.
        val shown = Launcher.runWorker(1, "lastUpdated" to "2026-12-12T10:00", "ideas" to ideas)
        println("The widget shows:\n  drawn at ${shown[0]}")
        shown.drop(1).forEach { println("  card: $it") }
        // a1 is a stored idea, so the tap opens that idea, not the plain launcher.
        val intent = Launcher.tapCard(1, "a1")
        println("A tap on the first card starts ${intent.component?.className}: action ${intent.action}, " +
            "data ${intent.dataString}, entity ${intent.getStringExtra("entity")}, mode ${intent.getStringExtra("mode")}")
    }
}
