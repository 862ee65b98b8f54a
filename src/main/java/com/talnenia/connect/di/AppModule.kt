/*
 * Declares the Koin definitions. getAppModules lists helpers, repositories and view models, and
 * getNetModule builds the Retrofit client and the two service interfaces from it. Each get() is
 * resolved by the parameter's type when the instance is created. The repositories need
 * UserService, which only the net module provides, so both modules must be loaded together. A
 * single is shared for the whole process, while a viewModel definition gives each screen's
 * ViewModelStore its own instance, cleared with it.
 */
package com.talnenia.connect.di

import com.connect.talnenia.BuildConfig
import com.talnenia.connect.data.remote.MarketApiInterface
import com.talnenia.connect.data.repository.MarketPlaceRepository
import com.talnenia.connect.data.repository.PracticeRepository
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.koin.androidContext
import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.Module
import org.koin.dsl.module.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** The app's Koin definitions: helpers, repositories and view models, and the network module. */
class AppModule {

    /**
     * Definitions are only recipes; nothing is built until first requested, so a constructor whose
     * argument types lack a definition fails at that first request rather than at startup.
     */
    fun getAppModules(): Module = module {
        // One Utils for the app, built from the application context; every repository's get() for
        // Utils receives this same instance, so its token and ids are shared.
        single { Utils(androidContext(), null) }
        single { ToolbarHelper(androidContext(), get()) }

        // Resolves to PracticeRepository(UserService, Utils): the first get() comes from the net
        // module, the second from the Utils single above.
        single { PracticeRepository(get(), get()) }
        single { MarketPlaceRepository(get(), get()) }

        // A viewModel definition, so each owner gets its own QuizFetchViewModel rather than a
        // shared one.
        viewModel { QuizFetchViewModel(get(), get()) }

        // Log-in, institute choice and self-registration.
        single { com.talnenia.connect.data.repository.UserRepository(get(), get()) }
        // LogoUtils, ImageHelper and DetectHtml are app-wide singles; those needing a context get
        // the application context, not an Activity's, so they can outlive screens.
        single { com.talnenia.connect.utils.LogoUtils(androidContext()) }
        single { com.talnenia.connect.utils.ImageHelper(androidContext()) }
        single { com.talnenia.connect.utils.DetectHtml() }
        single { com.talnenia.connect.persistance.dao.ApplicationDao(androidContext()) }
        viewModel { com.talnenia.connect.ui.login.LoginViewModel(get()) }
        viewModel { com.talnenia.connect.ui.parent.profile.ProfileViewModel(get()) }
        viewModel { com.talnenia.connect.views.assignment.viewmodel.StudentAssignmentViewModel(get()) }

        // Admin home, store, search and support.
        single { com.talnenia.connect.admin.repository.MainRepository(get(), get()) }
        single { com.talnenia.connect.admin.repository.AdminFeedbackRepository(get(), get()) }
        // RouteManager holds no state, so one shared instance serves every caller.
        single { com.talnenia.connect.data.route.RouteManager() }
        viewModel { com.talnenia.connect.admin.views.main.viewmodel.MainViewModel(get()) }
        viewModel { com.talnenia.connect.admin.views.feedback.viewmodel.FeedbackViewModel(get()) }
        viewModel { com.talnenia.connect.admin.views.notification.viewmodel.AdminReceivedNotificationsViewModel(get()) }

        // Admin fees and revenue.
        viewModel { com.talnenia.connect.admin.views.feestats.viewmodel.AdminFeeStatViewModel(get(), get()) }
        // Order inside the module does not matter: each get() is looked up by type when the
        // instance is created, so a view model may come before the repository it needs.
        viewModel { com.talnenia.connect.admin.views.main.viewmodel.RevenueViewModel(get()) }
        single { com.talnenia.connect.admin.repository.AdminFeeDashboardRepository(get(), get()) }
        viewModel { com.talnenia.connect.admin.views.feedashboard.viewmodel.FeeDashboardViewModel(get()) }
        // Admin batches, students, devices and fees.
        single { com.talnenia.connect.admin.repository.AdminBatchRepository(get(), get()) }
        single { com.talnenia.connect.admin.repository.FeesRepository(get(), get()) }
        viewModel { com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel(get()) }
        viewModel { com.talnenia.connect.admin.views.fees.viewmodel.AdminFeesViewModel(get()) }
        // Takes UserService and Utils directly, with no repository between them, matching
        // DeviceViewModel's constructor.
        viewModel { com.talnenia.connect.devicelock.viewmodel.DeviceViewModel(get(), get()) }

        // Quizzes, attempts and the daily dose.
        viewModel { com.talnenia.connect.ui.parent.dashboard.QuizViewModel(get()) }
        // A single, so every screen that injects it observes the same instance.
        single { com.talnenia.connect.utils.ConnectionLiveData(androidContext(), get()) }

        // Admin attendance, content and video lectures.
        single { com.talnenia.connect.admin.repository.AdminAttendanceRepository(get(), get()) }
        single { com.talnenia.connect.admin.repository.AdminContentRepository(get(), get()) }
        single { com.talnenia.connect.utils.AlertDialogHelper() }
        viewModel { com.talnenia.connect.admin.views.attendance.viewmodel.AttendanceViewModel(get()) }
        viewModel { com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel(get()) }
        viewModel { com.talnenia.connect.utils.UploadFileViewModel(get()) }

        // Study content, old papers and homework.
        single { com.talnenia.connect.data.repository.StudyRepository(get(), get()) }
        viewModel { com.talnenia.connect.views.content.mycontentfiles.viewmodel.MyContentFilesViewModel(get()) }
        viewModel { com.talnenia.connect.ui.oldpapers.OldPapersViewModel(get()) }

        // Practice and challenges. One DashBoardViewModel for all screens: they `inject` it.
        single { com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel(get()) }

        // Doubts.
        single { com.talnenia.connect.data.repository.DoubtsRepository(get(), get()) }
        viewModel { com.talnenia.connect.ui.parent.doubts.DoubtsViewModel(get()) }
        viewModel { com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtViewModel(get()) }
        single { com.talnenia.connect.admin.repository.AdminDoubtsRepository(get(), get()) }
        viewModel { com.talnenia.connect.admin.views.doubts.AdminDoubtsViewModel(get()) }
        viewModel { com.talnenia.connect.admin.views.doubts.FilterFragmentViewModel(get()) }
        // Admin quizzes and homework.
        single { com.talnenia.connect.admin.repository.AdminQuizRepository(get(), get()) }
        single { com.talnenia.connect.admin.repository.AssignmentsRepository(get(), get()) }
        viewModel { com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel(get()) }
        viewModel { com.talnenia.connect.admin.views.assignment.viewmodel.AssignmentsViewModel(get()) }

        // Leads, enquiries, events and complaints.
        single { com.talnenia.connect.admin.repository.AdminLeadsRepository(get(), get()) }
        single { com.talnenia.connect.admin.repository.AdminEnquiryRepository(get(), get()) }
        single { com.talnenia.connect.admin.repository.AdminEventsRepository(get(), get()) }
        single { com.talnenia.connect.admin.repository.AdminComplaintRepository(get(), get()) }
        viewModel { com.talnenia.connect.admin.views.leads.viewmodel.LeadsViewModel(get()) }
        viewModel { com.talnenia.connect.admin.views.enquiry.viewmodel.EnquiryViewModel(get()) }
        viewModel { com.talnenia.connect.admin.views.events.viewmodel.EventsViewModel(get()) }
        viewModel { com.talnenia.connect.admin.views.complaints.viewmodel.ComplaintViewModel(get()) }

        // Live classes and Zoom lectures.
        single { com.talnenia.connect.admin.repository.AdminLiveClassRepository(get(), get()) }
        viewModel { com.talnenia.connect.admin.views.golive.viewmodel.AdminLiveClassViewModel(get()) }
        viewModel { com.talnenia.connect.views.liveclass.fragment.ScheduledLiveViewModel(get()) }

        // Chat and notifications.
        viewModel { com.talnenia.connect.views.notification.viewmodel.ReceivedNotificationsViewModel(get()) }
        viewModel { com.talnenia.connect.admin.views.notification.viewmodel.CreateNotificationViewModel(get()) }
        viewModel { com.talnenia.connect.admin.views.notification.viewmodel.NotificationsListViewModel(get()) }

        // Marketplace.
        viewModel { com.talnenia.connect.ui.profileprogress.ProfileProgressViewModel(get()) }
    }

    /** The server's API; the build's BASE_URL setting, when given, takes the place of [baseUrl]. */
    fun getNetModule(baseUrl: String): Module = module {
        // Built once and shared: both service interfaces below come from this one Retrofit, so
        // they share its base URL, Gson converter and RxJava2 call adapter.
        single {
            // The RxJava2 adapter lets service methods return Single and Observable, as the
            // repositories expect, and the Gson converter maps bodies to the model classes.
            Retrofit.Builder()
                .baseUrl(BuildConfig.BASE_URL.ifBlank { baseUrl })
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
        // get<Retrofit>() names the type explicitly because a bare get() would have nothing to
        // infer it from.
        single { get<Retrofit>().create(UserService::class.java) }
        // A second interface on the same client, so it shares the base URL; it is injected
        // wherever a MarketApiInterface parameter is asked for.
        single { get<Retrofit>().create(MarketApiInterface::class.java) }
    }
}
