/*
 * Shows the signed-in user's profile screen and routes its taps to other screens. onCreate loads
 * the saved user from SpUtil into BaseApplication, then wires the views and builds the share
 * board. onResume fetches fresh profile data by the user's id and hands it to showInfo, or blanks
 * the fields when no user is held. Every tap first checks for that user and sends anyone without
 * one to SplashActivity. Sharing runs in steps: a request fetches a URL into imageUrl, a
 * DialogCall is shown with this activity as its callback, receivestate opens the board, and the
 * chosen platform shares that URL while CustomShareListener reports the result.
 */
package com.galvafen.travelcontract.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.galvafen.travelcontract.BaseApplication;
import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.callback.OnClickShopInterface;
import com.galvafen.travelcontract.entity.PersonInfo;
import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.ui.base.BaseActivity;
import com.galvafen.travelcontract.ui.login.SplashActivity;
import com.galvafen.travelcontract.utils.IKmRequestEntityCallBack;
import com.galvafen.travelcontract.utils.Log;
import com.galvafen.travelcontract.utils.ProjectsRequest;
import com.galvafen.travelcontract.utils.SpUtil;
import com.galvafen.travelcontract.viewdata.DialogCall;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickShopInterface so a dialog given this activity can call back into receivestate.
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener, OnClickShopInterface {
    private ImageView person_head_image;// 个人头像
    private TextView person_no_text;// 手机
    TextView person_grades_tv;// 等级
    private TextView person_id_tv;// ID
    private TextView person_yue_tv;//余额
    private TextView person_coupon_tv;//优惠券
    private TextView person_num_tv;//团队人数
    /**
     * Last phone number shown; set by showInfo and masked before display.
     */
    private String personNo = "";
    private ProjectsRequest projectsRequest = new ProjectsRequest();
    /**
     * Shared application object; its user is the state every handler reads, and it is null when
     * nobody is signed in.
     */
    private BaseApplication app = null;
    /**
     * Share board limited to WeChat and WeChat Moments, built once in shareTv and opened from
     * receivestate.
     */
    private ShareAction mShareAction;
    /**
     * URL returned by getCodeUrl; the board builds the shared web page from it, so it must be
     * fetched before the board is opened.
     */
    private String imageUrl;
    /**
     * Receives share results; created in initView after shareTv, but only read when a platform is
     * picked on the board.
     */
    private CustomShareListener mShareListener;
    ShareAction shareAction = new ShareAction(PersonalActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        // Reloads the persisted user into the application before any view work, because onResume
        // and onClick decide everything from app.getUserInfo(); a null here means the screen runs
        // as signed out.
        UserInfo user = (UserInfo) SpUtil.spGetUserInfo(PersonalActivity.this, "userInfo");
        BaseApplication application = (BaseApplication) getApplication();
        application.setUserInfo(user);
        app = (BaseApplication) getApplication();
        // Must run before onResume, which writes to the text views found here.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        // Builds the share board first so mShareAction exists before any tap can reach
        // receivestate.
        shareTv();
        findViewById(R.id.person_set_rl).setOnClickListener(this);
        findViewById(R.id.person_nowcall_tv).setOnClickListener(this);
        findViewById(R.id.person_address_rl).setOnClickListener(this);
        findViewById(R.id.person_certificate_rl).setOnClickListener(this);
        findViewById(R.id.person_card_rl).setOnClickListener(this);
        findViewById(R.id.person_share_tv).setOnClickListener(this);
        findViewById(R.id.person_income_lin).setOnClickListener(this);
        findViewById(R.id.person_coupon_lin).setOnClickListener(this);

        person_yue_tv = (TextView) findViewById(R.id.person_yue_tv);
        person_coupon_tv = (TextView) findViewById(R.id.person_coupon_tv);
        person_no_text = (TextView) findViewById(R.id.person_no_text);
        person_id_tv = (TextView) findViewById(R.id.person_id_tv);
        person_num_tv = (TextView) findViewById(R.id.person_num_tv);
        person_num_tv.setOnClickListener(this);

        findViewById(R.id.person_tab_pay).setOnClickListener(this);
        findViewById(R.id.person_tab_shouhuo).setOnClickListener(this);
        findViewById(R.id.person_tab_tuihuo).setOnClickListener(this);
        findViewById(R.id.person_tab_allorder).setOnClickListener(this);
        findViewById(R.id.person_cash_rl).setOnClickListener(this);

        person_head_image = (ImageView) findViewById(R.id.person_head_image);
        person_head_image.setOnClickListener(this);

        person_grades_tv = (TextView) findViewById(R.id.person_grades_tv);
    }

    @Override
    protected void initView() {
        mShareListener = new CustomShareListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, so profile changes made elsewhere are fetched again
        // from the server; without a user the fields are reset and the default head image is
        // shown.
        if (app.getUserInfo() != null) {
            GetpersonalInfo(app.getUserInfo().getId());
        } else {
            person_no_text.setText("");
            person_grades_tv.setText("");
            person_id_tv.setText("编号：");
            person_head_image.setImageResource(R.mipmap.person_head);
        }
    }

    @Override
    public void onClick(View v) {
        // Any tap without a stored user goes to SplashActivity instead of the tapped target.
        if (app.getUserInfo() == null) {
            openActivity(SplashActivity.class);
        } else {
            // One bundle per tap; only the cases that open screens with arguments fill it.
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                case R.id.person_set_rl:
                    openActivity(SetActivity.class);
                    break;
                case R.id.person_address_rl:
                    bundle.putString("state", "0");
                    openActivity(LocationActivity.class, bundle);
                    break;
                case R.id.person_certificate_rl:
                    openActivity(IDcardActivity.class);
                    break;
                case R.id.person_card_rl:
                    openActivity(BackcardActivity.class);
                    break;
                case R.id.person_head_image:
                    openActivity(PersonDetailActivity.class);
                    break;
                case R.id.person_tab_allorder://全部订单
                    // index picks the order tab and orderStatus the filter sent along: 0 with an
                    // empty status, 1 with "0", 2 with "1", 3 with "3".
                    bundle.putInt("index", 0);
                    bundle.putString("orderStatus", "");
                    openActivity(OrderActivity.class, bundle);
                    break;
                case R.id.person_tab_pay://待付款
                    bundle.putInt("index", 1);
                    bundle.putString("orderStatus", "0");
                    openActivity(OrderActivity.class, bundle);
                    break;
                case R.id.person_tab_tuihuo://待发货
                    bundle.putInt("index", 2);
                    bundle.putString("orderStatus", "1");
                    openActivity(OrderActivity.class, bundle);
                    break;
                case R.id.person_tab_shouhuo://待收货
                    bundle.putInt("index", 3);
                    bundle.putString("orderStatus", "3");
                    openActivity(OrderActivity.class, bundle);
                    break;
                case R.id.person_share_tv://二维码分享
                    // Users with isApp 1 get a toast and no share; any other value requests the
                    // share URL.
                    if (app.getUserInfo().getIsApp() == 1) {
                        Toast.makeText(PersonalActivity.this, "您还不是会员，请先升级为会员，在进行分享。", Toast.LENGTH_SHORT).show();
                    } else {
                        getCodeUrl(app.getUserInfo().getId());
                    }
                    break;
                case R.id.person_nowcall_tv://在线客服
                    openActivity(CustomActivity.class);
                    break;
                case R.id.person_num_tv://团队详情
                    openActivity(VipActivity.class);
                    break;
                case R.id.person_income_lin://余额
                    // Income and coupon open the same IncomeActivity, told apart only by the state
                    // string.
                    bundle.putString("state", "income");
                    openActivity(IncomeActivity.class, bundle);
                    break;
                case R.id.person_coupon_lin://金币
                    bundle.putString("state", "coupon");
                    openActivity(IncomeActivity.class, bundle);
                    break;
            }
        }
    }

    @Override
    public void receivestate(String type) {
        // Only the "share" type opens the board; other types are ignored.
        if ("share".equals(type)) {
            mShareAction.open();
        }
    }

    /**
     * Fetches profile data for userId and updates both the screen and the stored user.
     */
    private void GetpersonalInfo(String userId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", userId);
        projectsRequest.requestGetpersonalinfo(param, new IKmRequestEntityCallBack<PersonInfo>() {
            @Override
            public void requestSuccess(int state, String message, List<PersonInfo> nodes) {
                // State 1 marks success and any other state shows the server message; an empty or
                // null list changes nothing.
                if (state == 1) {
                    if (nodes != null && nodes.size() > 0) {
                        // A returned user with a null phone is not shown; the screen falls back to
                        // the user already held by the application.
                        if (nodes.get(0).getUser().getPhone() != null) {
                            // showInfo runs before app.setUserInfo below, so its balance and
                            // coupon values still come from the user held before this response.
                            showInfo(nodes.get(0).getUser());
                            // Saves the nested user, reads it back and overwrites its id with the
                            // id of the outer PersonInfo before saving again, so the stored and
                            // application user carry the id that the next onResume sends.
                            SpUtil.spSetUserInfo(PersonalActivity.this, "userInfo", nodes.get(0).getUser());
                            UserInfo user = (UserInfo) SpUtil.spGetUserInfo(PersonalActivity.this, "userInfo");
                            user.setId(nodes.get(0).getId());
                            SpUtil.spSetUserInfo(PersonalActivity.this, "userInfo", user);
                            app.setUserInfo(user);
                        } else {
                            showInfo(app.getUserInfo());
                        }
                    }

                } else {
                    DisplayToast(message);
                }
            }

            @Override
            public void requestFailed(String message) {
                // Request failures show the message and leave the current fields as they are.
                DisplayToast(message);
            }

        });
    }

    /**
     * Requests the share URL for userId; on success the server message itself is the URL.
     */
    private void getCodeUrl(String userId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", userId);
        projectsRequest.requestGetpersonCodeUrl(param, new IKmRequestEntityCallBack<UserInfo>() {
            @Override
            public void requestSuccess(int state, String message, List<UserInfo> nodes) {
                if (state == 1) {
                    // Stored before the dialog opens, since the board's click handler reads
                    // imageUrl later.
                    imageUrl = message;
                    // Passes this activity as the callback, so the dialog's "share" type can reach
                    // receivestate.
                    new DialogCall(PersonalActivity.this, R.layout.dialog_personcode, "share", imageUrl, PersonalActivity.this);
                } else {
                    DisplayToast(message);
                }
            }

            @Override
            public void requestFailed(String message) {
                DisplayToast(message);
            }

        });
    }

    /**
     * Fills the profile views from info, while balance and coupon are read from the application's
     * current user instead.
     */
    private void showInfo(UserInfo info) {
        personNo = info.getPhone();
        // Only an 11-character phone is masked and shown, e.g. 13812345678 becomes 138 + **** +
        // 5678 (first three chars, then chars from index 7); other lengths leave the text
        // unchanged.
        if (personNo.length() == 11) {
            person_no_text.setText(personNo.substring(0, 3) + "****" + personNo.substring(7));
        }
        person_id_tv.setText("编号：" + info.getUserNo());
        // A null balance shows 0.00元; otherwise the app balance getter supplies the amount.
        if (app.getUserInfo().getBalance() == null) {
            person_yue_tv.setText("0.00元");
        } else {
            person_yue_tv.setText(app.getUserInfo().getAppBalance() + "元");
        }

        if (app.getUserInfo().getCoupon() == null) {
            person_coupon_tv.setText("0.00元");
        } else {
            person_coupon_tv.setText(app.getUserInfo().getCoupon() + "元");
        }
        // The team count shows only for users whose isVip is not 0.
        if (info.getIsVip() == 0) {
            person_num_tv.setVisibility(View.GONE);
        } else {
            person_num_tv.setVisibility(View.VISIBLE);
            person_num_tv.setText("团队人数:  " + info.getCountTeam());
        }
        // A null head image URL keeps whatever image the view already has.
        if (info.getHeadImg() != null) {
            ImageLoader.getInstance().displayImage(info.getHeadImg(), person_head_image);
        }
        // isApp values 1 to 6 map to grade labels; any other value leaves the previous label in
        // place.
        switch (info.getIsApp()) {
            case 1:
                person_grades_tv.setText("粉丝店主");
                break;
            case 2:
                person_grades_tv.setText("店主");
                break;
            case 3:
                person_grades_tv.setText("金牌店主");
                break;
            case 4:
                person_grades_tv.setText("特约店主");
                break;
            case 5:
                person_grades_tv.setText("高级特约店主");
                break;
            case 6:
                person_grades_tv.setText("资深特约店主");
                break;
        }
    }

    /**
     * Builds the share board; picking a platform builds a web page from imageUrl with the app name
     * as title and shares it through mShareListener.
     */
    private void shareTv() {
        mShareAction = new ShareAction(PersonalActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).
                setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Copy-text and copy-link buttons only show a toast; every other entry
                        // shares.
                        if (snsPlatform.mShowWord.equals("umeng_sharebutton_copy")) {
                            Toast.makeText(PersonalActivity.this, "复制文本按钮", Toast.LENGTH_LONG).show();
                        } else if (snsPlatform.mShowWord.equals("umeng_sharebutton_copyurl")) {
                            Toast.makeText(PersonalActivity.this, "复制链接按钮", Toast.LENGTH_LONG).show();
                        } else {
                            // A fresh ShareAction per pick binds the chosen platform and listener;
                            // mShareAction itself only shows the board.
                            UMWeb web = new UMWeb(imageUrl);
                            web.setTitle(getString(R.string.app_name));//标题
                            web.setDescription("很好用的旅游软件");//描述
                            new ShareAction(PersonalActivity.this).withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(mShareListener)
                                    .share();

                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK so it can finish shares that pass through
        // another app and then call the listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns share outcomes into toasts.
     */
    private class CustomShareListener implements UMShareListener {

        private WeakReference<Context> mActivity;

        private CustomShareListener(Context activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // WEIXIN_FAVORITE is matched by name and gets a saved message instead of the share
            // message.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                BaseActivity.showToast(" 收藏成功啦", PersonalActivity.this);
            } else {
                // Platforms in this list get no success toast.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST

                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    BaseActivity.showToast("分享成功啦", PersonalActivity.this);
                }
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The same platform list suppresses both the failure toast and the log line.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                BaseActivity.showToast("分享失败啦", PersonalActivity.this);
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancel shows a toast for every platform.
            BaseActivity.showToast(" 分享取消了", PersonalActivity.this);
        }
    }
}
