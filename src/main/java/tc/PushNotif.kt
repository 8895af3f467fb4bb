package tc

/** The data payload of an HMS push message (JSON keys equal the property names). */
class PushNotif(var title: String, var temp_id: String, var body: String, var app_link: String)
