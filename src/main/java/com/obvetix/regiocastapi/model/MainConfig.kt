package com.obvetix.regiocastapi.model

import com.google.gson.annotations.SerializedName

/** The main config document: the endpoint map every later call takes its URL from. */
data class MainConfig(@SerializedName("data") val data: MainConfigData?)

data class MainConfigData(@SerializedName("endpoints") val endpoints: Endpoints?)
