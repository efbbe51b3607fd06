/*
 * Immutable value classes holding text and flags for bottom-sheet content, plus a compile-time
 * constant for the support chat address.
 */
package ru.evtatia.sdk.auth.passport.presentation.bottomSheets

/** The support chat that EmailTechnicalSupportContent opens. */
const val TELEGRAM_URL = "https://t.me/evtatia_support"

data class ChangeEmailUiState(val email: String?, val isEmailChanged: Boolean)

data class ChangePhoneUiState(val phone: String?)

data class EmailSupportUiState(val text: String)

data class SocialAccountBindingUiState(val title: String, val buttonText: String)
