/*
 * Plugs into a Cordova system web view engine and keeps the hosting MainActivity in step with what
 * the WebView loads. It sends UAE PASS links to the native app or the Play Store, and it serves
 * bundled script assets for one URL marker. It also keeps the activity's own navigation stack in
 * `act.history`. onPageStarted pushes entries and may set `act.clearHis`. doUpdateVisitedHistory
 * and onPageFinished then wipe the WebView history when that flag is set or the page is blank.
 * onPageFinished settles the stack, the `replace` and `backUnTerminated` flags, and whether the
 * title bar shows a back button.
 */
package ae.gov.gallelin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Every callback reads and writes public state on `act`, so the order in which the WebView fires
 * these callbacks decides what the flags hold.
 */
class CordovaWebViewClient extends SystemWebViewClient {
    private final MainActivity act;
    CordovaWebViewClient(SystemWebViewEngine parentEngine,NavigationActivity activity) {
        super(parentEngine);
        // The activity passed in must really be a MainActivity, because the cast throws
        // ClassCastException for any other NavigationActivity.
        act = (MainActivity) activity;
    }


    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view,oldScale,newScale);
    }
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so the
     * result is just whether that lookup succeeds.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String currUrl) {

        // UAE PASS: switch to the on-device flow when the UAE PASS app is installed
        if(currUrl.startsWith(Constants.URL.UAE_PASS_LOGIN_PATTERN)&&currUrl.contains(Constants.URL.UAE_PASS_WEB_ACR)){
            // If the app is missing, this branch does not return, and the URL falls through to the
            // default handling at the end so the web login loads unchanged.
            if(isPackageInstalled(Constants.URL.UAE_PASS_PACKAGE_NAME,act.getPackageManager())){
                // The rewritten URL is loaded as a new navigation, and returning true cancels the
                // original one.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webview.loadUrl(currUrl.replace(Constants.URL.UAE_PASS_WEB_ACR, Constants.URL.UAE_PASS_MOBILE_ACR));
                    }
                });

                return true;
            }

        } else if(currUrl.startsWith("uaepass://")){

            // The uaepass: URI is rebuilt from its scheme, authority, path segments and query.
            // Each query name is copied once with its first value, except successurl and
            // failureurl, which are added again at the end.
            Uri data = Uri.parse(currUrl);
            List<String> segments = data.getPathSegments();
            Set<String> parameters =data.getQueryParameterNames();
            Uri.Builder builder = new Uri.Builder().scheme(data.getScheme())
                    .authority(data.getAuthority());
            for (String segment : segments) {
                builder.appendPath(segment);
            }
            for (String paramName : parameters) {
                if(!"successurl".equals(paramName) && !"failureurl".equals(paramName)) builder.appendQueryParameter(paramName, data.getQueryParameter(paramName));
            }
            data = builder.appendQueryParameter("successurl", "khdaapp://resume_uae_pass?url="+Uri.encode(data.getQueryParameter("successurl")))
                    .appendQueryParameter("failureurl", "khdaapp://resume_uae_pass?url="+Uri.encode(data.getQueryParameter("failureurl"))).build();
            Intent actIntent = new Intent(Intent.ACTION_VIEW);
            actIntent.setData(data);
            // resolveActivity returns null when no installed app handles the rebuilt URI. In that
            // case the Play Store listing for the UAE PASS package is opened, and any exception
            // from that launch is swallowed.
            if(actIntent.resolveActivity(act.getPackageManager())!=null){
                act.startActivity(actIntent);
            }else {
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + Constants.URL.UAE_PASS_PACKAGE_NAME));
                    intent.setPackage("com.android.vending");
                  act.startActivity(intent);
                }catch (Exception e){

                }

            }
            // True is returned whether or not an app was found, so the WebView never tries to load
            // the uaepass: scheme itself.
            return true;
        }
        return super.shouldOverrideUrlLoading(webview,currUrl);
    }
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Everything after the first "khda-app-integration/" is served from the APK assets under
        // www/. For example, a URL ending in khda-app-integration/js/app.js is read from
        // www/js/app.js. It is always labelled as UTF-8 JavaScript.
        if(url.contains("khda-app-integration/")){
            url = "www/"+url.split("khda-app-integration/")[1];
            AssetManager assetManager = act.getAssets();
            InputStream inputStream;
            try{
                inputStream = assetManager.open(url);
                return new  WebResourceResponse("text/javascript", "UTF-8", inputStream);
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        return super.shouldInterceptRequest(view,url);
    }
    /**
     * Runs before onPageFinished for the same navigation. Resetting `clearHis` after the wipe
     * stops the identical block in onPageFinished from clearing again, unless something sets the
     * flag in between.
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        act.replace = false;
        // Any URL containing "uaepass" never triggers the wipe. Loading the javascript: URL
        // replaces window.onload in the current page with an empty function.
        if((act.clearHis||url.equals(Constants.ABOUT_BLANK))&&!url.contains("uaepass")){
            act.cwv.clearHistory();
            act.cwv.loadUrl("javascript: window.onload = function(){};");
            act.clearHis = false;
        }
        super.doUpdateVisitedHistory(view,url,isReload);
    }

    /**
     * Blank pages skip all of this. For other pages, `clearHis` is cleared first and then set
     * again only for an external page that is not a reload.
     */
    @Override
    public void onPageStarted(WebView view, final String url, Bitmap favicon) {
        act.clearHis = false;
        if(!url.equals(Constants.ABOUT_BLANK)){
            act.updateSelection(url);
            act.nativeBridge.invoke("","burgerIcon",new String[]{"true"});
            if(act.isExternal(url)){
                // `isReloadExt` applies to one page start only. It is consumed here so a reload
                // keeps the back history, while any other external page marks the history for
                // wiping.
                if(act.isReloadExt){
                    act.isReloadExt = false;
                }else {
                    act.clearHis = true;
                }

                act.setWebTitle("");
                if(url.startsWith(Constants.URL.E_SERVICE_PORTAL_PATTERN) && !url.startsWith(Constants.URL.PARENT_PATTERN) ){
                    // The title is chosen by `currentLanguage`: the English label when it equals
                    // ENGLISH, and the fixed Arabic string otherwise.
                    if (act.currentLanguage == NavigationActivity.ENGLISH)        act.setWebTitle("EServices Portal");
                    else                                act.setWebTitle("\u0627\u0644\u062f\u062e\u0648\u0644 \u0625\u0644\u0649 \u062e\u062f\u0645\u0627\u062a\u0646\u0627 \u0627\u0644\u0625\u0644\u0643\u062a\u0631\u0648\u0646\u064a\u0629");
                }else if(url.startsWith(Constants.URL.FEEDBACK_PATTERN)){
                    act.setWebTitle(Constants.AccessibilityText.FEEDBACK[act.currentLanguage]);
                }

            }
            // Asks the page's nativeBridge to reset the options menu to three empty entries. The
            // call's return value is written to the JavaScript console.
            act.cwv.loadUrl("javascript:console.log( nativeBridge.invoke('','optionsMenu',['','','']))");
            super.onPageStarted(view,url,favicon);
            // Every external URL is stored as the single token "external". The entry is pushed
            // only when the stack is empty or `act.isDifferent` reports that it differs from the
            // top.
            String historyEntry = url;
            if(act.isExternal(url)){
                historyEntry = "external";
            }
            if(act.history.isEmpty()||act.isDifferent(act.history.peek(),historyEntry)) act.history.push(historyEntry);

            // Offline: handleNetwork(Constants.Network.NET_DISC) runs and the progress bar is left untouched.
            if(!act.networkAvailable){
                act.handleNetwork(Constants.Network.NET_DISC);
                return;
            }
            else         if(!url.contains("file:///android_asset/www")){
                if(act.currentPage ==Constants.PageKeys.WEBVIEW){
                    act.progressBar.setVisibility(View.VISIBLE);
                }
                else act.progressBar.setVisibility(View.INVISIBLE);
            }else {
                act.progressBar.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onPageFinished(WebView view, final String url) {

        // Finish callbacks for any URL other than the WebView's current one are ignored, so none
        // of the state below changes for them.
        if(!url.equals(act.cwv.getUrl())){
            return;
        }
        if(!url.equals(Constants.ABOUT_BLANK)){
            super.onPageFinished(view,url);
            act.progressBar.setVisibility(View.GONE);
        }
        act.replace = false;

        if((act.clearHis||url.equals(Constants.ABOUT_BLANK))&&!url.contains("uaepass")){
            act.cwv.clearHistory();
            act.cwv.loadUrl("javascript: window.onload = function(){};");
            act.clearHis = false;
        }
        /*Hide the heart icon once the new page is loaded*/
        act.showHeart(false,false);


        if(!url.equals(Constants.ABOUT_BLANK)) act.updateSelection(url);
        // The home route embeds the numeric `currentLanguage`; with 0 it is ...index.html#/0/home.
        // Reaching it resets the stack to that one entry.
        if(url.startsWith("file:///android_asset/www/core/index.html#/"+act.currentLanguage+"/home")){
            act.history.clear();
            act.history.push(url);

        }else  if(!url.equals(Constants.ABOUT_BLANK)){
            String historyEntry = url;
            if(act.isExternal(url)){
                historyEntry = "external";
            }
            if(act.history.empty()) {

                act.history.push(historyEntry);
            }
            else if(act.replace(act.history.peek(),historyEntry)){

                act.history.pop();
                act.history.push(historyEntry);
                act.replace = true;
                act.backUnTerminated = act.history.size() > 1;
            }
            else {
                if(act.isDifferent(act.history.peek(),historyEntry)) {

                    act.history.push(historyEntry);
                    act.backUnTerminated = act.history.size() > 1;
                }
            }
        }
        // External pages always end with `backUnTerminated` false, so they go to the branch that
        // does not show the back button.
        if(act.isExternal(url)){
            act.backUnTerminated = false;
        }
        // The back button shows only when `backUnTerminated` holds and the page is neither the
        // language's home route nor blank.
        if(act.backUnTerminated&&!url.equals("file:///android_asset/www/core/index.html#/"+act.currentLanguage+"/home")&&!url.equals(Constants.ABOUT_BLANK) ){

            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    act.titleLayout.showBack(act.currentLanguage);
                    // For a hep, school or ti directory profile whose URL contains
                    // `currentIns[0]`, after a replacement, the bridge is asked again whether that
                    // institution is a favourite.
                    if(act.replace&&(url.contains("/directory/hep/profile?")||url.contains("/directory/school/profile?")||url.contains("/directory/ti/profile?"))
                            && act.nativeBridge.currentIns!=null&&url.contains(act.nativeBridge.currentIns[0])){
                        act.nativeBridge.invoke("","isFavorite",act.nativeBridge.currentIns);
                    }
                }
            });
        }else {
            // A non-blank page that reaches here sets `backUnTerminated` to true. A later page
            // that finishes without touching the flag will then show the back button.
            if(!url.equals(Constants.ABOUT_BLANK)) act.backUnTerminated = true;
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Off the WEBVIEW page, a trailing "external" entry is dropped. Both branches
                    // of the settings check select the SETT side-panel item.
                    if(act.currentPage == Constants.PageKeys.WEBVIEW) act.titleLayout.hideBack(act.currentLanguage);
                    else {

                        if(!act.history.empty()&&act.history.peek().equals("external")) act.history.pop();
                        if(act.currentPage == Constants.PageKeys.SETTINGS) act.changeCurrentSelection(Constants.SidePanel.SETT);
                        else
                            act.changeCurrentSelection(Constants.SidePanel.SETT);
                    }

                    if(act.replace&&(url.contains("/directory/hep/profile?")||url.contains("/directory/school/profile?")||url.contains("/directory/ti/profile?"))
                            && act.nativeBridge.currentIns!=null&&url.contains(act.nativeBridge.currentIns[0])){
                        act.nativeBridge.invoke("","isFavorite",act.nativeBridge.currentIns);
                    }

                }
            });
        }

        // Writes the whole stack to the error log in index order, one entry per line, after every
        // finished page.
        Log.e("history","----------");
        for(int i = 0; i<act.history.size(); i++){
            Log.e("history",act.history.get(i));
        }
    }
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Any load error is reported to the activity as REC_ERR before the engine's own handling
        // runs.
        act.handleNetwork(Constants.Network.REC_ERR);
        super.onReceivedError(view,errorCode,description,failingUrl);
    }



}
