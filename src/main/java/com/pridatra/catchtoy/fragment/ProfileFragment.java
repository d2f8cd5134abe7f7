/*
 * Shows the session user's avatar, nickname, id and coins. It registers with UserSession when its
 * view is built and unregisters when the view is destroyed, so change callbacks reach it only
 * while the views exist. The first fill comes from a direct call with the current user.
 */
package com.pridatra.catchtoy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.session.UserSession;
import com.pridatra.catchtoy.util.AppUtils;

/**
 * The signed-in user's avatar, nickname, id and coins, kept up to date with UserSession.
 */
public class ProfileFragment extends Fragment implements UserSession.OnUserInfoChangedListener {
    private ImageView avatar;
    private TextView nickname;
    private TextView userId;
    private TextView coins;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        avatar = (ImageView) view.findViewById(R.id.profile_avatar);
        nickname = (TextView) view.findViewById(R.id.profile_nickname);
        userId = (TextView) view.findViewById(R.id.profile_id);
        coins = (TextView) view.findViewById(R.id.profile_coins);
        UserSession.getInstance().addUserInfoListener(this);
        // Fills the views now; otherwise they would stay blank until the user info next changes.
        onUserInfoChanged(UserSession.getInstance().getUserInfo());
        return view;
    }

    @Override
    public void onDestroyView() {
        UserSession.getInstance().removeUserInfoListener(this);
        super.onDestroyView();
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        // A missing user, or one without an id, clears the three texts and returns; the avatar
        // keeps whatever image it had.
        if (userInfo == null || userInfo.id == null) {
            nickname.setText("");
            userId.setText("");
            coins.setText("");
            return;
        }
        AppUtils.loadImage(getActivity(), userInfo.avatar, avatar);
        nickname.setText(userInfo.nickname);
        userId.setText(getString(R.string.profile_id, userInfo.id));
        // The balance is text, so it goes into the format string unchanged: a total_coin of "120"
        // shows as 120.
        coins.setText(getString(R.string.profile_coins, userInfo.total_coin));
    }
}
