package com.lorlavio.liveroom.base;

/**
 * Declares no members; gives presenters one shared type to refer to.
 */
public interface IBasePresenter {
}
