/*
 * Offers a user who has no favourite shops the nearest shop as a favourite, until either dialog
 * button sets the already-displayed preference. Whenever there is nothing to offer, it falls back
 * to the floating advertisement. searchShops starts a NearestShopFetcher whose result feeds
 * showInductionAddFavoritesDialog. Choosing add saves the checked shops locally and sends the full
 * ID list with FavoriteShopSender. cancel stops the fetch and the send, closes the dialog, and
 * runs before each new search.
 */
package com.lv.imanara.core.base.logic;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.BR;
import com.dortalor.R;
import com.dortalor.databinding.NearestShopItemBinding;
import com.dortalor.databinding.RecyclerInductionAddFavoriteBinding;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

/**
 * お気に入り店舗のない利用者に、現在地から最も近い店舗をお気に入りとして案内する。<br>
 * 案内するものがないときはフローティング広告を表示する。
 */
public class InductionAddFavorites {
    private final MAActivity mMAActivity;
    private NearestShopFetcher mNearestShopFetcher;
    private AppCompatDialog mDialog;
    private Subscription mSendSubscription;

    public InductionAddFavorites(MAActivity activity) {
        mMAActivity = activity;
    }

    /**
     * @return お気に入り店舗がなく、まだ案内していなければ true
     */
    public boolean shouldShowInductionAddFavoritesDialog() {
        // Both conditions are checked again when the shop arrives, because the favourites or the
        // flag can change while the search runs.
        return !PreferencesManager.getIsInductionAddFavoritesAlreadyDisplayed()
                && !User.getInstance().isRegisteringFavorites(mMAActivity.getApplicationContext());
    }

    /**
     * 現在地から最も近い店舗を探して案内する。
     */
    public void searchShops(@NonNull Location location) {
        if (!shouldShowInductionAddFavoritesDialog()) {
            mMAActivity.showFloatingDialog();
            return;
        }
        cancel();
        mNearestShopFetcher = new NearestShopFetcher(mMAActivity);
        // The fetched shop goes straight to showInductionAddFavoritesDialog, which also handles a
        // null shop.
        mNearestShopFetcher.setNearestShopFetcherListener(this::showInductionAddFavoritesDialog);
        mNearestShopFetcher.fetch(location);
    }

    /**
     * 店舗をお気に入りに登録するか尋ねる。店舗がない(null)か案内不要ならフローティング広告を表示する。
     */
    public void showInductionAddFavoritesDialog(Shop shop) {
        // Each call either opens this dialog or calls showFloatingDialog, never both.
        if (shop == null || !shouldShowInductionAddFavoritesDialog() || mMAActivity.isFinishing()) {
            mMAActivity.showFloatingDialog();
            return;
        }
        final List<Shop> shops = Collections.singletonList(shop);
        // The shop starts checked. checked is a separate mutable copy because singletonList cannot
        // be changed.
        final List<Shop> checked = new ArrayList<>(shops);
        RecyclerInductionAddFavoriteBinding binding = RecyclerInductionAddFavoriteBinding.inflate(LayoutInflater.from(mMAActivity));
        binding.inductionShopList.setLayoutManager(new LinearLayoutManager(mMAActivity));
        binding.inductionShopList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                NearestShopItemBinding item = NearestShopItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                return new RecyclerView.ViewHolder(item.getRoot()) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                NearestShopItemBinding item = androidx.databinding.DataBindingUtil.getBinding(holder.itemView);
                Shop target = shops.get(position);
                item.setVariable(BR.shopData, target);
                // Removes the old listener before setChecked, so restoring the state on a recycled
                // row does not add or remove the shop.
                item.nearestShopCheck.setOnCheckedChangeListener(null);
                item.nearestShopCheck.setChecked(checked.contains(target));
                item.nearestShopCheck.setOnCheckedChangeListener((button, isChecked) -> {
                    if (isChecked) {
                        checked.add(target);
                    } else {
                        checked.remove(target);
                    }
                });
                item.executePendingBindings();
            }

            @Override
            public int getItemCount() {
                return shops.size();
            }
        });
        mDialog = new AppCompatDialog(mMAActivity);
        mDialog.setContentView(binding.getRoot());
        // Either button sets the already-displayed flag so the offer is not repeated. Closing the
        // dialog any other way leaves the flag unset.
        binding.inductionCancelButton.setOnClickListener(v -> {
            PreferencesManager.setIsInductionAddFavoritesAlreadyDisplayed(true);
            mDialog.dismiss();
        });
        binding.inductionAddButton.setOnClickListener(v -> {
            PreferencesManager.setIsInductionAddFavoritesAlreadyDisplayed(true);
            addFavorites(checked);
            mDialog.dismiss();
        });
        mDialog.show();
    }

    /**
     * 選んだ店舗をお気に入りに加えてサーバーへ送る。
     */
    private void addFavorites(List<Shop> shops) {
        // Nothing is saved or sent when the user has unchecked every shop.
        if (shops.isEmpty()) {
            return;
        }
        List<String> ids = User.getInstance().getFavoriteShopIds(mMAActivity.getApplicationContext());
        for (Shop shop : shops) {
            // Skips IDs that are already saved so a shop is not listed twice.
            if (!ids.contains(shop.getShopId())) {
                ids.add(shop.getShopId());
            }
        }
        // The IDs are saved locally before sending, so the favourite stays even if the server call
        // fails. The toast appears only on success.
        User.getInstance().setFavoriteShopIds(mMAActivity.getApplicationContext(), ids);
        FavoriteShopSender sender = new FavoriteShopSender(mMAActivity);
        sender.setOnSentListener(succeeded -> {
            if (succeeded) {
                MAToast.makeText(mMAActivity, mMAActivity.getString(R.string.induction_add_favorite_done), MAToast.LENGTH_LONG).show();
            }
        });
        // Kept so that cancel can unsubscribe an unfinished send.
        mSendSubscription = sender.start();
    }

    /**
     * 店舗の検索を止め、案内を閉じる。
     */
    public void cancel() {
        // Each field is checked for null, so cancel works before any search and can be called
        // repeatedly.
        if (mNearestShopFetcher != null) {
            mNearestShopFetcher.stop();
        }
        if (mSendSubscription != null) {
            mSendSubscription.unsubscribe();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
