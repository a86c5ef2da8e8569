/*
 * Four onboarding steps, with ordinals following declaration order.
 */
package app.onboarding

internal enum class OnboardingStep
{
    WELCOME,
    NOTIFICATION,
    LOCATION,
    DATA_PRIVACY,
}
