/*
 * Offers a queued user the room whose turn has come. newInstance keeps only the room from the
 * userWait message in the arguments. Start opens PlayActivity with that room and the STATE_FOUR
 * origin, and cancel asks the server to leave the queue. Cancel tells its listener and closes at
 * once, without waiting for the server's answer. The listener is a plain field, so it is not kept
 * across recreation.
 */
package com.pridatra.catchtoy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.PlayActivity;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.callback.ApiCallback;
import com.pridatra.catchtoy.network.ApiClient;

/**
 * The user's turn has come: start opens the room and begins the game, cancel leaves the queue.
 */
public class QueueDialogFragment extends DialogFragment {
    private static final String ARG_ROOM = "room";
    private OnCancelListener onCancelListener;

    public interface OnCancelListener {
        void onCancel();
    }

    public static QueueDialogFragment newInstance(QueueOkInfo queueOkInfo) {
        QueueDialogFragment fragment = new QueueDialogFragment();
        Bundle args = new Bundle();
        // The message must carry data and a room; the room is stored through its JSON-backed
        // Parcelable.
        args.putParcelable(ARG_ROOM, queueOkInfo.getData().getRoom());
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_queue, container, false);
        final RoomInfo room = getArguments().getParcelable(ARG_ROOM);
        ((TextView) view.findViewById(R.id.queue_text)).setText(getString(R.string.queue_ready, room.getGoodsInfo().getName()));
        view.findViewById(R.id.queue_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the room and the STATE_FOUR origin as extras, and closes the dialog only
                // after the launch.
                startActivity(new Intent(getActivity(), PlayActivity.class)
                        .putExtra(PlayActivity.EXTRA_FROM, PlayActivity.STATE_FOUR)
                        .putExtra(PlayActivity.EXTRA_ROOM_INFO, room));
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.queue_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the request with the room's id; a success needs no action here.
                ApiClient.cancelQueue(room.getRoomInfo().getId(), new ApiCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Uses the application context, because this dialog may already be
                        // dismissed by the time the answer arrives.
                        Toast.makeText(v.getContext().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
                // Runs right after the request is sent and before any reply, so the listener
                // learns of the cancel even if the request then fails.
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
