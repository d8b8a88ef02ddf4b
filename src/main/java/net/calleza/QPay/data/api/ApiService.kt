/*
 * Declares the Retrofit endpoint that POSTs a JSON body to validate a bank account.
 */
package net.calleza.QPay.data.api

import com.google.gson.JsonObject
import net.calleza.QPay.data.model.bank.ValidateBankAccount
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {
    @POST("nchlnpivalidatebankaccount")
    suspend fun valdiateBankAccount(@Body jsonObject: JsonObject) : ValidateBankAccount

}
