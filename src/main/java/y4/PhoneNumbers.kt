package y4

object PhoneNumbers {
    private val PHONE = Regex("\\+?[0-9][0-9 /()-]{4,18}[0-9]")

    /** Digits with an optional leading "+" and separators (space / ( ) -), 6 to 20 characters. */
    @JvmStatic
    fun isValid(number: String) = PHONE.matches(number.trim())
}
