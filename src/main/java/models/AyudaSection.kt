package models

import com.galtalio.selfcare.network.response.ayudaCategories.HelpMessage

/** One sub-category of the help centre: its title and its questions. */
class AyudaSection(val title: String, val items: ArrayList<HelpMessage>)
