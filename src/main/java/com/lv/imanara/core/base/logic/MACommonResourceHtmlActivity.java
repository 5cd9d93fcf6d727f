/*
 * Loads an HTML template from local storage whose name comes from the concrete subclass, fills its
 * placeholders through a MustacheConverter, and shows it in a WebView with JavaScript enabled.
 * Subclasses add their keywords in onAddingKeywords before the first load, and the OS and
 * environment keywords are added again on every load. Messages for the page are turned into JSON
 * and queued. They are sent as updateAsync.setData calls only when onJsReady has been called and a
 * message has arrived, a pairing built with RxJava combineLatest in onCreateCalled. The lifecycle
 * overrides pause, resume and destroy the WebView, and each resume sends the member attributes
 * again.
 */
package com.lv.imanara.core.base.logic;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.AssetUtil;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MustacheConverter;
import com.lv.imanara.core.model.actor.User;
import com.dortalor.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

/**
 * 共通リソースのHTMLをロードするためのActivity基底クラス。<br>
 */
public abstract class MACommonResourceHtmlActivity extends MAActivity {
    /**
     * Fired from onJsReady. The lambda assigned in onCreateCalled forwards it into the first
     * combineLatest source.
     */
    private interface JsReadyListener {
        // JavaScript側でReady済の時にCallBackするのに使用する
        void onJSReady();
    }

    /**
     * MIME type given to loadDataWithBaseURL for every page load.
     */
    private static final String MIME_TYPE = "text/html";
    /**
     * The converter is created once per activity and is never recreated, so keywords and lists
     * stay in it until clearKeyWord is called.
     */
    private final MustacheConverter mMustacheConverter = new MustacheConverter();
    // JavaScript側でReady済の場合にtrueになる
    private boolean jsReady = false;
    /**
     * Set once in onCreateCalled. getWebView looks the same view up again by id instead of reading
     * this field.
     */
    private WebView mWebView;
    /**
     * Pending JSON strings in send order. The list is emptied only by a flush that runs while
     * jsReady is true.
     */
    private final ArrayList<MessageForWebView> messageQueue = new ArrayList<>();

    /**
     * Stays null until the combineLatest in onCreateCalled subscribes. A ready signal before that
     * only sets jsReady.
     */
    private JsReadyListener mjsReadyListener;
    /**
     * Stays null until the subscription in onCreateCalled exists. Messages added before that are
     * only queued and wait for a later signal.
     */
    private NativeMessageListener mNativeMessageListener;
    private Subscription nativeToJSMessageSubscription;
    private String jsonTrace;

    private interface NativeMessageListener {
        // Native側からMessageがある場合にCallBackするのに使用する
        void onNativeMessage();
    }

    /**
     * The order matters: keywords from onAddingKeywords must exist before loadHtmlIntoWebView,
     * because the template is converted once at load time.
     */
    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        LogUtil.d("MACommonResourceHtmlActivity onCreateCalled: " + this.getClass().getName());

        setContentView(R.layout.activity_base_html);
        setToolbarTitleTextColor();
        setSupportActionBar(findViewById(R.id.tool_bar));

        addTabBar();

        mWebView = findViewById(R.id.topWebView);
        setupWebView(mWebView);
        onAddingKeywords();
        loadHtmlIntoWebView(mWebView);

        // JS側のReadyとNative側のメッセージが揃った時点でキューをWebViewへ送る
        nativeToJSMessageSubscription =
                Observable.combineLatest(Observable.<Boolean>create(subscriber ->
                                mjsReadyListener = () -> subscriber.onNext(true)),
                        Observable.<Boolean>create(subscriber ->
                                mNativeMessageListener =
                                        () -> subscriber.onNext(true)),
                        (jsReadyMessage, nativeMessage) -> true
                ).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // combineLatest emits only after both sources have fired at least once.
                        // After that, every further ready signal or message triggers a flush. The
                        // flush checks jsReady again, so a message sent during a reload stays
                        // queued.
                        flushMessagesToWebView();
                    }
                });
    }


    /**
     * この画面に必要なキーワードを追加する。<br>
     */
    protected abstract void onAddingKeywords();

    /**
     * WebViewの設定を行う。<br>
     * {@link #onAddingKeywords()}より前に1回呼ばれる。
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(WebView wv) {
        wv.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // Returning true consumes every long press, so the WebView's default long-press handling
        // does not run.
        wv.setOnLongClickListener(v -> true);
        wv.setWebViewClient(new MAWebViewClient(this));
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setAppCacheEnabled(false);
        wv.getSettings().setDomStorageEnabled(true);

        // Remote debugging is switched on only on API 19 or later, and only when the string
        // resource is exactly "true". The switch is static and applies to every WebView in the
        // process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && "true".equals(getString(R.string.webview_set_web_contents_debugging_enabled))) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * ローカルストレージにあるクラス名と同名のHTMLファイルをWebViewにロードする。<br>
     * @param wv MACommonResourceHtmlActivityが持つWebViewオブジェクト
     */
    private void loadHtmlIntoWebView(WebView wv) {
        // Environment keywords are added again before each load, so they are present even after
        // clearKeyWord.
        addOSAndEnvironmentKeywords();
            try {
                // The name is the runtime subclass's simple name. For example, a subclass
                // FooActivity loads html/FooActivity.html.
                loadFileFromLocalStorage(wv,getClass().getSimpleName()+".html");
            } catch (IOException e) {
                // The toast appears only on IOException. A missing file is just logged, and the
                // WebView keeps whatever it showed before.
                Toast.makeText(MACommonResourceHtmlActivity.this,
                        "HTMLファイルを表示できません", Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * Reads the template from bundled assets under html/. The asset folder is the base URL, so
     * relative links in the page resolve there.
     */
    private void loadFileFromAssets(WebView wv,String filename) throws IOException {
        String data =
                AssetUtil.getAssetsFile(this, "html/" + filename);
        String html = mMustacheConverter.convert2(data);
        wv.loadDataWithBaseURL("file:///android_asset/html/", html, MIME_TYPE, "UTF-8", null);
    }

    private void loadFileFromLocalStorage(WebView wv,String filename) throws IOException {
        String targetFilePath = "html/" + filename;

        // The existence check turns a missing file into a log line instead of an exception.
        if(LocalStorage.exists(this, targetFilePath)) {
            String html = LocalStorage.readFile(this, targetFilePath);
            html = mMustacheConverter.convert2(html);
            // The base URL is the local storage html folder, so relative resources in the page
            // resolve from local storage.
            wv.loadDataWithBaseURL(LocalStorage.getLocalStorageURIPathToHTML(this), html, MIME_TYPE, "UTF-8", null);
        } else {
            LogUtil.e("ローカルストレージに存在しない"+targetFilePath);
        }
    }


    /***
     * HTMLをロードするWebViewを取得する。<br>
     * @return WebView 取得できる場合。
     */
    protected WebView getWebView(){
        return findViewById(R.id.topWebView);
    }

    /**
     * This re-runs addOSAndEnvironmentKeywords and the template conversion on the keywords already
     * held; call clearKeyWord first if stale keywords must not reach the page. Messages queued
     * meanwhile wait until the new page reports ready.
     */
    protected void reload() {
        jsReady = false;
        loadHtmlIntoWebView(mWebView);
    }

    /**
     * Sent under the key "member_attribute". onResume calls this, so the page gets a fresh copy
     * each time the screen comes back.
     */
    protected void addMemberAttributeJsonString() {
        executeJavaScriptFunction("member_attribute",
                User.getInstance().getMemberAttributeJsonString(getApplicationContext()));
    }

    /**
     * OS、それに関連する基本的な環境についてHTMLで必要な値を置き換える。<br>
     */
    private void addOSAndEnvironmentKeywords() {
        addKeyword("OS", "android");

        addKeyword("iOS", "false");
        addKeyword("Android", "true");
        addKeyword("AndroidOSVersion", Build.VERSION.RELEASE);
        addKeyword("AndroidAPILevel", Integer.toString(Build.VERSION.SDK_INT));

        addKeyword("iOSVersion", "");
        addKeyword("ViewComponent", "WebView");

        addKeyword("LVEnvironment", getString(R.string.environment_lv_system));
        addKeyword("ExtEnvironment", getString(R.string.environment_external_system));

        addKeyword("CoreVersion", "1.27.0");
    }

    /**
     * A new keyword reaches the page only on the next load or reload, because conversion happens
     * inside loadFileFromLocalStorage.
     */
    protected void addKeyword(String keyword, String value) {
        mMustacheConverter.addKeyword(keyword, value);
    }
    public void addList(Object list){
        mMustacheConverter.addList(list);
    }

    protected void clearKeyWord() {
        mMustacheConverter.clear();
    }



    /**
     * Relies on the toolbar set as the action bar in onCreateCalled.
     */
    protected void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    protected void setToolbarVisible(boolean visible) {
        if (visible) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }
    }

    /**
     * Java Scriptの関数を実行する。<br>
     * @param functionName JS関数名
     * @param json JSONに変換されるオブジェクト
     */
    protected void executeJavaScriptFunction(String functionName, Object json) {
        // Wraps the value in a single-key map, so the JSON is an object keyed by the function
        // name. For example, ("member_attribute", x) becomes {"member_attribute": x}.
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put(functionName,json);
        executeJavaScriptFunction(messageMap);

    }


    /**
     * メッセージをJSONに変換してキューに追加し、WebViewへの送信を通知する。<br>
     * @param messageMap 送信するメッセージ
     */
    public void executeJavaScriptFunction(Map<String, Object> messageMap) {

        // serializeNulls writes null values as explicit nulls in the JSON instead of dropping
        // their keys.
        String jsonData = new GsonBuilder().serializeNulls().create().toJson(messageMap);
        LogUtil.d("MACommonResourceHtmlActivity executeJavaScriptFunction JSON Data:" + jsonData);
        messageQueue.add(new MessageForWebView(jsonData));
        // While the listener is null, the message only sits in the queue until a later signal
        // flushes it.
        if(mNativeMessageListener != null) {
            mNativeMessageListener.onNativeMessage();
        }
    }


    /**
     * Sends every queued message in order. A message that throws is logged and the loop moves on.
     * The whole queue is cleared afterwards, even when mWebView is null and nothing was sent.
     */
    private synchronized void flushMessagesToWebView() {
        LogUtil.d("MACommonResourceHtmlActivity flushMessagesToWebView: messageQueue.size(): " + messageQueue.size());
        if (jsReady && !messageQueue.isEmpty()) {
            for (MessageForWebView message : messageQueue) {
                try {
                    if (mWebView != null)
                    {
                        // The JSON is inlined as the literal argument of a javascript: URL. For
                        // example, {"a":1} becomes javascript:updateAsync.setData({"a":1});
                        String formatted = String.format("javascript:updateAsync.setData(%s);", message.message);
                        LogUtil.d("MACommonResourceHtmlActivity flushMessagesToWebView formatted:" + formatted);
                        mWebView.loadUrl(formatted);
                    }
                } catch (Exception e) {
                    LogUtil.d("MACommonResourceHtmlActivity flushMessagesToWebView error:" + e);
                }
            }
            messageQueue.clear();
        }
    }

    /**
     * Only logs. Readiness for messages comes from onJsReady, not from page load completion.
     */
    public void onWebViewLoadFinished(WebView wv, String url) {
        LogUtil.d("MACommonResourceHtmlActivity onWebViewLoadFinished");
    }

    /**
     * JavaScript側でReady済の時にCallBackされる
     */
    public void onJsReady() {
        LogUtil.d("MACommonResourceHtmlActivity onJsReady");
        // jsReady is set before the listener fires, so the flush it triggers finds the flag
        // already true.
        jsReady = true;
        if(mjsReadyListener != null) {
            mjsReadyListener.onJSReady();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }

        // Repeats the ready signal on resume, so messages queued while paused are flushed. The
        // member attribute message added next then triggers its own flush.
        if(jsReady){
            onJsReady();
        }
        addMemberAttributeJsonString();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            // pauseTimers is global to all WebViews in the process, which is why onResume calls
            // resumeTimers.
            mWebView.pauseTimers();
            mWebView.onPause();
        }

        // ユーザー設定の明るさに戻す
        CoreUtil.backToUserSetBrightness();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mWebView) {
            mWebView.destroy();
        }

        if(nativeToJSMessageSubscription != null) {
            // Unsubscribing ends the combineLatest pipeline, so a later ready signal or message no
            // longer reaches the destroyed WebView.
            nativeToJSMessageSubscription.unsubscribe();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores into the view found by id, which is the same view onCreateCalled stored.
            getWebView().restoreState(savedInstanceState);
        }
    }

}
