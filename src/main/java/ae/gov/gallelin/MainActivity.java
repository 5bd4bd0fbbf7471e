package ae.gov.gallelin;

import ae.dsg.happiness.Application;
import ae.dsg.happiness.Header;
import ae.dsg.happiness.Transaction;
import ae.dsg.happiness.User;
import ae.dsg.happiness.Utils;
import ae.dsg.happiness.VotingManager;
import ae.dsg.happiness.VotingRequest;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pushwoosh.Pushwoosh;
import com.pushwoosh.notification.PushwooshNotificationSettings;

import java.util.List;
import java.util.Locale;

public class MainActivity extends NavigationActivity {
    Sensor sensor;
    SensorManager sensorManager;
    ShakeListener shakeListener;
    /**
     * Whether the burger icon should show when the web page is active. Only showBurgerIcon with
     * update=true changes it, and loadPage hides the icon again on return to the web page while it
     * is false.
     */
    boolean burger = true;
    boolean chatRunning = false;
    boolean chatLanguageAvailable = false;

    LocationManager locationManager;
    LocationTracker tracker;
    Pushwoosh pushwoosh;
    /**
     * Index of the highlighted side-panel item in panel numbering, or -1 for none. reverse
     * converts it to a list position.
     */
    int currentSelection = -1;
    ListAdapter adapter;
    /**
     * elapsedRealtime of the last back press that was acted on. handleBack uses it to drop presses
     * that arrive within 500 ms.
     */
    long backTime = 0;
    /**
     * False after hideNavigation and true after showNavigation. While false, the map page shows
     * the title bar without the drawer, and backing out of the map hides navigation again.
     */
    boolean nav = true;
    WebView happinessWebview;
    ImageButton imageButton;
    private boolean happinessVisibility = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shakeListener = new ShakeListener(this);
        shakeListener.setSensitivity(13);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        tracker = new LocationTracker(locationManager, this);


        // Turns off remote debugging of WebView contents on API levels above 19.
        if (Build.VERSION.SDK_INT > 19)
            WebView.setWebContentsDebuggingEnabled(false);

        findViewById(R.id.chat_button).setOnTouchListener(new ChatButtonTouchListener(this));

        // Both WebViews stay attached for the activity's lifetime. Switching pages only toggles
        // their visibility and pause state.
        container.addView(cwv);
        container.addView(nwv);

        // Makes the web page the current page before a start URL is chosen below.
        loadPage(Constants.PageKeys.WEBVIEW);

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        // The stored choice picks the start page, and the default value marks a first launch. A
        // "khdaapp:" deep link takes precedence. If the link's url parameter fails isAppPageUrl,
        // none of the branches loads anything.
        int selection = prefs.getInt(Constants.PrefKeys.par, Constants.Def.parValueDefForFirstTime);

        Uri intentData = this.getIntent().getData();
        if (intentData != null && intentData.toString().startsWith("khdaapp:")) {
            String webUrl = intentData.getQueryParameter("url");
            if (isAppPageUrl(webUrl)) {
                cwv.loadUrl(webUrl);
            }
        } else if (selection == Constants.Def.parValueDefForFirstTime) {
            // First launch shows the welcome flow with the title bar and drawer removed. Selection
            // 0 opens the core home page, 1 opens the parent portal with navigation shown, and any
            // other stored value loads nothing here.
            cwv.loadUrl("file:///android_asset/www/startup/index.html#/0/welcome");
            hideNavigation();
        } else if (selection == 0) {
            cwv.loadUrl("file:///android_asset/www/core/index.html#/" + currentLanguage + "/home");
        } else if (selection == 1) {
            backUnTerminated = false;
            cwv.loadUrl(Constants.URL.PARENT_PORTAL);
            showNavigation();
        }

        happinessWebview = findViewById(R.id.happiness_meter);
        imageButton = findViewById(R.id.webview_close_button);
        happinessWebview.getSettings().setJavaScriptEnabled(true);
        happinessWebview.clearCache(true);
        final View happinessOverlay = findViewById(R.id.happiness_overlay);
        happinessWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                findViewById(R.id.hm_progress).setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (url.startsWith("happiness://done")) {
                    // Closing only happens while the overlay view is attached. The same done URL
                    // arrives from the close button, the back key and the page itself.
                    if (happinessWebview.getParent() != null) {
                        happinessWebview.setVisibility(View.GONE);
                        imageButton.setVisibility(View.GONE);
                        happinessOverlay.setVisibility(View.GONE);
                        findViewById(R.id.hm_progress).setVisibility(View.GONE);
                        happinessVisibility = false;
                        // Stops the done URL from loading and parks the overlay on a blank page,
                        // so the next open starts from an empty view.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                happinessWebview.stopLoading();
                                happinessWebview.loadUrl(Constants.ABOUT_BLANK);
                            }
                        });

                    }
                } else {
                    findViewById(R.id.hm_progress).setVisibility(View.VISIBLE);
                }
            }

        });
        // The overlay begins on a blank page. loadHappinessMeter, loadChatWindow and load later
        // replace it.
        happinessWebview.loadUrl(Constants.ABOUT_BLANK);

        // Applies the stored language to the resource locale when the activity starts.
        // changeLanguage repeats this when the user switches.
        if (currentLanguage == ARABIC) {
            forceRTLIfSupported(true);
            setContextLocale(this, "ar");
        } else if (currentLanguage == ENGLISH) {
            forceRTLIfSupported(false);
            setContextLocale(this, "en");
        }

        //Implementation of Pushwoosh Notifications

        pushwoosh = Pushwoosh.getInstance();
        // Registers the device for push notifications at every creation of the activity.
        pushwoosh.registerForPushNotifications();
        PushwooshNotificationSettings.setMultiNotificationMode(true);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the activity's intent so later getIntent calls see this link. The link is then
        // checked exactly as in onCreate. A rejected URL leaves the current page untouched, and
        // there is no fallback to the stored start page.
        this.setIntent(intent);

        Uri intentData = intent.getData();
        if (intentData != null && intentData.toString().startsWith("khdaapp:")) {
            String webUrl = intentData.getQueryParameter("url");
            if (isAppPageUrl(webUrl)) {
                cwv.loadUrl(webUrl);
            }
        }
    }

    private boolean isAppPageUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("https".equalsIgnoreCase(scheme)) {
            return Uri.parse(Constants.URL.E_SERVICE_PORTAL_PATTERN).getHost().equalsIgnoreCase(uri.getHost());
        }
        if ("file".equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            return path != null && path.startsWith("/android_asset/www/") && !path.contains("..");
        }
        return false;
    }

    public void onDestroy() {
        // Releases the native-page WebView before the superclass finishes destruction.
        nwv.destroy();
        if (chatRunning) {
            initiateChatEnd();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Shake detection is registered here and unregistered in onPause, so shakes only count
        // while the activity is in the foreground.
        sensorManager.registerListener(shakeListener, sensor,
                SensorManager.SENSOR_DELAY_UI);
        // cwv is resumed only when it is the active page, because loadPage leaves it paused behind
        // the map and settings pages. A word-cloud page at the top of the history also gets its
        // audio restarted through JavaScript.
        if (currentPage == Constants.PageKeys.WEBVIEW) {
            if (!history.empty() && history.peek().contains("wordcloud")) {
                cwv.loadUrl("javascript: window.playAudio()");
            }
            cwv.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        sensorManager.unregisterListener(shakeListener, sensor);
        if (currentPage == Constants.PageKeys.WEBVIEW) {
            // Mirrors onResume: word-cloud audio is paused through JavaScript before the WebView
            // itself is paused.
            if (!history.empty() && history.peek().contains("wordcloud")) {
                cwv.loadUrl("javascript: window.pauseAudio()");
            }
            cwv.onPause();

        }
        super.onPause();
    }

    /**
     * Switches among the web, settings and map pages. It updates currentPage, the location
     * tracker, the burger icon, focus, the history stack, the progress bar, the side-panel
     * highlight, and which WebView is visible and running. The previous page is kept so that
     * leaving the web page can record the language it was left in.
     */
    protected void loadPage(int page) {
        int priorPage = currentPage;
        currentPage = page;
        invalidateMore();
        switch (page) {
            case Constants.PageKeys.WEBVIEW:
                tracker.clear();
                if (!burger) {
                    showBurgerIcon(false, false);
                }

                // Posted work runs after this method's visibility changes, so focus is requested
                // only once cwv is visible again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cwv.setFocusableInTouchMode(true);
                        cwv.setFocusable(true);
                        cwv.requestFocus();
                    }
                }, 100);
                cwv.setVisibility(View.VISIBLE);
                cwv.onResume();
                nwv.setVisibility(View.GONE);

                // Only the INVISIBLE state left by the native pages is restored. A GONE bar stays
                // hidden.
                if (progressBar.getVisibility() == View.INVISIBLE)
                    progressBar.setVisibility(View.VISIBLE);

                // Highlights the side-panel entry that matches the page cwv is showing.
                updateSelection(cwv.getUrl());

                if (cwv.getUrl() != null && cwv.getUrl().contains("wordcloud")) {
                    cwv.loadUrl("javascript: window.playAudio()");
                }
                break;
            case Constants.PageKeys.SETTINGS:
                tracker.clear();
                if (priorPage == Constants.PageKeys.WEBVIEW) {
                    // Records the language that was active when the web page was left. modifyUrl
                    // compares it with currentLanguage to decide whether an external page must be
                    // reloaded.
                    nativePageBridge.initLang = currentLanguage;
                }
                if (!burger) {
                    showBurgerIcon(true, false);
                }
                if (currentLanguage == ENGLISH) {
                    setNatTitle("Settings");
                } else {
                    setNatTitle("إعدادات");
                }

                cwv.setFocusable(false);
                cwv.clearFocus();
                titleLayout.showBack(currentLanguage);

                // Moves "settings" to the top of the history, directly above the entry that was on
                // top, and drops a "settings" entry found just below it. Example: [A, settings, B]
                // becomes [A, B, settings]. A stack already topped by "settings" is left
                // unchanged, and an empty stack gets no entry.
                if (!history.empty()) {
                    String lastHistory = history.peek();
                    if (!lastHistory.equals("settings")) {
                        history.pop();
                        if (!history.empty() && history.peek().equals("settings")) {
                            history.pop();
                        }
                        history.push(lastHistory);
                        history.push("settings");
                    }
                }

                if (progressBar.getVisibility() == View.VISIBLE)
                    progressBar.setVisibility(View.INVISIBLE);

                // If the settings page is already loaded, only its init() is rerun. Otherwise nwv
                // is blanked first and the page is loaded fresh.
                if (nwv.getUrl() != null && nwv.getUrl().equals("file:///android_asset/www/settings/settings.html")) {
                    nwv.loadUrl("javascript: init();");
                } else {
                    nwv.loadUrl(Constants.ABOUT_BLANK);
                    nwv.loadUrl("file:///android_asset/www/settings/settings.html");
                }
                changeCurrentSelection(Constants.SidePanel.SETT);
                cwv.setVisibility(View.GONE);
                cwv.onPause();
                nwv.setVisibility(View.VISIBLE);
                break;
            case Constants.PageKeys.MAP:
                // The location tracker is started only for the map. The web and settings branches
                // clear it.
                tracker.initialize();
                if (priorPage == Constants.PageKeys.WEBVIEW) {
                    nativePageBridge.initLang = currentLanguage;
                }
                if (!burger) {
                    showBurgerIcon(true, false);
                }

                // mapFromHome picks between the two map titles, indexed by language.
                if (Constants.mapFromHome) {
                    setNatTitle(Constants.NEW_SCHOOLS[currentLanguage]);
                } else {
                    setNatTitle(Constants.MAP[currentLanguage]);
                }
                cwv.setFocusable(false);
                cwv.clearFocus();

                if (pwindo != null && pwindo.isShowing()) {
                    pwindo.dismiss();
                }
                titleLayout.showBack(currentLanguage);
                // With navigation hidden, as in the welcome flow, the map shows the title bar and
                // back button but no drawer.
                if (!nav) {
                    titleLayout.hideBurger(currentLanguage);
                    showPartialNavigation();
                }
                // Same reordering as for settings, but the entry is "map|true" or "map|false",
                // recording mapFromHome so handleBack can restore it. Word-cloud audio is paused
                // when the map covers that page.
                if (!history.empty()) {
                    String lastHistory = history.peek();
                    if (!lastHistory.startsWith("map")) {
                        if (lastHistory.contains("wordcloud")) {
                            cwv.loadUrl("javascript: window.pauseAudio()");
                        }
                        history.pop();
                        if (!history.empty() && history.peek().equals("map|" + Constants.mapFromHome)) {
                            history.pop();
                        }
                        history.push(lastHistory);
                        history.push("map|" + Constants.mapFromHome);
                    }
                }

                if (progressBar.getVisibility() == View.VISIBLE)
                    progressBar.setVisibility(View.INVISIBLE);

                if (nwv.getUrl() != null && nwv.getUrl().equals("file:///android_asset/www/shakemap/gmap.html")) {
                    nwv.loadUrl("javascript: init();");
                } else {
                    nwv.loadUrl(Constants.ABOUT_BLANK);
                    nwv.loadUrl("file:///android_asset/www/shakemap/gmap.html");
                }
                // The map has no side-panel item, so the highlight is cleared.
                changeCurrentSelection(-1);
                cwv.setVisibility(View.GONE);
                cwv.onPause();
                nwv.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    protected void changeLanguage(int i) {
        if (i == ENGLISH) {
            Constants.HappinessMeter.LANGUAGE = "en";
            setDataToChatSharedPreference("en");
            adapter = new ListAdapter(R.array.side_list_labels, R.array.side_list_images, this, R.layout.side_panel_list_item);
            sidePanelList.setAdapter(adapter);
            ImageButton chatButton = findViewById(R.id.chat_button);
            chatButton.setImageResource(R.drawable.chat_icon_en);
            chatButton.setContentDescription(getResources().getString(R.string.chat_button));
        } else if (i == ARABIC) {
            Constants.HappinessMeter.LANGUAGE = "ar";
            setDataToChatSharedPreference("ar");
            adapter = new ListAdapter(R.array.side_list_labels_ar, R.array.side_list_images, this, R.layout.side_panel_list_item_ar);
            sidePanelList.setAdapter(adapter);
            ImageButton chatButton = findViewById(R.id.chat_button);
            chatButton.setImageResource(R.drawable.chat_icon_ar);
            chatButton.setContentDescription(getResources().getString(R.string.chat_button_ar));
        }
        // List positions map to panel indices with two skipped rows. Positions 1–9 become 0–8,
        // positions 11 and above drop by 2 (12 becomes 10), and positions 0 and 10 do nothing.
        // reverse performs the opposite mapping.
        sidePanelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0 && i <= 9) {
                    onClick(i - 1);
                } else if (i > 10) {
                    onClick(i - 2);
                }
            }
        });
        if (i == ARABIC) {
            forceRTLIfSupported(true);
            setContextLocale(this, "ar");
        } else if (i == ENGLISH) {
            forceRTLIfSupported(false);
            setContextLocale(this, "en");
        }
        if (currentPage == Constants.PageKeys.MAP) {
            if (Constants.mapFromHome) {
                setNatTitle(Constants.NEW_SCHOOLS[i]);
            } else {
                setNatTitle(Constants.MAP[i]);
            }
        }

        super.changeLanguage(i);
        titleLayout.changeLanguage(i);
    }

    @Override
    protected void changeLangFromSidePanel() {
        // Flips between the two languages. The web page then has its URL rewritten, while a native
        // page reruns its own init() to pick up the change.
        int lang = ARABIC;
        if (currentLanguage == ARABIC) {
            lang = ENGLISH;
        }

        changeLanguage(lang);
        if (currentPage == Constants.PageKeys.WEBVIEW) {
            modifyUrl(cwv.getUrl(), lang, true);
        } else {
            nwv.loadUrl("javascript: init();");
        }
    }

    /**
     * Loads url in cwv rewritten for language lan. Three URL shapes are tried in order: a fragment
     * starting with the other language's "/n/" segment, a query containing the other language's
     * lang= pair, and a fragment containing "/en/" or "/ar/". When none matches, shouldNavigate
     * chooses between navigating and only refreshing the title, selection and favourite state.
     */
    private void modifyUrl(String url, int lan, Boolean shouldNavigate) {
        if (url != null) {
            // Only the text between the first and second '#' (or '?') is kept as split[1]. replace
            // changes every occurrence of the key within it.
            String[] split = url.split("#");
            String[] split2 = url.split("\\?");

            String key1 = "/1/";
            String key2 = "lang=ar";
            String key3 = "/ar/";

            // The keys always hold the other language's markers, and the values hold lan's own.
            // Example: for Arabic, "page?lang=en&id=3" becomes "page?lang=ar&id=3".
            if (lan != ENGLISH) {
                key1 = "/0/";
                key2 = "lang=en";
                key3 = "/en/";
            }
            String val1 = "/" + lan + "/";
            String val2 = "lang=ar";
            String val3 = "/ar/";

            if (lan == ENGLISH) {
                val2 = "lang=en";
                val3 = "/en/";
            }

            if (split.length > 1 && split[1].startsWith(key1)) {
                cwv.loadUrl(split[0] + "#" + split[1].replace(key1, val1));
                setWebTitle("");
                setTitle("");
            } else if (split2.length > 1 && split2[1].contains(key2)) {
                cwv.loadUrl(Constants.ABOUT_BLANK);
                cwv.loadUrl(split2[0] + "?" + split2[1].replace(key2, val2));
                setWebTitle("");
                setTitle("");


            } else if (split.length > 1 && split[1].contains(key3)) {
                cwv.loadUrl(Constants.ABOUT_BLANK);
                cwv.loadUrl(split[0] + "#" + split[1].replace(key3, val3));
                setWebTitle("");
                setTitle("");



            } else if (shouldNavigate) {
                // External pages keep their own URL. They are reloaded only when the language
                // changed from the side panel or differs from the language the page was left in.
                // Portal pages other than the parent portal are rebuilt from the portal template,
                // with ":lang" and ":path" filled from the text after "/#/".
                if (isExternal(url)) {
                    setTitle(title);
                    if (sideLanChange || nativePageBridge.initLang != currentLanguage) {
                        //Site pages outside the parent portal reload through the portal's language switch

                        if (url.startsWith(Constants.URL.E_SERVICE_PORTAL_PATTERN) && !url.startsWith(Constants.URL.PARENT_PATTERN)) {
                            String[] urlComponent = url.split("/#/");
                            if (urlComponent.length > 1) {
                                String khdaPortalPathUrl = Constants.URL.E_SERVICE_PORTAL;
                                String languageCode = lan == ENGLISH ? "en" : "ar";
                                khdaPortalPathUrl = khdaPortalPathUrl.replace(":lang", languageCode).replace(":path", urlComponent[1]);
                                cwv.loadUrl(khdaPortalPathUrl);
                            } else {
                                cwv.reload();
                            }
                        } else {
                            cwv.reload();

                        }
                        // Marks that an external page was reloaded for a language change.
                        isReloadExt = true;
                    }
                } else if (!url.equals(cwv.getUrl())) {
                    cwv.loadUrl(url);
                    setWebTitle("");
                    setTitle("");

                }
            } else {
                // With shouldNavigate false the page is already showing. Profile pages ask the
                // bridge for their favourite state, so the heart icon can be refreshed.
                if (url.contains("/directory/hep/profile?")
                        || url.contains("/directory/school/profile?")
                        || url.contains("/directory/school/profile?")
                ) {
                    nativeBridge.invoke("", "isFavorite", nativeBridge.currentIns);
                }
                setTitle(title);
                updateSelection(url);
            }
        }
    }

    /**
     * Handles a side-panel tap, where position is a panel index rather than a list position. Most
     * web items clear the history. If cwv is already on the target, it becomes the only history
     * entry and the back button is hidden. Otherwise the target is loaded fresh. Either way the
     * web page is brought to the front and the drawer is closed.
     */
    private void onClick(int position) {
        if (position != Constants.SidePanel.SETT) {
            // Leaving the parent portal for any item except settings first stops the portal's SMS
            // watch through JavaScript.
            if (cwv.getUrl() != null && cwv.getUrl().startsWith(Constants.URL.PARENT_PATTERN)) {
                cwv.loadUrl("javascript:if(SMS){SMS.stopWatch();}");
            }
        }
        switch (position) {
            case Constants.SidePanel.HOME:
                history.clear();
                if (cwv.getUrl() != null && cwv.getUrl().equals("file:///android_asset/www/core/index.html#/" + currentLanguage + "/home")) {
                    titleLayout.hideBack(currentLanguage);
                    // Home pushes the constructed home URL, while the other items push cwv's
                    // actual URL.
                    history.push("file:///android_asset/www/core/index.html#/" + currentLanguage + "/home");
                    setTitle(title);
                } else {
                    backUnTerminated = false;
                    setWebTitle("");
                    setTitle("");
                    cwv.loadUrl("file:///android_asset/www/core/index.html#/" + currentLanguage + "/home");
                }
                if (currentPage != Constants.PageKeys.WEBVIEW) {
                    loadPage(Constants.PageKeys.WEBVIEW);
                }
                break;
            case Constants.SidePanel.DIR:
                history.clear();
                // Any directory URL counts as already there, whatever its tab. A fresh load opens
                // tab 0.
                if (cwv.getUrl() != null && cwv.getUrl().startsWith("file:///android_asset/www/core/index.html#/" + currentLanguage + "/directory?")
                ) {
                    titleLayout.hideBack(currentLanguage);
                    history.push(cwv.getUrl());
                    setTitle(title);
                } else {
                    backUnTerminated = false;
                    setWebTitle("");
                    setTitle("");
                    cwv.loadUrl("file:///android_asset/www/core/index.html#/" + currentLanguage + "/directory?tab=0");
                }
                if (currentPage != Constants.PageKeys.WEBVIEW) {
                    loadPage(Constants.PageKeys.WEBVIEW);
                }
                break;
            case Constants.SidePanel.FAV:
                history.clear();
                if (cwv.getUrl() != null && cwv.getUrl().equals("file:///android_asset/www/core/index.html#/" + currentLanguage + "/favorites")) {
                    titleLayout.hideBack(currentLanguage);
                    history.push(cwv.getUrl());
                    setTitle(title);
                } else {
                    backUnTerminated = false;
                    setWebTitle("");
                    setTitle("");
                    cwv.loadUrl("file:///android_asset/www/core/index.html#/" + currentLanguage + "/favorites");
                }
                if (currentPage != Constants.PageKeys.WEBVIEW) {
                    loadPage(Constants.PageKeys.WEBVIEW);
                }
                break;
            case Constants.SidePanel.PUB:
                history.clear();
                if (cwv.getUrl() != null && cwv.getUrl().equals("file:///android_asset/www/core/index.html#/" + currentLanguage + "/publications")) {
                    titleLayout.hideBack(currentLanguage);
                    history.push(cwv.getUrl());
                    setTitle(title);
                } else {
                    backUnTerminated = false;
                    setWebTitle("");
                    setTitle("");
                    cwv.loadUrl("file:///android_asset/www/core/index.html#/" + currentLanguage + "/publications");
                }
                if (currentPage != Constants.PageKeys.WEBVIEW) {
                    loadPage(Constants.PageKeys.WEBVIEW);
                }
                break;
            case Constants.SidePanel.EDU_NEWS:
                history.clear();
                if (cwv.getUrl() != null && cwv.getUrl().equals("file:///android_asset/www/core/index.html#/" + currentLanguage + "/enews")) {
                    titleLayout.hideBack(currentLanguage);
                    history.push(cwv.getUrl());
                    setTitle(title);
                } else {
                    backUnTerminated = false;
                    setWebTitle("");
                    setTitle("");
                    cwv.loadUrl("file:///android_asset/www/core/index.html#/" + currentLanguage + "/enews");
                }
                if (currentPage != Constants.PageKeys.WEBVIEW) {
                    loadPage(Constants.PageKeys.WEBVIEW);
                }
                break;
            case Constants.SidePanel.CONTACT:
                history.clear();
                if (cwv.getUrl() != null && cwv.getUrl().equals("file:///android_asset/www/core/index.html#/" + currentLanguage + "/contact")) {
                    titleLayout.hideBack(currentLanguage);
                    history.push(cwv.getUrl());
                    setTitle(title);
                } else {
                    backUnTerminated = false;
                    setWebTitle("");
                    setTitle("");
                    cwv.loadUrl("file:///android_asset/www/core/index.html#/" + currentLanguage + "/contact");
                }
                if (currentPage != Constants.PageKeys.WEBVIEW) {
                    loadPage(Constants.PageKeys.WEBVIEW);
                }
                break;
            case Constants.SidePanel.FEEDBACK:
                history.clear();
                if (cwv.getUrl() != null && cwv.getUrl().equals(Constants.URL.FEEDBACK[currentLanguage])) {
                    titleLayout.hideBack(currentLanguage);
                    history.push(cwv.getUrl());
                    setTitle(title);
                } else {
                    backUnTerminated = false;
                    setWebTitle("");
                    setTitle("");
                    // Feedback is blanked first, and its accessibility title is set before the
                    // language-specific feedback URL loads.
                    cwv.loadUrl(Constants.ABOUT_BLANK);
                    setWebTitle(Constants.AccessibilityText.FEEDBACK[currentLanguage]);
                    cwv.loadUrl(Constants.URL.FEEDBACK[currentLanguage]);
                }
                if (currentPage != Constants.PageKeys.WEBVIEW) {
                    loadPage(Constants.PageKeys.WEBVIEW);
                }
                break;
            case Constants.SidePanel.CONNECT:
                // The careers page opens in another app through ACTION_VIEW, and the history and
                // current page stay unchanged.
                String careerPageURL = "https://www.edu-portal.example/:lang/careers";
                String languageCode = currentLanguage == ENGLISH ? "en" : "ar";
                careerPageURL = careerPageURL.replace(":lang", languageCode);

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(careerPageURL));
                startActivity(intent);
                break;
            case Constants.SidePanel.SETT:
                // Settings keeps the history, because loadPage reorders it to return to the
                // current page.
                if (currentPage != Constants.PageKeys.SETTINGS) {
                    loadPage(Constants.PageKeys.SETTINGS);
                }
                break;
            case Constants.SidePanel.PARENT:
                history.clear();
                if (cwv.getUrl() != null && cwv.getUrl().startsWith(Constants.URL.PARENT_PATTERN)) {
                    titleLayout.hideBack(currentLanguage);
                    history.push(cwv.getUrl());
                    setTitle(title);
                } else {
                    // The parent and investor entries are opened by the bridge's own commands
                    // rather than a direct load.
                    nativeBridge.invoke("", "openParents", new String[0]);
                }
                if (currentPage != Constants.PageKeys.WEBVIEW) {
                    loadPage(Constants.PageKeys.WEBVIEW);
                }
                break;
            case Constants.SidePanel.STUDENT:
                history.clear();
                if (cwv.getUrl() != null && cwv.getUrl().equals("file:///android_asset/www/core/index.html#/" + currentLanguage + "/students")) {
                    titleLayout.hideBack(currentLanguage);
                    history.push(cwv.getUrl());
                    setTitle(title);
                } else {
                    backUnTerminated = false;
                    setWebTitle("");
                    setTitle("");
                    cwv.loadUrl("file:///android_asset/www/core/index.html#/" + currentLanguage + "/students");
                }
                if (currentPage != Constants.PageKeys.WEBVIEW) {
                    loadPage(Constants.PageKeys.WEBVIEW);
                }
                break;
            case Constants.SidePanel.EDUCATORS:
                history.clear();
                if (cwv.getUrl() != null && cwv.getUrl().equals("file:///android_asset/www/core/index.html#/" + currentLanguage + "/educators")) {
                    titleLayout.hideBack(currentLanguage);
                    history.push(cwv.getUrl());
                    setTitle(title);
                } else {
                    backUnTerminated = false;
                    setWebTitle("");
                    setTitle("");
                    cwv.loadUrl("file:///android_asset/www/core/index.html#/" + currentLanguage + "/educators");
                }
                if (currentPage != Constants.PageKeys.WEBVIEW) {
                    loadPage(Constants.PageKeys.WEBVIEW);
                }
                break;
            case Constants.SidePanel.EDU_PROVIDERS:
                history.clear();
                //Investors link opens the portal site
                if (cwv.getUrl() != null && cwv.getUrl().startsWith(Constants.URL.E_SERVICE_PORTAL_PATTERN) && !cwv.getUrl().startsWith(Constants.URL.PARENT_PATTERN)) {
                    titleLayout.hideBack(currentLanguage);
                    history.push(cwv.getUrl());
                    setTitle(title);
                } else {
                    nativeBridge.invoke("", "openInvestors", new String[0]);
                }

                if (currentPage != Constants.PageKeys.WEBVIEW) {
                    loadPage(Constants.PageKeys.WEBVIEW);
                }
                break;
        }
        layout.closeDrawer(sidePanel);
    }

    /**
     * The drawer layout has two children while the side panel is attached and one after removal.
     * Removing the panel disables the drawer, and the title bar is hidden too.
     */
    public void hideNavigation() {
        nav = false;
        titleBar.setVisibility(View.GONE);
        if (layout.getChildCount() == 2) {
            layout.removeView(sidePanel);
        }
    }

    /**
     * Like hideNavigation but keeps the title bar visible and leaves nav unchanged.
     */
    public void showPartialNavigation() {
        titleBar.setVisibility(View.VISIBLE);
        if (layout.getChildCount() == 2) {
            layout.removeView(sidePanel);
        }
    }

    /**
     * show=true attaches the side panel if it is missing. show=false detaches it 100 ms later, but
     * if the drawer is still visible then, it is only closed and not detached. update also stores
     * the choice in burger for later page switches.
     */
    public void showBurgerIcon(boolean show, boolean update) {
        if (update) {
            burger = show;
        }
        if (show) {
            removeSidePanel = false;
            titleLayout.showBurger(currentLanguage);
            if (layout.getChildCount() == 1) {
                layout.addView(sidePanel);
            }
        } else {
            removeSidePanel = true;
            titleLayout.hideBurger(currentLanguage);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (layout.getChildCount() == 2) {
                        if (layout.isDrawerVisible(sidePanel)) {
                            layout.closeDrawer(sidePanel);
                        } else {
                            layout.removeView(sidePanel);
                        }
                    }
                }
            }, 100);
        }
    }

    public void showNavigation() {
        nav = true;
        titleBar.setVisibility(View.VISIBLE);
        if (layout.getChildCount() == 1) {
            layout.addView(sidePanel);
        }
    }

    /**
     * Stores the new selection, then on the UI thread rebinds the rows for the old and new
     * selection so both repaint. Both are converted from panel index to list position with
     * reverse.
     */
    protected void changeCurrentSelection(int position) {
        int preSelection = this.currentSelection;
        this.currentSelection = position;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                modifyPos(reverse(preSelection));
                modifyPos(reverse(currentSelection));
            }
        });
    }

    /**
     * Inverse of the click mapping. Indices 0–8 become positions 1–9, 9 and above gain 2 (10
     * becomes 12), and -1 stays -1.
     */
    int reverse(int pre) {
        if (pre >= 0 && pre < 9) {
            pre += 1;
        } else if (pre >= 9) {
            pre += 2;
        }
        return pre;
    }

    /**
     * Only rows currently on screen are rebound. A position outside the visible range returns
     * early, so -1 never touches a row. Example: first visible 3 and position 5 rebind child 2.
     */
    void modifyPos(int preSelection) {
        int firstListItemPosition = sidePanelList.getFirstVisiblePosition();
        int lastListItemPosition = firstListItemPosition + sidePanelList.getChildCount() - 1;

        if (preSelection < firstListItemPosition || preSelection > lastListItemPosition) {
            return;
        } else {
            int childIndex = preSelection - firstListItemPosition;

            View child = sidePanelList.getChildAt(childIndex);

            if (child != null) {
                sidePanelList.getAdapter().getView(preSelection, child, sidePanelList);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open drawer. Otherwise handleBack decides, and the activity
        // finishes only when handleBack reports nothing left to go back to. The key is always
        // consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if ((layout.isDrawerOpen(sidePanel))) {
                layout.closeDrawer(sidePanel);
                return true;
            } else {
                if (!handleBack()) {
                    finish();
                }
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true when the back press was handled and false when there is nothing left to go back
     * to.
     */
    public boolean handleBack() {
        long t = SystemClock.elapsedRealtime();
        // Debounces back presses. With a press accepted at 1000 ms, a press at 1300 ms is
        // swallowed and backTime stays 1000, while a press at 1600 ms is acted on.
        if (t - backTime > 500) {
            backTime = t;
        } else {
            return true;
        }
        View happinessOverlay = findViewById(R.id.happiness_overlay);
        View chatOverlay = findViewById(R.id.chat_overlay);
        // Open overlays are closed before the history is touched. The meter and the chat page
        // close through the done URL intercepted in onCreate.
        if (happinessOverlay.getVisibility() == View.VISIBLE) {
            happinessWebview.loadUrl("happiness://done");
            return true;
        } else if (chatOverlay.getVisibility() == View.VISIBLE) {
            initiateChatEnd(null);
            return true;
        } else if (!history.empty()
        ) {
            String lastHistory = history.pop();

            // An "external" entry is put back and the press is consumed, so back does nothing
            // while it is on top.
            if (lastHistory.equals("external")) {
                history.push(lastHistory);
                return true;
            }

            // Leaving the map opened during the welcome flow hides navigation again.
            if (!nav && lastHistory.startsWith("map")) {
                titleLayout.showBurger(currentLanguage);
                hideNavigation();
            }
            if (!history.empty()) {

                // With fewer than two entries left, or an external page on top, there is nothing
                // further to go back to, so the back button is hidden.
                if (history.size() < 2 || isExternal(history.peek())) {
                    backUnTerminated = false;
                    titleLayout.hideBack(currentLanguage);
                }
                String peek = history.peek();
                if (peek.startsWith("map")) {
                    String[] split = peek.split("\\|");
                    // Restores the flag recorded by loadPage, for example "map|true" gives true,
                    // before the map page is shown again.
                    Constants.mapFromHome = Boolean.parseBoolean(split[1]);
                    loadPage(Constants.PageKeys.MAP);
                } else if (peek.equals("settings")) {
                    loadPage(Constants.PageKeys.SETTINGS);
                } else if (currentPage != Constants.PageKeys.MAP && currentPage != Constants.PageKeys.SETTINGS) {
                    modifyUrl(history.peek(), currentLanguage, true);
                } else {
                    // cwv with no URL is simply shown again with its title, and its own WebView
                    // history is cleared.
                    if (cwv.getUrl() == null) {
                        loadPage(Constants.PageKeys.WEBVIEW);
                        setTitle(title);
                        cwv.clearHistory();
                    } else if (isDifferent(cwv.getUrl(), history.peek())) {
                        if (isExternal(cwv.getUrl())) {
                            // If the last url wasn't external then blank.
                            if (!history.peek().equals("external")) {
                                cwv.loadUrl(Constants.ABOUT_BLANK);
                            }

                            backUnTerminated = false;
                            titleLayout.hideBack(currentLanguage);
                            modifyUrl(cwv.getUrl(), currentLanguage, true);
                            loadPage(Constants.PageKeys.WEBVIEW);
                        } else {
                            // If the last url wasn't external then blank.
                            if (!history.peek().equals("external")) {
                                cwv.loadUrl(Constants.ABOUT_BLANK);
                            }
                            modifyUrl(history.peek(), currentLanguage, true);
                            loadPage(Constants.PageKeys.WEBVIEW);
                        }
                    } else if (!cwv.getUrl().equals(history.peek())) {
                        cwv.loadUrl(Constants.ABOUT_BLANK);
                        modifyUrl(history.peek(), currentLanguage, true);
                        loadPage(Constants.PageKeys.WEBVIEW);
                    } else {
                        // cwv already shows the entry, so modifyUrl only refreshes the title,
                        // favourite state and selection before the web page is shown.
                        modifyUrl(cwv.getUrl(), currentLanguage, false);
                        loadPage(Constants.PageKeys.WEBVIEW);
                    }
                }
                return true;
            } else if (!cwv.getUrl().equals("file:///android_asset/www/core/index.html#/" + currentLanguage + "/home")) {
                if (isDifferent(cwv.getUrl(), "file:///android_asset/www/startup/index.html#/0/welcome")) {
                    backUnTerminated = false;

                    cwv.loadUrl("file:///android_asset/www/core/index.html#/" + currentLanguage + "/home");
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The title-bar back arrow runs the same logic as the key. With nothing left to go back to, it
     * hides itself instead of finishing.
     */
    public void back(View view) {
        // Back button press on UI
        if (!handleBack()) {
            titleLayout.hideBack(currentLanguage);
        }
    }

    /**
     * isKhdaApp selects the SDK voting page built by load. Otherwise the given URL opens directly
     * in the overlay.
     */
    public void loadHappinessMeter(boolean isKhdaApp, String happinessURL) {
        if (isKhdaApp) {
            load(VotingManager.TYPE.WITHOUT_MICROAPP);
        } else {
            happinessVisibility = true;
            happinessWebview.setVisibility(View.VISIBLE);
            imageButton.setVisibility(View.VISIBLE);
            happinessWebview.loadUrl(happinessURL);
            findViewById(R.id.happiness_overlay).setVisibility(View.VISIBLE);
        }
    }

    // Opens the chat bot page in the happiness overlay
    public void loadChatWindow() {
        happinessVisibility = true;
        happinessWebview.setVisibility(View.VISIBLE);
        imageButton.setVisibility(View.VISIBLE);
        happinessWebview.loadUrl("https://www.edu-portal.example/chatbot");
        findViewById(R.id.happiness_overlay).setVisibility(View.VISIBLE);
    }

    public void closeHappinessMeter(View view) {
        // Closing is routed through the done URL so that onPageStarted does all of the hiding.
        happinessWebview.loadUrl("happiness://done");
    }


    public void emptyClick(View view) {
        // Avoid leaking of clicks.
    }


    /**
     * Maps a URL to the side-panel item it belongs to by prefix. The parent pattern is tested
     * before the broader portal pattern, so a URL matching both highlights the parent item. A null
     * or unmatched URL clears the highlight.
     */
    public void updateSelection(String url) {
        if (url != null) {
            if (url.startsWith("file:///android_asset/www/core/index.html#/" + currentLanguage + "/students")) {
                changeCurrentSelection(Constants.SidePanel.STUDENT);
            } else if (url.startsWith("file:///android_asset/www/core/index.html#/" + currentLanguage + "/educators")) {
                changeCurrentSelection(Constants.SidePanel.EDUCATORS);
            } else if (url.startsWith("file:///android_asset/www/core/index.html#/" + currentLanguage + "/home")) {
                changeCurrentSelection(Constants.SidePanel.HOME);
            } else if (url.startsWith("file:///android_asset/www/core/index.html#/" + currentLanguage + "/directory")) {
                changeCurrentSelection(Constants.SidePanel.DIR);
            } else if (url.startsWith("file:///android_asset/www/core/index.html#/" + currentLanguage + "/favorites")) {
                changeCurrentSelection(Constants.SidePanel.FAV);
            } else if (url.startsWith("file:///android_asset/www/core/index.html#/" + currentLanguage + "/publications")) {
                changeCurrentSelection(Constants.SidePanel.PUB);
            } else if (url.startsWith("file:///android_asset/www/core/index.html#/" + currentLanguage + "/enews")) {
                changeCurrentSelection(Constants.SidePanel.EDU_NEWS);
            } else if (url.startsWith("file:///android_asset/www/core/index.html#/" + currentLanguage + "/contact")) {
                changeCurrentSelection(Constants.SidePanel.CONTACT);
            } else if (url.startsWith(Constants.URL.PARENT_PATTERN)) {
                changeCurrentSelection(Constants.SidePanel.PARENT);
            } else if (url.startsWith(Constants.URL.E_SERVICE_PORTAL_PATTERN)) {    //Highlights Investors link in sidepanel
                changeCurrentSelection(Constants.SidePanel.EDU_PROVIDERS);
            } else if (url.startsWith(Constants.URL.FEEDBACK_PATTERN)) {
                changeCurrentSelection(Constants.SidePanel.FEEDBACK);
            } else {
                changeCurrentSelection(-1);
            }

        } else {
            changeCurrentSelection(-1);
        }

    }


    @Override
    public void showHeart(final boolean exist, final boolean add) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleLayout.showHeart(exist, add, currentLanguage);
            }
        });
    }

    public void toggleFav(View v) {
        // $0–$4 come from the bridge's current item, with $4 deciding between remove and add. $1
        // and $2 are inserted inside quotes, while the others are inserted as raw JavaScript. On
        // success, the remove callback reports "false" (''+!1) and the add callback reports "true"
        // (''+!0).
        String script = "if($4){window.remFavorite($0,function(){nativeBridge.invoke('','toggleFavSuccess',[''+!1]);});}else{window.addFavorite($0,'$1','$2',$3,function(){nativeBridge.invoke('','toggleFavSuccess',[''+!0]);});}";
        script = script.replaceAll("\\$0", nativeBridge.currentIns[0]).
                replaceAll("\\$1", nativeBridge.currentIns[1]).
                replaceAll("\\$2", nativeBridge.currentIns[2]).
                replaceAll("\\$3", nativeBridge.currentIns[3]).
                replaceAll("\\$4", nativeBridge.currentIns[4]);

        nativeBridge.runJavascript(script);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The map is re-initialised only when the map request granted fine location as its first
        // permission and the map is still showing. A cancelled request delivers empty arrays.
        if (requestCode == Constants.MAP_REQ_CODE && grantResults.length > 0
                && permissions[0].equals(android.Manifest.permission.ACCESS_FINE_LOCATION)
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && currentPage == Constants.PageKeys.MAP) {
            nwv.loadUrl("javascript: init();");
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void hearShake() {
        // A shake is ignored on the map. Otherwise the home flag is set to false before the map
        // opens, so it gets the plain map title.
        if (currentPage != Constants.PageKeys.MAP) {
            nativeBridge.invoke("", "setMapOpenFromHome", new String[]{"false"});
            nativeBridge.invoke("", "openMap", null);
        }
    }

    @Override
    public void reloadPressed() {
        super.reloadPressed();
    }

    /**
     * Builds the SDK voting request and loads it into the overlay WebView. If MICRO_APP is empty,
     * even for WITHOUT_MICROAPP voting, an error toast is shown instead and nothing opens.
     */
    private void load(VotingManager.TYPE typeOfVoting) {
        if (!checkConstantValues()) {
            showErrorToast();
            return;
        }
        VotingRequest votingRequest = new VotingRequest();
        User userData = new User();

        /**
         * Transaction data when voting on a service transaction.
         * */
        if (typeOfVoting == VotingManager.TYPE.TRANSACTION) {
            Transaction appServiceData = new Transaction();
            appServiceData.setGessEnabled("false");
            appServiceData.setNotes("MobileSDK Vote");
            appServiceData.setServiceDescription("Demo Transaction");
            appServiceData.setChannel("SMARTAPP");
            appServiceData.setServiceCode("");
            appServiceData.setTransactionID("SAMPLE123-REPLACEWITHACTUAL!");
            votingRequest.setTransaction(appServiceData);
        } else {
            /**
             * Application data for all other voting types.
             * */
            Application applicationData = new Application("12345", "https://edu-portal.example/", Constants.HappinessMeter.APP_TYPE, Constants.HappinessMeter.APP_PLATFORM);
            applicationData.setNotes("Mobile App");
            votingRequest.setApplication(applicationData);
        }

        String utcTimeStamp = Utils.getUTCDate();
        /**
         * Initiate Header Object for prepareing the voting header
         * */
        Header header = new Header();
        header.setTimeStamp(utcTimeStamp);
        header.setThemeColor(Constants.HappinessMeter.BG_COLOR);
        header.setServiceProvider("YOUR_SERVICE_PROVIDER");
        // Micro-app display fields are added only for WITH_MICROAPP voting.
        if (typeOfVoting == VotingManager.TYPE.WITH_MICROAPP) {
            header.setMicroAppDisplay(Constants.HappinessMeter.MICRO_APP_DISPLAY);
            header.setMicroApp(Constants.HappinessMeter.MICRO_APP);
        }

        votingRequest.setHeader(header);
        votingRequest.setUser(userData);

        // The overlay is made visible only after the SDK has been handed the request and target
        // WebView.
        VotingManager.loadHappiness(happinessWebview, votingRequest, "YOUR_HAPPINESS_SECRET", "YOUR_SERVICE_PROVIDER", "YOUR_CLIENT_ID", Constants.HappinessMeter.LANGUAGE);
        happinessWebview.setVisibility(View.VISIBLE);
        imageButton.setVisibility(View.VISIBLE);
        findViewById(R.id.happiness_overlay).setVisibility(View.VISIBLE);
        happinessVisibility = true;
    }

    private void showErrorToast() {
        Toast.makeText(this, "Please setup constant values in MainActivity.java", Toast.LENGTH_LONG).show();
    }


    private boolean checkConstantValues() {
        return !Constants.HappinessMeter.MICRO_APP.isEmpty();
    }

    /**
     * Scans from the end and returns the last non-null fragment. A null list, an empty list or an
     * all-null list gives null.
     */
    private Fragment getLastNotNull(List<Fragment> fragmentList) {
        if (fragmentList != null) {
            for (int i = fragmentList.size() - 1; i >= 0; i--) {
                final Fragment fragment = fragmentList.get(i);
                if (fragment != null) {
                    return fragment;
                }
            }
        }
        return null;
    }

    public void initiateChatEnd() {
    }

    /**
     * View overload so the chat overlay's layout can bind it as a click handler.
     */
    public void initiateChatEnd(View view) {
        initiateChatEnd();
    }

    public void endChat() {

    }

    public void startChat() {
        loadChatWindow();
    }

    /**
     * View overload of startChat for layout click binding. It opens the chat page in the overlay.
     */
    public void startChat(View view) {
        startChat();
    }

    /**
     * Shows the meter at the given URL in the shared overlay.
     */
    public void showHappinessForChat(String happinessURL) {

        loadHappinessMeter(false, happinessURL);

    }

    /**
     * Reads the stored flag into chatLanguageAvailable, and a missing key reads as false.
     */
    private void checkChatLanguageAvailable() {
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.Chat.SHA_PREF_DB, MODE_PRIVATE);
        chatLanguageAvailable = sharedPreferences.getBoolean(Constants.Chat.IS_LANG_AVAILABLE, false);
    }





    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Keeps the draggable chat button at the same relative spot after a rotation or resize.
        // Each margin is stored as a fraction of the free space around the button, clamped to 0–1,
        // and reapplied once the new layout is measured.
        final View chatButton = findViewById(R.id.chat_button);

        final int buttonWidth = chatButton.getWidth();
        final int buttonHeight = chatButton.getHeight();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatButton.getLayoutParams();
        final View container = (View) chatButton.getParent();
        int containerHeight = container.getHeight();
        int containerWidth = container.getWidth();

        // Example: container width 1000, button 100 and left margin 450 give 0.5. If the new width
        // is 1800, the margin becomes 0.5 × 1700 = 850. With zero free space, the ratio is
        // infinite and clamps to 1, or is NaN and later casts to 0.
        float leftMarginRatio = params.leftMargin * 1f / (containerWidth - buttonWidth);
        float topMarginRatio = params.topMargin * 1f / (containerHeight - buttonHeight);

        if (leftMarginRatio < 0) {
            leftMarginRatio = 0f;
        } else if (leftMarginRatio > 1) {
            leftMarginRatio = 1f;
        }

        if (topMarginRatio < 0) {
            topMarginRatio = 0f;
        } else if (topMarginRatio > 1) {
            topMarginRatio = 1f;
        }

        final float finalLeftMarginRatio = leftMarginRatio;
        final float finalTopMarginRatio = topMarginRatio;
        // The delay lets the container take its new size before the margins are recomputed. The
        // button size measured beforehand is reused.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                View chatButton = findViewById(R.id.chat_button);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatButton.getLayoutParams();
                View container = (View) chatButton.getParent();

                params.leftMargin = (int) (finalLeftMarginRatio * (container.getWidth() - buttonWidth));
                params.topMargin = (int) (finalTopMarginRatio * (container.getHeight() - buttonHeight));

                chatButton.setLayoutParams(params);
            }
        }, 100);


        super.onConfigurationChanged(newConfig);
    }

    void setDataToChatSharedPreference(String language) {

        SharedPreferences sharedPreferences = getSharedPreferences(Constants.Chat.SHA_PREF_DB, MODE_PRIVATE);
        // The chat language is written in the background with apply.
        sharedPreferences.edit().putString(Constants.Chat.LANGUAGE_KEY, language).apply();
    }

    private void setContextLocale(Context context, final String localeCode) {
        final Locale locale = new Locale(localeCode);
        final Configuration configuration = context.getResources().getConfiguration();
        // The resource configuration is only changed when the locale actually differs. Its layout
        // direction follows the locale.
        if (!configuration.locale.equals(locale)) {
            configuration.locale = locale;
            configuration.setLayoutDirection(locale);
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
    }

    // The drawer layout always stays left-to-right
    private void forceRTLIfSupported(boolean isRTL) {
        layout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }
}
