/*
 * Contract for binding a presenter to an MvpView and later releasing it.
 */
package cz.brametix.sdk.ui.base

interface Presenter<V: MvpView> {

    fun attachView(mvpView: V)

    fun detachView()

}
