/*
 * Holds the attached view for a presenter; view throws when read while none is attached, that is,
 * before attachView or after detachView.
 */
package cz.brametix.sdk.ui.base

abstract class BasePresenter<T : MvpView> : Presenter<T> {

    private var mvpView: T? = null

    override fun attachView(mvpView: T) {
        this.mvpView = mvpView
    }

    override fun detachView() {
        mvpView = null
    }

    val view: T
        get() {
            return mvpView!!
        }

}
