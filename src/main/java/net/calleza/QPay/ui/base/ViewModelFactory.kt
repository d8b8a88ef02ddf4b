/*
 * Lets ViewModelProvider build a BankViewModel with a new BankRepository around the shared
 * ApiHelper; any other requested class throws.
 */
package net.calleza.QPay.ui.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.calleza.QPay.data.api.ApiHelper
import net.calleza.QPay.data.repository.BankRepository
import net.calleza.QPay.ui.main.viewmodel.BankViewModel

class ViewModelFactory(private val apiHelper: ApiHelper) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        
        // isAssignableFrom also accepts a request for a supertype of BankViewModel, such as
        // ViewModel itself.
        if (modelClass.isAssignableFrom(BankViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return BankViewModel(BankRepository(apiHelper)) as T
        }
        
        throw IllegalArgumentException("Unknown class name")
    }
}
