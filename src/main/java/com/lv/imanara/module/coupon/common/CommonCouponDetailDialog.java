/*
 * Shows a full-width dialog for one coupon and lets the user download it, redeem it, or check in,
 * depending on the coupon's state and the module settings. The constructor builds the views, then
 * wires the footer buttons. initContents and updateExpireVisible set what is visible from the
 * coupon's fields and a time value. Download and redeem each run an API call behind a progress
 * dialog that can't be cancelled, turn the result code into an alert or a local database update,
 * and notify the listener. A CountDownTimer rechecks server time while the usage period runs, and
 * onStop unsubscribes the API calls and cancels that timer.
 */
package com.lv.imanara.module.coupon.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lv.imanara.core.base.device.db.dao.CommonCouponDao;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.TimeUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiDownloadCommonCouponResult;
import com.lv.imanara.core.maapi.result.MaBaasApiExchangeCommonCouponResult;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.custom.time.ServerTimeClient;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.joda.time.DateTime;

import rx.Observer;
import rx.Subscription;

/**
 * Download and redeem responses change targetEntity in place (downloadId, status), so later
 * visibility checks in initButtonVisibility and updateExpireVisible see the new state without
 * reloading the coupon.
 */
public class CommonCouponDetailDialog extends Dialog {

	/**
	 * Called after the coupon's local state changes (download, redeem, already-used, end of usage
	 * period) so the owner can refresh its own list.
	 */
	public interface OnCouponConditionUpdateListener {
		void onUpdated();
	}

	/**
	 * Shared by every handler in the dialog and changed by downloadCommonCoupon and the ECC000
	 * branch of exchange, so it is not a read-only snapshot.
	 */
	private final CommonCoupon targetEntity;  			// 選択したクーポン情報
	private final OnCouponConditionUpdateListener mOnCouponConditionUpdateListener;
	/**
	 * Holds the latest download call, so onStop can unsubscribe it. A new download replaces the
	 * reference.
	 */
	private Subscription mDownloadCommonCouponSubscription;
	/**
	 * Holds the latest redeem call, for the same reason as the download subscription.
	 */
	private Subscription mExchangeCommonCouponSubscription;
	private final MAActivity mMAActivity;
	/**
	 * Only one timer is kept. updateExpireVisible cancels the old one before it creates a new one,
	 * and onStop cancels it.
	 */
	private CountDownTimer mCountDownTimer;

	/**
	 * The now value is the time used for the first visibility pass and the first countdown. A null
	 * time leaves the barcode hidden for redeemed coupons and shows no remaining-time row.
	 */
	public CommonCouponDetailDialog(final MAActivity activity, final CommonCoupon entity, DateTime now, OnCouponConditionUpdateListener listner) {
		super(activity);
		Log.d("TARGET", entity.toString());
		this.mMAActivity = activity;
		this.targetEntity = entity;
		this.mOnCouponConditionUpdateListener = listner;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setOwnerActivity(activity);
		// The layout must be set before any findViewById call below, or every lookup would return
		// null.
		this.setContentView(R.layout.common_coupon_detail_dialog);

		TextView view = findViewById(R.id.common_coupon_detail_dialog_title);
		view.setText(getStr("header_common_coupon_detail_dialog"));

		// Order matters: initContents ends in updateExpireVisible, which already sets button
		// visibility, and initFooterButtonController sets labels and listeners and then runs the
		// same visibility pass again.
		initColorAndText();
		initContents(entity, now);
		initFooterButtonController();

		this.show();

		// The window width is changed after show(), and the changed attributes are written back so
		// the dialog spans the full screen width.
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.FILL_PARENT;

		getWindow().setAttributes(params);
	}

	/**
	 * Unsubscribing and cancelling here keeps late API callbacks and timer ticks from updating
	 * views of a dialog that is no longer shown.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.d("CommonCouponDetailDialog onStop");
		if (mDownloadCommonCouponSubscription != null) {
			mDownloadCommonCouponSubscription.unsubscribe();
		}
		if (mExchangeCommonCouponSubscription != null) {
			mExchangeCommonCouponSubscription.unsubscribe();
		}

		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
	}

	/**
	 * Gets the server time before redeeming. If the lookup yields null, it reports the failure and
	 * shows a toast, and no redeem request is sent. Otherwise the server time is passed on and
	 * later stored as the start of the usage period.
	 */
	private void exchange(final String downloadId, final String exchangeCode) {
		final ServerTimeClient client = new ServerTimeClient();
		client.checkServerTime(mMAActivity, it -> {
			if (it == null) {
				MaBaasApiUtil.checkApiFailure(null, getOwnerActivity() ,null);
				Toast.makeText(
						getOwnerActivity(),
						getStr("fetchTrueTime_failure"), Toast.LENGTH_SHORT
				).show();
				return;
			}
			exchange(downloadId, exchangeCode, it);
		});
	}

	/**
	 * Sends the redeem request with the download id, the optional code, and the user's current
	 * location, behind a progress dialog. The now value is the server time fetched by the
	 * two-argument overload.
	 */
	private void exchange(final String downloadId, final String exchangeCode, final DateTime now) {
		final ProgressDialog progress = new ProgressDialog(getOwnerActivity());
		progress.setMessage("通信中");
		progress.setCancelable(false);
		progress.show();
		mExchangeCommonCouponSubscription = MaBaasApiUtil.execExchangeCommonCoupon(
				downloadId,
				targetEntity.couponType,
				exchangeCode,
				User.getInstance().getCurrentLocation().getLat(),
				User.getInstance().getCurrentLocation().getLon(),
				mMAActivity.getWindowId(),
				mMAActivity.getUserAgent(),
				new Observer<MaBaasApiExchangeCommonCouponResult>() {
					@Override
					public void onError(final Throwable e) {
						// A transport error clears the progress dialog, drops the subscription and
						// reports the failure. The coupon state is left unchanged.
						progress.dismiss();
						if (mExchangeCommonCouponSubscription != null) {
							mExchangeCommonCouponSubscription.unsubscribe();
						}
						MaBaasApiUtil.checkApiFailure(null, getOwnerActivity(), null);
						Toast.makeText(
								getOwnerActivity(),
								getStr("common_coupon_connect_failure"), Toast.LENGTH_SHORT
						).show();
					}
					@Override
					public void onNext(final MaBaasApiExchangeCommonCouponResult result) {
						// A reply counts as handled only when stat is "ok". The result code then
						// picks the branch, and any other reply or a null result goes to
						// checkApiFailure.
						progress.dismiss();
						if (result != null && "ok".equals(result.stat)) {
							// On success the coupon is marked as redeemed in the database and
							// given status 2 in memory. Its usage period is recorded from now, and
							// the buttons, stamp, barcode and timer are redrawn for that time.
							if ("ECC000".equals(result.result)) {
								//更新処理
								exchangeCommonCoupon(targetEntity.commonCouponId, targetEntity.couponType, targetEntity.exchangeId);
								//仮のinactive処理
								targetEntity.status = 2;
								CouponExchangeManager.getInstance().updateExpireTime(getContext(), targetEntity.commonCouponId, now);
								updateExpireVisible(now);
								if (mOnCouponConditionUpdateListener != null) {
									mOnCouponConditionUpdateListener.onUpdated();
								}
								updateExpireVisible(now);
							} else if ("ECC100".equals(result.result)) {
								// 未DL時のエラー
								DialogUtil.showAlertDialog(getOwnerActivity(),
										getStr("common_coupon_connect_ng_ecc100"));
							} else if ("ECC101".equals(result.result)) {
								// 既に利用済みのエラー
								//更新処理
								exchangeCommonCoupon(targetEntity.commonCouponId, targetEntity.couponType, targetEntity.exchangeId);
								DialogUtil.showOKDialog(
										getOwnerActivity(),
										getStr("common_coupon_connect_ng_ecc101"),
										(dialog, which) -> {
											if (mOnCouponConditionUpdateListener != null) {
												mOnCouponConditionUpdateListener.onUpdated();
											}
											dismiss();
										},
										false
								);
							} else if ("ECC102".equals(result.result)) {
								// DB更新失敗のエラー
								DialogUtil.showAlertDialog(getOwnerActivity(),
										getStr("common_coupon_connect_ng_ecc102"));
							} else if ("ECC999".equals(result.result)) {
								// 不特定：システムエラーのエラー
								DialogUtil.showAlertDialog(getOwnerActivity(),
										getStr("common_coupon_connect_ng_ecc999"));
							} else {
								// Codes this branch does not know fall back to the same message as
								// ECC999.
								DialogUtil.showAlertDialog(getOwnerActivity(),
										getStr("common_coupon_connect_ng_ecc999"));
							}
						} else {
							MaBaasApiUtil.checkApiFailure(result, getOwnerActivity(), null);
						}
					}
					@Override
					public void onCompleted() {}
				},
				e -> e
		);
	}

	/**
	 * Runs the download request. The handler gets a Message whose obj is the result, but only for
	 * DCC000 or DCC100, both of which save the coupon locally first. If showOKDialog is true, the
	 * message is sent only after the user confirms the notice; otherwise it is sent at once. Other
	 * codes show an alert and never reach the handler, so a chained redeem does not start.
	 */
	private void download(final Handler handler, final boolean showOKDialog) {

		final ProgressDialog progress = new ProgressDialog(getOwnerActivity());
		progress.setMessage("通信中");
		progress.setCancelable(false);
		progress.show();
		mDownloadCommonCouponSubscription = MaBaasApiUtil.execDownloadCommonCoupon(
				targetEntity.commonCouponId,
				targetEntity.couponType,
				targetEntity.exchangeId,
				User.getInstance().getCurrentLocation().getLat(),
				User.getInstance().getCurrentLocation().getLon(),
				mMAActivity.getWindowId(),
				mMAActivity.getUserAgent(),
				new Observer<MaBaasApiDownloadCommonCouponResult>() {
					@Override
					public void onError(final Throwable e) {
						// An error clears the progress dialog and drops the subscription. The
						// handler is not called.
						progress.dismiss();
						if (mDownloadCommonCouponSubscription != null) {
							mDownloadCommonCouponSubscription.unsubscribe();
						}
						MaBaasApiUtil.checkApiFailure(null, getOwnerActivity(), null);
						Toast.makeText(
								getOwnerActivity(),
								getStr("common_coupon_connect_failure"), Toast.LENGTH_SHORT
						).show();
					}
					@Override
					public void onNext(final MaBaasApiDownloadCommonCouponResult result) {
						progress.dismiss();
						// A null reply is shown as a DCC999 system error and is not passed to
						// checkApiFailure.
						if (result == null) {
							DialogUtil.showAlertDialog(getOwnerActivity(),
									getStr("common_coupon_connect_ng_dcc999"));
							return;
						}
						if (result != null && "ok".equals(result.stat)) {
							if ("DCC000".equals(result.result)) {
								//更新処理
								downloadCommonCoupon(targetEntity, result.commonCouponDownloadId);
								if (showOKDialog) {
									DialogUtil.showOKDialog(
											getOwnerActivity(),
											getStr("common_coupon_download_result_ok"),
											(dialog, which) -> {
												final Message message = Message.obtain();
												message.obj = result;
												handler.sendMessage(message);
											},
											false
									);
								} else {
									final Message message = Message.obtain();
									message.obj = result;
									handler.sendMessage(message);
								}
							} else if ("DCC100".equals(result.result)) {
								// DL済みの場合のエラー
								//更新処理
								downloadCommonCoupon(targetEntity, result.commonCouponDownloadId);
								if (showOKDialog) {
									DialogUtil.showOKDialog(
											getOwnerActivity(),
											getStr("common_coupon_connect_ng_dcc100"),
											(dialog, which) -> {
												final Message message = Message.obtain();
												message.obj = result;
												handler.sendMessage(message);
											},
											false
									);
								} else {
									final Message message = Message.obtain();
									message.obj = result;
									handler.sendMessage(message);
								}
							} else if ("DCC101".equals(result.result)) {
								// 期間前の場合のエラー
								DialogUtil.showAlertDialog(getOwnerActivity(),
										getStr("common_coupon_connect_ng_dcc101"));
							} else if ("DCC102".equals(result.result)) {
								// 期間後の場合のエラー
								DialogUtil.showAlertDialog(getOwnerActivity(),
										getStr("common_coupon_connect_ng_dcc102"));
							} else if ("DCC999".equals(result.result)) {
								// 不特定：システムエラーのエラー
								DialogUtil.showAlertDialog(getOwnerActivity(),
										getStr("common_coupon_connect_ng_dcc999"));
							} else {
								// Codes this branch does not know fall back to the same message as
								// DCC999.
								DialogUtil.showAlertDialog(getOwnerActivity(),
										getStr("common_coupon_connect_ng_dcc999"));
							}
						} else {
							MaBaasApiUtil.checkApiFailure(result, getOwnerActivity(), null);
						}
					}
					@Override
					public void onCompleted() {}
				},
				e -> e
		);
	}

	/**
	 * If the settings list is null, it returns at once and leaves every visibility as it was.
	 * Otherwise it hides all buttons except close. An inactive coupon shows only check-in. For
	 * exchange types 1 and 2, an action button replaces close when its state checks pass. For
	 * example, with type 1, not downloaded, not sold, not expired, the download setting true and
	 * the other setting false, only the download button shows. Other exchange types show close
	 * only.
	 */
	private void initButtonVisibility(final View button_download, final View button_exchange,
									  final View button_download_and_exchange, final View button_close,
									  final View button_check_in) {

		ModuleSettingData list = ModuleSettingManager.getInstance().getCommonCouponList();
		if (list == null) {
			return;
		}
		// The key string is read exactly as the settings store spells it, so changing it would
		// silently turn the button off.
		boolean downloadAndExchangeButtonEnable = list.getBoolean("show_exchange_befor_download_button");
		boolean downloadButtonEnable = list.getBoolean("show_download_button");

		button_check_in.setVisibility(View.GONE);
		button_download.setVisibility(View.GONE);
		button_exchange.setVisibility(View.GONE);
		button_download_and_exchange.setVisibility(View.GONE);
		button_close.setVisibility(View.VISIBLE);

		//前提:active、公開期間内であること
		//その上で
		LogUtil.d("dev: exchange type: " + targetEntity.exchangeType);
		LogUtil.d("dev: isDownloaded: " + targetEntity.isDownloaded());
		LogUtil.d("dev: isExchanged: " + targetEntity.isExchanged());
		LogUtil.d("dev: isExpired: " + targetEntity.isExpired());
		LogUtil.d("dev: isSoldOut: " + targetEntity.isSold());
		LogUtil.d("dev: downloadButtonEnable: " + downloadButtonEnable);
		LogUtil.d("dev: downloadAndExchangeButtonEnable: " + downloadAndExchangeButtonEnable);

		// Inactive coupons skip all state checks, and the check-in button takes the place of
		// close.
		if (!targetEntity.isActiveAsBoolean()) {
			button_check_in.setVisibility(View.VISIBLE);
			button_close.setVisibility(View.GONE);
			return;
		}

		button_check_in.setVisibility(View.GONE);
		// Download and exchange rely on opposite isDownloaded values, so they never show together.
		// Download and download-and-exchange can both be visible at once.
		if (targetEntity.exchangeType == 1 || targetEntity.exchangeType == 2) {
			//DLしておらず、有効状態、設定でダウンロードボタンが有効の場合のみ出す
			if (!targetEntity.isDownloaded() && !targetEntity.isSold()
					&& !targetEntity.isExpired() && downloadButtonEnable) {
				button_download.setVisibility(View.VISIBLE);
				LogUtil.d("dev show DL Button");
				button_close.setVisibility(View.GONE);
			}
			//DL済み、使用済みでない、有効の場合のみ出す
			if (targetEntity.isDownloaded() && !targetEntity.isExchanged()
					&& !targetEntity.isExpired()) {
				button_exchange.setVisibility(View.VISIBLE);
				LogUtil.d("dev show Exchange Button");
				button_close.setVisibility(View.GONE);
			}
			//DLしておらず、使用しておらず、有効状態、設定でdownloadandexchangeボタンが有効の場合のみだす
			if (!targetEntity.isDownloaded() && !targetEntity.isExchanged()
					&& !targetEntity.isSold() && !targetEntity.isExpired()
					&& downloadAndExchangeButtonEnable) {
				button_download_and_exchange.setVisibility(View.VISIBLE);
				button_close.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sets button labels from LiteralManager keys, attaches the click handlers, and only then
	 * decides which buttons are visible.
	 */
	private void initFooterButtonController() {
		// The header's image button only closes the dialog. It does not notify the listener.
		final ImageButton close_button = findViewById(R.id.dialog_common_coupon_close_button);
		close_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		final Button button_download = findViewById(R.id.button_download);
		final Button button_exchange = findViewById(R.id.button_exchange);
		final Button button_download_and_exchange = findViewById(R.id.button_download_and_exchange);
		final Button button_close = findViewById(R.id.button_back);
		final Button button_check_in = findViewById(R.id.button_check_in);

		button_download.setText(getStr("common_coupon_dialog_download_button"));
		button_exchange.setText(getStr("common_coupon_dialog_exchange_button"));
		button_download_and_exchange.setText(getStr("common_coupon_dialog_now_use_button"));
		button_close.setText(getStr("button_close"));
		button_check_in.setText(getStr("checkin_button"));


		button_download.setOnClickListener((v) -> {
			GoogleAnalyticsUtil.send(v.getContext().getApplicationContext()
					, "TAPPED_C_COUPON_DL_BUTTON"
					, targetEntity.couponType + "_" + targetEntity.commonCouponId);
			// Disabling the button for 3000 ms blocks repeated taps while the request runs. It is
			// re-enabled on the timer whatever the request returns.
			button_download.setEnabled(false);
			new Handler().postDelayed(() -> button_download.setEnabled(true), 3000L);
			download(
					new Handler(message -> {
						if (mOnCouponConditionUpdateListener != null) {
							mOnCouponConditionUpdateListener.onUpdated();
						}
						dismiss();
						return true;
					}),
					true
			);
		});

		button_exchange.setOnClickListener((v) -> {
			GoogleAnalyticsUtil.send(v.getContext().getApplicationContext()
					, "TAPPED_C_COUPON_EXCHANGED_BUTTON"
					, targetEntity.couponType + "_" + targetEntity.commonCouponId);
			showExchangeDialog(button_exchange);
		});

		// Opens the same confirmation as the exchange button and sends the same analytics event.
		// showExchangeDialog downloads first when the coupon has not been downloaded.
		button_download_and_exchange.setOnClickListener((v) -> {
			GoogleAnalyticsUtil.send(v.getContext().getApplicationContext()
					, "TAPPED_C_COUPON_EXCHANGED_BUTTON"
					, targetEntity.couponType + "_" + targetEntity.commonCouponId);
			showExchangeDialog(button_download_and_exchange);
		});
		button_close.setOnClickListener((v) -> {
			dismiss();
		});

		button_check_in.setOnClickListener((v) -> {
			GoogleAnalyticsUtil.send(v.getContext().getApplicationContext()
					, "TAPPED_C_COUPON_CHECKIN"
					, targetEntity.couponType + "_" + targetEntity.commonCouponId);
			// Check-in is started with an empty parameter map, and the dialog closes right after
			// it starts, without waiting for a result.
			final Logic logic = new Logic(mMAActivity);
			final HashMap<String, String> params = new HashMap<>();
			logic.checkIn(params);
			dismiss();
		});

		initButtonVisibility(button_download, button_exchange, button_download_and_exchange, button_close, button_check_in);
	}

	/**
	 * Asks for confirmation before redeeming. The code field is added only for exchange type 2.
	 * For other types, the EditText is created but never read, because actionExchange reads it
	 * only for type 2. The button passed in is disabled for 3000 ms after confirmation.
	 */
	private void showExchangeDialog(final Button exchangeButton) {
		final EditText editText = new EditText(getContext());
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.setInputType(InputType.TYPE_CLASS_TEXT);

		AlertDialog.Builder builder =
				new AlertDialog.Builder(this.getOwnerActivity());

		if (targetEntity.exchangeType == 2) {
			builder.setView(editText);
		}
		builder.setMessage(getStr("common_coupon_exchange_confirmation_text"));
		builder.setNegativeButton("キャンセル", null);
		builder.setPositiveButton("使用する",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						if (exchangeButton != null) {
							exchangeButton.setEnabled(false);

							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									exchangeButton.setEnabled(true);
								}
							}, 3000);
						}
						// A coupon that has not been downloaded yet is downloaded silently first,
						// with no OK notice. The handler callback then redeems it, so redeeming
						// waits for downloadCommonCoupon to set targetEntity.downloadId.
						if (!targetEntity.isDownloaded()) {
							// The no-argument Handler binds to the looper of the thread running
							// this click callback, so actionExchange runs back on that same
							// thread.
							final Handler handler = new Handler(new Handler.Callback() {
								@Override
								public boolean handleMessage(Message msg) {
									Log.d("TEST", targetEntity.toString());
									actionExchange(editText);
									return false;
								}
							});
							download(
									handler,
									false
							);
						} else {
							Log.d("TEST", targetEntity.toString());
							actionExchange(editText);
						}
					}
				}
		);
		AlertDialog dialogs = builder.create();
		// Asks for the soft keyboard as soon as the confirmation shows, so the user can type
		// straight into the code field.
		dialogs.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		dialogs.show();
	}

	/**
	 * For exchange type 2, a null or empty code stops the redeem. It redraws the visibility with a
	 * null time and shows an alert, and no request is sent. Other types send a null code.
	 */
	private void actionExchange(EditText editText) {
		String exchangeCode = null;
		if (targetEntity.exchangeType == 2) {
			exchangeCode = editText.getText().toString();
			LogUtil.e("exchange_code:" + exchangeCode);
			if (TextUtils.isEmpty(exchangeCode)) {
				updateExpireVisible(null);
				DialogUtil.showAlertDialog(
						getOwnerActivity(),
						"利用番号が入力されていません");
				return;
			}
		}
		exchange(targetEntity.downloadId, exchangeCode);
	}

	/**
	 * Writes only the redeemed state to the local table. The in-memory status is changed
	 * separately by the caller.
	 */
	private void exchangeCommonCoupon(String commonCouponId, String couponType, String exchangeId) {
		CommonCouponDao dao = new CommonCouponDao(getContext());
		dao.updateExchangeCommonCoupon(commonCouponId, couponType, exchangeId);
	}

	/**
	 * A null or empty id is stored as an empty string. The coupon object itself is changed
	 * (downloadId, status 1) before it is saved, so the caller's reference reflects the download
	 * too.
	 */
	private void downloadCommonCoupon(CommonCoupon coupon, String downloadId) {
		if (TextUtils.isEmpty(downloadId)) {
			downloadId = "";
		}

		final CommonCouponDao dao = new CommonCouponDao(getContext());
		coupon.downloadId = downloadId;
		coupon.status = 1;

		// The stored entry with the same id, type and exchange id is deleted before the insert, so
		// a repeat download (DCC100) rewrites the saved copy.
		dao.deleteDLCommonCoupon(coupon.commonCouponId, coupon.couponType, coupon.exchangeId);
		dao.insertDLCommonCoupon(coupon);
	}

	/**
	 * The header is fixed at white with black text. The body, footer and footer border take their
	 * colors from the module settings.
	 */
	private void initColorAndText() {
		CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND);
		final LinearLayout headerLinear = findViewById(R.id.dialog_header_common_coupon);
		final TextView titleText = findViewById(R.id.common_coupon_detail_dialog_title);
		headerLinear.setBackgroundColor(Color.WHITE);
		titleText.setTextColor(Color.BLACK);
		final LinearLayout contentsLinear = findViewById(R.id.dialog_base_linearlayout);
		contentsLinear.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

		final View footerBorder = findViewById(R.id.dialog_footer_border);
		footerBorder.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_FRAME));
		final LinearLayout footerLinear = findViewById(R.id.dialog_footer_common_coupon);
		footerLinear.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
	}

	/**
	 * Fills the detail views from the entity. An inactive coupon swaps the main image for an
	 * inactive image and shows inactiveText instead of the coupon text. It also hides the notes,
	 * inner border, link and barcode. It ends with updateExpireVisible(time), which sets the
	 * buttons, stamp, barcode and countdown.
	 */
	private void initContents(final CommonCoupon entity, DateTime time) {
		Log.d("TARGET", entity.toString());
		if (entity.isExchanged()) {
			findViewById(R.id.exchange_after_imageView).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.exchange_after_imageView).setVisibility(View.INVISIBLE);
		}
		final ImageView imageView = findViewById(R.id.dialog_common_coupon_image);
		imageView.setTag(entity.commonCouponImageUrl);
		CommonCouponUtils.initCommonCouponImage(getContext(), imageView, findViewById(R.id.dialog_item_cover_frame), findViewById(R.id.dialog_image_load_progress), entity);

		final ImageView inactiveImage = findViewById(R.id.dialog_inactive_image);
		if (entity.isActiveAsBoolean()) {
			imageView.setVisibility(View.VISIBLE);
			inactiveImage.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.GONE);
			inactiveImage.setVisibility(View.VISIBLE);
			// With no inactive image URL, the bundled inactive_image drawable is loaded. If a URL
			// is given, the same drawable is the fallback when loading fails.
			if (TextUtils.isEmpty(entity.inactiveImage)) {
				Picasso.with(getOwnerActivity())
						.load(R.drawable.inactive_image)
						.into(inactiveImage);
			} else {
				Picasso.with(getOwnerActivity())
						.load(entity.inactiveImage)
						.error(R.drawable.inactive_image)
						.into(inactiveImage);
			}
		}

		final ImageView individualIcon = findViewById(R.id.common_coupon_individual_icon);
		CommonCouponUtils.initCommonCouponIndividualIcon(individualIcon, entity);
		final TextView titleText = findViewById(R.id.dialog_common_coupon_title);
		CommonCouponUtils.initCommonCouponTitle(CommonCouponUtils.VIEW_TYPE_DIALOG, titleText, entity);
		final TextView downloadCount = findViewById(R.id.dialog_common_coupon_download_count);
		titleText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
		CommonCouponUtils.initCommonCouponCloseDate(findViewById(R.id.dialog_common_coupon_close_date), entity);

		TextView contents_text;
		if (entity.isActiveAsBoolean()) {
			contents_text = insertTextViewContents(R.id.dialog_common_coupon_text, entity.commonCouponText);

		} else {
			contents_text = insertTextViewContents(R.id.dialog_common_coupon_text, entity.inactiveText);
		}
		final TextView notes_title_text = insertTextViewContents(R.id.dialog_common_coupon_notics_title, "ご利用条件");

		final View inner_border = findViewById(R.id.common_coupon_detaild_dialog_inner_border);
		if (inner_border != null) {
			inner_border.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));
		}

		// The notes heading is shown only when there is notice text. The inactive check just below
		// can still hide it.
		if (TextUtils.isEmpty(entity.noticeText)) {
			notes_title_text.setVisibility(View.GONE);
		} else {
			notes_title_text.setVisibility(View.VISIBLE);
		}

		if (!entity.isActiveAsBoolean()) {
			inner_border.setVisibility(View.GONE);
			notes_title_text.setVisibility(View.GONE);
		}

		final TextView notes_text = insertTextViewContents(R.id.dialog_common_coupon_notics, entity.noticeText);
		if (!entity.isActiveAsBoolean()) {
			notes_text.setVisibility(View.GONE);
		}

		final TextView outline_text = findViewById(R.id.dialog_common_coupon_outline);
		outline_text.setVisibility(View.GONE);
		final TextView urltext = insertTextViewContents(R.id.common_coupon_url, entity.url);
		if (!TextUtils.isEmpty(entity.url)) {
			final String text = entity.url;
			// The span is not attached yet when its flags are read, so getSpanFlags returns 0, and
			// the whole URL string is then underlined.
			final Spannable spannableText = Spannable.Factory.getInstance().newSpannable(text);
			final UnderlineSpan span = new UnderlineSpan();
			final int flag = spannableText.getSpanFlags(span);
			spannableText.setSpan(span, 0, text.length(), flag);
			urltext.setText(spannableText, TextView.BufferType.SPANNABLE);
		}

		// Opens the coupon URL in the app's web content screen with an empty title. The listener
		// is attached even when the URL view was hidden for empty text.
		urltext.setOnClickListener((v) -> {
			GoogleAnalyticsUtil.send(v.getContext().getApplicationContext()
					, "TAPPED_C_COUPON_DETAIL_LINK"
					, entity.couponType + "_" + entity.commonCouponId);

			final Logic logic = new Logic(mMAActivity);
			final HashMap<String, String> params = new HashMap<>();
			params.put("PARAM_KEY_OUTSIDE_URL", entity.url);
			params.put("PARAM_KEY_OUTSIDE_TITLE", "");
			logic.transWebContents(params);
		});
		if (!entity.isActiveAsBoolean()) {
			urltext.setVisibility(View.GONE);
		}

		int color = CommonCouponUtils.getDialogContentsTextColor(entity);
		contents_text.setTextColor(color);
		outline_text.setTextColor(color);

		// Redeemed coupons show the link in the accent color. Otherwise it uses the same content
		// color as the body text.
		if (entity.isExchanged()) {
			urltext.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
		} else {
			urltext.setTextColor(color);
		}

		if (notes_title_text != null) {
			// The notes use the content color only when the coupon is both redeemed and sold.
			// Every other case uses the secondary text color.
			if (entity.isExchanged() && entity.isSold()) {
				notes_title_text.setTextColor(color);
				notes_text.setTextColor(color);
			} else {
				int subColor = CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB);
				notes_title_text.setTextColor(subColor);
				notes_text.setTextColor(subColor);
			}
		}

		final ImageView coupon_image = findViewById(R.id.common_coupon_barcode_image);
		coupon_image.setTag(entity.barcodeImageUrl);
		CommonCouponUtils.initCommonCouponBarcode(getContext(), coupon_image, entity);

		if (!entity.isActiveAsBoolean()) {
			coupon_image.setVisibility(View.GONE);
		}

		final TextView category_name = insertTextViewContents(R.id.dialog_common_coupon_category_name, entity.categoryName);
		category_name.setTextColor(color);
		updateExpireVisible(time);

	}

	/**
	 * Sets the text when it is non-empty, or sets the view to GONE for null or empty. It never
	 * makes a view visible again, so a view hidden here stays hidden. The view is returned so
	 * callers can recolor or hide it further.
	 */
	private TextView insertTextViewContents(final int resource, final String text) {
		final TextView textView = findViewById(resource);
		if (!TextUtils.isEmpty(text)) {
			textView.setText(text);
		} else {
			textView.setVisibility(View.GONE);
		}
		return textView;
	}

	/**
	 * Looks up display text by key from LiteralManager.
	 */
	private String getStr(final String key) {
		return LiteralManager.getInstance().getStr(key);
	}

	/**
	 * Redraws everything that depends on time for the given moment. isExpired comes from
	 * CouponExchangeManager.inTime for this coupon. The redeemed stamp shows only when the coupon
	 * is redeemed and expired. The barcode is hidden whenever any action button replaced close.
	 * For example, a redeemed coupon still inside its period shows close, shows the barcode,
	 * raises screen brightness, shows the remaining-time row and restarts the timer.
	 */
	private void updateExpireVisible(DateTime time) {
		final Button button_download = findViewById(R.id.button_download);
		final Button button_exchange = findViewById(R.id.button_exchange);
		final Button button_download_and_exchange = findViewById(R.id.button_download_and_exchange);
		final Button button_close = findViewById(R.id.button_back);
		final Button button_check_in = findViewById(R.id.button_check_in);

		// Button visibility is set first because the barcode rule below reads whether close ended
		// up visible.
		initButtonVisibility(button_download, button_exchange, button_download_and_exchange, button_close, button_check_in);

		boolean isExpired = !CouponExchangeManager.getInstance()
				.inTime(getContext(), targetEntity.commonCouponId, time);

		if (targetEntity.isExchanged() && isExpired) {
			findViewById(R.id.exchange_after_imageView).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.exchange_after_imageView).setVisibility(View.INVISIBLE);
		}

		updateDownloadCount(time);

		View frame = findViewById(R.id.dialog_item_cover_frame);
		CommonCouponUtils.updateCommonCouponImage(getContext(), frame, targetEntity, time);

		View barCodeLayout = findViewById(R.id.common_coupon_barcode_layout);
		if (button_close.getVisibility() != View.VISIBLE) {
			barCodeLayout.setVisibility(View.GONE);
		} else {
            /* exchangeされていて、
             * 期限切れ→表示なし
             * 時刻不明→表示なし
             * 期限内にかつ時刻が取れている→表示する
             * そもそもexchangeされていなかったら→表示する*/
			if (targetEntity.isExchanged() && (isExpired || (time == null))) {
				barCodeLayout.setVisibility(View.GONE);
			} else {
				barCodeLayout.setVisibility(View.VISIBLE);
				// Screen brightness is raised each time the barcode is made visible here.
				CoreUtil.brightnessIncrease(mMAActivity);
			}
		}

		// The remaining-time row and the timer are handled only with a known time that is still
		// inside the usage period. A null time or an expired coupon leaves the row and the current
		// timer as they were.
		if (!isExpired && time != null) {
			View remainingLayout = findViewById(R.id.common_coupon_remaining_layout);
			remainingLayout.setVisibility(View.VISIBLE);
			TextView couponLimit = findViewById(R.id.common_coupon_limit);
			// The label shows the passed time formatted in JST through the coupon_limit string
			// resource.
			couponLimit.setText(getContext().getString(R.string.coupon_limit, MADateTimeUtil.convertToJSTPresentationDateString(time)));
			couponLimit.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));

			// Each call with a known time that is still in the usage period replaces the running
			// timer with a new one.
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}
			mCountDownTimer = createCountDownTimer(time);
			mCountDownTimer.start();
		}
	}

	/**
	 * An INVISIBLE count is turned into GONE so it takes up no space in the layout.
	 */
	private void updateDownloadCount(DateTime time) {
		TextView downloadCount = findViewById(R.id.dialog_common_coupon_download_count);
		CommonCouponUtils.initCommonCouponDownloadCount(downloadCount, targetEntity, time);
		if (downloadCount.getVisibility() == View.INVISIBLE) {
			downloadCount.setVisibility(View.GONE);
		}
	}

	/**
	 * The timer runs for the coupon's remaining usage time at now and ticks every 500 ms. For
	 * example, 90,000 ms remaining gives about 180 ticks, and each tick sends a server-time
	 * request. Expiry is judged by that server time, but the displayed countdown comes from
	 * millisUntilFinished.
	 */
	private  CountDownTimer createCountDownTimer(DateTime now) {
		TextView text = findViewById(R.id.common_coupon_expire_date);
		long remainTimeMillis = CouponExchangeManager.getInstance().getRemainTimeMillis(getContext(), targetEntity.commonCouponId, now);

		return new CountDownTimer(remainTimeMillis, 500L) {
			@Override
			public void onTick(long millisUntilFinished) {
				ServerTimeClient client = new ServerTimeClient();
				// A failed server-time lookup skips this tick without updating the display. The
				// timer keeps running.
				client.checkServerTime(mMAActivity, it -> {
					if (it == null) {
						//fetchTrueTime失敗時の処理
						return;
					}
					// Once server time falls outside the period, the dialog redraws for that time,
					// notifies the listener and stops the timer, so no more ticks or requests
					// follow.
					if (!CouponExchangeManager.getInstance().inTime(getContext(), targetEntity.commonCouponId, it)) {
						updateExpireVisible(it);
						mOnCouponConditionUpdateListener.onUpdated();
						if (mCountDownTimer != null) {
							mCountDownTimer.cancel();
						}
						return;
					}
					Log.d("Remaining", text.getText().toString());
					// The text is written from inside the async callback, so it may lag the tick
					// that started it.
					text.setText(TimeUtil.getLimitTimeOut(millisUntilFinished));
				});
			}

			@Override
			public void onFinish() {
				// On finish the view is redrawn with the time the timer ran to, the end of the
				// usage period.
				updateExpireVisible(now.plus(remainTimeMillis));
				mOnCouponConditionUpdateListener.onUpdated();
				// The stamp is forced visible only when the last text written by a tick reads
				// 00:00:00.
				if (text.getText().toString().equals("00:00:00")) {
					findViewById(R.id.exchange_after_imageView).setVisibility(View.VISIBLE);
				}
			}
		};
	}
}
