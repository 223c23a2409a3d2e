package unnamed;

/**
 * Model of the VIP detail screen: the presenter reaches the server itself.
 */
public class UserInfoModelImpl implements UserInfoContract.UserInfoModel {
}
