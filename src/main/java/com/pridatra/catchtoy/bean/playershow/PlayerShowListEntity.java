package com.pridatra.catchtoy.bean.playershow;

import java.util.List;

/**
 * One page of player shows.
 */
public class PlayerShowListEntity {
    private List<PlayerShowEntity> showList;

    public List<PlayerShowEntity> getShowList() {
        return showList;
    }
}
