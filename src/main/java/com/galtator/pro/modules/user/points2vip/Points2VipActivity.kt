/*
 * Shows a logged-in non-member's points, consecutive sign-in days and three earning tasks, and
 * passes button clicks to Points2VipPresenter. initView closes the screen for logged-out users or
 * members; otherwise it binds the views, shows loading and calls loadUser. showIntegralData fills
 * the screen and caches the counters. onSignSuccess and onExchangeSuccess then change those cached
 * counters locally instead of reloading. Failed requests go to handleFail, which also dismisses
 * the message dialog.
 */
package com.galtator.pro.modules.user.points2vip

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.galtator.commonuilibrary.CommonLoadingDialog
import com.galtator.core.utils.DisplayUtils
import com.galtator.ggp.R
import com.galtator.pro.MyApp
import com.galtator.pro.account.AccountHelper
import com.galtator.pro.bean.UserBean
import com.galtator.pro.modules.mvp.AbsMvpActivity
import unnamed.ExchangeRequest
import unnamed.IntegralInitData

/**
 * 积分达人（挑战赛）
 */
class Points2VipActivity : AbsMvpActivity<Points2VipPresenter>(),Points2VipContract.View {
    private lateinit var ivBack: ImageView
    private lateinit var tvIntegral: TextView
    private lateinit var tvContinuousDays:TextView
    private lateinit var btnSignIn:Button
    /**
     * The Int fields below cache the last IntegralInitData values so the success callbacks can
     * update the text without another request.
     */
    private  var integral:Int=0
    private  var continuousDays:Int=0
    private var signPoints:Int=0
    private var adPoints:Int=0
    private lateinit var tvAdCount:TextView
    private lateinit var tvAdPoints:TextView
    private var adLimit:Int=0
    private var adWatched:Int=0
    private var adTimer:CountDownTimer?=null
    private lateinit var tvPostsPoints:TextView
    private var postsPoints:Int=0
    private lateinit var tvTodaySignPoints: TextView
    private lateinit var btnWatchAd:Button
    private lateinit var btnWatchPosts:Button
    private lateinit var btnGetVip:Button
    private lateinit var loadingDialog: CommonLoadingDialog
    private lateinit var groupItem1:androidx.constraintlayout.widget.Group
    private lateinit var groupItem2:androidx.constraintlayout.widget.Group
    private lateinit var groupItem3:androidx.constraintlayout.widget.Group
    lateinit var userBean: UserBean
    override fun createPresenter(): Points2VipPresenter = newPresenter()

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_points2vip)
        DisplayUtils.applyImmersiveFlags(window, true, false)
        userBean=AccountHelper.get().userConf
        if (AccountHelper.get().notLogin()||userBean.isMember()){
            if (userBean.isMember()){
                Toast.makeText(this, getResources().getString(R.string.points_activity_toast),Toast.LENGTH_SHORT).show()
            }
            // On this path no views are bound, so the lateinit view fields are still unset when
            // the activity closes.
            finish()
        }else{
            val ivBackLp=findViewById<View>(R.id.iv_back).layoutParams as RelativeLayout.LayoutParams
            ivBackLp.setMargins(0, DisplayUtils.getNavigationBarHeight(this), 0, 0)
            initViews()
            // Loading stays on screen until showIntegralData calls showContent or handleFail
            // switches to the error view.
            showLoading()
            (presenter as Points2VipPresenter).loadUser()
        }
    }

    fun newPresenter()=Points2VipPresenter(this,Points2VipModel())

    /**
     * Repeats the same load as initView.
     */
    override fun onRetry() {
        (presenter as Points2VipPresenter).loadUser()
        showLoading()
    }

    override fun getDataViewId() = R.id.cl_content

    private fun initViews(){
        loadingDialog= CommonLoadingDialog.make(window.decorView)
        ivBack=findViewById(R.id.iv_back)
        tvIntegral=findViewById(R.id.tv_integral)
        tvContinuousDays=findViewById(R.id.tv_continuous_days)
        btnSignIn=findViewById(R.id.btn_sign_in)
        tvAdCount=findViewById(R.id.tv_ad_count)
        tvAdPoints=findViewById(R.id.tv_ad_points)
        tvPostsPoints=findViewById(R.id.tv_posts_points)
        btnWatchAd=findViewById(R.id.btn_watch_ad)
        btnWatchPosts=findViewById(R.id.btn_watch_posts)
        btnGetVip=findViewById(R.id.btn_getVip)
        tvTodaySignPoints=findViewById(R.id.tv_today_sign_points)
        groupItem1=findViewById(R.id.group_item1)
        groupItem2=findViewById(R.id.group_item2)
        groupItem3=findViewById(R.id.group_item3)
        ivBack.setOnClickListener { onBackPressed() }
        btnSignIn.setOnClickListener { (presenter as Points2VipPresenter).signIn() }
        btnWatchAd.setOnClickListener { (presenter as Points2VipPresenter).watchAd()  }
        // Returns RESULT_OK to the caller and closes this screen; what happens next is up to the
        // caller.
        btnWatchPosts.setOnClickListener { setResult(Activity.RESULT_OK); finish() }
        btnGetVip.setOnClickListener {
            val getvipdialog= GetVipDialog(this, object :GetVipDialog.DialogListener{
                override fun onConfirm(dialog: GetVipDialog) {
                    val exchangeRequest= ExchangeRequest()
                    exchangeRequest.setType(1)
                    (presenter as Points2VipPresenter).exchangePoints(exchangeRequest)
                    dialog.dismiss()
                    // The message dialog opens as soon as the request is fired, without waiting
                    // for its result; handleFail or hideMessageDialog closes it.
                    showMessageDialog(getResources().getString(R.string.points_getVip_dialog_content))
                }
                override fun onCancel(dialog: GetVipDialog) {
                    dialog.dismiss()
                }
            })
            // Clears the dialog window's default background so only the inflated layout's own
            // drawing shows.
            getvipdialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            getvipdialog.show()
        }
        val map=(MyApp.getInstance() as MyApp).getSettings()
        // The settings' keys are hidden strings: while they are empty there is no status to read,
        // so no countdown starts.
        if (!map.containsKey("status")) return
        // The casts throw if the key is missing or holds another type. When status is true the ad
        // button keeps its layout state and no countdown starts.
        val status=map["status"] as Boolean
        if (status){
            return
        }
        val rTime=map["rTime"] as Long
        // showIntegralData never re-enables the ad button, so the countdown controls it until
        // onFinish.
        startAdCountdown(rTime)
    }

    /**
     * Marks a task as done. The countdown's onFinish is the only place that turns a disabled
     * button back on.
     */
    private fun disableButton(button: Button){
        button.isEnabled = false
        button.setTextColor(Color.rgb(255,255,255))
        button.setBackground(getResources().getDrawable(R.drawable.button_finish, getResources().newTheme()))
    }

    /**
     * Runs after initViews, so every view is bound by now.
     */
    override fun showIntegralData(bean: IntegralInitData) {
        showContent()
        adLimit=bean.allowLookAdCount
        adWatched=bean.lookAdCount
        adPoints=bean.lookAdGetPoint
        signPoints=bean.signPoint
        postsPoints=bean.lookPostsGetPoints
        integral=bean.pointCount
        continuousDays=bean.signDay
        tvIntegral.text=integral.toString()
        tvAdCount.text=getResources().getString(R.string.points_watchAD_title,bean.lookAdCount,adLimit)
        // Inside its own initializer, signPoints still refers to the Int field. The String local
        // shadows it only after this line.
        val signPoints=String.format(getResources().getString(R.string.points_sign_getCount),signPoints)
        tvTodaySignPoints.text=signPoints
        tvAdPoints.text=getString(R.string.points_watchAD_getCount,bean.lookAdGetPoint)
        tvPostsPoints.text=getString(R.string.points_watch_posts_getCount,bean.lookPostsGetPoints)
        // A group is hidden unless its flag is exactly 1, and nothing here shows it again.
        if (bean.isShowSign!=1)groupItem1.visibility= View.GONE
        if (bean.isLookAd!=1)groupItem2.visibility= View.GONE
        if (bean.isLookPosts!=1)groupItem3.visibility= View.GONE
        // A flag of 1 means the task is already done, so its button shows the finished style and
        // text.
        if (bean.isSign==1){
            disableButton(btnSignIn)
            btnSignIn.text=getResources().getString(R.string.points_sign_off)
        }
        if (bean.isLookPostsGetPoints==1){
            disableButton(btnWatchPosts)
            btnWatchPosts.text=getResources().getString(R.string.points_watch_posts_off)
        }
        // A watched count at or beyond the server's adLimit disables the ad button here.
        if (adWatched>=adLimit){
            disableButton(btnWatchAd)
            btnWatchAd.text=getResources().getString(R.string.points_watchAD_off)
        }
        // A count of 0 uses points_sign_0day; any other count is formatted into
        // points_sign_day_count.
        val days=if (continuousDays==0)getResources().getString(R.string.points_sign_0day)
        else
            String.format(getResources().getString(R.string.points_sign_day_count), continuousDays)
        tvContinuousDays.text=days
    }

    override fun onSignSuccess() {
        // The toast shows the points this sign-in earned, before the bonus below raises
        // signPoints.
        Toast.makeText(this,String.format(getResources().getString(R.string.points_sign_toast),signPoints), Toast.LENGTH_SHORT).show()
        integral+=signPoints
        tvIntegral.text=integral.toString()
        // The reward grows by one per sign-in while the streak is under 5. Example: with
        // continuousDays 3 and signPoints 4, integral gains 4, signPoints becomes 5 and days
        // becomes 4. Once the streak is 5, signPoints stays the same.
        if (continuousDays<5){
            signPoints+=1
        }
        continuousDays+=1
        val days=if (continuousDays==0)getResources().getString(R.string.points_sign_0day)
                else String.format(getResources().getString(R.string.points_sign_day_count), continuousDays)
        tvContinuousDays.text=days
        val signPointsText=String.format(getResources().getString(R.string.points_sign_getCount),signPoints)
        tvTodaySignPoints.text=signPointsText
        // After a successful sign-in the button stays disabled for the rest of this screen's life.
        disableButton(btnSignIn)
    }

    /**
     * Disables the ad button and shows the remaining seconds on it until millis has passed.
     */
    private fun startAdCountdown(millis:Long){
        disableButton(btnWatchAd)
        val timer=object : CountDownTimer(millis, 1000){
            override fun onTick(p0: Long) {
              // The +1 rounds the seconds up. Example: 4500 ms left gives 4 + 1 = "5", and 300 ms
              // left shows "1", not "0".
              btnWatchAd.text = (p0 / 1000 + 1).toString()
            }
            override fun onFinish() {
                // Gives the button back its enabled state, its normal text and the
                // button_not_finish background that disableButton replaced.
                btnWatchAd.isEnabled = true
                btnWatchAd.text = getString(R.string.points_watchAD_on)
                btnWatchAd.setBackground(getDrawable( R.drawable.button_not_finish))
            }
        }
        timer.start()
        adTimer=timer
    }

    override fun onDestroy() {
        adTimer?.cancel()
        adTimer=null
        super.onDestroy()
    }

    override fun onExchangeSuccess(userBean: UserBean) {
        // The points shown are reduced by a fixed 30 locally, not read from the returned userBean.
        integral -= 30
        tvIntegral.text = integral.toString()
        // Stores the returned user so later AccountHelper reads see the updated account.
        AccountHelper.get().saveUserConf(userBean)
        Toast.makeText(this, getResources().getString(R.string.points_getVip_toast), Toast.LENGTH_SHORT).show()
    }

    override fun showMessageDialog(content:String) {
        loadingDialog.setLoadingContent(content).show()
    }

    override fun hideMessageDialog() {
        loadingDialog.dismiss()
    }

    /**
     * Every failure shows a toast; a null message appears as the text "null". The message dialog
     * is always dismissed.
     */
    override fun handleFail(errorCode: Int, message: String?, requestId: Long) {
        Toast.makeText(this,message.toString(),Toast.LENGTH_SHORT).show()
        loadingDialog.dismiss()
        when(errorCode){
            200->{}
            350->{
                // Only code 350 on the initial load request (Points2VipPresenter.loadId) switches
                // to the error view. Other codes, and 350 on other requests, only show the toast.
                if (requestId==Points2VipPresenter.getLoadId())showError()
            }
            else->{}
        }
    }
}
