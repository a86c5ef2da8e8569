/*
 * Sets a valid value immediately, then posts an invalid empty wrapper to replace it later.
 */
package app.favorites

import androidx.lifecycle.LiveData

class SingleLiveData<T> : LiveData<SingleDataWrapper<T>>() {

    fun postSingleData(data: T) {
        super.setValue(SingleDataWrapper(true, data))
        super.postValue(SingleDataWrapper(false, null))
    }
}
