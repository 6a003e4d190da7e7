/*
 * Abstract base with no shared behaviour; ListParams feeds it one for one from the album loader's
 * view calls.
 */
package com.jaltalor.platform.presenter.search;

/**
 * What a paged list load reports: the end of loading, the first page, a later page, the end of
 * the list, or a failure.
 */
public abstract class ListCallback<T> {

    public abstract void onLoadFinished();

    public abstract void onFirstPageLoaded(T data);

    public abstract void onPageLoaded(T data);

    public abstract void onNoMore();

    public abstract void onError(String message);
}
