package unnamed;

/**
 * The set-password screen's model (SetPasswordContract): it holds nothing.
 */
public class SettingPwdModelImpl implements SetPasswordContract.PasswordModel {
}
