/*
 * Holds the app's shared string keys and fixed values in one companion object, along with a few
 * mutable process-wide counters and flags. Two helpers turn a failed call's Throwable into a
 * message string. For a Retrofit HttpException, they read the error body, parse it as JSON and
 * return its "message" field, falling back to a fixed text if that fails. For any other Throwable,
 * they print the stack trace and return its localized message. The two helpers have identical
 * bodies and differ only in getStatusErrorMessage declaring IOException for Java callers.
 */
package com.talnenia.connect.utils

import java.io.IOException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Nothing here needs an instance: every member lives in the companion, so Kotlin callers write
 * Constants.NAME without constructing the class.
 */
class Constants {
    /**
     * const val members compile to static fields, which Java reads as Constants.NAME and
     * annotations can use. Plain val and var members are reached from Java through
     * Constants.Companion getters and setters, and cannot appear as annotation arguments.
     */
    companion object {
        /**
         * Each key is matched by its string value, not by the constant's name, so two constants
         * with the same value address the same slot wherever they are used as keys.
         */
        const val CALL_ENDPOINT ="call_endpoint"
        const val REQUEST_CODE ="request_code"
        const val REQUEST_ID ="request_id"
        /**
         * String comparison is case-sensitive, so a value compared against this must be exactly
         * "Numeric" with a capital N.
         */
        const val NUMERIC = "Numeric"
        const val FIREBASE_TOKEN = "firebase_token"
        const val SUBFOLDER ="subfolder"
        const val OFFLINEID ="offlineid"
        const val OFFLINEANSWERS ="offlineanswers"
        const val STARTEDBY ="startedby"
        const val TOKEN = "token"
        /**
         * Holds the standard HTTP header name for sending credentials, with the capitalisation
         * HTTP conventionally uses.
         */
        const val AUTHORIZATION= "Authorization"
        const val PASSAGEQUESTION = "passagequestion"
        /**
         * The visibility keys mix upper-case and lower-case values; since lookups are exact,
         * callers must always go through these constants rather than retyping the strings.
         */
        const val QUIZVISIBLITY = "QUIZVISIBLITY"
        const val PRACTICEVISIBLITY = "PRACTICEVISIBLITY"
        const val FIRST_VIDEO = "firstvideo"
        const val DOUBTSVISIBLITY = "DOUBTSVISIBLITY"
        const val DAILYDOSEVISIBLITY = "DAILYDOSEVISIBLITY"
        const val LEAVEVISIBLITY = "LEAVEVISIBLITY"
        const val DASHBOADVISIBLITY = "DASHBOADVISIBLITY"
        const val ATTENDANCEVISIBLITY ="ATTENDANCEVISIBLITY"
        const val EVENTSVISIBLITY ="EVENTSVISIBLITY"
        const val FEEVISIBLITY ="FEEVISIBLITY"
        const val SHOULD_COLLECT_INTERNET_FEE ="should_collect_internet_fee"
        const val ZOOMLECTUREVISIBLITY ="zoomlecturevisiblity"
        const val STUDENTFEEVISIBLITY = "studentfeevisiblity"
        const val HOMEWORKVISIBLITY ="homeworkvisiblity"
        const val LIVESTREAMINGVISIBLITY="livestremingvisiblity"
        const val VIEWVISIBLITY = "viewvisiblity"
        const val CHATVISIBLITY ="chatvisiblity"
        /**
         * Declared as val rather than const val, so it is a runtime property with a getter, not an
         * inlined compile-time constant.
         */
        val ISCHATING = "ischating"
        const val PUBLICSTOREVISIBLE="publicstorevisible"
        const val ORGANIZATION_NAME ="organization_name"
        const val STOREVISIBLITY="storevisiblity"
        const val STOREORGNAME="storeorgname"
        const val APP_LOGO="applogo"
        const val APP_NAME="app_name"
        const val BATCHLIST="batchlist"
        const val PUBLICSTORETHEMECOLOR = "publicstorethemecolor"
        const val USER_ROLE = "user_role"
        const val ROLESLIST = "roleslist"
        const val DARK_THEME = "darkTheme"
        const val LOGGED_IN = "loggedIn"
        const val ADMIN_LOGGED_IN = "admin_logged_in"
        const val ORGANISATION = "organisation"
        const val LOGINVIAOTP="loginviaotp"
        const val MODE = "mode"
        const val RESUMEBAR="resumebar"
        const val SHOWNOTIFICATION="shownotification"
        const val BATCHCODE = "batchcode"
        const val LOGINVIAPHONENO="loginviaphoneno"
        const val LOGINVIAEMAIL="loginviaemail"
        const val IS_FROM_MARKET_PLACE = "isFromMarketPlace"
        const val JUMPQUIZ = "jumpquiz"
        const val FILE_CONSTANT = "file"
        const val ISRESUME = "false"
        const val QUIZSHOWCASE = "quizshowcase"
        const val DASHBOARDSHOWCASE = "dashboardshowcase"
        const val PRACTICESHOWCASE = "practiceshowcase"
        const val ASKDOUBTSHOWCASE = "askdoubtshowcase"
        const val IS_FROM_CHANGE_PASSWORD ="is_from_change_password"
        const val RESET_PASSWORD ="reset_password"
        const val PROFILE_DATA ="profile"
        const val TEMP_TOKEN ="temp_token"
        const val PREFIX ="prefix"
        const val CLASS ="class"
        const val ENQUIRY ="enquiry"
        const val LEAD ="lead"
        const val UPDATED_LEAD ="updated_lead"
        const val DOUBT_ID="doubtId"
        const val CONCEPTOFDAY="conceptofday"
        const val QOD_COURSE="qodcourse"
        const val QUESTIONID="questionid"
        const val FLAVOUR_NAME="flavourname"
        const val PREV_VERSION="previousversion"
        const val MY_ORGANIZATION = "my_organization"
        const val ALLORGFORPACKAGE = "allorgforpackage"
        /**
         * Like the other non-const vals here, this compiles to a getter on the companion rather
         * than a static constant.
         */
        val MARKETPLACE_PRODUCT_NAME = "ProductName"
        const val PRODUCT_PAYABLE_PRICE ="product_payable_price"
        const val PRODUCT_PRICE ="product_price"
        const val PRODUCT_DISCOUNT_PERCENT ="product_discount_percent"
        const val PRODUCT_LIST ="product_list"
        const val PRODUCTID ="productid"
        /**
         * Both direct-checkout keys are plain vals, so Java code reads them through
         * Constants.Companion getters.
         */
        val DIRECT_CHECKOUT_PRODUCT_ID ="DIRECT_CHECKOUT_PRODUC_ID"
        val IS_DIRECT_CECKOUT ="DIRECT_CHECKOUT"
        const val BatchID ="batchID"
        const val RAZORPAYORDERID ="razorpayOrderId"
        const val ORGCODE ="orgcode"
        const val ORGMAP ="orgmap"
        const val INSTITUTECODE ="institutecode"

        /**
         * An Int rather than a String, unlike most members; its value is fixed, so whatever result
         * it is matched against must carry the same number.
         */
        const val PERMISSIONS_CODE = 77
        const val VIDEO_QUALITY = "video_quality"


        /**
         * Mutable shared state: one copy exists per process, any code can flip it, and it returns
         * to true only when the process restarts or code resets it.
         */
        var FLOAT_SHOWN : Boolean = true

        /**
         * Holds the Android platform's connectivity-change broadcast action string, in the form an
         * IntentFilter takes it.
         */
        const val CONNECTION_FILTER = "android.net.conn.CONNECTIVITY_CHANGE"

        /**
         * The leading underscore is part of the key, so an "id" field without it would not match.
         */
        const val ID = "_id"
        /**
         * Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000, typed Long so it can
         * be added to or compared with millisecond timestamps directly.
         */
        const val THREE_DAYS = 259200000L

        const val FIRSTVISIT = "firstvisit"
        const val DATE_RANGE = "date_range"
        const val SORT_FILTER = "sortfilter"
        const val CHAPTER_FILTER = "chapter_filter"
        const val SUBJECT_FILTER = "subject_filter"

        /**
         * STUDENT is upper-case while TEACHER is lower-case, so role comparisons against these
         * must match each value's exact case.
         */
        const val STUDENT = "STUDENT"
        const val TEACHER = "teacher"
        const val PRACTICE_TYPE = "practice_type"
        const val PRACTICE_TOPIC_ID = "practice_topic_id"
        const val CLASS_NAME = "class_name"
        const val CLASS_ID = "class_id"
        const val BATCH_NAME = "batch_name"
        const val BATCH_FLAG = "batch_flag"
        const val STUDENT_ID = "student_id"
        const val COURSE_BATCH_NAME = "course_batch_name"
        const val COURSE_BATCH_ID = "course_batch_id"
        const val SUBJECT_NAME = "subject_name"
        const val SUBJECT_ID = "subjectId"
        const val CHAPTER_ID = "chapter_id"
        const val LECTURE_ID = "lecture_id"
        const val UTYPE = "utype"
        const val FLAG = "flag"
        const val SENDER_FIREBASE_ID = "senderfirebaseid"
        const val SENDER_USER_ID ="senderuserid"
        const val USER_NAME = "userName"
        const val USER_STATE = "userstate"
        const val USER_CITY = "usercity"
        const val USER_IMAGE = "userImage"
        const val USER_PHONE = "userphone"
        const val NOTIFICATION_OBJECT = "notification_object"
        const val CURRENT_SUBJECT_SELECTED = "current_subject_selected"
        const val CURRENT_LECTURE_BATCH_ID = "current_lecture_batch_id"
        const val CURRENT_LECTURE_BATCH = "current_lecture_batch"
        const val CURRENT_COURSE_ID = "current_course"
        const val CURRENT_COURSE = "current_course"
        const val CURRENT_SELECTED_COURSE = "current_selected_course"
        const val CURRENT_BATCH_ID = "current_batch_id"
        const val CURRENT_BATCH = "current_batch"
        const val CURRENT_USER_CHAPTER = "current_user_chapter"
        const val CURRENT_USER_RESPONSE = "current_user_response"
        const val MODE_CREATE = "mode_create"
        const val MODE_CREATE_BATCH = "mode_create_batch"
        const val MODE_TEMPLATE_EDIT = "mode_template_edit"
        const val MODE_SCHEDULED_EDIT = "mode_scheduled_edit"
        const val SUBJECT_LIST = "subject_list"
        const val DATA_OBJECT = "data_object"
        const val NEW_COURSE_LIST = "new_course_list"
        const val COURSEFEE = "coursefee"
        const val PRODUCT_TYPE = "product_type"
        const val PURCHASED_COURSES_ACTIVITY = "purchased_courses_activity"
        const val CONTENT_MANAGEMENT = "CONTENT_MANAGEMENT"
        const val QUIZ_COURSE_ID = "quiz_course_id"
        const val QUIZ_COURSE_NAME = "quiz_course_name"
        const val ASK_COURSE_ID = "ask_course_id"
        const val ASK_COURSE_NAME = "ask_course_name"
        const val ASK_SUBJECT_ID = "ask_subject_id"
        const val ASK_SUBJECT_NAME = "ask_subject_name"
        const val ASK_CHAPTER_ID = "ask_chapter_id"
        const val ASK_CHAPTER_NAME = "ask_chapter_name"
        const val LAST_LECTURE_AVAILABLE = "is_LAST_LECT_AVAILABLE"
        const val LAST_LECTURE_COURSE_ID = "last_lecture_course_id"
        const val LAST_LECTURE_COURSE_NAME = "LAST_LECT_CPURSE_NAME"
        const val LAST_LECTURE_NAME = "last_lecture_name"
        const val LAST_LECTURE_IMG_URL = "last_lecture_image_url"
        const val PRODUCT_COVER_URL = "product_cover_url"
        const val IS2021 = "is2021"
        const val ORG_NAME = "orgname"
        const val LAST_TIME = "last_saved_time"
        const val CURRENT_QUIZ_ID = "current_quiz_id"
        const val CURRENT_ATTEMPT_ID = "attempt_id"


        const val STUDENT_NAME = "student_name"
        const val STUDENT_PHONE = "student_phone"

        const val SMS_SENDER_ID = "AD-DSHSMS"

        const val FOLDER_NAME = "folder_name"
        const val FOLDER_ID = "folder_id"

        const val REGISTER_INSTITUTE = "register_institute"
        const val REGISTER_BATCH = "register_batch"

        const val DOUBT_COURSE_ID = "doubt_course_id"
        const val DOUBT_COURSE_NAME = "doubt_course_name"

        /**
         * This value contains a space and upper-case letters, unlike the surrounding snake_case
         * keys, so it must be compared exactly as written.
         */
        const val MY_DOUBTS = "MY DOUBTS"
        const val ALL_DOUBTS = "all_doubts"

        const val DOUBT_FILTER_ID = "doubtfilterid"

        /**
         * These question-type values are compared as exact strings, so "Passage" with its capital
         * P differs from "passage" or PASSAGEQUESTION.
         */
        const val MCQ = "MCQ"
        const val SCQ = "SCQ"
        const val PASSAGE = "Passage"

        const val SCQQUESTION = "scqquestion"
        const val MCQQUESTIONS = "mcqquestion"
        const val QUIZQUESTION = "quizquestion"
        const val NUMERALSQUESTION = "NUMERALSQUESTION"
        const val QUIZ_ID = "quiz_id"
        const val START = "start"
        const val END = "end"

        /**
         * The stored key is "option_list", not "response_list", so anything looking it up by
         * literal string must use the value.
         */
        const val RESPONSE_LIST = "option_list"
        const val LAST_ELEMENT = "last_element"

        const val QUIZ_NAME = "quiz_name"
        const val QUIZ_INS = "quiz_ins"
        const val RESUME_DATA = "resume_data"
        const val RESUME_ATTEMPT_ID = "resume_attempt_id"
        const val PRACTICEATTEMPTID = "practiceattemptid"

        const val DURATION = "duration"


        const val LAST_TOPIC_STUDIED_NAME ="topic_studied"
        const val LAST_TOPIC_STUDIED_ID ="topic_id"

        const val LAST_SUBJECT_STUDIED_NAME ="subject_studied"
        const val LAST_SUBJECT_STUDIED_ID ="studied_id"
        const val RECENTLY_STUDIED ="recently_studied"

        const val ZOOM_WEB_VIEW_STRING = "web view zoom"
        const val VIDEO_PLAYBACK_SEEK = "playback seek"

        const val FACEBOOK = "facebook"
        const val YOUTUBE = "youtube"
        const val TWITTER = "twitter"
        const val MATHSNUMERALSARRAY="mathsnumeralsarray"
        const val CHEMNUMERALSARRAY="chemnumeralsarray"
        const val PHYNUMERALSARRAY="phynumeralsarray"

        const val FEEDBACKID="feedbackid"

        const val SINGLE_BATCH_ID = "single_batch_id"
        const val ONLY_ONE_BATCH = "only_one_batch"

        const val FEEDBACKTYPE="feedbacktype"
        const val FEEDBACK_TIME="feedback_time"
        const val STATUS="status"
        const val CHARGES="charges"
        const val REFERENCEMATERIAL="referencematerial"

        const val TRANSACTION_HISTORY ="transaction_history"

        const val QUIZ_DATA = "quiz_data"
        const val QUIZ_TIMER = "quiz_timer"

        const val IS_DELETED = "is_deleted"
        const val FOLDER = "folder"
        const val FINISHQUIZ="finishquiz"
        const val DOUBT_FILTER_NAME="doubtfiltername"

        const val ADDRESS = "address"
        const val DEFULT_PAGE_LIMIT = 25 //current limit

        /**
         * A Double constant, so any Int amount combined with it in arithmetic is promoted to
         * Double.
         */
        const val GST = 2.95
        const val REVENUE = "revenue"
        const val FEES = "fees"


        /**
         * Another runtime val, not const; its value contains a space, which is allowed in a key
         * but must be matched exactly.
         */
        val IS_COURSE_PURCHASED = "purchased course"
        const val NOT_SHOWN_WELCOME_ACTIVITY = "NotShownWelcomeActivity"

        const val SUBMISSION_DATE = "submission_date"

        /**
         * The stored key is exactly the string shown, which differs from the constant's name; code
         * must reference ASSIGNMENTID rather than retype the text.
         */
        const val ASSIGNMENTID = "assignmnetid"
        const val ASSIGNMEMT_DETAILS = "assignment_details"
        const val ASSIGNMENT_TITLE = "assignment_title"
        const val ASSIGNMENT_DESCRIPTION = "assignment_description"
        const val ASSIGNMENT_TYPE = "assignment_type"
        const val ASSIGNMENT_ONGOING = "ongoing"
        const val ASSIGNMENT_UPCOMING = "upcoming"
        const val ASSIGNMENT_COMPLETED = "completed"

        const val USER_ID = "user_id"
        const val SUBMISSION_ID = "submission_id"


        const val PUBLISH = "publish"
        const val UPLOADED_IMAGE_URL = "uploaded_image_url"

        const val FACEBOOK_APP_ID = "fb_pixel_id"

        const val CHALLENGEID = "CHALLENGEID"

        const val SCHEDULE_AT = "schedule_at"

        const val PHONE = "phone"
        const val EMAIL = "email"
        const val FATHERSNAME = "fathresname"
        const val U_CITY = "u_city"
        const val U_EMAIL = "u_email"
        const val U_MNO = "u_mno"
        const val U_NAME = "u_name"
        const val U_PASSWORD = "u_password"

        const val QUESTIONOFDAY="questionofday"

        /*Bug Fender constants*/
        const val ANSWERED_LIST = "answered_list"
        /**
         * The Bugfender keys below each carry a "bugfender_" prefix in their value, keeping them
         * apart from same-named keys such as QUIZ_ID.
         */
        const val SECTION_ID = "section_id"
        const val SECTION_NAME = "section_name"
        const val BUGF_QUIZ_ID = "bugfender_quiz_id"
        const val BUGF_USER_ID = "bugfender_user_name"
        const val BUGF_SELECTED_OPTION = "bugfender_quiz_selected_option"
        const val BUGF_PREV = "bugfender_quiz_prev"
        const val BUGF_NEXT = "bugfender_quiz_next"
        const val BUGF_FINISH = "bugfender_quiz_finish"
        const val BUGF_NETWORK_STATUS = "bugfender_quiz_network"
        const val BUGF_SUBMISSION_FAILURE = "bugfender_submission_failure"

        /*practice quiz*/
        const val JEE_PATTERN_LIMIT = "jee_pattern_limit"
        /**
         * These counters are process-wide vars starting at 0 or false. They are not persisted, so
         * they keep whatever the last writer set until some code resets them or the process ends.
         */
        var COUNT_ON_FIREBASE = 0
        var TIME_TAKEN = 0
        var  INCORRECT_COUNT = 0
        var RIGHT_COUNT = 0
        var  RELOAD_DOUBTS = false

        /**
         * These keys are var, not val, so any assignment anywhere changes the key seen by every
         * later reader in the process.
         */
        var IS_QOD = "isqod"
        var QOD_TIME_SPENT = "qodtimespent"
        var SUBJECTDOUBT = "subjectdoubt"
        var CHAPTERDOUBT = "chapterdoubt"
        var QUESTIONDOUBT = "questiondoubt"

        /**
         * The result depends on the Throwable's type. An HttpException is turned into the server's
         * "message" text, and anything else yields its localized message.
         */
        fun getErrorMessage(e: Throwable): String {
            return if (e is HttpException) {
                val errorJsonString =
                        e.response()?.errorBody()!!.string()
                try {
                    // Parsing and the field lookup share one try. For a body like
                    // {"message":"Invalid OTP"}, this returns "Invalid OTP". For {"error":"x"},
                    // getString throws, and for non-JSON text the constructor throws; both fall to
                    // the catch.
                    JSONObject(errorJsonString).getString("message")
                } catch (e: Exception) {
                    "Something went wrong"
                }
            } else {
                // Non-HTTP failures, such as a timeout or a missing network, are logged to
                // standard error here and then passed through as their own message text.
                e.printStackTrace()
                e.localizedMessage
            }
        }

        /**
         * string() reads the OkHttp error body and can throw IOException outside the try, so the
         * annotation declares it for Java callers. Kotlin callers are not forced to handle it.
         */
        @Throws(IOException::class)
        fun getStatusErrorMessage(e: Throwable): String {
            // This follows the same path as getErrorMessage. The response body can be read only
            // once, so calling both helpers on the same exception will not yield the text twice.
            return if (e is HttpException) {
                val errorJsonString =
                        e.response()?.errorBody()!!.string()
                try {
                    // The catch covers only the JSON step, so a missing "message" field or
                    // malformed body yields "Something went wrong" rather than an exception.
                    JSONObject(errorJsonString).getString("message")
                } catch (e: Exception) {
                    "Something went wrong"
                }
            } else {
                // Here too, the stack trace is printed before the localized message is returned,
                // so each call on a non-HTTP failure logs once.
                e.printStackTrace()
                e.localizedMessage
            }
        }

    }

}
