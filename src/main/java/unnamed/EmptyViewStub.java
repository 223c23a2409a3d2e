package unnamed;

public class EmptyViewStub implements EmailContract.EmailPresenter {
}
