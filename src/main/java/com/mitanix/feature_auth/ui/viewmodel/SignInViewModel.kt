package com.mitanix.feature_auth.ui.viewmodel

import androidx.lifecycle.ViewModel

/** The sign-in screen's view model; its binding holds it and binds no expression yet. */
class SignInViewModel : ViewModel()
