package unnamed;

/**
 * Model of the nickname screen: ProfileUpdater reaches the server itself.
 */
public class ProfileModel implements EditProfileContract.EditProfileModel {
}
