/*
 * Gson model of an ad reward. The JSON key bags fills red, reward also accepts redBag, saving
 * binds by its field name, and param keeps raw JSON.
 */
package com.velvidex.base.business.net.bean

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class AdReward(
    @SerializedName("bags")
    var red: Int = 0,
    @SerializedName("gold")
    var gold: Int = 0,
    @SerializedName(
        value = "reward",
        alternate = ["redBag"]
    )
    val reward: Int? = 0,
    val saving: Int? = 0,
    @SerializedName("param")
    val param: JsonObject = JsonObject()
)
