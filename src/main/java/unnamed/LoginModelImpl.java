package unnamed;

/**
 * The login screens' model: the presenters reach the server themselves, so it holds nothing.
 */
public class LoginModelImpl implements LoginContract.LoginModel, SetPasswordContract.PasswordModel {
}
