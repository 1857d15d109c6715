/*
 * Empty base that presenters extend to be typed as IBasePresenter.
 */
package com.lorlavio.liveroom.base;

public abstract class BasePresenter implements IBasePresenter {
}
