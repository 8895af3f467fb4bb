package tc

/** Posted on hd.RxBus when an FCM push message arrives. */
class NotificationUpdateEvent
