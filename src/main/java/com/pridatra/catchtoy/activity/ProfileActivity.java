/*
 * Hosts a ProfileFragment under a toolbar and, while resumed, listens on the shared WSManager for
 * queue notices. onCreate adds the fragment or picks up the restored one. onResume fetches user
 * info when none is cached and registers the listener, and onPause unregisters it. A userWait
 * message becomes a QueueOkInfo shown in a single queue dialog, and activity results are passed on
 * to the fragment.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.fragment.ProfileFragment;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.helper.ThemeHelper;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.Logger;

public class ProfileActivity extends BaseActivity implements WSManager.MessageListener{

    /**
     * Held so onActivityResult can forward results. onCreate sets it on both the fresh path and
     * the restored path.
     */
    private ProfileFragment profileFragment;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Type codes that WSManager passes to onResult. Only TYPE_MESSAGE and WSManager.CODE_ERROR are
     * acted on below; every other type is only logged.
     */
    public static final int TYPE_MESSAGE = 0;
    public static final int TYPE_ERROR = 3;
    public static final int TYPE_CLOSE = 2;
    private static final String TAG = "ProfileActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // This must run after setContentView so mToolbar can be found; before it, mToolbar is
        // null.
        ButterKnife.bind(this);

        mToolbar.setTitle(R.string.profile_title);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileActivity.this.onBackPressed();
            }
        });

        // On recreation the fragment manager has already restored the fragment, so adding it again
        // would stack a second copy. Instead it is looked up by container id.
        if (savedInstanceState == null) {
            profileFragment = new ProfileFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, profileFragment).commit();
        } else {
            profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Load the user info from the server if it is not cached yet
        if(TextUtils.isEmpty(ThemeHelper.getInstance().getUserInfo())){
            ApiClient.fetchUserInfo();
        }
        // Registering here and removing in onPause means queue dialogs are raised only while this
        // screen is in the foreground.
        WSManager.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        WSManager.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onResult(int type, String message) {
        Logger.log(TAG, "type:" + type + "data:" + message);
        switch (type) {
            case TYPE_MESSAGE:
                // The payload must be a JSON object with a string action field. Actions other than
                // userWait fall through the inner switch and are ignored.
                String action = new JsonParser().parse(message).getAsJsonObject().get("action").getAsString();
                switch (action) {
                    case "userWait":
                        QueueOkInfo queueOkInfo = new Gson().fromJson(message, QueueOkInfo.class);
                        showQueueDialog(queueOkInfo);
                        break;
                }
                break;
            // CODE_ERROR must differ from TYPE_MESSAGE, since duplicate case labels would not
            // compile. Errors are only logged.
            case WSManager.CODE_ERROR:
                Logger.log(TAG, "WebSocket exception");
                break;
        }
    }

    private void showQueueDialog(QueueOkInfo queueOkInfo){
        QueueDialogFragment queueDialogFragment = QueueDialogFragment.newInstance(queueOkInfo);
        queueDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The "queue" tag stops a second userWait from stacking another dialog while one is
        // attached; in that case the newly built fragment is discarded. commitAllowingStateLoss
        // lets the add go through even after state has been saved.
        if(getSupportFragmentManager().findFragmentByTag("queue") == null){
            getSupportFragmentManager().beginTransaction().add(queueDialogFragment, "queue").commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded explicitly to the fragment added or restored in onCreate, so
        // profileFragment is non-null here.
        profileFragment.onActivityResult(requestCode, resultCode, data);
    }
}
