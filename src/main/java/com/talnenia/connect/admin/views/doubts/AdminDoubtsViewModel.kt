/*
 * Loads the organisation's doubts through AdminDoubtsRepository on an IO thread and delivers the
 * result on the main thread into LiveData for the screen to observe. getAllDoubts and
 * getAllDoubtsSorted both report failures into the shared errorMessageLiveData as the exception's
 * localized message. Each call builds a new observer and stores it in the matching lateinit field
 * before subscribing.
 */
package com.talnenia.connect.admin.views.doubts

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.doubts.DoubtData
import com.talnenia.connect.admin.model.doubts.ReqAllDoubts
import com.talnenia.connect.admin.model.doubts.RespAllDoubts
import com.talnenia.connect.admin.repository.AdminDoubtsRepository
import com.talnenia.connect.data.model.doubts.Doubt
import com.talnenia.connect.data.model.doubts.DoubtsPojo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class AdminDoubtsViewModel(private val repoAdminDoubts: AdminDoubtsRepository): ViewModel() {

    private val filteredLiveData = MutableLiveData<List<Doubt>>()
    var doubtsListLiveData = MutableLiveData<List<DoubtData>>()
    var errorMessageLiveData = MutableLiveData<String>()

    private lateinit var doubtsListObserver: DisposableSingleObserver<RespAllDoubts>
    private lateinit var doubtsFilteredObserver: DisposableSingleObserver<DoubtsPojo>

    /**
     * Returns doubtsListLiveData straight away, and the response's data arrives in it later, so
     * callers observe the returned LiveData instead of waiting for a result.
     */
    fun getAllDoubts(): MutableLiveData<List<DoubtData>> {
        doubtsListObserver = object: DisposableSingleObserver<RespAllDoubts>() {
            override fun onSuccess(resp: RespAllDoubts) {
                doubtsListLiveData.postValue(resp.data)
            }

            override fun onError(e: Throwable) {
                errorMessageLiveData.postValue(e.localizedMessage)
            }

        }

        // The organisation comes from Prefs under "my_organization", defaulting to an empty string
        // when nothing is saved; the request sends it with an empty second field.
        val org = Prefs.getString("my_organization", "")

        val doubtReq = ReqAllDoubts(org,"")

        repoAdminDoubts.getAllDoubts(doubtReq).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(doubtsListObserver)

        return doubtsListLiveData
    }

    /**
     * Passes the map and type unchanged to the repository, and posts a successful result's data to
     * filteredLiveData.
     */
    fun getAllDoubtsSorted(map: HashMap<String, String>, type: Int) {
        doubtsFilteredObserver = object: DisposableSingleObserver<DoubtsPojo>() {
            override fun onSuccess(t: DoubtsPojo) {
                filteredLiveData.postValue(t.data)
            }
            override fun onError(e: Throwable) {
                errorMessageLiveData.postValue(e.localizedMessage)
            }
        }
        repoAdminDoubts.getAllDoubtsSorted(map, type).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(doubtsFilteredObserver)
    }
}
