package unnamed;

/**
 * 空回调
 */
public class EmptyCallback implements LoginContract2.LoginModel {
}
