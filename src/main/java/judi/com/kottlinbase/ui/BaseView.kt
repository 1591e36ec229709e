/*
 * Contract for showing loading and error states and running asynchronous tasks.
 */
package judi.com.kottlinbase.ui

import judi.com.kottlinbase.AsyncCallback

interface BaseView {
    fun showLoading()
    fun hideLoading()
    fun showError()
    fun runTask(task: AsyncCallback<Any>)
}
