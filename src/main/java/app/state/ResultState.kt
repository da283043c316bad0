package app.state

/** The outcome a failed remote-config step is mapped to. */
enum class ResultState {
    ERROR
}
