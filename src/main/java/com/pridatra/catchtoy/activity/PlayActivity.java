/*
 * Runs one claw-machine room screen: it plays the machine's camera video, lets the user queue,
 * steer and drop the claw, and shows the result. onCreate loads the room from the intent, or from
 * saved JSON after recreation, then builds the live player, controls, sounds and TRTC; onResume
 * joins the room over WSManager and may start a queue request by itself. requestQueue calls
 * ApiClient.joinQueue, and when no wait is needed it sends a gameInit pack; socket replies arrive
 * in onResult and flow to handleGameAction, where gameInitOK stores the OrderInfo that every
 * control pack reads. Touch input posts button ids to controlHandler, which throttles them and
 * sends gameControl packs, while the countdown grabs automatically when time runs out. Shared
 * flags (gameRunning, controlActive, gameStarted, twoControlState, pendingInfo) link these paths,
 * and machines whose code starts with Z use a two-button flow ended by a timed stop sequence.
 */
package com.pridatra.catchtoy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ApiCallback;
import com.pridatra.catchtoy.callback.PlayCallback;
import com.pridatra.catchtoy.bean.CatchResult;
import com.pridatra.catchtoy.bean.ControlPack;
import com.pridatra.catchtoy.bean.GameResponseInfo;
import com.pridatra.catchtoy.bean.HeadPack;
import com.pridatra.catchtoy.bean.NotificationData;
import com.pridatra.catchtoy.bean.OrderInfo;
import com.pridatra.catchtoy.bean.QueueInfo;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.bean.RoomArrInfo;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.bean.WsPack;
import com.pridatra.catchtoy.bean.playershow.PlayerShowListEntity;
import com.pridatra.catchtoy.session.UserSession;
import com.pridatra.catchtoy.fragment.CatchResultDialogFragment;
import com.pridatra.catchtoy.fragment.PlayerShowDialogFragment;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.fragment.ToyAdditionalImagesFragment;
import com.pridatra.catchtoy.fragment.ToyAdditionalWinnerRecordFragment;
import com.pridatra.catchtoy.fragment.WaitingDialogFragment;
import com.pridatra.catchtoy.helper.NotificationHelper;
import com.pridatra.catchtoy.helper.ThemeHelper;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.umeng.UmengHelper;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.util.ImageLoader;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.widget.AdditionalPagerAdapter;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏房间
 */
public class PlayActivity extends BaseActivity implements View.OnClickListener, PlayCallback, UserSession.OnUserInfoChangedListener, QueueDialogFragment.OnCancelListener, WSManager.MessageListener {
    //控制延迟
    private static final int CONTROL_DELAY_MS = 350; //正常状态
    private final static int CHECK_INTERVAL_MS = 500;
    //位置
    private static final String LOCATION_TOP = "top";
    /**
     * Camera location values compared against camera.getLocation(); for the right-side camera
     * controlHandler sends different commands for the same buttons, and the play listener reports
     * a per-location analytics event.
     */
    private static final String LOCATION_FRONT = "front";
    private static final String LOCATION_RIGHT = "right";
    //开始游戏成功
    private static final String ACTION_GAME_INIT_OK = "gameInitOK";
    //开始游戏失败
    private static final String ACTION_GAME_INIT_ERROR = "gameInitError";
    //获取礼物
    private static final String ACTION_PRIZE_YES = "prizeYes";
    //未获取礼物
    private static final String ACTION_PRIZE_NO = "prizeNo";
    //游戏异常
    private static final String ACTION_GAME_ERROR = "gameError";
    //控制指令
    private static final String RIC_COMMAND_UP = "up";
    private static final String RIC_COMMAND_DOWN = "down";
    private static final String RIC_COMMAND_RIGHT = "right";
    private static final String RIC_COMMAND_LEFT = "left";
    private static final String RIC_COMMAND_STOP = "stop";
    private static final String RIC_COMMAND_GO = "go";
    /**
     * stop1 ends the two-button machine's right move and stop2 ends its up move; both the
     * touch-release handler and sendStopSequence send them.
     */
    private static final String RIC_COMMAND_STOP1 = "stop1";
    private static final String RIC_COMMAND_STOP2 = "stop2";
    //游戏结果弹框
    private static CatchResultDialogFragment resultDialog;
    //来源
    public static final String EXTRA_FROM = "from";
    //房间信息
    public static final String EXTRA_ROOM_INFO = "room_info";
    //TRTC信息---注意修改
    private final static int SDKAppID = 0;
    /**
     * These values serve two roles: as fromType they pick what onResume does (TWO and THREE
     * request a queue slot, FOUR resumes a game init, ONE does nothing), and as twoControlState
     * they mark the two-button phase (ONE not moved yet, TWO moving right, THREE right stopped,
     * FOUR moving up, while 0 means all moves are done).
     */
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;

    //TAG
    private static final String TAG = PlayActivity.class.getSimpleName();
    //SOUND
    private static final int SOUND_CONTROL_ID = 11;                  //控制音效
    private static final int SOUND_GO_ID = 12;                       //下抓音效
    /**
     * Passed to SoundPool.play as the loop count, so every effect plays once.
     */
    private static final int SOUND_NONE = 0;                         //不循环
    @Bind(R.id.vip_logo)
    ImageView mVipLogo;
    @Bind(android.R.id.content)
    FrameLayout mContent;
    @Bind(R.id.show_btn)
    ImageView mShowBtn;
    @Bind(R.id.vip_layout_btn)
    LinearLayout vipLayout;
    @Bind(R.id.waiting_vip)
    RelativeLayout mWaitingVip;
    @Bind(R.id.vip_layout_gif)
    ImageView mVipGif;
    @Bind(R.id.freeplays_layout)
    RelativeLayout mFreePlaysLayout;
    @Bind(R.id.freeplays_number)
    TextView mFreePlaysNumber;
    @Bind(R.id.controltwo_right)
    ImageView mTwoControlRightButton;
    @Bind(R.id.controltwo_up)
    ImageView mTwoControlUpButton;
    @Bind(R.id.controltwo_loading)
    LinearLayout mTwoControlLoadingLayout;
    @Bind(R.id.controltwo_loading_iv)
    ImageView mTwoControlLoading;
    @Bind(R.id.player_mask_layout)
    RelativeLayout mPlayerMaskLayout;
    @Bind(R.id.playing2)
    RelativeLayout mPlaying2;
    @Bind(R.id.room_twocatch_gif)
    ImageView mGoodsGif;
    @Bind(R.id.room_twocatch_close)
    ImageView mGoodsGifClose;
    @Bind(R.id.preview_twocatch_layout)
    RelativeLayout mPreviewTwocatchLayout;
    @Bind(R.id.tv_machine_time)
    TextView tvMachineTime;
    /**
     * Phase of the two-button machine, written by controlHandler, the touch-release handler, the
     * gameInitOK branch and sendControlSequence; sendStopSequence reads it to decide which
     * commands are still owed when the game ends early.
     */
    private int twoControlState;

    @Bind(R.id.video_view2)
    TXCloudVideoView mVideoView2;

    /**
     * Keys 11 to 14 index soundIds, which maps each to the sample id that SoundPool.load returned.
     */
    private static final int SOUND_WIN_ID = 13;                      //赢了音效
    private static final int SOUND_LOSE_ID = 14;                     //输了音效
    @Bind(R.id.video_layout)
    RelativeLayout mVideoLayout;
    @Bind(R.id.tabs)
    TabLayout mTabs;
    @Bind(R.id.scroll_view)
    NestedScrollView mScrollView;
    @Bind(R.id.additional_info)
    RelativeLayout mAdditionalInfo;
    @Bind(R.id.player)
    RelativeLayout mPlayerViewContainer;
    //视频相关
    @Bind(R.id.video_view)
    TXCloudVideoView mVideoView;
    @Bind(R.id.money_info)
    RelativeLayout mMoneyInfoLayout;
    @Bind(R.id.balance)
    TextView mBalance;
    @Bind(R.id.to_charge)
    ImageView mToCharge;
    @Bind(R.id.member_count)
    TextView mMemberCount;
    @Bind(R.id.room_member_1)
    ImageView mMember1;
    @Bind(R.id.room_member_2)
    ImageView mMember2;
    @Bind(R.id.room_member_3)
    ImageView mMember3;
    @Bind(R.id.waiting)
    RelativeLayout mWaiting;

    @Bind(R.id.back_button)
    ImageButton mBackButton;

    @Bind(R.id.queue_info)
    TextView mQueueInfo;

    @Bind(R.id.to_play)
    ImageView mPlayButton;
    @Bind(R.id.change_cam)
    ImageView mChangeButton;
    @Bind(R.id.loading)
    RelativeLayout mLoading;
    @Bind(R.id.playing)
    LinearLayout mPlaying;
    @Bind(R.id.playing_content)
    TextView mPlayingContent;
    @Bind(R.id.counter)
    TextView mPlayCounter;
    @Bind(R.id.room_goods)
    ImageView mGoodsImg;
    @Bind(R.id.price)
    TextView mPrice;

    //控制相关
    @Bind(R.id.control_up)
    ImageView mUpButton;
    @Bind(R.id.control_down)
    ImageView mDownButton;
    @Bind(R.id.control_left)
    ImageView mLeftButton;
    @Bind(R.id.control_right)
    ImageView mRightButton;
    @Bind(R.id.go)
    ImageView mGoButton;
    //预览相关
    @Bind(R.id.preview_layout)
    LinearLayout mPreviewLayout;
    @Bind(R.id.preview_tv)
    TextView mPreviewText;
    @Bind(R.id.preview_layout_bg)
    RelativeLayout mPreviewBg;
    private ArrayList<String> goodsImages;
    //playing member相关
    @Bind(R.id.playing_member_layout)
    RelativeLayout mPlayingLayout;
    @Bind(R.id.playing_member)
    ImageView mPlayingMemberIcon;
    @Bind(R.id.playing_member_nick_name)
    TextView mPlayingMemberNickName;
    @Bind(R.id.view_pager)
    ViewPager mAdditionalViewPager;
    private ToyAdditionalImagesFragment imagesFragment;
    private ToyAdditionalWinnerRecordFragment winnerRecordFragment;
    private CountDownTimer counterTimer;
    /**
     * Created in adjustPlayerLayout and pointed at mVideoView; startPlayStream restarts it
     * whenever the camera changes or the TRTC view is dropped, and onDestroy stops it.
     */
    TXLivePlayer livePlayer;
    //标识变量
    private int fromType;
    private RoomInfo roomInfo;
    /**
     * Position in the machine's camera list; starts at 0 and switchCamera advances it with
     * wrap-around.
     */
    private int cameraIndex = 0;
    /**
     * Null until loadRoomArrInfo succeeds; userList socket messages are only applied once this is
     * set, because they are matched against its room id.
     */
    private RoomArrInfo roomArrInfo = null;
    /**
     * Set true by every message that reaches handleGameAction, even ones later filtered out;
     * scheduleQueueTimeout reads it to decide whether to close the waiting dialog.
     */
    private boolean gameStarted = false;
    /**
     * Guards the automatic camera switch on a stream read/write failure so it happens at most once
     * for the life of the activity.
     */
    private boolean cameraSwitched;
    /**
     * Becomes true when the grab command is sent, by the go button or by the countdown; while
     * true, direction messages and further grab presses are ignored. The index-0 queue path and
     * resumeGameInit set it back to false.
     */
    private boolean gameRunning;
    /**
     * Holds a QueueInfo while waiting in the queue and an OrderInfo after gameInitOK;
     * updateQueueButton branches on which type it holds and buildControlPack casts it to
     * OrderInfo.
     */
    private Object pendingInfo;        //从服务器拿到的排队信息或上分信息
    /**
     * Guard for hidePreview: true while the preview slide-in is holding on screen, and set true
     * again once hidden so the hide animation runs only once.
     */
    private boolean previewShowing;
    /**
     * Set on the first PLAY_EVT_PLAY_BEGIN; hidePreview waits for it so the goods preview stays
     * until video is actually showing.
     */
    private boolean playerReady;
    /**
     * Cleared when a direction button is released; controlHandler then drops any message still
     * queued and shuts down the executor. Set again on the next press.
     */
    private boolean controlActive = true;
    /**
     * True when there is only one camera or when any top camera has no live URL; switchCamera then
     * returns without changing anything.
     */
    private boolean cameraLocked;
    //播放音效与背景音乐
    private MediaPlayer bgMusicPlayer = null;
    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundIds = new HashMap<>();
    private WaitingDialogFragment waitingDialog;
    private RoomInfo.RoomInfoBean.RoomStatBean roomStat;
    private AdditionalPagerAdapter additionalPagerAdapter;
    //RIC控制相关
    private long lastControlTime;
    //HANDLER
    private Handler controlHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!controlActive) {
                if (executor != null) {
                    executor.shutdownNow();
                    executor = null;
                }
                return true;
            }
            int buttonId = msg.what;
            if (gameRunning) {
                if (executor != null) {
                    executor.shutdownNow();
                    executor = null;
                }
                Logger.debug(TAG, "Ignored");
                return true;
            }
            boolean pass = checkControlDelay();
            if (!pass) {
                Logger.debug(TAG, "ControlDelay ignored!!!!!!");
                return true;
            }
            playSound(soundIds.get(SOUND_CONTROL_ID));
            switch (buttonId) {
                case R.id.control_up:
                    // For the front and top cameras a button sends its own direction; the
                    // right-side camera case below sends a different one.
                    switch (camera.getLocation()) {
                        case LOCATION_FRONT:
                        case LOCATION_TOP:
                            WSManager.getInstance().send(new Gson().toJson(buildControlPack(RIC_COMMAND_UP)));
                            Logger.info(TAG, "up");
                            break;
                        // With the right-side camera each screen direction is sent as another
                        // command: up sends left, right sends up, left sends down, and down sends
                        // right.
                        case LOCATION_RIGHT:
                            WSManager.getInstance().send(new Gson().toJson(buildControlPack(RIC_COMMAND_LEFT)));
                            break;
                    }
                    break;
                case R.id.controltwo_up:
                    // Two-button presses skip the camera mapping, go through sendUnchecked rather
                    // than send, and record the new phase: up sets FOUR (moving up), right sets
                    // TWO (moving right).
                    WSManager.getInstance().sendUnchecked(new Gson().toJson(buildControlPack(RIC_COMMAND_UP)));
                    twoControlState = STATE_FOUR;
                    break;
                case R.id.control_right:
                    switch (camera.getLocation()) {
                        case LOCATION_FRONT:
                        case LOCATION_TOP:
                            WSManager.getInstance().send(new Gson().toJson(buildControlPack(RIC_COMMAND_RIGHT)));
                            Logger.info(TAG, "right");
                            break;
                        case LOCATION_RIGHT:
                            WSManager.getInstance().send(new Gson().toJson(buildControlPack(RIC_COMMAND_UP)));
                            Logger.info(TAG, "up");
                            break;
                    }
                    break;
                case R.id.controltwo_right:
                    WSManager.getInstance().sendUnchecked(new Gson().toJson(buildControlPack(RIC_COMMAND_RIGHT)));
                    twoControlState = STATE_TWO;
                    break;
                case R.id.control_left:
                    switch (camera.getLocation()) {
                        case LOCATION_FRONT:
                        case LOCATION_TOP:
                            WSManager.getInstance().send(new Gson().toJson(buildControlPack(RIC_COMMAND_LEFT)));
                            Logger.info(TAG, "left");
                            break;
                        case LOCATION_RIGHT:
                            WSManager.getInstance().send(new Gson().toJson(buildControlPack(RIC_COMMAND_DOWN)));
                            Logger.info(TAG, "down");
                            break;
                    }
                    break;
                case R.id.control_down:
                    switch (camera.getLocation()) {
                        case LOCATION_FRONT:
                        case LOCATION_TOP:
                            WSManager.getInstance().send(new Gson().toJson(buildControlPack(RIC_COMMAND_DOWN)));
                            Logger.info(TAG, "down");
                            break;
                        case LOCATION_RIGHT:
                            WSManager.getInstance().send(new Gson().toJson(buildControlPack(RIC_COMMAND_RIGHT)));
                            Logger.info(TAG, "right");
                            break;
                    }
                    break;
            }
            return true;
        }
    });
    private View.OnTouchListener controlTouchListener;
    /**
     * Stopped and cleared by stopAutoControl and by controlHandler whenever a button is pressed or
     * released, a grab is running, or time runs out.
     */
    private ScheduledExecutorService executor;
    /**
     * Overlay views added to the content frame by addNotificationViews and handed to
     * NotificationHelper for broadcast messages.
     */
    private LinearLayout notificationLeft;
    private LinearLayout notificationRight;
    PlayerShowDialogFragment playerShowDialog;
    /**
     * Set when the player-show list for this goods is non-empty; until then setShowBtnVisible does
     * nothing.
     */
    boolean hasPlayerShow;

    /**
     * Round-trip samples from TRTC custom messages, summed and counted by updateMachineTime and
     * reset by enterTrtcRoom.
     */
    private int rttSum, rttCount;

    /**
     * Shared TRTC instance from initTrtc; onDestroy sets it to null before destroying the shared
     * instance, and each listener callback returns early once it is null.
     */
    private TRTCCloud trtcCloud;
    /**
     * Camera currently shown, always the entry at cameraIndex; startPlayStream, enterTrtcRoom and
     * the control mapping all read it.
     */
    private RoomInfo.MachineInfoBean.CameraBean camera;
    /**
     * Position within the command list that sendControlSequence is sending; sendStopSequence
     * resets it to 0 before each new sequence.
     */
    private int stopSequenceIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        ButterKnife.bind(this);
        initBackground();
        playBgMusic();
        initRoomData(savedInstanceState);
        initControls();
        initSoundPool();
        refreshQueueState();
        showPreview();
        initTrtc();
    }

    private void initBackground() {
        // All four panels share the single background color from ImageLoader.
        mWaiting.setBackgroundColor(ImageLoader.getBackgroundColor());
        mVideoLayout.setBackgroundColor(ImageLoader.getBackgroundColor());
        mAdditionalInfo.setBackgroundColor(ImageLoader.getBackgroundColor());
        mPlaying.setBackgroundColor(ImageLoader.getBackgroundColor());
    }


    /**
     * 已登录，初始化进入房间信息
     */
    private void sendRoomJoin() {
        WSManager.getInstance().addListener(this);
        WsPack wsPack = new WsPack();
        wsPack.setAction("appClientRoom");
        wsPack.setFrom("androidClient");
        wsPack.setTo("appServer");
        wsPack.setSendAt(System.currentTimeMillis());
        wsPack.setSignType("md5");
        wsPack.setSign("");
        WsPack.DataBean dataBean = new WsPack.DataBean();
        dataBean.setUserId(UserSession.getInstance().getUserInfo().id);
        dataBean.setAvatar(UserSession.getInstance().getUserInfo().avatar);
        dataBean.setRoomCode("room:" + roomInfo.getRoomInfo().getId());
        dataBean.setNickname(UserSession.getInstance().getUserInfo().nickname);
        wsPack.setData(dataBean);
        wsPack.setCode(0);
        wsPack.setInfo("");
        WSManager.getInstance().send(new Gson().toJson(wsPack));
    }

    /**
     * 播放背景音乐
     */
    private void playBgMusic() {
        // Does nothing when background music is off in ThemeHelper. Otherwise any earlier player
        // is released and one of the three tracks, picked at random, loops at half volume.
        // onResume calls this again, so each resume restarts the music with a fresh pick. Any
        // exception is only logged.
        try {
            if (!ThemeHelper.getInstance().isBgMusicEnabled()) {
                return;
            }
            if (bgMusicPlayer != null) {
                bgMusicPlayer.release();
                bgMusicPlayer = null;
            }
            int[] bgMusic = {R.raw.bg, R.raw.bg1, R.raw.bg2};
            bgMusicPlayer = MediaPlayer.create(getApplicationContext(), bgMusic[new Random().nextInt(bgMusic.length)]);
            bgMusicPlayer.setLooping(true);
            bgMusicPlayer.setVolume(0.5f, 0.5f);
            bgMusicPlayer.start();
        } catch (Exception e) {
            //not fatal.
            Logger.debug(TAG, e.getMessage());
        }
    }

    /**
     * 初始化soundpool
     */
    private void initSoundPool() {
        try {
            // From API 21 the pool is built with music-stream attributes; older devices use the
            // deprecated constructor on the system stream. Either way at most 10 sounds play at
            // once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder poolBuilder = new SoundPool.Builder();
                poolBuilder.setMaxStreams(10);
                AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
                attributesBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                poolBuilder.setAudioAttributes(attributesBuilder.build());
                soundPool = poolBuilder.build();
            } else {
                //noinspection deprecation
                soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            }
            // Each load returns a sample id that is stored under its SOUND_* key; if an exception
            // is thrown midway, later keys stay missing from the map.
            soundIds.put(SOUND_CONTROL_ID, soundPool.load(this, R.raw.control, 1));
            soundIds.put(SOUND_GO_ID, soundPool.load(this, R.raw.go, 1));
            soundIds.put(SOUND_WIN_ID, soundPool.load(this, R.raw.win, 1));
            soundIds.put(SOUND_LOSE_ID, soundPool.load(this, R.raw.lose, 1));
        } catch (Exception e) {
            //not fatal
            Logger.debug(TAG, e.getMessage());

        }
    }

    /**
     * 初始化数据
     */
    private void initRoomData(Bundle savedInstanceState) {
        // On a fresh start the launch mode and parcelable RoomInfo come from the intent, and the
        // room is saved as JSON in ThemeHelper; after recreation the room is rebuilt from that
        // JSON instead, and fromType keeps its default.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            fromType = extras.getInt(EXTRA_FROM);
            roomInfo = extras.getParcelable(EXTRA_ROOM_INFO);
            ThemeHelper.getInstance().putString(EXTRA_ROOM_INFO, roomInfo.toJson());
        } else {
            roomInfo = new Gson().fromJson(ThemeHelper.getInstance().getString(EXTRA_ROOM_INFO), RoomInfo.class);
        }
        // The first camera in the list is shown first; switchCamera moves on from here.
        camera = roomInfo.getMachineInfo().getCamera().get(cameraIndex);
        cameraLocked = false;
        mChangeButton.setVisibility(View.VISIBLE);
        // Switching is locked if any top camera has an empty live URL, and also below when there
        // is exactly one camera.
        for (RoomInfo.MachineInfoBean.CameraBean cameraData : roomInfo.getMachineInfo().getCamera()) {
            if (cameraData.getLocation().equals(LOCATION_TOP) &&
                    TextUtils.isEmpty(cameraData.getLive())) {
                mChangeButton.setVisibility(View.GONE);
                cameraLocked = true;
            }
        }
        if (roomInfo.getMachineInfo().getCamera().size() == 1) {
            mChangeButton.setVisibility(View.GONE);
            cameraLocked = true;
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        // Both sizing calls need the real screen metrics; adjustPlayerLayout also creates the live
        // player and starts the first stream, so camera must already be set.
        adjustPlayerLayout(displayMetrics);
        adjustAdditionalLayout(displayMetrics);

        mPrice.setText(String.format(getString(R.string.detail_price), String.valueOf(roomInfo.getGoodsInfo().getCoin())));
        mBalance.setText(String.format(getString(R.string.detail_balance), String.valueOf(UserSession.getInstance().getUserInfo().total_coin)));

        loadRoomArrInfo();
        loadPlayerShows();
        // Preloads the goods poster into Glide's cache so it is ready when a later screen shows
        // it.
        Glide.with(this).load(roomInfo.getGoodsInfo().getPoster()).preload();
        addNotificationViews();

    }

    private void addNotificationViews() {
        // Both views are inflated without a parent and added to the activity's content frame, so
        // they float above the whole layout: the left one 65 dp from the top, the right one 105
        // dp.
        notificationLeft = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_notification_left_in_app, null);
        notificationRight = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_notification_right_in_app, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        FrameLayout.LayoutParams rightLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(0, AppUtils.dp2px(getApplicationContext(), 65), 0, 0);
        rightLayoutParams.setMargins(0, AppUtils.dp2px(getApplicationContext(), 105), 0, 0);
        layoutParams.gravity = Gravity.LEFT;
        rightLayoutParams.gravity = Gravity.RIGHT;
        mContent.addView(notificationLeft, layoutParams);
        mContent.addView(notificationRight, rightLayoutParams);
    }

    /**
     * 获取房间成员与状态
     */
    private void loadRoomArrInfo() {
        // Loads members and room state once; later changes come from userList socket messages. The
        // result is dropped if the activity is finishing or destroyed, and a failure is ignored,
        // which leaves roomArrInfo null.
        ApiClient.getRoomArrInfo(roomInfo.getRoomInfo().getId(), new ApiCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (PlayActivity.this.isDestroyed() || PlayActivity.this.isFinishing()) {
                    //no more operation.
                    return;
                }
                roomArrInfo = new Gson().fromJson(data, RoomArrInfo.class);
                refreshRoomMembers();
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    private void loadPlayerShows() {
        // A non-empty show list for this goods reveals the show button and enables
        // setShowBtnVisible; an empty list or a failure leaves the button as it is.
        ApiClient.getPlayerShowList(new ApiCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                PlayerShowListEntity playerShowListEntity = new Gson().fromJson(data, PlayerShowListEntity.class);
                if (playerShowListEntity.getShowList().size() > 0) {
                    hasPlayerShow = true;
                    mShowBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        }, 1, roomInfo.getGoodsInfo().getId());
    }

    private void setShowBtnVisible(boolean succeed) {
        // Has no effect until a non-empty show list was found; the game flow hides the button when
        // a game starts and shows it again after a result or an init error.
        if (!hasPlayerShow) {
            return;
        } else {
            if (succeed) {
                mShowBtn.setVisibility(View.VISIBLE);
            } else {
                mShowBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据网络数据在房间中显示正使用的用户信息与房间用户数量
     */
    private void refreshRoomMembers() {
        // Draws roomArrInfo. The in-use user panel appears only when that user's id is non-zero
        // and the socket is connected. Avatars are drawn for at most the first three entries of
        // the user list: with 5 entries, members 1 to 3 show and the rest are skipped. The count
        // text comes from getUserCount, not from the list size.
        if (isDestroyed()) {
            return;
        }
        if (roomArrInfo == null || isFinishing()) {
            return;
        }
        if (roomArrInfo.getInuseUser().getId() != 0) {
            if (WSManager.getInstance().isConnected()) {
                mPlayingLayout.setVisibility(View.VISIBLE);
            } else {
                mPlayingLayout.setVisibility(View.GONE);
            }
            AppUtils.loadImage(this, roomArrInfo.getInuseUser().getAvatar(), mPlayingMemberIcon);
            mPlayingMemberNickName.setText(roomArrInfo.getInuseUser().getNickname());
        } else {
            mPlayingLayout.setVisibility(View.GONE);
        }

        mMemberCount.setText(String.format(Locale.getDefault(), getString(R.string.room_member_count), String.valueOf(roomArrInfo.getUserCount())));
        mMember1.setVisibility(View.GONE);
        mMember2.setVisibility(View.GONE);
        mMember3.setVisibility(View.GONE);
        for (int i = 0; i < roomArrInfo.getUserList().size(); i++) {
            switch (i) {
                case 0:
                    mMember1.setVisibility(View.VISIBLE);
                    AppUtils.loadImage(this, roomArrInfo.getUserList().get(i).getAvatar(), mMember1);
                    break;
                case 1:
                    AppUtils.loadImage(this, roomArrInfo.getUserList().get(i).getAvatar(), mMember2);
                    mMember2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mMember3.setVisibility(View.VISIBLE);
                    AppUtils.loadImage(this, roomArrInfo.getUserList().get(i).getAvatar(), mMember3);
                    break;
            }
        }
    }

    /**
     * 根据设备像素点尺寸调整尺寸
     */
    private void adjustPlayerLayout(DisplayMetrics displayMetrics) {
        ViewGroup.LayoutParams layoutParams = mPlayerViewContainer.getLayoutParams();
        // Gives the video a 9:12 shape from the screen width, minus 17 dp. Integer division
        // truncates first: 1080 px wide at density 3 gives 1080 / 9 * 12 - 51 = 1440 - 51 = 1389
        // px, while 1079 px gives 119 * 12 - 51 = 1377 px.
        layoutParams.height = displayMetrics.widthPixels / 9 * 12 - AppUtils.dp2px(getApplicationContext(), 17);
        mPlayerViewContainer.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams maskLayoutParams = (RelativeLayout.LayoutParams) mPlayerMaskLayout.getLayoutParams();
        // Room for the mask is the screen height minus 203.5555 dp. If the video is shorter than
        // that, the extra height goes to the playing panels (mPlaying2 gets the same params
        // object), half of it is added as top and bottom padding of mPlaying, and the mask is
        // clamped to the video height.
        maskLayoutParams.height = displayMetrics.heightPixels - AppUtils.dp2px(getApplicationContext(), 203.5555f);
        if (layoutParams.height < maskLayoutParams.height) {
            ViewGroup.LayoutParams playingLayoutParams = mPlaying.getLayoutParams();
            playingLayoutParams.height = playingLayoutParams.height + maskLayoutParams.height - layoutParams.height;
            mPlaying.setLayoutParams(playingLayoutParams);
            mPlaying2.setLayoutParams(playingLayoutParams);

            int layoutOffset = (maskLayoutParams.height - layoutParams.height) / 2;
            mPlaying.setPadding(
                    mPlaying.getPaddingLeft(),
                    mPlaying.getPaddingTop() + layoutOffset,
                    mPlaying.getPaddingRight(),
                    mPlaying.getPaddingBottom() + layoutOffset
            );
            maskLayoutParams.height = layoutParams.height;
        }
        mPlayerMaskLayout.setLayoutParams(maskLayoutParams);
        livePlayer = new TXLivePlayer(this);
        livePlayer.setPlayerView(mVideoView);
        TXLivePlayConfig livePlayConfig = new TXLivePlayConfig();
        // Minimum and maximum auto cache are both 1, so the cache stays fixed, and a dropped
        // connection is retried once.
        livePlayConfig.setAutoAdjustCacheTime(true);
        livePlayConfig.setMinAutoAdjustCacheTime(1);
        livePlayConfig.setMaxAutoAdjustCacheTime(1);
        livePlayConfig.setConnectRetryCount(1);
        livePlayer.setConfig(livePlayConfig);
        livePlayer.enableHardwareDecode(true);
        if (Logger.isDebug()) {
            TXLiveBase.setConsoleEnabled(true);
            TXLiveBase.setLogLevel(0);
        }
        livePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        // PLAY_BEGIN marks the player ready, tries to hide the preview, hides loading and logs an
        // analytics event naming the camera location. LOADING shows the loading panel. The first
        // read/write failure switches camera once. The default case sits before GET_MESSAGE, but
        // Java matches cases by value, so GET_MESSAGE still reaches its own branch.
        livePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle bundle) {
                switch (event) {
                    case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                        playerReady = true;
                        hidePreview();
                        mLoading.setVisibility(View.GONE);
                        if (camera.getLocation().equals(LOCATION_FRONT)) {
                            UmengHelper.onEvent(getApplicationContext(), "FRONT_CAMERA");
                        }
                        if (camera.getLocation().equals(LOCATION_TOP)) {
                            UmengHelper.onEvent(getApplicationContext(), "TOP_CAMERA");
                        }
                        if (camera.getLocation().equals(LOCATION_RIGHT)) {
                            UmengHelper.onEvent(getApplicationContext(), "RIGHT_CAMERA");
                        }
                        break;
                    case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                        mLoading.setVisibility(View.VISIBLE);
                        mPlayingContent.setText(R.string.loading_more);
                        break;
                    case TXLiveConstants.PLAY_WARNING_READ_WRITE_FAIL:
                        Logger.debug(TAG, "PLAY_WARNING_READ_WRITE_FAIL");
                        if (!cameraSwitched) {
                            cameraSwitched = true;
                            Logger.debug(TAG, "Change camera!");
                            switchCamera();
                        }
                        break;
                    default:
                        mPlayingContent.setText(R.string.loading_more);
                        break;
                    case TXLiveConstants.PLAY_EVT_GET_MESSAGE:
                        try {
                            // Bytes under EVT_GET_MSG are decoded as UTF-8 and only logged.
                            String message = new String(bundle.getByteArray("EVT_GET_MSG"), "UTF-8");
                            Logger.debug(TAG, "msg==" + message);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                Logger.debug(TAG, event + "------>" + bundle.getString("EVT_MSG"));
            }

            @Override
            public void onNetStatus(Bundle bundle) {
            }
        });
        // Starts the first camera's stream, then raises the balance panel above the video.
        startPlayStream();
        mMoneyInfoLayout.bringToFront();
        mMoneyInfoLayout.setVisibility(View.VISIBLE);

    }

    private void adjustAdditionalLayout(DisplayMetrics displayMetrics) {
        ViewGroup.LayoutParams layoutParams = mAdditionalInfo.getLayoutParams();
        // Tab area height is the screen height minus 80.2222 dp; initAdditionalPager then fills
        // it.
        layoutParams.height = displayMetrics.heightPixels - AppUtils.dp2px(getApplicationContext(), 80.2222f);
        mAdditionalInfo.setLayoutParams(layoutParams);

        initAdditionalPager();
    }

    private void disableScrollTouch() {
        // Consumes every touch on the scroll view so the page can't scroll while a game runs;
        // enableScrollTouch removes the listener after a result.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void enableScrollTouch() {
        mScrollView.setOnTouchListener(null);
    }

    /**
     * 初始化Pager,页面分为商品详情与中奖记录
     */
    private void initAdditionalPager() {
        // Two tabs, goods images and videos and winner records, both using this activity as
        // callback; an offscreen limit of 2 keeps both pages alive while switching.
        mAdditionalViewPager.setOffscreenPageLimit(2);
        additionalPagerAdapter = new AdditionalPagerAdapter(getSupportFragmentManager());
        goodsImages = new ArrayList<>();
        goodsImages.addAll(roomInfo.getGoodsInfo().getImages());
        ArrayList<String> videoUrls = new ArrayList<>();
        videoUrls.addAll(roomInfo.getGoodsInfo().getVideo());
        imagesFragment = ToyAdditionalImagesFragment.newInstance(goodsImages, videoUrls);
        imagesFragment.setCallback(this);
        winnerRecordFragment = ToyAdditionalWinnerRecordFragment.newInstance(roomInfo.getRoomInfo().getId());
        winnerRecordFragment.setCallback(this);
        additionalPagerAdapter.addFragment(imagesFragment, getResources().getString(R.string.tab_toy_detail_title));
        additionalPagerAdapter.addFragment(winnerRecordFragment, getResources().getString(R.string.tab_winner_record_title));
        mAdditionalViewPager.setAdapter(additionalPagerAdapter);
        mTabs.setupWithViewPager(mAdditionalViewPager);

        mAdditionalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 初始化各种按钮，Player视图
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initControls() {
        // Wires clicks for back, play, camera switch, recharge, player show, VIP and the guide
        // close button, touch listeners for the go button and the six direction buttons, and a
        // user-info listener that onDestroy removes.
        mBackButton.setOnClickListener(this);
        mPlayButton.setOnClickListener(this);
        // On press, and only when no grab is in progress, stops auto control, plays the grab
        // sound, sends the grab command from ThemeHelper, stops the countdown and sets gameRunning
        // so later presses and direction messages are ignored. Release only restores the image.
        // Returning true keeps the button receiving the rest of the gesture.
        mGoButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        mGoButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_go_pressed));
                        if (!gameRunning) {
                            //stop auto control
                            stopAutoControl();
                            //play sound
                            playSound(soundIds.get(SOUND_GO_ID));
                            //send grab command
                            WSManager.getInstance().send(new Gson().toJson(buildControlPack(ThemeHelper.getInstance().getGrabCommand())));
                            stopCounter();
                            gameRunning = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        mGoButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_go_normal));
                        break;
                }
                return true;
            }
        });

         // One listener serves all six direction buttons by view id. On press it shows the pressed
         // image, stops auto control, posts the id to controlHandler and sets controlActive; the
         // posted message is handled after this method returns, so it already sees controlActive
         // true.
         controlTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        switch (v.getId()) {
                            case R.id.control_up:
                                mUpButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_up_pressed));
                                break;
                            case R.id.control_down:
                                mDownButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_down_pressed));
                                break;
                            case R.id.control_left:
                                mLeftButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_left_pressed));
                                break;
                            case R.id.control_right:
                                mRightButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_right_pressed));
                                break;
                            case R.id.controltwo_right:
                                mTwoControlRightButton.setImageDrawable(getResources().getDrawable(R.mipmap.twocatch_icon_right_press));
                                break;
                            case R.id.controltwo_up:
                                mTwoControlUpButton.setImageDrawable(getResources().getDrawable(R.mipmap.twocatch_icon_top_press));
                                break;
                        }
                        stopAutoControl();
                        postControlMessage(v.getId());
                        controlActive = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        switch (v.getId()) {
                            case R.id.control_up:
                                mUpButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_up_normal));
                                break;
                            case R.id.control_down:
                                mDownButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_down_normal));
                                break;
                            case R.id.control_left:
                                mLeftButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_left_normal));
                                break;
                            case R.id.control_right:
                                mRightButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_right_normal));
                                break;
                            case R.id.controltwo_right:
                                mTwoControlRightButton.setImageDrawable(getResources().getDrawable(R.mipmap.twocatch_icon_right_normal));
                                // Releasing right ends the right move: the right button and
                                // loading panel hide, stop1 is sent, the phase becomes THREE, and
                                // the up button appears 1.5 s later.
                                mTwoControlRightButton.setVisibility(View.GONE);
                                mTwoControlLoadingLayout.setVisibility(View.GONE);
                                WSManager.getInstance().sendUnchecked(new Gson().toJson(buildControlPack(RIC_COMMAND_STOP1)));
                                twoControlState = STATE_THREE;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTwoControlUpButton.setVisibility(View.VISIBLE);
                                    }
                                }, 1500);
                                break;
                            case R.id.controltwo_up:
                                // Releasing up ends the moves: both buttons hide, the loading
                                // panel shows, stop2 is sent, the phase goes to 0 so
                                // sendStopSequence sends nothing more, and the grab sound plays.
                                mTwoControlUpButton.setImageDrawable(getResources().getDrawable(R.mipmap.twocatch_icon_top_normal));
                                mTwoControlRightButton.setVisibility(View.GONE);
                                mTwoControlUpButton.setVisibility(View.GONE);
                                mTwoControlLoadingLayout.setVisibility(View.VISIBLE);
                                WSManager.getInstance().sendUnchecked(new Gson().toJson(buildControlPack(RIC_COMMAND_STOP2)));
                                twoControlState = 0;
                                playSound(soundIds.get(SOUND_GO_ID));
                                break;
                        }
                        // After any release, messages still queued for controlHandler are dropped.
                        // On machines whose code doesn't start with Z, with no grab in progress, a
                        // stop is sent unless the last message sent over the socket already
                        // contained "stop", so repeated releases don't send repeated stops.
                        controlActive = false;
                        stopAutoControl();
                        if (!isZMachine() && !gameRunning) {
                            if (!WSManager.lastSentMessage.contains("stop")) {
                                WSManager.getInstance().send(new Gson().toJson(buildControlPack(RIC_COMMAND_STOP)));
                            }
                        }
                        return true;
                }
                return true;
            }
        };
        mUpButton.setOnTouchListener(controlTouchListener);
        mDownButton.setOnTouchListener(controlTouchListener);
        mLeftButton.setOnTouchListener(controlTouchListener);
        mRightButton.setOnTouchListener(controlTouchListener);
        mTwoControlRightButton.setOnTouchListener(controlTouchListener);
        mTwoControlUpButton.setOnTouchListener(controlTouchListener);
        mChangeButton.bringToFront();
        mChangeButton.setOnClickListener(this);
        UserSession.getInstance().addUserInfoListener(this);
        mToCharge.setOnClickListener(this);

        mShowBtn.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        mGoodsGifClose.setOnClickListener(this);
    }

    private boolean checkControlDelay() {
        // Accepts a command only if at least 350 ms have passed since the last accepted one, and
        // then records the time. Commands at 0, 200 and 400 ms: 0 passes, 200 is dropped (200 <
        // 350), 400 passes (400 - 0 = 400). With lastControlTime starting at 0, the first command
        // passes.
        long interval = System.currentTimeMillis() - lastControlTime;
        if (interval < CONTROL_DELAY_MS) {
            return false;
        }
        lastControlTime = System.currentTimeMillis();
        return true;
    }

    private void postControlMessage(int arg) {
        // Message.obtain takes a message from the platform pool; what carries the view id that
        // controlHandler switches on.
        Message message = Message.obtain();
        message.what = arg;
        controlHandler.sendMessage(message);
    }

    private void stopAutoControl() {
        // Shuts down the executor, if any, and clears it, so a later call does nothing.
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * 刷新排队中或上分按钮
     */
    private void refreshQueueState() {
        // Rebuilds the waiting panel and play button from roomStat. The waiting panel shows only
        // while neither playing panel is visible.
        if (mPlaying.getVisibility() == View.GONE && mPlaying2.getVisibility() == View.GONE) {
            mWaiting.setVisibility(View.VISIBLE);
        } else {
            mWaiting.setVisibility(View.GONE);
        }
        // Empty queue with status other than 1 shows the play image and points the click back at
        // onClick, replacing the cancel-only listener from updateQueueButton; otherwise the
        // subscribe image shows with the queue length.
        if (roomInfo.getRoomInfo().getRoomStat().getQueuingNumber() == 0
                && roomInfo.getRoomInfo().getRoomStat().getStatus() != 1) {//null queue;

            mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.button_play_background_selector));
            mQueueInfo.setVisibility(View.GONE);
            mPlayButton.setOnClickListener(this);
        } else {//current queue count.
            mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.button_subscribe_background_selector));
            mQueueInfo.setText(String.format(getString(R.string.current_queue_info), String.valueOf(roomInfo.getRoomInfo().getRoomStat().getQueuingNumber())));
            mQueueInfo.setVisibility(View.VISIBLE);

        }
        // A positive own position wins over the branch above: with queue 3 and own index 2, the
        // un-subscribe image shows with position 2. Index -1 from resetRoomStat skips this.
        if (roomInfo.getRoomInfo().getRoomStat().getMyQueuingIndex() > 0) {//my queue is #who.
            mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.button_un_subscribe_background_selector));
            mQueueInfo.setText(String.format(getString(R.string.my_queue_info), String.valueOf(roomInfo.getRoomInfo().getRoomStat().getMyQueuingIndex())));
            mQueueInfo.setVisibility(View.VISIBLE);
        }
        refreshFreePlays();
        refreshVipState();
    }

    private void refreshVipState() {
        /**
         * vip
         */
        if (roomInfo.getVip() == 1) {
            mVipLogo.setVisibility(View.VISIBLE);
            if (UserSession.getInstance().getUserInfo().vip == 0) {
                mWaitingVip.setVisibility(View.VISIBLE);
                AppUtils.loadGif(this, R.mipmap.vip_click, mVipGif);
            } else {
                mWaitingVip.setVisibility(View.GONE);
            }
        } else {
            mWaitingVip.setVisibility(View.GONE);
            mVipLogo.setVisibility(View.GONE);
        }
    }

    private void refreshFreePlays() {
        // Shows the free-play count only when it is positive and neither playing panel is visible,
        // so it stays hidden during a game.
        if (UserSession.getInstance().getUserInfo().free_grab > 0) {
            mFreePlaysLayout.setVisibility(View.VISIBLE);
            mFreePlaysNumber.setText(UserSession.getInstance().getUserInfo().free_grab + "");
            if (mPlaying.getVisibility() == View.GONE && mPlaying2.getVisibility() == View.GONE) {
                mFreePlaysLayout.setVisibility(View.VISIBLE);
            } else {
                mFreePlaysLayout.setVisibility(View.GONE);
            }
        } else {
            mFreePlaysLayout.setVisibility(View.GONE);
        }
    }

    private void hideMemberLayoutIfOffline() {
        // Hides the in-use user panel when the socket is down, matching the rule in
        // refreshRoomMembers.
        if (!WSManager.getInstance().isConnected()) {
            mPlayingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.to_play:
                // An own queue index of -1 (as written by resetRoomStat) means not queued, so the
                // tap asks for a slot; any other value cancels.
                if (roomInfo.getRoomInfo().getRoomStat().getMyQueuingIndex() == -1) {
                    requestQueue();
                } else {
                    cancelQueue();
                }
                break;
            case R.id.change_cam:
                switchCamera();
                break;
            case R.id.show_btn:
                showPlayerShow();
                break;
            case R.id.vip_layout_btn:
                if (UserSession.getInstance().getUserInfo().vip == 0) {
                    AppUtils.openVip(this);
                }
                break;
            case R.id.to_charge:
                WebActivity.start(this,
                        2,
                        getResources().getString(R.string.recharge_title),
                        UserSession.getInstance().getRechargeUrl());
                break;
            case R.id.room_twocatch_close:
                mPreviewTwocatchLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void showPlayerShow() {
        // One dialog instance is kept and added only if not already added, so repeated taps don't
        // stack dialogs; commitAllowingStateLoss lets it run even after state is saved.
        if (playerShowDialog == null) {
            playerShowDialog = PlayerShowDialogFragment.newInstance(roomInfo.getGoodsInfo().getId());
        }
        if (!playerShowDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(playerShowDialog, "show").commitAllowingStateLoss();
        }
    }

    /**
     * 切换到下一个摄像头
     */
    private void switchCamera() {
        // Does nothing when locked. Otherwise moves to the next camera with wrap-around: with 3
        // cameras the index goes 0, 1, 2, 0. The new stream starts at once and the loading panel
        // shows until PLAY_BEGIN hides it.
        if (cameraLocked) {
            return;
        }
        cameraIndex++;
        //循环索引
        if (cameraIndex == roomInfo.getMachineInfo().getCamera().size()) {
            cameraIndex = 0;
        }

        camera = roomInfo.getMachineInfo().getCamera().get(cameraIndex);
        //切换为下一个
        Logger.info(TAG, "Current camera:" + camera.getLocation() + "--->" + camera.getLive());
        startPlayStream();
        mLoading.setVisibility(View.VISIBLE);
        Logger.debug(TAG, "Camera changed!");
    }

    private void startPlayStream() {
        // Always shows mVideoView and hides the TRTC view, so it also serves as the fallback when
        // TRTC video ends. Without a Tencent RTMP URL or camera id it plays getLive(); otherwise
        // it plays getTencentRtmp(). In both branches RTMP or FLV is chosen by whether getLive()
        // starts with "rtmp".
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView2.setVisibility(View.GONE);
        livePlayer.setPlayerView(mVideoView);
        if (TextUtils.isEmpty(camera.getTencentRtmp()) || TextUtils.isEmpty(camera.getCameraId())) {
            if (camera.getLive().startsWith("rtmp")) {
                livePlayer.startPlay(camera.getLive(), TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
            } else {
                livePlayer.startPlay(camera.getLive(), TXLivePlayer.PLAY_TYPE_LIVE_FLV);
            }
        } else {
            if (camera.getLive().startsWith("rtmp")) {
                livePlayer.startPlay(camera.getTencentRtmp(), TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
            } else {
                livePlayer.startPlay(camera.getTencentRtmp(), TXLivePlayer.PLAY_TYPE_LIVE_FLV);
            }
        }
    }

    private void initTrtc() {
        // Takes the shared TRTC instance and listens for room events; joining happens later in
        // enterTrtcRoom. Remote video goes into mVideoView2, and the live stream comes back
        // whenever that video stops or the room is left. QoS prefers smooth video.
        trtcCloud = TRTCCloud.sharedInstance(this);
        trtcCloud.setListener(new TRTCCloudListener() {
            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                super.onUserVideoAvailable(userId, available);
                // Each callback returns early once onDestroy has cleared trtcCloud, so late events
                // don't touch a destroyed instance.
                if (trtcCloud == null) {
                    return;
                }
                Logger.debug(TAG, "onUserVideoAvailable:" + userId);
                if (available) {
                    trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                    trtcCloud.startRemoteView(userId, mVideoView2);
                    mVideoView2.setVisibility(View.VISIBLE);
                } else {
                    trtcCloud.stopRemoteView(userId);
                    startPlayStream();
                }
            }

            @Override
            public void onEnterRoom(long result) {
                super.onEnterRoom(result);
                if (trtcCloud == null) {
                    return;
                }
                // A non-negative result means the room was joined and the machine-time overlay
                // shows; a negative one leaves the room and falls back to the live stream.
                if (result >= 0) {
                    tvMachineTime.setVisibility(View.VISIBLE);
                } else {
                    exitTrtcRoom();
                }
                Logger.debug(TAG, "onEnterRoom:" + result);
            }

            @Override
            public void onExitRoom(int reason) {
                super.onExitRoom(reason);
                if (trtcCloud == null) {
                    return;
                }
                Logger.debug(TAG, "onExitRoom:" + reason);
                startPlayStream();
                tvMachineTime.setVisibility(View.GONE);
                tvMachineTime.setText("");
            }

            @Override
            public void onRecvCustomCmdMsg(String userId, int cmdId, int seq, byte[] bytes) {
                super.onRecvCustomCmdMsg(userId, cmdId, seq, bytes);
                if (trtcCloud == null) {
                    return;
                }
                // Command id 1 carries the device time in ms as UTF-8 text; other ids are ignored.
                if (cmdId == 1) {
                    String msg = null;
                    try {
                        msg = new String(bytes, "UTF-8");
                        if (!TextUtils.isEmpty(msg)) {
                            updateMachineTime(msg);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
                Logger.debug(TAG, "onError:" + errCode + "_" + errMsg);
                super.onError(errCode, errMsg, extraInfo);
                exitTrtcRoom();
            }

            @Override
            public void onUserEnter(String userId) {
                Logger.debug(TAG, "onUserEnter:" + userId);
                super.onUserEnter(userId);
            }
        });
        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.preference = TRTCCloudDef.TRTCVideoQosPreferenceSmooth;
        trtcCloud.setNetworkQosParam(qosParam);
    }

    private void updateMachineTime(String msg) {
        // Shows the device time as MMddHHmmss followed by the machine code and measures rtt as now
        // minus device time. After the third sample it reports the integer average: 120, 90 and
        // 150 ms give 360 / 3 = 120. Later samples still add to the sum, but rttCount passes 3, so
        // nothing more is reported until enterTrtcRoom resets both. Non-numeric text makes
        // Long.valueOf throw.
        long deviceTime = Long.valueOf(msg);
        SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmss", Locale.CHINA);
        String timeStamp = sdf.format(deviceTime);
        tvMachineTime.setText(timeStamp + roomInfo.getMachineInfo().getCode());
        long rtt = System.currentTimeMillis() - deviceTime;
        Logger.debug(TAG, "rttone=" + rtt);
        rttSum += rtt;
        rttCount++;
        if (rttCount == 3) {
            //上报统计
            int averageRtt = rttSum / 3;
            Logger.debug(TAG, "rtt=" + averageRtt);
            AppUtils.reportRtt(averageRtt);
        }
    }

    private void enterTrtcRoom() {
        // Joins as audience only when the camera has a positive numeric room and a camera id. An
        // empty room string counts as 0 and is skipped, and unparseable text returns silently. The
        // rtt counters reset before each join so the three-sample average starts over.
        if (trtcCloud == null) {
            return;
        }
        int tencentRoom;
        try {
            if (TextUtils.isEmpty(camera.getTencentRoom())) {
                tencentRoom = 0;
            } else {
                tencentRoom = Integer.valueOf(camera.getTencentRoom());
            }
        } catch (Exception e) {
            return;
        }
        if (tencentRoom > 0 && !TextUtils.isEmpty(camera.getCameraId())) {
            Logger.debug(TAG, "enterTrtcRoom");
            //开始计算延迟
            rttSum = 0;
            rttCount = 0;
            TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
            trtcParams.sdkAppId = SDKAppID;
            trtcParams.userId = UserSession.getInstance().getUserInfo().id;
            trtcParams.userSig = ThemeHelper.getInstance().getUserSig();
            trtcParams.roomId = tencentRoom;
            trtcParams.role = TRTCCloudDef.TRTCRoleAudience;
            trtcCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
        }
    }

    private void exitTrtcRoom() {
        // Clears the time overlay and restores the live stream before leaving; init error, results
        // and game errors call it even when no room was joined.
        tvMachineTime.setVisibility(View.GONE);
        tvMachineTime.setText("");
        startPlayStream();
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
        }
    }

    /**
     * 取消排队
     */
    private void cancelQueue() {
        // On success the returned stat must be non-null; the local stat then resets to not queued
        // (index -1), which refreshes the button, and the click goes back to onClick. The server
        // message is shown on failure.
        ApiClient.cancelQueue(roomInfo.getRoomInfo().getId(), new ApiCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                roomStat = new Gson().fromJson(data, RoomInfo.RoomInfoBean.RoomStatBean.class);
                if (PlayActivity.this.isDestroyed() || PlayActivity.this.isFinishing()) {
                    return;
                }
                if (roomStat == null) {
                    return;
                }
                //预约取消成功
                resetRoomStat();
                mPlayButton.setOnClickListener(PlayActivity.this);
                Logger.info(TAG, "取消预约成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 申请排队
     */
    private void requestQueue() {
        //分币是否充足
        if (Integer.valueOf(UserSession.getInstance().getUserInfo().total_coin) >= Integer.valueOf(roomInfo.getGoodsInfo().getCoin())
                || UserSession.getInstance().getUserInfo().free_grab > 0) {
            //可以排队
        } else {
            //不可排队
            Toast.makeText(AppContext.getInstance().getApplicationContext(), R.string.need_charge, Toast.LENGTH_SHORT).show();
            WebActivity.start(this,
                    2,
                    getResources().getString(R.string.recharge_title),
                    UserSession.getInstance().getRechargeUrl()
            );
            return;
        }
        /**
         * 显示等待提示
         */
        waitingDialog = new WaitingDialogFragment();
        waitingDialog.setCancelable(false);
        //设置风格
        waitingDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        if (!waitingDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(waitingDialog, "waiting").commitAllowingStateLoss();
        }
        //超时关闭提示框
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissWaitingDialog();
            }
        }, 6000);
        /**
         * 请求开始游戏
         */
        ApiClient.joinQueue(roomInfo.getRoomInfo().getId(), new ApiCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                QueueInfo queueInfo = new Gson().fromJson(data, QueueInfo.class);
                // Index 0 means no wait: join TRTC, send the gameInit pack, update the button,
                // clear the game flags and wait for gameInitOK, with a 3 s timer closing the
                // dialog if no game message comes.
                if (queueInfo.getMyQueuingIndex() == 0) {
                    //无需排队,直接开始
                    //初始视频2
                    enterTrtcRoom();
                    //判断在线
                    hideMemberLayoutIfOffline();
                    //开始等待游戏启动信息，发送初始信号
                    WSManager.getInstance().send(new Gson().toJson(buildHeadPack()));
                    //取消排队可用
                    updateQueueButton();
                    gameRunning = false;
                    gameStarted = false;
                    //定时器
                    scheduleQueueTimeout();
                } else {
                    //进入排队
                    pendingInfo = queueInfo;
                    //关闭提示框
                    dismissWaitingDialog();
                    mQueueInfo.setText(String.format(Locale.getDefault(), getString(R.string.my_queue_info), String.valueOf(queueInfo.getMyQueuingIndex())));
                    //取消预约可用
                    updateQueueButton();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                //请求失败
                dismissWaitingDialog();
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void scheduleQueueTimeout() {
        // Posted on a view so it runs on the main thread; after 3 s it closes the waiting dialog
        // unless a game message has set gameStarted or the activity is going away.
        mAdditionalInfo.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!gameStarted && PlayActivity.this != null) {
                    if (!PlayActivity.this.isDestroyed() && !PlayActivity.this.isFinishing()) {
                        dismissWaitingDialog();
                    }
                }
            }
        }, 3000);
    }

    /**
     * 更新排队按钮
     */
    private void updateQueueButton() {
        // Queued: the un-subscribe image shows and the click listener is replaced so a tap always
        // cancels. After gameInitOK: the play image shows and the queue text hides. Any other
        // value, including null, leaves the button unchanged.
        if (pendingInfo instanceof QueueInfo) {
            mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.button_un_subscribe_background_selector));
            mPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelQueue();
                }
            });
            mQueueInfo.setText(String.format(Locale.getDefault(), getString(R.string.my_queue_info), String.valueOf(((QueueInfo) pendingInfo).getMyQueuingIndex())));
            mQueueInfo.setVisibility(View.VISIBLE);
        } else if (pendingInfo instanceof OrderInfo) {
            mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.button_play_background_selector));
            mQueueInfo.setVisibility(View.GONE);
        }
    }

    /**
     * 关闭请求提示框
     */
    private void dismissWaitingDialog() {
        // Removes only when added, so the 6 s timer, the 3 s timer and the response paths can all
        // call it in any order.
        if (waitingDialog != null && waitingDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(waitingDialog).commitAllowingStateLoss();
        }
    }

    /**
     * 开始游戏倒计时
     */
    private void startCounter() {
        mPlayCounter.setVisibility(View.VISIBLE);
        // game_end is a whole number of seconds held as text, and non-numeric text throws here.
        // The counter ticks every 100 ms and shows millisUntilFinished / 1000 truncated. For
        // example, 1500 ms left shows 1, and anything under 1000 ms shows 0.
        counterTimer = new CountDownTimer(Integer.valueOf(roomInfo.getGameInfo().getGame_end()) * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                mPlayCounter.setText(String.format(Locale.getDefault(), getString(R.string.counter), String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                //时间到,停止控制
                stopAutoControl();
                sendStopSequence();
                if (!gameRunning) {
                    //自动下抓
                    playSound(soundIds.get(SOUND_GO_ID));
                    WSManager.getInstance().send(new Gson().toJson(buildControlPack(ThemeHelper.getInstance().getGrabCommand())));
                    gameRunning = true;
                    stopCounter();
                }
            }
        };
        counterTimer.start();
    }

    /**
     * 停止计时器
     */
    private void stopCounter() {
        // Can be called repeatedly: after the first call the timer is null and only the view is
        // hidden.
        mPlayCounter.setVisibility(View.GONE);
        if (counterTimer != null) {
            counterTimer.cancel();
            counterTimer = null;
        }
    }

    /**
     * 暂停背景音乐
     */
    public void pauseBgMusic() {
        // Pauses only when playing; a null player (music off) is skipped.
        if (bgMusicPlayer != null) {
            if (bgMusicPlayer.isPlaying()) {
                bgMusicPlayer.pause();
            }
        }
    }

    /**
     * 恢复背景音乐
     */
    public void resumeBgMusic() {
        // If the player is in a bad state, start throws IllegalStateException and a new player is
        // built through playBgMusic.
        try {
            if (bgMusicPlayer != null) {
                if (!bgMusicPlayer.isPlaying()) {
                    bgMusicPlayer.start();
                }
            }
        } catch (IllegalStateException e) {
            playBgMusic();
        }
    }

    @Override
    protected void onResume() {
        // Each resume refreshes user info and re-registers the socket listener. fromType TWO and
        // THREE request a queue slot, FOUR resumes a pending game init, and each resets fromType
        // to ONE so it runs once. Music restarts with a new random track and paused sounds resume.
        super.onResume();
        UserSession.getInstance().refreshUserInfo();
        sendRoomJoin();
        switch (fromType) {
            case STATE_TWO:
                requestQueue();
                fromType = STATE_ONE;
                break;
            case STATE_THREE:
                requestQueue();
                fromType = STATE_ONE;
                break;
            case STATE_FOUR:
                resumeGameInit();
                fromType = STATE_ONE;
                break;
        }
        playBgMusic();
        soundPool.autoResume();
    }

    private void resumeGameInit() {
        // Same start sequence as the index-0 branch of requestQueue, without the coin check, the
        // joinQueue call or the offline member check.
        waitingDialog = new WaitingDialogFragment();
        waitingDialog.setCancelable(false);
        //设置风格
        waitingDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        if (!waitingDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(waitingDialog, "waiting").commitAllowingStateLoss();
        }
        //初始视频2
        enterTrtcRoom();
        //开始等待游戏启动信息，发送初始信号
        WSManager.getInstance().send(new Gson().toJson(buildHeadPack()));
        //取消排队可用
        updateQueueButton();
        gameRunning = false;
        gameStarted = false;
        //定时器
        scheduleQueueTimeout();
    }

    @Override
    protected void onPause() {
        // Removing the listener here pairs with sendRoomJoin in onResume, so socket messages are
        // not handled while the screen is hidden.
        WSManager.getInstance().removeListener(this);
        soundPool.autoPause();
        if (bgMusicPlayer != null && bgMusicPlayer.isPlaying()) {
            bgMusicPlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Queues the two-button stop commands first; they are posted with delays, so they run
        // after this method returns. The players stop, sounds and music are released, TRTC leaves
        // the room and drops its listener, and trtcCloud is nulled before the shared instance is
        // destroyed so late callbacks return early.
        sendStopSequence();
        UserSession.getInstance().removeUserInfoListener(this);
        livePlayer.stopPlay(true);
        mVideoView.onDestroy();
        mVideoView2.onDestroy();
        soundPool.release();
        if (bgMusicPlayer != null) {
            bgMusicPlayer.stop();
            bgMusicPlayer.release();
        }
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
        }
        if (trtcCloud != null) {
            trtcCloud.setListener(null);
        }
        trtcCloud = null;
        TRTCCloud.destroySharedInstance();
        super.onDestroy();
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        // Null user info closes the screen; otherwise the balance, free plays and VIP overlay are
        // refreshed.
        if (null == userInfo) {
            finish();
        } else {
            mBalance.setText(String.format(getString(R.string.detail_balance), userInfo.total_coin));
            refreshFreePlays();
            refreshVipState();
        }
    }

    @Override
    public void scrollFocusToTop() {
        // Callback from the tab fragments: gives the scroll view focus and scrolls the page to the
        // top.
        mScrollView.setFocusable(true);
        mScrollView.setFocusableInTouchMode(true);
        mScrollView.requestFocus();
        mScrollView.fullScroll(View.FOCUS_UP);
    }

    @Override
    public void onResult(int type, String data) {
        Logger.debug(TAG, "type:" + type + "data:" + data);
        switch (type) {
            // CODE_ERROR is a socket error and is only logged. CODE_OK carries a JSON message whose
            // action picks the handler, and actions not listed here go to handleGameAction.
            case WSManager.CODE_ERROR:
                Logger.info(TAG, "WebSocket exception");
                break;
            case WSManager.CODE_OK:
                JsonParser jsonParser = new JsonParser();
                // The message is parsed here only to read its action; each handler parses it again
                // into its own bean.
                String action = jsonParser.parse(data).getAsJsonObject().get("action").getAsString();
                switch (action) {
                    case "userList":
                        try {
                            // The update applies only when roomArrInfo is already loaded and the
                            // room ids match; its roomStat then replaces the room's stat and both
                            // queue and member views refresh. A null result or empty room id is
                            // dropped.
                            String dataString = new JSONObject(data).optString("data");
                            RoomArrInfo newRoomArrInfo = new Gson().fromJson(dataString, RoomArrInfo.class);
                            if (newRoomArrInfo == null || TextUtils.isEmpty(newRoomArrInfo.getRoomId())) {
                                return;
                            }
                            if (roomArrInfo != null) {
                                if (newRoomArrInfo.getRoomId().equals(roomArrInfo.getRoomId())) {
                                    roomArrInfo = newRoomArrInfo;
                                    roomInfo.getRoomInfo().setRoomStat(roomArrInfo.getRoomStat());
                                    refreshQueueState();
                                    refreshRoomMembers();
                                }
                            }
                        } catch (JSONException e) {
                            Logger.debug(TAG, e.getMessage());
                        }
                        break;
                    case "userWait":
                        // The user's turn came up from the queue: the queue dialog shows and the
                        // local stat resets to not queued.
                        QueueOkInfo queueOkInfo = new Gson().fromJson(data, QueueOkInfo.class);
                        showQueueDialog(queueOkInfo);
                        resetRoomStat();
                        break;
                    case "broadcast":
                        // Broadcast notices are drawn into the two overlay views from
                        // addNotificationViews.
                        NotificationData notificationData = new Gson().fromJson(data, NotificationData.class);
                        NotificationHelper.getInstance(PlayActivity.this).show(PlayActivity.this, notificationData, notificationLeft, notificationRight);
                        break;
                    default:
                        handleGameAction(data);
                        break;
                }
                break;
        }
    }

    /**
     * 处理游戏流程消息
     *
     * @param data
     */
    private void handleGameAction(String data) {
        // Every message reaching here sets gameStarted, even one later filtered out. Each case
        // checks room id and user id, but the init-error, prize and error cases call exitTrtcRoom
        // before that check.
        gameStarted = true;
        JsonParser parser = new JsonParser();
        String action = parser.parse(data).getAsJsonObject().get("action").getAsString();
        switch (action) {
            case ACTION_GAME_INIT_OK://开始游戏成功
                GameResponseInfo initOkResponse = new Gson().fromJson(data, GameResponseInfo.class);
                if (!initOkResponse.getData().getRoomId().equals(roomInfo.getRoomInfo().getId())
                        || !initOkResponse.getData().getUserId().equals(UserSession.getInstance().getUserInfo().id)) {
                    //过滤不是本房间或不是当前用户的消息
                    Logger.debug(TAG, "GAME_INIT_OK---->不是当前房间,不处理!");
                    return;
                }
                //调低背景音乐音量
                if (bgMusicPlayer != null) {
                    bgMusicPlayer.setVolume(0.3f, 0.3f);
                }
                Logger.debug(TAG, "GAME_INIT_OK");
                UserSession.getInstance().refreshUserInfo();
                // The stored OrderInfo supplies the room, device code and token that
                // buildControlPack reads, so control packs depend on this step.
                pendingInfo = new Gson().fromJson(data, OrderInfo.class);
                mMoneyInfoLayout.setVisibility(View.GONE);
                mFreePlaysLayout.setVisibility(View.GONE);
                mPlayingLayout.setVisibility(View.VISIBLE);
                dismissWaitingDialog();
                // Focus moves to the player and the page scrolls to the top and locks, so the
                // controls stay in view for the whole game.
                mPlayerMaskLayout.setFocusable(true);
                mPlayerMaskLayout.setFocusableInTouchMode(true);
                mPlayerMaskLayout.requestFocus();
                scrollToTop();
                disableScrollTouch();
                AppUtils.loadImage(this, UserSession.getInstance().getUserInfo().avatar, mPlayingMemberIcon);
                mPlayingMemberNickName.setText(UserSession.getInstance().getUserInfo().nickname);
                // Two-button machines get "go", the two-button panel with only the right button
                // showing, and phase ONE; other machines get the four-direction panel. The queue
                // stat then resets and the countdown starts.
                if (isZMachine()) {
                    WSManager.getInstance().sendUnchecked(new Gson().toJson(buildControlPack(RIC_COMMAND_GO)));
                    mPlaying2.setVisibility(View.VISIBLE);
                    mPlaying.setVisibility(View.GONE);
                    mTwoControlRightButton.setVisibility(View.VISIBLE);
                    mTwoControlUpButton.setVisibility(View.GONE);
                    mTwoControlLoadingLayout.setVisibility(View.GONE);
                    AppUtils.loadGif(this, R.mipmap.loading_game, mTwoControlLoading);
                    twoControlState = STATE_ONE;
                } else {
                    mPlaying.setVisibility(View.VISIBLE);
                    mPlaying2.setVisibility(View.GONE);
                }
                resetRoomStat();
                startCounter();

                setShowBtnVisible(false);
                break;
            case ACTION_GAME_INIT_ERROR://开始游戏失败
                exitTrtcRoom();
                GameResponseInfo initErrorResponse = new Gson().fromJson(data, GameResponseInfo.class);
                if (!initErrorResponse.getData().getRoomId().equals(roomInfo.getRoomInfo().getId())
                        || !initErrorResponse.getData().getUserId().equals(UserSession.getInstance().getUserInfo().id)) {
                    //过滤不是本房间或不是当前用户的消息
                    Logger.debug(TAG, "GAME_INIT_ERROR---->不是当前房间,不处理!");
                    return;
                }
                Logger.debug(TAG, "GAME_INIT_ERROR");
                // Closes the waiting dialog and shows a fixed connection tip; the show button
                // comes back.
                dismissWaitingDialog();
                String infoERROR = parser.parse(data).getAsJsonObject().get("info").getAsString();
                Toast.makeText(getApplicationContext(), R.string.connect_fail_tip, Toast.LENGTH_SHORT).show();
                setShowBtnVisible(true);
                break;
            case ACTION_PRIZE_YES://获得礼物
                exitTrtcRoom();
                CatchResult winResult = new Gson().fromJson(data, CatchResult.class);
                if (!winResult.getData().getRoomId().equals(roomInfo.getRoomInfo().getId())
                        || !winResult.getData().getUserId().equals(UserSession.getInstance().getUserInfo().id)) {
                    //过滤不是本房间或不是当前用户的消息
                    Logger.debug(TAG, "GAME_WIN---->不是当前房间,不处理!");
                    return;
                }
                // Win: the playing panels hide, balance and free plays return, scrolling unlocks
                // and the queue view refreshes before result dialog type 1 opens.
                playSound(soundIds.get(SOUND_WIN_ID));
                Logger.debug(TAG, "GAME_WIN");
                mPlaying.setVisibility(View.GONE);
                mPlaying2.setVisibility(View.GONE);
                mMoneyInfoLayout.bringToFront();
                mMoneyInfoLayout.setVisibility(View.VISIBLE);
                mFreePlaysLayout.setVisibility(View.VISIBLE);
                enableScrollTouch();
                refreshQueueState();
                mPlayingLayout.setVisibility(View.GONE);
                //打开win弹框
                resultDialog = CatchResultDialogFragment.newInstance(1, roomInfo);
                //设置风格
                resultDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                // Confirm removes the dialog and asks for another slot; dismiss opens the win
                // screen and saves the win token.
                resultDialog.setResultListener(new CatchResultDialogFragment.ResultListener() {
                    @Override
                    public void onConfirm() {
                        if (resultDialog.isAdded()) {
                            getSupportFragmentManager().beginTransaction().remove(resultDialog).commitAllowingStateLoss();
                        }
                        requestQueue();
                    }

                    @Override
                    public void onDismiss() {
                        showWinActivity();
                        ThemeHelper.getInstance().saveWinToken(winResult.getData().getToken());
                    }
                });
                if (!isDestroyed()) {
                    if (!resultDialog.isAdded()) {
                        getSupportFragmentManager().beginTransaction().add(resultDialog, "result").commitAllowingStateLoss();
                    }
                }
                //关闭定时器.
                stopCounter();
                //恢复背景音乐音量
                if (bgMusicPlayer != null) {
                    bgMusicPlayer.setVolume(0.5f, 0.5f);
                }
                setShowBtnVisible(true);
                break;
            // Loss follows the same reset as a win but opens dialog type 2, whose confirm asks for
            // another slot and whose dismiss does nothing.
            case ACTION_PRIZE_NO://没有获得礼物
                exitTrtcRoom();
                CatchResult loseResult = new Gson().fromJson(data, CatchResult.class);
                if (!loseResult.getData().getRoomId().equals(roomInfo.getRoomInfo().getId())
                        || !loseResult.getData().getUserId().equals(UserSession.getInstance().getUserInfo().id)) {
                    //过滤不是本房间或不是当前用户的消息
                    Logger.debug(TAG, "GAME_LOSE---->不是当前房间,不处理!");
                    return;
                }
                playSound(soundIds.get(SOUND_LOSE_ID));
                Logger.debug(TAG, "GAME_LOSE");
                mPlaying.setVisibility(View.GONE);
                mPlaying2.setVisibility(View.GONE);
                mMoneyInfoLayout.bringToFront();
                mMoneyInfoLayout.setVisibility(View.VISIBLE);
                mFreePlaysLayout.setVisibility(View.VISIBLE);
                enableScrollTouch();
                refreshQueueState();
                mPlayingLayout.setVisibility(View.GONE);
                //打开lose弹框
                resultDialog = CatchResultDialogFragment.newInstance(2, roomInfo);

                //设置风格
                resultDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                resultDialog.setResultListener(new CatchResultDialogFragment.ResultListener() {
                    @Override
                    public void onConfirm() {
                        requestQueue();
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                if (!isDestroyed()) {
                    if (!resultDialog.isAdded()) {
                        getSupportFragmentManager().beginTransaction().add(resultDialog, "result").commitAllowingStateLoss();
                    }
                }
                //关闭定时器.
                stopCounter();
                //恢复背景音乐音量
                if (bgMusicPlayer != null) {
                    bgMusicPlayer.setVolume(0.5f, 0.5f);
                }
                setShowBtnVisible(true);
                break;
            // Game error follows the same reset and opens dialog type 3 with empty callbacks, so
            // closing it does nothing more.
            case ACTION_GAME_ERROR://游戏异常
                exitTrtcRoom();
                CatchResult errorResult = new Gson().fromJson(data, CatchResult.class);
                if (!errorResult.getData().getRoomId().equals(roomInfo.getRoomInfo().getId())
                        || !errorResult.getData().getUserId().equals(UserSession.getInstance().getUserInfo().id)) {
                    //过滤不是本房间或不是当前用户的消息
                    Logger.debug(TAG, "GAME_ERROR---->不是当前房间,不处理!");
                    return;
                }
                Logger.debug(TAG, "GAME_ERROR");
                mPlaying.setVisibility(View.GONE);
                mPlaying2.setVisibility(View.GONE);
                mMoneyInfoLayout.bringToFront();
                mMoneyInfoLayout.setVisibility(View.VISIBLE);
                mFreePlaysLayout.setVisibility(View.VISIBLE);
                enableScrollTouch();
                refreshQueueState();
                mPlayingLayout.setVisibility(View.GONE);
                //打开error弹框
                resultDialog = CatchResultDialogFragment.newInstance(3, roomInfo);
                //设置风格
                resultDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                resultDialog.setResultListener(new CatchResultDialogFragment.ResultListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                if (!isDestroyed()) {
                    if (!resultDialog.isAdded()) {
                        getSupportFragmentManager().beginTransaction().add(resultDialog, "result").commitAllowingStateLoss();
                    }
                }
                //关闭定时器.
                stopCounter();
                //恢复背景音乐音量
                if (bgMusicPlayer != null) {
                    bgMusicPlayer.setVolume(0.5f, 0.5f);
                }
                setShowBtnVisible(true);
                break;
        }
    }

    /**
     * 打开中奖页面
     */
    private void showWinActivity() {
        WinActivity.start(this);
    }

    /**
     * play sounds
     *
     * @param soundId
     */
    private void playSound(int soundId) {
        // Plays once at half volume with priority 1 and normal speed; nothing plays when sounds
        // are off in ThemeHelper.
        if (!ThemeHelper.getInstance().isSoundEnabled()) {
            return;
        }
        soundPool.play(soundId, 0.5f, 0.5f, 1, SOUND_NONE, 1f);
    }

    public void scrollToTop() {
        // Posted to the view so the scroll runs after any pending layout pass.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        });
    }

    private void showQueueDialog(QueueOkInfo queueOkInfo) {
        // Added only if no fragment tagged "queue" exists, so repeated userWait messages show one
        // dialog; its cancel reaches onCancel, which resets the stat.
        QueueDialogFragment queueDialogFragment = QueueDialogFragment.newInstance(queueOkInfo);
        queueDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        queueDialogFragment.setOnCancelListener(this);
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager().beginTransaction().add(queueDialogFragment, "queue").commitAllowingStateLoss();
        }
    }

    private ControlPack buildControlPack(String content) {
        // Wraps one control word in a gameControl envelope. Room id, device code and token come
        // from the OrderInfo in pendingInfo, so this needs gameInitOK to have run.
        OrderInfo orderInfo = (OrderInfo) pendingInfo;
        ControlPack controlPack = new ControlPack();
        controlPack.setAction("gameControl");
        controlPack.setFrom("androidClient");
        controlPack.setTo("appServer");
        controlPack.setSendAt(System.currentTimeMillis());
        controlPack.setSignType("md5");
        controlPack.setSign("");
        ControlPack.DataBean dataBean = new ControlPack.DataBean();
        dataBean.setUserId(UserSession.getInstance().getUserInfo().id);
        dataBean.setRoomId(orderInfo.getData().getRoomId());
        dataBean.setDeviceCode(orderInfo.getData().getDeviceCode());
        dataBean.setToken(orderInfo.getData().getToken());
        dataBean.setControl(content);
        controlPack.setData(dataBean);
        controlPack.setCode(0);
        controlPack.setInfo("");
        return controlPack;
    }

    private HeadPack buildHeadPack() {
        // The gameInit envelope takes its room id and device code from roomInfo, since no order
        // exists yet; gameInitOK or gameInitError answers it.
        HeadPack headPack = new HeadPack();
        headPack.setAction("gameInit");
        headPack.setFrom("androidClient");
        headPack.setTo("appServer");
        headPack.setSendAt(System.currentTimeMillis());
        headPack.setSignType("md5");
        headPack.setSign("");
        HeadPack.DataBean dataBean = new HeadPack.DataBean();
        dataBean.setUserId(UserSession.getInstance().getUserInfo().id);
        dataBean.setRoomId(roomInfo.getRoomInfo().getId());
        dataBean.setDeviceCode(roomInfo.getMachineInfo().getCode());
        headPack.setData(dataBean);
        headPack.setCode(0);
        headPack.setInfo("");
        return headPack;
    }

    /**
     * 重置房间数据
     */
    private void resetRoomStat() {
        // Writes the not-queued stat (status 0, own index -1, queue 0) and refreshes; with these
        // values refreshQueueState shows the play button and onClick requests a slot.
        RoomInfo.RoomInfoBean.RoomStatBean roomStatBean = new RoomInfo.RoomInfoBean.RoomStatBean();
        roomStatBean.setStatus(0);
        roomStatBean.setMyQueuingIndex(-1);
        roomStatBean.setQueuingNumber(0);
        roomInfo.getRoomInfo().setRoomStat(roomStatBean);
        refreshQueueState();
    }

    /**
     * 显示商品预览
     */
    private void showPreview() {

        //两爪机未显示过操作说明时先显示说明
        if (!ThemeHelper.getInstance().isTwoCatchGuideShown() && isZMachine()) {
            showTwocatchPreview();
            return;
        }
        // Without a preview image nothing shows, and hidePreview returns at the same check.
        if (TextUtils.isEmpty(roomInfo.getGoodsInfo().getPreview())) {
            return;
        }
        AppUtils.loadPreviewImage(this, roomInfo.getGoodsInfo().getPreview(), mGoodsImg);
        mPreviewBg.setVisibility(View.VISIBLE);
        mPreviewText.setText(roomInfo.getGoodsInfo().getName());
        previewShowing = true;
        Animation inBottom = AnimationUtils.loadAnimation(this, R.anim.in_bottom);
        inBottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the slide-in plus 4 s, previewShowing clears and hidePreview runs, which
                // also waits for playerReady; PLAY_BEGIN calls hidePreview too, so the preview
                // hides at whichever comes later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        previewShowing = false;
                        hidePreview();
                    }
                }, 4000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mPreviewLayout.startAnimation(inBottom);
        mPreviewLayout.setVisibility(View.VISIBLE);

    }

    private void showTwocatchPreview() {
        // Marks the guide as shown at once so it never repeats, and reveals the close button only
        // after 8 s.
        mPreviewTwocatchLayout.setVisibility(View.VISIBLE);
        AppUtils.loadGif(this, R.mipmap.twocatch_infomation, mGoodsGif);
        ThemeHelper.getInstance().setTwoCatchGuideShown();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mGoodsGifClose.setVisibility(View.VISIBLE);
            }
        }, 8000);
    }

    private boolean isZMachine() {
        // Case-insensitive: codes "z01" and "Z01" both count.
        return roomInfo.getMachineInfo().getCode().toUpperCase().startsWith("Z");
    }

    /**
     * 发送抓取动作停止指令
     */
    private void sendStopSequence() {
        // Only two-button machines owe a stop sequence. The phase picks the commands still
        // missing: ONE sends right, stop1, up, stop2; TWO (moving right) sends stop1, up, stop2;
        // THREE sends up, stop2; FOUR sends stop2; phase 0 sends nothing.
        if (!isZMachine()) {
            return;
        }
        stopSequenceIndex = 0;
        switch (twoControlState) {
            case STATE_ONE:
                //尚未右移
                sendControlSequence(Arrays.asList(
                        RIC_COMMAND_RIGHT,
                        RIC_COMMAND_STOP1,
                        RIC_COMMAND_UP,
                        RIC_COMMAND_STOP2
                ));
                break;
            case STATE_TWO:
                //右移中
                sendControlSequence(Arrays.asList(
                        RIC_COMMAND_STOP1,
                        RIC_COMMAND_UP,
                        RIC_COMMAND_STOP2
                ));
                break;
            case STATE_THREE:
                //右移已停止
                sendControlSequence(Arrays.asList(
                        RIC_COMMAND_UP,
                        RIC_COMMAND_STOP2
                ));
                break;
            case STATE_FOUR:
                //上移中
                sendControlSequence(Arrays.asList(
                        RIC_COMMAND_STOP2
                ));
                break;
        }
    }

    private void sendControlSequence(List<String> commands) {
        // Sends one command every 300 ms by reposting itself, with the shared stopSequenceIndex
        // marking progress: three commands go at about 300, 600 and 900 ms. After the last one the
        // buttons hide, the loading panel shows, the phase clears and the grab sound plays.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WSManager.getInstance().sendUnchecked(new Gson().toJson(buildControlPack(commands.get(stopSequenceIndex))));
                stopSequenceIndex++;
                if (stopSequenceIndex < commands.size()) {
                    sendControlSequence(commands);
                } else {
                    mTwoControlUpButton.setImageDrawable(getResources().getDrawable(R.mipmap.twocatch_icon_top_normal));
                    mTwoControlRightButton.setVisibility(View.GONE);
                    mTwoControlUpButton.setVisibility(View.GONE);
                    mTwoControlLoadingLayout.setVisibility(View.VISIBLE);
                    twoControlState = 0;
                    playSound(soundIds.get(SOUND_GO_ID));
                }
            }
        }, 300);
    }

    /**
     * 隐藏商品预览
     */
    private void hidePreview() {
        // Skips when there is no preview, while the preview is still holding (or already hidden),
        // or before video has started.
        if (TextUtils.isEmpty(roomInfo.getGoodsInfo().getPreview())) {
            return;
        }
        if (previewShowing) {
            return;
        }
        if (!playerReady) {
            return;
        }
        // Set before animating so a second call can't start the hide animation again.
        previewShowing = true;
        Animation outTop = AnimationUtils.loadAnimation(this, R.anim.out_top);
        mPreviewLayout.startAnimation(outTop);
        mPreviewLayout.setVisibility(View.GONE);
        mPreviewBg.setVisibility(View.GONE);
    }

    @Override
    public void onCancel() {
        resetRoomStat();
    }

    @Override
    public int getRoomId() {
        return Integer.valueOf(roomInfo.getRoomInfo().getId());
    }

    @Override
    public void onPlayRequested() {
        requestQueue();
    }

    @Override
    public void onFinishRequested() {
        finish();
    }
}
