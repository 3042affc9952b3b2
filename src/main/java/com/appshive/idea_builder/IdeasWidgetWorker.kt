package com.appshive.idea_builder

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.widget.WidgetUpdateAction
import kotlinx.coroutines.coroutineScope

/** The app's widget worker: stores its input for the widget and redraws it. */
class IdeasWidgetWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // coroutineScope returns only after every child finishes. Success is reported only if the
        // action returns without throwing.
        coroutineScope(WidgetUpdateAction(this))
        return Result.success()
    }
}
