/*
 * Android ViewModel that keeps a constructor-supplied BankRepository privately and declares no
 * members of its own.
 */
package net.calleza.QPay.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import net.calleza.QPay.data.repository.BankRepository

class BankViewModel(private val bankRepository: BankRepository) : ViewModel()
