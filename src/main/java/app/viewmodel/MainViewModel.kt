/*
 * Holds a LiveData string for a document and a CompositeDisposable, and exposes constant tag and
 * key strings through companion getters.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

class MainViewModel : ViewModel() {
    val docLiveData = MutableLiveData<String>()

    private val repository = CompositeDisposable()


    companion object {
        private val tag = "MainViewModel"
        private val docKey = "spKeyDoc"

        fun getDocKey(): String {
            return docKey
        }

        fun getTag(): String {
            return tag
        }
    }

}
