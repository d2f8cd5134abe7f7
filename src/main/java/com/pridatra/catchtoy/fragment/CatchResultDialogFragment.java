/*
 * Shows a game result. newInstance stores the type and room in the arguments, so both survive
 * recreation, and onCreateView picks the title and confirm label by type and shows the goods name.
 * Each button first dismisses the dialog, then tells the listener. The listener is a plain field,
 * so it is not restored with the arguments.
 */
package com.pridatra.catchtoy.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.RoomInfo;

/**
 * A game's result: type 1 a win, 2 a loss, 3 an error. Confirm calls onConfirm, close onDismiss.
 */
public class CatchResultDialogFragment extends DialogFragment {
    private static final String ARG_TYPE = "type";
    private static final String ARG_ROOM = "room";
    /**
     * Both arrays are indexed by type - 1: type 2 picks result_lose and btn_play_again, and type 3
     * picks result_error and btn_ok. A type outside 1 to 3 throws when the view is built.
     */
    private static final int[] TITLES = {R.string.result_win, R.string.result_lose, R.string.result_error};
    private static final int[] CONFIRMS = {R.string.btn_play_again, R.string.btn_play_again, R.string.btn_ok};
    private ResultListener resultListener;

    public interface ResultListener {
        void onConfirm();

        void onDismiss();
    }

    public static CatchResultDialogFragment newInstance(int type, RoomInfo roomInfo) {
        CatchResultDialogFragment fragment = new CatchResultDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putParcelable(ARG_ROOM, roomInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_catch_result, container, false);
        int type = getArguments().getInt(ARG_TYPE);
        // A copy rebuilt from the parcel's JSON. Its goods info must be present, because the name
        // is read without a check.
        RoomInfo room = getArguments().getParcelable(ARG_ROOM);
        ((TextView) view.findViewById(R.id.result_title)).setText(TITLES[type - 1]);
        ((TextView) view.findViewById(R.id.result_goods)).setText(room.getGoodsInfo().getName());
        TextView confirm = (TextView) view.findViewById(R.id.result_confirm);
        confirm.setText(CONFIRMS[type - 1]);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss closes the dialog even after the activity has saved its
                // state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
                if (resultListener != null) {
                    resultListener.onConfirm();
                }
            }
        });
        view.findViewById(R.id.result_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (resultListener != null) {
                    resultListener.onDismiss();
                }
            }
        });
        return view;
    }
}
