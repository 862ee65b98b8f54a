/*
 * Runs the login, OTP, self-registration, batch-interest, password-change and forgot-password
 * requests for the UI. Each public request method builds a fresh DisposableSingleObserver,
 * subscribes it to a UserRepository Single on the IO scheduler with results observed on the main
 * thread, and registers it in one shared CompositeDisposable. Each observer posts its outcome to a
 * pair of result and error LiveData. Some flows also post false to a loader LiveData, which
 * nothing here ever sets to true. Several flows share the same error or loader LiveData, so an
 * observer cannot tell which request a value came from. Once disposeElements has run, the
 * composite is finished, and any request started later has its observer disposed at once.
 */
package com.talnenia.connect.ui.login

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqChangePassword
import com.talnenia.connect.admin.model.batch.RespChangePassword
import com.talnenia.connect.data.model.analysis.OtpSuccess
import com.talnenia.connect.data.model.analysis.ReqResetPassword
import com.talnenia.connect.data.model.analysis.ReqVerifyForgotPasswordOtp
import com.talnenia.connect.data.model.analysis.RespResetPassword
import com.talnenia.connect.data.model.analysis.RespSendForgotPasswordOtp
import com.talnenia.connect.data.model.analysis.RespVerifyForgotPasswordOtp
import com.talnenia.connect.data.model.analysis.UserResponse
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.model.selfonboarding.ReqSelfRegister
import com.talnenia.connect.model.selfonboarding.ReqUpdateBatchInterest
import com.talnenia.connect.model.selfonboarding.RespSelfRegister
import com.talnenia.connect.model.selfonboarding.RespUpdateBatchInterest
import com.talnenia.connect.model.selfonboarding.RespVerifyUser
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import okhttp3.MultipartBody

import org.json.JSONObject

import retrofit2.HttpException

/**
 * The ViewModel holds no request state of its own beyond the LiveData and observer fields below;
 * every network call goes through the injected repository.
 */
class LoginViewModel(
    private val userRepository: UserRepository
) : ViewModel() {

    /**
     * Filled by the success path of makeLoginOnServer with the server's login response; exposed
     * read-only through userResult().
     */
    private val userResult = MutableLiveData<UserResponse>()

    fun userResult(): LiveData<UserResponse> {
        return this.userResult
    }

    private val loginOtpSuccess = MutableLiveData<OtpSuccess>()
    private val userError = MutableLiveData<String>()
    /**
     * Only ever set to false in this class: by the error paths of getOtpFromServer and
     * sendTokenOnServer, and by both paths of makeLoginOnServer. The screen has to set it to true
     * itself before starting a request.
     */
    private val userLoader = MutableLiveData<Boolean>()

    private val otpSendSuccess = MutableLiveData<SuccessResponse>()
    private val otpSendError = MutableLiveData<String>()


    /**
     * Returns the failure stream of getOtpFromServer, not of sendOtpToServer, which reports to
     * verifyOtpError instead.
     */
    fun loginOtpError(): LiveData<String> {
        return this.otpSendError
    }

    fun otpSendSuccess(): LiveData<SuccessResponse> {
        return this.otpSendSuccess
    }

    fun loginOtpSuccess(): LiveData<OtpSuccess> {
        return this.loginOtpSuccess
    }

    /**
     * Reads shared preferences synchronously on the calling thread. The result is false only when
     * no "token" entry exists. The stored value is not checked in any other way.
     */
    fun isLoggedIn(): Boolean {
        return Prefs.getString("token", null) != null
    }

    fun userError(): LiveData<String> {
        return this.userError

    }

    fun userLoader(): LiveData<Boolean> {
        return this.userLoader
    }


    /**
     * Holds every observer created below, so that one dispose call cancels all in-flight requests.
     * Under RxJava rules, a disposable added after this composite is disposed is disposed
     * immediately, so it cannot be reused.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * These observer fields are overwritten on every call. An earlier observer stays subscribed
     * and stays in the composite, so overlapping calls each still deliver their own result.
     */
    private lateinit var disposableObserver: DisposableSingleObserver<UserResponse>
    /**
     * Shared by getOtpFromServer and sendTokenOnServer. Whichever ran last owns the reference, but
     * both observers remain registered.
     */
    private lateinit var otpDisposable: DisposableSingleObserver<SuccessResponse>


    private lateinit var verifyUserObserver: DisposableSingleObserver<RespVerifyUser>
    /**
     * Receives results from both verifyUserExistence and verifyUserByEmail. The error stream below
     * is shared the same way.
     */
    var verifyUserLiveData = MutableLiveData<RespVerifyUser>()
    var verifyUserErrorLiveData = MutableLiveData<String>()

    /**
     * Requests a login OTP for the given number. On success, the loader is left unchanged; only a
     * failure resets userLoader.
     */
    fun getOtpFromServer(number: String) {

        this.otpDisposable = object : DisposableSingleObserver<SuccessResponse>() {
            override fun onSuccess(result: SuccessResponse) {
                otpSendSuccess.postValue(result)
            }

            override fun onError(error: Throwable) {
                otpSendError.postValue(Constants.getErrorMessage(error))
                userLoader.postValue(false)
            }

        }

        // The Single runs its network work on the IO pool and delivers to the observer on the main
        // thread. postValue is still used, and it also works from there.
        userRepository.getOtpFromMob(number)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this.otpDisposable)

        compositeDisposable.add(this.otpDisposable)
    }


    private lateinit var respVerifyOtpDisposable: DisposableSingleObserver<OtpSuccess>
    var respVerifyOtp = MutableLiveData<OtpSuccess>()
    var verifyOtpError = MutableLiveData<String>()

    /**
     * Verifies the OTP for the phone. The results land in the public respVerifyOtp and
     * verifyOtpError, not in loginOtpSuccess, and no loader is touched.
     */
    fun sendOtpToServer(otp: String, phone: String) {

        this.respVerifyOtpDisposable = object : DisposableSingleObserver<OtpSuccess>() {
            override fun onSuccess(result: OtpSuccess) {
                respVerifyOtp.postValue(result)
            }

            override fun onError(error: Throwable) {
                verifyOtpError.postValue(Constants.getErrorMessage(error))
            }

        }

        userRepository.sendOtpToServer(otp, phone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this.respVerifyOtpDisposable)

        compositeDisposable.add(this.respVerifyOtpDisposable)
    }

    /**
     * Registers the push token with the server. Success is only logged. A failure goes to the
     * login screen's userError and userLoader, so observers of those streams see a token failure
     * the same way as a login failure.
     */
    fun sendTokenOnServer(token: String): Unit {
        this.otpDisposable = object : DisposableSingleObserver<SuccessResponse>() {
            override fun onSuccess(result: SuccessResponse) {
                Log.i("fcm token1", "token sent")
            }

            override fun onError(error: Throwable) {
                userError.postValue(Constants.getErrorMessage(error))
                userLoader.postValue(false)
            }

        }

        userRepository.sendTokenToServer(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this.otpDisposable)

        compositeDisposable.add(this.otpDisposable)
    }

    /**
     * The repository call here returns a nullable Single. If it returns null, the safe-call chain
     * skips subscribing. The observer is still added to the composite but never fires, so nothing
     * is posted, and a loader shown by the caller stays on.
     */
    fun makeLoginOnServer(userName: String, password: String, loginType: String): Unit {

        this.disposableObserver = object : DisposableSingleObserver<UserResponse>() {
            override fun onSuccess(result: UserResponse) {

                userResult.postValue(result)
                userLoader.postValue(false)
            }

            override fun onError(error: Throwable) {
                // Errors other than HTTP errors, such as a network failure, post the throwable's
                // localizedMessage, which can be null for some exceptions.
                if (error !is HttpException) {
                    userError.postValue(error.localizedMessage)
                    userLoader.postValue(false)
                    return
                }
                error.code()

                // The server's error body is JSON carrying a "message" field
                try {
                    // Both !! operators throw if the HTTP response or its error body is absent.
                    // That throw lands in the catch below, which then posts that exception's
                    // message. string() consumes the body, so it can only be read once.
                    val errorBody = error.response()!!.errorBody()
                    val errorString = errorBody!!.string()
                    val errorObj = JSONObject(errorString)
                    // Example: an error body of {"message":"Invalid credentials"} posts "Invalid
                    // credentials". A body that is not JSON, or that has no "message" key, makes
                    // JSONObject throw a JSONException, whose message is posted instead.
                    userError.postValue(errorObj.get("message").toString())
                } catch (e: Exception) {
                    userError.postValue(e.localizedMessage)
                }
                // Runs after either branch of the try, so every HTTP failure hides the loader
                // exactly once, after the error text has been posted.
                userLoader.postValue(false)
            }

        }


        userRepository.makeLoginOnServer(userName, password, loginType)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(this.disposableObserver)

        compositeDisposable.add(this.disposableObserver)
    }

    fun makeLoginViaOtp(userName: String, password: String) {
        this.disposableObserver = object : DisposableSingleObserver<UserResponse>() {
            override fun onSuccess(result: UserResponse) {
                userResult.postValue(result)
            }

            override fun onError(error: Throwable) {
                userError.postValue("Username/password is incorrect")
            }

        }
    }

    /**
     * Checks whether a user exists for this phone within the organisation. A failure is formatted
     * through Constants.getErrorMessage, whereas verifyUserByEmail posts the raw localizedMessage.
     */
    fun verifyUserExistence(phone: String, orgId: String) {

        this.verifyUserObserver = object : DisposableSingleObserver<RespVerifyUser>() {
            override fun onSuccess(result: RespVerifyUser) {

                verifyUserLiveData.postValue(result)

            }

            override fun onError(error: Throwable) {
                verifyUserErrorLiveData.postValue(Constants.getErrorMessage(error))

            }

        }
        userRepository.verifyUserByPhone(phone, orgId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this.verifyUserObserver)

        compositeDisposable.add(this.verifyUserObserver)
    }

    /**
     * The email lookup shares both the result and error LiveData with verifyUserExistence. An
     * observer must know which of the two it called last in order to interpret a value.
     */
    fun verifyUserByEmail(email: String, orgId: String) {

        this.verifyUserObserver = object : DisposableSingleObserver<RespVerifyUser>() {
            override fun onSuccess(result: RespVerifyUser) {

                verifyUserLiveData.postValue(result)

            }

            override fun onError(error: Throwable) {
                verifyUserErrorLiveData.postValue(error.localizedMessage)

            }

        }
        userRepository.verifyUserByEmail(email, orgId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this.verifyUserObserver)

        compositeDisposable.add(this.verifyUserObserver)
    }



    /**
     * The self-registration result and error are kept private and exposed only as read-only
     * LiveData through the two getters below. This flow has no loader.
     */
    private lateinit var respSelfRegisterDisposable: DisposableSingleObserver<RespSelfRegister>
    private val respSelfRegister = MutableLiveData<RespSelfRegister>()
    private val selfRegisterError = MutableLiveData<String>()


    fun selfRegisterResponse(): LiveData<RespSelfRegister> {
        return this.respSelfRegister
    }


    fun selfRegisterError(): LiveData<String> {
        return this.selfRegisterError
    }

    /**
     * Sends the prepared ReqSelfRegister body unchanged. The outcome goes only to respSelfRegister
     * or selfRegisterError.
     */
    fun selfRegisterStudent(body: ReqSelfRegister) {


        this.respSelfRegisterDisposable = object : DisposableSingleObserver<RespSelfRegister>() {
            override fun onSuccess(result: RespSelfRegister) {

                respSelfRegister.postValue(result)

            }

            override fun onError(error: Throwable) {
                selfRegisterError.postValue(Constants.getErrorMessage(error))

            }

        }
        userRepository.selfRegisterStudent(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this.respSelfRegisterDisposable)

        compositeDisposable.add(this.respSelfRegisterDisposable)
    }

    private lateinit var respSelfRegisterViaEmailDisposable: DisposableSingleObserver<UserResponse>
    private val respSelfRegisterViaEmail = MutableLiveData<UserResponse>()
    private val selfRegisterViaEmailError = MutableLiveData<String>()
    /**
     * Reset to false on both success and failure of registerNewUserViaEmail. Nothing in this class
     * sets it to true.
     */
    var selfRegisterViaEmailLoader = MutableLiveData<Boolean>()


    fun selfRegisterViaEmailResponse(): LiveData<UserResponse> {
        return this.respSelfRegisterViaEmail
    }


    fun selfRegisterViaEmailError(): LiveData<String> {
        return this.selfRegisterViaEmailError
    }

    /**
     * Uses the same request type as selfRegisterStudent but receives a full UserResponse, which is
     * published to respSelfRegisterViaEmail.
     */
    fun registerNewUserViaEmail(body: ReqSelfRegister) {


        this.respSelfRegisterViaEmailDisposable = object : DisposableSingleObserver<UserResponse>() {
            override fun onSuccess(result: UserResponse) {

                respSelfRegisterViaEmail.postValue(result)
                selfRegisterViaEmailLoader.postValue(false)

            }

            override fun onError(error: Throwable) {
                selfRegisterViaEmailError.postValue(Constants.getErrorMessage(error))
                selfRegisterViaEmailLoader.postValue(false)
            }

        }
        userRepository.registerNewUserViaEmail(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this.respSelfRegisterViaEmailDisposable)

        compositeDisposable.add(this.respSelfRegisterViaEmailDisposable)
    }

    /**
     * A single observer field shared by both registerStudentV2 overloads. The second of two
     * overlapping calls replaces the reference, but both observers stay live.
     */
    private lateinit var respRegisterStudentV2Disposable: DisposableSingleObserver<UserResponse>
    var respRegisterStudentV2 = MutableLiveData<UserResponse>()
    /**
     * registerLoader and registerError are shared by all four registration overloads, phone and
     * email, with and without an image. Each overload clears the loader before or along with
     * posting its result or error.
     */
    var registerLoader = MutableLiveData<Boolean>()
    var registerError = MutableLiveData<String>()

    /**
     * Phone-based registration without a profile image. A success is posted to
     * respRegisterStudentV2.
     */
    fun registerStudentV2(
        name: String, phone: String,
        password: String, orgId: String, batchId: String
    ) {
        this.respRegisterStudentV2Disposable = object : DisposableSingleObserver<UserResponse>() {
            override fun onSuccess(result: UserResponse) {

                respRegisterStudentV2.postValue(result)
                registerLoader.postValue(false)


            }

            override fun onError(error: Throwable) {
                registerLoader.postValue(false)
                registerError.postValue(Constants.getErrorMessage(error))


            }

        }
        // The argument order must match the repository method's parameter order, because all five
        // arguments are plain Strings and the compiler cannot catch a swap.
        userRepository.registerStudentV2(
            name, phone,
            password, orgId, batchId
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this.respRegisterStudentV2Disposable)

        compositeDisposable.add(this.respRegisterStudentV2Disposable)
    }


    /**
     * Same flow as the overload above, with an extra multipart image part forwarded for upload. It
     * posts to the same LiveData, so observers cannot tell which overload produced a result.
     */
    fun registerStudentV2(
        name: String, phone: String,
        password: String, orgId: String, image: MultipartBody.Part, batchId: String
    ) {
        this.respRegisterStudentV2Disposable = object : DisposableSingleObserver<UserResponse>() {
            override fun onSuccess(result: UserResponse) {

                respRegisterStudentV2.postValue(result)
                registerLoader.postValue(false)


            }

            override fun onError(error: Throwable) {
                registerLoader.postValue(false)
                registerError.postValue(Constants.getErrorMessage(error))

            }

        }
        userRepository.registerStudentV2(
            name, phone,
            password, orgId, image, batchId
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this.respRegisterStudentV2Disposable)

        compositeDisposable.add(this.respRegisterStudentV2Disposable)
    }

    private lateinit var respRegisterStudentWithEmailV2Disposable: DisposableSingleObserver<UserResponse>
    var respRegisterStudentWithEmailV2 = MutableLiveData<UserResponse>()


    /**
     * Email-based registration without an image. The success goes to
     * respRegisterStudentWithEmailV2, while the loader and error are shared with the phone
     * variants.
     */
    fun registerStudentWithEmailV2(
        name: String, email: String,
        password: String, orgId: String, batchId: String
    ) {
        this.respRegisterStudentWithEmailV2Disposable =
            object : DisposableSingleObserver<UserResponse>() {
                override fun onSuccess(result: UserResponse) {

                    respRegisterStudentWithEmailV2.postValue(result)
                    registerLoader.postValue(false)


                }

                override fun onError(error: Throwable) {
                    registerLoader.postValue(false)
                    registerError.postValue(Constants.getErrorMessage(error))


                }

            }
        // As with the phone variant, the String arguments are positional, so swapping orgId and
        // batchId would compile and send the wrong ids.
        userRepository.registerStudentWithEmailV2(
            name, email,
            password, orgId, batchId
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this.respRegisterStudentWithEmailV2Disposable)

        compositeDisposable.add(this.respRegisterStudentWithEmailV2Disposable)
    }

    /**
     * Email registration with a multipart image. It reuses the same observer field and LiveData as
     * the overload above.
     */
    fun registerStudentWithEmailV2(
        name: String, email: String,
        password: String, orgId: String, image: MultipartBody.Part, batchId: String
    ) {
        this.respRegisterStudentWithEmailV2Disposable =
            object : DisposableSingleObserver<UserResponse>() {
                override fun onSuccess(result: UserResponse) {

                    respRegisterStudentWithEmailV2.postValue(result)
                    registerLoader.postValue(false)


                }

                override fun onError(error: Throwable) {
                    registerLoader.postValue(false)
                    registerError.postValue(Constants.getErrorMessage(error))


                }

            }
        userRepository.registerStudentWithEmailV2(
            name, email,
            password, orgId, image, batchId
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this.respRegisterStudentWithEmailV2Disposable)

        compositeDisposable.add(this.respRegisterStudentWithEmailV2Disposable)
    }

    private lateinit var respUpdateBatchInterestDisposable: DisposableSingleObserver<RespUpdateBatchInterest>
    var respUpdateBatchInterest = MutableLiveData<RespUpdateBatchInterest>()
    var updateInterestLoader = MutableLiveData<Boolean>()
    var updateInterestError = MutableLiveData<String>()

    /**
     * Records interest in a batch for the organisation. The loader is cleared on both outcomes.
     */
    fun updateBatchInterest(batchId: String, orgId: String) {
        this.respUpdateBatchInterestDisposable =
            object : DisposableSingleObserver<RespUpdateBatchInterest>() {
                override fun onSuccess(result: RespUpdateBatchInterest) {

                    respUpdateBatchInterest.postValue(result)
                    updateInterestLoader.postValue(false)


                }

                override fun onError(error: Throwable) {
                    updateInterestLoader.postValue(false)
                    updateInterestError.postValue(Constants.getErrorMessage(error))


                }

            }
        // The constructor is positional, with batchId first and orgId second, matching the order
        // of this method's own parameters.
        val batchInterest = ReqUpdateBatchInterest(batchId, orgId)
        userRepository.updateBatchInterest(batchInterest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this.respUpdateBatchInterestDisposable)

        compositeDisposable.add(this.respUpdateBatchInterestDisposable)
    }

    private lateinit var respChangePasswordDisposable: DisposableSingleObserver<RespChangePassword>
    private val respChangePassword = MutableLiveData<RespChangePassword>()
    var changePasswordLoader = MutableLiveData<Boolean>()
    var changePasswordError = MutableLiveData<String>()


    fun changePasswordResponse(): LiveData<RespChangePassword> {
        return this.respChangePassword
    }

    /**
     * The parameter order here is (active, orgId, password, oldPassword), which differs from the
     * order the request body expects.
     */
    fun changePassword(active: Boolean, orgId: String, password: String, oldPassword: String) {
        this.respChangePasswordDisposable = object : DisposableSingleObserver<RespChangePassword>() {
            override fun onSuccess(result: RespChangePassword) {

                respChangePassword.postValue(result)
                changePasswordLoader.postValue(false)


            }

            override fun onError(error: Throwable) {
                changePasswordLoader.postValue(false)
                changePasswordError.postValue(Constants.getErrorMessage(error))


            }

        }
        // ReqChangePassword takes (active, oldPassword, orgId, password), so the arguments are
        // rearranged here. Passing them in this method's own order would send the new password as
        // the old one.
        val body =
            ReqChangePassword(active, oldPassword, orgId, password)
        userRepository.changePassword(body = body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this.respChangePasswordDisposable)

        compositeDisposable.add(this.respChangePasswordDisposable)
    }

    private lateinit var respSendForgotPasswordOtpDisposable: DisposableSingleObserver<RespSendForgotPasswordOtp>
    private val respSendForgotPasswordOtp = MutableLiveData<RespSendForgotPasswordOtp>()
    var sendForgotPasswordOtpLoader = MutableLiveData<Boolean>()
    var sendForgotPasswordOtpError = MutableLiveData<String>()


    fun sendForgotPasswordOtpResponse(): LiveData<RespSendForgotPasswordOtp> {
        return this.respSendForgotPasswordOtp
    }

    /**
     * Asks the server to send a forgot-password OTP. cred and mode are forwarded as given. The
     * response is published through sendForgotPasswordOtpResponse(), and the loader is cleared on
     * both outcomes.
     */
    fun sendForgotPasswordOtp(cred: String, mode: String) {
        this.respSendForgotPasswordOtpDisposable =
            object : DisposableSingleObserver<RespSendForgotPasswordOtp>() {
                override fun onSuccess(result: RespSendForgotPasswordOtp) {

                    respSendForgotPasswordOtp.postValue(result)
                    sendForgotPasswordOtpLoader.postValue(false)


                }

                override fun onError(error: Throwable) {
                    sendForgotPasswordOtpLoader.postValue(false)
                    sendForgotPasswordOtpError.postValue(Constants.getErrorMessage(error))


                }

            }
        userRepository.sendForgotPasswordOtp(
            cred,
            mode,

            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this.respSendForgotPasswordOtpDisposable)

        compositeDisposable.add(this.respSendForgotPasswordOtpDisposable)
    }

    private lateinit var respVerifyForgotPasswordOtpDisposable: DisposableSingleObserver<RespVerifyForgotPasswordOtp>
    var verifyForgotPasswordOtpError = MutableLiveData<String>()
    private val respVerifyForgotPasswordOtp = MutableLiveData<RespVerifyForgotPasswordOtp>()

    fun verifyForgotPasswordOtpResponse(): LiveData<RespVerifyForgotPasswordOtp> {
        return this.respVerifyForgotPasswordOtp
    }

    /**
     * Checks the forgot-password OTP. The tempToken goes to the repository separately from the
     * body, and only the OTP is wrapped in the request body. This step has no loader, so only the
     * result or the error LiveData changes.
     */
    fun verifyForgotPasswordOtp(tempToken: String, otp: String) {
        this.respVerifyForgotPasswordOtpDisposable =
            object : DisposableSingleObserver<RespVerifyForgotPasswordOtp>() {
                override fun onSuccess(result: RespVerifyForgotPasswordOtp) {

                    respVerifyForgotPasswordOtp.postValue(result)


                }

                override fun onError(error: Throwable) {

                    verifyForgotPasswordOtpError.postValue(
                        Constants.getErrorMessage(
                            error
                        )
                    )


                }


            }
        val body = ReqVerifyForgotPasswordOtp(otp)
        userRepository.verifyForgotPasswordOtp(
            tempToken,
            body
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this.respVerifyForgotPasswordOtpDisposable)

        compositeDisposable.add(this.respVerifyForgotPasswordOtpDisposable)
    }

    private lateinit var respResetPasswordDisposable: DisposableSingleObserver<RespResetPassword>
    private val respResetPassword = MutableLiveData<RespResetPassword>()
    var resetPasswordLoader = MutableLiveData<Boolean>()
    var resetPasswordError = MutableLiveData<String>()


    fun resetPasswordResponse(): LiveData<RespResetPassword> {
        return this.respResetPassword
    }

    /**
     * Sets the new password for the session identified by tempToken. The plain password is wrapped
     * in ReqResetPassword, and the loader is cleared whichever way the call ends.
     */
    fun resetPassword(tempToken: String, password: String) {
        this.respResetPasswordDisposable = object : DisposableSingleObserver<RespResetPassword>() {
            override fun onSuccess(result: RespResetPassword) {

                respResetPassword.postValue(result)
                resetPasswordLoader.postValue(false)


            }

            override fun onError(error: Throwable) {
                resetPasswordLoader.postValue(false)
                resetPasswordError.postValue(Constants.getErrorMessage(error))


            }

        }
        val body = ReqResetPassword(password)

        userRepository.resetPassword(
            tempToken,
            body = body
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this.respResetPasswordDisposable)

        compositeDisposable.add(this.respResetPasswordDisposable)


    }


    /**
     * Cancels every request still registered in the composite. Nothing in this class calls it, and
     * the ViewModel does not override onCleared, so the owning screen must call it. After this,
     * the composite cannot take new requests.
     */
    fun disposeElements() {
        if (!compositeDisposable.isDisposed)


            compositeDisposable.dispose()
    }

}
