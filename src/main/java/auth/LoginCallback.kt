/*
 * Receives the result of an account call, or its ErrorInfo on failure.
 */
package auth

import c5.ErrorInfo

interface LoginCallback<T> {
    fun onSuccess(result: T)

    fun onError(error: ErrorInfo)
}
