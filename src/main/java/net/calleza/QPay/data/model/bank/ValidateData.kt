/*
 * One entry of the response's data array, mapped from capitalized JSON keys. Every value arrives
 * as a String, including Amount and MatchPercentage.
 */
package net.calleza.QPay.data.model.bank

import com.google.gson.annotations.SerializedName

data class ValidateData(
    @SerializedName("Amount")
    val amount: String,
    @SerializedName("MatchPercentage")
    val matchPercentage: String,
    @SerializedName("ResponseCode")
    val responseCode: String,
    @SerializedName("ResponseMessage")
    val responseMessage: String,
    @SerializedName("RewardPoint")
    val rewardPoint: String,
    @SerializedName("ServiceCharge")
    val serviceCharge: String
)
