/*
 * Maps each fixed funnel step to its Adjust event token; APP_TOKEN holds the app token used at
 * initialization.
 */
package app.tracking.adjust

enum class TrackingEvent(val token: String) {
    APP_TOKEN("YOUR_ADJUST_APP_TOKEN"),
    APP_START("n96c9r"),
    TUTORIAL_1("ua83m3"),
    TUTORIAL_2("k2an5q"),
    TUTORIAL_3("p0a7wf"),
    ENTERED_LOGIN_SCREEN("fv8z9s"),
    SIGN_IN("jwsfvy"),
    TM_24H_PUSH_RECEIVED("96b26r"),
    TM_24H_PUSH_CLICKED("w2fg22"),
    TM_24H_PUSH_SHOWN("8e7jax"),
}
