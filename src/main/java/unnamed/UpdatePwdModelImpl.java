package unnamed;

/**
 * Model of the forgotten-password screen: the presenter reaches the server itself.
 */
public class UpdatePwdModelImpl implements UpdatePwdContract.UpdatePwdModel {
}
