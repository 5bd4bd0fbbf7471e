/*
 * Holds app-wide constant values: bilingual text, addresses and address prefixes, setting masks,
 * defaults and preference keys, and integer ids for pages and side-panel entries. Most string
 * arrays pair English text at index 0 with Arabic at index 1, so callers pick an entry by a
 * language index. Several static fields are not final and can be reassigned at runtime, which
 * makes them shared mutable state for the whole process.
 */
package ae.gov.gallelin;

public class Constants{

    /**
     * The standard address of an empty page.
     */
    static final String ABOUT_BLANK = "about:blank";
    public static final int MAX_ZOOM = 145;
    static final String[] NEXT ={"Next","التالي"};

    //Constants related to home module
    static final String[] NEW_SCHOOLS={"Private schools opening soon in Dubai","المدارس الخاصة المتوقع افتتاحها في دبي"};
    static final String[] NO_DATA={"This school is newly established and will be inspected in the third year of operation.","تم افتتاح هذه المدرسة حديثاً وسيتم تطبيق عمليات الرقابة عليها في العام الثالث على تأسيسها"};


    //Constants related to map module
    static final String[] MAP={"Map","الخريطة"};

    /**
     * The values ending in _PATTERN are base address prefixes, distinct from the full page
     * addresses defined beside them.
     */
    public static class URL{
        static final String[] FEEDBACK = {"http://gallelin.gov.ae/khdafeedback/#/en/app/feedback/main",
                "http://gallelin.gov.ae/khdafeedback/#/ar/app/feedback/main"};
        static final String FEEDBACK_PATTERN  = "http://gallelin.gov.ae/khdafeedback/";
        static final String UAE_PASS_LOGIN_PATTERN= "https://id.uaepass.ae";
        static final String E_SERVICE_PORTAL_PATTERN= "https://www.gallelin.gov.ae/";
        static final String PARENT_PATTERN= "https://www.gallelin.gov.ae/khdaparentportal/";
        /**
         * :lang and :path are placeholders to be substituted before use;
         * E_SERVICE_PORTAL_LOGIN_PATH is one value shaped to fill :path.
         */
        static final String E_SERVICE_PORTAL="https://www.gallelin.gov.ae/Portal/App/Lang?lang=:lang&path=:path";
        static final String E_SERVICE_PORTAL_LOGIN_PATH = "page/login";
        static final String PARENT_PORTAL = "https://www.gallelin.gov.ae/khdaparentportal/#/login";
        // A run or test points the chat at this machine through the system property gallelin.chat.url
        static final String CHAT = System.getProperty("gallelin.chat.url", "http://10.101.2.44/VoxChat/start.aspx");
        /**
         * Carries the same :lang placeholder, which must be replaced before the address is opened.
         */
        static final String CAREERS_AT_KHDA = "https://www.gallelin.gov.ae/:lang/careers-at-KHDA";
        static final String UAE_PASS_WEB_ACR ="urn:safelayer:tws:policies:authentication:level:low" ;
        static final String UAE_PASS_MOBILE_ACR ="urn:digitalid:authentication:flow:mobileondevice" ;
        static final String UAE_PASS_PACKAGE_NAME="ae.uaepass.mainapp";


    }

    /**
     * The values 1, 2, 4 and 8 are distinct single bits, so each setting can occupy its own bit of
     * one int without overlap; shakeInf | shake | par, for example, gives 7.
     */
    static class Mask{
        static final int shakeInf = 1;
        public static final int lang = 8;
        static final  int shake = 2;
        static final  int par = 4;
    }




    /**
     * Default values for the settings named in Mask, with par given a separate first-time default
     * of 2.
     */
    static class Def{
        static final int shakeInf = 1;
        public static final int lang = 0;
        static final  int par = 0;
        static final  int shake = 1;
        static final  int parValueDefForFirstTime = 2;

    }

    /**
     * String keys under the same setting names as Mask and Def.
     */
    static class PrefKeys{
        static final String shakeInf = "shakeInfo";
        public static final String lang = "lang";
        static final  String par = "parent";
        static final  String shake = "shake";
    }


    /**
     * Three distinct page ids, 0 to 2.
     */
    static class PageKeys{
        static final int WEBVIEW= 0;
        static final int SETTINGS= 1;
        static final int MAP= 2;
    }



    /**
     * Thirteen consecutive positions from 0 to 12; inserting an entry shifts every later value.
     */
    static class SidePanel{
        static final int HOME= 0;
        static final int DIR= 1;
        static final int FAV= 2;
        static final int PUB= 3;
        static final int EDU_NEWS= 4;
        static final int CONTACT= 5;
        static final int FEEDBACK = 6;
        static final int CONNECT= 7;
        static final int SETT= 8;
        static final int PARENT= 9;
        static final int STUDENT= 10;
        static final int EDUCATORS= 11;
        static final int EDU_PROVIDERS= 12;
    }

    /**
     * Not final, so any code can reassign it.
     */
    public static String INTENT_KEY_STARTUP ="startup";

    /**
     * Also not final, unlike the nested constants.
     */
    public static int SMS_PERMISSION_CODE = 42;

    static class AccessibilityText{
        static final String[] BURGER  ={"menu","القائمة الرئيسية"};
        static final String[] MORE  ={"Options menu","قائمة الخيارات"};
        static final String[] REM_FAV  ={"Remove favorite","حذف من قائمة المفضلة"};
        static final String[] ADD_FAV ={"Add favorite","أضف لقائمة المفضلة"};
        static final String[] LOGO ={"KHDA Dubai logo  image","شعار هيئة المعرفة صورة"};
        static final String[] LANG_SWI_BTNS  ={"English","العربية"};
        static final String[] SKYLINE  ={"Heading Photo image","صورة ترويسة صورة"};
        static final String[] FEEDBACK  ={"Feedback","الآراء والمقترحات"};
        public static final String[] BACK ={"back","العودة"};

    }

     /**
      * NET_DISC_MSG and REC_ERR_MSG hold identical text; REC_ERR (0) and NET_DISC (1) are the
      * codes that tell the two cases apart.
      */
     static class Network{
         static final String[] NET_DISC_MSG ={"The internet is disconnected on your device. Please check your internet","يتم قطع الانترنت على الجهاز الخاص بك . يرجى التحقق من الإنترنت"};
         static final String[] REC_ERR_MSG  ={"The internet is disconnected on your device. Please check your internet","يتم قطع الانترنت على الجهاز الخاص بك . يرجى التحقق من الإنترنت"};
         static final String[] RELOAD  ={"Retry","إعادة المحاولة"};
         static final int REC_ERR = 0;
         static final int NET_DISC = 1;
    }

    /**
     * These three statics are not final and persist for the life of the process, so every class
     * reading them shares one value.
     */
    static int pref;
    static int MAP_REQ_CODE = 0;
    static boolean mapFromHome  = false;

     static class Chat{
         static final String[] AUTOMATIC_CLOSED = {"Chat has ended.", "انتهت دردشة"};
         static final String[] NO_OPERATOR_FOUND = {"Operator not available.", "مشغل غير متوفر"};
         static final String[] CLOSE_BUTTON_PRESSED = {"Chat has ended." , "انتهت دردشة"};
         static final String[] WEBSITE_NOT_FOUND = {"Live chat services not available.", "خدمات الدردشة الحية غير متوفرة"};
         static final String[] USER_BLOCKED ={"User is blocked.","المستخدم ممنوع"};
         static final String[] ARE_YOU_SURE ={"Are you sure you want to end chat?","هل أنت متأكد أنك تريد إنهاء الدردشة؟"};
         /**
          * Unlike its sibling arrays, this reference is not final and can be swapped for another
          * array.
          */
         static String[] NETWORK_ERROR  ={"Network not available","الشبكة غير متاحة"};


         /**
          * Both chat addresses are written without a scheme.
          */
         static final String URL_ARABIC ="testing.webgreeter.com/khdamobiledemo1/ar";
         static final String URL_ENGLISH ="testing.webgreeter.com/khdamobiledemo2/en";
         static final String LANGUAGE_KEY ="language_key";
         static final String IS_LANG_AVAILABLE ="isLanguageIdAvailable";
         static final String SHA_PREF_DB ="language_preference";
         /**
          * Uses the C-style array declarator; its type is the same String[] as the other arrays.
          */
         static final String END_CHAT[] ={"End Chat","نهاية المحادثة"};
     }

    /**
     * MICRO_APP, MICRO_APP_DISPLAY and LANGUAGE are not final, so they can be reassigned, for
     * example to follow the current language.
     */
    static class  HappinessMeter {

         public static final String URL = "https://happinessmeterqa.dubai.gov.ae/HappinessMeter2/MobilePostDataService";
        static final String SERVICE_PROVIDER = "KHDA";
        static final String SECRET = "YOUR_HAPPINESS_METER_SECRET";
        static final String APP_ID = "YOUR_HAPPINESS_METER_APP_ID";
        static final String APP_URL = "https://gallelin.gov.ae/";
        static String MICRO_APP = "KHDA";
        static String MICRO_APP_DISPLAY = "KHDA";
        static String LANGUAGE = "en";
        static final String APP_NOTES = "KHDA Mobile App";
        static final String BG_COLOR = "#18aeaf";
        static final String APP_PLATFORM = "ANDROID";
        static final String APP_TYPE = "SMARTAPP";
        static final String CLIENT_ID = "YOUR_HAPPINESS_METER_CLIENT_ID";
    }

     static class MicroApps{
        /**
         * Holds three elements rather than the usual two, so an index of 2 is valid only for this
         * array.
         */
        static final String[] PARENT_PORTAL= {"Parents","Parents","\u0623\u0648\u0644\u064a\u0640\u0640\u0627\u0621 \u0627\u0644\u0623\u0645\u0640\u0648\u0631"};
    }

      /**
       * LOC_EVENT is an event name string kept next to the token.
       */
      static class MixPanel{
        static final String TOKEN ="YOUR_MIXPANEL_TOKEN" ;
        static final String LOC_EVENT= "Opened Map from Location" ;
    }
}
