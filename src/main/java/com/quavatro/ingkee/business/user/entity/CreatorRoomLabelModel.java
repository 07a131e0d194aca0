/*
 * Response model holding the room labels of a creator's live card; the list starts empty rather
 * than null, and each label carries only its text.
 */
package com.quavatro.ingkee.business.user.entity;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 个人开播卡片 房间标签 实体类
 */

public class CreatorRoomLabelModel extends BaseModel {

    public ArrayList<Item> labels = new ArrayList<Item>();

    public class Item implements Serializable {
        //标签文字
        public  String name;
    }
}
