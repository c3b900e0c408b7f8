/*
 * Wraps the LevelPlay mediation SDK as a process-wide singleton that initializes the SDK and shows
 * rewarded video ads on demand. initIronSource calls LevelPlay.init, retries a failed attempt
 * after 5 seconds until the third attempt, and reports the outcome through KPAdCallbackMgr. showAd
 * stores the caller's callback, creates the rewarded ad once and loads it. The shared listener
 * shows the ad as soon as it loads and forwards each SDK event to handleListener. handleListener
 * turns events into numeric status codes, sending one KPADResponse for final codes and calling the
 * matching per-event method. Initialization must have succeeded first, or showAd only reports
 * status 1012.
 */
package com.kp.ad.ads.ironsource;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.kp.ad.callback.KPADCallback;
import com.kp.ad.mgr.KPAdCallbackMgr;
import com.kp.ad.model.KPAdError;
import com.kp.ad.model.KPAdInfo;
import com.kp.ad.model.KPAdPlacement;
import com.kp.ad.response.KPADResponse;
import com.kp.sdk.mgr.KPEventMgr;
import com.kp.sdk.mgr.KPHttpMgr;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.ui.widget.KPLoading;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.KPUIUtil;
import com.kp.sdk.utils.log.KPLog;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.rewarded.LevelPlayReward;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;

import java.util.HashMap;

public class KPIronSource {
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static KPIronSource mInstance = null;
    private static String TAG = "KPIronSource";
    private Activity mActivity = null;
    /**
     * Set only in onInitSuccess; showAd checks it before touching the rewarded ad.
     */
    private boolean mIsInitSuccess = false;

    /**
     * Created by the first showAd after a successful init and reused for every later show; its
     * events go to mRewardedAdListener.
     */
    LevelPlayRewardedAd mRewardedAd;
    /**
     * Callback from the most recent showAd; each call replaces it, so listener events are
     * delivered to whichever caller showed last.
     */
    private KPADCallback mCallback;
    /**
     * Set in onAdRewarded and read in onAdClosed to choose final status 1 or 1010; cleared by
     * showAd and after each close.
     */
    private boolean mIsGetReward;
    private boolean mIsUserPreLoad;
    private Runnable mTimeOutRunnable;
    private Handler mTimeOutHandler;
    /**
     * Incremented on every initIronSource call, retries included, and never reset in this class;
     * onInitFailed retries only while it is below 3.
     */
    private int mInitAttempts;
    private boolean mIsTimeOut;

    /**
     * synchronized so two threads making the first call cannot create two instances.
     */
    public static synchronized KPIronSource getInstance() {
        if (null == mInstance)
            mInstance = new KPIronSource();

        return mInstance;
    }

    /**
     * Posts to the main looper a runnable that fires after 30000 ms, marks the timeout and reports
     * status 1005.
     */
    private void addTimeHandle() {
        mTimeOutHandler = new Handler(Looper.getMainLooper());

        mTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "addTimeHandle");
                mIsTimeOut = true; //设置超时状态
                // 1005 is not in handleListener's final set, so this only calls onAdClosed and
                // sends no KPADResponse.
                handleListener(1005, null, null, "timeout");
            }
        };
        mTimeOutHandler.postDelayed(mTimeOutRunnable, 30000);
    }

    private void removeTimeOutHandle() {
        Log.i(TAG, "removeTimeOutHandle");
        // The null checks let this run before addTimeHandle has ever posted anything.
        if (null != mTimeOutHandler && null != mTimeOutRunnable) {
            mTimeOutHandler.removeCallbacks(mTimeOutRunnable);
        }
    }


    //region 1.初始化
    public void initIronSource(Activity activity) {
        // Kept so onAdLoaded can later show the ad on this activity.
        mActivity = activity;

        String appKey = KPAppData.getInstance().ironSourceAppKey;
        // With no app key the SDK is never contacted and init result 0 is reported at once.
        if (KPStrUtil.isEmpty(appKey)) {
            Log.i(TAG, "ironSourceAppKey 为空");
            KPAdCallbackMgr.getInstance().handleAdInitCallback(activity, 0);
            return;
        }

        LevelPlayInitRequest initRequest = new LevelPlayInitRequest.Builder(appKey).build();

        // Counted before init so onInitFailed sees this attempt: the first call makes it 1,
        // retries make it 2 and then 3, and a third failure reports 0 instead of retrying.
        mInitAttempts++;
        // The test-suite metadata is set before init so it is in place when the SDK starts.
        if (KPAppData.getInstance().isDebug) {
            /* 测试工具 */
            LevelPlay.setMetaData("is_test_suite", "enable");
        }
        LevelPlay.init(activity, initRequest, new LevelPlayInitListener() {
            @Override
            public void onInitFailed(LevelPlayInitError levelPlayInitError) {
                KPLog.i("ironSource ad 初始化失败：" + levelPlayInitError.getErrorMessage());

                // 初始化失败时最多重试到第3次
                if (mInitAttempts < 3) {
                    // The retry re-enters initIronSource with the same activity, which reads the
                    // app key again and counts another attempt.
                    KPUIUtil.delay(5000, () -> {
                        initIronSource(activity);
                    });
                } else {
                    KPAdCallbackMgr.getInstance().handleAdInitCallback(activity, 0);
                }
            }

            @Override
            public void onInitSuccess(LevelPlayConfiguration levelPlayConfiguration) {
                KPLog.i("ironSource ad 初始化完成");
                mIsInitSuccess = true;
                // Result 1 means success to KPAdCallbackMgr, matching the 0 sent on each failure
                // path.
                KPAdCallbackMgr.getInstance().handleAdInitCallback(activity, 1);
                handleAvailableListener(1007);
            }
        });
    }


    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }
    //region 1.初始化


    //region 2.回调
    private void handleAvailableListener(int status) {
        // A global listener held by KPAdCallbackMgr, separate from the per-show mCallback.
        KPADCallback availableCallback = KPAdCallbackMgr.getInstance().adAvailableCallback;
        if (null != availableCallback) {

            // copyAdInfo(null) returns null, so this availability notice carries no ad details.
            availableCallback.onAdAvailable(copyAdInfo(null));
        }
    }


    private KPAdPlacement copyPlacement() {
        return null;
    }

    /**
     * Returns null for null input; otherwise copies each LevelPlay field into a new KPAdInfo.
     */
    private KPAdInfo copyAdInfo(LevelPlayAdInfo levelPlayAdInfo) {
        KPAdInfo adInfo = null;
        if (null != levelPlayAdInfo) {
            adInfo = new KPAdInfo();
            adInfo.setAdUnit(levelPlayAdInfo.getAdUnitId());
            adInfo.setAuctionId(levelPlayAdInfo.getAuctionId());
            adInfo.setAdNetwork(levelPlayAdInfo.getAdNetwork());
            adInfo.setAb(levelPlayAdInfo.getAb());
            adInfo.setCountry(levelPlayAdInfo.getCountry());
            adInfo.setInstanceId(levelPlayAdInfo.getInstanceId());
            adInfo.setInstanceName(levelPlayAdInfo.getInstanceName());
            adInfo.setSegmentName(levelPlayAdInfo.getSegmentName());
            adInfo.setRevenue(levelPlayAdInfo.getRevenue());
            adInfo.setPrecision(levelPlayAdInfo.getPrecision());
            adInfo.setEncryptedCPM(levelPlayAdInfo.getEncryptedCPM());
        }
        return adInfo;
    }

    /**
     * Returns null whenever there is no SDK error, so statuses raised locally, such as 1012 or the
     * not-ready 1006, carry a null error.
     */
    private KPAdError copyError(int status, LevelPlayAdError levelPlayAdError) {
        KPAdError adError = null;
        if (null != levelPlayAdError) {
            adError = new KPAdError();
            adError.setError(status, levelPlayAdError.getErrorMessage());
        }
        return adError;
    }


    private void handleListener(int status, LevelPlayAdInfo levelPlayAdInfo, LevelPlayAdError levelPlayAdError, String msg) {
        // Nothing is delivered while no showAd has set a callback.
        if (null != mCallback) {
            KPAdInfo adInfo = copyAdInfo(levelPlayAdInfo);
            KPAdPlacement adPlacement = copyPlacement();
            KPAdError adError = copyError(status, levelPlayAdError);

            //将操作的最后结果回调一次
            if (status == 1 || status == 1010
                    || status == 1006 || status == 1002
                    || status == 1011 || status == 1012
            ) {
                // Codes 1, 1010, 1006, 1002, 1011 and 1012 end an attempt: loading is hidden and
                // one KPADResponse carrying status, message, error and ad info is sent.
                KPLoading.getInstance().hide();

                KPADResponse adResponse = new KPADResponse();
                adResponse.setStatus(status);
                adResponse.setMsg(msg);
                adResponse.setError(adError);
                adResponse.setAdInfo(adInfo);
                adResponse.setPlacement(adPlacement);

                mCallback.adCallback(adResponse);
            }

            // Runs after the final-result block, so 1002 and 1012 reach both adCallback and
            // onAdShowFailed, while codes such as 1000 or 1001 reach only their own method.
            switch (status) {
                case 1007:
                    mCallback.onAdAvailable(adInfo);
                    break;

                case 1008:
                    mCallback.onAdUnavailable();
                    break;

                case 1001:
                    mCallback.onAdOpened(adInfo);
                    break;

                case 1002:
                case 1012:
                    mCallback.onAdShowFailed(adError, adInfo);
                    break;

                case 1004:
                    mCallback.onAdClicked(adPlacement, adInfo);
                    break;

                case 1000:
                    mCallback.onAdRewarded(adPlacement, adInfo);
                    break;

                case 1005:
                    mCallback.onAdClosed(adInfo);
                    break;
            }
        }
    }
    //region 2.回调


    //region 3.显示广告
    public boolean isRewardedVideoAvailable() {
        // Returns true regardless of load state; showAd loads a fresh ad on each call.
        return true;
    }

    public void showAd(Activity activity, KPADCallback callback) {
        mActivity = activity;
        mCallback = callback;

        // Per-show flags are cleared before the init check so the early 1012 also starts from a
        // clean state.
        mIsGetReward = false;
        mIsTimeOut = false;

        if (!mIsInitSuccess) {
            // Reported as a final status to the callback just stored, with a null error.
            handleListener(1012, null, null, "init fail.");
            return;
        }

        if (mRewardedAd == null) {
            createRewardedAd();
        }
        // Every call starts a new load; the ad is shown from onAdLoaded once loading finishes.
        mRewardedAd.loadAd();

        // The spinner stays up until a listener event or a final status hides it.
        KPLoading.getInstance().show();
    }

    private void createRewardedAd() {
        //创建激励广告对象
        mRewardedAd = new LevelPlayRewardedAd(KPAppData.getInstance().ironSourceRewardId);

        //设置广告监听器
        mRewardedAd.setListener(mRewardedAdListener);
    }


    /**
     * One listener instance serves the single rewarded ad object for the life of the singleton.
     */
    private LevelPlayRewardedAdListener mRewardedAdListener = new LevelPlayRewardedAdListener() {
        @Override
        public void onAdLoaded(LevelPlayAdInfo levelPlayAdInfo) {
            KPLoading.getInstance().hide();

            /* 检查广告是否可以展示 */
            if (mRewardedAd.isAdReady()) {
                // Shown on the activity stored by the latest showAd.
                mRewardedAd.showAd(mActivity);
            } else {
                // Reported as 1006, the same final code as a load failure, but with a null error.
                handleListener(1006, null, null, "The rewarded ad wasn't ready yet.");
            }
        }

        @Override
        public void onAdLoadFailed(LevelPlayAdError levelPlayAdError) {
            KPLoading.getInstance().hide();

            /* 广告加载失败，请查看 LevelPlayAdError */
            KPLog.i(levelPlayAdError.getErrorMessage());

            /* 调用广告失败回调 */
            handleListener(1006, null, levelPlayAdError, "ad load failed");
        }

        @Override
        public void onAdDisplayed(LevelPlayAdInfo levelPlayAdInfo) {
            KPLoading.getInstance().hide();

            /* 广告成功展示 */
            KPLog.i("ad onAdOpened");

            /* 调用广告展示回调 */
            handleListener(1001, levelPlayAdInfo, null, "ad show");
        }

        @Override
        public void onAdDisplayFailed(LevelPlayAdError levelPlayAdError, LevelPlayAdInfo levelPlayAdInfo) {
            KPLoading.getInstance().hide();

            /* 检查广告失败展示的原因 */
            KPLog.i(levelPlayAdError.getErrorMessage());

            /* 调用广告展示失败回调 */
            handleListener(1002, levelPlayAdInfo, levelPlayAdError, "ad show failed");
        }

        @Override
        public void onAdRewarded(LevelPlayReward levelPlayReward, LevelPlayAdInfo levelPlayAdInfo) {
            KPLoading.getInstance().hide();

            /* 指示用户已完成观看所需的操作；发放相应的奖励 */
            mIsGetReward = true;

            KPLog.i(levelPlayAdInfo.getInstanceName());

            /* 调取广告视频观看完成回调 */
            handleListener(1000, levelPlayAdInfo, null, "ad show");

            /* 获取该广告单元的奖励数量 */
            int amount = levelPlayReward.getAmount();

            /* 获取奖励的名称 */
            String name = levelPlayReward.getName();

            //广告位名称
            String placementName = levelPlayAdInfo.getPlacementName();

            //广告单元ID
            String adUnit = levelPlayAdInfo.getAdUnitId();

            /* 唯一标识来处理每个请求,可以通过此ID确认收入的确切来源 */
            String auctionId = levelPlayAdInfo.getAuctionId();

            /* 广告来源商 */
            String adNetwork = levelPlayAdInfo.getAdNetwork();

            /* 如果已连接,用户的 A/B 组 */
            String ab = levelPlayAdInfo.getAb();

            /* 地域信息 */
            String country = levelPlayAdInfo.getCountry();

            /* 广告的渠道 ID */
            String instanceId = levelPlayAdInfo.getInstanceId();

            /* 广告渠道来源商 */
            String instanceName = levelPlayAdInfo.getInstanceName();

            /* 如果已连接,用户群组名称 */
            String segmentName = levelPlayAdInfo.getSegmentName();

            /* 广告收益数据 */
            Double revenue = levelPlayAdInfo.getRevenue();

            /* 广告收益精度 */
            String precision = levelPlayAdInfo.getPrecision();

            /* 加密CPM价格下限 */
            String encryptedCPM = levelPlayAdInfo.getEncryptedCPM();

            // Only non-empty fields are added: the reward amount as a string, revenue as a number,
            // the rest as strings.
            HashMap<String, Object> adResult = new HashMap<>();

            // 奖励数量
            if (amount > 0) {
                adResult.put("rewardAmount", amount + "");
            }

            //  广告位名称
            if (!KPStrUtil.isEmpty(placementName)) {
                adResult.put("placementName", placementName);
            }

            //  奖励名称
            if (!KPStrUtil.isEmpty(name)) {
                adResult.put("rewardName", name);
            }

            //  广告收益
            if (revenue > 0) {
                adResult.put("revenue", revenue);
            }

            //  广告ID
            if (!KPStrUtil.isEmpty(adUnit)) {
                adResult.put("adUnit", adUnit);
            }

            //  竞价ID
            if (!KPStrUtil.isEmpty(auctionId)) {
                adResult.put("auctionId", auctionId);
            }

            // 广告来源
            if (!KPStrUtil.isEmpty(adNetwork)) {
                adResult.put("adNetwork", adNetwork);
            }

            // 广告 SDK 在开启 AB TEST 后的区组信息(如果已连接)，用于标注广告流量出于 AB TEST 的哪个组
            if (!KPStrUtil.isEmpty(ab)) {
                adResult.put("ab", ab);
            }

            // 请求广告用户的国家信息
            if (!KPStrUtil.isEmpty(country)) {
                adResult.put("country", country);
            }

            // 广告的渠道 ID
            if (!KPStrUtil.isEmpty(instanceId)) {
                adResult.put("instanceId", instanceId);
            }

            // 广告渠道名称
            if (!KPStrUtil.isEmpty(instanceName)) {
                adResult.put("instanceName", instanceName);
            }

            /* 展示广告的用户群组名称(如果已连接) */
            if (!KPStrUtil.isEmpty(segmentName)) {
                adResult.put("segmentName", segmentName);
            }

            /* 广告收益精度 */
            if (!KPStrUtil.isEmpty(precision)) {
                adResult.put("precision", precision);
            }

            /* 加密CPM价格下限 */
            if (!KPStrUtil.isEmpty(encryptedCPM)) {
                adResult.put("encryptedCPM", encryptedCPM);
            }

            KPLog.i("ad result = " + adResult.toString());

            //上报广告收益
            KPEventMgr.getInstance().eventAdRevenue(revenue);

            // Sends the collected reward details with a null callback, so its result is not
            // handled here.
            KPHttpMgr.getInstance().adRewardRequest(adResult, null);
        }

        @Override
        public void onAdClicked(LevelPlayAdInfo levelPlayAdInfo) {
            KPLog.i(levelPlayAdInfo.getInstanceName());

            //广告点击
            handleListener(1004, levelPlayAdInfo, null, "ad click");
        }

        @Override
        public void onAdInfoChanged(LevelPlayAdInfo levelPlayAdInfo) {
        }

        @Override
        public void onAdClosed(LevelPlayAdInfo levelPlayAdInfo) {
            /* 广告关闭回调 */
            KPLoading.getInstance().hide();

            // 1005 fires onAdClosed first, then the final status follows.
            handleListener(1005, levelPlayAdInfo, null, "ad close");

            //根据是否获得奖励回调最终结果
            handleListener(mIsGetReward ? 1 : 1010, levelPlayAdInfo, null, mIsGetReward ? "get reward" : "fail");

            // Cleared so a later close with no reward reports 1010.
            mIsGetReward = false;
        }
    };
    //region 3.显示广告


    //region 4.用户ID设置
    public void setUserId(String userId) {
    }
    //region 4.用户ID设置


    //region 5.其他
    public void verifyIronSource(Activity activity) {
        ///验证集成
        LevelPlay.validateIntegration(activity);
    }

    public void showAdTest(Activity activity) {
        /// 测试套
        LevelPlay.launchTestSuite(activity);
    }

    private void loadReward() {
    }

    private void preLoadRv() {
        loadReward();
    }
    //region 5.其他
}
