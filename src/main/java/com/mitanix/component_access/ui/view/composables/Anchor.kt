package com.mitanix.component_access.ui.view.composables

/** The two resting places of the slide-to-unlock thumb. */
enum class Anchor { Start, End }
