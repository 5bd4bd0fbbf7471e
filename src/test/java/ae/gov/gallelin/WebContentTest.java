package ae.gov.gallelin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;

import org.junit.Test;

/** UAE PASS, bundled scripts, text zoom; and the pages that the app loads. */
public class WebContentTest extends AppTestBase {
    /**
     * An authorize URL carrying the web ACR; the on-device flow must swap it for the mobile ACR in
     * place.
     */
    private static final String LOGIN = "https://id.uaepass.ae/idshub/authorize?acr_values=" + Constants.URL.UAE_PASS_WEB_ACR;
    private static final String UAEPASS_LINK = "uaepass://digitalid/auth?x=1&successurl=https%3A%2F%2Fok.example%2Fa&failureurl=https%3A%2F%2Fno.example%2Fb";

    /**
     * Registers the package with Robolectric's package manager so the app sees it as installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(act.getPackageManager()).installPackage(info);
    }

    @Test
    public void uaePassLoginTakesTheOnDeviceFlowWhenTheAppIsInstalled() {
        start(0);
        act.cwv.loadUrl(LOGIN);
        // Without the UAE PASS app the client must not take over, and the loaded URL stays
        // unchanged.
        assertFalse(client().shouldOverrideUrlLoading(act.cwv, LOGIN));
        assertEquals(LOGIN, url());

        install(Constants.URL.UAE_PASS_PACKAGE_NAME);
        assertTrue(client().shouldOverrideUrlLoading(act.cwv, LOGIN));
        assertEquals(LOGIN.replace(Constants.URL.UAE_PASS_WEB_ACR, Constants.URL.UAE_PASS_MOBILE_ACR), url());
    }

    @Test
    public void uaePassLinksReturnThroughKhdaappAndGoToTheAppElseToTheStore() throws Exception {
        start(0);
        assertTrue(client().shouldOverrideUrlLoading(act.cwv, UAEPASS_LINK));
        Intent store = shadowOf(act).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=ae.uaepass.mainapp", store.getDataString());

        ComponentName uaePass = new ComponentName(Constants.URL.UAE_PASS_PACKAGE_NAME, "Main");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("uaepass");
        // Adds an activity in the UAE PASS package with a VIEW/DEFAULT filter for the uaepass
        // scheme, so the link now resolves to the app.
        shadowOf(act.getPackageManager()).addActivityIfNotPresent(uaePass);
        shadowOf(act.getPackageManager()).addIntentFilterForActivity(uaePass, links);
        assertTrue(client().shouldOverrideUrlLoading(act.cwv, UAEPASS_LINK));
        Uri handed = shadowOf(act).getNextStartedActivity().getData();
        assertEquals("uaepass", handed.getScheme());
        assertEquals("1", handed.getQueryParameter("x"));
        assertEquals("khdaapp://resume_uae_pass?url=https%3A%2F%2Fok.example%2Fa", handed.getQueryParameter("successurl"));
        assertEquals("khdaapp://resume_uae_pass?url=https%3A%2F%2Fno.example%2Fb", handed.getQueryParameter("failureurl"));
    }

    @Test
    public void bundledScriptsAreServedFromAssets() throws Exception {
        start(0);
        WebResourceResponse served = client().shouldInterceptRequest(act.cwv,
                "https://www.gallelin.gov.ae/khda-app-integration/startup/index.html");
        // The path after khda-app-integration/ maps to www/ in assets. Even an .html file comes
        // back typed text/javascript, and the asset and the response are compared by their
        // available byte count.
        assertEquals("text/javascript", served.getMimeType());
        try (InputStream asset = act.getAssets().open("www/startup/index.html")) {
            assertEquals(asset.available(), served.getData().available());
        }

        WebResourceResponse missing = client().shouldInterceptRequest(act.cwv,
                "https://www.gallelin.gov.ae/khda-app-integration/js/none.js");
        // A path with no asset must give either null or a response that is not typed as script.
        assertTrue(missing == null || !"text/javascript".equals(missing.getMimeType()));
    }

    @Test
    public void nativePagesGetTheBodySizeOfTheirTextZoom() {
        start(0);
        WebViewClient nativeClient = shadowOf(act.nwv).getWebViewClient();
        // Pairs of set and expected zoom. 200 must be capped to 145, while 130, 101 and 100 are
        // kept, and each pair maps to the class at the same index.
        int[][] zooms = {{200, 145}, {130, 130}, {101, 101}, {100, 100}};
        String[] classes = {"xxlarge", "xlarge", "large", "small"};
        for (int i = 0; i < zooms.length; i++) {
            act.nwv.getSettings().setTextZoom(zooms[i][0]);
            nativeClient.onPageFinished(act.nwv, "file:///android_asset/www/settings/settings.html");
            assertEquals(zooms[i][1], act.nwv.getSettings().getTextZoom());
            // onPageFinished must load a javascript: URL that removes exactly four size classes
            // and ends by adding the class for the zoom.
            assertTrue(act.nwv.getUrl().endsWith("classList.add('" + classes[i] + "');"));
            assertEquals(4, act.nwv.getUrl().split("classList.remove").length - 1);
        }
    }

    @Test
    public void thePagesThatTheAppLoadsAreBundled() throws Exception {
        start(0);
        for (String page : new String[]{"startup/index.html", "core/index.html", "settings/settings.html", "shakemap/gmap.html"}) {
            // open throws IOException for a missing page, which fails the test.
            act.getAssets().open("www/" + page).close();
        }
    }
}
