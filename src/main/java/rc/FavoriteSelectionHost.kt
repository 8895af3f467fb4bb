package rc

import tc.FavoriteBundle

/** A list of bundles that reports the one the user picks. */
interface FavoriteSelectionHost {
    fun attachListener(listener: Listener)

    /**
     * Gets the picked bundle itself, not its position in the list.
     */
    interface Listener {
        fun onFavoriteSelected(favoriteBundle: FavoriteBundle)
    }
}
