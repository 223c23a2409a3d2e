package unnamed;

/**
 * Model of the second bind-phone screen: the presenter reaches the server itself.
 */
public class BindPhoneConfirmModelImpl implements BindPhoneConfirmContract.ConfirmModel {
}
