package unnamed;

/**
 * Model of the registration code screen: the presenter reaches the server itself.
 */
public class AccountModel implements AccountContract.Model {
}
