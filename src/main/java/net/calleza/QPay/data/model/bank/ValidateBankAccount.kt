/*
 * Gson fills this from the validation response: the message, the status, the success flag, and the
 * "data" array as datas.
 */
package net.calleza.QPay.data.model.bank

import com.google.gson.annotations.SerializedName

data class ValidateBankAccount(
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("data")
    val datas: List<ValidateData>
)
