package zb

/** The base of the screens that came later; it shares everything with [BaseActivity]. */
abstract class BaseActivity2 : BaseActivity()
