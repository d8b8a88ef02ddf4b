package net.calleza.QPay.data.api

import com.google.gson.JsonObject
import net.calleza.QPay.data.model.bank.ValidateBankAccount

/**
 * Wraps the Retrofit ApiService for the repository. Failures reach the caller as exceptions.
 */
class ApiHelper(private val apiService: ApiService) {

    suspend fun validateBankAccount(jsonObject: JsonObject): ValidateBankAccount =
        apiService.valdiateBankAccount(jsonObject)
}
