/*
 * Forwards a validation request JSON to ApiHelper and returns its parsed ValidateBankAccount
 * result unchanged.
 */
package net.calleza.QPay.data.repository

import com.google.gson.JsonObject
import net.calleza.QPay.data.api.ApiHelper
import net.calleza.QPay.data.model.bank.ValidateBankAccount

class BankRepository(private val apiHelper: ApiHelper) {

    suspend fun validateBankAccount(jsonObject: JsonObject): ValidateBankAccount {
        return apiHelper.validateBankAccount(jsonObject)
    }
}
