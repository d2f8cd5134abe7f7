/*
 * Shows the first page of player shows for one goods id in a full-screen list. The goods id rides
 * in the arguments. onCreateView builds an adapter with no shows, asks ApiClient for page 1, and
 * passes the page's shows to the adapter when the answer arrives; a failure leaves the list empty.
 */
package com.pridatra.catchtoy.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.playershow.PlayerShowListEntity;
import com.pridatra.catchtoy.callback.ApiCallback;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.widget.playershow.PlayerShowAdapter;

/**
 * The goods' player shows, first page.
 */
public class PlayerShowDialogFragment extends DialogFragment {
    private static final String ARG_GOODS_ID = "goods_id";

    public static PlayerShowDialogFragment newInstance(int goodsId) {
        PlayerShowDialogFragment fragment = new PlayerShowDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_GOODS_ID, goodsId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart, once the dialog and its window exist, so the list fills the screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.dialog_player_show, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with no shows, because the request below fills it later.
        final PlayerShowAdapter adapter = new PlayerShowAdapter(getActivity(), null);
        list.setAdapter(adapter);
        // Asks for page 1 of this goods id's shows. The answer comes after the list has already
        // been returned and shown.
        ApiClient.getPlayerShowList(new ApiCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // data is parsed as one page object, and only its showList goes to the adapter.
                adapter.addPlayerShows(new Gson().fromJson(data, PlayerShowListEntity.class).getShowList());
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        }, 1, getArguments().getInt(ARG_GOODS_ID));
        return list;
    }
}
