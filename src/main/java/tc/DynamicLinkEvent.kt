package tc

/** Posted on hd.RxBus when a dynamic link is waiting; MainActivity then routes it. */
class DynamicLinkEvent
