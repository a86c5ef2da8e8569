/*
 * Lists the alarm sounds packaged as raw resources, with each constant pairing the sound's file
 * name with its resource id.
 */
package app.alarm

import de.regiocast.radio90s90s.R

enum class AlarmSound(val fileName: String, val resId: Int) {
    _90S90S_NOTIFICATIONSOUND("90s90s_notificationsound.mp3", R.raw._90s90s_notificationsound),
    __COCO__FLOETE("Coco_Floete.mp3", R.raw.__coco__floete),
    __DEE_DEE_NAA_NAA_NAA("DeeDeeNaaNaaNaa.mp3", R.raw.__dee_dee_naa_naa_naa),
    __FESTIVAL__SIRENE("Festival_Sirene.mp3", R.raw.__festival__sirene),
    __HEAVEN("Heaven.mp3", R.raw.__heaven),
    __I_KNOW_WHAT_I_WANT("I_know_what_i_want.mp3", R.raw.__i_know_what_i_want),
    __ICH_KANN_NICHT_SCHLAFEN("Ich_kann_nicht_schlafen.mp3", R.raw.__ich_kann_nicht_schlafen),
    __ITS_A_DANCER("Its_a_dancer.mp3", R.raw.__its_a_dancer),
    __KICK_IT_LIKE_A_90S__KIDS("Kick_it_like_a_90s_Kids.mp3", R.raw.__kick_it_like_a_90s__kids),
    __LOVEPARADE("Loveparade.mp3", R.raw.__loveparade),
    __MY_SONIC_EMPIRE("My_sonic_empire.mp3", R.raw.__my_sonic_empire),
    __TRESOR__DANCE("Tresor_Dance.mp3", R.raw.__tresor__dance),

    /**
     * DEFAULT has the same file name and resource as the first constant, so it is a separate enum
     * value for the same sound, and a lookup by fileName or resId cannot tell the two apart.
     */
    DEFAULT("90s90s_notificationsound.mp3", R.raw._90s90s_notificationsound);
}
