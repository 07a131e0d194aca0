/*
 * Response model with two lists of one card shape, cards and privileges; each card has a title,
 * subtitle, link, entry type, a number, its current and last-week rank, and a hide flag.
 */
package com.quavatro.ingkee.business.user.entity;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class BillBoardCardModel extends BaseModel {
    public List<CardsBean> cards;
    public List<CardsBean> privileges;

    public static class CardsBean implements Serializable {
        public String entry_type;
        //是否隐藏数据
        public int hide;
        public int last_week_rank;
        public String link;
        public int num;
        public int rank;
        public String sub_title;
        public String title;
    }
}
