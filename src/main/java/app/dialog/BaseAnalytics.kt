package app.dialog

/** Logs an event with its traits to Facebook app events and to Firebase Analytics. */
abstract class BaseAnalytics {
    abstract fun logFacebook(name: String, traitsMap: Map<String, Any>?)

    abstract fun logFirebase(name: String, traitsMap: Map<String, Any>?)
}
