/*
 * Binds the views of PlayActivity's layout to its fields and clears them again. bind looks up each
 * view by resource id in source, casts it to the field's declared type and stores it straight into
 * the target, so those fields cannot be private. unbind sets the same 55 fields back to null.
 * Callers must call bind before using these fields. After unbind, each of them reads null until
 * bind runs again.
 */
package com.pridatra.catchtoy.activity;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * T is bounded by PlayActivity, so one binder also serves any subclass that keeps the same fields
 * and the same layout ids.
 */
public class PlayActivity$$ViewBinder<T extends PlayActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the object the finder searches for views. When an activity is bound through
     * ButterKnife.bind(activity), source is the activity itself and lookups go through its window.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws if the id is absent, putting the quoted description in the
        // message. castView then casts to the declared type of mBackButton and throws with the
        // same description if the view is of another class. Assignments run top to bottom, so a
        // failure here leaves all later fields unset.
        target.mBackButton = finder.castView(finder.findRequiredView(source, R.id.back_button, "field 'mBackButton'"), R.id.back_button, "field 'mBackButton'");
        // Each following line repeats the same lookup, cast and store. The id and the description
        // string must be changed together when a field or id is renamed, or error messages will
        // name the wrong field.
        target.mPlayerViewContainer = finder.castView(finder.findRequiredView(source, R.id.player, "field 'mPlayerViewContainer'"), R.id.player, "field 'mPlayerViewContainer'");
        target.mPlaying = finder.castView(finder.findRequiredView(source, R.id.playing, "field 'mPlaying'"), R.id.playing, "field 'mPlaying'");
        target.mAdditionalInfo = finder.castView(finder.findRequiredView(source, R.id.additional_info, "field 'mAdditionalInfo'"), R.id.additional_info, "field 'mAdditionalInfo'");
        target.mTabs = finder.castView(finder.findRequiredView(source, R.id.tabs, "field 'mTabs'"), R.id.tabs, "field 'mTabs'");
        target.mAdditionalViewPager = finder.castView(finder.findRequiredView(source, R.id.view_pager, "field 'mAdditionalViewPager'"), R.id.view_pager, "field 'mAdditionalViewPager'");
        // Ids and field names do not always match: to_play feeds mPlayButton and go feeds
        // mGoButton. When editing the layout, search by id rather than by field name.
        target.mPlayButton = finder.castView(finder.findRequiredView(source, R.id.to_play, "field 'mPlayButton'"), R.id.to_play, "field 'mPlayButton'");
        target.mGoButton = finder.castView(finder.findRequiredView(source, R.id.go, "field 'mGoButton'"), R.id.go, "field 'mGoButton'");
        target.mWaiting = finder.castView(finder.findRequiredView(source, R.id.waiting, "field 'mWaiting'"), R.id.waiting, "field 'mWaiting'");
        target.mScrollView = finder.castView(finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'"), R.id.scroll_view, "field 'mScrollView'");
        target.mPlayerMaskLayout = finder.castView(finder.findRequiredView(source, R.id.player_mask_layout, "field 'mPlayerMaskLayout'"), R.id.player_mask_layout, "field 'mPlayerMaskLayout'");
        target.mPlayingContent = finder.castView(finder.findRequiredView(source, R.id.playing_content, "field 'mPlayingContent'"), R.id.playing_content, "field 'mPlayingContent'");
        target.mGoodsImg = finder.castView(finder.findRequiredView(source, R.id.room_goods, "field 'mGoodsImg'"), R.id.room_goods, "field 'mGoodsImg'");
        target.mPreviewBg = finder.castView(finder.findRequiredView(source, R.id.preview_layout_bg, "field 'mPreviewBg'"), R.id.preview_layout_bg, "field 'mPreviewBg'");
        target.mPreviewLayout = finder.castView(finder.findRequiredView(source, R.id.preview_layout, "field 'mPreviewLayout'"), R.id.preview_layout, "field 'mPreviewLayout'");
        target.mPreviewText = finder.castView(finder.findRequiredView(source, R.id.preview_tv, "field 'mPreviewText'"), R.id.preview_tv, "field 'mPreviewText'");
        target.mPreviewTwocatchLayout = finder.castView(finder.findRequiredView(source, R.id.preview_twocatch_layout, "field 'mPreviewTwocatchLayout'"), R.id.preview_twocatch_layout, "field 'mPreviewTwocatchLayout'");
        // room_twocatch_gif is stored in mGoodsGif. The view class it must have comes from that
        // field's declaration in PlayActivity, not from anything here.
        target.mGoodsGif = finder.castView(finder.findRequiredView(source, R.id.room_twocatch_gif, "field 'mGoodsGif'"), R.id.room_twocatch_gif, "field 'mGoodsGif'");
        target.mGoodsGifClose = finder.castView(finder.findRequiredView(source, R.id.room_twocatch_close, "field 'mGoodsGifClose'"), R.id.room_twocatch_close, "field 'mGoodsGifClose'");
        // mPlaying2, and later mVideoView2, have their own ids, playing2 and video_view2, so each
        // is a separate view and not a second reference to mPlaying or mVideoView.
        target.mPlaying2 = finder.castView(finder.findRequiredView(source, R.id.playing2, "field 'mPlaying2'"), R.id.playing2, "field 'mPlaying2'");
        target.mTwoControlRightButton = finder.castView(finder.findRequiredView(source, R.id.controltwo_right, "field 'mTwoControlRightButton'"), R.id.controltwo_right, "field 'mTwoControlRightButton'");
        target.mTwoControlUpButton = finder.castView(finder.findRequiredView(source, R.id.controltwo_up, "field 'mTwoControlUpButton'"), R.id.controltwo_up, "field 'mTwoControlUpButton'");
        target.mTwoControlLoadingLayout = finder.castView(finder.findRequiredView(source, R.id.controltwo_loading, "field 'mTwoControlLoadingLayout'"), R.id.controltwo_loading, "field 'mTwoControlLoadingLayout'");
        target.mTwoControlLoading = finder.castView(finder.findRequiredView(source, R.id.controltwo_loading_iv, "field 'mTwoControlLoading'"), R.id.controltwo_loading_iv, "field 'mTwoControlLoading'");
        target.mVideoView = finder.castView(finder.findRequiredView(source, R.id.video_view, "field 'mVideoView'"), R.id.video_view, "field 'mVideoView'");
        target.mVideoView2 = finder.castView(finder.findRequiredView(source, R.id.video_view2, "field 'mVideoView2'"), R.id.video_view2, "field 'mVideoView2'");
        // The control_* ids supply four direction buttons, while the controltwo_* lines above bind
        // only right and up. A new button needs a layout id plus a matching line here and in
        // unbind.
        target.mLeftButton = finder.castView(finder.findRequiredView(source, R.id.control_left, "field 'mLeftButton'"), R.id.control_left, "field 'mLeftButton'");
        target.mRightButton = finder.castView(finder.findRequiredView(source, R.id.control_right, "field 'mRightButton'"), R.id.control_right, "field 'mRightButton'");
        target.mUpButton = finder.castView(finder.findRequiredView(source, R.id.control_up, "field 'mUpButton'"), R.id.control_up, "field 'mUpButton'");
        target.mDownButton = finder.castView(finder.findRequiredView(source, R.id.control_down, "field 'mDownButton'"), R.id.control_down, "field 'mDownButton'");
        target.mChangeButton = finder.castView(finder.findRequiredView(source, R.id.change_cam, "field 'mChangeButton'"), R.id.change_cam, "field 'mChangeButton'");
        target.mPrice = finder.castView(finder.findRequiredView(source, R.id.price, "field 'mPrice'"), R.id.price, "field 'mPrice'");
        target.mBalance = finder.castView(finder.findRequiredView(source, R.id.balance, "field 'mBalance'"), R.id.balance, "field 'mBalance'");
        target.mToCharge = finder.castView(finder.findRequiredView(source, R.id.to_charge, "field 'mToCharge'"), R.id.to_charge, "field 'mToCharge'");
        target.mLoading = finder.castView(finder.findRequiredView(source, R.id.loading, "field 'mLoading'"), R.id.loading, "field 'mLoading'");
        target.mPlayingMemberIcon = finder.castView(finder.findRequiredView(source, R.id.playing_member, "field 'mPlayingMemberIcon'"), R.id.playing_member, "field 'mPlayingMemberIcon'");
        target.mPlayingMemberNickName = finder.castView(finder.findRequiredView(source, R.id.playing_member_nick_name, "field 'mPlayingMemberNickName'"), R.id.playing_member_nick_name, "field 'mPlayingMemberNickName'");
        target.mPlayingLayout = finder.castView(finder.findRequiredView(source, R.id.playing_member_layout, "field 'mPlayingLayout'"), R.id.playing_member_layout, "field 'mPlayingLayout'");
        target.mPlayCounter = finder.castView(finder.findRequiredView(source, R.id.counter, "field 'mPlayCounter'"), R.id.counter, "field 'mPlayCounter'");
        target.mQueueInfo = finder.castView(finder.findRequiredView(source, R.id.queue_info, "field 'mQueueInfo'"), R.id.queue_info, "field 'mQueueInfo'");
        target.mMoneyInfoLayout = finder.castView(finder.findRequiredView(source, R.id.money_info, "field 'mMoneyInfoLayout'"), R.id.money_info, "field 'mMoneyInfoLayout'");
        target.mVideoLayout = finder.castView(finder.findRequiredView(source, R.id.video_layout, "field 'mVideoLayout'"), R.id.video_layout, "field 'mVideoLayout'");
        target.mShowBtn = finder.castView(finder.findRequiredView(source, R.id.show_btn, "field 'mShowBtn'"), R.id.show_btn, "field 'mShowBtn'");
        target.mFreePlaysLayout = finder.castView(finder.findRequiredView(source, R.id.freeplays_layout, "field 'mFreePlaysLayout'"), R.id.freeplays_layout, "field 'mFreePlaysLayout'");
        target.mFreePlaysNumber = finder.castView(finder.findRequiredView(source, R.id.freeplays_number, "field 'mFreePlaysNumber'"), R.id.freeplays_number, "field 'mFreePlaysNumber'");
        // tvMachineTime lacks the m prefix but is bound the same way, and its description string
        // carries the exact field name.
        target.tvMachineTime = finder.castView(finder.findRequiredView(source, R.id.tv_machine_time, "field 'tvMachineTime'"), R.id.tv_machine_time, "field 'tvMachineTime'");
        target.mMemberCount = finder.castView(finder.findRequiredView(source, R.id.member_count, "field 'mMemberCount'"), R.id.member_count, "field 'mMemberCount'");
        // The three member slots are individual fields tied to fixed ids, so supporting more slots
        // means new ids and new lines in both methods.
        target.mMember1 = finder.castView(finder.findRequiredView(source, R.id.room_member_1, "field 'mMember1'"), R.id.room_member_1, "field 'mMember1'");
        target.mMember2 = finder.castView(finder.findRequiredView(source, R.id.room_member_2, "field 'mMember2'"), R.id.room_member_2, "field 'mMember2'");
        target.mMember3 = finder.castView(finder.findRequiredView(source, R.id.room_member_3, "field 'mMember3'"), R.id.room_member_3, "field 'mMember3'");
        // android.R.id.content comes from the platform's R class, not the app's. It is the frame
        // that holds the activity's inflated layout, so it is found in the activity window rather
        // than in the app layout.
        target.mContent = finder.castView(finder.findRequiredView(source, android.R.id.content, "field 'mContent'"), android.R.id.content, "field 'mContent'");
        target.mWaitingVip = finder.castView(finder.findRequiredView(source, R.id.waiting_vip, "field 'mWaitingVip'"), R.id.waiting_vip, "field 'mWaitingVip'");
        target.mVipGif = finder.castView(finder.findRequiredView(source, R.id.vip_layout_gif, "field 'mVipGif'"), R.id.vip_layout_gif, "field 'mVipGif'");
        target.mVipLogo = finder.castView(finder.findRequiredView(source, R.id.vip_logo, "field 'mVipLogo'"), R.id.vip_logo, "field 'mVipLogo'");
        // This is the last lookup, so if vip_layout_btn is missing, all earlier fields are already
        // assigned when the exception is thrown.
        target.vipLayout = finder.castView(finder.findRequiredView(source, R.id.vip_layout_btn, "field 'vipLayout'"), R.id.vip_layout_btn, "field 'vipLayout'");
    }

    /**
     * unbind only drops the references so the target no longer keeps these views reachable. It
     * leaves listeners and the views themselves untouched. Any code that runs later, such as a
     * late callback, will see null in these fields.
     */
    @Override
    public void unbind(T target) {
        // Fields are cleared in the order they were bound. This list must stay in step with bind,
        // because a field that is bound but never cleared keeps its view alive.
        target.mBackButton = null;
        target.mPlayerViewContainer = null;
        target.mPlaying = null;
        target.mAdditionalInfo = null;
        target.mTabs = null;
        target.mAdditionalViewPager = null;
        target.mPlayButton = null;
        target.mGoButton = null;
        target.mWaiting = null;
        target.mScrollView = null;
        target.mPlayerMaskLayout = null;
        target.mPlayingContent = null;
        target.mGoodsImg = null;
        target.mPreviewBg = null;
        target.mPreviewLayout = null;
        target.mPreviewText = null;
        target.mPreviewTwocatchLayout = null;
        target.mGoodsGif = null;
        target.mGoodsGifClose = null;
        target.mPlaying2 = null;
        target.mTwoControlRightButton = null;
        target.mTwoControlUpButton = null;
        target.mTwoControlLoadingLayout = null;
        target.mTwoControlLoading = null;
        target.mVideoView = null;
        target.mVideoView2 = null;
        target.mLeftButton = null;
        target.mRightButton = null;
        target.mUpButton = null;
        target.mDownButton = null;
        target.mChangeButton = null;
        target.mPrice = null;
        target.mBalance = null;
        target.mToCharge = null;
        target.mLoading = null;
        target.mPlayingMemberIcon = null;
        target.mPlayingMemberNickName = null;
        target.mPlayingLayout = null;
        target.mPlayCounter = null;
        target.mQueueInfo = null;
        target.mMoneyInfoLayout = null;
        target.mVideoLayout = null;
        target.mShowBtn = null;
        target.mFreePlaysLayout = null;
        target.mFreePlaysNumber = null;
        target.tvMachineTime = null;
        target.mMemberCount = null;
        target.mMember1 = null;
        target.mMember2 = null;
        target.mMember3 = null;
        target.mContent = null;
        target.mWaitingVip = null;
        target.mVipGif = null;
        target.mVipLogo = null;
        // After this, the target holds none of the views that bind assigned.
        target.vipLayout = null;
    }
}
