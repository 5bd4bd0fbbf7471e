/* Stand-in for the government happiness meter SDK (not served): what a vote is about. */
package ae.dsg.happiness;

public class VotingRequest {
    Application application;
    Transaction transaction;
    Header header;
    User user;

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
