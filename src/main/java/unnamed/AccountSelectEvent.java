package unnamed;

import com.galtator.pro.bean.LoginCredential;

/**
 * Posted when a saved account is picked from the login screen's account list.
 */
public class AccountSelectEvent {
    private final LoginCredential credential;

    public AccountSelectEvent(LoginCredential credential) {
        this.credential = credential;
    }

    public LoginCredential getCredential() {
        return credential;
    }
}
