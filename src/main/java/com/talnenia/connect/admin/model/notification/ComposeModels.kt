/*
 * Bodies for composing admin push notifications: choosing target batches or courses, sending now
 * or on a schedule, saving content as templates, and listing sent, scheduled and template
 * notifications. NotificationObject is the shared content. ProductModel is the shared target,
 * selected through its mutable isMarked flag.
 */
package com.talnenia.connect.admin.model.notification

/** A batch or course a notification goes to; userCount is its number of members. */
data class ProductModel(
    val _id: String? = null,
    val name: String? = null,
    val userCount: Int? = null,
    var isMarked: Boolean = false
)

/** What a notification shows and where a tap on it leads. */
data class NotificationObject(
    val title: String? = null,
    val text: String? = null,
    val imageBanner: String? = null,
    val redirectTo: String? = null
) : java.io.Serializable

/** A notification to send (scheduleAt "" sends it now) to the given batches or courses. */
data class ReqSendDeeplinkNotification(
    val batches: List<ProductModel>?,
    val courses: List<ProductModel>?,
    val orgId: String?,
    val appPackage: String?,
    val imageBanner: String?,
    val redirectTo: String?,
    val scheduleAt: String?,
    val text: String?,
    val title: String?
)

/**
 * The message is nested one level down, so read it as response?.message.
 */
data class RespSendDeeplinkNotification(val response: Response? = null) {
    data class Response(val message: String? = null)
}

/**
 * Answer to editing a scheduled notification, carrying only a message.
 */
data class RespUpdateScheduledNotification(val message: String? = null)

/** A template: the notification's content without receivers or time. */
data class ReqAddTemplateNotification(
    val orgId: String?,
    val appPackage: String?,
    val imageBanner: String?,
    val redirectTo: String?,
    val text: String?,
    val title: String?
)

/**
 * Answer to saving a template: a bare message, with no id for the new template.
 */
data class RespAddTemplateNotification(val message: String? = null)

/**
 * The answers to editing or deleting a template, and to deleting a scheduled notification, all
 * carry only a message.
 */
data class RespUpdateTemplateNotification(val message: String? = null)

data class RespDeleteTemplateNotification(val message: String? = null)

data class RespDeleteScheduledNotification(val message: String? = null)

/** The screens a notification can open and the banner images offered. */
data class RespNotificationRedirects(
    val redirectTo: List<RedirectTo>? = null,
    val imageBanner: List<String>? = null
) {
    /**
     * A destination's display name with its link, both nullable.
     */
    data class RedirectTo(val name: String? = null, val link: String? = null)
}

/** The batches ("batches") or courses a scheduled notification goes to. */
data class RespSelectedBatchesCoursesInfo(val type: String? = null, val details: List<ProductModel>? = null)

class RespScheduledNotifications

/** A notification sent: its content, when, and to how many users. */
data class RespSentNotifications(
    val _id: String? = null,
    val notificationObject: NotificationObject? = null,
    val createdAt: String? = null,
    val totalUsers: Int? = null
)

/**
 * Holds only the id and content, with no send time or user count.
 */
data class RespTemplateNotifications(val _id: String? = null, val notificationObject: NotificationObject? = null)
