/* Stand-in for the government happiness meter SDK (not served): the voter, anonymous here. */
package ae.dsg.happiness;

public class User {
}
