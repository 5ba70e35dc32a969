/*
 * Schedules and shows an audio native-over ad after a delay, gated by a control mode parsed from
 * the config's custom parameters. show() posts showNativeOverAdsRunnable after N seconds. The
 * runnable then rechecks remove-ads, whether an ad is already showing, the mode-one show count
 * against M, and the home-screen or stopped state before it shows a loaded adapter. onShowAd
 * clears the show-timeout task and, in mode one, resets the shared show count. onCloseAd in mode
 * two posts the next attempt M seconds later. show() and onCloseAd skip posting while
 * isPostRunnable is set, and isNeedIgnoreDelayTime makes the next posting immediate after a
 * home-screen or stopped skip.
 */
package com.ads.controllers;

import static com.common.common.utils.ValueConverter.toIntOrDefault;
import static com.common.common.utils.ValueConverter.toStringOrDefault;

import android.content.Context;
import android.text.TextUtils;

import com.jh.adapters.BaseAdapter;
import com.jh.adapters.NativeOverAdapter;
import com.jh.sdk.AdManager;
import com.jh.utils.AdsUtils;
import com.utils.AdsBidType;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import ads.NativeOverCallback;
import ads.NativeOverListener;
import config.AdPlatformRequest;
import configs.AdsConfig;
import config.NativeOverConfig;
import app.stats.StatisticFilter;

public class DAUNativeOverController extends AdsController implements NativeOverListener {
    Context context;
    NativeOverCallback adListener;//广告回调

    String logTag = "DAUNativeOverController-Odeeo";
    private AudioAdsControlMode currentAdsControlMode = AudioAdsControlMode.CONTROL_MODE_ONE;//默认控制模式为方式一
    /**
     * setAdsControlMessage keeps N in 1..10000 seconds and falls back to 5 outside that range.
     */
    private int audioAdsParameterN = 5;//展示任务的延时秒数
    /**
     * M is kept in 0..10000 in mode one (fallback 3) and in 1..10000 in mode two (fallback 180).
     */
    private int audioAdsParameterM = 3;//方式一为展示所需次数，方式二为关闭后再次展示的延时秒数
    /**
     * Set just before the show runnable is posted and cleared on every exit path of the runnable,
     * so show() and onCloseAd do not queue a second attempt.
     */
    private volatile boolean isPostRunnable = false;//是否投放延时刷新任务
    private volatile boolean stopNativeOverAds = false;//是否停止展示广告
    /**
     * Set only when the runnable bails out for the home screen or a stop.
     * postShowNativeOverAdsRunnable then uses zero delay, and playNativeOverAds uses it to decide
     * whether to retry.
     */
    private volatile boolean isNeedIgnoreDelayTime = false;//是否需要忽略间隔时间 如果不能展示 以下情况需忽略 1方式2游戏主界面 2.已经停止播放
    private volatile boolean isAllGameShow = true;//全部游戏是否展示插屏
    private volatile boolean isUseGameInterFace = true;//是否使用播放游戏来进行处理插屏播放
    /**
     * Names that isGameHome matches against; it starts as, and falls back to, the single entry
     * "GameHome".
     */
    private Set<String> showGameName = new CopyOnWriteArraySet<>(SingleSetUtils.ofSingle("GameHome"));//展示某部分游戏的插屏

    /**
     * Adapters are looked up under "native_over" before init, and setAdsControlMessage runs last
     * so the mode and parameters are parsed from the config set here.
     */
    public DAUNativeOverController(NativeOverConfig config, Context context, NativeOverCallback adListener) {
        this.config = config;
        this.context = context;
        this.adListener = adListener;
        this.AdType = "native_over";
        this.config.AdType = "native_over";
        this.adapters = com.jh.sdk.AdManager.getInstance().getAdapterClass().get(AdType);
        super.init(context);
        initBid(context);
        setAdsControlMessage();//初始化控制参数
    }

    @Override
    public void onBidPrice(NativeOverAdapter baseAdapter) {
        super.onAdBidPrice(baseAdapter);
    }

    @Override
    public void onReceiveAdFailed(NativeOverAdapter baseAdapter, String errorReason) {
        super.onAdFailedToLoad(baseAdapter,errorReason);
    }

    @Override
    public void onReceiveAdSuccess(NativeOverAdapter baseAdapter) {
        // The base controller records the load before the app callback is told.
        super.onAdLoaded(baseAdapter);
        adListener.onReceiveAdSuccess();
    }

    @Override
    public void onShowAd(NativeOverAdapter baseAdapter) {
        //只有方式1需在展示后重置展示计数
        if(isControlModeOne(currentAdsControlMode)){
            AdManager.getInstance().setAudioAdsRecordShowInt(0);
        }
        //已展示，移除展示超时任务
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        // Reports the platform back only when a config exists, then forwards the show to the app
        // listener.
        reportNativeOverBack();
        adListener.onShowAd();
    }

    //延时执行的展示任务：检查各项条件后尝试展示广告
    private final Runnable showNativeOverAdsRunnable = new Runnable() {
        @Override
        public void run() {
            // Each early exit below reports its reason through onShowAdError and clears
            // isPostRunnable so that a later show() can post again.
            if (AdsUtils.isOpenRemoveAds()) {
                adListener.onShowAdError(" remove ads ");
                isPostRunnable = false;
                isNeedIgnoreDelayTime = false;
                return;
            }
            //需要有配置且当前没有正在展示的广告
            if (config == null || mShowAdapter != null) {
                adListener.onShowAdError("正在展示音频广告中");
                isPostRunnable = false;
                isNeedIgnoreDelayTime = false;
                return;
            }
            //抽出方式一 不到达应该展示的插屏数据需忽略
            if (isControlModeOne(getCurrentAdsControlMode()) && AdManager.getInstance().getAudioAdsRecordShowInt() < getAudioAdsParameterM()) {
                adListener.onShowAdError("方式1 未到达应该展示的插屏数据 不展示");
                isPostRunnable = false;
                isNeedIgnoreDelayTime = false;
                return;
            }
            //1.如果当前处于主界面 2.已停止展示（正在展示其他广告）
            if (isGameHome() || (stopNativeOverAds)) {
                adListener.onShowAdError("当前处于主界面/正在展示其他广告（插屏视频热开），不展示广告");
                isPostRunnable = false;
                isNeedIgnoreDelayTime = true;
                return;
            }
            // The platform request is reported for every attempt that passes the checks, whether
            // or not an adapter is loaded.
            reportNativeOverRequest();
            if (isLoaded()) {
                show(new AdsController.ShowListener() {
                    @Override
                    public void onAdSuccessShow(double price) {
                        // Arms TimeShowRunnable for getShowOutTime(); onShowAd removes it when the
                        // adapter confirms the show.
                        mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                    }

                    @Override
                    public void onAdFailedToShow(String error) {
                        adListener.onShowAdError(error);
                    }
                });
            } else {
                adListener.onShowAdError("isLoaded false");
            }
            // Reached after a show attempt, successful or not, so both flags reset and the next
            // show() can schedule again.
            isPostRunnable = false;
            isNeedIgnoreDelayTime = false;
        }
    };

    /**
     * Rejects the request through onShowAdError while an attempt is pending, an ad is showing, the
     * handler is missing or the player is on the home screen. Otherwise it schedules after N
     * seconds, for example 5000 ms for N=5, or with no delay when the ignore flag is set.
     */
    public void show() {
        if (config == null || isPostRunnable || mHandler == null || mShowAdapter != null || isGameHome()) {
            adListener.onShowAdError("已投放延时刷新任务 或 正在展示音频广告 isPostRunnable " + isPostRunnable + " mShowAdapter " + mShowAdapter + " isGameHome " + isGameHome());
            return;
        } else {
            postShowNativeOverAdsRunnable(getAudioAdsParameterN() * 1000L);
        }
    }


    /**
     * isPostRunnable is raised before posting so a following show() sees it. A negative delay or a
     * pending ignore flag becomes an immediate post.
     */
    private void postShowNativeOverAdsRunnable(long delayTime) {
        isPostRunnable = true;
        if (isNeedIgnoreDelayTime || delayTime < 0) {
            delayTime = 0;
        }
        mHandler.postDelayed(showNativeOverAdsRunnable, delayTime);
    }

    @Override
    public void onClickAd(NativeOverAdapter baseAdapter) {
        adListener.onClickAd();
    }

    /**
     * The app listener and the base controller hear of the close first. The mode-two reschedule
     * waits M seconds, for example 180000 ms for the fallback 180, and requestAdapters then starts
     * loading the next ad.
     */
    @Override
    public void onCloseAd(NativeOverAdapter baseAdapter) {
        adListener.onCloseAd();
        super.onAdClosed(baseAdapter);
        //只有控制模式二才在关闭后投放延时刷新任务
        if (!isControlModeOne(currentAdsControlMode) && !isPostRunnable && !isGameHome()) {
            postShowNativeOverAdsRunnable(getAudioAdsParameterM() * 1000L);
        }
        requestAdapters();
    }

    @Override
    public void reSetConfig(AdsConfig vConfig) {
        super.reSetConfig(vConfig);
        // oldMode is read before setAdsControlMessage overwrites the mode, so a switch from mode
        // two to mode one resets the shared show count, while staying in mode one keeps it.
        AudioAdsControlMode oldMode = getCurrentAdsControlMode();
        setAdsControlMessage();
        //如果在切换为方式一需重置次数
        if (!isControlModeOne(oldMode) && isControlModeOne(currentAdsControlMode)) {
            AdManager.getInstance().setAudioAdsRecordShowInt(0);
        }
    }

    /**
     * 是否处于设置的模式一
     */
    public boolean isControlModeOne(AudioAdsControlMode controlMode) {
        return controlMode == AudioAdsControlMode.CONTROL_MODE_ONE;
    }

    private int getAudioAdsParameterM() {
        return audioAdsParameterM;
    }

    private void setAudioAdsParameterM(int audioAdsParameterM) {
        this.audioAdsParameterM = audioAdsParameterM;
    }

    private int getAudioAdsParameterN() {
        return audioAdsParameterN;
    }

    private void setAudioAdsParameterN(int audioAdsParameterN) {
        this.audioAdsParameterN = audioAdsParameterN;
    }

    private AudioAdsControlMode getCurrentAdsControlMode() {
        return currentAdsControlMode;
    }

    private void setCurrentAdsControlMode(AudioAdsControlMode currentAdsControlMode) {
        this.currentAdsControlMode = currentAdsControlMode;
    }

    /**
     * Reads the game name, or the mode name when isUseGameInterFace is false, and returns true
     * when set membership equals isAllGameShow. With the defaults (true, {"GameHome"}) only
     * "GameHome" counts as home. With isAllGameShow false and {"A","B"}, any name other than A or
     * B counts as home, so ads show only in A and B.
     */
    private boolean isGameHome() {
        String gameName = isUseGameInterFace ? StatisticFilter.getInstance().getGameName() : StatisticFilter.getInstance().getModeName();
        return isAllGameShow == showGameName.contains(gameName);
    }

    /**
     * 根据配置的自定义参数设置控制参数
     */
    private void setAdsControlMessage() {
        // newConfig is preferred over config when present; with neither, the current parameters
        // stay unchanged.
        AdsConfig config = this.config;
        if (newConfig != null) {
            config = newConfig;
        }
        if (config != null) {
            //格式：方式_N_M，N M 上限为10000
            String controlModesStr = config.customParams.get("audio_ads_mode_control");
            if (!TextUtils.isEmpty(controlModesStr)) {
                // Example "2_10_0": the first field is not 1, so mode two; N=10; M=0 is below mode
                // two's minimum of 1, so M becomes 180. A value without exactly three fields falls
                // back to mode one with N=5 and M=3.
                String[] controlModeArray = controlModesStr.split("_");
                if (controlModeArray.length == 3) {
                    if (toIntOrDefault(controlModeArray[0], 1) == 1) {
                        setCurrentAdsControlMode(AudioAdsControlMode.CONTROL_MODE_ONE);
                    } else {
                        setCurrentAdsControlMode(AudioAdsControlMode.CONTROL_MODE_TWO);
                    }
                    setAudioAdsParameterN(toIntOrDefault(controlModeArray[1], 5));
                    // Zero, a negative value or anything over 10000 resets N to 5.
                    if (getAudioAdsParameterN() <= 0 || getAudioAdsParameterN() > 10000) {
                        setAudioAdsParameterN(5);
                    }
                    //M的默认数据根据现在选择方式来进行设置。
                    final int defaultMValue = isControlModeOne(getCurrentAdsControlMode()) ? 3 : 180;
                    //最小值根据当前的方式来更新
                    int minParameterMValue = !isControlModeOne(getCurrentAdsControlMode()) ? 1 : 0;
                    setAudioAdsParameterM(toIntOrDefault(controlModeArray[2], defaultMValue));
                    if (getAudioAdsParameterM() < minParameterMValue || getAudioAdsParameterM() > 10000) {
                        if (isControlModeOne(getCurrentAdsControlMode())) {
                            setAudioAdsParameterM(3);
                        } else {
                            setAudioAdsParameterM(180);
                        }
                    }
                } else {
                    //格式异常保底策略
                    setDefaultAdsControlMessage();
                }
            } else {
                //空数据保底策略
                setDefaultAdsControlMessage();
            }
            //游戏主界面的展示设定
            String audioAdsGameParameter = config.customParams.get("audio_ads_game_parameter");
            if (!TextUtils.isEmpty(audioAdsGameParameter)) {
                // Example "1;0;A,,B": the first field "1" makes isAllGameShow false, the second
                // field is not "1" so the game name is still used, and the names become {A, B}
                // with the empty entry dropped. Anything but three fields restores the defaults.
                String[] gameArray = audioAdsGameParameter.split(";");
                //三段以分号分隔，最后一段为逗号分隔的名字
                if (gameArray.length == 3) {
                    isAllGameShow = !TextUtils.equals(toStringOrDefault(gameArray[0], "0"), "1");
                    isUseGameInterFace = !TextUtils.equals(toStringOrDefault(gameArray[1], "0"), "1");
                    String showGameNameStr = toStringOrDefault(gameArray[2], "");
                    if (TextUtils.isEmpty(showGameNameStr)) {
                        showGameName.clear();
                        showGameName.add("GameHome");
                    } else {
                        String[] showGameNameArray = showGameNameStr.split(",");
                        // Names are gathered in a local set first so that an all-empty list such
                        // as ",," falls back to "GameHome" instead of leaving the shared set
                        // empty.
                        Set<String> showGameName = new HashSet<>();
                        for (String name : showGameNameArray) {
                            if (!TextUtils.isEmpty(name)) {
                                showGameName.add(name);
                            }
                        }
                        if (showGameName.isEmpty()) {
                            this.showGameName.clear();
                            this.showGameName.add("GameHome");
                        } else {
                            this.showGameName.clear();
                            this.showGameName.addAll(showGameName);
                        }
                    }
                } else {
                    setDefaultAudioAdsGameParameter();
                }
            } else {
                setDefaultAudioAdsGameParameter();
            }
        }
    }

    /**
     * Restores the game-screen defaults: all games, game-name lookup, and only "GameHome" treated
     * as home.
     */
    private void setDefaultAudioAdsGameParameter() {
        isAllGameShow = true;
        isUseGameInterFace = true;
        showGameName.clear();
        showGameName.add("GameHome");
    }

    /**
     * Mode one with N=5 and M=3, used when audio_ads_mode_control is empty or malformed.
     */
    private void setDefaultAdsControlMessage() {
        setCurrentAdsControlMode(AudioAdsControlMode.CONTROL_MODE_ONE);
        setAudioAdsParameterN(5);
        setAudioAdsParameterM(3);
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Has no body, so stopping and resuming rely only on the stopNativeOverAds flag.
     */
    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    /**
     * 停止展示广告
     */
    public void stopNativeOverAds() {
        pause();
        // The flag only blocks the next run of the runnable; an ad already on screen is not closed
        // here.
        stopNativeOverAds = true;
    }

    /**
     * 恢复展示广告，需忽略间隔时间且不在主界面时立即投放展示任务
     */
    public void playNativeOverAds() {
        resume();
        stopNativeOverAds = false;
        // Retries only when the last attempt was skipped for the home screen or a stop. show()
        // still applies its own checks, and the ignore flag makes the posting immediate.
        if(isNeedIgnoreDelayTime && !isGameHome()){
            show();
        }
    }

    @Override
    public BaseAdapter newDAUAdsdapter(Class<?> c, AdPlatformRequest adPlayConfig) {
        NativeOverAdapter adapter = null;
        try {
            Constructor mConstructor = c.getConstructor(new Class[]{Context.class,
                    NativeOverConfig.class, AdPlatformRequest.class, NativeOverListener.class});
            adapter = (NativeOverAdapter) mConstructor.newInstance(context, config, adPlayConfig, this);
        } catch (Exception e) {
        }
        return adapter;
    }


    private void reportNativeOverRequest() {
        super.reportPlatformRequest();
    }

    private void reportNativeOverBack() {
        if(config == null){
            return;
        }
        super.reportPlatformBack();
    }

    /**
     * Mode one gates shows on a count reaching M; mode two reschedules M seconds after each close.
     */
    private enum AudioAdsControlMode {
        //按展示次数控制
        CONTROL_MODE_ONE,
        //按时间间隔控制
        CONTROL_MODE_TWO;

        public boolean equals(AdsBidType other) {
            return this.ordinal() == other.ordinal();
        }
    }

    private void log(String msg) {
    }
}
