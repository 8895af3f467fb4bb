package tc

/** A tapped push notification, by the notification's temp id. */
class NotificationEvent(val tempId: String)
