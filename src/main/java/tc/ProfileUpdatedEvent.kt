package tc

/** Posted on hd.RxBus after the user saved the profile. */
class ProfileUpdatedEvent
