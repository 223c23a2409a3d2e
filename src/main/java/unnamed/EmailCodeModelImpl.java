package unnamed;

public class EmailCodeModelImpl implements EmailContract.EmailCodeModel {
}
