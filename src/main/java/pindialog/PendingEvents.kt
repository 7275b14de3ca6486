/*
 * Two Compose screens for a PIN flow. SetUpYourPinLayout reads the typed PIN from the view model
 * and the expected PIN length from the model's pin flow. It draws one box per expected digit and
 * records input through a text field whose edits are capped at that length. Its single action
 * saves the PIN on the model and then calls the caller's continue callback. AccessAssetRequired is
 * a model-free screen that shows a title and message from resource ids and forwards its Back and
 * Continue buttons straight to the caller's callbacks.
 */
package pindialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.mitanix.baseapp.ui.view.view.BaseComposeLayout
import com.mitanix.component_access.R
import com.mitanix.component_access.ui.viewmodel.AccessPinDialogViewModel

import theme.appColors
import theme.appShapes

@Composable
fun SetUpYourPinLayout(
    model: AccessPinDialogViewModel,
    titleId: Int,
    messageId: Int,
    icons: AnnotatedString,
    onBackPressedCallback: () -> Unit,
    onContinueClicked: () -> Unit

) {
    // Read on each composition; the digit boxes and the text field both use this same value.
    val pin = model.pin
    // remember with no keys keeps the flow first read from this model for the composable's
    // lifetime, so collectAsState keeps a single collection across recompositions.
    val pinFlow = remember { model.pinFlow }
    // Nullable card format; every use falls back to an expected length of 0 when it or its pin is
    // null, giving no boxes and accepting only an empty input.
    val cardFormat by pinFlow.collectAsState()
    val title = stringResource(id = titleId)
    val message = stringResource(id = messageId)
    // Passes the title, a null second argument, a one-entry list of message, readiness flag and
    // action, and the back callback. The Boolean is true only when the typed PIN length equals the
    // expected length, so with no card format an empty PIN also counts as complete.
    BaseComposeLayout(
        title,
        null,
        listOf(
            Triple(
                message,
                pin.length == (cardFormat?.pin?.length ?: 0),
                {
                    // Saving comes before the callback, so whatever onContinueClicked triggers
                    // runs after the model has stored the PIN.
                    model.saveCardPin()
                    onContinueClicked()
                }
            )
        ),
        onBackPressedCallback
    ) {
        // Shows the caller-supplied styled text centered above the PIN area.
        Text(
            text = icons,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )

        // Stacks the digit row and the input field in one 40dp band, with the field as the later
        // child. Its onValueChange drops any edit longer than the expected length. For example,
        // with 4 digits and "1234" entered, a fifth keystroke leaves model.pin unchanged.
        Box(
            modifier = Modifier
                .padding(vertical = 56.dp)
                .height(40.dp)
        ) {
            Row(modifier = Modifier.align(Alignment.Center)) {
                // One box per expected digit. With length 4 and pin "12", i runs 0..3 and the
                // boxes read "1", "2", "", "".
                for (i in 0 until (cardFormat?.pin?.length ?: 0)) {
                    Box(
                        modifier = Modifier
                            .height(40.dp)
                            .padding(horizontal = 4.dp)
                            .border(1.dp, appColors().primary, appShapes().medium)
                    ) {
                        // getOrNull returns null for positions past the typed text, so unfilled
                        // boxes show an empty string instead of throwing.
                        Text(
                            text = pin.getOrNull(i)?.toString() ?: "",
                            modifier = Modifier
                                .width(40.dp)
                                .align(Alignment.Center),
                            color = appColors().text,
                            fontSize = 24.sp,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }

            // Input field drawn in a single color, so the entered digits only show in the boxes above
            TextField(
                value = pin,
                onValueChange = {
                    if (it.length <= (cardFormat?.pin?.length ?: 0))
                        model.pin = it
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                singleLine = true,
                colors = TextFieldDefaults.colors(
                    focusedTextColor = appColors().accent,
                    unfocusedTextColor = appColors().accent,
                    focusedContainerColor = appColors().accent,
                    unfocusedContainerColor = appColors().accent,
                    cursorColor = appColors().accent,
                    focusedIndicatorColor = appColors().accent,
                    unfocusedIndicatorColor = appColors().accent
                )
            )
        }
    }
}
/**
 * Static layout with no state of its own: the icon, title and message are pinned to the top, and
 * two buttons that only invoke the given callbacks are pinned to the bottom.
 */
@Composable
fun AccessAssetRequired(
    titleId: Int,
    messageId: Int,
    onBackPressedCallback: () -> Unit,
    onContinueClicked: () -> Unit
) {
    // Filling the whole screen lets the column align to the top and the button row to the bottom,
    // with free space between them.
    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // Column for icon, title and message at the top
        Column(
            modifier = Modifier.align(Alignment.TopCenter),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A 1dp wide, 32dp tall divider draws as a short vertical line above the icon circle.
            Divider(
                modifier = Modifier
                    .width(1.dp)
                    .height(32.dp),
                color = appColors().accent
            )
            // RoundedCornerShape(100) uses percent corners, which rounds the 80dp square into a
            // circle behind the icon.
            Box(
                modifier = Modifier
                    .size(80.dp)
                    .background(appColors().primary, RoundedCornerShape(100))
            ) {
                // The 16dp padding inside the 80dp circle leaves a 48dp area for the vector.
                Icon(
                    imageVector = ImageVector.vectorResource(id = R.drawable.baseline_arrow_back_24),
                    contentDescription = "Previous date",
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(16.dp),
                    tint = appColors().onPrimary
                )
            }
            // Header Text
            Text(
                text = stringResource(id = titleId),
                modifier = Modifier.padding(top = 32.dp),
                color = appColors().text,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge
            )
            // Message Text
            Text(
                text = stringResource(id = messageId),
                modifier = Modifier.padding(32.dp),
                color = appColors().text,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // Footer row aligned at the bottom
        Row(
            modifier = Modifier.align(Alignment.BottomCenter)
        ) {
            // Back button
            Button(
                onClick = { onBackPressedCallback() },
                modifier = Modifier
                    .weight(1f)
                    .padding(16.dp),
                shape = appShapes().medium,
                colors = ButtonDefaults.buttonColors(containerColor = appColors().accent)
            )
            {
                // Each button has weight 1f, so Back and Continue share the row's width equally.
                Text(text = stringResource(id = R.string.back))
            }
            // Continue button
            Button(
                onClick = { onContinueClicked() },
                modifier = Modifier
                    .weight(1f)
                    .padding(16.dp),
                colors = ButtonDefaults.buttonColors(contentColor = appColors().primary),
                shape = appShapes().medium
            )
            {
                // The Continue label comes from resources, and the button only calls
                // onContinueClicked with no model work.
                Text(text = stringResource(id = R.string.continue_button))
            }
        }
    }
}
