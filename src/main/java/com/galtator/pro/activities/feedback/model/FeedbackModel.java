/*
 * Empty feedback model implementation with no state or behavior.
 */
package com.galtator.pro.activities.feedback.model;

import com.galtator.pro.activities.feedback.contract.FeedbackContract;

public class FeedbackModel implements FeedbackContract.Model {
}
