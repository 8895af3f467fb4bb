package models

/** The register form as the server takes it: the name, email and password the user typed. */
class RegistrationRequest {
    /**
     * Each field stays null until the form fills it.
     */
    var first_name: String? = null
    var email: String? = null
    var password: String? = null
}
