package tc

/** Posted on hd.RxBus when an HMS push message arrives. */
class NotificationReceivedEvent
