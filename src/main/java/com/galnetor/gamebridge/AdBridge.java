/*
 * Connects the game to Android services. The game calls into these methods, and most of them post
 * their work to the UI thread; results and A/B settings go back through gameCallback. Ad slots
 * come from AdManager, A/B values from AbTestManager, and events go to Analytics. Invites, shares
 * and Facebook login are also handled here, and system screens are opened through intents. Shared
 * state lives in stateMap (network, time and language flags), switches (debug flags read once) and
 * abConfig, which is refilled and pushed to the game on each refreshAbConfig. The expected order
 * is constructor, init, setGameCallback, onGameReady, and release to detach the listeners.
 */
package com.galnetor.gamebridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.badlogic.gdx.utils.ObjectMap;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.galnetor.gamebridge.multilan.MultiLanguage;
import com.lucky.party.xingyunpaidui.R;
import com.midp.fwk.utils.DeviceUtil;
import com.midp.fwk.utils.NetworkUtil;
import com.midp.fwk.utils.DebugFlags;
import com.midp.fwk.utils.LogUtil;
import com.midp.fwk.utils.DateUtil;
import com.midp.share.widget.show.ShareDialog;
import com.midp.share.widget.show.ShareIntentBuilder;
import com.midp.share.widget.show.ShareTarget;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

import unnamed.ServerTime;
import unnamed.AdError;
import unnamed.FacebookProfile;
import unnamed.AdRequests;
import unnamed.ShareInstallListener;
import unnamed.ShareInstallManager;
import unnamed.AbResultListener;
import unnamed.GameCallback;
import unnamed.MailGuide;
import unnamed.Analytics;
import unnamed.AbConfig;
import unnamed.AdListenerDefaults;
import unnamed.AdInfo;
import unnamed.RewardInfo;
import unnamed.AdRequest;
import unnamed.AnalyticsEvent;
import unnamed.GameBridge;
import unnamed.AbTestManager;
import unnamed.FacebookGuide;
import unnamed.AdManager;
import unnamed.FacebookManager;
import unnamed.AdListener;
import unnamed.AdSlot;

public class AdBridge implements GameBridge
{
    /**
     * Log tag for this class's trace and debug output, built from the full class name.
     */
    final String tag = AdBridge.class.getName();
    /**
     * Becomes true only inside onGameReady. It gates the one-time startup event in refreshAbConfig
     * and the guide refresh in refreshSplash.
     */
    private boolean adsEnabled;
    /**
     * Set by init. Until then refreshNetworkState does nothing and requestServerTime returns 0
     * without posting any callback.
     */
    private boolean initialized;
    /**
     * Makes sure the startup timing event is sent at most once per instance, even though
     * refreshAbConfig may run many times.
     */
    private boolean startupReported;
    /**
     * Seconds, from currentTimeSeconds, taken when init runs. refreshAbConfig uses it to measure
     * how long the startup took.
     */
    private long startTime;
    /**
     * Counts verifyServerTime calls made while the server clock is not ready. Only the first 10 of
     * these trigger a fresh A/B request.
     */
    private int timeRetryCount;
    /**
     * Position passed to the last showVideoAd. Every video goes through the single slot 2, so the
     * reward callback uses this value to tell the game which placement finished.
     */
    private int lastVideoAdPosition;
    /**
     * Set from the normal A/B bean's switch value (1 means true) and copied into
     * abConfig.normalSwitch.
     */
    private boolean normalAbSwitch;
    AppActivity activity;
    public GameCallback gameCallback;
    /**
     * Request code handed to both share intent builders in shareLink.
     */
    private int shareRequestCode = 10345;
    /**
     * Server id for the normal A/B key, read once in the constructor. If it is 0 or less, no
     * intercept listener is registered and release skips removing one.
     */
    private int abServerId;

	/**
	 * Debug flags captured once at construction; getSwitch answers from this map, so later changes
	 * to the flags are not seen.
	 */
	private final ObjectMap<String, Boolean> switches = new ObjectMap<>();

    /**
     * Shared live with the game through getStateMap. The keys are isNetworkOK and language, set in
     * the constructor, and isTimeOk, which appears only after refreshNetworkState runs following
     * init.
     */
    private final ObjectMap<String, Object> stateMap = new ObjectMap<>();
    /**
     * Each distinct position ever passed to showFullAd, kept so that release can remove
     * fullAdListener from every slot it was attached to.
     */
    private ArrayList<Integer> pendingFullAdPositions = new ArrayList<>();
	/**
	 * One instance, mutated on the UI thread by refreshAbConfig and handed to the game after each
	 * refresh. Fields whose A/B entry is missing keep their previous values.
	 */
	AbConfig abConfig = new AbConfig();
    /**
     * Created in startInterceptCheck. It is kept so release can remove the same instance from
     * AbTestManager.
     */
    private AbResultListener interceptListener;
    /**
     * Video, full-screen and open ad listeners are created in init. Ads shown before init attach
     * null listeners, so init must run first. The same instances are later removed in release.
     */
    private AdListener videoAdListener;
    private AdListener fullAdListener;
    private AdListener openAdListener;
    /**
     * Created in init and attached to ShareInstallManager in onGameReady.
     */
    private ShareInstallListener rewardListener;

    /**
     * Binds to the activity and takes snapshots of debug flags, network state and language. The
     * language is the system one unless a saved locale exists that does not follow the system. For
     * example, a system language of en with a saved locale of fr (not following the system) gives
     * fr, which is both applied and stored under language.
     */
    public AdBridge(AppActivity appActivity)
    {
        this.activity = appActivity;

		switches.put("testmode", DebugFlags.isEnabled("testmode"));
		switches.put("skipguide", DebugFlags.isEnabled("skipguide"));
        switches.put("isLog", LogUtil.isDebug());

        // Snapshot only; refreshNetworkState overwrites it later. isNetworkOk reads this stored
        // value, not a live check.
        stateMap.put("isNetworkOK", NetworkUtil.isNetworkAvailable(this.activity));

        String local = MultiLanguage.getSystemLanguage(appActivity);
        MultiLanguage.LocaleSetting langConf = MultiLanguage.getInstance().getSavedLocale();
        if (langConf != null && !langConf.isFollowSystem()) {
            local = langConf.getLocale().getLanguage();
        }
        MultiLanguage.getInstance().setLanguage(this.activity, local);
        stateMap.put("language", local);
        // Read once here. Later A/B updates to this id are not picked up by startInterceptCheck or
        // release.
        abServerId = AbTestManager.getInstance().getServerId(AppConfig.AbKeys.NORMAL);
    }

    /**
     * Integer division drops the milliseconds, so 12345678 ms becomes 12345 seconds.
     */
    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Called from onGameReady. It initializes the mail and Facebook guides on the UI thread with
     * the normal A/B server id. The Facebook guide also gets the page link from AppConfig and a
     * callback bound to this bridge.
     */
    private void initAdSdks() {
        runOnUi(() -> {
            MailGuide.getInstance().init(this.activity, AbTestManager.getInstance().getServerId(AppConfig.AbKeys.NORMAL), new MessageDispatcher(AdBridge.this));
            FacebookGuide.getInstance().init(this.activity, AbTestManager.getInstance().getServerId(AppConfig.AbKeys.NORMAL), AppConfig.getConfig(this.activity).optString(AppConfig.LinkKeys.FACEBOOK_PAGE), null, new FacebookGuideCallback(this));
        });
    }

    /**
     * Shows the blocking InterceptDialog unless the passInt debug flag is on. isFinishing is
     * checked again inside the posted runnable because the activity can finish before that
     * runnable runs.
     */
    private void showInterceptDialog(){
        if (!isActivityAlive()) {
            return;
        }

        if (DebugFlags.isEnabled("passInt")) {
            LogUtil.log("AppActivity","拦截弹窗 过滤模式");
            return;
        }

        activity.runOnUiThread(()->{
            if (!activity.isFinishing())
                new InterceptDialog(activity).show();
        });
    }

    /**
     * Returns false when the activity is null or finishing, logging only in debug builds. Almost
     * every entry point calls this before touching the activity.
     */
    private boolean isActivityAlive() {
        if (activity == null || activity.isFinishing()) {
            if (LogUtil.isDebug())
                LogUtil.trace(tag, "checkActivity false");
            return false;
        }
        return true;
    }


    /**
     * Registers an A/B listener that decides whether to show the intercept dialog. If
     * refuse_switch is 1, the dialog is always shown. Otherwise it is shown only when a VPN or
     * proxy is active and vpn_refuse_switch is 1. Missing keys count as 0, so an empty config
     * shows nothing. A null bean only logs.
     */
    public void startInterceptCheck() {
        LogUtil.log("AppActivity", "IntecepServerId = " + abServerId);
        if (abServerId <= 0)
            return;

        // The listener's arguments are ignored; the decision is made from the bean stored under
        // abServerId at the moment the listener fires.
        interceptListener = (adId, statusCode) -> {
            NormalAbBean abBean = AbTestManager.getInstance().getBeanById(abServerId, NormalAbBean.class);
            if (abBean != null) {
                JSONObject rootJson = abBean.getConfigJson();
                if (rootJson != null) {
                    if (LogUtil.isDebug())
                        LogUtil.log("AppActivity", rootJson.toString());
                    if (rootJson.optInt("refuse_switch", 0) == 1) {
                        if (LogUtil.isDebug())
                            LogUtil.log("AppActivity", "屏蔽关，弹拦截弹框");
                        showInterceptDialog();
                    } else {
                        if (NetworkUtil.isVpnActive(activity.getApplicationContext()) || NetworkUtil.isProxySet()) {//vpn或者代理用户
                            if (LogUtil.isDebug())
                                LogUtil.log("AppActivity", "vpn或者代理用户，需要再次判断开关");
                            if (rootJson.optInt("vpn_refuse_switch", 0) == 1) {//ab开关打开
                                if (LogUtil.isDebug())
                                    LogUtil.log("AppActivity", "vpn或者代理用户-屏蔽关，弹拦截弹框");
                                showInterceptDialog();
                            }
                        }

                    }
                }
            } else
                LogUtil.log("AppActivity", "Intecep AB Failed !");
        };
        AbTestManager.getInstance().addListener(abServerId, interceptListener, true);
    }

    /**
     * Returns false when there is no network and true in abtest mode. While the server clock is
     * not ready it returns false and re-requests the A/B config for the first 10 such calls.
     * Otherwise it returns true only if device and server time share the same day of year and
     * hour. Callers get the result directly, and refreshNetworkState also stores it as isTimeOk.
     */
    public boolean verifyServerTime() {
        boolean correct = false;
        boolean networkOk = NetworkUtil.isConnected(activity);
		if (!networkOk) {
            LogUtil.log("TimeTag", "====无网络状态，无法校验服务器时间");
            return correct;
		}

        if (isAbTestMode()) {
            correct = true;
            LogUtil.log("TimeTag", "isTimeCorrect", "ab下发不需要校验服务器时间");
            return correct;
        }
        LogUtil.log("TimeTag", "isABTest为空默认校验或者ab下发需要校验服务器时间");

        // An unready clock never counts as correct. The counter stops further A/B requests after
        // 10 attempts, but the method keeps returning false.
        if (!ServerTime.clock.isReady()) {
            LogUtil.log("TimeTag", "====服务器时间未初始化完成");
            timeRetryCount++;
            if (timeRetryCount <= 10) {
                AbTestManager.getInstance().request(AbTestManager.getInstance().getServerId(AppConfig.AbKeys.NORMAL));
                LogUtil.log("TimeTag", "====临时方案 处理进入无网络再有网络的问题 > 主动请求ab | 次数:" + timeRetryCount);
            }
        } else {
            long mLocalTime = System.currentTimeMillis();
            long mServerTime = ServerTime.clock.getTime();

            Calendar mLocalCalendar = Calendar.getInstance();
            // Both calendars use the same fixed zone, so the comparison does not depend on the
            // device's time zone setting.
            mLocalCalendar.setTimeZone(TimeZone.getTimeZone("GMT-7"));
            mLocalCalendar.setTimeInMillis(mLocalTime);
            Calendar mServerCalendar = Calendar.getInstance();
            mServerCalendar.setTimeZone(TimeZone.getTimeZone("GMT-7"));
            mServerCalendar.setTimeInMillis(mServerTime);

            long daymL = mLocalCalendar.get(Calendar.DAY_OF_YEAR);
            long daymS = mServerCalendar.get(Calendar.DAY_OF_YEAR);
            long hourL = mLocalCalendar.get(Calendar.HOUR_OF_DAY);
            long hourS = mServerCalendar.get(Calendar.HOUR_OF_DAY);

            // The check works on whole hours, not on a time difference. Local 14:30 and server
            // 14:59 on day 100 pass. Local 14:59 and server 15:01 fail even though they are only
            // two minutes apart.
            if ((daymL == daymS) && (hourL == hourS)) {
                correct = true;
            }

            LogUtil.log("TimeTag", "====本机时间是否正确:"+correct + " ===本机时间:"+daymL+"天"+hourL+"小时，服务器时间:"+daymS+"天"+hourS+"小时。");
        }
        return correct;
    }

    @Override
    public void startFacebookManager() {
        // Starts the Facebook manager on the UI thread if the activity has one; otherwise it does
        // nothing.
        runOnUi(()->{
            FacebookManager facebookManager = activity.facebookManager;
            if (facebookManager != null) {
                facebookManager.start();
            }
        });
    }

    @Override
    public void refreshAbConfig() {
        if (!isActivityAlive()) {
            return;
        }
        activity.runOnUiThread(()->{
            if (!isActivityAlive()) {
                return;
            }
            // fbId and fbName are only overwritten when logged in with an available profile. After
            // a logout they keep their old values, while fbLoggedIn becomes false.
            abConfig.fbLoggedIn=hasFacebookLogin() ;
            if (abConfig.fbLoggedIn && activity.facebookManager != null){
                 FacebookProfile fbSessionModel =activity.facebookManager.getProfile();
                 if (fbSessionModel != null){
                     abConfig.fbId = fbSessionModel.getId();
                     abConfig.fbName = fbSessionModel.getName();
                 }
            }
            NormalAbBean normalAbBean = AbTestManager.getInstance().getBean(AppConfig.AbKeys.NORMAL,NormalAbBean.class);
            if (normalAbBean != null){
                if (LogUtil.isDebug()){
                    LogUtil.trace(tag, "NormalABBean :" + normalAbBean.toString());
                }
            }else {
                if (LogUtil.isDebug()){
                    LogUtil.trace(tag, "NormalABBean :null" );
                }
            }

            // The switch and the startup event depend on the bean being both present and valid. An
            // invalid bean leaves normalSwitch at its previous value.
            if (normalAbBean != null && normalAbBean.isValid()){
                normalAbSwitch = normalAbBean.getSwitchValue() == 1;
                abConfig.normalSwitch = normalAbSwitch;
                // Sent once, and only after onGameReady, as elapsed seconds plus one, capped at 61
                // and never below 1. Start 1000 and now 1030 gives 30+1=31. Now 1100 gives 100 >
                // 60, so 61. A clock that moved back to 995 gives -5+1=-4, raised to 1.
                if (!startupReported && adsEnabled) {
                    long timeCost = currentTimeSeconds() - startTime;
                    if (timeCost > 60) {
                        timeCost = 61;
                    } else {
                        timeCost++;
                    }
                    if (timeCost <= 0) {
                        timeCost = 1;
                    }
                    logEvent(513, "starup_in_game", AdValueManager.getInstance().getStartupValue(), (int)timeCost);
                    startupReported = true;
                }
                if (LogUtil.isDebug()){
                    Log.d(tag,"ABtest > NormalABBean > " + AbTestManager.getInstance().getServerId(AppConfig.AbKeys.NORMAL) + " - " + normalAbSwitch);
                }
            }

            //slot 接入参数
            JSONObject slotJsonData = AbTestManager.getInstance().getJson(AppConfig.AbKeys.SLOT_MACHINE);
            if (LogUtil.isDebug()) {
                Log.d(tag, "ABtest > slot_machine_funid:" + AbTestManager.getInstance().getServerId(AppConfig.AbKeys.SLOT_MACHINE)+", jsonObj:"+(slotJsonData != null));
            }
            if (slotJsonData != null) {
                if (LogUtil.isDebug()) {
                    LogUtil.trace(tag, "slotJsonData :" + slotJsonData.toString());
                }
                // Using the current value as the default keeps the previous interval when the key
                // is missing from the JSON. The same applies to slot_full_interval and
                // numerical_version below.
                abConfig.adRewardSpinCount = slotJsonData.optInt("slot_video_interval",abConfig.adRewardSpinCount);
                if (LogUtil.isDebug()) {
                    Log.d(tag, "ABtest > slotJsonData adRewardSpinCount:" + abConfig.adRewardSpinCount);
                }
            }

            //全屏视频奖励参数
            JSONObject slotFullJson = AbTestManager.getInstance().getJson(AppConfig.AbKeys.SLOT_REWARD_FULL);
            if (LogUtil.isDebug()) {
                Log.d(tag, "ABtest > slot_machine_reward_full:" + AbTestManager.getInstance().getServerId(AppConfig.AbKeys.SLOT_REWARD_FULL)+", jsonObj:"+(slotFullJson != null));
            }
            if (slotFullJson != null) {
                if (LogUtil.isDebug()) {
                    LogUtil.trace(tag, "slotFullJson :" + slotFullJson.toString());
                }
                abConfig.slotRewardFullInterval = slotFullJson.optInt("slot_full_interval",abConfig.slotRewardFullInterval);
                if (LogUtil.isDebug()) {
                    Log.d(tag, "ABtest > slotFullJson slotRewardFullInterval:" + abConfig.slotRewardFullInterval);
                }
            }

            //刮刮乐双倍开关
            JSONObject scratchDoubleJson = AbTestManager.getInstance().getJson(AppConfig.AbKeys.SCRATCH_DOUBLE);
            if (LogUtil.isDebug()) {
                Log.d(tag, "ABtest > scratchDoubleJson:" + AbTestManager.getInstance().getServerId(AppConfig.AbKeys.SCRATCH_DOUBLE) + ", jsonObj:" + (slotFullJson != null));
            }
            if (scratchDoubleJson != null) {
                if (LogUtil.isDebug()) {
                    LogUtil.trace(tag, "scratchDoubleJson :" + scratchDoubleJson.toString());
                }
                // A missing ad_switch defaults to 1, so the double switch is on unless the config
                // explicitly sets another value.
                int switchValue = scratchDoubleJson.optInt("ad_switch",1);
                abConfig.scratchDoubleSwitchOn = switchValue == 1 ? true : false;
                if (LogUtil.isDebug()) {
                    Log.d(tag, "ABtest > scratchDoubleJson isScratchDoubleSwitchOn:" + abConfig.scratchDoubleSwitchOn);
                }
            }

            //数值调整
            JSONObject jsonObj = AbTestManager.getInstance().getJson(AppConfig.AbKeys.BIG_NUM_CONFIG);
            if (LogUtil.isDebug()) {
                Log.d(tag, "ABtest > big_num_config_version:"+AbTestManager.getInstance().getServerId(AppConfig.AbKeys.BIG_NUM_CONFIG)+", jsonObj:"+jsonObj);
            }
            if (jsonObj != null) {
                abConfig.numericalVersion = jsonObj.optInt("numerical_version",abConfig.numericalVersion);
            }

            //评分开关
            JSONObject evaluateJson = AbTestManager.getInstance().getJson(AppConfig.AbKeys.FUN_RATE);
            if (LogUtil.isDebug()) {
                Log.d(tag, "ABtest > fun_rate_switch:" + AbTestManager.getInstance().getServerId(AppConfig.AbKeys.FUN_RATE) + ", jsonObj:" + (evaluateJson != null));
            }

            if (evaluateJson != null) {
                if (LogUtil.isDebug()) {
                    LogUtil.trace(tag, "evaluateJson :" + evaluateJson.toString());
                }
                // Unlike the scratch switch, a missing fun_rate_switch reads as 0, so the rating
                // prompt flag turns off.
                abConfig.evaluate = evaluateJson.optInt("fun_rate_switch") == 1;
                if (LogUtil.isDebug()) {
                    Log.d(tag, "ABtest > evaluateJson isEvaluate:" + abConfig.evaluate);
                }
            }

            JSONObject shareInstallJson = AbTestManager.getInstance().getJson(AppConfig.AbKeys.SHARE_INSTALL);
            if (shareInstallJson != null) {
                if (LogUtil.isDebug()) {
                    LogUtil.trace(tag, "shareInstallJson :" + shareInstallJson.toString());
                }

                // Missing share keys read as false or 0. shareChanged is set only when at least
                // one of the three values differs from what abConfig holds, and nothing in this
                // method sets it back to false.
                boolean needPub = shareInstallJson.optInt("share_switch") == 1;
                int rewardCount = shareInstallJson.optInt("reward_value");
                int shareCopyId = shareInstallJson.optInt("share_link");
                if ( (abConfig.shareSwitch != needPub) || (abConfig.shareReward != rewardCount) || (abConfig.shareContentId != shareCopyId) ) {
                    abConfig.shareSwitch = needPub;
                    abConfig.shareReward = rewardCount;
                    abConfig.shareContentId = shareCopyId;
                    abConfig.shareChanged = true;
                }
            }


            //下发广告ecpm
            abConfig.adEcpm = AdValueManager.getInstance().getEcpm();
            abConfig.adEcpmTier = AdValueManager.getInstance().getEcpmTier();

            // Copied to a local so the null check and the call use the same reference.
            GameCallback gameCallback = this.gameCallback;
            if (gameCallback != null) {
                gameCallback.onAbConfig(abConfig);
            }

        });


    }

    @Override
    public void openFaqPage() {
        if (!isActivityAlive()) {
            return;
        }
        runOnUi(() -> {
            Uri uri = Uri.parse(AppConfig.getConfig(activity).optString(AppConfig.LinkKeys.FAQ));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            try{
                safeStartActivity(activity, intent);
            }catch(Exception e){
                e.printStackTrace();
            }
		});
    }

    @Override
    public void refreshGuides() {
        runOnUi(() -> {
            MailGuide.getInstance().refresh();
            FacebookGuide.getInstance().refresh();
        });

    }

    @Override
    public void showOpenAd() {
        if (!isActivityAlive()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (LogUtil.isDebug()) {
                    LogUtil.trace(tag, "showOpenAd :8");
                }
                if (activity.splashAdLayout == null) {
                    LogUtil.trace(tag, "showOpenAd :mActivity.mSplashAdLayout == null");
                    return;
                }
                AdRequest.Builder builder = new AdRequest.Builder(null);
                builder.setScene("101");
                AdRequest request = builder.build();
                AdSlot adSlot = AdManager.getInstance().getSlot(8);
                adSlot.setListener(openAdListener);
                adSlot.setActivity(activity);
                adSlot.setContainer(activity.splashAdLayout, 0);
                adSlot.showFull(AdRequests.toParams(request));
            }
        });
    }

    @Override
    public ObjectMap<String, Object> getStateMap() {
        return stateMap;
    }


    @Override
    public void openWifiSettings() {
        if (!isActivityAlive()) {
            return;
        }
        activity.runOnUiThread(()->{
            if (!isActivityAlive()) {
                return;
            }
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            safeStartActivity(activity, intent);
        });
    }

    @Override
    public void refreshNetworkState() {
        if (initialized) {
            runOnUi(()->{
				stateMap.put("isNetworkOK", NetworkUtil.isNetworkAvailable(activity));
                if (initialized) {
					stateMap.put("isTimeOk", verifyServerTime());
				}
            });
        }
    }

    @Override
    public void onGameReady() {
        runOnUi(()->{
            FacebookManager facebookManager = activity.facebookManager;
            if (facebookManager != null) {
                facebookManager.autoLogin();
            }
            adsEnabled = true;
            AdValueManager.getInstance().start(activity);

            //ShareInstall init
            ShareInstallManager.getInstance().setListener(rewardListener);
            checkInviteSdk();
            initAdSdks();

            //开启拦截检测
            startInterceptCheck();
        });

    }

    @Override
    public long requestServerTime()
    {
        if(!initialized) {
            return 0;
        }
        runOnUi(()->{
			if (isAbTestMode()) {
                //在测试状态下，ABTest使用系统时间而不是服务器时间
                long time = System.currentTimeMillis();
                if (gameCallback != null) {
                    gameCallback.onServerTime(time);
                }
                LogUtil.log("TimeTag", "ABTest测试模式 - 使用系统时间");
            } else {
				long serverTime = 0;
                if (ServerTime.clock.isReady()) {
                    serverTime = ServerTime.clock.getTime();
                }

                GameCallback gameCallback = this.gameCallback;
                if (gameCallback != null) {
                    gameCallback.onServerTime(serverTime);
                }
            }
		});

        return 0;
    }

    @Override
    public void openPrivacyPolicy() {
        runOnUi(()->{
            Uri uri = Uri.parse( AppConfig.getConfig(activity).optString(AppConfig.LinkKeys.PRIVACY_POLICY) );
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            try{
                safeStartActivity(activity, intent);
            }catch(Exception e){
                e.printStackTrace();
            }
        });
    }

    @Override
    public boolean isTimeOk() {
        if (stateMap.containsKey("isTimeOk")) {
            return (Boolean)stateMap.get("isTimeOk");
        }
        return false;
    }

    @Override
    public void checkInviteSdk() {
        if (!isActivityAlive()) {
            return;
        }
        runOnUi(()->{
            boolean isChecked = ShareInstallManager.getInstance().isReady();
            logEvent(512, "s_invite_friends_check_sdk", isChecked ? 1 : 2);
            logEvent(513, "s_invite_friends_check_sdk_513", isChecked ? 1 : 2);
            if (isChecked) {
                ShareInstallManager.getInstance().fetchRewards();
            } else {
                ShareInstallManager.getInstance().init();
            }
        });
    }

    /**
     * Reads the abtest debug flag live, unlike getSwitch, which uses the snapshot taken in the
     * constructor.
     */
    public boolean isAbTestMode() {
        return DebugFlags.isEnabled("abtest");
    }

    @Override
    public void setLanguage(String local) {
        runOnUi(()-> {
            LogUtil.log("MultiLanguageAPI", "Game Call Set Language : " + local);
            MultiLanguage.getInstance().setLanguage(activity, local);
        });
    }

    @Override
    public void openStorePage() {
        if (!isActivityAlive()) {
            return;
        }
        activity.runOnUiThread(()->{
            if (!isActivityAlive()) {
                return;
            }

            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
            if (marketIntent.resolveActivity(activity.getPackageManager()) != null) {
                safeStartActivity(activity, marketIntent);
            } else {
                marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                if (marketIntent.resolveActivity(activity.getPackageManager()) != null) {
                    safeStartActivity(activity, marketIntent);
                }
            }
        });
    }

    /**
     * Opens an email chooser to the feedback address from AppConfig. The subject is Feedback_
     * followed by app name, version, model, device tag, target SDK and days since install. For
     * example, Party1.2_12 with model M1, tag t, SDK 33 and day 5 gives
     * Feedback_Party1.2_12_M1_t_33_day5. There is no separator between the app name and the
     * version. Any Throwable is swallowed.
     */
    public void sendFeedbackEmail()
    {
        if (!isActivityAlive()) {
            return;
        }
        activity.runOnUiThread(()->{
            if (!isActivityAlive()) {
                return;
            }
            String to = AppConfig.getConfig(activity).optString(AppConfig.LinkKeys.FEEDBACK_EMAIL);
            try
            {
                String subject = "Feedback_"+getAppName(activity)+getVersionString(activity)+"_"+(TextUtils.isEmpty(Build.MODEL)?"":Build.MODEL)+"_"+DeviceUtil.getDeviceTag(activity)+"_"+activity.getApplicationInfo().targetSdkVersion+"_day"+ DateUtil.getDaysSinceInstall(activity, System.currentTimeMillis());
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, "");
                safeStartActivity(activity, Intent .createChooser(intent , "Selectemailapplication." ));
            }
            catch (Throwable t)
            {
            }
        });
    }

    /**
     * Returns versionName_versionCode, for example 1.2_12, or unknown if the package lookup throws
     * or returns null.
     */
    public static String getVersionString(Context context){
        String versionString = "unknown";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if(pi!=null){
                versionString = pi.versionName + "_" + pi.versionCode;
            }
        } catch (Exception e) {
        }
        return versionString;
    }

    /**
     * Returns the app's display label, or an empty string if the package cannot be found.
     */
    public static String getAppName(Context context) {
        String pkgName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0);
            if (info != null) {
                ApplicationInfo applicationInfo = info.applicationInfo;
                return applicationInfo.loadLabel(context.getPackageManager()).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void sendFeedback() {
        sendFeedbackEmail();
    }

    @Override
    public void contactUs() {
        final String to = AppConfig.getConfig(activity).optString(AppConfig.LinkKeys.FEEDBACK_EMAIL);
        if (!isActivityAlive()) {
            return;
        }
        activity.runOnUiThread(()->{
            if (!isActivityAlive()) {
                return;
            }
            try
            {
                String subject =  "Feedback_"+getAppName(activity)+getVersionString(activity)+"_"+(TextUtils.isEmpty(Build.MODEL)?"":Build.MODEL)+"_"+DeviceUtil.getDeviceTag(activity)+"_"+activity.getApplicationInfo().targetSdkVersion+"_day"+ DateUtil.getDaysSinceInstall(activity, System.currentTimeMillis());
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, "");
                safeStartActivity(activity, Intent .createChooser(intent , "Select email application." ));
            }
            catch (Throwable t)
            {
            }
        });
    }

    @Override
    public boolean isNetworkOk() {
        if (stateMap.containsKey("isNetworkOK")) {
            return (Boolean)stateMap.get("isNetworkOK");
        }
        return false;
    }

    /**
     * True when a current access token exists and has not expired. If the Facebook manager exists
     * and blocks login, the result is forced to false; with no manager, the token result stands.
     */
    public boolean hasFacebookLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean result = accessToken != null && !accessToken.isExpired();
        FacebookManager fm = activity.facebookManager;
        return fm==null || !fm.isLoginBlocked() ? result : false;
    }


    /**
     * Detaches fullAdListener from every recorded position, openAdListener from slot 8 and
     * videoAdListener from slot 2. The intercept listener is removed only if it could have been
     * registered (abServerId > 0).
     */
    public void release() {
        if (pendingFullAdPositions.size() > 0) {
            for (int i=0; i < pendingFullAdPositions.size(); i++) {
                AdManager.getInstance().removeListener(pendingFullAdPositions.get(i), fullAdListener);
            }
        }
        AdManager.getInstance().removeListener(8, openAdListener);

        AdManager.getInstance().removeListener(2, videoAdListener);

        if (abServerId > 0)
            AbTestManager.getInstance().removeListener(abServerId,interceptListener);
    }

    /**
     * Checks the network live, not from stateMap, and checks time from the stored isTimeOk. Either
     * failure shows a toast and stops. Otherwise it notifies the Facebook manager, then starts the
     * SDK login with profile and friends read permissions.
     */
    public void facebookLogin() {
        runOnUi(()->{
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
                return;
            }

            if (!isTimeOk()) {
                Toast.makeText(activity, R.string.wrong_device_time, Toast.LENGTH_SHORT).show();
                return;
            }

            FacebookManager facebookManager = activity.facebookManager;
            if (facebookManager != null) {
                facebookManager.onLoginStart();
            }
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));

        });
    }


    @Override
    public void vibrate(int duration) {
        runOnUi(()->{
            VibrateHelper.init(activity);
            VibrateHelper.vibrate(activity, duration);
        });
    }


    @Override
    public void loadOpenAd()
    {
        if (!isActivityAlive()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (LogUtil.isDebug()) {
                    LogUtil.trace(tag, "loadOpenAd :8");
                }
                AdManager.getInstance().getSlot(8).load();
            }
        });

    }

    public void setPaused(boolean paused) {

    }

    @Override
    public boolean isLimited() {
        return false;
    }

    /**
     * startTime and initialized are set before refreshNetworkState, because that call does nothing
     * until initialized is true. AdValueManager is prepared with the normal A/B id before the ad
     * listeners exist.
     */
    public void init() {
        startTime = currentTimeSeconds();
        initialized = true;
        this.refreshNetworkState();
        initHook();

        if (LogUtil.isDebug()) {
            Log.d(tag, "init > time:" + startTime);
        }
        AdValueManager.getInstance().prepare(AbTestManager.getInstance().getServerId(AppConfig.AbKeys.NORMAL),activity);

        // callbacks not handled here fall back to the listener's default implementation
        videoAdListener = new AdListener() {
            @Override
            public void onAdShowed(AdInfo ad) {
                AdListenerDefaults.onAdShowed(this, ad);
            }
            @Override
            public void onAdClosed(AdInfo ad) {
                AdListenerDefaults.onAdClosed(this, ad);
            }
            @Override
            public void onAdLoaded(AdInfo ad) {
                AdListenerDefaults.onAdLoaded(this, ad);
            }
            @Override
            public void onAdFailed(AdError adError) {
                AdListenerDefaults.onAdFailed(this, adError);
            }
            @Override
            public void onAdClicked(AdInfo ad) {
                AdListenerDefaults.onAdClicked(this, ad);
            }
            @Override
            public void onRewarded(AdInfo ad, RewardInfo rewardInfo) {
                if(gameCallback != null) {
                    if (LogUtil.isDebug()) {
                        Log.d(tag, "onRewarded video");
                    }
                    GameCallback gameCallback = AdBridge.this.gameCallback;
                    if (gameCallback != null) {
                        gameCallback.onVideoResult(lastVideoAdPosition, "finish");
                    }
                }
            }
        };

        // Same as the defaults except onAdShowed, which only writes a debug log. showFullAd sets
        // it on each slot it shows, and release removes it from each recorded position.
        fullAdListener = new AdListener() {
            @Override
            public void onAdShowed(AdInfo ad) {
                if (LogUtil.isDebug()) {
                    Log.d(tag, "onAdShowed FullAd");
                }
            }
            @Override
            public void onRewarded(AdInfo ad, RewardInfo rewardInfo) {
                AdListenerDefaults.onRewarded(this, ad, rewardInfo);
            }
            @Override
            public void onAdClosed(AdInfo ad) {
                AdListenerDefaults.onAdClosed(this, ad);
            }
            @Override
            public void onAdLoaded(AdInfo ad) {
                AdListenerDefaults.onAdLoaded(this, ad);
            }
            @Override
            public void onAdFailed(AdError adError) {
                AdListenerDefaults.onAdFailed(this, adError);
            }
            @Override
            public void onAdClicked(AdInfo ad) {
                AdListenerDefaults.onAdClicked(this, ad);
            }
        };

        new AdListener() {
            @Override
            public void onAdLoaded(AdInfo ad) {
                if (activity == null || activity.adLayout == null)
                    return;

                if (activity.isFinishing()) {
                    return;
                }
            }
            @Override
            public void onAdFailed(AdError adError) {
                AdListenerDefaults.onAdFailed(this, adError);
            }
            @Override
            public void onAdClicked(AdInfo ad) {
                AdListenerDefaults.onAdClicked(this, ad);
            }
            @Override
            public void onAdShowed(AdInfo ad) {
                AdListenerDefaults.onAdShowed(this, ad);
            }
            @Override
            public void onAdClosed(AdInfo ad) {
                AdListenerDefaults.onAdClosed(this, ad);
            }
            @Override
            public void onRewarded(AdInfo ad, RewardInfo rewardInfo) {
                AdListenerDefaults.onRewarded(this, ad, rewardInfo);
            }
        };

        // Passed to slot 8 by showOpenAd. Only onAdShowed differs from the defaults, and it only
        // writes a debug log.
        openAdListener = new AdListener() {
            @Override
            public void onAdShowed(AdInfo ad) {
                if (LogUtil.isDebug()) {
                    Log.d(tag, "onAdShowed OpenAd");
                }
            }
            @Override
            public void onRewarded(AdInfo ad, RewardInfo rewardInfo) {
                AdListenerDefaults.onRewarded(this, ad, rewardInfo);
            }
            @Override
            public void onAdClosed(AdInfo ad) {
                AdListenerDefaults.onAdClosed(this, ad);
            }
            @Override
            public void onAdLoaded(AdInfo ad) {
                AdListenerDefaults.onAdLoaded(this, ad);
            }
            @Override
            public void onAdFailed(AdError adError) {
                AdListenerDefaults.onAdFailed(this, adError);
            }
            @Override
            public void onAdClicked(AdInfo ad) {
                AdListenerDefaults.onAdClicked(this, ad);
            }
        };

        // Receives results from ShareInstallManager. Share data is shared as a link only when this
        // client is the provider and the data is non-empty; otherwise a failure toast appears.
        // Activation and invite rewards are logged under both event types before the game is
        // notified.
        rewardListener = new ShareInstallListener() {
            @Override
            public void onInitState(int status) {
            }

            @Override
            public void onShareData(boolean isProvider, String rewardData) {
                if (isProvider && !TextUtils.isEmpty(rewardData)) {
                    shareLink(rewardData);
                } else {
                    Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
                }
            }

            //我的邀请激活奖励
            @Override
            public void onActive() {
                AdBridge.this.logEvent(512, "s_active_reward_sdk");
                AdBridge.this.logEvent(513, "s_active_reward_sdk_513");
                gameCallback.onActiveReward();
            }

            //我的邀请好友奖励
            @Override
            public void onInvite(int outputCount) {
                AdBridge.this.logEvent(512,"s_invite_friedns_reward_sdk",outputCount);
                AdBridge.this.logEvent(513,"s_invite_friedns_reward_sdk_513",outputCount);
                gameCallback.onInviteReward(outputCount);
            }


            @Override
            public void onRegister(int toatalInvited, boolean isRegister) {
                // The game is told about a registration only when toatalInvited is exactly 2.
                // Other counts and the isRegister flag are ignored.
                activity.runOnUiThread(()->{
                    if (toatalInvited == 2) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        if (gameCallback != null)
                            gameCallback.onRegister();
                    }
                });
            }
        };
    }

    @Override
    public void showShareDialog(int contentId, String copyText, String stickerLink) {
        if (!isActivityAlive()) {
            return;
		}
		activity.runOnUiThread(()->{
            if (!isActivityAlive()) {
                return;
            }
            final ShareContentDialog dialog = new ShareContentDialog(activity);
			dialog.setup(this, contentId, copyText);
			dialog.show();
			dialog.setListener(new ShareContentListener(this, dialog));
		});
	}
    @Override
    public void trackAdOpportunity(AdPosition type)
    {
        // Opportunities are tracked against slot 2, under the scene the type's show uses.
        AdRequest.Builder builder = new AdRequest.Builder(null);
        // The scene is the position type's adType written as a decimal string, the same form the
        // show methods use.
        builder.setScene(""+type.adType);
        AdRequests.trackOpportunity(2, builder.build());
    }
    /**
     * Refreshes the guides only once onGameReady has enabled ads. It posts without a liveness
     * check and then posts again through refreshGuides.
     */
    public void refreshSplash() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adsEnabled) {
                    refreshGuides();
                }
            }
        });

    }

    /**
     * Shares the invite text plus a new line and the URL. First it tries an in-app chooser built
     * from targets queried with a fixed package filter list. If any step of that throws, it falls
     * back to the system chooser with the same text. A failure inside the builder shows a toast.
     */
    private void shareLink(String shareUrl) {
        if (activity == null || activity.isFinishing())
            return;

        if (TextUtils.isEmpty(shareUrl))
            return;

        String shareTitle = activity.getString(R.string.share_invite) + "\n" + shareUrl;
        try {
            final ShareIntentBuilder builder = new ShareIntentBuilder(activity, "text/plain");
            builder.setText(shareTitle);
            builder.setRequestCode(shareRequestCode);
            builder.setOnFailListener(new ShareIntentBuilder.OnFailListener() {
                @Override
                public void onFail() {
                    Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
                }
            });

            List<String> filterPackageList = Arrays.asList("com.facebook.orca",
                "com.facebook.katana",
                "com.facebook.lite",
                "com.facebook.mlite",
                "com.tencent.mm",
                "com.tencent.mobileqq");
            builder.setFilterPackages(filterPackageList);
            List<ShareTarget> resultList = builder.queryTargets();

            ShareDialog chooser = new ShareDialog(activity, resultList);
            chooser.setListener(new ShareDialog.Listener() {

                @Override
                public void onSelected(boolean needDowning, ShareTarget info) {
                    // The game is notified whenever a target is picked, whatever needDowning is.
                    // Cancelling sends nothing.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final GameCallback gameCallback = AdBridge.this.gameCallback;
                            if (gameCallback != null)
                                gameCallback.onShareResult();
                        }
                    });
                }

                @Override
                public void onCancel() {

                }
            });
            chooser.show();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                final ShareIntentBuilder builder = new ShareIntentBuilder(activity, "text/plain");
                builder.setText(shareTitle);
                builder.setRequestCode(shareRequestCode);
                builder.setOnFailListener(new ShareIntentBuilder.OnFailListener() {
                    @Override
                    public void onFail() {
                        Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
                    }
                });
                builder.startChooser();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    @Override
    public void trackAdEntry(AdPosition type)
    {
        AdRequest.Builder builder = new AdRequest.Builder(null);
        builder.setScene(""+type.adType);
        AdRequests.trackEntry(2, builder.build());
    }

    @Override
    public void loadVideoAd() {
        final Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdSlot adSlot = AdManager.getInstance().getSlot(2);
                adSlot.setActivity(AdBridge.this.activity);
                adSlot.load();
            }
        });
    }

    @Override
    public void onGuideAction(String source, Object... obj) {
        runOnUi(()->{
			switch(source) {
				case "invite":
					ShareInstallManager.getInstance().invite(abConfig.getInviteInfo());
					break;
				case "MenuGuideFB":
					logEvent(513, "c_fb_icon", 1);
					FacebookGuide.getInstance().show( (int)obj[0] == 1 );
					break;
				case "MenuGuideMail":
					logEvent(513, "c_mail_icon", 1);
					MailGuide.getInstance().show();
					break;
				case "TaskGuideMail":
					logEvent(513, "c_mail_icon", 2);
					MailGuide.getInstance().show();
					break;
				case "TaskGuideFB":
					logEvent(513, "c_fb_icon", 2);
					FacebookGuide.getInstance().show( (int)obj[0] == 1 );
					break;
			}
		});
    }


    @Override
    public void loadFullAd(final int position, final int adType) {
        if (!isActivityAlive()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (LogUtil.isDebug()) {
                    LogUtil.trace(tag, "loadFullAd :" + position);
                }
                AdManager.getInstance().getSlot(position).load();
            }
        });
    }


    @Override
    public void onInviteReward(boolean isRewardDone, int val) {
        runOnUi(()->{
            if (isRewardDone) {
                ShareInstallManager.getInstance().completeReward();
            } else {
                logEvent(512, "c_invite_friends_reward_sdk", val);
                logEvent(513, "c_invite_friends_reward_sdk_513", val);
                ShareInstallManager.getInstance().requestReward(val);
            }
		});
	}


    @Override
    public void showConfirmDialog(double gameValue, String callbackName) {
        runOnUi(()->{
            ConfirmDialog confirmDialog = new ConfirmDialog(activity, result -> {
                if (gameCallback != null) {
                    gameCallback.onDialogResult(gameValue);
                }
            });
            confirmDialog.show();
        });
    }

    @Override
    public void fbLogin() {
        LogUtil.trace(tag, "fbLogin :");

        facebookLogin();
    }

    @Override
    public void setGameCallback(GameCallback callback) {
        this.gameCallback = callback;
    }

    @Override
    public void showFullAd(final int position, final int adType) {

        if (!pendingFullAdPositions.contains(position)) {
            pendingFullAdPositions.add(position);
        }

        if(!isActivityAlive()) {
            return;
        }

        if (LogUtil.isDebug() && DebugFlags.isEnabled("passShow")) {
            safeStartActivity(activity, new Intent(activity, ShowDelegatActivity.class));
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (LogUtil.isDebug()) {
                    LogUtil.trace(tag, "showFullAd :" + position);
                }
                AdRequest.Builder builder = new AdRequest.Builder(null);
                builder.setScene(adType+"");
                AdRequest request = builder.build();
                AdSlot adSlot = AdManager.getInstance().getSlot(position);
                // setListener is used here, while showVideoAd uses reset plus addListener on its
                // shared slot.
                adSlot.setListener(fullAdListener);
                adSlot.setActivity(activity);
                adSlot.showFull(AdRequests.toParams(request));
            }
        });
    }

    @Override
    public void logEvent(int type, String eventName) {
        if (LogUtil.isDebug()) {
            LogUtil.log(tag, "logEvent:" + type + "," + eventName);
        }

        if (!isActivityAlive()) {
            return;
        }

        activity.runOnUiThread(()->{
            if (!isActivityAlive()) {
                return;
            }
            if ( type == 512 )
            {
                AnalyticsEvent eb = Analytics.primaryEvent(eventName);
                eb.send();
            }else if ( type == 513 )
            {
                AnalyticsEvent eb = Analytics.secondaryEvent(eventName);
                eb.send();
            }
		});
    }

    @Override
    public boolean showVideoAd(final int position, final int adType) {
        if (!isActivityAlive()) {
            return false;
        }
        if (LogUtil.isDebug() && DebugFlags.isEnabled("passShow") && videoAdListener!=null ) {
            videoAdListener.onAdShowed(null);
            videoAdListener.onRewarded(null, new RewardInfo());
            videoAdListener.onAdClosed(null);
            safeStartActivity(activity, new Intent(activity, ShowDelegatActivity.class));
            return true;
        }

        lastVideoAdPosition = position;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (LogUtil.isDebug()) {
                    LogUtil.trace(tag, "showVideoAd :" + position);
                }
                AdRequest.Builder builder = new AdRequest.Builder(null);
                builder.setScene(adType+"");
                AdRequest request = builder.build();
                AdSlot adSlot =  AdManager.getInstance().getSlot(2);
                adSlot.reset();
                adSlot.addListener(videoAdListener);
                adSlot.setActivity(activity);
                adSlot.showReward(AdRequests.toParams(request));
            }
        });

        return false;
    }

    @Override
    public void logEvent(int type, String eventName, int eventValue) {

        if (LogUtil.isDebug()) {
            LogUtil.log(tag, "logEvent:" + type + "," + eventName + "," + eventValue);
        }

        if (!isActivityAlive()) {
            return;
        }

        activity.runOnUiThread(()->{
            if (!isActivityAlive()) {
                return;
            }
            if ( type == 512 )
            {
                AnalyticsEvent eb = Analytics.primaryEvent(eventName);
                eb.put("eb_key1",eventValue);
                eb.send();
            }
            else if ( type == 513 )
            {
                AnalyticsEvent eb = Analytics.secondaryEvent(eventName);
                eb.put("eb_key1",eventValue);
                eb.send();
            }
		});
    }

    @Override
    public void logEvent(int type, String eventName, int eventValue, int eventValueEx) {


        if (LogUtil.isDebug()) {
            LogUtil.log(tag, "logEvent:" + type + "," + eventName + "," + eventValue+ "," + eventValueEx);
        }


        if (!isActivityAlive()) {
            return;
        }
        activity.runOnUiThread(()->{
            if (!isActivityAlive()) {
                return;
            }
            if ( type == 512 )
            {
                AnalyticsEvent eb = Analytics.primaryEvent(eventName);
                eb.put("eb_key1", eventValue);
                eb.put("eb_key2", eventValueEx);
                eb.send();
			}
			else if ( type == 513 )
			{
				AnalyticsEvent eb = Analytics.secondaryEvent(eventName);
				eb.put("eb_key1", eventValue);
				eb.put("eb_key2", eventValueEx);
				eb.send();
			}
		});
    }

    @Override
    public void logEvent(int type, String eventName, ObjectMap<String, Object> params) {
        if (LogUtil.isDebug()) {
            LogUtil.log(tag, "logEvent:" + type + "," + eventName + "(" + params + ")");
        }
        if (!isActivityAlive()) {
            return;
        }
        activity.runOnUiThread(()->{
            if (!isActivityAlive()) {
                return;
            }
            if ( type == 512 )
            {
                AnalyticsEvent eb = Analytics.primaryEvent(eventName);
                if (params != null) {
                    for(ObjectMap.Entry<String,Object> entry : params) {
                        eb.extras().put(entry.key, entry.value);
                    }
                }

                eb.send();
            }
            else if ( type == 513 )
            {
                AnalyticsEvent eb = Analytics.secondaryEvent(eventName);
                if (params != null) {
                    for(ObjectMap.Entry<String,Object> entry : params) {
                        eb.extras().put(entry.key, entry.value);
                    }
                }

                eb.send();
            }
		});
    }

    @Override
    public void logEvent(int type, String eventName, int eventValue, ObjectMap<String, Object> params) {


        if (LogUtil.isDebug()) {
            LogUtil.log(tag, "logEvent:" + type + "," + eventName + "," + eventValue+ "(" + params + ")");
        }


        if (!isActivityAlive()) {
            return;
        }
        activity.runOnUiThread(()->{
            if (!isActivityAlive()) {
                return;
            }
            if ( type == 512 )
            {
                AnalyticsEvent eb = Analytics.primaryEvent(eventName);
                eb.put("eb_key1",eventValue);
                if (params != null) {
                    for(ObjectMap.Entry<String,Object> entry : params) {
                        eb.extras().put(entry.key, entry.value);
                    }
                }

                eb.send();
            }
            else if ( type == 513 )
            {
                AnalyticsEvent eb = Analytics.secondaryEvent(eventName);
                eb.put("eb_key1",eventValue);
                if (params != null) {
                    for(ObjectMap.Entry<String,Object> entry : params) {
                        eb.extras().put(entry.key, entry.value);
                    }
                }

                eb.send();
            }
		});
    }

    @Override
    public void logEvent(int type, String eventName, int eventValue, int eventValueEx, ObjectMap<String, Object> params) {


        if (LogUtil.isDebug()) {
            LogUtil.log(tag, "logEvent:" + type + "," + eventName + "," + eventValue+ "," + eventValueEx+ "(" + params + ")");
        }


        if (!isActivityAlive()) {
            return;
        }
        activity.runOnUiThread(()->{
            if (!isActivityAlive()) {
                return;
            }
            if ( type == 512 )
            {
                AnalyticsEvent eb = Analytics.primaryEvent(eventName);
                eb.put("eb_key1", eventValue);
                eb.put("eb_key2", eventValueEx);
                if (params != null) {
                    for(ObjectMap.Entry<String,Object> entry : params) {
                        eb.extras().put(entry.key, entry.value);
                    }
                }

                eb.send();
            }
            else if ( type == 513 )
            {
                AnalyticsEvent eb = Analytics.secondaryEvent(eventName);
                eb.put("eb_key1", eventValue);
                eb.put("eb_key2", eventValueEx);
                if (params != null) {
                    for(ObjectMap.Entry<String,Object> entry : params) {
                        eb.extras().put(entry.key, entry.value);
                    }
                }

                eb.send();
            }
		});
    }


    @Override
    public String checkLoadAb(int serveId) {

        int abServerId = 0;
        if (serveId == 998)
            abServerId =  AbTestManager.getInstance().getServerId(AppConfig.AbKeys.CHECK_998);
        else if (serveId == 997)
            abServerId =  AbTestManager.getInstance().getServerId(AppConfig.AbKeys.CHECK_997);
        if (abServerId == 0) {
            return null;
        }

        LogUtil.log(tag,"checkLoadAB serveId: " + abServerId + " - positionId:"+serveId);
        JSONObject jsonObj = AbTestManager.getInstance().getJsonById(abServerId);
        if(jsonObj!=null) {
            LogUtil.log(tag,"checkLoadAB jsonObj: " + jsonObj.toString());
        }

        return jsonObj!=null?jsonObj.toString():null;

    }


    @Override
    public void inviteFriends(String url) {
        runOnUi(()-> {
            InviteHelper inviteHelper = InviteHelper.getInstance();
            inviteHelper.invite(activity, activity.facebookManager, url, flag -> {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (gameCallback != null) {
                    gameCallback.onInviteSent();
                }
            });
		});
    }


    @Override
    public boolean getSwitch(String key, boolean def) {
        if (switches.containsKey(key)) {
            return switches.get(key);
        }
        return def;
    }

    /**
     * Drops the runnable silently when the activity is null or finishing, so callers get no sign
     * that nothing ran.
     */
    private void runOnUi(Runnable runnable) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Starts an activity, logging instead of throwing when nothing can handle the intent.
     */
    static void safeStartActivity(Context ctx, Intent intent) {
        if (ctx == null || intent == null) {
            return;
        }
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w("AdBridge", "startActivity failed: " + intent, e);
        }
    }

    /**
     * The request and result arguments are not used; every result is forwarded to the Facebook
     * guide.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookGuide.getInstance().onActivityResult();
    }

    private void initHook() {

    }

    private UnusedHolder holderUnused;
}
