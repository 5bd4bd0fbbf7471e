/* Stand-in for the government happiness meter SDK (not served): the voting request's header. */
package ae.dsg.happiness;

public class Header {
    String timeStamp;
    String themeColor;
    String serviceProvider;
    String microAppDisplay;
    String microApp;

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public void setServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public void setMicroAppDisplay(String microAppDisplay) {
        this.microAppDisplay = microAppDisplay;
    }

    public void setMicroApp(String microApp) {
        this.microApp = microApp;
    }
}
