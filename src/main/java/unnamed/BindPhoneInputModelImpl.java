package unnamed;

/**
 * Model of the first bind-phone screen: the presenter reaches the server itself.
 */
public class BindPhoneInputModelImpl implements BindPhoneInputContract.InputModel {
}
