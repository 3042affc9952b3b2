package app.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import com.appshive.idea_builder.IdeasWidgetWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.Executor

/** Plays the launcher and the app around the widget, under Robolectric. */
object Launcher {
    private val context get() = RuntimeEnvironment.getApplication()
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(context))

    /** A WorkManager that runs work at once, and a widget id bound to the widget's receiver. */
    fun placeWidget(widgetId: Int) {
        // Runs each task on the calling thread, so work needs no background thread to finish.
        val now = Executor { it.run() }
        val config = Configuration.Builder().setExecutor(now).setTaskExecutor(now).build()
        // Replaces the process-wide WorkManager, so every placed widget starts with a fresh one
        // that uses this executor.
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, config, WorkManagerTaskExecutor(now), true))
        val info = AppWidgetProviderInfo().apply { provider = ComponentName(context, IdeasAppWidgetReceiver::class.java) }
        // Without this a redraw could reuse the old view, and runWorker tells a redraw apart only
        // by view identity.
        widgets.setAlwaysRecreateViewsDuringUpdate(true)
        widgets.addBoundWidget(widgetId, info)
    }

    /**
     * Runs the app's worker with the given input, waits until the widget is drawn anew (each update
     * makes a new view), then returns the texts it shows, in order.
     */
    fun runWorker(widgetId: Int, vararg input: Pair<String, String>): List<String> {
        val workManager = WorkManager.getInstance(context)
        val request = OneTimeWorkRequestBuilder<IdeasWidgetWorker>().setInputData(workDataOf(*input)).build()
        // Taken before enqueue, so a redraw that comes at once still counts as new.
        val before = widgets.getViewFor(widgetId)
        workManager.enqueue(request)
        // Success first, then a new view: the worker can finish before Glance has drawn.
        idleUntil { workManager.getWorkInfoById(request.id).get().state == WorkInfo.State.SUCCEEDED }
        idleUntil { widgets.getViewFor(widgetId).let { it != null && it !== before } }
        // Twenty more passes, 1 s of main-looper time, so updates posted after the first new view
        // are applied before the texts are read.
        repeat(20) { idleUntil { true } }
        return texts(widgets.getViewFor(widgetId))
    }

    /** What a tap on a card does: Glance runs EditIdeaAction with the card's idea_id. */
    fun tapCard(widgetId: Int, ideaId: String): Intent {
        val glanceId = GlanceAppWidgetManager(context).getGlanceIdBy(widgetId)
        // Calls the action as Glance would on a tap; no click on a view is simulated.
        runBlocking { EditIdeaAction().onAction(context, glanceId, actionParametersOf(ActionParameters.Key<String>("idea_id") to ideaId)) }
        return shadowOf(context).nextStartedActivity
    }

    /** Glance's session runs on the main looper, which the test thread drives. */
    private fun idleUntil(done: () -> Boolean) {
        // A 20 s wall-clock limit. Each pass advances the looper 50 ms, then sleeps 10 ms so other
        // threads can progress.
        val deadline = System.currentTimeMillis() + 20_000
        do {
            // done is checked only after a pass, so there is always at least one pass.
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        } while (!done())
    }

    /**
     * Depth first, in child order. ListView rows come from its adapter, not its children. Other
     * views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ListView -> (0 until view.adapter.count).flatMap { texts(view.adapter.getView(it, null, view)) }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
