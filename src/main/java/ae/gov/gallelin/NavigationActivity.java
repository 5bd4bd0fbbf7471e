/*
 * Base Cordova activity that hosts the Cordova web view (cwv) and a second plain WebView (nwv)
 * inside a drawer layout with a side panel and a custom title bar. onCreate sets up the content
 * view, the drawer listener, both web views with their JavaScript bridges, and the language taken
 * from the stored preferences. changeLanguage mirrors the title bar and moves the drawer between
 * left (English) and right (Arabic), and moveActivity slides the main view alongside the drawer.
 * currentPage decides which web view gets the title, the focus and a reload. The network receiver
 * is registered in onResume and unregistered in onPause, and the "more" popup turns the menuItems
 * and menuActions arrays into JavaScript calls on cwv.
 */
package ae.gov.gallelin;

import android.app.AlertDialog;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

/*
  Base Activity For the Side Panel Navigation Model
 */

public class NavigationActivity extends CordovaActivity {

    /**
     * Drawer gravities; sidePanelDirection holds one of them and decides the sign of every slide
     * offset passed to moveActivity.
     */
    protected final static int LEFT = Gravity.LEFT, RIGHT = Gravity.RIGHT;//Directions

    /**
     * LEFT while English is active and RIGHT while Arabic is active; only changeLanguage switches
     * it.
     */
    protected int sidePanelDirection = LEFT;


    protected SystemWebView cwv;

    /**
     * Also used as an index into the Constants.Network text arrays and passed as the stored
     * language setting.
     */
    protected final static int ENGLISH = 0, ARABIC = 1;

    protected int currentLanguage = ENGLISH;


    /**
     * Compared with Constants.PageKeys.WEBVIEW and MAP to choose which web view receives the
     * title, focus and reload.
     */
    protected int currentPage;
    protected DrawerLayout layout;

    protected RelativeLayout mainView;
    protected LinearLayout sidePanel;
    protected ListView sidePanelList;
    protected NativeBridge nativeBridge;
    protected NativePageBridge nativePageBridge;
    protected NetworkChangeReceiver receiver;
    protected Toolbar titleBar;
    protected LinearLayout container;
    protected AlertDialog dialog;
    protected ToolbarLayout titleLayout;
    /**
     * Written by NetworkChangeReceiver on every connectivity broadcast; onCreate starts it at
     * true.
     */
    protected boolean networkAvailable;
    protected WebView nwv;
    protected ProgressBar progressBar;
    FontTextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        networkAvailable = true;
        super.onCreate(savedInstanceState);

        // The drawer layout becomes the content view first; init() then builds appView, and the
        // createViews override below leaves this content view in place.
        setContentView(R.layout.layout_navigation_drawer_activity);


        if (appView == null) {
            init();
        }

        progressBar=findViewById(R.id.progress);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this,R.color.pink), PorterDuff.Mode.SRC_IN);

        // A new, empty history stack is made on every onCreate.
        history = new Stack<>();

        layout = findViewById(R.id.layout);
        ActionBarDrawerToggle toggle=new ActionBarDrawerToggle(this,layout,R.string.side_panel_open,R.string.side_panel_closed) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // slideOffset runs from 0 (closed) to 1 (open); for a right-hand panel it is
                // negated, so 0.5 becomes -0.5 and the main view moves left by half the panel
                // width.
                float offset = slideOffset;


                if (sidePanelDirection != LEFT) {
                    offset = -offset;


                }


                moveActivity(offset);

                // Detach the side panel once the drawer is fully closed, if requested
                if(removeSidePanel&&slideOffset==0){
                    // A child count of 2 means the main view and the panel are both still
                    // attached, so the panel is removed only once.
                    if(layout.getChildCount()==2){
                        layout.removeView(sidePanel);
                    }

                }

            }

            @Override
            public void onDrawerOpened(View drawerView) {

                // While the panel is open, cwv gives up focus so the page stops taking key input.
                cwv.setFocusable(false);
                cwv.clearFocus();

                super.onDrawerOpened(drawerView);

            }

            @Override
            public void onDrawerClosed(View drawerView) {

                // Focus goes back to cwv only when the web page is the current page.
                if (currentPage == Constants.PageKeys.WEBVIEW) {
                    cwv.setFocusableInTouchMode(true);
                    cwv.setFocusable(true);
                    cwv.requestFocus();

                }
                super.onDrawerClosed(drawerView);

                // A language switch requested from the side panel waits until the drawer has
                // closed; the flag is then cleared so the switch runs once.
                if(sideLanChange){
                    changeLangFromSidePanel();
                    sideLanChange=false;
                }


            }
        };
        layout.setDrawerListener(toggle);

        // A transparent scrim and zero elevation let the main view slide beside the panel instead
        // of being dimmed under it.
        layout.setScrimColor(ContextCompat.getColor(this,android.R.color.transparent));
        layout.setDrawerElevation(0);

        titleBar = findViewById(R.id.title_bar);

        titleView = titleBar.findViewById(R.id.title);


        container = findViewById(R.id.container);

        // Valid only after init() has created appView.
        cwv = (SystemWebView) appView.getEngine().getView();


        mainView = findViewById(R.id.main_view);

        sidePanel = findViewById(R.id.side_panel);
        sidePanelList = findViewById(R.id.side_panel_list);


        receiver = new NetworkChangeReceiver(this, this);


        // The cast needs this activity to be a MainActivity; any other subclass fails here with a
        // ClassCastException.
        nativeBridge = new NativeBridge((MainActivity) this, this);
        cwv.addJavascriptInterface(nativeBridge, "nativeBridge");
        cwv.setWebViewClient(new CordovaWebViewClient((SystemWebViewEngine) appView.getEngine(), this));



        WebSettings cwvSettings = cwv.getSettings();

        // Lets pages loaded from file URLs reach other file URLs.
        cwvSettings.setAllowFileAccessFromFileURLs(true);


        cwvSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        cwv.setOverScrollMode(View.OVER_SCROLL_NEVER);


        // Second web view: JavaScript and DOM storage on, file-URL cross access off; reloadPressed
        // reloads it when currentPage is MAP.
        nwv=new WebView(this);
        final WebSettings nwvSettings=nwv.getSettings();

        nwvSettings.setJavaScriptEnabled(true);
        nwvSettings.setDomStorageEnabled(true);
        nwvSettings.setAllowFileAccessFromFileURLs(false);
        nwvSettings.setAllowUniversalAccessFromFileURLs(false);


        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);

        // setAcceptThirdPartyCookies exists from Lollipop on, hence the version check.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            cm.setAcceptThirdPartyCookies(nwv,true);

        }

        nativePageBridge=new NativePageBridge((MainActivity) this, this);

        // Gets cwv's layout params, which createViews set to match the parent.
        nwv.setLayoutParams(cwv.getLayoutParams());


        // Pages in nwv see the same "nativeBridge" name as cwv, but it is backed by
        // NativePageBridge.
        nwv.addJavascriptInterface(nativePageBridge,"nativeBridge");

        nwv.setWebViewClient(new NativeWebviewClient(this));


        titleLayout=titleBar.findViewById(R.id.title_lin_lay);

        // Bit 8 of the preferences holds the language (0 = English, 1 = Arabic)
        changeLanguage((Constants.pref&Constants.Mask.lang)/Constants.Mask.lang);





    }


    /**
     * Cordova would make its web view the whole content view, dropping the drawer layout. Here it
     * only gets full-size layout params, and MainActivity places it in the container.
     */
    @Override
    protected void createViews() {
        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Stores the choice through nativeBridge first, then sets the title font language, mirrors the
     * title bar and moves the drawer gravity only when the side actually changes, swaps the panel
     * shadow views, and finally moves the main view to match the drawer state.
     */
    protected void changeLanguage(int lan) {


        nativeBridge.changeSetting(lan,Constants.Mask.lang,Constants.PrefKeys.lang);

        if (lan == ENGLISH) {
            titleView.setLanguage("en-us");

            currentLanguage = lan;



            // The check matters because changeTitleLayout reverses the children on every call, so
            // a second call for the same language would undo the mirroring.
            if (sidePanelDirection != LEFT) {
                changeTitleLayout(titleLayout,lan);

                sidePanelDirection = LEFT;

                DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) sidePanel.getLayoutParams();

                params.gravity = sidePanelDirection;
                sidePanel.setLayoutParams(params);

            }
            sidePanel.findViewById(R.id.ara_pan_sha).setVisibility(View.GONE);
            sidePanel.findViewById(R.id.eng_pan_sha).setVisibility(View.VISIBLE);

        }else if (lan == ARABIC) {
            titleView.setLanguage("ar-ae");

            currentLanguage = lan;

            if (sidePanelDirection != RIGHT) {
                changeTitleLayout(titleLayout,lan);

                sidePanelDirection = RIGHT;
                DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) sidePanel.getLayoutParams();

                params.gravity = sidePanelDirection;
            }

            sidePanel.findViewById(R.id.ara_pan_sha).setVisibility(View.VISIBLE);
            sidePanel.findViewById(R.id.eng_pan_sha).setVisibility(View.GONE);


        }

        // With the drawer open, switching to Arabic gives direction RIGHT and moveActivity(-1),
        // which shifts the main view left by the full panel width; with it closed the shift is
        // reset to 0.
        if (layout.isDrawerOpen(sidePanel)) {

            moveActivity(sidePanelDirection != LEFT ? -1 : 1);
        } else {
            moveActivity(0);
        }



    }


    /**
     * Copies the children into a list before removeAllViews clears them, then adds them back in
     * reverse, so [a, b, c] becomes [c, b, a].
     */
    private void changeTitleLayout(LinearLayout layout,int lan){

        List<View> children = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            children.add(layout.getChildAt(i));
        }

        // The arrow is picked before the reversal: the first child for Arabic, the last for
        // English. That child must be an ImageView or the cast fails.
        ImageView img = (ImageView) children.get(lan == ARABIC ? 0 : children.size() - 1);
        if (lan == ENGLISH) {

            img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp));

        } else {
            img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_forward_white_24dp));

        }

        // Re-add the children in reverse order to mirror the title bar
        layout.removeAllViews();
        for (int i = children.size() - 1; i >= 0; i--) {
            layout.addView(children.get(i));

        }

    }



    /**
     * The View argument is not used; the signature fits an XML onClick handler.
     */
    public void toggleSidePanel(View v) {
        if (layout.isDrawerOpen(sidePanel)) {
            layout.closeDrawer(sidePanel);
        } else {
            layout.openDrawer(sidePanel);
        }
    }

    /**
     * Last title reported by the web page, kept even while a native page is shown.
     */
    CharSequence title = "";

    /**
     * The web title is stored every time but shown only while the web page is current; setNatTitle
     * below does the opposite.
     */
    public void setWebTitle(CharSequence title) {
        this.title = title;

        if (currentPage == Constants.PageKeys.WEBVIEW)

            setTitle(title);

    }
    public void updateSelection(String path){

    }

    public void setNatTitle(CharSequence title) {
        if (currentPage != Constants.PageKeys.WEBVIEW)
            setTitle(title);
    }

    /**
     * Shows the title in the custom title view as well as the activity title; the resource-id
     * overload below routes through here.
     */
    @Override
    public void setTitle(CharSequence title) {

        titleView.setText(title);
        super.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getResources().getString(titleId));
    }









    /**
     * Pairs with the registration in onResume; an open popup is also dismissed when leaving.
     */
    protected void onPause() {
        unregisterReceiver(receiver);

        super.onPause();

        if (pwindo != null && pwindo.isShowing()) {
            pwindo.dismiss();
        }

    }

    protected void onResume() {

        // A fresh registration on every resume, matched by the unregister in onPause.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, intentFilter);
        super.onResume();
    }


    /**
     * Read in onDrawerSlide: when true, the panel is detached once the drawer reaches offset 0.
     */
    boolean removeSidePanel = false;

    /**
     * Every load error leads to the same REC_ERR dialog; the error code, text and URL are not
     * used.
     */
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        handleNetwork(Constants.Network.REC_ERR);

    }


    /**
     * Turns the slide fraction into pixels: a 300 px panel at offset 0.5 gives a 150 px shift, and
     * a negative offset shifts left.
     */
    private void moveActivity(float offset) {

        int panelWidth = (int) (sidePanel.getWidth() * offset);




        // From Honeycomb on, the view is translated; older versions fake the shift with padding.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            mainView.setTranslationX(panelWidth);
            layout.requestLayout();

        } else {
            if (offset > 0) {
                mainView.setPadding(panelWidth, 0, -panelWidth, 0);
            } else if (offset < 0) {
                mainView.setPadding(panelWidth, 0, -panelWidth, 0);
            } else {
                mainView.setPadding(0, 0, 0, 0);

            }
        }

    }


    /*
    Navigation History

     */


    protected Stack<String> history;

    boolean clearHis = false;

    boolean isReloadExt = false;

    boolean replace;


    protected boolean isDifferent(String urlToLoad, String fromHistory) {

        return !((urlToLoad.split("\\?")[0].replace("#/1/", "#/0/")).equals(fromHistory.split("\\?")[0].replace("#/1/", "#/0/")));
    }

    protected boolean replace(String urlToLoad, String fromHistory) {
        return ((urlToLoad.split("\\?")[0].replace("#/1/", "#/0/")).equals(fromHistory.split("\\?")[0].replace("#/1/", "#/0/")));
    }

    public boolean isExternal(String url) {

        return !(url.startsWith("file:///"));
    }

    /**
     * Prefix check against the portal's https address.
     */
    public boolean isExternalPortal(String url) {

        return (url.startsWith("https://www.gallelin.gov.ae/")||url.startsWith("https://www.gallelin.gov.ae/khdaparentportal/"));
    }


    boolean backUnTerminated = true;


    /**
     * The one popup shared by more(), onPause, onConfigurationChanged and the item touch
     * listeners.
     */
    PopupWindow pwindo;



    /**
     * Set to true when the side panel asks for a language change; read and cleared in
     * onDrawerClosed.
     */
    boolean sideLanChange=false;

    /**
     * Empty hook; a subclass supplies the language switch that runs after the drawer closes.
     */
    protected void changeLangFromSidePanel(){


    }

    public void more(View v){
        more(true);
    }
    /**
     * Builds a new popup each call from the item array for the current language, then places it 10
     * px inside the visible frame: top-right for English, top-left for Arabic.
     */
    public void more(boolean animate) {
        Rect visibleRect = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(visibleRect);


        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        LinearLayout container = (LinearLayout) layoutInflater.inflate(R.layout.popup_layout, null, false);


        // Item i of either title array runs menuActions[i], so the three arrays must stay the same
        // length and order.
        String[] arr= (currentLanguage == ENGLISH ? menuItems : arMenItems);

        for (int i = 0; i < arr.length; i++) {
            LinearLayout item = (LinearLayout) layoutInflater.inflate(R.layout.popup_item, container, false);

            FontTextView tv = item.findViewById(R.id.item);
            tv.setText(arr[i]);
            container.addView(item);

            if (currentLanguage == ENGLISH) {
                tv.setLanguage("en-us");

            } else {
                tv.setLanguage("ar-ae");
            }

           setClickListener(tv, i);
        }

        // A focusable popup with a background drawable closes when the user touches outside it.
        pwindo = new PopupWindow(container, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        pwindo.setBackgroundDrawable(new BitmapDrawable());
        pwindo.setOutsideTouchable(true);



        if (currentLanguage == ENGLISH) {

            if(animate){
                pwindo.setAnimationStyle(R.style.popup);
            }else{
                pwindo.setAnimationStyle(R.style.popup_nostart);
            }
            // With RIGHT gravity, x is measured from the right edge: a decor width of 1080 and a
            // visible right edge of 1080 give x = 10.
            pwindo.showAtLocation(new View(this), Gravity.TOP | Gravity.RIGHT, window.getDecorView().getWidth() - visibleRect.right + 10, visibleRect.top + 10);


        } else {

            if(animate){
                pwindo.setAnimationStyle(R.style.popup_ar);
            }else{
                pwindo.setAnimationStyle(R.style.popup_nostart);
            }

            pwindo.showAtLocation(new View(this), Gravity.TOP | Gravity.LEFT, visibleRect.left+10, visibleRect.top + 10);

        }
    }

    /**
     * Empty by default; while menuItems is empty, invalidateMore hides the more button.
     */
    String[] menuItems = new String[]{}, arMenItems = new String[]{};
    String[] menuActions = new String[]{};


    /**
     * Highlights the item on touch down; on touch up it restores white, runs the matching action
     * as JavaScript in cwv and closes the popup. Returning true consumes every touch event.
     */
    public void setClickListener(final View tv1, final int position) {
        tv1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.side_list_sel_bg));
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

                        cwv.loadUrl("javascript: " + menuActions[position]);

                        pwindo.dismiss();


                        break;
                }

                return true;
            }
        });
    }


    @Override
    public boolean isChangingConfigurations() {

        return super.isChangingConfigurations();

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Re-show the popup menu after a configuration change so it is placed correctly
        if(pwindo!=null&&pwindo.isShowing()){


            // The popup closes without an exit animation and opens again after 100 ms through
            // more(false), which measures the new visible frame and uses no entry animation.
            pwindo.setAnimationStyle(R.style.popup_no);
            pwindo.dismiss();


            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    more(false);
                }
            },100);


        }


        super.onConfigurationChanged(newConfig);
    }




    /**
     * Empty hook for subclasses.
     */
    public void showHeart(final boolean show, final boolean activeHeart) {

    }



    public void invalidateMore() {
        // Posted to the UI thread so that callers on other threads can use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The more button shows only on the web page and only when at least one menu item
                // exists.
                if (currentPage == Constants.PageKeys.WEBVIEW && menuItems.length > 0) {

                    titleLayout.showMore(currentLanguage);

                } else {
                    titleLayout.hideMore(currentLanguage);
                }


            }
        });
    }




    /**
     * Picks the message for the error type in the current language; any other type keeps the
     * English "Network error" title. The button label is always the localized reload text.
     */
    public void handleNetwork(int type){
        String title = "Network error";
        String resButton = Constants.Network.RELOAD[currentLanguage];

        if (type == Constants.Network.REC_ERR) {
            title = Constants.Network.REC_ERR_MSG[currentLanguage];
        } else if (type == Constants.Network.NET_DISC) {

            title = Constants.Network.NET_DISC_MSG[currentLanguage];
        }

        showDialog(title, resButton);


    }





    /**
     * Reloads only the web view behind the current page; other pages are left alone.
     */
    public void reloadPressed() {
        if(currentPage==Constants.PageKeys.WEBVIEW){
            cwv.reload();
        }else if(currentPage==Constants.PageKeys.MAP){
            nwv.reload();
        }

    }

    void showDialog(String info, String res) {
        KHDALibrary.showNetworkDialog(this,info,res);
    }



}
