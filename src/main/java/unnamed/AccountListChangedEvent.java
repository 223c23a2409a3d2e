package unnamed;

/**
 * Posted when a saved account is deleted from the login screen's account list.
 */
public class AccountListChangedEvent {
}
