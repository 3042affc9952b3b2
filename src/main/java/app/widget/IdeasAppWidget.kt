/*
 * Draws a Glance home-screen widget that lists ideas kept in a widget DataStore and opens the main
 * activity from its buttons and rows. provideGlance takes a snapshot of the store and stamps the
 * local time. It then hands the ideas, converted from each store emission, to WidgetContent.
 * WidgetContent shows a header with that time, then either an empty-state prompt with a quick-add
 * button or a lazy list of idea cards. Tapping a card runs EditIdeaAction with the idea's id,
 * while the card's small icon starts the activity directly. launchApp builds comparable intents as
 * a plain suspending-free helper.
 */
package app.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.ColorFilter
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.items
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.Text
import androidx.glance.text.TextDefaults
import androidx.glance.unit.ColorProvider
import com.appshive.idea_builder.R
import kotlinx.coroutines.flow.first
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class IdeasAppWidget : GlanceAppWidget() {

    /**
     * Shared palette used by the composables below; each value is a Compose Color that gets
     * wrapped in a ColorProvider, or passed to background, where it is used. containerColor is an
     * alias of surfaceColor, so both always hold the same value.
     */
    companion object {
        val backgroundColor = Color(0xFF0D4385)
        val textColor = Color(0xFF092263)
        val accentColor = Color(0xFFFFEC3B)
        val surfaceColor = F.a_2.a
        val buttonColor = Color(0xFFFF9100)
        val containerColor = surfaceColor
    }

    /**
     * Picks one of three intents by precedence: a non-null idea wins over isQuickNew. isQuickNew
     * is compared with == true, so both null and false fall through to the plain launch. For
     * example, launchApp(ctx, idea, true) opens that idea in full mode and ignores the quick flag.
     */
    fun launchApp(context: Context, idea: IdeaEntity? = null, isQuickNew: Boolean? = false) {
        val intent = if (idea != null) {
            Intent(Intent.ACTION_VIEW).apply {
                setPackage("com.appshive.idea_builder")
                // setClassName names an explicit component, so the intent goes straight to
                // MainActivity instead of being resolved through intent filters.
                setClassName(context, "com.appshive.idea_builder.MainActivity")
                addCategory(Intent.CATEGORY_DEFAULT)
                putExtra("entity", "idea")
                putExtra("mode", "full")
                data = Uri.parse("content://idea/${idea.id}")
                // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
                // Context that is not an Activity, which is the usual case for a widget.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        } else if (isQuickNew == true) {
            // ACTION_INSERT with mode "quick" carries no data URI, because the idea to be created
            // has no id yet.
            Intent(Intent.ACTION_INSERT).apply {
                setPackage("com.appshive.idea_builder")
                setClassName(context, "com.appshive.idea_builder.MainActivity")
                addCategory(Intent.CATEGORY_DEFAULT)
                putExtra("entity", "idea")
                putExtra("mode", "quick")
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        } else {
            // Plain launcher-style start with no extras, used when there is neither an idea nor a
            // quick-new request.
            Intent(Intent.ACTION_MAIN).apply {
                setPackage("com.appshive.idea_builder")
                setClassName(context, "com.appshive.idea_builder.MainActivity")
                addCategory(Intent.CATEGORY_LAUNCHER)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }
        context.startActivity(intent)
    }

    /**
     * The DataStore is read once with first() for the first frame. Glance keeps a widget's session
     * running across updates without calling provideGlance again, so the composition collects the
     * store's later emissions: what the worker stores shows while the session runs.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        Log.d("IdeasAppWidget", "Start provideGlance, for GlanceId: $id")
        val dataStore = context.widgetDataStore
        val state = dataStore.data.first()
        // Taken once per provideGlance call and captured by the content lambda. Later store
        // emissions in the same session recompose with new ideas, but the header keeps showing
        // this time.
        val lastUpdated = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())

        provideContent {
            // Seeding collectAsState with the snapshot read by first() lets the first frame render
            // with data instead of waiting for an emission.
            val current by dataStore.data.collectAsState(state)
            // Each recomposition maps the latest store value through toWidgetState and passes on
            // only its ideas list; lastUpdated here is the captured timestamp, not anything read
            // from the store.
            WidgetContent(context, lastUpdated, dataStore.toWidgetState(current).ideas)
        }
    }

    /**
     * Layout: a full-size column holding a header row, an 8 dp gap, then a padded box that holds
     * either the empty state or the list, chosen by whether ideas is empty.
     */
    @Composable
    fun WidgetContent(context: Context, lastUpdated: LocalDateTime, ideas: List<WidgetIdea>) {
        Log.d("IdeasAppWidget", "In WidgetContent, lastUpdated: $lastUpdated,  ideas is: $ideas")

        Column(
            modifier = GlanceModifier
                .fillMaxSize()
                .background(backgroundColor),
            verticalAlignment = Alignment.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = GlanceModifier
                    .fillMaxWidth()
                    .background(surfaceColor),
                verticalAlignment = Alignment.CenterVertically,
                horizontalAlignment = Alignment.Start
            ) {
                // LocalDateTime.toString renders the time in ISO 8601 form, so the header shows
                // the full date and time of the provideGlance call, not a formatted label.
                Text(
                    text = lastUpdated.toString(),
                    style = TextDefaults.defaultTextStyle
                        .copy(color = ColorProvider(textColor), fontSize = 14.sp)
                )

                Spacer(GlanceModifier.width(8.dp))
                // The header icon has no clickable modifier, so it is decoration only despite the
                // add-style content description.
                Image(
                    provider = ImageProvider(R.drawable.ic_circle_filled),
                    contentDescription = context.getString(R.string.desc_icon_add),
                    modifier = GlanceModifier.size(24.dp)
                )

            }
            Spacer(GlanceModifier.height(8.dp))
            Box(
                modifier = GlanceModifier.background(surfaceColor).padding(4.dp)
            )

            {
                // With no ideas, an icon, a message and a tappable add button replace the list.
                if (ideas.isEmpty()) {
                    // Show minimal empty widget with app icon and action
                    Column(
                        modifier = GlanceModifier
                            .fillMaxSize()
                            .background(surfaceColor)
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Row(
                            modifier = GlanceModifier
                                .background(surfaceColor)
                                .padding(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                provider = ImageProvider(R.drawable.ic_widget_preview),
                                contentDescription = context.getString(R.string.desc_empty_ideas),
                                modifier = GlanceModifier
                                    .size(20.dp)
                            )
                            Spacer(GlanceModifier.width(8.dp))
                            Text(
                                text = context.getString(R.string.desc_empty_ideas),
                                style = TextDefaults.defaultTextStyle
                                    .copy(
                                        color = ColorProvider(textColor),
                                        fontSize = 12.sp
                                    )
                            )
                        }
                        Spacer(GlanceModifier.height(8.dp))
                        // The add button starts MainActivity with mode "quick" and entity "idea".
                        // Unlike launchApp's quick path, this intent has no action set, so the
                        // activity sees only the extras.
                        Image(
                            provider = ImageProvider(R.drawable.ic_add),
                            contentDescription = context.getString(R.string.start_idea),
                            colorFilter = ColorFilter.tint(ColorProvider(buttonColor)),
                            modifier = GlanceModifier
                                .size(24.dp)
                                .padding(8.dp)
                                .clickable(
                                    actionStartActivity(
                                        Intent().apply {
                                            setPackage("com.appshive.idea_builder")
                                            setClassName(context, "com.appshive.idea_builder.MainActivity")
                                            addCategory(Intent.CATEGORY_DEFAULT)
                                            putExtra("mode", "quick")
                                            putExtra("entity", "idea")
                                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        }
                                    )
                                )
                        )
                    }
                } else {
                    // Show ideas list
                    LazyColumn(
                        modifier = GlanceModifier
                            .fillMaxWidth(),
                        horizontalAlignment = Alignment.Start
                    ) {

                        // One card per WidgetIdea; idea.entity supplies both the title shown and
                        // the id used by the two click targets.
                        items(ideas) { idea ->
                            Box(
                                modifier = GlanceModifier
                                    .fillMaxWidth()
                                    .cornerRadius(18.dp)
                                    .background(GlanceTheme.colors.background)
                                    .padding(16.dp)
                                ,
                                contentAlignment = Alignment.CenterStart
                            )
                            {
                                // Tapping the row runs EditIdeaAction in the widget's process. The
                                // callback receives the idea id as a String under the key
                                // "idea_id", and does not open the activity directly.
                                Row(
                                    modifier = GlanceModifier
                                        .fillMaxWidth()
                                        .padding(16.dp)
                                        .height(80.dp)
                                        .clickable(
                                            actionRunCallback<EditIdeaAction>(
                                                parameters = actionParametersOf(ActionParameters.Key<String>("idea_id") to idea.entity.id)
                                            )
                                        ),
                                    horizontalAlignment = Alignment.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // defaultWeight lets the single-line title take all the width
                                    // the icon does not, which keeps the icon at the row's end.
                                    Text(
                                        text = idea.entity.title,
                                        style = TextDefaults.defaultTextStyle
                                            .copy(
                                                color = ColorProvider(textColor),
                                                fontSize = 14.sp
                                            ),
                                        maxLines = 1,
                                        modifier = GlanceModifier.defaultWeight()
                                    )
                                    Spacer(GlanceModifier.width(8.dp))
                                    Image(
                                        provider = ImageProvider(R.drawable.ic_open),
                                        contentDescription = context.getString(R.string.edit),
                                        colorFilter = ColorFilter.tint(ColorProvider(accentColor)),
                                        modifier = GlanceModifier
                                            .size(16.dp)
                                            .clickable(
                                                actionStartActivity(
                                                    Intent().apply {
                                                        setPackage("com.appshive.idea_builder")
                                                        setClassName(context, "com.appshive.idea_builder.MainActivity")
                                                        addCategory(Intent.CATEGORY_DEFAULT)
                                                        putExtra("entity", "idea")
                                                        putExtra("mode", "full")
                                                        data = Uri.parse("content://idea/${idea.entity.id}")
                                                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                                    }
                                                )
                                            )
                                    )
                                }
                            }
                            // Placed inside the item lambda, so a 4 dp gap follows every card,
                            // including the last.
                            Spacer(GlanceModifier.height(4.dp))
                        }
                    }

                }
            }
        }
    }
}
