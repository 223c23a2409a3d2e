package unnamed;

/**
 * Implements the model with no overrides, so it adds no behavior of its own.
 */
public class FeedbackModelImpl implements FeedbackContract.FeedbackModel {

}
