package com.lorlavio.liveroom.base;

/**
 * Declares no members; the type parameter T is not used inside it.
 */
public interface IBaseView<T> {
}
