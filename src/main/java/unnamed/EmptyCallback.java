package unnamed;

/**
 * 空回调
 */
public class EmptyCallback implements SetPasswordContract.PasswordModel {
}
