/*
 * Watches a RecyclerView's scrolling and asks the subclass for the next page once the last visible
 * rows come within five items of the end. The loading flag then blocks further requests until the
 * item count grows past the count recorded at the previous load.
 */
package com.lv.imanara.core.base.logic;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * リストの末尾近くまでスクロールしたら次のページの読み込みを求めるリスナ。
 * 空のリストでは呼ばず、一度呼んだ後は項目数が増えるまで次を呼ばない
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /** 末尾から何件手前で読み込みを始めるか */
    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager mLinearLayoutManager;
    /** 前回読み込み時の項目数 */
    private int previousTotal = 0;
    /** 読み込み中（項目数が増えるのを待っている） */
    private boolean loading = true;
    private int currentPage = 1;

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // loading starts true and previousTotal starts at 0, so the first call that sees any items
        // clears the flag. An empty list (0 > 0 is false) never clears it and never triggers a
        // load.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // Example: with 40 items, 8 children on screen and first visible position 27, 40 - 8 = 32
        // <= 27 + 5, so page 2 is requested.
        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + VISIBLE_THRESHOLD) {
            currentPage++;
            // If a load adds no items, loading stays true and no further page is requested.
            loading = true;
            onLoadMore(currentPage);
        }
    }

    /**
     * 次のページを読み込む。current_pageは2から始まる
     */
    public abstract void onLoadMore(int current_page);
}
