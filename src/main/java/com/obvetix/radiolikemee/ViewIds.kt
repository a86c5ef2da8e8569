package com.obvetix.radiolikemee

import de.regiocast.radio90s90s.R

/** View ids looked up by name from Kotlin screens; each is the R.id of the same name. */
object ViewIds {
    val actionBarTitle = R.id.actionBarTitle
    val toolbar = R.id.toolbar
    val progress_bar_intro = R.id.progress_bar_intro
    val buttonSavePrivacySettings = R.id.buttonSavePrivacySettings
    val contentScrollView = R.id.contentScrollView
    val linearLayoutContent = R.id.linearLayoutContent
    val switchCrashlytics = R.id.switchCrashlytics
    val switchFirebaseAnalytics = R.id.switchFirebaseAnalytics
    val switchAdjustAnalytics = R.id.switchAdjustAnalytics
    val switchKruxAnalytics = R.id.switchKruxAnalytics
    val switchAdswizzAnalytics = R.id.switchAdswizzAnalytics
    val switchSQSAnalytics = R.id.switchSQSAnalytics
    val switchPersonalData = R.id.switchPersonalData
    val privacyKruxHolder = R.id.privacyKruxHolder
    val airShipToggle = R.id.airShipToggle
    val webView = R.id.webView
    val textViewNotificationsInfo = R.id.textViewNotificationsInfo
    val wdwToggleButton = R.id.wdwToggleButton
    val wdwPermissionInfo = R.id.wdwPermissionInfo
}
