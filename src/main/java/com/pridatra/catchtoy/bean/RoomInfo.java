/*
 * Gson fills a room's info, machine, goods and game blocks plus an int vip. To pass between
 * screens, the room parcels itself as one JSON string: writeToParcel serializes the whole object
 * with toJson, and CREATOR rebuilds it with Gson from that string. Every field with a JSON form
 * survives the trip, and the nested beans need no Parcelable code of their own.
 */
package com.pridatra.catchtoy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * A room as the server describes it. It travels between screens as a Parcelable that carries its
 * own JSON.
 */
public class RoomInfo implements Parcelable {
    private RoomInfoBean roomInfo;
    private MachineInfoBean machineInfo;
    private GoodsInfoBean goodsInfo;
    private GameInfoBean gameInfo;
    private int vip;

    public RoomInfoBean getRoomInfo() {
        return roomInfo;
    }

    public MachineInfoBean getMachineInfo() {
        return machineInfo;
    }

    public GoodsInfoBean getGoodsInfo() {
        return goodsInfo;
    }

    public GameInfoBean getGameInfo() {
        return gameInfo;
    }

    public int getVip() {
        return vip;
    }

    /**
     * Uses a new Gson on each call; writeToParcel relies on it for the whole tree, nested beans
     * included.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are ignored; the same single string is written in every case.
        dest.writeString(toJson());
    }

    public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel source) {
            // Reads back exactly the one string writeToParcel wrote and lets Gson rebuild the
            // whole tree, so the number of reads and writes per object must stay at one each.
            return new Gson().fromJson(source.readString(), RoomInfo.class);
        }

        @Override
        public RoomInfo[] newArray(int size) {
            return new RoomInfo[size];
        }
    };

    public static class RoomInfoBean {
        private String id;
        private RoomStatBean roomStat;

        public String getId() {
            return id;
        }

        public RoomStatBean getRoomStat() {
            return roomStat;
        }

        /**
         * The status block and its fields have setters, so a caller can change queue numbers in
         * place; the change appears in the JSON at the next toJson or parcel write.
         */
        public void setRoomStat(RoomStatBean roomStat) {
            this.roomStat = roomStat;
        }

        public static class RoomStatBean {
            private int status;
            /**
             * Starts at -1, apart from 0, which QueueInfo uses for a game that can start at once.
             * The class has a no-argument constructor, so Gson keeps this default when the JSON
             * lacks the field.
             */
            private int myQueuingIndex = -1;
            private int queuingNumber;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getMyQueuingIndex() {
                return myQueuingIndex;
            }

            public void setMyQueuingIndex(int myQueuingIndex) {
                this.myQueuingIndex = myQueuingIndex;
            }

            public int getQueuingNumber() {
                return queuingNumber;
            }

            public void setQueuingNumber(int queuingNumber) {
                this.queuingNumber = queuingNumber;
            }
        }
    }

    public static class MachineInfoBean {
        private String code;
        private List<CameraBean> camera;

        public String getCode() {
            return code;
        }

        public List<CameraBean> getCamera() {
            return camera;
        }

        public static class CameraBean {
            private String location;
            private String live;
            private String tencentRtmp;
            private String tencentRoom;
            private String cameraId;

            public String getLocation() {
                return location;
            }

            public String getLive() {
                return live;
            }

            public String getTencentRtmp() {
                return tencentRtmp;
            }

            public String getTencentRoom() {
                return tencentRoom;
            }

            public String getCameraId() {
                return cameraId;
            }
        }
    }

    public static class GoodsInfoBean {
        private int id;
        private String name;
        private int coin;
        private String poster;
        private String preview;
        private List<String> images;
        private List<String> video;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getCoin() {
            return coin;
        }

        public String getPoster() {
            return poster;
        }

        public String getPreview() {
            return preview;
        }

        public List<String> getImages() {
            return images;
        }

        public List<String> getVideo() {
            return video;
        }
    }

    public static class GameInfoBean {
        /**
         * Kept as text under the JSON's own name, because Gson matches fields by name.
         */
        private String game_end;

        public String getGame_end() {
            return game_end;
        }
    }
}
