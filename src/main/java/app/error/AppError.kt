package app.error

/** A failed onboarding step, with the message to show. */
class AppError(message: String) : Exception(message)
