/*
 * Composable parts for the asset list: a muted line showing today's date, and a row of tag chips
 * that report taps.
 */
package booking.assetlist

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mitanix.component_booking.data.json.entity.Tag
import common.format.DateFormatter
import org.joda.time.DateTime
import theme.appColors

/** The line saying which day it is, written the way [formatter] writes dates. */
@Composable
fun ColumnScope.showDateFormatter(formatter: DateFormatter) {
    // DateTime.now() is read on each recomposition, so the shown date changes only when this
    // composable recomposes.
    Text(
        text = formatter.format(DateTime.now()),
        modifier = Modifier.padding(vertical = 8.dp),
        color = appColors().contentMuted(),
        style = MaterialTheme.typography.bodySmall,
    )
}

/** The asset tags as chips; a tap reports the tag. */
@Composable
fun ColumnScope.tagSelector(tags: List<Tag>, selectAction: (Tag) -> Unit) {
    Row {
        // Chips are always drawn unselected, and a null tag name shows as empty text.
        tags.forEach { tag ->
            FilterChip(
                selected = false,
                onClick = { selectAction(tag) },
                label = { Text(tag.name ?: "") },
                modifier = Modifier.padding(end = 8.dp),
            )
        }
    }
}
