package unnamed;

/**
 * An empty model of SetPasswordContract: it holds nothing. Nothing creates it; SettingPwdActivity
 * makes a LoginModelImpl as its PasswordModel.
 */
public class SettingPwdModelImpl implements SetPasswordContract.PasswordModel {
}
