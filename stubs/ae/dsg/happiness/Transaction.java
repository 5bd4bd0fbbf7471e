/* Stand-in for the government happiness meter SDK (not served): a service transaction voted on. */
package ae.dsg.happiness;

public class Transaction {
    String gessEnabled;
    String notes;
    String serviceDescription;
    String channel;
    String serviceCode;
    String transactionID;

    public void setGessEnabled(String gessEnabled) {
        this.gessEnabled = gessEnabled;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }
}
