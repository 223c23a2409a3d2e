/*
 * Builds the feedback request and sends it. The FeedbackBean fields go into a map, and the
 * optional bitmap is added as Base64 of its JPEG bytes. The map is serialized to JSON and
 * encrypted with DesCrypto.encryptWithTimestamp before apiService.feedback sends it.
 * FeedbackSubmitCallback handles the response.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.ArrayMap;

import com.galtator.networklibrary.DesCrypto;
import com.galtator.pro.bean.FeedbackBean;
import com.galtator.pro.network.ApiClient;
import com.galtator.pro.utils.Base64Utils;
import com.galtator.pro.utils.BitmapUtils;
import com.galtator.utillibrary.JsonSerializer;

import java.util.Map;

public class FeedbackSubmitter extends FeedbackContract.Presenter {
    @Override
    public void submitFeedback(FeedbackBean feedbackBean, Bitmap bitmap) {
        Map<String, Object> feedbackRequest = new ArrayMap<>();

        feedbackRequest.put("mobilePhone", feedbackBean.getMobilePhone());
        feedbackRequest.put("userId", feedbackBean.getUserId());
        feedbackRequest.put("phoneSystemVersion", feedbackBean.getPhoneSystemVersion());
        feedbackRequest.put("phoneBrand", feedbackBean.getPhoneBrand());
        feedbackRequest.put("phoneModel", feedbackBean.getPhoneModel());
        feedbackRequest.put("feedbackContent", feedbackBean.getFeedbackContent());
        feedbackRequest.put("contactWay", feedbackBean.getContactWay());
        // Without a bitmap, feedbackImg is sent as an empty string rather than left out of the
        // map.
        feedbackRequest.put("feedbackImg", bitmap == null ? "" : Base64Utils.encodeBase64(BitmapUtils.compressToBytes(bitmap, Bitmap.CompressFormat.JPEG)));

        ApiClient.getInstance().executeRequest(
                new FeedbackSubmitCallback(this),
                ApiClient.apiService.feedback(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(feedbackRequest)))
        );
    }
}
