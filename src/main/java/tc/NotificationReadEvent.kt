package tc

/** Posted on hd.RxBus when a tapped push notification has been handled (marked read, link stored). */
class NotificationReadEvent
