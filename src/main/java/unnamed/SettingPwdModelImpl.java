package unnamed;

/**
 * The set-password screen's model (LoginContract2): it holds nothing.
 */
public class SettingPwdModelImpl implements LoginContract2.LoginModel {
}
