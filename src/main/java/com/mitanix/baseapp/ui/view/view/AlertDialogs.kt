package com.mitanix.baseapp.ui.view.view

import android.app.Activity
import android.app.Dialog
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

/**
 * The app's alert dialog: [message] (with [image] above it when given), a positive and a negative button, each
 * (label, icon, action); [dismissible] lets a tap outside or Back close it. [requestCode] tells the dialogs apart.
 */
fun Activity.createAlertDialog(
    message: String,
    image: Int?,
    dismissible: Boolean,
    requestCode: Int,
    buttonPositive: Triple<String, Int, () -> Unit>,
    buttonNegative: Triple<String, Int, () -> Unit>,
): Dialog = AlertDialog.Builder(this)
    .setMessage(message)
    .setCancelable(dismissible)
    .apply { image?.let { setIcon(it) } }
    .setPositiveButton(buttonPositive.first) { _, _ -> buttonPositive.third() }
    .setPositiveButtonIcon(ContextCompat.getDrawable(this, buttonPositive.second))
    .setNegativeButton(buttonNegative.first) { _, _ -> buttonNegative.third() }
    .setNegativeButtonIcon(ContextCompat.getDrawable(this, buttonNegative.second))
    .create()
    .also { it.window?.decorView?.tag = requestCode }
