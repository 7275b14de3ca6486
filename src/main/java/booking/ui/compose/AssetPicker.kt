/*
 * Draws each asset as a rounded card row with a radio button and the asset's name. Both the row
 * and the radio button call onSelect with the asset's id, and the caller decides how the selected
 * set changes in response.
 */
package booking.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mitanix.component_booking.data.json.entity.BookingAsset
import theme.appColors

/** The bookable assets, one row each; a tap reports the asset's id, the selected ones are marked. */
@Composable
fun ColumnScope.assetPicker(assets: List<BookingAsset>, selected: Set<String>, onSelect: (String) -> Unit) {
    // The first padding spaces the rows apart outside the card background, and the later padding
    // insets the content inside it. forEach emits every row into the caller's column at once.
    assets.forEach { asset ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp)
                .background(appColors().cardBackground(), RoundedCornerShape(8.dp))
                .clickable { onSelect(asset.id) }
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A row is marked when its id is in selected; several rows can be marked at the same
            // time.
            RadioButton(selected = asset.id in selected, onClick = { onSelect(asset.id) })
            // A null name shows as an empty label.
            Text(text = asset.name ?: "", color = appColors().textColor(), style = MaterialTheme.typography.bodyLarge)
        }
    }
}
