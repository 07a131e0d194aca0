package com.quavatro.ingkee.mechanism.newshare.entity;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.util.ArrayList;

/**
 * The share templates as the server sends them (tips, marks, covers, title block, share mark and
 * the web domains that may be shared safely); TemplateManager keeps them.
 */
public class RootTipsModel extends BaseModel {
    private ArrayList<TipsModel> tips;
    public ArrayList<MarksModel> marks;
    public ArrayList<LiveTagModel> covers;
    public ShareMarkModel share_mark;
    public ShareTitleBlockModel share_title_block;
    public ArrayList<String> safe_web_domain;

    public ArrayList<TipsModel> getTips() {
        return tips;
    }
}
