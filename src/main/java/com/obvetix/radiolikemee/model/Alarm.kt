package com.obvetix.radiolikemee.model

import x3.Narrator

/**
 * One alarm as kept in preferences (Gson). type 0 wakes with the stream of [channel] (and a
 * narrator, if one is picked), type 1 with the [tone] (an AlarmSound file name). [weekdays] hold
 * the weekday tags MONDAY…SUNDAY; a [isOnce] alarm switches itself off after it rang.
 */
class Alarm {
    var id = 0
    var type = 0
    var hour = 7
    var minute = 0
    var weekdays = ArrayList<String>()
    var channel: ChannelItem? = null
    var narrator: Narrator? = null
    var tone: String? = null
    var name: String? = null
    var isOnce = false
    var isEnabled = true
    /** The server's id of a stream alarm it accepted. */
    var serverId: String? = null

    /** The narrators offered while the alarm was set; not stored. */
    @Transient
    var narrators: List<Narrator> = ArrayList()
}
