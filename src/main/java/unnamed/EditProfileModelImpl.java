package unnamed;

/**
 * Model of the profile picture screens: ProfileUpdater reaches the server itself.
 */
public class EditProfileModelImpl implements EditProfileContract.EditProfileModel {
}
