package hd

/** The device's push token and the service that issued it ("fcm" or "hcm"). */
class AppConfig {
    /**
     * Both fields stay empty until a token arrives; saveToken stores them together.
     */
    var token: String = ""
    var type: String = ""
}
