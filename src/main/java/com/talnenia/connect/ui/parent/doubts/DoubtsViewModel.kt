/*
 * Exposes doubt and subject data from DoubtsRepository to the UI as LiveData. Each fetch method
 * builds a single-use observer, runs the repository Single on the io scheduler, receives the
 * result on the Android main thread and posts it to one LiveData. Every observer is also added to
 * one CompositeDisposable, so disposeElements is what stops all pending requests. Failures from
 * every request go to the single subjectError stream, and each completion, success or error, posts
 * false to subjectLoader.
 */
package com.talnenia.connect.ui.parent.doubts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.data.model.courses.AllSubjects
import com.talnenia.connect.data.model.courses.Subjects
import com.talnenia.connect.data.model.doubts.Doubt
import com.talnenia.connect.data.model.doubts.DoubtsPojo
import com.talnenia.connect.data.model.doubts.ParticularDoubt
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.repository.DoubtsRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class DoubtsViewModel(private val doubtsRepository: DoubtsRepository): ViewModel() {
  private lateinit var disposableObserver: DisposableSingleObserver<List<AllSubjects>>
  /**
   * Reassigned by getAllDoubtsBySubject, getAllDoubtsSorted, getDoubtsSorted and fetchMyDoubts.
   * The older observer stays in compositeDisposable, so overlapping calls all still deliver.
   */
  private lateinit var doubtsSubjectDisposable: DisposableSingleObserver<DoubtsPojo>
  private lateinit var particularDoubtDisposable: DisposableSingleObserver<ParticularDoubt>
  private lateinit var storeBookmarkDisposable: DisposableSingleObserver<SuccessResponse>

  private val allSubjectsData = MutableLiveData<List<Subjects>>()
  private val allSubjectError = MutableLiveData<String>()
  private val subjectLoader = MutableLiveData<Boolean>()
  /**
   * Shared by the by-subject and both sorted fetches, so whichever of them completes last sets the
   * visible list.
   */
  private val subjectDoubts = MutableLiveData<List<Doubt>>()
  private val myDoubts = MutableLiveData<List<Doubt>>()
  private val particularDoubtData = MutableLiveData<ParticularDoubt>()
  private val storeBookmarkData = MutableLiveData<SuccessResponse>()

  /**
   * Once disposed, RxJava disposes anything added to it at once, so fetches made after
   * disposeElements post nothing.
   */
  private val compositeDisposable = CompositeDisposable()

  fun allDoubtsBySubject(): LiveData<List<Doubt>> = subjectDoubts
  fun myDoubtsData(): LiveData<List<Doubt>> = myDoubts
  fun particularDoubtData(): LiveData<ParticularDoubt> = particularDoubtData
  fun allSubjectResult(): LiveData<List<Subjects>> = allSubjectsData
  fun subjectError(): LiveData<String> = allSubjectError
  fun getAllSubjects(){
    // Cleared before the request starts, so the flag drops even if the request later fails.
    Constants.RELOAD_DOUBTS = false
    val params = HashMap<String, String>()
    disposableObserver = object : DisposableSingleObserver<List<AllSubjects>>(){
      // Flattens the grouped response in order. For example, groups holding 2 and 3 subjects give
      // one list of 5, the first group's subjects first.
      override fun onSuccess(t: List<AllSubjects>) {
        val result = ArrayList<Subjects>()
        t.forEach { particularSubject ->
          particularSubject.subjects.forEach { particularChildSubject ->
            result.add(particularChildSubject)
          }
        }
        allSubjectsData.postValue(result)
        subjectLoader.postValue(false)
      }

      override fun onError(e: Throwable) {
        // The message may be null for exceptions that carry none, and observers then receive null.
        allSubjectError.postValue(e.localizedMessage)
        subjectLoader.postValue(false)
      }
    }
    val observable = doubtsRepository.getAllSubjects(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    observable.subscribe(disposableObserver)
    compositeDisposable.add(disposableObserver)
  }
  fun getAllDoubtsBySubject(subjectId: String){
    val params = HashMap<String, String>()
    // "all_doubts" requests doubts of every subject, so no subject filter is sent
    if(!subjectId.contentEquals("all_doubts"))
      params["subjectId"] = subjectId
    doubtsSubjectDisposable = object : DisposableSingleObserver<DoubtsPojo>(){
      override fun onSuccess(t: DoubtsPojo) {
        subjectDoubts.postValue(t.data)
        subjectLoader.postValue(false)
      }

      override fun onError(e: Throwable) {
        allSubjectError.postValue(e.localizedMessage)
        subjectLoader.postValue(false)
      }
    }
    val observable = doubtsRepository.getAllDoubtsBySubject(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    observable.subscribe(doubtsSubjectDisposable)
    compositeDisposable.add(doubtsSubjectDisposable)
  }
  /**
   * The caller supplies the whole query map, and type is passed through unchanged to the
   * repository.
   */
  fun getAllDoubtsSorted(params: HashMap<String, String>, type: Int){
    doubtsSubjectDisposable = object : DisposableSingleObserver<DoubtsPojo>(){
      override fun onSuccess(t: DoubtsPojo) {
        subjectDoubts.postValue(t.data)
        subjectLoader.postValue(false)
      }

      override fun onError(e: Throwable) {
        allSubjectError.postValue(e.localizedMessage)
        subjectLoader.postValue(false)
      }
    }
    val observable = doubtsRepository.getAllDoubtsSorted(params, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    observable.subscribe(doubtsSubjectDisposable)
    compositeDisposable.add(doubtsSubjectDisposable)
  }
  fun getDoubtsSorted(type: Int){
    // Same request as getAllDoubtsSorted but with an empty query map, so only type shapes the
    // result.
    val params = HashMap<String, String>()
    doubtsSubjectDisposable = object : DisposableSingleObserver<DoubtsPojo>(){
      override fun onSuccess(t: DoubtsPojo) {
        subjectDoubts.postValue(t.data)
        subjectLoader.postValue(false)
      }

      override fun onError(e: Throwable) {
        allSubjectError.postValue(e.localizedMessage)
        subjectLoader.postValue(false)
      }
    }
    val observable = doubtsRepository.getAllDoubtsSorted(params, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    observable.subscribe(doubtsSubjectDisposable)
    compositeDisposable.add(doubtsSubjectDisposable)
  }
  fun fetchMyDoubts(){
    doubtsSubjectDisposable = object : DisposableSingleObserver<DoubtsPojo>(){
      override fun onSuccess(t: DoubtsPojo) {
        // Posts to myDoubts rather than subjectDoubts, so this list and the by-subject list can be
        // observed separately.
        myDoubts.postValue(t.data)
        subjectLoader.postValue(false)
      }

      override fun onError(e: Throwable) {
        allSubjectError.postValue(e.localizedMessage)
        subjectLoader.postValue(false)
      }
    }
    val observable = doubtsRepository.getMyDoubts().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    observable.subscribe(doubtsSubjectDisposable)
    compositeDisposable.add(doubtsSubjectDisposable)
  }
  /**
   * Only failures reach the UI, through subjectError, because the success callback discards the
   * response.
   */
  fun storeBookMarkOnServer(params: HashMap<String, String>){
    storeBookmarkDisposable = object : DisposableSingleObserver<SuccessResponse>(){
      override fun onError(e: Throwable) {
        allSubjectError.postValue(e.localizedMessage)
        subjectLoader.postValue(false)
      }
      override fun onSuccess(t: SuccessResponse) { }
    }
    val observable = doubtsRepository.storeBookmarkOnServer(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    observable.subscribe(storeBookmarkDisposable)
    compositeDisposable.add(storeBookmarkDisposable)
  }
  fun getAllDoubtDetails(doubtId: String){
    val params = HashMap<String, String>()
    // The doubt id is sent as the only query entry.
    params["doubtId"] = doubtId
    particularDoubtDisposable = object : DisposableSingleObserver<ParticularDoubt>(){
      override fun onSuccess(t: ParticularDoubt) {
        particularDoubtData.postValue(t)
        subjectLoader.postValue(false)
      }
      override fun onError(e: Throwable) {
        allSubjectError.postValue(e.localizedMessage)
        subjectLoader.postValue(false)
      }
    }
    val observable = doubtsRepository.getParticularDoubtDetail(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    observable.subscribe(particularDoubtDisposable)
    // Added only after subscribe, so a response already queued for the main thread is not lost
    // before tracking starts.
    compositeDisposable.add(particularDoubtDisposable)
  }
  fun disposeElements() {
    // The check skips disposing twice if this is called more than once.
    if(!compositeDisposable.isDisposed)
      compositeDisposable.dispose()
  }
}
