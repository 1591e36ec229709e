package judi.com.kottlinbase

/**
 * A task for BaseView.runTask: doInBackground runs off the main thread, and its result is handed
 * to onResult on the main thread.
 */
interface AsyncCallback<T> {
    fun doInBackground(): T
    fun onResult(result: T)
}
