package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.ArrayMap;

import com.galtator.networklibrary.ApiResult;
import com.galtator.networklibrary.DesCrypto;
import com.galtator.pro.MyApp;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.network.ApiClient;
import com.galtator.pro.utils.Base64Utils;
import com.galtator.pro.utils.BitmapUtils;
import com.galtator.pro.utils.ToastUtils;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.ConfigStore;

import java.util.Map;

/**
 * 修改昵称和头像的 Presenter
 */
public class ProfileUpdater extends EditProfileContract.EditProfilePresenter {

    @Override
    public void updateProfile(String nickName, Bitmap avatar) {
        // Capacity 2, but three entries are added; the map grows as needed.
        Map<String,Object> requestContent = new ArrayMap<>(2);
        requestContent.put("userId", AccountHelper.get().getUserConf().getUserId());
        requestContent.put("nickName",nickName);
        // Without an avatar an empty string is sent, not a missing field.
        String imgBase64 = (avatar!=null)? Base64Utils.encodeBase64(  BitmapUtils.compressToBytes(  avatar, Bitmap.CompressFormat.JPEG ) ) :  "";
        requestContent.put("userImg" , imgBase64 );

        ApiClient.getInstance().enqueue(new SubscribedModel<ApiResult<UserBean>>() {
            @Override
            public void onSuccess(ApiResult<UserBean> bean) {

                // The view may already be detached here, so it is checked before use.
                if (view!=null) {
                    view.hideLoading();
                }

                // Only a reply with the user data replaces the saved profile.
                if (bean!=null && bean.getData()!=null) {
                    AccountHelper.get().saveUserConf(bean.getData());
                    ConfigStore.getInstance().putString( "userImg" , bean.getData().getUserImg() );
                    ConfigStore.getInstance().putString("nickName" , bean.getData().getNickName() );
                }

                if (view!=null) {

                    MyApp.getApp().showToast("Setting Success");

                    view.onProfileUpdated();
                }
            }

            @Override
            public void onError(ApiResult<UserBean> bean) {

                if (view!=null) {
                    view.hideLoading();
                }

                // Code 2017 clears the stored account and sends the user to login.
                if (bean!=null && bean.getCode()==2017) {

                    AccountHelper.get().removeUserConf();

                    ToastUtils.showToast(MyApp.getInstance().getApplicationContext(), bean.getMsg()  );

                    Intent intent = new Intent(MyApp.getInstance().getApplicationContext(), LoginActivity.class);
                    // Needed because the activity is started from the application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApp.getInstance().getApplicationContext().startActivity(intent);

                } else {

                    if (view!=null && bean!=null) {
                        view.showMessage( bean.getMsg() );
                    }


                }


            }
        },ApiClient.apiService.updateUserInfo(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(requestContent))));
    }


}
