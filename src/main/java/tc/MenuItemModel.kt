package tc

import androidx.annotation.DrawableRes

/** One row of the side menu: its id, icon, title and whether it can be tapped. */
class MenuItemModel(val id: Int, @DrawableRes val icon: Int, val title: String, var enabled: Boolean)
