package app.favorites

import androidx.lifecycle.LiveData

class SingleLiveData<T> : LiveData<SingleDataWrapper<T>>() {

    /**
     * Each call pushes a valid wrapper and then an invalid, data-less one.
     */
    fun postSingleData(data: T) {
        super.n(SingleDataWrapper(true, data))
        super.l(SingleDataWrapper(false, null))
    }
}
