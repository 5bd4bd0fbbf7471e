/* Stand-in for the government happiness meter SDK (not served): the application being voted on. */
package ae.dsg.happiness;

public class Application {
    final String applicationId;
    final String url;
    final String type;
    final String platform;
    String notes;

    public Application(String applicationId, String url, String type, String platform) {
        this.applicationId = applicationId;
        this.url = url;
        this.type = type;
        this.platform = platform;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
