/*
 * Lists a room's winners. The room id comes from the PlayCallback, which setCallback must supply
 * before the view is built. The records arrive later from ApiClient as a JSON array, and each one
 * becomes a line of text. When there are none, a single no-winners line shows instead, and the
 * callback then scrolls focus to the top; on failure the list stays empty.
 */
package com.pridatra.catchtoy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.callback.ApiCallback;
import com.pridatra.catchtoy.callback.PlayCallback;
import com.pridatra.catchtoy.network.ApiClient;

/**
 * The "winner records" tab: who won in this room, and when. The room comes from the callback.
 */
public class ToyAdditionalWinnerRecordFragment extends Fragment {
    private PlayCallback callback;
    private LinearLayout records;

    public static ToyAdditionalWinnerRecordFragment newInstance(String roomId) {
        return new ToyAdditionalWinnerRecordFragment();
    }

    public void setCallback(PlayCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_winner_records, container, false);
        records = (LinearLayout) view.findViewById(R.id.winner_records);
        ApiClient.getWinnerRecords(callback.getRoomId(), new ApiCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // The answer can arrive after the fragment is detached. Without an activity,
                // getString and new views would fail, so it stops here.
                if (getActivity() == null) {
                    return;
                }
                for (JsonElement element : new JsonParser().parse(data).getAsJsonArray()) {
                    JsonObject record = element.getAsJsonObject();
                    TextView row = new TextView(getActivity());
                    // Each record needs string fields nickname and time;
                    // {"nickname":"Kit","time":"09:30"} fills the winner_record format with Kit
                    // and 09:30.
                    row.setText(getString(R.string.winner_record, record.get("nickname").getAsString(), record.get("time").getAsString()));
                    records.addView(row);
                }
                // Counts the layout's children after the loop, so an empty array yields exactly
                // one no-winners line.
                if (records.getChildCount() == 0) {
                    TextView empty = new TextView(getActivity());
                    empty.setText(R.string.no_winners);
                    records.addView(empty);
                }
                callback.scrollFocusToTop();
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        return view;
    }
}
